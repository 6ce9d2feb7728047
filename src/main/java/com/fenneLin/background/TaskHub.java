/*
 * Static entry point that lazily creates one hub and its background workers, then fans their
 * results out to registered EventListeners. Each start or fetch call registers its listener under
 * an event code (0 bookstore sync, 1 cover images, 2 online parameters, 4 BookUpdateChecker),
 * creates the matching worker once, hands it the hub's handler and starts it. Messages posted to
 * that handler are dispatched by what to the listeners under the same code. release asks each
 * worker to quit and drops the hub together with its listeners.
 */
package com.fenneLin.background;

import android.os.Message;
import android.widget.ImageView;

import com.fenneLin.bookstore.WelfareBookGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class TaskHub extends BaseWorker implements MessageListener {
	/**
	 * Set by the start and fetch methods and by getOnlineParam; the query methods return defaults
	 * while it is null.
	 */
	private static TaskHub instance = null;
	
	private BookCoverLoader imageLoader = null;

	private WelfareBookDownloader bookstoreSync = null;
	
	private BookUpdateChecker cleanupTask = null;
	
	private OnlineParamsFetcher onlineParams = null;
	
	private RecBannerDownloader syncTask = null;
	
	/**
	 * Maps an event code to its listeners; the HashSet ignores a listener registered twice for one
	 * code.
	 */
	private Map<Integer, HashSet<EventListener>> listeners = new HashMap<>();
	
	private TaskHub() {
		super();
		// The inherited handler reaches this hub only through a weak reference, so the static
		// instance field is what keeps the hub reachable.
		super.bindListener(this);
	}
	
	public static void release() {
		if (instance != null && instance.imageLoader != null) {
			// Each worker gets a quit request and its field is cleared, so a recreated hub starts
			// fresh workers.
			instance.imageLoader.requestQuit();
			instance.imageLoader = null;
		}
		if (instance != null && instance.bookstoreSync != null) {
			instance.bookstoreSync.requestQuit();
			instance.bookstoreSync = null;
		}
		if (instance != null && instance.onlineParams != null) {
			instance.onlineParams.requestQuit();
			instance.onlineParams = null;
		}
		if (instance != null && instance.syncTask != null) {
			instance.syncTask.requestQuit();
			instance.syncTask = null;
		}
		if (instance != null && instance.cleanupTask != null) {
			instance.cleanupTask.requestQuit();
			instance.cleanupTask = null;
		}
		// Listeners go with the instance and have to be registered again after release.
		instance = null;
	}
	
	private void addListener(int event, EventListener listener) {
		// A null listener is skipped, so the start methods accept null when no callback is wanted.
		if (listener != null) {
			HashSet<EventListener> list = listeners.get(event);
			if (list == null) {
				list = new HashSet<>();
				list.add(listener);
				listeners.put(event, list);
			} else {
				list.add(listener);
			}
		}
	}
	
	/**
	 * Registers for event 0 only when a hub already exists; otherwise the listener is dropped.
	 */
	public static void addMessageListener(EventListener listener) {
		if (instance != null) {
			instance.addListener(0, listener);
		}
	}
	
	public static void registerCover(String url, ImageView view) {
		if (instance != null && instance.imageLoader != null) {
			instance.imageLoader.registerCover(url, view);
		}
	}
	
	public static void saveOnlineParam(String key, String value) {
		if (instance != null && instance.onlineParams != null) {
			// The first argument becomes the message and the second the title of the temporary
			// announcement.
			instance.onlineParams.setTempPrimeMessage(key, value);
		}
	}
	
	public static void startBookstoreSync(boolean force, EventListener listener) {
		if (instance == null) {
			instance = new TaskHub();
		}
		instance.addListener(0, listener);
		if (instance.bookstoreSync == null) {
			instance.bookstoreSync = new WelfareBookDownloader();
			instance.bookstoreSync.setHandler(instance.handler);
			instance.bookstoreSync.start();
		}
		// force is passed on every call, whether or not the downloader was just created.
		instance.bookstoreSync.initWorker(force);
	}
	
	public static boolean isImageCached(String url) {
		if (instance != null && instance.imageLoader != null) {
			// Returns the loader's isPending result, or false when no loader has been started.
			return instance.imageLoader.isPending(url);
		}
		return false;
	}
	
	public static WelfareBookGroup getBookstore() {
		if (instance != null && instance.bookstoreSync != null) {
			return instance.bookstoreSync.getWelfareBooks();
		}
		return null;
	}
	
	public static String getOnlineParam(String key) {
		if (instance == null) {
			instance = new TaskHub();
		}
		// Creates and starts the fetcher without scheduling a fetch, so this returns the cached
		// value, or "" if nothing has been stored.
		if (instance.onlineParams == null) {
			instance.onlineParams = new OnlineParamsFetcher();
			instance.onlineParams.setHandler(instance.handler);
			instance.onlineParams.start();
		}
		return instance.onlineParams.getParam(key);
	}
	
	public static void removeListener(EventListener listener) {
		if (instance != null) {
			// Removes the listener under every event code; emptied sets stay in the map.
			for (int id : instance.listeners.keySet()) {
				instance.listeners.get(id).remove(listener);
			}
		}
	}
	
	public static void startImageTask(EventListener listener) {
		if (instance == null) {
			instance = new TaskHub();
		}
		instance.addListener(1, listener);
		if (instance.imageLoader == null) {
			instance.imageLoader = new BookCoverLoader();
			instance.imageLoader.setHandler(instance.handler);
			instance.imageLoader.start();
		}
		// start2 runs on every call, including when the loader already existed.
		instance.imageLoader.start2();
	}
	
	public static boolean isBookstoreSyncing() {
		if (instance != null && instance.bookstoreSync != null) {
			return instance.bookstoreSync.isUpdating();
		}
		return false;
	}
	
	public static void refreshOnlineParams() {
		if (instance != null && instance.onlineParams != null) {
			instance.onlineParams.scheduleNow();
		}
	}
	
	public static void fetchOnlineParams(EventListener listener) {
		if (instance == null) {
			instance = new TaskHub();
		}
		instance.addListener(2, listener);
		if (instance.onlineParams == null) {
			instance.onlineParams = new OnlineParamsFetcher();
			instance.onlineParams.setHandler(instance.handler);
			instance.onlineParams.start();
		}
		// Unlike getOnlineParam, this queues an immediate fetch and drops any pending delayed one.
		instance.onlineParams.scheduleNow();
	}
	
	public static void cancelOnlineParams() {
		if (instance != null && instance.onlineParams != null) {
			// Only the pending fetch is dropped; a request already sent still completes and
			// schedules the next poll.
			instance.onlineParams.cancelScheduled();
		}
	}
	
	public static void startCacheCleanup(EventListener listener) {
		if (instance == null) {
			instance = new TaskHub();
		}
		instance.addListener(4, listener);
		if (instance.cleanupTask == null) {
			instance.cleanupTask = new BookUpdateChecker();
			instance.cleanupTask.setHandler(instance.handler);
			instance.cleanupTask.start();
		}
		// startCheck runs on every call, not only when the checker is first created.
		instance.cleanupTask.startCheck();
	}

	@Override
	public void handleMessage(Message msg) {

		// Each case reads only its own set: codes 0 and 2 pass arg1, code 4 passes arg1 and obj,
		// and code 1 passes nothing. E.g. the fetcher's what=2, arg1=1 reaches each event-2
		// listener as onEvent(2, 1). Other codes are ignored.
		switch (msg.what) {

		case 0: {
			HashSet<EventListener> list = listeners.get(0);
			if (list != null) {
				for (EventListener listener : list) {
					listener.onEvent(0, msg.arg1);
				}
			}
			break;
		}

		case 1: {
			HashSet<EventListener> list = listeners.get(1);
			if (list != null) {
				for (EventListener listener : list) {
					listener.onEvent(1);
				}
			}
			break;
		}
		
		case 2: {
			HashSet<EventListener> list = listeners.get(2);
			if (list != null) {
				for (EventListener listener : list) {
					listener.onEvent(2, msg.arg1);
				}
			}
			break;
		}
		
		case 4: {
			HashSet<EventListener> list = listeners.get(4);
			if (list != null) {
				for (EventListener listener : list) {
					listener.onEvent(4, msg.arg1, msg.obj);
				}
			}
			break;
		}
		}
	}
}
