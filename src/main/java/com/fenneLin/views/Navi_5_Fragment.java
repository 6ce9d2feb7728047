/*
 * Fills a bookstore section from one list of books: an optional subtitle line, three cover slots
 * for books 0 to 2, and a column of single-book detail items taken from mItemStartOffset onward.
 * initViews runs from onFinishInflate and looks up the views that setContent and applyTheme use.
 * The first setContent that has detail books builds exactly mItemCount items, and later calls
 * rebind them in place. onClick sends taps on the more-link and on text links to book lists, and
 * taps on any other view to the detail screen for the book in that view's tag.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.Cmcc_BsGeneralBooksList;
import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.activityManager.ActivityStack;

import java.util.List;

public class Navi_5_Fragment extends MNaviFragmentAbstract implements View.OnClickListener {
	private TextView titleText;
	private TextView title1, title2, title3;
	private UnderlineTextView moreLink;
	private ImageView cover1, cover2, cover3;
	private TextView author1, author2, author3;
	private LinearLayout itemContainer;
	private AlignedTextView descriptionText;
	
	public Navi_5_Fragment(Context context) {
		super(context);
	}

	public Navi_5_Fragment(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public Navi_5_Fragment(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * Inflates one detail item styled from the superclass fields, with this fragment as its click
	 * listener; getContext() must be an Activity. A null book gives a GONE item, which serves as a
	 * placeholder for updateBookItems to fill later.
	 */
	private RelativeLayout createBookItem(BookMeta.MBookSimpleInfo bookinfo){
		Navi_BookDetailItem navi_BookDetailItem =
		(Navi_BookDetailItem) ((Activity)getContext()).getLayoutInflater().inflate(R.layout.item_view_bookstore_book_detail, null);
		navi_BookDetailItem.setIconDrawable(iconDrawable);
		navi_BookDetailItem.setPrefix(prefix, prefixColor);
		navi_BookDetailItem.setUnderlined(true);
		navi_BookDetailItem.setPrefixDrawable(prefixDrawable);
		navi_BookDetailItem.setDisplayMode(mDisplayMode);
		navi_BookDetailItem.setOnClickListener(this);
		navi_BookDetailItem.bindBook(bookinfo);
		if(bookinfo != null)
			navi_BookDetailItem.setVisibility(View.VISIBLE);
		else
			navi_BookDetailItem.setVisibility(View.GONE);
		return navi_BookDetailItem;
	}
	/**
	 * Rebinds the items built in setContent, which adds mItemCount of them, so getChildAt finds a
	 * child for each index. The first size items show their books. The rest are hidden without
	 * being rebound, so they keep their last book.
	 */
	private void updateBookItems(List<BookMeta.MBookSimpleInfo> books){
		Navi_BookDetailItem navi_BookDetailItem;
		int size = books != null ? books.size() :  0;
		for(int i = 0; i < mItemCount; i++){
			navi_BookDetailItem = (Navi_BookDetailItem) itemContainer.getChildAt(i);
			if(i < size){
				navi_BookDetailItem.setVisibility(View.VISIBLE);
				navi_BookDetailItem.bindBook(books.get(i));
			}else{
				navi_BookDetailItem.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Looks up every view once after inflation, and runs applyTheme last because it colours these
	 * views. The description gets setThreeLines, is made non-clickable and has 7 dp of line
	 * spacing.
	 */
	@Override
	protected final void initViews() {
		super.initViews();
		descriptionText = (AlignedTextView)findViewById(R.id.description_text_view);
		descriptionText.setThreeLines();
		descriptionText.setClickable(false);
		descriptionText.setLineSpacing(CommonUtils.dpToPx(getContext(), 7.0f));
		
		titleText = (TextView)findViewById(R.id.title_text_view);
		moreLink = (UnderlineTextView)findViewById(R.id.more_link_text_view);
		moreLink.setUnderlineEnabled(false);
		moreLink.setOnClickListener(this);
		
		cover1 = (ImageView)findViewById(R.id.left_book_logo_image_view);
		title1 = (TextView)findViewById(R.id.left_title_text);
		author1 = (TextView)findViewById(R.id.left_bottom_text_view);
		cover2 = (ImageView)findViewById(R.id.middle_book_logo_image_view);
		title2 = (TextView)findViewById(R.id.middle_title_text_view);
		author2 = (TextView)findViewById(R.id.middle_bottom_text_view);
		cover3 = (ImageView)findViewById(R.id.right_book_logo_image_view);
		title3 = (TextView)findViewById(R.id.right_title_text);
		author3 = (TextView)findViewById(R.id.right_bottom_text_view);
		itemContainer = (LinearLayout)findViewById(R.id.detail_items_container);
		applyTheme();
	}
	/**
	 * Runs after super.setStyle, so the description's leading icon takes iconDrawable as it stands
	 * once that call returns.
	 */
	@Override
	public final void setStyle(int fontHash) {
		super.setStyle(fontHash);
		descriptionText.setLeadingIcon(iconDrawable);
	}
	/**
	 * Null or empty input binds only the header and the more-link. If the skin changed since the last bind, this call
	 * re-themes before binding the data.
	 */
	@Override
	public final void setContent(String header, int sourceType, List<BookMeta.MBookSimpleInfo> books, String subTitle){
		// The header text and the more-link's sourceType tag are set first, so a null or empty
		// list still leaves a working header.
		titleText.setText(header);
		moreLink.setTag(sourceType);
		if(books == null)
			return;
		int size = books.size();
		if(size <= 0)
			return;
		// themeVersion remembers the last applied skin hash, and only a change triggers
		// applyTheme.
		if(SkinManager.skinHash != themeVersion){
			themeVersion = SkinManager.skinHash;
			applyTheme();
		}
		{
			// The description shows the subTitle argument, not a field of any book, and is removed
			// from the layout when that argument is empty.
			if(subTitle != null && subTitle.length() > 0){
				descriptionText.setVisibility(View.VISIBLE);
				descriptionText.setTextLazy(subTitle);
			}else
				descriptionText.setVisibility(View.GONE);
			// The three covers show books 0, 1 and 2; a cover with no book left for it is blank
			// but keeps its place. Each cover's parent carries its book as a tag and sends taps
			// to onClick.
			BookMeta.MBookSimpleInfo bookinfo = books.get(0);
			((View)title1.getParent()).setTag(R.id.book_cid, bookinfo);
			((View)title1.getParent()).setOnClickListener(this);
			
			// The line under each cover title shows the book's category, and a non-empty
			// bigCoverUrl is preferred over coverUrl as the image tag.
			title1.setText(bookinfo.name);
			author1.setText(bookinfo.category);
			if(bookinfo.bigCoverUrl != null && bookinfo.bigCoverUrl.length() > 0)
				cover1.setTag(R.id.tag_first, bookinfo.bigCoverUrl);
			else
				cover1.setTag(R.id.tag_first, bookinfo.coverUrl);
			ImageCache.getInstance().displayImage(cover1, true);
			
			((View)title2.getParent()).setVisibility(size > 1 ? View.VISIBLE : View.INVISIBLE);
			if(size > 1){
				bookinfo = books.get(1);
				((View)title2.getParent()).setTag(R.id.book_cid, bookinfo);
				((View)title2.getParent()).setOnClickListener(this);
				
				title2.setText(bookinfo.name);
				author2.setText(bookinfo.category);
				if(bookinfo.bigCoverUrl != null && bookinfo.bigCoverUrl.length() > 0)
					cover2.setTag(R.id.tag_first, bookinfo.bigCoverUrl);
				else
					cover2.setTag(R.id.tag_first, bookinfo.coverUrl);
				ImageCache.getInstance().displayImage(cover2, true);
			}
			
			((View)title3.getParent()).setVisibility(size > 2 ? View.VISIBLE : View.INVISIBLE);
			if(size > 2){
				bookinfo = books.get(2);
				((View)title3.getParent()).setTag(R.id.book_cid, bookinfo);
				((View)title3.getParent()).setOnClickListener(this);
				
				title3.setText(bookinfo.name);
				author3.setText(bookinfo.category);
				if(bookinfo.bigCoverUrl != null && bookinfo.bigCoverUrl.length() > 0)
					cover3.setTag(R.id.tag_first, bookinfo.bigCoverUrl);
				else
					cover3.setTag(R.id.tag_first, bookinfo.coverUrl);
				ImageCache.getInstance().displayImage(cover3, true);
			}
			
			// Detail items take books [mItemStartOffset, mItemStartOffset + mItemCount), clipped
			// to size, so fewer books than mItemStartOffset give none. Offset 3, 4 items and 5
			// books give books 3 and 4.
			int end = mItemStartOffset + mItemCount;
			if(end > size)
				end = size;
			// Math.min keeps the start index from passing end, so an offset beyond size yields an
			// empty list instead of an exception.
			List<BookMeta.MBookSimpleInfo> items = books.subList(Math.min(mItemStartOffset, end), end);
			// Items are built only on the first bind that has detail books; an empty list leaves
			// the container empty, so a later bind can still build them.
			if(itemContainer.getChildCount() <= 0){
				size = items.size();
				if(size > 0){
					// Every item gets full width and the same bottom margin, mItemMargin converted
					// from dp to pixels.
					int margin = CommonUtils.dpToPx(getContext(), mItemMargin);
					View child;
					LinearLayout.LayoutParams layoutParams;
					// Always adds mItemCount children and pads with hidden placeholders. With
					// mItemCount 4 and 2 books, items 0 and 1 show books while items 2 and 3 are
					// GONE.
					for(int i = 0; i < mItemCount; i++){
						if(i < size)
							child = createBookItem(items.get(i));
						else{
							child = createBookItem((BookMeta.MBookSimpleInfo)null);
							child.setVisibility(View.GONE);
						}
						layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.bottomMargin = margin;
						itemContainer.addView(child, layoutParams);
					}
				}
			}else{
				updateBookItems(items);
			}
		}
	}
	/**
	 * Colours the heading and the more-link with colours[4], the cover titles with colours[2], and
	 * the description and category lines with colours[3]. It then re-themes every detail item
	 * already built.
	 */
	@Override
	public final void applyTheme(){
		super.applyTheme();
		titleText.setTextColor(SkinManager.getInstance().colors[4]);
		moreLink.setTextColor(SkinManager.getInstance().colors[4]);
		descriptionText.setTextColor(SkinManager.getInstance().colors[3]);
		title1.setTextColor(SkinManager.getInstance().colors[2]);
		title2.setTextColor(SkinManager.getInstance().colors[2]);
		title3.setTextColor(SkinManager.getInstance().colors[2]);
		author1.setTextColor(SkinManager.getInstance().colors[3]);
		author2.setTextColor(SkinManager.getInstance().colors[3]);
		author3.setTextColor(SkinManager.getInstance().colors[3]);
		Navi_BookDetailItem navi_BookDetailItem;
		for(int i = 0, size = itemContainer.getChildCount(); i < size; i++){
			navi_BookDetailItem = (Navi_BookDetailItem) itemContainer.getChildAt(i);
			navi_BookDetailItem.refreshTheme();
		}
	}
	
	/**
	 * moreLink is tested before the UnderlineTextView case because it is one too. Its tap needs
	 * setContent to have stored the sourceType tag, since a null tag fails the unboxing.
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
		}else{
			final BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo)v.getTag(R.id.book_cid);
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}
	}

	/**
	 * Runs initViews once the children exist, since initViews finds them by id.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

}
