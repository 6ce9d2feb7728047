/*
 * Adapter and per-row holder in one class for the chapter contents list of
 * YdxOnline_BookContentsManager. Each row shows the chapter title and an icon. The icon depends on
 * whether the chapter file exists under manager.filePath and whether the chapter has a price, and
 * the row at manager.selectedPosition is coloured differently. Tapping the icon goes through this
 * adapter's onClick to the manager's redownload dialog for that row.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;

final class ContentsAdapter extends ViewHolderBase implements View.OnClickListener{
   
   /**
    * Holder-only constructor; createHolder uses it so that each row caches its own views.
    */
   private ContentsAdapter(YdxOnline_BookContentsManager manager)
   {
      super(null, null);
      this.manager = manager;
   }
   
   final YdxOnline_BookContentsManager manager;
   private ImageView iconView;
   private AlignedTextView titleView;
   
   public ContentsAdapter(YdxOnline_BookContentsManager manager, Context context, List list){
      super(context, list);
      this.manager = manager;
   }
   
   @Override
   public final ViewHolderBase createHolder(View view)
   {
      final ContentsAdapter holder = new ContentsAdapter(manager);
      holder.titleView = (AlignedTextView) view.findViewById(R.id.dialogsimplelist_item_title);
      holder.titleView.setLeadingIcon(manager.iconDrawable);
      holder.iconView = (ImageView) view.findViewById(R.id.bookcontent_dxicon);
      // The listener is this adapter object, not the new holder, so every icon tap reaches the
      // same onClick, which finds the row from the view.
      holder.iconView.setOnClickListener(this);
      return holder;
   }
   
   @Override
   public final void bindItem(int index, Object items)
   {
      ChapterInfo data = (ChapterInfo) items;
      if(data.parentName != null && data.parentName.length() > 0)titleView.setTextLazy(String.format("%s %s", data.parentName, data.title));
      else titleView.setTextLazy(data.title);
      // The chapter file is manager.filePath followed by the chapter index and ".ibe", e.g. index
      // 12 gives filePath + "12.ibe"; filePath must end with its separator for this to name a file
      // inside that folder.
      String name = data.chapterIndex+".ibe";
      File chapter = new File(manager.filePath + name);
      // downloaded chapters get a clickable icon
      if(chapter.exists()){
         iconView.setVisibility(View.VISIBLE);
         iconView.setClickable(true);
         if(data.price.length() <= 0)
            iconView.setImageResource(R.drawable.icon_dowloaded_chapter);
         else
            iconView.setImageResource(R.drawable.icon_dowloaded_vip_chapter);
      }else{
         iconView.setClickable(false);
         if(data.price.length() <= 0)
            iconView.setVisibility(View.GONE);
         else{
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.icon_undowload_chapter);
         }
      }
      if (index == manager.selectedPosition)
      {
         titleView.setTextColor(SkinManager.getInstance().colors[4]);
      } else{
         titleView.setTextColor(SkinManager.getInstance().colors[2]);
      }
   }
   @Override
   public final void onClick(View v)
   {
      int index = manager.chapterListView.getPositionForView(v);
      YdxOnline_BookContentsManager.showRedownloadDialog(manager, index);
   }
}
