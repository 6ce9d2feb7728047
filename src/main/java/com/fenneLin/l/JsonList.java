package com.fenneLin.l;

import com.fenneLin.json.JsonException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array: a thin wrapper over org.json's JSONArray. Elements that are objects come back as
 * JsonMap views of the same org.json instances.
 */
public class JsonList
{
    protected final JSONArray json;

    public JsonList()
    {
        this.json = new JSONArray();
    }

    public JsonList(String text)
    {
        try
        {
            this.json = new JSONArray(text);
        }
        catch (JSONException e)
        {
            throw new JsonException(e);
        }
    }

    protected JsonList(JSONArray json)
    {
        this.json = json;
    }

    /** JsonMap / JsonList values are stored as the org.json values they wrap. */
    protected static Object unwrap(Object value)
    {
        return JsonMap.unwrap(value);
    }

    protected final JSONObject requireObject(int index)
    {
        try
        {
            return json.getJSONObject(index);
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

    public final JsonMap getMap(int index)
    {
        return new JsonMap(requireObject(index));
    }

    /** Appends a value; JsonMap / JsonList values are stored as the org.json values they wrap. */
    public final JsonList put(Object value)
    {
        json.put(unwrap(value));
        return this;
    }

    @Override
    public String toString()
    {
        return json.toString();
    }
}
