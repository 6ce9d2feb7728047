package com.fenneLin.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The app's confirm and choice dialogs, built the way screens build them, through DialogFactory. */
@RunWith(RobolectricTestRunner.class)
public class DialogFactoryTest {
	private Activity activity;
	private final List<Object[]> calls = new ArrayList<Object[]>();
	private final ButtonCallback recorder = new ButtonCallback() {
		@Override
		public void onButtonClick(BaseDialog dialog, Object tag, Object data, int which) {
			calls.add(new Object[] { "button", tag, which });
		}

		@Override
		public void onListItemClick(BaseDialog dialog, Object tag, Object data, int id) {
			calls.add(new Object[] { "item", data, id });
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void messageDialogShowsTitleMessageAndButtonsAndReportsTheClickedButton() {
		BaseDialog dialog = DialogFactory.createDialogWithMessage(activity, 0, "删除书架", "确定删除\"我的书架\"？",
				new String[] { "确定", "取消" }, recorder, "shelf-3");
		dialog.setDismissOnClick(true);
		dialog.show();

		assertEquals("删除书架", ((TextView) dialog.findViewById(R.id.topTitle)).getText().toString());
		TextView message = (TextView) dialog.findViewById(R.id.message);
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals("确定删除\"我的书架\"？", message.getText().toString());
		LinearLayout buttons = (LinearLayout) dialog.findViewById(R.id.buttonPanel);
		assertEquals(2, buttons.getChildCount());
		assertEquals("确定", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("取消", ((Button) buttons.getChildAt(1)).getText().toString());

		buttons.getChildAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The callback gets the caller's data object and the button's index, then the dialog closes.
		assertEquals(1, calls.size());
		assertArrayEquals(new Object[] { "button", "shelf-3", 1 }, calls.get(0));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void buttonsKeepTheDialogOpenUnlessDismissOnClickIsSet() {
		BaseDialog dialog = DialogFactory.createDialog(activity, 0, "重命名", new TextView(activity),
				new String[] { "确定" }, recorder);
		dialog.show();
		((LinearLayout) dialog.findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, calls.size());
		assertTrue(dialog.isShowing());
	}

	@Test
	public void multipleChoiceListTogglesItemsAndSingleChoiceKeepsOne() {
		boolean[] checked = { false, true, false };
		BaseDialog multi = DialogFactory.createChoiceDialog(activity, 402, "选择书架",
				new String[] { "默认", "小说", "漫画" }, checked, recorder);
		multi.show();
		ListView list = (ListView) multi.findViewById(R.id.customList);
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 1, 1);
		assertArrayEquals(new boolean[] { false, false, true }, checked);
		assertArrayEquals(new Object[] { "漫画", true }, (Object[]) calls.get(0)[1]);
		assertArrayEquals(new Object[] { "小说", false }, (Object[]) calls.get(1)[1]);

		boolean[] single = { true, false, false };
		BaseDialog one = DialogFactory.createChoiceDialog(activity, 401, "排序", new String[] { "按时间", "按名称", "按进度" },
				single, recorder);
		one.show();
		((ListView) one.findViewById(R.id.customList)).performItemClick(null, 2, 2);
		assertArrayEquals(new boolean[] { false, false, true }, single);
	}
}
