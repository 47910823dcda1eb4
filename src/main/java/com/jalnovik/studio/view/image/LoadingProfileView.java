/*
 * Shows a profile picture with a loading indicator, using a ProfilePictureView whose default
 * picture is set from a downloaded URL, a bitmap resource, or a profile id. URL and resource
 * bitmaps are decoded on new background threads and handed back through setImageOnUiThread, which
 * routes to setImage(Bitmap) on the UI thread. The url field names the latest requested URL; a
 * download whose URL no longer matches is dropped, so only the newest request reaches the view.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.FacebookException;
import com.facebook.login.widget.ProfilePictureView;
import com.jalnovik.studio.R;
import com.jalnovik.studio.ThreadUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class LoadingProfileView extends RelativeLayout implements ILoadImageFromUrl {
    private static final String TAG = "LoadingProfileView";
    protected View loadingIndicator;
    protected String url;
    protected ProfilePictureView profilePictureView;
    /**
     * Zero means no error image; otherwise it is the drawable shown after a failed download or
     * profile lookup.
     */
    protected int errorResourceId = 0;

    public LoadingProfileView(Context context) {
        super(context);
        initialize(context);
    }

    public LoadingProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoadingProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    @Override
    public void loadImageFromUrl(String url, int placeholderRes, int errorRes) {
        // The error resource is stored first, so the download started next can show it if it
        // fails.
        this.errorResourceId = errorRes;
        setImage(url);

    }

    @Override
    public void setErrorImage(int errorRes) {
        this.errorResourceId = errorRes;
        setImage(errorRes);
    }

    public void setImage(final String url) {
        // url must not be null, because equals is called on it. Asking again for the current URL
        // starts no new download.
        if(url.equals(this.url) == false) {
            this.url = url;
            setLoading();
            Runnable loadImageRunnable = new Runnable() {

                @Override
                public void run() {
                    // A newer setImage call may have replaced url before this thread ran; in that
                    // case the request is abandoned.
                    if (url.equals(LoadingProfileView.this.url)) {
                        Bitmap image;
                        try {
                            // Picasso's get() blocks until the bitmap is downloaded, which is why
                            // this runs off the UI thread.
                            image = Picasso.with(getContext()).load(url).get();
                        } catch (IOException e) {
                            Log.e(TAG, "Failed to download image at " + url, e);
                            // On failure the url is cleared so it can be loaded again, and the error
                            // image is shown if one is set; otherwise the view stays loading.
                            if (url.equals(LoadingProfileView.this.url)) {
                                LoadingProfileView.this.url = null;
                                if (errorResourceId != 0) {
                                    setImage(errorResourceId);
                                }
                            }
                            return;
                        }
                        // Checked again because another URL may have been requested during the
                        // download.
                        if (url.equals(LoadingProfileView.this.url)) {
                            setImageOnUiThread(image);
                        }
                    }
                }
            };
            new Thread(loadImageRunnable).start();
        }
    }

    public void setImage(final int resource) {
        Runnable loadImageRunnable = new Runnable() {

            @Override
            public void run() {
                // Decoding happens off the UI thread; the result is posted back for display.
                Bitmap image = BitmapFactory.decodeResource(getResources(), resource);
                setImageOnUiThread(image);
            }

        };
        new Thread(loadImageRunnable).start();
    }

    public void setProfileId(String profileId) {
        // The picture view is shown at once. The error listener below may switch back to the error
        // image or the indicator.
        setLoaded();
        profilePictureView.setOnErrorListener(new ProfilePictureView.OnErrorListener() {

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "Failded to load the Facebook profile", e);
                if (errorResourceId != 0) {
                    setImage(errorResourceId);
                } else {
                    setLoading();
                }
            }
        });
        profilePictureView.setProfileId(profileId);
    }

    public void setImageOnUiThread(final Bitmap image) {
        // View changes must happen on the UI thread, so background threads call this rather than
        // setImage(Bitmap).
        ThreadUtils.runOnUiThread(getContext(), new Runnable() {

            @Override
            public void run() {
                setImage(image);
            }
        });
    }

    public void setImage(Bitmap image) {
        profilePictureView.setDefaultProfilePicture(image);
        setLoaded();
    }

    protected void initialize(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_loading_image, this);
        loadingIndicator = findViewById(R.id.loading_image_view_indicator);
        profilePictureView = new ProfilePictureView(context);
        setLayoutParameterMatchParent(profilePictureView);
        addView(profilePictureView);
        // Every instance starts in the loading state until an image or profile id arrives.
        setLoading();
    }

    protected void setLayoutParameterMatchParent(View view) {
        LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
    }

    public void setLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
        profilePictureView.setVisibility(View.GONE);
    }

    public void setLoaded() {
        loadingIndicator.setVisibility(View.GONE);
        profilePictureView.setVisibility(View.VISIBLE);
    }
}
