package com.fenneLin.json;

import com.fenneLin.l.JsonMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's JSON object (over org.json): JsonMap plus the accessor names its callers use.
 * Nested objects and arrays come back as JsonObject / JsonArray.
 */
public class JsonObject extends JsonMap
{
    public JsonObject()
    {
        super();
    }

    public JsonObject(String text)
    {
        super(text);
    }

    protected JsonObject(JSONObject json)
    {
        super(json);
    }

    public final JsonObject getJSONObject(String key)
    {
        return new JsonObject(requireObject(key));
    }

    public JsonObject getJsonObject(String key)
    {
        return getJSONObject(key);
    }

    /** null when the key is missing or not an object. */
    public final JsonObject optJSONObject(String key)
    {
        JSONObject value = json.optJSONObject(key);
        return value != null ? new JsonObject(value) : null;
    }

    public final JsonObject optObject(String key)
    {
        return optJSONObject(key);
    }

    public final JsonArray getJsonArray(String key)
    {
        return new JsonArray(requireArray(key));
    }

    public final JsonArray getArray(String key)
    {
        return getJsonArray(key);
    }

    /** null when the key is missing or not an array. */
    public final JsonArray optJsonArray(String key)
    {
        JSONArray value = json.optJSONArray(key);
        return value != null ? new JsonArray(value) : null;
    }

    public final JsonArray optArray(String key)
    {
        return optJsonArray(key);
    }

    /** The string, or "" when the key is missing. */
    public final String getStringOrEmpty(String key)
    {
        return json.optString(key, "");
    }

    public final String getStringOrDefault(String key, String fallback)
    {
        return json.optString(key, fallback);
    }

    public final String getString(String key, String fallback)
    {
        return json.optString(key, fallback);
    }

    public final long getLong(String key, long fallback)
    {
        return json.optLong(key, fallback);
    }

    /** The int, or 0 when the key is missing or not a number. */
    public final int getIntValue(String key)
    {
        return json.optInt(key, 0);
    }

    public final int getNumber(String key)
    {
        return getInt(key);
    }

    /** A configuration value, or null when the key is missing. */
    public final String getParam(String key)
    {
        return json.optString(key, null);
    }

    /** A configuration value, or "" when the key is missing. */
    public final String getParamOrEmpty(String key)
    {
        return json.optString(key, "");
    }
}
