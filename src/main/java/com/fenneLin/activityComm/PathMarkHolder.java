/*
 * Binds rows of the saved-path list and handles their delete icons. The public constructor builds
 * the prototype tied to the context and list. createHolder builds one holder per row through the
 * private constructor and registers the prototype as the click listener for each row's delete
 * icon. onClick then maps the clicked view back to its list position and deletes that record.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.util.SkinManager;

import java.util.List;
import java.util.Map;

final class PathMarkHolder extends ViewHolderBase implements View.OnClickListener {
	
	final FilePathMarkManager manager;

    private PathMarkHolder(FilePathMarkManager manager_) {
        super(null, null);
        manager = manager_;
    }

    public PathMarkHolder(FilePathMarkManager mark, Context context, List markList) {
        super(context, markList);
        manager = mark;
    }

    private ImageView iconView;
    private TextView pathView;
    private ImageView deleteView;

	@Override
	public ViewHolderBase createHolder(View v) {
		PathMarkHolder holder = new PathMarkHolder(manager);
		holder.iconView = (ImageView)v.findViewById(R.id.mark_icon);
		holder.deleteView = (ImageView)v.findViewById(R.id.mark_delete);
		holder.deleteView.setOnClickListener(this);
		holder.pathView = (TextView)v.findViewById(R.id.title);
		holder.pathView.setTextColor(SkinManager.getInstance().colors[2]);
		return holder;
	}

	@Override
	public void bindItem(int position, Object item) {
		Map<String, Object> mark = (Map<String, Object>) item;
		// Each mark map must hold an Integer drawable id under "image" and a non-null "path".
		iconView.setImageResource((Integer) mark.get("image"));
		pathView.setText(mark.get("path").toString());
		// Entries flagged with a "sys" key are the fixed folders and never show the delete icon,
		// even in edit mode.
		if(!mark.containsKey("sys") && manager.editMode)
		{
			deleteView.setVisibility(View.VISIBLE);
		}
		else
		{
			deleteView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
        // The position is looked up from the clicked view at click time, so it stays correct after
        // rows are recycled.
        int position = manager.listView.getPositionForView(v);
        FilePathMarkManager.deleteRecord(manager, position);
	}

}
