/*
 * Common base for bundled and downloaded overlays: subclasses supply naming, thumbnail display,
 * SVG parsing and a flags value. Each instance also keeps a back-reference to its StudioSVGSet.
 */
package com.jalnovik.studio.helpers.svg;

import android.widget.ImageView;

import com.applantation.android.svg.SVG;

public abstract class StudioSVG {

	public enum SVGType {
		INTERNAL,
		EXTERNAL;
	}
	
	public static final int FLAG_SVG = 0;
	public static final int FLAG_RASTERIZE = 1;
	/**
	 * FLAG_RASTERIZE is 1 and FLAG_CROP works out to 2, so the two sit in separate bits.
	 */
	public static final int FLAG_CROP = FLAG_RASTERIZE*2;
	
	public static final int COLOR_SVGBASE = -1;

	public static final int COLOR_WHITE = -1;
	/**
	 * Assigned by StudioSVGSet.add; it stays null for an instance never added through that method.
	 */
	private StudioSVGSet set;

	public abstract String getFriendlyName();
	
	public abstract int getFlags();
	
	public abstract void setFlags(int flags);
	
	public abstract void loadIntoImageView(ImageView aImage);

	public abstract SVG createSVG(int color);
	
	public abstract String getSVGFileName();
	
	public abstract boolean isDownloaded();

	public StudioSVGSet getStudioSVGSet() {
		return set;
	}

	public void setStudioSVGSet(StudioSVGSet studioSVGSet) {
		set = studioSVGSet;
	}
	
}
