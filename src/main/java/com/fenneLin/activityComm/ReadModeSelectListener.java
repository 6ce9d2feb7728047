/*
 * Applies a new read mode when a different one is tapped. It then rebuilds the animation gallery
 * and the page-turn gallery, because the options they offer depend on the mode. Each rebuild
 * clears the adapter's own list through getItems and refills it from Config as it stands after
 * setReadMode. It then restores the selection and refreshes both the gallery and the adapter.
 */
package com.fenneLin.activityComm;

import android.view.View;

import com.fenneLin.config.Config;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.OnItemClickCallback;

import java.util.List;

final class ReadModeSelectListener implements OnItemClickCallback
{

	final ReaderRecord panel;

	ReadModeSelectListener(ReaderRecord readerRecord)
	{
		panel = readerRecord;
	}
	@Override
	public final void onItemClick(MyAdapterView<?> view,View itemView, int index)
	{
		if (index != Config.ReaderSec.iReadMode)
		{
			TextReader.setReadMode(panel.reader, index);
			// the animation and page-turn galleries depend on the read mode
			MyGallery gallery2 = (MyGallery)panel.panel.findViewById(R.id.setting_bg_gv2_4);
			OptionAdapter optionAdapter2 = (OptionAdapter)gallery2.getAdapter();
			List list2 = optionAdapter2.getItems();
			list2.clear();
			// Mode 0 offers the first three entries and any other mode offers six, so the
			// selection comes from iGestureType in mode 0 and from iPageAnimType otherwise.
			if(Config.ReaderSec.iReadMode==0)
			{
				list2.add("平推");
				list2.add("翻书");
				list2.add("平移");
			}
			else
			{
				list2.add("平推");
				list2.add("翻书");
				list2.add("平移");
				list2.add("消隐");
				list2.add("垂直卷帘");
				list2.add("关闭");
			}
			if (Config.ReaderSec.iReadMode == 0)
			{
				gallery2.setSelection(Config.ReaderSec.iGestureType);
			}
			else
			{
				gallery2.setSelection(Config.ReaderSec.iPageAnimType);
			}
			gallery2.refreshItems();
			optionAdapter2.notifyDataSetChanged();
			MyGallery gallery3 = (MyGallery)panel.panel.findViewById(R.id.setting_bg_gv2_6);
			OptionAdapter optionAdapter3 = (OptionAdapter)gallery3.getAdapter();
			List list3 = optionAdapter3.getItems();
			list3.clear();
			if(Config.ReaderSec.iReadMode==2)
			{
				// Mode 2 drops the sixth entry, leaving indexes 0 to 4. An action of 6 would
				// select index 5, so it falls back to 1, which selects index 0.
				if(Config.ReaderSec.iMovePageAction==6)
					Config.ReaderSec.iMovePageAction = 1;
				list3.add("左/右单击");
				list3.add("上/下单击");
				list3.add("左上/右下");
				list3.add("右上/左下");
				list3.add("全屏下翻");
			}
			else
			{
				list3.add("左/右单击");
				list3.add("上/下单击");
				list3.add("左上/右下");
				list3.add("右上/左下");
				list3.add("全屏下翻");
				list3.add("关闭");
			}
			gallery3.setSelection(Config.ReaderSec.iMovePageAction - 1);
			gallery3.refreshItems();
			optionAdapter3.notifyDataSetChanged();
		} 
	}
}
