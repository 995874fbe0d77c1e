/*
 * Stand-in for the Flurry analytics SDK: sends nothing, keeps what it was given.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	public static String versionName;
	public static boolean captureUncaughtExceptions;
	public static boolean logEvents;
	public static boolean logEnabled;
	public static int pageViews;

	/** "start KEY" and "end", in order. */
	public static final List<String> sessions = new ArrayList<String>();
	public static final List<Event> events = new ArrayList<Event>();
	public static final List<Event> endedEvents = new ArrayList<Event>();
	/** {errorId, message}. */
	public static final List<String[]> errors = new ArrayList<String[]>();

	public static class Event {
		public final String id;
		public final Map<String, String> parameters;
		public final boolean timed;

		Event(String id, Map<String, String> parameters, boolean timed) {
			this.id = id;
			this.parameters = parameters;
			this.timed = timed;
		}

		@Override
		public String toString() {
			return id + (parameters == null ? "" : " " + parameters) + (timed ? " (timed)" : "");
		}
	}

	public static void setVersionName(String name) {
		versionName = name;
	}

	public static void setCaptureUncaughtExceptions(boolean capture) {
		captureUncaughtExceptions = capture;
	}

	public static void setLogEvents(boolean log) {
		logEvents = log;
	}

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void onPageView() {
		pageViews++;
	}

	/**
	 * Only the key is recorded; no session is started and nothing is sent.
	 */
	public static void onStartSession(Context context, String apiKey) {
		sessions.add("start " + apiKey);
	}

	public static void onEndSession(Context context) {
		sessions.add("end");
	}

	public static void logEvent(String eventId) {
		logEvent(eventId, null, false);
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
		logEvent(eventId, parameters, false);
	}

	public static void logEvent(String eventId, boolean timed) {
		logEvent(eventId, null, timed);
	}

	public static void logEvent(String eventId, Map<String, String> parameters, boolean timed) {
		Event event = new Event(eventId, parameters, timed);
		Log.i(TAG, "logEvent " + event);
		events.add(event);
	}

	public static void endTimedEvent(String eventId) {
		endTimedEvent(eventId, null);
	}

	public static void endTimedEvent(String eventId, Map<String, String> parameters) {
		// Records an end whether or not a timed event with this id was logged. No duration is
		// measured, unlike the SDK.
		Event event = new Event(eventId, parameters, true);
		Log.i(TAG, "endTimedEvent " + event);
		endedEvents.add(event);
	}

	public static void onError(String errorId, String message, Throwable exception) {
		Log.i(TAG, "onError " + errorId + ": " + message, exception);
		errors.add(new String[] { errorId, message });
	}
}
