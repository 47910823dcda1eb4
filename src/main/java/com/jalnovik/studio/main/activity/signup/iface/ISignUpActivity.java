/*
 * Sign-up steps an activity exposes: a check for each field that returns an int, a username
 * uniqueness check, a combined check and the signUp action.
 */
package com.jalnovik.studio.main.activity.signup.iface;

import com.jalnovik.studio.helpers.Callbacks;

public interface ISignUpActivity {

	public int validateFullName();
	
	public int validateEmail();
	
	public int validateUsername();

	public void validateUniqueUsername();

	public int validatePassword();
	
	public int validateVerify();

	public int validateProfileImage();
	
	/**
	 * Reports its Boolean outcome only through the passed callback.
	 */
	public void validateAll(Callbacks.IStudioCallbackResultEvent<Boolean> callback);

	public void signUp();
}
