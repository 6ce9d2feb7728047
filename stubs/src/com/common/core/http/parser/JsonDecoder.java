// Stand-in for the maker's HTTP library (com.common.core.http): reads a JSON answer into the given type.
package com.common.core.http.parser;

import com.common.lib.net.json.GsonTool;

import java.lang.reflect.Type;

public final class JsonDecoder {
    private JsonDecoder() {
    }

    public static Object decode(String json, Type type) {
        return GsonTool.fromJson(json, type);
    }
}
