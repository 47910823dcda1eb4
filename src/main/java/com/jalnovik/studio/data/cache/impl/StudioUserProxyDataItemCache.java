/*
 * Maps user object ids to user items in one shared HashMap; put replaces any user already stored
 * under the same id, and get returns null for an unknown id.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;

import java.util.HashMap;
import java.util.Map;

public class StudioUserProxyDataItemCache
{

	private Map<String, StudioUserProxyDataItem>	mCache;

	private static StudioUserProxyDataItemCache	sInstance;

	public static StudioUserProxyDataItemCache getInstance()
	{

		if (sInstance == null)
		{
			sInstance = new StudioUserProxyDataItemCache();
		}

		return sInstance;
	}

	public StudioUserProxyDataItemCache()
	{
		mCache = new HashMap<String, StudioUserProxyDataItem>();
	}

	public void put(StudioUserProxyDataItem user)
	{
		mCache.put(user.getObjectId(), user);
	}

	/**
	 * Removes by id, so any stored user with that id is removed, whether or not it is this
	 * instance.
	 */
	public void remove(StudioUserProxyDataItem user)
	{
		remove(user.getObjectId());
	}

	public void remove(String userId)
	{
		mCache.remove(userId);
	}

	public StudioUserProxyDataItem get(String userId)
	{
		return mCache.get(userId);
	}

	public void clearCache()
	{
		mCache.clear();
	}

}
