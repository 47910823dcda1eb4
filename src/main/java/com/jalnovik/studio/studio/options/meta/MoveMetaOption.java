/*
 * A drawer panel for moving and scaling a layer, made of four move buttons, two scale buttons and
 * a scale slider. Buttons report Direction values through hold listeners, while the slider reports
 * an absolute scale that getScale maps linearly from progress 0..100 onto SCALE_MIN..SCALE_MAX.
 * setScale performs the reverse mapping so the owner can show a scale changed by other means.
 * start must run before setScale, because it is what assigns scaleBar.
 */
package com.jalnovik.studio.studio.options.meta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.jalnovik.studio.R;
import com.jalnovik.studio.view.impl.HoldButton;

public class MoveMetaOption extends BaseMetaOption {
    ////////////////////////////////////////////////////////////////////////////
    // region FIELDS
    ////////////////////////////////////////////////////////////////////////////
    private SeekBar scaleBar;
    /**
     * Single receiver for all move and scale events; each event is dropped while it is null.
     */
    private IMoveMetaOptionListener listener;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTANTS
    ////////////////////////////////////////////////////////////////////////////
    private static final float SCALE_MIN = 0.1f;
    /**
     * Bounds of the slider's scale range: progress 0 means 0.1 and progress 100 means 4.0.
     */
    private static final float SCALE_MAX = 4f;
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region CONSTRUCTOR
    ////////////////////////////////////////////////////////////////////////////
    public MoveMetaOption(Context context) {
        super(context);
    }

    public MoveMetaOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveMetaOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region SETUP
    ////////////////////////////////////////////////////////////////////////////
    @Override
    public void start(Context context) {
        super.start(context);

        // Cached because both wireEvents and setScale use it.
        scaleBar = (SeekBar) findViewById(R.id.seek_scale);

        wireEvents();
    }

    public void setMoveMetaOptionListener(IMoveMetaOptionListener listener) {
        this.listener = listener;
    }

    private void wireEvents() {
        // Scale buttons use only UP and DOWN; this panel never sends LEFT or RIGHT through
        // clickScale.
        wireScaleButton(R.id.button_scale_up, Direction.UP);
        wireScaleButton(R.id.button_scale_down, Direction.DOWN);

        wireMoveButton(R.id.button_move_up, Direction.UP);
        wireMoveButton(R.id.button_move_down, Direction.DOWN);
        wireMoveButton(R.id.button_move_left, Direction.LEFT);
        wireMoveButton(R.id.button_move_right, Direction.RIGHT);

        scaleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips programmatic updates made by setScale, so a resync does not come back as a
                // setScale callback.
                if (!fromUser) {
                    return;
                }

                if (listener != null) {
                    // Progress 50 gives 0.1 + 0.5 × 3.9 = 2.05.
                    float scale = getScale(progress);
                    listener.setScale(MoveMetaOption.this, scale);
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

    private void wireScaleButton(int buttonResId, final Direction direction) {
        // The layout must declare these buttons as HoldButton, or the cast throws.
        HoldButton button = (HoldButton) findButtonById(buttonResId);
        button.setOnHoldListener(new HoldButton.OnHoldListener() {
            @Override
            public void onHold(View v) {
                if (listener != null) {
                    listener.clickScale(MoveMetaOption.this, direction);
                }
            }
        });
    }

    private void wireMoveButton(int buttonResId, final Direction direction) {
        HoldButton button = (HoldButton) findButtonById(buttonResId);
        button.setOnHoldListener(new HoldButton.OnHoldListener() {
            @Override
            public void onHold(View v) {
                if (listener != null) {
                    listener.clickMove(MoveMetaOption.this, direction);
                }
            }
        });
    }

    @Override
    public void setFonts(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.meta_move;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region METHODS
    ////////////////////////////////////////////////////////////////////////////
    public void setScale(float scale) {
        // Read first so the bar is only updated when the mapped value differs.
        int currentProgress = scaleBar.getProgress();

        int progress;

        // Scales outside 0.1..4 are pinned to the ends, so 6 shows as 100 and 0.05 as 0.
        if (scale < SCALE_MIN) {
            progress = 0;
        } else if (scale > SCALE_MAX) {
            progress = 100;
        } else {
            float adjustedScale = scale - SCALE_MIN;
            float scaleRange = SCALE_MAX - SCALE_MIN;
            float percentAmount = adjustedScale / scaleRange;

            // Truncation makes the round trip lossy: scale 1.0 gives (0.9 / 3.9) × 100 ≈ 23.08, so
            // progress 23, and getScale(23) returns about 0.997.
            progress = (int) (percentAmount * 100f);
        }

        if (progress != currentProgress) {
            scaleBar.setProgress(progress);
        }
    }

    public float getScale(int progress) {
        // Inverse of setScale; progress outside 0..100 is not clamped and yields scales outside
        // the range.
        float percent = (float) progress * 0.01f;

        float scaleRange = SCALE_MAX - SCALE_MIN;
        float addOn = percent * scaleRange;
        float scale = SCALE_MIN + addOn;

        return scale;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region Direction
    ////////////////////////////////////////////////////////////////////////////
    public enum Direction {
        /**
         * Shared by both callback kinds: all four values for moves, only UP and DOWN for scaling.
         */
        UP, DOWN, LEFT, RIGHT;
    }
    // endregion

    ////////////////////////////////////////////////////////////////////////////
    // region IFACE
    ////////////////////////////////////////////////////////////////////////////
    public interface IMoveMetaOptionListener {
        void clickScale(MoveMetaOption sender, Direction direction);

        void clickMove(MoveMetaOption sender, Direction direction);

        void setScale(MoveMetaOption sender, float scale);
    }
    // endregion
}
