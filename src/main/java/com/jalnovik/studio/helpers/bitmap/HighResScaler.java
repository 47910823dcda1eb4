/*
 * Resizes a bitmap to an exact width and height. When shrinking, it uses the platform's filtered
 * scaler. When enlarging, it draws the source through a scale matrix onto a new ARGB_8888 bitmap
 * with bitmap filtering on.
 */
package com.jalnovik.studio.helpers.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class HighResScaler {

	@SuppressWarnings("deprecation")
	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight) {

		float sourceWidth = src.getWidth();
		float sourceHeight = src.getHeight();

		Bitmap scaled;

		// If either side must shrink, the platform path is taken; the drawing path runs only when
		// both target sides are at least the source's.
		if (sourceWidth > dstWidth || sourceHeight > dstHeight) 
		{
			scaled = Bitmap.createScaledBitmap(src, dstWidth, dstHeight, true);
		} 
		else 
		{
			scaled = Bitmap.createBitmap(dstWidth, dstHeight,
				Bitmap.Config.ARGB_8888);

			// For example, a 100x50 source drawn to 300x100 gives scales of 3 and 2.
			float xPaintScale = (float) dstWidth / (float) sourceWidth;
			float yPaintScale = (float) dstHeight / (float) sourceHeight;

			Matrix matrix = new Matrix();
			matrix.setScale(xPaintScale, yPaintScale, 0, 0);
			Canvas canvas = new Canvas(scaled);

			canvas.setMatrix(matrix);
			
			canvas.drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

		}

		return scaled;

	}

}
