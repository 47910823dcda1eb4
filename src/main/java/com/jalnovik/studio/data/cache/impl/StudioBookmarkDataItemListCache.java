/*
 * Keeps one shared, ordered list of bookmarks, allowing one bookmark per project. add and addFront
 * skip a bookmark whose project already has one, found by a linear scan comparing projects with
 * equals.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.items.impl.StudioBookmarkDataItem;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;

import java.util.ArrayList;
import java.util.List;

public class StudioBookmarkDataItemListCache
{

	private List<StudioBookmarkDataItem>	mList;

	public static StudioBookmarkDataItemListCache	sInstance;

	public static StudioBookmarkDataItemListCache getInstance()
	{
		if (sInstance == null)
			sInstance = new StudioBookmarkDataItemListCache();
		return sInstance;
	}

	public StudioBookmarkDataItemListCache()
	{
		mList = new ArrayList<StudioBookmarkDataItem>();
	}

	/**
	 * Bookmarks with a null project never match, so get(null) returns null and several bookmarks
	 * without a project can be added.
	 */
	public StudioBookmarkDataItem get(StudioProjectDataItem t)
	{
		for (StudioBookmarkDataItem r : mList)
		{
			if (r.getProject() != null && r.getProject().equals(t))
				return r;
		}
		return null;
	}

	public void add(StudioBookmarkDataItem t)
	{
		if (get(t.getProject()) == null)
			mList.add(t);
	}

	public void addFront(StudioBookmarkDataItem t)
	{
		if (get(t.getProject()) == null)
			mList.add(0, t);
	}

	public void addAll(List<StudioBookmarkDataItem> t)
	{
		for (StudioBookmarkDataItem r : t)
		{
			add(r);
		}
	}

	public void remove(StudioBookmarkDataItem t)
	{
		// The bookmark found by project may differ from t, but the list removes only an entry
		// equal to t.
		if (get(t.getProject()) != null)
			mList.remove(t);
	}

	public void removeAll()
	{
		if (!mList.isEmpty())
			mList.clear();
	}

	public List<StudioBookmarkDataItem> getData()
	{
		return mList;
	}

}
