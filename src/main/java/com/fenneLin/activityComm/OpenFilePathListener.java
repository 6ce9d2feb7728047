/*
 * On click, opens FilePathSelect from the owner's activity with request code 100, passing the
 * configured search start path as begin_path.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.Config;

final class OpenFilePathListener implements View.OnClickListener
{
	final Bookshelf owner;
	OpenFilePathListener(Bookshelf owner)
	{
		this.owner = owner;
	}
	@Override
	public void onClick(View v)
	{
		Bundle _bundle = new Bundle();
    	_bundle.putString("begin_path", Config.SystemSec.iBeginSearchPath);
    	ActivityStack.getInstance().launchActivity(owner.activity, FilePathSelect.class, 100, _bundle);
	}

}
