/*
 * Drives the sign-up, log-in and account screens under Robolectric against a Parse server, and
 * checks both what the screens show and what the server stores. Most tests register a fresh user
 * under a unique name, act through the views, then poll with waitFor until the server or the
 * screen reflects the change. Helpers build activities, type into fields, press buttons on the
 * latest dialog and read users back through the admin route. Dialog text is compared as title and
 * body joined by a bar. MediaProvider answers the media provider's call so that a camera capture
 * can be simulated.
 */
package com.jalnovik.studio.main.activity.signup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.cache.impl.StudioUserProxyDataItemListCache;
import com.jalnovik.studio.social.activity.AccountActivity;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs A1–A11: signing up, logging in and the account. */
public class AccountJobsTest extends StudioTestBase {

	// ---- helpers ----

	static JSONObject serverUser(String id) throws Exception {
		// Reads the user as the server stored it, independent of the client's cached ParseUser, so
		// a save is confirmed only once it has reached the server.
		return admin("GET", "users/" + id, null);
	}

	static void clickDialogButton(int id) {
		// Acts on the most recently shown dialog, so it must be called right after the step that
		// opens that dialog.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(id).performClick();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Writes a solid red PNG of the given size and creates the parent folders first; crop and
	 * scale results can then be checked by their dimensions.
	 */
	static File pictureFile(File file, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) { bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); }
		return file;
	}

	static String nextActivity(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when the activity started nothing, so tests can assert that no navigation
		// happened.
		return next == null ? null : next.getComponent().getClassName();
	}

	static SignUpActivity fillSignUp(String fullName, String email, String username) throws Exception {
		// setup runs the activity through create, start and resume, and the wait for mDefaultImage
		// makes sure the default picture is ready before the form is filled.
		final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		waitFor(() -> signUp.mDefaultImage != null);
		type(signUp, R.id.text_fullName, fullName);
		type(signUp, R.id.text_email, email);
		type(signUp, R.id.text_username, username);
		// password1 is also the password registerAndLogIn gives its users, which the log-in and
		// password tests rely on.
		type(signUp, R.id.text_password, "password1");
		type(signUp, R.id.text_verify, "password1");
		return signUp;
	}

	/** Logs in a new user and opens the account screen; waits until the user is shown. */
	static AccountActivity openAccount(String username) throws Exception {
		registerAndLogIn(username);
		final AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitFor(() -> account.getAccountUser() != null);
		return account;
	}

	static void openSettings(AccountActivity account) throws Exception {
		account.findViewById(R.id.acc_settings_btn).performClick();
		// The privacy switch exists only once the settings content is shown, so its presence marks
		// that the click has taken effect.
		waitFor(() -> account.findViewById(R.id.switch_private) != null);
	}

	static void openUpdateDetails(AccountActivity account) throws Exception {
		openSettings(account);
		account.findViewById(R.id.row_update_account).performClick();
		// Likewise, the change-password row marks that the details form has appeared.
		waitFor(() -> account.findViewById(R.id.row_change_password) != null);
	}

	// ---- A1 ----

	@Test
	public void logInOpensTheFeed() throws Exception {
		String username = unique("a1");
		registerAndLogIn(username);
		// Logging out makes NewUserActivity show its start buttons instead of skipping ahead.
		ParseUser.logOut();

		final NewUserActivity start = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		// The test waits for the buttons to become visible before clicking them.
		waitFor(() -> visible(start, R.id.buttonContainer));
		start.findViewById(R.id.login_button).performClick();
		Intent toLogin = shadowOf(start).getNextStartedActivity();
		assertEquals(LogInActivity.class.getName(), toLogin.getComponent().getClassName());

		final LogInActivity login = Robolectric.buildActivity(LogInActivity.class, toLogin).setup().get();
		type(login, R.id.text_username, username);
		type(login, R.id.text_password, "password1");
		login.findViewById(R.id.button_signin).performClick();
		// The log-in screen finishes after starting the feed, so finishing marks the end of the
		// asynchronous sign-in.
		waitFor(() -> login.isFinishing());
		assertEquals(FeedActivity.class.getName(), nextActivity(login));
		assertEquals(username, ParseUser.getCurrentUser().getUsername());
	}

	@Test
	public void aTooShortUsernameOrAWrongPasswordIsRefused() throws Exception {
		String username = unique("a1w");
		registerAndLogIn(username);
		ParseUser.logOut();
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
		// Both refusals expect the same title and body, so to the user a short name and a wrong
		// password look alike.
		String refused = login.getString(R.string.error_title) + "|" + login.getString(R.string.error_invalid_login);

		type(login, R.id.text_username, "ab");
		type(login, R.id.text_password, "password1");
		login.findViewById(R.id.button_signin).performClick();
		// A two-letter name is refused without a server call, which is why the dialog is checked
		// straight away with no wait.
		assertEquals(refused, latestDialogText());

		// Clearing the dialog record lets the wait below see only the dialog produced by the
		// server's answer.
		ShadowDialog.reset();
		type(login, R.id.text_username, username);
		type(login, R.id.text_password, "wrong-password");
		login.findViewById(R.id.button_signin).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals(refused, latestDialogText());
		// A failed log-in leaves no current user and keeps the screen open.
		assertNull(ParseUser.getCurrentUser());
		assertFalse(login.isFinishing());
	}

	// ---- A2 ----

	private static String resetWith(LogInActivity login, String email) throws Exception {
		// Opens the reset prompt, submits the address, waits until another dialog replaces the
		// prompt, and returns that dialog's text.
		login.findViewById(R.id.button_forgotpassword).performClick();
		final Dialog prompt = ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.text_value)).setText(email);
		prompt.findViewById(R.id.button_first).performClick();
		// Comparing against the prompt itself matters because the result dialog comes only after a
		// server round trip.
		waitFor(() -> ShadowDialog.getLatestDialog() != prompt);
		return latestDialogText();
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		String username = unique("a2");
		registerAndLogIn(username);
		ParseUser.logOut();
		LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();

		assertEquals(login.getString(R.string.email_reset_success_title) + "|" + login.getString(R.string.email_reset_success_body),
				resetWith(login, username + "@example.com"));
		// The server in this setup writes outgoing mail to target/parse-mail.log, so finding the
		// address there shows a reset mail was sent.
		String mail = new String(Files.readAllBytes(Paths.get("target/parse-mail.log")), StandardCharsets.UTF_8);
		assertTrue(mail.contains(username + "@example.com"));

		// An address with no account gets its own notice.
		assertEquals(login.getString(R.string.email_reset_not_found_title) + "|" + login.getString(R.string.email_reset_not_found_body),
				resetWith(login, unique("nobody") + "@example.com"));

		// A malformed address gets the invalid notice.
		assertEquals(login.getString(R.string.email_reset_invalid_title) + "|" + login.getString(R.string.email_reset_invalid_body),
				resetWith(login, "not-an-address"));
		// closing the notice asks again
		Dialog notice = ShadowDialog.getLatestDialog();
		clickDialogButton(R.id.button_first);
		// Pressing the notice's first button replaces it with a new prompt that again has the
		// address field.
		assertNotEquals(notice, ShadowDialog.getLatestDialog());
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.text_value));
	}

	// ---- A3 ----

	@Test
	public void signUpWithEmail() throws Exception {
		String username = unique("a3");
		final SignUpActivity signUp = fillSignUp("Ann Example", username + "@example.com", "A" + username + " ");
		// upper case and spaces are dropped as they are typed
		assertEquals(username, ((EditText) signUp.findViewById(R.id.text_username)).getText().toString());
		// The name check mark needs a server answer, hence the wait; the address and password
		// marks are already shown once it arrives.
		waitFor(() -> visible(signUp, R.id.image_checkUsername));
		assertTrue(visible(signUp, R.id.image_checkEmail));
		assertTrue(visible(signUp, R.id.image_checkPassword));

		signUp.findViewById(R.id.button_next).performClick();
		// Finishing marks the end of the sign-up round trip, and the next screen is the friend
		// finder.
		waitFor(() -> signUp.isFinishing());
		assertEquals(FindFriendsActivity.class.getName(), nextActivity(signUp));
		ParseUser me = ParseUser.getCurrentUser();
		assertEquals(username, me.getUsername());
		// The server copy confirms that the full name, the address, the FullyRegistered flag and
		// an uploaded picture were all saved.
		JSONObject stored = serverUser(me.getObjectId());
		assertEquals("Ann Example", stored.getString("kFullNameKey"));
		assertEquals(username + "@example.com", stored.getString("email"));
		assertTrue(stored.getBoolean("FullyRegistered"));
		assertTrue(stored.has("kProfilePictureKey"));
	}

	@Test
	public void aTakenUsernameOrEmailIsRefused() throws Exception {
		String taken = unique("a3t");
		registerAndLogIn(taken);
		ParseUser.logOut();

		final SignUpActivity byName = fillSignUp("Bob", unique("b") + "@example.com", taken);
		// The taken name is reported under its field once the server check returns.
		waitFor(() -> visible(byName, R.id.label_errorUsername));
		assertEquals(byName.getString(R.string.error_username_taken), ((TextView) byName.findViewById(R.id.label_errorUsername)).getText().toString());
		byName.findViewById(R.id.button_next).performClick();
		// Pressing next while an error is showing opens a recap dialog instead of signing up.
		assertTrue(latestDialogText().startsWith(byName.getString(R.string.error_recap) + "|"));
		assertFalse(byName.isFinishing());

		final SignUpActivity byEmail = fillSignUp("Bob", taken + "@example.com", unique("a3f"));
		waitFor(() -> visible(byEmail, R.id.image_checkUsername));
		byEmail.findViewById(R.id.button_next).performClick();
		// The address is only found to be taken when the sign-up is sent, so the refusal comes as
		// a toast rather than a field error.
		waitFor(() -> byEmail.getString(R.string.error_email_taken).equals(latestToastText()));
		assertFalse(byEmail.isFinishing());
		// No account is created and nobody is left logged in.
		assertNull(ParseUser.getCurrentUser());
	}

	@Test
	public void theSignUpFormRefusesWhatIsMissingOrStillChecked() throws Exception {
		final SignUpActivity empty = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		empty.findViewById(R.id.button_next).performClick();
		// With every field empty, the recap lists one line per missing field in form order, each
		// line ending in a newline.
		assertEquals(empty.getString(R.string.error_recap) + "|" + empty.getString(R.string.error_recap_full_name) + "\n"
				+ empty.getString(R.string.error_recap_email) + "\n" + empty.getString(R.string.error_recap_username) + "\n"
				+ empty.getString(R.string.error_recap_password) + "\n", latestDialogText());

		// next while the server still checks the user name
		String username = unique("a3c");
		final SignUpActivity signUp = fillSignUp("Cy", username + "@example.com", username);
		// Pressing next before the name check returns gets a separate dialog saying the name is
		// still being checked.
		signUp.findViewById(R.id.button_next).performClick();
		assertEquals(signUp.getString(R.string.error_checking_username_title) + "|" + signUp.getString(R.string.error_checking_username), latestDialogText());

		// without a picture the default one is offered; yes signs up
		waitFor(() -> visible(signUp, R.id.image_checkUsername));
		signUp.findViewById(R.id.button_profileImage).performClick();
		clickDialogButton(R.id.button_first);
		signUp.findViewById(R.id.button_next).performClick();
		assertEquals(signUp.getString(R.string.use_default_profile_image_title) + "|" + signUp.getString(R.string.use_default_profile_image), latestDialogText());
		// Confirming the default picture completes the sign-up.
		clickDialogButton(R.id.button_first);
		waitFor(() -> signUp.isFinishing());
		assertEquals(FindFriendsActivity.class.getName(), nextActivity(signUp));
		assertEquals(username, ParseUser.getCurrentUser().getUsername());
	}

	// ---- A4 ----

	@Test
	public void facebookSignInEndsInTheAppsErrorHandling() throws Exception {
		final NewUserActivity start = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		waitFor(() -> visible(start, R.id.buttonContainer));
		start.findViewById(R.id.login_facebook_button).performClick();
		// Under test the connect attempt fails, and the app reports it as a toast without moving
		// on or logging anyone in.
		waitFor(() -> start.getString(R.string.error_facebook_connect).equals(latestToastText()));
		assertNull(nextActivity(start));
		assertNull(ParseUser.getCurrentUser());

		final SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUp.findViewById(R.id.button_facebookConnect).performClick();
		// There is no wait condition here; the toast is expected after idling for 100 ms.
		idleFor(100);
		assertEquals(signUp.getString(R.string.error_facebook_connect), latestToastText());
		assertFalse(signUp.isFinishing());
	}

	// ---- A5 ----

	/**
	 * The device's media provider: for an app below API 30 Android has a file:// EXTRA_OUTPUT scanned
	 * by it before the camera starts; the camera then writes to that file.
	 */
	public static class MediaProvider extends android.content.ContentProvider {
		/**
		 * Whatever the method, the reply wraps arg as a file Uri under EXTRA_STREAM; the other
		 * operations return empty values.
		 */
		@Override public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		@Override public boolean onCreate() { return true; }
		@Override public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, android.content.ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void chooseAProfilePictureOnSignUpAndInAccountEdit() throws Exception {
		// sign-up: take a photo; no crop app exists, so the app crops it itself
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		signUp.findViewById(R.id.button_profileImage).performClick();
		// The third dialog button starts the camera with an EXTRA_OUTPUT file.
		clickDialogButton(R.id.button_third);
		Intent camera = shadowOf(signUp).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writing a 300 by 200 picture to the output path plays the camera's part before the
		// result is delivered.
		pictureFile(new File(output.getPath()), 300, 200);
		shadowOf(signUp).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// The 300 by 200 photo comes back as 128 by 128, so the app crops it to a square and
		// scales it down.
		assertEquals(128, signUp.mProfileImageBitmap.getWidth());
		assertEquals(128, signUp.mProfileImageBitmap.getHeight());

		// account edit: choose from the library, then save
		final AccountActivity account = openAccount(unique("a5"));
		// The current picture's JSON is kept so the test can tell when the save replaces it.
		final String before = serverUser(ParseUser.getCurrentUser().getObjectId()).optJSONObject("kProfilePictureKey").toString();
		openUpdateDetails(account);
		account.findViewById(R.id.row_profile_image).performClick();
		// The fourth dialog button opens a chooser for picking from the library.
		clickDialogButton(R.id.button_fourth);
		Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
		File picked = pictureFile(new File(account.getCacheDir(), "library.png"), 150, 400);
		// The picked image is a 150 by 400 file in the cache directory, returned as the result's
		// data Uri.
		shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		account.findViewById(R.id.button_save_changes).performClick();
		final String id = ParseUser.getCurrentUser().getObjectId();
		// Polls the server until the picture field differs from the one saved before.
		waitFor(() -> !before.equals(serverUser(id).optJSONObject("kProfilePictureKey").toString()));
		String url = serverUser(id).getJSONObject("kProfilePictureKey").getString("url");
		// The stored file is downloaded and decoded to check that it, too, is 128 pixels square.
		try (InputStream in = new URL(url).openStream()) {
			Bitmap stored = BitmapFactory.decodeStream(in);
			assertEquals(128, stored.getWidth());
			assertEquals(128, stored.getHeight());
		}
	}

	// ---- A6 ----

	@Test
	public void findFeaturedFriendsAndFollowOne() throws Exception {
		String featured = unique("a6f");
		String featuredId = registerAndLogIn(featured).getObjectId();
		ParseUser.logOut();
		// Marks the first user as featured on the server through the admin route.
		admin("PUT", "users/" + featuredId, "{\"Featured\":true}");
		String meId = registerAndLogIn(unique("a6")).getObjectId();
		// Clearing the featured users cache makes the friend finder fetch the list again, so the
		// newly featured user is included.
		StudioUserProxyDataItemListCache.getFeaturedUsersCache().clear();

		// from the account, the first tap asks for the contacts and an allowed request opens the screen
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.button_search).performClick();
		ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
		assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, asked.requestedPermissions);
		// The permission answer is delivered by hand as granted, and that alone opens the friend
		// finder.
		account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertEquals(FindFriendsActivity.class.getName(), nextActivity(account));

		final FindFriendsActivity find = Robolectric.buildActivity(FindFriendsActivity.class).setup().get();
		final ExpandableListView list = (ExpandableListView) find.findViewById(R.id.list_friends);
		waitFor(() -> list.getExpandableListAdapter() != null);
		// only the featured group: no Facebook friends, no contacts
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		View row = null;
		// Rows may not all be laid out at once, so the list moves one position at a time, idling
		// 20 ms each step, until the featured user's row is among the children.
		for (int i = 0; row == null && i < list.getCount(); i++) {
			list.setSelection(i);
			idleFor(20);
			row = findRow(list, featured);
		}
		assertNotNull("the featured user is listed", row);
		final Button follow = (Button) row.findViewById(R.id.button_follow);
		// the button answers once the follow status has come back
		waitFor(() -> follow.getText().toString().equals(find.getString(R.string.follow)));
		follow.performClick();
		// Builds a query for an Activity of type 1 from the current user to the featured user,
		// with both users given as _User pointers.
		String where = URLEncoder.encode("{\"type\":1,\"from\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + meId
				+ "\"},\"to\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + featuredId + "\"}}", "UTF-8");
		// Exactly one such record means the tap stored a single follow.
		waitFor(() -> admin("GET", "classes/Activity?where=" + where, null).getJSONArray("results").length() == 1);

		find.findViewById(R.id.button_next).performClick();
		assertEquals(FeedActivity.class.getName(), nextActivity(find));
	}

	/**
	 * Searches only the children that are attached right now, so rows scrolled out of view are not
	 * found.
	 */
	private static View findRow(ViewGroup group, String username) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			TextView name = (TextView) child.findViewById(R.id.label_username);
			if (name != null && name.getText().toString().contains(username)) return child;
		}
		return null;
	}

	// ---- A7 ----

	@Test
	public void viewMyAccount() throws Exception {
		String username = unique("a7");
		registerAndLogIn(username);
		// A blank 64 pixel PNG is used for both the design image and its thumbnail.
		Bitmap image = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, png);
		ParseFile full = new ParseFile("design.png", png.toByteArray());
		ParseFile thumb = new ParseFile("thumb.png", png.toByteArray());
		full.save();
		thumb.save();
		Map<String, Object> params = new HashMap<>();
		params.put("imageFile", full);
		params.put("thumbFile", thumb);
		params.put("json", new HashMap<String, Object>());
		// The cloud function's result holds the new project under project, which is used below to
		// delete it.
		Map<String, Object> published = ParseCloud.callFunction("publishProjectV3", params);
		assertNotNull(published);

		ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
		final AccountActivity account = controller.get();
		final android.widget.GridView grid = (android.widget.GridView) account.findViewById(R.id.grid_account_designs);
		// The grid is ready once its adapter reports the one design.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		assertEquals(username, ((TextView) account.findViewById(R.id.label_header)).getText().toString());
		assertEquals(String.format(account.getString(R.string.profile_designs_num), 1), ((TextView) account.findViewById(R.id.label_designs)).getText().toString());
		assertEquals(String.format(account.getString(R.string.profile_followers_num), 0), ((TextView) account.findViewById(R.id.label_followers)).getText().toString());

		// the only design is deleted elsewhere: back on the screen, the grid and the count are empty
		controller.pause();
		params.clear();
		params.put("projectId", ((ParseObject) published.get("project")).getObjectId());
		ParseCloud.callFunction("deleteProject", params);
		controller.resume();
		waitFor(() -> grid.getAdapter().getCount() == 0);
		waitFor(() -> String.format(account.getString(R.string.profile_designs_num), 0).equals(((TextView) account.findViewById(R.id.label_designs)).getText().toString()));
	}

	// ---- A8 ----

	@Test
	public void changePrivacyAndAutoSave() throws Exception {
		final AccountActivity account = openAccount(unique("a8"));
		openSettings(account);
		final String id = ParseUser.getCurrentUser().getObjectId();
		((Switch) account.findViewById(R.id.switch_private)).performClick();
		((Switch) account.findViewById(R.id.switch_auto_export)).performClick();
		// Each switch saves on its own, and the wait holds until both keys read true on the
		// server.
		waitFor(() -> serverUser(id).optBoolean("kPrivateUserKey") && serverUser(id).optBoolean("kAutoPublishKey"));
		((Switch) account.findViewById(R.id.switch_private)).performClick();
		// Turning privacy off again must clear the key on the server.
		waitFor(() -> !serverUser(id).optBoolean("kPrivateUserKey"));
	}

	// ---- A9 ----

	@Test
	public void editAccountDetails() throws Exception {
		String other = unique("a9o");
		registerAndLogIn(other);
		ParseUser.logOut();
		final AccountActivity account = openAccount(unique("a9"));
		final String id = ParseUser.getCurrentUser().getObjectId();
		openUpdateDetails(account);
		final EditText username = (EditText) account.findViewById(R.id.text_username);

		// a taken user name is refused
		username.requestFocus();
		// Typing the name in upper case and then moving focus shows that leaving the field turns
		// it back to lower case.
		username.setText(other.toUpperCase());
		account.findViewById(R.id.text_fullName).requestFocus();
		assertEquals(other, username.getText().toString());
		waitFor(() -> visible(account, R.id.label_errorUsername));
		assertEquals(account.getString(R.string.error_username_taken), ((TextView) account.findViewById(R.id.label_errorUsername)).getText().toString());
		// The error under the field blocks the save and brings up the recap dialog.
		account.findViewById(R.id.button_save_changes).performClick();
		assertTrue(latestDialogText().startsWith(account.getString(R.string.error_recap) + "|"));

		String newName = unique("a9n");
		type(account, R.id.text_fullName, "New Name");
		type(account, R.id.text_email, newName + "@example.org");
		username.requestFocus();
		username.setText(newName);
		// Moving focus away from the name field starts its server check, which the wait below
		// depends on.
		account.findViewById(R.id.text_email).requestFocus();
		waitFor(() -> visible(account, R.id.image_checkUsername));
		account.findViewById(R.id.button_save_changes).performClick();
		// The new user name on the server marks the save as done, and the full name and address
		// are read from the same record.
		waitFor(() -> newName.equals(serverUser(id).optString("username")));
		JSONObject stored = serverUser(id);
		assertEquals("New Name", stored.getString("kFullNameKey"));
		assertEquals(newName + "@example.org", stored.getString("email"));
		// The header on screen also switches to the new name.
		waitFor(() -> newName.equals(((TextView) account.findViewById(R.id.label_header)).getText().toString()));
	}

	// ---- A10 ----

	@Test
	public void changePassword() throws Exception {
		String name = unique("a10");
		final AccountActivity account = openAccount(name);
		openUpdateDetails(account);
		account.findViewById(R.id.row_change_password).performClick();
		waitFor(() -> account.findViewById(R.id.text_oldPassword) != null);

		type(account, R.id.text_oldPassword, "not-my-password");
		type(account, R.id.text_newPassword, "newpassword2");
		type(account, R.id.text_verifyPassword, "newpassword2");
		account.findViewById(R.id.button_submit).performClick();
		// A wrong old password is reported in an error dialog, and the form stays open.
		waitFor(() -> (account.getString(R.string.ERROR) + "|" + account.getString(R.string.error_old_password_doesnt_match)).equals(latestDialogText()));

		type(account, R.id.text_oldPassword, "password1");
		account.findViewById(R.id.button_submit).performClick();
		// the form goes back when the password is saved (a back press finishes the activity under Robolectric)
		waitFor(() -> account.isFinishing());
		// A successful change shows no toast.
		assertNull(latestToastText());
		// still signed in: the next screen loads the same user
		final AccountActivity next = Robolectric.buildActivity(AccountActivity.class).setup().get();
		waitFor(() -> next.getAccountUser() != null);
		assertFalse(next.isFinishing());
		assertEquals(name, ParseUser.getCurrentUser().getUsername());
		ParseUser.logOut();
		// The new password logs in, while the old one now fails with OBJECT_NOT_FOUND.
		assertEquals(name, ParseUser.logIn(name, "newpassword2").getUsername());
		ParseUser.logOut();
		try {
			ParseUser.logIn(name, "password1");
			fail("the old password still logs in");
		} catch (ParseException expected) {
			assertEquals(ParseException.OBJECT_NOT_FOUND, expected.getCode());
		}
	}

	// ---- A11 ----

	@Test
	public void logOut() throws Exception {
		AccountActivity account = openAccount(unique("a11"));
		account.findViewById(R.id.acc_settings_btn).performClick();
		account.findViewById(R.id.button_logout).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		assertEquals(NewUserActivity.class.getName(), next.getComponent().getClassName());
		// Log-out restarts at NewUserActivity in a new task with the old one cleared, so the back
		// button cannot return to the account.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
		assertTrue(account.isFinishing());
		// The account screen finishes, and no user remains logged in.
		assertNull(ParseUser.getCurrentUser());
	}
}
