/* Stand-in for the Facebook SDK's LoginManager: there is never a Facebook session to sign out of. */
package com.facebook.login;

public class LoginManager {
	private static final LoginManager INSTANCE = new LoginManager();

	public static LoginManager getInstance() { return INSTANCE; }

	public void logOut() {}
}
