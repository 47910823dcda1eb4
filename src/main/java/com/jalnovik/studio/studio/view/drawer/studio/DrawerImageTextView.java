/*
 * Base drawer row that pairs a text label and an image from the view_drawerimagetext layout, with
 * setters that reach both by view id. When inflated from XML, it applies any text and image given
 * as custom attributes. Subclasses override getLayoutId to use their own layout, and the inherited
 * setters expect that layout to keep the R.id.text and R.id.image ids.
 */
package com.jalnovik.studio.studio.view.drawer.studio;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.studio.view.svg.SVGImageView;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class DrawerImageTextView extends BetterRelativeLayout {

    public DrawerImageTextView(Context context) {
        // Reads no XML attributes, so text and image are set only through the setters.
        super(context);
    }

    public DrawerImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs);
    }

    public DrawerImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttrs(context, attrs);
    }

    private void readAttrs(Context context, AttributeSet attrs) {
        // getIndexCount and getIndex visit only the attributes actually set, so any attribute left
        // out leaves its view untouched.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawerImageTextView);

        final int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);

            // attribute indices within the DrawerImageTextView styleable: 0 = text, 1 = image
            switch (attr) {
            case 0:
                setTextViewTextById(R.id.text, a.getString(i));
                break;

            case 1:
                // A missing reference yields 0, and that value is passed on as the image resource
                // id.
                final int resId = a.getResourceId(i, 0);
                setImageViewImageById(R.id.image, resId);
                break;
            }
        }

        // The TypedArray has to be recycled after use, as the framework requires.
        a.recycle();
    }

    @Override
    public void setFonts(Context context) {
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.text);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_drawerimagetext;
    }

    public String getText() { return getTextViewTextById(R.id.text); }

    public void setText(int resId) { setTextViewTextById(R.id.text, resId); }
    public void setText(String text) { setTextViewTextById(R.id.text, text); }

    public void setImage(int resId) { setImageViewImageById(R.id.image, resId); }
    public void setImage(Drawable drawable) { setImageViewImageById(R.id.image, drawable); }
    public void setImage(Bitmap bmp) { setImageViewImageById(R.id.image, bmp); }
    /**
     * Casts the image slot to SVGImageView, so this overload only works with layouts whose
     * R.id.image is one.
     */
    public void setImage(StudioSVG svg) {
        SVGImageView svgImageView = (SVGImageView) findViewById(R.id.image);
        svgImageView.setSVG(svg);
    }
}
