/*
 * Holds one shared list of trends that is replaced as a whole through setData and searched by
 * hashtag text.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.items.impl.StudioTrendDataItem;

import java.util.List;

public class StudioTrendDataItemCache
{

	private List<StudioTrendDataItem>	mList;

	public static StudioTrendDataItemCache	sInstance;

	public static StudioTrendDataItemCache getInstance()
	{
		if (sInstance == null)
			sInstance = new StudioTrendDataItemCache();
		return sInstance;
	}

	public synchronized StudioTrendDataItem get(String t)
	{
		for (StudioTrendDataItem hashtag : mList)
		{
			if (hashtag.getHashtag().equals(t))
				return hashtag;
		}
		return null;
	}

	/**
	 * Reports only whether a list was ever set; an empty list still counts as data, and clearCache
	 * empties the list without unsetting it.
	 */
	public boolean hasData()
	{
		return mList != null;
	}

	public List<StudioTrendDataItem> getData()
	{
		return mList;
	}

	public void setData(List<StudioTrendDataItem> data)
	{
		mList = data;
	}

	public void clearCache()
	{
		// no data has been set yet
		if (mList == null)
			return;
		mList.clear();
	}

}
