/*
 * Binds book sync tasks to list rows that show cover, name, size, format badge and remote update
 * date. The constructor that takes a context and a list passes them to ViewHolderBase.
 * createHolder uses the private constructor to make one instance per row view, caches that row's
 * views in it and colours them from the skin and night mode. bindItem then fills the cached views
 * from a FileSynHelper.BookSynTask and has ImageCache load the cover through tags set on the image
 * view.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AutoNightImageView;
import app.strings.StringUtils;

import java.util.List;

final class SyncTaskAdapter extends ViewHolderBase {
	private AutoNightImageView coverView;
	private TextView nameView;
	private TextView sizeView;
	private TextView timeView;
	private TextView formatView;
	private SyncTaskAdapter(BaiduPCSFileManager manager) {
		super(null, null);
		this.owner = manager;
	}
	public SyncTaskAdapter(BaiduPCSFileManager manager, Context context, List data) {
		super(context, data);
		this.owner = manager;
	}
	
	@Override
	public ViewHolderBase createHolder(View view) {
		SyncTaskAdapter holder = new SyncTaskAdapter(owner);
		holder.coverView = (AutoNightImageView) view
			.findViewById(R.id.item_image);
		holder.nameView = (TextView) view
			.findViewById(R.id.item_text);
		holder.nameView.setTextColor(SkinManager.getInstance().colors[2]);
		
		// These label views are only coloured, not kept; text_size is reused for the name label
		// below.
		TextView text_size = (TextView) view.findViewById(R.id.remote_book_size);
		text_size.setTextColor(SkinManager.getInstance().colors[2]);
		holder.formatView = (TextView) view.findViewById(R.id.remote_book_format);
		if(Config.ReaderSec.iNightmode)
			holder.formatView.setTextColor(0xffc4c4c4);
		else
			holder.formatView.setTextColor(0xffffffff);
		text_size = (TextView) view.findViewById(R.id.remote_book_name);
		text_size.setTextColor(SkinManager.getInstance().colors[2]);
		
		holder.sizeView = (TextView) view.findViewById(R.id.remote_book_size_value);
		holder.sizeView.setTextColor(SkinManager.getInstance().colors[2]);
		holder.timeView = (TextView) view.findViewById(R.id.remote_book_time);
		holder.timeView.setTextColor(SkinManager.getInstance().colors[3]);
		return holder;
	}
	
	@Override
	public void bindItem(int position, Object data) {
		// data must be a BookSynTask, or the cast throws ClassCastException.
		FileSynHelper.BookSynTask task = (FileSynHelper.BookSynTask) data;
		String size = FileUtils.formatFileSize(task.book.getFilesize());
		nameView.setText(task.book.getName());
		sizeView.setText(size);
		coverView.setTag(task);
		// The badge follows the extension after the last dot, ignoring case: "book.EPUB" gets the
		// blue EPUB badge, and any other extension gets the green 其他 badge.
		String ext = StringUtils.substringAfterLast(task.book.getFullName(), '.');
		if("txt".equalsIgnoreCase(ext)) {
			formatView.setBackgroundResource(R.drawable.shelf_newbook_bg);
			formatView.setText("TXT");
		} else if("epub".equalsIgnoreCase(ext)) {
			formatView.setBackgroundResource(R.drawable.shelf_newbook_bg_blue);
			formatView.setText("EPUB");
		} else if("umd".equalsIgnoreCase(ext)) {
			formatView.setBackgroundResource(R.drawable.shelf_newbook_bg_red);
			formatView.setText("UMD");
		} else {
			formatView.setBackgroundResource(R.drawable.shelf_newbook_bg_green);
			formatView.setText("其他");
		}
		
		// Shows only the first 10 characters of the update time; a shorter string makes substring
		// throw.
		timeView.setText(task.book.getRemoteUpdateTime().substring(0, 10));
		// These keyed tags hold the cover download URL, the MyApplication.enabled flag and the
		// owning manager for displayImage, so they must be set before it is called.
		coverView.setTag(R.id.tag_first, FileSynHelper.getInstance().makeDownloadUrl(task.book.getCoverUrl()));
		coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
		coverView.setTag(R.id.tag_third, owner);
		ImageCache.getInstance().displayImage(coverView, true);
	}
	
	/**
	 * The manager passed to every constructor; each row holder keeps it so bindItem can attach it
	 * to the cover view.
	 */
	final BaiduPCSFileManager owner;
}
