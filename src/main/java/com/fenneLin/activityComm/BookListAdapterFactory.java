/*
 * Acts as both the list adapter and the row view holder for single-book lists in RecommendForMe.
 * The public constructor builds the adapter over a list of MBookSimpleInfo items. For each new row
 * view, createHolder makes a bare instance with the private constructor, finds and styles the
 * row's views with skin colors and drawables, and returns it. bindItem then runs on that holder to
 * fill the views from one book, so it relies on createHolder having set every view field first.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.UnderlineTextView;

import java.util.List;

final class BookListAdapterFactory extends ViewHolderBase {
    final RecommendForMe recommendForMe;
    public BookListAdapterFactory(RecommendForMe ac, Context context, List items) {
        super(context, items);
        recommendForMe = ac;
    }

    /**
     * Holder-only instance with no context or items; createHolder is its only caller, and it is
     * never used as an adapter.
     */
    private BookListAdapterFactory(RecommendForMe ac) {
        super(null, null);
        recommendForMe = ac;
    }
    @Override
    public final ViewHolderBase createHolder(View view) {
        BookListAdapterFactory holder = new BookListAdapterFactory(recommendForMe);
        holder.coverImage = (ImageView) view.findViewById(R.id.img_book);
        holder.coverImage.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
        holder.titleText = (TextView) view.findViewById(R.id.txt_bookname);
        holder.titleText.setTextColor(SkinManager.getInstance().colors[2]);
        holder.authorText = (UnderlineTextView) view.findViewById(R.id.txt_author);
        holder.authorText.setUnderlineEnabled(false);
        // Author taps go to RecommendForMe itself, which must therefore implement
        // View.OnClickListener.
        holder.authorText.setOnClickListener(recommendForMe);
        holder.statusText = (TextView) view.findViewById(R.id.txtbookstate);
        holder.statusText.setTextColor(SkinManager.getInstance().colors[3]);
        holder.descText = (com.fenneLin.views.AlignedTextView) view.findViewById(R.id.txt_bookdesc);
        holder.descText.setTextSizeDip(CommonUtils.dpToPx(4));
        holder.descText.setTextColor(SkinManager.getInstance().colors[3]);
        holder.countText = (TextView) view.findViewById(R.id.txt_wordcount);
        holder.countText.setTextColor(SkinManager.getInstance().colors[3]);
        return holder;
    }

    @Override
    public final void bindItem(int i, Object obj) {
        MBookSimpleInfo bookinfo = (MBookSimpleInfo) obj;
        titleText.setText(bookinfo.name);
        authorText.setText(bookinfo.author);
        statusText.setText(bookinfo.category);
        descText.setTextLazy(bookinfo.intro);
        // Uses the _over icon when status starts with the given character and the _up icon
        // otherwise; status must not be null here.
        if (bookinfo.status.startsWith("\u5B8C"))
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_book_state_over, 0, 0, 0);
        else
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_book_state_up, 0, 0, 0);
        coverImage.setTag(R.id.tag_first, bookinfo.bigCoverUrl);
        // tag_second carries MyApplication.enabled as read at bind time, next to the cover URL in
        // tag_first, for the image cache.
        coverImage.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
        ImageCache.getInstance().displayImage(coverImage, true);
        // For example, 123456 becomes "12" plus the unit suffix, because integer division drops
        // the rest. Exactly 100000 is not above the limit and prints in full.
        long l = bookinfo.clickCount;
        // large counts are shown in units of ten thousand
        if (l > 100000L)
            countText.setText((new StringBuilder(String.valueOf(l / 10000L))).append("\u4E07").toString());
        else
            countText.setText((new StringBuilder("")).append(l).toString());
    }

    private UnderlineTextView authorText;
    private TextView statusText;
    private AlignedTextView descText;
    private ImageView coverImage;
    private TextView titleText;
    private TextView countText;
}
