/*
 * Loading image view whose image is measured as a square, with each side equal to its width.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that auto-sets it's height to  be the same as it's computed width
 */
public class SquareLoadingImageView extends LoadingImageView {

	public SquareLoadingImageView(Context context) {
		super(context);
	}

	public SquareLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ImageView createImageView(Context context) {
		ImageView image = new StretchyImageView(context) {

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// Only an exact width sets the height: an exact width of 320 measures 320 by 320.
				// Otherwise normal measuring applies.
				if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
					int width = MeasureSpec.getSize(widthMeasureSpec);
					setMeasuredDimension(width, width);
				}
				else {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				}
			}

		};
		// Width matches the parent; the wrap-content height is overridden whenever the width is
		// exact.
		LayoutParams lyp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		image.setLayoutParams(lyp);
		return image;
	}
}
