package com.jalnovik.studio.helpers.svg.downloads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jalnovik.studio.helpers.svg.DownloadedSVG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DownloadedStudioSVGInfo {

	private String name;
	private File png;
	private File pngBig;
	private File svg;

	/**
	 * Package-private; instances are created by DownloadedStudioSVGPackBuilder while it parses the
	 * manifest.
	 */
	DownloadedStudioSVGInfo(String aName, File aPNG, File aPNGBig, File aSVG) {
		name = aName;
		png = aPNG;
		pngBig = aPNGBig;
		svg = aSVG;
	}

	public String getName() {
		return name;
	}

	public File getSvg() {
		return svg;
	}

	public File getIcon() {
		return png;
	}

	public File getBigIcon() {
		return pngBig;
	}

	/**
	 * Only the large thumbnail is read here. The small one and the SVG file are not opened, so
	 * their absence surfaces later.
	 */
	public DownloadedSVG toDownloadedSVG() throws DownloadedStudioSVGPackException {
		String name = getName();
		File svgFile = getSvg();
		String svgPath = svgFile.toString();

		File bigIcon = getBigIcon();

		FileInputStream fis;
		try {
			fis = new FileInputStream(bigIcon);
		} catch (FileNotFoundException e) {
			throw new DownloadedStudioSVGPackException("Error finding pack image", e);
		}
		Bitmap displayImage;
		try {
			displayImage = BitmapFactory.decodeStream(fis);
		} finally {
			try {
				fis.close();
			} catch (IOException e) {
				// nothing more to release
			}
		}
		// BitmapFactory.decodeStream returns null for unreadable image data instead of throwing,
		// so that case is turned into a pack exception here.
		if (displayImage == null) {
			throw new DownloadedStudioSVGPackException("Error decoding pack image", null);	
		}

		// The flags start at 0, which equals StudioSVG.FLAG_SVG.
		DownloadedSVG studioSVG = new DownloadedSVG(name, svgPath, displayImage, 0x0);
		return studioSVG;
	}

}
