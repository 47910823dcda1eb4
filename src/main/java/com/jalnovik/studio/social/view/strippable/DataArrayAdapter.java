/*
 * An ArrayAdapter that also keeps the list it was built on and hands it back through getData, so
 * subclasses can reach the backing list directly.
 */
package com.jalnovik.studio.social.view.strippable;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class DataArrayAdapter<T> extends ArrayAdapter<T> {

	private List<T> data;

	public DataArrayAdapter(Context context, List<T> data) {
		super(context, 0, data);
		this.data = data;
	}
	
	public List<T> getData()
	{
		return data;
	}

}
