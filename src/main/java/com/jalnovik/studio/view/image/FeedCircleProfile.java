/*
 * Profile image view that clips its drawn children to a circle and outlines that circle in white.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class FeedCircleProfile extends LoadingProfileView {

    private Path circle = new Path();
    private Paint strokePaint;

    public FeedCircleProfile(Context context) {
        super(context);
        init();
    }

    public FeedCircleProfile(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FeedCircleProfile(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A software layer lets clipPath work on canvases where hardware rendering lacks path
        // clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFFFF);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Integer division sets both values: width 100 with 10 padding on each side gives radius
        // 40 and center 50. The width alone sets both center coordinates.
        float radius = (canvas.getWidth() - (getPaddingLeft() + getPaddingRight())) / 2;
        float center = canvas.getWidth() / 2;

        circle.reset();
        circle.addCircle(center, center, radius, Path.Direction.CW);

        canvas.save();
        canvas.clipPath(circle);
        super.dispatchDraw(canvas);
        // Restoring before the stroke keeps the outline outside the clip.
        canvas.restore();
        canvas.drawCircle(center, center, radius, strokePaint);
    }
}
