/*
 * Grayscale filter: a cached matrix averages the three channels. Two values kept alongside it are
 * contrast, through the intensity accessors (0.5 to 2, default 1.5), and vignette (-2 to 2,
 * default 1.5). Both are written to JSON under "contrast" and "vignette" and read back through the
 * same setters.
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackAndWhiteStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	
	private float contrast;
	private float vignette;
	
	public BlackAndWhiteStudioFilter() {
		super("B&W", R.drawable.filter_bw);
		
		/* Set the initial defaults */
		this.contrast = 1.5f;
		this.vignette = 1.5f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// Every output channel takes 0.333 of each of R, G and B, so (90, 150, 60) becomes 99.9 in
		// all three channels; alpha passes through unchanged.
		if (this.cm == null) 
			this.cm = new ColorMatrix(new float [] {
				    0.333f, 0.333f, 0.333f, 0f, 0f, //r
				    0.333f, 0.333f, 0.333f, 0f, 0f, //g
				    0.333f, 0.333f, 0.333f, 0f, 0f, //b
				    0f,     0f,     0f,     1f, 0f  //a
			    });
		return this.cm;
	}

	@Override
	public int getAllowedEditingModes () {
		return (BaseStudioFilter.LayerEditingModeFilterVignetteIntensity);
	}
	
	@Override
	public void setIntensity (float newIntensity) {
		this.contrast = newIntensity;
	}
	
	@Override
	public float getIntensity () {
		return (this.contrast);
	}
	
	@Override
	public float getMinIntensity () {
		return (0.5f);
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
		JSONObject base = createBaseJSON("BlackAndWhiteFilterLayer", "B&W", "f_t_bandw.png");
		
		/* Set the properties */
		base.put("contrast", this.getIntensity());
		base.put("vignette", this.getVignette());
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float contrast = (float)base.getDouble("contrast");
		// getDouble throws JSONException if a key is missing or not numeric, and both reads happen
		// before any setter, so a failed read leaves contrast and vignette as they were.
		float vignette = (float)base.getDouble("vignette");
		
		/* Set the filter properties */
		this.setIntensity(contrast);
		this.setVignette(vignette);
	}

}
