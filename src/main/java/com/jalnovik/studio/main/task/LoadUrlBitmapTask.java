/*
 * Decodes the content of each given URL into a Bitmap in the background, publishing one progress
 * value per URL, in order.
 */
package com.jalnovik.studio.main.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class LoadUrlBitmapTask extends LoadUrlTask<Bitmap> {

	@Override
	protected Void doInBackground(String... urls) {
		for (String url:urls) {
			InputStream is = LoadUrlTask.getStream(url);
			Bitmap bmp = null;
			if (is!=null) {
				bmp = BitmapFactory.decodeStream(is);
				try { is.close(); } catch (IOException e) { }
			}
			// Null when the fetch or decoding fails, so each URL still gets exactly one result.
			publishProgress(new Bitmap[]{ bmp });
		}
		return null;
	}
}
