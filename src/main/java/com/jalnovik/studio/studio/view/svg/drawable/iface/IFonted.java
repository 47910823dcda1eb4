/*
 * Declares font access through two name forms; both setters take a Context alongside the name.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

import android.content.Context;

public interface IFonted
{
	public String getFriendlyFontName();
	
	public void setFontByFriendlyName(Context context, String fontName);
	
	public void setFontBySystemName(Context context, String fontName);
}
