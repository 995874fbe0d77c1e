/*
 * Bridges Facebook login and feed sharing for Unity: it reads the requested action and share
 * fields from the launching intent, opens a Facebook session, and routes session state changes
 * through SessionStatusCallback into onSessionStateChange. Once the session is open, a login
 * action fetches the current user and sends the converted response to Unity, while a feed action
 * posts to the user's feed, first requesting publish permission if it is missing. Results go back
 * through UnityPlayer.UnitySendMessage, after which the activity finishes itself. The session
 * lives in Session's active-session slot, which onCreate must fill before onStart, onStop and
 * onActivityResult read it.
 */
package com.norlalio.fblogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.rennevan.mobile.shell.os.android.R;
import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;
import com.norlalio.util.ToastUtils;
import com.norlalio.util.parser.FacebookJsonUtil;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.List;

/**
 * A dummy activity to handle facebook login
 */
public class FacebookActivity extends Activity {

	private static final String TAG = "FacebookActivity";

	/**
	 * Requested in performPublish when the session lacks it, and the same name
	 * hasPublishPermission checks for.
	 */
	private static final List<String> PERMISSIONS = Arrays
			.asList("publish_actions");

	/**
	 * Handed to ToastUtils together with this activity whenever a toast is shown from a session or
	 * request callback.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Set from the intent's action extra; the three feed fields below stay null unless the action
	 * is FbConst.ACTION_FEED.
	 */
	private String mAction;
	private String mFeed;
	private String mPictureUrl;
	private String mLink;

