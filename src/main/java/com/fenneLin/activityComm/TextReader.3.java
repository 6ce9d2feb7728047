package com.fenneLin.activityComm;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.baidupcs.FileSynHelper$MLoginObserver;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.DataMeta$ChannelItem;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.CustomDialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.OnlineBookReader;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.SerialBookReader;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.model.ViewState;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.FilePathInfo;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextReader extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
FileSynHelper$MLoginObserver, com.fenneLin.adapter.ChannelEditListener, HttpCallback, ResponseListener, TaskCallback,
ScrollCallback {
 public String bookName, bookText;
 int bookType;
 String filePath;
 private LinearLayout chapterBar;
 RelativeLayout rootLayout2;
 BookMeta.MBookSimpleInfo bookInfo;
 private RelativeLayout menuLayout, rootLayout;
 long bookId = -1;
 boolean fullScreen, fullScreenSaved, hasSync = false;
 private boolean cacheReady = false;
 int bookCategory = -1, downloaderType = 0, lastPosition=0;
 public List<SearchMatch> chapterList = new ArrayList<SearchMatch>();
 public int currentIndex = -1;
 PageView pageView;
 DragGrid leftChannelGrid;
 Dialog dialog;
 TextView contentText;

 private ChapterInfo lastReadInfo = new ChapterInfo();
 ProgressBar progressBar;
 TtsPlayerPanel ttsController;
 BaseDialog bookLoader;

 IntStack pageLayout;
 LoadBookTask loadTask;

 LayoutAnimationController layoutAnimation;

 boolean bookInfoChanged = false;
 int colorScheme = 0;
 boolean addingToShelf = false;
 String bookAuthor;

 static Handler uiHandler;
 private ImageView iconView;
 private int clickState = 0;

 private HideToolbarTask hideToolbarTask = new HideToolbarTask();

 // Saves the progress of the current book, then opens the book at the given path
 static void switchBook(TextReader reader, String path) {
  // Each branch stops any background parsing before saveReadRecord and releases the reader only
  // after it. The record reads position and file size from the live reader, so releasing first
  // would lose them.
  long[] ret;
  if (reader.bookType == 2) {
   ret = reader.saveReadRecord(true);
   TextPaginator.release();
  } else if (reader.bookType == 4) {
   ret = reader.saveReadRecord(true);
   if (reader.downloaderType == 3)
    SerialBookReader.release();
   else
    OnlineBookReader.release();
  } else if (reader.bookType == 3) {
   BookPageCache.getInstance().stopParsing();
   ret = reader.saveReadRecord(true);
   BookPageCache.getInstance().closeBook();
   BookPageCache.release();
  } else {
   UmdReader.getInstance().stopParsing();
   ret = reader.saveReadRecord(true);
   UmdReader.release();
  }
  Bookshelf bookshelf = Bookshelf.getInstance();
  if (bookshelf != null) {
   if (ret[0] != -1)
    bookshelf.refreshShelf((int) ret[0]);
   // Integer.MIN_VALUE in ret[1] means the book was filed to the shelf that hasHistoryShelf
   // checks. That shelf is created on demand before it is refreshed and the tip is shown.
   if (ret[1] == Integer.MIN_VALUE) {
    if (!Bookshelf.getInstance().hasHistoryShelf())
     bookshelf.addShelf("\u5386\u53f2\u9605\u8bfb", new int[] { Integer.MIN_VALUE });
    bookshelf.refreshShelf((int) ret[1]);
    Bookshelf.getInstance();
    Bookshelf.showTip(String.format(
      "\u60a8\u5df2\u9605\u8bfb\u5b8c\u4e66\u7c4d\uff1a%s\uff0c\u8be5\u4e66\u81ea\u52a8\u5f52\u7c7b\u5230\u60a8\u7684\"\u5386\u53f2\u9605\u8bfb\"\u4e66\u67b6\u4e2d~",
      reader.bookName));
   }
  }
  // Cache the read record only for a book that already has an id and a ready page view. A finished
  // book is cached with flag 1. An unfinished one is cached with flag 0, and only if it has not
  // been synced yet.
  if (reader.bookId > 0 && reader.pageView.isReady()) {
   if (ret[1] == Integer.MIN_VALUE)
    Config.CacheReadRecord(reader.bookId, reader.bookName, formatCategory(reader.bookInfo.s), formatTags(reader.bookInfo.t), 1);
   else if (!reader.hasSync)
    Config.CacheReadRecord(reader.bookId, reader.bookName, formatCategory(reader.bookInfo.s), formatTags(reader.bookInfo.t), 0);
   if (!reader.hasSync)
    Config.UpdateSynByBookId(reader.bookId, true);
  }
  // Reset all per-book state before parsing the new path. bookInfo is nulled here, so the block
  // below always builds a fresh info object instead of merging into the old book's.
  reader.bookInfoChanged = false;
  reader.bookText = "";
  reader.chapterList.clear();
  reader.currentIndex = -1;
  reader.pageLayout.clear();
  reader.filePath = path;
  reader.bookInfo = null;
  reader.bookId = -1;
  reader.hasSync = false;
  FilePathInfo pathInfo = new FilePathInfo(reader.filePath);
  reader.bookType = FileUtils.getBookType(pathInfo.getExtension());
  reader.bookName = pathInfo.getName();
  Map<String, Object> storedInfo = Config.getBookInfoByFilePath(reader.filePath, reader.bookType);
  if (storedInfo != null) {
   if (reader.bookInfo == null)
    reader.bookInfo = new BookMeta.MBookSimpleInfo();
   CommonUtils.fillBookInfo(reader.bookInfo, storedInfo);
   // The stored map must hold non-null "uniqueid" (Long) and "hasSyn" (Boolean). Unboxing a
   // missing entry throws.
   reader.bookId = (Long) storedInfo.get("uniqueid");
   reader.hasSync = (Boolean) storedInfo.get("hasSyn");
   reader.bookCategory = reader.bookInfo.v;
   reader.bookAuthor = reader.bookInfo.A;
  }
  if (reader.bookType == 0) {
   // open() returning 0 is success. With parseState 1 the book is shown at once. With parseState 2
   // a what=1 message carrying the path, id, sync flag and reparse=true is posted 200 ms later,
   // and this activity finishes. Any other state leaves the screen as it is.
   if (UmdReader.getInstance().open(reader.filePath) == 0) {
    if (UmdReader.getInstance().parseState == 1) {
     reader.pageView.clearPages();
     String title = UmdReader.getInstance().getBookTitle();
     if (title != null && title.length() > 0)
      reader.bookName = title;
     ChapterInfo info = new ChapterInfo();
     Config.GetLastReadInfo(reader.bookId, info);
     reader.colorScheme = reader.lastPosition = info.colorScheme;
     reader.fullScreen = reader.fullScreenSaved = info.fullScreen;
     reader.pageView.setFullScreen(reader.fullScreen);
     reader.pageView.setProgress(info.progress);
     reader.loadPosition(info.chapterIndex, 0);
    } else if (UmdReader.getInstance().parseState == 2) {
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
   reader.loadTask = new LoadBookTask(reader);
   reader.loadTask.execute();
  } else {
   ChapterInfo info = new ChapterInfo();
   Config.GetLastReadInfo(reader.bookId, info);
   // The saved encoding is needed to open the text. An empty text shows a toast and closes the
   // reader instead of paginating nothing.
   if (TextPaginator.getInstance().open(reader.filePath, info.encoding)) {
    if (TextPaginator.getInstance().getTextLength() <= 0) {
     Toast.makeText(reader, "\u8be5\u4e66\u7c4d\u6ca1\u6709\u4efb\u4f55\u5185\u5bb9~", Toast.LENGTH_SHORT).show();
     reader.finish();
    } else {
     ChapterInfo lastInfo = new ChapterInfo();
     Config.GetLastReadInfo(reader.bookId, lastInfo);
     reader.colorScheme = reader.lastPosition = lastInfo.colorScheme;
     reader.fullScreen = reader.fullScreenSaved = lastInfo.fullScreen;
     reader.pageView.setFullScreen(reader.fullScreen);
     reader.pageView.setProgress(lastInfo.progress);
     TextPaginator.getInstance().setMode(lastInfo.state);
     reader.loadPosition(lastInfo.chapterIndex, lastInfo.wordCount);
     // Chapters are parsed only for bookType 2, after the saved position is already loaded.
     if (reader.bookType == 2)
      reader.parseChapters();
    }
   }
  }
 }

 static void showPurchaseDialog(TextReader reader, String message, int payType) {
  // Open popups are closed first so the purchase dialog is not stacked over them.
  CommonUtils.dismissPopups();
  View view = LayoutInflater.from(reader).inflate(2130903141, null);
  ((TextView) view.findViewById(2131362124)).setVisibility(View.GONE);
  AlignedTextView messageView = (AlignedTextView) view.findViewById(2131362076);
  messageView.setTextAlign(1);
  // Only payType 0 appends the extra line and uses the first button label. Other pay types show
  // the message as given.
  if (payType == 0)
   messageView.setContent(message + "\n\u3010\u4e00\u6b21\u8ba2\u8d2d\uff0c\u6c38\u4e45\u6709\u6548\u3011");
  else
   messageView.setContent(message);
  PurchaseDialogListener listener = new PurchaseDialogListener(reader, payType);
  BaseDialog purchaseDialog = CustomDialogFactory.create(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view,
    new String[] { payType == 0 ? "\u9605\u70b9\u652f\u4ed8" : "\u7acb\u5373\u5145\u503c", "\u5207\u6362\u8d26\u53f7" },
    listener);
  purchaseDialog.setAutoDismiss(true);
  purchaseDialog.setCanceledOnTouchOutside(true);
  purchaseDialog.show();
 }

 private void applyBookInfo(BookMeta.MBookSimpleInfo info) {
  // The old category is checked before it is overwritten. A missing category or the literal
  // placeholder clears hasSync so the new info gets synced.
  if (bookInfo.s == null || bookInfo.s.equalsIgnoreCase("未知分类"))
   hasSync = false;
  bookInfoChanged = true;
  bookInfo.n = info.n;
  bookInfo.q = info.q;
  bookInfo.s = info.s;
  bookInfo.t = info.t;
  bookInfo.v = info.v;
  bookInfo.x = info.x;
  String path = CommonUtils.getCoverPath(bookName, bookType);
  String cachedPath = ImageCache.getInstance().buildCachePath(info.o, (String) null);
  // A cover already in the image cache is copied to the book's cover path. Otherwise it is
  // downloaded, and the cover path is the request tag so the callback knows where to store it.
  // bookInfo must already be non-null.
  if (new File(cachedPath).exists()) {
   try {
    FileList.copyFileTo(cachedPath, path, true);
    bookInfo.o = path;
    ImageCache.getInstance().getBitmap(bookInfo.o);
    pageView.redrawCurrent();
   } catch (IOException e) {
    e.printStackTrace();
   }
  } else {
   pageView.redrawCurrent();
   HttpRequest request = new HttpRequest(0, info.o, com.fenneLin.http.HttpMethod.METHOD_GET, this);
   request.setTag(path);
   HttpClientManager.getInstance().startTask(request);
  }
  Logger.logWithCaller("1 thumb = " + info.o);
 }

 public static void setReaderBackground(String bg) {
  if (Config$ReaderSec.iNightmode) {
   // The background goes into both the current theme and the reader section for the active mode,
   // then is registered as a custom theme and saved.
   Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config$ReaderSec.iNightReadBgImgPath = bg;
   Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config$ReaderSec.iNightUseImgBg = true;
   Config$ReaderSec.iCurrThemeStyle.iNightReadBg = "自定义1";
   Config.AddCustomTheme(Config$ReaderSec.iNightTextColor, false, Config$ReaderSec.iNightBgColor, Config$ReaderSec.iNightReadBgImgPath,
     Config$ReaderSec.iCurrThemeStyle.iNightReadBg, true);
  } else {
   Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath = bg;
   Config$ReaderSec.iCurrThemeStyle.iUseImgbg = Config$ReaderSec.iUseImgBg = true;
   Config$ReaderSec.iCurrThemeStyle.iReadBg = "自定义1";
   Config.AddCustomTheme(Config$ReaderSec.iTextColor, false, Config$ReaderSec.iBgColor, Config$ReaderSec.iReadBgImgPath,
     Config$ReaderSec.iCurrThemeStyle.iReadBg, false);
  }
  Config.Save();
 }

 private void showMenuPopup(String text, int mode) {
  if (ttsController == null) {
   // The orientation is restored with false when the panel is first created, and with true when it
   // closes.
   ttsController = new TtsPlayerPanel(this, rootLayout2, text, mode);
   restoreOrientation(false);
  } else {
   // A mode of -1 keeps the current mode. Changing the mode stops speech before switching. A null
   // text only shows the panel again.
   if (mode != -1 && ttsController.getMode() != mode) {
    ttsController.stopSpeaking(false);
    ttsController.setMode(mode);
   }
   ttsController.setPanelVisible(true);
   if (text != null)
    ttsController.playText(text);
  }
 }

 private void showDialogMessage(String title, String msg) {
  if (dialog == null || isFinishing())
   return;
  DialogHelper.setDialogText(dialog, title, msg);
 }

 private void dismissMenuPopup(boolean immerseExit) {
  if (!immerseExit)
   pageView.resetPosition();
  if (ttsController != null) {
   ttsController.setPanelVisible(false);
   ttsController.closePanel(immerseExit);
   // The controller is dropped so the next showMenuPopup builds a new panel.
   ttsController = null;
   restoreOrientation(true);
  }
 }

 private void postHideToolbar(boolean immersive, long delay) {
  // Earlier pending hides are removed so only one hide task is queued, using the latest immersive
  // flag and delay.
  getWindow().getDecorView().removeCallbacks(hideToolbarTask);
  if (immersive)
   hideToolbarTask.setImmersive(true);
  else
   hideToolbarTask.setImmersive(false);
  getWindow().getDecorView().postDelayed(hideToolbarTask, delay);
 }

 private void showProgressDialog(String... text) {
  // At most one dialog exists at a time. With no text the default dialog is used, otherwise the
  // first text is the loading message.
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

 private void removeToolbar() {
  if (chapterBar != null) {
   rootLayout2.removeView(chapterBar);
   chapterBar = null;
  }
 }

 private void adjustParaSpace(int delta, boolean relative) {
  if (relative) {
   int rate = Config$ReaderSec.iParaSpaceRate + delta;
   // Relative steps must keep the rate within 10..100. Out of range, a toast is shown and nothing
   // changes. Absolute values are not range-checked.
   if (rate < 10) {
    Toast.makeText(this, "已到最小段距", Toast.LENGTH_SHORT).show();
    return;
   } else if (rate > 100) {
    Toast.makeText(this, "已到最大段距", Toast.LENGTH_SHORT).show();
    return;
   } else
    Config$ReaderSec.iParaSpaceRate = rate;
  } else {
   Config$ReaderSec.iParaSpaceRate = delta;
  }
  Config$ReaderSec.iCurrThemeStyle.iParaSpaceRate = Config$ReaderSec.iParaSpaceRate;
  // The rate is in tenths, so 15 gives 1.5 line spacing.
  pageView.setLineSpacing(Config$ReaderSec.iParaSpaceRate / 10.0f, true);
  pageView.redrawCurrent();
 }

 private void applyTheme(boolean change, boolean redraw) {
  // Night mode is toggled first so everything below applies the new mode.
  if (change)
   Config$ReaderSec.iNightmode = !Config$ReaderSec.iNightmode;
  // Manual brightness is stored as a percent, so 60 becomes 0.6. With auto brightness on, the
  // window is left alone.
  if (!Config$ReaderSec.iAutoBrightness) {
   WindowManager.LayoutParams lp = getWindow().getAttributes();
   if (Config$ReaderSec.iNightmode) {
    lp.screenBrightness = (float) Config$ReaderSec.iNightBrightness / 100;
   } else {
    lp.screenBrightness = (float) Config$ReaderSec.iBrightness / 100;
   }
   getWindow().setAttributes(lp);
  }
  if (Config$ReaderSec.iNightmode) {
   menuLayout.findViewById(R.id.text_reader_menu_night).setVisibility(View.VISIBLE);
   int m = Color.argb(0xff, 0xc4, 0xc4, 0xc4);
   contentText.setTextColor(m);
   leftChannelGrid.setBackgroundResource(R.drawable.bg_chapter_night);
   rootLayout.setBackgroundResource(R.drawable.global_bg_menu_night);
   int b = CommonUtils.dpToPx(this, 2), tb = CommonUtils.dpToPx(this, 8);
   leftChannelGrid.setPadding(b, tb, b, tb);
   ChannelAdapter adapter = (ChannelAdapter) leftChannelGrid.getAdapter();
   // The fixed menu item is labelled with the opposite mode, the one it switches to.
   DataMeta$ChannelItem item = adapter.getFixedItem();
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
   DataMeta$ChannelItem item = adapter.getFixedItem();
   if (item != null) {
    item.iName = getString(R.string.night_content);
    adapter.notifyDataSetChanged();
   }
  }
  // The active shadow settings are copied from the current theme's night or day values before the
  // page view is recoloured.
  if (Config$ReaderSec.iNightmode) {
   Config$ReaderSec.iFontShadow = Config$ReaderSec.iCurrThemeStyle.iNightFontShadow;
   Config$ReaderSec.iFontShadowColor = Config$ReaderSec.iCurrThemeStyle.iNightFontShadowColor;
   Config$ReaderSec.iFontShadowRadius = Config$ReaderSec.iCurrThemeStyle.iNightFontShadowRadius;
   Config$ReaderSec.iFontShadowXOffset = Config$ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset;
   Config$ReaderSec.iFontShadowYOffset = Config$ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset;

   if (Config$ReaderSec.iNightUseImgBg)
    setReadBgImage(true);
   else
    pageView.setReaderBgColor(Config$ReaderSec.iNightBgColor);
   pageView.setTextColor(Config$ReaderSec.iNightTextColor);
  } else {
   Config$ReaderSec.iFontShadow = Config$ReaderSec.iCurrThemeStyle.iFontShadow;
   Config$ReaderSec.iFontShadowColor = Config$ReaderSec.iCurrThemeStyle.iFontShadowColor;
   Config$ReaderSec.iFontShadowRadius = Config$ReaderSec.iCurrThemeStyle.iFontShadowRadius;
   Config$ReaderSec.iFontShadowXOffset = Config$ReaderSec.iCurrThemeStyle.iFontShadowXOffset;
   Config$ReaderSec.iFontShadowYOffset = Config$ReaderSec.iCurrThemeStyle.iFontShadowYOffset;

   if (Config$ReaderSec.iUseImgBg)
    setReadBgImage(false);
   else
    pageView.setReaderBgColor(Config$ReaderSec.iBgColor);
   pageView.setTextColor(Config$ReaderSec.iTextColor);
  }
  pageView.setTextShadow(Config$ReaderSec.iFontShadow, Config$ReaderSec.iFontShadowColor);
  pageView.loadColors();
  if (redraw)
   pageView.redrawCurrent();
  Config.Save();
 }

 public static boolean isSupportedBookFile(String filename) {
  // The match is case-insensitive on the suffix. filename must not be null.
  return filename.toLowerCase().endsWith(".txt") || filename.toLowerCase().endsWith(".umd")
    || filename.toLowerCase().endsWith(".epub");
 }

 /**
  * Returns {shelf to refresh, target shelf, book id}. It stays {-1, -1, -1} when there is no
  * current position or cacheReady is set, and then nothing is saved.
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
    record.description = FileUtils.openFile(UmdReader.getInstance().getFileSize());
    // UMD chapter lookup uses chapterIndex + 2 * wordCount. For example, 1000 and 50 give offset
    // 1100. count is 1-based.
    record.count = UmdReader.getInstance().findChapterIndex(info.chapterIndex + (info.wordCount * 2)) + 1;
   } else if (bookType == 3) {
    record.description = FileUtils.openFile(BookPageCache.getInstance().getFileSize());
    record.count = info.chapterIndex + 1;
   } else if (bookType == 5 || bookType == 4) {
    record.description = "在线阅读";
    record.count = info.chapterIndex + 1;
   } else {
    info.state = TextPaginator.getInstance().getMode();
    record.description = FileUtils.openFile(TextPaginator.getInstance().getFileLength());
    int[] v = { info.chapterIndex, info.wordCount };
    // count is the 1-based chapter number, or 0 when the book has no chapter at that position.
    record.count = ((bookType == 2 && TextPaginator.getInstance().getChapterAt(v) != null) ? v[0] : -1) + 1;
    if (bookInfo != null)
     bookInfo.v = TextPaginator.getInstance().getChapterCount();
   }
   if (bookInfo == null)
    getBookInfo();
   ret = Config.AddReadRecord(bookId, record, bookInfo);
   // bookId is taken from the result so a first save assigns the id. It must be set before
   // SaveLastReadInfo, which keys on it.
   bookId = ret[2];
   Config.SaveLastReadInfo(bookId, info);
   Config.Save();
   // The code -10 in ret[0] is replaced by the displayed shelf id, except when the book went to
   // the MIN_VALUE shelf.
   if (ret[0] == -10 && ret[1] != Integer.MIN_VALUE)
    ret[0] = record.lastIndex;
  }
  return ret;
 }

 private void gotoPosition(int chapterIndex, int value) {
  loadPosition(chapterIndex, value);
 }

 private void adjustTopMargin(int margin, boolean relative) {
  if (relative) {
   margin = Config$ReaderSec.iPageTopMargin + margin;
   // Relative steps must keep the margin within 0..140. Out of range, a toast is shown and nothing
   // changes. Absolute values are stored as given.
   if (margin < 0) {
    Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
    return;
   } else if (margin > 140) {
    Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
    return;
   }
   Config$ReaderSec.iPageTopMargin = margin;
  } else {
   Config$ReaderSec.iPageTopMargin = margin;
  }
  Config$ReaderSec.iCurrThemeStyle.iTopPadding = Config$ReaderSec.iPageTopMargin;
  pageView.setTopPadding(Config$ReaderSec.iPageTopMargin, true);
  pageView.redrawCurrent();
 }
}
