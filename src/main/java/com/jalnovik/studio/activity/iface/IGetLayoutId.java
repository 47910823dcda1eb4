package com.jalnovik.studio.activity.iface;

/**
 * The layout resource to inflate, or 0 to inflate nothing.
 */
public interface IGetLayoutId {

	public int getLayoutId();
}
