/*
 * Click handlers that a login activity must supply for its forgot-password and sign-in buttons.
 */
package com.jalnovik.studio.main.activity.signup.iface;

import android.view.View;

public interface IButtonsLoginActivity {

	public void clickForgotPassword(View view);

	public void clickSignIn(View view);
}
