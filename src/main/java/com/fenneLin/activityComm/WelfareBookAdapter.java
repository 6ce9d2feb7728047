/*
 * Binds welfare book entries into list cells using the view-holder pattern. The instance built
 * with a context and list acts as the factory. createHolder makes a bare instance for each cell
 * and caches its four views, and bindItem fills them from a book info item, with colours chosen by
 * night mode.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;

import java.util.List;

final class WelfareBookAdapter extends ViewHolderBase {
   private ImageView coverView;
   private ImageView badgeView;
   private TextView titleView;
   private ImageView tagView;

   final WelfareBooksActivity activity;

   /**
    * Holder-only constructor: it passes a null context and list, so the instance serves only
    * bindItem on its cached views.
    */
   private WelfareBookAdapter(WelfareBooksActivity activity) {
      super(null, null);
      this.activity = activity;
   }

   public WelfareBookAdapter(WelfareBooksActivity t, Context context, List list) {
      super(context, list);
      activity = t;
   }

   @Override
   public final ViewHolderBase createHolder(View v) {
      WelfareBookAdapter holder = new WelfareBookAdapter(activity);
      holder.coverView = (ImageView) v.findViewById(R.id.cover_image);
      holder.badgeView = (ImageView) v.findViewById(R.id.coach_mark);
      holder.titleView = (TextView) v.findViewById(R.id.cover_name);
      holder.tagView = (ImageView) v.findViewById(R.id.cover_tag);
      return holder;
   }

   @Override
   public final void bindItem(int pos, Object a) {
      BookMeta.MWelfareBookInfo item = (BookMeta.MWelfareBookInfo) a;
      // The cover URL is put in the view's tag before the cache is asked to show it; a miss shows
      // the default cover.
      coverView.setTag(R.id.tag_first, item.coverUrl);
      if (!ImageCache.getInstance().tryShowCached(coverView)) {
         coverView.setImageResource(R.drawable.book_cover_default);
      }
      badgeView.setImageResource(WelfareBooksActivity.getLabelResId(item.contentType));

      // A null or empty name hides the title view instead of showing blank text.
      if (item.name != null && item.name.length() > 0) {
         titleView.setVisibility(View.VISIBLE);
         titleView.setText(item.name);
         if (Config.ReaderSec.iNightmode) {
            titleView.setTextColor(activity.getResources().getColor(R.color.welfare_title_text_night));
         } else {
            titleView.setTextColor(activity.getResources().getColor(R.color.welfare_title_text_day));
         }
      } else {
         titleView.setVisibility(View.GONE);
      }

      if (Config.ReaderSec.iNightmode) {
         tagView.setBackgroundResource(2131099705);
      } else {
         tagView.setBackgroundColor(Color.TRANSPARENT);
      }
   }
}
