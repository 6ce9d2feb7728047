package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 4: "书架管理" from the shelf's side menu adds, renames and deletes shelves, and hides a shelf
 * from the shelf until it is shown again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfManageShelvesTest {
	private ActivityController<MainSlidingActivity> main;
	private ActivityController<BookshelfManager> manager;

	@After
	public void tearDown() {
		if (manager != null) {
			manager.pause().stop().destroy();
		}
		ShelfScreens.close(main);
	}

	private static List<String> shelfNames() {
		List<String> names = new ArrayList<String>();
		for (BookshelfItem s : Bookshelf.getInstance().getShelfList()) {
			names.add(s.iName);
		}
		return names;
	}

	/** Lays the shelf list out, selects the row of the shelf and taps its action button. */
	private static void rowAction(BookshelfManager m, String shelfName, int buttonId) {
		ListView list = m.listView;
		int pos = -1;
		for (int i = 0; i < m.shelfList.size(); i++) {
			if (shelfName.equals(m.shelfList.get(i).get("name"))) {
				pos = i;
			}
		}
		if (m.selectedIndex != pos) {
			list.performItemClick(null, pos, pos);
		}
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1200);
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(buttonId).performClick();
		ShelfScreens.idle();
	}

	@Test
	public void addRenameAndDeleteAShelf() {
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		// side menu entry 2 "书架管理"
		ShelfScreens.tap(shelf.navList, 2);
		Intent open = ShelfScreens.nextStarted();
		assertEquals(BookshelfManager.class.getName(), open.getComponent().getClassName());
		manager = Robolectric.buildActivity(BookshelfManager.class, open).setup();
		BookshelfManager m = manager.get();

		((EditText) m.findViewById(R.id.ebook_name)).setText("科幻");
		m.findViewById(R.id.add_bookshelf).performClick();
		ShelfScreens.idle();
		assertTrue(shelfNames().toString(), shelfNames().contains("科幻"));

		rowAction(m, "科幻", 196611);   // rename
		android.app.Dialog rename = ShelfScreens.latestDialog();
		((EditText) rename.findViewById(R.id.edit_entry)).setText("科幻小说");
		ShelfScreens.pressButton(rename, "确定");
		assertTrue(shelfNames().toString(), shelfNames().contains("科幻小说"));
		assertEquals("科幻小说", m.shelfList.get(m.shelfList.size() - 1).get("name"));

		rowAction(m, "科幻小说", 196612);   // delete, keeping the records
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");
		assertTrue(shelfNames().toString(), !shelfNames().contains("科幻小说"));
		int[] index = new int[1];
		assertNull(shelf.findShelfByName("科幻小说", index));
		List<BookshelfItem> stored = new ArrayList<BookshelfItem>();
		Config.getAllBookshelfs(stored);
		for (BookshelfItem s : stored) {
			assertTrue(!"科幻小说".equals(s.iName));
		}
	}

	@Test
	public void hiddenShelfLeavesTheShelfUntilShown() {
		main = ShelfScreens.startMain();
		ShelfScreens.tap(Bookshelf.getInstance().navList, 2);
		manager = Robolectric.buildActivity(BookshelfManager.class, ShelfScreens.nextStarted()).setup();
		BookshelfManager m = manager.get();
		((EditText) m.findViewById(R.id.ebook_name)).setText("武侠");
		m.findViewById(R.id.add_bookshelf).performClick();
		ShelfScreens.idle();
		rowAction(m, "武侠", R.id.bookshelf_manager_shelf_visibility);   // hide the shelf
		assertTrue(shelfNames().toString(), !shelfNames().contains("武侠"));
		rowAction(m, "武侠", R.id.bookshelf_manager_shelf_visibility);   // show it again
		assertTrue(shelfNames().toString(), shelfNames().contains("武侠"));
	}
}
