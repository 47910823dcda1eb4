/*
 * Robolectric tests that start the app's screens from intents, clicks, broadcasts and links, then
 * check which activity each screen starts next. Most tests build an activity, trigger it, wait for
 * the next started intent and often build that activity too, so both ends of each hand-off run.
 * Tests that need an account first register and log in a new user under a unique name. The
 * deep-link test also uploads two files and publishes a project through a cloud function, so the
 * links point at real ids.
 */
package com.jalnovik.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.helpers.dialog.AboutDialog;
import com.jalnovik.studio.main.activity.signup.NewUserActivity;
import com.jalnovik.studio.social.activity.AccountActivity;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.jalnovik.studio.social.activity.OverlaysActivity;
import com.jalnovik.studio.social.activity.ProfileActivity;
import com.jalnovik.studio.social.activity.ProjectActivity;
import com.jalnovik.studio.social.activity.ReactionsActivity;
import com.jalnovik.studio.social.activity.SearchActivity;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Jobs F1 and G1–G3: opening a push, the About dialog, the menu drawer, the start and its deep links. */
public class AppJobsTest extends StudioTestBase {

	/**
	 * Polls the activity's shadow until it records a started intent; getNextStartedActivity also
	 * removes it, so each call returns the following one. The one-element array lets the lambda
	 * store its result, since a lambda can only assign to an element of an effectively final
	 * local.
	 */
	private static Intent nextStarted(Activity activity) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Starts the entry screen as Android would for the given intent, the manifest picking the activity. */
	private static NewUserActivity startEntry(Intent intent) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Resolving through the package manager makes the test fail if the manifest's intent
		// filters stop sending this intent to the entry screen.
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		assertEquals(NewUserActivity.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();
	}

	@Test
	public void anOpenedPushOpensTheReactions() throws Exception {
		registerAndLogIn(unique("f1"));
		Application app = RuntimeEnvironment.getApplication();
		// The action and the extra key are the ones the Parse push library uses for an opened
		// notification; setPackage keeps the broadcast inside the app.
		Intent push = new Intent("com.parse.push.intent.OPEN").setPackage(app.getPackageName());
		push.putExtra("com.parse.Data", "{\"alert\":\"Someone liked your design\",\"p\":\"abc\"}");
		app.sendBroadcast(push);
		// Peeking leaves the intent queued for the getNextStartedActivity call that follows.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ReactionsActivity.class.getName(), next.getComponent().getClassName());
		ReactionsActivity reactions = Robolectric.buildActivity(ReactionsActivity.class, next).setup().get();
		ListView list = (ListView) reactions.findViewById(R.id.list);
		// Either an empty-state label or at least one row passes, since a new user may have no
		// reactions yet.
		waitFor(() -> reactions.findViewById(R.id.label_no_reactions).isShown() || list.getAdapter().getCount() > 0);
	}

	@Test
	public void aboutShowsTheAboutText() throws Exception {
		NewUserActivity entry = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		ViewGroup buttons = (ViewGroup) entry.findViewById(R.id.buttonContainer);
		// The button is found by its label, not by id, so every child of the container must be a
		// Button.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			if ("About".equals(((Button) buttons.getChildAt(i)).getText().toString())) buttons.getChildAt(i).performClick();
		}
		AboutDialog dialog = (AboutDialog) ShadowDialog.getLatestDialog();
		String about;
		try (InputStream in = entry.getAssets().open("about.txt")) {
			// The \A delimiter makes next return the whole file as one token.
			about = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
		// As in the no-network test, the text compared is title and body joined by "|"; here the
		// part before the separator is empty.
		assertEquals("|" + about, latestDialogText());
		dialog.findViewById(R.id.button_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theDrawerOpensEachScreenButTheCurrentOne() throws Exception {
		registerAndLogIn(unique("g2"));
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		// Tapping the current screen's own entry must start nothing and leave the feed open, even
		// after idling 400 ms.
		feed.findViewById(R.id.nav_feed).performClick();
		idleFor(400);
		assertNull(shadowOf(feed).getNextStartedActivity());
		assertFalse(feed.isFinishing());

		Object[][] entries = {
				{ R.id.nav_search, SearchActivity.class }, { R.id.nav_overlays, OverlaysActivity.class },
				{ R.id.nav_reactions, ReactionsActivity.class }, { R.id.nav_account, AccountActivity.class } };
		for (Object[] entry : entries) {
			// A fresh feed is built for each entry because a successful tap finishes the screen.
			FeedActivity screen = Robolectric.buildActivity(FeedActivity.class).setup().get();
			screen.findViewById((Integer) entry[0]).performClick();
			Intent next = nextStarted(screen);
			assertEquals(((Class<?>) entry[1]).getName(), next.getComponent().getClassName());
			assertTrue(screen.isFinishing());
			// The target is built from the very intent that was started, to check that it opens
			// without finishing itself within 300 ms.
			Activity opened = Robolectric.buildActivity(((Class<?>) entry[1]).asSubclass(Activity.class), next).setup().get();
			idleFor(300);
			assertFalse(opened.isFinishing());
		}
	}

	@Test
	public void withoutANetworkTheEntryScreenOffersOnlyToClose() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are reported as disconnected so that the entry screen sees no
		// network at all.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		NewUserActivity entry = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		String expected = entry.getString(R.string.notice) + "|" + entry.getString(R.string.no_internet_dialog);
		waitFor(() -> expected.equals(latestDialogText()));
		// The dialog's first button must close the entry screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick();
		assertTrue(entry.isFinishing());
	}

	@Test
	public void aRegisteredUserGoesStraightToTheFeed() throws Exception {
		registerAndLogIn(unique("g3"));
		NewUserActivity entry = Robolectric.buildActivity(NewUserActivity.class).setup().get();
		// A user who is already logged in skips sign-up: the entry screen starts the feed and
		// finishes.
		Intent next = nextStarted(entry);
		assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());
	}

