/*
 * Binds ranking book rows, each showing the cover, name, author and intro of one MBookSimpleInfo.
 * The adapter creates separate holder instances of this same class through the private
 * constructor, and only those holders carry the row views. bindItem must therefore run on a holder
 * from createHolder, not on the adapter built with a context and list.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class YdxRankingBooksAdapter extends ViewHolderBase
{
  private ImageView coverView;
  private TextView titleView;
  private TextView authorView;
  private AlignedTextView summaryView;
  final Ydx_BsRankingBooks rankingBooks;

  /**
   * Holder-only constructor: no context or items, just the link back to the ranking screen.
   */
  private YdxRankingBooksAdapter(Ydx_BsRankingBooks rankingBooks)
  {
    super(null, null);
    this.rankingBooks = rankingBooks;
  }

  public YdxRankingBooksAdapter(Ydx_BsRankingBooks rankingBooks, Context context, List items)
  {
    super(context, items);
    this.rankingBooks = rankingBooks;
  }

  @Override
  public final ViewHolderBase createHolder(View itemView)
  {
    YdxRankingBooksAdapter holder = new YdxRankingBooksAdapter(this.rankingBooks);
    holder.coverView = ((ImageView)itemView.findViewById(R.id.bookthumb_iv));
    // Skin drawable 21 and the skin's text colours 2 and 3 are applied once per created row, not
    // on every bind.
    holder.coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
    holder.titleView = ((TextView)itemView.findViewById(R.id.bookname_tv));
    holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
    holder.authorView = ((TextView)itemView.findViewById(R.id.bookauthor_tv));
    holder.authorView.setTextColor(SkinManager.getInstance().colors[2]);
    holder.summaryView = ((AlignedTextView)itemView.findViewById(R.id.bookintro_tv));
    holder.summaryView.setTextColor(SkinManager.getInstance().colors[3]);
    return holder;
  }

  @Override
  public final void bindItem(int position, Object item)
  {
    BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo)item;
    this.titleView.setText(bookInfo.name);
    this.authorView.setText(bookInfo.author);
    // The intro uses setTextLazy, while name and author are set directly.
    this.summaryView.setTextLazy(bookInfo.intro);
    // The cover URL and the MyApplication.enabled flag are stored as view tags before displayImage
    // is given the view.
    this.coverView.setTag(R.id.tag_first, bookInfo.coverUrl);
    this.coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
    ImageCache.getInstance().displayImage(this.coverView, true);
  }
}
