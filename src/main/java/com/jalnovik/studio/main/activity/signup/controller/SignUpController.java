package com.jalnovik.studio.main.activity.signup.controller;

import android.app.Activity;
import android.graphics.Bitmap;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioUserProxyDataItem;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.Validators;

/**
 * validation and sign up helpers for the signup activities
 */
public class SignUpController {

	/**
	 * validate the full name
	 * 
	 * @param fullName the full name typed in by the user
	 * @return int the error text id or 0 if no error
	 */
	public static int validateFullName(String fullName) {
		// A result of 0 means valid, and any other value is a string id to show. Each validator
		// calls length() on its input.
		int errText = 0;
		// Only an empty name is rejected; a name of just spaces passes.
		if (fullName.length() < 1)
			errText = R.string.error_too_short;
		return errText;
	}
	
	/**
	 * validate full email address
	 * 
	 * @param email the email address to validate
	 * @return int the error text id or 0 if no error
	 */
	public static int validateEmail(String email) {
		int errText = 0;
		// Anything under 5 characters fails before Validators is called.
		if (email.length() < 5 || !Validators.validateEmailAddress(email))
			errText = R.string.error_invalid_email;
		return errText;
	}
	
	/**
	 * validate user name length
	 * NOTE: uniqueness is checked separately by validateUsernameUnique
	 * 
	 * @param username the username to validate
	 * @return int the error text id or 0 if no error
	 */
	public static int validateUsernameLength(String username) {
		int errText = 0;
		// Lengths from 3 to 20 inclusive pass, e.g. "ab" is too short and 21 characters is too
		// long.
		if (username.length() < 3)
			 errText = R.string.error_too_short;
		else if (username.length() > 20)
			errText = R.string.too_long;
		return errText;
	}

	/**
	 * Validate the unique name by looking up the users on the server...
	 * 
	 * @param remoteStudioDataAdapter remote adapter
	 * @param username the username to validate
	 * @param callback function to call at the end of the remote request
	 */
	public static void validateUsernameUnique(IRemoteStudioDataAdapter remoteStudioDataAdapter, String username, Callbacks.IStudioCallbackResultEvent<Boolean>callback) {
		// The answer arrives later through the callback, not as a return value.
		remoteStudioDataAdapter.isUsernameUnique(username, callback);
	}
	
	/**
	 * Validate password length...
	 * 
	 * @param password the password to validate
	 * @return int the error text id or 0 if no error
	 */
	public static int validatePassword(String password) {
		int errText = 0;
		// The minimum is 8 characters and there is no upper limit.
		if (password.length() < 8) {
			errText = R.string.error_too_short;
		}
		return errText;
	}

	/**
	 * validate verify entry to make sure it matches
	 * 
	 * @param password
	 * @param verify
	 * @return int the error text id or 0 if no error
	 */
	public static int validateVerify(String password, String verify) {
		int errText = 0;
		// An empty verify entry is rejected even when the password is also empty.
		if (verify.length() < 1 || !password.equals(verify)) {
			errText = R.string.error_verify_mismatch;
		}
		return errText;
	}

	/**
	 * signup the new user by sending all required data to the data adapter
	 * 
	 * @param remoteStudioDataAdapter the data adapter to retrieve or create the "current user" from
	 * @param fullName the new users name
	 * @param email the new users email
	 * @param username the username
	 * @param password the login password
	 * @param profileImageName the profile image name, may be null
	 * @param profileImageBitmap the profile image bitmap, null if none selected
	 * @param callback the function callback when signup is complete
	 */
	public static void signUp(IRemoteStudioDataAdapter remoteStudioDataAdapter, String fullName, String email, String username, String password, String profileImageName, Bitmap profileImageBitmap, Callbacks.IStudioCallbackAsyncEvent callback) {
		// If only image bitmap is passed in and not an image name we use a default name
		if (profileImageBitmap!=null && profileImageName==null) {
			profileImageName = "profileImage";
		}
		// Reuse the current user if there is one instead of creating a new user
		StudioUserProxyDataItem user = remoteStudioDataAdapter.getCurrentUser();
		if (user==null) {
			user = new StudioUserProxyDataItem();
		}
		user.setUsername(username);
		user.setEmail(email);
		user.setFullName(fullName);
		// A user signing up here is never featured and is always marked fully registered.
		user.setFeatured(false);
		user.setFullyRegistered(true);
		remoteStudioDataAdapter.createUser(user, password, profileImageName, profileImageBitmap, callback);
	}

	/**
	 * get details from facebook for the logged in user
	 * 
	 * @param remoteStudioDataAdapter adapter used to handle the facebook connection
	 * @param callbackActivity the activity used for the facebook request
	 * @param callback function called when facebook details are retrieved
	 */
	public static void getDetailsFromFacebook(IRemoteStudioDataAdapter remoteStudioDataAdapter, Activity callbackActivity, Callbacks.IStudioCallbackResultEvent<StudioUserProxyDataItem> callback) {
		remoteStudioDataAdapter.getDetailsFromFacebook(callbackActivity, callback);
	}
}
