package com.jalnovik.studio.activity.iface;

import android.content.Context;

/**
 * Applies the typefaces to the views of an inflated layout.
 */
public interface ISetFonts {

	public void setFonts(Context context);
}
