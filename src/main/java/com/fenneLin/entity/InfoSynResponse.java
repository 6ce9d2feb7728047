/*
 * Pairs a request id with its result object and error.
 */
package com.fenneLin.entity;

public class InfoSynResponse {
	public int requestId;
	public Object resObj;
	public InforSynError error;
}
