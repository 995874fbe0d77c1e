/*
 * Stand-in for the Facebook SDK's request methods.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST
}
