package com.jalnovik.studio.main.activity.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs A1–A11: signing up, logging in and the account. */
public class AccountJobsTest extends StudioTestBase {

	private static LogInActivity typeLogin(String username, String password) {
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		((EditText) login.findViewById(R.id.text_username)).setText(username);
		((EditText) login.findViewById(R.id.text_password)).setText(password);
		login.findViewById(R.id.button_signin).performClick();
		return login;
	}

	@Test
	public void logInOpensTheFeed() throws Exception {
		String username = unique("a1");
		registerAndLogIn(username);
		ParseUser.logOut();

		final LogInActivity login = typeLogin(username, "password1");
		waitFor(() -> login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(username, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void aTooShortUsernameIsRefusedWithoutAServerCall() throws Exception {
		LogInActivity login = typeLogin("ab", "password1");
		idleFor(300);
		assertEquals(login.getString(R.string.error_title) + "|" + login.getString(R.string.error_invalid_login), latestDialogText());
		assertNull(ParseUser.getCurrentUser());
	}
}
