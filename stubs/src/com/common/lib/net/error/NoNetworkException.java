// Stand-in for the maker's network library (com.common.lib.net): thrown when no network is connected.
package com.common.lib.net.error;

public class NoNetworkException extends RuntimeException {
}
