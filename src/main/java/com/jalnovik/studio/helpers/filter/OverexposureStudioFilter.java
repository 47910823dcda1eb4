/*
 * Brightening filter: a cached matrix adds a fixed, alpha-scaled lift to each channel on top of a
 * cross-channel mix. A vibrance value from 0 to 2, default 1.5, is exposed as intensity and saved
 * to and restored from JSON under "vibrance".
 */
package com.jalnovik.studio.helpers.filter;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.R;

import org.json.JSONException;
import org.json.JSONObject;

public class OverexposureStudioFilter extends BaseStudioFilter {
	private ColorMatrix cm;
	private float vibrance;

	public OverexposureStudioFilter() {
		super("Overexposure", R.drawable.filter_overexposure);
		this.vibrance = 1.5f;
	}

	@Override
	public ColorMatrix getColorMatrix() {
		// The mix is the one Faded uses, rows summing to 1.332, plus 0.23, 0.11 and 0.19 of alpha;
		// an opaque gray of 100 gives 133.2+58.65 = 191.85, 133.2+28.05 = 161.25 and 133.2+48.45 =
		// 181.65.
		if (this.cm == null)
			this.cm = new ColorMatrix (new float [] {
					    0.666f, 0.333f, 0.333f, 0.230f,  0f, //r
					    0.333f, 0.666f, 0.333f, 0.11f,   0f,  //g
					    0.333f, 0.333f, 0.666f, 0.19f,   0f,  //b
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
	public JSONObject encodeJSON(Context context) throws JSONException {
		// The saved name "Over Exp" differs from the display name "Overexposure", and filterByName
		// matches only "Over Exp".
		JSONObject base = createBaseJSON("OverExposedFilterLayer", "Over Exp", "f_t_overex.png");
		
		/* Set the properties */
		base.put("vibrance", this.getIntensity());
		
		return (base);
	}

	@Override
	public void decodeJSON(Context context, JSONObject base) throws JSONException {
		/* Get the properties */
		float vibrance = (float)base.getDouble("vibrance");
		
		/* Set the filter properties */
		this.setIntensity(vibrance);
	}

}
