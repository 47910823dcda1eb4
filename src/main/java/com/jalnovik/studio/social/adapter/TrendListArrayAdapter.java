/*
 * Shows each trend item as a TrendingHeaderView in a list. A newly created view has its remix
 * button hidden, gets the shared click listener and uses full-width layout params; a recycled view
 * only receives the new trend.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;
import com.jalnovik.studio.social.view.TrendingHeaderView;

import java.util.List;

public class TrendListArrayAdapter extends ArrayAdapter<StudioTrendDataItem>
{
	private TrendingHeaderView.ITrendingHeaderClickListener listener;
	public TrendListArrayAdapter(Context context, List<StudioTrendDataItem> data, TrendingHeaderView.ITrendingHeaderClickListener listener)
	{
		// Resource id 0, since getView constructs its views directly.
		super(context, 0, data);
		this.listener = listener;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		TrendingHeaderView trendingHeaderDrawer;
		// The one-time setup runs only for new views; recycled ones already carry it.
		if(convertView == null)
		{
			Context context = this.getContext();
			trendingHeaderDrawer = new TrendingHeaderView(context);
			trendingHeaderDrawer.hideRedRemixButton();
			trendingHeaderDrawer.setTrendingHeaderClickListener(this.listener);
			AbsListView.LayoutParams lyp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,  AbsListView.LayoutParams.WRAP_CONTENT);
			trendingHeaderDrawer.setLayoutParams(lyp);
		}
		else
		{
			// Assumes every recycled view is a TrendingHeaderView created here.
			trendingHeaderDrawer = (TrendingHeaderView)convertView;
		}
		
		StudioTrendDataItem trend = this.getItem(position);
		
		// Binding the trend is the only step repeated for every position.
		trendingHeaderDrawer.setTrend(trend);
		return trendingHeaderDrawer;
	}

}
