/*
 * Fetches recommendation banners when its worker receives any message, and downloads banner images
 * that are not yet in the image cache. Once every download has finished, it saves the banner list
 * as JSON to readingrecbooksdata.json. A banner whose download fails is dropped from the list
 * before saving. If nothing needs downloading, the list is saved straight from the response.
 */
package com.fenneLin.background;

import android.os.Message;

import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MRecBanner;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.Logger;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.List;

public final class RecBannerDownloader extends LooperWorker implements HttpCallback,ResponseListener{
	/**
	 * Number of banner downloads still outstanding; the list is saved once it drops to zero.
	 */
	private int iToDownCount;
	private List<MRecBanner> vCategory;
	public RecBannerDownloader() {
		
	}
	@Override
	protected final void handleMessage(Message msg) {
		BookstoreApi.getInstance().requestBanners(6, this);
	}

	@Override
	public final boolean onResponse(int nRequestType,int iErrorCode, Object oResponse, Object... oNotUsedParams) {
		if(nRequestType==100050) {
			if(iErrorCode==0) {
				vCategory = (List<MRecBanner>)oResponse;
				int size = vCategory.size();
				for(int i=0;i<size;++i) {
					MRecBanner category = vCategory.get(i);
					String cover = category.iBannerUrl;
					// Banner URLs of 7 characters or fewer are skipped, so they are neither
					// downloaded nor counted.
					if(cover!=null&&cover.length()>7) {
						String url = ImageCache.getInstance().buildCachePath(cover, (String) null);
						File file = new File(url);
						if(!file.exists()) {
							++iToDownCount;
							HttpRequest task = new HttpRequest(10000+i,cover,HttpMethod.METHOD_GET,this,cover);
							task.setTag(url);
							HttpClientManager.getInstance().startTask(task);
						}
					}
				}
				Logger.logWithCaller("to down count = "+iToDownCount);
				if(iToDownCount==0)saveBanners(vCategory);
			}
		}
		else return false;
		return true;
	}
	private static void saveBanners(List<MRecBanner> vCategory) {
		String recBooksData = MyApplication.gson.toJson(vCategory);
		Config.WriteText(MyApplication.getInstance(), "readingrecbooksdata.json", recBooksData);
	}
	@Override
	public final void onComplete(int taskId, int result, Object data, Object tag) {
		if(taskId>9999) {
			--iToDownCount;
			String url = (String)tag;
			int size = vCategory.size();
			Logger.logWithCaller("iToDownCount/vCount = "+iToDownCount+"/"+size);
			for(int i=0;i<size;++i) {
				MRecBanner category = vCategory.get(i);
				if(category.iBannerUrl!=null&&category.iBannerUrl.equalsIgnoreCase(url)) {
					// Only a non-200 result removes the matching banner. Breaking right after the
					// removal stops the loop from indexing past the shortened list.
					if(HttpURLConnection.HTTP_OK!=result) {
						vCategory.remove(i);
					}
					break;
				}
			}
			// Using <= still saves the list if the count goes below zero.
			if(iToDownCount<=0) {
				saveBanners(vCategory);
			}
		}
	}

	@Override
	public final void onUpdate(int taskId, int downloaded, int total) {
		
	}
	
}
