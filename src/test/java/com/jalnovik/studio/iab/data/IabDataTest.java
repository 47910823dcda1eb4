/*
 * Runs IabData.updatePriceInformation against the Parse back end with two billing helpers, to see
 * how a pack's purchase state and price are settled. price starts one pass and blocks until its
 * callback hands over the product list. IabData is a singleton that keeps the priced list, so
 * clearPurchaseInfo must be called before any pass that has to reach billing again. The test
 * clears it once more at the end so later tests start clean.
 */
package com.jalnovik.studio.iab.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.adapters.impl.RemoteParseStudioDataAdapter;
import com.jalnovik.studio.iab.data.IabProduct.ProductState;
import com.jalnovik.studio.iab.utils.IabHelper;
import com.jalnovik.studio.iab.utils.PaidBilling;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** IabData's price reconciliation: the billing inventory against the Parse purchases. */
public class IabDataTest extends StudioTestBase {

	/**
	 * The AtomicReference carries the list out of the callback. The error argument is ignored, so
	 * a pass that reports only an error leaves waitFor waiting.
	 */
	private static List<IabProduct> price(IabHelper billing) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AtomicReference<List<IabProduct>> got = new AtomicReference<>();
		IabData.getInstance().updatePriceInformation(billing, new RemoteParseStudioDataAdapter(app), (result, e) -> got.set(result));
		waitFor(() -> got.get() != null);
		return got.get();
	}

	private static IabProduct find(List<IabProduct> products, String productIdentifier) {
		// Linear search by product identifier. It returns null when nothing matches, and a later
		// call on that result then throws NullPointerException.
		for (IabProduct product : products) if (productIdentifier.equals(product.getProductIdentifier())) return product;
		return null;
	}

	@Test
	public void theBillingInventoryDecidesPaidPacksAndAPurchaseWithoutARecordIsSaved() throws Exception {
		// A logged-in user is needed because the purchase record below is looked up by
		// ParseUser.getCurrentUser.
		registerAndLogIn(unique("iab"));
		IabData.getInstance().clearPurchaseInfo();
		Context app = RuntimeEnvironment.getApplication();
		// This billing prices only pack_paid_shapes, at $1.99, and reports it as bought.
		PaidBilling paidBilling = new PaidBilling(app, Collections.singletonMap("pack_paid_shapes", "$1.99"), Collections.singletonList("pack_paid_shapes"));

		// With the plain IabHelper the paid pack comes back UNPURCHASED and without a cost.
		List<IabProduct> unpaid = price(new IabHelper(app, "test"));
		IabProduct paid = find(unpaid, "pack_paid_shapes");
		assertEquals(ProductState.UNPURCHASED, paid.getState());
		assertNull(paid.getCost());
		assertEquals(ProductState.UNPURCHASED, find(unpaid, "pack_free_shapes").getState());
		// once priced, later calls answer from the cache without asking billing again
		assertSame(unpaid, price(paidBilling));
		assertEquals(ProductState.UNPURCHASED, paid.getState());

		// after a log-out the next pass asks billing again: its purchase wins and is recorded on the server
		IabData.getInstance().clearPurchaseInfo();
		// The same PaidBilling that the cache ignored above now answers, so the bought SKU is
		// marked PURCHASED with its price.
		List<IabProduct> bought = price(paidBilling);
		IabProduct boughtPaid = find(bought, "pack_paid_shapes");
		assertEquals(ProductState.PURCHASED, boughtPaid.getState());
		assertEquals("$1.99", boughtPaid.getCost());
		assertEquals(ProductState.UNPURCHASED, find(bought, "pack_free_shapes").getState());
		ParseQuery<ParseObject> records = ParseQuery.getQuery("PackPurchase").whereEqualTo("user", ParseUser.getCurrentUser());
		// The server record is written after the callback, so the test waits for the product's
		// purchase info before running the query.
		waitFor(() -> boughtPaid.getPurchaseInfo() != null);
		List<ParseObject> saved = records.find();
		// Exactly one record shows the purchase was saved once, and it carries the price that
		// billing gave.
		assertEquals(1, saved.size());
		assertEquals("$1.99", saved.get(0).getString("purchasePrice"));
		IabData.getInstance().clearPurchaseInfo();
	}
}
