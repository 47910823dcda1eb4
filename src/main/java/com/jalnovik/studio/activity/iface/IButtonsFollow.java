package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Follow button handler. It receives the clicked View.
 */
public interface IButtonsFollow {

	public void clickFollow(View view);
}
