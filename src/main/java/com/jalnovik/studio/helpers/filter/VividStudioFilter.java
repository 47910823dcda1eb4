/*
 * Keeps vibrance from 0 to 2 and vignette from -2 to 2, both starting at 1.0, and round-trips both
 * through JSON under "vibrance" and "vignette". filterByName creates it from the saved name
 * "Vivid".
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vibrance and vignette with no color matrix. Vibrance travels through the intensity accessors. It
 * is absent from getAllFilters.
 */
public class VividStudioFilter extends BaseStudioFilter {
	private float vibrance;
	private float vignette;

	public VividStudioFilter() {
		super("Vivid", R.drawable.filter_vivid);
		this.vibrance = 1.0f;
		this.vignette = 1.0f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		return null;
	}

	@Override
	public int getAllowedEditingModes () {
		// Offers the same single vignette-intensity flag as the B&W filter, which also pairs an
		// intensity value with a vignette.
		return (BaseStudioFilter.LayerEditingModeFilterVignetteIntensity);
	}
	
	@Override
	public void setIntensity (float newIntensity) {
		this.vibrance = newIntensity;
	}
	
	@Override
	public float getIntensity () {
		return (this.vibrance);
	}
	
	@Override
	public float getMinIntensity () {
		return (0f);
	}
	
	@Override
	public float getMaxIntensity () {
		return (2f);
	}
	
	@Override
	public void setVignette (float newVignette) {
		this.vignette = newVignette;
	}
	
	@Override
	public float getVignette () {
		return (this.vignette);
	}
	
	@Override
	public float getMinVignette () {
		return (-2.0f);
	}
	
	@Override
	public float getMaxVignette () {
		return (2.0f);
	}
	

	@Override
	public JSONObject encodeJSON(Context context) throws JSONException {
		JSONObject base = createBaseJSON("VividFilterLayer", "Vivid", "f_t_vivid.png");
		
		/* Set the properties */
		base.put("vibrance", this.getIntensity());
		base.put("vignette", this.getVignette());
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float vibrance = (float)base.getDouble("vibrance");
		// Both keys are read before either setter runs, so a missing or non-numeric value throws
		// JSONException and leaves the earlier vibrance and vignette untouched.
		float vignette = (float)base.getDouble("vignette");
		
		/* Set the filter properties */
		this.setIntensity(vibrance);
		this.setVignette(vignette);
	}

}
