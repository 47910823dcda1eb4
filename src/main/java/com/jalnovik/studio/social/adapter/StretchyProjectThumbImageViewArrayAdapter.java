/*
 * Shows each project item as a thumbnail in a StretchyLoadingImageView. getView creates a view
 * only when no recycled one is passed, otherwise casts convertView, and then asks the item to load
 * its thumbnail into the view.
 */
package com.jalnovik.studio.social.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.jalnovik.studio.data.items.impl.StudioProjectDataItem;
import com.jalnovik.studio.view.image.StretchyLoadingImageView;

import java.util.List;

public class StretchyProjectThumbImageViewArrayAdapter extends ArrayAdapter<StudioProjectDataItem> 
{

	public StretchyProjectThumbImageViewArrayAdapter(Context context, List<StudioProjectDataItem> objects)
	{
		// Resource id 0 is passed because getView builds its views in code rather than inflating a
		// layout.
		super(context, 0, objects);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	    final Context context = this.getContext();
	 
	    StretchyLoadingImageView imageView;
	    
	    if (convertView == null) 
	    {
	    	imageView = createSVGImageView(context);
	    } 
	    else 
	    {
	    	// The cast relies on the list passing back only views that this adapter created.
	    	imageView =  (StretchyLoadingImageView) convertView;
	    }
	 
	    StudioProjectDataItem obj = getItem(position);
	    
	    setImageForView(context, imageView, obj);
	 		 	   
	    return imageView;
	}
	
	public void setImageForView(Context context, StretchyLoadingImageView imageView, StudioProjectDataItem obj)
	{		
	    // Loading is left entirely to the data item.
	    obj.loadThumbImageIntoView(imageView);
	}
	
	/**
	 * New views span the full width, wrap their height, and crop the image to fill the frame.
	 */
	public StretchyLoadingImageView createSVGImageView(Context context)
	{
		StretchyLoadingImageView newImageView = new StretchyLoadingImageView(context);
    	setLayoutParams(context, newImageView);
    	    	
    	newImageView.getImageView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    	
    	return newImageView;
	}
	
	public void setLayoutParams(Context context, StretchyLoadingImageView newImageView)
	{
		// FILL_PARENT is the older name for MATCH_PARENT and has the same value.
		int width = AbsListView.LayoutParams.FILL_PARENT;
		int height =  AbsListView.LayoutParams.WRAP_CONTENT;
		
		AbsListView.LayoutParams layout  = new AbsListView.LayoutParams(width, height);
		
		newImageView.setLayoutParams(layout);
	}
	
}
