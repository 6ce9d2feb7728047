/*
 * Adapter and per-row holder in one class for the book rows of Ydx_BsAllBoards: the public
 * constructor builds the adapter, and createHolder makes one instance per row view that caches its
 * child views and applies skin colours. bindItem then fills the cached views from an
 * MYdxBookDetailInfo and asks ImageCache for the cover.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class BoardBookAdapter extends ViewHolderBase
{
   /**
    * Holder-only constructor: it passes a null context and list to the base, so instances made
    * here serve only as per-row holders from createHolder.
    */
   private BoardBookAdapter(Ydx_BsAllBoards boards)
   {
      super(null, null);
      this.boards = boards;
   }
   
   final Ydx_BsAllBoards boards;
   private ImageView coverView;
   private TextView authorView;
   private TextView statusView;
   private AlignedTextView descView;
   
   public BoardBookAdapter(Ydx_BsAllBoards boards, Context context, List list)
   {
      super(context, list);
      this.boards = boards;
   }
   
   @Override
   public final ViewHolderBase createHolder(View view)
   {
      // Each row gets its own holder sharing the boards reference; the view lookups and skin
      // styling below run once per inflated view, not on every bind.
      final BoardBookAdapter holder = new BoardBookAdapter(boards);
      holder.coverView = (ImageView) view
            .findViewById(R.id.bookstore_bookicon);
      // skin drawable index 21
      holder.coverView.setBackgroundDrawable(SkinManager.getInstance()
            .getDrawable(21));
      holder.authorView = (TextView) view.findViewById(R.id.item_subtitle);
      holder.authorView.setTextColor(SkinManager.getInstance().colors[2]);
      holder.statusView = (TextView) view
            .findViewById(R.id.bookstore_bookstatus);
      holder.statusView.setTextColor(SkinManager.getInstance().colors[2]);
      holder.descView = (AlignedTextView) view
            .findViewById(R.id.item_desc);
      holder.descView.setTextColor(SkinManager.getInstance().colors[3]);
      return holder;
   }
   
   @Override
   public final void bindItem(int index, Object items)
   {
      final MYdxBookDetailInfo data = (MYdxBookDetailInfo) items;
      authorView.setText(data.name);
      descView.setTextLazy(data.intro);
      // The tag is written before displayImage is called and holds the flag's value at bind time.
      coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
      ImageCache.getInstance().displayImage(coverView, true);
   }
}
