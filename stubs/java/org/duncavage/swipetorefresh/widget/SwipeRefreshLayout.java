/* Stand-in for the swipe-to-refresh library's SwipeRefreshLayout: a frame whose child, pulled down while already at its top, asks for a refresh. */
package org.duncavage.swipetorefresh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
	public interface OnRefreshListener { void onRefresh(); }

	private OnRefreshListener listener;
	private boolean refreshing, pulling;
	private float downY = Float.NaN;
	private final float slop, pullDistance;
	private int[] colorSchemeResIds;
	private int indicatorBackgroundColor, indicatorTextColor, indicatorRefreshingTextColor, indicatorTextResId, indicatorRefreshingTextResId;

	public SwipeRefreshLayout(Context context) { this(context, null); }

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		pullDistance = 64 * getResources().getDisplayMetrics().density;
	}

	public void setOnRefreshListener(OnRefreshListener listener) { this.listener = listener; }

	/**
	 * Only sets the flag that blocks a second onRefresh; unlike the library, no progress bar is
	 * shown or hidden.
	 */
	public void setRefreshing(boolean refreshing) { this.refreshing = refreshing; }

	/**
	 * This and the indicator setters below only store their values, which nothing draws; the
	 * library uses them for its progress bar and action-bar indicator.
	 */
	public void setColorScheme(int colorRes1, int colorRes2, int colorRes3, int colorRes4) { colorSchemeResIds = new int[] {colorRes1, colorRes2, colorRes3, colorRes4}; }

	public void setActionBarSwipeIndicatorBackgroundColor(int color) { indicatorBackgroundColor = color; }

	public void setActionBarSwipeIndicatorTextColor(int color) { indicatorTextColor = color; }

	public void setActionBarSwipeIndicatorRefreshingTextColor(int color) { indicatorRefreshingTextColor = color; }

	public void setActionBarSwipeIndicatorText(int resId) { indicatorTextResId = resId; }

	public void setActionBarSwipeIndicatorRefreshingText(int resId) { indicatorRefreshingTextResId = resId; }

	/* Follows one gesture; returns true once it is a pull this layout takes from its child. */
	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Float.isNaN(downY)) break;
			float dy = event.getY() - downY;
			if (!pulling && dy > slop) {
				View child = getChildAt(0);
				if (child != null && child.canScrollVertically(-1)) { downY = Float.NaN; break; }
				pulling = true;
			}
			if (pulling && dy > pullDistance) {
				downY = Float.NaN;
				if (!refreshing) {
					refreshing = true;
					if (listener != null) listener.onRefresh();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = Float.NaN;
			pulling = false;
			break;
		}
		return pulling;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) { return track(event); }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;
		return track(event) || down;
	}
}
