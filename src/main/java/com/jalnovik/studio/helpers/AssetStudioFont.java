/*
 * A StudioFont backed by a font file in the app assets; its typeface is loaded on the first
 * request and then kept on the instance.
 */
package com.jalnovik.studio.helpers;

import android.content.Context;
import android.graphics.Typeface;

public class AssetStudioFont extends StudioFont {

	private String friendlyName;
	private String systemName;
    private String path;

    private Typeface typeface;
	
	public String getPath() {
        return path;
    }

    @Override
	public String getFriendlyName() {
		return friendlyName;
	}

	@Override
	public String getSystemName() {
		return systemName;
	}

    /**
     * The path goes to loadFontFromAssets unchanged, with no fonts/ prefix added, and the Fonts
     * file-name cache is bypassed.
     */
    @Override
    public Typeface getTypeface(Context context) {
        if(typeface == null)
        {
            typeface = Fonts.loadFontFromAssets(context, path);
        }

        return typeface;
    }

    AssetStudioFont(String _friendlyName, String _systemName, String _path) {
		friendlyName = _friendlyName;
		systemName = _systemName;
		path = _path;

		typeface = null;
	}
}
