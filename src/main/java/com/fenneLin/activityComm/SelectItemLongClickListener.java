/*
 * On a long press, returns the pressed folder as the selection. Position 0 is left unhandled
 * outside the root because it is the parent-folder row.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SelectItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final FilePathSelect owner;
	
	SelectItemLongClickListener(FilePathSelect owner_) {
		owner = owner_;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(position == 0 && !owner.isRootPath())
			return false;
		FilePathSelect.returnSelectedFolder(owner, position);
	    return true;
	}

}
