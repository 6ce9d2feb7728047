package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

/**
 * Switches the read mode and rebuilds the two galleries that depend on it, in place.
 */
final class ReadModeSelectListener implements OnItemClickCallback
{

	final ReaderRecord panel;

	ReadModeSelectListener(ReaderRecord paramReaderRecord)
	{
		panel = paramReaderRecord;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> view,View itemView, int index)
	{
		// Picking the mode that is already active does nothing.
		if (index != Config.ReaderSec.iReadMode)
		{
			// The branches below read Config.ReaderSec.iReadMode after this call.
			TextReader.setReadMode(panel.reader, index);
			// the animation and page-turn galleries depend on the read mode
			MyGallery localGallery2 = (MyGallery)panel.panel.findViewById(R.id.setting_bg_gv2_4);
			OptionAdapter localOptionAdapter2 = (OptionAdapter)localGallery2.getAdapter();
			List localList2 = localOptionAdapter2.getItems();
			// The adapter's own list is cleared and refilled rather than replaced, so the adapter
			// keeps serving the same list object.
			localList2.clear();
			if(Config.ReaderSec.iReadMode==0)
			{
				localList2.add("平推");
				localList2.add("翻书");
				localList2.add("平移");
			}
			else
			{
				localList2.add("平推");
				localList2.add("翻书");
				localList2.add("平移");
				localList2.add("消隐");
				localList2.add("垂直卷帘");
				localList2.add("关闭");
			}
			if (Config.ReaderSec.iReadMode == 0)
			{
				localGallery2.setSelection(Config.ReaderSec.iGestureType);
			}
			else
			{
				localGallery2.setSelection(Config.ReaderSec.iPageAnimType);
			}
			// The layout is refreshed and the adapter notified only after the selection is set.
			localGallery2.refreshItems();
			localOptionAdapter2.notifyDataSetChanged();
			MyGallery localGallery3 = (MyGallery)panel.panel.findViewById(R.id.setting_bg_gv2_6);
			OptionAdapter localOptionAdapter3 = (OptionAdapter)localGallery3.getAdapter();
			List localList3 = localOptionAdapter3.getItems();
			localList3.clear();
			// Mode 2 drops the last entry. A stored action 6 would then point past the list, so it
			// falls back to 1 before the selection is set.
			if(Config.ReaderSec.iReadMode==2)
			{
				if(Config.ReaderSec.iMovePageAction==6)
					Config.ReaderSec.iMovePageAction = 1;
				localList3.add("左/右单击");
				localList3.add("上/下单击");
				localList3.add("左上/右下");
				localList3.add("右上/左下");
				localList3.add("全屏下翻");
			}
			else
			{
				localList3.add("左/右单击");
				localList3.add("上/下单击");
				localList3.add("左上/右下");
				localList3.add("右上/左下");
				localList3.add("全屏下翻");
				localList3.add("关闭");
			}
			localGallery3.setSelection(Config.ReaderSec.iMovePageAction - 1);
			localGallery3.refreshItems();
			localOptionAdapter3.notifyDataSetChanged();
		} 
	}
}
