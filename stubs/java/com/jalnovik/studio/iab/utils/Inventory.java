/* Stand-in for the Google Play billing helper's Inventory: SKU details and purchases by SKU; the billing stand-in hands out an empty one. */
package com.jalnovik.studio.iab.utils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
	final Map<String, SkuDetails> skuMap = new HashMap<>();
	final Map<String, Purchase> purchaseMap = new HashMap<>();

	public SkuDetails getSkuDetails(String sku) { return skuMap.get(sku); }

	public Purchase getPurchase(String sku) { return purchaseMap.get(sku); }
}
