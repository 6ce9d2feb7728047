/*
 * Handles the confirmation dialog for deleting an installed theme. After Config removes the theme
 * by name, it drops the entry from the reader's skin list, deletes the matching ".isk" file in
 * skinDir, and refreshes the grid on page 0.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.io.File;
import java.util.Map;

final class DeleteThemeListener extends SimpleButtonListener {

	final ExtraReader reader;
	private final String themeName;
	private final int position;
	
	DeleteThemeListener(ExtraReader reader, String name, int pos) {
		this.reader = reader;
		themeName = name;
		position = pos;
	}
	
	@Override
	public void onButtonClick(BaseDialog dialog, Object listData, Object tag,
			int which) {
		if(which == 0)
		{
			if(Config.DeleteAppThemeByName(themeName))
			{
				// The file name comes from the removed entry's "name" value, so the list entry
				// must be removed before the path can be built.
				Map<String, Object> item = reader.skinList.remove(position);
				String tempPath =  reader.skinDir + item.get("name") + ".isk";
				(new File(tempPath)).delete();
				// Keeps currentSkin pointing at the same skin after the shift: with currentSkin 3,
				// deleting position 1 makes it 2. Deleting the current skin itself leaves the
				// index unchanged.
				if(position < reader.currentSkin)
					reader.currentSkin--;		
				((HolderAdapter)((GridView)reader.pages.get(0)).getAdapter()).notifyDataSetChanged();
			}
		}

	}

}
