/*
 * Abstract image adapter that loads each item's picture from a URL returned by
 * getImageUrlForObject. A non-null URL goes through Picasso with placeholder and error drawables;
 * a null URL shows the null-image resource directly, without any request.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;

import com.jalnovik.studio.studio.view.svg.SVGImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public abstract class URLImageViewArrayAdapter<T> extends ImageViewArrayAdapter<T> 
{
	/**
	 * Drawable resource ids set by the constructor: one shown while loading, one on load failure,
	 * and one when an item has no URL.
	 */
	private int mDefaultResourceId = 0;
	private int mErrorResourceId = 0;
	private int mNullResourceId = 0;
	
	public URLImageViewArrayAdapter(Context context, int defaultResourceId, int errorResourceId, int nullResourceId, List<T> objects)
	{
		super(context, objects);
		
		mDefaultResourceId = defaultResourceId;
		mErrorResourceId = errorResourceId;
		mNullResourceId = nullResourceId;
	}
	
	@Override
	public void setImageForView(Context context, SVGImageView imageView, T obj)
	{
		String imageUrl = getImageUrlForObject(obj);
		
		if(imageUrl != null)
		{
			// The placeholder is shown until the download finishes, and the error drawable
			// replaces it if the load fails.
			Picasso.with(context).load(imageUrl).placeholder(mDefaultResourceId).error(mErrorResourceId).into(imageView);
		}
		else
		{
			// A null URL makes no network request; the fixed resource is set immediately.
			imageView.setImageResource(mNullResourceId);
		}
	}
	
	/**
	 * Subclasses map an item to its image URL and may return null to get the null-image resource.
	 */
	public abstract String getImageUrlForObject(T obj);
}
