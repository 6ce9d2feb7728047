package com.fenneLin.http;

/** The HTTP verb of an HttpRequest. */
public enum HttpMethod
{
    METHOD_GET,
    METHOD_POST
}
