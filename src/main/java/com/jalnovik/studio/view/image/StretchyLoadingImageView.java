/*
 * Loading image view whose image sets its height equal to its measured width when that width is
 * fixed.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that auto-sets it's height to  be the same as it's computed width
 */
public class StretchyLoadingImageView extends LoadingImageView {

	public StretchyLoadingImageView(Context context) {
		super(context);
	}

	public StretchyLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchyLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ImageView createImageView(Context context) {
		ImageView image = new StretchyImageView(context) {

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// With an EXACTLY width spec of 480, the image is set to 480 by 480. AT_MOST or
				// UNSPECIFIED specs fall back to StretchyImageView's own measuring.
				if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
					int width = MeasureSpec.getSize(widthMeasureSpec);
					setMeasuredDimension(width, width);
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}

		};
		// The wrap-content height only matters when the width spec is not exact.
		LayoutParams lyp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(lyp);
		return image;
	}
}
