/*
 * Checks SharingHelper.createWatermarkedBitmap on solid red squares of three widths: the result
 * keeps the size, its bottom tenth is a bar in new_blue with something else drawn on it, the rest
 * stays red, and the input bitmap is unchanged. Native graphics mode makes drawing really change
 * pixels.
 */
package com.jalnovik.studio.social.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.jalnovik.studio.R;
import com.jalnovik.studio.StudioTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The watermark put on shared and saved designs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharingHelperTest extends StudioTestBase {

	@Test
	public void theWatermarkIsABarOfATenthOfTheWidthOnACopy() {
		Context context = RuntimeEnvironment.getApplication();
		int bar = context.getResources().getColor(R.color.new_blue);
		for (int width : new int[]{640, 1280, 320}) {
			Bitmap design = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			design.eraseColor(Color.RED);
			Bitmap marked = SharingHelper.createWatermarkedBitmap(context, design, "someone");

			assertEquals(width, marked.getWidth());
			assertEquals(width, marked.getHeight());
			// For width 640, top = 640 - 64 = 576: rows 577 and 639 must be bar-coloured and row
			// 574 red.
			int top = width - width / 10;
			assertEquals(bar, marked.getPixel(1, top + 1));
			assertEquals(bar, marked.getPixel(1, width - 1));
			assertEquals(Color.RED, marked.getPixel(1, top - 2));
			assertEquals(Color.RED, marked.getPixel(width / 2, top - 2));
			// For width 640 this is pixel (21, 608), halfway down the bar near its left edge,
			// which must not be bar-coloured, so something is drawn over the bar there.
			assertNotEquals(bar, marked.getPixel(width * 3 / 100 + 2, top + width / 20));
			// The source stays red at its bottom edge, so the watermark is drawn on a copy.
			assertEquals(Color.RED, design.getPixel(1, width - 1));
		}
	}
}
