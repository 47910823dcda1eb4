/*
 * Plays back an SVG picture that is built in a chosen color and stored with the StudioSVG it came
 * from. Changing the color rebuilds the picture, but only when an SVG is set and the color
 * differs, and onDraw draws the current picture if there is one. The view is put on a software
 * layer at construction, and its alpha is stored only as a 0–255 number for the owning layer to
 * read.
 */
package com.jalnovik.studio.studio.view.svg.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.applantation.android.svg.SVG;
import com.jalnovik.studio.helpers.svg.StudioSVG;

public class SVGView extends View
{

    private StudioSVG baseSvg;
    private Picture picture;
    private int color = Color.BLACK;
    private int alpha255 = 255;


    public SVGView(Context context)
    {
        super(context);
        start(context);
    }

    public SVGView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        start(context);
    }

    public SVGView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        start(context);
    }

    private void start(Context context)
    {
        // Every constructor forces a software layer, which setHardwareAccelerated does only on SDK
        // 11 and later.
        setHardwareAccelerated(this, false);
    }

    public void setColor(int color)
    {
        final boolean needsReset =
            (baseSvg != null)
            && (this.color != color);

        this.color = color;

        // Without a set SVG only the color is stored, and it is used by the next setSVG.
        if (needsReset) setSVG(baseSvg);
    }

    public void setSVG(StudioSVG studioSvg)
    {
        this.baseSvg = studioSvg;

        if (baseSvg != null)
        {
            // The picture captures the color at this moment, so a later color change needs
            // setColor to rebuild it.
            SVG svg = studioSvg.createSVG(color);
            picture = svg.getPicture();
        }
        else
        {
            picture = null;
        }

        invalidate();
    }

    @Override protected void onDraw(Canvas canvas)
    {
        drawPicture(canvas);
    }

    private void drawPicture(Canvas canvas)
    {
        if (picture != null)
        {
            picture.draw(canvas);
        }
    }

    @Override
    public void setAlpha(float alpha)
    {
        // The View implementation is not called, so the view's own alpha is unchanged; 0.5 stores
        // 127.
        alpha255 = (int) (255 * alpha);
    }

    public int getAlpha255()
    {
        return alpha255;
    }

    public static void setHardwareAccelerated(View view, boolean accelerated)
    {
        // Layer types need SDK 11, so on older versions this does nothing.
        if (Build.VERSION.SDK_INT >= 11)
        {
            if (accelerated)
            {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
            else
            {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }
}
