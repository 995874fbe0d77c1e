/*
 * Wraps Flurry agent setup: startSession sets the version name, crash capture and logging before
 * it opens a session for the context, and endSession closes that context's session.
 */
package com.norlalio.flurry;

import android.content.Context;

import com.norlalio.util.CommonUtils;
import com.flurry.android.FlurryAgent;

public class FlurryUtil {

	public static void startSession(Context context) {
		FlurryAgent.setVersionName(CommonUtils.getVersionName(context));
		FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.onPageView();
		FlurryAgent.onStartSession(context, FlurryConstant.API_KEY);
	}

	public static void endSession(Context context) {
		FlurryAgent.onEndSession(context);
	}
}
