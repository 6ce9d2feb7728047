/*
 * Keeps one online book's chapters as per-index ".ibe" files in a cache directory and serves them
 * to a reader through Handler messages. open sets the book and loads its saved catalog.
 * loadChapterAt and loadAdjacent read cached files and grow a window of loaded indices, and a
 * successful read starts an idle background chain that prefetches chapters around it.
 * requestChapter and requestNeighbor fetch a missing chapter in the foreground behind a progress
 * dialog, and every request, in either mode, goes to BookstoreManager or CnetBookApi by sourceType
 * and replies to onResponse. setHandler and open must come before the other calls, since
 * messageHandler, positions and cacheDir are used unchecked.
 */
package com.fenneLin.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.stats.Analytics;
import com.fenneLin.stats.DownloadStats;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ChapterDownloader implements DialogInterface.OnCancelListener, ResponseListener
	{
		private Handler messageHandler;
		private Context context;
		public String bookPath;                       // parent book name (path key)
		public Object bookId; //id  
		public int totalCount; //总章节数
		private String cacheDir;                       // cache directory for chapter files
		public List<ChapterInfo> chapterList;        // saved chapter list
		public List<ChapterInfo> pendingChapters;         // chapter list used by background downloads
		private int sourceType;                          // 1=BookstoreManager, 2=CnetBookApi
		private IntStack positions; //在线章节顺序容器
		/**
		 * Attempts made on currentChapter by the background chain; while non-zero the next step
		 * refetches the same chapter instead of advancing, and at 3 the chain stops.
		 */
		private int retryCount = 0;
		/**
		 * Downloads flagged by vByOrder; reaching OnlineParams.iBatchDownTipCount posts message
		 * 8000 once, after which the count is parked at Integer.MIN_VALUE.
		 */
		private int successCount = 0;
		/**
		 * Foreground order failures whose extra was 1; onResponse uses it to choose between asking
		 * the user, charging automatically and giving up.
		 */
		private int errorCount = 0;
		private int downloadState = 0;                  // 0=idle, 1=downloading, 2=downloading but requested
		/**
		 * Chapter the background chain is working on; stays -1 until a read starts the chain.
		 */
		private int currentChapter = -1;
		/**
		 * Chapter the foreground is waiting for; foreground content replies write and report this
		 * index.
		 */
		private int targetChapter = -1;
		/**
		 * Centre of the prefetch range, set to the index of each successful read.
		 */
		private int lastRequested = -1;
		/**
		 * Added to 10000 in the next content-ready message: 1 after a backward neighbour request,
		 * 2 after a forward one, then reset to 0.
		 */
		private int pendingMessageWhat = 0;
		/**
		 * Last chapter of the loaded window, kept equal to positions.peek(); forward loads read
		 * readIndex + 1.
		 */
		int readIndex = -1;
		/**
		 * First chapter of the loaded window, kept equal to positions.get(0); backward loads read
		 * prevIndex - 1.
		 */
		int prevIndex = -1;
		
		/**
		 * True while the alternate window is the active one; see swapState.
		 */
		private boolean swapped = false;
		/**
		 * Batch size in force before the last setBatchCharpterCount call; release puts it back
		 * when it is positive.
		 */
		public int savedBatchCount = -1;
		
		/**
		 * readIndex and prevIndex of the alternate window while it is inactive; -1 when it is
		 * empty.
		 */
		int savedStart, savedEnd;
		
		/**
		 * readIndex and prevIndex of the primary window while the alternate one is active.
		 */
		int savedPrevStart, savedPrevEnd;
		
		/**
		 * savedPositions keeps the primary window during a swap, altPositions the alternate one.
		 */
		private IntStack savedPositions, altPositions;
		/**
		 * Order kind passed to the last submitOrder, reused when a background order failure is
		 * retried.
		 */
		private int payType;
		private boolean hasPayload;
		private Dialog progressDialog;
		/**
		 * Set by a foreground order failure and never cleared; afterwards background order
		 * failures charge or order automatically instead of reporting.
		 */
		private boolean orderFailed;
		
		private static ChapterDownloader sInstance = null;
		/**
		 * Lazily creates the shared instance; release drops it so the next call starts from empty
		 * state.
		 */
		public static ChapterDownloader getInstance()
		{
			if (sInstance==null)
				sInstance = new ChapterDownloader();
			return sInstance;
		}
		
		public ChapterDownloader()
		{
			
		}
		
		/**
		 * Writes text in the platform default charset, replacing existing content and creating
		 * parent directories. Returns path on success and null on any exception; the download
		 * callbacks use that null to stop rather than report the chapter.
		 */
		public static String writeFile(String path, StringBuilder text)
		{
			try
			{
				FileOutputStream os;
				File file = new File(path);
				File dir = file.getParentFile();
				dir.mkdirs();
				if(!file.exists())
					file.createNewFile();
				os = new FileOutputStream(file);
				os.write(text.toString().getBytes());
				os.flush();
				os.close();
			}catch (Exception e){
				path = null;
			}
			return path;
		}
		
		/**
		 * Posts events to messageHandler, each with a DownloadMessage of bookId, totalCount and
		 * extra; 20003 instead runs one step of the background prefetch chain.
		 */
		private void dispatchEvent(int type, Object extra)
		{
			switch (type)
			{
			case 10000:
				Message message = Message.obtain();
				// 10000 means content ready; pendingMessageWhat turns it into 10001 or 10002 after
				// a neighbour request and is consumed here.
				message.what = type + pendingMessageWhat;
				pendingMessageWhat = 0;
				message.obj = new DownloadMessage(bookId, totalCount, extra);
				messageHandler.sendMessage(message);
				break;
			case 20003: { // background download step; a non-null extra carries the error code
				if (extra != null) {
					// A foreground requestNeighbor is waiting on this chapter, so it gets the
					// failure: Integer.MAX_VALUE becomes 20006, MAX_VALUE-1 becomes 20007,
					// anything else 20005.
					if (downloadState == 2) {
						message = Message.obtain();
						int errorCode = ((Integer)extra).intValue();
						
						if(errorCode == Integer.MAX_VALUE)
							message.what = 20006;
						else if(errorCode == Integer.MAX_VALUE-1)
							message.what = 20007;
						else
							message.what = 20005;
						messageHandler.sendMessage(message);
					}
					// Any error ends the chain; the next successful read restarts it.
					downloadState = 0;
					return;
				}
				// The chapter just finished is the one requestNeighbor marked as wanted, so it is
				// delivered as the foreground result.
				if (downloadState == 2) {
					message = Message.obtain();
					message.what = pendingMessageWhat+10000;
					pendingMessageWhat = 0;
					message.obj = new DownloadMessage(bookId, totalCount, targetChapter);
					messageHandler.sendMessage(message);
				}
				downloadState = 0;
				// The prefetch range is the open interval (lastRequested - batch,
				// min(lastRequested + batch, totalCount)). With batch 5, lastRequested 10 and 100
				// chapters, indices 6 to 14 qualify; reaching 15 sets downloadState 0 and the
				// chain ends.
				int endIndex = lastRequested+OnlineParams.iBatchDownCharpterCount;
				if(endIndex > totalCount)
					endIndex = totalCount;
				int startIndex = lastRequested - OnlineParams.iBatchDownCharpterCount;
				// retryCount 0 advances to the next chapter, 1 or 2 refetches the same one, and 3
				// resets the count and leaves the block with the chain stopped.
				nextChapter:
				{
					if(retryCount == 0)
						currentChapter++;
					else if(retryCount >= 3)
					{
						retryCount = 0;
						break nextChapter;
					}
					
					// Negative indices are skipped by recursing into the next step.
					if(currentChapter < 0)
						dispatchEvent(20003, null);
					else if(currentChapter > startIndex && currentChapter < endIndex)
					{
						downloadState = 1;
						String path = cacheDir+currentChapter+".ibe";
						File file = new File(path);
						// Cached chapters are skipped by recursion, so a run of cached files is
						// walked within one call.
						if (file.exists())
						{
							dispatchEvent(20003, null);
						}
						else
						{
							ChapterInfo chpt = findChapter(currentChapter, true);
							// Known in the background catalog: fetch its content; otherwise fetch
							// the catalog for it, and onResponse calls downloadCurrent when that
							// arrives.
							if(chpt != null)
							{
								hasPayload = chpt.price.length()>0;
								if(sourceType==1)
									BookstoreManager.getInstance().requestChapterDetail((Integer)bookId, chpt.chapterId, chpt.chapterUrl, true, this);
								else if (sourceType==2)
									CnetBookApi.getInstance().getChapterInfo((Long)bookId, chpt.chapterId, true, this);
							}
							else
							{
								if(sourceType==1)
									BookstoreManager.getInstance().requestChapterList((Integer)bookId, currentChapter, true, true, this);
								else if (sourceType==2)
									CnetBookApi.getInstance().getBookChapterList((Long)bookId, currentChapter, true, this);
							}
						}
					}
					else
					{
						downloadState = 0;
					}
				}
				// batch download tip
				if(successCount >= OnlineParams.iBatchDownTipCount)
				{
					// Parking at Integer.MIN_VALUE keeps the tip from firing again for this
					// instance.
					successCount = Integer.MIN_VALUE;
					message = Message.obtain();
					message.what = 8000;
					messageHandler.sendMessage(message);
				}
			}
				break;
			default:
				message = Message.obtain();
				message.what = type;
				message.obj = new DownloadMessage(bookId, totalCount, extra);
				messageHandler.sendMessage(message);
				break;
			}
		}
		
		/**
		 * Shows a cancellable progress dialog with this as its cancel listener, only if a context
		 * was set; the first text, if any, is its message. onResponse and onCancel dismiss it.
		 */
		private void showDialog(String... dialogText)
		{
			if(context != null)
			{
				if(dialogText.length > 0)
					progressDialog = DialogHelper.createLoadingDialog(context, dialogText[0], this);
				else
					progressDialog = DialogHelper.createDefaultDialog(context, this);
			}
		}
		
		/**
		 * Reads the file as one default-charset string, with the buffer sized by available().
		 * Returns null for an empty file or on any exception.
		 */
		private static String readFile(String path)
		{
			String content = null;
			FileInputStream stream = null;
			try
			{
				stream = new FileInputStream(path);
				int len = stream.available();
				if (len > 0) {
					byte[] data = new byte[len];
					while (stream.read(data) != -1);
					content = new String(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return content;
		}
		
		/**
		 * Restores the batch size, empties the catalog and drops the singleton along with both
		 * store clients; does nothing when no instance exists.
		 */
		public static void release()
		{
			if(sInstance != null)
			{
				if (sInstance.savedBatchCount > 0)
					OnlineParams.iBatchDownCharpterCount = sInstance.savedBatchCount;
				if(sInstance.chapterList != null)
					sInstance.chapterList.clear();
				sInstance = null;
				BookstoreManager.release();
				CnetBookApi.clearInstance();
			}
		}
		
		/**
		 * Matches on ChapterInfo.index, not on list position. isPending selects the background
		 * list instead of the saved one.
		 */
		private ChapterInfo findChapter(int index, boolean isPending)
		{
			List<ChapterInfo> chapterInfos = isPending?pendingChapters:chapterList;
			if(chapterInfos != null)
			{
				// Linear scan; with duplicate indices the first entry wins, and a null list gives
				// null.
				int size = chapterInfos.size();
				for(int i=0; i<size; i++)
				{
					ChapterInfo chapter = chapterInfos.get(i);
					if(index ==chapter.chapterIndex)
						return chapter;
				}
			}
			return null;
		}
		
		/**
		 * Called after a background catalog reply refills pendingChapters; requests
		 * currentChapter's content in background mode. If the chapter is still absent no request
		 * is sent.
		 */
		private void downloadCurrent()
		{
			ChapterInfo chpt = findChapter(currentChapter, true);
			if(chpt != null)
			{
				hasPayload = chpt.price.length()>0;
				if(sourceType==1)
					BookstoreManager.getInstance().requestChapterDetail((Integer)bookId, chpt.chapterId, chpt.chapterUrl, true, this);
				else if (sourceType==2)
					CnetBookApi.getInstance().getChapterInfo((Long)bookId, chpt.chapterId, true, this);
			}
		}
		
		/**
		 * Chapter index stored at the given slot of the current window.
		 */
		public final int getRecordAt(int index)
		{
			return positions.get(index);
		}
		
		/**
		 * Starts a fresh window at chapterIndex. Out-of-range indices return null without touching
		 * outStatus or the window.
		 */
		public final Object loadChapterAt(int chapterIndex, int[] outStatus)
		{
			if(chapterIndex < 0 || chapterIndex >= totalCount)
				return null;
			positions.clear();
			// One below the target, so loadAdjacent(true) resolves exactly chapterIndex.
			readIndex = chapterIndex-1;
			return loadAdjacent(true, outStatus);
		}
		
		//加载当前页前一章或者后一章
		public final String loadAdjacent(boolean next, int[] outStatus)
		{
			// Returns the cached chapter's text with its index in outStatus[0]. On a miss it
			// returns null with outStatus[0] set to Integer.MIN_VALUE before chapter 0,
			// Integer.MAX_VALUE past the last chapter, else -1.
			String content = null;
			int resolvedIndex = next?readIndex+1:prevIndex-1;
			if(!next && resolvedIndex < 0)
			{
				outStatus[0] = Integer.MIN_VALUE;
				return null;
			}
			String path = cacheDir + resolvedIndex + ".ibe";
			File file = new File(path);
			if(file.exists() && file.length() > 0)
			{
				// A cached file whose chapter is not in the saved catalog: promote the background
				// catalog if it has the chapter, otherwise fetch the catalog in the foreground.
				ChapterInfo chpt = findChapter(resolvedIndex, false);
				if(chpt == null)
				{
					ChapterInfo chpt2 = findChapter(resolvedIndex, true);
					if(chpt2 != null)
					{
						chapterList.clear();
						chapterList.addAll(pendingChapters);
						Config.SaveOnlineContents(bookPath, chapterList, totalCount, bookId, -1, sourceType);
					}
					else {
						Logger.logWithCaller("文件存在，目录不存在，开始下载");
						targetChapter = resolvedIndex;
						if(sourceType==1)
							BookstoreManager.getInstance().requestChapterList((Integer)bookId, resolvedIndex, false, true, this);
						else if (sourceType==2)
							CnetBookApi.getInstance().getBookChapterList((Long)bookId, resolvedIndex, false, this);
					}
				}
				// Grow the window at its end or front and resync both bounds from it.
				if(next)
				{
					readIndex = resolvedIndex;
					positions.push(readIndex);
					prevIndex = positions.get(0);
				}
				else
				{
					prevIndex = resolvedIndex;
					positions.addFirst(prevIndex);
					readIndex = positions.peek();
				}
				lastRequested = resolvedIndex;
				// An idle chain restarts here; resolvedIndex - 2 becomes resolvedIndex - 1 after
				// the first step's increment, so reading chapter 10 starts the chain at 9.
				if(downloadState == 0)
				{
					currentChapter = resolvedIndex - 2;
					dispatchEvent(20003, null);
				}
				outStatus[0] = resolvedIndex;
				content = readFile(path);
			}
			else
			{
				if(resolvedIndex >= totalCount)
					outStatus[0] = Integer.MAX_VALUE;
				else
					outStatus[0] = -1;
			}
			return content;
		}
		
		/**
		 * Foreground fetch of one chapter. Unless force is set, a cached file is reported at once
		 * as 10000; otherwise its content, or the catalog when the index is unknown, is requested
		 * and onResponse follows up with ensureCurrentChapter.
		 */
		public final void requestChapter(int index, boolean force)
		{
			String path = cacheDir + index + ".ibe";
			File file = new File(path);
			if (!force && file.exists())
			{
				dispatchEvent(10000, Integer.valueOf(index));
				return;
			}
			ChapterInfo chpt = findChapter(index, false);
			if(chpt != null)
			{
				hasPayload = chpt.price.length()>0;
				targetChapter = index;
				if(sourceType==1)
					BookstoreManager.getInstance().requestChapterDetail((Integer)bookId, chpt.chapterId, chpt.chapterUrl, false, this);
				else if (sourceType==2)
					CnetBookApi.getInstance().getChapterInfo((Long)bookId, chpt.chapterId, false, this);
				showDialog("正在获取章节...");
			}
			else
			{
				targetChapter = index;
				if(sourceType==1)
					BookstoreManager.getInstance().requestChapterList((Integer)bookId, index, false, true, this);
				else if (sourceType==2)
					CnetBookApi.getInstance().getBookChapterList((Long)bookId, index, false, this);
				showDialog("正在获取目录...");
			}
		}
		
		public final void setContext(Context ctx)
		{
			context = ctx;
		}
		
		public final void setHandler(Handler handler)
		{
			messageHandler = handler;
		}
		
		public final void setBookPath(String bookPath)
		{
			this.bookPath = bookPath;
		}
	
		/**
		 * Persists the catalog, then replaces the in-memory saved list; chapterList must already
		 * exist, which open ensures when the book path is non-empty.
		 */
		public final void saveChapters(List<ChapterInfo> infos)
		{
			Config.SaveOnlineContents(bookPath, infos, totalCount, bookId, -1, sourceType);
			chapterList.clear();
			chapterList.addAll(infos);
		}
		
		/**
		 * Switches between the primary reading window and an alternate one, each made of
		 * readIndex, prevIndex and positions. Activating stores the primary in savedPrevStart,
		 * savedPrevEnd and savedPositions and loads savedStart, savedEnd and altPositions;
		 * deactivating does the reverse. Repeated calls in one direction do nothing because of
		 * swapped.
		 */
		public final void swapState(boolean activate)
		{
			if (activate) {
				if (!swapped) {
					savedPrevStart = readIndex;
					savedPrevEnd = prevIndex;
					savedPositions = positions;
					readIndex = savedStart;
					prevIndex = savedEnd;
					positions = altPositions;
					swapped = true;
				}
			} else {
				if (swapped) {
					savedStart = readIndex;
					savedEnd = prevIndex;
					altPositions = positions;
					readIndex = savedPrevStart;
					prevIndex = savedPrevEnd;
					positions = savedPositions;
					swapped = false;
				}
			}
		}
		
		// 响应入口 - 处理所有服务器回调
		@Override
		public final boolean onResponse(int requestType, int errorCode, Object extra, Object... extraArg)
		{ 
			// extraArg[0] true marks a reply to a background request; extraArg[1] is vByOrder,
			// logged as 1 or 0 and counted in successCount. Missing or non-Boolean values read as
			// false.
			boolean notNetStore;
			boolean vByOrder;
		    if(extraArg.length > 0 && extraArg[0] instanceof Boolean)
		    	notNetStore = (Boolean)extraArg[0];
		    else
		    	notNetStore = false;
		    if(extraArg.length > 1 && extraArg[1] instanceof Boolean)
		    	vByOrder = (Boolean)extraArg[1];
		    else
		    	vByOrder = false;
		    Logger.logWithCaller(">>>>>>>>>>>>>>>>vByOrder = " + vByOrder);
		    // Any reply, background ones included, closes the progress dialog.
		    if(progressDialog != null)
		    {
		    	progressDialog.dismiss();
		    	progressDialog = null;
		    }
		    if (sourceType==1) // BookstoreManager
		    {
			    if(notNetStore) // 后台
			    {
			    	// For BookstoreManager, type 6 carries chapter content as a list of
			    	// StringBuilder and type 7 a catalog.
			    	if(requestType == 6)
			    	{
			    		if(errorCode==0) // success
			    		{
			    			retryCount = 0;
			    			DownloadStats.insertClickCache((Integer)bookId,vByOrder?1:0,currentChapter, HttpClientManager.getInstance().getUserPhone());
			    			Logger.logWithCaller("后台下载成功： " + currentChapter);
			    			@SuppressWarnings("unchecked")
			    			StringBuilder contents = ((List<StringBuilder>)extra).get(0);
			    			String path = cacheDir+currentChapter+".ibe";
			    			path = writeFile(path, contents);
			    			// A failed write stops the chain instead of advancing past an unsaved
			    			// chapter.
			    			if (path != null) {
			    				if(vByOrder)
			    					successCount++;
			    				dispatchEvent(20003, null);
							}
			    			else
			    				downloadState = 0;
			    		}
			    		else if(errorCode==Integer.MAX_VALUE) // order failed
			    		{
			    			retryCount = 0;
			    			// After a foreground order failure, a background one triggers a
			    			// background charge and ends the chain; before that it is passed on as
			    			// an error code.
			    			if(orderFailed)
			    			{
				    			BookstoreManager.getInstance().requestCharge(true, this);
				    			Analytics.logChapterClick(context, bookPath, true);
				    			downloadState = 0;
			    			}
			    			else
			    			{
			    				dispatchEvent(20003, errorCode);
			    			}
			    		}
			    		else if (errorCode==Integer.MIN_VALUE||errorCode==Integer.MAX_VALUE-1) // login failed
			    		{
			    			retryCount = 0;
			    			dispatchEvent(20003, errorCode);
			    		}
			    		else // other failed
			    		{
			    			// Re-entering with a non-zero retryCount fetches the same chapter
			    			// again. A foreground waiting on it receives the error instead.
			    			retryCount++;
			    			if(downloadState == 2)
			    			{
			    				retryCount = 0;
			    				downloadState = 0;
			    				dispatchEvent(200030, "未知错误，请稍候重试");
			    			}
			    			else
			    				dispatchEvent(20003, null);
			    		}
			    	}
			    	else if(requestType == 7)
			    	{
			    		if(errorCode==0)
			    		{
			    			BookMeta.MCmccBookDetailInfo info = (BookMeta.MCmccBookDetailInfo)extra;
			    			if(info.chapters != null)
			    			{
			    				pendingChapters.clear();
			    				pendingChapters.addAll(info.chapters);
			    				downloadCurrent();
			    			}
			    		}
			    		else
			    		{
			    			downloadState = 0;
			    		}
			    	}
			    }
			    else // 前台
			    {
			    	// Foreground: content replies are handled for every error code, other types
			    	// only on success.
			    	if(errorCode == 0||requestType==6)
			    	{
			    		if(requestType==6)
			    		{
			    			if(errorCode==0) // success
			    			{
			    				DownloadStats.insertClickCache((Integer)bookId,vByOrder?1:0,targetChapter, HttpClientManager.getInstance().getUserPhone());
			    				errorCount = 0;
			    				@SuppressWarnings("unchecked")
				    			StringBuilder contents = ((List<StringBuilder>)extra).get(0);
				    			String path = cacheDir+targetChapter+".ibe";
				    			path = writeFile(path, contents);
				    			if (path != null) {
				    				if(vByOrder)
				    					successCount++;
				    				dispatchEvent(10000, Integer.valueOf(targetChapter));
								}
			    			}
			    			else if(errorCode==Integer.MIN_VALUE)
			    			{
			    				dispatchEvent(20005, null);
			    			}
			    			else if (errorCode==Integer.MAX_VALUE) // order failed
			    			{
			    				// errorCount grows only for failures whose extra is 1. The first
			    				// such failure gives 20006, the 2nd to 10th charge automatically,
			    				// and from the 11th the user gets a retry message; other extras
			    				// leave errorCount as is.
			    				orderFailed = true;
		    					if((extra!=null)&&(extra instanceof Integer)&&((Integer)extra==1))
		    					{
		    						errorCount++;
		    					}
		    					if(errorCount > 10)
		    					{
		    						dispatchEvent(200030, "订购失败请重试");
		    					}
		    					else if(errorCount > 1)
		    					{
		    						BookstoreManager.getInstance().requestCharge(false, this);
		    					}
		    					else
		    					{
		    						dispatchEvent(20006, null);
		    					}
			    			}
			    			else if(errorCode == 2147483646) // need login
			    			{
		    					dispatchEvent(20007, null);
			    			}
			    			else
			    			{
			    				errorCount = 0;
			    				dispatchEvent(200030, "未知错误，请稍候重试");
			    			}
			    		}
			    		else if (requestType==7||requestType==2007) {
							if(errorCode==0)
							{ 
								BookMeta.MCmccBookDetailInfo info = (BookMeta.MCmccBookDetailInfo)extra;
								if(info.chapters != null)
								{
									Config.SaveOnlineContents(bookPath, info.chapters, totalCount, bookId, -1, sourceType);
									chapterList.clear();
				    				chapterList.addAll(info.chapters);
				    				// Type 7 goes on to fetch targetChapter; type 2007 only
				    				// refreshes the saved catalog.
				    				if(requestType==7)
				    					ensureCurrentChapter();
								}
							}
						}
			    	}
			    }
		    }
		    else if (sourceType==2) // NET
		    {
		    	if(notNetStore) // 后台
			    {
			    	// For CnetBookApi, type 90 carries content as one StringBuilder and type 6 a
			    	// catalog as a list of ChapterInfo, so 6 means catalog here but content in the
			    	// BookstoreManager branch.
			    	if(requestType == 90)
			    	{
			    		if(errorCode==0) // success
			    		{
			    			retryCount = 0;
			    			StringBuilder contents = (StringBuilder)extra;
			    			String path = cacheDir+currentChapter+".ibe";
			    			path = writeFile(path, contents);
			    			// Unlike the BookstoreManager branch, successCount is not advanced
			    			// here.
			    			if (path != null) {
			    				dispatchEvent(20003, null);
							}
			    			else
			    				downloadState = 0;
			    		}
			    		else if(errorCode==Integer.MAX_VALUE) // order failed
			    		{
			    			retryCount = 0;
			    			downloadState = 0;
			    			// Retries the order in background mode with the last payType, which
			    			// looks up currentChapter in pendingChapters.
			    			if(orderFailed)
			    				submitOrder(payType, true);
			    		}
			    		else if (errorCode==Integer.MIN_VALUE)
			    		{
			    			retryCount = 0;
			    			dispatchEvent(20003, errorCode);
			    		}
			    		else // other failed
			    		{
			    			// Integer.MAX_VALUE-1 lands here and is retried, unlike in the
			    			// BookstoreManager branch. A foreground waiting on it stops the chain
			    			// instead, as a foreground error only closes the dialog.
			    			retryCount++;
			    			if(downloadState == 2)
			    			{
			    				retryCount = 0;
			    				downloadState = 0;
			    			}
			    			else
			    				dispatchEvent(20003, null);
			    		}
			    	}
			    	else if(requestType == 41)
			    	{
			    		if(errorCode==0)
			    		{
			    			downloadCurrent();
			    		}
			    	}
			    	else if(requestType == 6)
			    	{
			    		if(errorCode==0)
			    		{
			    			@SuppressWarnings("unchecked")
							List<ChapterInfo> list = (List<ChapterInfo>)extra;
			    			pendingChapters.clear();
		    				pendingChapters.addAll(list);
			    			downloadCurrent();
			    		}
			    	}
			    }
			    else // 前台
			    {
			    	// Foreground replies report on targetChapter; content error codes other than
			    	// the three handled ones post nothing.
			    	if(requestType == 90)
			    	{
			    		if(errorCode==0) // success
			    		{
			    			StringBuilder contents = (StringBuilder)extra;
			    			String path = cacheDir+targetChapter+".ibe";
			    			path = writeFile(path, contents);
			    			if (path != null) {
			    				dispatchEvent(10000, Integer.valueOf(targetChapter));
							}
			    		}
			    		else if(errorCode==Integer.MIN_VALUE)
			    		{
			    			dispatchEvent(20005, null);
			    		}
			    		else if(errorCode==Integer.MAX_VALUE) // order failed
			    		{
			    			orderFailed = true;
			    			dispatchEvent(20006, extra);
			    		}
			    		else if(errorCode==Integer.MAX_VALUE-1) // need login
			    		{
		    				dispatchEvent(20007, extra);
			    		}
			    	}
			    	else if(requestType == 41)
			    	{
			    		if(errorCode==0)
			    			ensureCurrentChapter();
			    		else
			    			dispatchEvent(200030, "订购失败，请重试");
			    	}
			    	else if(requestType == 6||requestType== 2006)
			    	{
			    		if(errorCode==0)
			    		{
			    			@SuppressWarnings("unchecked")
							List<ChapterInfo> list = (List<ChapterInfo>)extra;
			    			Config.SaveOnlineContents(bookPath, list, totalCount, bookId, -1, sourceType);
		    				chapterList.clear();
		    				chapterList.addAll(list);
			    			// Type 6 then fetches targetChapter; 2006 only refreshes the catalog.
			    			if(requestType == 6)
			    				ensureCurrentChapter();
			    		}
			    	}
			    }
		    }
			return true;
		}
		
		//根据目录打开章节
		public final boolean open(String bookName, int sourceType, Object id, int totalCharpterCount)
		{
			// Resets both windows and indices before switching book; the catalog is read from
			// Config only if chapterList is still null.
			if(positions != null)
				positions.clear();
			if(altPositions != null)
				altPositions.clear();
			readIndex = -1;
			prevIndex = -1;
			savedStart = -1;
			savedEnd = -1;
			bookId = null; //id 
			bookId = id; //id
			totalCount = totalCharpterCount; //总章节数
			this.sourceType = sourceType;
			// bookPath is the parent name of bookName and is the key passed to Config; chapter
			// files live in bookName's parent directory.
			this.bookPath = PathHelper.parentNameOf(bookName);
			cacheDir = new PathHelper(bookName).getParentPath();
			if(positions == null)
				positions = new IntStack();
			if(altPositions == null)
				altPositions = new IntStack();
			//加载章节目录
			loadChapterList();
			return true;
		}
		
		//获取章节进度
		public final double getProgress(int index)
		{
			return 1.0*positions.get(index)/totalCount;
		}
		//请求前一章或后一章的内容
		public final void requestNeighbor(int base, boolean forward)
		{
			int p = forward?base+1:base-1;
			if(p < 0)
			{
				dispatchEvent(20004, null);
				return;
			}
			String path = cacheDir + p + ".ibe";
			File file = new File(path);
			if(file.exists() && file.length() > 0)
			{
				dispatchEvent(10000, Integer.valueOf(p));
			}
			else
			{
				if(p >= totalCount)
				{
					dispatchEvent(20002, null);
					return;
				}
				ChapterInfo chpt = findChapter(p, false);
				if(chpt != null)
				{
					hasPayload = chpt.price.length()>0;
					pendingMessageWhat = forward?2:1;
					targetChapter = p;
					// The chain is already fetching this chapter, so it is marked wanted and its
					// completion is delivered to the foreground instead of sending a second
					// request.
					if(downloadState ==1 && currentChapter == targetChapter)
						downloadState = 2;
					else
					{
						if(sourceType==1)
							BookstoreManager.getInstance().requestChapterDetail((Integer)bookId, chpt.chapterId, chpt.chapterUrl, false, this);
						else if (sourceType==2)
							CnetBookApi.getInstance().getChapterInfo((Long)bookId, chpt.chapterId, false, this);
					}
					showDialog("正在获取章节...");
				}
				else
				{
					targetChapter = p;
					if(sourceType==1)
						BookstoreManager.getInstance().requestChapterList((Integer)bookId, p, false, true, this);
					else if (sourceType==2)
						CnetBookApi.getInstance().getBookChapterList((Long)bookId, p, false, this);
					showDialog("正在获取目录...");
				}
			}
		} 
		
		public final int getType()
		{
			return sourceType;
		}
		
		/**
		 * Saves the current global batch size before overriding it; only the last call's value is
		 * kept, so starting from 5, setting 20 and then 30 leaves savedBatchCount at 20.
		 */
		public final void setBatchCharpterCount(int count)
		{
			savedBatchCount = OnlineParams.iBatchDownCharpterCount;
			OnlineParams.iBatchDownCharpterCount = count;
		}
		
		/**
		 * Orders one chapter through CnetBookApi. requestedView true is background mode, using
		 * currentChapter and pendingChapters without a dialog; false uses targetChapter and the
		 * saved catalog. type 0 calls payConfirm, any other getChapterReadPoint, and an unknown
		 * chapter sends nothing.
		 */
		public final void submitOrder(int type, boolean requestedView)
		{
			int index = requestedView?currentChapter:targetChapter;
			ChapterInfo chapter = findChapter(index, requestedView);
			if(chapter != null)
			{
				payType = type;
				if(type == 0)
					CnetBookApi.getInstance().payConfirm((Long)bookId, chapter.chapterId, bookPath, requestedView, this);
				else
					CnetBookApi.getInstance().getChapterReadPoint((Long)bookId, chapter.chapterId, requestedView, this);
				if(!requestedView)
					showDialog("正在提交订购...");
			}
		}
		
		public final String getCacheDir()
		{
			return cacheDir;
		}
		
		/**
		 * Empties the alternate window; while swapped, altPositions and positions are the same
		 * IntStack, so the active window is cleared too.
		 */
		public final void resetPositions()
		{
			savedStart = -1;
			savedEnd = -1;
			altPositions.clear();
		}
		
		public final int getFirstRecord()
		{
			return positions.get(0);
		}
		
		public final int getLastRecord()
		{
			return positions.peek();
		}
		
		public final IntStack getPositions()
		{
			return positions;
		}
		
		/**
		 * (last + 1) / total, so a window ending at chapter 49 of 100 reads 0.5.
		 */
		public final double getProgressRatio()
		{
			return (1.0+positions.peek())/totalCount;
		}
		
		public final void rewindToStart()
		{
			// Drops the first window entry and moves prevIndex to the new first one.
			positions.removeAt(0);
			prevIndex = positions.get(0);
		}
		
		public final void moveToEnd()
		{
			int pos = positions.size();
			// Drops the last window entry and moves readIndex to the new last one.
			positions.removeAt(pos-1);
			readIndex = positions.peek();
		}
		
		/**
		 * Returns chapterList if already loaded; otherwise reads the saved catalog for bookPath,
		 * using an empty list when none is saved, and seeds pendingChapters with a copy. Returns
		 * null only when nothing is loaded and bookPath is null or empty.
		 */
		public final List<ChapterInfo> loadChapterList()
		{
	        List<ChapterInfo> config;
			if(chapterList != null)
		        config = chapterList;
			else if(bookPath != null && bookPath.length() > 0)
			{
		        Object[] extra = new Object[3];
		        chapterList = Config.GetOnlineContents(bookPath, sourceType, extra);
		        // extra[0] and extra[1] supply the chapter total and id only when open was given
		        // no id.
		        if(chapterList != null && bookId==null)
		        {
			        totalCount = (Integer)extra[0]; //总章节数
			        bookId = extra[1]; //id 
		        }
		        if(chapterList == null)
		        	chapterList = new ArrayList<ChapterInfo>();
		        pendingChapters = new ArrayList<ChapterInfo>(chapterList.size());
		        pendingChapters.addAll(chapterList);
		        config = chapterList;
			}
			else
				config = null;
	        return config;
		}
		
		/**
		 * Fetches targetChapter in the foreground when its file is missing or empty and the saved
		 * catalog has it, otherwise does nothing; called after foreground catalog and order
		 * replies.
		 */
		public final void ensureCurrentChapter()
		{
			String path = cacheDir + targetChapter +  ".ibe";
			File file = new File(path);
			if(!file.exists() || file.length() <= 0)
			{
				ChapterInfo chpt = findChapter(targetChapter, false);
				if(chpt != null)
				{
					hasPayload = chpt.price.length()>0;
					if(sourceType==1)
						BookstoreManager.getInstance().requestChapterDetail((Integer)bookId, chpt.chapterId, chpt.chapterUrl, false, this);
					else if (sourceType==2)
						CnetBookApi.getInstance().getChapterInfo((Long)bookId, chpt.chapterId, false, this);
					showDialog("正在获取章节...");
				}
			}
		}
		
		/**
		 * Foreground charge request to BookstoreManager; its reply arrives in onResponse like the
		 * others.
		 */
		public final void submitPurchase()
		{
			BookstoreManager.getInstance().requestCharge(false, this);
			showDialog("提交订购...");
			Analytics.logChapterClick(context, bookPath, false);
		}
		
		@Override
		public final void onCancel(DialogInterface dialog)
		{
			if(progressDialog != null)
		    {
		    	progressDialog.dismiss();
		    	progressDialog = null;
		    }
			BookstoreManager.getInstance();
			// Besides closing the dialog, interrupts the shared HTTP worker.
			HttpClientManager.getInstance().interruptWorker();
		}
		
	}
