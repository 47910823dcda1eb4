/*
 * A named list of overlays that also holds the pack's icon bitmap and an overlay size. Adding an
 * overlay through add also points the overlay back at this set.
 */
package com.jalnovik.studio.helpers.svg;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StudioSVGSet extends ArrayList<StudioSVG> {

	private static final long serialVersionUID = 8272142028855394582L;

	/**
	 * Arrays.asList returns a fixed-size list, so adding or removing names throws
	 * UnsupportedOperationException.
	 */
	public static final List<String> BASIC_PACKS = Arrays.asList("Shapes", "Lines", "Frames", "Textures", "Crops", "Text", "Text Crops");

	private String mName;
	private int mOverlaySize;
	private Bitmap mImage;

	public StudioSVGSet(String name, int overlaySize) {
		mName = name;
		mOverlaySize = overlaySize;
	}

	public Bitmap getBitmap() {
		return mImage;
	}
	
	public void setImage(Bitmap aImage) {
		mImage = aImage;
	}

	public int getOverlaySize() {
		return mOverlaySize;
	}

	public void setOverlaySize(int aOverlaySize) {
		mOverlaySize = aOverlaySize;
	}

	public String getName() {
		return mName;
	}

	public void setName(String aName) {
		mName = aName;
	}

	@Override
	public boolean add(StudioSVG object) {
		object.setStudioSVGSet(this);
		return super.add(object);
	}
	
}
