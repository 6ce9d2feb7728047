package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fenneLin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Reader menu "编码转换": a simplified-Chinese book is shown in traditional characters, and back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChineseConversionTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void theBookIsShownInTraditionalThenSimplifiedCharacters() throws Exception {
		TextReader reader = ReaderToolsSupport.open("繁简.txt", ReaderToolsSupport.chapters("悟净", 10));
		assertTrue(reader.pageView.getPageText().contains("走了很远的路"));

		convert(reader, R.id.j2f_btn);
		String page = waitForPage(reader, "遠");
		assertTrue(page, page.contains("走了很遠的路，翻過了許多座山"));

		convert(reader, R.id.f2j_btn);
		page = waitForPage(reader, "远");
		assertTrue(page, page.contains("走了很远的路，翻过了许多座山"));
		assertFalse(page, page.contains("遠"));
	}

	private static void convert(TextReader reader, int button) {
		ReaderToolsSupport.tapMenu(reader, 2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
	}

	/** The conversion runs in the background; the page is laid out again when it is done. */
	private static String waitForPage(TextReader reader, String expected) throws InterruptedException {
		String page = reader.pageView.getPageText();
		for (int i = 0; i < 100 && !page.contains(expected); i++) {
			Thread.sleep(50);
			ReaderToolsSupport.idle();
			page = reader.pageView.getPageText();
		}
		return page;
	}
}
