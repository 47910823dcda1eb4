/*
 * Typeface helpers for fonts in the app assets. getFontFromCache loads fonts/ plus a file name
 * once and keeps the result in a static map for the life of the process. The three set helpers
 * resolve one typeface and apply it to each listed view under a root that has the required type.
 * loadFontFromAssets takes a full asset path and skips the cache.
 */
package com.jalnovik.studio.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class Fonts {

    /**
     * Keyed by the bare file name without the fonts/ prefix; entries are never removed.
     */
    protected static HashMap<String, Typeface> sFontsCache = new HashMap<String, Typeface>();

    /**
     * Six constants name the same file, so they all resolve to one cached Typeface.
     */
    public static final String FONT_HELVETICA_NEUE = "Quicksand-Regular.ttf";
    public static final String FONT_HELVETICA_NEUE_CONDENSED_BOLD = "Quicksand-Regular.ttf";
    public static final String FONT_AVENIR_ROMAN = "Quicksand-Regular.ttf";
    public static final String FONT_AVENIR_MEDIUM = "Quicksand-Regular.ttf";
    public static final String FONT_AVENIR_BOOK = "Quicksand-Regular.ttf";
    public static final String FONT_AVENIR_HEAVY = "Quicksand-Regular.ttf";
    public static final String FONT_BEBAS_NEUE = "bebasneue.ttf";

    public static Typeface getFontFromCache(Context context, String filename)
    {
        Typeface tf = sFontsCache.get(filename);

        if (tf == null)
        {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + filename);
            sFontsCache.put(filename, tf);
        }
        return tf;
    }

    /**
     * Ids that are not found, or whose views are not TextViews, are skipped silently; Button and
     * EditText subclass TextView, so they match here too.
     */
    public static void setTextViewFonts(Context context, View root_view, String filename, int... view_ids)
    {
        Typeface typeface = getFontFromCache(context, filename);

        for (int view_id : view_ids)
        {
            View view = root_view.findViewById(view_id);
            if ( (view == null) || !(view instanceof TextView) )
                continue;
            ((TextView)view).setTypeface(typeface);
        }
    }

    /**
     * A plain TextView id is skipped here, since only Button instances pass the check.
     */
    public static void setButtonFonts(Context context, View root_view, String filename, int... view_ids)
    {
        Typeface typeface = getFontFromCache(context, filename);

        for (int view_id : view_ids)
        {
            View view = root_view.findViewById(view_id);
            if ( (view == null) || !(view instanceof Button) )
                continue;
            ((Button)view).setTypeface(typeface);
        }
    }

    public static void setEditTextFonts(Context context, View root_view, String filename, int... view_ids)
    {
        Typeface typeface = getFontFromCache(context, filename);

        for (int view_id : view_ids)
        {
            View view = root_view.findViewById(view_id);
            if ( (view == null) || !(view instanceof EditText) )
                continue;
            ((EditText)view).setTypeface(typeface);
        }
    }

    /**
     * Each call creates a new Typeface; AssetStudioFont keeps its own instead.
     */
    public static Typeface loadFontFromAssets(Context context, String path)
    {
        // Load the font from Assets.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), path);

        return tf;
    }
}
