/*
 * Drives PasswordResetter through its two dialogs: enter an address in the prompt, click the first
 * button, then read the answer dialog's title and body. The backend is a dynamic proxy that
 * records each requested address and answers the request synchronously, so the answer dialog
 * exists as soon as the click returns. The plain Application in Config keeps the app's own
 * application class from starting, so no server is involved.
 */
package com.jalnovik.studio.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.parse.ParseException;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The answers of the password reset to what the backend reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PasswordResetterTest {

	/**
	 * A new test instance is made per test method, so this list counts only the requests of the
	 * current test.
	 */
	private final List<String> requested = new ArrayList<>();

	/** A backend that answers every reset request with the given error. */
	private IRemoteStudioDataAdapter backendAnswering(Exception error) {
		// Every method of the interface returns null. Only requestPasswordReset acts: it records
		// args[0], the address, and calls the args[1] callback on the same thread with the given
		// error, where null stands for success.
		return (IRemoteStudioDataAdapter) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IRemoteStudioDataAdapter.class },
				(proxy, method, args) -> {
					if (method.getName().equals("requestPasswordReset")) {
						requested.add((String) args[0]);
						((Callbacks.IStudioCallbackAsyncEvent) args[1]).eventOccurred(error);
					}
					return null;
				});
	}

	private String reset(Activity activity, Exception answer, String email) {
		// beginReset shows the prompt, which is then the latest dialog.
		new PasswordResetter(activity, backendAnswering(answer)).beginReset();
		Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.text_value)).setText(email);
		prompt.findViewById(R.id.button_first).performClick();
		Dialog answerDialog = ShadowDialog.getLatestDialog();
		// Reads the answer dialog's title and body joined by "|", the same form the expected
		// strings are built in.
		return ((android.widget.TextView) answerDialog.findViewById(R.id.label_title)).getText() + "|"
				+ ((android.widget.TextView) answerDialog.findViewById(R.id.label_body)).getText();
	}

	@Test
	public void eachBackendAnswerHasItsMessage() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String error = activity.getString(R.string.email_reset_error_title) + "|" + activity.getString(R.string.email_reset_error_body);
		String notFound = activity.getString(R.string.email_reset_not_found_title) + "|" + activity.getString(R.string.email_reset_not_found_body);

		// null gives the success message and EMAIL_NOT_FOUND its own message. Any other
		// ParseException, and even a non-Parse exception, gives the generic error message.
		assertEquals(activity.getString(R.string.email_reset_success_title) + "|" + activity.getString(R.string.email_reset_success_body),
				reset(activity, null, "ann@example.com"));
		assertEquals(notFound, reset(activity, new ParseException(ParseException.EMAIL_NOT_FOUND, "no user"), "ann@example.com"));
		assertEquals(error, reset(activity, new ParseException(ParseException.CONNECTION_FAILED, "offline"), "ann@example.com"));
		assertEquals(error, reset(activity, new ParseException(ParseException.EMAIL_MISSING, "no e-mail"), "ann@example.com"));
		assertEquals(error, reset(activity, new RuntimeException("broken"), "ann@example.com"));
		// Each of the five valid-address resets reached the backend exactly once.
		assertEquals(5, requested.size());

		// a malformed address never reaches the backend
		assertEquals(activity.getString(R.string.email_reset_invalid_title) + "|" + activity.getString(R.string.email_reset_invalid_body),
				reset(activity, null, "ann@"));
		// The address "ann@" is rejected before the backend is asked, so the count stays at 5.
		assertEquals(5, requested.size());
		// The address reaches the backend exactly as typed.
		assertTrue(requested.stream().allMatch("ann@example.com"::equals));
	}
}
