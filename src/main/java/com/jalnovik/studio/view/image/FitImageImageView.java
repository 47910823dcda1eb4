/*
 * Loading image view whose inner image stretches to the full width and takes its height from the
 * wrap-content measurement.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FitImageImageView extends LoadingImageView {

    public FitImageImageView(Context context) {
        super(context);
    }

    public FitImageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitImageImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected ImageView createImageView(Context context) {
        // Any scaleType read by the base class is not applied here; FIT_XY is always used.
        ImageView image = new StretchyImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lyp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        image.setLayoutParams(lyp);
        return image;
    }

    @Override
    public void setLoaded() {
        super.setLoaded();
        // Re-measures once the image is shown, so the height follows the loaded drawable.
        requestLayout();
    }
}
