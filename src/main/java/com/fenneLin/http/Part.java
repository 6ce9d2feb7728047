/*
 * A StreamEntity body segment: type 1 holds bytes, type 2 an InputStream.
 */
package com.fenneLin.http;

public final class Part {
	int type;
	Object data;
	int length;
	final StreamEntity owner;
	
	public Part(final StreamEntity owner, int type) {
		super();
		this.owner = owner;
		this.type = type;
	}
}
