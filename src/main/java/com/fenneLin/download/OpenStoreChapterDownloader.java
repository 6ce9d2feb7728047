/*
 * Serves the chapters of an online book from a local cache of files named cachePrefix + index +
 * ".ibe", and fetches missing chapters or catalogs through BookstoreApi, whose replies arrive in
 * onResponse. Foreground calls (readChapter, requestChapter, requestAdjacent) move curIndex and
 * prevIndex and record the indexes read in an IntStack. After each cache hit, a background
 * prefetch driven by postMessage(20003) walks downloadIndex through a window around lastIndex. The
 * state field links the two paths: 0 means no prefetch is in flight, 1 means one is fetching, and
 * 2 means a foreground request waits on the chapter being prefetched. Results reach the UI as
 * Messages on uiHandler, so setHandler and startDownload must run before any read or request.
 */
package com.fenneLin.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import app.strings.StringUtils;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class OpenStoreChapterDownloader implements DialogInterface.OnCancelListener, ResponseListener {
	/**
	 * Created lazily by getInstance; release() sets it back to null so the next getInstance starts
	 * fresh.
	 */
	private static OpenStoreChapterDownloader instance = null;
	private Handler uiHandler;
	private Context context;
	/**
	 * Cast to Long for every online request; getChapters fills it from the saved catalog when it
	 * is still null.
	 */
	public Object bookId;
	public int totalChapters;
	public String catalogPath;
	/**
	 * Catalog persisted through Config and used by the foreground paths; remoteChapters is a
	 * separate list that the background prefetch refreshes and searches.
	 */
	public List<ChapterInfo> cachedChapters;
	public List<ChapterInfo> remoteChapters;
	private Dialog progressDialog;
	/**
	 * Set when a foreground content request answers Integer.MAX_VALUE; after that, the same answer
	 * in the background triggers requestChapterByUrl instead of an error message.
	 */
	private boolean reachedEnd;
	private boolean localMode;
	private String cachePrefix;
	private String sourceTag;
	/**
	 * Chapter indexes read in order: get(0) is the earliest and peek() the latest;
	 * backupIndexState and snapshotIndexState are the stacks that switchSnapshot swaps in and out.
	 */
	private IntStack indexState;
	private IntStack backupIndexState;
	private IntStack snapshotIndexState;
	/**
	 * Value of OnlineParams.iBatchDownCharpterCount before setBatchDownloadCount changed it;
	 * release() restores it only when it is positive.
	 */
	public int savedBatchCount = -1;
	/**
	 * failCount counts consecutive background failures for the same index; successCount counts
	 * chapters saved with vByOrder and is set to Integer.MIN_VALUE once message 8000 has been
	 * sent.
	 */
	private int failCount = 0;
	private int successCount = 0;
	private int state = 0;
	/**
	 * downloadIndex is the chapter being prefetched, requestedIndex the one a foreground call
	 * waits for, and lastIndex the centre of the prefetch window.
	 */
	private int downloadIndex = -1;
	private int requestedIndex = -1;
	private int lastIndex = -1;
	/**
	 * 2 for forward and 1 for backward, added to 10000 in the delivery message and then reset to
	 * 0.
	 */
	private int pendingDirection = 0;
	int curIndex = -1;
	int prevIndex = -1;
	int savedCurIndex, savedPrevIndex, snapshotCurIndex, snapshotPrevIndex;
	private boolean snapshotSaved = false;
	private int sourceType = 0;

	public static OpenStoreChapterDownloader getInstance() {
		if (instance == null) {
			instance = new OpenStoreChapterDownloader();
		}
		return instance;
	}

	/**
	 * Overwrites the file with the content in the platform default charset; any exception,
	 * including a path without a parent, yields null, which callers treat as a failed save.
	 */
	public static String writeFile(String fileName, StringBuilder content) {
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			out.write(content.toString().getBytes());
			out.flush();
			out.close();
			return fileName;
		} catch (Exception e) {
			return null;
		}
	}

	// 20003 drives the background prefetch; a non-null param there is an error code
	private void postMessage(int action, Object param) {
		if (action == 20003) {
			// An error code ends the prefetch; the UI hears about it only when a foreground
			// request was waiting (state 2).
			if (param != null) {
				if (state == 2) {
					Message msg = Message.obtain();
					int errCode = (Integer) param;
					switch (errCode) {
					// Integer.MAX_VALUE maps to 20006, MAX_VALUE - 1 to 20007, and any other code,
					// such as Integer.MIN_VALUE, to 20005.
					case Integer.MAX_VALUE:
						msg.what = 20006;
						break;
					case Integer.MAX_VALUE - 1:
						msg.what = 20007;
						break;
					default:
						msg.what = 20005;
						break;
					}
					uiHandler.sendMessage(msg);
				}
				state = 0;
			} else {
				// The chapter that was just prefetched is the one a waiting foreground request
				// wanted, so it is delivered as 10000 plus the direction.
				if (state == 2) {
					Message msg = Message.obtain();
					msg.what = 10000 + pendingDirection;
					pendingDirection = 0;
					msg.obj = new DownloadMessage(bookId, totalChapters,
							requestedIndex);
					uiHandler.sendMessage(msg);
				}
				state = 0;
				// Window example: lastIndex 10 and a batch count of 5 give upperBound 15 (capped
				// at totalChapters) and lowerBound 5, so only indexes 6 to 14 are prefetched.
				int upperBound = lastIndex
						+ OnlineParams.iBatchDownCharpterCount;
				if (upperBound > totalChapters) {
					upperBound = totalChapters;
				}
				int lowerBound = lastIndex
						- OnlineParams.iBatchDownCharpterCount;
				// Success moves on to the next index; a failure retries the same index, and the
				// third consecutive failure stops the loop without scheduling another step.
				if (failCount == 0) {
					downloadIndex++;
				} else {
					if (failCount >= 3) {
						failCount = 0;
						if (successCount >= OnlineParams.iBatchDownTipCount) {
							successCount = Integer.MIN_VALUE;
							Message msg = Message.obtain();
							msg.what = 8000;
							uiHandler.sendMessage(msg);
						}
						return;
					}
				}
				// readChapter seeds downloadIndex with index - 2, so reading chapter 0 gives -2,
				// which is raised to -1 and then to 0 by this recursion before any fetch starts.
				if (downloadIndex < 0) {
					postMessage(20003, null);
				} else if (downloadIndex > lowerBound
						&& downloadIndex < upperBound) {
					// state becomes 1 before the cache check, so a cached chapter recurses
					// straight on to the next index while state still reads as busy.
					state = 1;
					String fileName = cachePrefix + downloadIndex + ".ibe";
					File cacheFile = new File(fileName);
					if (cacheFile.exists()) {
						postMessage(20003, null);
					} else {
						// The lookup uses remoteChapters; when the entry is missing online, a
						// background catalog request follows, and its 100002 reply calls
						// downloadCurrent for this same downloadIndex.
						ChapterInfo chapterInfo = findChapter(downloadIndex,
								true);
						if (chapterInfo != null) {
							if (localMode) {
								if (StringUtils
										.isNotBlank(chapterInfo.chapterUrl)
										&& StringUtils
												.isNotBlank(chapterInfo.chapterUrl)) {
									BookstoreApi.getInstance().requestZipContent(
											chapterInfo.chapterUrl, true, this);
								}
							} else {
								BookstoreApi.getInstance().requestChapterContent(
										(Long) bookId,
										chapterInfo.chapterId,
										chapterInfo.chapterUrl, InforSyn
												.getInstance().getUser()
												.getUserId(), true,
										sourceTag, this);
							}
						} else if (!localMode) {
							BookstoreApi.getInstance().requestChapterList(
									(Long) bookId, downloadIndex, true, true,
									this);
						}
					}
				} else {
					// Outside the window the loop stops, and the next cache hit in readChapter
					// starts it again.
					state = 0;
				}
				if (successCount >= OnlineParams.iBatchDownTipCount) {
					successCount = Integer.MIN_VALUE;
					Message msg = Message.obtain();
					msg.what = 8000;
					uiHandler.sendMessage(msg);
				}
			}
		} else if (action == 10000) {
			Message msg = Message.obtain();
			msg.what = 10000 + pendingDirection;
			pendingDirection = 0;
			msg.obj = new DownloadMessage(bookId, totalChapters, param);
			uiHandler.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = action;
			msg.obj = new DownloadMessage(bookId, totalChapters, param);
			uiHandler.sendMessage(msg);
		}
	}

	/**
	 * Reuses an open dialog and only changes its text; otherwise it creates one with this as the
	 * cancel listener, and with no context it shows nothing.
	 */
	private void showProgress(String... args) {
		if (progressDialog != null) {
			if (args.length > 0) {
				DialogHelper.setDialogText(progressDialog, args[0], "");
			}
		} else {
			if (context != null) {
				if (args.length <= 0) {
					progressDialog = DialogHelper
							.createDefaultDialog(context, this);
				} else {
					progressDialog = DialogHelper.createLoadingDialog(context,
							args[0], new Object[] { this });
				}
			}
		}
	}

	/**
	 * Sizes the buffer from available() and decodes it with the default charset; an empty or
	 * unreadable file returns null.
	 */
	private static String readFile(String fileName) {
		FileInputStream inputStream = null;
		String result = null;
		try {
			inputStream = new FileInputStream(fileName);
			int length = inputStream.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				while (inputStream.read(buffer) != -1)
					;
				result = new String(buffer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Clears the chapter list, drops both this singleton and the BookstoreApi instance, and
	 * restores the batch count that setBatchDownloadCount replaced.
	 */
	public static void release() {
		if (instance != null) {
			if (instance.savedBatchCount > 0) {
				OnlineParams.iBatchDownCharpterCount = instance.savedBatchCount;
			}
			if (instance.cachedChapters != null) {
				instance.cachedChapters.clear();
			}
			instance = null;
			BookstoreApi.clearInstance();
		}
	}

	/**
	 * Matches on chapterIndex rather than on list position, with a linear scan; fromRemote chooses
	 * remoteChapters over cachedChapters.
	 */
	private ChapterInfo findChapter(int index, boolean fromRemote) {
		List<ChapterInfo> chapters = null;
		if (fromRemote) {
			chapters = remoteChapters;
		} else {
			chapters = cachedChapters;
		}
		if (chapters != null) {
			int count = chapters.size();
			for (int i = 0; i < count; i++) {
				ChapterInfo chapterInfo = chapters.get(i);
				if (index == chapterInfo.chapterIndex) {
					return chapterInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Called after a background catalog refresh to fetch content for the current downloadIndex.
	 */
	private void downloadCurrent() {
		ChapterInfo chapterInfo = findChapter(downloadIndex, true);
		if (chapterInfo != null) {
			if (localMode) {
				if (StringUtils.isNotBlank(chapterInfo.chapterUrl)
						&& StringUtils.isNotBlank(chapterInfo.chapterUrl)) {
					BookstoreApi.getInstance().requestZipContent(
							chapterInfo.chapterUrl, true, this);
				}
			} else {
				BookstoreApi.getInstance().requestChapterContent(
						(Long) bookId, chapterInfo.chapterId, chapterInfo.chapterUrl,
						InforSyn.getInstance().getUser().getUserId(), true,
						sourceTag, this);
			}
		}
	}

	public final int getCacheStateAt(int index) {
		return indexState.get(index);
	}

	/**
	 * Clears the read history and sets curIndex to index - 1 so the forward read lands on index;
	 * an out-of-range index returns null and leaves reason untouched.
	 */
	public final Object readChapterAt(int index, int reason[]) {
		Object result = null;
		if (index >= 0 && index < totalChapters) {
			indexState.clear();
			curIndex = index - 1;
			result = readChapter(true, reason);
		}
		return result;
	}

	/**
	 * reason[0] receives the index on success, Integer.MIN_VALUE before the first chapter,
	 * Integer.MAX_VALUE past the last, and -1 when the chapter is not cached and must be
	 * requested.
	 */
	public final String readChapter(boolean forward, int[] reason) {
		int index;
		if (forward) {
			index = curIndex + 1;
		} else {
			index = prevIndex - 1;
			if (index < 0) {
				reason[0] = Integer.MIN_VALUE;
				return null;
			}
		}
		String fileName = cachePrefix + index + ".ibe";
		File cacheFile = new File(fileName);
		if (cacheFile.exists() && cacheFile.length() > 0) {
			// The file is cached but the catalog lacks the entry: the remote list is copied into
			// the catalog and saved if it has the entry, otherwise a foreground catalog fetch
			// starts and does not block this read.
			if (findChapter(index, false) == null) {
				if (findChapter(index, true) != null) {
					cachedChapters.clear();
					cachedChapters.addAll(remoteChapters);
					Config.SaveOnlineContents(catalogPath, cachedChapters,
							totalChapters, bookId, -1, sourceType);
				} else {
					if (!localMode) {
						Logger.logWithCaller("文件存在，目录不存在，开始下载");
						requestedIndex = index;
						BookstoreApi.getInstance().requestChapterList(
								(Long) bookId, index, false, true,
								this);
					}
				}
			}
			// Forward reads push onto the end and take prevIndex from the front; backward reads
			// insert at the front and take curIndex from the end.
			if (forward) {
				curIndex = index;
				indexState.push(curIndex);
				prevIndex = indexState.get(0);
			} else {
				prevIndex = index;
				indexState.addFirst(prevIndex);
				curIndex = indexState.peek();
			}
			lastIndex = index;
			// The prefetch starts only when none is in flight, beginning one chapter before the
			// one just read.
			if (state == 0) {
				downloadIndex = index - 2;
				postMessage(20003, null);
			}
			reason[0] = index;
			return readFile(fileName);
		} else {
			if (index >= totalChapters) {
				reason[0] = Integer.MAX_VALUE;
				return null;
			}
		}

		reason[0] = -1;
		return null;
	}

	/**
	 * redownload forces a fetch even for a cached file; the entry comes from cachedChapters, and a
	 * local volume with a blank URL reports 20008.
	 */
	public final void requestChapter(int index, boolean redownload) {
		String fileName = cachePrefix + index + ".ibe";
		File cacheFile = new File(fileName);
		if (redownload || !cacheFile.exists()) {
			ChapterInfo chapterInfo = findChapter(index, false);
			if (chapterInfo != null) {
				requestedIndex = index;
				if (localMode) {
					if (StringUtils.isNotBlank(chapterInfo.chapterUrl)
							&& StringUtils
									.isNotBlank(chapterInfo.chapterUrl)) {
						BookstoreApi.getInstance().requestZipContent(
								chapterInfo.chapterUrl, false, this);
						showProgress("正在获取章节...");
					} else {
						postMessage(20008, null);
					}
				} else {
					BookstoreApi.getInstance().requestChapterContent(
							(Long) bookId, chapterInfo.chapterId,
							chapterInfo.chapterUrl, InforSyn.getInstance()
									.getUser().getUserId(), false, sourceTag,
							this);
					showProgress("正在获取章节...");
				}
			} else {
				if (!localMode) {
					requestedIndex = index;
					BookstoreApi.getInstance().requestChapterList(
							(Long) bookId, index, false, true,
							this);
					showProgress("正在获取目录...");
				}
			}
		} else {
			postMessage(10000, index);
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}

	public final void setHandler(Handler handler) {
		uiHandler = handler;
	}

	public final void setCatalogPath(String catalogPath) {
		this.catalogPath = catalogPath;
	}

	/**
	 * Persists the list first and then replaces the contents of cachedChapters, which must already
	 * exist.
	 */
	public final void saveChapters(List<ChapterInfo> chapters) {
		Config.SaveOnlineContents(catalogPath, chapters, totalChapters, bookId,
				-1, sourceType);
		cachedChapters.clear();
		cachedChapters.addAll(chapters);
	}

	/**
	 * true swaps the backup position and stack in and keeps the current ones aside; false swaps
	 * them back. snapshotSaved makes a repeated call in the same direction do nothing.
	 */
	public final void switchSnapshot(boolean flag) {
		if (flag) {
			if (!snapshotSaved) {
				snapshotCurIndex = curIndex;
				snapshotPrevIndex = prevIndex;
				snapshotIndexState = indexState;
				curIndex = savedCurIndex;
				prevIndex = savedPrevIndex;
				indexState = backupIndexState;
				snapshotSaved = true;
			}
		} else {
			if (snapshotSaved) {
				savedCurIndex = curIndex;
				savedPrevIndex = prevIndex;
				backupIndexState = indexState;
				curIndex = snapshotCurIndex;
				prevIndex = snapshotPrevIndex;
				indexState = snapshotIndexState;
				snapshotSaved = false;
			}
		}
	}

	/**
	 * Resets the read positions and stacks, derives catalogPath and cachePrefix from savePath, and
	 * then loads the catalog; getChapters reads the file only when no list is held yet.
	 */
	public final boolean startDownload(String savePath, int sourceType,
			Object bookId, int totalCount, String sourceTag, boolean localVol) {
		if (indexState != null) {
			indexState.clear();
		}
		if (backupIndexState != null) {
			backupIndexState.clear();
		}
		curIndex = savedCurIndex = prevIndex = savedPrevIndex = -1;
		this.bookId = null;
		this.sourceTag = null;
		this.bookId = bookId;
		this.totalChapters = totalCount;
		this.sourceType = sourceType;
		localMode = localVol;
		catalogPath = PathHelper.parentNameOf(savePath);
		PathHelper pathHelper = new PathHelper(savePath);
		this.cachePrefix = pathHelper.getParentPath();
		this.sourceTag = sourceTag;
		if (indexState == null) {
			indexState = new IntStack();
		}
		if (backupIndexState == null) {
			backupIndexState = new IntStack();
		}
		getChapters();
		return true;
	}

	/**
	 * Divides the index stored at a stack position by the total, for example index 49 of 200
	 * chapters gives 0.245.
	 */
	public final double getProgressAt(int index) {
		return indexState.get(index) * 1.0 / totalChapters;
	}

	/**
	 * Targets index + 1 or index - 1; a target before 0 reports 20004, a cached file is delivered
	 * as 10000, and a missing target at or beyond totalChapters reports 20002.
	 */
	public final void requestAdjacent(int index, boolean increase) {
		int targetIndex = index + (increase ? 1 : -1);
		if (!increase && targetIndex < 0) {
			postMessage(20004, null);
			return;
		}

		String fileName = cachePrefix + targetIndex + ".ibe";
		File cacheFile = new File(fileName);
		if (cacheFile.exists() && cacheFile.length() > 0) {
			postMessage(10000, targetIndex);
		} else {
			if (targetIndex >= totalChapters) {
				postMessage(20002, null);
			} else {
				ChapterInfo chapterInfo = findChapter(targetIndex, false);
				if (chapterInfo != null) {
					pendingDirection = increase ? 2 : 1;
					requestedIndex = targetIndex;
					// the background prefetch is already fetching this chapter
					if (state == 1 && downloadIndex == requestedIndex) {
						// Marking the wait lets the running prefetch deliver the chapter when it
						// completes, instead of sending a second request for it.
						state = 2;
					} else {
						if (localMode) {
							if (StringUtils
									.isNotBlank(chapterInfo.chapterUrl)
									&& StringUtils
											.isNotBlank(chapterInfo.chapterUrl)) {
								BookstoreApi.getInstance()
										.requestZipContent(
												chapterInfo.chapterUrl, false,
												this);
								showProgress("正在获取章节...");
							}
						} else {
							BookstoreApi.getInstance().requestChapterContent(
									(Long) bookId,
									chapterInfo.chapterId,
									chapterInfo.chapterUrl,
									InforSyn.getInstance().getUser()
											.getUserId(), false, sourceTag,
									this);
							showProgress("正在获取章节...");
						}
					}
				} else {
					if (!localMode) {
						requestedIndex = targetIndex;
						BookstoreApi.getInstance().requestChapterList(
								(Long) bookId, targetIndex, false, true,
								this);
						showProgress("正在获取目录...");
					}
				}
			}
		}
	}

	public final String getCachePrefix() {
		return cachePrefix;
	}

	/**
	 * Remembers the current global value so release() can restore it; a second call remembers the
	 * already-replaced value.
	 */
	public final void setBatchDownloadCount(int count) {
		savedBatchCount = OnlineParams.iBatchDownCharpterCount;
		OnlineParams.iBatchDownCharpterCount = count;
	}

	/**
	 * Forgets the backup position used by switchSnapshot; backupIndexState must already exist, as
	 * startDownload ensures.
	 */
	public final void clearSnapshot() {
		savedCurIndex = savedPrevIndex = -1;
		backupIndexState.clear();
	}

	public final int getFirstCachedIndex() {
		return indexState.get(0);
	}

	public final int getCurrentIndex() {
		return indexState.peek();
	}

	public final IntStack getIndexState() {
		return indexState;
	}

	/**
	 * Uses the latest index read, for example index 9 of 20 chapters gives (9 + 1) / 20 = 0.5.
	 */
	public final double getCompletionRatio() {
		return (indexState.peek() + 1) * 1.0 / totalChapters;
	}

	/**
	 * Drops the earliest recorded index and moves prevIndex to the new front.
	 */
	public final void rewindIndex() {
		indexState.removeAt(0);
		prevIndex = indexState.get(0);
	}

	/**
	 * Drops the latest recorded index and moves curIndex to the new end.
	 */
	public final void moveToEnd() {
		int stackSize = indexState.size();
		indexState.removeAt(stackSize - 1);
		curIndex = indexState.peek();
	}

	public final List<ChapterInfo> getChapters() {
		if (cachedChapters != null) {
			return cachedChapters;
		} else {
			if (catalogPath != null && catalogPath.length() > 0) {
				Object[] params = new Object[3];
				// params[0] holds the total chapter count and params[1] the book id; they are used
				// only when bookId is still unset.
				cachedChapters = Config.GetOnlineContents(catalogPath,
						sourceType, params);
				if (cachedChapters != null && bookId == null) {
					totalChapters = (Integer) params[0];
					bookId = params[1];
				}
				if (cachedChapters != null) {
					// A separate copy, so a background refresh of remoteChapters leaves the
					// persisted catalog unchanged.
					remoteChapters = new ArrayList<ChapterInfo>(
							cachedChapters.size());
					remoteChapters.addAll(cachedChapters);
				}
				return cachedChapters;
			}
			return null;
		}
	}

	/**
	 * Sends a foreground order request whose reply also ends in onResponse, which closes the
	 * progress dialog.
	 */
	public final void submitOrder() {
		BookstoreApi.getInstance().requestChapterByUrl(false, sourceTag,
				InforSyn.getInstance().getUser().getUserId(), this);
		showProgress("提交订购...");
	}

	@Override
	public final boolean onResponse(int requestType, int requestId, Object response,
			Object... args) {
		// args[0] marks a background request and args[1] an ordered chapter; both default to false
		// when missing or not Boolean.
		boolean isBackgroundTask = (args.length > 0 && args[0] instanceof Boolean) ? (Boolean) args[0]
				: false;
		boolean vByOrder = false;
		if (args.length > 1 && (args[1] instanceof Boolean)) {
			vByOrder = (Boolean) args[1];
		}
		Logger.logWithCaller(">>>>>>>>>>>>>>>>vByOrder = " + vByOrder);
		// Any reply closes the progress dialog, background replies included.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (isBackgroundTask) {
			switch (requestType) {
			case 100003:
			case 100019: {
				// The content is saved under downloadIndex and the loop continues; if the write
				// fails, the loop stops with state 0.
				if (requestId == 0) {
					failCount = 0;
					Logger.logWithCaller("后台下载成功： " + downloadIndex);
					StringBuilder str = ((List<StringBuilder>) response).get(0);
					String fileName = writeFile(
							cachePrefix + downloadIndex + ".ibe", str);
					if (fileName != null) {
						if (vByOrder) {
							successCount++;
						}
						postMessage(20003, null);
					} else {
						state = 0;
					}
				} else if (requestId == Integer.MAX_VALUE) {
					failCount = 0;
					if (reachedEnd) {
						state = 0;
						if (!localMode) {
							BookstoreApi
									.getInstance()
									.requestChapterByUrl(
											true,
											sourceTag,
											InforSyn.getInstance().getUser()
													.getUserId(), this);
						}
					} else {
						postMessage(20003, requestId);
					}
				} else if (requestId == Integer.MIN_VALUE
						|| requestId == Integer.MAX_VALUE - 1) {
					failCount = 0;
					postMessage(20003, requestId);
				} else {
					// Other codes count as failures, and postMessage retries the same index until
					// the third one.
					failCount++;
					// A foreground waiting on this chapter receives the error instead of a retry.
					if (state == 2) {
						failCount = 0;
						state = 0;
						postMessage(200030, "未知错误，请稍候重试");
					} else {
						postMessage(20003, null);
					}
				}
				break;
			}
			case 100002: {
				if (requestId == 0) {
					// A background catalog replaces remoteChapters and resumes the fetch for
					// downloadIndex; a failed catalog request stops the loop.
					MYdxBookDetailInfo resultInfo = (MYdxBookDetailInfo) response;
					if (resultInfo.chapters != null) {
						if (remoteChapters == null) {
							remoteChapters = new ArrayList<ChapterInfo>();
						}
						remoteChapters.clear();
						remoteChapters.addAll(resultInfo.chapters);
						downloadCurrent();
					}
				} else {
					state = 0;
				}
				break;
			}
			}
		} else {
			// Failed catalog and order replies are dropped without a UI message; only content
			// replies report errors.
			if (requestId != 0
					&& requestType != 100003
					&& requestType != 100019) {
				return true;
			}
			switch (requestType) {
			case 100003:
			case 100019: {
				if (requestId == 0) {
					StringBuilder str = ((List<StringBuilder>) response).get(0);
					// Saved under requestedIndex and then delivered; a failed write sends no
					// message.
					String fileName = writeFile(cachePrefix + requestedIndex
							+ ".ibe", str);
					if (fileName != null) {
						if (vByOrder) {
							successCount++;
						}
						postMessage(10000, requestedIndex);
					}
				} else if (requestId == Integer.MIN_VALUE) {
					postMessage(20005, null);
				} else if (requestId == Integer.MAX_VALUE) {
					reachedEnd = true;
					postMessage(20006, null);
				} else if (requestId == Integer.MAX_VALUE - 1) {
					postMessage(20007, null);
				} else {
					postMessage(200030, "未知错误，请稍候重试");
				}
				break;
			}
			case 100002:
			case 102002: {
				// Both catalog replies are persisted and copied into cachedChapters; only 100002
				// then fetches content for requestedIndex when its file is still missing.
				if (requestId == 0) {
					MYdxBookDetailInfo resultInfo = (MYdxBookDetailInfo) response;
					if (resultInfo.chapters != null) {
						Config.SaveOnlineContents(catalogPath, resultInfo.chapters,
								totalChapters, bookId, -1, sourceType);
						if (cachedChapters == null) {
							cachedChapters = new ArrayList<ChapterInfo>();
						}
						cachedChapters.clear();
						cachedChapters.addAll(resultInfo.chapters);
						if (requestType == 100002) {
							String fileName = cachePrefix + requestedIndex
									+ ".ibe";
							File cacheFile = new File(fileName);
							if (!cacheFile.exists() || cacheFile.length() <= 0) {
								ChapterInfo chapterInfo = findChapter(
										requestedIndex, false);
								if (chapterInfo != null) {
									if (localMode) {
										if (StringUtils
												.isNotBlank(chapterInfo.chapterUrl)
												&& StringUtils
														.isNotBlank(chapterInfo.chapterUrl)) {
											BookstoreApi
													.getInstance()
													.requestZipContent(
															chapterInfo.chapterUrl,
															false, this);
											showProgress("正在获取章节...");
										}
									} else {
										BookstoreApi
												.getInstance()
												.requestChapterContent(
														(Long) bookId,
														chapterInfo.chapterId,
														chapterInfo.chapterUrl,
														InforSyn.getInstance()
																.getUser()
																.getUserId(),
														false, sourceTag, this);
										showProgress("正在获取章节...");
									}
								}
							}
						}
					}
				}
				break;
			}
			}
		}
		return true;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		BookstoreApi.getInstance().clearHttpCache();
	}
}
