package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Back button handler. It receives the clicked View.
 */
public interface IButtonsBack {

	public void clickBack(View view);
}
