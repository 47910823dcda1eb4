/*
 * Test billing helper whose queryInventoryAsync ignores both its flag and its extra SKUs. It fills
 * an Inventory with one SkuDetails for each given price and one Purchase for each bought SKU, then
 * reports success through the listener on the main looper.
 */
package com.jalnovik.studio.iab.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;

/** Test billing whose inventory lists prices and holds the given SKUs as bought. */
public class PaidBilling extends IabHelper {
	private final Map<String, String> prices;
	private final List<String> bought;

	public PaidBilling(Context context, Map<String, String> prices, List<String> bought) {
		super(context, "test");
		this.prices = prices;
		this.bought = bought;
	}

	@Override
	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		for (Map.Entry<String, String> price : prices.entrySet()) inventory.skuMap.put(price.getKey(), new SkuDetails(price.getValue()));
		for (String sku : bought) inventory.purchaseMap.put(sku, new Purchase());
		// Posting to the main looper means the listener runs after this call returns, not inside
		// it, so callers see the answer arrive later.
		new Handler(Looper.getMainLooper()).post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"), inventory));
	}
}
