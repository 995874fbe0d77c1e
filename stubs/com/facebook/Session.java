/*
 * Stand-in for the Facebook SDK's session, with no network. It signs in only the account that a
 * run has put on it with setAccount; with none, opening reports an exception. State changes are
 * reported to each callback once, on the main thread.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Session {

	private static final String TAG = "Session";
	private static final String SAVED_STATE = "com.facebook.Session.state";
	private static final String SAVED_TOKEN = "com.facebook.Session.token";
	private static final String SAVED_EXPIRATION = "com.facebook.Session.expiration";
	private static final String SAVED_PERMISSIONS = "com.facebook.Session.permissions";

	private static Session sActiveSession;
	/** {id, name, gender, access token} of the account signed in, or null. */
	private static String[] sAccount;
	private static Date sExpirationDate;

	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	private Date mExpirationDate;
	private final List<String> mPermissions = new ArrayList<String>();
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback mCallback;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public static class NewPermissionsRequest {
		private final List<String> mPermissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			mPermissions = permissions;
		}
	}

	/**
	 * Puts the account that opening signs in; a null id removes it.
	 */
	public static void setAccount(String id, String name, String gender, String accessToken,
			Date expirationDate) {
		sAccount = id == null ? null : new String[] { id, name, gender, accessToken };
		sExpirationDate = expirationDate;
	}

	static String[] getAccount() {
		return sAccount;
	}

	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * allowLoginUI is ignored. A new session is always made active and opened from setAccount,
	 * with no login screen and no cached token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session(activity);
		setActiveSession(session);
		session.openForRead(new OpenRequest(activity).setCallback(callback));
		return session;
	}

	public void openForRead(OpenRequest openRequest) {
		addCallback(openRequest.mCallback);
		if (sAccount == null) {
			report(SessionState.CLOSED_LOGIN_FAILED, new Exception("No Facebook account is signed in"));
		} else {
			mAccessToken = sAccount[3];
			mExpirationDate = sExpirationDate;
			report(SessionState.OPENED, null);
		}
	}

	/**
	 * Grants every permission asked at once, with no dialog. OPENED_TOKEN_UPDATED is reported even
	 * if nothing new was added.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.mPermissions) {
			if (!mPermissions.contains(permission)) {
				mPermissions.add(permission);
			}
		}
		report(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	private void report(final SessionState state, final Exception exception) {
		Log.i(TAG, "state: " + state + " ,exception: " + exception);
		mState = state;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
					callback.call(Session.this, state, exception);
				}
			}
		});
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public boolean isClosed() {
		// Only a failed login counts as closed. This stub has no close() and no other closed
		// state.
		return mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	public List<String> getPermissions() {
		return mPermissions;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public Date getExpirationDate() {
		return mExpirationDate;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/**
	 * The stand-in opens no login activity, so no result is its own.
	 */
	public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode,
			Intent data) {
		return false;
	}

	public static void saveSession(Session session, Bundle bundle) {
		bundle.putString(SAVED_STATE, session.mState.name());
		bundle.putString(SAVED_TOKEN, session.mAccessToken);
		bundle.putSerializable(SAVED_EXPIRATION, session.mExpirationDate);
		bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.mPermissions));
	}

	/**
	 * The session that saveSession put in the bundle, or null when it holds none.
	 */
	public static Session restoreSession(Context context, Object cachingStrategy,
			StatusCallback callback, Bundle bundle) {
		String state = bundle.getString(SAVED_STATE);
		if (state == null) {
			return null;
		}
		Session session = new Session(context);
		session.mState = SessionState.valueOf(state);
		session.mAccessToken = bundle.getString(SAVED_TOKEN);
		session.mExpirationDate = (Date) bundle.getSerializable(SAVED_EXPIRATION);
		session.mPermissions.addAll(bundle.getStringArrayList(SAVED_PERMISSIONS));
		session.addCallback(callback);
		return session;
	}
}
