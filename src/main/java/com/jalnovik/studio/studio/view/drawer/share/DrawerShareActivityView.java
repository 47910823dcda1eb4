/*
 * Share-drawer row made from the view_share_activity layout, with a label and an image that the
 * setters fill by view id. It also holds an Intent and a gallery-saver flag, which it only stores
 * for callers to read back. getLayoutId and setFonts override BetterRelativeLayout hooks to choose
 * the layout and put the Quicksand font on the label.
 */
package com.jalnovik.studio.studio.view.drawer.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.Fonts;
import com.jalnovik.studio.view.impl.BetterRelativeLayout;

public class DrawerShareActivityView extends BetterRelativeLayout {

    /**
     * Intent attached to this entry; the view stores it but never starts it.
     */
    private Intent mIntent;

    /**
     * Read back through isGallerySaver; false unless setIsGallerySaver sets it.
     */
    private boolean isGallerySaver;

    public DrawerShareActivityView(Context context) {
        super(context);
    }

    public DrawerShareActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerShareActivityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setFonts(Context context) {
        Fonts.setTextViewFonts(context, this, "Quicksand-Regular.ttf", R.id.label_activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_share_activity;
    }

    /**
     * Reads the label's current text, whether it came from a resource or a string.
     */
    public String getText() { return getTextViewTextById(R.id.label_activity); }
    public Intent getIntent() { return this.mIntent; }

    public void setText(int resId) { setTextViewTextById(R.id.label_activity, resId); }
    public void setText(String text) { setTextViewTextById(R.id.label_activity, text); }

    public void setImage(int resId) { setImageViewImageById(R.id.image_activity, resId); }
    public void setImage(Drawable drawable) { setImageViewImageById(R.id.image_activity, drawable); }
    public void setImage(Bitmap bmp) { setImageViewImageById(R.id.image_activity, bmp); }

    public void setIntent(Intent activityIntent) {
        this.mIntent = activityIntent;
    }

    /**
     * INVISIBLE keeps the image's space in the layout, unlike GONE, so the label does not move
     * when the image is hidden.
     */
    public void hideImageView() {
        ImageView imageView = (ImageView) findViewById(R.id.image_activity);
        imageView.setVisibility(View.INVISIBLE);
    }

    public void setIsGallerySaver(boolean isGallerySaver) { this.isGallerySaver = isGallerySaver; }
    public boolean isGallerySaver() { return isGallerySaver; }
}
