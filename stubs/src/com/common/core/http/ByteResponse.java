// Stand-in for the maker's HTTP library (com.common.core.http): an answer's body as bytes.
package com.common.core.http;

public class ByteResponse {
    private byte[] body;

    public byte[] getBody() {
        return body;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }
}
