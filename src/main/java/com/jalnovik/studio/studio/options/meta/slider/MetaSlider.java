/*
 * Combines a 0..100 seek bar with left and right hold buttons into a slider that reports changes
 * as a 0..1 fraction tagged with a slide type. start binds the three child views and registers
 * this object as their listener. Dragging the bar and holding a button both end in onSlide, which
 * forwards to the one registered listener. Holding a button moves progress by delta, down for the
 * left button and up for the right, and setProgress clamps values to the bar's range. Values set
 * in code through setProgress reach the listener only when onHold calls onSlide itself.
 */
package com.jalnovik.studio.studio.options.meta.slider;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.jalnovik.studio.R;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;
import com.jalnovik.studio.view.impl.HoldButton;
import com.jalnovik.studio.view.impl.HoldImageButton;

public class MetaSlider extends BetterRelativeLayout implements HoldButton.OnHoldListener, SeekBar.OnSeekBarChangeListener
{
    public static interface OnMetaSliderChangeListener
    {
        void onSlide(MetaSlider slider, SlideType slideType, float percent);
    }

    public static enum SlideType
    {
        ALPHA, INTENSITY, VIGNETTE
    }

    private OnMetaSliderChangeListener listener;

    /**
     * Step applied per hold event: left-button holds subtract it and right-button holds add it.
     */
    private int delta = 1;
    private HoldImageButton left;
    private HoldImageButton right;
    private SeekBar seek;
    /**
     * Passed through unchanged in every onSlide callback. start resets it to null, so a type set
     * before start is lost.
     */
    private SlideType slideType;


    public MetaSlider(Context context)
    {
        super(context);
    }

    public MetaSlider(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        loadAttrs(context, attrs);
    }

    public MetaSlider(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        loadAttrs(context, attrs);
    }

    private void loadAttrs(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            // The loop walks getIndexCount entries, so it visits only the attributes actually
            // given in the XML rather than every styleable index.
            final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MetaSlider);
            final int N = a.getIndexCount();
            for (int i = 0; i < N; ++i)
            {
                int attr = a.getIndex(i);
                switch (attr)
                {
                    // left drawable
                    case 0:
                        int drawableLeft = a.getResourceId(i, 0);
                        left.setImageResource(drawableLeft);
                        left.getLayoutParams().width = 60;
                        left.getLayoutParams().height = 60;
                        left.setPadding(8, 16, 0, 16);
                        break;

                    // right drawable
                    case 1:
                        int drawableRight = a.getResourceId(i, 0);
                        right.setImageResource(drawableRight);
                        right.getLayoutParams().width = 60;
                        right.getLayoutParams().height = 60;
                        right.setPadding(0, 16, 8, 16);
                        break;

                    // starting value
                    case 2:
                        // A missing value defaults to 100. The value goes through setProgress, so
                        // it is clamped to 0..100.
                        int progress = a.getInt(i, 100);
                        setProgress(progress);
                        break;
                }
            }
            a.recycle();
        }
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.meta_slider;
    }

    @Override
    public void setFonts(Context context)
    {
    }

    @Override
    public void start(Context context)
    {
        super.start(context);

        slideType = null;

        left = (HoldImageButton) findViewById(R.id.button_left);
        right = (HoldImageButton) findViewById(R.id.button_right);

        seek = (SeekBar) findViewById(R.id.seek_scale);

        left.setOnHoldListener(this);
        right.setOnHoldListener(this);
        seek.setOnSeekBarChangeListener(this);
    }

    public void setOnMetaSliderChangeListener(OnMetaSliderChangeListener listener)
    {
        this.listener = listener;
    }

    public void setDelta(int delta)
    {
        this.delta = delta;
    }

    public int getDelta()
    {
        return delta;
    }

    public void setSlideType(SlideType slideType)
    {
        this.slideType = slideType;
    }

    public SlideType getSlideType()
    {
        return slideType;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // Programmatic setProgress calls arrive here with fromUser false and are ignored, which
        // keeps onHold from notifying twice.
        if (fromUser)
        {
            onSlide(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        //intentionaly blank
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        //intentionaly blank
    }

    @Override
    public void onHold(View view)
    {
        int delta = getDelta();

        // Compares by identity against the bound buttons; a hold from any other view returns
        // without changing anything.
        if (left == view)
        {
            delta *= -1;
        }
        else if (right == view)
        {
            //intentionaly blank
        }
        else
        {
            return;
        }

        int initialProgress = seek.getProgress();
        int progress = initialProgress;

        progress += delta;
        // Example: progress 98 with delta 5 on the right button gives 103, which is clamped to
        // 100. Holding further gives 100 again, so no update or callback fires at either end.
        progress = Math.max(0, Math.min(100, progress));
        if (progress != initialProgress)
        {
            setProgress(progress);
            onSlide(progress);
        }
    }

    public void setProgress(int progress)
    {
        progress = Math.max(0, Math.min(100, progress));
        seek.setProgress(progress);
    }

    private void onSlide(int progress)
    {
        if (listener != null)
        {
            // Scales 0..100 progress to a fraction, so 37 becomes 0.37.
            float p = (float) progress * 0.01f;
            SlideType slideType = getSlideType();

            listener.onSlide(this, slideType, p);
        }
    }
}
