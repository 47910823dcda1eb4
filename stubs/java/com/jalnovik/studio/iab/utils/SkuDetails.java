/* Stand-in for the Google Play billing helper's SkuDetails: a product's listed price. */
package com.jalnovik.studio.iab.utils;

public class SkuDetails {
	private final String price;

	public SkuDetails(String price) { this.price = price; }

	public String getPrice() { return price; }
}
