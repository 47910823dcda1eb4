/*
 * Shows a saturation seek bar and passes user drags to one registered listener as an integer
 * progress value. start finds the bar in the layout and wires its change listener, so
 * setDisplaySaturation and the callbacks depend on start having run first. Changes made through
 * setDisplaySaturation move the bar without notifying the listener, because only changes flagged
 * as coming from the user are forwarded.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.jalnovik.studio.R;

public class SaturateMetaOption extends BaseMetaOption
{
    public interface ISaturateMetaOptionListener
    {
        void onSaturationChanged(SaturateMetaOption option, int saturation);
    }

    private SeekBar seekBar;
    /**
     * Holds one listener at a time; each call to setSaturateMetaOptionListener replaces it. It may
     * be null, in which case changes are dropped.
     */
    private ISaturateMetaOptionListener listener;

    public SaturateMetaOption(Context context)
    {
        super(context);
    }

    public SaturateMetaOption(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public SaturateMetaOption(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFonts(Context context)
    {
    }

    @Override
    public void start(Context context)
    {
        super.start(context);

        seekBar = (SeekBar) findViewById(R.id.seek_saturation);

        wireEvents();
    }

    public void setSaturateMetaOptionListener(ISaturateMetaOptionListener listener)
    {
        this.listener = listener;
    }

    private void wireEvents()
    {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                //intentionaly blank
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                //intentionaly blank
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser && listener != null)
                {
                    listener.onSaturationChanged(SaturateMetaOption.this, progress);
                }
            }
        });
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.meta_saturate;
    }

    public void setDisplaySaturation(float saturation)
    {
        // Clamps to 0..100 and then truncates the fraction, so 57.8 becomes 57, 130 becomes 100
        // and negative values end at 0.
        int progress = (int) Math.max(0f, Math.min(100f, saturation));

        seekBar.setProgress(progress);
    }
}
