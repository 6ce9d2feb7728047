/*
 * Runs the reading screen for local TXT, UMD and EPUB files and for online chapters, keeping a
 * sliding window of laid-out text chunks inside a PageView. loadPosition fills the window around a
 * saved or chosen position. As onScrolled reports the page nearing an edge, advanceChunk and
 * alignToOffset add a chunk after or before it, and dropChunk trims the window back to MAX_CHUNKS.
 * pageLayout holds each chunk's length and chapterIndex2 the reading offset inside the window, so
 * every change to one must keep the other in step. getCurrentPosition turns that offset back into
 * a stored position and percent, which saveReadRecord and saveReadState write when the book is
 * switched, paused or closed. Around this core the activity handles touch and key input, menus and
 * panels, read-aloud, auto paging, remarks and store dialogs, always through the engine singleton
 * chosen by bookType.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.Time;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import app.strings.StringUtils;
import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.application.Dimens;
import com.fenneLin.application.MyApplication;
import com.fenneLin.background.ReadLogController;
import com.fenneLin.background.TaskNotifyController;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.DefaultsHolder;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.dictbackup.AlleniaDictHelper;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.ViewState;
import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.ReadMenu;
import com.fenneLin.util.ShareUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;
import com.iflytek.speech.SpeechUtility;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The listener interfaces bring page-view touches and scroll reports, login results, menu-grid
 * edits, HTTP and store replies, and background task results into this activity. Their methods are
 * spread through the class below.
 */
