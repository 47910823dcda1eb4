/*
 * An image view that takes an SVG from layout attributes or from setSVG and switches its layer
 * type by source. Bitmaps, drawables, resources and URIs switch it to a hardware layer;
 * setSourceSVG switches it to a software layer.
 */
package com.jalnovik.studio.studio.view.svg;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.R;
import com.jalnovik.studio.helpers.svg.InternalSVG;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.view.image.StretchyImageView;

public class SVGImageView extends StretchyImageView {

	/**
	 * The one-argument constructor reads no attributes, so no SVG is loaded from XML.
	 */
	public SVGImageView(Context context) {
		super(context);
	}

	public SVGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttrs(context, attrs);
	}

	public SVGImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttrs(context, attrs);
	}
	
	private void readAttrs(Context context, AttributeSet attrs) {
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SVGImageView);

		int N = a.getIndexCount();
		
		String svgPath = null;
		String svgName = "";
		int svg_thumbResId = 0;
		int options = 0;
		
		for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Switches on the attribute's index in R.styleable.SVGImageView: 0 is the path, 1 the
            // name and 2 the thumbnail id, and 3 and 4 set bits 1 and 2 of options.
            switch (attr)
            {
            case 0:
            	svgPath = a.getString(i);
            	break;
            case 1:
            	svgName = a.getString(i);
            	break;    		
            case 2:
            	svg_thumbResId    = a.getInt(i, 0);
            	break;
            case 3:
            	if(a.getBoolean(i, false)) options |= 1;
            	break;    		
            case 4:
            	if(a.getBoolean(i, false)) options |= 2;
            	break;    		
            default:
            	break;
            }
		}
		
		a.recycle();
		
		// Without a path attribute, the other attributes are read but not used.
		if(svgPath != null) {
			Resources resources = context.getResources();
			InternalSVG svg = new InternalSVG(resources, svgPath, svgName, svg_thumbResId, options);
			setSVG(svg);
		}
	}
	
	public void setSVG(StudioSVG svg) {
		// The SVG object loads itself into this view.
		svg.loadIntoImageView(this);
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		// Each non-SVG setter switches to a hardware layer before delegating.
		setSourceNonSVG();
		super.setImageBitmap(bm);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		setSourceNonSVG();
		super.setImageDrawable(drawable);
	}
	
	@Override
	public void setImageResource(int resId) {
		setSourceNonSVG();
		super.setImageResource(resId);
	}
	
	@Override
	public void setImageURI(Uri uri) {
		setSourceNonSVG();
		super.setImageURI(uri);
	}
	
	public void setSourceNonSVG() {
		this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}
	
	public void setSourceSVG() {
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
}
