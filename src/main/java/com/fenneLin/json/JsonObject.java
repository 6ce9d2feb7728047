package com.fenneLin.json;

import org.json.JSONObject;

/** The JSON object Config.Parse reads its sections from: a JsonObject2 whose sections are JsonObjects. */
public class JsonObject extends JsonObject2
{
    public JsonObject(String text)
    {
        super(text);
    }

    JsonObject(JSONObject json)
    {
        super(json);
    }

    @Override
    public final JsonObject getJsonObject(String key)
    {
        return new JsonObject(requireObject(key));
    }
}
