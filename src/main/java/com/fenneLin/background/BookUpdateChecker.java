/*
 * Periodically asks the bookstore for details of shelf books that may have new content, and
 * forwards the answers to the handler. A what-1 message on the worker scans the network shelf for
 * raw file type 5 entries with online type 1 or 3 and no new-content flag. It joins their book ids
 * with commas and sends one request per group. A successful response posts a what-4 message (arg1
 * 1 or 3) carrying the result. Every response, and every empty scan, re-arms the delayed check, so
 * the loop keeps running.
 */
package com.fenneLin.background;

import android.os.Message;

import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.config.OnlineParams;

import java.util.Map;

public final class BookUpdateChecker extends LooperWorker implements ResponseListener {
	
	private void postResult(int code,Object data) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = code;
		msg.obj = data;
		handler.sendMessage(msg);
	}
	private void initWorker(boolean timer) {
		// Removing queued checks first leaves at most one check waiting after this call. The delay
		// is iCheckBookUpdateInternal minutes in milliseconds; for example, 30 gives 1,800,000 ms.
		worker.removeMessages(1);
        Message msg = Message.obtain();
        msg.what = 1;
        if(timer)
        worker.sendMessageDelayed(msg,OnlineParams.iCheckBookUpdateInternal*60*1000);
        else {
        	worker.sendMessage(msg);
        }
	}
	
	public final void startCheck() {
		initWorker(false);
	}

	@Override 
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
		{
			// When no shelf or network shelf exists yet, the scan is simply retried after the
			// delay.
			if(Bookshelf.getInstance()==null) { initWorker(true); break; }
			BookshelfItem networkShelf = Bookshelf.getInstance().getNetworkShelf();
			if(networkShelf==null) { initWorker(true); break; }
			StringBuilder onlineBooksBuilder = new StringBuilder();
			StringBuilder complexBooksBuilder = new StringBuilder();
			int size = networkShelf.iItems.size();
			for (int i = 0; i < size; i++) {
				Map<String, Object> bookInfor    = networkShelf.iItems.get(i);
				int onlineType   = (Integer) bookInfor.get("onlinetype");
				int type         = (Integer) bookInfor.get("file_type_raw");
				if (type == 5) {
					if (onlineType == 1) {
						if (!(Boolean) bookInfor.get("havenew")) {
							onlineBooksBuilder.append((String) bookInfor.get("bookid"));
							onlineBooksBuilder.append(",");
						}
					} else if (onlineType == 3) {
						if (!(Boolean) bookInfor.get("havenew")) {
							complexBooksBuilder.append((String) bookInfor.get("bookid"));
							complexBooksBuilder.append(",");
						}
					}
				}
			}

			int len =0;
			// substring drops the trailing comma, so "a,b," is sent as "a,b".
			if ((len = onlineBooksBuilder.length()) >0) {
				BookstoreManager.getInstance().requestBookDetailAlt(onlineBooksBuilder.substring(0, len-1), this);
			}
			if ((len = complexBooksBuilder.length()) >0) {
				BookstoreApi.getInstance().requestBookDetailAlt(complexBooksBuilder.substring(0, len-1), this);
			}
			if (onlineBooksBuilder.length() == 0 && complexBooksBuilder.length() == 0) {
				initWorker(true);
			}
		}
		break;
		}
	}

	@Override
	public final boolean onResponse(int request, int result, Object obj, Object... param) {
		if(request==18) {
			if(result==0) {
				postResult(1,obj);
			}
		}
		else if(request==100025) {
			if(result==0){
				postResult(3,obj);
			}
		}
		// The check is rescheduled whatever the request type or result, so a failed request does
		// not end the periodic loop.
		initWorker(true);
		return true;
	}

}
