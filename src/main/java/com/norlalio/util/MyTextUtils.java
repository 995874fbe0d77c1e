package com.norlalio.util;

public class MyTextUtils {
	private static final String TAG = "MyTextUtils";

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Cuts the text to its outermost [...], so that noise around a JSON array doesn't break the
	 * parse. Text without one is returned as it is.
	 */
	public static String getLegalJsonArrayString(String str) {
		return getOutermost(str, '[', ']');
	}

	/**
	 * Cuts the text to its outermost {...}. Text without one is returned as it is.
	 */
	public static String getLegalJsonObjectString(String str) {
		return getOutermost(str, '{', '}');
	}

	private static String getOutermost(String str, char open, char close) {
		if (isEmpty(str)) {
			return str;
		}
		int start = str.indexOf(open);
		int end = str.lastIndexOf(close);
		if (start < 0 || end < start) {
			LogHelper.w(TAG, "getOutermost, no " + open + close + " in: " + str);
			return str;
		}
		return str.substring(start, end + 1);
	}

	/**
	 * Turns each " into \", so that the text can stand inside a JSON string.
	 */
	public static String getQuoteReplaceString(String str) {
		return str == null ? null : str.replace("\"", "\\\"");
	}
}
