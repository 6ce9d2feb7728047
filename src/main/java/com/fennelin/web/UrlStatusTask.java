package com.fennelin.web;

import android.webkit.WebView;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

import com.a.b.a.TaskQueue;

public class UrlStatusTask extends TaskQueue {
	WebView webView;
	final fennelinWebAcitivity activity;

	public UrlStatusTask(fennelinWebAcitivity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	private int fetchStatusCode(String url) {
		int statusCode = -1;
		try {
			HttpHead request = new HttpHead(url);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
		} catch (IOException e) {
		}
		return statusCode;
	}

	@Override
	public void onResult(Object result, String data) {
		if ((Integer) result != 200)
			activity.showLoadFailed();   //状态码不是200时显示重新加载页面
		super.onResult(result, data);
	}

	@Override
	public Object execute(Object... args) {
		return this.fetchStatusCode(String.valueOf(args[0]));
	}
}
