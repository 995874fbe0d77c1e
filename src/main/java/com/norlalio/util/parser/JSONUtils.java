/*
 * Reads single values from org.json objects or JSON text without throwing. Strings fall back to
 * null and numbers to -1, both when the input is null or empty and when a key is missing or holds
 * the wrong type, and the cause is logged. A stored -1 therefore looks the same as a failure.
 */
package com.norlalio.util.parser;

import com.norlalio.util.LogHelper;
import com.norlalio.util.MyTextUtils;

import org.json.JSONObject;

public class JSONUtils {
	private static final String TAG = "JSONUtils";

	public static String getJsonString(JSONObject jsonObject, final String keyName) {
		String value = null;
		if (jsonObject == null) {
			LogHelper.w(TAG, "getJsonString, jsonObject is null.");
		} else {
			try {
				// org.json's getString turns non-string values into text, e.g. the number 5 comes
				// back as "5", so a missing key is the usual way to reach the catch.
				value = jsonObject.getString(keyName);
			} catch (Exception e) {
				LogHelper.e(TAG, "getJsonString, ", e);
			}
		}
		
		return value;
	}
	
	public static String getJsonString(String json, final String keyName) {
		String value = null;
		if (MyTextUtils.isEmpty(json)) {
			LogHelper.w(TAG, "getJsonString, jsonObject is null.");
		} else {
			try {
				// Parsing and lookup share one try, so malformed text and a missing key both end
				// as null.
				JSONObject jsonObject = new JSONObject(json);
				value = jsonObject.getString(keyName);
			} catch (Exception e) {
				LogHelper.e(TAG, "getJsonString, ", e);
			}
		}
		
		return value;
	}

	public static int getJsonInt(JSONObject jsonObject, final String keyName) {
		int value = -1;
		if (jsonObject == null) {
			LogHelper.w(TAG, "getJsonInt, jsonObject is null.");
		} else {
			try {
				// getInt also accepts numeric strings and drops the fraction of decimals, e.g. "7"
				// and 7.9 both give 7.
				value = jsonObject.getInt(keyName);
			} catch (Exception e) {
				LogHelper.e(TAG, "getJsonInt, ", e);
			}
		}
		
		return value;
	}
	
	public static long getJsonLong(JSONObject jsonObject, final String keyName) {
		long value = -1;
		if (jsonObject == null) {
			LogHelper.w(TAG, "getJsonLong, jsonObject is null.");
		} else {
			try {
				value = jsonObject.getLong(keyName);
			} catch (Exception e) {
				LogHelper.e(TAG, "getJsonLong, ", e);
			}
		}
		
		return value;
	}

	public static long getJsonLong(String json, final String keyName) {
		long value = -1;
		if (MyTextUtils.isEmpty(json)) {
			LogHelper.w(TAG, "getJsonLong, json is null.");
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				value = jsonObject.getLong(keyName);
			} catch (Exception e) {
				LogHelper.e(TAG, "getJsonLong, ", e);
			}
		}
		
		return value;
	}
}
