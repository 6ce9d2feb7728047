/*
 * A book list row that shows either a highlighted tag line or a striped row with a source label,
 * and opens the book's detail screen when tapped. onFinishInflate finds the child views, registers
 * the row as its own click listener and applies colors without touching the background.
 * onItemEvent then binds each book by its list index, recoloring first when the skin hash changed.
 * Striping follows a static parity shared by every instance; resetStripe clears it so that the
 * next plain row fixes it again.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.BookStore;
import com.fenneLin.R;
import com.fenneLin.activityComm.Ydx_BsBookDetail_v2;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

public class Navi_BookWithDetail extends RelativeLayout implements View.OnClickListener, IndexedItemCallback {
	/**
	 * -1 means unset. Otherwise it is 0 or 1: the index parity of the rows given the stripe
	 * drawable (56).
	 */
	private static int stripeParity = -1;
	private int themeVersion;

	public Navi_BookWithDetail(Context context) {
		super(context);
		themeVersion = SkinManager.skinHash;
	}

	public Navi_BookWithDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		themeVersion = SkinManager.skinHash;
	}

	public Navi_BookWithDetail(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		themeVersion = SkinManager.skinHash;
	}
	
	public static void resetStripe() {
		stripeParity = -1;
	}
	
	/**
	 * With index -1 only the text colors and divider are set. With an index, the background
	 * follows the same parity rule as onItemEvent, except that rows with a visible tag keep
	 * drawable 32.
	 */
	private void applyTheme(int index) {
		if (Config.ReaderSec.iNightmode) {
			tagView.setTextColorOverride(-3881788);
		}
		else {
			tagView.setTextColorOverride(-1);
		}
		divider.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, false));
		sourceView.setTextColor(SkinManager.getInstance().colors[3]);
		tagView.setTextColor(SkinManager.getInstance().colors[3]);
		nameView.setTextColor(SkinManager.getInstance().colors[2]);
		
		if (index >= 0) {
			if (tagView.getVisibility() != View.VISIBLE && index%2 == stripeParity) {
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, false));
			}
			else {
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
			}
		}
	}

	private Drawable tagIcon;
	@Override
	public final void onItemEvent(int index, Object data) {
		// A skin change recolors the row first; data is then bound in the same call.
		if (SkinManager.skinHash != themeVersion) {
			applyTheme(index);
			themeVersion = SkinManager.skinHash;
		}
		{
			MBookSimpleInfo bin = (MBookSimpleInfo)data;
			int src = bin.bookstore;
			
			setTag(R.id.book_cid, bin);
			// Only rows with index 0 to 9 and a non-empty subtitle get the tag layout. The source
			// text is still set there, although the view is hidden.
			if(index < 10 && bin.subTitle != null && bin.subTitle.length() > 0) {
				setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
				tagView.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				tagView.setIndent(0, 0);
				tagView.setLeadingImage(tagIcon);
				tagView.setTextLazy(bin.subTitle);
				sourceView.setVisibility(View.GONE);
				sourceView.setText(bin.category);
			}
			else {		
				// the parity of the first striped row decides which rows get the stripe
				if (stripeParity == -1) {
					// Example: if the first plain row has index 3, the parity becomes 1, so rows
					// 3, 5 and 7 get drawable 56 while rows 4 and 6 get drawable 32.
					stripeParity = index % 2;
				}
				if (index % 2 == stripeParity) {
					setBackgroundDrawable(SkinManager.getInstance().getDrawable(56, false));
				}
				else {
					setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
				}
				tagView.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				
				sourceView.setVisibility(View.VISIBLE);
				// Books whose bookstore is not 1 look the category up in BookStore.genreMap and
				// fall back to the raw category. Store 1 shows at most the first two characters of
				// the category.
				if (src != 1) {
					String sourceName = BookStore.genreMap.get(bin.category);
					if (sourceName == null) {
						sourceName = bin.category;
					}
					sourceView.setText(sourceName);
				}
				else {
					String sourceName = bin.category.length() > 2 ? bin.category.substring(0, 2) : bin.category;
					sourceView.setText(sourceName);
				}
			}
			// A non-empty subtitle replaces the book name as the row title.
			nameView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.pen_cluster, 0 ,0 ,0 );
			if(bin.subTitle!=null && bin.subTitle.length()>0)
				nameView.setText(bin.subTitle);
			else
				nameView.setText(bin.name);
		}
	}

	@Override
	public void onClick(View v) {
		MBookSimpleInfo tem=(MBookSimpleInfo)v.getTag(R.id.book_cid);
		Bundle bundle = new Bundle();
		bundle.putParcelable("bookinfo", tem);
		Intent intent = new Intent(getContext(), Ydx_BsBookDetail_v2.class);
		intent.putExtras(bundle);
		ActivityStack.getInstance();
		ActivityStack.startOnTop(intent);		
	}

	private TextView nameView;
	private UnderlineTextView sourceView;
	private AlignedTextView tagView;
	private View divider;
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOnClickListener(this);
		tagIcon = getResources().getDrawable(R.drawable.pen_catalog);
		nameView = (TextView)findViewById(R.id.book_title);
		sourceView = (UnderlineTextView)findViewById(R.id.book_source);
		sourceView.setUnderlineEnabled(false);
		tagView = (AlignedTextView)findViewById(R.id.book_tag);

		divider = findViewById(R.id.tag_divider);
		applyTheme(-1);
	}
}
