/* Stand-in for the svg-android parser's SVG: a parsed drawing as a Picture. */
package com.applantation.android.svg;

import android.graphics.Picture;

public class SVG {
	private final Picture picture;

	SVG(Picture picture) { this.picture = picture; }

	public Picture getPicture() { return picture; }
}
