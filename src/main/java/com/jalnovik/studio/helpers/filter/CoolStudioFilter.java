/*
 * Blue-leaning filter built from a cached color matrix and offering no editing mode. Its intensity
 * is written to JSON under the key "contrast".
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CoolStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	private float intensity;

	public CoolStudioFilter() {
		super("Cool", R.drawable.filter_cool);
		this.intensity = 0.9f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// Red averages the three channels, green mixes G and B, blue keeps B, and each row adds a
		// share of alpha; an opaque gray of 100 gives 99.9+45.9 = 145.8, 66.6+15+38.25 = 119.85
		// and 100+51 = 151.
		if (this.cm == null) 
			this.cm = new ColorMatrix(new float [] {
					0.333f, 0.333f, 0.333f, 0.180f,  0f, //r
					0f, 	0.666f, 0.150f, 0.150f, 0f,  //g
					0f, 	0f, 	1.0f,   0.200f, 0f,  //b
					0f,     0f,     0f,     1f,     0f   //a
				});
		
		return this.cm;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeNone);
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
		return (0.5f);
	}

	@Override
	public JSONObject encodeJSON (Context context) throws JSONException {
		JSONObject base = createBaseJSON("BluesFilterLayer", "Cool", "f_t_cool.png");
		
		/* Set the properties */
		base.put("contrast", this.getIntensity());
		
		return (base);
	}

	@Override
	public void decodeJSON (Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float contrast = (float)base.getDouble("contrast");
		
		/* Set the filter properties */
		this.setIntensity(contrast);
	}
}
