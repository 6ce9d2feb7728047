// Stand-in for the JSON mapping library (com.jsonmapper.core.reflect.bind): reads JSON into objects by Gson, fields named by their JsonKey.
package com.jsonmapper.core.reflect.bind;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public final class JsonParser {
    public static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field field) {
            JsonKey key = field.getAnnotation(JsonKey.class);
            return key != null ? key.name() : field.getName();
        }
    }).create();

    private JsonParser() {
    }

    public static Object parse(String json, Type type) {
        return GSON.fromJson(json, type);
    }
}
