/*
 * Sepia-toned filter: a 4x5 color matrix is built on first request and cached. An intensity from 0
 * to 0.5, default 0.25, is the one value saved to and restored from JSON, under the key
 * "exposure"; the matrix itself does not read it.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiqueStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	
	private float intensity;
	
	public AntiqueStudioFilter() {
		super("Antique", R.drawable.filter_sepia);
		intensity = 0.25f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// Each row maps [R, G, B, A, 1] to one output channel, so an opaque gray of 100 gives
		// 1.2*100+0.02*255 = 125.1 red, 1.0*100+5.1 = 105.1 green and 0.8*100+5.1 = 85.1 blue, a
		// warm brown tint.
		if (this.cm == null)
			this.cm = new ColorMatrix(new float [] {
		    		.3588f, .7044f, .1368f,  .02f,  0f, 	//r
		            .2990f, .5870f, .1140f,  .02f, 0f, 	   	//g
		            .2392f, .4696f, .0912f,  .02f,  0f,    //b
		            0,      0,      0,      1f,   0f      //a
		    	});
		
		return this.cm;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeFilterIntensity);
	}
	
	public void setIntensity (float newIntensity) {
		this.intensity = newIntensity;
	}
	
	public float getIntensity () {
		return (this.intensity);
	}

	public float getMinIntensity () {
		return (0.0f);
	}
	
	public float getMaxIntensity () {
		return (0.5f);
	}

	@Override
	public JSONObject encodeJSON(Context context) throws JSONException {
		JSONObject base = createBaseJSON("AntiqueFilterLayer", "Antique", "f_t_sepia.png");
		
		/* Set the properties */
		base.put("exposure", this.getIntensity());
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float exposure = (float)base.getDouble("exposure");
		
		/* Set the filter properties */
		this.setIntensity(exposure);
	}

}
