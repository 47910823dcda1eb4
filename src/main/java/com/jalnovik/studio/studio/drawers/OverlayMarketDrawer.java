/*
 * Shows the overlay market as an expandable list with two fixed groups, featured and all. It
 * routes restore-purchase clicks and pack-row actions to an IOverlayMarketDrawerListener. start
 * wires the restore button, keeps the groups from toggling, and installs a loading adapter built
 * with the two titles. loadPacks later swaps in a real adapter whose all group holds only the
 * products that are not already featured.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.iab.data.IabProduct;
import com.jalnovik.studio.studio.adapter.GroupListAdapter;
import com.jalnovik.studio.studio.adapter.PackListAdapter;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OverlayMarketDrawer extends BetterRelativeLayout {

	public interface IOverlayMarketDrawerListener{
		void clickRestorePurchases(View sender);
		void clickPackPreview(PackListItemView sender,View dsender,IabProduct product);
		void clickBackPreview(View sender);
		void clickPurchase(PackListItemView sender,View dsender,IabProduct product);
		void clickPackUrl(String title,String url);
	}

	/**
	 * Handed to each PackListAdapter when loadPacks builds it, so it must be set before loadPacks
	 * for pack rows to report clicks. The restore button reads it at click time.
	 */
	private IOverlayMarketDrawerListener mListener;
	private ExpandableListView mListView;

	public OverlayMarketDrawer(Context context) {
		super(context);
	}

	public OverlayMarketDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayMarketDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOverlayMarketDrawerListener(IOverlayMarketDrawerListener listener){
		mListener=listener;
	}

	@Override
	public void start(Context context) {
		super.start(context);

		wireEvents(context);

		mListView = (ExpandableListView)findViewById(R.id.vg_products);
		// Returning true marks every group click as handled, so a tap never collapses or expands a
		// group.
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
				return true;
			}
		});
		GroupListAdapter loadingAdapter = GroupListAdapter.newLoadingGroupListAdapter(context, getTitles());
		setAdapter(loadingAdapter);
	}

	@Override
	public void setFonts(Context context) {
		Fonts.setTextViewFonts(context, this, "bebasneue.ttf", R.id.label_header);
	}

	/**
	 * Example: all [A, B, C] with popular [B] gives an all group of [A, C]. An empty all list
	 * gives an empty all group, and an empty popular list reuses allListedProducts itself.
	 * Membership uses contains, so it follows IabProduct equality.
	 */
	public void loadPacks(@NonNull List<IabProduct> popularProducts, @NonNull List<IabProduct> allListedProducts) {
		Context context = getContext();

		List<IabProduct> allProducts;
		if (allListedProducts == null || allListedProducts.size() == 0) {
			allProducts = new ArrayList<>();
		} else if (popularProducts == null || popularProducts.size() == 0) {
			allProducts = allListedProducts;
		} else {
			allProducts = new ArrayList<>();
			for (IabProduct product : allListedProducts) {
				if (!popularProducts.contains(product)) {
					allProducts.add(product);
				}
			}
		}

		GroupListAdapter glAdapter = new GroupListAdapter(context);
		String[] titles = getTitles();
		loadPacks(context, glAdapter, titles[0], popularProducts);
		loadPacks(context, glAdapter, titles[1], allProducts);

		setAdapter(glAdapter);
	}

	private void wireEvents(Context context){
		View restorePurchase=findButtonById(R.id.button_restore_purchases);
		restorePurchase.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickRestorePurchases(OverlayMarketDrawer.this);
				}
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.drawer_overlay_market;
	}

	/**
	 * Index 0 is the featured title and index 1 the all title; loadPacks and the loading adapter
	 * rely on this order.
	 */
	private String[] getTitles(){
		Resources resources = getResources();
		String featuredTitle = resources.getString(R.string.featured);
		String allTitle = resources.getString(R.string.all);
		String[] titles = new String[] {featuredTitle, allTitle};
		return titles;
	}

	/**
	 * Expands groups 0 and 1, so any adapter passed here must hold at least two groups; both
	 * callers supply exactly two.
	 */
	private void setAdapter(GroupListAdapter glAdapter) {
		glAdapter.setGroupLayout(R.layout.view_pack_category_header, R.id.root);
		mListView.setAdapter(glAdapter);
		mListView.expandGroup(0);
		mListView.expandGroup(1);
	}

	private void loadPacks(Context context, GroupListAdapter glAdapter, String categoryTitle, @NonNull List<IabProduct> products) {
		PackListAdapter adapter = new PackListAdapter(context, products);
		adapter.setOverlayMarketDrawerListener(mListener);
		glAdapter.addGroup(categoryTitle, adapter);
	}
}
