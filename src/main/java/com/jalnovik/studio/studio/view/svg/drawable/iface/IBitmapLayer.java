/*
 * Combines the saturation, brightness, contrast and hue contracts with a Bitmap and a
 * BaseStudioFilter that implementers get and set.
 */
package com.jalnovik.studio.studio.view.svg.drawable.iface;

import android.graphics.Bitmap;

import com.jalnovik.studio.helpers.filter.BaseStudioFilter;

public interface IBitmapLayer extends ISaturated, IBrightened, IContrasted, IHued
{
	public Bitmap getBitmap();

	public void setBitmap(Bitmap bitmap);

	public BaseStudioFilter getMetaFilter();

	public void setFilter(BaseStudioFilter metaFilter);
}
