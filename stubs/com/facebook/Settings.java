/*
 * Stand-in for the Facebook SDK's settings: keeps the app ids of the installs published.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Settings {

	public static final List<String> publishedInstalls = new ArrayList<String>();

	public static void publishInstallAsync(Context context, String applicationId) {
		Log.i("Settings", "publishInstallAsync " + applicationId);
		publishedInstalls.add(applicationId);
	}
}
