package com.jalnovik.studio.view.impl;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;

/**
 * Navigation entry that inflates nav_item into itself and takes its label and icon from custom XML
 * attributes.
 */
public class NavItemView extends LinearLayout {
    private ImageView mIcon;
    private TextView mLabel;

    public NavItemView(Context context) {
        super(context);
        init(null, 0);
    }

    public NavItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public NavItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflate the nav_item template to use ourselves as the parent object.
        inflate(getContext(), R.layout.nav_item, this);

        // Grab a handle to the child views.
        mIcon = (ImageView) findViewById(R.id.nav_icon);
        mLabel = (TextView) findViewById(R.id.nav_label);

        // Labels use the Bebas Neue font.
        mLabel.setTypeface(Fonts.getFontFromCache(getContext(), "bebasneue.ttf"));

        // Do custom attribute parsing here so we can initialize this component with an image resource and a label string.
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs, R.styleable.NavItemView, defStyle, 0);

        // Only attributes actually present in XML are visited, so a missing label or icon keeps
        // the layout's default.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            switch (attr)
            {
                // These cases compare positions within R.styleable.NavItemView, so the styleable
                // must list label first and icon second.
                case 0: // label
                    mLabel.setText(typedArray.getString(attr));
                    break;
                case 1: // icon
                    // Falls back to ic_nav_feed when the icon attribute is set but has no resource
                    // id.
                    mIcon.setImageResource(typedArray.getResourceId(attr, R.drawable.ic_nav_feed));
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray to the shared pool; it must not be read after this.
        typedArray.recycle();
    }
}
