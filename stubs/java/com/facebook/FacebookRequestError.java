/* Stand-in for the Facebook SDK's FacebookRequestError: why a Graph request failed. */
package com.facebook;

public class FacebookRequestError {
	private final String message;

	public FacebookRequestError(String message) { this.message = message; }

	public String getErrorMessage() { return message; }

	@Override public String toString() { return "FacebookRequestError: " + message; }
}