	/** Follows a com.jalnovik.studio:// link through the entry screen into the feed; returns what the feed opens. */
	private static Intent follow(String link) throws Exception {
		// Each link goes entry screen, then feed, then target; the hop to the feed is checked
		// here, and the target's intent is returned.
		NewUserActivity entry = startEntry(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
		Intent toFeed = nextStarted(entry);
		assertEquals(FeedActivity.class.getName(), toFeed.getComponent().getClassName());
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, toFeed).setup().get();
		return nextStarted(feed);
	}

	@Test
	public void deepLinksOpenTheirScreens() throws Exception {
		String owner = unique("dl");
		ParseUser user = registerAndLogIn(owner);
		ParseFile image = new ParseFile("image.jpg", new byte[] { 1, 2, 3 });
		ParseFile thumb = new ParseFile("thumb.jpg", new byte[] { 4, 5, 6 });
		// The files are saved before the call so that the cloud function receives stored files.
		image.save();
		thumb.save();
		Map<String, Object> params = new HashMap<>();
		params.put("imageFile", image);
		params.put("thumbFile", thumb);
		params.put("json", new HashMap<String, Object>());
		params.put("commentString", "");
		Map<String, Object> published = ParseCloud.callFunction("publishProjectV3", params);
		// The function's result map holds the new project under "project"; its id forms the link.
		String projectId = ((ParseObject) published.get("project")).getObjectId();

		Intent project = follow("com.jalnovik.studio://p/" + projectId);
		assertEquals(ProjectActivity.class.getName(), project.getComponent().getClassName());
		assertEquals(projectId, project.getStringExtra(ActivitySwitcher.EXTRA_FEED_ID));

		Intent profile = follow("com.jalnovik.studio://user/" + user.getObjectId());
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(user.getObjectId(), profile.getStringExtra(ActivitySwitcher.EXTRA_USER_ID));

		// Relies on at least one pack marked free already being in the backend.
		ParseObject seeded = ParseQuery.getQuery("Pack").whereEqualTo("free", true).getFirst();
		Intent pack = follow("com.jalnovik.studio://pack/" + seeded.getObjectId());
		assertEquals(OverlaysActivity.class.getName(), pack.getComponent().getClassName());
		OverlaysActivity overlays = Robolectric.buildActivity(OverlaysActivity.class, pack).setup().get();
		View preview = overlays.findViewById(R.id.vg_drawer_pack_preview);
		// Waits until the pack preview header shows that pack's title, which shows that the id
		// from the link reached the overlays screen.
		waitFor(() -> seeded.getString("title").equals(((TextView) preview.findViewById(R.id.label_header)).getText().toString()));

		// A bare market link and a pack id that does not exist both open the overlays screen with
		// no deep-link path extra.
		for (String link : new String[] { "com.jalnovik.studio://market", "com.jalnovik.studio://pack/nopack" }) {
			Intent market = follow(link);
			assertEquals(OverlaysActivity.class.getName(), market.getComponent().getClassName());
			assertNull(market.getStringExtra(ActivitySwitcher.EXTRA_DEEP_LINK_PATH));
		}

		// A typed link may be capitalised; usernames are looked up in lower case.
		Intent byName = follow("com.jalnovik.studio://" + owner.toUpperCase());
		// The feed turns a link with an unknown host into a username-scheme URI, keeping the
		// letters as typed, and the manifest must route that URI to the profile screen.
		assertEquals(Uri.parse("com.jalnovik.studio.username://" + owner.toUpperCase()), byName.getData());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(byName, 0);
		assertEquals(ProfileActivity.class.getName(), info.activityInfo.name);
		ProfileActivity profilePage = Robolectric.buildActivity(ProfileActivity.class, byName).setup().get();
		// The designs grid appearing shows that the profile was found from the capitalised name.
		waitFor(() -> profilePage.findViewById(R.id.grid_designs).isShown());
	}
}
