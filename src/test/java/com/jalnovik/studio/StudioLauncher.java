/*
 * Starts the app under Robolectric as a device would and follows it for about five seconds of both
 * real and looper time. The launcher activity comes from the package manager's launch intent for
 * this package. Each activity start that the current activity records then replaces it as the one
 * being watched. At the end, the class name and the visible texts of whatever activity is current
 * are printed, and its decor view is rendered into a PNG.
 */
package com.jalnovik.studio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of a start: launches the manifest's launcher intent, lets the app settle,
 * prints the screen in front and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioLauncher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A device has an ANDROID_ID; the app registers its installation under it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "launcher");
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Class.forName loads the class named by the intent's component, and asSubclass throws
		// ClassCastException if that class is not an Activity. setup() drives the activity through
		// creation to resumed and visible, with the intent as its launch intent.
		Activity activity = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// There are 100 rounds of 50 ms each. The sleep gives other threads real time to make
		// progress. idleFor then runs the main-thread work that falls due in the same 50 ms of
		// looper time.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// Each call takes one recorded start off the shadow's queue, so at most one start is
			// followed per round. Only starts made by the activity held at that moment are seen.
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				// The old activity is simply dropped; nothing here pauses or finishes it.
				activity = Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			}
		}
		// The decor view is the window's root, so texts and pixels from the window's own bars are
		// included as well.
		View root = activity.getWindow().getDecorView();
		System.out.println("Foreground: " + activity.getClass().getSimpleName());
		printTexts(root);
		// createBitmap throws IllegalArgumentException when the width or height is 0, that is,
		// when the root was never laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must already
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Walks the tree depth first, parents before children. isShown is false if the view or any
	 * ancestor is not visible, so a hidden container skips its whole subtree. TextViews with empty
	 * text are left out.
	 */
	private static void printTexts(View view) {
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
