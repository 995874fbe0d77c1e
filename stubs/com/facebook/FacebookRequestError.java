/*
 * Stand-in for the Facebook SDK's request error.
 */
package com.facebook;

public class FacebookRequestError {

	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	/**
	 * Builds a new plain RuntimeException on each call, where the SDK returns a FacebookException.
	 */
	public RuntimeException getException() {
		return new RuntimeException(mErrorMessage);
	}
}
