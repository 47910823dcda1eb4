/*
 * A drawer panel for rotating and flipping a layer that only reports user intent and keeps no
 * rotation state of its own. Two hold buttons request clockwise and counter-clockwise steps, and
 * two plain buttons request horizontal and vertical flips, all through one
 * IRotateMetaOptionListener. The owner applies the change and calls setDisplayRotation with the
 * resulting angle to update the degrees label.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.impl.HoldButton;

public class RotateMetaOption extends BaseMetaOption {
    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private IRotateMetaOptionListener listener;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////
    public RotateMetaOption(Context context) {
        super(context);
    }

    public RotateMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void start(Context context) {
        super.start(context);

        wireEvents();
    }

    private void wireEvents() {
        // Rotation buttons use hold listeners, unlike the flip buttons below, which take single
        // clicks.
        HoldButton rotateClockwise = (HoldButton) findButtonById(R.id.button_rotate);
        rotateClockwise.setOnHoldListener(new HoldButton.OnHoldListener() {
            @Override
            public void onHold(View v) {
                if (listener != null) {
                    listener.clickRotateClockwise(RotateMetaOption.this);
                }
            }
        });

        HoldButton rotateCounterClockwise = (HoldButton) findButtonById(R.id.button_rotate_cc);
        rotateCounterClockwise.setOnHoldListener(new HoldButton.OnHoldListener() {
            @Override
            public void onHold(View v) {
                if (listener != null) {
                    listener.clickRotateCounterClockwise(RotateMetaOption.this);
                }
            }
        });

        // Flips use plain click listeners, giving one event per tap.
        findButtonById(R.id.button_flip_hori).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickFlipHorizontal(RotateMetaOption.this);
                }
            }
        });

        findButtonById(R.id.button_flip_vert).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickFlipVertical(RotateMetaOption.this);
                }
            }
        });
    }

    @Override
    public void setFonts(Context context) {
        // Only the degrees label gets this font file.
        Fonts.setTextViewFonts(context, this, "bebasneue.ttf", R.id.label_degrees);
    }

    public void setRotateMetaOptionListener(IRotateMetaOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.meta_rotate;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region METHODS
    ////////////////////////////////////////////////////////////////////////////
    public void setDisplayRotation(int rotation) {
        Context context = getContext();
        Resources res = context.getResources();
        // rotation both selects the plural form for the current locale and is the number formatted
        // into it, so 45 picks the "other" form in English.
        String label = res.getQuantityString(R.plurals.degrees, rotation, rotation);

        TextView labelView = findTextViewById(R.id.label_degrees);
        labelView.setText(label);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface IRotateMetaOptionListener {
        /**
         * Callbacks carry only the sender; how far to rotate and how to flip is decided by the
         * implementer, not by this panel.
         */
        void clickRotateCounterClockwise(RotateMetaOption sender);

        void clickRotateClockwise(RotateMetaOption sender);

        void clickFlipHorizontal(RotateMetaOption sender);

        void clickFlipVertical(RotateMetaOption sender);
    }
    // endregion
}
