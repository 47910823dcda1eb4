/*
 * Wraps an SVG stored as a file on device storage, together with a ready-made bitmap used as its
 * thumbnail. Each call to createSVG reopens and parses the file with the requested color, so
 * nothing parsed is cached. It returns null when the file cannot be opened or parsed.
 */
package com.jalnovik.studio.helpers.svg;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.applantation.android.svg.SVG;
import com.applantation.android.svg.SVGParseException;
import com.applantation.android.svg.SVGParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DownloadedSVG extends StudioSVG {

	public static final String TAG = "DownloadedSVG";
	
	private String path;

	private String svgName;

	private int flags;

	private String name;

	private Bitmap displayImage;
	
	public DownloadedSVG(String name, String path, Bitmap displayImage, int color) {
		super();
		
		this.path = path;
		// Only the last path component is kept, so "/files/packs/Flowers/rose.svg" yields
		// "rose.svg".
		this.svgName = new File(path).getName();
		this.name = name;
		this.displayImage = displayImage;
		// The color argument is stored as the flags value, the same field that getFlags and
		// setFlags use.
		this.flags = color;
	}

	@Override
	public String getFriendlyName() {
		return name;
	}

	@Override
	public int getFlags() {
		return flags;
	}

	@Override
	public void setFlags(int color) {
		this.flags = color;
	}

	@Override
	public void loadIntoImageView(ImageView aImage) {
		aImage.setImageBitmap(displayImage);
	}

	@Override
	public SVG createSVG(int color) {
		File svg = new File(path);

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(svg);
		} catch (FileNotFoundException e) {
			return null;
		}

		SVG internalSVG = null;
		try {
			internalSVG = SVGParser.getSVGFromInputStream(fis, -1, color);
		} catch (SVGParseException e) {
			Log.e(TAG, "Error reading the parse file.", e);
			return null;
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				Log.w(TAG, "Error closing the file.", e);
			}
		}
		return internalSVG;
	}

	@Override
	public String getSVGFileName() {
		return svgName;
	}

	@Override
	public boolean isDownloaded() {
		return true;
	}

}