public class TextReader extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, FileSynHelper.MLoginObserver, ChannelEditListener,
		HttpCallback, ResponseListener, TaskCallback, ScrollCallback {
	/** Hands a book on to a new reader (0) or the comic reader (1): TextReaderLaunchHandler. */
	static Handler uiHandler = new TextReaderLaunchHandler();
	/**
	 * Text of the floating tip box. Its parent LinearLayout is the box and that parent's first
	 * child is the icon; setTipState depends on this arrangement.
	 */
	TextView contentText;
	ProgressBar progressBar;
	/**
	 * Set from the "tryread" extra for an online trial chapter that is not on the shelf. While it
	 * is set, saveReadRecord writes nothing and addToShelf may add the book. It is cleared when
	 * the book joins the shelf, when a lookup by path finds a record, or when another book opens.
	 */
	private boolean cacheReady = false;

	int bookCategory = -1;
	/**
	 * Draws and scrolls the laid-out window; onCreate builds it at screen size and adds it under
	 * every other view.
	 */
	PageView pageView;
	/**
	 * Character lengths of the chunks in the window, first to last. Their sum bounds
	 * chapterIndex2, and getCurrentPosition uses a chunk's index here to index the engine's own
	 * lists (page stack, page table, records).
	 */
	IntStack pageLayout;
	/**
	 * High 32 bits of each chunk's layout result, kept parallel to pageLayout: every push,
	 * addFirst, removeAt and clear on one is repeated on the other.
	 */
	IntStack chunkSizes;
	/**
	 * Format code from FileUtils.getBookFormat: 2 TXT, 3 EPUB, 4 online, 0 and 1 UMD text and
	 * comic (see getBookInfo). Loading code sends every value other than 2, 3 and 4 to UmdReader.
	 */
	int bookType;
	/**
	 * Reading offset in characters from the start of the first chunk in the window, not from the
	 * start of the book. Prepending or dropping the head chunk shifts it by that chunk's length.
	 */
	int chapterIndex2;
	/**
	 * Chinese conversion applied to new text: 1 converts with mode 1, 2 with mode 0, and 0 leaves
	 * text as it is. It is saved and restored as ChapterInfo.status.
	 */
	int colorScheme = 0;
	/**
	 * The note dialog while it is open. A voice result (request 202) writes into its edit field,
	 * and onMenuDismissed clears the reference.
	 */
	Dialog activeDialog = null;
	/**
	 * No chunk could be read after the window. onScrolled stops asking for more going forward
	 * until a new load or a dropped tail clears it.
	 */
	private boolean endReached = false;
	/**
	 * The same flag for text before the window: set when reading the previous chunk fails, and
	 * cleared when the head is dropped or a position is loaded.
	 */
	private boolean loadCancelled = false;
	/**
	 * Guards the hand-offs of page bitmaps to the shelf's open and close animation in
	 * loadPosition, saveReadState and saveToBookshelf.
	 */
	private boolean fromBookshelf;
	/**
	 * Set in onCreate and cleared once loadPosition hands the first page bitmap to the shelf, so
	 * the hand-off happens once per created reader. Being static, it is shared by all instances.
	 */
	private static boolean isResumed;
	/**
	 * The EPUB loading task. Exiting by the back key or the icon waits until it has finished.
	 */
	LoadReadingProgressTask loadTask;
	LayoutAnimationController layoutAnimation;

	/**
	 * Rebuilds the window around a position and shows it. The first argument is the engine's
	 * position: TXT block, online chapter, EPUB page, or packed UMD page and offset. index is an
	 * Integer char offset inside it, a Double fraction of it, or for EPUB a String anchor to
	 * scroll to. The optional boolean updates only the window and offset, without moving the view.
	 * The parameter chapterIndex2 hides the field, so the field is written through this.
	 */
	void loadPosition(int chapterIndex2, Object index, boolean... _b) {
		// A fresh load may read both before and after the window again.
		loadCancelled = false;
		endReached = false;
		// The optional render flag is false when omitted.
		boolean render = _b.length > 0 ? _b[0] : false;
		boolean scroll2Top = false, scroll2Text = false;
		if (bookType == 2) {
			// toBlockOffset receives block and offset in an array and may rewrite both. A false
			// result returns before pageLayout is touched.
			Object[] ret = new Object[]{chapterIndex2, index instanceof Integer ? (Integer) index : 0}; 
			if(com.fenneLin.download.TextPaginator.getInstance().toBlockOffset(ret) == false)
				return;
			chapterIndex2 = (Integer) ret[0];
			// scroll2Top marks a load at the very start of the book. Together with a small offset
			// it makes the view call markDirty, the same call showBookInfo uses.
			scroll2Top = chapterIndex2 == 0;
			pageLayout.clear();
			chunkSizes.clear();
			// The window restarts from this block alone.
			Object gotoBlock = com.fenneLin.download.TextPaginator.getInstance()
					.gotoBlock(chapterIndex2);
			if (gotoBlock == null) {
				return;
			}
			// Conversion happens before layout so that the lengths in pageLayout match the text as
			// drawn.
			if (colorScheme == 1) {
				gotoBlock = convertContent(gotoBlock, 1);
			} else if (colorScheme == 2) {
				gotoBlock = convertContent(gotoBlock, 0);
			}
			// computeLocation lays the text out in the view and packs two ints into a long. The
			// low 32 bits (the int cast) are the chunk length kept in pageLayout; the high 32 bits
			// go to chunkSizes.
			long h = pageView.computeLocation(gotoBlock, bookType);
			int textH = (int) h;
			pageLayout.push(textH);
			chunkSizes.push((int) (h >> 32));
			// A Double index is a fraction of the block: 0.25 of 4000 gives 1000. At the end of
			// the file the offset stays at least 50 chars before the end, so the last page still
			// has text: 0.99 of 4000 gives 3960, which is moved to 3950.
			if (index instanceof Double) {
				this.chapterIndex2 = (int) (textH * (Double) index);
				if (com.fenneLin.download.TextPaginator.getInstance().isAtEnd()
						&& textH - this.chapterIndex2 < 50) {
					this.chapterIndex2 = textH > 50 ? (textH - 50) : 0;
				}
			} else
				this.chapterIndex2 = (Integer) index;
			// Clamp first, then prepend the previous block (shifting the offset by its length) and
			// append the next one, so there is text on both sides of the page.
			applyOffset();
			alignToOffset();
			advanceChunk();
		} else if (bookType == 4) {
			// Online chapters: the window restarts with the chapter itself, or with the chapter
			// before it when the offset is near the start.
			scroll2Top = chapterIndex2 <= 0;
			chunkSizes.clear();
			pageLayout.clear();
			Object chapterContent
			= null;
			int chapterWithContent[] = new int[] { -1 };
			// A Double index lays out the chapter and takes that fraction of its length as the
			// offset.
			if (index instanceof Double) {
				if (onlineType == 3) {
					chapterContent = com.fenneLin.download.OpenStoreChapterDownloader.getInstance().readChapterAt(
							chapterIndex2, chapterWithContent);
				} else {
					chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
							chapterIndex2, chapterWithContent);
				}
				if (chapterContent == null) {
					return;
				}
				if (colorScheme == 1) {
					chapterContent = convertContent(chapterContent, 1);
				} else if (colorScheme == 2) {
					chapterContent = convertContent(chapterContent, 0);
				}
				long h = pageView.computeLocation(chapterContent, bookType);
				int textH = (int) h;
				pageLayout.push(textH);
				chunkSizes.push((int) (h >> 32));
				this.chapterIndex2 = (int) (textH * (Double) index);
				applyOffset();
			} else {
				// An Integer offset under 800 in a chapter after the first lays out the previous
				// chapter first and moves the offset past it, so there is text above to scroll
				// back to. Example: offset 300 in chapter 5, with chapter 4 of 6000 chars, becomes
				// 6300. The loop further down then appends the chunks after it.
				this.chapterIndex2 = (Integer) index;
				if (this.chapterIndex2 < 800 && chapterIndex2 > 0) {
					if (onlineType == 3) {
						chapterContent = com.fenneLin.download.OpenStoreChapterDownloader.getInstance().readChapterAt(
								chapterIndex2 - 1, chapterWithContent);
					} else {
						chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
								chapterIndex2 - 1, chapterWithContent);
					}
					if (chapterContent != null) {
						if (colorScheme == 1) {
							chapterContent = convertContent(
									chapterContent, 1);
						} else if (colorScheme == 2) {
							chapterContent = convertContent(
									chapterContent, 0);
						}
						long h = pageView.computeLocation(
								chapterContent, bookType);
						int textH = (int) h;
						pageLayout.push(textH);
						chunkSizes.push((int) (h >> 32));
						this.chapterIndex2 += textH;
						applyOffset();
					}
				}
				// Reached when the offset was 800 or more, the chapter was the first, or the
				// previous chapter could not be read: the chapter itself starts the window and the
				// given offset is clamped.
				if (chapterContent == null) {
					if (onlineType == 3) {
						chapterContent = com.fenneLin.download.OpenStoreChapterDownloader.getInstance().readChapterAt(
								chapterIndex2, chapterWithContent);
					} else {
						chapterContent = com.fenneLin.download.ChapterDownloader.getInstance().loadChapterAt(
								chapterIndex2, chapterWithContent);
					}
					if (chapterContent == null) {
						return;
					}
					if (colorScheme == 1) {
						chapterContent = convertContent(
								chapterContent, 1);
					} else if (colorScheme == 2) {
						chapterContent = convertContent(
								chapterContent, 0);
					}
					long h = pageView.computeLocation(chapterContent,
							bookType);
					pageLayout.push((int) h);
					chunkSizes.push((int) (h >> 32));
					applyOffset();
				}
			}
			// Append chunks until 3000 chars follow the offset or the downloader has nothing more
			// to give.
			while (!this.hasLongNextContent()) {
				if (!this.advanceChunk()) {
					break;
				}
			}
		} else if (bookType == 3) {
			// EPUB: a non-negative result is used as an index into pageLayout, meaning the page is
			// already laid out and the window can stay.
			scroll2Top = chapterIndex2 <= 0;
			int i = com.fenneLin.download.BookPageCache.getInstance().toWindowOffset(
					chapterIndex2);
			// The window is reused only for numeric indexes on a normal load; render loads and
			// anchor jumps rebuild it.
			if (!render && i >= 0 && !(index instanceof String)) {
				// The offset inside the page becomes a window offset by adding the lengths of the
				// pages before it. Example: a page at index 2, after pages of 3000 and 2500, with
				// offset 100 gives 5600.
				if (index instanceof Double)
					this.chapterIndex2 = (int) (pageLayout.get(i) * (Double) index);
				else
					this.chapterIndex2 = (Integer) index;
				for (int k = 0; k < i; ++k)
					this.chapterIndex2 += pageLayout.get(k);
				// Only what is short gets topped up: a page before when fewer than 1500 chars
				// precede the offset, a page after when fewer than 3000 follow it.
				if (!this.hasLongPrevContent()) {
					this.alignToOffset();
				}
				if (!this.hasLongNextContent()) {
					this.advanceChunk();
				}
			} else {
				chunkSizes.clear();
				pageLayout.clear();
				Object gotoPage = null;
				// An anchor jump lays out the page before the target (or page 0 itself) plus two
				// more. The view then scrolls to the anchor text instead of to an offset.
				if (index instanceof String) {
					scroll2Text = true;
					gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(chapterIndex2 > 0 ? chapterIndex2
							- 1 : chapterIndex2);
					if (gotoPage == null) {
						return;
					}
					if (colorScheme == 1) {
						gotoPage = convertContent(gotoPage, 1);
					} else if (colorScheme == 2) {
						gotoPage = convertContent(gotoPage, 0);
					}
					long h = pageView.computeLocation(gotoPage, bookType);
					int pageHeight = (int) h;
					pageLayout.push(pageHeight);
					chunkSizes.push((int) (h >> 32));
					this.chapterIndex2 += pageHeight;
					applyOffset();
					this.advanceChunk();
					this.advanceChunk();
				} else {
					if (index instanceof Double) {
						// On the last page, pages that come back null or empty are stepped over
						// backwards, so the window starts on one that has content.
						gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(chapterIndex2);
						if (chapterIndex2 == com.fenneLin.download.BookPageCache.getInstance()
								.getPageCount() - 1) {
							while (chapterIndex2 > 0
									&& (gotoPage == null
											|| ((List<?>) gotoPage).isEmpty())) {
								gotoPage = com.fenneLin.download.BookPageCache.getInstance()
										.seekPage(--chapterIndex2);
							}
						}
						if (gotoPage == null) {
							return;
						}
						if (colorScheme == 1) {
							gotoPage = convertContent(
									gotoPage, 1);
						} else if (colorScheme == 2) {
							gotoPage = convertContent(
									gotoPage, 0);
						}
						long h = pageView.computeLocation(gotoPage, bookType);
						int pageHeight = (int) h;
						pageLayout.push(pageHeight);
						chunkSizes.push((int) (h >> 32));
						// A fraction of the page: 0.5 of 2400 gives 1200.
						this.chapterIndex2 = (int) ((Double) index * pageHeight);
						applyOffset();
					} else {
						// Same rule as for online chapters: an offset under 800 on a page after
						// the first lays out the page before it and moves the offset past that
						// page. Unlike the online case, a missing page ends the load.
						this.chapterIndex2 = (Integer) index;
						if (this.chapterIndex2 < 800 && chapterIndex2 > 0) {
							gotoPage = com.fenneLin.download.BookPageCache.getInstance().seekPage(
									chapterIndex2 - 1);
							if (gotoPage == null) {
								return;
							}
							if (colorScheme == 1) {
								gotoPage = convertContent(
										gotoPage, 1);
							} else if (colorScheme == 2) {
								gotoPage = convertContent(
										gotoPage, 0);
							}
							long h = pageView.computeLocation(gotoPage,
									bookType);
							int pageHeight = (int) h;
							pageLayout.push(pageHeight);
							chunkSizes.push((int) (h >> 32));
							this.chapterIndex2 += pageHeight;
							applyOffset();
						} else {
							// Otherwise the window starts with the page itself.
							gotoPage = com.fenneLin.download.BookPageCache.getInstance()
									.seekPage(chapterIndex2);
							if (gotoPage == null)
								return;
							if (colorScheme == 1) {
								gotoPage = convertContent(
										gotoPage, 1);
							} else if (colorScheme == 2) {
								gotoPage = convertContent(
										gotoPage, 0);
							}
							long h = pageView.computeLocation(gotoPage,
									bookType);
							pageLayout.push((int) h);
							chunkSizes.push((int) (h >> 32));
							applyOffset();
						} 
					}
					// Append pages until 3000 chars follow the offset or no more can be read.
					while (!this.hasLongNextContent()) {
						if (!this.advanceChunk()) {
							break;
						}
					}
				}
			}
		} else {
			// the position packs the offset within a page and the 1-based page number
			int startText = chapterIndex2 % 16384, page = chapterIndex2
					/ 16384 + 1;
			// Example: 40000 packs the offset 40000 % 16384 = 7232 on page 40000 / 16384 + 1 = 3.
			// Page 1 (positions under 16384) counts as the top of the book.
			scroll2Top = page <= 1;
			Object umdPage = com.fenneLin.download.UmdReader.getInstance().getPage(page,
					render);
			if (umdPage != null) {
				// A one-character result is parsed as the index of a chunk already in the window.
				// The offset becomes startText plus the lengths of the chunks before that index,
				// and the window is left as it is.
				if (((String) umdPage).length() == 1) {
					int chapterId = Integer.valueOf((String) umdPage);
					this.chapterIndex2 = startText;
					for (int i = 0; i < chapterId; ++i)
						this.chapterIndex2 += pageLayout.get(i);
				} else {
					// A full page restarts the window; the loop below then appends pages until
					// 3000 chars follow the offset.
					if (colorScheme == 1) {
						umdPage = convertContent(
								umdPage, 1);
					} else if (colorScheme == 2) {
						umdPage = convertContent(
								umdPage, 0);
					}
					pageLayout.clear();
					chunkSizes.clear();
					long h = pageView.computeLocation(umdPage, bookType);
					pageLayout.push((int) h);
					chunkSizes.push((int) (h >> 32));
					this.chapterIndex2 = startText;
					applyOffset();
					while (!this.hasLongNextContent()) {
						if (!this.advanceChunk()) {
							break;
						}
					}
				}
			}
		}
		if (render) {//只更新索引，不加载页面
			return;
		}
		// With a ready surface the view moves now. Otherwise the offset is kept as a pending page
		// that the view uses once it can draw.
		if(pageView.isSurfaceReady()){
			pageView.clearInfoRects();
			if (scroll2Text) {
				pageView.jumpToText((String) index);
			} else {
				// At the top of the book with an offset of 16 or less, the view is marked to draw
				// the info page first; in every other case that mark is cleared.
				if (scroll2Top&&this.chapterIndex2 <= 16)
					pageView.markDirty();
				else
					pageView.clearDirty();
				pageView.seekToOffset2(this.chapterIndex2);
			}
			// The first page drawn after opening from the shelf goes to the shelf's open
			// animation, and the view is hidden until showPageView makes it visible. Clearing
			// isResumed stops this from repeating.
			if (fromBookshelf&&isResumed&&OpenBookActivity.isOpening&&pageView.getCurrentPageBitmap()!=null) {
				pageView.setVisibility(View.INVISIBLE);
				Bookshelf.getInstance().onOpenBookBitmap(pageView.getCurrentPageBitmap());
				isResumed = false;
			}
		}else {
			// Same top-of-book rule as above, applied before the pending page is set.
			if (scroll2Top&&this.chapterIndex2 <= 16) {
				pageView.markDirty();
			}else {
				pageView.clearDirty();
			}
			pageView.setPendingPage(this.chapterIndex2);
		}
	}

	/**
	 * EPUB anchor jump: passing the String index makes loadPosition scroll to that text instead of
	 * an offset.
	 */
	void loadPositionText(int chapterIndex2, String index) {
		this.loadPosition(chapterIndex2, index);
	}

	/** Most chunks kept laid out at once; the one farthest from the page is dropped beyond it. */
	private static final int MAX_CHUNKS = 4;

	/**
	 * Converts the content between simplified (mode 1) and traditional (mode 0) Chinese. Texts
	 * are converted whole; EPUB pages paragraph by paragraph.
	 */
	@SuppressWarnings("unchecked")
	private Object convertContent(Object content, int mode) {
		// Strings return the converter's result. Lists are changed in place and returned as they
		// came.
		if (content instanceof String) {
			return com.fenneLin.util.ChineseConverter.convert((String) content, mode == 1 ? 1 : 0);
		} else if (content instanceof List) {
			for (com.fenneLin.download.ResourceTask task : (List<com.fenneLin.download.ResourceTask>) content) {
				// Entries without a name and entries of type 10 keep their text; every other entry
				// has its name converted.
				if (task.name != null && task.type != 10)
					task.name = com.fenneLin.util.ChineseConverter.convert(task.name, mode == 1 ? 1 : 0);
			}
		}
		return content;
	}

	/**
	 * Null passes through unchanged, so readChunk's null at the end of the book still reaches the
	 * callers. The scheme mapping is the same as in loadPosition: 1 gives mode 1, 2 gives mode 0.
	 */
	private Object convertIfNeeded(Object content) {
		if (content != null && colorScheme == 1)
			return convertContent(content, 1);
		if (content != null && colorScheme == 2)
			return convertContent(content, 0);
		return content;
	}

	/** Keeps the offset inside the text laid out so far. */
	private void applyOffset() {
		// Example: chunks of 1200 and 800 total 2000, so an offset of 2500 becomes 1999 and -5
		// becomes 0. An empty window leaves the offset at 0.
		int total = 0;
		for (int i = 0; i < pageLayout.size(); i++)
			total += pageLayout.get(i);
		if (chapterIndex2 >= total)
			chapterIndex2 = total > 0 ? total - 1 : 0;
		if (chapterIndex2 < 0)
			chapterIndex2 = 0;
	}

	/** At least this many chars are kept laid out after the reading offset. */
	private boolean hasLongNextContent() {
		// Example: a 5000-char window with the offset at 2500 leaves 2500 after it, which is under
		// 3000, so the loaders keep appending.
		int total = 0;
		for (int i = 0; i < pageLayout.size(); i++)
			total += pageLayout.get(i);
		return total - chapterIndex2 >= 3000;
	}

	/** At least this many chars are kept laid out before the reading offset. */
	private boolean hasLongPrevContent() {
		// The offset counts from the start of the window, so it is also the amount of text before
		// the reading point.
		return chapterIndex2 >= 1500;
	}

	/** Reads the chunk after (next) or before the laid-out window from the book's engine. */
	private Object readChunk(boolean next) {
		Object content;
		if (bookType == 2) {
			content = TextPaginator.getInstance().turnPage(next);
		} else if (bookType == 4) {
			int[] status = new int[] { -1 };
			if (onlineType == 3)
				content = OpenStoreChapterDownloader.getInstance().readChapter(next, status);
			else
				content = ChapterDownloader.getInstance().loadAdjacent(next, status);
		} else if (bookType == 3) {
			content = BookPageCache.getInstance().loadPage(next);
		} else {
			content = UmdReader.getInstance().readPage(next);
		}
		// Converting here keeps each added chunk in the same script as the rest of the window.
		return convertIfNeeded(content);
	}

	/**
	 * Lays out the next chunk of the book after the window. Returns false when there is none (at
	 * the end of the book, or an online chapter not downloaded yet).
	 */
	private boolean advanceChunk() {
		Object content = readChunk(true);
		if (content == null) {
			endReached = true;
			return false;
		}
		// getEndPosition lays the text out after the view's existing lines, with the same packing
		// as computeLocation.
		long h = pageView.getEndPosition(content, bookType);
		pageLayout.push((int) h);
		chunkSizes.push((int) (h >> 32));
		// Past MAX_CHUNKS (4) the head chunk is dropped, and the offset falls by its length.
		if (pageLayout.size() > MAX_CHUNKS)
			dropChunk(true);
		return true;
	}

	/**
	 * Lays out the chunk before the window. The offset moves by its length so it stays on the
	 * same text.
	 */
	private void alignToOffset() {
		Object content = readChunk(false);
		if (content == null) {
			loadCancelled = true;
			return;
		}
		// getStartPosition lays the text out above the existing lines.
		long h = pageView.getStartPosition(content, bookType);
		pageLayout.addFirst((int) h);
		chunkSizes.addFirst((int) (h >> 32));
		// The new text sits before everything else, so the offset grows by its length: offset 200
		// with a 3000-char chunk becomes 3200.
		chapterIndex2 += (int) h;
		if (pageLayout.size() > MAX_CHUNKS)
			dropChunk(false);
	}

	/** Drops the first (head) or last chunk of the window, in the view and in the engine. */
	private void dropChunk(boolean head) {
		int index = head ? 0 : pageLayout.size() - 1;
		// Dropping the head shifts every window offset back by its length; dropping the tail
		// changes no offset.
		int length = pageLayout.get(index);
		if (head) {
			pageView.removeHeadLines(length);
			chapterIndex2 -= length;
			if (chapterIndex2 < 0)
				chapterIndex2 = 0;
			// there is text before the window again
			loadCancelled = false;
		} else {
			pageView.removeTailLines(length);
			endReached = false;
		}
		pageLayout.removeAt(index);
		chunkSizes.removeAt(index);
		// The engine is told which end of the window was dropped, with a call per format and per
		// online source.
		if (bookType == 2) {
			if (head)
				TextPaginator.getInstance().rewindToStart();
			else
				TextPaginator.getInstance().goToLast();
		} else if (bookType == 4) {
			if (onlineType == 3) {
				if (head)
					OpenStoreChapterDownloader.getInstance().rewindIndex();
				else
					OpenStoreChapterDownloader.getInstance().moveToEnd();
			} else if (head) {
				ChapterDownloader.getInstance().rewindToStart();
			} else {
				ChapterDownloader.getInstance().moveToEnd();
			}
		} else if (bookType == 3) {
			if (head)
				BookPageCache.getInstance().rewindToStart();
			else
				BookPageCache.getInstance().movePrevious();
		} else {
			if (head)
				UmdReader.getInstance().goToFirstPage();
			else
				UmdReader.getInstance().goToLastPage();
		}
	}

	/** Loads more text after (forward) or before the window while paging. */
	private void seekPage(boolean forward) {
		if (forward)
			advanceChunk();
		else
			alignToOffset();
	}

	/**
	 * The reading position of the page shown: chapterIndex is the chunk's place in the book
	 * (TXT: its byte position; online: the chapter; EPUB: the page; UMD: the block offset plus
	 * the char offset), wordCount the char offset inside it and progress the percent read through
	 * the end of the page, so that the last page reads 100.
	 * Returns null when nothing is laid out.
	 */
	ChapterInfo getCurrentPosition(boolean exact, Object... extra) {
		if (pageLayout == null || pageLayout.size() <= 0 || !pageView.hasContent())
			return null;
		// Window offset of the first line on the page.
		int offset = pageView.getCurrentLineOffset();
		// Split into {offset in chunk, chunk index}: chunks of 1000 and 2000 with offset 1500 give
		// {500, 1}.
		int[] at = locateChapterOffset(offset);
		int chunkLength = pageLayout.get(at[1]);
		// read counts the chunk's chars through the end of the page: at[0] plus the span from the
		// page's first line to its end. With at[0] 500, a 400-char page and a 2000-char chunk,
		// read is 900 and inChunk 0.45.
		int read = at[0] + pageView.getPageEndOffset() - offset;
		double inChunk = chunkLength > 0 ? read / (double) chunkLength : 0;
		ChapterInfo info = new ChapterInfo();
		info.wordCount = at[0];
		// status and locked are not position data. They carry the conversion scheme and the
		// fullScreen field in the record, so reopening restores both.
		info.status = colorScheme;
		info.locked = fullScreen;
		if (bookType == 2) {
			TextPaginator txt = TextPaginator.getInstance();
			// The chunk index also indexes the paginator's block stack; this block's start and the
			// next block's start bound it in the file.
			int block = txt.getPageStack().get(at[1]);
			long start = txt.getBlockPosition(block);
			long end = txt.getBlockPosition(block + 1);
			info.chapterIndex = (int) start;
			info.state = txt.getMode();
			// updateTime carries the file length, which open receives again when the book is
			// reopened.
			info.updateTime = txt.getFileLength();
			long length = txt.getFileLength();
			// Example: a block from 10000 to 14000 in a 100000-long file, with inChunk 0.45, gives
			// 100 * (10000 + 1800) / 100000 = 11.8.
			info.progress = length > 0 ? 100.0 * (start + (end - start) * inChunk) / length : 0;
		} else if (bookType == 4) {
			if (onlineType == 3) {
				info.chapterIndex = OpenStoreChapterDownloader.getInstance().getIndexState().get(at[1]);
				// Online progress comes from the downloader's own ratio for that chunk.
				info.progress = 100.0 * OpenStoreChapterDownloader.getInstance().getProgressAt(at[1]);
			} else {
				info.chapterIndex = ChapterDownloader.getInstance().getRecordAt(at[1]);
				info.progress = 100.0 * ChapterDownloader.getInstance().getProgress(at[1]);
			}
		} else if (bookType == 3) {
			BookPageCache epub = BookPageCache.getInstance();
			info.chapterIndex = epub.getPagePosition(at[1]);
			int pages = epub.getPageCount();
			// EPUB: page index plus the fraction read, over the page count. Page 4 of 20 at 0.5
			// gives 22.5.
			info.progress = pages > 0 ? 100.0 * (info.chapterIndex + inChunk) / pages : 0;
		} else {
			UmdReader umd = UmdReader.getInstance();
			int page = umd.getPageTable().get(at[1]);
			// UMD packs page and offset into one int, the way loadPosition unpacks it. The offset
			// is capped at 16383 so it cannot spill into the next page, and wordCount is zeroed
			// because the offset is already inside the packed value.
			info.chapterIndex = (page - 1) * 16384 + (at[0] < 16384 ? at[0] : 16383);
			info.wordCount = 0;
			// Example: page 3, read 1000, 200000 bytes: 100 * 2 * (32768 + 1000) / 200000 =
			// 33.768.
			long words = umd.getWordCount();
			// the word count is the text length in bytes, two for each character
			info.progress = words > 0 ? 100.0 * 2 * ((page - 1) * 16384 + read) / (double) words : 0;
		}
		// Counting through the end of the page can pass the total on the last page, so 100 is the
		// cap.
		if (info.progress > 100)
			info.progress = 100;
		return info;
	}

	/** The page view tells that the lines of the page changed: the offset and progress follow. */
	public final void onPageLinesChanged() {
		// Without content the offset is kept as it was, and only the percent is recomputed.
		if (pageView.hasContent())
			chapterIndex2 = pageView.getCurrentLineOffset();
		refreshProgress();
	}

	/**
	 * A finished scroll updates the percent shown on the page.
	 */
	@Override
	public final void onScrollEnd() {
		refreshProgress();
	}

	/** Parses the chapter list of a TXT book in the background (task type 3). */
	private void startLoadTask() {
		new GeneralAsyncTask(this).start(new Object[] { Integer.valueOf(3) });
	}

	/**
	 * Sets the line spacing in Config.ReaderSec and in the view. With increase, a step of 0 only
	 * checks the stored value and replaces it with 18 when it is outside 2 to 80 (every density
	 * case gives 18). Any other step is added and clamped: 79 plus 3 gives 80. Without increase
	 * the value is stored as given, unclamped. render redraws the page.
	 */
	private void setLineSpacing(int iLineSpace,boolean increase, boolean render) {
		if(increase==true){
			if(iLineSpace==0&&(com.fenneLin.config.Config.ReaderSec.iLineSpace<2||com.fenneLin.config.Config.ReaderSec.iLineSpace>80)){
				switch(StorageDisplay.getDisplayMetrics().densityDpi){
				case DisplayMetrics.DENSITY_LOW:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				case DisplayMetrics.DENSITY_HIGH:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
					break;
				default:
					com.fenneLin.config.Config.ReaderSec.iLineSpace = 18;
				}
			}else{
				com.fenneLin.config.Config.ReaderSec.iLineSpace += iLineSpace;
				if(com.fenneLin.config.Config.ReaderSec.iLineSpace<2)
					com.fenneLin.config.Config.ReaderSec.iLineSpace=2;
				else if(com.fenneLin.config.Config.ReaderSec.iLineSpace>80)
					com.fenneLin.config.Config.ReaderSec.iLineSpace=80;
			}
		}
		else
			com.fenneLin.config.Config.ReaderSec.iLineSpace = iLineSpace;
		// The current theme style gets the same value, so the spacing is saved with the theme.
		com.fenneLin.config.Config.ReaderSec.iCurrThemeStyle.iLineSpace=com.fenneLin.config.Config.ReaderSec.iLineSpace;
		pageView.setLineHeight(com.fenneLin.config.Config.ReaderSec.iLineSpace);
		if(render)
			pageView.redrawCurrent();
	}
	/**
	 * Shows or hides the floating tip box; i picks the look. -1 hides it and undoes the full-size
	 * layout of mode 3; 0, 1 and 2 show the text with one of three icons; 3 fills the parent with
	 * fixed help for menu editing; 4 and 5 show the text without an icon. The text is the optional
	 * first content argument, empty when missing.
	 */
	void setTipState(int i,String... content) {
		String tip = "";
		if(content.length > 0)
			tip = content[0];
		LinearLayout tipLayout = (LinearLayout) contentText.getParent();
		ImageView imageView = (ImageView) tipLayout.getChildAt(0);
		switch(i){
		default:
			break;
		case -1:
			ViewGroup.LayoutParams params=tipLayout.getLayoutParams();
			// Only mode 3 makes the box fill its parent, so wrap size and normal line spacing are
			// restored here for the other modes.
			if(params.width!=ViewGroup.LayoutParams.WRAP_CONTENT){
				params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
				params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				tipLayout.setLayoutParams(params);
				contentText.setLineSpacing(0.f, 1.f);
			}
			tipLayout.setVisibility(View.GONE);
			break;
		case 0:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.ic_sad);
			contentText.setText(tip);
			break;
		case 1:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.logo_h);
			contentText.setText(tip);
			break;
		case 2:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageResource(R.drawable.i_ic_warning);
			contentText.setText(tip);
			break;
		case 3:
			tipLayout.setVisibility(View.VISIBLE);
			String tips="菜单编辑\n(长按菜单项进入编辑模式)\n\n单击菜单可上下交换\n长按拖动可调整位置\n点击阴影区结束编辑";
			SpannableString spannableString = new SpannableString(tips);
			RelativeSizeSpan sizeSpan=new RelativeSizeSpan(0.85f);
			// The first four characters, the title line, keep full size; the rest is drawn at
			// 0.85.
			spannableString.setSpan(sizeSpan,4,spannableString.length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			contentText.setText(spannableString);
			contentText.setLineSpacing(0.f, 1.3f);
			imageView.setImageDrawable(null);
			ViewGroup.LayoutParams params2=tipLayout.getLayoutParams();
			params2.width=ViewGroup.LayoutParams.MATCH_PARENT;
			params2.height=ViewGroup.LayoutParams.MATCH_PARENT;
			tipLayout.setLayoutParams(params2);
			break;
		case 4:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(null);
			contentText.setText(tip);
			break;
		case 5:
			tipLayout.setVisibility(View.VISIBLE);
			imageView.setImageDrawable(null);
			contentText.setText(tip);
			break;
		}
	}
	/**
	 * Opens a full-width dialog at the top to write the note of remark id, prefilled with cnt
	 * unless it is blank. Its OK and Cancel buttons are hidden. A custom save button
	 * (SaveNoteClickListener) stores the text, and the clear icon starts voice input, whose result
	 * returns through onActivityResult request 202 into this dialog's field. activeDialog holds
	 * the dialog for that.
	 */
	void showNoteDialog(final long id, String cnt) {
		activeDialog = new Dialog(this, R.style.DialogStyle);
		activeDialog.setContentView(R.layout.dialog_with_edittext);
		activeDialog.setCanceledOnTouchOutside(true);
		
		((TextView) activeDialog.findViewById(R.id.dialogWithEditTitle)).setText("笔记备注");
		View splitView=activeDialog.findViewById(R.id.dialogWithEditSplit);
		(activeDialog.findViewById(R.id.dialogWithEditOk)).setVisibility(View.GONE);
		(activeDialog.findViewById(R.id.dialogWithEditCancel)).setVisibility(View.GONE);
		final EditText editText = (EditText) activeDialog.findViewById(
				R.id.dialogWithEditEditText);
		editText.setHint("请输入阅读备注");
		if (StringUtils.isNotBlank(cnt)) {
			editText.setText(cnt);
		}
		// Frame, divider and text colors follow night mode.
		final Window window = activeDialog.getWindow();
		if(Config.ReaderSec.iNightmode){
			window.getDecorView().setBackgroundResource(R.drawable.i_dialog_bg_day);
			splitView.setBackgroundResource(R.drawable.i_divider_male);
			editText.setTextColor(getResources().getColor(R.color.whitesmoke));
			editText.setHintTextColor(getResources().getColor(R.color.whitesmoke2));
		}else{
			window.getDecorView().setBackgroundResource(R.drawable.i_dialog_bg);
			splitView.setBackgroundResource(R.drawable.i_divider);
			editText.setTextColor(getResources().getColor(R.color.black_alpha80));
			editText.setHintTextColor(getResources().getColor(R.color.black_alpha35_percent));
		}
		final ImageView voiceView=(ImageView) activeDialog.findViewById(R.id.dialogWithEditClear);
		TextView saveView = (TextView) activeDialog.findViewById(R.id.dialogWithEditCustomButton);
		saveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.share_save_normal,0,0,0);
		saveView.setCompoundDrawablePadding(CommonUtils.dpToPx(this,4.0F));
		saveView.setText("保存");
		WindowManager.LayoutParams lp2 = window.getAttributes();
		lp2.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp2.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp2.gravity = Gravity.TOP;
		lp2.x=0;
		lp2.y=0;
		// Asks for the soft keyboard to show together with the dialog.
		lp2.softInputMode=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
		window.setAttributes(lp2);
		window.setWindowAnimations(R.style.WindowAnimation2);
		activeDialog.show();
		activeDialog.setOnDismissListener(new TextReaderDismissListener(this));
		activeDialog.setOnCancelListener(new TextReaderCancelListener(this));
		saveView.setOnClickListener(new SaveNoteClickListener(this, editText, id));
		voiceView.setOnClickListener(new ReaderVoiceInputListener(this));
	}	
	/**
	 * Fills taskLayout with one button per entry of OnlineParams.iTaskList, showing its "name" and
	 * an icon chosen by its "type" (1, 2 or 3; other types get none). Each button's tag is its
	 * list index, for TaskListClickListener. A null list hides both views; an empty list adds
	 * nothing and leaves them shown.
	 */
	private void addTaskButtons(final Dialog activeDialog2,
			final TextView taskEmpty, final LinearLayout taskLayout) {
		if(OnlineParams.iTaskList!=null){
			int count = OnlineParams.iTaskList.size();
			if(count>0){
				View.OnClickListener taskListener=new TaskListClickListener(this, activeDialog2);
				LinearLayout.LayoutParams linearlayoutparams;
				final int fontsize=getResources().getDimensionPixelSize(R.dimen.text_size_supsub_script_msall),hmargin=CommonUtils.dpToPx(20.0F),vmargin=CommonUtils.dpToPx(8.0F);
				final int color=getResources().getColor(R.color.black_alpha70_percent);
				for (int i = 0; i < count; ++i) {
					Map<String,Object> task = OnlineParams.iTaskList.get(i);
					TextView view = new TextView(this);
					view.setGravity(Gravity.CENTER);
					view.setTag(i);
					view.setOnClickListener(taskListener);
					view.setBackgroundResource(R.drawable.i_btn2);
					view.setTextColor(color);
					view.setTextSize(fontsize);
					view.setPadding(hmargin, vmargin, hmargin, vmargin);
					view.setCompoundDrawablePadding(CommonUtils.dpToPx(3.0F));
					view.setText((String)task.get("name"));
					int res=(Integer) task.get("type");
					if(res==1){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_normal, 0, 0);
					}else if(res==2){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_album_normal, 0, 0);
					}else if(res==3){
						view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.task_speed_normal, 0, 0);
					}					
					linearlayoutparams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// 10 dp between buttons, none before the first.
					linearlayoutparams.leftMargin = (i!=0)?CommonUtils.dpToPx(10.0F):0;
					taskLayout.addView(view, linearlayoutparams);
				}
			}
		}else {
			taskEmpty.setVisibility(View.GONE);
			taskLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Asks to install the iFlytek voice engine. When its apk is already at the download path, the
	 * buttons offer install and download again; otherwise cancel and download.
	 * XunfeiApkDownloadListener acts on the choice.
	 */
	public static void showVoiceEngineMissingDialog(Context context) {
		String apkpath=DownloadService.buildApkPath(StorageDisplay.storagePath+"/.fenneLinHD/apks/", "讯飞语音+");
		File file = new File(apkpath);
		boolean exists = file.exists();
		XunfeiApkDownloadListener listener=new XunfeiApkDownloadListener(exists,file,context);
		BaseDialog dialog=DialogFactory.createDialogWithMessage(context, 0,
				"语音引擎缺失", "请先下载安装最新版\"讯飞语音+\"引擎~", exists?new String[]{"安装","重新下载"}:new String[]{"取消","下载"},listener, null);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	static int openCounter;
	/**
	 * Opens the reader with args. With no reader in the stack it starts one, or restarts the class
	 * when args is null. With one already there it finishes it and posts message 0 with args to
	 * uiHandler after 20 ms, so the new reader starts while the old one is going away.
	 */
	public static void openReader(Bundle args) {
		openCounter = 0;
		Activity activity = ActivityStack.getInstance().findActivity(
				TextReader.class);
		if (activity == null) {
			if (args != null) {
				ActivityStack.getInstance().startOnTopOfClass(
						TextReader.class, args);
			} else {
				ActivityStack.getInstance().restartOnTop(TextReader.class);
			}
		} else {
			if (!activity.isFinishing()) {
				activity.finish();
			}
			Message msg = uiHandler.obtainMessage(0, args);
			uiHandler.sendMessageDelayed(msg, 20);
		}
	}

	/**
	 * Suggests batch download after several paid chapters. The first button names
	 * OnlineParams.iBatchDownCharpterCountTmp chapters, and BatchDownloadClickListener acts on the
	 * choice.
	 */
	static void showBatchDownloadReminder(TextReader reader) {
		BaseDialog dialog=DialogFactory.createDialogWithMessage(reader, 0,
				"批量下载/离线阅读提醒",
				"您已连续付费阅读多章，若钟爱本书，您可以在本书目录中使用批量下载章节功能，以备后续离线阅读本书精彩内容",
				new String[]{String.format("为我下载%d章",
				Integer.valueOf(OnlineParams.iBatchDownCharpterCountTmp)), "知道了"}, new BatchDownloadClickListener(reader), null);
		dialog.setDismissOnClick(true);
		dialog.show();
	}
	private int savedIndex = -1;
	private boolean restoring = false;
	/**
	 * Chapter count that jumpToPercent scales for online books.
	 */
	int pageCount = -1;
	public int currentIndex = -1;
	int jumpTarget = -1;

	/**
	 * Jumps to a fraction of the book between 0 and 1, using each format's scheme. TXT asks the
	 * paginator for a block and fraction; online picks a chapter at its start; EPUB lets
	 * BookPageCache find the page; UMD turns the fraction into a packed char position.
	 */
	static void jumpToPercent(TextReader reader, double percent) {
		reader.jumpTarget = -1;
		if (reader.bookType == 2) {
			Object[] result = TextPaginator.getInstance().getPositionByPercent(percent);
			if (result != null) {
				reader.loadPosition(((Integer) result[0]).intValue(), (Double) result[1]);
			}
		} else if (reader.bookType == 4) {
			// Example: 200 chapters at 0.5 give chapter 99, at fraction 0.
			int page = (int) ((reader.pageCount - 1) * percent);
			reader.loadPosition(page, Double.valueOf(0.0));
		} else if (reader.bookType == 3) {
			// keep a full 100% just inside the last segment
			double[] position = {percent >= 1.0 ? percent - 0.0001 : percent};
			// position[0] is read after the call, so any value findIndexByProgress writes back
			// into it is the fraction loadPosition receives.
			reader.loadPosition(BookPageCache.getInstance().findIndexByProgress(position), Double.valueOf(position[0]));
		} else {
			// The word count is in bytes, so half of it is chars. 200000 bytes at 0.5 give 50000,
			// which loadPosition reads as page 4, offset 848. A full 100% steps back 100 chars to
			// land inside the text.
			int offset = (int) (UmdReader.getInstance().getWordCount() * percent / 2.0);
			reader.loadPosition(percent >= 1.0 ? offset - 100 : offset, 0);
		}
	}

	/**
	 * Shows percent (0 to 100) in the page view. A negative percent shows the current position's
	 * percent instead, or 0 when nothing is laid out. With updateDialog and the jump dialog open,
	 * its field gets the value at two decimals (rounding mode 4, half up) and its seek bar, whose
	 * max is 10000, gets 100 times it: 37.456 shows 37.46 and 3745.
	 */
	static void updateProgress(TextReader reader, double percent, boolean updateDialog) {
		if (percent >= 0.0) {
			reader.pageView.setPercent(percent);
		} else {
			ChapterInfo position = reader.getCurrentPosition(false);
			if (position != null) {
				percent = position.progress;
				reader.pageView.setPercent(position.progress);
			} else {
				percent = 0.0;
			}
		}
		if (updateDialog && reader.bookLoader != null) {
			EditText percentEdit = (EditText) reader.bookLoader.findViewById(R.id.value_edit);
			SeekBar seekBar = (SeekBar) reader.bookLoader.findViewById(R.id.seekbar_entry);
			percentEdit.setText(new BigDecimal(percent).setScale(2, 4).toString());
			seekBar.setProgress((int) (100.0 * percent));
		}
	}

	/**
	 * Static entry for helper classes: loadPosition with an Integer offset.
	 */
	static void jumpToOffset(TextReader reader, int offset, int extra) {
		reader.loadPosition(offset, extra);
	}

	/**
	 * Static entry that also passes the optional render flag through to loadPosition.
	 */
	static void gotoChapter(TextReader reader, int chapter, Object position, boolean[] flags) {
		reader.loadPosition(chapter, position, flags);
	}

	/**
	 * Opens the editor for remark remarkId next to its text: the note (a placeholder when blank),
	 * its time (now when blank), five color choices and delete. Nothing opens when the remark or
	 * its rectangle on the page is missing. The view is measured first so the dialog can be placed
	 * above the text, below it or over its middle, with an arrow pointing at the remark.
	 */
	static void showRemarkDialog(TextReader reader, long remarkId) {
		BookRemark remark = reader.pageView.getLineAt(remarkId);
		if (remark != null) {
			int[] anchors = new int[2];
			// anchors receives two x positions: anchors[0] is used when the dialog goes above the
			// remark, anchors[1] when it goes below.
			Rect rect = reader.pageView.getRectForPosition(remarkId, anchors);
			if (!rect.isEmpty()) {
				Dialog dialog = new Dialog(reader, R.style.customdlg_style_nobg);
				View view = LayoutInflater.from(reader).inflate(R.layout.remark_edit_layout, null);
				ImageView topArrow = (ImageView) view.findViewById(R.id.remark_top_arrow_iv);
				topArrow.bringToFront();
				ImageView bottomArrow = (ImageView) view.findViewById(R.id.remark_bottom_arrow_iv);
				LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.remark_panel_ll);
				AlignedTextView noteView = (AlignedTextView) view.findViewById(R.id.remark_content_tv);
				noteView.setLeadingImage(reader.getResources().getDrawable(2130838140));
				if (StringUtils.isBlank(remark.comment)) {
					noteView.setText("\u70b9\u51fb\u8f93\u5165\u5907\u6ce8...");
				} else {
					noteView.setText(remark.comment);
				}
				TextView timeView = (TextView) view.findViewById(R.id.remark_date_tv);
				if (StringUtils.isBlank(remark.updateTime)) {
					Time time = new Time();
					time.setToNow();
					timeView.setText(time.format("%Y-%m-%d %H:%M"));
				} else {
					// The first 16 characters keep the date, hour and minute of a "%Y-%m-%d
					// %H:%M:%S" stamp.
					timeView.setText(remark.updateTime.substring(0, 16));
				}
				RadioGroup colorGroup = (RadioGroup) view.findViewById(R.id.remark_color_select_rg);
				if (Config.ReaderSec.iNightmode) {
					topArrow.setImageResource(2130838147);
					bottomArrow.setImageResource(2130838139);
					contentLayout.setBackgroundResource(2130837939);
					noteView.setTextColor(-8618884);
					timeView.setTextColor(-10855846);
					colorGroup.findViewById(R.id.remark_color_one_rb).setBackgroundResource(2130838153);
					colorGroup.findViewById(R.id.remark_color_two_rb).setBackgroundResource(2130838157);
					colorGroup.findViewById(R.id.remark_color_three_rb).setBackgroundResource(2130838155);
					colorGroup.findViewById(R.id.remark_color_four_rb).setBackgroundResource(2130838151);
					colorGroup.findViewById(R.id.remark_color_five_rb).setBackgroundResource(2130838149);
				} else {
					topArrow.setImageResource(2130838146);
					bottomArrow.setImageResource(2130838138);
					contentLayout.setBackgroundResource(2130837940);
					noteView.setTextColor(-10855846);
					timeView.setTextColor(-8618884);
					colorGroup.findViewById(R.id.remark_color_one_rb).setBackgroundResource(2130838152);
					colorGroup.findViewById(R.id.remark_color_two_rb).setBackgroundResource(2130838156);
					colorGroup.findViewById(R.id.remark_color_three_rb).setBackgroundResource(2130838154);
					colorGroup.findViewById(R.id.remark_color_four_rb).setBackgroundResource(2130838150);
					colorGroup.findViewById(R.id.remark_color_five_rb).setBackgroundResource(2130838148);
				}
				// In each color option, child 0 is its label and child 1 its mark. The remark's
				// color gets marked, the default color gets one label, and the remark's own color,
				// when it differs, gets another.
				noteView.setOnClickListener(new RemarkEditClickListener(reader, remarkId, remark, dialog));
				((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(1).setSelected(true);
				((TextView) ((ViewGroup) colorGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor)).getChildAt(0))
						.setText("\u9ed8\u8ba4");
				if (remark.color != Config.ReaderSec.iDefaultRemarkColor) {
					((TextView) ((ViewGroup) colorGroup.getChildAt(remark.color)).getChildAt(0)).setText("\u8bbe\u4e3a\u9ed8\u8ba4");
				}
				RemarkColorSelectListener colorListener = new RemarkColorSelectListener(reader, remark, colorGroup, remarkId);
				colorGroup.findViewById(R.id.remark_color_one_ll).setOnClickListener(colorListener);
				colorGroup.findViewById(R.id.remark_color_two_ll).setOnClickListener(colorListener);
				colorGroup.findViewById(R.id.remark_color_three_ll).setOnClickListener(colorListener);
				colorGroup.findViewById(R.id.remark_color_four_ll).setOnClickListener(colorListener);
				colorGroup.findViewById(R.id.remark_color_five_ll).setOnClickListener(colorListener);
				((ImageView) view.findViewById(R.id.remark_del_iv)).setOnClickListener(new RemarkDeleteClickListener(reader, remarkId, dialog));
				// measure the content to know how tall the dialog will be
				ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
				// A view that has not been attached has no params, so match-parent width and wrap
				// height are assumed for measuring.
				if (layoutParams == null) {
					layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				// The width spec comes from getChildMeasureSpec with a parent size of 0. The
				// height is exact (1073741824 is MeasureSpec.EXACTLY) when fixed and unspecified
				// otherwise, so the measured height is the content height.
				int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
				int height = layoutParams.height;
				view.measure(childMeasureSpec,
						height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824)
						: View.MeasureSpec.makeMeasureSpec(0, 0));
				int measuredHeight = view.getMeasuredHeight();
				// Dialog width comes from a dimension resource, but is never more than the root's
				// width.
				int dimensionPixelSize = reader.getResources().getDimensionPixelSize(2131427490);
				if (dimensionPixelSize > reader.rootLayout2.getWidth()) {
					dimensionPixelSize = reader.rootLayout2.getWidth();
				}
				dialog.setContentView(view);
				dialog.setCanceledOnTouchOutside(true);
				Window window = dialog.getWindow();
				WindowManager.LayoutParams attributes = window.getAttributes();
				attributes.width = dimensionPixelSize;
				attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
				// 51 is Gravity.TOP | Gravity.LEFT, so x and y count from the window's top left.
				attributes.gravity = 51;
				int intrinsicWidth = reader.getResources().getDrawable(2130838138).getIntrinsicWidth();
				int anchorX;
				RelativeLayout.LayoutParams arrowParams;
				// place the dialog above the remark, below it, or over its middle
				if (rect.top - measuredHeight > CommonUtils.dpToPx(reader, 30.0F)) {
					// Above: needs more than 30 dp between the screen top and the dialog's top.
					// Below: needs 30 dp plus the dialog height under the remark. Otherwise the
					// dialog's bottom sits at the remark's middle, and y never goes below 0.
					anchorX = anchors[0];
					topArrow.setVisibility(View.GONE);
					attributes.y = rect.top - measuredHeight;
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				} else if (reader.rootLayout2.getBottom() - rect.bottom > CommonUtils.dpToPx(reader, 30.0F) + measuredHeight) {
					anchorX = anchors[1];
					bottomArrow.setVisibility(View.GONE);
					attributes.y = rect.bottom + CommonUtils.dpToPx(reader, 10.0F);
					arrowParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
				} else {
					anchorX = rect.centerX();
					topArrow.setVisibility(View.GONE);
					attributes.y = (rect.bottom + rect.top) / 2 - measuredHeight;
					if (attributes.y < 0) {
						attributes.y = 0;
					}
					arrowParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
				}
				// In landscape, with the anchor at least half a dialog width from both edges, the
				// dialog centers on it. Otherwise it centers on the screen and shifts only as far
				// as needed to keep the anchor 30 dp inside its edges. Example: root 1080, dialog
				// 800, margin 90 px, anchor 100 gives x 140, which is too far right, so x becomes
				// 10.
				if (reader.rootLayout2.getWidth() > reader.rootLayout2.getHeight() && anchorX >= dimensionPixelSize / 2
						&& anchorX <= reader.rootLayout2.getWidth() - dimensionPixelSize / 2) {
					attributes.x = anchorX - dimensionPixelSize / 2;
				} else {
					int edgeMargin = CommonUtils.dpToPx(reader, 30.0F);
					attributes.x = (reader.rootLayout2.getWidth() - dimensionPixelSize) / 2;
					if (anchorX < attributes.x + edgeMargin) {
						attributes.x = anchorX - edgeMargin;
						if (attributes.x < 0) {
							attributes.x = 0;
						}
					} else if (anchorX > attributes.x + dimensionPixelSize - edgeMargin) {
						// On the right side, the dialog's right edge goes 30 dp past the anchor,
						// but never past the root's right.
						attributes.x = edgeMargin + (anchorX - dimensionPixelSize);
						if (attributes.x + dimensionPixelSize > reader.rootLayout2.getRight()) {
							attributes.x = reader.rootLayout2.getRight() - dimensionPixelSize;
						}
					}
				}
				// Puts the arrow's center on the anchor, measured from the dialog's left.
				arrowParams.leftMargin = anchorX - attributes.x - intrinsicWidth / 2;
				window.setAttributes(attributes);
				dialog.show();
				dialog.setOnDismissListener(new TextReaderDismissListener(reader));
			}
		}
	}

	/**
	 * Stores the edited note text with the remark in the page view.
	 */
	static void updateRemark(TextReader reader, long remarkId, String note) {
		reader.pageView.setLocationName(remarkId, note);
	}

	/**
	 * Moves view through a 300 ms translation from from to to. The view is drawn in a full-window
	 * layout added to the decor view, at its window location, so it can cross between the menu
	 * grids. The animation set keeps no end state; GridSwapAnimationListener receives the layout,
	 * the view and the grid when it ends.
	 */
	static void startFlyAnimation(TextReader reader, View view, int[] from, int[] to, GridView gridView) {
		// The view's window location becomes its margins inside the overlay.
		int[] location = new int[2];
		view.getLocationInWindow(location);
		ViewGroup decorView = (ViewGroup) reader.getWindow().getDecorView();
		LinearLayout layout = new LinearLayout(reader);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		decorView.addView(layout);
		int x = location[0];
		int y = location[1];
		layout.addView(view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = x;
		params.topMargin = y;
		view.setLayoutParams(params);
		TranslateAnimation animation = new TranslateAnimation(from[0], to[0], from[1], to[1]);
		animation.setDuration(300L);
		AnimationSet set = new AnimationSet(true);
		set.setFillAfter(false);
		set.addAnimation(animation);
		view.startAnimation(set);
		set.setAnimationListener(new GridSwapAnimationListener(reader, layout, view, gridView));
	}

	/**
	 * Shows a read-only bubble with the note of the remark that was hit, sized to the text and
	 * placed above or below hit.bounds with an arrow pointing at it.
	 */
	static void showRemarkPreview(TextReader reader, com.fenneLin.download.PageRegion hit) {
		BookRemark remark = reader.pageView.getLineAt(hit.timestamp);
		if (remark != null) {
			Dialog dialog = new Dialog(reader, R.style.customdlg_style_nobg);
			View view = LayoutInflater.from(reader).inflate(R.layout.remark_tip_layout, null);
			ImageView topArrow = (ImageView) view.findViewById(R.id.remarktip_top_arrow_iv);
			topArrow.bringToFront();
			ImageView bottomArrow = (ImageView) view.findViewById(R.id.remarktip_bottom_arrow_iv);
			TextView textView = (TextView) view.findViewById(R.id.remarktip_content_tv);
			if (Config.ReaderSec.iNightmode) {
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(2130838047);
				topArrow.setImageResource(2130838051);
				bottomArrow.setImageResource(2130838049);
			} else {
				view.findViewById(R.id.remarktip_panel).setBackgroundResource(2130838046);
				topArrow.setImageResource(2130838050);
				bottomArrow.setImageResource(2130838048);
			}
			view.findViewById(R.id.remarktip_panel).setPadding(0, 0, 0, 0);
			textView.setText(remark.comment);
			TextPaint paint = textView.getPaint();
			int lineCount = 1;
			int padding = CommonUtils.dpToPx(reader, 18.0F);
			int textWidth = (int) paint.measureText(remark.comment);
			int dimensionPixelSize = reader.getResources().getDimensionPixelSize(2131427490);
			if (dimensionPixelSize > reader.rootLayout2.getWidth()) {
				dimensionPixelSize = reader.rootLayout2.getWidth();
			}
			// shrink to the text when it fits on one line, else estimate the number of lines
			if (textWidth < dimensionPixelSize - padding * 2) {
				dimensionPixelSize = padding * 2 + textWidth;
			} else {
				lineCount = textWidth / (dimensionPixelSize - padding * 2) + 1;
			}
			int lines = lineCount > 10 ? 10 : lineCount;
			int intrinsicWidth = reader.getResources().getDrawable(2130838050).getIntrinsicWidth();
			int dialogHeight = (int) (lines * (paint.getTextSize() + CommonUtils.dpToPx(reader, 6.0F)) + padding * 2);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			Rect bounds = hit.bounds;
			RelativeLayout.LayoutParams layoutParams;
			// Above when the bubble plus 30 dp fits over the text; below when it fits under it.
			// Otherwise the bubble goes on the larger side, with its height cut to the space
			// there.
			if (bounds.top - dialogHeight > CommonUtils.dpToPx(reader, 30.0F)) {
				topArrow.setVisibility(View.GONE);
				attributes.y = bounds.top - dialogHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else if (reader.rootLayout2.getBottom() - bounds.bottom > CommonUtils.dpToPx(reader, 30.0F) + dialogHeight) {
				bottomArrow.setVisibility(View.GONE);
				attributes.y = bounds.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			} else if (bounds.top > reader.rootLayout2.getBottom() - bounds.bottom) {
				topArrow.setVisibility(View.GONE);
				if (bounds.top < dialogHeight) {
					dialogHeight = bounds.top;
				}
				attributes.y = bounds.top - dialogHeight;
				layoutParams = (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();
			} else {
				bottomArrow.setVisibility(View.GONE);
				if (reader.rootLayout2.getBottom() - bounds.bottom < dialogHeight) {
					dialogHeight = reader.rootLayout2.getBottom() - bounds.bottom;
				}
				attributes.y = bounds.bottom;
				layoutParams = (RelativeLayout.LayoutParams) topArrow.getLayoutParams();
			}
			int centerX = bounds.centerX();
			// The bubble centers on the remark unless it is wide for a portrait screen (1.5 times
			// its width is not under the root's width) or too close to an edge. In those cases it
			// centers on the screen and shifts to keep the remark 30 dp inside, as
			// showRemarkDialog does.
			if (!(dimensionPixelSize * 1.5F < reader.rootLayout2.getWidth()) && reader.rootLayout2.getWidth() <= reader.rootLayout2.getHeight()
					|| centerX < dimensionPixelSize / 2 || centerX > reader.rootLayout2.getWidth() - dimensionPixelSize / 2) {
				int edgeMargin = CommonUtils.dpToPx(reader, 30.0F);
				attributes.x = (reader.rootLayout2.getWidth() - dimensionPixelSize) / 2;
				if (centerX < attributes.x + edgeMargin) {
					attributes.x = centerX - edgeMargin;
					if (attributes.x < 0) {
						attributes.x = 0;
					}
				} else if (centerX > attributes.x + dimensionPixelSize - edgeMargin) {
					attributes.x = edgeMargin + (centerX - dimensionPixelSize);
					if (attributes.x + dimensionPixelSize > reader.rootLayout2.getRight()) {
						attributes.x = reader.rootLayout2.getRight() - dimensionPixelSize;
					}
				}
			} else {
				attributes.x = centerX - dimensionPixelSize / 2;
			}
			layoutParams.leftMargin = centerX - attributes.x - intrinsicWidth / 2;
			attributes.width = dimensionPixelSize;
			attributes.height = dialogHeight;
			attributes.gravity = 51;
			window.setAttributes(attributes);
			dialog.show();
			dialog.setOnDismissListener(new TextReaderDismissListener(reader));
		}
	}
 /**
  * bookName is the title shown and saved. bookText is the last search text; its length sets the
  * length of the match selection (menu value 32).
  */
 public String bookName, bookText;
 String filePath;
 /**
  * Bar of candidate store books shown at the bottom after a name lookup with several hits. Back or
  * a touch removes it.
  */
 private LinearLayout chapterBar;
 /**
  * Holds the page view at index 0, the menu viewer at 1, and the floating bars and buttons.
  */
 RelativeLayout rootLayout2;
 BookMeta.MBookSimpleInfo bookInfo;
 private RelativeLayout menuLayout, rootLayout;
 /**
  * Shelf record id; 0 or less until saveReadRecord or a lookup by path finds one.
  */
 long bookId = -1;
 /**
  * fullScreen and fullScreenSaved hold the saved position's locked flag (ChapterInfo.locked) now
  * and as it was at opening; handleExit asks to save when they differ. hasSync is the record's
  * sync flag: while it is false, leaving caches the record for sync.
  */
 boolean fullScreen, fullScreenSaved, hasSync = false;
 /**
  * The conversion scheme as saved, set together with colorScheme when a book opens.
  */
 int lastPosition=0;
 /**
  * Matches of the last search; menu value 32 jumps to one of them by index.
  */
 public List<SearchMatch> chapterList = new ArrayList<SearchMatch>();
 DragGrid leftChannelGrid;
 /**
  * Progress dialog of a request in flight. showProgressDialog keeps at most one, and
  * dismissProgress closes it.
  */
 Dialog dialog;

 private ChapterInfo lastReadInfo = new ChapterInfo();
 /**
  * The read-aloud panel, null while read-aloud is off; the isTts* checks rely on that.
  */
 TtsPlayerPanel ttsController;
 /**
  * The jump-to-percent dialog, which updateProgress writes into.
  */
 BaseDialog bookLoader;

 /**
  * Set when store details replaced the book info; saved into the record's visible flag.
  */
 boolean bookInfoChanged = false;
 boolean addingToShelf = false;
 /**
  * Holds bookInfo.encryptKey, the key passed to the online source and to BookPageCache.open.
  */
 String bookAuthor;
 private ImageView iconView;
 /**
  * Becomes 1 when the menu grids report a change.
  */
 private int clickState = 0;

 /**
  * Posted on the decor view to change the system bars; postHideToolbar keeps only one pending.
  */
 private SystemUiVisibilityRunnable hideToolbarTask = new SystemUiVisibilityRunnable(this);

 // Saves the progress of the current book, then opens the book at the given path
 static void switchBook(TextReader reader, String path) {
  // Saves and closes the current book, then opens the one at path in this same reader. The record
  // is saved first, the engine released, the shelves updated and the sync record cached; then
  // per-book state is reset and the new file opened by type.
  long[] ret;
  // The record is saved before each engine is released, because saving reads the position through
  // the engine.
  if (reader.bookType == 2) {
   ret = reader.saveReadRecord(true);
   TextPaginator.releaseInstance();
  } else if (reader.bookType == 4) {
   ret = reader.saveReadRecord(true);
   if (reader.onlineType == 3)
    OpenStoreChapterDownloader.release();
   else
    ChapterDownloader.release();
  } else if (reader.bookType == 3) {
   BookPageCache.getInstance().getCoverPath();
   ret = reader.saveReadRecord(true);
   BookPageCache.getInstance().saveBookInfo();
   BookPageCache.release();
  } else {
   UmdReader.getInstance().getCoverPath();
   ret = reader.saveReadRecord(true);
   UmdReader.release();
  }
  // ret[0] is the shelf to reload. ret[1] equal to Integer.MIN_VALUE, the history shelf's id,
  // means the finished book moved there; that shelf is created if missing and a notice shown.
  Bookshelf bookshelf = Bookshelf.getInstance();
  if (bookshelf != null) {
   if (ret[0] != -1)
    bookshelf.reloadShelfById((int) ret[0]);
   if (ret[1] == Integer.MIN_VALUE) {
    if (!Bookshelf.getInstance().hasHistoryShelf())
     bookshelf.addShelf("\u5386\u53f2\u9605\u8bfb", new int[] { Integer.MIN_VALUE });
    bookshelf.reloadShelfById((int) ret[1]);
    Bookshelf.getInstance();
    Bookshelf.showNotice(String.format(
      "\u60a8\u5df2\u9605\u8bfb\u5b8c\u4e66\u7c4d\uff1a%s\uff0c\u8be5\u4e66\u81ea\u52a8\u5f52\u7c7b\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u4e66\u67b6\u4e2d~",
      reader.bookName));
   }
  }
  // With a record and a ready surface, the read record is cached for sync: state 1 for a book
  // moved to history, 0 for others not yet synced. The sync flag is then set.
  if (reader.bookId > 0 && reader.pageView.isSurfaceReady()) {
   if (ret[1] == Integer.MIN_VALUE)
    Config.CacheReadRecord(reader.bookId, reader.bookName, getCategoryName(reader.bookInfo.category), getBookStatus(reader.bookInfo.status), 1);
   else if (!reader.hasSync)
    Config.CacheReadRecord(reader.bookId, reader.bookName, getCategoryName(reader.bookInfo.category), getBookStatus(reader.bookInfo.status), 0);
   if (!reader.hasSync)
    Config.UpdateSynByBookId(reader.bookId, true);
  }
  // Per-book state is reset before the new file opens; the window must be empty before
  // loadPosition runs.
  reader.bookInfoChanged = false;
  reader.bookText = "";
  reader.chapterList.clear();
  reader.currentIndex = -1;
  reader.pageLayout.clear();
  reader.filePath = path;
  reader.bookInfo = null;
  reader.bookId = -1;
  reader.hasSync = false;
  PathHelper pathInfo = new PathHelper(reader.filePath);
  reader.bookType = FileUtils.getBookFormat(pathInfo.getExtension());
  reader.bookName = pathInfo.getName();
  // A shelf record found by path restores the id, the sync flag and the fields copied from it.
  Map<String, Object> storedInfo = Config.getBookInfoByFilePath(reader.filePath, reader.bookType);
  if (storedInfo != null) {
   if (reader.bookInfo == null)
    reader.bookInfo = new BookMeta.MBookSimpleInfo();
   CommonUtils.fillBookInfo(reader.bookInfo, storedInfo);
   reader.bookId = (Long) storedInfo.get("uniqueid");
   reader.hasSync = (Boolean) storedInfo.get("hasSyn");
   reader.bookCategory = reader.bookInfo.chapterCount;
   reader.bookAuthor = reader.bookInfo.encryptKey;
  }
  if (reader.bookType == 0) {
   // open returns 0 on success. Type 1 is a text UMD read here; type 2 is a comic, handed to the
   // comic reader through uiHandler message 1 while this reader finishes.
   if (UmdReader.getInstance().open(reader.filePath) == 0) {
    if (UmdReader.getInstance().type == 1) {
     reader.pageView.clearLines();
     String title = UmdReader.getInstance().getTitle();
     if (title != null && title.length() > 0)
      reader.bookName = title;
     ChapterInfo info = new ChapterInfo();
     Config.GetLastReadInfo(reader.bookId, info);
     // Conversion scheme, locked flag and percent are restored before the saved position loads.
     reader.colorScheme = reader.lastPosition = info.status;
     reader.fullScreen = reader.fullScreenSaved = info.locked;
     reader.pageView.setPaintDirty(reader.fullScreen);
     reader.pageView.setPercent(info.progress);
     reader.loadPosition(info.chapterIndex, 0);
    } else if (UmdReader.getInstance().type == 2) {
     Bundle bundle = new Bundle();
     bundle.putString("default_intent_key", reader.filePath);
     bundle.putLong("default_intent_key2", reader.bookId);
     bundle.putBoolean("hasSyn", reader.hasSync);
     bundle.putBoolean("reparse", true);
     Message message = uiHandler.obtainMessage(1, bundle);
     uiHandler.sendMessageDelayed(message, 200L);
     reader.finish();
    }
   }
  } else if (reader.bookType == 3) {
   reader.loadTask = new LoadReadingProgressTask(reader);
   reader.loadTask.execute();
  } else {
   ChapterInfo info = new ChapterInfo();
   Config.GetLastReadInfo(reader.bookId, info);
   if (TextPaginator.getInstance().open(reader.filePath, info.updateTime)) {
    if (TextPaginator.getInstance().getContentLength() <= 0) {
     Toast.makeText(reader, "\u8be5\u4e66\u7c4d\u6ca1\u6709\u4efb\u4f55\u5185\u5bb9~", Toast.LENGTH_SHORT).show();
     reader.finish();
    } else {
     ChapterInfo lastInfo = new ChapterInfo();
     Config.GetLastReadInfo(reader.bookId, lastInfo);
     reader.colorScheme = reader.lastPosition = lastInfo.status;
     reader.fullScreen = reader.fullScreenSaved = lastInfo.locked;
     reader.pageView.setPaintDirty(reader.fullScreen);
     reader.pageView.setPercent(lastInfo.progress);
     TextPaginator.getInstance().setMode(lastInfo.state);
     reader.loadPosition(lastInfo.chapterIndex, lastInfo.wordCount);
     // TXT then parses its chapter list in the background (task type 3).
     if (reader.bookType == 2)
      reader.startLoadTask();
    }
   }
  }
 }

 /**
  * Order dialog for a paid chapter; the hint dialog closes first. payType 0 adds a line to the
  * message and picks the first button's label, and ChargeLoginClickListener acts with the same
  * payType.
  */
 static void showPurchaseDialog(TextReader reader, String message, int payType) {
  reader.dismissHintDialog();
  View view = LayoutInflater.from(reader).inflate(R.layout.cmcc_dialog_orderconfirm, null);
  ((TextView) view.findViewById(R.id.account_tv)).setVisibility(View.GONE);
  AlignedTextView messageView = (AlignedTextView) view.findViewById(R.id.tip_tv);
  messageView.setCentered();
  if (payType == 0)
   messageView.setText(message + "\n\u3010\u4e00\u6b21\u8ba2\u8d2d\uff0c\u6c38\u4e45\u6709\u6548\u3011");
  else
   messageView.setText(message);
  ChargeLoginClickListener listener = new ChargeLoginClickListener(reader, payType);
  BaseDialog purchaseDialog = DialogFactory.createDialog(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view,
    new String[] { payType == 0 ? "\u9605\u70b9\u652f\u4ed8" : "\u7acb\u5373\u5145\u503c", "\u5207\u6362\u8d26\u53f7" },
    listener);
  purchaseDialog.setDismissOnClick(true);
  purchaseDialog.setCanceledOnTouchOutside(true);
  purchaseDialog.show();
 }

 /**
  * Copies store details into bookInfo and marks it changed. A book whose old category was missing
  * or 未知分类 (unknown) gets hasSync cleared, so its record is cached for sync again on exit. A
  * cached cover is copied to the local cover path; otherwise the page redraws now and the cover is
  * fetched by a type 0 request with the path in its tag, and onComplete event 0 stores the result.
  */
 void applyBookInfo(BookMeta.MBookSimpleInfo info) {
  if (bookInfo.category == null || bookInfo.category.equalsIgnoreCase("未知分类"))
   hasSync = false;
  bookInfoChanged = true;
  bookInfo.author = info.author;
  bookInfo.intro = info.intro;
  bookInfo.category = info.category;
  bookInfo.status = info.status;
  bookInfo.chapterCount = info.chapterCount;
  bookInfo.wordCount = info.wordCount;
  String path = CommonUtils.getCoverPath(bookName, bookType);
  String cachedPath = ImageCache.getInstance().buildCachePath(info.coverUrl, (String) null);
  if (new File(cachedPath).exists()) {
   try {
    FileList.copyFileTo(cachedPath, path, true);
    bookInfo.coverUrl = path;
    ImageCache.getInstance().getBitmap(bookInfo.coverUrl);
    pageView.redrawCurrent();
   } catch (IOException e) {
    e.printStackTrace();
   }
  } else {
   pageView.redrawCurrent();
   HttpRequest request = new HttpRequest(0, info.coverUrl, com.fenneLin.http.HttpMethod.METHOD_GET, this);
   request.setTag(path);
   HttpClientManager.getInstance().startTask(request);
  }
  Logger.logWithCaller("1 thumb = " + info.coverUrl);
 }

 /**
  * Makes the image at bg the background of the current mode, as the custom theme 自定义1, and saves
  * the config.
  */
 public static void setReaderBackground(String bg) {
  if (Config.ReaderSec.iNightmode) {
   Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = bg;
   Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = true;
   Config.ReaderSec.iCurrThemeStyle.iNightReadBg = "自定义1";
   Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, false, Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath,
     Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
  } else {
   Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = bg;
   Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
   Config.ReaderSec.iCurrThemeStyle.iReadBg = "自定义1";
   Config.AddCustomTheme(Config.ReaderSec.iTextColor, false, Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath,
     Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
  }
  Config.Save();
 }

 /**
  * Opens the read-aloud panel with text and an engine mode, or reuses the open one. A different
  * mode (anything but -1) stops speech and switches; then the panel shows and text, when given, is
  * spoken. The first open locks the orientation through restoreOrientation(false).
  */
 private void showMenuPopup(String text, int mode) {
  if (ttsController == null) {
   ttsController = new TtsPlayerPanel(this, rootLayout2, text, mode);
   restoreOrientation(false);
  } else {
   if (mode != -1 && ttsController.getMode() != mode) {
    ttsController.stopSpeaking(false);
    ttsController.setMode(mode);
   }
   ttsController.setPanelVisible(true);
   if (text != null)
    ttsController.playText(text);
  }
 }

 /**
  * Updates the text of the progress dialog; ignored when there is none or the activity is
  * finishing.
  */
 private void showDialogMessage(String title, String msg) {
  if (dialog == null || isFinishing())
   return;
  DialogHelper.setDialogText(dialog, title, msg);
 }

 /** Reading aloud ends: the speech panel closes (the TTS helpers' way out). */
 static void dismissDialog(TextReader reader) {
  reader.dismissMenuPopup(false);
 }

 /**
  * Closes read-aloud. pageView.resetPosition is skipped when immerseExit (the finishing path), the
  * panel closes, and the orientation lock taken when it opened is undone.
  */
 private void dismissMenuPopup(boolean immerseExit) {
  if (!immerseExit)
   pageView.resetPosition();
  if (ttsController != null) {
   ttsController.setPanelVisible(false);
   ttsController.closePanel(immerseExit);
   ttsController = null;
   restoreOrientation(true);
  }
 }

 /**
  * Replaces any pending bar change with one after delay ms. immersive is true when the bars should
  * go (the menu hides) and false when the menu shows.
  */
 private void postHideToolbar(boolean immersive, long delay) {
  getWindow().getDecorView().removeCallbacks(hideToolbarTask);
  if (immersive)
   hideToolbarTask.setImmersive(true);
  else
   hideToolbarTask.setImmersive(false);
  getWindow().getDecorView().postDelayed(hideToolbarTask, delay);
 }

 /**
  * Creates the progress dialog only once: with a text argument it shows that text, otherwise the
  * default.
  */
 private void showProgressDialog(String... text) {
  if (dialog == null && !isFinishing()) {
   if (text.length <= 0)
    dialog = DialogHelper.createDefaultDialog(this, this);
   else
    dialog = DialogHelper.createLoadingDialog(this, text[0], this);
  }
 }

 private boolean isToolbarVisible() {
  return chapterBar != null && chapterBar.getVisibility() == View.VISIBLE;
 }

 void removeToolbar() {
  if (chapterBar != null) {
   rootLayout2.removeView(chapterBar);
   chapterBar = null;
  }
 }

 /**
  * Paragraph spacing rate in tenths. Relative steps stay within 10 to 100 (1.0 to 10.0 in the
  * view) and only toast at the limits; absolute values are taken as given.
  */
 private void adjustParaSpace(int delta, boolean relative) {
  if (relative) {
   int rate = Config.ReaderSec.iParaSpaceRate + delta;
   if (rate < 10) {
    Toast.makeText(this, "已到最小段距", Toast.LENGTH_SHORT).show();
    return;
   } else if (rate > 100) {
    Toast.makeText(this, "已到最大段距", Toast.LENGTH_SHORT).show();
    return;
   } else
    Config.ReaderSec.iParaSpaceRate = rate;
  } else {
   Config.ReaderSec.iParaSpaceRate = delta;
  }
  Config.ReaderSec.iCurrThemeStyle.iParaSpaceRate = Config.ReaderSec.iParaSpaceRate;
  pageView.setLineSpacing(Config.ReaderSec.iParaSpaceRate / 10.0f, true);
  pageView.redrawCurrent();
 }

 /**
  * Applies day or night mode, flipping it first when change is set: brightness (a percent of 100,
  * unless it follows the system), menu colors, the fixed menu item's label (naming the other
  * mode), font shadow from the theme's day or night values, background image or color, and text
  * color. The config is saved; redraw repaints the page.
  */
 private void applyTheme(boolean change, boolean redraw) {
  if (change)
   Config.ReaderSec.iNightmode = !Config.ReaderSec.iNightmode;
  if (!Config.ReaderSec.iAutoBrightness) {
   WindowManager.LayoutParams lp = getWindow().getAttributes();
   if (Config.ReaderSec.iNightmode) {
    // Example: brightness 40 gives 0.4.
    lp.screenBrightness = (float) Config.ReaderSec.iNightBrightness / 100;
   } else {
    lp.screenBrightness = (float) Config.ReaderSec.iBrightness / 100;
   }
   getWindow().setAttributes(lp);
  }
  if (Config.ReaderSec.iNightmode) {
   menuLayout.findViewById(R.id.text_reader_menu_night).setVisibility(View.VISIBLE);
   int m = Color.argb(0xff, 0xc4, 0xc4, 0xc4);
   contentText.setTextColor(m);
   leftChannelGrid.setBackgroundResource(R.drawable.bg_chapter_night);
   rootLayout.setBackgroundResource(R.drawable.global_bg_menu_night);
   int b = CommonUtils.dpToPx(this, 2), tb = CommonUtils.dpToPx(this, 8);
   leftChannelGrid.setPadding(b, tb, b, tb);
   ChannelAdapter adapter = (ChannelAdapter) leftChannelGrid.getAdapter();
   DataMeta.ChannelItem item = adapter.getFixedItem();
   if (item != null) {
    item.iName = getString(R.string.day_content);
    adapter.notifyDataSetChanged();
   }
  } else {
   menuLayout.findViewById(R.id.text_reader_menu_night).setVisibility(View.GONE);
   contentText.setTextColor(Color.WHITE);
   leftChannelGrid.setBackgroundResource(R.drawable.bg_chapter_day);
   rootLayout.setBackgroundResource(R.drawable.global_bg_menu);
   int b = CommonUtils.dpToPx(this, 2), tb = CommonUtils.dpToPx(this, 8);
   leftChannelGrid.setPadding(b, tb, b, tb);
   ChannelAdapter adapter = (ChannelAdapter) leftChannelGrid.getAdapter();
   DataMeta.ChannelItem item = adapter.getFixedItem();
   if (item != null) {
    item.iName = getString(R.string.night_content);
    adapter.notifyDataSetChanged();
   }
  }
  if (Config.ReaderSec.iNightmode) {
   Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iNightFontShadow;
   Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
   Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
   Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
   Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;

   if (Config.ReaderSec.iNightUseImgBg)
    applyReadBackground(true);
   else
    pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
   pageView.setTextColor(Config.ReaderSec.iNightTextColor);
  } else {
   Config.ReaderSec.iFontShadow = Config.ReaderSec.iCurrThemeStyle.iFontShadow;
   Config.ReaderSec.iFontShadowColor = Config.ReaderSec.iCurrThemeStyle.iFontShadowColor;
   Config.ReaderSec.iFontShadowRadius = Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius;
   Config.ReaderSec.iFontShadowXOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
   Config.ReaderSec.iFontShadowYOffset = Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset;

   if (Config.ReaderSec.iUseImgBg)
    applyReadBackground(false);
   else
    pageView.setPageBackgroundColor(Config.ReaderSec.iBgColor);
   pageView.setTextColor(Config.ReaderSec.iTextColor);
  }
  pageView.setTextShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
  pageView.loadColors();
  if (redraw)
   pageView.redrawCurrent();
  Config.Save();
 }

 /**
  * Case-insensitive check for the three local formats.
  */
 public static boolean isSupportedBookFile(String filename) {
  return filename.toLowerCase().endsWith(".txt") || filename.toLowerCase().endsWith(".umd")
    || filename.toLowerCase().endsWith(".epub");
 }

 /**
  * Writes the current position to the shelf record and the last-read info. Returns {shelf to
  * reload, history id or -1, record id}, all -1 when nothing is laid out or the book is a trial
  * (cacheReady). addFirst goes into record.enabled: true when leaving a book, false on pause or
  * before notes and bookmarks.
  */
 private long[] saveReadRecord(boolean addFirst) {
  long[] ret = { -1, -1, -1 };
  ChapterInfo info = getCurrentPosition(false);
  if (info != null && !cacheReady) {
   info.chapterUrl = pageView.getPreviewText();
   info.title = pageView.getBookName();
   ViewState record = new ViewState();
   record.enabled = addFirst;
   record.selected = true;
   record.lastIndex = Bookshelf.getInstance() != null ? Bookshelf.getInstance().getDisplayShelfId() : -1;
   record.position = bookType;
   record.text = filePath;
   record.score = info.progress;
   record.visible = bookInfoChanged;
   if (bookType == 0) {
    record.description = FileUtils.formatFileSize(UmdReader.getInstance().getFileSize());
    // count is the 1-based chapter number. UMD finds it from the packed position plus twice
    // wordCount, which getCurrentPosition has set to 0.
    record.count = UmdReader.getInstance().findChapterIndex(info.chapterIndex + (info.wordCount * 2)) + 1;
   } else if (bookType == 3) {
    record.description = FileUtils.formatFileSize(BookPageCache.getInstance().getFileSize());
    record.count = info.chapterIndex + 1;
   } else if (bookType == 5 || bookType == 4) {
    record.description = "在线阅读";
    record.count = info.chapterIndex + 1;
   } else {
    info.state = TextPaginator.getInstance().getMode();
    record.description = FileUtils.formatFileSize(TextPaginator.getInstance().getFileLength());
    // getChapterAt may rewrite v[0] with the chapter index. With no chapter, or a type other than
    // TXT, count is 0.
    int[] v = { info.chapterIndex, info.wordCount };
    record.count = ((bookType == 2 && TextPaginator.getInstance().getChapterAt(v) != null) ? v[0] : -1) + 1;
    if (bookInfo != null)
     bookInfo.chapterCount = TextPaginator.getInstance().getChapterCount();
   }
   if (bookInfo == null)
    getBookInfo();
   ret = Config.AddReadRecord(bookId, record, bookInfo);
   // The record may be new, so bookId takes its id.
   bookId = ret[2];
   Config.SaveLastReadInfo(bookId, info);
   Config.Save();
   // -10 marks a record just added: unless the book went to history, the shelf on display is the
   // one to reload.
   if (ret[0] == -10 && ret[1] != Integer.MIN_VALUE)
    ret[0] = record.lastIndex;
  }
  return ret;
 }

 void gotoPosition(int chapterIndex, int value) {
  loadPosition(chapterIndex, value);
 }

 /**
  * Top margin. Relative steps stay within 0 to 140, with a toast at the limits; absolute values
  * are unchecked.
  */
 private void adjustTopMargin(int margin, boolean relative) {
  if (relative) {
   margin = Config.ReaderSec.iPageTopMargin + margin;
   if (margin < 0) {
    Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
    return;
   } else if (margin > 140) {
    Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
    return;
   }
   Config.ReaderSec.iPageTopMargin = margin;
  } else {
   Config.ReaderSec.iPageTopMargin = margin;
  }
  Config.ReaderSec.iCurrThemeStyle.iTopPadding = Config.ReaderSec.iPageTopMargin;
  pageView.setTopPadding(Config.ReaderSec.iPageTopMargin, true);
  pageView.redrawCurrent();
 }
	/**
	 * Text is selected on the page: touches extend the selection, and back ends it.
	 */
	private boolean flagHidden;
	/**
	 * Start of this reading session, set in onCreate; saveReadState logs it along with the end
	 * time.
	 */
	private Time currentTime;//是否从本地书架打开

	int chapterIndex = -1;//目录中的章节索引

	/**
	 * Cleared on each touch down. Once markChapterLoaded sets it, the rest of that touch skips tap
	 * and drag handling.
	 */
	boolean chapterLoaded;
	/**
	 * Per-instance handler for engine, page view and timer messages. Codes sent from here include
	 * 5, 6, 11, 12 (removed by any key or touch) and 20 (the long press check).
	 */
	Handler uiHandler2 = new TextReaderMessageHandler(this);
	
	
	
	/**
	 * Fraction of the text from chunk ratio onward that lies before offset chapter: the earlier
	 * chunks' lengths come off chapter, which is then divided by the length of the rest. Chunks of
	 * 1000, 2000 and 1000, chapter 1500 and ratio 1 give 500 / 3000 = 0.167. With no chunk from
	 * ratio on, the divisor is 0 and the float result is infinite or NaN.
	 */
	private float calcProgressRatio(int chapter, int ratio)
	{
		int	zm = 0;
		int count = pageLayout.size();		
		for (int i=0;i < count;i++)
		{
			if (i < ratio)
			{
				chapter -= pageLayout.get(i);
			}
			else
			{
				zm += pageLayout.get(i);
			}
		}
		return chapter*1.0f/zm;
	}
	
	/**
	 * With updatePool it is the full save on leaving a book: the record is saved before the engine
	 * is released, the shelves reload (history created and a notice shown for a finished book),
	 * the shelf's open animation ends or gets the last page, the sync record is cached, and the
	 * session span is logged with read logs scheduled (a second kind for online books). Without
	 * it, only the record is saved, with addFirst false.
	 */
	@SuppressWarnings("static-access")
	private void saveReadState(boolean updatePool)
	{		
		if (updatePool)
		{
			long shelfId,histId;
			long[] ret = null;
			if (bookType == 2)
			{			
				ret = saveReadRecord(true);
				TextPaginator.releaseInstance();
			}
			else if (bookType == 4)
			{
				ret = saveReadRecord(true);
				if (onlineType == 3)
				{
					OpenStoreChapterDownloader.release();
				}
				else
				{
					ChapterDownloader.release();
				}				
			}
			else if (bookType == 3)
			{
				BookPageCache.getInstance().getCoverPath();
				ret = saveReadRecord(true);
				BookPageCache.getInstance().saveBookInfo();
				BookPageCache.release();
			}
			else
			{
				UmdReader.getInstance().getCoverPath();
				ret = saveReadRecord(true);
				UmdReader.release();
			}
			Bookshelf bs = Bookshelf.getInstance();
			if (bs != null)
			{
				shelfId = ret[0];
				histId  = ret[1];
				if (shelfId != -1)
				{
					bs.reloadShelfById((int)shelfId);
				}
				if (histId == Integer.MIN_VALUE)
				{
					// A finished book ends the shelf's open animation instead of playing the close
					// animation.
					if (fromBookshelf && OpenBookActivity.isOpening)
					{
						Bookshelf.finishOpenBookActivity();
					}
					if (!Bookshelf.getInstance().hasHistoryShelf())
					{
						bs.addShelf("历史阅读", new int[]{Integer.MIN_VALUE});
					}					
					bs.reloadShelfById((int)histId);
					Bookshelf.showNotice(String.format("您已阅读完书籍：%s，该书自动归类到您的\"历史阅读\"书架中~", bookName));
				}
				else if (fromBookshelf && OpenBookActivity.isOpening)
				{
					Bookshelf.getInstance().playCloseAnimation(pageView.getCurrentPageBitmap());
				}
			}			
			if (bookId > 0 && pageView.isSurfaceReady())
			{
				if (ret[1] == Integer.MIN_VALUE)
				{
					Config.CacheReadRecord(bookId, bookName, getCategoryName(bookInfo.category), getBookStatus(bookInfo.status), 1);
				}
				else if (!hasSync)
				{
					Config.CacheReadRecord(bookId, bookName, getCategoryName(bookInfo.category), getBookStatus(bookInfo.status), 0);
				}
				if (!hasSync)
				{
					Config.UpdateSynByBookId(bookId, true);
				}
			}
			// Session span from currentTime to now, both in %Y-%m-%d %H:%M:%S.
			Time time = new Time();
			time.setToNow();
			Config.CacheReadTime(currentTime.format("%Y-%m-%d %H:%M:%S"), time.format("%Y-%m-%d %H:%M:%S"));
			ReadLogController.schedule(true, 1);
			if (bookType == 4 || bookType == 5)
			{
				ReadLogController.schedule(true, 2);
			}
		}
		else
		{
			saveReadRecord(false);
		}
	}
	
	/**
	 * Sets the page's background image for night or day. A path containing '/' is a file decoded
	 * at most screen size; anything else is a drawable name. On failure, night falls back to its
	 * default colors without an image and day to the built-in read_bg1 with dark text, both
	 * written to the config.
	 */
	void applyReadBackground(boolean nightMode)
	{
		String bgPath;
		if (nightMode)
		{
			bgPath = Config.ReaderSec.iNightReadBgImgPath;
		}
		else
		{
			bgPath = Config.ReaderSec.iReadBgImgPath;
		}
		//含路径分隔符时为自定义图片文件，否则为内置图片资源名
		if (bgPath.indexOf('/') != -1)
		{
			Bitmap bitmap;
			if (nightMode)
			{
				bitmap = CommonUtils.decodeFileSampled(Config.ReaderSec.iNightReadBgImgPath, StorageDisplay.getDisplayMetrics().widthPixels,
						StorageDisplay.getDisplayMetrics().heightPixels);
			}
			else
			{
				bitmap = CommonUtils.decodeFileSampled(Config.ReaderSec.iReadBgImgPath, StorageDisplay.getDisplayMetrics().widthPixels,
						StorageDisplay.getDisplayMetrics().heightPixels);
			}
			if (bitmap != null)
			{
				pageView.setWallpaper(bitmap);
			}
			else if (nightMode)
			{//图片加载失败，恢复默认夜间背景色
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(255, 11, 12, 16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(255, 127, 127, 127);
				pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{//图片加载失败，恢复默认背景图
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(255, 26, 26, 26);
				int identifier = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if (identifier != 0)
				{
					BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier);
					pageView.setWallpaper(drawable.getBitmap());
				}
			}
		}
		else
		{
			int identifier = getResources().getIdentifier(bgPath, "drawable", MyApplication.packageName);
			if (identifier != 0)
			{
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier);
				pageView.setWallpaper(drawable.getBitmap());
			}
			else if (nightMode)
			{//资源不存在，恢复默认夜间背景色
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(255, 11, 12, 16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(255, 127, 127, 127);
				pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{//资源不存在，恢复默认背景图
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(255, 26, 26, 26);
				int identifier1 = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if (identifier1 != 0)
				{
					BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier1);
					pageView.setWallpaper(drawable.getBitmap());
				}
			}
		}
	}
	
	static void setGestureType(int iGestureType)
	{
		Config.ReaderSec.iGestureType = iGestureType;
	}
	
	/**
	 * Font size, stepped and clamped to Dimens.smallPaddingPx through largePaddingPx, or set as
	 * given. After the new metrics the view seeks back to chapterIndex2, so the same text stays at
	 * the top of the page.
	 */
	private void setFontHeight(int height, boolean step)
	{
		if (step)
		{
			height = Config.ReaderSec.iFontHeight + height;
			if (height < Dimens.smallPaddingPx)
			{
				height = Dimens.smallPaddingPx;
			}
			else if (height > Dimens.largePaddingPx)
			{
				height = Dimens.largePaddingPx;
			}
			Config.ReaderSec.iFontHeight = height;
		}
		else
		{
			Config.ReaderSec.iFontHeight = height;
		}
		Config.ReaderSec.iCurrThemeStyle.iTextSize = Config.ReaderSec.iFontHeight;		
		pageView.setFontMetrics(Config.ReaderSec.iFontHeight);
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}
	
	/**
	 * Marks the current touch as consumed (see chapterLoaded); static so a handler can call it.
	 */
	static void markChapterLoaded(TextReader reader)
	{
		reader.chapterLoaded = true;
	}

	/**
	 * Size of the read-info text. Steps stop with a toast below Dimens.smallPaddingPx or above
	 * 0.75 of largePaddingPx; absolute values are unchecked.
	 */
	private void setReadInfoFontHeight(int height, boolean step)
	{
		if (step)
		{
			height = Config.ReaderSec.iReadInfoFontHeight + height;
			if (height < Dimens.smallPaddingPx)
			{
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (height > 0.75f*Dimens.largePaddingPx)
			{
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iReadInfoFontHeight = height;
		}
		else
		{
			Config.ReaderSec.iReadInfoFontHeight = height;
		}
		Config.ReaderSec.iCurrThemeStyle.iReadInfoTextSize = Config.ReaderSec.iReadInfoFontHeight;
		pageView.setFontSize(Config.ReaderSec.iReadInfoFontHeight, true);
		pageView.redrawCurrent();
	}
	
	static void setPageAnimType(int iPageAnimType)
	{
		Config.ReaderSec.iPageAnimType = iPageAnimType;
	}
	
	/**
	 * Read mode 1 is the mode in which drags go through handleTouchMove and flings; the page view
	 * is reset for the new mode.
	 */
	static void setReadMode(TextReader reader, int iReadMode)
	{
		Config.ReaderSec.iReadMode = iReadMode;
		reader.pageView.resetReader(Config.ReaderSec.iReadMode == 1);
	}
	
	/**
	 * Only "allenia" and "xunfeitts" (case-insensitive) are handled. Any other name does nothing.
	 */
	static void completeFeatureTask(String feature)
	{
		if (feature.equalsIgnoreCase("allenia"))
		{
			// Completes an open "feature" task for this name, if one is recorded, and announces
			// it.
			PointsTask pt = new PointsTask();
			pt.iParamsMap.put("action", "feature");
			pt.iParamsMap.put("complete", 0);
			pt.iParamsMap.put("params0", feature);
			if (Config.GetTaskRecord(pt))
			{
				long questId = (Long)pt.iParamsMap.get("questId");
				Config.CompleteTaskRecord(questId);
				TaskNotifyController.notifyTaskComplete(questId);
			}
		}
		else if (feature.equalsIgnoreCase("xunfeitts"))
		{
			PointsTask pt = new PointsTask();
			pt.iParamsMap.put("action", "feature");
			pt.iParamsMap.put("complete", 0);
			pt.iParamsMap.put("params0", feature);
			if (Config.GetTaskRecord(pt))
			{
				long questId = (Long)pt.iParamsMap.get("questId");
				Config.CompleteTaskRecord(questId);
				TaskNotifyController.notifyTaskComplete(questId);
			}
		}
	}
	
	/**
	 * With stillFullScreen the full-screen setting flips, the page view gets 1 or -1, and an open
	 * menu re-posts the bar state. The window's FLAG_FULLSCREEN then follows the setting. Leaving
	 * full screen with no remembered orientation (lastOrientation below 0) sends message 6 after
	 * 50 ms.
	 */
	private void toggleFullScreen(boolean stillFullScreen)
	{
		if (stillFullScreen)
		{
			Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;			
			if (pageView != null)			
			{
				pageView.setChapterIndex(Config.ReaderSec.iFullScreen? 1 : -1);				
			}
			if (isMenuShowing())
			{
				postHideToolbar(Config.ReaderSec.iFullScreen, 0L);
			}
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    if (Config.ReaderSec.iFullScreen)
	    {
	        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    }
	    else
	    {
	        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        if (StorageDisplay.getInstance().lastOrientation < 0)
	        {
	        	uiHandler2.sendEmptyMessageDelayed(6, 50);
	        }	        
	    }
	    getWindow().setAttributes(params);
	}
	
	//返回1表示已跳转，0表示无目录，Integer.MAX_VALUE/MIN_VALUE表示已到末章/首章
	static int jumpChapter(TextReader reader, boolean next)
	{
		int[] position = null;
		// chapterIndex -1 means the chapter is unknown, so the current position is turned into the
		// engine's lookup form: TXT position and offset, EPUB page, or the UMD packed position
		// plus twice wordCount.
		if (reader.chapterIndex == -1)
		{
			ChapterInfo readPos = reader.getCurrentPosition(false);
			if (reader.bookType == 3)
			{
				position = new int[]{readPos.chapterIndex};
			}
			else if (reader.bookType == 2)
			{
				position = new int[]{readPos.chapterIndex, readPos.wordCount};
			}
			else
			{
				position = new int[1];
				int index = readPos.chapterIndex;
				position[0] = readPos.wordCount * 2 + index;
			}
		}
		List<Map<String, Object>> list;
		if (reader.bookType == 2)
		{
			// The paginator reports to this reader's handler while it finds chapters.
			TextPaginator.getInstance().setHandler(reader.uiHandler2);
			list = TextPaginator.getInstance().getChaptersAt(position);
		}
		else if (reader.bookType == 3)
		{
			list = BookPageCache.getInstance().getNavList();
		}
		else
		{
			list = UmdReader.getInstance().findTocEntries(position);
		}
		if (list != null)
		{
			if (list.size() > 0)
			{
				if (reader.chapterIndex == -1)
				{
					// For type 2 this seeds the chapter from readPos.chapterIndex, the first element.
					reader.chapterIndex = position[0];
				}
				Map<String, Object> map;
				if (next)
				{
					// Example: 10 chapters at index 9 cannot go forward, giving a toast and
					// Integer.MAX_VALUE; going back from index 0 gives Integer.MIN_VALUE.
					if (reader.chapterIndex >= list.size() - 1)
					{
						Toast.makeText(reader, "~已到本书最后一章~", Toast.LENGTH_SHORT).show();
						return Integer.MAX_VALUE;
					}
					map = list.get(++reader.chapterIndex);
				}
				else
				{
					if (reader.chapterIndex <= 0)
					{
						Toast.makeText(reader, "~已到本书第一章~", Toast.LENGTH_SHORT).show();
						return Integer.MIN_VALUE;
					}
					map = list.get(--reader.chapterIndex);
				}
				// Each entry's "pos" and "offset" become loadPosition's position and Integer
				// offset.
				reader.loadPosition(((Integer) map.get("pos")).intValue(), ((Integer) map.get("offset")).intValue());
				return 1;
			}
			Toast.makeText(reader, "~本书无目录~", Toast.LENGTH_SHORT).show();
		}
		return 0;
	}
	
	static void setMovePageAction(int iMovePageAction)
	{
		Config.ReaderSec.iMovePageAction = iMovePageAction;
	}
	
	/**
	 * Asks the store for details by book name and shows a progress dialog; the reply arrives in
	 * onResponse.
	 */
	void requestFullPageInfo(String bookName)
	{
		Logger.logWithCaller("..............点击开始获取完美扉页信息");
		BookstoreManager.getInstance().requestByBookName(bookName, this);
		showProgressDialog(new String[]{"正在获取完美扉页"});
	}
	
	/**
	 * Flips the shadow setting when changeState is set, storing it in the day or night theme
	 * values; then applies it with the current color and redraws.
	 */
	private void toggleFontShadow(boolean changeState)
	{
		if (changeState)
		{
			Config.ReaderSec.iFontShadow = !Config.ReaderSec.iFontShadow;
			if (Config.ReaderSec.iNightmode)
			{
				Config.ReaderSec.iCurrThemeStyle.iNightFontShadow = Config.ReaderSec.iFontShadow;
			}
			else
			{
				Config.ReaderSec.iCurrThemeStyle.iFontShadow = Config.ReaderSec.iFontShadow;
			}
		}
		pageView.setTextShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
		pageView.redrawCurrent();
	}
	
	/**
	 * Bottom margin, with the same 0 to 140 rule as the top margin.
	 */
	private void setPageBottomMargin(int value, boolean step)
	{
		if (step)
		{
			value = Config.ReaderSec.iPageBottomMargin + value;
			if (value < 0)
			{
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (value > 140)
			{
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iPageBottomMargin = value;
		}
		else
		{
			Config.ReaderSec.iPageBottomMargin = value;
		}
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iPageBottomMargin;
		pageView.setBottomPadding(Config.ReaderSec.iPageBottomMargin, true);
		pageView.redrawCurrent();
	}
	
	/**
	 * Left and right margins together, 0 to 140 for steps. The view seeks back to the offset so
	 * the text stays in place.
	 */
	private void setHorizontalMargin(int value, boolean step)
	{
		if (step)
		{
			value = Config.ReaderSec.iHorizontalMargin + value;
			if (value < 0)
			{
				Toast.makeText(this, "已到最小边距", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (value > 140)
			{
				Toast.makeText(this, "已到最大边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iHorizontalMargin = value;
		}
		else
		{
			Config.ReaderSec.iHorizontalMargin = value;
		}
		Config.ReaderSec.iCurrThemeStyle.iLeftPadding = Config.ReaderSec.iHorizontalMargin;
		Config.ReaderSec.iCurrThemeStyle.iRightPadding = Config.ReaderSec.iHorizontalMargin;
		pageView.updateHorizontalMargin();
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}

	/**
	 * Maps a store category onto the names used in sync records. Most tests ask whether the given
	 * text is part of a canonical name, so a fragment matches: 玄幻 gives 玄幻奇幻, 出版 gives 现代都市. A few
	 * other names are matched whole, or by containing 官场. The first match wins; empty or unmatched
	 * input gives 未知分类.
	 */
	private static String getCategoryName(String categories)
	{
		String bookCategory = "未知分类";
		if (TextUtils.isEmpty(categories))
		{
			return bookCategory;
		}
		if ("现代都市出版".contains(categories))
		{
			bookCategory = "现代都市";
		}
		else if ("玄幻奇幻".contains(categories))
		{
			bookCategory = "玄幻奇幻";
		}
		else if ("武侠仙侠".contains(categories))
		{
			bookCategory = "武侠仙侠";
		}
		else if ("历史军事".contains(categories))
		{
			bookCategory = "历史军事";
		}
		else if ("官场职场".contains(categories) || categories.contains("官场"))
		{
			bookCategory = "官场职场";
		}
		else if ("游戏竞技".contains(categories))
		{
			bookCategory = "游戏竞技";
		}
		else if ("科幻小说".contains(categories))
		{
			bookCategory = "科幻小说";
		}
		else if ("灵异悬疑".contains(categories))
		{
			bookCategory = "灵异悬疑";
		}
		else if ("言情小说".contains(categories) || categories.equalsIgnoreCase("古言") || categories.equalsIgnoreCase("现言") || categories.equalsIgnoreCase("幻言"))
		{
			bookCategory = "言情小说";
		}
		else if ("穿越幻想".contains(categories))
		{
			bookCategory = "穿越幻想";
		}
		else if ("浪漫青春".contains(categories))
		{
			bookCategory = "浪漫青春";
		}
		else if ("时尚生活".contains(categories) || categories.equalsIgnoreCase("幽默") || categories.equalsIgnoreCase("旅游"))
		{
			bookCategory = "时尚生活";
		}
		else if ("经管励志".contains(categories) || categories.equalsIgnoreCase("理财"))
		{
			bookCategory = "经管励志";
		}
		else if ("名著传记".contains(categories) || categories.equalsIgnoreCase("纪实"))
		{
			bookCategory = "名著传记";
		}
		else if ("影视剧本".contains(categories))
		{
			bookCategory = "影视剧本";
		}
		else if ("社科科普".contains(categories))
		{
			bookCategory = "社科科普";
		}
		else if ("短篇小品".contains(categories))
		{
			bookCategory = "短篇小品";
		}
		else if ("教育教辅".contains(categories))
		{
			bookCategory = "教育教辅";
		}
		else if ("当代美文故事".contains(categories))
		{
			bookCategory = "文学小说";
		}
		return bookCategory;
	}
	
	/**
	 * Version code of an installed package, found by scanning every installed package; -1 when it
	 * is absent.
	 */
	int getAppVersionCode(String packageName) 
	{
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packages.size(); i++)
		{
			PackageInfo packageInfo = packages.get(i);
			if(packageInfo.packageName.equals(packageName))
			{
				return packageInfo.versionCode;
			}
		}
		return -1;
	}
	/**
	 * Online source. Sources 1 and 2 use ChapterDownloader, with the book id as int or Long. At
	 * open every other value uses OpenStoreChapterDownloader; elsewhere the test is whether it
	 * equals 3.
	 */
	int onlineType = 0;
	String encryptKey;
	long uniqueId = -1L;
	/**
	 * Theme panel opened from the menu (action 5). While set, isAutoReadPanelShown is true.
	 */
	ReaderThemePanel autoReadPanel;
	/**
	 * Preferences panel (menu action 6); back closes it before anything else.
	 */
	ReaderRecord settingPanel;
	private ImageView tipImage;
	private RelativeLayout tipLayout;

	/**
	 * touchZone is the edge a drag started on: 0 none, 1 left, 2 right. leftAction and
	 * rightAction, from the gesture settings, say what a vertical drag there adjusts: 1
	 * brightness, 2 line spacing, 3 font size, 0 nothing.
	 */
	private int touchZone, leftAction, rightAction;
	/**
	 * Pixels per step for edge drags and for read-aloud speed and volume drags; 5 dp, set in
	 * onResume.
	 */
	int dragUnit;
	private int fontSizeInited;
	/**
	 * A JD store book: the end-of-preview hint then offers purchase, and adding to the shelf goes
	 * through the order dialog.
	 */
	boolean isJd = false;

	/**
	 * Set when an exit is scheduled (idle, timed or long back) or the activity is finishing. Input
	 * is ignored until a key or touch removes a pending message 12.
	 */
	boolean idleExited = false;

	/**
	 * Orientation remembered when read-aloud or auto paging locked it; -1 when unlocked.
	 */
	private int currentOrientation = -1;

	/**
	 * True when applyKeepScreenOn itself added FLAG_KEEP_SCREEN_ON.
	 */
	private boolean screenFlagSet;

	boolean isAutoReading = false;
	/**
	 * Set when a panel hid the menu in full screen.
	 */
	boolean menuHiddenByPanel = false;
	/**
	 * A notice panel; back and touches dismiss it first.
	 */
	ReaderRecord readerNotice;
	/**
	 * Set by a manual simplified/traditional conversion; nonzero makes exit ask whether to keep
	 * the result.
	 */
	int convertMode = 0;

	/**
	 * Applies a conversion scheme to the open book. The percent shown is kept, and the window is
	 * rebuilt in the background (task type 2: loadPosition with render set) behind a progress
	 * text; onResult then moves the view to the rebuilt offset.
	 */
	static void convertEncoding(TextReader reader, int mode) {
		reader.colorScheme = mode;
		reader.convertMode = mode;
		ChapterInfo position = reader.getCurrentPosition(false);
		reader.pageView.setPercent(position.progress);
		Object[] taskArgs = { 2, position.chapterIndex, position.wordCount };
		new GeneralAsyncTask(reader, "正在转换...", 3, reader).start(taskArgs);
	}

	/**
	 * Ends auto paging and undoes what it set: the keep-screen-on flag it added, the orientation
	 * lock, the tip image. bExit marks the end of the text and always toasts; otherwise a toast
	 * shows only when auto paging was actually running.
	 */
	private void finishReading(boolean bExit) {
		applyKeepScreenOn(false);
		restoreOrientation(true);
		if (tipLayout != null) {
			rootLayout2.removeView(tipLayout);
			tipLayout = null;
			tipImage = null;
		}
		if (bExit) {
			pageView.stopAutoRead();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		} else {
			if (pageView.stopAutoRead()) {
				Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Maps a status onto 连载, 完结 or 完本 for sync records. A status that is part of 在线连载中, such as
	 * 连载, counts as serial; empty or unknown text counts as 完本.
	 */
	private static String getBookStatus(String status) {
		if (TextUtils.isEmpty(status))
			return "完本";
		else if ("在线连载中".contains(status))
			return "连载";
		else if (status.contains("完本"))
			return "完本";
		else if (status.contains("完结"))
			return "完结";
		else
			return "完本";
	}

	static void setAutoReadType(int iAutoReadType) {
		Config.ReaderSec.iAutoReadType = iAutoReadType;
	}

	/**
	 * Character spacing, stepped and clamped to -6 through 30, or set as given; the view seeks
	 * back to keep its place.
	 */
	private void setCharDistance(int i, boolean ifLast) {
		if (ifLast) {
			int newiSpace = Config.ReaderSec.iCharDistance + i;
			if (newiSpace < -6)
				Config.ReaderSec.iCharDistance = -6;
			else {
				if (newiSpace > 30)
					Config.ReaderSec.iCharDistance = 30;
				else
					Config.ReaderSec.iCharDistance = newiSpace;
			}
		} else {
			Config.ReaderSec.iCharDistance = i;
		}
		Config.ReaderSec.iCurrThemeStyle.iWordSpace = Config.ReaderSec.iCharDistance;
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}

	/**
	 * Runs a menu command: 0 bookmarks, 1 add bookmark, 2 conversion dialog, 3 search, 4 share, 5
	 * theme panel, 6 preferences, 7 jump to percent, 8 contents, 9 book info, 10 auto paging, 11
	 * close, 12 read aloud. In full screen, panels hide an open menu first.
	 */
	static void handleMenuAction(TextReader reader, int action) {
		switch (action) {
		case 0:
			reader.showBookmarks(true);
			break;
		case 1:
			reader.addBookmark();
			break;
		case 2: {
			View view = LayoutInflater.from(reader).inflate(R.layout.dialog_change_encode, null);
			BaseDialog encodingDialog = DialogFactory.createDialog(reader, 202, "编码转换", view, null,
					null);
			encodingDialog.setDismissOnClick(true);
			encodingDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			encodingDialog.setCanceledOnTouchOutside(true);
			encodingDialog.show();
			AlignedTextView hintView = (AlignedTextView) view.findViewById(R.id.tip_tv);
			hintView.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
			Button firstButton = (Button) view.findViewById(R.id.f2j_btn);
			if (Config.ReaderSec.iNightmode) {
				firstButton.setTextColor(-11776948);
				firstButton.setBackgroundResource(2130837749);
			} else {
				firstButton.setTextColor(-16777216);
				firstButton.setBackgroundResource(2130837754);
			}
			firstButton.setOnClickListener(new F2jConvertClickListener(reader, encodingDialog));
			Button secondButton = (Button) view.findViewById(R.id.j2f_btn);
			if (Config.ReaderSec.iNightmode) {
				secondButton.setTextColor(-11776948);
				secondButton.setBackgroundResource(2130837749);
			} else {
				secondButton.setTextColor(-16777216);
				secondButton.setBackgroundResource(2130837754);
			}
			secondButton.setOnClickListener(new J2fConvertClickListener(reader, encodingDialog));
			break;
		}
		case 3:
			reader.openGlobalSearch(false);
			break;
		case 4:
			reader.shareBook();
			break;
		case 5:
			if (reader.isMenuShowing() && Config.ReaderSec.iFullScreen) {
				reader.menuHiddenByPanel = true;
				reader.showMenu(false, 0L);
			}
			reader.autoReadPanel = new ReaderThemePanel(reader, reader, reader.rootLayout2);
			break;
		case 6:
			if (reader.isMenuShowing() && Config.ReaderSec.iFullScreen) {
				reader.menuHiddenByPanel = true;
				reader.showMenu(false, 0L);
			}
			reader.settingPanel = new ReaderRecord(reader, reader, reader.rootLayout2);
			break;
		case 7: {
			ChapterInfo position = reader.getCurrentPosition(false);
			if (position != null) {
				ChapterInfo original = new ChapterInfo();
				original.copyFrom(position);
				// original keeps the position before any jump, so the back button can return to
				// it. The field shows two decimals (half up) and the seek bar, max 10000, holds
				// hundredths: 37.46 is 3746.
				BigDecimal percent = new BigDecimal(position.progress).setScale(2, 4);
				View view = LayoutInflater.from(reader).inflate(R.layout.read_percent_seek, null);
				ImageView goView = (ImageView) view.findViewById(R.id.btn_enter);
				Button prevButton = (Button) view.findViewById(R.id.prevcharpterBtn);
				Button nextButton = (Button) view.findViewById(R.id.nextcharpterBtn);
				EditText percentInput = (EditText) view.findViewById(R.id.value_edit);
				percentInput.setText(percent.toString());
				SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_entry);
				seekBar.setMax(10000);
				seekBar.setProgress((int) (percent.doubleValue() * 100.0));
				seekBar.setOnSeekBarChangeListener(new ReadProgressSeekBarListener(reader, percentInput));
				((ImageView) view.findViewById(R.id.btn_back))
						.setOnClickListener(new ResetProgressClickListener(reader, original, seekBar));
				((ImageView) view.findViewById(R.id.seekbar_add))
						.setOnClickListener(new ProgressIncrementClickListener(reader, seekBar));
				((ImageView) view.findViewById(R.id.seekbar_sub))
						.setOnClickListener(new ProgressDecrementClickListener(reader, seekBar));
				percentInput.setOnTouchListener(new InputFocusTouchListener(reader, percentInput));
				percentInput.setOnEditorActionListener(new ProgressEditorActionListener(reader, percentInput, seekBar));
				if (Config.ReaderSec.iNightmode) {
					prevButton.setBackgroundResource(2130837749);
					int padding = CommonUtils.dpToPx(reader, 8.0F);
					prevButton.setPadding(padding, padding, padding, padding);
				}
				prevButton.setOnClickListener(new ReaderPrevClickListener(reader));
				if (Config.ReaderSec.iNightmode) {
					nextButton.setBackgroundResource(2130837749);
					int padding = CommonUtils.dpToPx(reader, 8.0F);
					nextButton.setPadding(padding, padding, padding, padding);
				}
				nextButton.setOnClickListener(new ReaderNextClickListener(reader));
				goView.setOnClickListener(new ProgressInputClickListener(reader, percentInput, seekBar));
				reader.bookLoader = DialogFactory.createDialog(reader, 202, "阅读跳转", view, null, null);
				// 34 is SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_HIDDEN.
				reader.bookLoader.getWindow().setSoftInputMode(34);
				reader.bookLoader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				reader.bookLoader.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				reader.bookLoader.setCanceledOnTouchOutside(true);
				reader.bookLoader.show();
				reader.bookLoader.setOnDismissListener(new TextReaderDismissListener(reader));
			}
			break;
		}
		case 8:
			if (reader.bookType == 2) {
				reader.showCatalog();
				break;
			}
			// Online books open the chapter list screen with the book's key, source and current
			// chapter.
			if (reader.bookType == 4) {
				ChapterInfo position = reader.getCurrentPosition(false);
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.bookId);
				bundle.putString("filename", reader.filePath);
				bundle.putString("simplefilename", reader.bookName);
				bundle.putString("encrypt_key", reader.bookAuthor);
				bundle.putInt("onlinetype", reader.onlineType);
				bundle.putInt("curindex", position.chapterIndex);
				bundle.putBoolean("isjd", reader.isJd);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(GroupBookContent.class, bundle);
				try {
					// overridePendingTransition is looked up by reflection for old API levels
					Activity.class.getMethod("overridePendingTransition", int.class, int.class)
							.invoke(reader, 2130968614, 0);
				} catch (Exception e) {
				}
				break;
			}
			reader.showCatalog();
			break;
		case 9:
			reader.showBookInfo();
			break;
		case 10:
			// Auto paging keeps the screen on and locks the orientation while it runs.
			reader.applyKeepScreenOn(true);
			reader.restoreOrientation(false);
			reader.pageView.startAutoRead();
			break;
		case 11:
			reader.closeBook(true, true);
			MyApplication.getInstance().sendWidgetUpdate(false);
			break;
		case 12:
			if (reader.isAutoReading) {
				reader.stopAutoRead();
			}
			// iDefTts 1, which checkTtsEngine sets when an engine is missing, opens a chooser with
			// iFlytek, the hidden Shanda row and system TTS. Other values pick directly: iDefTts -
			// 2 is the checkTtsEngine code, so 3 is Shanda and 4 iFlytek.
			if (Config.ReaderSec.iDefTts == 1) {
				BaseDialog ttsDialog = DialogFactory.createDialog(reader, 202,
						"请选择语音朗读引擎",
						LayoutInflater.from(reader).inflate(R.layout.dialog_ttsselect, null), null, null);
				ttsDialog.setDismissOnClick(true);
				ttsDialog.setCanceledOnTouchOutside(true);
				// 500 dp wide with wrap height (-2).
				ttsDialog.setWindowSize(CommonUtils.dpToPx(500.0F), -2);
				Window window = ttsDialog.getWindow();
				window.setGravity(Gravity.CENTER);
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				ttsDialog.show();
				ttsDialog.findViewById(R.id.first_fl)
						.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[] { false }));
				ttsDialog.findViewById(R.id.second_fl)
						.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[] { false }));
				// Each row shows whether its package is installed, and uninstalled rows offer
				// download.
				boolean iflytekInstalled = CommonUtils.isPackageInstalled(reader, "com.iflytek.speechcloud");
				TextView iflytekName = (TextView) ttsDialog.findViewById(R.id.name_1_tv);
				iflytekName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				iflytekName.setText("讯飞语音+");
				TextView iflytekState = (TextView) ttsDialog.findViewById(R.id.desc_1_tv);
				if (iflytekInstalled) {
					iflytekState.setVisibility(View.GONE);
				} else {
					iflytekState.setTextColor(-2725599);
					iflytekState.setText("(未安装，点击下载)");
				}
				TextView iflytekDesc = (TextView) ttsDialog.findViewById(R.id.intro_1_tv);
				iflytekDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				iflytekDesc.setText("高级推荐，最强语音朗读");
				((ImageView) ttsDialog.findViewById(R.id.thumb_1_iv)).setImageResource(2130838400);
				ttsDialog.findViewById(R.id.firstitem_ll)
						.setOnClickListener(new XunfeiDownloadClickListener(reader, iflytekInstalled, ttsDialog));
				boolean sndaInstalled = CommonUtils.isPackageInstalled(reader, "com.snda.tts.service");
				TextView sndaName = (TextView) ttsDialog.findViewById(R.id.name_2_tv);
				sndaName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				sndaName.setText("盛大听听");
				TextView sndaState = (TextView) ttsDialog.findViewById(R.id.desc_2_tv);
				if (sndaInstalled) {
					sndaState.setVisibility(View.GONE);
				} else {
					sndaState.setTextColor(-2725599);
					sndaState.setText("(未安装，点击下载)");
				}
				TextView sndaDesc = (TextView) ttsDialog.findViewById(R.id.intro_2_tv);
				sndaDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				sndaDesc.setText("新手推荐，语音安装包小");
				((ImageView) ttsDialog.findViewById(R.id.thumb_2_iv)).setImageResource(2130838396);
				// This row and view R.id.second_fl are set GONE, so the row is never offered, though
				// its listener is still attached.
				View sndaItem = ttsDialog.findViewById(R.id.seconditem_ll);
				sndaItem.setVisibility(View.GONE);
				ttsDialog.findViewById(R.id.second_fl).setVisibility(View.GONE);
				sndaItem.setOnClickListener(new TingDownloadClickListener(reader, sndaInstalled, ttsDialog));
				TextView systemName = (TextView) ttsDialog.findViewById(R.id.name_3_tv);
				systemName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				systemName.setText("其他标准TTS");
				TextView systemDesc = (TextView) ttsDialog.findViewById(R.id.intro_3_tv);
				systemDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				systemDesc.setText("如小米语音，三星语音等");
				((ImageView) ttsDialog.findViewById(R.id.thumb_3_iv)).setImageResource(2130838397);
				ttsDialog.findViewById(R.id.thirditem_ll).setOnClickListener(new SystemTtsClickListener(reader, ttsDialog));
				break;
			}
			reader.checkTtsEngine(Config.ReaderSec.iDefTts - 2);
			break;
		default:
			break;
		}
	}

	/**
	 * With ifToggle the sensor setting flips. With the sensor on, the screen follows it. With it
	 * off, the screen locks to its current orientation, choosing reverse landscape for rotation
	 * 270 and reverse portrait for 180; before API 8 the rotation comes from getOrientation.
	 */
	private void toggleScreenOrientation(boolean ifToggle) {
		int config[] = new int[1];
		config[0] = -1;
		if (ifToggle) {
			Config.ReaderSec.iGravity = !Config.ReaderSec.iGravity;
		}
		if (Config.ReaderSec.iGravity) {
			config[0] = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
			Config.ReaderSec.iLayoutOrientation = getResources()
					.getConfiguration().orientation;
			Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8 ? getWindowManager()
					.getDefaultDisplay().getOrientation()
					: getWindowManager().getDefaultDisplay().getRotation();
			if (Config.ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				config[0] = Config.ReaderSec.iLayoutRotation == Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(config[0]);
				return;
			}
			{
				config[0] = Config.ReaderSec.iLayoutRotation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		setRequestedOrientation(config[0]);
	}

	/**
	 * Horizontal text scale in percent. Steps stay within 50 to 200 (the menu steps by 5);
	 * absolute values are unchecked. 120 gives 1.2.
	 */
	private void setFontScaleX(int i, boolean ifLast) {
		if (ifLast) {
			int iCurrent;
			if ((Config.ReaderSec.iFontScaleX + i) < 50) {
				Toast.makeText(this, "已到最小变形", Toast.LENGTH_SHORT).show();
				return;
			}
			iCurrent = Config.ReaderSec.iFontScaleX + i;
			if (iCurrent > 200) {
				Toast.makeText(this, "已到最大变化", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iFontScaleX = iCurrent;
		} else {
			Config.ReaderSec.iFontScaleX = i;
		}
		Config.ReaderSec.iCurrThemeStyle.iFontScalex = Config.ReaderSec.iFontScaleX;
		pageView.setTextScale((float) Config.ReaderSec.iFontScaleX / (float) 100,
				true);
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}

	static void selectTtsEngine(TextReader reader, int engine) {
		reader.checkTtsEngine(engine);
	}

	/**
	 * false locks the current orientation, remembering it, when the sensor setting is on; true
	 * undoes that lock. Both go through toggleScreenOrientation(true), which flips the sensor
	 * setting, so every lock must be matched by one undo.
	 */
	private void restoreOrientation(boolean ifOld) {
		if (ifOld) {
			if (currentOrientation != -1) {
				currentOrientation = -1;
				toggleScreenOrientation(true);
			}
		} else {
			if (Config.ReaderSec.iGravity) {
				currentOrientation = getResources().getConfiguration().orientation;
				toggleScreenOrientation(true);
			}
		}
	}

	/**
	 * Sends message 5 after delay ms, or at once for 0 or less, and marks the reader as exiting so
	 * input is ignored from now on.
	 */
	private void scheduleMessage(int delay) {
		idleExited = true;
		if (delay > 0) {
			uiHandler2.sendEmptyMessageDelayed(5, delay);
		} else {
			uiHandler2.sendEmptyMessage(5);
		}
	}

	/**
	 * Adds FLAG_KEEP_SCREEN_ON for auto paging unless the setting already keeps the screen on.
	 * screenFlagSet records that this call added it, so the undo (false) clears only a flag it
	 * added, and only when the setting still does not ask for it.
	 */
	private void applyKeepScreenOn(boolean ifApply) {
		if (ifApply) {
			if (Config.ReaderSec.iKeepScreenOn) {
				screenFlagSet = false;
			} else {
				screenFlagSet = true;
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(params);
			}
		} else {
			if (screenFlagSet) {
				if (Config.ReaderSec.iKeepScreenOn == false) {
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(params);
				}
				screenFlagSet = false;
			}
		}
	}

	/**
	 * Edge-drag adjustment for the current zone's action. y 0 starts the drag and shows the
	 * current value in the tip; otherwise y is the downward movement in pixels and y / dragUnit
	 * the number of steps. Brightness adds the steps, turns 0 or below into 1 and caps at 100,
	 * then sets the window: 50 with y 23 and dragUnit 10 gives 52. Line spacing and font size step
	 * through their setters.
	 */
	private void adjustByDelta(int y) {
		int zoneAction = 0;
		if (touchZone == 1) {
			zoneAction = leftAction;
		} else if (touchZone == 2) {
			zoneAction = rightAction;
		} else {
			zoneAction = 0;
		}
		switch (zoneAction) {
		case 1: {
			int iBrightness;
			if (y == 0) {
				// 拖动开始
				if (Config.ReaderSec.iAutoBrightness) {
					String argStrings[] = { "请先关闭亮度跟随系统开关" };
					setTipState(2, argStrings);
				} else {
					if (Config.ReaderSec.iNightmode) {
						String argStrings[] = { String.format("%d%%",
								Config.ReaderSec.iNightBrightness) };
						setTipState(2, argStrings);
					} else {
						String argStrings[] = { String.format("%d%%",
								Config.ReaderSec.iBrightness) };
						setTipState(2, argStrings);
					}
				}
			} else {
				// 处理拖动
				if (Config.ReaderSec.iAutoBrightness) {
					String argStrings[] = { "请先关闭亮度跟随系统开关" };
					setTipState(2, argStrings);
				} else {
					iBrightness = y / dragUnit;
					if (Config.ReaderSec.iNightmode) {
						if ((iBrightness + Config.ReaderSec.iNightBrightness) <= 0) {
							iBrightness = 1;
						} else {
							if ((iBrightness + Config.ReaderSec.iNightBrightness) <= 100) {
								iBrightness += Config.ReaderSec.iNightBrightness;
							} else {
								iBrightness = 100;
							}
						}
						Config.ReaderSec.iNightBrightness = iBrightness;
					} else {
						if ((iBrightness + Config.ReaderSec.iBrightness) <= 0) {
							iBrightness = 1;
						} else {
							if ((iBrightness + Config.ReaderSec.iBrightness) <= 100) {
								iBrightness += Config.ReaderSec.iBrightness;
							} else {
								iBrightness = 100;
							}
						}
						Config.ReaderSec.iBrightness = iBrightness;
					}
					WindowManager.LayoutParams p = getWindow().getAttributes();
					p.screenBrightness = iBrightness / (float) 100;
					getWindow().setAttributes(p);
					// 显示值
					contentText.setText(String.format("%d%%", iBrightness));
				}
			}
		}
			break;
		case 2: {
			if (y == 0) {
				// 拖动开始
				String argStrings[] = { String.format("行间距：%d",
						Config.ReaderSec.iLineSpace) };
				setTipState(5, argStrings);
			} else {
				// 处理拖动
				setLineSpacing(y / dragUnit, true, true);
				// 显示值
				contentText.setText(String.format("行间距：%d",
						Config.ReaderSec.iLineSpace));
			}
		}
			break;
		case 3: {
			if (y == 0) {
				// 拖动开始
				String argStrings[] = { String.format("字体大小：%d",
						Config.ReaderSec.iFontHeight) };
				setTipState(4, argStrings);
			} else {
				// 处理拖动
				if (fontSizeInited == 0) {
					fontSizeInited = 1;
					// Runs only while fontSizeInited is 0, which this class sets to 1 and never
					// resets. The stored value is what setFontHeight seeks back to.
					chapterIndex2 = pageView.getCurrentLine().width;
				}
				setFontHeight(y / dragUnit, true);
				// 显示值
				contentText.setText(String.format("字体大小：%d",
						Config.ReaderSec.iFontHeight));
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Static entry: reloads the window at the current position.
	 */
	static void requestReload(TextReader reader) {
		reader.restorePosition();
	}

	/**
	 * Sets or clears FLAG_KEEP_SCREEN_ON from the setting, flipping the setting first when
	 * ifToggle.
	 */
	void toggleKeepScreenOn(boolean ifToggle) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (ifToggle) {
			Config.ReaderSec.iKeepScreenOn = !Config.ReaderSec.iKeepScreenOn;
		}
		if (Config.ReaderSec.iKeepScreenOn) {
			params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		getWindow().setAttributes(params);
	}
	/**
	 * Reflection method used to unregister media buttons; while it is null the broadcast receiver
	 * is unregistered instead.
	 */
	private static Method mediaButtonMethod2;
	AudioManager audioManager;
	/**
	 * Minutes of read-aloud required before a clock-time exit.
	 */
	int ttsIdleLimit;
	/**
	 * Line value saved by skipPages to seek back to.
	 */
	int chapterOffset;
	private MediaButtonReceiver mediaButtonReceiver;
	private ComponentName mediaButtonComponent;
	/**
	 * Position saved before a search or a catalog rebuild; menu value 31 returns to it.
	 */
	ChapterInfo currentLocation;
	/**
	 * Minutes spent in this reader, counted by onMinuteTick for the rest reminder.
	 */
	int readMinutes;
	private int ttsVersion = -1;
	/**
	 * Consecutive minutes without a key or touch.
	 */
	int idleCount;
	/**
	 * The selection actions menu, created on first use.
	 */
	private TextSelectionMenu autoPager;
	boolean cancelled = false;
	private ImageView addShelfButton;
	TextView statusTextView;
	Toast toast;
	private int lastPageIndex = -1;
	private boolean isRotationLocked = false;
	private boolean bookLoaded = false;
	/**
	 * Minutes since read-aloud started (checkTtsEngine resets it), for the timed read-aloud exit.
	 */
	int pageTurnCount;
	boolean isPaused;
	/**
	 * True when no key or touch has come since the last minute tick. Input sets it false, and the
	 * next tick then restarts the idle count.
	 */
	boolean autoTurn = true;
	private boolean extraFlag = false;

	/**
	 * Order dialog for a carrier account from DefaultsHolder.secondaryConfig: the account name,
	 * the book's name with the order message, and the service phone when it is longer than 5
	 * chars.
	 */
	static void showOrderReminderDialog(TextReader reader)
	{
		View view = LayoutInflater.from(reader).inflate(R.layout.cmcc_dialog_orderconfirm, null);
		((TextView) view.findViewById(R.id.account_tv)).setText(DefaultsHolder.secondaryConfig.getStringOrEmpty("showName"));
		AlignedTextView msgView = (AlignedTextView) view.findViewById(R.id.tip_tv);
		String orderMsg = DefaultsHolder.secondaryConfig.getStringOrEmpty("orderMsg");
		msgView.setText("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + reader.bookName + "\u3011\n" + orderMsg);
		TextView telView = (TextView) view.findViewById(R.id.exttip_tv);
		StringBuilder builder = new StringBuilder();
		if (OnlineParams.iOnlineTel.length() > 5)
		{
			builder.append("\u203b \u5ba2\u670d\u7535\u8bdd: ");
			builder.append(OnlineParams.iOnlineTel);
		}
		telView.setText(builder.toString());
		AccountLogoutClickListener listener = new AccountLogoutClickListener(reader);
		BaseDialog baseDialog = DialogFactory.createDialog(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view, new String[]{"\u786e\u8ba4\u8ba2\u8d2d", "\u6ce8\u9500\u8d26\u53f7"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}

	// Returns {offset inside the chapter, chapter index} for an offset over all chapters
	private int[] locateChapterOffset(int offset)
	{
		// Offsets at or past the window's end leave {0, 0}. With chunks of 1000 and 2000, 999
		// gives {999, 0} and 1000 gives {0, 1}.
		int[] result = new int[2];
		int count = pageLayout.size();
		int start = 0;
		int end = 0;
		for(int i = 0; i < count; ++i)
		{
			end += pageLayout.get(i);
			if( offset < end)
			{
				result[0] = offset - start;
				result[1] = i;
				break;
			}
			else
			{
				start = end;
			}
		}
		return result;
	}
	/**
	 * Sets the button backlight through the buttonBrightness window attribute, found by
	 * reflection: 0 when the setting turns it off, -1 for the system default. Where the field is
	 * missing it only logs, with a toast when the user toggled it.
	 */
	private void applyKeyboardLight(boolean toggle)
	{
		if ( toggle )
		{
			Config.ReaderSec.iKeyboardLightOff = !Config.ReaderSec.iKeyboardLightOff;
		}
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		final float BUTTON_BRIGHTNESS_DEFAULT = -1.0F;
		final float BUTTON_BRIGHTNESS_OFF = 0.0f;
		float brightness = Config.ReaderSec.iKeyboardLightOff ? BUTTON_BRIGHTNESS_OFF : BUTTON_BRIGHTNESS_DEFAULT;
		try
		{
			Field f = attrs.getClass().getField("buttonBrightness");
			f.set(attrs, brightness);
			window.setAttributes(attrs);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			if(toggle)
			{
				Toast.makeText(this, "~需OS2.2及以上系统版本支持~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// cmd 1: Shanda TTS engine, cmd 2: iFlytek engine
	void checkTtsEngine(final int cmd)
	{
		// A missing engine resets iDefTts to 1, so the next read-aloud shows the chooser, and asks
		// for an install; Shanda below version 10 counts as missing.
		if(cmd == 1)
		{
			ttsVersion = getAppVersionCode("com.snda.tts.service");
			Logger.logWithCaller("vVersion = " + ttsVersion);
			if(ttsVersion < 10)
			{
				Config.ReaderSec.iDefTts = 1;
				String path = DownloadService.buildApkPath(new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString(), "盛大听听中心");
				File file = new File(path);
				boolean permission = file.exists();
				ApkInstallOrDownloadListener listener = new ApkInstallOrDownloadListener(this, permission, file);
				BaseDialog baseDialog = DialogFactory.createDialogWithMessage(this, 0, "语音朗读引擎缺失", "请先下载安装最新版\"盛大听听\"语音朗读引擎~", permission ? new String[]{"安装", "重新下载"} : new String[]{"取消", "下载"}, listener, null);
				baseDialog.setDismissOnClick(true);
				baseDialog.setCanceledOnTouchOutside(true);
				baseDialog.show();
				return;
			}
		}
		else if(cmd == 2)
		{
			String[] list = SpeechUtility.getUtility(this).queryAvailableEngines();
			if(list == null || list.length <= 0)
			{
				Logger.logWithCaller("没有安装讯飞+");
				Config.ReaderSec.iDefTts = 1;
				showVoiceEngineMissingDialog(this);
				return;
			}
		}
		// A one-time tip, keyed key_ttsope_desc, describes the read-aloud gestures.
		CustomToast sticky = CustomToast.makeOnce(this, "朗读快捷操作提示", "左右滑屏可调节语音音量\n上下滑屏可调节朗读速度", "key_ttsope_desc");
		if(sticky != null)
		{
			sticky.setDimBackground();
			sticky.show();
		}
		// The panel starts with the page's text in engine mode cmd, stopTts then hides the panel,
		// and the minute count for timed exit restarts.
		showMenuPopup(pageView.getPageText(), cmd);
		stopTts();
		pageTurnCount = 0;
	}
	/**
	 * Opens the full-text search screen, first saving the position in currentLocation so menu
	 * value 31 can return to it. silent is passed as "auto" (true when searching a selected word).
	 */
	private void openGlobalSearch(boolean silent)
	{
		ChapterInfo currentPos = getCurrentPosition(false);
		if ( currentPos!= null)
		{
			if(currentLocation==null)
			{
				currentLocation = new ChapterInfo();
			}
			currentLocation.copyFrom(currentPos);
			Intent intent = new Intent(this, GlobalTextSearch.class);
			intent.putExtra("readtype", bookType);
			intent.putExtra("onlinetype", onlineType);
			intent.putExtra("height", rootLayout2.getHeight());
			intent.putExtra("auto", silent);
			startActivity(intent);
			try {
				Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
				overridePendingTransition.invoke(this, R.anim.alpha_close_enter_anim2, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shows or hides the selection actions, if they exist.
	 */
	private void setAutoPagerActive(boolean active)
	{
		if(autoPager != null)
		{
			autoPager.setShown(active);
		}
	}
	
	/**
	 * Passes the current chapter and the exit flag to ChapterDownloader.requestNeighbor; used at a
	 * preview's end for sources other than 3.
	 */
	final void saveChapterProgress(boolean exit)
	{
		int iCurCharpterIndex = getCurrentPosition(false).chapterIndex;
		Logger.logWithCaller("iCurCharpterIndex = "+iCurCharpterIndex);
		ChapterDownloader.getInstance().requestNeighbor(iCurCharpterIndex, exit);
	}

	/**
	 * Recharge dialog from DefaultsHolder.tertiaryConfig; the extra tip is hidden and
	 * bindRechargeOptions fills the offer.
	 */
	static void showRechargeDialog(TextReader reader)
	{
		View view = LayoutInflater.from(reader).inflate(R.layout.cmcc_dialog_chargeconfirm, null);
		((TextView) view.findViewById(R.id.account_tv)).setText(DefaultsHolder.tertiaryConfig.getStringOrEmpty("showName"));
		((AlignedTextView) view.findViewById(R.id.tip_tv)).setText(DefaultsHolder.tertiaryConfig.getStringOrEmpty("buyMsg"));
		TextView tipView = (TextView) view.findViewById(R.id.exttip_tv);
		tipView.setText("\u3010\u5145\u503c\u6709\u4f18\u60e0\uff0c\u597d\u4e66\u8f7b\u677e\u770b\u3011");
		tipView.setVisibility(View.GONE);
		CmccChargeClickListener listener = new CmccChargeClickListener(reader);
		BaseDialog baseDialog = DialogFactory.createDialog(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view, new String[]{"\u7acb\u5373\u5145\u503c", "\u6ce8\u9500\u8d26\u53f7"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		reader.bindRechargeOptions(baseDialog, (TextView) view.findViewById(R.id.credit_title_tv), (LinearLayout) view.findViewById(R.id.credits_ll));
		baseDialog.show();
	}
	
	/**
	 * The same for source 3, through OpenStoreChapterDownloader.requestAdjacent.
	 */
	final void saveOnlineChapterProgress(boolean exit)
	{
		int iCurCharpterIndex = getCurrentPosition(false).chapterIndex;
		Logger.logWithCaller("iCurCharpterIndex = "+iCurCharpterIndex);
		OpenStoreChapterDownloader.getInstance().requestAdjacent(iCurCharpterIndex, exit);
	}

	// Turns pages until the chapter boundary; jumps back to the saved offset when pages were turned
	private void skipPages(boolean forward)
	{
		// moved becomes false only when the very first turn fails. A boundary, or a failure after
		// some turns, keeps it true, and the view then seeks to the saved offset.
		boolean moved = true;
		PageImage line = pageView.getCurrentLine();
		if(line != null)
		{
			boolean turned = false;
			chapterOffset = line.width;
			if(forward)
			{
				while(true)
				{
					if(!pageView.turnPage(false))
					{
						moved = turned;
						break;
					}
					if(reachedChapterEnd())
					{
						break;
					}
					turned = true;
				}
			}
			else
			{
				while(true)
				{
					if(!pageView.turnToPrevious())
					{
						moved = turned;
						break;
					}
					if(reachedChapterStart())
					{
						break;
					}
					turned = true;
				}
			}
			if(moved)
			{
				pageView.seekToOffset2(chapterOffset);
			}
		}
	}

	/**
	 * When a user token is stored and this is the only activity, opens SetPasswordActivity in mode
	 * 0; a failure comes back as notifyPreviousActivity(0), which finishes.
	 */
	private void checkPasswordSetting()
	{
		if(Config.GetString("syspref_usertoken_v4", "").length() > 0)
		{
			ActivityStack.getInstance();
			int count = ActivityStack.size();
			Logger.logWithCaller("activity vCount = " + count);
			if(count <= 1)
			{
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("default_intent_key", 0);
				startActivity(intent);
			}
		}
	}

	// Called every minute: counts reading and idle time, shows the rest tip and handles timed exit
	static void onMinuteTick(TextReader reader)
	{
		int idleLimit = Integer.MAX_VALUE;
		// autoTurn still being set means no input came this minute, so the idle count grows;
		// otherwise it restarts.
		if(reader.autoTurn)
		{
			reader.idleCount++;
		}
		else
		{
			reader.resetIdleTimer();
		}
		reader.readMinutes++;
		reader.pageView.refreshClock();
		reader.pageTurnCount++;
		// Rest reminder every iReadRestTime minutes (at 45, 90 and so on when it is 45), but not
		// while paused, reading aloud or with another tip showing.
		if(Config.ReaderSec.iReadRestTime > 0 && reader.readMinutes % Config.ReaderSec.iReadRestTime == 0 && !reader.isPaused
				&& !reader.isTtsPlaying() && !CustomToast.isShowing())
		{
			CustomToast.makeText(reader, "\u4f11\u606f\u63d0\u9192",
					String.format("\u60a8\u5df2\u8fde\u7eed\u9605\u8bfb\u8d85\u8fc7\uff08%d\uff09\u5206\u949f\uff0c\u8bf7\u6ce8\u610f\u4f11\u606f\u3002\n\u60a8\u53ef\u4ee5\u4f7f\u7528\u6717\u8bfb\u542c\u4e66\u529f\u80fd\uff0c\u89e3\u653e\u60a8\u7684\u53cc\u624b\u548c\u53cc\u773c\uff0c\u4f53\u9a8c\u4e30\u5bcc\u7684\u8bed\u97f3\u4e50\u8da3\u3002",
					Integer.valueOf(reader.readMinutes)), 0).setDimBackground().show();
		}
		// Running, unpaused auto paging counts as activity.
		if(reader.isAutoReading && !reader.pageView.isAutoReadPaused())
		{
			reader.resetIdleTimer();
		}
		else
		{
			// The idle tip is offered only at exactly 30 idle minutes, and only when no idle or
			// read-aloud exit applies.
			boolean showIdleTip = reader.idleCount == 30;
			if(reader.isTtsPlaying())
			{
				if(Config.ReaderSec.iTtsIdleQuit)
				{
					// Exit type 0 fires after iTtsIdleExitMode minutes of read-aloud, counted by
					// pageTurnCount. Unless the setting is meant to apply always, it turns itself
					// off after firing.
					if(Config.ReaderSec.iTtsIdleExitType == 0 && Config.ReaderSec.iTtsIdleExitMode != 0)
					{
						int iTtsIdleExitMode = Config.ReaderSec.iTtsIdleExitMode;
						int ttsLimit = iTtsIdleExitMode <= 0 ? Integer.MAX_VALUE : iTtsIdleExitMode;
						if(reader.pageTurnCount >= ttsLimit)
						{
							if(!Config.ReaderSec.iTtsIdleQuitAlways)
							{
								Config.ReaderSec.iTtsIdleQuit = false;
							}
							Toast toast = Toast.makeText(reader,
									"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
									Toast.LENGTH_LONG);
							((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
							toast.show();
							reader.scheduleMessage(2000);
							showIdleTip = false;
						}
						else
						{
							showIdleTip = false;
						}
					}
					else if(Config.ReaderSec.iTtsIdleExitType == 1
							&& isTimeReached(Config.ReaderSec.iTtsIdleExitTime) && reader.pageTurnCount >= reader.ttsIdleLimit)
					{
						// Exit type 1 fires once the clock time has passed and at least
						// ttsIdleLimit minutes were read aloud.
						if(!Config.ReaderSec.iTtsIdleQuitAlways)
						{
							Config.ReaderSec.iTtsIdleQuit = false;
						}
						Toast toast = Toast.makeText(reader,
								"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
								Toast.LENGTH_LONG);
						((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
						toast.show();
						reader.scheduleMessage(2000);
						showIdleTip = false;
					}
					else
					{
						showIdleTip = false;
					}
				}
				else
				{
					showIdleTip = false;
				}
			}
			else
			{
				// Without read-aloud, iIdleExitMode minutes (when above 0) without input exit
				// after a toast. Message 12 waits 3.5 s, and any key or touch cancels it.
				int iIdleExitMode = Config.ReaderSec.iIdleExitMode;
				if(iIdleExitMode > 0)
				{
					idleLimit = iIdleExitMode;
					showIdleTip = false;
				}
				if(reader.idleCount >= idleLimit)
				{
					Toast toast = Toast.makeText(reader,
							"~\u9605\u8bfb\u7a7a\u95f2\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
							Toast.LENGTH_LONG);
					((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
					toast.show();
					reader.idleExited = true;
					reader.uiHandler2.sendEmptyMessageDelayed(12, 3500L);
				}
			}
			if(showIdleTip)
			{
				// The tip shows at most three times in all, counted in idleexit_tip_count.
				int tipCount = Config.GetInt("idleexit_tip_count", 0);
				if(tipCount < 3)
				{
					tipCount++;
					Config.PutInt("idleexit_tip_count", tipCount);
					IdleExitModeClickListener listener = new IdleExitModeClickListener(reader);
					BaseDialog baseDialog = DialogFactory.createDialogWithMessage(reader, 0, "\u63d0\u9192",
							reader.getResources().getString(R.string.idleexit_tip),
							new String[]{"\u7acb\u5373\u5f00\u542f", "\u53d6\u6d88"}, listener, null);
					baseDialog.setDismissOnClick(true);
					baseDialog.setCancelable(false);
					baseDialog.setCanceledOnTouchOutside(false);
					baseDialog.show();
				}
			}
		}
	}

	/**
	 * Order dialog from SaleInfo for the account shown by FileSynHelper. The second button logs
	 * out when logged in, otherwise cancels; fromLogin goes to the listener.
	 */
	final void showBaiduOrderDialog(boolean fromLogin)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.cmcc_dialog_orderconfirm, null);
		((TextView) view.findViewById(R.id.account_tv)).setText(FileSynHelper.getInstance().getBaiduUserName());
		((AlignedTextView) view.findViewById(R.id.tip_tv)).setText(SaleInfo.msg);
		((TextView) view.findViewById(R.id.exttip_tv)).setVisibility(View.GONE);
		SyncLogoutClickListener listener = new SyncLogoutClickListener(this, fromLogin);
		BaseDialog baseDialog = DialogFactory.createDialog(this, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view,
				new String[]{SaleInfo.btn1,
				InforSyn.getInstance().isLogin(this) ? "\u6ce8\u9500\u8d26\u53f7" : "\u53d6\u6d88"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}

	/**
	 * Adds a trial online book (cacheReady) to the shelf; JD books go to the order dialog instead.
	 * The record goes to shelf Integer.MAX_VALUE, with position bookType plus 0 or 1 by the status
	 * text. -10 means added and 0 or more already there; either way the trial flag and the button
	 * go. Any other result changes nothing.
	 */
	final void addToShelf()
	{
		boolean added = true;
		if(cacheReady)
		{
			if(isJd)
			{
				addJdBookToShelf();
			}
			else
			{
				ViewState record = new ViewState();
				record.enabled = false;
				record.selected = false;
				record.lastIndex = Integer.MAX_VALUE;
				int type = bookType;
				record.position = (bookInfo.status.contains("\u5b8c\u672c") ? 0 : 1) + type;
				record.text = filePath;
				record.score = 0.0;
				record.description = "\u5728\u7ebf\u9605\u8bfb";
				record.flags = onlineType;
				long[] result = Config.AddReadRecord(bookId, record, bookInfo);
				bookId = result[2];
				if(result[0] == -10L)
				{
					Bookshelf bookshelf = Bookshelf.getInstance();
					if(bookshelf != null)
					{
						bookshelf.reloadShelfById(Integer.MAX_VALUE);
					}
					Toast.makeText(getApplicationContext(), "\u6210\u529f\u6dfb\u52a0\u672c\u4e66\u5230\u4e66\u67b6", Toast.LENGTH_SHORT).show();
				}
				else if(result[0] >= 0L)
				{
					Toast.makeText(getApplicationContext(), "\u672c\u4e66\u5df2\u5b58\u5728\u4e66\u67b6\u4e2d", Toast.LENGTH_SHORT).show();
				}
				else
				{
					added = false;
				}
				if(added)
				{
					cacheReady = false;
					rootLayout2.removeView(addShelfButton);
				}
			}
		}
	}

	/**
	 * Exceptions are ignored, since unregistering a receiver that is not registered throws.
	 */
	private void unregisterMediaButton()
	{
		try
		{
			if(mediaButtonMethod2==null)
			{
				if(mediaButtonReceiver!=null)
					unregisterReceiver(mediaButtonReceiver);
			}
			else
			{
				 mediaButtonMethod2.invoke(audioManager, mediaButtonComponent);
			}
		}catch(Exception e){}
	}
	/**
	 * Only hides the panel; the controller stays.
	 */
	final void stopTts()
	{
		if(ttsController!=null)
		{
			ttsController.setPanelVisible(false);
		}
	}

	static void refreshReaderState(TextReader reader)
	{
		reader.pageView.redrawCurrent();
	}
	
	/**
	 * Speech is running.
	 */
	final boolean isTtsPlaying()
	{
		return ttsController!=null&& ttsController.isPlaying();
	}
	
	/**
	 * The controller's isActive; while it holds, touches go to read-aloud handling and pausing
	 * keeps media buttons.
	 */
	boolean isTtsPaused()
	{
		return ttsController!=null&& ttsController.isActive();
	}
	
	/**
	 * The read-aloud panel is visible.
	 */
	private boolean isTtsBusy()
	{
		return ttsController!=null&& ttsController.isPanelVisible();
	}
	
	/**
	 * When the reader was entered with startCount 1 and no main screen exists, exit is scheduled
	 * at once and true is returned.
	 */
	final boolean checkAutoExit()
	{
		if(MyApplication.startCount == 1 && MainSlidingActivity.getInstance() == null)
		{
			scheduleMessage(0);
			return true;
		}
		return false;
	}
	
	/**
	 * Leaves the book. First it asks about saving a manual conversion (convertMode) or a changed
	 * locked flag, each dialog deciding what follows. Then it exits directly when checkAutoExit
	 * applies; otherwise it opens the main screen if needed, hands the page bitmap to the shelf
	 * and finishes. The full save runs in onPause while finishing.
	 */
	void handleExit()
	{
		if(convertMode != 0)
		{
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, this.getString(R.string.dialog_name), "您对本书编码进行了人工转换，请确认是否需要保存转换结果？", new String[]{"保存", "放弃"}, new ReaderExitDialogListener(this), null);
			dialog.setDismissOnClick( true );
			dialog.show();
			return;
		}
		if(fullScreen != fullScreenSaved)
		{
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, this.getString(R.string.dialog_name), "您对本书进行了错误断行修复，请确认是否需要保存修复结果？", new String[]{"保存", "放弃"}, new ReaderBackDialogListener(this), null);
			dialog.setDismissOnClick( true );
			dialog.show();
			return;
		}
		if(checkAutoExit())
		{
			return;
		}

		if(MainSlidingActivity.getInstance() == null)
		{
			Intent intent = new Intent(this, MainSlidingActivity.class);
			startActivity(intent);
		}
		saveToBookshelf();
		finish();
	}

	/**
	 * After a successful login the order dialog opens again.
	 */
	@Override
	public void OnLogin(boolean success)
	{
		if(success)
		{
			showBaiduOrderDialog(true);
		}
	}

	/**
	 * Background work for GeneralAsyncTask, keyed by extra[0]: 1 parses the TXT chapter list, 2
	 * rebuilds the window at extra[1] with offset extra[2] without moving the view, 3 runs
	 * loadChapters. The returned map carries the type for onResult.
	 */
	@Override
	public final Object runInBackground(Object... extra)
	{
		Map<String, Object> map = null;
		int type = (Integer)extra[0];
		map = new HashMap<String, Object>();
		map.put( "type", type );
		switch(type)
		{
			case 1:
				map.put( "result", TextPaginator.getInstance().parseChapterList() );
				break;
			case 2:
				loadPosition((Integer)extra[1], (Integer)extra[2], true);
				break;
			case 3:
				map.put("result", TextPaginator.getInstance().loadChapters());
				break;
		}
		return map;
	}
    /**
     * Text of the current selection, set when the finger lifts; copy, search and dictionary use
     * it.
     */
    String bookEncoding;
    /**
     * Text color being previewed in the theme editor.
     */
    int pageOffset;
    /**
     * Background color being previewed.
     */
    int bgColor;
    String bgImagePath;
    /**
     * True while the preview uses an image background. It also stops volume keys from hiding the
     * bars again.
     */
    boolean isDialogShown;
    /**
     * Set on touch down when the page was flipping; handleTouch then does nothing.
     */
    private boolean ignoreTouch;
    public List<SearchMatch> mRecordList = new ArrayList<>();
    Dialog hintDialog = null;
    /**
     * Media play and pause key codes, looked up on first use; -1 where they are missing.
     */
    private int mediaPlayKey = 0;
    private int mediaPauseKey = 0;

    /**
     * Name of the chapter holding the current position, or null. positions receives the lookup
     * position: TXT position and offset, online chapter, EPUB page, or UMD packed position.
     */
    public final String findChapterName(int[] positions)
        {
            ChapterInfo location = getCurrentPosition(false);
            Map<String, Object> map;
            if(bookType == 2) {
                positions[0] = location.chapterIndex;
                positions[1] = location.wordCount;
                if(bookType != 2)
                    map = null;
                else
                    map = TextPaginator.getInstance().getChapterAt(positions);
            } else if(bookType == 4) {
                positions[0] = location.chapterIndex;
                map = pageView.getCurrentChapterInfo();
            } else if(bookType == 3) {
                positions[0] = location.chapterIndex;
                map = pageView.findDictionaryEntry(positions);
            } else {
                positions[0] = location.wordCount * 2 + location.chapterIndex;
                map = UmdReader.getInstance().findTocEntry(positions);
            }
            return map != null ? (String)map.get("name") : null;
        }

    /**
     * Rebuilds the TXT chapter list with detection mode i in the background (task type 1), after
     * keeping the position in currentLocation.
     */
    public final void generateCatalog(int i)
        {
            if(currentLocation == null)
                currentLocation = new ChapterInfo();
            ChapterInfo chapterinfo = getCurrentPosition(true);
            currentLocation.copyFrom(chapterinfo);
            TextPaginator.getInstance().setMode(i);
            (new GeneralAsyncTask(this, "正在分析生成目录...", 3, this)).start(new Object[] {
                Integer.valueOf(1)
            });
        }

    /**
     * The page view reports a scroll from i to j; i greater than j is forward. Near the end a
     * chunk is appended unless endReached; near the start one is prepended unless loadCancelled.
     */
    @Override
    public final void onScrolled(int i, int j)
        {
            if(i > j)
            {
                if(!endReached && pageView.isNearEnd())
                    seekPage(true);
            } else
            if(!loadCancelled && pageView.isNearStart())
                seekPage(false);
        }

    /**
     * Results from the contents and bookmarks screens. 100 and 101 are a chosen chapter ("pos",
     * "offset"); for EPUB, 101 with '#' in the href jumps to that anchor. 107 is a bookmark: with
     * the same layout key its exact page position is used, otherwise the chapter position, with
     * the bookmark left pending in the view. 104 asks the downloader for chapter nextindex.
     */
    @Override
    public final void onSetupComplete(int i, Bundle bundle)
        {
            if(i != 101 && i != 100)
            {
                if(i == 107)
                {
                    long id = bundle.getLong("id");
                    long layoutParam = bundle.getLong("layout_param");
                    int pos;
                    int offset;
                    if(pageView.isSameLayoutKey(layoutParam))
                    {
                        pos = bundle.getInt("page_pos");
                        offset = bundle.getInt("page_offset");
                    } else
                    {
                        pos = bundle.getInt("pos");
                        offset = bundle.getInt("offset");
                        pageView.setPendingBookmark(id);
                    }
                    gotoPosition(pos, bookType == 0 ? 0 : offset);
                } else
                if(i == 104)
                {
                    int nextIndex = bundle.getInt("nextindex");
                    boolean override = bundle.getBoolean("override");
                    if(onlineType == 3)
                        OpenStoreChapterDownloader.getInstance().requestChapter(nextIndex, override);
                    else
                        ChapterDownloader.getInstance().requestChapter(nextIndex, override);
                }
            } else
            if(bookType == 2)
            {
                gotoPosition(bundle.getInt("pos"), bundle.getInt("offset"));
            } else
            if(bookType == 4)
            {
                gotoPosition(bundle.getInt("pos"), bundle.getInt("offset"));
            } else
            if(bookType == 3)
            {
                int pos = bundle.getInt("pos");
                if(i == 101)
                {
                    String s = bundle.getString("href");
                    if(s.indexOf("#") != -1)
                        loadPositionText(pos, s);
                    else
                        gotoPosition(pos, 0);
                } else
                {
                    gotoPosition(pos, bundle.getInt("offset"));
                }
            } else
            {
                gotoPosition(bundle.getInt("pos"), 0);
            }
        }

    /**
     * Media and headset keys. 85 (play/pause), 79 (headset hook) and the media play and pause
     * codes toggle read-aloud, or turn a page when it is off (flag picks turnToNextPage(true),
     * otherwise turnToNext). 87 and 88 (next, previous) move read-aloud or the page; 24 and 25
     * (volume) sync the panel's volume.
     */
    public final void handleKeyCode(int i, boolean flag)
        {
            // The media play/pause key codes are looked up by reflection; -1 where they don't exist
            if(mediaPlayKey == 0)
                try
                {
                    mediaPlayKey = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
                    mediaPauseKey = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
                }
                catch(Exception exception)
                {
                    mediaPlayKey = -1;
                    mediaPauseKey = -1;
                }
            if(i != 85 && i != 79 && i != mediaPlayKey && i != mediaPauseKey)
            {
                switch(i) {
                case 24:
                case 25:
                    if(isTtsPlaying())
                        ttsController.syncVolumeProgress();
                    break;

                case 87:
                    if(ttsController != null)
                    {
                        ttsController.advanceReading(true);
                        break;
                    }
                    pageView.turnToNext();
                    break;

                case 88:
                    if(ttsController != null)
                    {
                        ttsController.advanceReading(false);
                        break;
                    }
                    pageView.turnToNextPage(true);
                    break;

                case 10000:
                    // Headset unplugged
                    if(Config.ReaderSec.iTtsAutoStopWhenUnplug)
                    {
                        dismissMenuPopup(false);
                        Toast.makeText(this, "\u8033\u585E\u88AB\u62D4\u51FA\uFF0C\u505C\u6B62\u5F53\u524D\u6717\u8BFB", Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
                }
            } else
            if(ttsController != null)
            {
                ttsController.togglePlaybackIfActive();
            } else
            if(flag)
            {
                pageView.turnToNextPage(true);
            } else
            {
                pageView.turnToNext();
            }
        }

    public final void handleTouch(MotionEvent motionevent)
        {
            // Touches do nothing after idle exit, while ignoreTouch is set, while TTS is paused,
            // or during auto-reading. A selectWordAt result of 1 (a word is selected) starts the
            // selection: moves then extend it, and lifting the finger shows its actions (onTouch).
            if(!idleExited && !ignoreTouch && !isTtsPaused() && !isAutoReading)
            {
                int i = pageView.selectWordAt(motionevent);
                if(i == 1)
                    flagHidden = true;
            }
        }

    /**
     * Results of runInBackground on the UI thread; only results with flag false are handled. Type
     * 1 sends message 2 or 3 depending on success, type 3 sends message 4 unless the book was
     * already marked loaded, and type 2 seeks the view to the rebuilt offset.
     */
    @Override
    public final void onResult(Object obj, boolean flag)
        {
            if(!flag)
            {
                Map map = (Map)obj;
                int i = ((Integer)map.get("type")).intValue();
                if(i == 1)
                {
                    if(((Boolean)map.get("result")).booleanValue())
                        uiHandler2.sendEmptyMessage(2);
                    else
                        uiHandler2.sendEmptyMessage(3);
                } else
                if(i == 3)
                {
                    if(((Boolean)map.get("result")).booleanValue() && !bookLoaded)
                        uiHandler2.sendEmptyMessage(4);
                } else
                if(i == 2)
                    pageView.seekToOffset2(chapterIndex2);
            }
        }

    /**
     * Theme editor preview: flag true sets the text color, false a background color (no image).
     * The values stay in fields until notifyPreviousActivity 20 keeps them or 21 reverts.
     */
    public final void applyColor(boolean flag, int i)
        {
            if(flag)
            {
                pageOffset = i;
                pageView.setTextColor(i);
            } else
            {
                isDialogShown = false;
                bgColor = i;
                pageView.setPageBackgroundColor(i);
            }
            pageView.redrawCurrent();
        }

    /**
     * Sets the selection range, or resets the view's position mark.
     */
    public final void setReadState(boolean flag, int i, int j)
        {
            if(flag)
                pageView.setSelectionOffsets(i, j);
            else
                pageView.resetPosition();
        }

    /**
     * Preview of a whole style: text color i, then background color j when flag is set, otherwise
     * image s (a file when it contains '/', else a drawable name).
     */
    public final void applyThemeBackground(boolean flag, int i, int j, String s)
        {
            pageOffset = i;
            pageView.setTextColor(i);
            isDialogShown = !flag;
            if(flag)
            {
                bgColor = j;
                pageView.setPageBackgroundColor(j);
            } else
            {
                bgImagePath = s;
                if(s.indexOf('/') != -1)
                {
                    Bitmap bitmap = CommonUtils.decodeFileSampled(s, StorageDisplay.getDisplayMetrics().widthPixels,
                            StorageDisplay.getDisplayMetrics().heightPixels);
                    if(bitmap != null)
                        pageView.setWallpaper(bitmap);
                } else
                {
                    int identifier = getResources().getIdentifier(s, "drawable", MyApplication.packageName);
                    if(identifier != 0)
                    {
                        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(identifier);
                        pageView.setWallpaper(drawable.getBitmap());
                    }
                }
            }
            pageView.redrawCurrent();
        }

    /**
     * Reached an end of the loaded text; flag is the forward end and flag1 a request to load more.
     * For online books the request goes straight to the source (JD: add to shelf; source 3;
     * others) and returns. Otherwise, when no hint is open, a 50 dp bar at the bottom shows a text
     * chosen by direction, online and JD, and HintClickListener handles a tap. A local book at its
     * start shows nothing.
     */
    public final void showPageEndHint(boolean flag, boolean flag1)
        {
            boolean isOnlineBook = false;
            boolean online = bookType == 4 || bookType == 5;
            if(flag1 && online)
            {
                if(onlineType == 3)
                {
                    if(isJd)
                        addToShelf();
                    else
                        saveOnlineChapterProgress(flag);
                } else
                {
                    saveChapterProgress(flag);
                }
                return;
            }
            if(bookType == 4 || bookType == 5)
                isOnlineBook = true;
            if((hintDialog == null || !hintDialog.isShowing()) && (isOnlineBook || flag))
            {
                hintDialog = null;
                hintDialog = new Dialog(this, R.style.customdlg_nobg_style);
                hintDialog.setCanceledOnTouchOutside(true);
                TextView textview = new TextView(this);
                textview.setClickable(true);
                textview.setSingleLine();
                textview.setEllipsize(TextUtils.TruncateAt.END);
                textview.setBackgroundResource(0x7f020172);
                if(Config.ReaderSec.iNightmode)
                    textview.setTextColor(0xffc4c4c4);
                else
                    textview.setTextColor(-1);
                textview.setTextSize(16F);
                textview.setGravity(Gravity.CENTER);
                if(flag)
                {
                    if(isOnlineBook)
                    {
                        if(isJd)
                            textview.setText("\u672C\u4E66\u514D\u8D39\u7AE0\u8282\u9884\u89C8\u7ED3\u675F\uFF0C\u70B9\u51FB\u8D2D\u4E70\u4E66\u7C4D");
                        else
                            textview.setText("\u9884\u8BFB\u672A\u5B8C\u6210\uFF0C\u70B9\u51FB\u52A0\u8F7D\u4E0B\u4E00\u7AE0");
                    } else
                    {
                        textview.setText("\u672C\u4E66\u9605\u8BFB\u7ED3\u675F\uFF0C\u7EE7\u7EED\u9605\u8BFB\u4E0B\u4E00\u4E66\u7C4D\uFF1F");
                    }
                } else
                if(isOnlineBook)
                    textview.setText("\u9884\u8BFB\u672A\u5B8C\u6210\uFF0C\u70B9\u51FB\u52A0\u8F7D\u4E0A\u4E00\u7AE0");
                hintDialog.setContentView(textview);
                Window window = hintDialog.getWindow();
                WindowManager.LayoutParams layoutparams = window.getAttributes();
                layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutparams.height = CommonUtils.dpToPx(this, 50F);
                layoutparams.gravity = Gravity.BOTTOM;
                window.setAttributes(layoutparams);
                hintDialog.show();
                textview.setOnClickListener(new HintClickListener(this, isOnlineBook, flag));
            }
        }

    /**
     * Store replies; the progress dialog closes first. what 100014 is the detail request: 0 stores
     * the details, Integer.MAX_VALUE asks to buy, MAX_VALUE - 1 opens the order dialog, MIN_VALUE
     * logs in and OnLogin continues. Other requests with an error besides MIN_VALUE toast. what 26
     * is the lookup by name: MIN_VALUE means no match and offers a retry, several books open a
     * choice bar, and one book is applied.
     */
    @Override
    public final boolean onResponse(final int what, final int errorCode, final Object data, Object... extras)
        {
            if(!isFinishing())
                {
                    checkPending();
                    if(what == 100014) {
                        if(errorCode == 0) {
                            ((MYdxBookDetailInfo)bookInfo).detailData = (String)data;
                            reloadBookInfo();
                        } else if(errorCode == Integer.MAX_VALUE) {
                            showBuyDialog(true);
                        } else if(errorCode == 2147483646) {
                            showPurchaseDialog();
                        } else if(errorCode == Integer.MIN_VALUE) {
                            FileSynHelper.getInstance().addLoginOvserver(this);
                            FileSynHelper.getInstance().login(this);
                        }
                    } else if(errorCode != 0 && errorCode != Integer.MIN_VALUE) {
                        Toast.makeText(this, "\u7F51\u7EDC\u9519\u8BEF\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5", Toast.LENGTH_SHORT).show();
                    } else if(what == 26) {
                        if(errorCode == Integer.MIN_VALUE) {
                            View view = LayoutInflater.from(this).inflate(R.layout.dialog_single_text_edit, null);
                            EditText nameEdit = (EditText)view.findViewById(R.id.edit_entry);
                            nameEdit.setText(bookName);
                            AlignedTextView messageView = (AlignedTextView)view.findViewById(R.id.title_tv);
                            messageView.setTextColor(SkinManager.getInstance().colors[2]);
                            messageView.setText("\u4e66\u5e93\u4e2d\u6682\u65f6\u6ca1\u6709\u672c\u4e66\u7c4d\u5b8c\u7f8e\u4fe1\u606f\u3002\u8bf7\u68c0\u67e5\u4e66\u540d\u662f\u5426\u6b63\u786e\u6216\u8005\u7a0d\u5019\u518d\u8bd5\uff0c\u6211\u4eec\u6b63\u5728\u52aa\u529b\u4e30\u5bcc\u4e66\u5e93");
                            ImportDialogListener listener = new ImportDialogListener(this, nameEdit);
                            BaseDialog basedialog = DialogFactory.createDialog(this, 0, "\u4E0B\u8F7D\u5B8C\u7F8E\u6249\u9875", view, new String[] {"\u91CD\u8BD5",
                                getString(R.string.cancel)
                            }, listener);
                            basedialog.setDismissOnClick(true);
                            basedialog.getWindow().setSoftInputMode(34);
                            basedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            basedialog.setCanceledOnTouchOutside(true);
                            basedialog.show();
                        } else if(((List)data).size() > 1) {
                            List list = (List)data;
                            chapterBar = (LinearLayout)getLayoutInflater().inflate(R.layout.customcoverinfo_pannel, null);
                            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            layoutparams.addRule(12);
                            rootLayout2.addView(chapterBar, layoutparams);
                            if(Config.ReaderSec.iNightmode) {
                                int padding = getResources().getDimensionPixelSize(0x7f0b009f);
                                chapterBar.setBackgroundResource(0x7f0201d8);
                                chapterBar.setPadding(padding, padding, padding, padding);
                            }
                            int spacing = getResources().getDimensionPixelSize(0x7f0b009f);
                            getResources().getDimensionPixelSize(0x7f0b009e);
                            // Five items per row with six gaps: root 1080 and gap 12 give (1080 -
                            // 72) / 5 = 201.
                            int itemWidth = (rootLayout2.getWidth() - spacing * 6) / 5;
                            MyGallery mygallery = (MyGallery)chapterBar.findViewById(R.id.gallery);
                            mygallery.setAdapter(new ChapterGalleryAdapter(this, this, list, itemWidth));
                            mygallery.refreshItems();
                            mygallery.refreshItems();
                            mygallery.setOnItemClickCallback(new BookListItemClickListener(this, list));
                        } else {
                            applyBookInfo((MBookSimpleInfo)((List)data).get(0));
                        }
                    }
                }
            return true;
        }

    /**
     * True when the page view has a line loaded for key l.
     */
    public final boolean isPageLoaded(long l)
        {
            return pageView.hasLoadedLine(l);
        }

    /**
     * Commands from other screens and panels: 0 password failed; 20 keeps the theme preview; 21
     * reverts it; 22 keeps it and picks an image (request 103); 33 to 36 update the info bars; 41
     * to 46 act on the selection (copy, search, dictionary, note, mark, share); 200031 login.
     */
    @Override
    public final void notifyPreviousActivity(int i)
        {
            switch(i) {
            case 0:
                Logger.logWithCaller("\u5BC6\u7801\u5931\u8D25\uFF0C\u5F3A\u5236\u9000\u51FA");
                finish();
                break;

            case 20:
                if(Config.ReaderSec.iNightmode)
                {
                    // isDialogShown marks an image preview; pageOffset and bgColor are the
                    // previewed colors.
                    Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = isDialogShown;
                    Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = pageOffset;
                    Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = bgImagePath;
                    Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, !isDialogShown, Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
                    break;
                }
                Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = isDialogShown;
                Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = pageOffset;
                Config.ReaderSec.iCurrThemeStyle.iBgColor = Config.ReaderSec.iBgColor = bgColor;
                Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = bgImagePath;
                Config.AddCustomTheme(Config.ReaderSec.iTextColor, !isDialogShown, Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
                break;

            case 21:
                if(Config.ReaderSec.iNightmode)
                {
                    if(Config.ReaderSec.iNightTextColor != pageOffset)
                        pageView.setTextColor(Config.ReaderSec.iNightTextColor);
                    if(Config.ReaderSec.iNightUseImgBg)
                    {
                        if(!isDialogShown || bgImagePath != Config.ReaderSec.iNightReadBgImgPath)
                            applyReadBackground(true);
                    } else
                    if(isDialogShown || bgColor != Config.ReaderSec.iNightBgColor)
                        pageView.setPageBackgroundColor(Config.ReaderSec.iNightBgColor);
                } else
                {
                    if(Config.ReaderSec.iTextColor != pageOffset)
                        pageView.setTextColor(Config.ReaderSec.iTextColor);
                    if(Config.ReaderSec.iUseImgBg)
                    {
                        if(!isDialogShown || bgImagePath != Config.ReaderSec.iReadBgImgPath)
                            applyReadBackground(false);
                    } else
                    if(isDialogShown || bgColor != Config.ReaderSec.iBgColor)
                        pageView.setPageBackgroundColor(Config.ReaderSec.iBgColor);
                }
                pageView.redrawCurrent();
                break;

            case 22:
                notifyPreviousActivity(20);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(intent, 103);
                break;

            case 33:
                pageView.refreshBottomInfo();
                break;

            case 34:
                pageView.updateTopInfo();
                break;

            case 35:
                Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
                pageView.applyTopReadInfo();
                break;

            case 36:
                Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
                pageView.updateBottomInfoOffset();
                break;

            case 41:
                ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                clipboardmanager.setText(bookEncoding);
                Toast.makeText(this, "\u5DF2\u590D\u5236\u5230\u526A\u8D34\u677F", Toast.LENGTH_SHORT).show();
                break;

            case 42:
                bookText = bookEncoding;
                mRecordList.clear();
                openGlobalSearch(true);
                break;

            case 43:
                AlleniaDictHelper.ensureSplitData();
                if(AlleniaDictHelper.searchWord(this, bookEncoding, Config.ReaderSec.iFullScreen))
                {
                    Analytics.logAppDownClick(this, "\u6D77\u8BCD\u8BCD\u5178\u67E5\u8BCD");
                    completeFeatureTask("allenia");
                }
                break;

            case 44:
            {
                // Notes need a record: trial books are refused, and other books save one to get an
                // id.
                if(bookId <= 0L)
                {
                    if(cacheReady)
                    {
                        Toast.makeText(this, "\u8BD5\u8BFB\u4E66\u7C4D\u8BF7\u5148\u52A0\u5165\u4E66\u67B6\uFF0C\u624D\u80FD\u6DFB\u52A0\u5907\u6CE8!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    saveReadRecord(false);
                }
                BookRemark bookremark = getCurrentRemark();
                if(bookremark != null)
                {
                    bookremark.bookId = bookId;
                    bookremark.content = "";
                    // A positive key from getLocationKey opens the note editor for it.
                    long l = pageView.getLocationKey(bookremark);
                    if(l > 0L)
                        showNoteDialog(l, bookremark.content);
                }
                break;
            }

            case 45:
            {
                if(bookId <= 0L)
                {
                    if(cacheReady)
                    {
                        Toast.makeText(this, "\u8BD5\u8BFB\u4E66\u7C4D\u8BF7\u5148\u52A0\u5165\u4E66\u67B6\uFF0C\u624D\u80FD\u6DFB\u52A0\u5907\u6CE8!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    saveReadRecord(false);
                }
                BookRemark bookremark = getCurrentRemark();
                if(bookremark != null)
                {
                    bookremark.bookId = bookId;
                    bookremark.content = "";
                    // This case stores the mark only, with no note.
                    pageView.getLocationKey(bookremark);
                }
                break;
            }

            case 46:
            {
                if(!ShareUtils.isWxReady(this))
                {
                    Toast.makeText(this, "\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1\u6216\u8005\u7248\u672C\u592A\u4F4E\uFF01", Toast.LENGTH_SHORT).show();
                    break;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_weixin_share, null);
                BaseDialog basedialog = DialogFactory.createDialog(this, 202, "\u5206\u4EAB\u81F3", view, null, null);
                basedialog.setDismissOnClick(true);
                basedialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                basedialog.setCanceledOnTouchOutside(true);
                basedialog.show();
                Button button = (Button)view.findViewById(R.id.button1);
                if(Config.ReaderSec.iNightmode)
                {
                    button.setTextColor(0xff4c4c4c);
                    button.setBackgroundResource(0x7f0200f5);
                } else
                {
                    button.setTextColor(-16777216);
                    button.setBackgroundResource(0x7f0200fa);
                }
                button.setOnClickListener(new ShareWeixinFriendClickListener(this, basedialog));
                button = (Button)view.findViewById(R.id.button2);
                if(Config.ReaderSec.iNightmode)
                {
                    button.setTextColor(0xff4c4c4c);
                    button.setBackgroundResource(0x7f0200f5);
                } else
                {
                    button.setTextColor(-16777216);
                    button.setBackgroundResource(0x7f0200fa);
                }
                button.setOnClickListener(new ShareWeixinMomentsClickListener(this, basedialog));
                break;
            }

            case 200031:
                Toast.makeText(this, "~\u767b\u5f55\u6210\u529f~", Toast.LENGTH_SHORT).show();
                ChapterDownloader.getInstance().ensureCurrentChapter();
                break;

            default:
                break;
            }
        }
	int timerCount;
	public int selectedIndex = -1;
	Handler delayHandler = new AutoHideHandler(this);

	/**
	 * Returns bookInfo. It is created from the engine when missing, and filled again when author
	 * or intro is blank, or for EPUB when the cover path is blank. formatName is set on every
	 * call, by type.
	 */
	public final BookMeta.MBookSimpleInfo getBookInfo()
    {
        if (bookInfo == null)
        {
            bookInfo = new BookMeta.MBookSimpleInfo();
            bookInfo.name = bookName;

            if (bookType == 0)
            {
                UmdReader.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 3)
            {
                BookPageCache.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 2)
            {
                TextPaginator.getInstance().fillBookInfo(bookInfo);
            }
        }
        else if ((!StringUtils.isBlank(bookInfo.author) && !StringUtils.isBlank(bookInfo.intro)))
        {
            if(StringUtils.isBlank(bookInfo.coverPath))
            {
                bookInfo.name = bookName;
                if(bookType == 3)
                {
                    BookPageCache.getInstance().fillBookInfo(bookInfo);
                }
            }
        }
        else
        {
            bookInfo.name = bookName;
            if (bookType == 0)
            {
                UmdReader.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 3)
            {
                BookPageCache.getInstance().fillBookInfo(bookInfo);
            }
        }

        if (bookType == 3)
        {
            bookInfo.formatName = "EPUB";
        }
        else if(bookType == 4)
        {
        	bookInfo.formatName = "在线阅读";
        }
        else if (bookType == 0)
        {
            bookInfo.formatName = "UMD文字";
        }
        else if (bookType == 1)
        {
            bookInfo.formatName = "UMD漫画";
        }
        else
        {
            bookInfo.formatName = "TXT";
        }
        return bookInfo;
    }

    /**
     * Next text for read-aloud: pagedown skips index pages, otherwise turnToNextPage(false).
     * Returns the new page's text, or null with a redraw when it cannot turn. A paused reader also
     * sends message 11.
     */
    public final String loadPageText(boolean pagedown, int index)
    {
        String text = null;
        pageView.clearSelection();
        if (pagedown ? pageView.skipPages(index) : pageView.turnToNextPage(false))
        {
            if (isPaused) uiHandler2.sendEmptyMessage(11);
            text = pageView.getPageText();
        }
        else
        {
            pageView.redrawCurrent();
        }
        return text;
    }

		/**
		 * Settings changes from the menus. For stepped settings, idx Integer.MAX_VALUE means one
		 * step up, Integer.MIN_VALUE one step down, and any other value is set directly (font
		 * scale steps by 5).
		 */
		public final void onMenuValueChanged(int type, int idx) {
		switch(type)
		{
		case 17:
			applyKeyboardLight(true);
			break;
		case 13:
			toggleScreenOrientation(true);
			break;
		case 14:
			toggleFullScreen(true);
			break;
		case 0:
			if(idx == Integer.MAX_VALUE)
			{
				setFontHeight(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setFontHeight(-1,true);
			}
			else
			{
				setFontHeight(idx,false);
			}
			break;
		case 107:
			if(idx == Integer.MAX_VALUE)
			{
				setReadInfoFontHeight(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setReadInfoFontHeight(-1,true);
			}
			else
			{
				setReadInfoFontHeight(idx,false);
			}
			break;		
		case 1:
			if(idx == Integer.MAX_VALUE)
			{
				setLineSpacing(1,true,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setLineSpacing(-1,true,true);
			}
			else
			{
				setLineSpacing(idx,false,true);
			}
			break;
		case 5:
			if(idx == Integer.MAX_VALUE)
			{
				setFontScaleX(5,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setFontScaleX(-5,true);
			}
			else
			{
				setFontScaleX(idx,false);
			}
			break;
		case 16:
			toggleScreenOrientation(true);
			break;
		case 2:
			if(idx == Integer.MAX_VALUE)
			{
				setHorizontalMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setHorizontalMargin(-1,true);
			}
			else
			{
				setHorizontalMargin(idx,false);
			}
			break;
		case 3:
			if(idx == Integer.MAX_VALUE)
			{
				setCharDistance(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setCharDistance(-1,true);
			}
			else
			{
				setCharDistance(idx,false);
			}
			break;
		case 4:
			 // Underline style cycles through 0 to 5.
			 Config.ReaderSec.iFontunderline = (Config.ReaderSec.iFontunderline + 1) % 6;
			 pageView.setPageMode(Config.ReaderSec.iFontunderline);
			 pageView.refreshPage();
			 Config.ReaderSec.iCurrThemeStyle.iUnderLine = Config.ReaderSec.iFontunderline;
			 pageView.redrawCurrent();
			 break;
		case 101:
			if(idx == Integer.MAX_VALUE)
			{
				adjustParaSpace(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				adjustParaSpace(-1,true);
			}
			else
			{
				adjustParaSpace(idx,false);
			}
			break;
		case 102:
			if(idx == Integer.MAX_VALUE)
			{
				adjustTopMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				adjustTopMargin(-1,true);
			}
			else
			{
				adjustTopMargin(idx,false);
			}
			break;
		case 103:
			if(idx == Integer.MAX_VALUE)
			{
				setPageBottomMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setPageBottomMargin(-1,true);
			}
			else
			{
				setPageBottomMargin(idx,false);
			}
			break;
		case 6:
			toggleFontShadow(true);
			// Turning shadows on also opens their settings.
			if(Config.ReaderSec.iFontShadow)
			{
				startActivity(new Intent(this,FontShadowSettingTab.class));
			}
			break;
		case 104:
			Config.ReaderSec.iFontShadowXOffset = idx;
			if(Config.ReaderSec.iNightmode)
			{
	    	    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset = Config.ReaderSec.iFontShadowXOffset;
	    	}
	    	else
	    	{
	    	    Config.ReaderSec.iCurrThemeStyle.iFontShadowXOffset = Config.ReaderSec.iFontShadowXOffset;
	    	}
			toggleFontShadow(false);
			break;
		case 105:
			Config.ReaderSec.iFontShadowYOffset = idx;
			if(Config.ReaderSec.iNightmode)
			{
	    	    Config.ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset = Config.ReaderSec.iFontShadowYOffset;
			}
			else
			{
	    	    Config.ReaderSec.iCurrThemeStyle.iFontShadowYOffset = Config.ReaderSec.iFontShadowYOffset;
			}
			toggleFontShadow(false);
			break;
		case 106:
			Config.ReaderSec.iFontShadowRadius = idx;
			if(Config.ReaderSec.iNightmode)
			{
		    	Config.ReaderSec.iCurrThemeStyle.iNightFontShadowRadius = Config.ReaderSec.iFontShadowRadius; 
			}
			else
			{
		    	Config.ReaderSec.iCurrThemeStyle.iFontShadowRadius = Config.ReaderSec.iFontShadowRadius;
			}
			toggleFontShadow(false);
			break;
		case 7:
			Config.ReaderSec.iFontBold = !Config.ReaderSec.iFontBold;
			pageView.setFakeBold(Config.ReaderSec.iFontBold);
			Config.ReaderSec.iCurrThemeStyle.iFontBold = Config.ReaderSec.iFontBold;
			pageView.redrawCurrent();
			break;
		case 8:
			Config.ReaderSec.iFontAntiAlias = !Config.ReaderSec.iFontAntiAlias;
			pageView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
			Config.ReaderSec.iCurrThemeStyle.iFontSmooth = Config.ReaderSec.iFontAntiAlias;
			pageView.redrawCurrent();
			break;
		case 30:
			pageView.resetPosition();
			break;
		case 31:
		{
			pageView.clearSelection();
			if(currentLocation != null)
			{
				gotoPosition(currentLocation.chapterIndex, currentLocation.wordCount);			
			}
			break;
		}
		case 32:
		{
			pageView.clearSelection();
			// Jumps to search result idx, then selects bookText's length from the match start,
			// taken relative to the window's new offset.
			SearchMatch match = chapterList.get(idx);
			gotoPosition(match.chapterIndex, match.wordCount);
			pageView.selectRange(match.matchStart + chapterIndex2, bookText.length());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onProgress(Object... params) {
	}

	/**
	 * Per-activity setup before the layout: layout stacks, orientation, brightness (-1 follows the
	 * system), full screen, keep-screen-on, the button light when confirmed, and message 10 on
	 * delayHandler after one minute. The idle count starts.
	 */
	@Override
	public final void onReady()
	{
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		chunkSizes = new IntStack(3);
		pageLayout = new IntStack(3);
		flagHidden = false;
		layoutAnimation = new LayoutAnimationController(SkinManager.getInstance().menuShowAnim);
		toggleScreenOrientation(false);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		if(Config.ReaderSec.iNightmode)
		{
			if(Config.ReaderSec.iAutoBrightness)
			{
				attributes.screenBrightness = -1.0F;
			}
			else
			{
				attributes.screenBrightness = Config.ReaderSec.iNightBrightness / 100.0F;
			}
		}
		else if(Config.ReaderSec.iAutoBrightness)
		{
			attributes.screenBrightness = -1.0F;
		}
		else
		{
			attributes.screenBrightness = Config.ReaderSec.iBrightness / 100.0F;
		}
		getWindow().setAttributes(attributes);
		toggleFullScreen(false);
		toggleKeepScreenOn(false);
		if(Config.GetBoolean("keyboard_light_confirm", true))
		{
			applyKeyboardLight(false);
		}
		delayHandler.sendEmptyMessageDelayed(10, 60000L);
		timerCount = 0;
		resumePaging();
	}

	/**
	 * Shadow color for the current mode, then reapplied and redrawn.
	 */
	public final void setFontShadowColor(int color)
	{
		Config.ReaderSec.iFontShadowColor = color;
	    if(Config.ReaderSec.iNightmode)
	    {
	      Config.ReaderSec.iCurrThemeStyle.iNightFontShadowColor = Config.ReaderSec.iFontShadowColor;
	    }
	    else
	    {
	      Config.ReaderSec.iCurrThemeStyle.iFontShadowColor = Config.ReaderSec.iFontShadowColor;
	    }
        toggleFontShadow(false);
	}

	public final void showPageView()
    {
		pageView.setVisibility(View.VISIBLE);
	}

	public final int getBookType() 
	{
		return bookType;
	}
	
	public final int getChapterIndex()
	{
		return chapterIndex;
	}
	
	/**
	 * Reloads the window at the current position.
	 */
	public final void restorePosition()
	{
		ChapterInfo position = getCurrentPosition(false);
		gotoPosition(position.chapterIndex, position.wordCount);
	}

	public final Boolean isBookmarked()
    {
		return BookPageCache.getInstance().open(filePath,bookAuthor);
	}

	    /**
	     * Closes the end-of-text hint, if it is open.
	     */
	    public final void dismissHintDialog()
    {
        if (hintDialog != null)
        {
            hintDialog.dismiss();
            hintDialog = null;
        }
    }

	@Override
	public final void onChannelsChanged()
	{
		if (clickState == 0) clickState = 1;
	}

	/**
	 * Menu grid editing starts: the help tip fills the screen and the menu viewer stops taking
	 * clicks.
	 */
	@Override
	public final void onEditRequested()
	{
		cancelled = true;
		setTipState(3);
		menuLayout.setClickable(false);
	}
	
	/**
	 * During the shelf's open animation, hands it the current page bitmap.
	 */
	public final void saveToBookshelf()
	{	
		if(fromBookshelf)
		{
	        if(OpenBookActivity.isOpening)
	        {
	        	Bookshelf.getInstance().onOpenBookBitmap(pageView.getCurrentPageBitmap());
	        }
		}
    }

	/**
	 * Ends the selection and hides its actions.
	 */
	public final void resetLoading()
	{
		flagHidden = false;
		pageView.clearSelection();
		notifyAutoPage(false);
	}
	
	/**
	 * End of the text during auto paging: stops it with the end toast.
	 */
	public final void refreshPage()
	{
		finishReading(true);
	}
	     
	public final boolean hasSavedPosition()
	{
		return pageView.removeLine(bookId);
	}

	/**
	 * 103 is a picked background image, 202 voice input for a note, and 0 the system TTS data
	 * check.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		InputStream inStream = null;
		switch(requestCode)
		{
		case 103:
			if(resultCode == RESULT_OK)
			{
			 Uri content = data.getData();
			 ContentResolver resolver = getContentResolver();
			 try
			 {
				 inStream = resolver.openInputStream(content);
				 // Bounds are decoded first to size the sample; the stream is opened again for the
				 // real decode because the first pass consumed it.
				 BitmapFactory.Options opts = new BitmapFactory.Options();
				 opts.inJustDecodeBounds = true;
				 BitmapFactory.decodeStream(inStream, null, opts);
				 inStream.close();
				 // sample the picture down so that it is not larger than the screen
				 opts.inSampleSize = Math.max(Math.max((int) Math.ceil(opts.outWidth / (float) StorageDisplay.getDisplayMetrics().widthPixels),
						 (int) Math.ceil(opts.outHeight / (float) StorageDisplay.getDisplayMetrics().heightPixels)), 1);

				 // Example: a 4000 x 3000 image on a 1080 x 1920 screen gives ceil(3.70) = 4 and
				 // ceil(1.56) = 2, so the sample size is 4.
				 opts.inJustDecodeBounds = false;
				 inStream = resolver.openInputStream(content);
				 Bitmap bitmap = BitmapFactory.decodeStream(inStream,null,opts);
				 inStream.close();				 
				 if(bitmap != null)
				 {
					// The stored path is the media store's file path when the resolver knows it,
					// otherwise the URI's path.
					Cursor cursor = managedQuery(content, new String[]{MediaStore.Images.Media.DATA},null,null,null);
					if(cursor != null)
					{						 
						cursor.moveToFirst();
						int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if(Config.ReaderSec.iNightmode)
						{
							Config.ReaderSec.iNightReadBgImgPath = cursor.getString(dataIndex);
							Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath;
							Config.ReaderSec.iNightUseImgBg = true;
							Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = true;
							Config.AddCustomTheme(
									Config.ReaderSec.iNightTextColor, 
									false, 
									Config.ReaderSec.iNightBgColor, 
									Config.ReaderSec.iNightReadBgImgPath, 
									Config.ReaderSec.iCurrThemeStyle.iNightReadBg
									, true);
						}
						else
						{
							Config.ReaderSec.iReadBgImgPath = cursor.getString(dataIndex);
							Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;
							Config.ReaderSec.iUseImgBg = true;
							Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
							Config.AddCustomTheme(
									Config.ReaderSec.iTextColor, 
									false, 
									Config.ReaderSec.iBgColor, 
									Config.ReaderSec.iReadBgImgPath, 
									Config.ReaderSec.iCurrThemeStyle.iReadBg
									, false);
						}
					}
					else
					{
						if(Config.ReaderSec.iNightmode)
						{
							Config.ReaderSec.iNightReadBgImgPath = content.getPath();
							Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath;
							Config.ReaderSec.iNightUseImgBg = true;
							Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = true;
							Config.AddCustomTheme(
									Config.ReaderSec.iNightTextColor, 
									false, 
									Config.ReaderSec.iNightBgColor, 
									Config.ReaderSec.iNightReadBgImgPath, 
									Config.ReaderSec.iCurrThemeStyle.iNightReadBg
									,true);
						}
						else
						{
							Config.ReaderSec.iReadBgImgPath = content.getPath();
							Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath;				
							Config.ReaderSec.iUseImgBg = true;
							Config.ReaderSec.iCurrThemeStyle.iUseImgbg = true;
							Config.AddCustomTheme(
									Config.ReaderSec.iTextColor, 
									false, 
									Config.ReaderSec.iBgColor, 
									Config.ReaderSec.iReadBgImgPath, 
									Config.ReaderSec.iCurrThemeStyle.iReadBg
									, false);
						}
					}
					pageView.setWallpaper(bitmap);
					pageView.redrawCurrent();
				 }			 
			 }
			 catch(Exception e)
			 {
				 Log.e("Exception", e.getMessage(),e);
			 }
			 finally
			 {
				 if(inStream != null)
				 {
					 try
					 {
						 inStream.close();
					 }
					 catch (Exception e) 
					 {
						 e.printStackTrace();
					 }
				 }
			 }
			}
			break;
		case 202:
			 if(resultCode == RESULT_OK)
			 {
				 ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				 if(text != null && text.size() > 0)
				 {
					 // Only the first recognition candidate is used. It is dropped when it is
					 // empty or when no note dialog (its text field) is open.
					 String result = text.get(0);
					 if(result.length() > 0)
					 {
						 if(activeDialog != null)
						 {
							 EditText input = ((EditText)activeDialog.findViewById(R.id.dialogWithEditEditText));
							 input.setText(result);
						 }
					 }
				 }
			 }
			 break;
		case 0:
			switch(resultCode)
			{
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
				// Missing or bad voice data stops speech; a pass recreates the system engine.
				ttsController.stopSpeaking(false);
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				ttsController.recreateSystemTts();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The top icon exits. TXT first waits for its paginator and marks bookLoaded, so a later type
	 * 3 result sends no message 4. An EPUB load task must be finished, or the tap does nothing.
	 */
	@Override
	public void onClick(View view)
	{
		if(view == iconView)
		{
			if(bookType == 2)
			{		
				bookLoaded = true;
				TextPaginator.getInstance().waitForLoad();
			}
			if(loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				handleExit();
			}
		}
	}
	private VelocityTracker velocityTracker;
	private int touchSlopSquared;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	DragGrid rightChannelGrid;
	boolean fullScreenOld = false;
	private int themeIndex = -1;

	/**
	 * Downloads, ignored once exit has started. Event 0 is the cover, with data1 its path. 99999
	 * is a whole book: it is added to the shelf as an EPUB record (position 3, the type
	 * saveReadRecord writes) and reopened from it through onNewIntent.
	 */
	@Override
	public void onComplete(int event, int status, Object data1, Object data2)
	{
		if(idleExited)
			return;
		dismissProgress();
		switch (event)
		{
			case 0:
			{
				if(status==200)
				{
					Logger.logWithCaller("2 thumb = "+data1);
					bookInfo.coverUrl=(String)data1;
					pageView.redrawCurrent();
				}
				break;
			}
			case 99999:
			{
				if(status==200)
				{
					BookMeta.MOnlineBookDetailInfo bookinfo2=(BookMeta.MOnlineBookDetailInfo)bookInfo;
					String fileName=(String)data2;
					ViewState readRecord = new ViewState();
					readRecord.enabled = false;
					readRecord.selected = false;
					readRecord.lastIndex = Integer.MAX_VALUE;
					readRecord.position = 3;
					readRecord.text = fileName;
					readRecord.score = 0;
					readRecord.flags = bookinfo2.bookstore;
					readRecord.description = FileUtils.formatFileSize(FileUtils.getFileSize(readRecord.text));
					long[] ret = Config.AddReadRecord(-1, readRecord, bookinfo2);
					if(ret[0]==-10)
					{
						Bookshelf shelf = Bookshelf.getInstance();
						if(shelf!=null)
							shelf.reloadShelfById( Integer.MAX_VALUE);
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					}
					else if(ret[0] >= 0)
					{
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
					rootLayout2.removeView(addShelfButton);
					Map<String, Object> item = Config.getBookInfoByUniqueId(ret[2]);
					if(item != null)
					{
						// Reopen the reader on the book that is now on the shelf
						final BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						CommonUtils.fillBookInfo(info, item);
						Bundle bundle = new Bundle();
						bundle.putLong("uniqueid", ret[2]);
						bundle.putBoolean("hasSyn", (Boolean)item.get("hasSyn"));
						bundle.putString("filename", fileName);
						bundle.putInt("onlinetype", bookinfo2.bookstore);
						bundle.putParcelable("bookinfo",info);
						Intent intent=new Intent();
						intent.putExtras(bundle);
						onNewIntent(intent);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Builds the reader: window and settings, menu grids, and the page view with its text
	 * settings; then opens the book from the intent. Three kinds of intent are read: the widget
	 * action with extras, a system VIEW of a file or content URI, and the app's own extras. Any
	 * exception while opening is logged and the reader stays open.
	 */
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.reader);
		onReady();
		isResumed = true;
		themeIndex = StorageDisplay.getInstance().navBarHeight;
        // Immersive sticky full screen from Android 4.4 on.
        if(isImmersiveMode() && Config.ReaderSec.iFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int uiOptions ;
        	uiOptions = getWindow().getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= 0x00001000;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

		toggleFullScreen(false);
		rootLayout=(RelativeLayout)findViewById(R.id.top_channel_main);
		rightChannelGrid=(DragGrid) findViewById(R.id.top_channel_menu_grid);
		leftChannelGrid = (DragGrid)findViewById(R.id.bottom_channel_menu_grid);
		iconView = (ImageView) findViewById(R.id.topchannel_icon);
		iconView.setOnClickListener(this);
		iconView.setImageResource(R.drawable.toplogo);
		progressBar=(ProgressBar)findViewById(R.id.top_channel_progress);
		
		contentText = (TextView) findViewById(R.id.top_channel_text);

		{
			List<DataMeta.ChannelItem> leftChannelMenu=ReadMenu.getInstance().getItems(1);
			ChannelAdapter  leftChannelAdapter=new ChannelAdapter(this, leftChannelMenu);
			leftChannelAdapter.style=1;
			leftChannelAdapter.setListener(this);
			leftChannelGrid.setAdapter(leftChannelAdapter);
			
			List<DataMeta.ChannelItem> rightChannelMenu=ReadMenu.getInstance().getItems(0);
			ChannelAdapter  rightChannelAdapter=new ChannelAdapter(this, rightChannelMenu);
			rightChannelAdapter.style=0;
			rightChannelAdapter.setListener(this);
			rightChannelGrid.setAdapter(rightChannelAdapter);
		}
		leftChannelGrid.setOnItemClickListener(new TopMenuItemClickListener(this));
		rightChannelGrid.setOnItemClickListener(new BottomMenuItemClickListener(this));
		
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		final int screenHeight = getResources().getDisplayMetrics().heightPixels;

		pageView = new PageView(this, screenWidth, screenHeight, themeIndex);
		pageView.setOnTouchListener(this);
		pageView.setPageTurner(this);
		ViewConfiguration viewConfig = ViewConfiguration.get(this);
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
		int touchSlop = viewConfig.getScaledTouchSlop();
		// Twice the squared slop: with a slop of 16 px this is 512, so a move over about 22.6 px
		// (16 * sqrt 2) counts as a drag.
		touchSlopSquared = touchSlop * touchSlop + touchSlop * touchSlop;
		velocityTracker = VelocityTracker.obtain();
		rootLayout2 = (RelativeLayout)findViewById(R.id.top_channel_main_2);
		rootLayout2.addView(pageView, 0);
		menuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.menu_viewer, null);
		RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paras.addRule(RelativeLayout.ABOVE, R.id.bottom_channel_menu_grid);
		paras.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout2.addView(menuLayout, 1, paras);
		menuLayout.setVisibility(View.GONE);
		menuLayout.setOnClickListener(new PopupClickListener(this));
		
		applyTheme(false, false);
		
		// Fall back to the default font when the configured one cannot be loaded
		if(Config.ReaderSec.iFontName.length()>0)
		{
			if(!pageView.setFontFile(Config.ReaderSec.iFontName, false))
			{
				Config.ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
				Config.ReaderSec.iCurrThemeStyle.iFontPath = Config.ReaderSec.iFontName = "";
			}
		}
		pageView.setTextScale(Config.ReaderSec.iFontScaleX/100f, false);
		pageView.setItalic(Config.ReaderSec.iFontItalic);
		pageView.setPageMode(Config.ReaderSec.iFontunderline);
		pageView.setFakeBold(Config.ReaderSec.iFontBold);
        pageView.setAntiAlias(Config.ReaderSec.iFontAntiAlias);
		pageView.setFontMetrics(Config.ReaderSec.iFontHeight);
		pageView.setFontSize(Config.ReaderSec.iReadInfoFontHeight, false);
		pageView.setTopPadding(Config.ReaderSec.iPageTopMargin, false);
		pageView.setBottomPadding(Config.ReaderSec.iPageBottomMargin, false);
		pageView.setLineSpacing(Config.ReaderSec.iParaSpaceRate/10f, false);
		// A step of 0 checks the stored line spacing and puts it back in range.
		setLineSpacing(0, true, false);
		// Start of the session, for the read-time log.
		currentTime = new Time();
		currentTime.setToNow();
		try
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if("com.fenneLin.widget.action.VIEW".equals(action))
			{
				// Close a running UMD cartoon reader before opening this book
				ActivityStack.getInstance();
				Activity activity = ActivityStack.findActivity(ReaderOfUmdCartoon.class);
				if(activity != null && !activity.isFinishing())
				{
					activity.finish();
				}
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				hasSync = extras.getBoolean("hasSyn", false);
				filePath = extras.getString("filename");
				onlineType = extras.getInt("onlinetype", 0);
				MyApplication.startCount = extras.getInt("entertype", 0);
				bookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
				bookName = bookInfo.name;
				bookCategory = bookInfo.chapterCount;
				bookAuthor = bookInfo.encryptKey;
				File temp = new File(filePath);
				if(!temp.exists())
				{
					Logger.logWithCaller("widget file not exist");
					Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
	            	uiHandler2.postDelayed(new FinishActivityRunnable(this), 1000);
	            	return;
				}
				checkPasswordSetting();
			}
			else if("android.intent.action.VIEW".equals(action))
			{
				ActivityStack.getInstance();
				Activity activity = ActivityStack.findActivity(ReaderOfUmdCartoon.class);
				if(activity != null && !activity.isFinishing())
				{
					activity.finish();
				}
				Uri uri = intent.getData();
				if ("file".equalsIgnoreCase(uri.getScheme())) 
				{  
					filePath = uri.getPath();
				}
				else if ("content".equalsIgnoreCase(uri.getScheme())) 
				{  
					// Copy the shared content into the download folder and read the copy
					try {  
						String [] proj = { MediaStore.Images.Media.DISPLAY_NAME }; 
						Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					    if( cursor != null ) {
					    	cursor.moveToFirst();
					    	int column_index = 0;
					    	String fileName = cursor.getString(column_index);
					    	if(fileName != null)
					    		fileName = new File(fileName).getName();
					    	String downloadPath = FileUtils.getDownloadPath();
					    	String url = downloadPath + fileName;
					    	if(FileUtils.saveStream(getContentResolver().openInputStream(uri), url))
					    	{
					    		filePath = url; 
					    	}
					    	cursor.close();
					    }
					} catch (Exception e) 
					{  
						e.printStackTrace();
					}
				}
				checkPasswordSetting();
			}
			else
			{
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				hasSync = extras.getBoolean("hasSyn", false);
				filePath = extras.getString("filename");
				cacheReady = extras.getBoolean("tryread", false);
				onlineType = extras.getInt("onlinetype", 0);
				isJd = extras.getBoolean("isjd");
				MyApplication.startCount = extras.getInt("entertype", 0);
				bookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
				if(bookInfo != null)
				{
					bookName = bookInfo.name;
					bookCategory = bookInfo.chapterCount;
					bookAuthor = bookInfo.encryptKey;
				}
			}
			boolean flag = false;
			fromBookshelf = false;
			PathHelper filePathHelper = new PathHelper(filePath);
			// The type comes from the extension; a name missing from the intent falls back to the
			// file name.
			bookType = FileUtils.getBookFormat(filePathHelper.getExtension());
			if(bookName==null)
				bookName = filePathHelper.getName();
			// Without an id the shelf is searched by path; a hit clears cacheReady, since the book
			// is already on the shelf.
			if(bookId<=0)
			{
				// Look the book up on the shelf by its path
				Map<String, Object> item = Config.getBookInfoByFilePath(filePath,bookType);
				if(item!=null)
				{
					if(bookInfo==null)
						bookInfo = new BookMeta.MBookSimpleInfo();
					CommonUtils.fillBookInfo(bookInfo, item);
					bookId = (Long) item.get("uniqueid");
					hasSync = (Boolean) item.get("hasSyn");
					bookCategory = bookInfo.chapterCount;
					bookAuthor = bookInfo.encryptKey;
				}
				if(bookId>0)
					cacheReady = false;
			}
			if( bookType == 0)
			{
				// A UMD that is already open (type not 0) is reused.
				if(UmdReader.getInstance().type != 0)
				{
					flag = true;
				}
				if(!flag)
				{
					if(UmdReader.getInstance().open(filePath) == 0)
						flag = true;
				}
				if(flag)
				{
					if(UmdReader.getInstance().type==1)
					{
						String name = UmdReader.getInstance().getTitle();
						if(name!=null&&name.length()>0)
							bookName = name;
						ChapterInfo infoCurrentRead = new ChapterInfo();
						Config.GetLastReadInfo(bookId, infoCurrentRead);
						colorScheme = lastPosition = infoCurrentRead.status;
						fullScreen = fullScreenSaved =infoCurrentRead.locked;
						pageView.setPaintDirty(fullScreen);
						pageView.setPercent(infoCurrentRead.progress);
						loadPosition(infoCurrentRead.chapterIndex, 0);
					}
					else if(UmdReader.getInstance().type==2)
					{
						// Hand the book over through the static handler and close this reader
						Bundle b1 = new Bundle();
						b1.putString("default_intent_key", filePath);
						b1.putLong("default_intent_key2", bookId);
						b1.putBoolean("hasSyn", hasSync);
						Message msg1 = uiHandler.obtainMessage(1, b1);
						uiHandler.sendMessageDelayed(msg1, 200);
						finish();
						return;
					}
				}
			}
			else if(bookType==3)
			{
				loadTask = new LoadReadingProgressTask(this);
				loadTask.execute(new String[0]);
			}
			else if(bookType==4)
			{
				// Online type 1 passes the online id narrowed to int and type 2 passes it as a
				// Long; any other type goes to OpenStoreChapterDownloader along with the book's key and the
				// isJd flag.
				if(onlineType ==1)
				{
					ChapterDownloader.getInstance().open(filePath, onlineType, Integer.valueOf((int)bookInfo.bookId), bookInfo.chapterCount);
					ChapterDownloader.getInstance().setContext(this);
					ChapterDownloader.getInstance().setHandler(uiHandler2);
				}
				else if(onlineType == 2)
				{
					ChapterDownloader.getInstance().open(filePath, onlineType, Long.valueOf(bookInfo.bookId), bookInfo.chapterCount);
					ChapterDownloader.getInstance().setContext(this);
					ChapterDownloader.getInstance().setHandler(uiHandler2);
				}
				else
				{
					OpenStoreChapterDownloader.getInstance().startDownload(filePath, onlineType, Long.valueOf(bookInfo.bookId), bookInfo.chapterCount, bookAuthor,isJd);
					OpenStoreChapterDownloader.getInstance().setContext(this);
					OpenStoreChapterDownloader.getInstance().setHandler(uiHandler2);
				}
				if(cacheReady)
				{
					// The cached file is named after its chapter number, for example "12.ibe"
					// opens chapter 12; a name that does not parse as an int throws and the
					// exception is logged by the outer catch.
					loadPosition(Integer.parseInt(new PathHelper(filePath).getBaseName()), 0);
					{
						// Floating button that adds the book to the shelf
						addShelfButton = new ImageView(this);
						addShelfButton.setClickable(true);
						addShelfButton.setScaleType(ImageView.ScaleType.CENTER);
						addShelfButton.setBackgroundResource(R.drawable.btdld_float_btn_bkc);
						addShelfButton.setImageResource(R.drawable.addtobookshelf_selector);
						int px_xb=CommonUtils.dpToPx(this, 120.0F);
						int px_yb=CommonUtils.dpToPx(this, 54.0F);
						RelativeLayout.LayoutParams shelfParas = new RelativeLayout.LayoutParams(px_xb, px_yb );
						shelfParas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    	shelfParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    	shelfParas.bottomMargin = 2;
				    	rootLayout2.addView(addShelfButton, 3, shelfParas);
				    	addShelfButton.setOnClickListener(new AddShelfClickListener(this));
					}
				}
				else
				{
					// Conversion scheme, lock flag and percent are restored, then the saved
					// chapter and offset load.
					ChapterInfo infoCurrentRead = new ChapterInfo();
					Config.GetLastReadInfo(bookId, infoCurrentRead);
					pageView.setPercent(infoCurrentRead.progress);
					colorScheme = lastPosition = infoCurrentRead.status;
					fullScreen = fullScreenSaved =infoCurrentRead.locked;
					pageView.setPaintDirty(fullScreen);
					loadPosition(infoCurrentRead.chapterIndex, infoCurrentRead.wordCount);
				}
			}
			else
			{
				ChapterInfo infoCurrentRead = new ChapterInfo();
				Config.GetLastReadInfo(bookId, infoCurrentRead);
				// open gets the saved file length together with the path.
				if(TextPaginator.getInstance().open(filePath, infoCurrentRead.updateTime))
				{
					long contentLength = TextPaginator.getInstance().getContentLength();
					if(contentLength<=0)
					{
						Logger.logWithCaller("Emtty File");
						Toast.makeText(this,"该书籍没有任何内容~",Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					ChapterInfo infoCurrentRead2 = new ChapterInfo();
					Config.GetLastReadInfo(bookId, infoCurrentRead2);
					colorScheme = lastPosition = infoCurrentRead2.status;
					fullScreen = fullScreenSaved = infoCurrentRead2.locked;
					pageView.setPaintDirty(fullScreen);
					pageView.setPercent(infoCurrentRead2.progress);
					TextPaginator.getInstance().setMode(infoCurrentRead2.state);
					loadPosition(infoCurrentRead2.chapterIndex, infoCurrentRead2.wordCount);
					if(bookType == 2)
					{
						startLoadTask();
					}
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// The view reports to uiHandler2 only after the book is set up.
		pageView.setHandler(uiHandler2);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
		ShareUtils.initApi(this);
		// Show the gesture guide until it has been seen
		if(!Config.GetBoolean("read_gesture_tip_v3", false))
		{
			Intent tutorial = new Intent(this, GestureDesc.class);
			tutorial.putExtra("default_intent_key", 2);
			startActivity(tutorial);
		}
	}
	
	/**
	 * Releases the media button, the page bitmaps, the velocity tracker and the pending minute
	 * message.
	 */
	@Override
	protected void onDestroy()
	{
		unregisterMediaButton();
		pageView.recycleBitmaps();
		velocityTracker.recycle();
		velocityTracker = null;
		delayHandler.removeMessages(10);
		super.onDestroy();
		System.gc();
	}
    /**
     * Reflection method used to register media buttons; while it is null a broadcast receiver is
     * registered instead.
     */
    private static Method mediaButtonMethod;
    private RelativeLayout parentLayout;
    private int touchMode;
    String bookUrl;
    boolean bgType;
    /**
     * Width of the edge strips for brightness and other drags: 60 dp.
     */
    private int edgeWidth;
    TextView timeView;
    /**
     * Back key state between down and up: 1 arms an exit on release, and 20 or more marks a long
     * press.
     */
    private int keyRepeatCount = 0;

    int mPendingPageIndex = -1;

    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);

    /**
     * Keys cancel a pending idle exit and count as activity. Back closes the topmost overlay
     * first, in a fixed order, and only then arms an exit that onKeyUp performs; a long back press
     * exits at once when that gesture is on. Menu handles overlays the same way, then toggles the
     * menu. The D-pad turns pages, search opens full-text search, and volume keys adjust
     * auto-paging speed, show brightness, turn pages, or go to the system, by setting.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        // a key press cancels a pending idle message
        if (uiHandler2.hasMessages(12)) {
            uiHandler2.removeMessages(12);
            idleExited = false;
        }
        if (!idleExited) {
            pausePaging();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                keyRepeatCount = event.getRepeatCount();
                if (keyRepeatCount == 0) {
                    if (isToolbarVisible()) {
                        removeToolbar();
                        return true;
                    }
                    if (isReaderNoticeShown()) {
                        dismissReaderNotice();
                        return true;
                    }
                    if (isSettingsPanelShown()) {
                        dismissSettingsPanel();
                        return true;
                    }
                    if (isAutoReadPanelShown()) {
                        if (pageView.isAutoReadPaused()) {
                            pageView.resumeAutoRead();
                        }
                        hideAutoReadPanel();
                        return true;
                    }
                    if (pageView.isFlipping()) {
                        finishReading(false);
                        return true;
                    }
                    if (!isAutoReading) {
                        if (flagHidden) {
                            resetLoading();
                            return true;
                        }
                        if (isTtsBusy()) {
                            stopTts();
                            return true;
                        }
                        if (isTtsPaused()) {
                            dismissMenuPopup(false);
                            Toast.makeText(this, "退出语音朗读", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Arms the exit: onKeyUp finishes when the count is between 1 and 19.
                        keyRepeatCount = 1;
                        return true;
                    }
                    // While auto paging, back opens the menu, and in full screen it also arms the
                    // exit below.
                    toggleMenu();
                    if (!isFullScreenNow() || !Config.ReaderSec.iFullScreen) {
                        return true;
                    }
                } else {
                    // Repeats below 20 are ignored. At 20 a long-press exit runs when
                    // gesture_sk_longpress_back is on, which is the default.
                    if (keyRepeatCount < 20) {
                        return true;
                    }
                    if (Config.GetBoolean("gesture_sk_longpress_back", true)) {
                        scheduleMessage(0);
                        return true;
                    }
                }
                keyRepeatCount = 1;
            } else {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
                    if (pageView.hasContent() && pageLayout.size() > 0) {
                        if (isReaderNoticeShown()) {
                            dismissReaderNotice();
                            return true;
                        }
                        if (isSettingsPanelShown()) {
                            dismissSettingsPanel();
                            return true;
                        }
                        if (isAutoReadPanelShown()) {
                            if (pageView.isAutoReadPaused()) {
                                pageView.resumeAutoRead();
                            }
                            hideAutoReadPanel();
                            return true;
                        }
                        if (pageView.isFlipping()) {
                            showAutoReadMenu();
                            return true;
                        }
                        if (isTtsBusy()) {
                            stopTts();
                            return true;
                        }
                        if (isTtsPaused()) {
                            showMenuPopup((String) null, -1);
                            return true;
                        }
                        if (!flagHidden && !pageView.animating2) {
                            toggleMenu();
                            return true;
                        }
                    }
                } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                        && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                    if (keyCode >= KeyEvent.KEYCODE_DPAD_UP
                            && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (!isTtsPlaying()) {
                            // Up and left turn the way MEDIA_PREVIOUS does (turnToNextPage(true));
                            // down and right turn the way MEDIA_NEXT does.
                            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                                pageView.turnToNextPage(true);
                                return true;
                            }
                            pageView.turnToNext();
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0
                            && pageView.hasContent() && pageLayout.size() > 0) {
                        if (isAutoReading) {
                            toggleMenu();
                        }
                        finishReading(false);
                        openGlobalSearch(false);
                        return true;
                    }
                } else if (pageView.hasContent() && pageLayout.size() > 0) {
                    if (pageView.isFlipping()) {
                        if (pageView.isAutoReadPaused()) {
                            pageView.resumeAutoRead();
                        }
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (pageView.adjustAutoSpeed(true)) {
                                if (isAutoReadPanelShown()) {
                                    timeView.setText("" + PageView.getAutoReadInterval());
                                    return true;
                                }
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.setText("正在加速: 当前速度" + PageView.getAutoReadInterval());
                                toast.show();
                                return true;
                            }
                            toast.setText("已达到最大速度");
                            toast.show();
                            return true;
                        }
                        if (pageView.adjustAutoSpeed(false)) {
                            if (isAutoReadPanelShown()) {
                                timeView.setText("" + PageView.getAutoReadInterval());
                                return true;
                            }
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.setText("正在减速: 当前速度" + PageView.getAutoReadInterval());
                            toast.show();
                            return true;
                        }
                        toast.setText("已达到最小速度");
                        toast.show();
                        return true;
                    }
                    if (!isTtsPlaying()) {
                        // iVolumePageAction 3 shows brightness and 2 turns pages (down goes
                        // forward). Other values leave volume to the system and hide the bars
                        // again after 3.5 s.
                        if (Config.ReaderSec.iVolumePageAction == 3) {
                            showBrightnessDialog();
                            return true;
                        }
                        if (Config.ReaderSec.iVolumePageAction == 2) {
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                pageView.turnToNext();
                                return true;
                            }
                            pageView.turnToNextPage(true);
                            return true;
                        }
                        if (isFullScreenNow() && Config.ReaderSec.iFullScreen && !isDialogShown) {
                            postHideToolbar(true, 3500L);
                        }
                        return false;
                    }
                    if (isFullScreenNow() && Config.ReaderSec.iFullScreen && !isDialogShown) {
                        postHideToolbar(true, 3500L);
                    }
                }
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    /**
     * Releasing back exits when armed. Volume keys with content are consumed unless reading aloud,
     * in which case the system changes the volume and the panel follows.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (!idleExited) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyRepeatCount > 0 && keyRepeatCount < 20) {
                    if (bookType == 2) {
                        bookLoaded = true;
                        TextPaginator.getInstance().waitForLoad();
                    }
                    if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        handleExit();
                    }
                }
            } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                    || !pageView.hasContent() || pageLayout.size() <= 0) {
                handled = super.onKeyUp(keyCode, event);
            } else if (isTtsPlaying()) {
                handled = super.onKeyUp(keyCode, event);
                ttsController.syncVolumeProgress();
            }
        }
        return handled;
    }

	/**
	 * Opens another book in this reader. The intent is read as in onCreate, the current book is
	 * saved and its engine released as in switchBook, state is reset and the new file opened. A
	 * missing or empty path, including an unreadable content URI, leaves the current book open.
	 */
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logWithCaller(">>>>>>>>>>>>>>>onNewIntent");
        try {
            long uniqueId = -1L;
            boolean hasSync = false;
            String filePath;
            int onlineType;
            BookMeta.MBookSimpleInfo bookInfo;
            int mPendingIndex;
            String bookName;
            String bookAuthor;
            String action = intent.getAction();
            
            if ("com.fenneLin.widget.action.VIEW".equals(action)) {
                Bundle bundle = intent.getExtras();
                uniqueId = bundle.getLong("uniqueid");
                hasSync = bundle.getBoolean("hasSyn");
                filePath = bundle.getString("filename");
                onlineType = bundle.getInt("onlinetype", 0);
                bookInfo = (BookMeta.MBookSimpleInfo) bundle.getParcelable("bookinfo");
                bookName = bookInfo.name;
                mPendingIndex = bookInfo.readPosition;
                bookAuthor = bookInfo.encryptKey;
                if (!new File(filePath).exists()) {
                	Logger.logWithCaller("widget file not exist");
                	Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("android.intent.action.VIEW".equals(action)) {
                onlineType = 0;
                bookName = null;
                bookInfo = null;
                mPendingIndex = 0;
                bookAuthor = "";
                
                Uri uri = intent.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();  
                }else if("content".equalsIgnoreCase(uri.getScheme())){  
                	String displayName="";
                	filePath="";
                	Cursor cursor=null;
					try {
						cursor=getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
						if (cursor!=null) {
							cursor.moveToFirst();
							displayName = cursor.getString(0);
							if (displayName != null) {
								displayName = new File(displayName).getName();
							}
							// Empty, "." and ".." do not name a file inside the download folder,
							// so they are refused.
							if (displayName != null && (displayName.length() == 0
									|| ".".equals(displayName) || "..".equals(displayName))) {
								filePath="";
							} else {
								filePath=FileUtils.getDownloadPath()+displayName;
								if (!FileUtils.saveStream(getContentResolver().openInputStream(uri), filePath)) {
									filePath="";
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filePath="";
						cursor=null;
					}
					if (cursor!=null) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }else{
                	filePath="";
                }
            } else{
                Bundle bundle = intent.getExtras();
                uniqueId = bundle.getLong("uniqueid");
                hasSync = bundle.getBoolean("hasSyn");
                filePath = bundle.getString("filename");
                onlineType = bundle.getInt("onlinetype", 0);
                bookInfo = (BookMeta.MBookSimpleInfo) bundle.getParcelable("bookinfo");
                bookName = bookInfo.name;
                mPendingIndex= bookInfo.readPosition;
                bookAuthor = bookInfo.encryptKey;
            }
            	            
            if (filePath == null || filePath.trim().length()==0) return;

            if (bookLoader!=null) bookLoader.dismiss();
            removeToolbar();
            dismissSettingsPanel();
            dismissReaderNotice();
            dismissMenuPopup(false);
            long[] bookRecordList;
            if (bookType == 2) {
            	bookRecordList=saveReadRecord(true);
                TextPaginator.releaseInstance();
            } else if (bookType == 4) {
            	bookRecordList=saveReadRecord(true);
                if (this.onlineType == 3)
                    OpenStoreChapterDownloader.release();
                else
                    ChapterDownloader.release();
            } else if (bookType == 3) {
                BookPageCache.getInstance().getCoverPath();
                bookRecordList=saveReadRecord(true);
                BookPageCache.getInstance().saveBookInfo();
                BookPageCache.release();
            } else {
                UmdReader.getInstance().getCoverPath();
                bookRecordList=saveReadRecord(true);
                UmdReader.release();
            }
            
        	Bookshelf bookshelf = Bookshelf.getInstance();
        	if (bookshelf != null) {
        		if (bookRecordList[0]!=-1L) bookshelf.reloadShelfById((int) bookRecordList[0]);
	        	if (bookRecordList[1]==Integer.MIN_VALUE) {
	        		if (!Bookshelf.getInstance().hasHistoryShelf()) {
	        			bookshelf.addShelf("历史阅读", new int[]{Integer.MIN_VALUE});//阅读历史shelf id为MIN_VALUE
	        		}
	        		bookshelf.reloadShelfById((int) bookRecordList[1]);
	        		Bookshelf.getInstance();
	            	Bookshelf.showNotice(String.format("您已阅读完书籍：%s，该书自动归类到您的\"历史阅读\"书架中~", this.bookName));
	        	}
        	}
            if (bookId>0L&& this.pageView.hasContent()) {
            	if (bookRecordList[1]==Integer.MIN_VALUE) {
        			Config.CacheReadRecord(bookId, this.bookName,
                            getCategoryName(this.bookInfo.category),
                            getBookStatus(this.bookInfo.status), 1);
        		} else if (!this.hasSync) {
	                Config.CacheReadRecord(bookId, this.bookName,
	                        getCategoryName(this.bookInfo.category),
	                        getBookStatus(this.bookInfo.status), 0);
        		}
        		if (!this.hasSync){
        			Config.UpdateSynByBookId(bookId, true);	
        		}
            }   
            
            fromBookshelf = false;
            bookText = "";
        	chapterList.clear();
        	currentIndex = -1;
            pageView.clearSelection();
            cacheReady = false;
            pageLayout.clear();
            bookId = uniqueId;
            this.hasSync = hasSync;
            this.filePath = filePath;
            this.onlineType = onlineType;
            this.bookAuthor = bookAuthor;
            mPendingPageIndex = mPendingIndex;
            this.bookInfo = bookInfo;
            final PathHelper ph = new PathHelper(this.filePath);
            // Here the type comes from the whole file name.
            bookType = FileUtils.getBookFormat(ph.getName());
            this.bookName = bookName;
            if (this.bookName == null)
                this.bookName = ph.getBaseName();
            // When the intent carries no usable id, the book is looked up by path. A hit replaces
            // the id, the sync flag, the pending page index and the key taken from the intent.
            if (bookId <= 0L) {
                Map<String, Object> bookInfoMap = Config.getBookInfoByFilePath(this.filePath,  bookType);
                if (bookInfoMap != null) {
                    if (this.bookInfo == null) {
                        this.bookInfo = new BookMeta.MBookSimpleInfo();
                    }
                    CommonUtils.fillBookInfo(this.bookInfo, bookInfoMap);
                    bookId = (Long) bookInfoMap.get("uniqueid");
                    this.hasSync = (Boolean) bookInfoMap.get("hasSyn");
                    mPendingPageIndex = this.bookInfo.readPosition;
                    this.bookAuthor = this.bookInfo.encryptKey;
                }
            }
            if (bookType == 0) {
                boolean loadSuc = (UmdReader.getInstance().type != 0);
                if (!loadSuc) {
                    loadSuc = UmdReader.getInstance().open(this.filePath) == 0;
                }
                if (loadSuc) {
                    if (UmdReader.getInstance().type == 1) {
                    	pageView.resetScrollY();
                        String title = UmdReader.getInstance().getTitle();
                        if(title!=null&&title.length()>0) this.bookName=title;
                        ChapterInfo readInfo = new ChapterInfo();
                        Config.GetLastReadInfo(bookId, readInfo);
                		lastPosition = colorScheme = readInfo.status;
                		fullScreenSaved = fullScreen = readInfo.locked;
                        pageView.setPaintDirty(fullScreenSaved);
                        pageView.setPercent(readInfo.progress);
                        loadPosition(readInfo.chapterIndex, Integer.valueOf(0));
                    } else if (UmdReader.getInstance().type == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("default_intent_key", this.filePath);
                        bundle.putLong("default_intent_key2", bookId);
                        bundle.putBoolean("hasSyn", this.hasSync);
                        Message msg = uiHandler.obtainMessage(1, bundle);
                        uiHandler.sendMessageDelayed(msg, 200L);
                        finish();
                    }
                } else {
                    pageView.clearLines();
                }
            } else if (bookType == 3) {
                loadTask = new LoadReadingProgressTask(this);
                loadTask.execute();
            } else if (bookType == 4){
				pageView.resetScrollY();
                if (this.onlineType == 1) {
                    ChapterDownloader.getInstance().open(this.filePath,
                    		this.onlineType, Integer.valueOf((int) this.bookInfo.bookId), this.bookInfo.readPosition);
                    ChapterDownloader.getInstance().setContext(this);
                    ChapterDownloader.getInstance().setHandler(uiHandler2);
                } else if (this.onlineType == 2){
                	ChapterDownloader.getInstance().open(this.filePath,
                    		this.onlineType, Long.valueOf(this.bookInfo.bookId), this.bookInfo.readPosition);
                    ChapterDownloader.getInstance().setContext(this);
                    ChapterDownloader.getInstance().setHandler(uiHandler2);
                }else{
                	OpenStoreChapterDownloader.getInstance().startDownload(
                			this.filePath,
                			this.onlineType, Long.valueOf(this.bookInfo.bookId),
                			this.bookInfo.readPosition, this.bookAuthor, false);
                	OpenStoreChapterDownloader.getInstance().setContext(this);
                    OpenStoreChapterDownloader.getInstance().setHandler(uiHandler2);
                }
                ChapterInfo readInfo = new ChapterInfo();
                Config.GetLastReadInfo(bookId, readInfo);
                pageView.setPercent(readInfo.progress);
                lastPosition = colorScheme = readInfo.status;
                fullScreenSaved = fullScreen = readInfo.locked;
                pageView.setPaintDirty(fullScreenSaved);
                // without a saved chapter, the file's base name is taken as the chapter number
                if (readInfo.chapterIndex==0) {
                    try {
                        readInfo.chapterIndex= Integer.parseInt(ph.getBaseName());
                    } catch (Exception e) {
                    }
                }
                loadPosition(readInfo.chapterIndex, Integer.valueOf(readInfo.wordCount));
            } else {
            	ChapterInfo readInfo = new ChapterInfo();
                Config.GetLastReadInfo(bookId, readInfo);
                if (TextPaginator.getInstance().open(this.filePath, readInfo.updateTime)) {
                    if (TextPaginator.getInstance().getContentLength() <= 0L) {
                    	Logger.logWithCaller("Emtty File");
                        pageView.clearLines();
                    } else {
                        pageView.resetScrollY();
                        ChapterInfo savedInfo = new ChapterInfo();
                        Config.GetLastReadInfo(bookId, savedInfo);
                		lastPosition = colorScheme = savedInfo.status;
                		fullScreenSaved = fullScreen = savedInfo.locked;
                        pageView.setPaintDirty(fullScreenSaved);
                        pageView.setPercent(savedInfo.progress);
                        TextPaginator.getInstance().setMode(savedInfo.state);
                        loadPosition(savedInfo.chapterIndex, Integer.valueOf(savedInfo.wordCount));
                        if (bookType == 2) startLoadTask();
                    }
                } else {
                    pageView.clearLines();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaving the screen: the battery receiver goes off, media buttons go off unless the
     * read-aloud controller is active, and auto paging ends. A plain pause only saves the record.
     * Finishing closes read-aloud, does the full save and blocks any further input.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        unregisterReceiver(batteryReceiver);
        if (!isTtsPaused()) unregisterMediaButton();
        finishReading(false);
        if (!isFinishing()) {
            saveReadState(false);
        } else {
            dismissMenuPopup(true);
            saveReadState(true);
            if (isRotationLocked) {
            	try {
            		Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
            	}catch (Exception e) {}
            	isRotationLocked = false;
            }
            idleExited = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Reads the edge actions (defaults 1 for left, 3 for right) and the sizes, registers the
     * battery receiver, and, when enabled, registers media buttons at the highest priority.
     */
    @Override
    protected void onResume() {
        isPaused = false;
        leftAction = Integer.parseInt(Config.GetString("gesture_sk_leftedge_v3", "1"));
        rightAction = Integer.parseInt(Config.GetString("gesture_sk_rightedge_v3", "3"));
        edgeWidth=CommonUtils.dpToPx(this, 60.0F);
        dragUnit=CommonUtils.dpToPx(this, 5.0F);
        registerReceiver(batteryReceiver,new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (Config.GetBoolean("mediabtn_enable", true)) {
            try {
                if (mediaButtonMethod == null) {
                	if (mediaButtonReceiver == null) {
                        mediaButtonReceiver = new MediaButtonReceiver();
                    }
                    IntentFilter intentfilter = new IntentFilter(
                            "android.intent.action.MEDIA_BUTTON");
                    intentfilter.setPriority(Integer.MAX_VALUE);
                    intentfilter.addCategory("android.intent.category.DEFAULT");
                    this.registerReceiver(mediaButtonReceiver, intentfilter);
                }else{
                	mediaButtonMethod.invoke(audioManager, mediaButtonComponent);
                }
            } catch (Exception e) {
            }
        }else{
        	unregisterMediaButton();
        }
        super.onResume();
        pageView.redrawCurrent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
	/**
	 * Still a tap: nothing has moved past the slop since touch down.
	 */
	private boolean mFlingActive;
	private float mLastTouchX;
	private float mLastTouchY;
	private int readerState;
	private static final int sLongPressTimeout = ViewConfiguration.getLongPressTimeout();
	private static final int sTapTimeout = ViewConfiguration.getTapTimeout();
	private int touchOffset;
	/**
	 * Read-aloud drag direction: 0 undecided, 1 speed, 2 volume, -1 neither.
	 */
	private int mTouchDownX;
	/**
	 * Touches on the page. A pending idle exit is cancelled; nothing happens after exit has
	 * started or before there is content. A down counts as activity and first closes the bar,
	 * notice or hint. Then one of four modes runs: read-aloud (a tap shows the panel, drags change
	 * speed and volume), auto paging, text selection, or normal reading with taps, edge drags and
	 * page turns.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (uiHandler2.hasMessages(12)) {
			uiHandler2.removeMessages(12);
			idleExited = false;
		}
		if (idleExited || !pageView.isSurfaceReady() || pageLayout.size()<=0) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pausePaging();
		}
		if (isToolbarVisible() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeToolbar();
			return false;
		}
		if (isReaderNoticeShown() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dismissReaderNotice();
			return false;
		}
		if ((hintDialog != null) && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dismissHintDialog();
			return false;
		}
		if (isTtsPaused()) {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mLastTouchX = x;
				mLastTouchY = y;
				chapterLoaded = false;
				mFlingActive = true;
				mTouchDownX = 0;
				if (v == pageView && isTtsBusy()) {
					stopTts();
					return false;
				}
				// schedule the delayed long-press check
				uiHandler2.removeMessages(20);
				// Long press: message 20 at the down time plus the tap and long-press timeouts.
				// Moving past the slop or lifting the finger removes it.
				Message msg = Message.obtain(uiHandler2, 20, MotionEvent.obtain(ev));
				uiHandler2.sendMessageAtTime(msg, ev.getDownTime() + sTapTimeout + sLongPressTimeout);
			}
			break;
			case MotionEvent.ACTION_UP: {
				uiHandler2.removeMessages(20);
				setTipState(-1);
				if (!chapterLoaded && mFlingActive) {
						  showMenuPopup(null, -1);
				}
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if(chapterLoaded) return true;
				float dx = x-mLastTouchX;
				float dy = y-mLastTouchY;
				boolean check = false;
				if(mFlingActive){
					if(dx*dx+dy*dy>touchSlopSquared){
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						uiHandler2.removeMessages(20);
					}
				}else{
					if(Math.abs(dx) >= dragUnit || Math.abs(dy) >= dragUnit){
						mLastTouchX = x;
						mLastTouchY = y;
						check = true;
					}
				}
				if(check && mTouchDownX != -1 && v == pageView && isTtsPlaying()){
					int state = 0;
					// Mostly vertical (|dx| under 0.84 |dy|: dx 10 and dy 20 give 10 under 16.8)
					// adjusts speed, mostly horizontal adjusts volume, and the first choice holds
					// for the whole drag.
					if(Math.abs(dx)<Math.abs(dy)*0.84 && (mTouchDownX == 0 || mTouchDownX == 1)){
						mTouchDownX = 1;
						//调节语速
						int engine = ttsController.getMode();
						if(engine == 1){
							Toast toast=this.toast;
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setText("\u76db\u5927\u542c\u542c\u8bed\u97f3\u5f15\u64ce\u4e0d\u652f\u6301\u5373\u65f6\u8c03\u901f");
							toast.show();
						}else{
							ttsController.adjustSpeed((int)dy);
							state = 1;
							// System engine rates from 0.5 to 2.0 show as 0 to 100%: 1.25 gives
							// 50%.
							int rate = engine == 2?Config.ReaderSec.iXunfeiTtsSpeakRate:(int)((Config.ReaderSec.iTtsSpeakRate-0.5f)*100/1.5f);
							setTipState(state,String.format("%d%%", rate));
						}
					}else if(Math.abs(dy)<Math.abs(dx)*0.84 && (mTouchDownX == 0 || mTouchDownX == 2)){
						mTouchDownX = 2;
						//调节音量
						int volume = ttsController.adjustVolume((int)dx);
						if(volume >= 0){
							state = 0;
							setTipState(state,String.format("%d%%", volume));
						}
					}else if(mTouchDownX == 0){
						mTouchDownX = -1;
					}
				}
			}
			}
			return true;
		} else if (pageView.isFlipping()) {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mFlingActive = true;
				mLastTouchX = x;
				mLastTouchY = y;
				// a tap while the auto-read controls show takes them away and goes on reading
				if (v == pageView && isAutoReadPanelShown()) {
					pageView.stopScroller();
					if (pageView.isAutoReadPaused())
						pageView.resumeAutoRead();
					hideAutoReadPanel();
					return false;
				}
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				float dx = x - mLastTouchX;
				float dy = y - mLastTouchY;
				boolean check = false;
				if (mFlingActive) {
					if (dx * dx + dy * dy > touchSlopSquared) {
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						check = true;
					}
				} else {
					if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
						mLastTouchX = x;
						mLastTouchY = y;
						check = true;
					}
				}
				// Auto types 0 and 1 let the finger scroll the page.
				if (check && v == pageView && !isAutoReadPanelShown() && (Config.ReaderSec.iAutoReadType == 0 || Config.ReaderSec.iAutoReadType == 1)) {
					pageView.scrollBy(dy);
				}
			} break;
			case MotionEvent.ACTION_UP: {
				if (v == pageView && !isAutoReadPanelShown() && mFlingActive) {
					// Type 2: a tap in the lower third resumes with true, the upper third with
					// false, and the middle opens the controls.
					if (Config.ReaderSec.iAutoReadType == 2) {
						if (y > pageView.viewHeight * 2 / 3) {
							pageView.resumeAutoRead(true);
						} else if (y < pageView.viewHeight / 3) {
							pageView.resumeAutoRead(false);
						} else {
							showAutoReadMenu();
						}
					} else {
						showAutoReadMenu();
					}
				}
			} break;
			}
			return true;
		} else if (flagHidden) {
			if (v == pageView) {
				switch (ev.getAction()) {
				// Touching a selection handle hides the actions while dragging; touching elsewhere
				// ends the selection.
				case MotionEvent.ACTION_DOWN: {
					if (pageView.hitTestButtons(ev.getX(), ev.getY())) {
						notifyAutoPage(false);
					} else {
						restoreNotePanel();
					}
				}
				break;
				case MotionEvent.ACTION_UP:
					pageView.cancelScrollMessage();
					bookEncoding = pageView.getSelectedText();
					notifyAutoPage(true);
					break;
				case MotionEvent.ACTION_MOVE:
					pageView.handleTouchMove(ev);
					break;
				}
			}
			return true;
		} else {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				velocityTracker.addMovement(ev);
				// A touch that lands while the page is flipping makes handleTouch ignore its long
				// press.
				ignoreTouch = pageView.isFlipping();
				pageView.handleTouch(ev);
				mLastTouchX = x;
				mLastTouchY = y;
				mFlingActive = true;
				chapterLoaded = false;
				touchOffset = 0;
				touchZone = 0;
				// Edge strips pick a zone only when an action is set for them.
				if (x <= edgeWidth && leftAction != 0) {
					touchZone = 1;
				} else if (x >= rootLayout2.getWidth() - edgeWidth && rightAction != 0) {
					touchZone = 2;
				}
				uiHandler2.removeMessages(20);
				Message msg = Message.obtain(uiHandler2, 20, MotionEvent.obtain(ev));
				uiHandler2.sendMessageAtTime(msg, ev.getDownTime() + sTapTimeout + sLongPressTimeout);
			}
			break;
			case MotionEvent.ACTION_UP: {
				if (touchZone != 0) {
					setTipState(-1);
				}
				if (!chapterLoaded) {
					if (mFlingActive) {
						uiHandler2.removeMessages(20);
						if (isAutoReading) {
							stopAutoRead();
						}
						else if(pageView.animating2){
							if(pageView.containsPoint((int)ev.getX(),(int)ev.getY())){
								if(!PageView.hasExtraInfo(bookInfo)){
									requestFullPageInfo(bookName);
								}
							}else{
								pageView.turnToNext();
							}
						}
						else if(pageView.handleClickableTap(ev));
						else if(pageView.isCenterTap((int)ev.getX(),(int)ev.getY())) toggleMenu();
						else if(Config.ReaderSec.iReadMode == 1){
							// Scroll-mode taps follow iMovePageAction: 1 right half forward, left
							// half back; 2 lower half forward; 3 lower right forward, upper left
							// back; 4 lower left forward, upper right back; 5 always forward.
							// Other areas do nothing. Back is the previous-key turn,
							// turnToNextPage(true).
							if(Config.ReaderSec.iMovePageAction==1){
								if(ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNext();
								}else{
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==2){
								if(ev.getRawY()>pageView.getHeight()/2){
									pageView.turnToNext();
								}else{
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==3){
								if(ev.getRawY()>pageView.getHeight()/2 && ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNext();
								}else if(ev.getRawY()<pageView.getHeight()/2 && ev.getRawX()<pageView.getWidth()/2){
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==4){
								if(ev.getRawY()>pageView.getHeight()/2 && ev.getRawX()<pageView.getWidth()/2){
									pageView.turnToNext();
								}else if(ev.getRawY()<pageView.getHeight()/2 && ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==5){
								pageView.turnToNext();
							}
						}else{
							pageView.handleTouch(ev);
						}
					} else if (touchZone != 0) {
						int action = 0;
						if (touchZone == 1) {
							action = leftAction;
						} else if (touchZone == 2) {
							action = rightAction;
						}
						if (action == 1 && Config.ReaderSec.iAutoBrightness) {
							showBrightnessDialog();
						}
					} else {
						if (Config.ReaderSec.iReadMode == 1) {
							// A release faster than the minimum fling speed (px per second)
							// flings; a slower one settles the drag.
							velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
							int velY = (int) velocityTracker.getYVelocity();
							if (Math.abs(velY) > minFlingVelocity) {
								pageView.flingPage(velY, ev);
							} else {
								pageView.handleDragRelease(ev);
							}
						} else {
							pageView.handleTouch(ev);
						}
					}
				}
				velocityTracker.clear();
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				velocityTracker.addMovement(ev);
				if(chapterLoaded) return true;
				// changeY holds the horizontal movement and changeX the vertical, each as the last
				// point minus the current one.
				int changeY = (int)(mLastTouchX-x);
				int changeX = (int)(mLastTouchY-y);
				if(mFlingActive){
					if(changeY*changeY+changeX*changeX>touchSlopSquared){
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						uiHandler2.removeMessages(20);
						if (touchZone == 0) {
							if(Config.ReaderSec.iReadMode == 1){
								pageView.handleTouchMove(changeX, ev);
							}else{
								pageView.handleTouch(ev);
							}
						} else {
							// An edge drag that is mostly horizontal drops its zone and becomes a
							// normal drag; otherwise the adjustment starts.
							if(Math.abs(changeX)<Math.abs(changeY)*0.84){
								touchZone = 0;
							}else{
								adjustByDelta(0);
							}
						}
					}
				}else if(touchZone != 0){
					if(touchZone == 1 && x <= edgeWidth){
						if(Math.abs(changeX)>=dragUnit){
							mLastTouchX = x;
							mLastTouchY = y;
							// -changeX is the downward movement, so dragging down raises the
							// value.
							adjustByDelta(-changeX);
						}
					}else if(touchZone == 2 && x >= rootLayout2.getWidth() - edgeWidth){
						if(Math.abs(changeX)>=dragUnit){
							mLastTouchX = x;
							mLastTouchY = y;
							adjustByDelta(-changeX);
						}
					}else{
						mLastTouchX = x;
						mLastTouchY = y;
					}
				}else if(Math.abs(changeY)>0 || Math.abs(changeX)>0){
					mLastTouchX = x;
					mLastTouchY = y;
					if(Config.ReaderSec.iReadMode == 1){
						pageView.handleTouchMove(changeX, ev);
					}else{
						pageView.handleTouch(ev);
					}
				}
			}break;
			}
			return true;
		}
	}
	/**
	 * Book download progress shown in the progress dialog: 512000 of 2048000 gives 25%.
	 */
	@Override
	public void onUpdate(int type, int currentTask, int round) {
		if (type == 99999) {
			int progress = 0;
			if(currentTask > 0){
				progress = (int)(round/(double)currentTask*100);
			}
			showDialogMessage("\u6b63\u5728\u4e0b\u8f7d\u4e66\u7c4d...", (progress+"%")+"/"+FileUtils.formatFileSize(currentTask));
		}
	}
	/**
	 * Throws any Throwable without declaring it: the cast to the type parameter T is unchecked, so
	 * a checked exception passes through.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T)throwable;
	}
	/**
	 * Regaining focus in full screen hides the system bars again, unless isFullscreenActive is
	 * set.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isFullScreenNow() && Config.ReaderSec.iFullScreen && hasFocus && !isFullscreenActive){
			postHideToolbar(true, 0L);
		}
	}

	/**
	 * Shows the current position's percent, when there is one.
	 */
	public final void refreshProgress(){
		ChapterInfo cInfo = getCurrentPosition(false);
		if(cInfo != null){
			pageView.setPercent(cInfo.progress);
		}
	}
	boolean isFullscreenActive = false;

	// ---- Menu bars, panels and screen state ----

	/** The reader menu is up while its bottom grid shows. */
	final boolean isMenuShowing() {
		return leftChannelGrid != null && leftChannelGrid.getVisibility() == View.VISIBLE;
	}

	/**
	 * Shows or hides the top and bottom menu bars and the menu viewer, after delay ms when one is
	 * given.
	 */
	final void showMenu(final boolean show, long delay) {
		// A delayed call reposts itself on uiHandler2 with no delay.
		if (delay > 0) {
			uiHandler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					showMenu(show, 0L);
				}
			}, delay);
			return;
		}
		int visibility = show ? View.VISIBLE : View.GONE;
		if (show)
			showReadRecommends();
		menuLayout.setVisibility(visibility);
		if (rootLayout != null)
			rootLayout.setVisibility(visibility);
		if (leftChannelGrid != null)
			leftChannelGrid.setVisibility(visibility);
		// In full screen the system bars show with the menu and hide again with it.
		if (show && Config.ReaderSec.iFullScreen)
			postHideToolbar(false, 0L);
		else if (!show && Config.ReaderSec.iFullScreen && isImmersiveMode())
			postHideToolbar(true, 0L);
	}

	/**
	 * The reading-time recommendations (OnlineParams.iReadRecList) as rows of the menu viewer, each
	 * tagged with its index; a tap opens it (RecommendItemClickListener).
	 */
	private void showReadRecommends() {
		LinearLayout list = (LinearLayout) menuLayout.findViewById(R.id.read_recommend_list);
		list.removeAllViews();
		if (OnlineParams.iReadRecList == null)
			return;
		for (int i = 0; i < OnlineParams.iReadRecList.size(); i++) {
			TextView row = (TextView) getLayoutInflater().inflate(R.layout.read_recommend_layout, list, false);
			row.setText((String) OnlineParams.iReadRecList.get(i).get("name"));
			row.setTag(i);
			row.setOnClickListener(new RecommendItemClickListener(this));
			list.addView(row);
		}
	}

	final void toggleMenu() {
		showMenu(!isMenuShowing(), 0L);
	}

	final void hideMenus() {
		showMenu(false, 0L);
	}

	/**
	 * Runs the reader menu item with the given ReadMenu id: 0 full screen, 1 brightness, 2
	 * simplified/traditional, 3 search, 4 add bookmark, 5 style, 6 preferences, 7 jump, 8
	 * contents and bookmarks, 9 orientation, 10 auto page, 11 night, 12 read aloud. Ids whose
	 * command handleMenuAction numbers the same way go there.
	 */
	final void openChannelById(int id) {
		switch (id) {
		case 0:
			toggleFullScreen(true);
			break;
		case 1:
			showBrightnessDialog();
			break;
		case 4:
			addBookmark();
			break;
		case 9:
			toggleScreenOrientation(true);
			break;
		case 11:
			applyTheme(true, true);
			break;
		default:
			handleMenuAction(this, id);
			break;
		}
	}

	/**
	 * Whether FLAG_FULLSCREEN is set on the window right now.
	 */
	private boolean isFullScreenNow() {
		return (getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/** Immersive full screen (hidden navigation bar) exists from Android 4.4. */
	private boolean isImmersiveMode() {
		return Build.VERSION.SDK_INT >= 19;
	}

	private boolean isReaderNoticeShown() {
		return readerNotice != null;
	}

	private void dismissReaderNotice() {
		if (readerNotice != null) {
			readerNotice.dismiss();
			readerNotice = null;
		}
	}

	private boolean isSettingsPanelShown() {
		return settingPanel != null;
	}

	void dismissSettingsPanel() {
		if (settingPanel != null) {
			settingPanel.dismiss();
			settingPanel = null;
		}
	}

	/**
	 * Either the theme panel or the visible auto-read bar counts.
	 */
	private boolean isAutoReadPanelShown() {
		return autoReadPanel != null || autoReadBar != null && autoReadBar.getVisibility() == View.VISIBLE;
	}

	void hideAutoReadPanel() {
		if (autoReadPanel != null) {
			autoReadPanel.removePanel();
			autoReadPanel = null;
		}
		if (autoReadBar != null) {
			autoReadBar.setVisibility(View.GONE);
		}
	}

	/** The auto-read controls: slower, faster (the interval shown between them) and stop. */
	private View autoReadBar;

	/** Pauses auto-read and shows its controls at the bottom of the page. */
	private void showAutoReadMenu() {
		pageView.pauseAutoRead();
		// The bar is built once and kept; later calls only refresh the interval and show it.
		if (autoReadBar == null) {
			autoReadBar = getLayoutInflater().inflate(R.layout.autoread_panel, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			rootLayout2.addView(autoReadBar, params);
			autoReadBar.findViewById(R.id.autoread_dec_btn).setOnClickListener(new AutoReadSlowerClickListener(this));
			autoReadBar.findViewById(R.id.autoread_acc_btn).setOnClickListener(new AutoReadFasterClickListener(this));
			autoReadBar.findViewById(R.id.autoread_exit_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					autoReadBar.setVisibility(View.GONE);
					finishReading(false);
				}
			});
			timeView = (TextView) autoReadBar.findViewById(R.id.autoread_speed_tv);
		}
		timeView.setText("" + PageView.getAutoReadInterval());
		autoReadBar.setVisibility(View.VISIBLE);
		autoReadBar.bringToFront();
	}

	/** Any key or touch counts as activity for the idle exit timer. */
	private void pausePaging() {
		autoTurn = false;
	}

	void resumePaging() {
		resetIdleTimer();
	}

	/** Starts the idle count again; it grows each minute without a key or touch. */
	public final void resetIdleTimer() {
		idleCount = 0;
		autoTurn = true;
	}

	/** Stops auto paging, or opens the menu when a tap in the middle meant that. */
	private void stopAutoRead() {
		if (isAutoReading) {
			pageView.stopAutoRead();
			isAutoReading = false;
			applyKeepScreenOn(false);
			restoreOrientation(true);
		} else {
			toggleMenu();
		}
	}

	/**
	 * Brightness slider from 0 to 100 for the current mode, labelled with its value;
	 * BrightnessSeekBarListener applies changes.
	 */
	private void showBrightnessDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_brightness, null);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar_entry);
		TextView value = (TextView) view.findViewById(R.id.value_edit);
		seekBar.setMax(100);
		int brightness = Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness : Config.ReaderSec.iBrightness;
		seekBar.setProgress(brightness);
		// the listener keeps the six-character prefix and writes the percent after it
		StringBuilder label = new StringBuilder("屏幕亮度为：").append(brightness).append('%');
		value.setText(label);
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(this, label, value));
		BaseDialog dialog = DialogFactory.createDialog(this, 202, "亮度调节", view, null, null);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/** The chapter list of the book: contents tab of the contents and bookmarks screen. */
	final void showCatalog() {
		showBookmarks(false);
	}

	/** Opens the contents screen, on its bookmark tab when bookmarks is set. */
	final void showBookmarks(boolean bookmarks) {
		ChapterInfo position = getCurrentPosition(false);
		Bundle bundle = new Bundle();
		bundle.putLong("uniqueid", bookId);
		bundle.putString("filename", filePath);
		bundle.putString("simplefilename", bookName);
		bundle.putInt("readtype", bookType);
		bundle.putInt("onlinetype", onlineType);
		bundle.putInt("tab", bookmarks ? 1 : 0);
		if (position != null) {
			bundle.putInt("pos", position.chapterIndex);
			bundle.putInt("offset", position.wordCount);
		}
		// the contents tab marks the chapter read now (BookContentsManager reads "position")
		bundle.putIntArray("position", position != null ? new int[] { position.chapterIndex, position.wordCount } : new int[] { 0, 0 });
		ActivityStack.getInstance();
		ActivityStack.startOnTopOfClass(GroupBookContent.class, bundle);
	}

	/** Saves the page shown as a bookmark of the book. */
	final void addBookmark() {
		// A book without a record gets one first, so the bookmark has an id.
		if (bookId <= 0)
			saveReadRecord(false);
		ChapterInfo position = getCurrentPosition(false);
		if (position == null)
			return;
		position.chapterUrl = pageView.getPreviewText();
		position.title = pageView.getBookName();
		// The bookmark's book id travels in endOffset.
		position.endOffset = bookId;
		Config.AddBookMark(position);
		Toast.makeText(this, "已添加书签", Toast.LENGTH_SHORT).show();
	}

	/** Shares the book's name as text. */
	final void shareBook() {
		ShareUtils.shareText(this, "我正在读《" + bookName + "》", false);
	}

	/** Shows the book's info page (the page before the first one). */
	final void showBookInfo() {
		pageView.markDirty();
		pageView.redrawCurrent();
	}

	/** The page was at the end of a chapter when its last line ends one. */
	private boolean reachedChapterEnd() {
		PageImage line = pageView.getPreviousLine();
		return line != null && line.isComplete();
	}

	/** The page starts a chapter when it opens with a heading. */
	private boolean reachedChapterStart() {
		PageImage line = pageView.getCurrentLine();
		return line == null || com.fenneLin.download.PageLayout.isTitleType(line.type);
	}

	/** The remark for the text selected on the page, in window offsets. */
	final BookRemark getCurrentRemark() {
		int start = pageView.getSelectionStartOffset();
		int end = pageView.getSelectionEndOffset();
		// Negative offsets mean there is no selection.
		if (start < 0 || end < 0)
			return null;
		ChapterInfo position = getCurrentPosition(false);
		BookRemark remark = new BookRemark();
		remark.bookId = bookId;
		// Begin and end are ordered, since a selection can be made backwards.
		remark.beginOffset = Math.min(start, end);
		remark.endOffset = Math.max(start, end);
		remark.comment = "";
		remark.color = Config.ReaderSec.iDefaultRemarkColor;
		remark.layoutParam = pageView.getRenderKey();
		remark.chapter = pageView.getBookName();
		if (position != null) {
			remark.percent = position.progress;
			remark.pageBeginPos = position.chapterIndex;
			remark.pageBeginOffset = position.wordCount;
		}
		return remark;
	}

	/** Closes the book: the record is saved and the reader finishes. */
	final void closeBook(boolean save, boolean exit) {
		if (save)
			saveReadState(true);
		if (exit)
			finish();
	}

	/** "HH:mm" has passed today. */
	private static boolean isTimeReached(String time) {
		if (time == null || time.indexOf(':') < 0)
			return false;
		try {
			String[] parts = time.split(":");
			Time now = new Time();
			now.setToNow();
			// Example: "22:30" is 1350 minutes, so at 22:45 (1365) it has passed. A value without
			// ':' or with non-numbers gives false.
			return now.hour * 60 + now.minute >= Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Closes the progress dialog of a request in flight. */
	private void dismissProgress() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/** A reply came in: the progress of the request is closed. */
	private void checkPending() {
		dismissProgress();
	}

	/** The store sent the book's details: the info page is drawn again with them. */
	private void reloadBookInfo() {
		pageView.redrawCurrent();
	}

	/** Asks to buy the book (store message and buttons from the sale info). */
	private void showBuyDialog(boolean fromStore) {
		showPurchaseDialog(this, SaleInfo.msg, fromStore ? 0 : 1);
	}

	/**
	 * Order dialog opened without a login.
	 */
	void showPurchaseDialog() {
		showBaiduOrderDialog(false);
	}

	/** A JD trial book joins the shelf once it is bought, so the order dialog opens. */
	private void addJdBookToShelf() {
		showBaiduOrderDialog(false);
	}

	/** Shows the recharge amount offered with the sale, when there is one. */
	final void bindRechargeOptions(BaseDialog baseDialog, TextView titleView, LinearLayout optionsView) {
		if (SaleInfo.recharge != null && SaleInfo.recharge.length() > 0) {
			titleView.setText(SaleInfo.recharge);
		} else {
			titleView.setVisibility(View.GONE);
			optionsView.setVisibility(View.GONE);
		}
	}

	/** Shows (or hides) the actions for the selected text: copy, search, dictionary, note, mark, share. */
	private void notifyAutoPage(boolean show) {
		if (show && autoPager == null)
			autoPager = new TextSelectionMenu(this, rootLayout2);
		setAutoPagerActive(show);
	}

	/** A tap away from the selection ends it. */
	private void restoreNotePanel() {
		resetLoading();
		pageView.redrawCurrent();
	}

	/** A dialog of the reader closed: its reference goes, and the page shows any remark change. */
	static void onMenuDismissed(TextReader reader) {
		reader.activeDialog = null;
		reader.pageView.redrawCurrent();
	}

	/** A copy of a menu cell's icon, put above the window to fly to the other grid. */
	final ImageView createFlyIcon(View cell) {
		View icon = cell.findViewById(R.id.itemImage);
		// Null when the cell has no image view.
		if (!(icon instanceof ImageView))
			return null;
		ImageView fly = new ImageView(this);
		fly.setImageDrawable(((ImageView) icon).getDrawable());
		return fly;
	}
}
