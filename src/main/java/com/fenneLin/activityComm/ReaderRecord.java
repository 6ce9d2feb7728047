/*
 * Builds the reader's settings panel. It inflates setting_panel into the given container, skins it
 * for night or day mode, and wires each control to a listener that holds this record. Six
 * galleries are filled from Config.ReaderSec and the reader, each with its selection set to the
 * current value. The listeners reach the reader, the panel view, the apply button and the flags
 * through this record's package-private fields. dismiss detaches the panel.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ReaderRecord
{
	final TextReader reader;
	private Context context;
	private List<Map<String, Object>> paragraphItems;
	private List<Map<String, Object>> edgeItems;
	private RelativeLayout container;
	/**
	 * Inflated panel view; listeners look up galleries in it by id, and dismiss sets it to null.
	 */
	View panel;
	/**
	 * Shown by ParagraphOptionListener while flags differ from originalFlags, and hidden by
	 * ApplyClickListener.
	 */
	TextView applyButton;
	// bit 1 = paragraph indent, bit 2 = fullScreen, bit 4 = filter blank lines
	int originalFlags;
	/**
	 * Changed by ParagraphOptionListener; equal to originalFlags at construction.
	 */
	int flags;
	
	public ReaderRecord(TextReader textReader, Context contextParam, RelativeLayout containerParam)
	{
		reader = textReader;
		context = contextParam;
		container = containerParam;		
		// Inflated with no parent, then attached with layout params that span the container's
		// width and wrap the panel's height.
		panel = reader.getLayoutInflater().inflate(R.layout.setting_panel, null);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(12);
		container.addView(panel, layoutParams);
		// Night mode swaps the panel background and gives all six section layouts the same skin
		// drawable; day mode changes only the panel background.
		if (Config.ReaderSec.iNightmode)
		{
			panel.setBackgroundResource(R.drawable.panel_3_night);
			panel.findViewById(R.id.setting_bg_ll2_1).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			panel.findViewById(R.id.setting_bg_ll2_2).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			panel.findViewById(R.id.setting_bg_ll2_3).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			panel.findViewById(R.id.setting_bg_ll2_4).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			panel.findViewById(R.id.setting_bg_ll2_5).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			panel.findViewById(R.id.setting_bg_ll2_6).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
		}
		else
			panel.setBackgroundResource(R.drawable.panel_3);
		applyButton = ((TextView)panel.findViewById(R.id.setting_bg_tv2_5));
		applyButton.setOnClickListener(new ApplyClickListener(this));
		((Button)panel.findViewById(R.id.setting_bg_btn2)).setOnClickListener(new OpenSettingsClickListener(this));
		MyGallery gallery1 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_1);
		List<String> dataList1 = new ArrayList<String>();
		dataList1.add("手势翻页");
		dataList1.add("连续滚动");
		dataList1.add("单击翻页");
		gallery1.setAdapter(new OptionAdapter(this, context, dataList1));
		gallery1.setOnItemClickCallback(new ReadModeSelectListener(this));
		// iReadMode is used directly as an index, so its values must stay within 0 to 2 to match
		// the three labels.
		gallery1.setSelection(Config.ReaderSec.iReadMode);
		MyGallery gallery2 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_4);
		List<String> dataList2 = new ArrayList<String>();
		// Built the same way ReadModeSelectListener rebuilds it: three entries in mode 0, six
		// otherwise.
		if(Config.ReaderSec.iReadMode==0)
		{
			dataList2.add("平推");
			dataList2.add("翻书");
			dataList2.add("平移");
		}
		else
		{
			dataList2.add("平推");
			dataList2.add("翻书");
			dataList2.add("平移");
			dataList2.add("消隐");
			dataList2.add("垂直卷帘");
			dataList2.add("关闭");
		}
		gallery2.setAdapter(new OptionAdapter(this, context, dataList2));
		gallery2.setOnItemClickCallback(new GestureSelectListener(this));
		if (Config.ReaderSec.iReadMode == 0)
		{
			gallery2.setSelection(Config.ReaderSec.iGestureType);
		}
		else
		{
			gallery2.setSelection(Config.ReaderSec.iPageAnimType);
		}
		MyGallery gallery3 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_6);
		List<String> dataList3 = new ArrayList<String>();
		dataList3.add("左/右单击");
		dataList3.add("上/下单击");
		dataList3.add("左上/右下");
		dataList3.add("右上/左下");
		dataList3.add("全屏下翻");
		dataList3.add("关闭");
		gallery3.setAdapter(new OptionAdapter(this, context, dataList3));
		gallery3.setOnItemClickCallback(new MovePageSelectListener(this));
		// iMovePageAction is one-based, so an action of 1 selects index 0.
		gallery3.setSelection(Config.ReaderSec.iMovePageAction - 1);
		MyGallery gallery4 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_8);
		List<String> dataList4 = new ArrayList<String>();
		dataList4.add("无限卷帘");
		dataList4.add("像素滚动");
		dataList4.add("懒人翻页");
		gallery4.setAdapter(new OptionAdapter(this, context, dataList4));
		gallery4.setOnItemClickCallback(new AutoReadSelectListener(this));
		gallery4.setSelection(Config.ReaderSec.iAutoReadType);
		MyGallery gallery5 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_9);
		List<Boolean> dataList5 = new ArrayList<Boolean>();
		// Both start equal, giving the snapshot that ParagraphOptionListener compares against. For
		// example, indent on, fullScreen off and filter on gives 1 | 0 | 4 = 5.
		flags = originalFlags = (Config.ReaderSec.iPrgInded? 1 : 0) |
				(reader.fullScreen? 2 : 0) |
				(Config.ReaderSec.iFilterSpLine? 4 : 0);
		// Each map holds a label under "name" and its state under "check". dataList5 holds the
		// same states by index; it is the list the adapter draws from and the listener flips. The
		// five rows must stay in the order that ParagraphOptionListener's switch expects.
		paragraphItems = new ArrayList<Map<String,Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "段首精确缩进");
		map.put("check", (Boolean)Config.ReaderSec.iPrgInded);
		paragraphItems.add(map);
		dataList5.add(Config.ReaderSec.iPrgInded);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", "新章节另起一页");
		map2.put("check", (Boolean)Config.ReaderSec.iCharpterNewBegin);
		paragraphItems.add(map2);
		dataList5.add(Config.ReaderSec.iCharpterNewBegin);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", "翻页保留一行");
		map3.put("check", (Boolean)Config.ReaderSec.iReserveLine);
		paragraphItems.add(map3);
		dataList5.add(Config.ReaderSec.iReserveLine);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", "过滤冗余空白行");
		map4.put("check", (Boolean)Config.ReaderSec.iFilterSpLine);
		paragraphItems.add(map4);
		dataList5.add(Config.ReaderSec.iFilterSpLine);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", "智能修复错误断行");
		// This fifth row reflects reader.fullScreen, which case 4 of ParagraphOptionListener
		// toggles.
		map5.put("check", (Boolean)reader.fullScreen);
		paragraphItems.add(map5);
		dataList5.add(reader.fullScreen);
		gallery5.setAdapter(new CheckableOptionAdapter(this, context, paragraphItems, dataList5));
		gallery5.setOnItemClickCallback(new ParagraphOptionListener(this, dataList5));
		MyGallery gallery6 = (MyGallery)panel.findViewById(R.id.setting_bg_gv2_10);
		List<Boolean> dataList6 = new ArrayList<Boolean>();
		
		// Three rows in the order PageEffectOptionListener's switch expects for positions 0, 1 and
		// 2.
		edgeItems = new ArrayList<Map<String,Object>>();
		Map<String, Object> edgeMap = new HashMap<String, Object>();
		edgeMap.put("name", "书边效果");
		edgeMap.put("check", (Boolean)Config.ReaderSec.iPageEdgeOn);
		edgeItems.add(edgeMap);
		dataList6.add(Config.ReaderSec.iPageEdgeOn);
		
		Map<String, Object> edgeMap2 = new HashMap<String, Object>();
		edgeMap2.put("name", "自动横屏");
		edgeMap2.put("check", (Boolean)Config.ReaderSec.iGravity);
		edgeItems.add(edgeMap2);
		dataList6.add(Config.ReaderSec.iGravity);
		
		Map<String, Object> edgeMap3 = new HashMap<String, Object>();
		edgeMap3.put("name", "屏幕常亮");
		edgeMap3.put("check", (Boolean)Config.ReaderSec.iKeepScreenOn);
		edgeItems.add(edgeMap3);
		dataList6.add(Config.ReaderSec.iKeepScreenOn);
		
		gallery6.setAdapter(new CheckableOptionAdapter(this, context, edgeItems, dataList6));
		gallery6.setOnItemClickCallback(new PageEffectOptionListener(this, dataList6));
	}

	/**
	 * Removes the panel from its container and leaves both panel and container null, so nothing
	 * should reach the panel view through this record afterwards.
	 */
	public final void dismiss()
	{
		container.removeView(panel);
		panel = null;
		container = null;
	}
}
