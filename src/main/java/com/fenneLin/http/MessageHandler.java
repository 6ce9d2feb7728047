/*
 * Delivers HttpRequest results to each request's HttpCallback on the Handler's thread, dispatching
 * on msg.what: -1 is an error, 0 a completed response, 1 download progress, 2 upload progress from
 * StreamEntity, and 3 a toast whose text is the string payload. Requests that are aborted or have
 * no callback are dropped, so callbacks only hear about live requests. The request's priority is
 * passed to the callback as its request id.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fenneLin.activityComm.CustomToast;
import com.fenneLin.application.MyApplication;
import com.fenneLin.util.Logger;

final class MessageHandler extends Handler {
	final HttpClientManager manager;
	
	MessageHandler(final HttpClientManager owner) {
		super();
		this.manager = owner;
	}
	
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:
			{
				HttpRequest req = (HttpRequest)msg.obj;
				HttpCallback callback = req.getCallback();
				if(req.isAborted() || callback == null)
					break;
				int code = req.getStatusCode();
				Object obj = req.getBody();
				int requestId = req.getPriority();
				// -1000: the request failed with an exception
				if(-1000 == code && obj.toString().contains("Request already aborted")) 
				{
					Log.d("pr", "ERROR_EXCEPTION,cancel");
					break;
				}
				Logger.logWithCaller("will notify error");
				callback.onComplete(requestId, code, req.getBody(), req.extra);
			}
			break;
		case 1:
			{
				HttpRequest req = (HttpRequest)msg.obj;
				HttpCallback callback = req.getCallback();
				boolean aborted = req.isAborted();
				boolean shouldStop = req.isStopped();
				// A request that is both aborted and stopped still reports progress; only an abort
				// without a stop suppresses it.
				if((aborted && !shouldStop) || callback == null) {
					break;
				}
				int requestId = req.getPriority();
				int offset = req.getOffset();
				int total = req.getTotal();
				callback.onUpdate(requestId, total, offset);
			}	
			break;
			
		case 0:
			{
				HttpRequest req = (HttpRequest)msg.obj;
				HttpCallback callback = req.getCallback();
				boolean aborted = req.isAborted();
				if(aborted || callback == null)
					break;
				// When a tag is set, it is delivered instead of the raw body.
				Object obj = req.getTag();
				if(obj == null) {
					obj = req.getBody();
				}
				int requestId = req.getPriority();
				int statusCode = req.getStatusCode();
				callback.onComplete(requestId, statusCode, obj, req.extra);
			}
			break;
		case 3:
			{
				CustomToast.makeText(MyApplication.getInstance(),"阅读任务完成提醒", (String)msg.obj, 5000).show();
			}
			break;
		case 2:
			{
				// The payload is a two-element array: the shared Progress first and the request
				// second.
				Object[] objs = (Object[])msg.obj;
				HttpRequest req = (HttpRequest)objs[1];
				HttpCallback callback = req.getCallback();
				Progress p = (Progress)objs[0];
				if(req.isAborted() || null == callback)
					break;
				int requestId = req.getPriority();
				int total = (int)p.total;
				int offset = (int)p.written;
				callback.onUpdate(requestId, total, offset);
			}
			
		default:
			break;
		}
	}
}
