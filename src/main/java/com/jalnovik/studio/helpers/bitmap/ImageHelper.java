package com.jalnovik.studio.helpers.bitmap;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;

import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.studio.view.svg.OverlayLayerView;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads, writes and renders the images of the studio.
 */
public final class ImageHelper {
	private static final String TAG = "ImageHelper";

	/**
	 * Photos are decoded down to about this size, the studio's working size.
	 */
	private static final int PHOTO_SIZE = 640;

	/**
	 * A scratch file in the external cache, which other apps can read, or the app cache without
	 * one.
	 */
	public static File tempFile(Context context, String name) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return new File(dir, name);
	}

	/**
	 * Writes the bitmap as PNG and returns the file's Uri.
	 */
	public static Uri saveBitmap(Bitmap bitmap, File file) throws FileNotFoundException {
		FileOutputStream out = new FileOutputStream(file);
		boolean written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		try {
			out.close();
		} catch (IOException e) {
			MWSLog.e(TAG, "saveBitmap", e);
			written = false;
		}
		if (!written) {
			throw new FileNotFoundException("Could not write " + file);
		}
		return Uri.fromFile(file);
	}

	/**
	 * Decodes a camera or gallery Uri, halving it while its smaller side stays at least the photo
	 * size. Returns null if it cannot be read.
	 */
	public static Bitmap getBitmapFromActivityResult(Context context, Uri uri) {
		ContentResolver resolver = context.getContentResolver();
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			int side = Math.min(options.outWidth, options.outHeight);
			options.inSampleSize = 1;
			while (side / (options.inSampleSize * 2) >= PHOTO_SIZE) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;

			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			MWSLog.e(TAG, "getBitmapFromActivityResult: " + uri, e);
			return null;
		}
	}

	/**
	 * Renders the studio's layers into a width x width bitmap. The layers set their own canvas
	 * matrix, so they are scaled for the capture and scaled back afterwards.
	 */
	public static Bitmap captureStudio(OverlayLayerView studio, int width) {
		Bitmap result = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		float scale = (float) width / studio.getWidth();

		studio.setCanvasPublishScale(scale);
		for (ILayer layer : studio.getLayers()) {
			layer.draw(canvas);
		}
		studio.undoCanvasPublishScale(scale);

		return result;
	}
}
