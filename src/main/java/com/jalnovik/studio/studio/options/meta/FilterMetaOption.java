/*
 * A drawer panel that shows every filter from BaseStudioFilter.getAllFilters as a thumbnail tile,
 * plus a row of color swatches that is visible only for filters that support colors. start caches
 * the color row's container, builds both rows, then hides the colors. Tapping a filter notifies
 * the listener and shows or hides the color row according to supportsColors; tapping a swatch
 * forwards its color. Both kinds of tap reach the IFilterMetaOptionListener only once one has been
 * set.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovik.studio.Constants;
import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.filter.BaseStudioFilter;

public class FilterMetaOption extends BaseMetaOption {

    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private IFilterMetaOptionListener listener;

    /**
     * Container of the swatch row; toggleColors changes its visibility, so it must be assigned
     * before any filter tap.
     */
    private View colorsView;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////

    public FilterMetaOption(Context context) {
        super(context);
    }

    public FilterMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void setFonts(Context context) {

    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region ACCESSORS
    ////////////////////////////////////////////////////////////////////////////
    public void setFilterMetaOptionListener(IFilterMetaOptionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.meta_filter;
    }

    @Override
    public void start(Context context) {
        super.start(context);

        // Looked up first because toggleColors, at the end of start and in every filter tap
        // handler, dereferences it.
        colorsView = findViewById(R.id.vg_colors_scroll);

        setUpAdapter(context);
        setUpColorAdapter(context);

        // The row starts hidden, and only a filter tap can reveal it.
        toggleColors(false);
    }

    private void setUpAdapter(Context context) {
        // Filter tiles use studio_drawer_meta_option_height while swatches use
        // studio_drawer_option_height, so the two rows can differ in size.
        int size = (int) context.getResources().getDimension(R.dimen.studio_drawer_meta_option_height);
        final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                size, size);

        LinearLayout dest = (LinearLayout) findViewById(R.id.vg_filters);
        for (BaseStudioFilter filter : BaseStudioFilter.getAllFilters()) {
            final BaseStudioFilter clickedFilter = filter;
            // getThumb yields a drawable resource id, which setImageResource loads into the tile.
            int thumb = filter.getThumb();

            ImageView view = new ImageView(context);
            view.setLayoutParams(layout);
            view.setImageResource(thumb);
            // CENTER_CROP fills the square tile and cuts off whatever part of the thumbnail does
            // not fit.
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickFilter(FilterMetaOption.this, clickedFilter);
                    }

                    // Runs even without a listener, so the color row still follows the tapped
                    // filter's supportsColors.
                    toggleColors(clickedFilter.supportsColors());
                }
            });

            dest.addView(view);
        }
    }

    private void setUpColorAdapter(Context context) {
        int size = (int) context.getResources().getDimension(R.dimen.studio_drawer_option_height);
        final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                size, size);

        LinearLayout dest = (LinearLayout) findViewById(R.id.vg_colors);
        for (Integer color : Constants.COLOR_OPTIONS) {
            // Unboxed into a final int for the handler, then boxed again when passed as the
            // Integer parameter of clickColor.
            final int clickedColor = color;

            View view = new View(context);
            view.setLayoutParams(layout);
            view.setBackgroundColor(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickColor(FilterMetaOption.this, clickedColor);
                    }
                }
            });

            dest.addView(view);
        }
    }

    // @endregion

    ////////////////////////////////////////////////////////////////////////////
    // region METHODS
    ////////////////////////////////////////////////////////////////////////////
    private void toggleColors(boolean showColors) {
        // GONE rather than INVISIBLE, so the hidden row takes no layout space.
        colorsView.setVisibility(showColors ? View.VISIBLE : View.GONE);
    }

    // @endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface IFilterMetaOptionListener {
        void clickColor(FilterMetaOption sender, Integer color);

        void clickFilter(FilterMetaOption sender, BaseStudioFilter filter);
    }
    // @endregion
}
