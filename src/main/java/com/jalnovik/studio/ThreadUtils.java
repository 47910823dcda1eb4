package com.jalnovik.studio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers.
 */
public final class ThreadUtils {

	/**
	 * Runs r at once when called on the main thread; otherwise posts it to the main looper.
	 */
	public static void runOnUiThread(Context context, Runnable r) {
		Looper main = context.getMainLooper();
		if (main == Looper.myLooper()) {
			r.run();
		} else {
			new Handler(main).post(r);
		}
	}
}
