/*
 * Shows one group of books as cover tiles, detail rows and filtered book-set entries, with a title
 * and a more-link above them. initViews runs from onFinishInflate, looks up the containers and
 * applies the theme. setContent then slices the list by the inherited counts. On the first fill it
 * inflates children, and on later calls it rebinds the existing children in place. The child count
 * of each container is the state that picks between those two paths, and onClick routes a tap by
 * which view was hit to a book list, ranking, book set or book detail screen.
 */
package com.fenneLin.views;

import app.strings.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Cmcc_BsRankingBooks;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class Navi_2_Fragment extends MNaviFragmentAbstract implements View.OnClickListener {
    /**
     * Holds one inflated item per cover book. A zero child count here makes setContent inflate and
     * any other count makes it rebind, so the number of covers is fixed by the first non-empty
     * fill.
     */
    private LinearLayout coverItemsLayout;
    /**
     * Holds Navi_BookDetailItem_v2 rows: addDetailItems adds exactly mMenuVisibleFlag of them, and
     * updateDetailItems reuses them by index afterwards.
     */
    private LinearLayout detailItemsLayout;

    private TextView titleView;
    /**
     * Its tag carries the bookTypeId from setContent as an Integer, which onClick unboxes into the
     * booktypekey extra.
     */
    private UnderlineTextView moreLinkView;

    public Navi_2_Fragment(Context context) {
        super(context);
    }

    public Navi_2_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Navi_2_Fragment(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Children from the layout exist only once inflation finishes, so the lookups in initViews are
     * run from here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Every lookup has to come before applyTheme, which dereferences the containers, titleView and
     * moreLinkView; mReaderStyle is an inherited field assigned here.
     */
    @Override
    protected final void initViews() {
        super.initViews();
        titleView = (TextView) findViewById(R.id.layout_listitem_title);
        moreLinkView = (UnderlineTextView) findViewById(R.id.layout_listitem_morelink);
        moreLinkView.setUnderlineEnabled(false);
        moreLinkView.setClickable(true);
        moreLinkView.setOnClickListener(this);

        detailItemsLayout = (LinearLayout) findViewById(R.id.layout_listitem_detailitems);
        mReaderStyle = (LinearLayout) findViewById(R.id.layout_listitem_readerstyle);
        coverItemsLayout = (LinearLayout) findViewById(R.id.layout_listitem_coveritems);

        applyTheme();
    }

    @Override
    public final void setStyle(int newState) {
        super.setStyle(newState);
    }

    /**
     * The first sCoverCount entries become covers, the next mMenuVisibleFlag feed detail rows, and
     * up to mBookSetCount after those become book-set items. With 3, 4 and 2 and ten books, that
     * gives covers 0-2, detail 3-6 and book sets 7-8. A null or empty list binds only the title
     * and the more-link, leaving the books untouched.
     */
    @Override
    public final void setContent(String title, int bookTypeId, List<BookMeta.MBookSimpleInfo> bookList, String colorType) {
        titleView.setText(title);
        moreLinkView.setTag(bookTypeId);
        if (bookList == null) return;

        int size = bookList.size();
        if (size <= 0) return;

        // If the skin hash differs from the one stored in themeVersion, this call reapplies the
        // theme before binding the data.
        if (SkinManager.skinHash != themeVersion)  {//主题改变了
            themeVersion = SkinManager.skinHash;
            applyTheme();
        }

        // With start fixed at 0, covers always come from the head of the list and every later
        // slice is measured from there.
        int start = 0;
        int coverCnt = Navi_2_Fragment.sCoverCount + start;
        // Clamped so subList stays in range: with sCoverCount 3 and two books, coverCnt becomes 2
        // and both books are covers.
        if (coverCnt>size) coverCnt = size;
        List<BookMeta.MBookSimpleInfo> cvbookList=bookList.subList(start,coverCnt);
        if (coverItemsLayout.getChildCount() <= 0) { //暂时没有封面图书
            int op=cvbookList.size();
            if (op > 0) {
                // The gap below each cover is coverSpacingDp converted to pixels.
                int diveSize=CommonUtils.dpToPx(getContext(),coverSpacingDp);
                for (int i=0; i<op; i++) {
                    BookMeta.MBookSimpleInfo bookInfo = cvbookList.get(i);
                    // The context must be an Activity for this cast. The item is inflated without
                    // a parent, so its layout params come only from coverParam below.
                    LinearLayout coverItem = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.navi_book_cover_item, null);
                    AutoNightImageView cover = (AutoNightImageView) coverItem.getChildAt(0);
                    // onClick reads this tag back when the cover is tapped, so it must be the book
                    // itself.
                    coverItem.setTag(R.id.book_cid,bookInfo);
                    coverItem.setOnClickListener(this);
                    cover.setTag(R.id.tag_first, bookInfo.coverUrl);
                    ImageCache.getInstance().displayImage(cover, true);

                    TextView bookNameView = (TextView) coverItem.getChildAt(1);
                    bookNameView.setTextColor(SkinManager.getInstance().colors[2]);
                    bookNameView.setText(bookInfo.name);

                    TextView authorView = (TextView) coverItem.getChildAt(2);
                    authorView.setTextColor(SkinManager.getInstance().colors[3]);
                    authorView.setText(bookInfo.author);
                    // Weight 1 on every item shares the container's spare room evenly among the
                    // covers.
                    LinearLayout.LayoutParams coverParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    coverParam.bottomMargin=diveSize;
                    coverParam.weight = 1f;
                    coverItemsLayout.addView(coverItem, coverParam);
                }
            }
        }else{bindCoverItems(cvbookList);}

        // Detail books start right after the covers. With two books and sCoverCount 3, middle and
        // end both clamp to 2 and the detail slice is empty.
        int middle=start+Navi_2_Fragment.sCoverCount;
        if(middle>size){
            middle=size;
        }
        int end=middle+mMenuVisibleFlag;
        if(end>size){
            end=size;
        }
        // subList returns a view backed by bookList, so these slices reflect the caller's list
        // rather than copies of it.
        List<BookMeta.MBookSimpleInfo> detailbookList=bookList.subList(middle,end);
        prepareBooks(detailbookList);
        // If the first list produced no detail books, addDetailItems adds nothing, and the next
        // call takes this branch again.
        if (detailItemsLayout.getChildCount() <= 0) {//目前还没有详细列表
            addDetailItems(detailbookList);
        }else {
            updateDetailItems(detailbookList);
        }

        // Book-set candidates follow the detail books. With eight books and counts 3, 4 and 2, end
        // is 7 and e clamps to 8, leaving one candidate.
        int e=end+mBookSetCount;
        if(e>size){
            e=size;
        }
        // Stays null when covers and details used up the list, and that null is what the book-set
        // add or update call receives.
        List<BookMeta.MBookSimpleInfo> egbookList=null;
        if(end<size){
             // Copied into an ArrayList first, since removing from a subList view would also
             // remove the book from the caller's list.
             egbookList=new ArrayList<BookMeta.MBookSimpleInfo>(bookList.subList(end,e));
            // The loop walks backwards so each remove leaves unchecked indices in place. Only
            // entries whose specialType is Integer.MAX_VALUE are kept.
            for (int i = egbookList.size()- 1; i >= 0; i--) {//过滤一下，没有更多标识的，删除掉
                if (egbookList.get(i).specialType != Integer.MAX_VALUE)
                    egbookList.remove(i);
            }
        }

        // The first call that reaches here adds book-set views to mReaderStyle; once it has
        // children they are updated instead.
        if (mReaderStyle.getChildCount() <= 0) {
            addBookSetItems(egbookList,this);
        } else updateBookSetItems(egbookList);
    }

    /**
     * Fills rows in order: a book with a non-blank subTitle takes a row alone, and any other book
     * shares its row with the next one. For books A (with subtitle), B, C, D and mMenuVisibleFlag
     * 3, the rows get A, B+C and D+null. Rows past the books get two nulls but are still added, so
     * the row count equals mMenuVisibleFlag whenever the list is not empty.
     */
    private void addDetailItems(List<BookMeta.MBookSimpleInfo> bookList) {
        int size = bookList.size();
        if (size <= 0) return;

        int idx = 0;
        for (int i = 0; i< mMenuVisibleFlag; i++) {
            BookMeta.MBookSimpleInfo book1 = null;
            if (idx < size) book1 = bookList.get(idx ++);

            View detailItem;
            if (book1 != null && StringUtils.isNotBlank(book1.subTitle)) {
                detailItem = createDetailItem(book1, null);
            } else {
                BookMeta.MBookSimpleInfo book2 = null;
                if (idx < size) book2 = bookList.get(idx ++);
                detailItem = createDetailItem(book1, book2);
            }

            detailItemsLayout.addView(detailItem);
        }
    }

    /**
     * Each row is underlined with display mode 0 and gets the inherited icon, prefix and prefix
     * drawable before bindBooks runs, with this fragment as its click listener.
     */
    private View createDetailItem(BookMeta.MBookSimpleInfo book1, BookMeta.MBookSimpleInfo book2) {
        Navi_BookDetailItem_v2 detailItem = (Navi_BookDetailItem_v2) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.navi_book_detail_stylev2, null);
        detailItem.setIconDrawable(iconDrawable);
        detailItem.setPrefix(prefix, prefixColor);
        detailItem.setUnderlined(true);
        detailItem.setDisplayMode(0);
        detailItem.setPrefixDrawable(prefixDrawable);
        detailItem.setOnClickListener(this);
        detailItem.bindBooks(book1, book2);
        return detailItem;
    }

    /**
     * Rebinds the existing cover children in order. Books beyond the existing children are not
     * shown. Text colors stay as refreshTheme set them.
     */
    private void bindCoverItems(List<BookMeta.MBookSimpleInfo> bookList) {
        // A null list counts as empty, so nothing is rebound.
        int size=0;
        if(bookList!=null){
            size=bookList.size();
        }
        for (int i=0;i<size;i++) {
            LinearLayout coverItem = (LinearLayout)coverItemsLayout.getChildAt(i);
            if (coverItem == null) break;
            BookMeta.MBookSimpleInfo book=bookList.get(i);
            coverItem.setTag(R.id.book_cid,book);
            ImageView cover = (ImageView) coverItem.getChildAt(0);
            cover.setTag(R.id.tag_first,book.coverUrl);
            ImageCache.getInstance().displayImage(cover, true);

            TextView bookNameView = (TextView) coverItem.getChildAt(1);
            bookNameView.setText(book.name);

            TextView authorView = (TextView) coverItem.getChildAt(2);
            authorView.setText(book.author);
        }
    }

    /**
     * Rebinds rows by index with the same one-or-two pairing as addDetailItems, so each book lands
     * in the row it would get on a first fill. A row with no book is hidden and is made visible
     * again by a later call with enough books. Expects at least mMenuVisibleFlag existing
     * children.
     */
    private void updateDetailItems(List<BookMeta.MBookSimpleInfo> bookList) {
        int size = 0;
        if (bookList != null) size = bookList.size();

        int idx = 0;
        for (int i = 0; i < mMenuVisibleFlag; i++) {
            Navi_BookDetailItem_v2 detailItem = (Navi_BookDetailItem_v2) detailItemsLayout.getChildAt(i);
            BookMeta.MBookSimpleInfo book1 = null;
            if (idx < size) {
                book1 = bookList.get(idx ++);
            }

            BookMeta.MBookSimpleInfo book2 = null;
            if (book1 != null && StringUtils.isNotBlank(book1.subTitle)) {
                detailItem.bindBooks(book1, null);
            } else {
                if (idx < size) {
                    book2 = bookList.get(idx ++);
                }
                detailItem.bindBooks(book1, book2);
            }

            // book2 stays null on the single-book path, so this test hides only rows left with no
            // book at all.
            if (book1 == null && book2 == null) {
                detailItem.setVisibility(GONE);
            } else {
                detailItem.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Recolors only the children that already exist, so before any content is bound the loops run
     * zero times. The three containers share one skin drawable. colors[4] goes to the header and
     * colors[2] and colors[3] to cover names and authors, while detail rows refresh themselves.
     */
    @Override
    public final void applyTheme() {
        super.applyTheme();
        coverItemsLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));
        detailItemsLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));
        if (null != mReaderStyle) mReaderStyle.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, new boolean[]{false}));

        int leftSide = CommonUtils.dpToPx(2.0F);
        int btmside = CommonUtils.dpToPx(8.0F);
        coverItemsLayout.setPadding(leftSide, btmside, leftSide, btmside);
        titleView.setTextColor(SkinManager.getInstance().colors[4]);
        moreLinkView.setTextColor(SkinManager.getInstance().colors[4]);
        int childCount = coverItemsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout coverItem = (LinearLayout)coverItemsLayout.getChildAt(i);
            TextView bookNameView = (TextView) coverItem.getChildAt(1);
            bookNameView.setTextColor(SkinManager.getInstance().colors[2]);
            TextView authorView = (TextView) coverItem.getChildAt(2);
            authorView.setTextColor(SkinManager.getInstance().colors[3]);
        }
        childCount = detailItemsLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            Navi_BookDetailItem_v2 detailItem = (Navi_BookDetailItem_v2) detailItemsLayout.getChildAt(i);
            detailItem.refreshTheme();
        }
    }

    /**
     * The identity test for moreLinkView must come before the UnderlineTextView check, since the
     * link is itself an UnderlineTextView and would otherwise open the ranking screen.
     */
    @Override
    public void onClick(View v) {
        if (v == moreLinkView) {
            Bundle bundle = new Bundle();
            bundle.putInt("bookorgtype", 7);
            bundle.putString("booktypename", titleView.getText().toString());
            // Relies on setContent having stored the Integer tag; the current title text is passed
            // as the list name.
            bundle.putInt("booktypekey", (int)moreLinkView.getTag());
            ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
        } else if (v instanceof UnderlineTextView) {
            // The tapped label's own text is passed as the second extra; the flags bring an
            // existing ranking screen forward instead of stacking a new one.
            String prefix = ((UnderlineTextView) v).getText().toString();
            Intent intent = new Intent(getContext(), Cmcc_BsRankingBooks.class);
            intent.putExtra("default_intent_key", true);
            intent.putExtra("default_intent_key2", prefix);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP );
            ActivityStack.getInstance().startOnTop(intent);
        } else if (v instanceof Navi_BookSetItem) {
            // Book-set items carry their book under the same R.id.book_cid key as covers.
            BookMeta.MBookSimpleInfo bookInfo=(BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key",((int)bookInfo.id));
            bundle.putString("default_intent_key2", bookInfo.name);
            ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class,bundle);
        } else {
            // Covers and detail rows end here. A missing tag or a specialType of Integer.MAX_VALUE
            // opens nothing.
            BookMeta.MBookSimpleInfo bookInfo=(BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
            if (bookInfo != null && bookInfo.specialType != Integer.MAX_VALUE) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("bookinfo", bookInfo);
                ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
            }
        }
    }
}
