package com.fenneLin.json;

import org.json.JSONObject;

/** The JSON object Config.Parse reads its sections from: a JsonObject whose sections are ConfigJsonObjects. */
public class ConfigJsonObject extends JsonObject
{
    public ConfigJsonObject(String text)
    {
        super(text);
    }

    ConfigJsonObject(JSONObject json)
    {
        super(json);
    }

    @Override
    public final ConfigJsonObject getJsonObject(String key)
    {
        return new ConfigJsonObject(requireObject(key));
    }
}
