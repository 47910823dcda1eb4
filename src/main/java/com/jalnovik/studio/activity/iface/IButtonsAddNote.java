package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Add-note button handler. It receives the clicked View.
 */
public interface IButtonsAddNote {

	public void clickAddNote(View view);
}
