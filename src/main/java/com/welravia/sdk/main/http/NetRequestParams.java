/*
 * Holds one request parameter as a key and a string value, sorts by key and then by value, and
 * converts to an Apache name-value pair.
 */
package com.welravia.sdk.main.http;

import java.io.Serializable;

import org.apache.http.message.BasicNameValuePair;

public class NetRequestParams implements Serializable, Comparable<NetRequestParams>{
	
	/**
	 * Changing this stops objects serialized earlier from deserializing.
	 */
	private static final long serialVersionUID = -7651272587425669192L;
	private String key;
	private String value;
	private int value1;
	
	public NetRequestParams(String key, String value) {
		setKey(key);
		setValue(value);
	}
	
	/**
	 * Stores the number in value1 and its decimal text in value, so 7 becomes "7" for getValue.
	 */
	public NetRequestParams(String key, int value) {
		setKey(key);
		setValue(value);
		setValue(String.valueOf(value));
	}

	/**
	 * When keys are equal, the values decide the order. A null key, or a null value when keys
	 * match, throws NullPointerException.
	 */
	public int compareTo(NetRequestParams another) {
		int i = key.compareTo(another.getKey());
		if (i == 0) {
			return value.compareTo(another.getValue());
		}
		return i;
	}
		
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
	
	public int getValue1() {
		return value1;
	}

	public void setKey(String key) {
		this.key = key;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public void setValue(int value) {
		this.value1 = value;
	}
	
	
	@Override
	public String toString() {
		return "["+key + "=" + value+"]";
	}

	public BasicNameValuePair toBasicNameValuePair(){
		return this!= null ?new BasicNameValuePair(key, value):null;
	}
}
