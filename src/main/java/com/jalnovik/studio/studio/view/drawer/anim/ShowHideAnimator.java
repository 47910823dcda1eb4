/*
 * Keeps at most one view from a fixed array visible. open sets the current view GONE and then
 * makes the view at the given index VISIBLE; visibility changes at once, with no animation.
 */
package com.jalnovik.studio.studio.view.drawer.anim;

import android.view.View;

public class ShowHideAnimator<T extends View> {

    private T activeView;
    private T[] views;

    public ShowHideAnimator(T[] views) {
        this.views = views;
        this.activeView = null;
    }

    public void open(int index) {
        close();

        T nextView = this.views[index];
        nextView.setVisibility(View.VISIBLE);

        activeView = nextView;
    }

    public void close() {

        if (activeView != null) {
            activeView.setVisibility(View.GONE);
            activeView = null;
        }

    }

    public T getView(int index) { return views[index]; }

}
