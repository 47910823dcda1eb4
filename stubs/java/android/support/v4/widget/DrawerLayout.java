/* Stand-in for the support library's DrawerLayout: a frame whose children with a left/right (start/end) layout_gravity are drawers, hidden until opened; opening and closing are immediate. */
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public static final int STATE_IDLE = 0;

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);

		void onDrawerOpened(View drawerView);

		void onDrawerClosed(View drawerView);

		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;

	public DrawerLayout(Context context) { super(context); }

	public DrawerLayout(Context context, AttributeSet attrs) { super(context, attrs); }

	public DrawerLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

	public void setDrawerListener(DrawerListener listener) { this.listener = listener; }

	/* Gravity.LEFT or Gravity.RIGHT for a drawer, 0 for content. */
	private int side(int gravity) {
		int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
	}

	private int side(View child) {
		return child.getLayoutParams() instanceof LayoutParams ? side(((LayoutParams) child.getLayoutParams()).gravity) : 0;
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		if (side(child) != 0) child.setVisibility(GONE);
	}

	private View findDrawer(int gravity) {
		int side = side(gravity);
		for (int i = 0; i < getChildCount(); i++) if (side != 0 && side(getChildAt(i)) == side) return getChildAt(i);
		return null;
	}

	public boolean isDrawerOpen(int gravity) {
		View drawer = findDrawer(gravity);
		return drawer != null && drawer.getVisibility() == VISIBLE;
	}

	public void openDrawer(int gravity) {
		View drawer = findDrawer(gravity);
		// With no drawer on that side this returns quietly, whereas the library's DrawerLayout
		// throws IllegalArgumentException.
		if (drawer == null || drawer.getVisibility() == VISIBLE) return;
		drawer.setVisibility(VISIBLE);
		drawer.bringToFront();
		if (listener != null) {
			listener.onDrawerSlide(drawer, 1f);
			listener.onDrawerOpened(drawer);
			listener.onDrawerStateChanged(STATE_IDLE);
		}
	}

	public void closeDrawers() {
		for (int i = 0; i < getChildCount(); i++) {
			View drawer = getChildAt(i);
			if (side(drawer) == 0 || drawer.getVisibility() != VISIBLE) continue;
			drawer.setVisibility(GONE);
			if (listener != null) {
				listener.onDrawerSlide(drawer, 0f);
				listener.onDrawerClosed(drawer);
				listener.onDrawerStateChanged(STATE_IDLE);
			}
		}
	}

	/* A touch outside an open drawer closes it. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < getChildCount(); i++) {
				View c = getChildAt(i);
				if (side(c) == 0 || c.getVisibility() != VISIBLE) continue;
				if (event.getX() < c.getLeft() || event.getX() >= c.getRight() || event.getY() < c.getTop() || event.getY() >= c.getBottom()) {
					closeDrawers();
					return true;
				}
			}
		}
		return super.onInterceptTouchEvent(event);
	}
}
