/*
 * Holds the Flurry API key that FlurryUtil.startSession passes to the Flurry agent.
 */
package com.norlalio.flurry;

/**
 * Flurry constant
 */
public interface FlurryConstant {

	String API_KEY = "YOUR_FLURRY_API_KEY";
}
