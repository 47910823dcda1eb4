/*
 * Adds touch editing to the overlay view: a one-finger drag moves the active layer and a pinch
 * scales it. While either gesture is in progress, a rule-of-thirds grid is drawn over the layers.
 * Touches pass through unhandled when no layer is active. Adding a layer makes the last list entry
 * active.
 */
package com.jalnovik.studio.studio.view.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.almeros.android.multitouch.gesturedetectors.MoveGestureDetector;
import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.util.List;

public class TouchableOverlayLayerView extends OverlayLayerView implements View.OnTouchListener {

	public interface IScaleListener {
		public void onScale(TouchableOverlayLayerView canvas);
	}
	
	private ILayer activeLayer;
	private MoveGestureDetector mMove;
	private ScaleGestureDetector mPinch;
	private IScaleListener scaleListener;
	
	// Grid properties
	private float width, height;
	/**
	 * These values are filled in onLayout and are zero before the first layout.
	 */
	private float width2, height2;
	private float wThird, w2Third;
	private float hThird, h2Third;
	private Paint gridPaint;
	
	public TouchableOverlayLayerView(Context context) {
		super(context);
	}

	public TouchableOverlayLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TouchableOverlayLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Runs from the superclass constructor, before this class's field initializers. A field
	 * initializer added here would overwrite the values set in this method.
	 */
	protected void start(Context context) {
		super.start(context);
		final int gridColor = context.getResources().getColor(R.color.grid_lines);
		
		activeLayer = null;
		
		// Initialize the paint object
		gridPaint = new Paint();
		gridPaint.setColor(gridColor);
		
		wireEvents(context);
	}
	
	public void setOnScaleListener(IScaleListener listener) {
		scaleListener = listener;
	}
	
	public void setActiveLayer(ILayer layer) {
		List<ILayer> layers = getLayers();
		int pos = layers.indexOf(layer);
		setActiveLayer(pos);
	}
	
	/**
	 * -1 clears the active layer; any other out-of-range position throws.
	 */
	public void setActiveLayer(int pos) {
		if(pos == -1) {
			activeLayer = null;
		} else {
			List<ILayer> layers = getLayers();
			ILayer lay = layers.get(pos);
			activeLayer = lay;
		}
	}
	
	public ILayer getActiveLayer() {
		return activeLayer;
	}
	
	private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {
		@Override
		public boolean onMove(MoveGestureDetector detector) {
			PointF d = detector.getFocusDelta();
			// The focus delta, in pixels, is added to the layer's translation.
			activeLayer.addTranslation(d.x, d.y);
			invalidate();
			return true;
		}
	}
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			float distOld = detector.getPreviousSpan();
			float distNew = detector.getCurrentSpan();
			// The span change is taken as a fraction of view width; with width 1000, a span going
			// from 200 to 250 adds 0.05 to the scale.
			float delta = (distNew - distOld) / width;
			
			activeLayer.addScale(delta);
			invalidate();
			if(scaleListener != null) {
				scaleListener.onScale(TouchableOverlayLayerView.this);
			}
			
			return true;
		}
		
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The layer stays in performance mode from the start to the end of the pinch.
			activeLayer.setPerformanceMode(true);
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			activeLayer.setPerformanceMode(false);
		}
	}
	
	private void wireEvents(Context context) {
		mMove = new MoveGestureDetector(context, new MoveListener());
		mPinch = new ScaleGestureDetector(context, new ScaleListener());
		setOnTouchListener(this);
	}
	
	@Override
	public synchronized boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event unconsumed, and the detectors never see it.
		if(activeLayer == null)
			return false;
		
		// Both detectors get every event, so a move and a pinch can be tracked at once.
		mMove.onTouchEvent(event);
		mPinch.onTouchEvent(event);
		
		return true;
	}
	
	@Override
	public void addLayer(ILayer r) {
		super.addLayer(r);
		// For an appended overlay the last entry is the new layer; a photo goes to index 0, so the
		// top overlay (or the photo, when it is alone) becomes active.
		setActiveLayer(getLayers().size() - 1);
	}
	
	@Override
	public void onDraw(Canvas c) {
		// Restoring to the saved count undoes any saves the layers left, so the grid is drawn in
		// view coordinates.
		int saveCount = c.getSaveCount();
		super.onDraw(c);
		c.restoreToCount(saveCount);
		if(mMove.isInProgress() || mPinch.isInProgress()) {
			drawGrid(c);
			// Redraws each frame until the gesture ends, and the frame after that no longer shows
			// the grid.
			invalidate();
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// For example, a width of 900 gives vertical lines at 300 and 600 and a centre point at x
		// 450.
		width = right - left;
		height = bottom - top;
		wThird = width / 3;
		w2Third = 2 * width / 3;
		hThird = height / 3;
		h2Third = 2 * height / 3;
		width2 = width / 2;
		height2 = height / 2;
	}
	
	/**
	 * Draws a thirds guide grid while a layer is moved or scaled
	 */
	private void drawGrid(Canvas canvas) {
		canvas.drawLine(wThird, 0, wThird, height, gridPaint);
		canvas.drawLine(w2Third, 0, w2Third, height, gridPaint);
		canvas.drawLine(0, hThird, width, hThird, gridPaint);
		canvas.drawLine(0, h2Third, width, h2Third, gridPaint);
		canvas.drawPoint(width2, height2, gridPaint);
	}
}
