/*
 * Stand-in for the Facebook SDK's Graph API request, with no network: "me" answers the account
 * signed in on Session, a POST to "me/feed" keeps the post in posts. Answers come on the main
 * thread.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Request {

	private static final String TAG = "Request";

	public static final List<Bundle> posts = new ArrayList<Bundle>();

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mHttpMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = parameters;
		mHttpMethod = httpMethod;
		mCallback = callback;
	}

	public static void executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				callback.onCompleted((GraphUser) response.getGraphObject(), response);
			}
		}).executeAsync();
	}

	/**
	 * Posts to the main looper and returns nothing, where the SDK's executeAsync returns a
	 * RequestAsyncTask.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.onCompleted(execute());
			}
		});
	}

	private Response execute() {
		String[] account = Session.getAccount();
		Log.i(TAG, mHttpMethod + " " + mGraphPath + " " + mParameters);
		if (mSession == null || !mSession.isOpened() || account == null) {
			return new Response(null, new FacebookRequestError("The session is not open"));
		}
		if (mHttpMethod == HttpMethod.GET && "me".equals(mGraphPath)) {
			// Only id, name and gender come back, all taken from Session.setAccount, not from the
			// Graph API.
			return new Response(new User("id", account[0], "name", account[1], "gender", account[2]), null);
		}
		if (mHttpMethod == HttpMethod.POST && "me/feed".equals(mGraphPath)) {
			if (!mSession.getPermissions().contains("publish_actions")) {
				return new Response(null, new FacebookRequestError("publish_actions is not granted"));
			}
			if (TextUtils.isEmpty(mParameters.getString("message"))
					&& TextUtils.isEmpty(mParameters.getString("link"))) {
				return new Response(null, new FacebookRequestError("A post needs a message or a link"));
			}
			posts.add(mParameters);
			return new Response(new User("id", account[0] + "_" + posts.size()), null);
		}
		// Any other path or method fails here, where the SDK would send it to the Graph API.
		return new Response(null, new FacebookRequestError("Unsupported: " + mHttpMethod + " " + mGraphPath));
	}

	private static class User implements GraphUser {
		private final Map<String, Object> mProperties = new HashMap<String, Object>();

		User(String... namesAndValues) {
			for (int i = 0; i < namesAndValues.length; i += 2) {
				mProperties.put(namesAndValues[i], namesAndValues[i + 1]);
			}
		}

		@Override
		public Object getProperty(String propertyName) {
			return mProperties.get(propertyName);
		}

		@Override
		public String toString() {
			return mProperties.toString();
		}
	}
}
