/*
 * Header shown above a feed: a bebasneue-styled title, a trending-topic header, and a progress
 * bar. Once a trend lookup finishes, setTrend shows or hides the trend section and hides the
 * progress bar.
 */
package com.jalnovik.studio.social.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class FeedHeaderView extends BetterRelativeLayout
{
    public FeedHeaderView(Context context)
    {
        super(context);
    }

    public FeedHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public FeedHeaderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFonts(Context context)
    {
        // The title label is looked up under the root view rather than directly on this layout.
        View root = findViewById(R.id.root);
        Fonts.setTextViewFonts(context, root, "bebasneue.ttf", R.id.label_header);
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.view_feedheader;
    }
    
    public TrendingHeaderView getTrendingHeaderView()
    {
        TrendingHeaderView trendingHeaderView = (TrendingHeaderView) findViewById(R.id.trendingheader_trend);
        return trendingHeaderView;
    }
        
    /**
     * A null trend hides the trending header with GONE, so it takes no space. The progress bar is
     * hidden either way, so any call ends the loading state.
     */
    public void setTrend(StudioTrendDataItem trend)
    {
        int visibility = trend != null ? View.VISIBLE : View.GONE;
        TrendingHeaderView trendingHeaderView = getTrendingHeaderView();
        MWSLog.d("TREND", "setTrend:" + trend);
        if(trend != null)
            trendingHeaderView.setTrend(trend);
            
        trendingHeaderView.setVisibility(visibility);
        View progress = findViewById(R.id.progressBar);
        progress.setVisibility(View.GONE);
    }
}
