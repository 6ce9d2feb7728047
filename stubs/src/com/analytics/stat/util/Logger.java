// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): collects and reports nothing.
package com.analytics.stat.util;

public final class Logger {
    private Logger() {
    }

    public static void print() {
    }
}
