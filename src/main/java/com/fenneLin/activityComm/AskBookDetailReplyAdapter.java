/*
 * Fills the rows of Comm_AskBookDetail's reply list from MTopicItem replies. The instance made
 * with a context and list is the adapter, while createHolder builds bare instances that keep one
 * row's views for bindItem to fill.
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

final class AskBookDetailReplyAdapter extends ViewHolderBase {
   private ImageView avatar;
   private TextView userName;
   private TextView timeView;
   private AlignedTextView contentView;
   private TextView floorView;
   final Comm_AskBookDetail detail;

   /**
    * Holder-only constructor with no context or items; createHolder is its only caller.
    */
   private AskBookDetailReplyAdapter(Comm_AskBookDetail detail) {
      super((Context)null, (List)null);
      this.detail = detail;
   }

   public AskBookDetailReplyAdapter(Comm_AskBookDetail detail, Context context, List items) {
      super(context, items);
      this.detail = detail;
   }

   @Override
   public final ViewHolderBase createHolder(View view) {
      // Each row's views are found once here and tinted from the current skin palette, so bindItem
      // only has to set text and images.
      AskBookDetailReplyAdapter holder = new AskBookDetailReplyAdapter(this.detail);
      holder.avatar = (ImageView)view.findViewById(R.id.portrait_iv);
      holder.userName = (TextView)view.findViewById(R.id.username_tv);
      holder.userName.setTextColor(SkinManager.getInstance().colors[4]);
      holder.timeView = (TextView)view.findViewById(R.id.id_0029);
      holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
      holder.contentView = (AlignedTextView)view.findViewById(R.id.title_tv);
      holder.contentView.setTextColor(SkinManager.getInstance().colors[3]);
      holder.floorView = (TextView)view.findViewById(R.id.floor_tv);
      holder.floorView.setTextColor(SkinManager.getInstance().colors[4]);
      return holder;
   }

   @Override
   public final void bindItem(int position, Object data) {
      MTopicItem item = (MTopicItem)data;
      this.userName.setText(item.username);
      this.timeView.setText(CommonUtils.formatRelativeTime(item.createTime));
      this.contentView.setTextLazy(item.contents);
      // floor numbers count down from the total reply count
      this.floorView.setText(String.format("%d#", new Object[]{Integer.valueOf(this.detail.replyCount - position)}));
      // The portrait id is appended to a fixed image URL and stored in a tag together with the
      // MyApplication.enabled flag, before displayImage is called with only the view.
      if(item.portrait != null && item.portrait.length() > 0) {
         this.avatar.setTag(R.id.tag_first, "http://tb.himg.baidu.com/sys/portrait/item/" + item.portrait);
         this.avatar.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
         ImageCache.getInstance().displayImage(this.avatar, false);
      } else {
         // With no portrait id the image is cleared, so a reused row does not keep an earlier
         // reply's picture.
         this.avatar.setImageDrawable(null);
      }

   }
}
