/*
 * Fetches online parameters over HTTP, caches them in SharedPreferences and polls on the
 * LooperWorker queue. A what=1 message starts a GET that carries the stored update_version;
 * onComplete stores the reply, updates the static announcement fields in OnlineParams, notifies
 * the handler and queues the next what=1 after KPrimeMsgInternal minutes. scheduleNow,
 * cancelScheduled and requestQuit manage that pending what=1 message, and the fetching flag keeps
 * a single request in flight.
 */
package com.fenneLin.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.CommonUtils;

import java.util.Iterator;

public final class OnlineParamsFetcher extends LooperWorker implements HttpCallback {
	
	/**
	 * Fixed at 1 and sent as the type query parameter.
	 */
	private final int mode;

	/**
	 * Set when a request starts and cleared in onComplete, so fetch messages handled in between
	 * are ignored.
	 */
	private boolean fetching;
	
	private SharedPreferences prefs;
	
	public OnlineParamsFetcher() {
		this.mode = 1;
		this.fetching = false;
		prefs = null;
		prefs = MyApplication.getInstance().getSharedPreferences("fennelin_online_params_config", Context.MODE_PRIVATE);
	}
	
	private final void sendChannelMessage(int msgType)
	{
	    Message m = Message.obtain();
        // Kind 2 carries the announcement type in arg1; when the handler is TaskHub's, its event-2
        // listeners receive it.
        m.what = 2;
        m.arg1 = msgType;
        this.handler.sendMessage(m);
	}
	
	private final void initWorker(boolean tried) {
		
		Message msg = Message.obtain();
		msg.what = 1;
		// With tried true the fetch waits KPrimeMsgInternal minutes; a value of 30 gives 30 * 1000
		// * 60 = 1,800,000 ms.
		if (tried) {
			// 按KPrimeMsgInternal（分钟）延时调度下一次拉取
			this.worker.sendMessageDelayed(msg, OnlineParams.PrimeMsg.KPrimeMsgInternal * 1000 * 60);
		} else {
			this.worker.sendMessage(msg);
		}
	}

	private final JsonObject parseAndStore(String json) {
		JsonObject obj = null;
		try {
			obj = new JsonObject(json);
			// An empty object stores nothing and leaves earlier values in place.
			if (obj.length() > 0) {
				// update_version must be an int; if it is missing the exception is caught and null
				// returned before any edit, so stored values stay.
				int version = obj.getInt("update_version");
				Iterator<String> it = obj.keys();
				SharedPreferences.Editor edit = this.prefs.edit();
				// The cache is replaced as a whole, so keys absent from this reply disappear. If
				// an entry is not an object, getJSONObject throws before commit and nothing is
				// written.
				edit.clear();
				String key = null;
				while (it.hasNext()) {
					key = it.next();
					if (!key.equalsIgnoreCase("update_version")) {
						// Each entry is stored as the text of its parameter_value, or "" when that
						// is absent.
						edit.putString(key, obj.getJSONObject(key).optString("parameter_value", ""));
					}
				}
				// The version is written with the other edits in one commit and goes out with the
				// next request.
				edit.putInt("update_version", version).commit();
			}
		} catch (Exception e) {
			obj = null;
			e.printStackTrace();
		}
		return obj;
	}
	
	public final String getParam(String key) {
		
		// Reads the cache only, with no network access; an unknown key yields "".
		return this.prefs.getString(key, "");
	}
	
	@Override
	protected final void handleMessage(Message msg) {

		switch (msg.what) {

		case 1: {
			// Skipped while a request is pending or when getNetworkType returns 0; nothing is
			// rescheduled then, so the next fetch needs another what=1 message.
			if (!this.fetching && CommonUtils.getNetworkType()!=0) {
				int version = this.prefs.getInt("update_version", 0);
				// Request id 1 identifies this reply in onComplete; the query sends the stored
				// update_version, which is 0 until a reply has been stored.
				HttpClientManager.getInstance().startTask(
						new HttpRequest(1, "http://api.params-service.example/client_books/online_parameters?type="+this.mode+"&update_version="+version, HttpMethod.METHOD_GET,
								(HttpCallback) this));
				this.fetching = true;
			}
			break;
		}
		}
	}
	
