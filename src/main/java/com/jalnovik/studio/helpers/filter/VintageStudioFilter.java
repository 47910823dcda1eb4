/*
 * Muted warm filter from a cached matrix with no editing mode. It has intensity accessors over 0
 * to 1 but sets no default in the constructor, so intensity starts at Java's 0. Its JSON holds
 * only the class and super entries.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VintageStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	private float intensity;
	
	public VintageStudioFilter() {
		super("Vintage", R.drawable.filter_vintage);
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// The rows sum to 0.98, 0.74 and 0.58 with no alpha term, so an opaque gray of 100 becomes
		// (98, 74, 58), darker and yellow-brown.
		if (this.cm == null)
			this.cm = new ColorMatrix (new float [] {
			    0.39f, 0.44f, 0.15f, 0f, 0f,   //r
				0.04f, 0.56f, 0.14f, 0f, 0f,   //g
				0.02f, 0.28f, 0.28f, 0f, 0f,   //b
				0f,    0f,    0f,    1f, 0f    //a
			    });
		
		return this.cm;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeNone);
	}
	
	@Override
	public void setIntensity (float newIntensity) {
		this.intensity = newIntensity;
	}
	
	@Override
	public float getIntensity () {
		return (this.intensity);
	}
	
	@Override
	public float getMinIntensity () {
		return (0f);
	}
	
	@Override
	public float getMaxIntensity () {
		return (1f);
	}

	@Override
	public JSONObject encodeJSON(Context context) throws JSONException {
		JSONObject base = createBaseJSON("VintageFilterLayer", "Vintage", "f_t_vintage.png");
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
	}

}
