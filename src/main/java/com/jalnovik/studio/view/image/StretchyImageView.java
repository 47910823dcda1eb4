package com.jalnovik.studio.view.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * ImageView that fills the width it is given and takes the height that keeps its drawable's
 * aspect ratio. Without a drawable it measures as a plain ImageView.
 */
public class StretchyImageView extends ImageView implements ILoadImageFromUrl {

	public StretchyImageView(Context context) {
		super(context);
	}

	public StretchyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StretchyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// For example, 1080 wide with a 640 x 480 drawable gives 810 high.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}

	@Override
	public void loadImageFromUrl(String url, int placeholderRes, int errorRes) {
		Picasso.with(getContext())
				.load(url)
				.placeholder(placeholderRes)
				.error(errorRes)
				.into(this);
	}

	@Override
	public void setErrorImage(int errorRes) {
		setImageResource(errorRes);
	}
}
