/*
 * Item binder that shows a book's name as a single title line, using the simple-title layout and
 * skin colour 3.
 */
package com.fenneLin.activityComm;

import android.widget.TextView;

import com.fenneLin.adapter.ItemBinder;
import com.fenneLin.adapter.ListItem;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.util.SkinManager;

public class BoardSimpleTitleItem extends ItemBinder
{
   private TextView titleView;
   
   @Override
   protected final int getLayoutId()
   {
      return R.layout.books_list_simpletitle_itemlayout;
   }
   
   @Override
   public final void bind(ListItem item)
   {
      final MBookSimpleInfo data = (MBookSimpleInfo) item;
      titleView.setText(data.name);
   }
   
   @Override
   public final void onViewInflated()
   {
      // onViewInflated has to run before bind, since bind writes to titleView, which is only
      // looked up here.
      titleView = (TextView) itemView
            .findViewById(R.id.bookdetail_title);
      titleView.setTextColor(SkinManager.getInstance().colors[3]);
   }
   
}
