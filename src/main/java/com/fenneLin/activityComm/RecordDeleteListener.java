/*
 * Deletes a reading record when button 0 of its confirm dialog is pressed, then removes it from
 * the owner's items and refreshes the shelf.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Map;

final class RecordDeleteListener extends SimpleButtonListener
{				
	final Bookshelf owner;
	RecordDeleteListener(Bookshelf owner)
	{
		super();
		this.owner = owner;
	}
	@Override
	public void onButtonClick(BaseDialog dialog, Object key, Object param, int which)
	{
		switch (which)
		{
			case 0:
				// The dialog's param must carry the record's position as an Integer.
				int position = (Integer)param;
				Map<String, Object> item = owner.items.get(position);
				long recordid = (Long) item.get("uniqueid");
				String filefullname = (String) item.get("file_fullname");
				int openfiletype = (Integer) item.get("onlinetype");
				// The record is identified by its unique id, full file name and online type; the
				// list changes only if the delete succeeds.
				boolean ret = Config.DeleteReadRecord(recordid, filefullname, openfiletype, false);
				if(ret)
				{
					owner.items.remove(position);
					owner.refreshShelfData(new int[]{});
				}
				break;
			default:
				break;
		}
	}

}
