/*
 * Runs the Google Play payment flow end to end. The IabHelper stub holds the purchases marked
 * bought. TaskClient sends them to a PaymentServer for verification, and the plug-in consumes what
 * passes. The result goes to Unity as "success: N ,fail: M", read back with unityGot. Tests that
 * need a fixed order hold each AsyncTask with ShadowPausedAsyncTask.overrideExecutor and run them
 * by hand. The plain TaskClient tests read results from the Message codes sent to the handler.
 */
package com.norlalio.payment.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.googleplay.IabHelper;
import com.googleplay.Purchase;
import com.norlalio.PluginTestBase;
import com.norlalio.payment.google.adapter.PaymentService;
import com.norlalio.payment.google.adapter.ProductAdapter;
import com.norlalio.payment.google.beans.task.CommonAsyncTaskResult;
import com.norlalio.payment.google.beans.task.UploadParams;
import com.norlalio.payment.google.network.TaskClient;
import com.norlalio.util.parser.ProductJsonUtil;
import com.rennevan.mobile.shell.os.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import paymentserver.PaymentServer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PaymentTest extends PluginTestBase {

	/**
	 * Holds the messages that reached the handler, in order.
	 */
	private final List<Message> received = new ArrayList<Message>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Stores a copy, because Android recycles the Message once handleMessage returns.
			received.add(Message.obtain(msg));
		}
	};

	/** What the billing stand-in still owns: the inventory that PaymentService reads. */
	private static List<String> owned() {
		final List<String> skus = new ArrayList<String>();
		new IabHelper(null, "").queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(com.googleplay.IabResult result, com.googleplay.Inventory inventory) {
				for (Purchase purchase : inventory.getAllPurchases()) {
					skus.add(purchase.getSku());
				}
			}
		});
		return skus;
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReported() {
		IabHelper.markBought("gold_100");
		game.StartPaymentActivity("gold_100");
		host.settle();
		assertEquals(Arrays.asList("success: 1 ,fail: 0"), unityGot("UIPanelClippedView", "OnPayResult"));
		// The verified purchase was consumed, so nothing is left owned.
		assertEquals(Collections.emptyList(), owned());
	}

	@Test
	public void unpaidPurchaseConsumesAndReportsNothing() {
		// gold_100 is not marked bought, so the purchase flow fails and no verification or result
		// follows.
		game.StartPaymentActivity("gold_100");
		host.settle();
		assertTrue(unityGot("UIPanelClippedView", "OnPayResult").isEmpty());
	}

	@Test
	public void paymentServiceFinishesOwnedPurchases() {
		IabHelper.markBought("gold_100");
		IabHelper.markBought("gold_550");
		game.StartPaymentService();
		host.settle();
		// The service first reports StartPayment "true". It then verifies both owned SKUs in one
		// request, which gives a single "success: 2" report.
		assertEquals(Arrays.asList("true"), unityGot("UIPanelClippedView", "StartPayment"));
		assertEquals(Arrays.asList("success: 2 ,fail: 0"), unityGot("UIPanelClippedView", "OnPayResult"));
		assertEquals(Collections.emptyList(), owned());
	}

	@Test
	public void aPurchaseConsumedMeanwhileCountsAsFail() {
		IabHelper.markBought("gold_100");
		IabHelper.markBought("gold_550");
		// both verifications are on the way before either answers, and both hold gold_100
		List<Runnable> requests = new ArrayList<Runnable>();
		// From here on, AsyncTasks are queued in requests instead of running, until the loop below
		// runs them.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		game.StartPaymentActivity("gold_100");
		game.StartPaymentService();
		host.settle();
		// The activity's request (gold_100) answers first and consumes gold_100 → 1/0. The
		// service's request then consumes gold_550 but finds gold_100 already gone → 1/1.
		for (Runnable request : requests) {
			request.run();
			host.settle();
		}
		assertEquals(Arrays.asList("success: 1 ,fail: 0", "success: 1 ,fail: 1"),
				unityGot("UIPanelClippedView", "OnPayResult"));
	}

	@Test
	public void serviceStoppedBeforeTheServerAnswersLeavesThePurchaseOwned() {
		IabHelper.markBought("gold_100");
		List<Runnable> requests = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		game.StartPaymentService();
		host.settle();
		// The service is stopped while its verification is still queued.
		game.stopService(new Intent(game, PaymentService.class));
		host.settle();
		// The answer comes after the service is gone. It is neither reported nor consumed, so
		// gold_100 stays owned.
		requests.get(0).run();
		host.settle();
		assertTrue(unityGot("UIPanelClippedView", "OnPayResult").isEmpty());
		assertEquals(Arrays.asList("gold_100"), owned());
	}

	@Test
	public void serverFailConsumesNothing() throws Exception {
		UploadParams params = new UploadParams();
		// Two entries are built by hand and sent straight to the server. One has data whose
		// productId differs from its name, and the other has data that is not JSON.
		params.data = "[{\"name\":\"gold_100\",\"data\":\"{\\\"productId\\\":\\\"gold_550\\\"}\",\"signture\":\"\"},"
				+ "{\"name\":\"gold_100\",\"data\":\"not json\",\"signture\":\"\"}]";
		TaskClient.requestVerification(game, handler, params);
		host.settle();
		// Message 3 carries the server's verification answer. Both entries came back "fail".
		assertEquals(3, received.get(0).what);
		CommonAsyncTaskResult result = (CommonAsyncTaskResult) received.get(0).obj;
		assertEquals("[{\"result\":\"fail\"},{\"result\":\"fail\"}]", result.jsonArray.toString());
		// A list of only "fail" results parses to nothing, so nothing would be consumed.
		assertTrue(ProductJsonUtil.parseByJsonConsume(result.jsonArray).isEmpty());
	}

	@Test
	public void productListIsShownByTitleAndPrice() {
		TaskClient.requestProduct(game, handler);
		host.settle();
		// Message 1 carries the product list.
		assertEquals(1, received.get(0).what);
		ProductAdapter adapter = new ProductAdapter(game);
		adapter.setProductList(ProductJsonUtil.parseByJsonProduct(((CommonAsyncTaskResult) received.get(0).obj).jsonArray));
		assertEquals(3, adapter.getCount());
		// Row 1 is the second product. The adapter fills the title and price views from it.
		View row = adapter.getView(1, null, null);
		assertEquals("550 Gold", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("US$4.99", ((TextView) row.findViewById(R.id.price)).getText().toString());
	}

	@Test
	public void productListFailureIsMessage2() throws Exception {
		// The server is started and at once stopped, so its URL refuses connections. The system
		// property sends TaskClient there.
		PaymentServer stopped = new PaymentServer();
		stopped.stop();
		System.setProperty("norlalio.payment.server", stopped.getUrl());
		TaskClient.requestProduct(game, handler);
		host.settle();
		// A failed product request gives message 2 with no JSON array.
		assertEquals(2, received.get(0).what);
		assertNull(((CommonAsyncTaskResult) received.get(0).obj).jsonArray);
	}
}
