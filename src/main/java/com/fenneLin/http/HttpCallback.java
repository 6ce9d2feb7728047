package com.fenneLin.http;

/**
 * Receives the results of an HttpRequest on the main thread (through MessageHandler).
 * requestId is the id the request was made with.
 */
public interface HttpCallback
{
    /** statusCode is the HTTP status, or -1000 on an exception; response is the body (or the file path). */
    void onComplete(int requestId, int statusCode, Object response, Object extra);

    /** Download or upload progress. */
    void onUpdate(int requestId, int total, int offset);
}
