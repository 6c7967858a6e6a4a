/*
 * Single-method lookup that returns a property value string for a key.
 */
package com.drabefen.nativeapi.adaptor;

public interface GetClientProperty {
	public String getPropertyValue(String key);

}
