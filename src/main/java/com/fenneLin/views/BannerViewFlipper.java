/*
 * Shows recommendation banners read from a cached JSON file as pages of a ViewFlipper that advance
 * on a timer, and opens each banner's target when it is clicked. The constructor checks whether
 * the banners were closed today; if they were not, it loads the list and inflates one page per
 * banner. Each page carries its list position as a tag, and handleBannerClick takes a position in
 * the same list to choose the action. closeForToday stores today's day of the month in Config, so
 * a later construction on that day hides the view. Flipping pauses while the window is hidden and
 * resumes when the window returns.
 */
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
import com.fenneLin.image.ImageCache;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.lang.reflect.Type;
import java.util.List;

public class BannerViewFlipper
  extends ViewFlipper
{
  /**
   * Number of parsed banners, set once in loadBanners; it stays zero when nothing was parsed.
   */
  private int bannerCount = 0;
  /**
   * Null until loadBanners parses the JSON; once it is non-null, later loadBanners calls return at
   * once.
   */
  List<DataMeta.MRecBanner> banners;
  private View.OnClickListener clickListener;
  private boolean flipEnabled = false;
  boolean showBanners = true;
  /**
   * Set when the window is hidden while this view is visible, so that the return to visibility
   * knows to restart flipping.
   */
  private boolean wasFlipping = false;
  
  public BannerViewFlipper(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.clickListener = new BannerClickListener(this);
    boolean bool = false;
    // last_closeday holds a day of the month written by closeForToday; the default -1 matches no
    // day, so banners show when nothing is stored.
    int i = Config.GetInt("last_closeday", -1);
    Time time = new Time();
    time.setToNow();
    // Only the day of the month is compared: a close on day 5 hides the banners on any
    // construction where the stored value and today's day are both 5.
    if (time.monthDay == i)
    {
      Logger.logWithCaller("not show today");
      this.showBanners = false;
    }
    else
    {
      // A day not marked closed starts with the shown counter at zero, and every construction on
      // such a day writes it again.
      Config.PutInt("showcount_today", 0);
      // Once flipping is started, pages advance every 4000 ms.
      setFlipInterval(4000);
      setAnimationCacheEnabled(true);
      bool = true;
    }
    if (bool) {
      loadBanners(context);
    } else {
      setVisibility(View.GONE);
    }
  }
  
  private void loadBanners(Context context)
  {
    if (this.banners != null) {
      return;
    }
    // A null result means no banner data is cached; the view is then hidden and showBanners is
    // cleared.
    String str = Config.ReadText(MyApplication.getInstance(), "readingrecbooksdata.json");
    if (str == null)
    {
      this.showBanners = false;
      setVisibility(View.GONE);
      return;
    }
    Type listType = new BannerListTypeFlipper(this).getType();
    // Gson takes the list element type from the type object built by BannerListTypeFlipper; a null
    // result, like an empty list, falls through to hiding the view.
    this.banners = (List)MyApplication.gson.fromJson(str, listType);
    if (this.banners != null)
    {
      this.bannerCount = this.banners.size();
      if (this.bannerCount > 0)
      {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < this.bannerCount; i++)
        {
          DataMeta.MRecBanner banner = this.banners.get(i);
          // Banners with an image URL use the picture layout, the others show the book cover and description
          if ((banner.iBannerUrl != null) && (banner.iBannerUrl.length() > 7))
          {
            RelativeLayout bannerView = (RelativeLayout)inflater.inflate(R.layout.ad_banner_1, null);
            // The tag holds the list position i, so a click on the page can be mapped back to its
            // entry in banners.
            bannerView.setTag(Integer.valueOf(i));
            bannerView.setOnClickListener(this.clickListener);
            addView(bannerView);
            ImageView imageView = (ImageView)bannerView.findViewById(R.id.adbanner_iv);
            imageView.setTag(R.id.tag_first, banner.iBannerUrl);
            // The image URL travels in the tag_first tag rather than as an argument; the boolean
            // is false for picture banners and true for covers.
            ImageCache.getInstance().displayImage(imageView, false);
            ((TextView)bannerView.findViewById(R.id.recwords_tv)).setText(banner.iRecWord);
            TextView textView = (TextView)bannerView.findViewById(R.id.closead_tv);
            // The close control is hidden in both layouts but is still wired to the click
            // listener.
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(this.clickListener);
          }
          else
          {
            RelativeLayout bannerView = (RelativeLayout)inflater.inflate(R.layout.ad_banner_2, null);
            bannerView.setTag(Integer.valueOf(i));
            bannerView.setOnClickListener(this.clickListener);
            addView(bannerView);
            ImageView imageView = (ImageView)bannerView.findViewById(R.id.adbanner_iv);
            imageView.setTag(R.id.tag_first, banner.iBookCoverUrl);
            ImageCache.getInstance().displayImage(imageView, true);
            AlignedTextView descView = (AlignedTextView)bannerView.findViewById(R.id.addetail_atv);
            descView.setParagraphIndent(1);
            descView.setTextLazy(banner.iRecDesc);
            ((TextView)bannerView.findViewById(R.id.recwords_tv)).setText(banner.iRecWord);
            TextView textView = (TextView)bannerView.findViewById(R.id.closead_tv);
            textView.setVisibility(View.GONE);
            textView.setOnClickListener(this.clickListener);
          }
        }
        // Returning here skips the hide below, which is reached only for a null or empty list.
        return;
      }
    }
    setVisibility(View.GONE);
  }
  
  // Hides the banners and remembers today as the day they were closed
  static void closeForToday(BannerViewFlipper flipper)
  {
    flipper.showBanners = false;
    // Flipping stops before the view is hidden, so no more page changes are scheduled.
    flipper.stopFlipping();
    flipper.setVisibility(View.GONE);
    Time time = new Time();
    time.setToNow();
    // Only the day of the month is stored, and the constructor compares it on the next
    // construction.
    Config.PutInt("last_closeday", time.monthDay);
  }
  
  // Opens the target of the clicked banner according to its ad type
  static void handleBannerClick(BannerViewFlipper flipper, int index)
  {
    Context context = flipper.getContext();
    // index must be a valid position in the loaded banners list.
    DataMeta.MRecBanner banner = flipper.banners.get(index);
    // Every click is logged, including ad types with no branch below, which then do nothing more.
    Analytics.logFuncStatV2(context, "\u9605\u8bfb\u65f6\u63a8\u8350-" + banner.iName);
    // Type 1 opens a book detail screen with a MBookSimpleInfo built from the banner's ids.
    if (banner.iAdType == 1)
    {
      BookMeta.MBookSimpleInfo bookInfo = new BookMeta.MBookSimpleInfo();
      bookInfo.bookId = banner.iId;
      bookInfo.orgId = banner.iOrgId;
      bookInfo.bookstore = banner.iBookStore;
      Bundle bundle = new Bundle();
      bundle.putParcelable("bookinfo", bookInfo);
      // Integer.MAX_VALUE is passed under default_intent_key together with the book info.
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
      // Downloaded APKs go to "/.fenneLinHD/apks/" under StorageDisplay.storagePath.
      intent.putExtra("path", new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/apks/").toString());
      context.startService(intent);
    }
    else if (banner.iAdType == 3)
    {
      // Type 3 hands the URL to whatever activity handles a VIEW intent for it.
      Uri uri = Uri.parse(banner.iAdUrl);
      context.startActivity(new Intent("android.intent.action.VIEW", uri));
    }
    else if (banner.iAdType == 4)
    {
      Bundle bundle = new Bundle();
      bundle.putInt("default_intent_key", (int)banner.iId);
      bundle.putString("default_intent_key2", banner.iName);
      ActivityStack.getInstance();
      // Type 4 opens the book set screen through ActivityStack rather than through the context.
      ActivityStack.startOnTopOfClass(Activity_BookSet.class, bundle);
    }
    else if (banner.iAdType == 5)
    {
      // Type 5 opens a survey web view with the banner name and URL.
      Intent intent = new Intent(context, SurveyWebView.class);
      intent.putExtra("default_intent_key", banner.iName);
      intent.putExtra("default_intent_key2", banner.iAdUrl);
      context.startActivity(intent);
    }
  }
  
  @Override
  protected void onWindowVisibilityChanged(int visibility)
  {
    super.onWindowVisibilityChanged(visibility);
    // When the window goes away while this view is shown, the flag is set and both animations are
    // removed before flipping stops.
    if (visibility != View.VISIBLE)
    {
      if (getVisibility() == View.VISIBLE)
      {
        this.wasFlipping = true;
        setInAnimation(null);
        setOutAnimation(null);
        stopFlipping();
      }
      return;
    }
    // On return, flipping restarts only if it was paused above; the animations are set again by
    // resource id after startFlipping.
    if (this.wasFlipping)
    {
      this.wasFlipping = false;
      startFlipping();
      setInAnimation(getContext(), 2130968604);
      setOutAnimation(getContext(), 2130968606);
    }
  }
}