	/**
	 * One shared instance, so that the open requests and the add and remove calls in onStart and
	 * onStop all refer to the same callback object.
	 */
	private Session.StatusCallback statusCallback = new SessionStatusCallback();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_facebook);

		LogHelper.i(TAG, "onCreate, ");

		// A session is built only when none is active: first it tries to restore one saved by
		// onSaveInstanceState, otherwise it creates a new one, and it opens it at once if a cached
		// token was loaded.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(this, null, statusCallback,
						savedInstanceState);
			}

			if (session == null) {
				session = new Session(this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this);
				openRequest.setCallback(statusCallback);
				session.openForRead(openRequest);
			}
		}

		// The intent fields must be read before the login starts, because onSessionStateChange
		// switches on mAction once the session opens.
		initIntentContent();

		onClickLogin();
	}

	private void initIntentContent() {
		Intent intent = this.getIntent();
		mAction = intent.getStringExtra("action");
		if (FbConst.ACTION_FEED.equals(mAction)) {
			mFeed = intent.getStringExtra("feed");
			mLink = intent.getStringExtra("link");
			mPictureUrl = intent.getStringExtra("picture");
		}

		LogHelper.i(TAG, "initIntentContent, action: " + mAction + " ,mFeed: "
				+ mFeed + " ,mLink: " + mLink + " ,mPictureUrl: " + mPictureUrl);
	}

	private void onClickLogin() {
		Session session = Session.getActiveSession();

		// A session that is neither opened nor closed is opened for read with the shared callback;
		// otherwise Session.openActiveSession is called with the login UI allowed.
		if (!session.isOpened() && !session.isClosed()) {
			LogHelper.i(TAG, "onClickLogin, not opened and not closed...");

			Session.OpenRequest openRequest = new Session.OpenRequest(this);
			openRequest.setCallback(statusCallback);
			session.openForRead(openRequest);
		} else {
			LogHelper.i(TAG, "onClickLogin, " + "isOpened: "
					+ session.isOpened() + " ,isClosed: " + session.isClosed());

			Session.openActiveSession(this, true, statusCallback);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		LogHelper.i(TAG, "onStart, ");
		// Relies on onCreate having set an active session; registering here and removing in onStop
		// keeps state callbacks to the time the activity is started.
		Session.getActiveSession().addCallback(statusCallback);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogHelper.i(TAG, "onStop, ");
		Session.getActiveSession().removeCallback(statusCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.i(TAG, "onActivityResult, ");
		// Forwarding the result lets the session complete a login or permission request made
		// through the Facebook login UI.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogHelper.i(TAG, "onSaveInstanceState, ");
		Session session = Session.getActiveSession();
		// Saved so that onCreate can rebuild it with Session.restoreSession after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	private void onSessionStateChange(final Session session,
			SessionState state, Exception exception) {
		// Any exception is handled as a failed login: Unity receives an empty string through
		// sendUnityLoginMessage and the activity finishes, whatever mAction is.
		if (exception != null) {
			Log.e(TAG, "onSessionStateChange", exception);
			ToastUtils.toastLong(mHandler, this, exception.getMessage());
			sendUnityLoginMessage(null);
		} else {

			LogHelper.i(TAG, "onSessionStateChange, " + "state: " + state
					+ " ,action: " + mAction + " ,session.isOpened: "
					+ session.isOpened());

			// States other than opened are only logged; the activity waits for a later state
			// change.
			if (session.isOpened()) {
				if (FbConst.ACTION_LOGIN.equals(mAction)) {

					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user,
										Response response) {

									// Builds the string sent to Unity from the session and the me
									// request's response.
									String fbResponseInfo = FacebookJsonUtil
											.getJsonFb(session, response);

									LogHelper.i(TAG,
											"onSessionStateChange.onCompleted, userInfo.length: "
													+ fbResponseInfo.length());

									sendUnityLoginMessage(fbResponseInfo);
								}
							});
				} else if (FbConst.ACTION_FEED.equals(mAction)) {
					performPublish();
				}
			}
		}
	}

	private void sendUnityLoginMessage(final String responseInfo) {

		// A null or empty result is sent as an empty string, so Unity always receives a non-null
		// value before this activity finishes.
		UnityPlayer.UnitySendMessage("LoginWith", "OnLoginWithFacebook",
				MyTextUtils.isEmpty(responseInfo) ? "" : responseInfo);

		finish();
	}

	private void sendUnityFeedMessage(final String result) {

		// Receives only "success" or "failure" from performPublish, then closes this activity.
		UnityPlayer.UnitySendMessage("GameMain", "TaskEventFacebookShare",
				MyTextUtils.isEmpty(result) ? "" : result);

		finish();
	}

	private void performPublish() {
		Session session = Session.getActiveSession();
		if (session == null) {
			LogHelper.w(TAG, "performPublish, session is null.");
		} else if (hasPublishPermission()) {
			LogHelper.i(TAG, "performPublish, persmission passed...");

			Bundle parameters = new Bundle(3);
			parameters.putString("link", mLink);
			parameters.putString("message", mFeed);
			parameters.putString("picture", mPictureUrl);

			Request request = new Request(Session.getActiveSession(),
					"me/feed", parameters, HttpMethod.POST,
					new Request.Callback() {
						@Override
						public void onCompleted(final Response response) {

							FacebookRequestError error = response.getError();
							// A request error decides the outcome first; the graph object is read
							// and logged only when there is no error.
							if (error != null) {
								Log.e(TAG, "performPublish.onCompleted",
										error.getException());

								ToastUtils.toastLong(mHandler,
										FacebookActivity.this,
										getString(R.string.share_failure));
								sendUnityFeedMessage("failure");
							} else {
								GraphObject go = response.getGraphObject();
								LogHelper.i(TAG, "performPublish.onCompleted, "
										+ go.toString());

								ToastUtils.toastLong(mHandler,
										FacebookActivity.this,
										getString(R.string.share_success));
								sendUnityFeedMessage("success");
							}
						}
					});
			request.executeAsync();

		} else {
			LogHelper
					.w(TAG, "performPublish, request permission...");
			
			// Only asks for publish_actions here; the post itself waits for a later state change
			// that reaches onSessionStateChange with the feed action.
			Session
					.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(
							this, PERMISSIONS);
			session.requestNewPublishPermissions(newPermissionsRequest);
		}
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * Funnels each session status notification into onSessionStateChange, so a single method
	 * handles login, feed and failure.
	 */
	private class SessionStatusCallback implements Session.StatusCallback {
		public void call(final Session session, final SessionState state,
				final Exception exception) {
			LogHelper.v(TAG, "call, " + "state: " + state + " ,exception: "
					+ exception);

			onSessionStateChange(session, state, exception);
		}
	}
}
