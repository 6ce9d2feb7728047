package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.MyGallery;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Reader menu "偏好": the preferences panel changes reading options and leads to all settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreferencesPanelTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void optionsChosenInThePanelAreKeptAndMoreSettingsOpen() throws Exception {
		TextReader reader = ReaderToolsSupport.open("偏好.txt", ReaderToolsSupport.chapters("观音", 5));
		Config.ReaderSec.iReadMode = 0;
		ReaderToolsSupport.tapMenu(reader, 6);
		View panel = reader.settingPanel.panel;

		MyGallery readMode = (MyGallery) panel.findViewById(R.id.setting_bg_gv2_1);
		readMode.performItemClick(1); // 连续滚动
		assertEquals(1, Config.ReaderSec.iReadMode);
		// scrolling offers the six page effects instead of the three of page turning
		assertEquals(6, ((MyGallery) panel.findViewById(R.id.setting_bg_gv2_4)).getAdapter().getCount());

		boolean filter = Config.ReaderSec.iFilterSpLine;
		View apply = panel.findViewById(R.id.setting_bg_tv2_5);
		assertEquals(View.INVISIBLE, apply.getVisibility());
		((MyGallery) panel.findViewById(R.id.setting_bg_gv2_9)).performItemClick(3); // 过滤冗余空白行
		assertEquals(!filter, Config.ReaderSec.iFilterSpLine);
		assertEquals(View.VISIBLE, apply.getVisibility());
		apply.performClick();
		assertEquals(View.INVISIBLE, apply.getVisibility());

		panel.findViewById(R.id.setting_bg_btn2).performClick();
		Intent settings = shadowOf(reader).getNextStartedActivity();
		assertEquals(GroupSetting.class.getName(), settings.getComponent().getClassName());
		assertEquals(1, settings.getIntExtra("default_intent_key", 0));
		assertNull(reader.settingPanel);
	}
}
