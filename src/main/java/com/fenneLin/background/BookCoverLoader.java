/*
 * Refreshes the bookstore's recommended list about once a week and pre-downloads cover images that
 * are not yet in the image cache. A refresh check runs from start2 or from any worker message. A
 * successful forced bootstrap response (request 404) records today's day of month, starts one HTTP
 * download per uncached cover and tracks each in pendingCovers. Each completion removes its entry
 * and redraws a registered ImageView whose cover tag still matches. When nothing is left pending,
 * message 1 goes to the handler, and isPending reports whether a URL is still being fetched.
 */
package com.fenneLin.background;

import android.os.Message;
import android.text.format.Time;
import android.widget.ImageView;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class BookCoverLoader extends LooperWorker implements HttpCallback, ResponseListener {
	/**
	 * Keys are cover URLs; a value stays null until registerCover attaches an ImageView. The map
	 * is rebuilt on each successful bootstrap response.
	 */
	private HashMap<String, Object> pendingCovers;
	private boolean                 loading = false;

	public BookCoverLoader() {
		
	}
	
	private void notifyDone() {
		Message message = Message.obtain();
		message.what = 1;
		handler.sendMessage(message);
	}
	
	/**
	 * Compares today's day of month with the stored day of the last forced refresh, and counts a
	 * wrap past month end as 30 days. Example: stored 27 and today 3 gives 3+30-27=6, so no
	 * refresh; today 4 gives 7, so it refreshes. The default -7 makes a first run refresh on any
	 * day.
	 */
	private void refreshRecommendIfDue() {
		int lastUpdate = Config.GetInt("lastforcerecday", -7);
		Time time = new Time();
		time.setToNow();
		int now = time.monthDay;
		if (now >= lastUpdate && (now - lastUpdate >= 7)) {
			BookstoreManager.getInstance().requestBootstrapForced(this);
		}
		else if (now < lastUpdate && (now + 30 - lastUpdate >= 7)) {
			BookstoreManager.getInstance().requestBootstrapForced(this);
		}
	}

	public final void start2() {
		refreshRecommendIfDue();
	}
	
	@Override 
	protected final void handleMessage(Message msg) {
		refreshRecommendIfDue();
	}

	public final void registerCover(String url, ImageView view) {
		pendingCovers.put(url, view);
	}

	@Override
	public final boolean onResponse(int request, int result, Object obj, Object... param) {
		if (request == 404) {
			if (result == 0) {
				Time time = new Time();
				time.setToNow();
				Config.PutInt("lastforcerecday", time.monthDay);
				List<BookMeta.MBookSimpleInfo> list = (List<BookMeta.MBookSimpleInfo>)obj;
				pendingCovers = new HashMap<String, Object>();
				for (int idx = 0; idx < list.size(); ++idx) {
					BookMeta.MBookSimpleInfo info = list.get(idx);
					// Ids start at 10000 so onComplete can tell cover downloads from other tasks.
					HttpRequest task = new HttpRequest(10000 + idx, info.coverUrl, HttpMethod.METHOD_GET, this, info.coverUrl);
					String path = ImageCache.getInstance().buildCachePath(info.coverUrl, ImageCache.coverDir);
					if (!new File(path).exists()) {
						task.setTag(path);
						HttpClientManager.getInstance().startTask(task);
						// Only covers missing from the cache are tracked, so an all-cached list
						// finishes at once.
						pendingCovers.put(info.coverUrl, null);
					}
				}
				if (pendingCovers.size() > 0) {
					loading = true;
				}
				else {
					loading = false;
					notifyDone();
				}
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onComplete(int taskId, int result,
			Object data, Object tag) {
		if (taskId >= 10000) {
			String tagObj = (String)tag;
			// 从待下载列表中移除该封面
			Object obj = pendingCovers.remove(tagObj);
			// 更新图片到ImageView
			if (obj != null && obj instanceof ImageView) {
				ImageView view = (ImageView) obj;
				if (tagObj.equalsIgnoreCase((String)view.getTag(R.id.book_cover_view_tag_id))) {
					ImageCache.getInstance().tryShowCached(view);
				}
			}
			if (pendingCovers.size() > 0) {
				
			}
			else {
				notifyDone();
				loading = false;
			}
		}
	}

	@Override
	public final void onUpdate(int taskId, int downloaded, int total) {
		
	}
	public final boolean isPending(String url) {
		return loading && pendingCovers.containsKey(url);
	}
}
