/*
 * Draws an ordered list of layers and turns that list to and from JSON. A photo added as a
 * BitmapLayer goes to index 0 and is painted first; every other layer is painted over it in list
 * order. Each added layer registers this view as its listener, so any change in a layer redraws
 * the view. encodeJSON writes the photo's brightness, contrast and saturation under "CCFL", the
 * photo's meta filter under "filters", and the other layers under "overlays". decodeJSON reads
 * these back, holds the photo settings in a PendingBitmapLayerOps until a photo is present, and
 * adds the overlays as new layers.
 */
package com.jalnovik.studio.studio.view.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.jalnovik.studio.data.adapters.iface.IRemoteStudioDataAdapter;
import com.jalnovik.studio.helpers.Callbacks;
import com.jalnovik.studio.helpers.MWSLog;
import com.jalnovik.studio.helpers.SocialWords;
import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.helpers.svg.StudioSVG;
import com.jalnovik.studio.helpers.svg.StudioSVGSet;
import com.jalnovik.studio.helpers.svg.exception.SVGNotFoundException;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.iface.IInvalidatable;
import com.jalnovik.studio.studio.view.svg.drawable.iface.ILayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OverlayLayerView extends View implements IInvalidatable.IInvalidatableListener {

	private static final String TAG = "OverlayLayerView";

	/**
	 * True gives a hardware layer and false a software layer; below Honeycomb the call does
	 * nothing.
	 */
	public static void setHardwareAccelerated(View v, boolean yes) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if(yes)
				v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			else
				v.setLayerType(View.LAYER_TYPE_SOFTWARE, null);		
		}
	}
	
	/**
	 * List order is paint order, so later entries cover earlier ones; setBasePhoto keeps the photo
	 * at index 0.
	 */
	private List<ILayer> layers;
	/**
	 * Set by decodeJSON and cleared only by setBasePhoto, so the decoded settings also reach a
	 * photo that arrives after decoding.
	 */
	private PendingBitmapLayerOps pendingOps;
	
	public interface IOverlayDecodedListener {
		public void decodedSVGLayer(OverlayLayerView cdv, SVGLayer layer);
		public void decodedUnknownSVGLayer(OverlayLayerView cdv, SVGLayer layer, JSONObject overlay);
		public void decodedTextLayer(OverlayLayerView cdv, TextLayer layer);
		public void decodedSVGWithError(OverlayLayerView cdv, Exception error);
	}
	
	public interface IOverlayUpdatedListener {
		public void updatedSVGLayer(OverlayLayerView cdv, SVGLayer layer);
		public void updatedUnknownSVGLayer(OverlayLayerView cdv, SVGLayer layer, JSONObject overlay);
		public void updatedSVGWithError(OverlayLayerView cdv, Exception error);
	}
	
	/**
	 * The default contrast of 1/4 equals a JSON contrast of 1 after decodeJSONCCFL divides it by
	 * 4.
	 */
	private class PendingBitmapLayerOps {
		public float contrast = 1f / 4f;
		public float saturation = 1f;
		public float brightness = 0f;
		public BaseStudioFilter filter = null;
		
		public PendingBitmapLayerOps() {
			
		}
		public void apply(BitmapLayer bmp) {
			bmp.setSaturation(saturation);
			bmp.setContrast(contrast);
			bmp.setBrightness(brightness);
			
			if(filter != null)
				bmp.setFilter(filter);
		}
	}
	
	public OverlayLayerView(Context context) {
		super(context);
		start(context);
	}

	public OverlayLayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		start(context);
	}

	public OverlayLayerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		start(context);
	}

	protected void start(Context context) {
		setHardwareAccelerated(this, false);
		layers = new ArrayList<ILayer>();
	}
	
	/**
	 * A BitmapLayer replaces the base photo; any other layer is appended at the top.
	 */
	public void addLayer(ILayer r) {
		if(r instanceof BitmapLayer) {
			setBasePhoto((BitmapLayer) r);
		} else {
			int idx = layers.size();
			addLayer(r, idx);
		}
	}
	
	/**
	 * id is a list index and is ignored for bitmaps; List.add throws IndexOutOfBoundsException
	 * when id is greater than the size.
	 */
	public void addLayer(ILayer r, int id) {
		if(r instanceof BitmapLayer) {
			setBasePhoto((BitmapLayer) r);
		} else {
			layers.add(id, r);
			r.addInvalidatableListener(this);
			invalidate();
		}
	}
	
	/**
	 * With preservePhoto, every BitmapLayer keeps its place and its listener, and only the other
	 * layers are detached. The field then points to a new list, so a list returned earlier by
	 * getLayers stops matching the view.
	 */
	public void removeAllLayers(boolean preservePhoto) {
		if(!preservePhoto) {
			for(ILayer layer : layers)
				layer.removeInvalidatableListener(this);
			layers.clear();
		} else {
			List<ILayer> ll = new ArrayList<ILayer>(layers.size());
			for(ILayer layer : layers) {
				if(layer instanceof BitmapLayer) {
					ll.add(layer);
				} else {
					layer.removeInvalidatableListener(this);
				}
			}
			layers = ll;
		}
		invalidate();
	}
	
	public void setBasePhoto(BitmapLayer bmp) {
		// An existing photo is replaced only when it sits at index 0, and its listener is removed
		// first.
		if(layers.size() > 0)  {
			ILayer lay = layers.get(0);
			if(lay instanceof BitmapLayer) {
				layers.remove(0).removeInvalidatableListener(this);
			}
		}
		layers.add(0, bmp);
		// Settings left by an earlier decodeJSON are applied to this photo once, then dropped.
		if(pendingOps != null) {
			pendingOps.apply((BitmapLayer) bmp);
			pendingOps = null;
		}
		bmp.addInvalidatableListener(this);
		invalidate();
	}
	
	public void removeLayer(ILayer r) {
		// If r is absent, indexOf gives -1, and removeLayer(-1) throws IndexOutOfBoundsException.
		int p = layers.indexOf(r);
		removeLayer(p);
	}
	
	public void removeLayer(int p) {
		ILayer lay = layers.remove(p);
		lay.removeInvalidatableListener(this);
		invalidate();
	}
	
	/**
	 * Returns the live list; changes made through it skip listener registration and invalidate().
	 */
	public List<ILayer> getLayers() {
		return layers;
	}
	
	/**
	 * Passes the scale to each layer; undoCanvasPublishScale gives the same value to each layer's
	 * undoPublishScale.
	 */
	public void setCanvasPublishScale(float scale) {
		for(ILayer r : layers) {
			r.publishScale(scale);
		}
	}
	
	public void undoCanvasPublishScale(float scale) {
		for(ILayer r : layers) {
			r.undoPublishScale(scale);
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(layers.size() > 0) {
			
			for(ILayer r : layers) {
				r.draw(canvas);
			}
		}
	}

	@Override
	public void onInvalidate(ILayer layer) {
		invalidate();
	}

	/** Serialization methods **/

	public JSONObject encodeJSON(Context context) throws JSONException {
		JSONArray filters = new JSONArray();
		JSONArray overlays = new JSONArray();
		JSONObject CCFL = new JSONObject();
		
		int N = layers.size();
		// A photo counts only when it is the first entry.
		boolean isPhotoCalibrated = (N > 0 && layers.get(0) instanceof BitmapLayer);
		BitmapLayer photo = isPhotoCalibrated ? (BitmapLayer) layers.get(0) : null;
		if(N > 0) {
			
			if(isPhotoCalibrated) {
				BaseStudioFilter metaFilter = photo.getMetaFilter();
				if(metaFilter != null) {
					JSONObject encodedFilter = metaFilter.encodeJSON(context);
					filters.put(encodedFilter);
				}
			}
			
			// Walks from top to bottom, so overlays[0] is the topmost layer. Bitmap layers and SVG
			// layers with no StudioSVG loaded are skipped, other layer types are always encoded,
			// and a null result is dropped.
			for(int i=N-1; i>=0; i--) {
				ILayer r = layers.get(i);
				if(!(r instanceof BitmapLayer) && ((r instanceof SVGLayer && ((SVGLayer) r).getStudioSVG() != null) || !(r instanceof SVGLayer))) {
					JSONObject encodedLayer = encodeLayer(context, r);
					if(encodedLayer != null)
						overlays.put(encodedLayer);
				}
			}
		}
		
		if(isPhotoCalibrated) {
			CCFL.put("brightness", photo.getBrightness());
			// Stored contrast times the photo's factor; decoding divides by 4, so stored contrast
			// c returns as c·f/4 and matches only when f is 4.
			CCFL.put("contrast", (photo.getContrast() * photo.getJsonContrastFactor()));
			CCFL.put("saturation", photo.getSaturation());
		} else {
			// Neutral values with no photo; decoding turns contrast 1 into 0.25, the same as the
			// PendingBitmapLayerOps default.
			CCFL.put("brightness", 0);
			CCFL.put("contrast", 1);
			CCFL.put("saturation", 1);
		}
		
		JSONObject jobj = new JSONObject();
		
		// "filters" and "overlays" are left out when empty, but "CCFL" is always written because
		// decodeJSONCCFL requires it.
		if(filters.length() > 0)
			jobj.put("filters", filters);
		
		if(overlays.length() > 0)
			jobj.put("overlays", overlays);
		
		jobj.put("CCFL", CCFL);
		
		return jobj;
	}
	
	public JSONObject encodeLayer(Context context, ILayer r) throws JSONException {
		return r.encodeJSON(context);
	}
	
	public void decodeJSON(Context context, JSONObject jobj, IRemoteStudioDataAdapter remoteData, IOverlayDecodedListener listener) throws JSONException {
		// Photo settings are staged before the overlays are added. An existing photo at index 0
		// gets them at the end; otherwise they wait for setBasePhoto. Existing layers are kept,
		// and the decoded overlays are added on top of them.
		pendingOps = new PendingBitmapLayerOps();
		decodeJSONCCFL(context, jobj, pendingOps);
		decodeJSONFilters(context, jobj, pendingOps);
		decodeJSONOverlays(context, jobj, remoteData, listener);
		if(layers != null && layers.size() > 0 && layers.get(0) instanceof BitmapLayer) {
			pendingOps.apply((BitmapLayer) layers.get(0));
		}
		invalidate();
	}
	
	private void decodeJSONCCFL(Context context, JSONObject jobj, PendingBitmapLayerOps pbi) throws JSONException {
		// Throws JSONException if "CCFL" or any of its three keys is missing.
		JSONObject CCFL = jobj.getJSONObject("CCFL");
		pbi.brightness = (float) CCFL.getDouble("brightness");
		pbi.saturation = (float) CCFL.getDouble("saturation");
		pbi.contrast   = (float) CCFL.getDouble("contrast");
		
		// Undoes the scaling of the stored contrast; for example, a JSON value of 1.0 becomes
		// 0.25.
		pbi.contrast /= 4f;
	}
	
	private void decodeJSONFilters(Context context, JSONObject jobj, PendingBitmapLayerOps pbi) throws JSONException {
		if(jobj.has("filters")) {
			JSONArray filters = jobj.getJSONArray("filters");
			int N = filters.length();
			
			// The first entry whose name gives a known filter wins and the rest are ignored;
			// unknown names are skipped.
			for(int i=0; i<N; i++) {
				JSONObject fjson = filters.getJSONObject(i);
				JSONObject parentObj = fjson.getJSONObject("super");
				String filterName = parentObj.getString("name");
				
				BaseStudioFilter filter = BaseStudioFilter.filterByName(filterName);
				if(filter != null) {
					filter.decodeJSON(context, fjson);
					pbi.filter = filter;
					return;
				}
			}
		}
	}
	
	private void decodeJSONOverlays(Context context, JSONObject jobj, IRemoteStudioDataAdapter remoteData, IOverlayDecodedListener listener) throws JSONException {
		// encodeJSON leaves "overlays" out when there are none
		if(!jobj.has("overlays"))
			return;
		JSONArray overlays = jobj.getJSONArray("overlays");
		int N = overlays.length();
		// Reading in reverse and appending restores the encoded stack: the last entry, the bottom
		// layer, is added first.
		for(int i=N-1; i>=0; i--) {
			JSONObject overlay = overlays.getJSONObject(i);
			decodeJSONOverlay(context, overlay, remoteData, listener);
		}
	}
	
	private void decodeJSONOverlay(Context context, final JSONObject overlay, IRemoteStudioDataAdapter remoteData, final IOverlayDecodedListener listener) throws JSONException {
		MWSLog.v(TAG, "decodeJSONOverlay");
		// Overlays with any other class name are skipped without notice.
		String className = overlay.getString("class");
		if("TextCropLayer".equals(className) || "TextLayer".equals(className)) {
			
			final TextLayer textLayer = new TextLayer(context);
			textLayer.decodeJSON(context, overlay);
			addLayer(textLayer);
			listener.decodedTextLayer(this, textLayer);
			
		} else if("CropLayer".equals(className) || "OverlayLayer".equals(className)) {
			
			JSONObject parentObj = overlay.getJSONObject("super");
			String packName      = parentObj.getString("name");
			
			final SVGLayer svgLayer = new SVGLayer(context, packName);
			svgLayer.decodeJSON(context, overlay);
			// On a loaded SVG the listener gets decodedSVGLayer; on SVGNotFoundException it gets
			// decodedUnknownSVGLayer with the raw overlay; any other outcome goes to
			// decodedSVGWithError.
			svgLayer.decodeSVGByJSON(context, overlay, remoteData, new Callbacks.IStudioCallbackResultEvent<StudioSVG>() {
				@Override
				public void resultReceived(StudioSVG result, Exception error) {
					if(result != null && error == null) {
						listener.decodedSVGLayer(OverlayLayerView.this, svgLayer);
					} else if(error != null && error instanceof SVGNotFoundException) {
						listener.decodedUnknownSVGLayer(OverlayLayerView.this, svgLayer, overlay);
					} else {
						listener.decodedSVGWithError(OverlayLayerView.this, error);
					}
				}
			});
			// The layer is added whatever the result; if the callback runs before decodeSVGByJSON
			// returns, the listener sees the layer before it is in the list.
			addLayer(svgLayer);
		}
	}
	
	/**
	 * A JSONException thrown while starting the decode reaches the listener through
	 * updatedSVGWithError instead of being thrown to the caller.
	 */
	public void updateSVGWithJSON(Context context, final SVGLayer layer, final JSONObject mapping, IRemoteStudioDataAdapter remoteData, final IOverlayUpdatedListener listener) {
		
		try {
			
			layer.decodeSVGByJSON(context, mapping, remoteData, new Callbacks.IStudioCallbackResultEvent<StudioSVG>() {
				@Override
				public void resultReceived(StudioSVG result, Exception error) {
					if(result != null && error == null) {
						listener.updatedSVGLayer(OverlayLayerView.this, layer);
					} else if(error != null && error instanceof SVGNotFoundException) {
						listener.updatedUnknownSVGLayer(OverlayLayerView.this, layer, mapping);
					} else {
						listener.updatedSVGWithError(OverlayLayerView.this, error);
					}
				}
			});
			
		} catch(JSONException jsonExc) {
			listener.updatedSVGWithError(OverlayLayerView.this, jsonExc);
		}
		
	}

	public List<String> getDesignWords() {
		List<String> res = new ArrayList<String>();
		for(ILayer layer : layers) {
			if(layer instanceof TextLayer) {
				TextLayer text = (TextLayer) layer;
				String _text = text.getText();
				// "\\s" already matches newlines; runs of whitespace or leading whitespace give
				// empty strings, so "a  b" yields "a", "", "b".
				String[] words = _text.split("\\s|\\n");
				for(String word : words) {
					res.add(word);
				}
			}
		}
		return res;
	}
	
	public List<String> getPackTags() {
		List<String> packNames = new ArrayList<String>();
		for(ILayer layer : layers) {
			String packName = layer.getPackName();
			// Collects each distinct non-null pack name that is not in StudioSVGSet.BASIC_PACKS.
			if(packName != null && !packNames.contains(packName) && !StudioSVGSet.BASIC_PACKS.contains(packName))
				packNames.add(packName);
		}
		List<String> tags = new ArrayList<String>(packNames.size());
		
		// Removes whitespace, "&", "/" and "-"; for example, "Hand Drawn" becomes "#handdrawn"
		// after lowercasing and prefixing.
		Pattern p = Pattern.compile("[\\s&/-]");
		
		for(String packName : packNames) {
			
			if(packName != null) {
				String packTag = p.matcher(packName).replaceAll("");
				packTag = packTag.toLowerCase();
				packTag = "#" + packTag;
				tags.add(packTag);
			}
		}
		
		// The result is whatever SocialWords.getSafeTags returns for these tags.
		List<String> badWords = SocialWords.getSafeTags(tags);
		
		return badWords;
	}
	
	/**
	 * If either layer is missing, indexOf gives -1 and Collections.swap throws
	 * IndexOutOfBoundsException; swapping with the photo moves it off index 0.
	 */
	public void swapLayers(ILayer a, ILayer b) {
		int ptrA = layers.indexOf(a);
		int ptrB = layers.indexOf(b);
		
		Collections.swap(layers, ptrA, ptrB);
		
		invalidate();
	}
}
