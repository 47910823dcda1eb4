/*
 * Thin wrapper over android.util.Log. The verbose, debug and info methods print only when
 * enabled() returns true, which it currently never does. Warnings always go to Log. Errors go to
 * Log and are also sent to FlurryAgent.onError; when no Throwable is given, the NO_EXCEPTION_GIVEN
 * text is passed in its place.
 */
package com.jalnovik.studio.helpers;

import android.util.Log;

import com.flurry.android.FlurryAgent;

public class MWSLog {
	public static final String NO_EXCEPTION_GIVEN = "NoExceptionGiven";
	
	/**
	 * Returns a constant false, so every v, d and i overload skips its Log call; changing this one
	 * return turns all six on together.
	 */
	private static boolean enabled() {
		return false;
	}
	
	public static final void v(String Tag, String msg) {
		if (enabled()) {
			Log.v(Tag, msg);
		}
	}

	public static final void v(String Tag, String msg, Throwable tr) {
		if (enabled()) {
			Log.v(Tag, msg, tr);
		}
	}

	public static final void d(String Tag, String msg) {
		if (enabled()) {
			Log.d(Tag, msg);
		}
	}

	public static final void d(String Tag, String msg, Throwable tr) {
		if (enabled()) {
			Log.d(Tag, msg, tr);
		}
	}

	public static final void i(String Tag, String msg) {
		if (enabled()) {
			Log.i(Tag, msg);
		}
	}

	public static final void i(String Tag, String msg, Throwable tr) {
		if (enabled()) {
			Log.i(Tag, msg, tr);
		}
	}

	public static final void w(String Tag, String msg) {
		// Always logged, regardless of enabled()
		Log.w(Tag, msg);
	}

	public static final void w(String Tag, String msg, Throwable tr) {
		// Always logged, regardless of enabled()
		Log.w(Tag, msg, tr);
	}

	/**
	 * Unlike w, this also reports to Flurry, so every call here counts as an analytics error event
	 * as well as a logcat line.
	 */
	public static final void e(String Tag, String msg) {
		Log.e(Tag, msg);
		
		FlurryAgent.onError(Tag, msg, NO_EXCEPTION_GIVEN);
	}

	public static final void e(String Tag, String msg, Throwable tr) {
		Log.e(Tag, msg, tr);
		
		FlurryAgent.onError(Tag, msg, tr);
	}	
	
}
