// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): encoded sizes of values in a compact binary form.
package com.analytics.stat.codec;

import java.nio.charset.StandardCharsets;

public final class SizeUtil {
    private SizeUtil() {
    }

    public static int intSize(int value) {
        if (value >= -32 && value <= 127) {
            return 1;
        }
        if (value >= Byte.MIN_VALUE && value <= 255) {
            return 2;
        }
        if (value >= Short.MIN_VALUE && value <= 65535) {
            return 3;
        }
        return 5;
    }

    public static int sizeOf(long value) {
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? intSize((int) value) : 9;
    }

    public static int sizeOf(String value) {
        if (value == null) {
            return 1;
        }
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        if (length < 32) {
            return length + 1;
        }
        if (length < 256) {
            return length + 2;
        }
        return length < 65536 ? length + 3 : length + 5;
    }
}
