/* Stand-in for the Google Play billing helper's IabResult: a response code (0 is success) and a message. */
package com.jalnovik.studio.iab.utils;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }

	public String getMessage() { return message; }

	@Override public String toString() { return "IabResult: " + message + " (response " + response + ")"; }
}
