/*
 * Turns off redirect following for ImageCache's HTTP client: isRedirectRequested always returns
 * false, so a redirect response reaches the caller as is, and getLocationURI returns null.
 */
package com.fenneLin.image;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
    final ImageCache owner;

    NoRedirectHandler(ImageCache owner) {
        super();
        this.owner = owner;
    }

    public final URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        return null;
    }

    public final boolean isRedirectRequested(HttpResponse response, HttpContext context) {
        return false;
    }
}
