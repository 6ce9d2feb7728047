/*
 * Fills a bookstore section from one list of books. The first book fills a header card with its
 * cover, title, author link and intro. The next mRowCount books from mStartOffset fill rows of
 * detail items, and the books after those that have specialType Integer.MAX_VALUE go to the extra
 * container. initViews runs from onFinishInflate and must finish before setContent or applyTheme,
 * since both use the views it looks up. The first setContent that has row books builds the rows,
 * later calls rebind those same rows, and onClick turns taps into screen launches through
 * ActivityStack.
 */
package com.fenneLin.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.activityManager.ActivityStack;
import app.strings.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Navi_4_Fragment extends MNaviFragmentAbstract implements View.OnClickListener {
	/**
	 * Header card; its book_cid tag holds the first book of the last bind, which onClick opens.
	 */
	private View headerView;
	private TextView titleText, authorText;
	/**
	 * moreLink's tag holds the sourceType from the last setContent; subLink shows the first book's
	 * author and, being an UnderlineTextView, opens a list named by that text.
	 */
	private UnderlineTextView moreLink, subLink;
	private ImageView coverImage;
	/**
	 * Holds the detail rows; its child count tells setContent whether to build the rows or rebind
	 * them.
	 */
	private LinearLayout itemContainer;
	private AlignedTextView descriptionText;
	
	public Navi_4_Fragment(Context context) {
		super(context);
	}

	public Navi_4_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Navi_4_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * Inflates one row, gives it the style fields set on the superclass and makes this fragment
	 * its click listener; getContext() must be an Activity for the cast to succeed. A null right
	 * book, or two nulls, still gives a row that is added.
	 */
	private View createBookRow(BookMeta.MBookSimpleInfo left_bookinfo, BookMeta.MBookSimpleInfo right_bookinfo){
		Navi_BookDetailItem_v2 navi_BookDetailItem_v2 = (Navi_BookDetailItem_v2) (((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_view_bookstore_book_detail_v2, null));
		navi_BookDetailItem_v2.setIconDrawable(iconDrawable);
		navi_BookDetailItem_v2.setPrefix(prefix, prefixColor);
		navi_BookDetailItem_v2.setUnderlined(true);
		navi_BookDetailItem_v2.setPrefixDrawable(prefixDrawable);
		navi_BookDetailItem_v2.setDisplayMode(mDisplayMode);
		navi_BookDetailItem_v2.setOnClickListener(this);
		navi_BookDetailItem_v2.bindBooks(left_bookinfo, right_bookinfo);
		return navi_BookDetailItem_v2;
	}
	/**
	 * Rebinds the rows that addBookRows built, so itemContainer must already hold at least
	 * mRowCount children. Each row takes the next book as its left entry, and takes a right entry
	 * only when the left one is absent or has a blank intro. With mRowCount 3 and books A (intro
	 * set), B and C (no intros), row 0 gets A alone, row 1 gets B and C, and row 2 gets nothing
	 * and is hidden.
	 */
	private void updateBookRows(List<BookMeta.MBookSimpleInfo> books){
		Navi_BookDetailItem_v2 navi_BookDetailItem_v2;
		BookMeta.MBookSimpleInfo left_bookinfo, right_bookinfo;
		int size = books != null ? books.size() :  0;
		int count = 0;
		for(int i = 0; i < mRowCount; i++){
			left_bookinfo = right_bookinfo = null;
			navi_BookDetailItem_v2 = (Navi_BookDetailItem_v2) itemContainer.getChildAt(i);
			if(count < size){
				left_bookinfo = books.get(count++);
			}
			if(left_bookinfo == null || !StringUtils.isNotBlank(left_bookinfo.intro)){
				if(count < size)
					right_bookinfo = books.get(count++);
			}
			navi_BookDetailItem_v2.bindBooks(left_bookinfo, right_bookinfo);
			// Hiding empty rows keeps the child count at mRowCount while fewer books show.
			if(left_bookinfo == null && right_bookinfo == null)
				navi_BookDetailItem_v2.setVisibility(View.GONE);
			else
				navi_BookDetailItem_v2.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Builds the rows on the first bind, using the same pairing rule as updateBookRows, and adds
	 * exactly mRowCount rows when there is any book. Rows past the last book are bound to two
	 * nulls but are not hidden here. An empty list adds nothing, so the next setContent tries to
	 * build again.
	 */
	private void addBookRows(List<BookMeta.MBookSimpleInfo> books){
		int size = books.size();
		View view;
		BookMeta.MBookSimpleInfo left_bookinfo, right_bookinfo;
		if(size > 0){
			int count = 0;
			for(int i = 0; i < mRowCount; i++){
				left_bookinfo = right_bookinfo = null;
				if(count < size){
					left_bookinfo = books.get(count++);
				}
				if(left_bookinfo != null && StringUtils.isNotBlank(left_bookinfo.intro)){
					view = createBookRow(left_bookinfo, null);
				}else{
					if(count < size)
						right_bookinfo = books.get(count++);
					view = createBookRow(left_bookinfo, right_bookinfo);
				}
				itemContainer.addView(view);
			}
		}
	}

	/**
	 * Looks up every child view once after inflation, and calls applyTheme last because it styles
	 * these views. mReaderStyle, a superclass field, is pointed at the extra container that
	 * addBookSetItems and updateBookSetItems fill.
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		headerView = findViewById(R.id.top_book_set_item);
		headerView.setOnClickListener(this);
		titleText = (TextView)findViewById(R.id.title_text_view);
		moreLink = (UnderlineTextView)findViewById(R.id.more_link_text_view);
		moreLink.setUnderlineEnabled(false);
		moreLink.setClickable(true);
		moreLink.setOnClickListener(this);
		
		coverImage = (ImageView)findViewById(R.id.book_logo_image_view);
		authorText = (TextView)findViewById(R.id.author_text_view);
		subLink = (UnderlineTextView)findViewById(R.id.sub_name_text_view);
		subLink.setUnderlineEnabled(false);
		subLink.setOnClickListener(this);
		
		descriptionText = (AlignedTextView)findViewById(R.id.description_text_view);
		descriptionText.setIndent(6, 4);
		
		itemContainer = (LinearLayout)findViewById(R.id.items_container);
		mReaderStyle = (LinearLayout) findViewById(R.id.extra_items_container);
		applyTheme();
	}

	/**
	 * Runs after super.setStyle, so the indent background takes prefixColor as it stands once that
	 * call returns.
	 */
	@Override
	public final void setStyle(int fontHash) {
		super.setStyle(fontHash);
		descriptionText.setIndentBackgroundColor(prefixColor);
	}

	/**
	 * Null or empty input binds only the header and the more-link. If the skin hash changed since the last
	 * bind, this call re-themes before binding the data.
	 */
	@Override
	public final void setContent(String header, int sourceType, List<BookMeta.MBookSimpleInfo> books, String subTitle){
		// The title and the more-link tag are set before the null and empty checks, so the header
		// and its more-link still work for a group with no books.
		titleText.setText(header);
		moreLink.setTag(sourceType);
		if(books == null)
			return;
		int size = books.size();
		if(size <= 0)
			return;
		// themeVersion records the skin hash last applied, so a skin change between binds
		// re-themes once here instead of on every bind.
		if(SkinManager.skinHash != themeVersion){
			themeVersion = SkinManager.skinHash;
			applyTheme();
		}
		{
			BookMeta.MBookSimpleInfo bookinfo = books.get(0);
			headerView.setTag(R.id.book_cid, bookinfo);
			// A non-empty subTitle takes precedence over the name in the header's author line.
			if(bookinfo.subTitle != null && bookinfo.subTitle.length() > 0)
				authorText.setText(bookinfo.subTitle);
			else
				authorText.setText(bookinfo.name);
			subLink.setText(bookinfo.author);
			if(prefix != null)
				descriptionText.setTextLazy(prefix + bookinfo.intro);
			else
				descriptionText.setTextLazy(bookinfo.intro);
			// The URL is stored as the view's tag_first tag before displayImage is called on that
			// view; a non-empty bigCoverUrl wins over coverUrl.
			if(bookinfo.bigCoverUrl != null && bookinfo.bigCoverUrl.length() > 0)
				coverImage.setTag(R.id.tag_first, bookinfo.bigCoverUrl);
			else
				coverImage.setTag(R.id.tag_first, bookinfo.coverUrl);
			ImageCache.getInstance().displayImage(coverImage, true);
			
			// Row books are books [mStartOffset, mStartOffset + mRowCount) clipped to size;
			// mStartOffset must not exceed size, or subList throws. With offset 1, 3 rows and 3
			// books, end is clipped from 4 to 3 and the rows get books 1 and 2.
			int end = mStartOffset + mRowCount;
			if(end > size)
				end = size;
			List<BookMeta.MBookSimpleInfo> items = books.subList(mStartOffset, end);
			prepareBooks(items);
			// Rows are built once and then rebound, so later binds reuse the same row views.
			if(itemContainer.getChildCount() <= 0){
				addBookRows(items);
			}else{
				updateBookRows(items);
			}
			// Up to mSecondRowCount extra books follow the rows. With size 10, offset 1, 3 rows
			// and 4 extras, end is 4 and extraEnd is 8, so books 4 to 7 are the candidates.
			int extraEnd = end + mSecondRowCount;
			if(extraEnd > size)
				extraEnd = size;
			List<BookMeta.MBookSimpleInfo> extraBooks = null;
			// The subList view is copied into a new ArrayList so the removals below leave the
			// caller's list unchanged; when no books remain after the rows, extraBooks stays null.
			if(end < size)
				extraBooks = new ArrayList<BookMeta.MBookSimpleInfo>(books.subList(end, extraEnd));
			if(extraBooks != null){
				// keep only the entries marked with Integer.MAX_VALUE
				for(int i = extraBooks.size()-1; i >= 0; i--){
					// The loop walks backwards so a removal does not shift indices still to visit.
					if(extraBooks.get(i).specialType != Integer.MAX_VALUE){
						extraBooks.remove(i);
					}
				}
			}
			// Like the rows, the extra items are built once and rebound afterwards.
			if(mReaderStyle.getChildCount() <= 0)
				addBookSetItems(extraBooks, this);
			else
				updateBookSetItems(extraBooks);
		}
	}
	/**
	 * Night mode picks a dimmer override colour for the intro text. The loop at the end re-themes
	 * rows that already exist, so a skin change also reaches rows built before it.
	 */
	@Override
	public final void applyTheme(){
		super.applyTheme();
		if(Config.ReaderSec.iNightmode){
			descriptionText.setTextColorOverride(0xFFC4C4C4);
		}else{
			descriptionText.setTextColorOverride(0xFFFFFFFF);
		}
		headerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		itemContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		if(mReaderStyle != null)
			mReaderStyle.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57, false));
		// Header padding is 6 dp left and right and 8 dp top and bottom, converted to pixels.
		int x = CommonUtils.dpToPx(6.0f);
		int y = CommonUtils.dpToPx(8.0f);
		headerView.setPadding(x, y, x, y);
		
		titleText.setTextColor(SkinManager.getInstance().colors[4]);
		moreLink.setTextColor(SkinManager.getInstance().colors[4]);
		authorText.setTextColor(SkinManager.getInstance().colors[2]);
		descriptionText.setTextColor(SkinManager.getInstance().colors[3]);
		
		Navi_BookDetailItem_v2 navi_BookDetailItem_v2;
		for(int i = 0, size = itemContainer.getChildCount(); i < size; i++){
			navi_BookDetailItem_v2 = (Navi_BookDetailItem_v2) itemContainer.getChildAt(i);
			navi_BookDetailItem_v2.refreshTheme();
		}
	}
	
	/**
	 * Checks moreLink first because it is itself an UnderlineTextView and would otherwise be
	 * handled as a text link. The more-link opens the full list for the stored sourceType with
	 * bookorgtype 7. It needs setContent to have set its tag, since a null tag fails the Integer
	 * unboxing.
	 */
	public void onClick(View v) {
		if(v == moreLink){
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 7);
			bundle.putString("booktypename", titleText.getText().toString());
			bundle.putInt("booktypekey", (Integer)moreLink.getTag());
			ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
		}else if(v instanceof UnderlineTextView){
			final String tag = ((UnderlineTextView)v).getText().toString();
			Bundle bundle = new Bundle();
			bundle.putInt("bookorgtype", 3);
			bundle.putString("booktypename", tag);
			Intent intent = new Intent(getContext(), Cmcc_BsGeneralBooksList.class);
			intent.putExtras(bundle);
			ActivityStack.getInstance().startOnTop(intent);
		}else if(v instanceof Navi_BookSetItem){
			final BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key", (int)(info.id));
			bundle.putString("default_intent_key2", info.name);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class, bundle);
		}else{
			final BookMeta.MBookSimpleInfo info;
			if(v.getId() == R.id.top_book_set_item){
				info = (BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
				// A header not yet bound to a book (a group without books) opens nothing.
				if(info == null)
					return;
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", info);
				ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
				return;
			}
			// A row tap opens the book detail only for a book whose specialType is not
			// Integer.MAX_VALUE; a row with no book tag does nothing.
			info = (BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
			if(info != null && info.specialType != Integer.MAX_VALUE){
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", info);
				ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
			}
		}
	}

	/**
	 * Calls initViews once the layout's children exist, since initViews finds them by id.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

}
