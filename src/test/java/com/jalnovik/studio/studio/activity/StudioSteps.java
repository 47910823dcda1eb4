package com.jalnovik.studio.studio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.jalnovik.studio.helpers.svg.StudioSVGTree;
import com.jalnovik.studio.iab.data.IabData;
import com.jalnovik.studio.social.activity.FeedActivity;
import com.jalnovik.studio.studio.view.svg.TouchableOverlayLayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** Steps a person takes to open the studio, shared by the studio tests. */
public class StudioSteps {

	/** Turns the studio tour off the way the app stores it (TourDialog's end). */
	public static void tourSeen() {
		RuntimeEnvironment.getApplication().getSharedPreferences("com.jalnovik.studio.preferences", Context.MODE_PRIVATE)
				.edit().putBoolean("com.jalnovik.studio.pref_studio_tutorial", false).commit();
	}

	/** A picture file as a gallery would hand back. */
	public static Uri pictureFile(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = File.createTempFile("picked", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/**
	 * From the feed's create button to the studio: the person has allowed storage, picks
	 * {@code photo} from the gallery (or "no photo" when null), and the studio opens with the
	 * intent the feed started. The user must be logged in. Waits until the photo is loaded.
	 */
	public static StudioActivity openStudio(Uri photo) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FeedActivity feed = Robolectric.buildActivity(FeedActivity.class).setup().get();
		feed.getActionBar().getCustomView().findViewById(R.id.createProjectButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(feed.getString(R.string.LABEL_NEW_PROJECT), ((android.widget.TextView) dialog.findViewById(R.id.label_title)).getText().toString());
		ShadowActivity shadowFeed = shadowOf(feed);
		if (photo == null) {
			dialog.findViewById(R.id.button_third).performClick();
		} else {
			dialog.findViewById(R.id.button_second).performClick();
			Intent chooser = shadowFeed.getNextStartedActivityForResult().intent;
			shadowFeed.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
		}
		Intent next = shadowFeed.getNextStartedActivity();
		assertEquals(StudioActivity.class.getName(), next.getComponent().getClassName());
		final StudioActivity studio = Robolectric.buildActivity(StudioActivity.class, next).setup().get();
		final TouchableOverlayLayerView view = (TouchableOverlayLayerView) studio.findViewById(R.id.studio);
		if (photo != null) {
			StudioTestBase.waitFor(() -> !view.getLayers().isEmpty());
		}
		StudioTestBase.idleFor(50);
		return studio;
	}

	/**
	 * A new user starts as after the app's log-out: the purchases of the one before are dropped,
	 * so they are loaded afresh for this user.
	 */
	public static void purchasesOfTheLastUserDropped() {
		IabData.getInstance().clearPurchaseInfo();
	}

	/**
	 * The overlay tree is built once for the whole app, from the packs and the user's purchases,
	 * and every later studio waits for it. A test must not end while it is being built: the
	 * answers on their way would be lost with the test's Parse and the tree would stay unfinished
	 * for the tests after it. Waits until the tree is built (building it if none is yet).
	 */
	public static void overlayTreeBuilt() throws Exception {
		final Context app = RuntimeEnvironment.getApplication();
		final AtomicBoolean built = new AtomicBoolean();
		StudioSVGTree.getInstanceAsync(app, StudioDataManager.getInstance().getRemoteStudioDataAdapter(app), (tree, e) -> built.set(true));
		StudioTestBase.waitFor(built::get);
	}

	/** The app starts anew (as on another device): the overlay tree is built again, for the user logged in then. */
	public static void appStartedAfresh() throws Exception {
		java.lang.reflect.Field tree = StudioSVGTree.class.getDeclaredField("sInstance");
		tree.setAccessible(true);
		tree.set(null, null);
	}

	public static TouchableOverlayLayerView studioView(Activity studio) {
		return (TouchableOverlayLayerView) studio.findViewById(R.id.studio);
	}
}
