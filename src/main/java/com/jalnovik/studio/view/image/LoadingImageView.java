/*
 * Frame that swaps a loading indicator for an ImageView and fills that image from a resource,
 * bitmap, drawable or URL through Picasso. Construction reads an optional scaleType attribute,
 * inflates the indicator layout, then asks the overridable createImageView for the image;
 * subclasses replace that method to change measuring. Every setImage variant ends in setLoaded, so
 * the indicator hides whenever an image is assigned. The view also lazily caches the studio data
 * adapters taken from the StudioDataManager singleton.
 */
package com.jalnovik.studio.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnovik.studio.R;
import com.jalnovik.studio.data.adapters.iface.ILocalStudioDataAdapter;
import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.data.adapters.impl.StudioDataManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class LoadingImageView extends RelativeLayout implements ILoadImageFromUrl {

	protected View indicator;
	protected ImageView image;
	/**
	 * Null unless a scaleType attribute was found; when set, createImageView applies it.
	 */
	protected ImageView.ScaleType scaleType;

	private ILocalStudioDataAdapter mLocalStudioDataAdapter;
	private IRemoteStudioDataAdapter mRemoteStudioDataAdapter;

	public LoadingImageView(Context context) {
		super(context);
		start(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before start, because start builds the image view that reads scaleType.
		getScaleType(attrs);
		start(context);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getScaleType(attrs);
		start(context);
	}

	protected void getScaleType(AttributeSet attrs){
		int idxScaleType = -1;

		int count = attrs.getAttributeCount();
		for (int i=0; i<count; i++){
			String attribName = attrs.getAttributeName(i);
			if ("scaleType".equals(attribName)){
				// The value is used as an index into ScaleType.values(): a value of 2 selects
				// values()[2]. A negative or missing value leaves scaleType null.
				idxScaleType = attrs.getAttributeIntValue(i, -1);
				break;
			}
		}


		if (idxScaleType >= 0){
			scaleType = ImageView.ScaleType.values()[idxScaleType];
		}

	}

	protected void start(Context context){
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mInflater.inflate(R.layout.view_loading_image, this);
		indicator = findViewById(R.id.loading_image_view_indicator);
		// Called from the constructor, so overrides run before subclass fields are initialized and
		// must not depend on them.
		image = createImageView(context);
		addView(image);
	}

	protected ImageView createImageView(Context context){
		ImageView image = new ImageView(context);
		LayoutParams lyp = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		image.setLayoutParams(lyp);

		if(scaleType!=null)
			image.setScaleType(scaleType);
		return image;
	}

	public void setLoading() {
		indicator.setVisibility(View.VISIBLE);
		image.setVisibility(View.GONE);
	}

	public void setLoaded() {
		indicator.setVisibility(View.GONE);
		image.setVisibility(View.VISIBLE);
	}

	public ImageView getImageView() {
		return image;
	}

	public void setImage(Drawable d) {
		ImageView image = getImageView();
		image.setImageDrawable(d);
		setLoaded();
	}

	public void setImage(int resId) {
		ImageView image = getImageView();
		image.setImageResource(resId);
		setLoaded();
	}

	public void setImage(Bitmap bmp) {
		ImageView image = getImageView();
		image.setImageBitmap(bmp);
		setLoaded();
	}

	@Override
	public void loadImageFromUrl(final String url, final int placeholderRes, final int errorRes) {

		Context context = getContext();

		final ImageView image = getImageView();

		setLoading();
		// setImage calls setLoaded, so the placeholder shows right away in place of the indicator
		// while Picasso fetches the URL.
		setImage(placeholderRes);

		Callback callback = new Callback() {
			@Override
			public void onError() {
				// On failure the error resource replaces the placeholder.
				setImage(errorRes);
				setLoaded();
			}

			@Override
			public void onSuccess() {
				setLoaded();
			}
		};

		Picasso.with(context)
				.load(url)
				.into(image, callback);

	}

	@Override
	public void setErrorImage(int errorRes) {
		setImage(errorRes);
	}

	/**
	 * Get our local data adapter on the fly
	 * @return {@link ILocalStudioDataAdapter}
	 */
	public final ILocalStudioDataAdapter getLocalStudioDataAdapter() {
		if(mLocalStudioDataAdapter == null) {
			// The local adapter comes from the remote one, so the first call also creates and
			// caches the remote adapter.
			IRemoteStudioDataAdapter remoteAdapter = getRemoteStudioDataAdapter();
			ILocalStudioDataAdapter localAdapter = remoteAdapter.getLocalStudioDataAdapter();
			mLocalStudioDataAdapter = localAdapter;
		}
		return mLocalStudioDataAdapter;
	}

	/**
	 * Get our remote data adapter on the fly.
	 * @return {@link IRemoteStudioDataAdapter}
	 */
	public final IRemoteStudioDataAdapter getRemoteStudioDataAdapter() {
		if(mRemoteStudioDataAdapter == null) {
			Context context = getContext();
			StudioDataManager studioDataManager = StudioDataManager.getInstance();
			// Fetched once per view and kept in the field afterward.
			IRemoteStudioDataAdapter remoteAdapter = studioDataManager.getRemoteStudioDataAdapter(context);
			mRemoteStudioDataAdapter = remoteAdapter;
		}
		return mRemoteStudioDataAdapter;
	}
}
