/*
 * Renders one book group as cover tiles, detail rows and filtered book-set entries under a title
 * and a more-link. initViews runs from onFinishInflate, and setContent then slices the list by the
 * inherited counts. Each container's child count decides whether setContent inflates new children
 * or rebinds the existing ones. Detail rows live in layout_listitem_detailitems2 and use display
 * mode 2 without underline. Taps go to a book list, a book set or a book detail screen depending
 * on the view.
 */
package com.fenneLin.views;

import app.strings.StringUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class Navi_3_Fragment extends MNaviFragmentAbstract implements View.OnClickListener {
    /**
     * The child count here picks between inflating covers and rebinding them, so the first
     * non-empty fill fixes how many covers exist.
     */
    private LinearLayout coverItemsLayout;
    /**
     * Holds exactly mMenuVisibleFlag Navi_BookDetailItem_v2 rows once addDetailItems has run;
     * updateDetailItems casts and reuses them by index.
     */
    private LinearLayout detailItemsLayout;

    private TextView titleView;
    private UnderlineTextView moreLinkView;

    public Navi_3_Fragment(Context context) {
        super(context);
    }

    public Navi_3_Fragment(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Navi_3_Fragment(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * initViews runs only after inflation, when the child views it looks up exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Views must be found before applyTheme, which touches each of them; mReaderStyle is inherited
     * and set here.
     */
    @Override
    protected final void initViews() {
        super.initViews();

        titleView = (TextView) findViewById(R.id.layout_listitem_title);
        moreLinkView = (UnderlineTextView) findViewById(R.id.layout_listitem_morelink);
        moreLinkView.setUnderlineEnabled(false);
        moreLinkView.setClickable(true);
        moreLinkView.setOnClickListener(this);
        coverItemsLayout = (LinearLayout) findViewById(R.id.layout_listitem_coveritems);
        detailItemsLayout = (LinearLayout) findViewById(R.id.layout_listitem_detailitems2);
        mReaderStyle = (LinearLayout) findViewById(R.id.layout_listitem_readerstyle);
        applyTheme();
    }

    @Override
    public final void setStyle(int newState) {
        super.setStyle(newState);
    }

    @Override
    public final void setContent(String title, int bookTypeId, List<BookMeta.MBookSimpleInfo> bookList, String colorType) {
        titleView.setText(title);
        // Read back in onClick and sent as booktypekey; bound even for a group without books.
        moreLinkView.setTag(bookTypeId);
        // These early returns leave covers, rows and book sets showing their previous books.
        if (bookList == null ) return;

        int size = bookList.size();
        if (size <= 0) return;

        // A skin change refreshes the theme before the books are bound.
        if (SkinManager.skinHash != themeVersion)  {//主题改变了
            themeVersion = SkinManager.skinHash;
            applyTheme();
        }

        int start = 0;
        // With sCoverCount 3 and five books, covers are books 0 to 2; with two books, coverCnt
        // clamps to 2.
        int coverCnt = Navi_3_Fragment.sCoverCount + start;
        if (coverCnt>size) coverCnt = size;
        List<BookMeta.MBookSimpleInfo> cvbookList=bookList.subList(start,coverCnt);
        if (coverItemsLayout.getChildCount() <= 0) { //暂时没有封面图书
            int op=cvbookList.size();
            if (op > 0) {
                int diveSize= CommonUtils.dpToPx(getContext(),coverSpacingDp);
                for (int i=0; i<op; i++) {
                    BookMeta.MBookSimpleInfo bookInfo = cvbookList.get(i);
                    // getContext must be an Activity for this cast to succeed. No parent is given,
                    // so coverParam below supplies the layout params.
                    LinearLayout coverItem = (LinearLayout) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.navi_book_cover_item, null);
                    AutoNightImageView cover = (AutoNightImageView) coverItem.getChildAt(0);
                    // The book itself is the tag onClick reads to open its detail page.
                    coverItem.setTag(R.id.book_cid,bookInfo);
                    coverItem.setOnClickListener(this);
                    cover.setTag(R.id.tag_first,bookInfo.coverUrl);
                    ImageCache.getInstance().displayImage(cover,  true);

                    TextView bookNameView = (TextView) coverItem.getChildAt(1);
                    bookNameView.setTextColor(SkinManager.getInstance().colors[2]);
                    bookNameView.setText(bookInfo.name);

                    TextView authorView = (TextView) coverItem.getChildAt(2);
                    authorView.setTextColor(SkinManager.getInstance().colors[3]);
                    // Only this first-fill path passes the author through formatBookExtra;
                    // bindCoverItems later sets the raw author string.
                    authorView.setText(formatBookExtra(bookInfo.author,true));
                    LinearLayout.LayoutParams coverParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    coverParam.bottomMargin=diveSize;
                    coverParam.weight = 1f;
                    coverItemsLayout.addView(coverItem, coverParam);
                }
            }
        }else{bindCoverItems(cvbookList);}

        // Detail books follow the covers, clamped, so a list no longer than sCoverCount yields an
        // empty detail slice.
        int middle=start+Navi_3_Fragment.sCoverCount;
        if(middle>size){
            middle=size;
        }
        int end=middle+mMenuVisibleFlag;
        if(end>size){
            end=size;
        }
        // A subList view of bookList, not a copy.
        List<BookMeta.MBookSimpleInfo> detailbookList=bookList.subList(middle,end);
        prepareBooks(detailbookList);
        // An empty first detail slice adds no rows, so this add branch is tried again on the next
        // call.
        if (detailItemsLayout.getChildCount() <= 0) {//目前还没有详细列表
            addDetailItems(detailbookList);
        }else {
            updateDetailItems(detailbookList);
        }

        // Ten books with counts 3, 4 and 2 give end 7 and e 9, so books 7 and 8 are checked.
        int e=end+mBookSetCount;
        if(e>size){
            e=size;
        }
        List<BookMeta.MBookSimpleInfo> egbookList=null;
        if(end<size){
            // Copied so the removals below do not reach the caller's list through the subList
            // view.
            egbookList=new ArrayList<BookMeta.MBookSimpleInfo>(bookList.subList(end,e));
            // Removing from the end keeps the remaining indices valid. Anything not marked with
            // specialType Integer.MAX_VALUE is dropped.
            for (int i = egbookList.size()- 1; i >= 0; i--) {//过滤一下，没有更多标识的，删除掉
                if (egbookList.get(i).specialType != Integer.MAX_VALUE)
                    egbookList.remove(i);
            }
        }

        // A null egbookList, left when nothing remains after the details, is passed on as it is.
        if (mReaderStyle.getChildCount() <= 0) {
            addBookSetItems(egbookList,this);
        } else updateBookSetItems(egbookList);
    }

    /**
     * A book with a non-blank subTitle fills a row alone, and any other book shares its row with
     * the next one. Books A, B (with subtitle), C and three rows give A+B, C+null and an empty
     * row, because B is consumed as A's partner and its subtitle is never tested. An empty list
     * adds nothing.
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
     * Rows use display mode 2 without underline plus the inherited icon and prefix settings, and
     * they report clicks to this fragment.
     */
    private View createDetailItem(BookMeta.MBookSimpleInfo book1, BookMeta.MBookSimpleInfo book2) {
        Navi_BookDetailItem_v2 detailItem = (Navi_BookDetailItem_v2) ((Activity) getContext()).getLayoutInflater().inflate(R.layout.navi_book_detail_stylev2, null);
        detailItem.setIconDrawable(iconDrawable);
        detailItem.setPrefix(prefix,prefixColor);
        detailItem.setUnderlined(false);
        detailItem.setDisplayMode(2);
        detailItem.setPrefixDrawable(prefixDrawable);
        detailItem.setOnClickListener(this);
        detailItem.bindBooks(book1, book2);
        return detailItem;
    }

    /**
     * Fills existing cover children by index; books beyond the existing children are skipped.
     * Rebinding puts the author on the second line.
     */
    private void bindCoverItems(List<BookMeta.MBookSimpleInfo> bookList) {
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
     * Mirrors the pairing in addDetailItems, so each row gets the books it would on a first fill.
     * Rows left with no book are set GONE and turn VISIBLE again when books return. Needs at least
     * mMenuVisibleFlag children.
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

            // book2 is only taken on the pairing path, so a row holding a single subtitle book
            // stays visible.
            if (book1 == null && book2 == null) {
                detailItem.setVisibility(GONE);
            } else {
                detailItem.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Recolors only existing children, so before setContent the loops do nothing. The three
     * containers share one skin drawable, and the cover area gets 2dp side and 8dp vertical
     * padding.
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
     * There is no ranking branch here, so any other tapped view reaches the last branch and opens
     * nothing unless it carries a book tag whose specialType is not Integer.MAX_VALUE.
     */
    @Override
    public void onClick(View v) {
        if (v == moreLinkView) {
            Bundle bundle = new Bundle();
            bundle.putInt("bookorgtype", 7);
            bundle.putString("booktypename", titleView.getText().toString());
            // Unboxing the tag relies on setContent having stored bookTypeId first.
            bundle.putInt("booktypekey", (int)moreLinkView.getTag());
            ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
        } else if (v instanceof Navi_BookSetItem) {
            // Book-set items read their book from the R.id.book_cid tag, as covers do.
            BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) v.getTag(R.id.book_cid);
            Bundle bundle = new Bundle();
            bundle.putInt("default_intent_key", ((int)bookInfo.id));
            bundle.putString("default_intent_key2", bookInfo.name);
            ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class,bundle);
        } else {
            BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) v.getTag(R.id.book_cid);
            if (bookInfo != null && bookInfo.specialType != Integer.MAX_VALUE) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("bookinfo", bookInfo);
                ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
            }
        }
    }
}
