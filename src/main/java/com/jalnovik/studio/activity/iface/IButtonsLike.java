package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Like button handler. It receives the clicked View.
 */
public interface IButtonsLike {

	public void clickLike(View view);
}
