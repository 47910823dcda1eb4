/*
 * Drawer row that shows one StudioSVG as its friendly name beside its image, reusing the
 * DrawerImageTextView layout and padding the image after the base start runs. setSVG keeps the
 * item so callers can read it back from the row.
 */
package com.jalnovik.studio.studio.view.drawer.overlay;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerImageTextView;
import com.jalnovik.studio.studio.view.svg.SVGImageView;

public class SVGDrawerImageTextView extends DrawerImageTextView {

    private StudioSVG svg;

    public SVGDrawerImageTextView(Context context) {
        super(context);
    }

    public SVGDrawerImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGDrawerImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void start(Context context) {
        super.start(context);

        setImagePadding(context);
    }

    private void setImagePadding(Context context) {
        // getDimension returns pixels as a float; the cast truncates it, and the same value pads
        // all four sides.
        int pad = (int) context.getResources().getDimension(R.dimen.drawer_choose_overlay_image_padding);
        ImageView imageView = findImageViewById(R.id.image);
        imageView.setPadding(pad, pad, pad, pad);
    }

    public void setSVG(StudioSVG svg) {
        this.svg = svg;
        setText(svg.getFriendlyName());
        // R.id.image is cast to SVGImageView, so this layout's image slot must be one; a null svg
        // fails earlier, at getFriendlyName.
        SVGImageView svgImageView = (SVGImageView) findViewById(R.id.image);
        svgImageView.setSVG(svg);
    }

    public StudioSVG getSVG() { return this.svg; }
}
