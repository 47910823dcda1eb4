/*
 * Header cell that shows one trend and reports taps on it. After start wires the click handlers, a
 * caller passes a trend to setTrend or setTrendDescription. setTrend shows the hashtag, the
 * project's remix count and its thumbnail. setTrendDescription shows the description text instead
 * and hides the thumbnail. Both store the trend in mTrend, which the click handlers read at tap
 * time and pass, with this view and the tapped child, to the registered listener.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.image.LoadingImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class TrendingHeaderView extends BetterRelativeLayout {
	/**
	 * Callbacks for the two tap groups: clickViewTrend for the cell body, thumbnail, hashtag and
	 * remix labels, and clickRemixTrend for the two remix buttons.
	 */
	public interface ITrendingHeaderClickListener
	{
		void clickViewTrend(final TrendingHeaderView trend, final View sender, final StudioTrendDataItem trendData);
		void clickRemixTrend(final TrendingHeaderView trend, final View sender, final StudioTrendDataItem trendData);
	}

	/**
	 * Trend last given to setTrend or setTrendDescription; it is null until then, and taps are
	 * ignored while it is null.
	 */
	private StudioTrendDataItem mTrend;
	private ITrendingHeaderClickListener mTrendingHeaderClickListener;
	
	public TrendingHeaderView(Context context) {
	    super(context);
	}

	public TrendingHeaderView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public TrendingHeaderView(Context context, AttributeSet attrs, int arg) {
		super(context, attrs, arg);
	}
	
	@Override
	public void start(Context context)
	{
		super.start(context);
		// Wiring comes after super.start because it looks up child views by id.
		wireEvents();
	}
	
	private void wireEvents()
	{
		wireViewTrend();
		wireRemixTrend();
	}
	
	private void wireViewTrend()
	{
		// One listener instance is shared by the whole cell and four of its children, so a tap on
		// any of them reports the same trend.
		OnClickListener clickTrendListener = new OnClickListener(){
			@Override
			public void onClick(View sender) {
				final TrendingHeaderView view = TrendingHeaderView.this;
				// The fields are read when the tap happens, not when wiring, so a later setTrend
				// or listener change takes effect without rewiring.
				final StudioTrendDataItem trend = mTrend;
				final ITrendingHeaderClickListener listener = mTrendingHeaderClickListener;
				
				// Nothing is reported until both a listener and a trend are set.
				if (listener != null && trend != null)
					listener.clickViewTrend(view, sender, trend);
			}};
			
		setOnClickListener(clickTrendListener);

		findViewById(R.id.image_thumb).setOnClickListener(clickTrendListener);
		findViewById(R.id.button_hashtag).setOnClickListener(clickTrendListener);
		findViewById(R.id.button_remixes).setOnClickListener(clickTrendListener);
		findViewById(R.id.button_remixesCount).setOnClickListener(clickTrendListener);
	}
	
	private void wireRemixTrend()
	{
		OnClickListener listener = new OnClickListener(){
			@Override
			public void onClick(View sender) {
				final TrendingHeaderView view = TrendingHeaderView.this;
				final StudioTrendDataItem trend = mTrend;
				final ITrendingHeaderClickListener listener = mTrendingHeaderClickListener;
				
				if (listener != null && trend != null)
					listener.clickRemixTrend(view, sender, trend);
			}};
		
		// Both remix buttons report through clickRemixTrend; hideRedRemixButton hides the second
		// one and leaves the first active.
		findImageButtonById(R.id.button_remix).setOnClickListener(listener);
		findImageButtonById(R.id.button_remixBubble).setOnClickListener(listener);
	}
	
	public void setTrendingHeaderClickListener(final ITrendingHeaderClickListener trendingHeaderClickListener)
	{
		mTrendingHeaderClickListener = trendingHeaderClickListener;
	}
	
	@Override
	public void setFonts(Context context)
	{
		// Font lookups are scoped to the view with id root; the hashtag gets one typeface and the
		// two remix labels another.
		final View parent = findViewById(R.id.root);
		Fonts.setTextViewFonts(context, parent, "bebasneue.ttf", R.id.button_hashtag);
		Fonts.setTextViewFonts(context, parent, "Quicksand-Regular.ttf", R.id.button_remixes, R.id.button_remixesCount);
	}
	
	@Override
	public int getLayoutId()
	{
		return R.layout.view_trendcell;
	}
	
	/**
	 * Precondition: trend must be non-null, since refreshTrend dereferences it at once.
	 */
	public void setTrend(final StudioTrendDataItem trend)
	{
		mTrend = trend;
		refreshTrend();
	}
	
	public void refreshTrend()
	{
		StudioTrendDataItem trend = mTrend;
		StudioProjectDataItem project = trend.getProject();
		
		setTextViewTextById(R.id.button_hashtag, trend.getHashtag());
		LoadingImageView thumbView = (LoadingImageView) findViewById(R.id.image_thumb);
		
		// Without a project, the count reads 0 and the thumbnail shows the error drawable instead
		// of a loaded image.
		if (project != null)
		{
			// String concatenation turns the remix count into text, so 12 becomes "12".
			setTextViewTextById(R.id.button_remixesCount, "" + project.getNumRemixes());
			thumbView.setVisibility(View.VISIBLE);
			project.loadThumbImageIntoView(thumbView);
		}
		else
		{
			setTextViewTextById(R.id.button_remixesCount, "0");
			thumbView.setImage(R.drawable.ic_error);
		}
	}
	
	public void setTrendDescription(final StudioTrendDataItem trend)
	{
		mTrend = trend;
		refreshTrendDescription();
	}
	
	/**
	 * Description mode puts the description in the hashtag slot and hides the thumbnail. This mode
	 * requires the trend to have a project, since its remix count is read directly.
	 */
	public void refreshTrendDescription()
	{
		StudioTrendDataItem trend = mTrend;
		StudioProjectDataItem project = trend.getProject();
		
		setTextViewTextById(R.id.button_hashtag, trend.getDescription());
		setTextViewTextById(R.id.button_remixesCount, "" + project.getNumRemixes());
		LoadingImageView thumbView = (LoadingImageView) findViewById(R.id.image_thumb);
		thumbView.setVisibility(View.GONE);
	}
	
	public void hideRedRemixButton()
	{
		findImageButtonById(R.id.button_remixBubble).setVisibility(View.GONE);
	}
	
}
