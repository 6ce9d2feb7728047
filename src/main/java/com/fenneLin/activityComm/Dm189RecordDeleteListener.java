/*
 * Button handler for the confirm dialog that MenuChoiceCallback builds to delete one viewing
 * record.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.SimpleButtonListener;

import java.util.Map;

final class Dm189RecordDeleteListener extends SimpleButtonListener
{
	final MenuChoiceCallback parent;
	private final Map record;
	private final int position;
	Dm189RecordDeleteListener(MenuChoiceCallback parent, Map record, int position)
	{
		super();
		this.parent = parent;
		this.record = record;
		this.position = position;
	}
	@Override
	public void onButtonClick(BaseDialog dialog, Object key, Object param, int which)
	{
		// Button 0 is OK. On success the record is removed from the owner's items at the stored
		// position and the shelf is refreshed; a failed delete leaves the list unchanged.
		if(which==0)
		{
			boolean ret = Config.DeleteDm189Record((Long) record.get("uniqueid"));
			if(ret)
			{
				parent.owner.items.remove(position);
				parent.owner.refreshShelfData(new int[]{});
			}
		}
	}
}
