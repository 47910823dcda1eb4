/* Stand-in for the Facebook SDK's FacebookOperationCanceledException: an operation the user (or the absent service) cancelled. */
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
	public FacebookOperationCanceledException(String message) { super(message); }
}
