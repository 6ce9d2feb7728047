/*
 * Row holder for the ranking book list. The public constructor builds the adapter-level instance
 * around the context and item list. createHolder makes one private instance per row view, finding
 * its cover, title, author and summary views and skinning them. bindItem then fills those views
 * from a BookMeta entry and asks the shared ImageCache to show the cover.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

final class PublishRankingBooksAdapter extends ViewHolderBase {
    private ImageView coverView;
    final Publish_BsRankingBooks books;
    private TextView titleView;
    private TextView authorView;
    private AlignedTextView summaryView;

    /**
     * Row instances carry no context or items; they hold only their views and the owning screen.
     */
    private PublishRankingBooksAdapter(Publish_BsRankingBooks books) {
        super(null, null);
        this.books = books;
    }

    public PublishRankingBooksAdapter(Publish_BsRankingBooks books, Context ctx, List item) {
        super(ctx, item);
        this.books = books;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        PublishRankingBooksAdapter item = new PublishRankingBooksAdapter(books);
        item.coverView = (ImageView) view.findViewById(R.id.bs_ranking_item_cover);
        // Skin drawable 21 and colors 2 and 3 are read once when the row is created, not again on
        // each bind.
        item.coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
        item.titleView = (TextView) view.findViewById(R.id.bs_ranking_item_title);
        item.titleView.setTextColor(SkinManager.getInstance().colors[2]);
        item.authorView = (TextView) view.findViewById(R.id.bs_ranking_item_author);
        item.authorView.setTextColor(SkinManager.getInstance().colors[2]);
        item.summaryView = (AlignedTextView) view.findViewById(R.id.bs_ranking_item_summary);
        item.summaryView.setTextColor(SkinManager.getInstance().colors[3]);
        return item;
    }

    @Override
    public final void bindItem(int position, Object item) {
        BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) item;
        titleView.setText(info.name);
        authorView.setText(info.author);
        summaryView.setTextLazy(info.intro);
        coverView.setTag(R.id.tag_first, info.coverUrl);
        // The URL and the MyApplication.enabled flag travel as view tags, because displayImage is
        // given only the view and a boolean.
        coverView.setTag(R.id.tag_second, MyApplication.enabled);
        ImageCache.getInstance().displayImage(coverView, true);
    }

}
