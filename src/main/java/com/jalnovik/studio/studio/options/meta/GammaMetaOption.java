/*
 * A drawer panel with brightness and contrast seek bars that reports user changes to an
 * IGammaMetaOptionListener as raw progress values. start wires both bars, and each bar's listener
 * ignores changes that did not come from the user, so setDisplayContrastAndBrightness can move the
 * bars to show values chosen elsewhere without echoing them back to the listener. No scaling is
 * applied anywhere: the listener receives SeekBar progress as is, in whatever range the bars are
 * configured with.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.jalnovik.studio.R;

public class GammaMetaOption extends BaseMetaOption {

    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private IGammaMetaOptionListener listener;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////
    public GammaMetaOption(Context context) {
        super(context);
    }

    public GammaMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GammaMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region ACCESSOR
    ////////////////////////////////////////////////////////////////////////////
    public void setGammaMetaOptionListener(IGammaMetaOptionListener listener) {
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
    public void start(Context context) {
        super.start(context);

        wireEvents();
    }

    private void wireEvents() {
        SeekBar brightness = (SeekBar) findViewById(R.id.seek_brightness);
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Calls to setProgress from code arrive with fromUser false and stop here, which
                // keeps setDisplayContrastAndBrightness from triggering onBrightnessChanged.
                if (!fromUser) {
                    return;
                }

                if (listener != null) {
                    listener.onBrightnessChanged(GammaMetaOption.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        SeekBar contrast = (SeekBar) findViewById(R.id.seek_contrast);
        contrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same guard as the brightness bar, so programmatic updates do not trigger
                // onContrastChanged.
                if (!fromUser) {
                    return;
                }

                if (listener != null) {
                    listener.onContrastChanged(GammaMetaOption.this, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.meta_gamma;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region METHODS
    ////////////////////////////////////////////////////////////////////////////
    public void setDisplayContrastAndBrightness(int contrast, int brightness) {
        // The parameters come contrast first, while the bars are updated brightness first; neither
        // update reaches the listener because of the fromUser guards.
        SeekBar brightnessBar = (SeekBar) findViewById(R.id.seek_brightness);
        brightnessBar.setProgress(brightness);
        SeekBar contrastBar = (SeekBar) findViewById(R.id.seek_contrast);
        contrastBar.setProgress(contrast);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface IGammaMetaOptionListener {
        /**
         * Both callbacks carry the raw SeekBar progress, not a normalized value.
         */
        void onContrastChanged(GammaMetaOption sender, int contrast);

        void onBrightnessChanged(GammaMetaOption sender, int brightness);

    }
    // @endregion
}
