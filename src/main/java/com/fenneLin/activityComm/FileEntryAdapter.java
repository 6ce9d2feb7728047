/*
 * Shows one search-result row from a Map of string keys to values. The public constructor makes
 * the list adapter over the items. createHolder is then given a row view and returns a separate
 * instance, built by the private constructor, that keeps that row's five views. bindItem fills
 * those views from one map, and both instances share the same owning activity.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class FileEntryAdapter extends ViewHolderBase
	{
	    final FileSearchResult owner;
		private ImageView iconView;
		private TextView nameView;
		private ImageView checkView;
		private TextView infoView;
		private TextView pathView;
		/**
		 * Used only by createHolder: the holder needs no context or list, just the owner and the
		 * view fields that are filled in afterwards.
		 */
		private FileEntryAdapter(FileSearchResult activity)
		{
			super(null, null);
			owner = activity;
		}
		public FileEntryAdapter(FileSearchResult activity, Context context, List<?> items)
		{
		    super(context, items);
		    owner = activity;
		}
		
		@Override
		public ViewHolderBase createHolder(View view)
		{
			FileEntryAdapter holder = new FileEntryAdapter(owner);
			holder.iconView = (ImageView) view.findViewById(R.id.icon_image);
			holder.checkView = (ImageView) view.findViewById(R.id.batchmode_file_check_img);
			holder.nameView = (TextView) view.findViewById(R.id.name_text);
			holder.infoView = (TextView) view.findViewById(R.id.info_text);
			holder.pathView = (TextView) view.findViewById(R.id.path_text);
			return holder;
		}

		@Override
		public void bindItem(int position, Object obj)
		{
			Map<String, Object> f = (Map<String, Object>) obj;
			// entries without "is_dir" are treated as directories
			boolean isNone = true;
			if (f.containsKey("is_dir") && !(Boolean) f.get("is_dir"))
			{
				isNone = false;
			}
			// An entry whose is_dir is false and whose name passes PictureBrowser.isImageFile gets
			// path plus name as its key, e.g. path "/sdcard/pics/" and name "a.jpg" give
			// "/sdcard/pics/a.jpg"; every other entry uses "res_" followed by its image value.
			String newUri = null;
			if (!isNone)
			{
				newUri = f.get("name").toString();
				isNone = !PictureBrowser.isImageFile(newUri);
				if (!isNone)
				{
					newUri = f.get("path").toString() + newUri;
				}
			}
			String uriId = isNone ? "res_" + f.get("image")
					.toString() : newUri;
			// The key goes on the tag before showLocalImage is called, because the view is the
			// only thing that call is given.
			this.iconView.setTag(R.id.tag_first, uriId);
			ImageCache.getInstance().showLocalImage(iconView);
			this.checkView.setImageResource((Integer) f.get("check_type"));
			this.nameView.setText(f.get("name").toString());
			this.nameView.setTextColor(SkinManager.getInstance().colors[2]);

			Object tag = f.get("info");
			if (tag != null)
			{
				this.infoView.setTextColor(SkinManager.getInstance().colors[3]);
				this.infoView.setText(tag.toString());
			}
			else
			{
				this.infoView.setText("");
			}
			this.pathView.setText(f.get("path").toString());
			this.pathView.setTextColor(SkinManager.getInstance().colors[3]);
		}
	}
