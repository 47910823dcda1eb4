/*
 * Washed-out filter: a cached matrix mixes each channel with the other two and lifts blue
 * slightly. A saturation value from 0 to 1, default 0.5, is exposed as intensity and is the one
 * property saved to and loaded from JSON, under "saturation".
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FadedStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	private float saturation;

	public FadedStudioFilter() {
		super("Faded", R.drawable.filter_faded);
		this.saturation = 0.5f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// Each row weights its own channel 0.666 and the others 0.333, so each row sums to 1.332;
		// an opaque gray of 100 becomes 133.2 in red and green and 133.2+0.07*255 = 151.05 in
		// blue.
		if (this.cm == null) 
			this.cm = new ColorMatrix (new float [] {
				    0.666f, 0.333f, 0.333f, 0f,  0f, //r
				    0.333f, 0.666f, 0.333f, 0f, 0f,  //g
				    0.333f, 0.333f, 0.666f, 0.07f,  0f,  //b
				    0f,     0f,     0f,     1f,     0f   //a
			    });
		return this.cm;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeFilterIntensity);
	}
	
	@Override
	public void setIntensity (float newIntensity) {
		this.saturation = newIntensity;
	}
	
	@Override
	public float getIntensity () {
		return (this.saturation);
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
	public JSONObject encodeJSON (Context context) throws JSONException {
		JSONObject base = createBaseJSON("FadedFilterLayer", "Faded", "f_t_faded.png");
		
		/* Set the properties */
		base.put("saturation", this.getIntensity());
		
		return (base);
	}

	@Override
	public void decodeJSON (Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float saturation = (float)base.getDouble("saturation");
		
		/* Set the filter properties */
		this.setIntensity(saturation);
	}

}
