package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Reader menu "目录书签": the contents tab lists the book's chapters; a chapter chosen is shown. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTabbedActivity.class)
public class ContentsPanelTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aChapterChosenInTheContentsIsShown() throws Exception {
		TextReader reader = ReaderToolsSupport.open("目录.txt", ReaderToolsSupport.chapters("唐僧", 30));
		ReaderToolsSupport.tapMenu(reader, 8);
		GroupBookContent panel = ReaderToolsSupport.startNext(reader, GroupBookContent.class);

		BookContentsManager contents = (BookContentsManager) panel.localActivityManager.getActivity("A");
		ListAdapter rows = contents.listView.getAdapter();
		int row = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if (String.valueOf(((Map<?, ?>) rows.getItem(i)).get("name")).startsWith("第20章")) {
				row = i;
			}
		}
		assertTrue("chapter 20 listed among " + rows.getCount(), row >= 0);

		contents.listView.performItemClick(null, row, row);
		ReaderToolsSupport.idle();
		String page = reader.pageView.getPageText();
		assertTrue(page, page.contains("第20章"));
	}
}
