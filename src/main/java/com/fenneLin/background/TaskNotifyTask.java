/*
 * Reports completed quests to the server from a worker thread. A what-0 message sends one task id.
 * A what-1 message drops incomplete records and sends every stored completed id in a single
 * comma-separated request. On a 200 reply, the ids listed in the response's data array are removed
 * from the stored records, and an open TaskReadWebView is reloaded.
 */
package com.fenneLin.background;

import android.os.Message;

import com.fenneLin.activityComm.TaskReadWebView;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;

import java.net.HttpURLConnection;

public final class TaskNotifyTask extends LooperWorker implements HttpCallback {
	public final void notifyCompletedTasks() {
		worker.sendEmptyMessage(1);
	}
	public final void notifyTaskComplete(long taskId) {
		Message msg = Message.obtain();
		msg.what = 0;
		// The id travels in obj as a boxed Long, which handleMessage unboxes.
		msg.obj = Long.valueOf(taskId);
		worker.sendMessage(msg);
	}
	@Override 
	protected final void handleMessage(Message msg) {
		if (msg.what == 0) {
			long taskId = (Long)msg.obj;
			StringBuilder sb = new StringBuilder("http://api.reader.example");
			sb.append("/quest/notify?id=").append(taskId);
			// Request id 0 is the only id that onComplete acts on.
			HttpRequest request = new HttpRequest(0, sb.toString(), HttpMethod.METHOD_GET, this);
			HttpClientManager.getInstance().enqueue(request, false);
		}
		else if (msg.what == 1){
			Config.RemoveUnCompleteTaskRecord();
			long[] ids = Config.GetAllCompleteTaskRecords();
			if (ids != null) {
				StringBuilder sb = new StringBuilder("http://api.reader.example");
				sb.append("/quest/notify?id=");
				for (long id : ids) {
					sb.append(id).append(',');
				}
				// Removes the trailing comma; for example, ids 5 and 9 give id=5,9.
				sb.deleteCharAt(sb.length() - 1);
				HttpRequest request = new HttpRequest(0, sb.toString(), HttpMethod.METHOD_GET, this);
				HttpClientManager.getInstance().enqueue(request, false);
			}
		}
	}

	@Override
	public final void onComplete(int taskId, int result, Object data, Object tag) {
		// Exceptions from parsing the reply or reloading the page are caught and printed.
		try {
			if (taskId == 0 && result == HttpURLConnection.HTTP_OK) {
				JsonArray jArray = new JsonObject((String)data).getJsonArray("data");
				if (jArray != null && jArray.length() > 0) {
					long[] removeIds = new long[jArray.length()];
					for (int i = 0; i < jArray.length(); ++i) {
						removeIds[i] = jArray.getLong(i);
					}
					Config.RemoveTaskRecord(removeIds);
					ActivityStack.getInstance();
					TaskReadWebView activity = (TaskReadWebView)ActivityStack.findActivity(TaskReadWebView.class);
					if (activity != null) {
						activity.reloadPage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onUpdate(int taskId, int downloaded, int total) {
		
	}
}
