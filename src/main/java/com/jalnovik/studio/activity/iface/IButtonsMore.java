package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * More button handler. It receives the clicked View.
 */
public interface IButtonsMore {

	public void clickMore(View view);
}
