package com.jalnovik.studio.helpers.bitmap;

import android.graphics.Bitmap;

/**
 * Crops and resizes bitmaps.
 */
public final class BitmapUtil {

	public static Bitmap crop(Bitmap src, int x, int y, int width, int height) {
		return Bitmap.createBitmap(src, x, y, width, height);
	}

	/**
	 * Scales to exactly width x height, ignoring the aspect ratio.
	 */
	public static Bitmap resize(Bitmap src, int width, int height) {
		return HighResScaler.createScaledBitmap(src, width, height);
	}
}
