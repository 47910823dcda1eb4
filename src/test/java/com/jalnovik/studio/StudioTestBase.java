package com.jalnovik.studio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseCloud;
import com.parse.ParseTestReset;
import com.parse.ParseUser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the app against the local Parse server: the app starts as on a
 * device (StudioApplication sets up Parse); each test ends by tearing Parse down again.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StudioTestBase {

	/** A device has an ANDROID_ID; the app registers its installation under it. */
	@Before
	public void setAndroidId() {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
	}

	@After
	public void tearDownParse() {
		ParseUser.logOut();
		ParseTestReset.destroy();
	}

	/** Runs the main looper, its clock going with real time, until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) return;
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for the given time, for things that must not happen. */
	public static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	/** The title and body of the dialog shown last (a StudioDialog or an AlertDialog). */
	public static String latestDialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null) return null;
		TextView title = (TextView) dialog.findViewById(R.id.label_title);
		TextView body = (TextView) dialog.findViewById(R.id.label_body);
		if (title == null && body == null) {
			title = (TextView) dialog.findViewById(android.R.id.title);
			body = (TextView) dialog.findViewById(android.R.id.message);
		}
		return (title == null ? "" : title.getText()) + "|" + (body == null ? "" : body.getText());
	}

	/** The text of the toast shown last, the app's own toast view included. */
	public static String latestToastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) return null;
		if (toast.getView() != null && toast.getView().findViewById(R.id.text_toast) != null) {
			return ((TextView) toast.getView().findViewById(R.id.text_toast)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks the server with the master key, as an administrator would (for admin data only). */
	public static JSONObject admin(String method, String path, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:1337/parse/" + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("X-Parse-Application-Id", "studio");
		c.setRequestProperty("X-Parse-Master-Key", "studio-master");
		c.setRequestProperty("Content-Type", "application/json");
		if (body != null) {
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes(StandardCharsets.UTF_8)); }
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	public static String unique(String prefix) {
		String name = prefix + Long.toString(System.nanoTime(), 36);
		return name.substring(Math.max(0, name.length() - 20));
	}

	/** Registers a fully registered user the way the sign-up screen does and logs in as that user. */
	public static ParseUser registerAndLogIn(String username) throws Exception {
		Map<String, Object> params = new HashMap<>();
		params.put("username", username);
		params.put("password", "password1");
		params.put("email", username + "@example.com");
		params.put("fullname", "Test " + username);
		ParseCloud.callFunction("registerUser", params);
		return ParseUser.logIn(username, "password1");
	}

	/** As registerAndLogIn, with the account then made private as the settings' switch saves it. */
	public static ParseUser registerPrivateAndLogIn(String username) throws Exception {
		ParseUser user = registerAndLogIn(username);
		user.put("kPrivateUserKey", true);
		user.save();
		return user;
	}
}
