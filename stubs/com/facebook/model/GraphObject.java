package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's graph object: the properties of a Graph API answer.
 */
public interface GraphObject {
	Object getProperty(String propertyName);
}
