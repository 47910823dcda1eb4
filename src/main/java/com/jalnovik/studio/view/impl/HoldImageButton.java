/*
 * Turns an ImageButton into a repeat-while-held control. On a down event, the touch listener marks
 * the button pressed and posts a Runnable to a Handler; the Runnable calls the hold listener and
 * reposts itself every frqMillis milliseconds while the button is still pressed. An up, cancel or
 * pointer-up event clears the flag and removes the pending Runnable, ending the chain. The Handler
 * and Runnable are created in start, which each constructor calls, so they exist before any touch
 * arrives.
 */
package com.jalnovik.studio.view.impl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public class HoldImageButton extends ImageButton
{
    // ============================================================
    // Constants
    // ============================================================

    public static final int DEFAULT_REPEAT_FRQ_MILLIS = 222;

    // ============================================================
    // Member Data
    // ============================================================

    private Runnable sendEvent = null;

    private HoldButton.OnHoldListener listener = null;

    /**
     * Delay in milliseconds between repeats, read on every tick, so a change during a hold applies
     * from the next one; the default of 222 gives about 4.5 calls per second.
     */
    private int frqMillis = DEFAULT_REPEAT_FRQ_MILLIS;

    /**
     * Created in start with the no-argument constructor, so it posts to the Looper of the thread
     * that constructed the view.
     */
    private Handler handler = null;

    private boolean pressed = false;

    // ============================================================
    // Construction
    // ============================================================

    public HoldImageButton(Context context)
    {
        super(context);

        start(context);
    }

    public HoldImageButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        start(context);
    }

    public HoldImageButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        start(context);
    }

    // ============================================================
    // Implementation
    // ============================================================

    protected void start(Context context)
    {
        handler = new Handler();

        sendEvent = new Runnable()
        {
            public void run()
            {
                HoldImageButton self = HoldImageButton.this;

                // Once pressed is cleared, the Runnable neither calls the listener nor reposts
                // itself, so the chain stops even if one tick still runs.
                if (self.pressed)
                {
                    HoldButton.OnHoldListener listener = self.getOnHoldListener();

                    if (listener != null)
                    {
                        listener.onHold(self);
                    }

                    int delay = self.getFrequency();
                    // Reposting this same Runnable produces the repeats: with 222 ms, calls arrive
                    // at about 0, 222 and 444 ms, and so on, until release.
                    self.handler.postDelayed(this, delay);
                }
            }
        };

        wireEvents();
    }

    protected synchronized void onPress()
    {
        HoldImageButton self = HoldImageButton.this;
        if (self.pressed)
        {
            return;
        }
        self.pressed = true;
        // post runs the first onHold on the next pass of the Handler's queue, not inside the touch
        // event itself.
        self.handler.post(self.sendEvent);
    }

    protected synchronized void onRelease()
    {
        HoldImageButton self = HoldImageButton.this;
        self.pressed = false;
        // removeCallbacks drops the already-posted next tick, so no onHold arrives after release.
        self.handler.removeCallbacks(self.sendEvent);
    }

    protected void wireEvents()
    {
        super.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                HoldImageButton self = HoldImageButton.this;
                boolean consumed = true;

                // ACTION_MASK strips the pointer index bits, so a second finger down arriving as
                // 0x105 masks to ACTION_POINTER_DOWN.
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                    // A second finger while already held is ignored by onPress, so only one
                    // repeat chain runs.
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        self.onPress();
                        break;
                    }

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    // Lifting any one finger ends the hold, even if another finger stays down.
                    case MotionEvent.ACTION_POINTER_UP:
                    {
                        self.onRelease();
                        break;
                    }
                    default:
                        // Only down, up and cancel change the pressed state; moves and all other
                        // actions are passed on unconsumed.
                        consumed = false;
                        break;
                }

                // Returning true in this case will eat the event.
                return consumed;
            }
        });
    }

    public void setOnHoldListener(HoldButton.OnHoldListener listener)
    {
        this.listener = listener;
    }

    /**
     * The delay is stored before the listener, so both are in place when the next tick reads them.
     */
    public void setOnHoldListener(int frqMillis, HoldButton.OnHoldListener listener)
    {
        setFrequency(frqMillis);
        setOnHoldListener(listener);
    }

    protected HoldButton.OnHoldListener getOnHoldListener()
    {
        return listener;
    }

    public void setFrequency(int millis)
    {
        frqMillis = millis;
    }

    public int getFrequency()
    {
        return frqMillis;
    }
}
