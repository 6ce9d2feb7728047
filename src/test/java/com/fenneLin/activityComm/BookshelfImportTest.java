package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: "智能导入" scans storage and puts the books it finds on the shelf on screen. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfImportTest {
	private ActivityController<MainSlidingActivity> main;

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	private static String text(int kilobytes) {
		StringBuilder b = new StringBuilder();
		while (b.length() < kilobytes * 1024) {
			b.append("天地玄黄，宇宙洪荒。日月盈昃，辰宿列张。");
		}
		return b.toString();
	}

	@Test
	public void oneKeyImportAddsTheBooksLargerThanTheLimit() throws Exception {
		ShelfScreens.writeBook("千字文.txt", text(60));
		ShelfScreens.writeBook("tiny.txt", "too small to be a book");
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		// the scan starts at the folder the books are in
		Config.SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/books/";

		// side menu entry 5 "智能导入": txt, umd and epub are ticked, the size limit is 50K
		ShelfScreens.tap(shelf.navList, 5);
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "一键导入");
		for (int i = 0; i < 100 && ShelfScreens.position(shelf, "千字文") < 0; i++) {
			Thread.sleep(50);
			ShelfScreens.idle();
		}

		System.out.println("DEBUG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " path=" + Config.SystemSec.iBeginSearchPath + " items=" + shelf.items + " dialog=" + ShelfScreens.texts(ShelfScreens.latestDialog().getWindow().getDecorView()));
		assertTrue(ShelfScreens.position(shelf, "千字文") > 0);
		assertEquals(-1, ShelfScreens.position(shelf, "tiny"));
	}
}
