package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Rotates recommendation banners built from the cached "readingrecbooksdata.json". Once the user
 * closes them, they stay hidden for the rest of that day.
 */
public class BannerViewFlipper
  extends ViewFlipper
{
  private int bannerCount = 0;
  List<DataMeta.MRecBanner> banners;
  private View.OnClickListener clickListener;
  private boolean flipEnabled = false;
  boolean showBanners = true;
  private boolean wasFlipping = false;
  
  public BannerViewFlipper(Context context, AttributeSet paramAttributeSet)
  {
    super(context, paramAttributeSet);
    this.clickListener = new BannerClickListener(this);
    boolean bool = false;
    // Only the day of the month is stored, so a close on the 5th also hides the banners on the 5th
    // of later months. The default -1 never matches monthDay, which runs 1 to 31.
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
      // The counter is reset on every construction on a day that is not closed, not just once per
      // day.
      Config.PutInt("showcount_today", 0);
      // Four seconds pass between flips.
      setFlipInterval(4000);
      setAnimationCacheEnabled(true);
      bool = true;
    }
    if (bool) {
      loadBanners(context);
    } else {
      setVisibility(8);
    }
  }
  
  private void loadBanners(Context context)
  {
    // Banners are loaded only once, so a second call never adds duplicate child views.
    if (this.banners != null) {
      return;
    }
    String str = Config.ReadText(MyApplication.getInstance(), "readingrecbooksdata.json");
    // With no cached file the view is hidden and showBanners is cleared.
    if (str == null)
    {
      this.showBanners = false;
      setVisibility(8);
      return;
    }
    // Gson needs the full generic list type so that the elements come back as MRecBanner.
    Type localType = new BannerListTypeFlipper(this).getType();
    this.banners = (List)MyApplication.gson.fromJson(str, localType);
    if (this.banners != null)
    {
      this.bannerCount = this.banners.size();
      if (this.bannerCount > 0)
      {
        LayoutInflater localLayoutInflater = LayoutInflater.from(context);
        for (int i = 0; i < this.bannerCount; i++)
        {
          DataMeta.MRecBanner localMRecBanner = this.banners.get(i);
          // Banners with an image URL use the picture layout, the others show the book cover and description
          if ((localMRecBanner.iBannerUrl != null) && (localMRecBanner.iBannerUrl.length() > 7))
          {
            RelativeLayout bannerView = (RelativeLayout)localLayoutInflater.inflate(2130903049, null);
            // The tag holds the list index, which maps a clicked view back to its banner.
            bannerView.setTag(Integer.valueOf(i));
            bannerView.setOnClickListener(this.clickListener);
            addView(bannerView);
            ImageView localImageView = (ImageView)bannerView.findViewById(2131361859);
            localImageView.setTag(2131361810, localMRecBanner.iBannerUrl);
            ImageCache.getInstance().displayImage(localImageView, false);
            ((TextView)bannerView.findViewById(2131361861)).setText(localMRecBanner.iRecWord);
            TextView localTextView = (TextView)bannerView.findViewById(2131361862);
            // This label is hidden but still answers clicks through the same listener.
            localTextView.setVisibility(8);
            localTextView.setOnClickListener(this.clickListener);
          }
          else
          {
            RelativeLayout bannerView = (RelativeLayout)localLayoutInflater.inflate(2130903050, null);
            bannerView.setTag(Integer.valueOf(i));
            bannerView.setOnClickListener(this.clickListener);
            addView(bannerView);
            ImageView localImageView = (ImageView)bannerView.findViewById(2131361859);
            localImageView.setTag(2131361810, localMRecBanner.iBookCoverUrl);
            ImageCache.getInstance().displayImage(localImageView, true);
            AlignedTextView localAlignedTextView = (AlignedTextView)bannerView.findViewById(2131361863);
            localAlignedTextView.setParagraphIndent(1);
            localAlignedTextView.setTextLazy(localMRecBanner.iRecDesc);
            ((TextView)bannerView.findViewById(2131361861)).setText(localMRecBanner.iRecWord);
            TextView localTextView = (TextView)bannerView.findViewById(2131361862);
            localTextView.setVisibility(8);
            localTextView.setOnClickListener(this.clickListener);
          }
        }
        return;
      }
    }
    // This is reached when the JSON parses to null or to an empty list. Here showBanners stays
    // true, unlike the missing-file case.
    setVisibility(8);
  }
  
  // Hides the banners and remembers today as the day they were closed
  static void closeForToday(BannerViewFlipper paramBannerViewFlipper)
  {
    paramBannerViewFlipper.showBanners = false;
    paramBannerViewFlipper.stopFlipping();
    paramBannerViewFlipper.setVisibility(8);
    Time localTime = new Time();
    localTime.setToNow();
    // Stores the same day-of-month value that the constructor compares against "last_closeday".
    Config.PutInt("last_closeday", localTime.monthDay);
  }
  
  // Opens the target of the clicked banner according to its ad type
  static void handleBannerClick(BannerViewFlipper paramBannerViewFlipper, int index)
  {
    Context localContext = paramBannerViewFlipper.getContext();
    // index must be a valid position in the loaded banners list.
    DataMeta.MRecBanner localMRecBanner = paramBannerViewFlipper.banners.get(index);
    // The event is logged for every click, including ad types that match no branch below and so do
    // nothing.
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
      // Downloaded APKs go to "/.fenneLinHD/apks/" under StorageDisplay.storagePath.
      intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
      localContext.startService(intent);
    }
    else if (localMRecBanner.iAdType == 3)
    {
      Uri localUri = Uri.parse(localMRecBanner.iAdUrl);
      localContext.startActivity(new Intent("android.intent.action.VIEW", localUri));
    }
    else if (localMRecBanner.iAdType == 4)
    {
      Bundle localBundle = new Bundle();
      // The (int) cast keeps only the low 32 bits of iId.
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
  
  @Override
  protected void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);
    // Any value other than 0 (VISIBLE) pauses flipping, but only while the view itself is visible.
    // Animations are dropped while paused.
    if (visibility != 0)
    {
      if (getVisibility() == 0)
      {
        this.wasFlipping = true;
        setInAnimation(null);
        setOutAnimation(null);
        stopFlipping();
      }
      return;
    }
    // Flipping resumes only if it was paused above, so closed banners stay stopped. The animations
    // are set again after the restart.
    if (this.wasFlipping)
    {
      this.wasFlipping = false;
      startFlipping();
      setInAnimation(getContext(), 2130968604);
      setOutAnimation(getContext(), 2130968606);
    }
  }
}
