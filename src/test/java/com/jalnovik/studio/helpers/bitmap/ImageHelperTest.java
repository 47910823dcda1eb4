/*
 * Builds a 320 px studio holding a photo layer that is red on its left half and blue on its right,
 * plus a text layer with empty text. It then captures it at several widths with
 * ImageHelper.captureStudio.
 */
package com.jalnovik.studio.helpers.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.studio.view.svg.OverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.AtomicLayer;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The studio capture that the preview, publishing and sharing use. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelperTest extends StudioTestBase {

	@Test
	public void theCaptureIsASquareOfTheGivenWidthShowingTheWholeStudioEachTime() {
		// The device width is set to the same 320 px as the studio's bounds.
		AtomicLayer.setDeviceWidth(320);
		OverlayLayerView studio = new OverlayLayerView(RuntimeEnvironment.getApplication());
		// layout gives the view its 320 by 320 bounds without adding it to a window.
		studio.layout(0, 0, 320, 320);
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Paint blue = new Paint();
		blue.setColor(Color.BLUE);
		// Covers x from 160 to 320, the right half of the photo.
		new Canvas(photo).drawRect(160, 0, 320, 320, blue);
		studio.addLayer(new BitmapLayer("Photo", photo));
		// a cropped text whose text was cleared draws nothing
		studio.addLayer(new TextLayer(RuntimeEnvironment.getApplication(), "Abel", "", true));

		// Capturing at 640 again after 160 checks that one capture's scale does not carry over
		// into the next.
		for (int width : new int[]{640, 160, 640}) {
			Bitmap capture = ImageHelper.captureStudio(studio, width);
			assertEquals(width, capture.getWidth());
			assertEquals(width, capture.getHeight());
			// The probes sit 2 px in from the corners and on either side of the centre. For width
			// 160, they are (2,158) red, (78,80) red, (82,80) blue and (158,2) blue, so the whole
			// photo is scaled to fill the square and the text layer covers nothing.
			assertEquals(Color.RED, capture.getPixel(2, width - 2));
			assertEquals(Color.RED, capture.getPixel(width / 2 - 2, width / 2));
			assertEquals(Color.BLUE, capture.getPixel(width / 2 + 2, width / 2));
			assertEquals(Color.BLUE, capture.getPixel(width - 2, 2));
		}
	}
}
