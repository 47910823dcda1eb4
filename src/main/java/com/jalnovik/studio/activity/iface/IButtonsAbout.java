package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * About button handler. It receives the clicked View.
 */
public interface IButtonsAbout {

	public void clickAbout(View view);
}
