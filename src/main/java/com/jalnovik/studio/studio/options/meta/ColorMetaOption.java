/*
 * A drawer panel that offers a row of color swatches and an alpha slider and reports choices to a
 * single IColorMetaOptionListener. start builds one clickable swatch per entry of
 * Constants.COLOR_OPTIONS inside vg_colors, then sets the slider to the ALPHA type and subscribes
 * to it. Swatch taps and slider moves are both dropped while no listener is set. setDisplayAlpha
 * works in the other direction, moving the slider to show an alpha value chosen elsewhere.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jalnovik.studio.Constants;
import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.options.meta.slider.MetaSlider;

public class ColorMetaOption extends BaseMetaOption implements MetaSlider.OnMetaSliderChangeListener {

    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private IColorMetaOptionListener listener;
    //@endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////
    public ColorMetaOption(Context context) {
        super(context);
    }

    public ColorMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region ACCESSORS
    ////////////////////////////////////////////////////////////////////////////
    public void setColorMetaOptionListener(IColorMetaOptionListener listener) {
        this.listener = listener;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void setFonts(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.meta_color;
    }

    @Override
    public void start(Context context) {
        super.start(context);

        setUpAdapter(context);

        MetaSlider slider = (MetaSlider) findViewById(R.id.slider_alpha);
        // The slide type is echoed back in each event, which lets onSlide ignore anything other
        // than alpha.
        slider.setSlideType(MetaSlider.SlideType.ALPHA);
        slider.setOnMetaSliderChangeListener(this);
        slider.setDelta(10);
    }

    private void setUpAdapter(Context context) {
        // Every swatch is a square sized from studio_drawer_option_height, and one LayoutParams
        // instance is shared by all of them.
        int size = (int) context.getResources().getDimension(R.dimen.studio_drawer_option_height);
        final LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                size, size);

        LinearLayout dest = (LinearLayout) findViewById(R.id.vg_colors);
        for (Integer color : Constants.COLOR_OPTIONS) {
            // Copied into a final int so each click handler captures its own color.
            final int clickedColor = color;

            View view = new View(context);
            view.setLayoutParams(layout);
            view.setBackgroundColor(color);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.clickColor(ColorMetaOption.this, clickedColor);
                    }
                }
            });

            dest.addView(view);
        }
    }
    // @endregion

    ////////////////////////////////////////////////////////////////////////////
    // region EVENT HANDLERS
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSlide(MetaSlider sender, MetaSlider.SlideType slideType, float percent) {
        // Only ALPHA slides are forwarded, and percent is handed on as the alpha value without
        // conversion.
        if ((listener != null) && (slideType == MetaSlider.SlideType.ALPHA)) {
            listener.setAlpha(ColorMetaOption.this, percent);
        }
    }
    // @endregion

    ////////////////////////////////////////////////////////////////////////////
    // region METHODS
    ////////////////////////////////////////////////////////////////////////////
    public void setDisplayAlpha(float alpha) {
        MetaSlider slider = (MetaSlider) findViewById(R.id.slider_alpha);
        // alpha is expected in 0..1 and scaled to slider progress with truncation, so 0.35 becomes
        // 35 and 0.999 becomes 99.
        int progress = (int) (alpha * 100f);
        slider.setProgress(progress);
    }
    // @endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface IColorMetaOptionListener {
        /**
         * clickColor receives the swatch's color int, and setAlpha the slider's percent value
         * unchanged.
         */
        void clickColor(ColorMetaOption sender, int color);

        void setAlpha(ColorMetaOption sender, float alpha);

    }
    // @endregion
}
