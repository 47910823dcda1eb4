/*
 * Filter with no color matrix and no editing mode. It keeps an intensity from 0 to 1, default
 * 0.25, but writes only the base "class" and "super" JSON and reads nothing back.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LightBurnStudioFilter extends BaseStudioFilter {
	private float intensity;

	public LightBurnStudioFilter() {
		super("Light Burn", R.drawable.filter_lightburn);
		this.intensity = 0.25f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		return null;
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
		// With no extra properties written, a filter rebuilt by filterByName from "Light Burn"
		// starts again at the 0.25 default intensity.
		JSONObject base = createBaseJSON("LightBurnFilterLayer", "Light Burn", "f_t_lightburn.png");
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
	}

}
