package com.fenneLin.json;

import com.fenneLin.l.JsonList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JSON array (over org.json): JsonList plus the accessor names its callers use.
 * Object elements come back as JsonObject views of the same org.json instances.
 */
public class JsonArray extends JsonList
{
    public JsonArray()
    {
        super();
    }

    public JsonArray(String text)
    {
        super(text);
    }

    JsonArray(JSONArray json)
    {
        super(json);
    }

    public final JsonObject getJsonObject(int index)
    {
        return new JsonObject(requireObject(index));
    }

    public final JsonObject getObject(int index)
    {
        return getJsonObject(index);
    }

    /** null when the index is out of range or the element is not an object. */
    public final JsonObject optJsonObject(int index)
    {
        JSONObject value = json.optJSONObject(index);
        return value != null ? new JsonObject(value) : null;
    }

    public final JsonObject optObject(int index)
    {
        return optJsonObject(index);
    }

    public final int getInt(int index)
    {
        try
        {
            return json.getInt(index);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final long getLong(int index)
    {
        try
        {
            return json.getLong(index);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final String getString(int index)
    {
        try
        {
            return json.getString(index);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    public final String optString(int index, String fallback)
    {
        return json.optString(index, fallback);
    }

    /** Sets the element at index, replacing what is there (padding with nulls past the end). */
    public final JsonArray put(int index, Object value)
    {
        try
        {
            json.put(index, unwrap(value));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
        return this;
    }

    public final JsonArray add(Object value)
    {
        put(value);
        return this;
    }

    public final JsonArray append(Object value)
    {
        put(value);
        return this;
    }

    /** Inserts value at index (0 = first), moving the later elements up by one. */
    public final JsonArray insert(int index, Object value)
    {
        int count = json.length();
        if (index < 0)
            index = 0;
        if (index > count)
            index = count;
        try
        {
            for (int i = count; i > index; i--)
                json.put(i, json.opt(i - 1));
            json.put(index, unwrap(value));
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
        return this;
    }

    public final JsonArray addFirst(Object value)
    {
        return insert(0, value);
    }

    /** Removes the element at index; false when index is out of range. */
    public final boolean remove(int index)
    {
        if (index < 0 || index >= json.length())
            return false;
        json.remove(index);
        return true;
    }
}
