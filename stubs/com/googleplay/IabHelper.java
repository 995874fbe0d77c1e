/*
 * Stand-in for the Google Play billing helper, with no store behind it. It answers unpaid: setup
 * succeeds, the inventory is empty and every purchase fails, except for a SKU that a test has
 * marked bought with markBought. It answers at once.
 */
package com.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {

	private static final String TAG = "IabHelper";

	/** The response of a purchase that nobody paid. */
	public static final int RESPONSE_NOT_PAID = 1;
	public static final int RESPONSE_ITEM_NOT_OWNED = 8;

	/** SKU to the purchase owned, until it is consumed. */
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	private boolean mDebugLog;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeMultiFinishedListener {
		void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	/**
	 * For tests: the store takes the SKU as bought.
	 */
	public static synchronized void markBought(String sku) {
		sOwned.put(sku, newPurchase(sku, ""));
	}

	private static Purchase newPurchase(String sku, String developerPayload) {
		try {
			JSONObject json = new JSONObject();
			json.put("orderId", "order." + System.nanoTime());
			json.put("productId", sku);
			json.put("purchaseTime", System.currentTimeMillis());
			json.put("purchaseState", 0);
			json.put("developerPayload", developerPayload);
			json.put("purchaseToken", "token." + sku);
			return new Purchase("inapp", json.toString(), "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * For tests: forgets every SKU bought.
	 */
	public static synchronized void clearBought() {
		sOwned.clear();
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// Setup always succeeds and binds to no billing service, so a device without billing
		// cannot be imitated.
		listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		log("launchPurchaseFlow " + sku + " ,payload: " + extraData);
		Purchase purchase = null;
		synchronized (IabHelper.class) {
			// Only a SKU already marked bought yields a purchase. It is replaced by a new one
			// carrying this payload, and no purchase screen or request code is used.
			if (sOwned.containsKey(sku)) {
				purchase = newPurchase(sku, extraData);
				sOwned.put(sku, purchase);
			}
		}
		if (purchase != null) {
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), purchase);
		} else {
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_NOT_PAID, "Purchase not paid: " + sku), null);
		}
	}

	/**
	 * Always false, where the helper claims the result whose request code matches its purchase
	 * flow.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		List<Purchase> owned;
		synchronized (IabHelper.class) {
			owned = new ArrayList<Purchase>(sOwned.values());
		}
		log("queryInventoryAsync, owned: " + owned.size());
		listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
				new Inventory(owned));
	}

	public void consumeAsync(List<Purchase> purchases, OnConsumeMultiFinishedListener listener) {
		List<IabResult> results = new ArrayList<IabResult>();
		for (Purchase purchase : purchases) {
			boolean owned;
			synchronized (IabHelper.class) {
				owned = sOwned.remove(purchase.getSku()) != null;
			}
			results.add(owned ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
					: new IabResult(RESPONSE_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku()));
		}
		log("consumeAsync, " + results);
		listener.onConsumeMultiFinished(purchases, results);
	}

	public void dispose() {
		log("dispose");
	}

	private void log(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
