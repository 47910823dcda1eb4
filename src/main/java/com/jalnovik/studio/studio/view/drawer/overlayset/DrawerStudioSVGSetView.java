/*
 * Drawer row for a StudioSVGSet that shows the set's name and bitmap through the inherited text
 * and image setters and keeps the set for later retrieval.
 */
package com.jalnovik.studio.studio.view.drawer.overlayset;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerImageTextView;

public class DrawerStudioSVGSetView extends DrawerImageTextView {

    private StudioSVGSet mSet;

    public DrawerStudioSVGSetView(Context context) {
        super(context);
    }

    public DrawerStudioSVGSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerStudioSVGSetView(Context context, @NonNull StudioSVGSet set) {
        super(context);

        setStudioSVGSet(set);
    }

    /**
     * Builds a row from string and image resources alone, so the stored set stays null and
     * getStudioSVGSet returns null.
     */
    public DrawerStudioSVGSetView(Context context, int resId, int imageResId) {
        super(context);

        setText(resId);
        setImage(imageResId);
    }

    public StudioSVGSet getStudioSVGSet() { return this.mSet; }
    public void setStudioSVGSet(@NonNull StudioSVGSet set) {
        this.mSet = set;

        setText(set.getName());
        setImage(set.getBitmap());

    }

}
