package com.norlalio.payment.google.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.flurry.FlurryConstant;
import com.norlalio.payment.google.beans.task.CommonAsyncTaskResult;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.payment.google.network.NetworkUtil;
import com.norlalio.payment.google.network.TaskClient;
import com.norlalio.util.HandlerUtils;
import com.norlalio.util.LogHelper;
import com.norlalio.util.ToastUtils;
import com.norlalio.util.parser.ProductJsonUtil;
import com.flurry.android.FlurryAgent;
import com.googleplay.IabHelper;
import com.googleplay.IabResult;
import com.googleplay.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a Google Play purchase for the "productId" intent extra, sends the finished purchase to
 * the server for verification, consumes what the server confirms and reports the consume counts to
 * Unity.
 */
public class PaymentActivity extends Activity {

	private static final String TAG = "PaymentActivity";

	private IabHelper mHelper;

	/**
	 * Request code handed to launchPurchaseFlow; handleActivityResult uses it to recognise the
	 * purchase result as its own.
	 */
	private static final int RC_REQUEST = 10001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(TAG, "onCreate, ");
		// base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
		// (that you got from the Google Play developer console). This is not
		// your
		// developer public key, it's the *app-specific* public key.
		// Instead of just storing the entire literal string here embedded in
		// the
		// program, construct the key at runtime from pieces or
		// use bit manipulation (for example, XOR with some other string) to
		// hide
		// the actual key. The key itself is not secret information, but we
		// don't
		// want to make it easy for an attacker to replace the public key with
		// one
		// of their own and then fake messages from the server.
		String base64EncodedPublicKey = "YOUR_BASE64_PUBLIC_KEY";

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);
		// Without a network only a toast is shown, no purchase is launched and the activity stays
		// open with nothing to do.
		if (NetworkUtil.isNetworkAvailable(this)) {
			Intent intent = getIntent();
			String productId = intent.getStringExtra("productId");
			LaunchPurchaseFlow(productId);
		} else {
			ToastUtils.toast(this, R.string.network_disabled);
		}

	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			LogHelper.v(TAG, "onIabPurchaseFinished, result: " + result + " ,purchase: " + purchase);
			if (result.isFailure()) {
				LogHelper.w(TAG, "onIabPurchaseFinished, purchase failed.");
				// Only response -1011 reaches the user, as a toast via message 0x1000; every other
				// failure is just logged.
				if (result.getResponse() == -1011) {
					String msg = result.getMessage();
					HandlerUtils.sendMsg(mHandler, 0x1000, msg);
				}
				return;
			}
			LogHelper.i(TAG, "onIabPurchaseFinished, purchase successful.");
			// A successful purchase is not consumed here; consumption waits until the server
			// answers with message 3.
			verifyDeveloperPayload(purchase);
		}
	};
	/**
	 * Reports "success: N ,fail: M" to Unity's UIPanelClippedView.OnPayResult, e.g. 3 consumed
	 * with 1 failure gives "success: 2 ,fail: 1". If the two lists differ in size, Unity gets
	 * nothing.
	 */
	IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
		public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
			int resSize = results.size();
			int buySize = purchases.size();
			LogHelper.v(TAG, "onConsumeMultiFinished, purchases.size: " + buySize + " ,results.size: " + resSize);
			if (resSize == buySize) {
				int successCount = 0;
				int failCount = 0;
				for (int i = 0; i < resSize; i++) {
					IabResult result = results.get(i);
					if (result.isSuccess()) {
						successCount++;
					} else {
						failCount++;
					}
				}
				String msg = "success: " + successCount + " ,fail: " + failCount;
				UnityPlayer.UnitySendMessage("UIPanelClippedView", "OnPayResult", msg);
			} else {
				LogHelper.w(TAG, "onConsumeMultiFinished, resSize != buySize.");
			}
		};
	};

	/**
	 * Message 3 is verification success, 4 is failure, 0x1000 carries a String to toast. The
	 * handler belongs to the thread that creates the activity, so toasts and consumeAsync run
	 * there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				LogHelper.v(TAG, "handleMessage, verify success...");
				CommonAsyncTaskResult taskResult = (CommonAsyncTaskResult) msg.obj;
				if (taskResult == null) {
					LogHelper.w(TAG, "handleMessage, result is null.");
				} else {
					// Consume the purchases the server confirmed
					List<Purchase> consumeList = ProductJsonUtil.parseByJsonConsume(taskResult.jsonArray);
					// A null or empty list consumes nothing, so Unity gets no OnPayResult for this
					// purchase.
					if (consumeList == null || consumeList.isEmpty()) {
						LogHelper.w(TAG, "handleMessage, consumeList is null.");
					} else if (mHelper == null) {
						// Destroyed meanwhile: the purchases stay owned and are verified again at the next start.
						LogHelper.w(TAG, "handleMessage, helper is disposed.");
					} else {
						LogHelper.i(TAG, "handleMessage, ===============" + consumeList.size());
						mHelper.consumeAsync(consumeList, mConsumeMultiFinishedListener);
					}

				}

				break;
			case 4:
				LogHelper.w(TAG, "handleMessage, verify failed...");
				break;
			case 0x1000:
				String info = (String) msg.obj;
				ToastUtils.toast(PaymentActivity.this, info);
				break;
			}
		}
	};

	/**
	 * The extras are read only for logging; whether the result belongs to billing is decided by
	 * mHelper.handleActivityResult.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		int responseCode = 0;
		String purchaseData = null;
		String dataSignature = null;
		if (data != null) {
			responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		}
		LogHelper.v(TAG, "onActivityResult, requestCode: " + requestCode + " ,responseCode: " + responseCode + " ,purchaseData: " + purchaseData + " ,dataSignature: "
				+ dataSignature);
		// not handled, so handle it ourselves (here's where you'd
		// perform any handling of activity results not related to in-app
		// billing...
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		} else {
			LogHelper.w(TAG, "onActivityResult, handled by IABUtil.");
		}

	}

	public void LaunchPurchaseFlow(String productId) {
		LogHelper.i(TAG, "LaunchPurchaseFlow, productId: " + productId);
		// RC_REQUEST是 requestCode,就是startActivityForResult的requestCode
		String userData = "6589";
		// userData is passed as the developer payload of the purchase.
		mHelper.launchPurchaseFlow(this, productId, RC_REQUEST, mPurchaseFinishedListener, userData);
	}

	/**
	 * Wraps a single purchase in a list so it takes the same upload path as a batch.
	 */
	void verifyDeveloperPayload(Purchase purchase) {
		List<Purchase> purchases = new ArrayList<Purchase>();
		purchases.add(purchase);
		verifyDeveloperPayload(purchases);
	}

	/**
	 * All purchases go in one request body; the reply arrives on mHandler as message 3 or 4.
	 */
	void verifyDeveloperPayload(List<Purchase> purchases) {
		UploadParams uploadParams = new UploadParams();
		uploadParams.data = ProductJsonUtil.getStringBody(purchases);
		TaskClient.requestVerification(this, mHandler, uploadParams);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "Destroying helper.");
		// The null check and reset make a second dispose impossible.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry
		FlurryAgent.onStartSession(this, FlurryConstant.API_KEY);
	}

	@Override
	protected void onStop() {
		// Flurry
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
