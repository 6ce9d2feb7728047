package com.fenneLin.l;

import com.fenneLin.json.JsonException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * A JSON object: a thin wrapper over org.json's JSONObject. Nested objects and arrays are wrapped
 * around the same org.json instances, so changes made through them show in the parent.
 * get* throw JsonException when the value is missing or of another type; opt* fall back.
 */
public class JsonMap
{
    protected final JSONObject json;

    public JsonMap()
    {
        this.json = new JSONObject();
    }

    public JsonMap(String text)
    {
        try
        {
            this.json = new JSONObject(text);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    protected JsonMap(JSONObject json)
    {
        this.json = json;
    }

    /** JsonMap / JsonList values are stored as the org.json values they wrap. */
    static Object unwrap(Object value)
    {
        if (value instanceof JsonMap)
            return ((JsonMap) value).json;
        if (value instanceof JsonList)
            return ((JsonList) value).json;
        return value;
    }

    protected final JSONObject requireObject(String key)
    {
        try
        {
            return json.getJSONObject(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    protected final JSONArray requireArray(String key)
    {
        try
        {
            return json.getJSONArray(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final int length()
    {
        return json.length();
    }

    public final boolean has(String key)
    {
        return json.has(key);
    }

    public final Iterator<String> keys()
    {
        return json.keys();
    }

    public final Object get(String key)
    {
        try
        {
            return json.get(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final Object opt(String key)
    {
        return json.opt(key);
    }

    public final String getString(String key)
    {
        try
        {
            return json.getString(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final String optString(String key)
    {
        return json.optString(key);
    }

    public final String optString(String key, String fallback)
    {
        return json.optString(key, fallback);
    }

    public final int getInt(String key)
    {
        try
        {
            return json.getInt(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final int optInt(String key)
    {
        return json.optInt(key);
    }

    public final int optInt(String key, int fallback)
    {
        return json.optInt(key, fallback);
    }

    public final long getLong(String key)
    {
        try
        {
            return json.getLong(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final long optLong(String key)
    {
        return json.optLong(key);
    }

    public final long optLong(String key, long fallback)
    {
        return json.optLong(key, fallback);
    }

    public final boolean getBoolean(String key)
    {
        try
        {
            return json.getBoolean(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final boolean optBoolean(String key, boolean fallback)
    {
        return json.optBoolean(key, fallback);
    }

    public final double getDouble(String key)
    {
        try
        {
            return json.getDouble(key);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final double optDouble(String key, double fallback)
    {
        return json.optDouble(key, fallback);
    }

    public final JsonMap getMap(String key)
    {
        return new JsonMap(requireObject(key));
    }

    /** null when the key is missing or not an object. */
    public final JsonMap optMap(String key)
    {
        JSONObject value = json.optJSONObject(key);
        return value != null ? new JsonMap(value) : null;
    }

    public final JsonList getList(String key)
    {
        return new JsonList(requireArray(key));
    }

    /** null when the key is missing or not an array. */
    public final JsonList optList(String key)
    {
        JSONArray value = json.optJSONArray(key);
        return value != null ? new JsonList(value) : null;
    }

    /** A null value removes the key. */
    public final JsonMap put(String key, Object value)
    {
        try
        {
            json.put(key, unwrap(value));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
        return this;
    }

    public final JsonMap put(String key, boolean value)
    {
        return put(key, Boolean.valueOf(value));
    }

    public final JsonMap put(String key, int value)
    {
        return put(key, Integer.valueOf(value));
    }

    public final JsonMap put(String key, long value)
    {
        return put(key, Long.valueOf(value));
    }

    public final JsonMap put(String key, double value)
    {
        return put(key, Double.valueOf(value));
    }

    /** Does nothing when key or value is null. */
    public final JsonMap putOpt(String key, Object value)
    {
        if (key != null && value != null)
            put(key, value);
        return this;
    }

    @Override
    public String toString()
    {
        return json.toString();
    }
}
