/*
 * Supplies ProjectView rows for a paged feed and asks its IFeedAdapterListener for the next page
 * as the user nears the end. getView checks shouldLoadMoreData before binding each row, and
 * loadMoreData marks a load in flight and updates the footer. The owner then reports back through
 * add or notifyParseError, which clear the in-flight flag, while loadFreshData swaps in a new
 * list. setFooter must run before loading starts, since those methods use the footer without a
 * null check.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalnovik.studio.R;
import com.jalnovik.studio.activity.iface.IButtonsProjectView;
import com.jalnovik.studio.data.items.impl.compound.StudioFeedDataItem;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.social.view.FeedHeaderView;
import com.jalnovik.studio.social.view.ProjectView;
import com.jalnovik.studio.social.view.TrendingHeaderView;
import com.jalnovik.studio.view.GridFooterView;

import java.util.List;

public class FeedArrayAdapter extends ArrayAdapter<StudioFeedDataItem>
{

	private static final int VIEW_TYPE_HEADER = 0;
	private static final int VIEW_TYPE_PROJECT = 1;
	private static final int VIEW_TYPE_EMPTY = 2;

	private static final String TAG = "FeedArrayAdapter";
	
	private GridFooterView footer;
	
	public void setFooter(GridFooterView footer)
	{
		this.footer = footer;
	}

	/**
	 * Set by notifyParseError and cleared by the next non-empty add.
	 */
	private boolean mHasError = false;
	
	private FeedHeaderView mHeader;

	private IButtonsProjectView mButtonsProjectView;

	private TrendingHeaderView.ITrendingHeaderClickListener mTrendingHeaderClickListener;

	private IFeedAdapterListener mFeedListener;

	/**
	 * The list actually displayed: getCount and getItem read it directly, so after loadFreshData
	 * the list handed to the superclass is no longer what is shown.
	 */
	private List<StudioFeedDataItem> data = null;

	private boolean mIsLoading = false;
	private boolean mMoreDataToLoad = false;

	public FeedArrayAdapter( Context context, int resource, List<StudioFeedDataItem> initialData, 
							IButtonsProjectView projectListener, TrendingHeaderView.ITrendingHeaderClickListener trendingListener,
							IFeedAdapterListener feedListener)
	{
		super( context, resource, initialData );
		mButtonsProjectView = projectListener;
		mTrendingHeaderClickListener = trendingListener;
		mFeedListener = feedListener;
		createHeader();

		data = initialData;
		// Starting with a load marked in flight means no page is requested until the owner's first
		// add or notifyParseError clears it.
		mIsLoading = true;
		mMoreDataToLoad = true;

	}

	private void createHeader()
	{
		Context context = this.getContext();

		FeedHeaderView header = new FeedHeaderView( context );

		TrendingHeaderView cell = header.getTrendingHeaderView();
		cell.setTrendingHeaderClickListener( mTrendingHeaderClickListener );

		mHeader = header;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		// Runs for every row request, so the flags checked in shouldLoadMoreData are what stop a
		// fling from sending duplicate page requests.
		if(shouldLoadMoreData(data, position))
		{
			loadMoreData();
			MWSLog.d(TAG, "Fetching more feeds from parse...");
		}

		return getProjectView( position, convertView );
	}

	private View getProjectView( int position, View convertView )
	{
		ProjectView designView;
		// A null item leaves a recycled view showing whatever it last bound.
		StudioFeedDataItem feedItem = getItem( position );

		if ( convertView == null )
		{
			Context context = this.getContext();
			designView = new ProjectView( context );
			designView.setProjectViewActionsListener( mButtonsProjectView );
		}
		else
		{
			designView = (ProjectView) convertView;
		}

		if ( feedItem != null )
		{
			designView.setFeedItem( feedItem );
		}
		
		return designView;
	}

	private View getHeaderView( View convertView )
	{
		if ( convertView == null )
		{
			convertView = mHeader;
		}

		return convertView;
	}

	public FeedHeaderView getHeader()
	{
		return mHeader;
	}

	@Override
	public int getCount()
	{
		// A null list shows as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public StudioFeedDataItem getItem( int position )
	{
		return data.get( position );
	}

	/**
	 * One type only, so every recycled view is a ProjectView and the cast in getProjectView holds.
	 */
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}

	
	/**
	 * The threshold depends on size. Under 30 items it fires past halfway: with 10 items, position
	 * 6 > 5 qualifies. From 30 up it fires within the last 20: with 50 items, position 31 > 30
	 * qualifies. It also needs no load in flight and more data expected.
	 */
	private boolean shouldLoadMoreData(List<StudioFeedDataItem> currentData, int position) {
		boolean atEndOfList = false;

		if(currentData.size() < 30)
		{
			// We don't have 30 entries so use a relative size to decide if we should grab more data.
			if(position > currentData.size()/2) // Load more data when we're 50% of the way through the list.
			{
				atEndOfList = true;
			}
		}
		else
		{
			if(position > (currentData.size() - 20)) // We have a lot of data so load more when we have 20 items left.
			{
				atEndOfList = true;
			}
		}

		return atEndOfList && !mIsLoading && mMoreDataToLoad;
	}

	private void loadMoreData()
	{
		mIsLoading = true;
		footer.showProgessBar();
		footer.setText(R.string.loading);

		
		mFeedListener.getMoreFeeds();
	}

	
	
	/**
	 * Closes out a page request; newData is only checked for emptiness, since rows come from data.
	 * An empty page clears mMoreDataToLoad for the life of this adapter, so no further page is
	 * ever requested.
	 */
	public void add(List<StudioFeedDataItem> newData)
	{
		mIsLoading = false;
		footer.hideProgessBar();
		footer.setText(R.string.finished_loading);
		
		if( newData.isEmpty()) {
			mMoreDataToLoad = false;
			MWSLog.d(TAG, "Reached end of feedlist with "+getCount()+" feeds");
			mFeedListener.updateFooter();
		} else {
			
			MWSLog.d(TAG, "Feed Updated: Got "+newData.size()+ " more feeds");
			
			if(mHasError) {
				mHasError = false;
				
				footer.hideProgessBar();
				footer.setText("Error Adding Feed Items");
				
				mFeedListener.updateFooter();
				
			}
			
		}
		notifyDataSetChanged();
	}
	
	
	/**
	 * Replaces the displayed list without touching the loading flags or the footer.
	 */
	public void loadFreshData(List<StudioFeedDataItem> feeds) {
		this.data = feeds;
		notifyDataSetChanged();
		
	}
	
	
	public void loadStarted() {
		footer.showProgessBar();
		footer.setText(R.string.loading);
	}
	
	
	public void notifyParseError(Exception error)
	{
		// Clearing the in-flight flag lets the next scroll near the end retry the request.
		mIsLoading = false;
		mHasError = true;
		MWSLog.d(TAG, "Error getting feeds from parse" + error);
		
		footer.hideProgessBar();
		footer.setText("Server Error\nPlease Check Your Internet Connection and Try Again");
		mFeedListener.updateFooter();
		
		
		notifyDataSetChanged();
	}

	public interface IFeedAdapterListener {

		void updateFooter();

		void getMoreFeeds();
		
	}
}