	public final void setTempPrimeMessage(String msg, String title) {
		// Temporary text is kept apart from the fetched msg and title, with isTemp marking it;
		// listeners are told with type 1.
		OnlineParams.KPrimeMsg.isTemp = true;
		OnlineParams.KPrimeMsg.tmpTitle = title;
		OnlineParams.KPrimeMsg.tmpMsg = msg;
		sendChannelMessage(1);
	}

	@Override
	public final void requestQuit() {
	    // Dropping the pending fetch first keeps a delayed what=1 from running once the quit is
	    // processed.
	    worker.removeMessages(1);
		super.requestQuit();
	}
	
	public final void scheduleNow() {
		// Removing first leaves a single pending fetch; if a request is already in flight, the new
		// message is a no-op.
		this.worker.removeMessages(1);
		initWorker(false);
	}
	
	public final void cancelScheduled() {
		this.worker.removeMessages(1);
	}

	@Override
	public final void onComplete(int id, int statusCode, Object content, Object obj) {
		// Only request id 1 is handled; other ids neither store nor reschedule.
		if (id == 1) {
			this.fetching = false;
			// A non-200 status or empty content skips storage but still reschedules below.
			if (statusCode == 200 && content != null) {
				JsonObject out = parseAndStore((String) content);
				// These two OnlineParams calls run after every 200 reply with content, even when
				// parsing returned null.
				OnlineParams.ParseParamsDelay(MyApplication.getInstance(), 1);
				OnlineParams.PrepareCmccParams(MyApplication.getInstance(), 2);
				if (out != null) {
				    try{
				        // json_primemsg is nested twice: its text is parsed, and that object's
				        // parameter_value is parsed again into the announcement with msgtype, msg,
				        // url and optional fields.
				        String primeMsg = out.optString("json_primemsg", "");
		                if (primeMsg != null && primeMsg.length() > 0)
		                {
        		            primeMsg = new JsonObject(primeMsg).optString("parameter_value", "");
        	                if (primeMsg != null && primeMsg.length() > 0){
        	                    JsonObject item = new JsonObject(primeMsg);
        	                    // Secondary fields are copied only when present; a missing one
        	                    // keeps its previous value.
        	                    int msgtype_2 = item.optInt("msgtype_2", -1);
        	                    if (msgtype_2 != -1) {
        	                        OnlineParams.KPrimeMsg.msgType2 = msgtype_2;
        	                    }
        	                    String title_2 = item.optString("title_2", null);
                                if (title_2 != null) {
                                    OnlineParams.KPrimeMsg.title2 = title_2;
                                }
                                String url_2 = item.optString("url_2", null);
                                if (url_2 != null) {
                                    OnlineParams.KPrimeMsg.url2 = url_2;
                                }
                                // msgtype and msg are required; a missing one throws into the
                                // catch below and the primary fields stay unchanged.
                                int mtype = item.getInt("msgtype");
                                String primeMsg_q = item.getString("msg");
                                // The announcement is replaced and listeners told only when the
                                // type differs or the text differs ignoring case; e.g. stored type
                                // 1 "Hi" and received type 1 "hi" send nothing.
                                if (mtype != OnlineParams.KPrimeMsg.msgType
                                        || !primeMsg_q.equalsIgnoreCase(OnlineParams.KPrimeMsg.msg)) {
                                    OnlineParams.KPrimeMsg.msgType = mtype;
                                    OnlineParams.KPrimeMsg.msg = primeMsg_q;
                                    OnlineParams.KPrimeMsg.url = item.getString("url");
                                    // The title defaults to 公告栏 and bookstore to 1 when absent.
                                    OnlineParams.KPrimeMsg.title = item.optString("title", "公告栏");
                                    OnlineParams.KPrimeMsg.bookstore = item.optInt("bookstore", 1);
                                    sendChannelMessage(OnlineParams.KPrimeMsg.msgType);
                                }
                            }
        	            }
				    }catch (Exception e) {
                        e.printStackTrace();
                    }
				}
			}
			// A reply with id 1 always reschedules, whether it succeeded or not, which keeps the
			// poll going.
			initWorker(true);
		}
	}
	
	/**
	 * Progress reports are ignored; only completion matters.
	 */
	@Override
	public final void onUpdate(int id, int offset, int total) {
	}
}
