/*
 * Request body carrying a partner id, a version, an app key and device parameters; after
 * construction only the app key and the device parameters can change.
 */
package com.drabefen.http.model;

public class ReqConfFeatures {


	private int bpartnerId;
	private String appkey;
	private String version;
	private Object deviceParams ;

	public ReqConfFeatures(int bpartnerId,String version)
	{
		this.bpartnerId = 0;
		this.appkey ="";
		this.version ="";
		// Until the setters run, the key is an empty string and deviceParams is a bare Object.
		this.deviceParams = new Object();

		this.bpartnerId = bpartnerId;
		this.version = version;
	}

	public void setAppkey(final String key)
	{
		this.appkey = key;
	}
	public void setDeviceParams(final Object deviceParams){
		this.deviceParams = deviceParams;
	}
}
