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

/**
 * Hosts a MyGallery of the same cached banners and counts how many have been shown today.
 */
public class BannerViewGallery
  extends RelativeLayout
  implements CompletionCallback
{
  private boolean active = true;
  boolean allShown = false;
  int bannerCount = 0;
  List<DataMeta.MRecBanner> banners;
  View.OnClickListener clickListener = new GalleryClickListener(this);
  private int currentPosition;
  private MyGallery gallery;
  private int orientation = -1;
  /**
   * The fixed seed gives every instance the same random sequence.
   */
  private Random random = new Random(2013L);
  boolean showBanners = true;
  
  public BannerViewGallery(Context context, AttributeSet paramAttributeSet)
  {
    super(context, paramAttributeSet);
    this.gallery = new MyGallery(context);
    // Gravity 17 centres the gallery items, which are spaced 2 dp apart.
    this.gallery.setGravity(17);
    this.gallery.setSpacing(CommonUtils.dpToPx(context, 2.0F));
    // The gallery reports back through onComplete.
    this.gallery.setCompletionCallback(this);
    addView(this.gallery, new RelativeLayout.LayoutParams(-1, -1));
    if (shouldShowToday())
    {
      loadBanners();
      return;
    }
    setVisibility(8);
  }
  
  public BannerViewGallery(Context context, AttributeSet paramAttributeSet, int defStyle)
  {
    super(context, paramAttributeSet, defStyle);
    this.gallery = new MyGallery(context);
    this.gallery.setGravity(17);
    this.gallery.setSpacing(CommonUtils.dpToPx(context, 2.0F));
    this.gallery.setCompletionCallback(this);
    addView(this.gallery, new RelativeLayout.LayoutParams(-1, -1));
    if (shouldShowToday())
    {
      loadBanners();
      return;
    }
    setVisibility(8);
  }
  
  // Hides the banners and remembers today as the day they were closed
  static void closeForToday(BannerViewGallery paramBannerViewGallery)
  {
    paramBannerViewGallery.showBanners = false;
    paramBannerViewGallery.setVisibility(8);
    Time localTime = new Time();
    localTime.setToNow();
    Config.PutInt("last_closeday", localTime.monthDay);
  }
  
  // Opens the target of the clicked banner according to its ad type
  static void handleBannerClick(BannerViewGallery paramBannerViewGallery, int index)
  {
    Context localContext = paramBannerViewGallery.getContext();
    // index must be a valid position in the loaded banners list.
    DataMeta.MRecBanner localMRecBanner = paramBannerViewGallery.banners.get(index);
    Analytics.logFuncStatV2(localContext, "\u9605\u8bfb\u65f6\u63a8\u8350-" + localMRecBanner.iName);
    if (localMRecBanner.iAdType == 1)
    {
      BookMeta.MBookSimpleInfo localMBookSimpleInfo = new BookMeta.MBookSimpleInfo();
      localMBookSimpleInfo.bookId = localMRecBanner.iId;
      localMBookSimpleInfo.orgId = localMRecBanner.iOrgId;
      localMBookSimpleInfo.bookstore = localMRecBanner.iBookStore;
      Bundle localBundle = new Bundle();
      localBundle.putParcelable("bookinfo", localMBookSimpleInfo);
      localBundle.putInt("default_intent_key", Integer.MAX_VALUE);
      Intent intent = new Intent(localContext, Ydx_BsBookDetail_v2.class);
      intent.putExtras(localBundle);
      localContext.startActivity(intent);
    }
    else if (localMRecBanner.iAdType == 2)
    {
      Intent intent = new Intent(localContext, DownloadService.class);
      intent.putExtra("title", localMRecBanner.iName);
      intent.putExtra("downurl", localMRecBanner.iAdUrl);
      intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
      localContext.startService(intent);
    }
    else if (localMRecBanner.iAdType == 3)
    {
      // For type 3, subtype 1 downloads the URL like type 2, while any other subtype opens it in a
      // viewer.
      if (localMRecBanner.iSubType == 1)
      {
        Intent intent = new Intent(localContext, DownloadService.class);
        intent.putExtra("title", localMRecBanner.iName);
        intent.putExtra("downurl", localMRecBanner.iAdUrl);
        intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
        localContext.startService(intent);
      }
      else
      {
        Uri localUri = Uri.parse(localMRecBanner.iAdUrl);
        localContext.startActivity(new Intent("android.intent.action.VIEW", localUri));
      }
    }
    else if (localMRecBanner.iAdType == 4)
    {
      Bundle localBundle = new Bundle();
      localBundle.putInt("default_intent_key", (int)localMRecBanner.iId);
      localBundle.putString("default_intent_key2", localMRecBanner.iName);
      ActivityStack.getInstance();
      ActivityStack.startOnTopOfClass(Activity_BookSet.class, localBundle);
    }
    else if (localMRecBanner.iAdType == 5)
    {
      Intent intent = new Intent(localContext, SurveyWebView.class);
      intent.putExtra("default_intent_key", localMRecBanner.iName);
      intent.putExtra("default_intent_key2", localMRecBanner.iAdUrl);
      localContext.startActivity(intent);
    }
  }
  
  private boolean shouldShowToday()
  {
    boolean bool1 = false;
    // Only the day of the month is compared, so the same date in a later month also counts as
    // closed.
    int i = Config.GetInt("last_closeday", -1);
    Time localTime = new Time();
    localTime.setToNow();
    if (localTime.monthDay == i)
    {
      Logger.logWithCaller("not show today");
      this.showBanners = false;
    }
    else
    {
      // Reset the daily show counter on the first showing of a new day
      i = Config.GetInt("showcount_day", -1);
      if (localTime.monthDay != i)
      {
        // The count starts at 1, so the first banner counts as shown.
        Config.PutInt("showcount_today", 1);
        Config.PutInt("showcount_day", localTime.monthDay);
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
      setVisibility(8);
      return;
    }
    Type localType = new BannerListTypeGallery(this).getType();
    this.banners = ((List)MyApplication.gson.fromJson(str, localType));
    if (this.banners != null)
    {
      this.bannerCount = this.banners.size();
      if (this.bannerCount > 0)
      {
        // For example, with 3 banners and a count of 3, everything has already been shown today.
        int i = Config.GetInt("showcount_today", 1);
        if (i >= this.bannerCount) {
          this.allShown = true;
        } else {
          this.allShown = false;
        }
        GalleryItemListener localGalleryItemListener = new GalleryItemListener(this);
        this.gallery.setAdapter(localGalleryItemListener);
        this.gallery.setOnItemClickCallback(new GalleryPageListener(this));
        return;
      }
    }
    // Unlike the missing-file case, showBanners is also cleared here.
    this.showBanners = false;
    setVisibility(8);
  }
  
  @Override
  public final void onComplete()
  {
    // Each completion adds one to today's count until every banner has been shown.
    this.currentPosition = this.gallery.getSelectedPosition();
    if (!this.allShown)
    {
      int i = Config.GetInt("showcount_today", 1);
      int j = i + 1;
      Config.PutInt("showcount_today", j);
      if (j >= this.bannerCount) {
        this.allShown = true;
      }
      View selectedView = this.gallery.getSelectedView();
      // The selected view may be null, in which case only the stored count changes.
      if (selectedView != null)
      {
        TextView localTextView = (TextView)selectedView.findViewById(2131361862);
        if (this.allShown)
        {
          localTextView.setText("");
          localTextView.setBackgroundResource(2130837680);
        }
        else
        {
          // For example, 5 banners with j = 3 shows "2" remaining.
          localTextView.setText("" + (this.bannerCount - j));
          localTextView.setBackgroundResource(2130837681);
        }
      }
    }
  }
  
  @Override
  protected void onConfigurationChanged(Configuration paramConfiguration)
  {
    super.onConfigurationChanged(paramConfiguration);
    // Only the orientation is recorded; nothing is relaid out.
    if (this.orientation != paramConfiguration.orientation) {
      this.orientation = paramConfiguration.orientation;
    }
  }
}
