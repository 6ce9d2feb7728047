/*
 * Acts as both adapter and row view holder for the book-set page of RecommendForMe, in the same
 * pattern as the single-book list: createHolder builds a bare instance, styles the row and finds
 * its views, and bindItem fills that instance from one BookSummaryDetail. Each row shows a title
 * with an enlarged first character, a count in fixed text, tags split from one string, a
 * description and a cover image.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookSummaryDetail;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.AutoNightImageView;
import com.fenneLin.views.DynamicTagLayout;

import java.util.List;

final class CommentListAdapterFactory extends ViewHolderBase {
    final RecommendForMe recommendForMe;
    public CommentListAdapterFactory(RecommendForMe ac, Context context, List items) {
        super(context, items);
        recommendForMe = ac;
    }

    private CommentListAdapterFactory(RecommendForMe ac) {
        super(null, null);
        recommendForMe = ac;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        // The row background and an 8 dp padding on all four sides are set once, when the view is
        // first set up, not on each bind.
        view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[] { false }));
        int i = CommonUtils.dpToPx(8);
        view.setPadding(i, i, i, i);
        CommentListAdapterFactory holder = new CommentListAdapterFactory(recommendForMe);
        holder.coverImage = (AutoNightImageView) view.findViewById(R.id.img_book);
        holder.coverImage.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
        holder.titleText = (TextView) view.findViewById(R.id.txt_title);
        holder.titleText.setTextColor(SkinManager.getInstance().colors[2]);
        holder.countText = (TextView) view.findViewById(R.id.txt_wordcount);
        holder.countText.setTextColor(SkinManager.getInstance().colors[2]);
        holder.tagLayout = (DynamicTagLayout) view.findViewById(R.id.view_linear_tags);
        holder.tagLayout.setTagColor(SkinManager.getInstance().colors[3]);
        holder.descText = (AlignedTextView) view.findViewById(R.id.txt_bookdesc);
        holder.descText.setTextSizeDip(CommonUtils.dpToPx(4));
        holder.descText.setTextColor(SkinManager.getInstance().colors[3]);
        holder.footerView = view.findViewById(R.id.view_line);
        holder.footerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
        return holder;
    }

    @Override
    public final void bindItem(int i, Object obj) {
        BookSummaryDetail summaryDetail = (BookSummaryDetail) obj;
        // The true flag makes 22 a density-independent size rather than pixels.
        AbsoluteSizeSpan absolutesizespan = new AbsoluteSizeSpan(22, true);
        SpannableString spannablestring = new SpannableString(summaryDetail.name);
        // Only the range 0 to 1, the first character, is enlarged, so the name must be non-empty
        // or setSpan throws. 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
        spannablestring.setSpan(absolutesizespan, 0, 1, 17);
        titleText.setText(spannablestring);
        // Puts count between two fixed fragments: the first begins with "(" and the second ends
        // with ")".
        countText.setText((new StringBuilder("(\u5171")).append(summaryDetail.count).append("\u672C)").toString());
        // Tags arrive as one string and are split by Cmcc_BsReadingList.splitWords before being
        // laid out as separate tags.
        String atag[] = Cmcc_BsReadingList.splitWords(summaryDetail.tags);
        tagLayout.setTags(atag);
        descText.setTextLazy(summaryDetail.remarks);
        coverImage.setTag(R.id.tag_first, summaryDetail.coverUrl);
        // As in the book list, tag_second carries MyApplication.enabled next to the cover URL for
        // the image cache.
        coverImage.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
        ImageCache.getInstance().displayImage(coverImage, true);
    }

    private AutoNightImageView coverImage;
    private TextView titleText;
    private TextView countText;
    private DynamicTagLayout tagLayout;
    private AlignedTextView descText;
    private View footerView;
}
