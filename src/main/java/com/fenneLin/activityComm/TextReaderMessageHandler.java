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

/**
 * Runs reader work on this handler's thread for download, link, gesture and layout messages. Each
 * obj must have the type its case casts it to.
 */
final class TextReaderMessageHandler
  extends Handler
{
  final TextReader reader;
  
  TextReaderMessageHandler(TextReader paramTextReader)
  {
    this.reader = paramTextReader;
  }
  
  public final void handleMessage(Message paramMessage)
  {
    DownloadMessage localDownloadMessage;
    String localString;
    Intent intent;
    int i;
    switch (paramMessage.what)
    {
    default: 
      break;
    case 10000: 
      // The payload is a chapter index as an Integer, and the reader jumps to offset 0 of that
      // chapter.
      localDownloadMessage = (DownloadMessage)paramMessage.obj;
      this.reader.bookCategory = localDownloadMessage.type;
      i = ((Integer)localDownloadMessage.payload).intValue();
      this.reader.gotoPosition(i, 0);
      break;
    case 50002: 
      localString = (String)paramMessage.obj;
      if (localString != null)
      {
        try
        {
          intent = new Intent();
          intent.setAction("android.intent.action.VIEW");
          intent.setData(Uri.parse(localString));
          this.reader.startActivity(intent);
        }
        catch (Exception localException)
        {
          Toast.makeText(this.reader, "跳转外部链接失败!", 0).show();
        }
      }
      else
      {
        Toast.makeText(this.reader, "跳转外部链接失败!", 0).show();
      }
      break;
    case 50001: 
      localString = (String)paramMessage.obj;
      if (localString != null)
      {
        // Text after the last '#' is an anchor. For example, "ch3.html#p2" looks up "ch3.html",
        // and the full link lets loadPositionText seek within that chapter.
        int j = localString.lastIndexOf('#');
        String localHref = localString;
        if (j != -1) {
          localHref = localString.substring(0, j);
        }
        i = BookPageCache.getInstance().findIndexByHref(localHref);
        // An href not found in the page cache is ignored without a toast.
        if (i != -1)
        {
          if (j != -1) {
            this.reader.loadPositionText(i, localString);
          } else {
            this.reader.gotoPosition(i, 0);
          }
        }
      }
      else
      {
        Toast.makeText(this.reader, "跳转内部链接失败!", 0).show();
      }
      break;
    case 50000: 
      localString = (String)paramMessage.obj;
      // A null path and a failed open show the same toast.
      if ((localString == null) || (!FileUtils.openFile(localString))) {
        Toast.makeText(this.reader, "放大图片失败!", 0).show();
      }
      break;
    case 8000: 
      this.reader.refreshPage();
      break;
    case 50003: 
      // The setting counts as true when it is unset.
      if (Config.GetBoolean("gesture_sk_top_edge", true)) {
        this.reader.startActivity(new Intent(this.reader, ReadInfoSetting.class));
      }
      break;
    case 20004: 
      Toast.makeText(this.reader.getApplicationContext(), "~已到第一章~", 0).show();
      break;
    case 20002: 
      // Only bookType 5 and 4 get an end-of-book toast; other types show nothing.
      if (this.reader.bookType == 5) {
        Toast.makeText(this.reader.getApplicationContext(), "~已到最后一章,请等待更新~", 0).show();
      } else if (this.reader.bookType == 4) {
        Toast.makeText(this.reader.getApplicationContext(), "~全书完~", 0).show();
      }
      break;
    case 20005: 
      // In the login, pay and auth messages, loginMode 3 wins over the downloader type. Type 1
      // picks its own flow, and any other type falls through to the generic one.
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
        localDownloadMessage = (DownloadMessage)paramMessage.obj;
        TextReader.showPurchaseDialog(this.reader, (String)localDownloadMessage.payload, 0);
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
        localDownloadMessage = (DownloadMessage)paramMessage.obj;
        TextReader.showPurchaseDialog(this.reader, (String)localDownloadMessage.payload, 1);
      }
      break;
    case 10001: 
      localDownloadMessage = (DownloadMessage)paramMessage.obj;
      this.reader.bookCategory = localDownloadMessage.type;
      // With a loader, the reader jumps to the payload chapter. Without one, the page view is told
      // that the chapter has loaded.
      if (this.reader.bookLoader != null)
      {
        i = ((Integer)localDownloadMessage.payload).intValue();
        this.reader.gotoPosition(i, 0);
      }
      else
      {
        this.reader.onScrolled(1, 0);
      }
      break;
    case 10002: 
      localDownloadMessage = (DownloadMessage)paramMessage.obj;
      this.reader.bookCategory = localDownloadMessage.type;
      if (this.reader.bookLoader != null)
      {
        i = ((Integer)localDownloadMessage.payload).intValue();
        this.reader.gotoPosition(i, 0);
      }
      else
      {
        this.reader.onScrolled(0, 1);
      }
      break;
    case 20000: 
      localDownloadMessage = (DownloadMessage)paramMessage.obj;
      this.reader.bookCategory = localDownloadMessage.type;
      localString = (String)localDownloadMessage.payload;
      Toast.makeText(this.reader, localString, 0).show();
      break;
    case 50004: 
      // A tap on a remark (obj: its id as a Long) opens its pop-up: note, colour, delete.
      long l = ((Long)paramMessage.obj).longValue();
      TextReader.showRemarkDialog(this.reader, l);
      break;
    case 50005: 
      TextReader.showRemarkPreview(this.reader, (PageRegion) paramMessage.obj);
      break;
    case 200030: 
      localDownloadMessage = (DownloadMessage)paramMessage.obj;
      Toast.makeText(this.reader, (String)localDownloadMessage.payload, 0).show();
      break;
    case 11: 
      this.reader.handleExit();
      break;
    case 20008: 
      // The book is added to the shelf only when loginMode is 3 and isJd is set.
      if ((this.reader.onlineType == 3) && (this.reader.isJd)) {
        this.reader.addToShelf();
      }
      break;
    case 34567890: 
      Toast.makeText(this.reader.getApplicationContext(), "正在智能扫描目录，请稍候...", 0).show();
      break;
    case 2: 
      // Cases 2 and 3 both reload the current chapter and offset, then open the group view.
      this.reader.loadPosition(this.reader.currentLocation.chapterIndex, this.reader.currentLocation.wordCount, new boolean[0]);
      this.reader.showCatalog();
      break;
    case 5: 
    case 12: 
      // Activities above the reader close first. Without a main screen only the reader finishes;
      // otherwise the main screen exits the app.
      ActivityStack.getInstance().finishAbove(TextReader.class);
      if (MainSlidingActivity.getInstance() == null) {
        this.reader.finish();
      } else {
        MainSlidingActivity.getInstance().ExitApp(this.reader, true);
      }
      break;
    case 20: 
      // Popups are dismissed before the touch event is replayed.
      this.reader.dismissHintDialog();
      this.reader.handleTouch((MotionEvent)paramMessage.obj);
      break;
    case 3: 
      this.reader.loadPosition(this.reader.currentLocation.chapterIndex, this.reader.currentLocation.wordCount, new boolean[0]);
      this.reader.showCatalog();
      break;
    case 4: 
      this.reader.pageView.resetAnchor();
      break;
    case 6: 
    case 2001: 
      Rect localRect = new Rect();
      this.reader.getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
      // the frame is not laid out yet: retry a few times before giving up
      if (localRect.top <= 0)
      {
        // Here lastOrientation doubles as a retry counter, resending the same code every 50 ms while
        // it stays above -5. From 0 that gives four retries before it resets to 0; a positive stored top
        // allows more.
        StorageDisplay.getInstance().lastOrientation -= 1;
        if (StorageDisplay.getInstance().lastOrientation > -5)
        {
          this.reader.uiHandler2.sendEmptyMessageDelayed(paramMessage.what, 50L);
          break;
        }
        StorageDisplay.getInstance().lastOrientation = 0;
      }
      else
      {
        // On success, the top of the visible frame is stored for later use.
        StorageDisplay.getInstance().lastOrientation = localRect.top;
      }
      if (paramMessage.what == 2001) {
        this.reader.hideMenus();
      }
      break;
    }
  }
}
