/*
 * Binds chapter rows in the online contents list, marking each chapter's cache state with an icon
 * and colouring the current chapter differently. The instance built with context and items acts as
 * the factory: createHolder makes a private per-row instance that keeps its own views but shares
 * the manager. The factory itself is the click listener for every cover icon, and a click is
 * turned into a list position and handed to confirmRedownload.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.List;

final class ChapterListAdapter extends ViewHolderBase implements View.OnClickListener {
	private ChapterListAdapter(Online_BookContentsManager manager){
		super(null, null);
		this.manager = manager;
	}
	public ChapterListAdapter(Online_BookContentsManager manager, Context context, List<ChapterInfo> items){
		super(context, items);
		this.manager = manager;
	}
	@Override
	public ViewHolderBase createHolder(View view) {
		ChapterListAdapter holder = new ChapterListAdapter(manager);
		holder.coverView = (ImageView) view.findViewById(R.id.cache_Image);
		holder.coverView.setOnClickListener(this);
		holder.titleView = (AlignedTextView) view.findViewById(R.id.title);
		holder.titleView.setLeadingIcon(manager.indicatorDrawable);
		return holder;

	}

	@Override
	public void bindItem(int position, Object item) {
		ChapterInfo t = (ChapterInfo)item;
		if(t.parentName != null && t.parentName.length()>0) {
			titleView.setTextLazy(String.format("%s %s", t.parentName, t.title));
		}
		else{
			titleView.setTextLazy(t.title);
		}
		int nextindex = t.chapterIndex;
		// A chapter counts as cached when displayName plus its index plus ".ibe" names an existing
		// file, e.g. "/x/book" and 7 give "/x/book7.ibe".
		boolean isloadit = new File(manager.displayName+nextindex+".ibe").exists();
		if(isloadit) {
			coverView.setVisibility(View.VISIBLE);
			coverView.setClickable(true);
			if(t.price.length()<=0)
				coverView.setImageResource(R.drawable.selected);
			else
				coverView.setImageResource(R.drawable.cachesuc);
		} else {
			coverView.setClickable(false);
			// Uncached rows are not clickable; with an empty price the icon is hidden, otherwise
			// the failure icon is shown.
			if(t.price.length()<=0)
				coverView.setVisibility(View.GONE);
			else{
				coverView.setVisibility(View.VISIBLE);
				coverView.setImageResource(R.drawable.cachefail);
			}
		}
		if(position == manager.currentIndex){
			titleView.setTextColor(SkinManager.getInstance().colors[4]);
		}else{
			titleView.setTextColor(SkinManager.getInstance().colors[2]);
		}
	
	}
	@Override
	public void onClick(View v) {
		final int i = manager.listView.getPositionForView(v);
		Online_BookContentsManager.confirmRedownload(manager,i);
	}
	private ImageView coverView;
	private AlignedTextView titleView;
	final Online_BookContentsManager manager;
}
