/* Stand-in for the Google Play in-app billing helper (pre-2016 shape): setup succeeds, the inventory holds nothing bought, and a purchase fails; nothing is paid. Answers come on the main thread, none after dispose(). */
package com.jalnovik.studio.iab.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.List;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	public interface OnIabSetupFinishedListener { void onIabSetupFinished(IabResult result); }

	public interface OnIabPurchaseFinishedListener { void onIabPurchaseFinished(IabResult result, Purchase info); }

	public interface QueryInventoryFinishedListener { void onQueryInventoryFinished(IabResult result, Inventory inv); }

	private final Handler handler = new Handler(Looper.getMainLooper());

	public IabHelper(Context context, String base64PublicKey) {}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		if (listener != null) handler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
	}

	public void dispose() { handler.removeCallbacksAndMessages(null); }

	/**
	 * Unlike the sample billing helper, this does not throw when setup has not finished.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, final OnIabPurchaseFinishedListener listener) {
		if (listener != null) handler.post(() -> listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing is not available: " + sku + " cannot be bought"), null));
	}

	/**
	 * Always false; the sample helper returns true for its own purchase request code.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) { return false; }

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, final QueryInventoryFinishedListener listener) {
		if (listener != null) handler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory()));
	}
}
