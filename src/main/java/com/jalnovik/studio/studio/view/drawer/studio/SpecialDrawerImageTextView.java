/*
 * Highlighted drawer row with its own layout and the drawer_special_highlight background colour,
 * applied in start. It forwards taps on its touchable area and on its more button to an
 * ISpecialDrawerImageTextViewListener.
 */
package com.jalnovik.studio.studio.view.drawer.studio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;

public class SpecialDrawerImageTextView extends DrawerImageTextView {

    public static interface ISpecialDrawerImageTextViewListener {
        public void clickView(SpecialDrawerImageTextView view);
        public void clickMore(SpecialDrawerImageTextView sender);
    }

    private ISpecialDrawerImageTextViewListener mListener;

    public SpecialDrawerImageTextView(Context context) {
        super(context);
    }

    public SpecialDrawerImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpecialDrawerImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override public void start(Context context) {
        super.start(context);

        // Resources.getColor resolves the colour resource to an ARGB int, which then replaces the
        // row's background.
        int highlightColor = context.getResources().getColor(R.color.drawer_special_highlight);
        this.setBackgroundColor(highlightColor);

        wireEvents();
    }

    /**
     * Only the vg_touchable child and button_more get click listeners, not the row itself, and
     * both handlers do nothing until a listener is set.
     */
    private void wireEvents() {
        findViewById(R.id.vg_touchable).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) { mListener.clickView(SpecialDrawerImageTextView.this); }
            }
        });

        findViewById(R.id.button_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) { mListener.clickMore(SpecialDrawerImageTextView.this); }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_specialdrawerimagetext;
    }

    /**
     * Replaces any earlier listener; passing null turns both callbacks off again.
     */
    public void setSpecialDrawerImageTextViewListener(ISpecialDrawerImageTextViewListener listener) { mListener = listener; }
}
