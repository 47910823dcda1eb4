/*
 * Keeps one expiring follow-activity collection per user id in a static map, creating an empty
 * cache the first time an id is requested; clearAll drops every cache.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.cache.iface.IRemoteStudioDataCache;
import com.jalnovik.studio.data.items.impl.StudioActivityDataItem;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.data.items.impl.compound.StudioFollowActivityDataItemCollection;

import java.util.HashMap;

public class StudioFollowActivityCollectionDataCache extends IRemoteStudioDataCache<StudioFollowActivityDataItemCollection>
{

	// one follow activity collection cache per user id
	private static final HashMap<String, StudioFollowActivityCollectionDataCache>	sCaches	= new HashMap<String, StudioFollowActivityCollectionDataCache>();

	public static StudioFollowActivityCollectionDataCache getCacheForUser(StudioUserProxyDataItem user)
	{
		String userId = user.getObjectId();
		return getCacheForUser(userId);
	}

	public static StudioFollowActivityCollectionDataCache getCacheForUser(String userId)
	{

		StudioFollowActivityCollectionDataCache cache = sCaches.get(userId);
		if (cache == null)
		{
			cache = new StudioFollowActivityCollectionDataCache();
			sCaches.put(userId, cache);
		}
		return cache;
	}

	public static void clearAll()
	{
		sCaches.clear();
	}

	/**
	 * Tries the following, no-longer-following and requested lists in that order and stops at the
	 * first one that removed the item; returns false when the data is missing or expired, and
	 * expired data is cleared along the way.
	 */
	public boolean remove(StudioActivityDataItem item)
	{
		return hasUnexpiredData() ? mData.getFollowingActivities().remove(item)
				|| mData.getNoLongerFollowingActivities().remove(item) || mData.getRequestedActivities().remove(item) : false;
	}

	/**
	 * Creates an empty collection only when none is held; it sets no expiry of its own.
	 */
	public StudioFollowActivityDataItemCollection getOrCreateData()
	{
		if (mData == null)
		{
			mData = new StudioFollowActivityDataItemCollection();
		}
		return mData;
	}

}
