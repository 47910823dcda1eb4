/*
 * Tint filter with no color matrix. It keeps a color, default opaque 0xffe1222d, and an intensity
 * from 0 to 0.5, default 0.5, and it answers true to supportsColors. The color goes to and from
 * JSON through AtomicLayer's color helpers, and the intensity as a plain number.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;
import com.jalnovik.studio.studio.view.svg.drawable.AtomicLayer;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorStudioFilter extends BaseStudioFilter {
	private int color;
	private float intensity;

	public ColorStudioFilter() {
		super("Color", R.drawable.filter_color);
		setColor(0xffe1222d);
		intensity = 0.5f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// No matrix is built; this filter's state is its color and intensity alone.
		return null;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeFilterColorIntensity);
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
		return (0.5f);
	}

	@Override
	public int getColor() {
		return this.color;
	}

	@Override
	public void setColor(int newColor) {
		this.color = newColor;
	}

	@Override
	public JSONObject encodeJSON (Context context) throws JSONException {
		JSONObject base = createBaseJSON("ColorMonochromeFilterLayer", "Color", "f_t_color.png");
		
		/* Set the properties */
		base.put("intensity", this.getIntensity());
		base.put("color", AtomicLayer.makeColorJSON(this.getColor()));
		
		return (base);
	}

	@Override
	public void decodeJSON (Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float intensity = (float)base.getDouble("intensity");
		// Both values are read before either setter runs, so a JSONException from getDouble or
		// getJSONObject leaves the old color and intensity in place; getColorJSON also receives
		// the enclosing object base.
		int color = AtomicLayer.getColorJSON(base.getJSONObject("color"), base);
		
		/* Set the filter properties */
		this.setIntensity(intensity);
		this.setColor(color);
	}

	@Override
	public boolean supportsColors() {
		return true;
	}



}
