package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Typography, from the style panel's spacing button: a bigger font lays the page out again; bold turns on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypographyTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aBiggerFontAndBoldAreAppliedToThePage() throws Exception {
		TextReader reader = ReaderToolsSupport.open("排版.txt", ReaderToolsSupport.chapters("嫦娥", 5));
		ReaderToolsSupport.tapMenu(reader, 5);
		reader.autoReadPanel.panelView.findViewById(R.id.space_setting_btn).performClick();
		ReaderLayoutToast settings = ReaderToolsSupport.startNext(reader, ReaderLayoutToast.class);

		String page = reader.pageView.getPageText();
		int size = Config.ReaderSec.iFontHeight;
		settings.findViewById(R.id.uiRow1).performClick();
		Dialog font = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 4; i++) {
			font.findViewById(R.id.next_btn1).performClick();
		}
		assertEquals(size + 4, Config.ReaderSec.iFontHeight);
		assertEquals(String.valueOf(size + 4), ((TextView) settings.findViewById(R.id.uiRow1Value)).getText().toString());
		String bigger = reader.pageView.getPageText();
		assertNotEquals(page, bigger);
		// the page still starts where it did, with fewer characters on it
		assertTrue(bigger.length() < page.length());
		assertEquals(page.substring(0, 10), bigger.substring(0, 10));
		font.dismiss();

		boolean bold = Config.ReaderSec.iFontBold;
		settings.findViewById(R.id.uiRow8).performClick();
		assertEquals(!bold, Config.ReaderSec.iFontBold);
		assertEquals(bold ? "关" : "开", ((TextView) settings.findViewById(R.id.uiRow8Value)).getText().toString());
	}
}
