/*
 * A small option view with a camera button and a gallery button from options_photo. Each click is
 * passed to the registered listener as clickCamera or clickGallery, with this view as the sender.
 * The buttons are wired in start, after the base start has run, and clicks made while no listener
 * is set are ignored.
 */
package com.jalnovik.studio.studio.options;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;

/**
 * Very simple UI object for choosing between a camera or gallery photo.
 */
public class PhotoOption extends BaseOption {

    /**
     * Optional. Each click reads it again, so it can be set or replaced at any time after start.
     */
    private IPhotoOptionListener listener;

    public PhotoOption(Context context) {
        super(context);
    }

    public PhotoOption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoOption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void start(Context context) {
        super.start(context);
        wireEvents();
    }

    public void setPhotoOptionListener(IPhotoOptionListener listener) {
        this.listener = listener;
    }

    private void wireEvents() {
        findButtonById(R.id.button_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickCamera(PhotoOption.this);
                }
            }
        });

        findButtonById(R.id.button_gallery).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.clickGallery(PhotoOption.this);
                }
            }
        });
    }

    @Override
    public void setFonts(Context context) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.options_photo;
    }

    // Events //

    public static interface IPhotoOptionListener {

        public void clickCamera(PhotoOption sender);

        public void clickGallery(PhotoOption sender);
    }
}
