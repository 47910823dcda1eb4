/*
 * Base for adapters that draw each item as an SVGImageView: getView reuses or creates the view,
 * then hands binding to setImageForView. Creation applies setLayoutParams and getScaleType once,
 * so those settings survive recycling while the image is rebound for every position.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalnovik.studio.studio.view.svg.SVGImageView;

import java.util.List;

/*
 * To implement an Image View Array contain any object that can translate to an image.
 * 
 * Override setImageForView() and setLayoutParams()
 * 
 */
public abstract class ImageViewArrayAdapter<T> extends ArrayAdapter<T> {

	public ImageViewArrayAdapter(Context context, List<T> objects) {
		// Resource 0 is passed because getView builds its own views and never inflates a layout.
		super(context, 0, objects);
	}

	public ImageViewArrayAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}


	@Override
	public View getView( int position, View convertView, ViewGroup parent )
	{
		SVGImageView imageView;
		Context context = getContext();

		if ( convertView == null )
		{
			imageView = createSVGImageView(context);
			
		}
		else
		{
			// The cast relies on every recycled view having come from createSVGImageView.
			imageView = (SVGImageView) convertView;
		}

		final T obj = getItem( position );

		setImageForView(context, imageView, obj);

		return imageView;
	}
	
	public SVGImageView createSVGImageView(Context context)
	{
		SVGImageView imageView = new SVGImageView(context);
		setLayoutParams(context, imageView);
		imageView.setScaleType( getScaleType() );
		
		return imageView;
	}

	abstract public void setLayoutParams(Context context, SVGImageView imageView);
	
	public ImageView.ScaleType getScaleType()
	{
		// Subclasses may override this; it is read only when a view is created, not on rebind.
		return ImageView.ScaleType.CENTER_CROP;
	}

	abstract public void setImageForView(Context context, SVGImageView imageView, T obj);

}
