/*
 * Keeps a cached list that expires as a whole: add and addAll start a fresh list with a new expiry
 * when the old one is missing or expired, and otherwise append without renewing the expiry.
 */
package com.jalnovik.studio.data.cache.iface;

import java.util.ArrayList;
import java.util.List;

public class IRemoteStudioDataListCache<T> extends IRemoteStudioDataCache<List<T>>
{
	public void add(int seconds, T item)
	{
		if (!hasUnexpiredData())
		{
			List<T> data = new ArrayList<T>();
			data.add(item);
			setData(seconds, data);
		}
		else
		{
			mData.add(item);
		}
	}

	public void addAll(int seconds, List<T> items)
	{
		if (!hasUnexpiredData())
		{
			List<T> data = new ArrayList<T>();
			data.addAll(items);
			setData(seconds, data);
		}
		else
		{
			mData.addAll(items);
		}
	}

	public boolean remove(T item)
	{
		return hasUnexpiredData() ? mData.remove(item) : false;
	}
}
