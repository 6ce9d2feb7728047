package com.fenneLin.http;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One HTTP request of the app, run by HttpClientManager (enqueue: its worker thread in order;
 * startTask: its pool; fetchString: the calling thread). The result goes to the callback on the
 * main thread through MessageHandler: onComplete(id, status, body or saved file path, extra).
 *
 * The id doubles as the priority of the request: RequestThread cancels by it, and the id
 * Integer.MAX_VALUE (the no-argument constructor) tells the worker thread to end.
 * A non-empty tag names the file the body is saved to (appended from the offset); without it the
 * body is kept as a String.
 */
public class HttpRequest
{
    /** Handed back untouched as the last argument of onComplete. */
    public Object extra;

    private final int id;
    private String url;
    private final HttpMethod method;
    private final HttpCallback callback;

    private String tag;
    private Object body;
    private int statusCode;
    private int offset;
    private int rangeStart;
    private int total;
    private volatile boolean aborted;

    private List<NameValuePair> formData;
    private StreamEntity entity;
    private HttpRequestBase current;

    /** The stop request for a worker thread: its id is Integer.MAX_VALUE. */
    public HttpRequest()
    {
        this(Integer.MAX_VALUE, null, HttpMethod.METHOD_GET, null, null);
    }

    public HttpRequest(int id, String url, HttpCallback callback)
    {
        this(id, url, HttpMethod.METHOD_GET, callback, null);
    }

    public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback)
    {
        this(id, url, method, callback, null);
    }

    public HttpRequest(int id, String url, HttpMethod method, HttpCallback callback, Object extra)
    {
        this.id = id;
        this.url = url;
        this.method = method;
        this.callback = callback;
        this.extra = extra;
    }

    /**
     * The Apache request to execute, built afresh from the current url, form data or upload
     * parts. Once aborted, the aborted request is returned, so executing it fails at once.
     */
    public final synchronized HttpUriRequest getRequest()
    {
        if (aborted && current != null)
            return current;
        HttpRequestBase request;
        if (method == HttpMethod.METHOD_POST)
        {
            HttpPost post = new HttpPost(url);
            if (entity != null)
            {
                post.setEntity(entity);
                post.setHeader("Content-Type", entity.getContentType().getValue());
            }
            else if (formData != null)
            {
                try
                {
                    post.setEntity(new UrlEncodedFormEntity(formData, "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    throw new IllegalStateException(e);
                }
            }
            request = post;
        }
        else
        {
            request = new HttpGet(url);
        }
        if (rangeStart > 0)
            request.setHeader("Range", "bytes=" + rangeStart + "-");
        current = request;
        if (aborted)
            request.abort();
        return request;
    }

    /** Marks the request aborted: no result reaches the callback, a running transfer stops. */
    public final void abort()
    {
        HttpRequestBase request;
        synchronized (this)
        {
            aborted = true;
            request = current;
        }
        if (request != null)
            request.abort();
    }

    public final boolean isAborted()
    {
        return aborted;
    }

    /** True once a final status (HTTP status or an error code) has been recorded. */
    public final boolean isStopped()
    {
        return statusCode != 0;
    }

    /**
     * True when the transfer starts at the beginning of its target (no resume offset), so the
     * target file may still be renamed after the server's file type.
     */
    public final boolean isFinished()
    {
        return rangeStart == 0;
    }

    /** The request id (see the class comment). */
    public final int getPriority()
    {
        return id;
    }

    public final HttpCallback getCallback()
    {
        return callback;
    }

    public final String getUrl()
    {
        return url;
    }

    /** A redirect target; the next getRequest() goes there. */
    public final synchronized void setUrl(String url)
    {
        this.url = url;
    }

    public final String getTag()
    {
        return tag;
    }

    /** The path the body is saved to. */
    public final void setTag(String tag)
    {
        this.tag = tag;
    }

    public final Object getBody()
    {
        return body;
    }

    /** The body text, an error text or the exception that ended the request. */
    public final void setBody(Object body)
    {
        this.body = body;
    }

    public final int getStatusCode()
    {
        return statusCode;
    }

    public final void setStatusCode(int statusCode)
    {
        this.statusCode = statusCode;
    }

    public final int getOffset()
    {
        return offset;
    }

    /**
     * The bytes of the target done so far. With resume set this is where the download starts:
     * the request then asks the server for the rest only (a Range header).
     */
    public final void setOffset(int offset, boolean resume)
    {
        this.offset = offset;
        if (resume)
            this.rangeStart = offset;
    }

    public final int getTotal()
    {
        return total;
    }

    public final void setTotal(int total)
    {
        this.total = total;
    }

    /** POST fields, sent form-url-encoded in UTF-8. */
    public final void setFormData(Map<String, String> data)
    {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (data != null)
        {
            for (Map.Entry<String, String> entry : data.entrySet())
                pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        this.formData = pairs;
    }

    /**
     * Makes the body a multipart/form-data upload of one file under the form field name
     * (fileName is the name sent, the file's own name when null). Which part of the file is sent
     * is set with addFile; progress is posted while it is written.
     */
    public final void addMultipartFile(String path, String field, String fileName) throws IOException
    {
        File file = new File(path);
        if (fileName == null)
            fileName = file.getName();
        String boundary = "----------" + Long.toHexString(System.currentTimeMillis());
        StreamEntity multipart = new StreamEntity();
        multipart.setContentType("multipart/form-data; boundary=" + boundary);
        multipart.setRequest(this);
        multipart.addBytes(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field
                + "\"; filename=\"" + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        multipart.addStream(new FileInputStream(file), (int) file.length());
        multipart.addBytes(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        multipart.setContentLength(file.length());
        this.entity = multipart;
    }

    /** The next upload sends len bytes of the file from offset. */
    public final void addFile(String path, long offset, int len)
    {
        if (entity != null)
            entity.resumeFile(path, offset, len);
    }

    /** The bytes of the upload already sent (progress restarts from there). */
    public final void setContentLength(long sent)
    {
        if (entity != null)
            entity.setWritten(sent);
    }
}
