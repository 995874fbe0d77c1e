/*
 * Static helpers for the plug-in: the device model and release as JSON text, whether a service
 * class is running, a JSON object's members as a string map, and the app's version name.
 */
package com.norlalio.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {
	private static final String TAG = "CommonUtils";

	/**
	 * The device model and Android version as {"model":"…","release":"…"}.
	 */
	public static String getClientInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("model", Build.MODEL);
			json.put("release", Build.VERSION.RELEASE);
		} catch (JSONException e) {
			LogHelper.e(TAG, "getClientInfo, ", e);
		}
		return json.toString();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service; a match needs the exact class name.
		for (RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (className.equals(info.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The parameters given as a JSON object text, as a map of strings. Null when the text is not
	 * a JSON object.
	 */
	public static Map<String, String> getParameterMap(String parameters) {
		Map<String, String> map = null;
		try {
			JSONObject json = new JSONObject(parameters);
			// The map is made only after the text parses, so "[1,2]", "level=3" or "" return null,
			// while {} returns an empty map.
			map = new HashMap<String, String>();
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// getString turns non-string values into text, so {"level":3} gives "3".
				map.put(key, json.getString(key));
			}
		} catch (JSONException e) {
			LogHelper.e(TAG, "getParameterMap, not a JSON object: " + parameters, e);
		}
		return map;
	}

	public static String getVersionName(Context context) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			// An unknown package leaves the result null.
			LogHelper.e(TAG, "getVersionName, ", e);
		}
		return versionName;
	}
}
