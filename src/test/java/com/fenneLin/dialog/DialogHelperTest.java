package com.fenneLin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ItemClickListener;
import com.fenneLin.views.AlignedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The small dialogs of DialogHelper: one-time tips and the command menus of the shelf and files. */
@RunWith(RobolectricTestRunner.class)
public class DialogHelperTest {

	@Test
	public void tipIsShownOnlyAsOftenAsAllowed() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		DialogHelper.showTipOnce(activity, "摇一摇可以切换皮肤", "shake_tip", 1);
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals("摇一摇可以切换皮肤", ((AlignedTextView) tip.findViewById(R.id.msg_tv)).getText());
		tip.findViewById(R.id.close_iv).performClick();

		ShadowDialog.reset();
		DialogHelper.showTipOnce(activity, "摇一摇可以切换皮肤", "shake_tip", 1);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void menuDialogRowsReportTheTappedCommand() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("item1", "打开");
		row.put("op1", 0);
		row.put("item2", "删除");
		row.put("op2", 3);
		rows.add(row);
		final List<String> tapped = new ArrayList<String>();
		Dialog menu = DialogHelper.createListDialog(activity, rows, true, new ItemClickListener() {
			@Override
			public void onItemClick(int op, String item) {
				tapped.add(op + ":" + item);
			}
		});

		ListView list = (ListView) menu.findViewById(R.id.listview);
		View rowView = list.getAdapter().getView(0, null, (ViewGroup) list);
		TextView second = (TextView) rowView.findViewById(R.id.fm_item2);
		assertEquals("删除", second.getText().toString());
		assertEquals(View.GONE, rowView.findViewById(R.id.fm_item3).getVisibility());
		second.performClick();
		assertEquals("[3:删除]", tapped.toString());
	}
}
