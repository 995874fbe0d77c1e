/*
 * Base for the plug-in tests. Before each test it empties the static records kept by the Unity,
 * Flurry, advertising, push and Facebook classes, and resets the Facebook session, billing, SMS
 * and push state. It then builds a fresh AndroidHost and launches the game, leaving host and game
 * to the subclasses.
 */
package com.norlalio;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Settings;
import com.flurry.android.FlurryAgent;
import com.googleplay.IabHelper;
import com.inmobi.adtracker.androidsdk.IMAdTracker;
import com.millennialmedia.android.MMAdvertiserSDK;
import com.norlalio.example.AndroidHost;
import com.norlalio.util.GlobarVar;
import com.norlalio.util.dao.PushConfig;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.androidpn.client.ServiceManager;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts from a fresh process: the stand-ins forget what they got, and Android (the
 * host) starts UnityPlayerInterface from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {

	protected AndroidHost host;
	protected UnityPlayerInterface game;

	@Before
	public void launchGame() throws Exception {
		// Clearing must come before launch, because launching already records Flurry sessions,
		// install reports and conversion goals that tests assert on.
		UnityPlayer.messages.clear();
		FlurryAgent.sessions.clear();
		FlurryAgent.events.clear();
		FlurryAgent.endedEvents.clear();
		FlurryAgent.errors.clear();
		MMAdvertiserSDK.conversions.clear();
		Settings.publishedInstalls.clear();
		IMAdTracker.getInstance().goals.clear();
		ServiceManager.started.clear();
		Request.posts.clear();
		Session.setActiveSession(null);
		Session.setAccount(null, null, null, null, null);
		IabHelper.clearBought();
		GlobarVar.smsMsg = null;
		// Sets PushConfig's private sInstance field back to null through reflection.
		ReflectionHelpers.setStaticField(PushConfig.class, "sInstance", null);

		host = new AndroidHost();
		game = host.launch();
	}

	/** The messages that Unity's gameObject got for method, in order. */
	protected static List<String> unityGot(String gameObject, String method) {
		List<String> got = new ArrayList<String>();
		for (String[] message : UnityPlayer.messages) {
			// Each message holds the gameObject, the method and the argument; only the argument is
			// kept.
			if (message[0].equals(gameObject) && message[1].equals(method)) {
				got.add(message[2]);
			}
		}
		return got;
	}
}
