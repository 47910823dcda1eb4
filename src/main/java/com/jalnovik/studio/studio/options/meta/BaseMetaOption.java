/*
 * Common abstract base for the drawer panels in this package; it only forwards the three standard
 * view constructors to BetterLinearLayout.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;

import com.jalnovik.studio.view.impl.BetterLinearLayout;

/**
 * Each subclass here overrides getLayoutId, setFonts and start, and TextEditOption stores three of
 * them in its drawer array.
 */
public abstract class BaseMetaOption extends BetterLinearLayout {

    ////////////////////////////////////////////////////////////////////////////
    // region CONSRUCTORS
    ////////////////////////////////////////////////////////////////////////////
    public BaseMetaOption(Context context) {
        super(context);
    }

    public BaseMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // @endregion
}
