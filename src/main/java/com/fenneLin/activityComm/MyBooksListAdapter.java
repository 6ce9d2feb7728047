/*
 * Binds file and book rows for a list with alphabetical pinned section headers. The factory
 * instance installs a SectionIndexHelper on the shared PinnedSectionAdapter, and each row holder
 * asks that adapter which section a position falls in to decide on header and divider. Thumbnails
 * are picked by tagging the view with a resource key or a real image path and letting ImageCache
 * load it.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.dictbackup.SectionIndexHelper;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

/**
 * 固定悬浮标题栏的列表适配器
 * */
final class MyBooksListAdapter extends ViewHolderBase {

	private ImageView thumbnail, typeIcon;
	private TextView nameText, infoText, pathText;
	TextView sectionHeader;
	View divider;
	final PinnedSectionAdapter pinnedAdapter;
	private MyBooksListAdapter(PinnedSectionAdapter pinnedAdapter){
		super(null, null);
		this.pinnedAdapter = pinnedAdapter;
	}
	
	public MyBooksListAdapter(PinnedSectionAdapter pinnedAdapter, Context context, List<Map<String, Object>> items, List sections){
		super(context, items);
		this.pinnedAdapter = pinnedAdapter;
		// This replaces any indexer already on the shared adapter, so the latest adapter built
		// decides the sections.
		pinnedAdapter.sectionIndexer = new SectionIndexHelper(sections, "#ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	@Override
	public com.fenneLin.adapter.ViewHolderBase createHolder(View view) {
		MyBooksListAdapter holder = new MyBooksListAdapter(pinnedAdapter);
		holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
		holder.typeIcon = (ImageView) view.findViewById(R.id.checkImage);
		holder.nameText = (TextView) view.findViewById(R.id.item_name);
		holder.infoText = (TextView) view.findViewById(R.id.item_info);
		holder.pathText = (TextView) view.findViewById(R.id.item_path);
		holder.sectionHeader = (TextView) view.findViewById(R.id.fragment_chapter_list_section_header);
		holder.sectionHeader.setTextColor(SkinManager.getInstance().colors[4]);
		holder.divider = view.findViewById(R.id.fragment_chapter_list_divider);
		holder.divider.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
		return holder;
	}
	@Override
	public void bindItem(int position, Object item) {
		final Map<String, Object> rowData = (Map<String, Object>) item;
		String path = null;
		boolean useResourceImage = true;
		// Rows without an is_dir key are treated as directories.
		final boolean isDir = rowData.containsKey("is_dir") ? 
				(Boolean)rowData.get("is_dir") : true;
		if(!isDir){
			path = rowData.get("name").toString();
			if(PictureBrowser.isImageFile(path)){
			    // Only image files use their own file, addressed as the row's path followed by its
			    // name, e.g. "/sd/pics/" and "a.jpg" give "/sd/pics/a.jpg".
			    path = rowData.get("path").toString() + rowData.get("name").toString();
			    useResourceImage = false;
			}
		}
		// directories and non-image files show a bundled resource image
		thumbnail.setTag(R.id.tag_first, useResourceImage ? "res_"+rowData.get("image").toString() : path);
		ImageCache.getInstance().showLocalImage(thumbnail);
		typeIcon.setImageResource((Integer) rowData.get("check_type"));
		nameText.setText(rowData.get("name").toString());
		nameText.setTextColor(SkinManager.getInstance().colors[2]);
		Object info = rowData.get("info");
		// Absent info clears the text so a recycled row does not keep the previous item's info.
		if(info != null) {
			infoText.setTextColor(SkinManager.getInstance().colors[3]);
			infoText.setText(info.toString());
		} else 
			infoText.setText("");
		pathText.setText(rowData.get("path").toString());
		pathText.setTextColor(SkinManager.getInstance().colors[3]);

		int section = pinnedAdapter.getSectionForPosition(position);
		// A header shows only on the first row of its section, e.g. a section starting at position
		// 4 shows its title on row 4.
		if (pinnedAdapter.getPositionForSection(section) == position) {
			String title = (String) pinnedAdapter.sectionIndexer.getSections()[section];
			sectionHeader.setText(title);
			sectionHeader.setVisibility(View.VISIBLE);
			divider.setVisibility(View.GONE);
		} else {
			sectionHeader.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
		}

		// hide the divider for the last item in a section
		if (pinnedAdapter.getPositionForSection(section + 1) - 1 == position) {
			// Row p is last when the next section starts at p+1, e.g. a next section at 5 means
			// row 4 drops its divider; this check decides the divider's final visibility.
			divider.setVisibility(View.GONE);
		} else {
			divider.setVisibility(View.VISIBLE);
		}
	}

}
