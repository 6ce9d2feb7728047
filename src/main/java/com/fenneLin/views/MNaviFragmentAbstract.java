package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneLin.R;
import com.fenneLin.activityComm.Activity_BookSet;
import com.fenneLin.activityComm.DownloadService;
import com.fenneLin.activityComm.SurveyWebView;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.util.List;

/**
 * Root view of a bookstore row: NaviAdapter inflates one Navi_N_Fragment layout per row kind and
 * binds it with setStyle, setPayload and setContent (a titled group of books) or setItemList (a
 * list of groups). Subclasses look up their children in initViews (called from onFinishInflate),
 * re-skin in applyTheme and fill themselves in setContent. This base keeps what they share: the
 * style's label colour and icon, the prefix text, the theme version a bind compares with, the
 * slicing counts of each row kind and the album ("book set") rows below a group.
 */
public abstract class MNaviFragmentAbstract extends LinearLayout {
	/** Row style the bookstore pages hand to NaviHolder.style. */
	public static int defaultStyle = 0;

	/** Label colours of the styles: a style picks one by its number. */
	private static final int[] STYLE_COLORS = {0xFFE8554E, 0xFF3DA5D9, 0xFF7CB342, 0xFFF0A30A, 0xFF9C6ADE};

	/** Number of covers at the head of a Navi_2 / Navi_3 row. */
	public static int sCoverCount = 3;

	/** SkinManager.skinHash the row was last themed with; a bind under another skin re-themes. */
	protected int themeVersion = SkinManager.skinHash;
	protected int style;
	/** Text put before a book's intro (the payload of the page, e.g. " 书友点评 "). */
	protected String prefix;
	/** Background colour of the prefix and of album labels, from the style. */
	protected int prefixColor = STYLE_COLORS[0];
	/** Icon before a book's detail text, from the style (none by default). */
	protected Drawable iconDrawable;
	protected Drawable prefixDrawable;
	/** Holds the album rows (Navi_BookSetItem) under a group. */
	protected LinearLayout mReaderStyle;

	// Slicing of a group's books, per row kind.
	protected int pageOffset = 1, pageSize = 6, prefetchCount = 4;
	protected int itemHeightDp = 40, rowSpacingDp = 0, itemSpacing = 4;
	protected int mMenuVisibleFlag = 4, mBookSetCount = 2, coverSpacingDp = 4;
	protected int mStartOffset = 1, mRowCount = 3, mSecondRowCount = 2, mDisplayMode = 2;
	protected int mItemStartOffset = 3, mItemCount = 4, mItemMargin = 4;
	protected int gridCount = 6;
	protected int coverCount = 2, detailCount = 3, footerCount = 2;
	protected int rowBookCount = 4;

	public MNaviFragmentAbstract(Context context) {
		super(context);
	}

	public MNaviFragmentAbstract(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MNaviFragmentAbstract(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Looks up the children; subclasses call it from onFinishInflate. */
	protected void initViews() {
	}

	/** Re-applies skin colours and drawables to the children. */
	public void applyTheme() {
	}

	/** Picks the style's label colour. */
	public void setStyle(int style) {
		this.style = style;
		prefixColor = STYLE_COLORS[Math.abs(style) % STYLE_COLORS.length];
	}

	/** The page's payload: the prefix text before intros. */
	public void setPayload(Object payload) {
		prefix = payload instanceof String ? (String) payload : null;
	}

	/** Binds a titled group: its title, its type id (for "more"), its books and a sub-title. */
	public void setContent(String title, int typeId, List<BookMeta.MBookSimpleInfo> books, String subTitle) {
	}

	/** Binds a list of groups (rows showing several groups as tabs). */
	public void setItemList(List list) {
	}

	/** Hook before books are bound into detail rows. */
	protected void prepareBooks(List<BookMeta.MBookSimpleInfo> books) {
	}

	/**
	 * Builds one album row per book in mReaderStyle (null or empty: none, so the next bind builds
	 * them). Clicks go to the listener, which reads the book from tag book_cid.
	 */
	protected void addBookSetItems(List<BookMeta.MBookSimpleInfo> books, View.OnClickListener listener) {
		if (mReaderStyle == null || books == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (BookMeta.MBookSimpleInfo book : books) {
			Navi_BookSetItem item = (Navi_BookSetItem) inflater.inflate(R.layout.navi_frame_bookset, mReaderStyle, false);
			item.setLabelBackground(prefixColor);
			item.setOnClickListener(listener);
			item.bind(book);
			mReaderStyle.addView(item);
		}
	}

	/** Rebinds the album rows addBookSetItems built; rows without a book are hidden. */
	protected void updateBookSetItems(List<BookMeta.MBookSimpleInfo> books) {
		if (mReaderStyle == null) {
			return;
		}
		int size = books == null ? 0 : books.size();
		for (int i = 0; i < mReaderStyle.getChildCount(); i++) {
			Navi_BookSetItem item = (Navi_BookSetItem) mReaderStyle.getChildAt(i);
			if (i < size) {
				item.setVisibility(View.VISIBLE);
				item.bind(books.get(i));
			} else {
				item.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Opens what a book entry stands for. A banner (specialType KSpecialBanner) acts by its ad type
	 * (viewType): 1 the book's detail, 2 downloads the package at adUrl, 3 opens adUrl, 4 the album
	 * id, 5 the survey page at adUrl. An album opens its album page, any other entry its detail.
	 */
	protected void openBook(Context ctx, BookMeta.MBookSimpleInfo book) {
		if (book == null) {
			return;
		}
		int action = book.specialType == BookMeta.KSpecialBanner ? book.viewType
				: book.specialType == BookMeta.KSpecialAlbum ? 4 : 1;
		if (action == 2) {
			Intent intent = new Intent(ctx, DownloadService.class);
			intent.putExtra("title", book.name);
			intent.putExtra("downurl", book.adUrl);
			intent.putExtra("path", StorageDisplay.storagePath + "/.fenneLinHD/apks/");
			ctx.startService(intent);
		} else if (action == 3) {
			try {
				ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(book.adUrl)));
			} catch (Exception e) {
			}
		} else if (action == 4) {
			Bundle bundle = new Bundle();
			bundle.putInt("default_intent_key", (int) book.id);
			bundle.putString("default_intent_key2", book.name);
			ActivityStack.getInstance().startOnTopOfClass(Activity_BookSet.class, bundle);
		} else if (action == 5) {
			Intent intent = new Intent(ctx, SurveyWebView.class);
			intent.putExtra("default_intent_key", book.name);
			intent.putExtra("default_intent_key2", book.adUrl);
			ctx.startActivity(intent);
		} else {
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", book);
			ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
		}
	}

	/**
	 * A click count as shown on the rows: "8562人气", "1.2万人气" from 10000 on; withSpace puts a
	 * space before the unit.
	 */
	public static String formatTitle(long count, boolean withSpace) {
		String sep = withSpace ? " " : "";
		if (count >= 10000) {
			return String.format("%.1f万%s人气", count / 10000.0, sep);
		}
		return count + sep + "人气";
	}

	/** The second line under a cover: the author, "作者：" before it when labelled. */
	public static String formatBookExtra(String author, boolean labelled) {
		if (author == null || author.length() == 0) {
			return "";
		}
		return labelled ? "作者：" + author : author;
	}
}
