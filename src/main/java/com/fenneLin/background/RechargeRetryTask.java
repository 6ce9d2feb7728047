/*
 * Retries server-side checks of stored recharge records one at a time on a worker thread. A what-0
 * message deletes records with more than 8 retries, loads the pending records for the payment type
 * mapped from arg1, and starts a what-1 step 50 ms later. Each what-1 step sends a trade check for
 * the first record in the list. The response removes that record from the list, deletes it if the
 * server confirms it, or else raises its retry count, and then queues the next step. The loop ends
 * when the list is empty.
 */
package com.fenneLin.background;

import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.recharge.RechargeDao;
import com.fenneLin.syn.InforSyn;

import java.util.List;
import java.util.Map;

public final class RechargeRetryTask extends LooperWorker implements ResponseListener {
	private List<Map<String, Object>> records;
	
	@Override 
	protected final void handleMessage(Message msg) {
		if (msg.what == 0) {
			// arg1 values 1, 2 and 3 map to pay types 0, 1 and 2; any other value leaves -1.
			int pay_type = -1;
			switch (msg.arg1) {
			case 1:
				pay_type = 0;
				break;
			case 2:
				pay_type = 1;
				break;
			case 3:
				pay_type = 2;
				break;
			default:
				break;
			}

			try {
				BooksDatabase.getInstance(MyApplication.getInstance()).execSQL("DELETE FROM RechargeRecords WHERE retry_count > 8");
			} catch (Exception e) {
				e.printStackTrace();
			}

			records = RechargeDao.queryRecords(pay_type);
			if (records != null && records.size() > 0) {
			    Message msgQueryNext = Message.obtain();
			    msgQueryNext.what = 1;
			    worker.sendMessageDelayed(msgQueryNext, 50);
			}
		}
		else if (msg.what == 1) {
			if (records != null && records.size() > 0) {
				Map<String, Object> record = records.get(0);
				int pay_type = (Integer)record.get("pay_type");
                String key = (String)record.get("extra");
                String trade_number = (String)record.get("trade_no");
                String trade_id = (String)record.get("trade_id");
				// Pay types other than 0 and 1 send no request, so no response arrives and the
				// chain stops at that record.
				switch (pay_type) {
				case 1:
					BookstoreApi.getInstance().requestTradeCheck(trade_number, trade_id, "0".equalsIgnoreCase(key)?0:1,InforSyn.getInstance().getUser().getUserId(),this);
					break;
				case 0:
					BookstoreApi.getInstance().requestTradeCheckById(trade_number,InforSyn.getInstance().getUser().getUserId(),this);
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public final boolean onResponse(int request, int result, Object obj, Object... param) {
		Map<String, Object> record = records.remove(0);
		if (request == 100017 ||
			request == 100022) {
			long id = (Long)record.get("id");
			int retry = (Integer)record.get("retry_count");
			if (result == 0) {
				if ((Boolean)obj == true) {
					RechargeDao.deleteRecord(id);
				}
				else {
					++retry;
					RechargeDao.updateRetryCount(id, retry);
				}
			}
			else {
				++retry;
				RechargeDao.updateRetryCount(id, retry);
			}
		}
		Message msgQueryNext = Message.obtain();
		msgQueryNext.what = 1;
		worker.sendMessageDelayed(msgQueryNext, 50);
		return true;
	}
 
	public final void schedule(long delay,int network) {
		// A new scan is queued only when no scan or step message is already waiting.
		if (!worker.hasMessages(0) && !worker.hasMessages(1)) {
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = network;
			worker.sendMessageDelayed(msg, delay);
		}
	}

	public final void stop() {
		worker.removeMessages(0);
		requestQuit();
	}
 
	public final void cancel() {
		worker.removeMessages(0);
	}
}
