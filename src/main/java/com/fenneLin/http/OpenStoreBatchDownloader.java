/*
 * Downloads a range of a book's chapters in the background, one chapter at a time, through one
 * shared instance. startBatch fixes the range and starts a worker, and downloadNext picks the next
 * chapter index. Each response reaches onComplete, which either decrypts and saves the chapter or
 * handles a payment prompt; handleResult then advances at once, retries after a delay, or ends the
 * batch. Chapters whose file already exists are skipped, and chapter metadata that is missing is
 * fetched ten entries per page.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.Toast;

import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.json.JsonObject;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.ByteCipher;
import com.fenneLin.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class OpenStoreBatchDownloader implements HttpCallback{
	/**
	 * The running batch; it is set to null when the batch ends, which makes isStopped true and
	 * makes onComplete ignore late responses.
	 */
	private static OpenStoreBatchDownloader instance;
	private Handler listenerHandler;;
	/**
	 * Id of the request last sent: 100002 for a chapter page, 100003 for chapter content, 100013
	 * for an order; onComplete dispatches on the id echoed back.
	 */
	private int requestCode;
	
	private List<ChapterInfo> chapterList;
	/**
	 * Index of the chapter being fetched; it also names the chapter's file as saveDir, then the
	 * index, then .ibe, with no separator inserted.
	 */
	private int currentChapter;
	private StringBuilder contentBuffer;
	private String keyText;
	
	private int successCount = 0;
	private int totalChapters;
	private int endChapter;
	/**
	 * Count of failures on the current chapter; while it is non-zero, downloadNext retries the
	 * same index, and at three the batch ends.
	 */
	private int errorCount;
	/**
	 * Number of chapters the batch covers, sent to the listener as arg2.
	 */
	private int chapterOffset;
	private Object bookId;
	private String saveDir;
	
	/**
	 * Once true, later pay prompts are skipped and orders are submitted without asking.
	 */
	private boolean payConfirmed = false;
	private Handler mainHandler = new Handler();
	private RequestThread requestWorker;
	
	public static OpenStoreBatchDownloader getInstance() {
		if(instance == null) 
			instance = new OpenStoreBatchDownloader();
		return instance;
	}
	
	// negative reasons end the batch; 0 and 2 count a saved chapter, 1 counts an error
	private void handleResult(int aReason) {
		Logger.logWithCaller("aReason = "+aReason);
		// Ending the batch: the listener gets what = reason, arg1 = successes and arg2 =
		// chapterOffset. -4 (payment declined) ends without a toast, and Integer.MIN_VALUE gets
		// the generic failure toast.
		if(aReason < 0) {
			if(this.listenerHandler != null) {
				Message msg = this.listenerHandler.obtainMessage(aReason, this.successCount, this.chapterOffset);
				this.listenerHandler.sendMessage(msg);
			}
			if(aReason == -1) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载全部完成", Toast.LENGTH_SHORT).show();
			}
			else if(aReason == -2) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载已停止：您还未登录", Toast.LENGTH_LONG).show();
			}
			else if(aReason == -3) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载已停止：当前账号余额不足", Toast.LENGTH_LONG).show();
			}
			else if(aReason != -4) {
				Toast.makeText(MyApplication.getInstance().getApplicationContext(), "后台批量下载已停止：网络或服务异常", Toast.LENGTH_SHORT).show();
			}
			HttpClientManager.getInstance();
			// The worker is passed to submitDefault, as stop() also does, before the instance is
			// dropped.
			HttpClientManager.submitDefault(this.requestWorker);
			instance = null;
			return;
		}
		if(aReason == 0 || aReason == 2) {
			this.successCount++;
			if(this.listenerHandler != null) {
				Message msg = this.listenerHandler.obtainMessage(1, this.successCount, this.chapterOffset);
				this.listenerHandler.sendMessage(msg);
			}
		}
		else if(aReason == 1) {
			this.errorCount++;
			Logger.logWithCaller("iBgDownErr = "+this.errorCount);
		}
		// A chapter that was already saved moves on at once; a fresh save or an error waits
		// OnlineParams.iBatchDownDelay before the next attempt.
		if(aReason == 2) {
			this.downloadNext();
		}
		else {
			mainHandler.postDelayed(new RetryRunnable(this), OnlineParams.iBatchDownDelay);
		}
	}
	
	/**
	 * Enqueues the content request through the manager rather than the batch worker, after storing
	 * requestKey in SaleInfo.cpToken; userid is appended only when the user id is above zero.
	 */
	private void requestChapter(long bookId, long chapterId, String requestKey) {
		requestCode = 100003;
		SaleInfo.cpToken = requestKey;
		StringBuilder urlBuilder = new StringBuilder("http://api.reader.example");
		urlBuilder.append("/book/chapter?bid=")
		.append(bookId).append("&cid=").append(chapterId);
		if(InforSyn.getInstance().getUser().getUserId() > 0) {
			urlBuilder.append("&userid=")
			.append(InforSyn.getInstance().getUser().getUserId());
		}
		HttpClientManager.getInstance().enqueue(new HttpRequest(requestCode,
				urlBuilder.toString(), HttpMethod.METHOD_GET,this),false);
	}
	
	/**
	 * Reattaches a listener to the running batch. With a bookId, the two ids are compared as Long:
	 * a different book leaves the batch untouched, and a matching one also gets the new key. A
	 * null bookId replaces only the handler.
	 */
	public static void bindListener(Handler handler, Object bookId, String bindKey) {
		if(instance != null)
		{
			if(bookId != null)
			{
				if(((Long)(instance.bookId)).longValue() != ((Long)bookId).longValue())
					return ;
				instance.keyText = bindKey;
			}
			instance.listenerHandler = handler;
		}
	}
	
	/**
	 * orderUrl is appended to the base URL, and user id and access token are then appended with &,
	 * so orderUrl must already carry a query.
	 */
	private void submitOrder(String orderUrl) {
		requestCode = 100013;
		StringBuilder sb = new StringBuilder("http://api.reader.example");
		sb.append(orderUrl);
		if(InforSyn.getInstance().getUser().getUserId() > 0) {
			sb.append("&userid=").append(InforSyn.getInstance().getUser().getUserId())
			.append("&ac=").append(FileSynHelper.getInstance().getBaiduAccessToken());
		}
		HttpClientManager.getInstance();
		HttpClientManager.submit(requestWorker,new HttpRequest(requestCode,
				sb.toString(), HttpMethod.METHOD_GET, this));
	}
	
	/**
	 * offset is the 1-based page number sent as the request tag, so page 3 gives pageOffset 20. On
	 * a good parse, chapterList is replaced and the current chapter is requested; on any failure
	 * it returns false and leaves the list unchanged.
	 */
	private boolean parseChapterList(String response, Object offset) 
	{
		boolean okay = false;
		try {
			JsonObject json = new JsonObject(response).getJSONObject("data");
			int pageOffset = (((Integer)offset).intValue() - 1) * 10;
			ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();
			okay = BookstoreApi.parseChapterItems(pageOffset, json, chapterList);
			if(okay) {
				this.chapterList.clear();
				this.chapterList.addAll(chapterList);
				downloadCurrent();
			}
		} catch (Exception e) {
			okay = false;
		}
		return okay;
	}
	
	private ChapterInfo findChapter(int seqId)
	{
		if(chapterList != null) {
			int count = chapterList.size();
			for(int i = 0; i < count; i++) {
				ChapterInfo chapter = chapterList.get(i);
				if(seqId == chapter.chapterIndex) {
					return chapter;
				}
			}
		}
		return null;
	}
	
	public static boolean isStopped() {
		return instance == null;
	}
	
	public static void stop() {
		if(instance != null) {
			HttpClientManager.getInstance();
			HttpClientManager.submitDefault(instance.requestWorker);
			instance = null;
		}
	}
	
	/**
	 * With no errors the last chapter is done, so the index advances; with errors the same index
	 * is retried, and three errors end the batch with Integer.MIN_VALUE.
	 */
	final void downloadNext() {
		if(this.errorCount == 0) {
			this.currentChapter++;
		}
		else {
			if(this.errorCount >= 3) {
				this.errorCount = 0;
				handleResult(Integer.MIN_VALUE);
				return;
			}
		}
		
		if(this.currentChapter < this.endChapter) {
			String chapterPath;
			Logger.logWithCaller("2 bg check = "+this.currentChapter);
			chapterPath = (new StringBuilder(String.valueOf(this.saveDir)).append(this.currentChapter)).append(".ibe").toString();
			// An existing file counts as a success without sending a request.
			if(new File(chapterPath).exists()) {
				handleResult(2);
				return;
			}
			
			ChapterInfo chapter = findChapter(this.currentChapter);
			if(chapter != null) {
				requestChapter((Long)this.bookId, chapter.chapterId, chapter.chapterUrl);
			}
			else {
				// Fetches the page of ten that holds this chapter: index 23 asks for page 3, and
				// the page number is sent along as the request tag.
				int listOffset = this.currentChapter;
				this.requestCode = 100002;
				
				String bookId = String.valueOf(this.bookId);
				int page = listOffset / 10 + 1;
				StringBuilder sb = new StringBuilder("http://api.reader.example");
				sb.append("/book/chapters?bid=").append(bookId)
				.append("&page.page=").append(page).append("&order=0").append("&page.size=10");
				
				HttpClientManager.getInstance();
				HttpClientManager.submit(requestWorker,new HttpRequest(this.requestCode,
						sb.toString(),HttpMethod.METHOD_GET,this,Integer.valueOf(page)));
			}
		}
		else {
			handleResult(-1);
		}
	}
	
	private void downloadCurrent() {
		ChapterInfo chapter = findChapter(this.currentChapter);
		if(chapter != null) {
			requestChapter((Long)this.bookId, chapter.chapterId, chapter.chapterUrl);
		}
	}
	
	public final void setHandler(Handler handler, String bindKey) {
		this.listenerHandler = handler;
		this.keyText = bindKey;
	}
	
	public final void setBookInfo(Object bookId, int totalChapters, String saveDir) {
		this.bookId = bookId;
		this.totalChapters = totalChapters;
		this.saveDir = saveDir;
	}
	
	/**
	 * chapterList must not be empty, and its first chapterIndex starts the range. With first index
	 * 5, offset 20 and 100 chapters, currentChapter becomes 4 (downloadNext increments first) and
	 * endChapter becomes 25. An offset of -1, or one that runs past the end, sets endChapter to
	 * 100 and chapterOffset to 95.
	 */
	public final void startBatch(List<ChapterInfo> chapterList, int offset) {
		this.chapterOffset = offset;
		this.chapterList = new ArrayList<ChapterInfo>();
		this.chapterList.addAll(chapterList);
		int firstSeqId = this.chapterList.get(0).chapterIndex;
		this.currentChapter = firstSeqId - 1;
		if(offset == -1) {
			this.endChapter = this.totalChapters;
			this.chapterOffset = this.totalChapters - firstSeqId;
		}
		else {
			this.endChapter = firstSeqId + offset;
			if(this.endChapter > this.totalChapters) {
				this.endChapter = this.totalChapters;
				this.chapterOffset = this.totalChapters - firstSeqId;
			}
		}
		if(this.listenerHandler != null) {
			Message msg = this.listenerHandler.obtainMessage(1, this.successCount, this.chapterOffset);
			this.listenerHandler.sendMessage(msg);
		}
		// Starts the worker that page and order requests are submitted to.
		this.requestWorker = HttpClientManager.getInstance().startWorker();
		downloadNext();
	}
	
	/**
	 * Answer to a pay prompt: yes submits the order for url, and no ends the batch with -4.
	 */
	public final void confirmPayment(boolean confirm, String url) {
		this.payConfirmed = confirm;
		Logger.logWithCaller("iPayConfirmed = "+this.payConfirmed);
		if(this.payConfirmed) {
			submitOrder(url);
		}
		else {
			handleResult(-4);
		}
	}
	
	@Override
	public final void onUpdate(int requestId, int total, int offset) {
	}

	@Override
	public final void onComplete(int requestId, int statusCode, Object response, Object tag) {
		if(instance == null)
			return;
		// Any status other than 200 is an error and is retried after the delay.
		if(statusCode != 200) {
			handleResult(1);
			return;
		}
		switch(requestId) {
		case 100013:
		case 100003:
			{
				String jsonText = (String)response;
				if(jsonText != null && jsonText.length() > 0) {
					try {
						JsonObject root = new JsonObject(jsonText);
						if(root.getBoolean("success")) {
							JsonObject contentJson = root.optJSONObject("data");
							if(contentJson != null) {
								if(this.contentBuffer == null)
									this.contentBuffer = new StringBuilder();
								this.contentBuffer.setLength(0);
								String bookName = contentJson.optString("name", "");
								if(bookName.length() > 0) {
									this.contentBuffer.append(bookName);
									this.contentBuffer.append('\n');
								}
								String chapterContent = contentJson.optString("content", "");
								// The content is taken one byte per char through ISO-8859-1 and
								// decrypted with the Base64-decoded keyText; the result is decoded
								// with the platform default charset.
								String decodedContent = new String(ByteCipher.decrypt(chapterContent.getBytes("ISO-8859-1"), Base64.decode(this.keyText, Base64.DEFAULT)));
								this.contentBuffer.append(decodedContent);
								String errorLog = OpenStoreChapterDownloader.writeFile((new StringBuilder(String.valueOf(this.saveDir)).append(this.currentChapter)).append(".ibe").toString(), this.contentBuffer);
								// A non-null return from writeFile is treated as a save: the error
								// count resets and the result is 0, while null reports an error.
								if(errorLog != null) {
									this.errorCount = 0;
								}
								handleResult(errorLog != null?0:1);
							}
						}
						else {
							int code = root.getInt("code");
							if(code == 1) {
								JsonObject data = root.optJSONObject("data");
								int type = data.getInt("type");
								// Types 1 and 3 need a purchase. When prompting is on and not yet
								// confirmed, the listener gets what = 2 with the list [message,
								// orderUrl, button label, user name]; otherwise the order is
								// submitted at once. Other types end the batch with -3.
								if(type == 1 || type == 3) {
									List<String> confirmArgs = new ArrayList<String>(4);
									confirmArgs.add(data.getString("msg"));
									String orderUrl = data.getString("orderUrl");
									confirmArgs.add(orderUrl);
									confirmArgs.add("确认订购");
									confirmArgs.add(FileSynHelper.getInstance().getBaiduUserName());
									if(OnlineParams.iBgBatchDownPayTip && !this.payConfirmed) {
										if(this.listenerHandler != null) {
											Message msg = this.listenerHandler.obtainMessage(2, confirmArgs);
											this.listenerHandler.sendMessage(msg);
										}
										else {
											submitOrder(orderUrl);
										}
									}
									else {
										submitOrder(orderUrl);
									}
								}
								else {
									handleResult(-3);
								}
							}
							else {
								// Code 2 ends the batch with -2; any other code is an error that
								// gets retried.
								if(code == 2) {
									this.errorCount = 0;
									handleResult(-2);
								}
								else {
									handleResult(1);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						handleResult(1);
					}
				}
			}
			break;
		case 100002:
			{
	            boolean okay = parseChapterList((String) response, tag);
	            if(!okay) {
	                handleResult(Integer.MIN_VALUE);
	            }
			}
			break;
		}
	}
}
