/*
 * Checks that a design's layers survive a JSON round trip from one OverlayLayerView into a second,
 * and that text and photo options are clamped or wrapped into range. Both tests build layers
 * straight on views, with the Robolectric application as context.
 */
package com.jalnovik.studio.studio.view.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.Bitmap;

import com.jalnovik.studio.helpers.filter.BaseStudioFilter;
import com.jalnovik.studio.helpers.filter.VintageStudioFilter;
import com.jalnovik.studio.studio.view.svg.drawable.BitmapLayer;
import com.jalnovik.studio.studio.view.svg.drawable.SVGLayer;
import com.jalnovik.studio.studio.view.svg.drawable.TextLayer;
import com.jalnovik.studio.studio.view.svg.drawable.text.TextDataDrawer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.jalnovik.studio.StudioTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A design's layers as JSON, and the limits of the layer options. */
public class OverlayLayerRulesTest extends StudioTestBase {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void aDesignDecodesToTheLayersItWasEncodedFrom() throws Exception {
		OverlayLayerView first = new OverlayLayerView(context);
		BitmapLayer photo = new BitmapLayer("Photo", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		first.addLayer(photo, 0);
		photo.setBrightness(0.5f);
		photo.setSaturation(1.5f);
		photo.setContrast(0.5f);
		photo.setFilter(new VintageStudioFilter());
		TextLayer bottom = new TextLayer(context, "Abel", "Bottom", false);
		bottom.setKerning(7);
		bottom.setLineSpacing(20);
		bottom.setJustification(TextDataDrawer.Justification.LEFT);
		bottom.setEnabled(false);
		first.addLayer(bottom);
		first.addLayer(new TextLayer(context, "Abel", "Top", true));
		// Only the first view is encoded; the second view must read the photo settings and both
		// text layers back from this JSON.
		JSONObject json = first.encodeJSON(context);

		OverlayLayerView second = new OverlayLayerView(context);
		// The second view needs its own photo beforehand: the listener has no photo callback, and
		// the stored adjustments and filter are read back from photo2.
		BitmapLayer photo2 = new BitmapLayer("Photo", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		second.addLayer(photo2, 0);
		final List<TextLayer> decoded = new ArrayList<>();
		// Only decodedTextLayer collects anything, so decoded holds the two text layers, Bottom
		// before Top, as asserted below.
		second.decodeJSON(context, json, null, new OverlayLayerView.IOverlayDecodedListener() {
			public void decodedSVGLayer(OverlayLayerView v, SVGLayer l) {}
			public void decodedUnknownSVGLayer(OverlayLayerView v, SVGLayer l, JSONObject o) {}
			public void decodedTextLayer(OverlayLayerView v, TextLayer l) { decoded.add(l); }
			public void decodedSVGWithError(OverlayLayerView v, Exception e) {}
		});
		assertEquals(2, decoded.size());
		assertEquals("Bottom", decoded.get(0).getText());
		assertEquals("Top", decoded.get(1).getText());
		assertEquals(7, decoded.get(0).getKerning());
		assertEquals(20, decoded.get(0).getLineSpacing());
		assertEquals(TextDataDrawer.Justification.LEFT, decoded.get(0).getJustification());
		assertFalse(decoded.get(0).isEnabled());
		assertEquals(0.5f, photo2.getBrightness(), 0.001f);
		assertEquals(1.5f, photo2.getSaturation(), 0.001f);
		assertEquals(0.5f, photo2.getContrast(), 0.001f);
		// Only the filter's class is compared, so any VintageStudioFilter instance passes.
		assertEquals(VintageStudioFilter.class, photo2.getMetaFilter().getClass());
	}

	@Test
	public void layerOptionsStayWithinTheirLimits() {
		TextLayer text = new TextLayer(context, "Abel", "Text", false);
		// Kerning is held between -10 and 50: setting -25 yields -10, and adding 100 from there
		// stops at 50.
		text.setKerning(-25);
		assertEquals(-10, text.getKerning());
		text.addKerning(100);
		assertEquals(50, text.getKerning());
		// Line spacing is held between 0 and 100: -1 yields 0, and adding 101 stops at 100.
		text.setLineSpacing(-1);
		assertEquals(0, text.getLineSpacing());
		text.addLineSpacing(101);
		assertEquals(100, text.getLineSpacing());
		BitmapLayer photo = new BitmapLayer("Photo", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// Contrast is checked against the constants, so 0 and 5 must lie at or beyond CONTRAST_MIN
		// and CONTRAST_MAX for the test to hold.
		photo.setContrast(0f);
		assertEquals(BitmapLayer.CONTRAST_MIN, photo.getContrast(), 0.0001f);
		photo.setContrast(5f);
		assertEquals(BitmapLayer.CONTRAST_MAX, photo.getContrast(), 0.0001f);
		// Rotation wraps into a signed range: 190 degrees reads back as 190 - 360 = -170.
		photo.setRotation(190);
		assertEquals(-170f, photo.getRotation(), 0.001f);
	}
}
