/*
 * Checks Facebook login and feed sharing through UnityPlayerInterface against recording Facebook
 * classes. signIn plants an account, the game method starts the flow, and settling lets the host
 * run the started activities and returned results. The tests then read the Unity messages, toasts
 * and posted feeds.
 */
package com.norlalio.fblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.Request;
import com.facebook.Session;
import com.norlalio.PluginTestBase;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FacebookActivityTest extends PluginTestBase {

	private static void signIn() {
		// The padded name " Ann Lee " shows that the login trims it and turns inner spaces into
		// underscores, giving Ann_Lee.
		Session.setAccount("1001", " Ann Lee ", "female", "token-1", new Date(1800000000000L));
	}

	@Test
	public void loginSendsTheAccountToUnity() throws Exception {
		signIn();
		game.StartFacebookActivity();
		host.settle();
		JSONObject login = new JSONObject(unityGot("LoginWith", "OnLoginWithFacebook").get(0));
		assertEquals("1001", login.getString("id"));
		assertEquals("Ann_Lee", login.getString("name"));
		assertEquals("female", login.getString("gender"));
		assertEquals("token-1", login.getString("accessToken"));
		// The expiration date arrives as its milliseconds since the epoch.
		assertEquals("1800000000000", login.getString("expirationDate"));
		assertEquals(1, UnityPlayer.messages.size());
		// the Unity stand-in logs what it gets; the plug-in logs no token
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertTrue(item.msg, item.tag.equals("UnityPlayer") || !item.msg.contains("token-1"));
		}
	}

	@Test
	public void loginWithoutAnAccountSendsAnEmptyLogin() {
		game.StartFacebookActivity();
		host.settle();
		// Without an account, Unity still gets one login message, with empty text.
		assertEquals(Arrays.asList(""), unityGot("LoginWith", "OnLoginWithFacebook"));
		assertEquals("No Facebook account is signed in", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareAsksForPublishPermissionAndPostsTheFeed() {
		signIn();
		game.ShareFeedByFacebook("Level 3!", "http://game/pic.png", "http://game");
		host.settle();
		assertEquals(Arrays.asList("success"), unityGot("GameMain", "TaskEventFacebookShare"));
		assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Request.posts.size());
		assertEquals("Level 3!", Request.posts.get(0).getString("message"));
		assertEquals("http://game", Request.posts.get(0).getString("link"));
		// Sharing leaves publish_actions among the active session's permissions.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
	}

	@Test
	public void shareWithNeitherMessageNorLinkFails() {
		signIn();
		// An empty message with a null link counts as neither, so nothing is posted and Unity
		// hears failure.
		game.ShareFeedByFacebook("", "http://game/pic.png", null);
		host.settle();
		assertEquals(Arrays.asList("failure"), unityGot("GameMain", "TaskEventFacebookShare"));
		assertEquals("Sharing failed", ShadowToast.getTextOfLatestToast());
		assertTrue(Request.posts.isEmpty());
	}
}
