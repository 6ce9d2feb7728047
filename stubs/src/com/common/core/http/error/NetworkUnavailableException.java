// Stand-in for the maker's HTTP library (com.common.core.http): thrown when no network is connected.
package com.common.core.http.error;

import java.io.IOException;

public class NetworkUnavailableException extends IOException {
}
