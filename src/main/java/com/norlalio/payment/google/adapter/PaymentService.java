package com.norlalio.payment.google.adapter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.payment.google.beans.task.CommonAsyncTaskResult;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.payment.google.network.NetworkUtil;
import com.norlalio.payment.google.network.TaskClient;
import com.norlalio.util.LogHelper;
import com.norlalio.util.ToastUtils;
import com.norlalio.util.parser.ProductJsonUtil;
import com.googleplay.IabHelper;
import com.googleplay.IabResult;
import com.googleplay.Inventory;
import com.googleplay.Purchase;
import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * 进行支付
 *
 */
public class PaymentService extends Service {

    private static final String TAG = "PaymentService";

    private IabHelper mHelper;

    /**
     * Nothing binds to this service (onBind returns null), so it only runs when started. On
     * creation it sets up billing, queries owned purchases, has the server verify them and
     * consumes the confirmed ones.
     */
    @Override
    public void onCreate() {
        super.onCreate();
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

        // Without a network only a toast is shown; setup never starts, so no inventory query
        // follows.
        if (NetworkUtil.isNetworkAvailable(this)) {
            VerifyGoogleIabSetup();
        } else {
            ToastUtils.toast(this, R.string.network_disabled);
        }

    }

    public void VerifyGoogleIabSetup() {
        LogHelper.i(TAG, "VerifyGoogleIabSetup, ");
        // Setup runs asynchronously; everything after it happens in this callback.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogHelper.v(TAG, "VerifyGoogleIabSetup, result: " + result);
                // On failure Unity gets no StartPayment message and the inventory is not queried.
                if (!result.isSuccess()) {
                    LogHelper.w(TAG, "VerifyGoogleIabSetup, setup failed: " + result.getMessage());
                    return;
                } else {
                    // Always "true", because this branch runs only after a successful setup.
                    String param = String.valueOf(result.isSuccess());
                    UnityPlayer.UnitySendMessage("UIPanelClippedView", "StartPayment", param);
                }

                // Reached only after a successful setup, because the failure branch returns first.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });

    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogHelper.v(TAG, "onQueryInventoryFinished, result: " + result);

            // Is it a failure?
            if (result.isFailure()) {
                LogHelper.w(TAG, "onQueryInventoryFinished, query inventory failed.");
                return;
            }

            // Purchases still owned here were never consumed. Sending them for verification again
            // lets an interrupted earlier purchase finish.
            List<Purchase> allPurchases = inventory.getAllPurchases();
            int allCount = allPurchases.size();
            LogHelper.i(TAG, "onQueryInventoryFinished, Unfinished Business: " + allCount);
            if (allPurchases == null || allPurchases.isEmpty()) {
                LogHelper.w(TAG, "onQueryInventoryFinished, allPurchases is null.");
            } else {
                // Every owned purchase goes out in a single verification request.
                verifyDeveloperPayload(allPurchases);
            }
        }

    };

    // Callback when consumption is complete
    IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        // Same reporting as in PaymentActivity: "success: N ,fail: M" to
        // UIPanelClippedView.OnPayResult, e.g. 4 results with 0 failures gives "success: 4 ,fail:
        // 0". If the list sizes differ, only a warning is logged.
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
        }
    };

    /**
     * Message 3 is verification success, 4 is failure, 0x1000 is a String to toast. The handler
     * runs on the thread that creates the service.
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
                        // A null or empty list consumes nothing, and Unity hears nothing about
                        // these purchases.
                        if (consumeList == null || consumeList.isEmpty()) {
                            LogHelper.w(TAG, "handleMessage, consumeList is null.");
                        } else if (mHelper == null) {
                            // Destroyed meanwhile: the purchases stay owned and are verified again at the next start.
                            LogHelper.w(TAG, "handleMessage, helper is disposed.");
                        } else {
                            LogHelper.i(TAG, "handleMessage, ===============" + consumeList.size());
                            // Only purchases parsed from the server reply are consumed, not the
                            // inventory list itself.
                            mHelper.consumeAsync(consumeList, mConsumeMultiFinishedListener);
                        }

                    }

                    break;
                case 4:
                    LogHelper.w(TAG, "handleMessage, verify failed...");
                    break;
                case 0x1000:
                    String info = (String) msg.obj;
                    ToastUtils.toast(PaymentService.this, info);
                    break;
            }
        }
    };

    void verifyDeveloperPayload(List<Purchase> purchases) {
        UploadParams uploadParams = new UploadParams();
        uploadParams.data = ProductJsonUtil.getStringBody(purchases);
        TaskClient.requestVerification(this, mHandler, uploadParams);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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

}
