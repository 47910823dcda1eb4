/*
 * Common base for image filters. Each subclass supplies a display name and thumbnail drawable, an
 * optional color matrix, a mask of editing controls and JSON encoding built on createBaseJSON.
 * Filters come by two routes: getAllFilters keeps one shared instance of each listed filter in
 * display order, while filterByName builds a fresh instance from a saved name. The property
 * accessors here are no-op defaults that return zero, so a subclass overrides only the intensity,
 * vignette or color values it actually keeps.
 */
package com.jalnovik.studio.helpers.filter;

import android.graphics.ColorMatrix;

import com.jalnovik.studio.studio.view.svg.drawable.iface.IJSONCoded;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class BaseStudioFilter  implements IJSONCoded {
	/**
	 * Modes are distinct powers of two so they can be joined with OR and tested with AND; for
	 * example Scale|Rotate is 5, and 5 & LayerEditingModeRotate is nonzero.
	 */
	public final static int LayerEditingModeNone = 		0;
	public final static int LayerEditingModeScale = 	1;
	public final static int LayerEditingModeTranslate = 2;
	public final static int LayerEditingModeRotate = 	4;
	public final static int LayerEditingModeVibrance = 	8;
	public final static int LayerEditingModeColorControls = 16;
	public final static int LayerEditingModeIntensity	= 32;
	public final static int LayerEditingModeColor	= 64;
	public final static int LayerEditingModeText	= 128;
	public final static int LayerEditingModeRadius	= 256;
	public final static int LayerEditingModeFilterColorIntensity = 512;
	public final static int LayerEditingModeFilterIntensity = 1024;
	public final static int LayerEditingModeFilterVignetteIntensity = 2048;
	public final static int LayerEditingModeToneCurve = 4096;
	
	/**
	 * Built lazily on the first getAllFilters call and then reused; its instances are shared, so a
	 * setter called on one changes what every later caller of getAllFilters sees.
	 */
	private static List<BaseStudioFilter> studioFilters;

	public static List<BaseStudioFilter> getAllFilters () {
		if (studioFilters == null) {
			studioFilters = new ArrayList<BaseStudioFilter>();
			
			// add in order you want them to appear
			studioFilters.add(new NullStudioFilter());
			studioFilters.add(new ColorStudioFilter());
			studioFilters.add(new FadedStudioFilter());
			studioFilters.add(new OverexposureStudioFilter());
			studioFilters.add(new BlackAndWhiteStudioFilter());
			studioFilters.add(new AntiqueStudioFilter());
			studioFilters.add(new CoolStudioFilter());
			studioFilters.add(new VintageStudioFilter());
		}
		return studioFilters;
	}
	
    /**
     * Matches the name written under "super" by encodeJSON, not getName(). Returns a new instance
     * with defaults. Unknown names and null return null.
     */
    public static BaseStudioFilter filterByName(String filterClassName){
    	BaseStudioFilter filter = null;
    	if ("Antique".equals(filterClassName)){
    		filter = new AntiqueStudioFilter();
    	} else if ("B&W".equals(filterClassName)){
    		filter = new BlackAndWhiteStudioFilter();
    	} else if ("Color".equals(filterClassName)){
    		filter = new ColorStudioFilter();
    	} else if ("Cool".equals(filterClassName)){
    		filter = new CoolStudioFilter();
    	} else if ("Faded".equals(filterClassName)){
    		filter = new FadedStudioFilter();
    	} else if ("Light Burn".equals(filterClassName)){
    		filter = new LightBurnStudioFilter();
    	} else if ("Over Exp".equals(filterClassName)){
    		filter = new OverexposureStudioFilter();
    	} else if ("Vintage".equals(filterClassName)){
    		filter = new VintageStudioFilter();
    	} else if ("Vivid".equals(filterClassName)){
    		filter = new VividStudioFilter();
    	} else 
    		return filter;
		return filter;
    }

	private String name;
	private int thumb;
	
	public BaseStudioFilter (String name, int thumb) {
		this.name = name;
		this.thumb = thumb;
	}
	
	public int getThumb () {
		return this.thumb;
	}
	
	public String getName () {
		return this.name;
	}
	
	/**
	 * Default accessors: setters ignore their argument, and getters and min/max ranges report zero
	 * until a subclass overrides them.
	 */
	public void setIntensity (float newIntensity) {}
	public float getIntensity () { return (0f); }
	public float getMinIntensity () { return (0f); }
	public float getMaxIntensity () { return (0f); }
	
	public void setRadius (float newRadius) {}
	public float getRadius () { return (0f); }
	public float getMinRadius () { return (0f); }
	public float getMaxRadius () { return (0f); }
	
	public void setVignette (float newVignette) {}
	public float getVignette () { return (0f); }
	public float getMinVignette () { return (0f); }
	public float getMaxVignette () { return (0f); }
	
	public void setColor (int newColor) {}
	public int getColor () { return (0x00000000); }
	
	/**
	 * Produces {"class": className, "super": {"name": filterName, "thumbnailName":
	 * thumbnailName}}; subclasses then put their own properties at the top level beside "class"
	 * and "super".
	 */
	protected JSONObject createBaseJSON (String className, String filterName, String thumbnailName) throws JSONException {
		/* The JSON container */
		JSONObject json = new JSONObject();
		
		/* The class name */
		json.put("class", className);
		
		/* The super filter object */
		JSONObject superExport = new JSONObject();
		
		/* Export the super information */
		superExport.put("name", filterName);
		superExport.put("thumbnailName", thumbnailName);
		
		/* Add the super export to our master object */
		json.put("super", superExport);
		
		/* Done */
		return(json);
	}

	public boolean supportsColors () {return false;}

	
	/**
	 * Subclasses return a mask of the flags above, with 0 meaning no controls; getColorMatrix may
	 * return null, as it does for the Color, Light Burn, Vivid and None filters, so a caller
	 * cannot assume a matrix exists.
	 */
	abstract public int getAllowedEditingModes ();
	abstract public ColorMatrix getColorMatrix ();


}
