package com.jalnovik.studio.data.cache.iface;

/**
 * Callers pass the lifetime in seconds together with the data, so storing data always restarts the
 * expiry window.
 */
public interface ICacheable<T>
{

	public abstract void setExpiration(int seconds);

	public abstract boolean isExpired();

	/**
	 * Let's you know if you have data present AND it's not expired ... if it's expired, this will clear the data for
	 * you and tell you you don't have any!
	 */
	public abstract boolean hasUnexpiredData();

	public abstract boolean hasData();

	public abstract T getData();

	public abstract void setData(int seconds, T data);

	public abstract void clear();

}
