/*
 * Binds one book row that shows only the book name, using the title layout and the skin's text
 * colour at index 2.
 */
package com.fenneLin.activityComm;

import com.fenneLin.adapter.ItemBinder;
import com.fenneLin.adapter.ListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

public class HotBookItemHolder extends ItemBinder
{
  /**
   * Set only in onViewInflated, so bind must run after inflation.
   */
  private AlignedTextView titleView;

  @Override
  protected final int getLayoutId()
  {
    return R.layout.cmcc_recbook_listitem_title;
  }

  @Override
  public final void bind(ListItem item)
  {
    // Items given to this holder must be MBookSimpleInfo; other ListItem types fail the cast.
    BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo)item;
    this.titleView.setTextLazy(bookInfo.name);
  }

  @Override
  public final void onViewInflated()
  {
    this.titleView = ((AlignedTextView)this.itemView.findViewById(R.id.name_tv));
    this.titleView.setIndent(1, 8);
    this.titleView.setTextColor(SkinManager.getInstance().colors[2]);
  }
}
