package com.norlalio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.camera.TakePhotoActivity;
import com.norlalio.fblogin.FacebookActivity;
import com.norlalio.fblogin.FbConst;
import com.norlalio.flurry.FlurryUtil;
import com.norlalio.notification.PushMsgBroadcastReceiver;
import com.norlalio.notification.PushOneMsgService;
import com.norlalio.notification.PushRepeatMsgService;
import com.norlalio.payment.google.activity.PaymentActivity;
import com.norlalio.payment.google.adapter.PaymentService;
import com.norlalio.sms.EventService;
import com.norlalio.util.CommonUtils;
import com.norlalio.util.GlobarVar;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.norlalio.util.dao.PushConfig;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.millennialmedia.android.MMAdvertiserSDK;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import org.androidpn.client.ServiceManager;

public class UnityPlayerInterface extends UnityPlayerActivity {

	private static final String TAG = "UnityPlayerInterface";

	private Context mContext = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		EventService.startService(mContext);

		initAdvertise();
	}

	private void initAdvertise() {
		// MillennialMedia
		MMAdvertiserSDK.trackConversion(this, "YOUR_MM_GOAL_ID");

		// Facebook
		Settings.publishInstallAsync(getApplicationContext(), "YOUR_FACEBOOK_APP_ID");

		// InMobi
		IMAdTracker.getInstance().init(getApplicationContext(),
				"YOUR_INMOBI_APP_ID");
		IMAdTracker.getInstance().reportAppDownloadGoal();
		IMAdTracker.getInstance().reportCustomGoal("BangChaCha");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Flurry Analytics session start
		FlurryUtil.startSession(mContext);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Flurry Analytics session end
		FlurryUtil.endSession(mContext);
	}

	@Override
	protected void onDestroy() {
		EventService.stopService(mContext);

		super.onDestroy();
	}

	/**
	 * Receive a String apkName from Unity3D and perform an install action
	 * 
	 * @param apkname
	 * @throws IOException
	 */
	public void DoIntall(String apkname) throws IOException {

		LogHelper.i(TAG, "DoIntall, apkName: " + apkname);

		Uri uri = Uri.fromFile(new File("/sdcard/" + apkname));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		startActivity(intent);
	}

	/**
	 * Receive a String str from Unity3D and perform a start activity action.
	 * 
	 * @param str
	 */
	public void TakePhoto(String str) {

		LogHelper.i(TAG, "TakePhoto, str: " + str);

		Intent intent = new Intent(mContext, TakePhotoActivity.class);
		intent.putExtra("takephoto", str);

		startActivity(intent);
	}

	/**
	 * Get MacAddress from the WifiManager, then return the String message to
	 * the Unity3D
	 */
	public String GetMacAddress() {
		LogHelper.i(TAG, "GetMacAddress, ");

		WifiManager wifi = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);

		// Get the connection information from WifiManager
		WifiInfo info = wifi.getConnectionInfo();

		return info.getMacAddress();
	}

	/**
	 * Launch android-pn-client library to start an android push service
	 * with notification icon
	 */
	public void StartPushService() {

		LogHelper.i(TAG, "StartPushService, ");

		ServiceManager serviceManager = new ServiceManager(mContext);
		serviceManager.setNotificationIcon(R.drawable.logo);
		serviceManager.startService();
	}

	/**
	 * Call Android system settings and telephony service to obtain client uuid
	 * and send it to the Unity3D.
	 * 
	 * @param value
	 * @throws IOException
	 */
	public void GetClientUUID(String value) throws IOException {

		LogHelper.i(TAG, "GetClientUUID, value: " + value);

		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ android.provider.Settings.Secure.getString(
						getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		UnityPlayer.UnitySendMessage("Main Camera", "Callback_getClientUUID",
				deviceUuid.toString());
	}

	/**
	 * Obtain client information and send it to the Unity3D.
	 * 
	 * @param value
	 * @throws IOException
	 */
	public void GetClientInfo(String value) throws IOException {

		String clientInfo = CommonUtils.getClientInfo();

		UnityPlayer.UnitySendMessage("Main Camera", "Callback_getClientInfo",
				clientInfo);
	}

	/**
	 * Launch an android push service with notification message, the
	 * notification will only show once
	 * 
	 * @param msgBody
	 * @param delaySeconds
	 */
	public void ScheduleOneNotification(String msgBody, int delaySeconds) {

		LogHelper.i(TAG, "ScheduleOneNotification, msgBody: " + msgBody
				+ " ,delaySeconds: " + delaySeconds);

		PushConfig pushConfig = PushConfig.getInstance(mContext);
		if (pushConfig.isToggleOn()) {

			String pushServiceClass = PushOneMsgService.class.getName();
			if (!CommonUtils.isServiceRunning(mContext, pushServiceClass)) {

				Intent intent = new Intent(mContext,
						PushMsgBroadcastReceiver.class);
				intent.setAction("com.rennevan.mobile.shell.os.android.action.receiver.ONE_MESSAGE");
				intent.putExtra("msgBody", msgBody);
				intent.putExtra("delayMillis", (delaySeconds * 1000));
				mContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Launch an android push service with notification message, the
	 * notification show repeatly
	 * 
	 * @param msgBody
	 * @param repeatSeconds
	 */
	public void ScheduleRepeatNotification(String msgBody, int repeatSeconds) {

		LogHelper.i(TAG, "ScheduleRepeatNotification, msgBody: " + msgBody
				+ " ,repeatSeconds: " + repeatSeconds);

		PushConfig pushConfig = PushConfig.getInstance(mContext);
		if (pushConfig.isToggleOn()) {

			String pushServiceClass = PushRepeatMsgService.class.getName();
			if (!CommonUtils.isServiceRunning(mContext, pushServiceClass)) {

				Intent intent = new Intent(mContext,
						PushMsgBroadcastReceiver.class);
				intent.setAction("com.rennevan.mobile.shell.os.android.action.receiver.REPEAT_MESSAGE");
				intent.putExtra("msgBody", msgBody);
				intent.putExtra("repeatMillis", (repeatSeconds * 1000));
				mContext.sendBroadcast(intent);
			}
		}
	}

	/**
	 * Test method only, returns the given url with a prefix
	 * 
	 * @param url
	 */
	public String PayByMyCard(String url) {

		LogHelper.i(TAG, "PayByMyCard, url: " + url);

		return "====================" + url;
	}

	/**
	 * Test method only, just logs the call
	 */
	public void PayByGooglePlay() {
		LogHelper.i(TAG, "PayByGooglePlay, ");
	}

	/**
	 * Launch a dummy activity to call facebook SDK login page
	 */
	public void StartFacebookActivity() {

		LogHelper.i(TAG, "StartFacebookActivity, ");

		Intent intent = new Intent(mContext, FacebookActivity.class);
		intent.putExtra("action", FbConst.ACTION_LOGIN);
		startActivity(intent);
	}

	public void ShareFeedByFacebook(String feed, String pictureUrl,
			String link) {

		LogHelper.i(TAG, "ShareFeedByFacebook, feed: " + feed + " ,link: "
				+ link + " ,pictureUrl: " + pictureUrl);

		Intent intent = new Intent(mContext, FacebookActivity.class);
		intent.putExtra("action", FbConst.ACTION_FEED);
		intent.putExtra("feed", feed);
		intent.putExtra("picture", pictureUrl);
		intent.putExtra("link", link);
		startActivity(intent);
	}

	/**
	 * Call payment activity to handle google play payment
	 * 
	 * @param productId
	 */
	public void StartPaymentActivity(String productId) {
		LogHelper.i(TAG, "StartPaymentActivity, productId: " + productId);

		// start activity
		Intent intent = new Intent(mContext, PaymentActivity.class);
		intent.putExtra("productId", productId);
		startActivity(intent);
	}

	/**
	 * Create an inApp payment service for handle google play inApp purchase
	 */
	public void StartPaymentService() {
		LogHelper.i(TAG, "StartPaymentService, ");

		// start service
		Intent intent = new Intent(mContext, PaymentService.class);
		startService(intent);
	}

	public void ShareBySms(String smsBody) {

		GlobarVar.smsMsg = smsBody;

		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", smsBody);

		startActivity(intent);
	}

	/**
	 * Flurry Analytics basic API
	 * 
	 * @param eventId
	 */
	public void logEvent(String eventId) {

		LogHelper.i(TAG, "logEvent, eventId: " + eventId);

		FlurryAgent.logEvent(eventId);
	}

	/**
	 * Flurry Analytics key value logEvent API
	 * 
	 * @param eventId
	 * @param parameters
	 */
	public void logEvent(String eventId, String parameters) {

		LogHelper.i(TAG, "logEvent, eventId: " + eventId + " ,parameters: "
				+ "(" + parameters + ")");

		if (MyTextUtils.isEmpty(parameters)) {
			logEvent(eventId);
		} else {
			Map<String, String> params = CommonUtils
					.getParameterMap(parameters);
			if (params == null) {
				FlurryAgent.logEvent(eventId);
			} else {
				FlurryAgent.logEvent(eventId, params);
			}
		}
	}

	/**
	 * Flurry Analytics timedEvent API
	 * 
	 * @param eventId
	 * @param timed
	 */
	public void logEvent(String eventId, boolean timed) {

		LogHelper.i(TAG, "logEvent, eventId: " + eventId + " ,timed: " + timed);

		FlurryAgent.logEvent(eventId, timed);
	}

	/**
	 * Flurry Analytics key value timedEvent API
	 * 
	 * @param eventId
	 * @param timed
	 * @param parameters
	 */
	public void logEvent(String eventId, boolean timed, String parameters) {

		LogHelper.i(TAG,
				"logEvent, eventId: " + eventId + " ,parameters: " + "("
						+ parameters + ") ,timed: " + timed);

		if (MyTextUtils.isEmpty(parameters)) {
			FlurryAgent.logEvent(eventId, timed);
		} else {
			Map<String, String> eventMap = CommonUtils
					.getParameterMap(parameters);
			if (eventMap == null) {
				FlurryAgent.logEvent(eventId, timed);
			} else {
				FlurryAgent.logEvent(eventId, eventMap, timed);
			}
		}
	}

	public void endTimedEvent(String eventId) {

		LogHelper.i(TAG, "endTimedEvent, eventId: " + eventId);

		FlurryAgent.endTimedEvent(eventId);
	}

	/**
	 * Flurry Analytics key value endTimedEvent API
	 * 
	 * @param eventId
	 * @param parameters
	 */
	public void endTimedEvent(String eventId, String parameters) {

		LogHelper.i(TAG, "endTimedEvent, eventId: " + eventId + " ,size: "
				+ parameters);

		if (MyTextUtils.isEmpty(parameters)) {
			FlurryAgent.endTimedEvent(eventId);
		} else {
			Map<String, String> eventMap = CommonUtils
					.getParameterMap(parameters);
			if (eventMap == null) {
				FlurryAgent.endTimedEvent(eventId);
			} else {
				FlurryAgent.endTimedEvent(eventId, eventMap);
			}
		}
	}

	/**
	 * Flurry Analytics onError API
	 * 
	 * @param errorId
	 * @param message
	 * @param exception
	 */
	public void onError(String errorId, String message, Throwable exception) {

		LogHelper.i(TAG, "onError, errorId: " + errorId + " ,message: "
				+ message);

		FlurryAgent.onError(errorId, message, exception);
	}
}
