/*
 * Supplies StudioSVG items to a grid through the ImageViewArrayAdapter base, which hands each
 * SVGImageView to the two overrides here: one sizes the view, the other shows an item in it. Every
 * cell is square and takes its side from a single dimension resource.
 */
package com.jalnovik.studio.studio.view.drawer.adapter;

import android.content.Context;
import android.widget.AbsListView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.social.adapter.ImageViewArrayAdapter;
import com.jalnovik.studio.studio.view.svg.SVGImageView;

import java.util.ArrayList;
import java.util.List;

public class ChooseOverlayGridViewAdapter extends ImageViewArrayAdapter<StudioSVG> {

    public ChooseOverlayGridViewAdapter(Context context) { this(context, new ArrayList<StudioSVG>()); }
    public ChooseOverlayGridViewAdapter(Context context, List<StudioSVG> objects) { super(context, objects); }

    @Override public void setLayoutParams(Context context, SVGImageView newImageView) {
        int w = (int) context.getResources().getDimension(R.dimen.studio_drawer_grid_item_width);
        // Width and height both use w, so a resolved 96.0 becomes a 96 by 96 pixel cell;
        // getDimension returns pixels as a float, and the cast truncates it.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(w, w);
        newImageView.setLayoutParams(params);
    }

    @Override public void setImageForView(Context context, SVGImageView imageView, StudioSVG svgObject) {
        imageView.setSVG(svgObject);
    }

}
