package com.jalnovik.studio.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.impl.RemoteParseStudioDataAdapter;
import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.helpers.ActivitySwitcher;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.jalnovik.studio.social.activity.MarketJobsTest;
import com.jalnovik.studio.social.activity.ProjectMoreOptionsActivity;
import com.jalnovik.studio.studio.view.drawer.PackListItemView;
import com.jalnovik.studio.studio.view.drawer.PendingPackListItemView;
import com.jalnovik.studio.studio.view.drawer.share.DrawerShareActivityView;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;
import com.parse.ParseCloud;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs D8–D12, E1 and E2: bookmarks, publishing, remix load, discarding, the tour and sharing. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishJobsTest extends StudioTestBase {

	private static final String SHARE_APP = "org.example.chat";

	@Before
	public void tourAlreadySeen() {
		// Marking the tour seen keeps its dialog off the studio; the tour test later sets its own
		// preference to show it.
		StudioSteps.tourSeen();
		StudioSteps.purchasesOfTheLastUserDropped();
	}

	@After
	public void overlayTreeLeftBuilt() throws Exception {
		StudioSteps.overlayTreeBuilt();
	}

	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new HashMap<>();
		// Keys and values alternate, so map("a", 1, "b", 2) gives {a=1, b=2} and map() an empty
		// map; an odd count throws on the last key and every key must be a String.
		for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return m;
	}

	/** A design JSON with one text layer, as the studio encodes it. */
	private static JSONObject textDesign(String text) throws Exception {
		// The overlay is encoded by the layer's own encodeJSON and CCFL holds brightness 0,
		// contrast 1 and saturation 1, giving the JSON shape the studio writes.
		TextLayer layer = new TextLayer(RuntimeEnvironment.getApplication(), "Bebas Neue", text, false);
		return new JSONObject().put("CCFL", new JSONObject().put("brightness", 0).put("contrast", 1).put("saturation", 1))
				.put("overlays", new JSONArray().put(layer.encodeJSON(RuntimeEnvironment.getApplication())));
	}

	/** Publishes a design for the logged-in user straight through the backend; returns the project id. */
	private static String publishedDesign(JSONObject json) throws Exception {
		Bitmap picture = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
		// Solid green, so a share of this design without the watermark has a green corner.
		picture.eraseColor(Color.GREEN);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.PNG, 100, png);
		ParseFile image = new ParseFile("d.png", png.toByteArray());
		// The same PNG bytes serve as image and thumb; both files are uploaded before they go into
		// the cloud call's params.
		ParseFile thumb = new ParseFile("t.png", png.toByteArray());
		image.save();
		thumb.save();
		// The JSON goes through jsonToMap, so the cloud function receives a map as the studio
		// sends it.
		Map<String, Object> result = ParseCloud.callFunction("publishProjectV3", map("imageFile", image, "thumbFile", thumb,
				"basedOnIds", new java.util.ArrayList<String>(), "json", RemoteParseStudioDataAdapter.jsonToMap(json), "commentString", "", "savedToCameraRoll", false));
		return ((ParseObject) result.get("project")).getObjectId();
	}

	private static View headerButton(StudioActivity studio, int index) {
		return ((ViewGroup) studio.findViewById(R.id.header)).getChildAt(index);
	}

	/** Done, a comment, Publish; waits for the share panel. */
	private static void publish(final StudioActivity studio, String comment) throws Exception {
		// Header child 2 is Done; child 0, used elsewhere, opens the drawer. Done opens the
		// preview drawer, and its button_next publishes and brings up the share panel.
		headerButton(studio, 2).performClick();
		final View preview = studio.findViewById(R.id.vg_drawer_preview);
		waitFor(() -> preview.getVisibility() == View.VISIBLE);
		((EditText) preview.findViewById(R.id.text_conversation)).setText(comment);
		preview.findViewById(R.id.button_next).performClick();
		final View share = studio.findViewById(R.id.vg_drawer_share);
		waitFor(() -> share.getVisibility() == View.VISIBLE);
	}

	/** The row with the label, or with no label the row of the installed share app. */
	private static DrawerShareActivityView shareRow(View panel, String label) {
		ViewGroup rows = (ViewGroup) panel.findViewById(R.id.vg_share_activities);
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			if (!(row instanceof DrawerShareActivityView)) continue;
			DrawerShareActivityView r = (DrawerShareActivityView) row;
			// With no label a row matches only if it has an intent aimed at SHARE_APP, so rows
			// without an intent are skipped before getComponent is read; with a label the row's
			// text must match exactly.
			if (label == null ? r.getIntent() != null && SHARE_APP.equals(r.getIntent().getComponent().getPackageName()) : label.equals(r.getText())) {
				return (DrawerShareActivityView) row;
			}
		}
		return null;
	}

	/** An app on the device that accepts a shared PNG. */
	private static void installShareApp() {
		// External storage is reported mounted; saveToGallery looks for saved files under the
		// external storage directory.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComponentName chat = new ComponentName(SHARE_APP, SHARE_APP + ".ShareActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chat);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		try {
			filter.addDataType("image/png");
		} catch (IntentFilter.MalformedMimeTypeException e) {
			throw new RuntimeException(e);
		}
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chat, filter);
	}

	/** Shares through the installed app; answers the bottom-left pixel of the picture it got. */
	private static int shareAndReadCorner(android.app.Activity activity, View panel, String note) {
		// One tap starts one intent, read once here; it must be a send to SHARE_APP whose text
		// extra equals note, which is null when no note was typed.
		shareRow(panel, null).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(SHARE_APP, sent.getComponent().getPackageName());
		assertEquals(note, sent.getStringExtra(Intent.EXTRA_TEXT));
		Bitmap bmp;
		// The EXTRA_STREAM URI's path is opened as a local file and decoded.
		try (java.io.FileInputStream in = new java.io.FileInputStream(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath())) {
			bmp = BitmapFactory.decodeStream(in);
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// Pixel (2, height-2) lies in the bottom tenth, so it has the bar colour when watermarked
		// and the design's colour when not.
		return bmp.getPixel(2, bmp.getHeight() - 2);
	}

	/** Saves through the gallery row; checks the toast and answers the newest saved file. */
	private static File saveToGallery(android.app.Activity activity, View panel) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.save_bucket));
		// A missing directory counts as zero files.
		int before = dir.exists() ? dir.list().length : 0;
		idleFor(1000); // one file name a second
		shareRow(panel, activity.getString(R.string.save_to_gallery)).performClick();
		// The toast is checked right after the tap, so the save must have finished by the time
		// performClick returns.
		assertEquals(activity.getString(R.string.saved_to_gallery), latestToastText());
		assertEquals(before + 1, dir.list().length);
		// Answers the directory rather than one file; callers list it themselves.
		return dir;
	}

	private static int newBlue() {
		return RuntimeEnvironment.getApplication().getResources().getColor(R.color.new_blue);
	}

	private static void setWatermarkPref(boolean on) {
		// commit writes synchronously, so the studio opened afterwards reads the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.jalnovik.studio.preferences", 0)
				.edit().putBoolean("com.jalnovik.studio.pref_studio_watermark", on).commit();
	}

	@Test
	public void publishingStoresTheDesignForMeAndMyFollowers() throws Exception {
		String meName = unique("d9me");
		String fanName = unique("d9fan");
		ParseUser me = registerAndLogIn(meName);
		registerAndLogIn(fanName);
		// The fan follows me and then the session switches back to me, so my publish reaches a
		// follower.
		ParseCloud.callFunction("followUser", map("userID", me.getObjectId(), "shouldFollow", true));
		ParseUser.logIn(meName, "password1");

		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(800, 800, Color.RED));
		publish(studio, "My first #d9design with @" + fanName);
		assertEquals(studio.getString(R.string.published_project), latestToastText());

		ParseObject project = ParseQuery.getQuery("Project").whereEqualTo("owner", me).getFirst();
		assertNotNull(project.getParseFile("image").getData());
		assertNotNull(project.getParseFile("thumb").getData());
		assertTrue(project.getJSONObject("JSON").has("CCFL"));
		assertEquals("My first #d9design with @" + fanName, project.getString("OriginalComment"));
		ParseObject note = ParseQuery.getQuery("Activity").whereEqualTo("project", project).whereEqualTo("OriginalComment", true).getFirst();
		// The hashtag is stored in the note's tags without its '#'.
		assertTrue(note.getList("tags").contains("d9design"));

		ParseUser.logIn(fanName, "password1");
		// Exactly one Activity on this project is addressed to the fan.
		assertEquals(1, ParseQuery.getQuery("Activity").whereEqualTo("project", project).whereEqualTo("to", ParseUser.getCurrentUser()).count());
		List<?> feed = (List<?>) ParseCloud.<Map<String, Object>>callFunction("getFeedV2", map()).get("projects");
		assertEquals(project.getObjectId(), ((ParseObject) feed.get(0)).getObjectId());
	}

	@Test
	public void aPublishedDesignIsSharedWithOrWithoutTheWatermarkAndSavedToTheGallery() throws Exception {
		installShareApp();
		setWatermarkPref(true);
		registerAndLogIn(unique("e1"));
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(640, 640, Color.RED));
		publish(studio, "");
		View share = studio.findViewById(R.id.vg_drawer_share);
		// Back while the share panel is open must leave it open.
		studio.onBackPressed();
		assertEquals(View.VISIBLE, share.getVisibility());

		((EditText) share.findViewById(R.id.text_note)).setText("look");
		// The watermark preference is on, so the corner is blue; tapping button_watermark turns it
		// off and the next share has the red design corner.
		assertEquals(newBlue(), shareAndReadCorner(studio, share, "look"));
		share.findViewById(R.id.button_watermark).performClick();
		assertEquals(Color.RED, shareAndReadCorner(studio, share, "look"));
		File[] saved = saveToGallery(studio, share).listFiles();
		// Saved files are named save_name, a dash, then something ending in .png.
		assertTrue(saved[0].getName().startsWith(studio.getString(R.string.save_name) + "-") && saved[0].getName().endsWith(".png"));

		share.findViewById(R.id.button_complete).performClick();
		assertTrue(studio.isFinishing());
	}

	@Test
	public void aBookmarkedDesignReplacesTheLayersAfterConfirming() throws Exception {
		registerAndLogIn(unique("d8"));
		String projectId = publishedDesign(textDesign("Kept"));
		ParseCloud.callFunction("bookmarkDesign", map("projectId", projectId));
		final StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(640, 640, Color.BLUE));

		headerButton(studio, 0).performClick();
		studio.findViewById(R.id.drawer_bookmarks).performClick();
		final GridView grid = (GridView) studio.findViewById(R.id.grid_bookmarks);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
		// Applied twice to show that applying replaces rather than appends: after each round there
		// are exactly two layers, the photo bitmap and the Kept text. The drawer is reopened at
		// the end of each round for the next.
		for (int round = 0; round < 2; round++) {
			grid.performItemClick(null, 0, 0);
			assertEquals(studio.getString(R.string.apply_design_dialog) + "|" + studio.getString(R.string.apply_design_dialog_body), latestDialogText());
			// In this dialog button_second applies the design.
			ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
			idleFor(100);
			List<ILayer> layers = StudioSteps.studioView(studio).getLayers();
			assertEquals(2, layers.size());
			assertTrue(layers.get(0) instanceof BitmapLayer);
			assertEquals("Kept", ((TextLayer) layers.get(1)).getText());
			assertEquals(View.GONE, studio.findViewById(R.id.vg_drawer_bookmarks).getVisibility());
			headerButton(studio, 0).performClick();
			studio.findViewById(R.id.drawer_bookmarks).performClick();
		}
	}

	@Test
	public void aRemixFillsInTheOverlayOfAClaimedPackOrOffersThePack() throws Exception {
		registerAndLogIn(unique("d10o"));
		StudioSteps.appStartedAfresh();
		StudioActivity studio = StudioSteps.openStudio(StudioSteps.pictureFile(640, 640, Color.BLUE));
		PackListItemView free = MarketJobsTest.claimFreePack(studio);
		waitFor(() -> free.findViewById(R.id.image_bought).getVisibility() == View.VISIBLE);
		// Adds the first overlay of the purchased pack, so the published JSON refers to that pack.
		StudioJobsTest.addOverlay(studio, R.id.vg_purchased, 0, 0);
		publish(studio, "");
		StudioProjectDataItem project = ParseQuery.getQuery(StudioProjectDataItem.class).whereEqualTo("owner", ParseUser.getCurrentUser()).getFirst();

		// the owner has the pack: the overlay is filled in from it
		StudioActivity mine = remix(project);
		// The owner has the pack, so the remix's overlay is downloaded from it and names Basic
		// Shapes.
		waitFor(() -> overlay(mine) != null && overlay(mine).isDownloaded());
		assertEquals("Basic Shapes", overlay(mine).getPackName());

		// another user, whose app has never had the pack: its row with the button to get it
		registerAndLogIn(unique("d10r"));
		StudioSteps.purchasesOfTheLastUserDropped();
		StudioSteps.appStartedAfresh();
		// Same project, but a user whose app has never had the pack: the overlay stays
		// undownloaded and a pending row offers the pack with its price.
		final StudioActivity theirs = remix(project);
		waitFor(() -> theirs.findViewById(R.id.vg_overlays) != null && pendingRow(theirs) != null);
		final View price = pendingRow(theirs).findViewById(R.id.button_price);
		waitFor(() -> price.getVisibility() == View.VISIBLE);
		assertEquals("Basic Shapes", ((TextView) pendingRow(theirs).findViewById(R.id.text_title)).getText().toString());
		assertFalse(overlay(theirs).isDownloaded());
	}

	private static StudioActivity remix(StudioProjectDataItem project) throws Exception {
		// ActivitySwitcher builds the remix intent from a throwaway feed activity; the studio is
		// built from that intent directly rather than through a started-activity check.
		Intent remix = ActivitySwitcher.goToStudioActivity(Robolectric.buildActivity(FeedActivity.class).setup().get(),
				new ActivitySwitcher.StudioData(StudioSteps.pictureFile(640, 640, Color.BLUE), project));
		return Robolectric.buildActivity(StudioActivity.class, remix).setup().get();
	}

	private static SVGLayer overlay(StudioActivity studio) {
		// The first SVG layer in layer order, or null if none.
		for (ILayer layer : StudioSteps.studioView(studio).getLayers()) {
			if (layer instanceof SVGLayer) return (SVGLayer) layer;
		}
		return null;
	}

	private static PendingPackListItemView pendingRow(StudioActivity studio) {
		ViewGroup rows = (ViewGroup) studio.findViewById(R.id.vg_overlays);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof PendingPackListItemView) return (PendingPackListItemView) rows.getChildAt(i);
		}
		return null;
	}

	@Test
	public void backClosesWhatIsOpenThenAsksBeforeDiscarding() throws Exception {
		registerAndLogIn(unique("d11"));
		final StudioActivity studio = StudioSteps.openStudio(null);
		final View preview = studio.findViewById(R.id.vg_drawer_preview);
		headerButton(studio, 2).performClick();
		waitFor(() -> preview.getVisibility() == View.VISIBLE);
		studio.onBackPressed();
		waitFor(() -> preview.getVisibility() == View.GONE);
		headerButton(studio, 0).performClick();
		final View drawer = studio.findViewById(R.id.drawer_bookmarks);
		waitFor(() -> drawer.isShown());
		// The dialog seen before is recorded so the check after Back shows that closing the drawer
		// opened no new dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		studio.onBackPressed();
		waitFor(() -> !drawer.isShown());
		assertTrue(before == ShadowDialog.getLatestDialog());

		// With nothing open Back asks to discard: button_second keeps the studio open and
		// button_first closes it.
		studio.onBackPressed();
		assertEquals(studio.getString(R.string.discard_dialog) + "|" + studio.getString(R.string.discard_dialog_body), latestDialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
		assertFalse(studio.isFinishing());
		studio.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick();
		assertTrue(studio.isFinishing());
	}

	@Test
	public void theTourShowsOnFirstUseAndNotAgain() throws Exception {
		// The tutorial preference is set true here, after the tour was marked seen before the
		// test, so this first open shows the tour.
		RuntimeEnvironment.getApplication().getSharedPreferences("com.jalnovik.studio.preferences", 0)
				.edit().putBoolean("com.jalnovik.studio.pref_studio_tutorial", true).commit();
		registerAndLogIn(unique("d12"));
		StudioSteps.openStudio(null);
		Dialog tour = ShadowDialog.getLatestDialog();
		assertTrue(tour instanceof TourDialog && tour.isShowing());
		tour.findViewById(R.id.button_next).performClick();
		tour.findViewById(R.id.vg_next).performClick();
		// After these taps the tour's next button reads next_studio, and one more tap closes it.
		assertEquals(tour.getContext().getString(R.string.next_studio), ((TextView) tour.findViewById(R.id.button_next)).getText().toString());
		tour.findViewById(R.id.button_next).performClick();
		assertFalse(tour.isShowing());

		// The first run has cleared the tour flag, so a second open shows no tour dialog.
		StudioSteps.openStudio(null);
		assertFalse(ShadowDialog.getLatestDialog() instanceof TourDialog);
	}

	@Test
	public void myPublishedDesignIsSharedBookmarkedAndDeleted() throws Exception {
		installShareApp();
		ParseUser me = registerAndLogIn(unique("e2"));
		final String projectId = publishedDesign(textDesign("Mine"));
		StudioProjectDataItem project = ParseQuery.getQuery(StudioProjectDataItem.class).include("owner").get(projectId);
		Intent open = ActivitySwitcher.goToProjectMoreOptionsActivity(Robolectric.buildActivity(FeedActivity.class).setup().get(), project);
		final ProjectMoreOptionsActivity more = Robolectric.buildActivity(ProjectMoreOptionsActivity.class, open).setup().get();
		final View root = more.findViewById(R.id.vg_share_activities).getRootView();
		waitFor(() -> ((android.widget.ImageView) more.findViewById(R.id.image_preview)).getDrawable() != null);

		// On this screen the first share has no watermark, so the green design corner shows;
		// tapping button_watermark turns the blue bar on.
		assertEquals(Color.GREEN, shareAndReadCorner(more, root, null));
		more.findViewById(R.id.button_watermark).performClick();
		assertEquals(newBlue(), shareAndReadCorner(more, root, null));
		saveToGallery(more, root);

		final DrawerShareActivityView bookmark = shareRow(root, more.getString(R.string.bookmark));
		bookmark.performClick();
		// The row's label switches to remove_bookmark once the bookmark is stored, then back after
		// the second tap.
		waitFor(() -> more.getString(R.string.remove_bookmark).equals(bookmark.getText()));
		assertEquals(1, ParseQuery.getQuery("Bookmark").whereEqualTo("user", me).count());
		bookmark.performClick();
		waitFor(() -> more.getString(R.string.bookmark).equals(bookmark.getText()));
		assertEquals(0, ParseQuery.getQuery("Bookmark").whereEqualTo("user", me).count());
		// Opened again with the same intent, the row reads bookmark, so the removal reached the
		// server.
		ProjectMoreOptionsActivity again = Robolectric.buildActivity(ProjectMoreOptionsActivity.class, open).setup().get();
		assertNotNull("opened again, the design is not bookmarked", shareRow(again.findViewById(R.id.vg_share_activities).getRootView(), more.getString(R.string.bookmark)));

		shareRow(root, more.getString(R.string.delete)).performClick();
		assertEquals(more.getString(R.string.delete_question) + "|" + more.getString(R.string.delete_project_body), latestDialogText());
		// In this dialog button_second deletes; the screen finishes and the project row is gone
		// from the server.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_second).performClick();
		waitFor(() -> more.isFinishing());
		assertEquals(0, ParseQuery.getQuery("Project").whereEqualTo("objectId", projectId).count());
	}
}
