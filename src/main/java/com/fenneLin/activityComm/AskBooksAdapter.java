/*
 * Fills the topic list rows in Comm_AskBooks from MTopicItem entries, showing author, relative
 * time, reply count, title and portrait. The instance built with a context and list is the
 * adapter, while createHolder returns bare instances that keep one row's views for bindItem.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.DataMeta.MTopicItem;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class AskBooksAdapter extends ViewHolderBase {
   private ImageView avatar;
   private TextView userName;
   private TextView timeView;
   private AlignedTextView titleView;
   private TextView replyCountView;
   final Comm_AskBooks books;

   /**
    * Holder-only constructor with no context or items; only createHolder calls it.
    */
   private AskBooksAdapter(Comm_AskBooks books) {
      super((Context)null, (List)null);
      this.books = books;
   }

   public AskBooksAdapter(Comm_AskBooks books, Context context, List items) {
      super(context, items);
      this.books = books;
   }

   @Override
   public final ViewHolderBase createHolder(View view) {
      // Each row's views are found and tinted once; the title takes skin color entry 2 and the
      // other texts take entry 3.
      AskBooksAdapter holder = new AskBooksAdapter(this.books);
      holder.avatar = (ImageView)view.findViewById(R.id.portrait_iv);
      holder.userName = (TextView)view.findViewById(R.id.username_tv);
      holder.userName.setTextColor(SkinManager.getInstance().colors[3]);
      holder.timeView = (TextView)view.findViewById(R.id.id_0029);
      holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
      holder.titleView = (AlignedTextView)view.findViewById(R.id.title_tv);
      holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
      holder.replyCountView = (TextView)view.findViewById(R.id.replycount_tv);
      holder.replyCountView.setTextColor(SkinManager.getInstance().colors[3]);
      return holder;
   }

   @Override
   public final void bindItem(int position, Object data) {
      MTopicItem item = (MTopicItem)data;
      this.userName.setText(item.username);
      this.timeView.setText(CommonUtils.formatRelativeTime(item.createTime));
      // The reply count comes from the item itself and is shown as a plain number.
      this.replyCountView.setText(String.valueOf(item.replyCount));
      this.titleView.setTextLazy(item.title);
      // The portrait id is appended to a fixed image URL and put in a tag together with the
      // MyApplication.enabled flag, before displayImage is called with only the view.
      if(item.portrait != null && item.portrait.length() > 0) {
         this.avatar.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/" + item.portrait);
         this.avatar.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
         ImageCache.getInstance().displayImage(this.avatar, false);
      } else {
         // An empty or missing portrait id clears the image, so a reused row does not show an
         // earlier author's picture.
         this.avatar.setImageDrawable(null);
      }

   }
}
