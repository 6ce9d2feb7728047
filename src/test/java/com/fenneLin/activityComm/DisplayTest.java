package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Reader menu items for the screen: night mode, brightness, full screen and orientation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void nightBrightnessFullScreenAndOrientationFollowTheMenu() throws Exception {
		TextReader reader = ReaderToolsSupport.open("显示.txt", ReaderToolsSupport.chapters("哪吒", 5));
		boolean night = Config.ReaderSec.iNightmode;
		int before = reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2);

		ReaderToolsSupport.tapMenu(reader, 11);
		assertEquals(!night, Config.ReaderSec.iNightmode);
		// the night item now offers the way back, and the page is drawn in the other colours
		assertEquals(night ? "夜间" : "日间", ((ChannelAdapter) reader.leftChannelGrid.getAdapter()).getFixedItem().iName);
		int after = reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2);
		assertNotEquals(before, after);
		assertEquals(!night, Color.red(after) + Color.green(after) + Color.blue(after) < Color.red(before) + Color.green(before) + Color.blue(before));
		// and back: the page has its theme's picture again
		ReaderToolsSupport.tapMenu(reader, 11);
		assertEquals(before, reader.pageView.getCurrentPageBitmap().getPixel(2, reader.pageView.getHeight() / 2));

		ReaderToolsSupport.tapMenu(reader, 1);
		Dialog brightness = ShadowDialog.getLatestDialog();
		((SeekBar) brightness.findViewById(R.id.seekbar_entry)).setProgress(40);
		assertEquals(0.4f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals("屏幕亮度为：40%", ((TextView) brightness.findViewById(R.id.value_edit)).getText().toString());
		assertEquals(40, Config.ReaderSec.iNightmode ? Config.ReaderSec.iNightBrightness : Config.ReaderSec.iBrightness);
		brightness.dismiss();

		boolean full = (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
		ReaderToolsSupport.tapMenu(reader, 0);
		assertEquals(!full, (reader.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		int orientation = reader.getRequestedOrientation();
		ReaderToolsSupport.tapMenu(reader, 9);
		assertNotEquals(orientation, reader.getRequestedOrientation());
		assertTrue(reader.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR
				|| reader.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
