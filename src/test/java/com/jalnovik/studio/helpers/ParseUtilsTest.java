/*
 * Checks how ParseUtils.handleError reacts to three kinds of error. An invalid session token,
 * produced for real by deleting the session on the local server, logs the user out and restarts at
 * NewUserActivity. A failed connection shows a toast. Other codes are returned unhandled, with no
 * toast and no activity start.
 */
package com.jalnovik.studio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.main.activity.signup.NewUserActivity;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import com.jalnovik.studio.main.activity.signup.AccountJobsTest;

import java.net.URLEncoder;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The answers to Parse errors that mean the same on every screen. */
public class ParseUtilsTest extends StudioTestBase {

	@Test
	public void anInvalidSessionLogsOutToTheStartScreen() throws Exception {
		// The session token identifies the login that the administrator then ends.
		String token = registerAndLogIn(unique("pu")).getSessionToken();
		// an administrator ends the session on the server; the app's next call is refused
		String where = URLEncoder.encode("{\"sessionToken\":\"" + token + "\"}", "UTF-8");
		// Looks up the session by its token through the REST API with admin rights and takes the
		// first match's objectId. Deleting that session invalidates the token on the server while
		// the client still holds it.
		String sessionId = admin("GET", "sessions?where=" + where, null).getJSONArray("results").getJSONObject(0).getString("objectId");
		admin("DELETE", "sessions/" + sessionId, null);
		ParseException error = null;
		try {
			// The cloud call is made only to observe the server's refusal; its result is not used.
			ParseCloud.callFunction("defaultImageForProfile", new HashMap<String, Object>());
		} catch (ParseException e) {
			error = e;
		}
		assertEquals(ParseException.INVALID_SESSION_TOKEN, error.getCode());

		Application app = RuntimeEnvironment.getApplication();
		// true means handleError dealt with the error itself. Here it has logged out and started
		// the start screen from the application context.
		assertTrue(ParseUtils.handleError(error, app));
		assertNull(ParseUser.getCurrentUser());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
		// The flags must be exactly these two. NEW_TASK is needed to start an activity from a
		// non-activity context, and CLEAR_TASK drops the existing back stack.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
	}

	@Test
	public void aFailedConnectionIsToastedAndOtherErrorsAreLeftToTheCaller() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// idleFor lets the main looper run so the toast is actually shown before it is read.
		assertTrue(ParseUtils.handleError(new ParseException(ParseException.CONNECTION_FAILED, "offline"), app));
		idleFor(50);
		assertEquals(app.getString(R.string.error_internet_connection), latestToastText());

		// The connection toast is kept so that an unchanged latest toast proves the next two
		// errors showed none.
		String before = latestToastText();
		assertFalse(ParseUtils.handleError(new ParseException(ParseException.USERNAME_TAKEN, "taken"), app));
		assertFalse(ParseUtils.handleError(new ParseException(ParseException.OBJECT_NOT_FOUND, "not found"), app));
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(before, latestToastText());
	}
}
