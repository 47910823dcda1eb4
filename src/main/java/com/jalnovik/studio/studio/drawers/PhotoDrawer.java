/*
 * Offers three photo choices (take, pick or none) and forwards each tap, plus the header back
 * button, to an IPhotoDrawerListener. start runs the base start, then wires the three rows and the
 * header. The drawer is its own header listener and ignores edit clicks.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;

public class PhotoDrawer extends BaseDrawer implements DrawerHeaderView.IDrawerHeaderClickListener {

	public interface IPhotoDrawerListener {
		void clickBack(PhotoDrawer sender);

		void clickTakePhoto(PhotoDrawer sender);

		void clickPickPhoto(PhotoDrawer sender);

		void clickNoPhoto(PhotoDrawer sender);
	}

	/**
	 * Read on every tap, so it may be set before or after start; while it is null, taps are
	 * no-ops.
	 */
	private IPhotoDrawerListener mListener;

	public PhotoDrawer(Context context) {
		super(context);
	}

	public PhotoDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PhotoDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPhotoDrawerListener(IPhotoDrawerListener listener){
		mListener=listener;
	}

	@Override
	public void start(Context context) {
		super.start(context);

		wireEvents();
	}

	private void wireEvents(){
		// Each lookup expects its id in the drawer_photo layout; a missing view makes
		// setOnClickListener throw on null.
		View takePhoto=findViewById(R.id.drawer_take_photo);
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickTakePhoto(PhotoDrawer.this);
				}
			}
		});

		View pickPhoto=findViewById(R.id.drawer_pick_photo);
		pickPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickPickPhoto(PhotoDrawer.this);
				}
			}
		});

		View noPhoto=findViewById(R.id.drawer_no_photo);
		noPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					mListener.clickNoPhoto(PhotoDrawer.this);
				}
			}
		});

		DrawerHeaderView header = getDrawerHeaderView();
		// Registering the drawer itself routes back taps to onHeaderBackClick below.
		header.setDrawerHeaderClickListener(this);
	}

	@Override
	public void setFonts(Context context) {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.drawer_photo;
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

	/**
	 * Only reports the back tap; no drawer state is reset here.
	 */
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
