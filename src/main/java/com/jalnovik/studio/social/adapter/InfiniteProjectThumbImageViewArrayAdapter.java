/*
 * Adds scroll-triggered paging to the stretchy project thumbnail adapter, using the same
 * end-of-list test and null-listener guards as the friends adapter. The one-argument constructor
 * starts with an empty list and no listener, so that instance never requests more.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;

import java.util.ArrayList;
import java.util.List;

public class InfiniteProjectThumbImageViewArrayAdapter extends StretchyProjectThumbImageViewArrayAdapter implements AbsListView.OnScrollListener
{
	private IInfiniteURLImageViewArrayAdapterListener listener;

	public InfiniteProjectThumbImageViewArrayAdapter(Context context) {
		this(context, new ArrayList<StudioProjectDataItem>(), null);
	}

	public InfiniteProjectThumbImageViewArrayAdapter(Context context, List<StudioProjectDataItem> objects, IInfiniteURLImageViewArrayAdapterListener listener)
	{
		super(context, objects);
		this.listener = listener;
	}

	// SCROLL LISTENER

	public boolean shouldGetMore()
	{
		if ( listener == null ) return false;
		return listener.hasMoreDesigns( this );
	}

	public void requestMore()
	{
		if ( listener != null ) listener.loadMoreDesigns( this );
	}

	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
		// Rows 20 to 24 visible out of 25 gives 20 + 5 >= 25, so a request goes out if
		// hasMoreDesigns agrees; an empty list with nothing visible also passes, as 0 >= 0.
		boolean shouldTrigger = firstVisibleItem + visibleItemCount >= totalItemCount;
		if ( shouldTrigger && shouldGetMore() )
		{
			requestMore();
		}
    }

	@Override
	public void onScrollStateChanged( AbsListView view, int scrollState )
	{
		/* do nothing */
	}

	public static interface IInfiniteURLImageViewArrayAdapterListener
	{
		/**
		 * Consulted on every qualifying scroll event; loadMoreDesigns is called only after this
		 * returns true.
		 */
		public boolean hasMoreDesigns( StretchyProjectThumbImageViewArrayAdapter adapter );

		public void loadMoreDesigns( StretchyProjectThumbImageViewArrayAdapter adapter );
	}
}
