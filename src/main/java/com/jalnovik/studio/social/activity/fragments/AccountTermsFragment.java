/*
 * Builds the terms screen in code, with no layout: a padded black text view in the app font inside
 * a white scroll view, which is returned as the fragment's root.
 */
package com.jalnovik.studio.social.activity.fragments;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;

/**
 * Shows the terms and conditions over the account screen.
 */
public class AccountTermsFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(getActivity());
        // The padding is 16 dp converted to pixels, so a density of 2 gives 32 px on each side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        // The typeface is fetched by its font file name through the font cache, not loaded anew on
        // each view.
        text.setTypeface(Fonts.getFontFromCache(getActivity(), "Quicksand-Regular.ttf"));
        text.setTextColor(Color.BLACK);
        // The body comes from the terms string resource, so it follows the device language.
        text.setText(R.string.terms_body);

        // Opaque and clickable, so the screen below neither shows nor takes touches.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.setBackgroundColor(Color.WHITE);
        scroll.setClickable(true);
        scroll.addView(text);
        return scroll;
    }
}
