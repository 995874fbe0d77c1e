/*
 * Stand-in for the Millennial Media ad SDK: keeps the goal ids of the conversions tracked.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MMAdvertiserSDK {

	public static final List<String> conversions = new ArrayList<String>();

	public static void trackConversion(Context context, String goalId) {
		Log.i("MMAdvertiserSDK", "trackConversion " + goalId);
		conversions.add(goalId);
	}
}
