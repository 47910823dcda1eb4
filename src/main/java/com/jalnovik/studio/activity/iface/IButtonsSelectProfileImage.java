package com.jalnovik.studio.activity.iface;

import android.view.View;

/**
 * Profile image button handler. It receives the clicked View.
 */
public interface IButtonsSelectProfileImage {

	public void clickSelectProfileImage(View view);
}
