package com.jalnovik.studio.social.activity.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that reports horizontal flings through onSwipeLeft and onSwipeRight; both do
 * nothing unless overridden. Subclasses may also override the other gesture callbacks.
 */
public class OnSwipeTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

	private static final int SWIPE_DISTANCE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context ctx) {
		gestureDetector = new GestureDetector(ctx, this);
	}

	public void onSwipeLeft() {
	}

	public void onSwipeRight() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning true on down makes onTouch claim the gesture, so the detector goes on
	 * receiving the events it needs to report taps and flings.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean result = false;
		float diffY = e2.getY() - e1.getY();
		float diffX = e2.getX() - e1.getX();
		// A fling counts only when the motion is mostly horizontal and exceeds 100 px and
		// 100 px/s. For example, dx -150, dy 40 at 500 px/s is a left swipe.
		if (Math.abs(diffX) > Math.abs(diffY)) {
			if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffX < 0) {
					onSwipeLeft();
				} else {
					onSwipeRight();
				}
				result = true;
			}
		}

		return result;
	}
}
