package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Facebook connect button handler. It receives the clicked View.
 */
public interface IButtonsFacebookConnect {

	public void clickFacebookConnect(View view);
}
