/*
 * Drives UnityPlayerInterface, launched by PluginTestBase, through its Unity-facing methods. Each
 * test checks what reaches the recording classes, the Robolectric shadows and AndroidHost: the
 * services that run, the intents handed to other apps, the messages to Unity and the Flurry
 * events. Most tests call the method, then settle the host so that started activities, services
 * and posted work run, then assert.
 */
package com.norlalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;

import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.millennialmedia.android.MMAdvertiserSDK;
import com.norlalio.camera.TakePhotoActivity;
import com.norlalio.sms.EventService;
import com.norlalio.util.dao.SmsConfig;
import com.rennevan.mobile.shell.os.android.R;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.UUID;

import org.androidpn.client.ServiceManager;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

public class UnityPlayerInterfaceTest extends PluginTestBase {

	@Test
	public void launchStartsEventServiceReportsInstallAndRunsFlurrySession() {
		// Launch and its settle have already started EventService and recorded the install and
		// tracking reports.
		assertTrue(host.services.containsKey(EventService.class.getName()));
		assertEquals(Arrays.asList("YOUR_MM_GOAL_ID"), MMAdvertiserSDK.conversions);
		assertEquals(Arrays.asList("YOUR_FACEBOOK_APP_ID"), Settings.publishedInstalls);
		assertEquals("YOUR_INMOBI_APP_ID", IMAdTracker.getInstance().appId);
		assertEquals(Arrays.asList("download", "BangChaCha"), IMAdTracker.getInstance().goals);
		assertEquals("1.0", FlurryAgent.versionName);
		assertEquals(Arrays.asList("start YOUR_FLURRY_API_KEY"), FlurryAgent.sessions);

		// Settling a finishing activity pauses, stops and destroys it. This ends the Flurry
		// session and stops EventService.
		game.finish();
		host.settle();
		assertEquals(Arrays.asList("start YOUR_FLURRY_API_KEY", "end"), FlurryAgent.sessions);
		assertFalse(host.services.containsKey(EventService.class.getName()));
	}

	@Test
	public void doIntallOpensTheApkFromSdcard() throws Exception {
		game.DoIntall("game.apk");
		host.settle();
		// The view intent names no component of this package, so the host files it under outside.
		Intent intent = host.outside.get(0);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("file:///sdcard/game.apk"), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}

