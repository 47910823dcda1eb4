/*
 * Base drawer layout that, once started, finds its header view and configures it with the mode and
 * text resource that each subclass supplies. Subclasses give the header view id, mode and text id
 * through three abstract methods. A header id of 0 means the drawer has no header, and header
 * setup is skipped.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;
import com.jalnovik.studio.studio.view.drawer.studio.DrawerImageTextView;
import com.jalnovik.studio.view.impl.BetterLinearLayout;

/**
 * Base class for the drawers in the Studio
 */
public abstract class BaseDrawer extends BetterLinearLayout {
    private DrawerHeaderView header;

    public BaseDrawer(Context context) {
        super(context);
    }

    public BaseDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context) {
        super.start(context);

        setUpDrawerHeader();
    }

    protected void setUpDrawerHeader() {
        DrawerHeaderView header = getDrawerHeaderView();
        if (header != null) {
            DrawerHeaderView.HeaderMode mode = getHeaderMode();
            int textId = getHeaderTextId();

            header.setMode(mode);
            header.setText(textId);
        }
    }

    public DrawerHeaderView getDrawerHeaderView() {
        int id = getDrawerHeaderViewId();

        // An id of 0 yields null, which setUpDrawerHeader treats as having no header.
        if (id == 0) {
            return null;
        }

        // The lookup is cached in the field so later calls skip findViewById; a null result is
        // looked up again on the next call.
        if (header == null) {
            header = (DrawerHeaderView) findViewById(id);
        }
        return header;
    }

    protected DrawerImageTextView findDrawerImageTextViewById(int id) {
        return (DrawerImageTextView) findViewById(id);
    }

    /*
     * Abstract Methods
     */
    public abstract int getHeaderTextId();

    public abstract DrawerHeaderView.HeaderMode getHeaderMode();

    public abstract int getDrawerHeaderViewId();

}
