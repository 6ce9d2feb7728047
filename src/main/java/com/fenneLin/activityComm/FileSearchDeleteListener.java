/*
 * Answers the delete-confirmation dialog: only button 0 starts a GeneralAsyncTask on the search
 * activity with a deleting message, code 2 and a parameter map whose type is 0; other buttons do
 * nothing.
 */
package com.fenneLin.activityComm;

import java.util.HashMap;
import java.util.Map;

import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.util.GeneralAsyncTask;

final class FileSearchDeleteListener extends SimpleButtonListener
{
	final FileSearchResult owner;
	FileSearchDeleteListener(FileSearchResult result)
	{
	    owner = result;
	}

	@Override
	public final void onButtonClick(BaseDialog dialog, Object sender,
			Object data, int btn)
	{
		if (btn == 0)
		{
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("type", 0);
			new GeneralAsyncTask(owner, "正在删除...", 2, owner).start(new Object[]{param});
		}
	}
}
