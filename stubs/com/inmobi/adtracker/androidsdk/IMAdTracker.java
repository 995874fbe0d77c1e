/*
 * Stand-in for the InMobi ad tracker: keeps the app id and the goals reported, the app download
 * as "download".
 */
package com.inmobi.adtracker.androidsdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IMAdTracker {

	private static final IMAdTracker sInstance = new IMAdTracker();

	public String appId;
	public final List<String> goals = new ArrayList<String>();

	public static IMAdTracker getInstance() {
		return sInstance;
	}

	public void init(Context context, String appId) {
		this.appId = appId;
	}

	public void reportAppDownloadGoal() {
		reportCustomGoal("download");
	}

	public void reportCustomGoal(String goal) {
		Log.i("IMAdTracker", appId + " goal " + goal);
		goals.add(goal);
	}
}
