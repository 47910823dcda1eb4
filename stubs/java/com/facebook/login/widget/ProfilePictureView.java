/* Stand-in for the Facebook SDK's ProfilePictureView: with no Facebook service it always shows its default picture. */
package com.facebook.login.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.facebook.FacebookException;

public class ProfilePictureView extends FrameLayout {
	public interface OnErrorListener { void onError(FacebookException error); }

	private final ImageView image;
	private String profileId;
	private OnErrorListener onErrorListener;

	public ProfilePictureView(Context context) { this(context, null); }

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setDefaultProfilePicture(Bitmap bitmap) { image.setImageBitmap(bitmap); }

	/**
	 * The id is only stored: the SDK's view fetches that profile's picture, while this one keeps
	 * the default.
	 */
	public void setProfileId(String profileId) { this.profileId = profileId; }

	public void setOnErrorListener(OnErrorListener listener) { onErrorListener = listener; }
}
