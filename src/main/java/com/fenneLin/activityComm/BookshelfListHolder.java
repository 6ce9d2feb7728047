/*
 * Binds one bookshelf list row from a row map, for three row layouts told apart by the inflated
 * root view's id: the welfare-book group row, a net search row, and an ordinary book row. As in
 * the grid holder, the adapter-level instance acts as a factory: createHolder builds a per-view
 * holder, stores the root id in viewId and finds only that layout's child views, and bindItem
 * branches on the same id. Book rows choose a cover with the same URL, local-file and default
 * rules, then fill title, percentage, last read date, summary, a file type label, pin icon, check
 * icon and new badge.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;
import java.util.Map;

final class BookshelfListHolder extends ViewHolderBase {
	final Bookshelf bookshelf;
	/**
	 * Root view id saved by createHolder; bindItem branches on it, and fields belonging to the
	 * other layouts stay null.
	 */
	int viewId;
	/**
	 * Welfare preview slots in the order upper-left, upper-right, lower-left, lower-right.
	 */
	private ImageView[] coverImages = new ImageView[4];
	private ImageView newBadge;
	private TextView titleText;
	private TextView percentText;
	private AlignedTextView summaryView;
	private ImageView coverView;
	private ImageView typeIcon;
	private TextView fileTypeText;
	private TextView lastReadText;
	private ImageView topIcon;
	private LinearLayout coverGroup;
	private ImageView welfareIcon;
	private ImageView placeholderIcon;
	private TextView groupTitle;
	private TextView groupLastRead;
	private ImageView nightIcon;
	/**
	 * The welfare row has two name fields: this one shows the group name or its fallback, while
	 * groupTitle always shows the row's own file_name.
	 */
	private TextView groupFileName;

	/**
	 * Per-view holder built by createHolder with null context and items; it holds only view
	 * references and the shelf.
	 */
	private BookshelfListHolder(Bookshelf _this){
		super(null,null);
		this.bookshelf=_this;
	}
	
	/**
	 * Adapter-level instance whose createHolder produces the per-view holders.
	 */
	public BookshelfListHolder(Bookshelf _this, Context context, List items) {
		super(context,items);
		this.bookshelf=_this;
	}
	@Override
	public final ViewHolderBase createHolder(View convertView){
		BookshelfListHolder holder = new BookshelfListHolder(bookshelf);
		holder.viewId = convertView.getId();
		if(holder.viewId == R.id.bookshelf_welfarebook_item){
			holder.coverGroup = (LinearLayout)convertView.findViewById(R.id.bookshelf_tuijianbook_group);
			holder.coverImages[0] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_left_up);
			holder.coverImages[1] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_right_up);
			holder.coverImages[2] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_left_down);
			holder.coverImages[3] = (ImageView)convertView.findViewById(R.id.bookshelf_cover_right_down);
			holder.welfareIcon = (ImageView)convertView.findViewById(R.id.bookshelf_welfarebook_iv);
			holder.placeholderIcon = (ImageView)convertView.findViewById(R.id.bookshelf_tuijianbook_placeholder);
			holder.groupTitle = (TextView)convertView.findViewById(R.id.bookshelf_cover_group_title);
			holder.groupLastRead = (TextView)convertView.findViewById(R.id.bookshelf_cover_group_last_read);
			holder.nightIcon = (ImageView)convertView.findViewById(R.id.bookshelf_night_mask);
			holder.groupFileName = (TextView)convertView.findViewById(R.id.bookshelf_book_filename);
		}
		else if(holder.viewId == R.id.net_search_item){
			// Net search rows look up only a thumbnail, a name and a summary view; the summary
			// view later shows last_read.
			holder.coverView = (ImageView)convertView.findViewById(R.id.thumb_iv);
			holder.titleText = (TextView)convertView.findViewById(R.id.book_name);
			holder.summaryView = (AlignedTextView)convertView.findViewById(R.id.book_summary);
		}
		else{
			// Any other root id is treated as an ordinary book row.
			holder.coverView = (ImageView)convertView.findViewById(R.id.thumb_iv);
			holder.typeIcon = (ImageView)convertView.findViewById(R.id.book_check);
			holder.titleText = (TextView)convertView.findViewById(R.id.book_name);
			holder.percentText = (TextView)convertView.findViewById(R.id.book_percentage);
			holder.newBadge = (ImageView)convertView.findViewById(R.id.bookshelf_cover_new_badge);
			holder.summaryView = (AlignedTextView)convertView.findViewById(R.id.book_summary);
			holder.fileTypeText = (TextView)convertView.findViewById(R.id.book_type);
			holder.lastReadText = (TextView)convertView.findViewById(R.id.book_last_read_time);
			holder.topIcon = (ImageView)convertView.findViewById(R.id.bookshelf_cover_top);
		}
		return holder;
	}
	@Override
	public final void bindItem(int index, Object item){
		if(viewId == R.id.bookshelf_welfarebook_item){
			// Same four-slot fill as the grid: with one book, slot 0 gets its cover and the
			// following loop hides slots 1 to 3.
			WelfareBookGroup _obj = TaskHub.getBookstore();
			if(_obj != null){
				placeholderIcon.setVisibility(View.GONE);
				coverGroup.setVisibility(View.VISIBLE);
				int _i = 0;				
				for(; _i < _obj.books.size() && _i <= 3; ++_i){
					coverImages[_i].setVisibility(View.VISIBLE);
					coverImages[_i].setBackgroundResource(R.drawable.bookshelf_coverimage_mask);
					BookMeta.MBookSimpleInfo _info = _obj.books.get(_i);
					coverImages[_i].setTag(R.id.tag_first,_info.coverUrl);
					if(!ImageCache.getInstance().tryShowCached(coverImages[_i])){
						coverImages[_i].setImageResource(R.drawable.default_cover);
					}
				}
				for(; _i < 4; ++_i){
					coverImages[_i].setVisibility(View.INVISIBLE);
				}
				if(Config.GetBoolean("welfarenew",false)){
					welfareIcon.setVisibility(View.VISIBLE);
				}
				else{
					welfareIcon.setVisibility(View.GONE);
				}
				groupFileName.setText(_obj.groupName);
			}
			else{
				coverGroup.setVisibility(View.GONE);
				welfareIcon.setVisibility(View.GONE);
				placeholderIcon.setVisibility(View.VISIBLE);
				Map map = (Map)item;
				groupFileName.setText((String)map.get("file_name"));
			}
			if(Config.ReaderSec.iNightmode){
				nightIcon.setVisibility(View.VISIBLE);
			}
			else{
				nightIcon.setVisibility(View.GONE);
			}
			// Runs for both the loaded and placeholder cases, so the title and last read labels
			// always come from the row map; last_read is shown as stored, without date formatting.
			Map map = (Map)item;
			groupTitle.setTextColor(SkinManager.getInstance().colors[2]);
			groupTitle.setText(map.get("file_name").toString());
			groupLastRead.setTextColor(SkinManager.getInstance().colors[3]);
			groupLastRead.setText(map.get("last_read").toString());
		}
		else if(viewId == R.id.net_search_item){
			Map map = (Map)item;
			// Only -2 and -3 set an image, while the skin background below is applied to every
			// search row.
			int _type = (Integer)map.get("file_type_raw");
			if(_type == -2){
				coverView.setImageResource(R.drawable.bookshelf_cloud);
			}
			else if(_type == -3){
				coverView.setImageResource(R.drawable.bookshelf_create_book);
			}
			coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
			titleText.setTextColor(SkinManager.getInstance().colors[2]);
			titleText.setText(map.get("file_name").toString());
			summaryView.setTextColor(SkinManager.getInstance().colors[3]);
			summaryView.setText(map.get("last_read").toString());
		}
		else{
			Map map = (Map)item;
			// The background is set before the cover choice; unlike the grid, no hasCover flag is
			// tracked because list rows have no caption to hide.
			coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
			String cover = (String)map.get("cover_path");
			// Clears the source tag so a row drawn with a default cover keeps no URL from an
			// earlier bind.
			coverView.setTag(R.id.tag_first,"");
			if(cover.length() > 0){
				int coverType = (Integer)map.get("cover_type");
				if(cover.startsWith("http://") || cover.startsWith("https://")){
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
						coverView.setImageDrawable(null);
						coverView.setTag(R.id.tag_first,cover);
						coverView.setTag(R.id.tag_forth,ImageCache.coverDir);
						// Not cached per TaskHub: tryShowCached is tried first only when
						// iDownSmallCover is on, then displayImage is called; cached but not
						// shown: the view is registered with TaskHub for that URL.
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
					// A missing local file is cleared from the read record and from this map, so
					// the next bind takes the empty-path default branch.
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
						coverView.setTag(R.id.tag_first,cover);
						coverView.setTag(R.id.tag_forth,ImageCache.coverDir);
						// Tags are set before tryShowCached because it receives only the view;
						// when it returns false the default cover is drawn instead.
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
			titleText.setTextColor(SkinManager.getInstance().colors[2]);
			titleText.setText(map.get("file_name").toString());
			percentText.setTextColor(SkinManager.getInstance().colors[3]);
			// read_percentage is shown as the stored text, and last_read goes through
			// formatDateLabel, unlike the welfare row that shows it raw.
			percentText.setText(map.get("read_percentage").toString());
			lastReadText.setTextColor(SkinManager.getInstance().colors[3]);
			lastReadText.setText(CommonUtils.formatDateLabel(map.get("last_read").toString()));
			summaryView.setTextColor(SkinManager.getInstance().colors[3]);
			summaryView.setText(map.get("content").toString());
			// Maps file_type_raw to a label and corner drawable; 2 and any unlisted value fall to
			// TXT. Type 6 reads contenttype: 0 gives the first label, any other value the second,
			// both on the comic corner drawable.
			int _type = (Integer)map.get("file_type_raw");
			String _typename;
			int _bg;
			if(_type == 0){
				_bg = R.drawable.file_type_umd_corner;
				_typename = "UMD";
			}
			else if(_type == 1){
				_bg = R.drawable.file_type_comic_corner;
				_typename = "漫画";
			}
			else if(_type == 3){
				_bg = R.drawable.file_type_epub_corner;
				_typename = "EPUB";
			}
			else if(_type == 4){
				_bg = R.drawable.file_type_wanjie_corner;
				_typename = "完结";
			}
			else if(_type == 5){
				_bg = R.drawable.file_type_lianzai_corner;
				_typename = "连载";
			}
			else if(_type == 6){
				int contenttype = (Integer)map.get("contenttype");
				if(contenttype == 0){
					_typename = "漫画";
					_bg = R.drawable.file_type_comic_corner;
				}
				else{
					_typename = "动画";
					_bg = R.drawable.file_type_comic_corner;
				}
			}
			else{
				_bg = R.drawable.file_type_txt_corner;
				_typename = "TXT";
			}
			fileTypeText.setText(_typename);
			fileTypeText.setBackgroundResource(_bg);
			Integer top = (Integer)map.get("top");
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
			// A check_type of 0 clears the icon; otherwise the tag becomes res_ followed by the
			// number, for example res_3, and tryShowCached is given the view carrying that tag.
			int checkType = (Integer)map.get("check_type");
			if(checkType == 0){
				typeIcon.setImageBitmap(null);
			}
			else{
				typeIcon.setTag(R.id.tag_first,"res_"+String.valueOf(checkType));
				ImageCache.getInstance().tryShowCached(typeIcon);
			}
			Boolean newver = (Boolean)map.get("havenew");
			// Only visibility changes here; no badge image is set in this holder.
			if(newver){
				newBadge.setVisibility(View.VISIBLE);
			}
			else{
				newBadge.setVisibility(View.GONE);
			}
		}
	}
}
