/*
 * Checks two filter rules under Robolectric. A filter's stored name, read from the "super" object
 * of its JSON encoding, must map back through filterByName to the same filter class.
 * ColorFilterGenerator.adjustColor with all-zero arguments must give the identity colour matrix,
 * and a first argument of 100 must shift the red offset by 255 without changing the red scale.
 */
package com.jalnovik.studio.helpers.filter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.jalnovik.studio.studio.view.svg.drawable.helpers.ColorFilterGenerator;

import com.jalnovik.studio.StudioTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The filters as a design stores them, and the photo's colour adjustment. */
public class StudioFilterRulesTest extends StudioTestBase {

	@Test
	public void eachFilterIsFoundAgainByTheNameItIsStoredUnder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// subList(1, 8) takes the entries at indices 1 to 7 of getAllFilters and leaves out index
		// 0; two more filter types are added by hand so they are checked as well.
		java.util.List<BaseStudioFilter> filters = new java.util.ArrayList<>(BaseStudioFilter.getAllFilters().subList(1, 8));
		filters.add(new LightBurnStudioFilter());
		filters.add(new VividStudioFilter());
		for (BaseStudioFilter filter : filters) {
			// The name is read from where encodeJSON writes it, so any mismatch between what is
			// written and what filterByName accepts fails here.
			String stored = filter.encodeJSON(context).getJSONObject("super").getString("name");
			// The stored name is the failure message, so a failure shows which name resolved to
			// the wrong class.
			assertEquals(stored, filter.getClass(), BaseStudioFilter.filterByName(stored).getClass());
		}
		assertEquals(LightBurnStudioFilter.class, BaseStudioFilter.filterByName("Light Burn").getClass());
		assertEquals(VividStudioFilter.class, BaseStudioFilter.filterByName("Vivid").getClass());
		// An unknown name and a null name both give null rather than an exception.
		assertNull(BaseStudioFilter.filterByName("Sepia"));
		assertNull(BaseStudioFilter.filterByName(null));
	}

	@Test
	public void neutralAdjustmentsLeaveColoursAsTheyAre() {
		// With every argument zero, each element must match a fresh ColorMatrix, which is the
		// identity, to within 0.0001.
		assertArrayEquals(new ColorMatrix().getArray(), ColorFilterGenerator.adjustColor(0, 0, 0, 0).getArray(), 0.0001f);
		float[] brighter = ColorFilterGenerator.adjustColor(100, 0, 0, 0).getArray();
		// A ColorMatrix array is 4 rows of 5 floats, so index 4 is the constant added to red and
		// index 0 is the red scale; the pair shows 100 adds 255 to red and leaves the scale at 1.
		assertEquals(255f, brighter[4], 0.01f);
		assertEquals(1f, brighter[0], 0.0001f);
	}
}
