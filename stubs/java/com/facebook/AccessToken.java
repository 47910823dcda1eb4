/* Stand-in for the Facebook SDK's AccessToken: no Facebook session ever exists here, so there is never a current token. */
package com.facebook;

public class AccessToken {
	private final String applicationId;

	public AccessToken(String applicationId) { this.applicationId = applicationId; }

	public static AccessToken getCurrentAccessToken() { return null; }

	public String getApplicationId() { return applicationId; }
}
