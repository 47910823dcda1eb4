/*
 * Replaces the standard seek bar thumb with the slider drawable, resized to a square whose side
 * comes from an integer resource. Every constructor applies the thumb. The static getThumbResource
 * builds a fresh scaled drawable on each call, so other code can reuse it.
 */
package com.jalnovik.studio.studio.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.jalnovik.studio.R;

public class StudioSeekBar extends SeekBar
{
    public static final Drawable getThumbResource(Resources res)
    {
        final Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.slider);
        final int size = res.getInteger(R.integer.seekBarSize);

        // Width and height are both set to size, so a non-square source is stretched; passing true
        // enables filtering while scaling.
        Bitmap scaled = Bitmap.createScaledBitmap(bm, size, size, true);
        Drawable thumb = new BitmapDrawable(res, scaled);
        return thumb;
    }

    public StudioSeekBar(Context context)
    {
        super(context);
        start(context);
    }

    public StudioSeekBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        start(context);
    }

    public StudioSeekBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        start(context);
    }

    private void start(Context context)
    {
        Resources res = context.getResources();
        Drawable thumb = getThumbResource(res);
        setThumb(thumb);
    }
}
