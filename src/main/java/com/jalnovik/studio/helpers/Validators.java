/*
 * Checks input format; an email counts only if Android's address pattern matches the whole string.
 */
package com.jalnovik.studio.helpers;

import android.util.Patterns;

/**
 * Checks of user input.
 */
public final class Validators {

	public static boolean validateEmailAddress(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
