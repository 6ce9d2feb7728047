/*
 * Renders one book as a row with a title line, an info line, and an optional intro text under a
 * divider. Display mode, prefix and icon are stored by their setters and used by the next
 * bindBook, which decides what each line shows. Colours come from SkinManager. refreshTheme runs
 * after inflation, and again in bindBook whenever SkinManager.skinHash differs from the last value
 * seen.
 */
package com.fenneLin.views;

import com.fenneLin.R;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.activityComm.BookStore;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

public class Navi_BookDetailItem  extends RelativeLayout {
	private View dividerView;
	private UnderlineTextView titleText;
	private AlignedTextView detailText;
	private TextView infoText;
	private Drawable prefixDrawable;
	private Drawable iconDrawable;
	private String prefixText;
	private int prefixColor;
	protected ColorStateList textColorList;
	/**
	 * Starts at the current skin hash, because onFinishInflate already applies the theme, so the
	 * first bind does not repeat it.
	 */
	private int lastThemeVersion = SkinManager.skinHash;
	private boolean underlined;

	private int displayMode;

	public Navi_BookDetailItem(Context context) {
		super(context);
	}

	public Navi_BookDetailItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Navi_BookDetailItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Night mode picks a grey detail override colour, otherwise white. Padding is set after the
	 * background because assigning a drawable can reset padding.
	 */
	public final void refreshTheme(){
		if (Config.ReaderSec.iNightmode){
			detailText.setTextColorOverride(0xFFC4C4C4);
			textColorList = CommonUtils.createPressColorList(SkinManager.getInstance()
					.colors[2], SkinManager.getInstance().colors[2]);
		}else{
			detailText.setTextColorOverride(Color.WHITE);
			textColorList = CommonUtils.createPressColorList(SkinManager.getInstance()
					.colors[2], Color.WHITE);
		}
		this.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
		int x = CommonUtils.dpToPx(10.0f);
		int y = CommonUtils.dpToPx(8.0f);
		this.setPadding(x, y, x, y);
		dividerView.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(17, false));
		titleText.setTextColor(SkinManager.getInstance().colors[10]);
		detailText.setTextColor(SkinManager.getInstance().colors[3]);
		infoText.setTextColor(SkinManager.getInstance().colors[2]);
	}
	
	public final void setDisplayMode(int displayMode) {
		this.displayMode = displayMode;
	}

	public final void setPrefixDrawable(Drawable prefixDrawable) {
		this.prefixDrawable = prefixDrawable;
	}

	
	public final void bindBook(BookMeta.MBookSimpleInfo b){
		// A null book keeps whatever was bound before, so callers hide such rows themselves.
		if (b==null) return;
		// When the skin has changed, colours are refreshed before the book is bound.
		if (SkinManager.skinHash!=lastThemeVersion){
			lastThemeVersion = SkinManager.skinHash;
			this.refreshTheme();
		}
		{
			long itmTyp = b.specialType;
			// Click handlers read the book back from this tag.
			this.setTag(R.id.book_cid, b);
			
			if (b.intro!=null && b.intro.length()>0){
				dividerView.setVisibility(VISIBLE);
				detailText.setVisibility(VISIBLE);
				// Books with specialType Integer.MAX_VALUE get prefixText prepended to the intro,
				// and the indent is sized by the prefix length in prefixColor. Other books get the
				// icon as leading image instead, and the indent is cleared so a reused row loses
				// an old prefix.
				if (itmTyp==Integer.MAX_VALUE && prefixText!=null){
					detailText.setLeadingImage(null);
					detailText.setIndentBackgroundColor(prefixColor);
					detailText.setIndent(prefixText.length(), 4);
					detailText.setTextLazy(prefixText+b.intro);
				}else{
					detailText.setIndent(0, 0);
					detailText.setLeadingImage(iconDrawable);
					detailText.setTextLazy(b.intro);
				}
			}else{
				dividerView.setVisibility(GONE);
				detailText.setVisibility(GONE);
			}
			infoText.setTextColor(SkinManager.getInstance().colors[2]);
			// Mode 2 adds the genre found by category, or a fixed fallback label when the category
			// is unknown, as "genre | text". Without a subtitle the book name is used as the text.
			if (b.subTitle!=null && b.subTitle.length()>0){
				if (displayMode==2){
					infoText.setText(String.format("%s | %s", 
							(BookStore.genreMap.containsKey(b.category)?
									(BookStore.genreMap.get(b.category)):("综合")), b.subTitle));
				}else{
					infoText.setText(b.subTitle);
				}
			}else{
				if (displayMode==2){
				infoText.setText(String.format("%s | %s", 
						(BookStore.genreMap.containsKey(b.category)?
								(BookStore.genreMap.get(b.category)):("综合")), b.name));
				}else{
					infoText.setText(b.name);
				}
			}
			
			// Title by mode: 0 is the category, 1 the author, 2 the formatted click count; any
			// other mode keeps the previous title.
			if (displayMode==0) titleText.setText(b.category);
			else if (displayMode==1) titleText.setText(b.author);
			else if (displayMode==2) 
				titleText.setText(MNaviFragmentAbstract.formatTitle(b.clickCount, false));
		}
	}
	
	public final void setPrefix(String prefix, int prefix_color) {
		prefixText = prefix;
		prefixColor = prefix_color;
	}
	
	/**
	 * Must be called before setOnClickListener if the title should also receive the listener.
	 */
	public final void setUnderlined(boolean underlined) {
		this.underlined = underlined;
		if (this.underlined)
			titleText.setTextColor(SkinManager.getInstance().colors[10]);
		else
			titleText.setTextColor(SkinManager.getInstance().colors[3]);
	}

	public final int getDisplayMode() {
		return displayMode;
	}

	public final void setIconDrawable(Drawable drawable) {
		this.iconDrawable = drawable;
	}

	public final void hidePrefix() {
		dividerView.setVisibility(GONE);
		detailText.setVisibility(GONE);
	}
	
	/**
	 * Child lookups must come before refreshTheme and the setters, all of which touch these views.
	 */
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		dividerView = this.findViewById(R.id.bookDetailDivider);
		infoText = (TextView) this.findViewById(R.id.bookDetailInfo);
		titleText = (UnderlineTextView) this.findViewById(R.id.bookDetailTitle);
		titleText.setUnderlineEnabled(false);
		detailText = (AlignedTextView) this.findViewById(R.id.bookDetailDetail);
		refreshTheme();
	}
	
	/**
	 * The title gets the listener only if underlined is already true at this call.
	 */
	@Override
	public void setOnClickListener(OnClickListener p1) {
		super.setOnClickListener(p1);
		if (underlined)
			titleText.setOnClickListener(p1);
	}
}
