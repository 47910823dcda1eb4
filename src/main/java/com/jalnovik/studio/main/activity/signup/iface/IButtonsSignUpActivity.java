/*
 * Combines Facebook connect, profile image selection, back and next button handlers into one type,
 * adding no methods of its own.
 */
package com.jalnovik.studio.main.activity.signup.iface;

import com.jalnovik.studio.activity.iface.IButtonsBack;
import com.jalnovik.studio.activity.iface.IButtonsFacebookConnect;
import com.jalnovik.studio.activity.iface.IButtonsNext;
import com.jalnovik.studio.activity.iface.IButtonsSelectProfileImage;

public interface IButtonsSignUpActivity extends IButtonsFacebookConnect, IButtonsSelectProfileImage, IButtonsBack, IButtonsNext {

}
