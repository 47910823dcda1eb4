/* Stand-in for Parse's Facebook utilities: no Facebook sign-in service exists here, so logging in or linking answers on the main thread as a cancelled sign-in (an error), and no user is ever linked. */
package com.parse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import bolts.Task;
import java.util.Collection;

public final class ParseFacebookUtils {
	private ParseFacebookUtils() {}

	public static void initialize(Context context) {}

	private static ParseException cancelled() {
		return new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in was cancelled: the service is not available");
	}

	public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity, Collection<String> permissions, LogInCallback callback) {
		ParseException error = cancelled();
		if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.done(null, error));
		return Task.forError(error);
	}

	public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Activity activity, Collection<String> permissions, SaveCallback callback) {
		ParseException error = cancelled();
		if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.done(error));
		return Task.forError(error);
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public static boolean isLinked(ParseUser user) { return false; }
}
