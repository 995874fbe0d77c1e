/*
 * Action names carried in the intent's action extra to choose login or feed sharing.
 */
package com.norlalio.fblogin;

public interface FbConst {
	
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_FEED = "feed";
}