	@Test
	public void takePhotoAsksTheCameraForSdcardFileAndFinishesWhenItReturns() {
		game.TakePhoto("me.jpg");
		// The started intent is taken before any settle, so this test builds TakePhotoActivity
		// itself instead of leaving it to the host.
		Intent intent = shadowOf(game).getNextStartedActivity();
		ActivityController<TakePhotoActivity> photo = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup();
		ShadowActivity.IntentForResult camera = shadowOf(photo.get()).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(Uri.parse("file:///sdcard/me.jpg"), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertFalse(photo.get().isFinishing());

		// Returning the camera's result runs onActivityResult, which finishes the activity.
		shadowOf(photo.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertTrue(photo.get().isFinishing());
	}

	@Test
	public void getMacAddressReturnsWifiManagersAddress() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("0a:1b:2c:3d:4e:5f");
		// The address comes from the WifiManager's connection info, set here through its shadow.
		shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		assertEquals("0a:1b:2c:3d:4e:5f", game.GetMacAddress());
	}

	@Test
	public void startPushServiceStartsAndroidpnWithTheLogo() {
		game.StartPushService();
		assertEquals(1, ServiceManager.started.size());
		assertEquals(R.drawable.logo, ServiceManager.started.get(0).notificationIcon);
		// Also checks that the logo resource resolves to a drawable with a real width.
		assertTrue(game.getResources().getDrawable(R.drawable.logo).getIntrinsicWidth() > 0);
	}

	@Test
	public void getClientUuidSendsUuidOfDeviceSimAndAndroidId() throws Exception {
		TelephonyManager tm = (TelephonyManager) game.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("355000111");
		shadowOf(tm).setSimSerialNumber("8988600");
		Secure.putString(game.getContentResolver(), Secure.ANDROID_ID, "a1b2c3");

		game.GetClientUUID("x");
		// The expected UUID takes the Android id's hash as its high 64 bits. Its low 64 bits are
		// the device id's hash shifted left 32 bits, OR-ed with the SIM serial's hash.
		UUID expected = new UUID("a1b2c3".hashCode(), ((long) "355000111".hashCode() << 32) | "8988600".hashCode());
		assertEquals(Arrays.asList(expected.toString()), unityGot("Main Camera", "Callback_getClientUUID"));
	}

	@Test
	public void getClientInfoSendsModelAndRelease() throws Exception {
		game.GetClientInfo("x");
		JSONObject info = new JSONObject(unityGot("Main Camera", "Callback_getClientInfo").get(0));
		assertEquals(Build.MODEL, info.getString("model"));
		assertEquals(Build.VERSION.RELEASE, info.getString("release"));
	}

	@Test
	public void testCallsOnlyAnswerAndLog() {
		// PayByMyCard answers with its argument after a row of = signs.
		assertEquals("====================http://pay", game.PayByMyCard("http://pay"));
		game.PayByGooglePlay();
		host.settle();
		// Reads the second entry logged under the UnityPlayerInterface tag.
		assertEquals("PayByGooglePlay, ", ShadowLog.getLogsForTag("UnityPlayerInterface").get(1).msg);
		assertTrue(UnityPlayer.messages.isEmpty());
		// Neither payment call sends to Unity or starts another app.
		assertTrue(host.outside.isEmpty());
	}

	@Test
	public void shareBySmsOpensComposerAndReportsTheSentSms() {
		game.ShareBySms("Join me");
		host.settle();
		Intent composer = host.outside.get(0);
		assertEquals(Intent.ACTION_SENDTO, composer.getAction());
		assertEquals(Uri.parse("smsto:"), composer.getData());
		assertEquals("Join me", composer.getStringExtra("sms_body"));

		// the SMS app sends it
		RoboCursor sent = new RoboCursor();
		sent.setColumnNames(Arrays.asList("body", "date"));
		sent.setResults(new Object[][] { { "Join me", 1700000000000L } });
		shadowOf(game.getContentResolver()).setCursor(Uri.parse("content://sms/sent"), sent);
		game.getContentResolver().notifyChange(Uri.parse("content://sms/sent"), null);
		// Settling runs the observer's work, posted on the main looper.
		host.settle();

		assertEquals(Arrays.asList("success"), unityGot("GameMain", "TaskEventSmsShare"));
		assertEquals(1700000000000L, SmsConfig.getLastSmsDate(game));
		// The recorded query shows the date filter, and its argument of "0" shows that the stored
		// last date was still 0 when the query ran.
		assertEquals("date > ?", sent.selection);
		assertEquals("0", sent.selectionArgs[0]);
	}

	@Test
	public void analyticsReachFlurryWithParametersAndTimedFlag() {
		game.logEvent("open");
		game.logEvent("level_up", "{\"level\":\"3\"}");
		game.logEvent("boss", true);
		game.logEvent("shop", true, "{\"tab\":\"gems\"}");
		game.endTimedEvent("boss");
		game.endTimedEvent("shop", "{\"bought\":\"2\"}");
		game.onError("E1", "broken", new RuntimeException("x"));

		// Each event prints as its name, then its parameter map when it has one, then (timed) when
		// it is timed.
		assertEquals("[open, level_up {level=3}, boss (timed), shop {tab=gems} (timed)]", FlurryAgent.events.toString());
		assertEquals("[boss (timed), shop {bought=2} (timed)]", FlurryAgent.endedEvents.toString());
		assertEquals("E1", FlurryAgent.errors.get(0)[0]);
		assertEquals("broken", FlurryAgent.errors.get(0)[1]);
	}

	@Test
	public void analyticsParametersThatAreNoJsonObjectAreLeftOut() {
		// An array, key=value text, empty text, broken JSON and plain words are not JSON objects,
		// so these events are logged with null parameters.
		game.logEvent("a", "[1,2]");
		game.logEvent("b", "level=3");
		game.logEvent("c", "");
		game.logEvent("d", true, "{broken");
		game.endTimedEvent("d", "nope");

		for (FlurryAgent.Event event : FlurryAgent.events) {
			assertNull(event.parameters);
		}
		assertEquals("[a, b, c, d (timed)]", FlurryAgent.events.toString());
		assertNull(FlurryAgent.endedEvents.get(0).parameters);
	}
}
