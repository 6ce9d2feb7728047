// Stand-in for the maker's network library (com.common.lib.net.json): JSON text and objects by Gson, fields named by their JsonKey.
package com.common.lib.net.json;

import com.jsonmapper.core.reflect.bind.JsonParser;

import java.lang.reflect.Type;

public final class GsonTool {
    private GsonTool() {
    }

    public static String toJson(Object value) {
        return JsonParser.GSON.toJson(value);
    }

    public static Object fromJson(String json, Type type) {
        return JsonParser.GSON.fromJson(json, type);
    }
}
