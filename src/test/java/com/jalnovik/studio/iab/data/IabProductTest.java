/*
 * Checks IabProduct's purchase state machine, its cost and its folder name, using products built
 * from StudioPackDataItem fields. A new product cannot be bought, and only UNPURCHASED allows
 * beginPurchase. beginPurchase moves to PURCHASING, after which endPurchase settles on PURCHASED
 * or goes back to UNPURCHASED. A registered listener hears each actual change of state.
 */
package com.jalnovik.studio.iab.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnovik.studio.StudioTestBase;
import com.jalnovik.studio.data.items.impl.StudioPackDataItem;
import com.jalnovik.studio.iab.data.IabProduct.ProductState;
import com.jalnovik.studio.iab.utils.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** IabProduct's purchase states, its price and its folder. */
public class IabProductTest extends StudioTestBase {

	/**
	 * The productIdentifier key is left out entirely when null; the free product below passes an
	 * empty string instead.
	 */
	private static IabProduct product(String title, String productIdentifier, boolean free) {
		StudioPackDataItem pack = new StudioPackDataItem();
		pack.put("title", title);
		if (productIdentifier != null) pack.put("productIdentifier", productIdentifier);
		pack.put("free", free);
		return new IabProduct(pack);
	}

	/**
	 * Passes only if the step throws IllegalStateException; any other exception escapes and fails
	 * the test.
	 */
	private static void assertRefused(Runnable step) {
		try {
			step.run();
			fail("accepted");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void onlyAnUnpurchasedProductCanBeBoughtAndListenersHearEachChange() {
		IabProduct product = product("Stars", "pack_stars", false);
		List<ProductState> heard = new ArrayList<>();
		IabProduct.IabProductListener listener = (sender, state) -> heard.add(state);
		product.addListener(listener);

		// A product fresh from its pack cannot be bought until its state is set to UNPURCHASED.
		assertFalse(product.canPurchase());
		assertRefused(product::beginPurchase);
		product.setState(ProductState.PARSE_PURCHASE_INFO);
		assertFalse(product.canPurchase());
		product.setState(ProductState.UNPURCHASED);
		// Setting the same state twice notifies only once, which is why the expected list has a
		// single UNPURCHASED at this point.
		product.setState(ProductState.UNPURCHASED);
		product.beginPurchase();
		assertRefused(product::beginPurchase);
		// endPurchase(false) returns the product to UNPURCHASED; ending again is refused because
		// no purchase is in progress.
		product.endPurchase(false);
		assertRefused(() -> product.endPurchase(true));
		product.beginPurchase();
		product.endPurchase(true);
		// Once PURCHASED, a new purchase is refused.
		assertRefused(product::beginPurchase);
		assertEquals(List.of(ProductState.PARSE_PURCHASE_INFO, ProductState.UNPURCHASED, ProductState.PURCHASING,
				ProductState.UNPURCHASED, ProductState.PURCHASING, ProductState.PURCHASED), heard);

		product.removeListener(listener);
		product.setState(ProductState.UNPURCHASED);
		// The count stays at six, so the change from PURCHASED reached no one after the listener
		// was removed.
		assertEquals(6, heard.size());
	}

	@Test
	public void aPriceShowsOnlyForAPaidProductWithBillingDetails() {
		IabProduct paid = product("Stars", "pack_stars", false);
		assertNull(paid.getCost());
		// A SkuDetails built from a price string supplies the cost that is shown.
		paid.setIabSkuDetails(new SkuDetails("$0.99"));
		assertEquals("$0.99", paid.getCost());

		IabProduct free = product("Shapes", "", true);
		free.setIabSkuDetails(new SkuDetails("$0.99"));
		// A free product hides the price even when billing details are set.
		assertNull(free.getCost());
		assertTrue(free.isFree());
		// a pack without a product identifier unpacks into a folder named after its title
		assertEquals("Shapes", free.getFolderName());
		// A product that has an identifier uses it as its folder name.
		assertEquals("pack_stars", paid.getFolderName());
	}
}
