/*
 * Shows duplicate and delete options for one layer and reports the chosen action, with the layer
 * and its drawer row, to an IOverlayOptionsDrawerListener. The caller stores the layer and row
 * through setILayer and setDrawerLayerView. The click handlers read those fields only when tapped,
 * so the values can change between openings without rewiring. The drawer is its own header
 * listener: it forwards back clicks and ignores edit clicks.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

public class OverlayOptionsDrawer extends BaseDrawer implements DrawerHeaderView.IDrawerHeaderClickListener {

	public interface IOverlayOptionsDrawerListener {
		void clickBack(OverlayOptionsDrawer sender);

		void clickDuplicate(OverlayOptionsDrawer sender, DrawerLayerView dLayer, ILayer layer);

		void clickDelete(OverlayOptionsDrawer sender, DrawerLayerView dLayer, ILayer layer);
	}

	/**
	 * Checked on every tap; while it is null, taps are no-ops.
	 */
	private IOverlayOptionsDrawerListener mListener;
	/**
	 * Null until setILayer is called; it is passed to the listener as it stands.
	 */
	private ILayer mStudioLayer;
	private DrawerLayerView mDrawerLayerView;

	public OverlayOptionsDrawer(Context context) {
		super(context);
	}

	public OverlayOptionsDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OverlayOptionsDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOverlayOptionsDrawerListener(IOverlayOptionsDrawerListener listener){
		mListener=listener;
	}

	public void setILayer(ILayer studioLayer){
		mStudioLayer = studioLayer;
	}

	public void setDrawerLayerView(DrawerLayerView dSender){
		mDrawerLayerView=dSender;
	}

	@Override
	public void start(Context context) {
		super.start(context);

		wireEvents();
	}

	private void wireEvents(){
		View duplicateLayer=findViewById(R.id.drawer_duplicate_layer);
		// The fields are read at click time rather than captured here, so the latest setILayer and
		// setDrawerLayerView values are sent.
		duplicateLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickDuplicate(OverlayOptionsDrawer.this, mDrawerLayerView, mStudioLayer);
				}
			}
		});

		View deleteLayer=findViewById(R.id.drawer_delete_layer);
		deleteLayer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickDelete(OverlayOptionsDrawer.this, mDrawerLayerView, mStudioLayer);
				}
			}
		});

		DrawerHeaderView header = getDrawerHeaderView();
		// Registering this drawer itself routes back taps to onHeaderBackClick below.
		header.setDrawerHeaderClickListener(this);
	}

	@Override
	public void setFonts(Context context) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.drawer_overlay_options;
	}

	@Override
	public DrawerHeaderView.HeaderMode getHeaderMode() {
		return DrawerHeaderView.HeaderMode.BACK;
	}

	@Override
	public int getHeaderTextId() {
		return R.string.OPTIONS;
	}

	@Override
	public int getDrawerHeaderViewId() {
		return R.id.drawer_header;
	}

	@Override
	public void onHeaderBackClick(DrawerHeaderView view) {
		if(mListener!=null){
			mListener.clickBack(this);
		}
	}

	@Override
	public void onHeaderEditClick(DrawerHeaderView sender) {

	}

	@Override
	public void onHeaderEditDoneClick(DrawerHeaderView sender) {

	}

}
