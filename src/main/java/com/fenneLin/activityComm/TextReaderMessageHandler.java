/*
 * Dispatches the reader's UI messages by msg.what onto TextReader. Download codes 10000 to 10002
 * carry a DownloadMessage whose type becomes bookCategory and whose payload is a position index.
 * Link codes 50000 to 50002 carry a string to open as a file, as an in-book href or as an external
 * URL. Purchase and login codes 20005 to 20007 pick a screen or dialog by onlineType and then by
 * the ChapterDownloader type. Other codes show toasts, reload the catalog, exit, forward touches
 * or wait for the window frame to get a top. Unknown codes are ignored.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.download.PageRegion;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.DownloadMessage;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.StorageDisplay;

final class TextReaderMessageHandler
  extends Handler
{
  final TextReader reader;
  
  TextReaderMessageHandler(TextReader reader)
  {
    this.reader = reader;
  }
  
  public final void handleMessage(Message msg)
  {
    DownloadMessage downloadMessage;
    String str;
    Intent intent;
    int i;
    switch (msg.what)
    {
    default: 
      break;
    case 10000: 
      downloadMessage = (DownloadMessage)msg.obj;
      this.reader.bookCategory = downloadMessage.type;
      // The payload must be an Integer; any other type fails the cast.
      i = ((Integer)downloadMessage.payload).intValue();
      this.reader.gotoPosition(i, 0);
      break;
    case 50002: 
      str = (String)msg.obj;
      if (str != null)
      {
        try
        {
          intent = new Intent();
          // ACTION_VIEW lets the system pick an app for the URL. If none can handle it,
          // startActivity throws and the failure toast is shown instead.
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(str));
          this.reader.startActivity(intent);
        }
        catch (Exception e)
        {
          Toast.makeText(this.reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
        }
      }
      else
      {
        Toast.makeText(this.reader, "跳转外部链接失败!", Toast.LENGTH_SHORT).show();
      }
      break;
    case 50001: 
      str = (String)msg.obj;
      if (str != null)
      {
        // Text after the last '#' is stripped to find the page. For "ch3.html#n2", "ch3.html" is
        // looked up and the full string goes to loadPositionText; without '#' the reader goes to
        // the found index. An href that is not found does nothing and shows no toast.
        int j = str.lastIndexOf('#');
        String href = str;
        if (j != -1) {
          href = str.substring(0, j);
        }
        i = BookPageCache.getInstance().findIndexByHref(href);
        if (i != -1)
        {
          if (j != -1) {
            this.reader.loadPositionText(i, str);
          } else {
            this.reader.gotoPosition(i, 0);
          }
        }
      }
      else
      {
        Toast.makeText(this.reader, "跳转内部链接失败!", Toast.LENGTH_SHORT).show();
      }
      break;
    case 50000: 
      str = (String)msg.obj;
      if ((str == null) || (!FileUtils.openFile(str))) {
        Toast.makeText(this.reader, "放大图片失败!", Toast.LENGTH_SHORT).show();
      }
      break;
    case 8000: 
      this.reader.refreshPage();
      break;
    case 50003: 
      // The top-edge gesture opens the reading settings unless the gesture_sk_top_edge option is
      // off; it defaults to on.
      if (Config.GetBoolean("gesture_sk_top_edge", true)) {
        this.reader.startActivity(new Intent(this.reader, ReadInfoSetting.class));
      }
      break;
    case 20004: 
      Toast.makeText(this.reader.getApplicationContext(), "~已到第一章~", Toast.LENGTH_SHORT).show();
      break;
    case 20002: 
      // bookType 5 and 4 get different end messages; other types reach the last chapter with no
      // toast.
      if (this.reader.bookType == 5) {
        Toast.makeText(this.reader.getApplicationContext(), "~已到最后一章,请等待更新~", Toast.LENGTH_SHORT).show();
      } else if (this.reader.bookType == 4) {
        Toast.makeText(this.reader.getApplicationContext(), "~全书完~", Toast.LENGTH_SHORT).show();
      }
      break;
    case 20005: 
      // onlineType 3 takes priority over the ChapterDownloader type when choosing the login
      // screen. For that case reader.bookAuthor is passed as encrypt_key.
      if (this.reader.onlineType == 3)
      {
        intent = new Intent(this.reader, Ydx_Login.class);
        intent.putExtra("encrypt_key", this.reader.bookAuthor);
        this.reader.startActivity(intent);
      }
      else if (ChapterDownloader.getInstance().getType() == 1)
      {
        this.reader.startActivity(new Intent(this.reader, Cmcc_Login.class));
      }
      else
      {
        this.reader.startActivity(new Intent(this.reader, Cnet_WebLogin.class));
      }
      break;
    case 20006: 
      if (this.reader.onlineType == 3)
      {
        this.reader.showBaiduOrderDialog(false);
      }
      else if (ChapterDownloader.getInstance().getType() == 1)
      {
        TextReader.showOrderReminderDialog(this.reader);
      }
      else
      {
        // Only this branch reads msg.obj. It expects a DownloadMessage with a String payload,
        // passed with mode 0; code 20007 passes mode 1.
        downloadMessage = (DownloadMessage)msg.obj;
        TextReader.showPurchaseDialog(this.reader, (String)downloadMessage.payload, 0);
      }
      break;
    case 20007: 
      if (this.reader.onlineType == 3)
      {
        this.reader.showPurchaseDialog();
      }
      else if (ChapterDownloader.getInstance().getType() == 1)
      {
        TextReader.showRechargeDialog(this.reader);
      }
      else
      {
        downloadMessage = (DownloadMessage)msg.obj;
        TextReader.showPurchaseDialog(this.reader, (String)downloadMessage.payload, 1);
      }
      break;
    case 10001: 
      downloadMessage = (DownloadMessage)msg.obj;
      this.reader.bookCategory = downloadMessage.type;
      // Without a bookLoader the index payload is not read, and the reader scrolls instead: (1, 0)
      // here and (0, 1) for code 10002.
      if (this.reader.bookLoader != null)
      {
        i = ((Integer)downloadMessage.payload).intValue();
        this.reader.gotoPosition(i, 0);
      }
      else
      {
        this.reader.onScrolled(1, 0);
      }
      break;
    case 10002: 
      downloadMessage = (DownloadMessage)msg.obj;
      this.reader.bookCategory = downloadMessage.type;
      if (this.reader.bookLoader != null)
      {
        i = ((Integer)downloadMessage.payload).intValue();
        this.reader.gotoPosition(i, 0);
      }
      else
      {
        this.reader.onScrolled(0, 1);
      }
      break;
    case 20000: 
      downloadMessage = (DownloadMessage)msg.obj;
      this.reader.bookCategory = downloadMessage.type;
      str = (String)downloadMessage.payload;
      Toast.makeText(this.reader, str, Toast.LENGTH_SHORT).show();
      break;
    case 50004: 
      // A tap on a remark (obj: its id as a Long) opens its pop-up: note, colour, delete.
      long l = ((Long)msg.obj).longValue();
      TextReader.showRemarkDialog(this.reader, l);
      break;
    case 50005: 
      TextReader.showRemarkPreview(this.reader, (PageRegion) msg.obj);
      break;
    case 200030: 
      downloadMessage = (DownloadMessage)msg.obj;
      Toast.makeText(this.reader, (String)downloadMessage.payload, Toast.LENGTH_SHORT).show();
      break;
    case 11: 
      this.reader.handleExit();
      break;
    case 20008: 
      if ((this.reader.onlineType == 3) && (this.reader.isJd)) {
        this.reader.addToShelf();
      }
      break;
    case 34567890: 
      Toast.makeText(this.reader.getApplicationContext(), "正在智能扫描目录，请稍候...", Toast.LENGTH_SHORT).show();
      break;
    // Codes 2 and 3 do the same thing: reload the current chapter index and word count, then show
    // the catalog.
    case 2: 
      this.reader.loadPosition(this.reader.currentLocation.chapterIndex, this.reader.currentLocation.wordCount);
      this.reader.showCatalog();
      break;
    case 5: 
    case 12: 
      // ActivityStack.finishAbove runs for TextReader first. Then the reader finishes itself if
      // MainSlidingActivity has no instance; otherwise that activity's ExitApp is called with the
      // reader.
      ActivityStack.getInstance().finishAbove(TextReader.class);
      if (MainSlidingActivity.getInstance() == null) {
        this.reader.finish();
      } else {
        MainSlidingActivity.getInstance().ExitApp(this.reader, true);
      }
      break;
    case 20: 
      this.reader.dismissHintDialog();
      this.reader.handleTouch((MotionEvent)msg.obj);
      break;
    case 3: 
      this.reader.loadPosition(this.reader.currentLocation.chapterIndex, this.reader.currentLocation.wordCount);
      this.reader.showCatalog();
      break;
    case 4: 
      this.reader.pageView.resetAnchor();
      break;
    case 6: 
    case 2001: 
      Rect rect = new Rect();
      this.reader.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      // the frame is not laid out yet: retry a few times before giving up
      if (rect.top <= 0)
      {
        // Here lastOrientation doubles as a retry counter, resending the same code every 50 ms while
        // it stays above -5. From 0 that gives four retries before it resets to 0; a positive stored top
        // allows more.
        StorageDisplay.getInstance().lastOrientation -= 1;
        if (StorageDisplay.getInstance().lastOrientation > -5)
        {
          this.reader.uiHandler2.sendEmptyMessageDelayed(msg.what, 50L);
          break;
        }
        StorageDisplay.getInstance().lastOrientation = 0;
      }
      else
      {
        StorageDisplay.getInstance().lastOrientation = rect.top;
      }
      // Only code 2001 hides the menus, and only once the wait ends, whether a top was found or
      // the retries ran out.
      if (msg.what == 2001) {
        this.reader.hideMenus();
      }
      break;
    }
  }
}
