/*
 * Keeps a cached group of welfare recommendation books up to date and pre-downloads their cover
 * images. From the stored day and hour of the last update, initWorker chooses a fresh fetch
 * (what-0), cover downloads for the cached group (what-1), or both. Each goes through
 * scheduleRetry, which sets updating. A successful request-410 response stores the group and the
 * update time, then queues the cover downloads; a failed fetch is retried until three fetches have
 * been made. The handler gets what-0 codes: 0 when books are available, 1 when fetching gave up,
 * and 2 when no cover download remains.
 */
package com.fenneLin.background;

import android.os.Message;
import android.text.format.Time;

import app.strings.StringUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.WelfareBookGroup;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public final class WelfareBookDownloader extends LooperWorker implements HttpCallback, ResponseListener {
	private WelfareBookGroup           welfareBooks = null;
	/**
	 * Maps each uncached local cache path to the cover URL being downloaded into it; an empty map
	 * means the downloads are finished.
	 */
	private Map<String, String>        pendingUrls = new HashMap<String, String>();
	/**
	 * Set by scheduleRetry and cleared when a fetch ends or the covers finish; while it is set,
	 * initWorker does nothing.
	 */
	private boolean                    updating = false;
	private boolean                    needsFullUpdate;
	private int                        retryCount;
	public WelfareBookDownloader() {

	}

	private void sendCode(int code) {
		Message msg = Message.obtain();
		msg.what = 0;
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
	
	/**
	 * forceSync uses a 1000 ms delay instead of 10 ms, and isFullSync picks the cover-download
	 * step (what 1) over the fetch (what 0).
	 */
	private void scheduleRetry(boolean forceSync,boolean isFullSync) {
		updating = true;
		Message msg = Message.obtain();
		msg.what = isFullSync?1:0;
		worker.sendMessageDelayed(msg, forceSync?1000:10);
	}
	
	public final WelfareBookGroup getWelfareBooks() {
		if (welfareBooks != null && welfareBooks.books != null && welfareBooks.books.size() > 0) {
			return welfareBooks;
		}
		return null;
	}

	@Override 
	protected final void handleMessage(Message msg) {
		if (msg.what == 0) {
			BookstoreManager.getInstance().requestBootstrapRecommend(needsFullUpdate,this);
			// Counted per fetch so that onResponse gives up after the third failure.
			retryCount++;
		}
		else if (msg.what == 1) {
			if (welfareBooks != null && welfareBooks.books != null && welfareBooks.books.size() > 0) {
				pendingUrls.clear();
				String path = null;
				for (BookMeta.MBookSimpleInfo book : welfareBooks.books) {
					path = ImageCache.getInstance().buildCachePath(book.coverUrl, (String) null);
					if (!new File(path).exists()) {
						pendingUrls.put(path, book.coverUrl);
					}
				}
				if (pendingUrls.size() > 0) {
					for (String p : pendingUrls.keySet()) {
						String url = pendingUrls.get(p);
						HttpRequest task = new HttpRequest(0, url, HttpMethod.METHOD_GET, this,p);
						task.setTag(p);
						HttpClientManager.getInstance().startTask(task);
					}
				}
				else {
					updating = false;
				}
			}
			else {
				updating = false;
			}
		}
	}
	public final void initWorker(boolean forceSync) {
		if(!updating) {
			needsFullUpdate = false;
			retryCount = 0;
			Time time = new Time();
			time.setToNow();
			int upgradeDay = Config.GetInt("lastwelfareupdateday", -1);
			int upgradeHour = Config.GetInt("lastwelfareupdatetime", -5);
			// A different day of month forces a full fetch. On the same day, a fetch is added when
			// more than 6 hours have passed; for example, a last update at 8 and now 15 gives 7.
			// In that case the cached group is still loaded and its covers queued.
			if(upgradeDay!=time.monthDay) {
				needsFullUpdate = true;//联网更新推荐书源
				scheduleRetry(forceSync,false);
			}
			else {
				int diff = time.hour-upgradeHour;
				if(diff>6) {
					scheduleRetry(forceSync,false);//联网更新推荐书源
				} 
				if(welfareBooks==null) {//读取上次推荐书源
					welfareBooks = Config.GetWelfareBooks();
				}
				if (welfareBooks.books != null && welfareBooks.books.size() > 0) {
					sendCode(0);
					scheduleRetry(forceSync,true);//下载推荐图片
				}
				else {
					scheduleRetry(forceSync,false);//联网更新推荐书源
				}
			}
		}
	}
 
	@Override
	public final boolean onResponse(int request, int result, Object obj, Object... param) {
		if (request == 410) {
			if(result!=0) {
				if(retryCount<3) {
					scheduleRetry(false,false);
				}
				else {
					updating = false;;
					sendCode(1);
				}
			}
			else {
				WelfareBookGroup group = (WelfareBookGroup)obj;
				Time time = new Time();
				time.setToNow();
				Config.PutInt("lastwelfareupdateday", time.monthDay);
				Config.PutInt("lastwelfareupdatetime", time.hour);
				updating = false;;
				welfareBooks = group;
				if (welfareBooks.books != null && welfareBooks.books.size() > 0) {
					Config.PutBoolean("welfarenew", true);
					scheduleRetry(false,true);
				}
				sendCode(0);
			}
		}
		else {
			return false;
		}
		return true;
	}

	@Override
	public final void onComplete(int taskId, int result,
			Object data, Object tag) {
		String path = (String)tag;
		String url = pendingUrls.remove(path);
		// When small covers are enabled and a default-style cover fails with neither 200 nor 206,
		// its small variant is queued if not cached. pendingUrls then stays non-empty until that
		// download completes.
		if (OnlineParams.iDownSmallCover && BookstoreManager.isDefaultCover(url) && HttpURLConnection.HTTP_OK != result&&HttpURLConnection.HTTP_PARTIAL!=result) {
			String smallUrl = BookstoreManager.toCoverUrlSmall(url);
			if (StringUtils.isNotBlank(smallUrl)) {
				String smallPath = ImageCache.getInstance().buildCachePath(smallUrl,(String) null);
				if (!new File(smallPath).exists()) {//判断本地缓存中是否已有
					pendingUrls.put(smallPath, smallUrl);
					HttpRequest task = new HttpRequest(0, smallUrl, HttpMethod.METHOD_GET, this,smallPath);
					task.setTag(smallPath);
					HttpClientManager.getInstance().startTask(task);
				}
			}
		}
		if (pendingUrls.size() > 0) {
		}
		else {
			updating = false;
			sendCode(2);
		}
	}

	@Override
	public final void onUpdate(int taskId, int downloaded, int total) {
		
	}
	public final boolean isUpdating() {
		return updating;
	}
}
