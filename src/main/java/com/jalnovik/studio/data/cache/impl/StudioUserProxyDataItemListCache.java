/*
 * Supplies one lazily created, shared expiring list of featured users; it adds no behavior to the
 * base list cache beyond this accessor.
 */
package com.jalnovik.studio.data.cache.impl;

import com.jalnovik.studio.data.cache.iface.IRemoteStudioDataListCache;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;

public class StudioUserProxyDataItemListCache extends IRemoteStudioDataListCache<StudioUserProxyDataItem>
{
	private static StudioUserProxyDataItemListCache	sFeaturedUsersCache	= null;

	public static StudioUserProxyDataItemListCache getFeaturedUsersCache()
	{
		if (sFeaturedUsersCache == null)
		{
			sFeaturedUsersCache = new StudioUserProxyDataItemListCache();
		}
		return sFeaturedUsersCache;
	}

}
