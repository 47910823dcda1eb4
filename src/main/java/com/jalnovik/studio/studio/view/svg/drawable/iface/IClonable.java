package com.jalnovik.studio.studio.view.svg.drawable.iface;

import android.content.Context;

/**
 * T is the clone's type; ILayer uses IClonable<ILayer>, so its clones come back as ILayer.
 */
public interface IClonable<T>
{
	/**
	 * Returns a clone of this object, should be a deep clone. 
	 * IE NOT a reference copy
	 * @param context
	 * @return
	 */
	public abstract T clone(Context context);
}
