/*
 * Shows one folder-picker row and lets its check mark return that folder. createHolder builds a
 * holder instance with the row's icon, name and check views, and registers the adapter instance
 * itself as the check view's listener. onClick then maps the tapped view back to a list position
 * through the owner's list view and passes it to FilePathSelect.returnSelectedFolder.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class FileItemHolderAdapter extends ViewHolderBase implements View.OnClickListener
{
	final FilePathSelect owner;
	private ImageView iconView;
	private TextView nameView;
	private ImageView checkView;
	private FileItemHolderAdapter(FilePathSelect activity)
	{
		super(null, null);
		owner = activity;
	}
	public FileItemHolderAdapter(FilePathSelect activity, Context context, List data) {
	    super(context, data);
	    owner = activity;
	}

	@Override
	public ViewHolderBase createHolder(View view)
	{
		FileItemHolderAdapter holder = new FileItemHolderAdapter(owner);
		holder.iconView = (ImageView) view.findViewById(R.id.icon_image);
		holder.nameView = (TextView) view.findViewById(R.id.name_text);
		holder.checkView = (ImageView) view.findViewById(R.id.check_img);
		holder.checkView.setOnClickListener(this);
		return holder;
	}

	@Override
	public void bindItem(int position, Object obj)
	{
		Map<String, Object> f = (Map<String, Object>) obj;
		// The map must hold an Integer under image and under tail_imageid and a non-null name, or
		// the casts and toString calls fail.
		this.iconView.setImageResource((Integer)f.get("image"));
		this.nameView.setText(f.get("name").toString());
		this.nameView.setTextColor(SkinManager.getInstance().colors[2]);
		// Only folder rows (tail_imageid 1) carry the pick mark; the parent row has none.
		this.checkView.setVisibility((Integer)f.get("tail_imageid") == 1 ? View.VISIBLE : View.GONE);
	}
	@Override
	public final void onClick(View v)
	{
		int pos = owner.listView.getPositionForView(v);
		FilePathSelect.returnSelectedFolder(owner, pos);
	}
}
