/*
 * Repeats a hold callback while the button is pressed. The touch listener sets the pressed flag
 * and posts the runnable; the runnable calls the listener and posts itself again after the delay
 * for as long as the flag stays set. Release or cancel clears the flag and removes any queued
 * post, which ends the chain.
 */
package com.jalnovik.studio.view.impl;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Button that calls its OnHoldListener once on press and then every
 * HoldImageButton.DEFAULT_REPEAT_FRQ_MILLIS milliseconds until released, as HoldImageButton does.
 */
public class HoldButton extends Button
{
    public interface OnHoldListener
    {
        void onHold(View view);
    }

    /**
     * new Handler() binds to the looper of the thread that builds the button, so the repeats run
     * on that thread.
     */
    private final Handler handler = new Handler();

    private OnHoldListener listener = null;

    /**
     * Shared by the touch listener and the runnable; clearing it stops the chain even if a post is
     * already queued.
     */
    private boolean pressed = false;

    private final Runnable sendEvent = new Runnable()
    {
        public void run()
        {
            // A run that arrives after release does nothing and does not post again.
            if (pressed)
            {
                if (listener != null)
                {
                    listener.onHold(HoldButton.this);
                }
                // Posting itself again makes the listener fire at press time and then once per
                // period until release.
                handler.postDelayed(this, HoldImageButton.DEFAULT_REPEAT_FRQ_MILLIS);
            }
        }
    };

    public HoldButton(Context context)
    {
        super(context);
        wireEvents();
    }

    public HoldButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        wireEvents();
    }

    public HoldButton(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        wireEvents();
    }

    private void wireEvents()
    {
        super.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                // Masking drops the pointer index, so a second finger's events match the pointer
                // cases.
                switch (event.getAction() & MotionEvent.ACTION_MASK)
                {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A press while already held starts no second chain.
                        if (pressed)
                        {
                            return true;
                        }
                        pressed = true;
                        // Posted rather than called, so the first callback runs on the next turn
                        // of the handler's loop.
                        handler.post(sendEvent);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Any finger lifting stops the repeat, even if another finger is still
                        // down.
                        pressed = false;
                        handler.removeCallbacks(sendEvent);
                        // Consuming the event means the Button's own touch handling does not see
                        // it.
                        return true;
                    default:
                        // Other actions, such as moves, are not consumed and go on to the Button's
                        // usual handling.
                        return false;
                }
            }
        });
    }

    public void setOnHoldListener(OnHoldListener listener)
    {
        // May be null; the runnable then keeps repeating without calling anything.
        this.listener = listener;
    }
}
