package com.jalnovik.studio.activity.iface;

import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;

/**
 * Handler for a tapped user.
 */
public interface IButtonsUser {

	public void clickUser(StudioUserProxyDataItem user);
}
