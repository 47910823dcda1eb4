package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Find-friends button handler. It receives the clicked View.
 */
public interface IButtonsFindFriends {

	public void clickFindFriends(View view);
}
