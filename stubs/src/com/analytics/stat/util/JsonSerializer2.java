// Stand-in for the statistics library of the offer-wall SDK (com.analytics.stat): JSON text of an object, by Gson.
package com.analytics.stat.util;

import com.google.gson.Gson;

public final class JsonSerializer2 {
    private JsonSerializer2() {
    }

    public static String serialize(Object value) {
        return new Gson().toJson(value);
    }
}
