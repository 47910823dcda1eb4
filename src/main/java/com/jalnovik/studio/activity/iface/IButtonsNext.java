package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Next button handler. It receives the clicked View.
 */
public interface IButtonsNext {

	public void clickNext(View view);
}
