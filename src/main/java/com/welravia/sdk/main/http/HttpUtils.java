package com.welravia.sdk.main.http;

import android.content.Context;

import com.c.a.a.a_2;
import com.c.a.a.f;
import com.c.a.a.h;
import com.c.a.a.i;
import com.c.a.a.j;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class HttpUtils {
	private static a_2 client = new a_2();
    static{
    	client.a();
    }
    
    public static void get(Context context, String url, Header[] headers, 
    		j params, f responseHandler){
		client.a(context,url, headers, params, responseHandler);
    }
    
    public static void get(String url, i responseHandler) {
		client.a(url, responseHandler);
	}
    
    public static void get(String url, h binaryHttpResponseHandler) {
		client.a(url, binaryHttpResponseHandler);
	}
    
    public static void get(String url, j params, i responseHandler) {
		client.a(url, params, responseHandler);
	}

    public static void get(String url, f responseHandler) {
		client.a(url, responseHandler);
	}
	
	public static void get(String url, j params, f responseHandler) {
		client.a(url, params, responseHandler);
	}
	
	public static a_2 getClient() {
		return client;
	}
	
    public static void post(Context context,String url, Header[] headers, j params, 
    		String contentType, f responseHandler) {
        client.a(context, url, headers, params, contentType, responseHandler);
    }
    
    public static void post(String url, f responseHandler) {
        client.a(url, responseHandler);
    }
    
    public static void post(String url, h binaryHttpResponseHandler) {
        client.b(url, binaryHttpResponseHandler);
    }
    
    public static void post(String url, i responseHandler) {
        client.b(url, responseHandler);
    }
    
    public static void post(String url, j params, i responseHandler) {
        client.b(url, params, responseHandler);
    }
    
    public static void post(String url, j params, f responseHandler) {
        client.b(url, params, responseHandler);
    }
    
    public static void setHeader(Map<String, String> map){
    	if (map != null) {
			Iterator<String> iter = map.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = map.get(key);
				client.a(key, value);
			}
		}
    }
    
    public static j setRequestParams(List<NetRequestParams> netRequestParams){
		j tmpParam = new j();
		if (netRequestParams != null) {
			for (int i = 0; i < netRequestParams.size(); i++) {
				tmpParam.a(netRequestParams.get(i).getKey(), netRequestParams.get(i).getValue());
			}
			return tmpParam;
		}
		return tmpParam;
	}
}
