/* Stand-in for the Flurry analytics SDK: sessions, events and errors go to the log, nothing is sent. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;
import java.util.Map;

public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {}

	/**
	 * The API key is ignored; the real Flurry SDK uses it to identify the app.
	 */
	public static void onStartSession(Context context, String apiKey) { Log.d(TAG, "session start"); }

	public static void onEndSession(Context context) { Log.d(TAG, "session end"); }

	public static void logEvent(String event) { Log.d(TAG, "event " + event); }

	public static void logEvent(String event, Map<String, String> params) { Log.d(TAG, "event " + event + " " + params); }

	public static void logEvent(String event, boolean timed) { Log.d(TAG, "event " + event + (timed ? " (timed)" : "")); }

	public static void logEvent(String event, Map<String, String> params, boolean timed) {
		Log.d(TAG, "event " + event + " " + params + (timed ? " (timed)" : ""));
	}

	public static void endTimedEvent(String event) { Log.d(TAG, "end event " + event); }

	public static void onError(String id, String message, String errorClass) { Log.e(TAG, id + ": " + message + " (" + errorClass + ")"); }

	public static void onError(String id, String message, Throwable error) { Log.e(TAG, id + ": " + message, error); }
}
