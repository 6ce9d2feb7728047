package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.fenneLin.download.ChapterInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Reader menu "添加书签": the page read becomes a bookmark, listed in the bookmarks tab and deletable there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTabbedActivity.class)
public class BookmarkTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aBookmarkAddedFromTheMenuIsListedAndCanBeDeleted() throws Exception {
		TextReader reader = ReaderToolsSupport.open("书签.txt", ReaderToolsSupport.chapters("八戒", 20));
		for (int i = 0; i < 3; i++) {
			reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
			ReaderToolsSupport.idle();
		}
		String page = reader.pageView.getPageText();

		ReaderToolsSupport.tapMenu(reader, 4);
		assertEquals("已添加书签", ShadowToast.getTextOfLatestToast());

		ReaderToolsSupport.tapMenu(reader, 8);
		GroupBookContent panel = ReaderToolsSupport.startNext(reader, GroupBookContent.class);
		BookmarkManager bookmarks = (BookmarkManager) panel.localActivityManager.getActivity("B");
		assertEquals(1, bookmarks.listView.getAdapter().getCount());
		ChapterInfo mark = (ChapterInfo) bookmarks.listView.getAdapter().getItem(0);
		// the bookmark shows the start of the page it was made on
		assertTrue(mark.chapterUrl + " / " + page, page.startsWith(mark.chapterUrl.trim().substring(0, 10)));

		View row = bookmarks.listView.getChildAt(0);
		row.findViewById(com.fenneLin.R.id.delete_record).performClick();
		ReaderToolsSupport.idle();
		assertEquals(0, bookmarks.listView.getAdapter().getCount());
		assertNull(com.fenneLin.config.Config.getBookmarkData(bookmarks.bookUniqueId));
	}
}
