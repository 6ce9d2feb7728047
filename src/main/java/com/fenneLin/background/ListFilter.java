/*
 * Filters a list of item maps against a text constraint on a LooperWorker queue, then signals
 * completion. requestFilter packs the output list, source list and constraint into a what=1
 * message; handleMessage refills the output list and posts what=1 to the handler given through
 * setHandler. The output list is changed on the worker's thread, so it is only complete once that
 * completion message arrives.
 */
package com.fenneLin.background;

import android.os.Message;

import java.util.List;
import java.util.Map;

public final class ListFilter extends LooperWorker {
	private static ListFilter instance = null;

	private ListFilter() {
	}
	
	/**
	 * Created on the first call and reused by every later call.
	 */
	public static ListFilter getInstance() {
		if (instance == null) {
			instance = new ListFilter();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void handleMessage(Message msg) {

		switch (msg.what) {
		
		case 1: {
			Object[] objs = (Object[]) msg.obj;
			List<Map<String, Object>> out = (List<Map<String, Object>>) objs[0];
			List<Map<String, Object>> in = (List<Map<String, Object>>) objs[1];
			String filter = (String) objs[2];
			
			// Clearing first means a reused output list never keeps entries from an earlier
			// filter.
			out.clear();
			// A null or blank constraint copies every source item. Otherwise an item matches when
			// the constraint occurs anywhere in its file_name or simpleSpelling, case-sensitive;
			// e.g. "ab" matches file_name "tabs" because indexOf returns 1.
			if (filter != null && filter.trim().length() > 0) {
				for (Map<String, Object> item : in) {
					// Each item must carry non-null String values under both keys.
					String name = (String) item.get("file_name");
					String spell = (String) item.get("simpleSpelling");
					int n0 = name.indexOf(filter);
					int n1 = spell.indexOf(filter);
					if (-1 != n0 || -1 != n1) {
						out.add(item);
					}
				}
			} else {
				for (Map<String, Object> item : in) {
					out.add(item);
				}
			}
			
			// The completion message carries no data; the receiver reads the output list it passed
			// in.
			if (this.handler != null) {
				Message m = Message.obtain();
				m.what = 1;
				this.handler.sendMessage(m);
			}
			break;
		}
		}
	}
	
	public final void requestFilter(List<Map<String, Object>> out, List<Map<String, Object>> in, String constraint) {
		
		// Requests made before start() or after a quit are dropped, since running is false then.
		if (this.running) {
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = new Object[]{ out, in, constraint };
			this.worker.sendMessage(msg);
		}
	}
}
