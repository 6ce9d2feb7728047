/*
 * A decoded reply: its header and its body, gunzipped when the header type is 1, or null when the
 * reply had no body.
 */
package com.fennelin.net.request;

public class ResponseResult {
	public PacketHeader header;
	public byte[] body;
}
