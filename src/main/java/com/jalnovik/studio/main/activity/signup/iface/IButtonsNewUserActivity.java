/*
 * Adds signup and login button click handlers to the inherited Facebook connect handlers.
 */
package com.jalnovik.studio.main.activity.signup.iface;

import android.view.View;

import com.jalnovik.studio.activity.iface.IButtonsFacebookConnect;

public interface IButtonsNewUserActivity extends IButtonsFacebookConnect {

	public void clickSignup(View view);

	public void clickLogin(View view);
}
