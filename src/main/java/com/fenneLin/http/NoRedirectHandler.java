/*
 * Tells the client never to follow redirects, so every 3xx response is returned to the caller
 * unchanged, and CookieDownloadTask handles 301/302 itself.
 */
package com.fenneLin.http;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {

    final HttpClientManager manager;
    
    NoRedirectHandler(HttpClientManager manager)
    {
        this.manager = manager;        
    }
    
    @Override
    public URI getLocationURI(HttpResponse response, HttpContext context)
            throws ProtocolException
    {
        return null;
    }

    @Override
    public boolean isRedirectRequested(HttpResponse response, HttpContext context)
    {
        return false;
    }

}
