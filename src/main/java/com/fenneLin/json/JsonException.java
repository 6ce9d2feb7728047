package com.fenneLin.json;

/**
 * Thrown by the JSON wrappers (JsonObject, JsonArray, JsonMap, JsonList) when text does not
 * parse or a required value is missing or of the wrong type. Unchecked, so callers catch it where
 * they care.
 */
public class JsonException extends RuntimeException
{
    public JsonException(Throwable cause)
    {
        super(cause.getMessage(), cause);
    }
}
