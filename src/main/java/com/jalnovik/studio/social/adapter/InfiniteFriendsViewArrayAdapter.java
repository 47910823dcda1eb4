/*
 * Binds FindFriendsFriend entries to FindFriendsFriendView rows and, as the list's scroll
 * listener, asks its IInfiniteFriendsViewArrayAdapterListener for more once the last row is
 * visible. The friend listener is attached only to newly created rows; recycled rows just receive
 * the new user. With a null listener, more entries are never requested.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.jalnovik.studio.main.view.FindFriendsFriend;
import com.jalnovik.studio.main.view.FindFriendsFriendView;

import java.util.List;

public class InfiniteFriendsViewArrayAdapter extends ArrayAdapter<FindFriendsFriend> implements AbsListView.OnScrollListener
{
	private IInfiniteFriendsViewArrayAdapterListener listener;
	
	private FindFriendsFriendView.IFindFriendsFriendViewListener friendListener;
	
	public InfiniteFriendsViewArrayAdapter(Context context, List<FindFriendsFriend> data, IInfiniteFriendsViewArrayAdapterListener listener, FindFriendsFriendView.IFindFriendsFriendViewListener friendListener)
	{
		super(context, 0, data);
		this.listener = listener;
		this.friendListener = friendListener;
	}
	
	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		FindFriendsFriendView fffv;
		Context context = getContext();

		if ( convertView == null )
		{
			fffv = new FindFriendsFriendView( context );
			fffv.setFindFriendsFriendViewListener(friendListener);
		}
		else
		{
			fffv = (FindFriendsFriendView) convertView;
		}

		FindFriendsFriend user = getItem( position );
		fffv.setUser(user);
		return fffv;
	}
	
	// SCROLL LISTENER
	
	public boolean shouldGetMore()
	{
		// A null listener disables paging: this returns false and requestMore does nothing.
		if ( listener == null ) return false;
		return listener.hasMoreDesigns( this );
	}
	
	public void requestMore()
	{
		if ( listener != null ) listener.loadMore( this );
	}
	
	@Override
	public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
    {
		// True once the last visible row reaches the end: first 10 plus 5 visible against 15 total
		// triggers. This repeats on every scroll callback at the end, so only the listener's
		// hasMoreDesigns prevents repeated requests.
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

	public static interface IInfiniteFriendsViewArrayAdapterListener
	{
		public boolean hasMoreDesigns( InfiniteFriendsViewArrayAdapter adapter );
		
		public void loadMore( InfiniteFriendsViewArrayAdapter adapter );
	}
}
