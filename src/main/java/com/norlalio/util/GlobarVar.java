package com.norlalio.util;

public class GlobarVar {

	/**
	 * The body of the SMS that the game last shared, which EventService looks for.
	 */
	public static String smsMsg;
}
