/*
 * Reuses the overlay chooser drawer as a font picker. It loads one Typeface per StudioFont
 * friendly name and shows each name in its own typeface in the list view. A tapped name is
 * reported, with the current cropped flag, to this class's own listener. It overrides the base
 * drawer's event and adapter wiring, which the inherited start runs, so the font list must exist
 * before that call. After starting, it switches to list mode and hides the layout option buttons.
 */
package com.jalnovik.studio.studio.drawers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.StudioFont;
import com.jalnovik.studio.studio.view.drawer.DrawerHeaderView;

import java.util.ArrayList;
import java.util.List;

public class ChooseFontDrawer extends ChooseOverlayDrawer {
    private List<Typeface> fonts;
    /**
     * Passed through unchanged with every font click; the caller sets it.
     */
    private boolean cropped;

    public ChooseFontDrawer(Context context) {
        super(context);
    }

    public ChooseFontDrawer(Context context, AttributeSet set) {
        super(context, set);
    }

    public ChooseFontDrawer(Context context, AttributeSet set, int flags) {
        super(context, set, flags);
    }

    public void setCropped(boolean cropped) {
        this.cropped = cropped;
    }

    public boolean getCropped() {
        return cropped;
    }

    @Override
    public void start(Context context) {
        // Must run before super.start, which calls the overridden wireAdapters that hands fonts to
        // the adapter.
        createFontsList(context);

        super.start(context);

        // The base start leaves the drawer in grid mode, so this switches to the list, the only
        // view given an adapter and an item listener here.
        setMode(ChooseOverlayDrawerMode.LIST);
        findViewById(R.id.vg_layout_options).setVisibility(View.GONE);
    }

    private void createFontsList(Context context) {
        List<String> fontFriendlyNames = StudioFont.getFriendlyNames();
        int sz = fontFriendlyNames.size();
        fonts = new ArrayList<Typeface>(sz);
        // In the layout editor no typefaces are loaded, leaving the adapter with zero rows.
        if (!isInEditMode()) {
            for (String friendlyName : fontFriendlyNames) {
                StudioFont font = StudioFont.getFontByFriendlyName(friendlyName);
                Typeface typeface = font.getTypeface(context);
                fonts.add(typeface);
            }
        }
    }

    @Override
    public int getHeaderTextId() {
        return R.string.HEADER_TEXT;
    }

    public interface IChooseFontDrawerListener {
        void clickFont(ChooseFontDrawer sender, String friendlyName, boolean cropped);

        void clickBack(ChooseFontDrawer sender);
    }

    private IChooseFontDrawerListener listener;

    public void setChooseFontDrawerListener(IChooseFontDrawerListener listener) {
        this.listener = listener;
    }

    @Override
    protected void wireEvents() {
        DrawerHeaderView header = (DrawerHeaderView) getDrawerHeaderView();
        header.setDrawerHeaderClickListener(new DrawerHeaderView.IDrawerHeaderClickListener() {
            @Override
            public void onHeaderBackClick(DrawerHeaderView sender) {
                if (ChooseFontDrawer.this.listener != null) {
                    listener.clickBack(ChooseFontDrawer.this);
                }
            }

            @Override
            public void onHeaderEditClick(DrawerHeaderView sender) {

            }

            @Override
            public void onHeaderEditDoneClick(DrawerHeaderView sender) {

            }
        });

        // This local named listener shadows the field, hence the qualified
        // ChooseFontDrawer.this.listener used inside.
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (ChooseFontDrawer.this.listener != null) {
                    // Position maps to a name through the same getFriendlyNames order that built
                    // fonts, so both lists must stay aligned.
                    List<String> fontFriendlyNames = StudioFont.getFriendlyNames();
                    String fontFriendlyName = fontFriendlyNames.get(position);
                    boolean cropped = getCropped();
                    ChooseFontDrawer.this.listener.clickFont(ChooseFontDrawer.this, fontFriendlyName, cropped);
                }
            }
        };
        list.setOnItemClickListener(listener);
    }

    @Override
    protected void wireAdapters(Context context) {
        final List<String> fontFriendlyNames = StudioFont.getFriendlyNames();
        ArrayAdapter<Typeface> adapter = new ArrayAdapter<Typeface>(context, R.layout.view_drawertext, R.id.text, fonts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // With no recycled row, builds a RelativeLayout and inflates the row layout into
                // it; recycled rows are reused as they are and only restyled.
                if (convertView == null) {
                    Context context = getContext();
                    convertView = new RelativeLayout(context);
                    inflate(context, R.layout.view_drawertext, (RelativeLayout) convertView);
                }

                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setTypeface(fonts.get(position));
                text.setText(fontFriendlyNames.get(position));

                return convertView;
            }
        };
        list.setAdapter(adapter);
    }
}
