/*
 * Shows the same cached recommendation banners as a horizontal MyGallery inside a RelativeLayout,
 * and counts how many of them have been shown today. Both constructors build the gallery and
 * register this view as its completion callback. Unless the banners were closed today, they then
 * load the banner list and attach an adapter and an item click callback. Each onComplete call
 * advances the showcount_today counter in Config. It also updates the selected page's close
 * control with the number of banners left, or with a final state once the count reaches
 * bannerCount. Clicks map to the same five ad types as the flipper, and type 3 can also start a
 * download.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class BannerViewGallery
  extends RelativeLayout
  implements CompletionCallback
{
  private boolean active = true;
  /**
   * True once showcount_today has reached bannerCount; after that, onComplete no longer changes
   * the counter or the close control.
   */
  boolean allShown = false;
  int bannerCount = 0;
  List<DataMeta.MRecBanner> banners;
  View.OnClickListener clickListener = new GalleryClickListener(this);
  /**
   * Updated from the gallery's selected position on each completion.
   */
  private int currentPosition;
  private MyGallery gallery;
  /**
   * Stays -1 until the first configuration change records an orientation.
   */
  private int orientation = -1;
  private Random random = new Random(2013L);
  boolean showBanners = true;
  
  public BannerViewGallery(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.gallery = new MyGallery(context);
    this.gallery.setGravity(17);
    this.gallery.setSpacing(CommonUtils.dpToPx(context, 2.0F));
    // onComplete below is called through this registration.
    this.gallery.setCompletionCallback(this);
    addView(this.gallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    // Banners load only on days not marked closed; otherwise the view is hidden with an empty
    // gallery inside.
    if (shouldShowToday())
    {
      loadBanners();
      return;
    }
    setVisibility(View.GONE);
  }
  
  public BannerViewGallery(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.gallery = new MyGallery(context);
    this.gallery.setGravity(17);
    this.gallery.setSpacing(CommonUtils.dpToPx(context, 2.0F));
    this.gallery.setCompletionCallback(this);
    addView(this.gallery, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    if (shouldShowToday())
    {
      loadBanners();
      return;
    }
    setVisibility(View.GONE);
  }
  
  // Hides the banners and remembers today as the day they were closed
  static void closeForToday(BannerViewGallery bannerGallery)
  {
    bannerGallery.showBanners = false;
    bannerGallery.setVisibility(View.GONE);
    Time time = new Time();
    time.setToNow();
    // This uses the same key as the flipper, so a close from either view hides both kinds at their
    // next construction that day.
    Config.PutInt("last_closeday", time.monthDay);
  }
  
  // Opens the target of the clicked banner according to its ad type
  static void handleBannerClick(BannerViewGallery bannerGallery, int index)
  {
    Context context = bannerGallery.getContext();
    // index must be a valid position in the loaded banners list.
    DataMeta.MRecBanner banner = bannerGallery.banners.get(index);
    Analytics.logFuncStatV2(context, "\u9605\u8bfb\u65f6\u63a8\u8350-" + banner.iName);
    if (banner.iAdType == 1)
    {
      BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
      bookInfo.bookId = banner.iId;
      bookInfo.orgId = banner.iOrgId;
      bookInfo.bookstore = banner.iBookStore;
      Bundle bundle = new Bundle();
      bundle.putParcelable("bookinfo", bookInfo);
      bundle.putInt("default_intent_key", Integer.MAX_VALUE);
      Intent intent = new Intent(context, Ydx_BsBookDetail_v2.class);
      intent.putExtras(bundle);
      context.startActivity(intent);
    }
    else if (banner.iAdType == 2)
    {
      Intent intent = new Intent(context, DownloadService.class);
      intent.putExtra("title", banner.iName);
      intent.putExtra("downurl", banner.iAdUrl);
      intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
      context.startService(intent);
    }
    else if (banner.iAdType == 3)
    {
      // Type 3 with sub type 1 downloads like type 2; any other sub type opens the URL with a VIEW
      // intent.
      if (banner.iSubType == 1)
      {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("title", banner.iName);
        intent.putExtra("downurl", banner.iAdUrl);
        intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
        context.startService(intent);
      }
      else
      {
        Uri uri = Uri.parse(banner.iAdUrl);
        context.startActivity(new Intent("android.intent.action.VIEW", uri));
      }
    }
    else if (banner.iAdType == 4)
    {
      Bundle bundle = new Bundle();
      bundle.putInt("default_intent_key", (int)banner.iId);
      bundle.putString("default_intent_key2", banner.iName);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Activity_BookSet.class, bundle);
    }
    else if (banner.iAdType == 5)
    {
      Intent intent = new Intent(context, SurveyWebView.class);
      intent.putExtra("default_intent_key", banner.iName);
      intent.putExtra("default_intent_key2", banner.iAdUrl);
      context.startActivity(intent);
    }
  }
  
  private boolean shouldShowToday()
  {
    boolean bool1 = false;
    // The default -1 means never closed and matches no day.
    int i = Config.GetInt("last_closeday", -1);
    Time time = new Time();
    time.setToNow();
    if (time.monthDay == i)
    {
      Logger.logWithCaller("not show today");
      this.showBanners = false;
    }
    else
    {
      // Reset the daily show counter on the first showing of a new day
      i = Config.GetInt("showcount_day", -1);
      // showcount_day records which day the counter belongs to, so the reset to 1 happens only on
      // a new day and a later construction on the same day keeps the count.
      if (time.monthDay != i)
      {
        Config.PutInt("showcount_today", 1);
        Config.PutInt("showcount_day", time.monthDay);
      }
      bool1 = true;
    }
    return bool1;
  }
  
  private void loadBanners()
  {
    if (this.banners != null) {
      return;
    }
    String str = Config.ReadText(MyApplication.getInstance(), "readingrecbooksdata.json");
    if (str == null)
    {
      this.showBanners = false;
      setVisibility(View.GONE);
      return;
    }
    Type listType = new BannerListTypeGallery(this).getType();
    this.banners = ((List)MyApplication.gson.fromJson(str, listType));
    if (this.banners != null)
    {
      this.bannerCount = this.banners.size();
      if (this.bannerCount > 0)
      {
        // With no stored count the default 1 applies; for example, 3 banners and a stored count of
        // 3 mark all of them as shown from the start.
        int i = Config.GetInt("showcount_today", 1);
        if (i >= this.bannerCount) {
          this.allShown = true;
        } else {
          this.allShown = false;
        }
        GalleryItemListener galleryItemListener = new GalleryItemListener(this);
        this.gallery.setAdapter(galleryItemListener);
        this.gallery.setOnItemClickCallback(new GalleryPageListener(this));
        return;
      }
    }
    // A null or empty parse result clears showBanners and hides the view.
    this.showBanners = false;
    setVisibility(View.GONE);
  }
  
  @Override
  public final void onComplete()
  {
    // currentPosition follows the selection even after the counter has stopped.
    this.currentPosition = this.gallery.getSelectedPosition();
    if (!this.allShown)
    {
      // With 5 banners and a stored count of 1, this call stores 2 and shows 3 remaining; the call
      // that stores 5 sets allShown and switches the control to the empty-text background.
      int i = Config.GetInt("showcount_today", 1);
      int j = i + 1;
      Config.PutInt("showcount_today", j);
      if (j >= this.bannerCount) {
        this.allShown = true;
      }
      View selectedView = this.gallery.getSelectedView();
      // When there is no selected view, only the stored counter changes.
      if (selectedView != null)
      {
        TextView textView = (TextView)selectedView.findViewById(R.id.closead_tv);
        if (this.allShown)
        {
          textView.setText("");
          textView.setBackgroundResource(2130837680);
        }
        else
        {
          textView.setText("" + (this.bannerCount - j));
          textView.setBackgroundResource(2130837681);
        }
      }
    }
  }
  
  @Override
  protected void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // Only the latest orientation is stored; nothing else here reacts to the change.
    if (this.orientation != newConfig.orientation) {
      this.orientation = newConfig.orientation;
    }
  }
}
