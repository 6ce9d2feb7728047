/*
 * Item binder that shows a book's name in an AlignedTextView with lazy text setting, an indent and
 * skin colour 2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ItemBinder;
import com.fenneLin.adapter.ListItem;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class BookSimpleTextItem extends ItemBinder
{
   private AlignedTextView titleView;
   
   @Override
   protected final int getLayoutId()
   {
      return R.layout.cmcc_recbook_listitem_title;
   }
   
   @Override
   public final void bind(ListItem item)
   {
      final MBookSimpleInfo data = (MBookSimpleInfo) item;
      titleView.setTextLazy(data.name);
   }
   
   @Override
   public final void onViewInflated()
   {
      titleView = (AlignedTextView) itemView
            .findViewById(R.id.bookdetail_title);
      // The indent is set once when the view is inflated, so every title bound later reuses it;
      // the arguments 1 and 8 go to AlignedTextView unchanged.
      titleView.setIndent(1, 8);
      titleView.setTextColor(SkinManager.getInstance().colors[2]);
   }
}
