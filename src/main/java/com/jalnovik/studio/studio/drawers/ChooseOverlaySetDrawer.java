/*
 * Shows a drawer of SVG sets in purchased, basic and misc groups, plus two text entries, and
 * forwards each choice to an IChooseOverlaySetDrawerListener. start creates a Handler, requests
 * the StudioSVGTree asynchronously, and wires the header back button and the market row. When the
 * tree arrives, onRecievedSVGTree posts the work to that Handler, and the Handler fills the three
 * groups. All set rows share one cached click listener that reads the set back from the clicked
 * view. Later, updatePurchasedPacks and loadPurchasedSet change only the purchased group.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;
import com.jalnovik.studio.studio.view.drawer.overlayset.DrawerStudioSVGSetView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerImageTextView;

import java.util.List;

public class ChooseOverlaySetDrawer extends BaseDrawer {

	public interface IChooseOverlaySetDrawerListener {
		void pickedTextSet(ChooseOverlaySetDrawer sender,boolean isOverlay);

		void pickedSVGSet(ChooseOverlaySetDrawer sender, StudioSVGSet studioSVGSet, boolean isOverlay);

		void clickBack(ChooseOverlaySetDrawer sender);

		void clickMarket(ChooseOverlaySetDrawer sender);
	}

	/**
	 * Created lazily by getPickSVGSetListener and then shared by the set rows of every group.
	 */
	private View.OnClickListener mPickSVGSetListener;
	/**
	 * Read at click time, so it may be set before or after start; while it is null, every tap is a
	 * no-op.
	 */
	private IChooseOverlaySetDrawerListener mListener;

	public ChooseOverlaySetDrawer(Context context) {
		super(context);
	}

	public ChooseOverlaySetDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChooseOverlaySetDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChooseOverlayPackViewListener(IChooseOverlaySetDrawerListener listener){
		mListener=listener;
	}

	/**
	 * Bound to the looper of the thread that runs start. Tree results are posted through it before
	 * any view is touched.
	 */
	private Handler uiHandler;

	@Override
	public void start(Context context) {
		// Created before loadSVGTree so it already exists when the async result is handled.
		uiHandler=new Handler();

		super.start(context);


		loadSVGTree();

		wireEvents();

	}

	private void wireEvents(){
		DrawerHeaderView header = getDrawerHeaderView();
		header.setDrawerHeaderClickListener(new DrawerHeaderView.IDrawerHeaderClickListener() {
			@Override
			public void onHeaderBackClick(DrawerHeaderView view) {
				if(mListener!=null){
					mListener.clickBack(ChooseOverlaySetDrawer.this);
				}
			}

			@Override
			public void onHeaderEditClick(DrawerHeaderView sender) {

			}

			@Override
			public void onHeaderEditDoneClick(DrawerHeaderView sender) {

			}
		});

		DrawerImageTextView market=findDrawerImageTextViewById(R.id.drawer_market);
		market.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickMarket(ChooseOverlaySetDrawer.this);
				}
			}
		});
	}

	/**
	 * Returns one shared listener. The cropped value is captured on the first call and kept for
	 * later calls; every caller in this class passes false. The cast inside holds because this
	 * listener is only attached to DrawerStudioSVGSetView rows.
	 */
	private View.OnClickListener getPickSVGSetListener(final boolean cropped){
		if(mPickSVGSetListener==null){
			mPickSVGSetListener=new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mListener!=null){
						DrawerStudioSVGSetView dsssv= (DrawerStudioSVGSetView)v;
						StudioSVGSet set=dsssv.getStudioSVGSet();
						mListener.pickedSVGSet(ChooseOverlaySetDrawer.this, set,cropped);
					}
				}
			};
		}
		return mPickSVGSetListener;
	}

	/**
	 * The callback hands the tree to onRecievedSVGTree, which moves the view work onto uiHandler.
	 */
	private void loadSVGTree(){
		final Context context = getContext();
		IRemoteStudioDataAdapter remoteData = getRemoteStudioDataAdapter();
		StudioSVGTree.getInstanceAsync(context, remoteData, new Callbacks.IStudioCallbackResultEvent<StudioSVGTree>() {
			@Override
			public void resultReceived(StudioSVGTree result, Exception error) {
				onRecievedSVGTree(result);
			}
		});
	}

	/**
	 * Rebuilds only the purchased group from a fresh tree result. loadPurchasedPacks clears the
	 * group first, so repeated calls replace its rows rather than append.
	 */
	public void updatePurchasedPacks(){
		Context context = getContext();
		IRemoteStudioDataAdapter remoteData= getRemoteStudioDataAdapter();
		StudioSVGTree.getInstanceAsync(context, remoteData, new Callbacks.IStudioCallbackResultEvent<StudioSVGTree>() {
			@Override
			public void resultReceived(StudioSVGTree result, Exception error) {
				List<StudioSVGSet> sets = result.getPurchasedPacks();
				loadPurchasedPacks(sets);
			}
		});
	}

	/**
	 * Fills the groups in the order purchased, basic, misc on the Handler's thread. result is
	 * dereferenced inside the Runnable, so it must be non-null.
	 */
	private void onRecievedSVGTree(final StudioSVGTree result){
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				List<StudioSVGSet> sets = result.getPurchasedPacks();
				loadPurchasedPacks(sets);

				sets = result.getBasicPacks();
				loadBasicPacks(sets);

				sets = result.getMiscPacks();
				loadMiscPacks(sets);
			}
		});
	}

	/**
	 * Adds one clickable row per set and skips null entries, but the list itself must not be null.
	 * Every row gets the same listener from getPickSVGSetListener.
	 */
	private void loadPackIntoViewGroup(Context context, ViewGroup vg, List<StudioSVGSet> sets,boolean isCropped){
		View.OnClickListener listener=getPickSVGSetListener(isCropped);
		for (StudioSVGSet set : sets) {
			if (set != null) {
				DrawerStudioSVGSetView view = new DrawerStudioSVGSetView(context, set);
				vg.addView(view);
				view.setClickable(true);
				view.setBackgroundResource(android.R.drawable.list_selector_background);
				view.setOnClickListener(listener);
			}
		}
	}
	/**
	 * Appends a single row without clearing the group, so passing a set that is already shown adds
	 * a second row for it.
	 */
	public void loadPurchasedSet(@NonNull StudioSVGSet set){
		Context context = getContext();
		ViewGroup purchased = (ViewGroup)findViewById(R.id.vg_purchased);
		View.OnClickListener listener = getPickSVGSetListener(false);
		DrawerStudioSVGSetView view = new DrawerStudioSVGSetView(context, set);
		purchased.addView(view);
		view.setClickable(true);
		view.setBackgroundResource(android.R.drawable.list_selector_background);
		view.setOnClickListener(listener);
	}
	/**
	 * Clears the purchased group before adding, unlike the basic and misc loaders, which only
	 * append.
	 */
	private void loadPurchasedPacks(List<StudioSVGSet> sets){
		Context context = getContext();
		ViewGroup purchased = (ViewGroup)findViewById(R.id.vg_purchased);
		purchased.removeAllViews();
		loadPackIntoViewGroup(context, purchased, sets,false);
	}

	private void loadBasicPacks(List<StudioSVGSet> sets){
		Context context = getContext();
		ViewGroup basic = (ViewGroup)findViewById(R.id.vg_basic);
		loadPackIntoViewGroup(context, basic, sets,false);
		// The two text entries go after the set rows. With three sets the group ends with five
		// children: Text at index 3 and TextCrops at index 4. They report pickedTextSet with
		// isOverlay false and true respectively.
		DrawerStudioSVGSetView text=new DrawerStudioSVGSetView(context,R.string.Text,R.drawable.ic_typeface);
		text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.pickedTextSet(ChooseOverlaySetDrawer.this, false);
				}
			}
		});
		basic.addView(text);
		DrawerStudioSVGSetView textCrops=new DrawerStudioSVGSetView(context,R.string.TextCrops,R.drawable.ic_typeface_crop);
		textCrops.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.pickedTextSet(ChooseOverlaySetDrawer.this,true);
				}
			}
		});
		basic.addView(textCrops);
	}

	private void loadMiscPacks(List<StudioSVGSet> sets){
		Context context = getContext();
		ViewGroup misc = (ViewGroup)findViewById(R.id.vg_misc);
		loadPackIntoViewGroup(context, misc, sets,false);
	}

	@Override
	public void setFonts(Context context) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.drawer_chooseoverlayset;
	}

	@Override
	public DrawerHeaderView.HeaderMode getHeaderMode() {
		return DrawerHeaderView.HeaderMode.BACK;
	}

	@Override
	public int getHeaderTextId() {
		return R.string.CHOOSE_OVERLAY;
	}

	@Override
	public int getDrawerHeaderViewId() {
		return R.id.drawer_header;
	}
}
