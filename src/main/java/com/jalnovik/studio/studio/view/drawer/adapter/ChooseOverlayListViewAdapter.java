/*
 * Adapts a list of StudioSVG items to a list view, showing each one as an SVGDrawerImageTextView
 * with the item's name and image.
 */
package com.jalnovik.studio.studio.view.drawer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.studio.view.drawer.overlay.SVGDrawerImageTextView;

import java.util.List;

public class ChooseOverlayListViewAdapter extends ArrayAdapter<StudioSVG> {

    public ChooseOverlayListViewAdapter(Context context, List<StudioSVG> data) {
        // Resource id 0 is passed because getView builds its own rows and never inflates a layout
        // resource.
        super(context, 0, data);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        SVGDrawerImageTextView v;
        if (convertView == null) {
            Context context = getContext();
            v = new SVGDrawerImageTextView(context);
        }
        else {
            // The cast needs every recycled row to be an SVGDrawerImageTextView, which holds as
            // long as getView is the only source of rows.
            v = (SVGDrawerImageTextView) convertView;
        }

        StudioSVG svg = getItem(position);
        v.setSVG(svg);

        return v;
    }

}
