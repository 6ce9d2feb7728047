// Stand-in for the maker's HTTP library (com.common.core.http): thrown when an answer cannot be read.
package com.common.core.http.error;

import java.io.IOException;

public class ResponseDecodeException extends IOException {
    public ResponseDecodeException(String message) {
        super(message);
    }
}
