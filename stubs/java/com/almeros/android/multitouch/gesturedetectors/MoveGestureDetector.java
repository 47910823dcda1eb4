/* Stand-in for the multitouch gesture detectors' MoveGestureDetector: reports how far the pointers' focus point (their mean position) moves between touch events. */
package com.almeros.android.multitouch.gesturedetectors;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {
	public interface OnMoveGestureListener {
		boolean onMove(MoveGestureDetector detector);

		boolean onMoveBegin(MoveGestureDetector detector);

		void onMoveEnd(MoveGestureDetector detector);
	}

	public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
		public boolean onMove(MoveGestureDetector detector) { return false; }

		public boolean onMoveBegin(MoveGestureDetector detector) { return true; }

		public void onMoveEnd(MoveGestureDetector detector) {}
	}

	private final OnMoveGestureListener listener;
	private final PointF focus = new PointF(), delta = new PointF();
	private boolean inProgress;

	public MoveGestureDetector(Context context, OnMoveGestureListener listener) { this.listener = listener; }

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
		float x = 0, y = 0;
		int n = 0;
		for (int i = 0; i < event.getPointerCount(); i++) {
			if (i == leaving) continue;
			x += event.getX(i);
			y += event.getY(i);
			n++;
		}
		if (n > 0) { x /= n; y /= n; }
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			focus.set(x, y);
			delta.set(0, 0);
			inProgress = listener.onMoveBegin(this);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP: // the focus jumps when a pointer comes or goes: start again from the new one
			focus.set(x, y);
			delta.set(0, 0);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!inProgress) break;
			delta.set(x - focus.x, y - focus.y);
			if (listener.onMove(this)) focus.set(x, y); // a move not taken adds up until one is
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (inProgress) {
				inProgress = false;
				listener.onMoveEnd(this);
			}
			delta.set(0, 0);
			break;
		}
		return true;
	}

	public boolean isInProgress() { return inProgress; }

	public PointF getFocusDelta() { return delta; }
}
