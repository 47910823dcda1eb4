/*
 * A horizontal row of equal-width thumbnail cells that shows one PreviewStrip. setStripSize
 * creates or removes cells to match the size. setStrip or refreshStrip loads each item's thumbnail
 * into its cell and tags the cell with the item. A tap on a visible cell passes that tagged item
 * to the listener. setStripSize must run before refreshStrip, which reads one child per slot.
 */
package com.jalnovik.studio.social.view.strippable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnovik.studio.view.image.ILoadImageFromUrl;
import com.jalnovik.studio.view.image.StretchyLoadingImageView;

public class PreviewStripView<T extends PreviewStripView.IThumbPreviewLoadable> extends LinearLayout implements View.OnClickListener {

	public interface IThumbPreviewLoadable {
		public void loadThumbPreviewIntoView(ILoadImageFromUrl view);
	}
	
	public interface OnClickListener<T extends IThumbPreviewLoadable> {
		public void clickItem(T item);
	}

	private int stripSize;
	private PreviewStrip<T> strip;
	/**
	 * An item-tap listener, separate from View's click listener, which each cell uses to reach
	 * onClick.
	 */
	private OnClickListener<T> listener;

	public PreviewStripView(Context context)
	{
		super(context);
	}

	public PreviewStripView(Context context, int stripSize) {
		super(context);
		setStripSize(stripSize);
		
	}

	public PreviewStripView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PreviewStripView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void start(Context context)
	{
		setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setOnClickListener(OnClickListener<T> listener) {
		this.listener 	= listener;
	}

	public void setStripSize(int stripSize) {
		this.stripSize = stripSize;
		
		Context context = getContext();
		int N = getChildCount();
		// Cells are grown first, then shrunk: going from 2 to 4 adds two cells, and going from 4
		// to 2 removes the last two.
		for (; N < stripSize ; N++)
		{
			View newView = createView(context);
			newView.setOnClickListener(this);
			addView(newView);
		}
		
		for (; N > stripSize ; N-- )
		{
			removeViewAt(N - 1);
		}
		
	}
	
	public View createView(Context context) {
		StretchyLoadingImageView view = new StretchyLoadingImageView(context);
		// Zero width with weight 1 splits the row evenly among the cells.
		final LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lyp.weight = 1;
		view.setLayoutParams(lyp);
		return view;
	}

	
	public void setStrip(PreviewStrip<T> strip) {
		this.strip = strip;
		refreshStrip();
	}
	
	public void refreshStrip()
	{
		int N = strip.size();
		
		for (int index=0; index < stripSize ; index++)
		{
			View view = getChildAt(index);
			if (index < N)
			{
				T item = strip.get(index);
				ILoadImageFromUrl loader = (ILoadImageFromUrl) view;
				view.setVisibility(VISIBLE);
				view.setTag(item);
				item.loadThumbPreviewIntoView(loader);
			}
			else
			{
				// Unused cells go INVISIBLE rather than GONE so the remaining cells keep their
				// width; a strip of 2 in a row of 4 leaves cells 2 and 3 blank.
				view.setVisibility(View.INVISIBLE);
			}
		}
		
	}

	
	@Override
	public void onClick(View v) {
		// Hidden cells may still hold a tag from an earlier strip, so taps on them are dropped.
		if (v.getVisibility() != View.VISIBLE)
			return;
		
		final PreviewStrip<T> strip = this.strip;
		if (strip == null)
			return;
		
		final OnClickListener<T> listener = this.listener;
		if (listener == null)
			return;
		
		@SuppressWarnings("unchecked")
		T item = (T) v.getTag();
		listener.clickItem(item);
	}
	
	
}
