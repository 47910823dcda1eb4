package com.jalnovik.studio.studio.helpers;

import android.graphics.Point;
import android.view.View;

/**
 * Drag shadow of the view's own size that stays under the finger where the drag started.
 */
public class CustomDragShadowBuilder extends View.DragShadowBuilder {

	private final Point mTouchPoint;

	public CustomDragShadowBuilder(View view, Point touchPoint) {
		super(view);
		mTouchPoint = touchPoint;
	}

	@Override
	public void onProvideShadowMetrics(Point size, Point touch) {
		View view = getView();
		size.set(view.getWidth(), view.getHeight());
		touch.set(mTouchPoint.x, mTouchPoint.y);
	}
}
