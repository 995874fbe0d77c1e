package com.facebook;

/**
 * Stand-in for the Facebook SDK's request error.
 */
public class FacebookRequestError {

	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public RuntimeException getException() {
		return new RuntimeException(mErrorMessage);
	}
}
