/*
 * A loading view that reports R.layout.view_progress as its layout, applies no fonts, and measures
 * itself square from the width it is given.
 */
package com.jalnovik.studio.view.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.R;

public class StretchyLoadingIndicator extends BetterRelativeLayout {


	public StretchyLoadingIndicator(Context context) {
		super(context);
	}

	public StretchyLoadingIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchyLoadingIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Overridden without calling super, so any font setup in the base class does not run for this
	 * view.
	 */
	@Override
	public void setFonts(Context context) {

	}

	@Override
	public int getLayoutId() {
		return R.layout.view_progress;
	}

	/**
	 * The height constraint from the parent is ignored, so an exact width spec of 120px yields a
	 * 120 by 120 view.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the width spec for both dimensions so the view is square
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
