/*
 * Handles a tap in the folder browser: position 0 goes up to the parent folder unless the current
 * folder is the root, and any other row enters the folder at that position.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.widget.AdapterView;

final class SelectItemClickListener implements AdapterView.OnItemClickListener {

	final FilePathSelect owner;
	
	SelectItemClickListener(FilePathSelect owner_) {
		owner = owner_;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position == 0 && !owner.isRootPath())
        	FilePathSelect.goToParent(owner);
        else
        	FilePathSelect.enterFolder(owner, position);
	}

}
