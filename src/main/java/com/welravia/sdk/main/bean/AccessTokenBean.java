/*
 * Plain data holder for an access token, its expiry, timestamp and uid.
 */
package com.welravia.sdk.main.bean;

public class AccessTokenBean {
	public String access_token;
	public int expires_in;
	public int is_month;
	public int timestamp;
	
	public String uid;
}
