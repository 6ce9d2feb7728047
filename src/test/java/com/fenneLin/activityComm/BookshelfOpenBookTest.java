package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.fenneLin.bookstore.BookMeta;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: tapping a book on the shelf hands it to the reader. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfOpenBookTest {
	private ActivityController<MainSlidingActivity> main;

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	@Test
	public void tappingABookOpensTheReaderWithItsRecord() throws Exception {
		File book = ShelfScreens.writeBook("红楼梦.txt", "第一回 甄士隐梦幻识通灵");
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		int pos = ShelfScreens.position(shelf, "红楼梦");
		Map<String, Object> record = shelf.items.get(pos);

		ShelfScreens.tap(ShelfScreens.shelfView(shelf), pos);

		Intent started = ShelfScreens.nextStarted();
		assertNotNull(started);
		assertEquals(TextReader.class.getName(), started.getComponent().getClassName());
		Bundle extras = started.getExtras();
		assertEquals(book.getAbsolutePath(), extras.getString("filename"));
		assertEquals(((Long) record.get("uniqueid")).longValue(), extras.getLong("uniqueid"));
		assertEquals(0, extras.getInt("onlinetype"));
		BookMeta.MBookSimpleInfo info = extras.getParcelable("bookinfo");
		assertEquals("红楼梦", info.name);
	}

	@Test
	public void aBookWhoseFileIsGoneIsOfferedForRemoval() throws Exception {
		File book = ShelfScreens.writeBook("gone.txt", "x");
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		assertTrue(book.delete());
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "gone"));
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");

		assertEquals(-1, ShelfScreens.position(shelf, "gone"));
		assertEquals(null, ShelfScreens.nextStarted());
	}
}
