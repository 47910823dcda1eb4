/*
 * Holds one cached value with an expiry time: setData stores the value and sets the expiry to now
 * plus the given seconds, and hasUnexpiredData reports whether a value is present and unexpired,
 * dropping the value once the time has passed.
 */
package com.jalnovik.studio.data.cache.iface;

import java.util.Date;

public abstract class IRemoteStudioDataCache<T> implements ICacheable<T>
{

	protected Date	mExpirationDate;

	protected T		mData;

	@Override
	public void setExpiration(int seconds)
	{
		long delta = (long) (seconds * 1000);
		long newT = System.currentTimeMillis() + delta;

		mExpirationDate = new Date(newT);
	}

	@Override
	public boolean isExpired()
	{
		// With no expiration date set, as after clear, the data never counts as expired.
		if (mExpirationDate != null && mExpirationDate.before(new Date()))
			return true;
		return false;
	}

	@Override
	public boolean hasUnexpiredData()
	{
		boolean r = false;
		if (isExpired())
		{
			if (hasData())
			{
				// expired data is dropped
				clear();
			}
		}
		else
		{
			r = hasData();
		}
		return r;
	}

	@Override
	public boolean hasData()
	{
		return mData != null;
	}

	@Override
	public T getData()
	{
		return mData;
	}

	@Override
	public void setData(int seconds, T data)
	{
		mData = data;
		setExpiration(seconds);
	}

	@Override
	public void clear()
	{
		mData = null;
		mExpirationDate = null;
	}

}
