/*
 * Binds one bookshelf grid cell from a row map, for three cell layouts told apart by the inflated
 * root view's id: the welfare-book group tile, the add-book tile, and an ordinary book cover. The
 * adapter-level instance built with a context and item list acts as a factory. Its createHolder
 * makes a fresh per-view holder, records the root id in viewId and looks up only the child views
 * that layout has, and bindItem later branches on that same viewId. Book cells pick a cover from
 * the cover_path entry (remote URL, local file or skin default), lay the title out vertically or
 * horizontally from Config.ReaderSec settings, then show reading progress, a pin icon and a new
 * badge.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.background.TaskHub;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.WelfareBookGroup;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.VerticalTextView;

import java.io.File;
import java.util.List;
import java.util.Map;

final class BookshelfGridHolder extends ViewHolderBase {
	/**
	 * Owning shelf; its activity supplies the context for the dp conversions used when the title
	 * layout is switched.
	 */
	final Bookshelf bookshelf;
	/**
	 * Root view id captured in createHolder; bindItem picks its branch from it, and only the
	 * fields of the matching layout are non-null.
	 */
	int viewId;
	/**
	 * Four preview slots for the welfare group, filled in the order upper-left, upper-right,
	 * lower-left, lower-right.
	 */
	private ImageView[] coverImages = new ImageView[4];
	private ImageView newBadge;
	private ImageView percentIcon;
	private VerticalTextView titleView;
	private TextView percentText;
	private ImageView coverView;
	private ImageView fileTypeIcon;
	private ImageView checkIcon;
	private ImageView topIcon;
	private LinearLayout coverGroup;
	private ImageView welfareIcon;
	private ImageView placeholderIcon;
	private TextView groupTitle;
	private ImageView nightIcon;

	/**
	 * Per-view holder made by createHolder; it passes null context and items, so it only carries
	 * view references and the shelf.
	 */
	private BookshelfGridHolder(Bookshelf _this){
		super(null,null);
		this.bookshelf=_this;
	}
	
	/**
	 * Adapter-level instance from which the base class obtains per-view holders through
	 * createHolder.
	 */
	public BookshelfGridHolder(Bookshelf _this, Context context, List items) {
		super(context,items);
		this.bookshelf=_this;
	}
	@Override
	public final ViewHolderBase createHolder(View convertView){
		BookshelfGridHolder holder = new BookshelfGridHolder(bookshelf);
		holder.viewId = convertView.getId();
		if(holder.viewId == R.id.bookshelf_welfarebook_griditem){
			holder.coverGroup = (LinearLayout)convertView.findViewById(R.id.bookshelf_tuijianbook_group);
			holder.coverImages[0] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_left_up);
			holder.coverImages[1] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_right_up);
			holder.coverImages[2] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_left_down);
			holder.coverImages[3] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_right_down);
			holder.welfareIcon = (ImageView)convertView.findViewById(R.id.bookshelf_welfarebook_iv);
			holder.placeholderIcon = (ImageView)convertView.findViewById(R.id.bookshelf_tuijianbook_placeholder);
			holder.nightIcon = (ImageView)convertView.findViewById(R.id.bookshelf_night_mask);
			holder.groupTitle = (TextView)convertView.findViewById(R.id.bookshelf_book_filename);
		}
		else if(holder.viewId == R.id.bookshelf_addbook_griditem){
			holder.coverView = (ImageView)convertView.findViewById(R.id.cover);
			holder.percentIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_add_book);
		}
		else{
			// Every other root id is treated as a book cover cell; percentIcon here uses the same
			// add-book image view id as the add-book tile.
			holder.coverView = (ImageView)convertView.findViewById(R.id.cover);
			holder.titleView = (VerticalTextView)convertView.findViewById(R.id.bookshelf_cover_title);
			holder.percentText = (TextView)convertView.findViewById(R.id.bookshelf_cover_precent);
			holder.checkIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_check);
			holder.percentIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_add_book);
			holder.newBadge = (ImageView)convertView.findViewById(R.id.bookshelf_cover_new_badge);
			holder.fileTypeIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_file_type);
			holder.topIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_top);
		}
		return holder;
	}
	@Override
	public final void bindItem(int index, Object item){
		if(viewId == R.id.bookshelf_welfarebook_griditem){
			// A null group leaves the tile showing the placeholder and the row's own file_name
			// instead of the group name.
			WelfareBookGroup _obj = TaskHub.getBookstore();
			if(_obj != null){
				placeholderIcon.setVisibility(View.GONE);
				coverGroup.setVisibility(View.VISIBLE);
				int _i = 0;
				// Fills at most four slots: with two books, slots 0 and 1 get covers and the next
				// loop hides slots 2 and 3. The URL goes into tag_first because tryShowCached
				// receives only the view, and the default cover is drawn when it returns false.
				for(; _i < _obj.books.size() && _i <= 3; ++_i){
					coverImages[_i].setVisibility(View.VISIBLE);
					coverImages[_i].setBackgroundResource(R.drawable.bookshelf_coverimage_mask);
					BookMeta.MBookSimpleInfo _info = _obj.books.get(_i);
					coverImages[_i].setTag(R.id.tag_first,_info.coverUrl);
					if(!ImageCache.getInstance().tryShowCached(coverImages[_i])){
						coverImages[_i].setImageResource(R.drawable.default_cover);
					}
				}
				// Slots past the book count are made invisible rather than gone, so they keep
				// their place in the group.
				for(; _i < 4; ++_i){
					coverImages[_i].setVisibility(View.INVISIBLE);
				}
				// The welfarenew flag defaults to false, leaving the icon hidden when it was never
				// stored.
				if(Config.GetBoolean("welfarenew",false)){
					welfareIcon.setVisibility(View.VISIBLE);
				}
				else{
					welfareIcon.setVisibility(View.GONE);
				}
				groupTitle.setText(_obj.groupName);
			}
			else{
				coverGroup.setVisibility(View.GONE);
				welfareIcon.setVisibility(View.GONE);
				placeholderIcon.setVisibility(View.VISIBLE);
				Map map = (Map)item;
				groupTitle.setText((String)map.get("file_name"));
			}
			// The night mask is set on every bind, in both the loaded and placeholder cases, so it
			// follows the current night mode setting.
			if(Config.ReaderSec.iNightmode){
				nightIcon.setVisibility(View.VISIBLE);
			}
			else{
				nightIcon.setVisibility(View.GONE);
			}
		}
		else if(viewId == R.id.bookshelf_addbook_griditem){
			Map map = (Map)item;
			// Only -2 and -3 choose a cover image; any other value leaves the image view as it
			// was.
			int _type = (Integer)map.get("file_type_raw");
			if(_type == -2){
				coverView.setImageResource(R.drawable.bookshelf_cloud);
			}
			else if(_type == -3){
				coverView.setImageResource(R.drawable.bookshelf_create_book);
			}
			percentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(26));
		}
		else{
			Map map = (Map)item;
			// cover_path is read with length() directly, so it must be non-null; an empty string
			// goes straight to the default cover.
			String cover = (String)map.get("cover_path");
			boolean hasCover = false;
			// Clears the source tag first so a cell drawn with a default cover carries no URL from
			// an earlier bind.
			coverView.setTag(R.id.tag_first,"");
			if(cover.length() > 0){
				// A cover_type of 0 draws the default cover whatever the path; hasCover becomes
				// true only for a non-zero type with a URL or an existing file.
				int coverType = (Integer)map.get("cover_type");
				if(cover.startsWith("http://") || cover.startsWith("https://")){
					if(coverType == 0){
						// iBookDefaultCoverStyle 0 uses a skin drawable; any other value uses the
						// icon chosen by the row's colorfulcover entry.
						if(Config.ReaderSec.iBookDefaultCoverStyle == 0){
							coverView.setImageDrawable(SkinManager.getInstance().getDrawable(7));
						}
						else{
							int _ct = (Integer)map.get("colorfulcover");
							coverView.setImageDrawable(SkinManager.getIconDrawable(_ct));
						}
					}
					else{
						hasCover = true;
						coverView.setImageDrawable(null);
						coverView.setTag(R.id.tag_first,cover);
						coverView.setTag(R.id.tag_forth,ImageCache.coverDir);
						// When TaskHub reports the URL as not cached, tryShowCached is tried first
						// only if iDownSmallCover is on, and displayImage is then called; when it
						// is cached but tryShowCached cannot show it, the view is registered with
						// TaskHub for that URL.
						if(!TaskHub.isImageCached(cover)){
							if(OnlineParams.iDownSmallCover){
								ImageCache.getInstance().tryShowCached(coverView);
							}
							ImageCache.getInstance().displayImage(coverView, false);
						}
						else{
							if(!ImageCache.getInstance().tryShowCached(coverView)){
								TaskHub.registerCover(cover,coverView);
							}
						}
					}
				}
				else if(!new File(cover).exists()){
					Config.UpdateReadRecord((Long)map.get("uniqueid"), coverType, "");
					map.put("cover_path", "");
					if(Config.ReaderSec.iBookDefaultCoverStyle == 0){
						coverView.setImageDrawable(SkinManager.getInstance().getDrawable(7));
					}
					else{
						int _ct = (Integer)map.get("colorfulcover");
						coverView.setImageDrawable(SkinManager.getIconDrawable(_ct));
					}
				}
				else{
					if(coverType == 0){
						if(Config.ReaderSec.iBookDefaultCoverStyle == 0){
							coverView.setImageDrawable(SkinManager.getInstance().getDrawable(7));
						}
						else{
							int _ct = (Integer)map.get("colorfulcover");
							coverView.setImageDrawable(SkinManager.getIconDrawable(_ct));
						}
					}
					else{
						hasCover = true;
						coverView.setTag(R.id.tag_first,cover);
						coverView.setTag(R.id.tag_forth,ImageCache.coverDir);
						// If the cache cannot show the local cover now, the default cover is
						// drawn, but hasCover stays true, so the caption rule still treats the
						// book as having its own cover.
						if(!ImageCache.getInstance().tryShowCached(coverView)){
							if(Config.ReaderSec.iBookDefaultCoverStyle == 0){
								coverView.setImageDrawable(SkinManager.getInstance().getDrawable(7));
							}
							else{
								int _ct = (Integer)map.get("colorfulcover");
								coverView.setImageDrawable(SkinManager.getIconDrawable(_ct));
							}
						}
					}
				}
			}
			else{
				if(Config.ReaderSec.iBookDefaultCoverStyle == 0){
					coverView.setImageDrawable(SkinManager.getInstance().getDrawable(7));
				}
				else{
					int _ct = (Integer)map.get("colorfulcover");
					coverView.setImageDrawable(SkinManager.getIconDrawable(_ct));
				}
			}
			// the title caption is hidden on books with their own cover unless iBooknameScope is set
			if(Config.ReaderSec.iBooknameStyle == 0){//竖排
				if(Config.ReaderSec.iBooknameScope || !hasCover){
					((RelativeLayout)titleView.getParent()).setVisibility(View.VISIBLE);
					((RelativeLayout)titleView.getParent()).setBackgroundDrawable(SkinManager.getInstance().getDrawable(15));
					titleView.setBackgroundDrawable(null);
					// Layout params are rewritten only when the orientation actually changes, so
					// repeated binds in one style skip this work. Vertical mode removes the top
					// alignment (an anchor of 0 removes a rule), pins the caption strip to the
					// left edge 20dp wide and full height, and centres the file type icon with 4dp
					// above and below and no right margin.
					if(!titleView.isVertical()){
						titleView.setVertical(true);
						titleView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)((RelativeLayout)titleView.getParent()).getLayoutParams();
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,0);
						lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lp.width = CommonUtils.dpToPx(bookshelf.activity, 20.0F);
						lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
						lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
						titleView.setPadding(0,0,0,0);
						lp = (RelativeLayout.LayoutParams)fileTypeIcon.getLayoutParams();
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
						lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
						int margin = CommonUtils.dpToPx(bookshelf.activity, 4.0F);
						lp.rightMargin = 0;
						lp.topMargin = margin;
						lp.bottomMargin = margin;
					}
					titleView.setTextColor(SkinManager.getInstance().colors[6]);
					// file_name is read with toString, so it must be non-null; file_type is used
					// directly as a drawable resource id.
					titleView.setText(map.get("file_name").toString());
					int _type = (Integer)map.get("file_type");
					fileTypeIcon.setImageResource(_type);
				}
				else{
					((RelativeLayout)titleView.getParent()).setVisibility(View.GONE);
				}
			}
			else if(Config.ReaderSec.iBooknameStyle == 1){//横排
				if(Config.ReaderSec.iBooknameScope || !hasCover){
					((RelativeLayout)titleView.getParent()).setVisibility(View.VISIBLE);
					((RelativeLayout)titleView.getParent()).setBackgroundDrawable(null);
					titleView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(27));
					// Horizontal mode aligns the caption strip to the top at full width and
					// wrapped height, sets the title height from dpToSp of 32 with 4dp side
					// padding, and right-aligns the file type icon with 4dp top and right margins
					// and 12dp (three times 4dp) below.
					if(titleView.isVertical()){
						titleView.setVertical(false);
						titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
						RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)((RelativeLayout)titleView.getParent()).getLayoutParams();
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
						lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
						lp = (RelativeLayout.LayoutParams)titleView.getLayoutParams();
						lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
						lp.height = CommonUtils.dpToSp(bookshelf.activity, 32.0F);
						int margin = CommonUtils.dpToPx(bookshelf.activity, 4.0F);
						titleView.setPadding(margin,0,margin,0);
						lp = (RelativeLayout.LayoutParams)fileTypeIcon.getLayoutParams();
						lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						lp.bottomMargin = margin*3;
						lp.topMargin = margin;
						lp.rightMargin = margin;
					}
					titleView.setTextColor(SkinManager.getInstance().colors[6]);
					titleView.setText(map.get("file_name").toString());
					int _type = (Integer)map.get("file_type");
					fileTypeIcon.setImageResource(_type);
				}
				else{
					((RelativeLayout)titleView.getParent()).setVisibility(View.GONE);
				}
			}
			percentText.setTextColor(SkinManager.getInstance().colors[9]);
			// A missing read_percentage_raw counts as 0. Below 0.009 only the icon shows; from
			// 0.009 to under 1 the text reads 1%, and from 1 up the value is truncated, so 42.7
			// shows 42%.
			Double read_per = (Double)map.get("read_percentage_raw");
			if(read_per == null){
				read_per = 0.0;
			}
			if(read_per < 0.009){
				percentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(26));
				percentIcon.setVisibility(View.VISIBLE);
				percentText.setVisibility(View.GONE);
			}
			else{
				String _percent;
				if(read_per < 1){
					_percent = "1%";
				}
				else{
					_percent = String.format("%d%%", read_per.intValue());
				}
				// Style 1 and any style other than 1 or 2 both show text and icon, differing only
				// in the drawable; style 2 hides the text and keeps the same icon as an unread
				// book.
				if(Config.ReaderSec.iBookPercentStyle == 1){
					percentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(31));
					percentIcon.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					percentText.setText(_percent);
				}
				else if(Config.ReaderSec.iBookPercentStyle == 2){
					percentText.setVisibility(View.GONE);
					percentIcon.setVisibility(View.VISIBLE);
					percentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(26));
				}
				else{
					percentIcon.setImageDrawable(SkinManager.getInstance().getDrawable(13));
					percentIcon.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					percentText.setText(_percent);
				}
			}
			// check_type is used directly as a drawable resource id.
			checkIcon.setImageResource(((Integer)map.get("check_type")).intValue());
			Integer top = (Integer)map.get("top");
			// Only a top value of exactly 1 shows the pin, with a separate image in night mode;
			// null or any other value clears it.
			if(top != null && top == 1){
				if(Config.ReaderSec.iNightmode){
					topIcon.setImageResource(R.drawable.top_night);
				}
				else{
					topIcon.setImageResource(R.drawable.top);
				}
			}
			else{
				topIcon.setImageDrawable(null);
			}
			Boolean newver = (Boolean)map.get("havenew");
			// havenew is unboxed directly, so every book row map must carry it.
			if(newver){
				newBadge.setVisibility(View.VISIBLE);
				newBadge.setImageResource(R.drawable.book_new);
			}
			else{
				newBadge.setVisibility(View.GONE);
			}
		}
	}
}
