/*
 * Placeholder for no filter, listed first by getAllFilters: it has no matrix, no editing mode and
 * nothing to save.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NullStudioFilter extends BaseStudioFilter {

	public NullStudioFilter() {
		super("None", R.drawable.filter_none);
	}

	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeNone);
	}

	@Override
	public ColorMatrix getColorMatrix() {
		return null;
	}

	@Override
	public JSONObject encodeJSON(Context context) throws JSONException {
		// Returns null rather than an object, so no JSON is produced for this filter; filterByName
		// has no case for "None" either.
		return null;
	}

	@Override
	public void decodeJSON(Context context, JSONObject jsonFilter) throws JSONException {
	}

}
