/*
 * Wraps one process-wide AsyncHttpClient in static GET and POST helpers, so every request from any
 * caller shares that client's headers and settings. A caller usually sets headers with setHeader,
 * turns a NetRequestParams list into RequestParams with setRequestParams, and then calls get or
 * post. Each overload only forwards its arguments to the matching client method. Results arrive
 * later through the handler, not as return values.
 */
package com.welravia.sdk.main.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HttpUtils {
	/**
	 * This is the only client instance here. Headers added through setHeader or getClient stay on
	 * it for every later request.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
    static{
    	client.getHttpClient();
    }
    
    /**
     * The Context-taking forms pass the context on to the library, which can then cancel requests
     * by context. The headers array applies to this one request only.
     */
    public static void get(Context context, String url, Header[] headers, 
    		RequestParams params, AsyncHttpResponseHandler responseHandler){
		client.get(context,url, headers, params, responseHandler);
    }
    
    public static void get(String url, JsonHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
    
    public static void get(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
		client.get(url, binaryHttpResponseHandler);
	}
    
    public static void get(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

    public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
	
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}
	
	/**
	 * Returns the shared client itself, so a change made through it affects every helper in this
	 * class.
	 */
	public static AsyncHttpClient getClient() {
		return client;
	}
	
    public static void post(Context context,String url, Header[] headers, RequestParams params, 
    		String contentType, AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, headers, params, contentType, responseHandler);
    }
    
    public static void post(String url, AsyncHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }
    
    public static void post(String url, BinaryHttpResponseHandler binaryHttpResponseHandler) {
        client.post(url, binaryHttpResponseHandler);
    }
    
    public static void post(String url, JsonHttpResponseHandler responseHandler) {
        client.post(url, responseHandler);
    }
    
    public static void post(String url, RequestParams params, JsonHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
    
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(url, params, responseHandler);
    }
    
    /**
     * A null map is ignored. Each entry is added to the shared client rather than to one request,
     * so it is sent on every later call.
     */
    public static void setHeader(Map<String, String> map){
    	if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = map.get(key);
				client.addHeader(key, value);
			}
		}
    }
    
    /**
     * Copies each key and string value in list order. A null list gives an empty RequestParams,
     * never null, so the result can go straight to get or post.
     */
    public static RequestParams setRequestParams(List<NetRequestParams> netRequestParams){
		RequestParams tmpParam = new RequestParams();
		if (netRequestParams != null) {
			for (int i = 0; i < netRequestParams.size(); i++) {
				tmpParam.put(netRequestParams.get(i).getKey(), netRequestParams.get(i).getValue());
			}
			return tmpParam;
		}
		return tmpParam;
	}
}
