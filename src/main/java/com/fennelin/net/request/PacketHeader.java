/*
 * Header fields of a reply as filled by RequestSender.readHeader; reserved receives the 21
 * trailing bytes.
 */
package com.fennelin.net.request;

public class PacketHeader {
	public byte type;
	public short code;
	public int length;
	public int sessionId;
	public byte[] reserved = new byte[21];
}
