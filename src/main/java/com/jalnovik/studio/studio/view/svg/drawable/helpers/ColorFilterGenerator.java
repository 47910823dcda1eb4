package com.jalnovik.studio.studio.view.svg.drawable.helpers;

import android.graphics.ColorMatrix;

/**
 * Builds the colour matrix of the photo adjustments.
 */
public final class ColorFilterGenerator {

	private static final float LUM_R = 0.213f;
	private static final float LUM_G = 0.715f;
	private static final float LUM_B = 0.072f;

	/**
	 * Brightness -100..100 adds up to a full channel, contrast 0 keeps and 75 quadruples the
	 * distance from mid grey, saturation -100..100 goes from grey to double, and hue turns the
	 * colours by that many degrees. All zero gives the identity.
	 */
	public static ColorMatrix adjustColor(int brightness, int contrast, int saturation, int hue) {
		float scale = 1f + contrast / 25f;
		float offset = brightness * 255f / 100f + (1f - scale) * 127.5f;
		ColorMatrix matrix = new ColorMatrix(new float[] {
			scale, 0, 0, 0, offset,
			0, scale, 0, 0, offset,
			0, 0, scale, 0, offset,
			0, 0, 0, 1, 0
		});

		ColorMatrix saturate = new ColorMatrix();
		saturate.setSaturation(1f + saturation / 100f);
		matrix.postConcat(saturate);

		if (hue != 0) {
			double radians = Math.toRadians(hue);
			float cos = (float) Math.cos(radians);
			float sin = (float) Math.sin(radians);
			matrix.postConcat(new ColorMatrix(new float[] {
				LUM_R + cos * (1 - LUM_R) - sin * LUM_R, LUM_G - cos * LUM_G - sin * LUM_G, LUM_B - cos * LUM_B + sin * (1 - LUM_B), 0, 0,
				LUM_R - cos * LUM_R + sin * 0.143f, LUM_G + cos * (1 - LUM_G) + sin * 0.140f, LUM_B - cos * LUM_B - sin * 0.283f, 0, 0,
				LUM_R - cos * LUM_R - sin * (1 - LUM_R), LUM_G - cos * LUM_G + sin * LUM_G, LUM_B + cos * (1 - LUM_B) + sin * LUM_B, 0, 0,
				0, 0, 0, 1, 0
			}));
		}
		return matrix;
	}
}
