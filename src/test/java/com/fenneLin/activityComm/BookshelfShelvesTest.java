package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.background.TaskHub;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 1 of the bookshelf: the main screen opens on the shelves with the books on them; a book read
 * to its end goes to the history shelf; the store's books of the week come to the network shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfShelvesTest {
	private ActivityController<MainSlidingActivity> main;

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	@Test
	public void mainScreenShowsBooksOnTheShelfInGridAndList() throws Exception {
		File tale = ShelfScreens.writeBook("西游记.txt", "第一回 灵根育孕源流出");
		File notes = ShelfScreens.writeBook("Notes.txt", "plain notes");
		ShelfScreens.importBooks(Integer.MAX_VALUE, tale, notes);

		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		TextView title = (TextView) shelf.getView().findViewById(R.id.book_shelf_switch);
		assertEquals("最近阅读", title.getText().toString());

		AbsListView grid = ShelfScreens.shelfView(shelf);
		assertTrue(grid instanceof GridView);
		List<String> shown = ShelfScreens.texts(grid);
		assertTrue(shown.toString(), shown.contains("福利橱窗"));
		assertTrue(shown.toString(), shown.contains("西游记"));
		assertTrue(shown.toString(), shown.contains("Notes"));

		// the view-type button flips the shelf to the list
		shelf.getView().findViewById(R.id.view_shelf_content_button).performClick();
		ShelfScreens.idle();
		AbsListView list = ShelfScreens.shelfView(shelf);
		assertTrue(list instanceof ListView);
		assertTrue(ShelfScreens.texts(list).contains("西游记"));
	}

	/** A book whose cover address is https keeps that cover on the shelf. */
	@Test
	public void aBookWithAnHttpsCoverKeepsItOnTheShelf() throws Exception {
		File tale = ShelfScreens.writeBook("西游记.txt", "第一回 灵根育孕源流出");
		Config.getAllBookshelfs(new java.util.ArrayList<BookshelfItem>());
		String cover = "https://covers.example/xiyouji.jpg";
		Config.AddReadRecord(-1, tale.getAbsolutePath(), "西游记", 0, 0, "1K", cover, true, true);

		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		ShelfScreens.shelfView(shelf);
		assertEquals(cover, shelf.items.get(ShelfScreens.position(shelf, "西游记")).get("cover_path"));
	}

	@Test
	public void aBookReadToItsLastPageMovesToTheHistoryShelf() throws Exception {
		File book = ShelfScreens.writeBook("短篇.txt", ReaderToolsSupport.chapters("八戒", 2));
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "短篇"));
		ActivityController<TextReader> reader = ReaderScreens.start(ShelfScreens.nextStarted());

		// page on to the last page (the book runs to a dozen pages); then back to the shelf
		for (int i = 0; i < 20; i++) {
			ReaderScreens.nextPage(reader.get());
		}
		reader.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		reader.pause().stop().destroy();
		ShelfScreens.idle();

		for (java.util.Map<String, Object> item : shelf.items) {
			assertNotEquals(book.getAbsolutePath(), item.get("file_fullname"));
		}
		BookshelfItem history = shelf.findShelfByName("历史阅读", new int[1]);
		assertEquals(book.getAbsolutePath(), history.iItems.get(history.iItems.size() - 1).get("file_fullname"));
	}

	/**
	 * Once a week the store gives the network shelf its books, each with its first chapter, in the
	 * folder its detail and the reader keep the book in; each book's detail loads it.
	 */
	@Test
	public void networkShelfGetsTheWeeksBooksFromTheStore() throws Exception {
		StoreTestSupport.startServer();
		// the background syncs of an earlier test's main screen are gone with its looper
		TaskHub.release();
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		StoreTestSupport.waitFor(() -> ShelfScreens.position(shelf, "晨光书店") > 0);
		// the books of all stores, after the welfare entry
		assertEquals("福利橱窗", shelf.items.get(0).get("file_name"));
		for (String name : new String[] {"江城夜雨", "山河故人", "天翼之城"}) {
			assertTrue(name, ShelfScreens.position(shelf, name) > 0);
		}

		// opened from the shelf, a book reads its first chapter, then the second
		ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "山河故人"));
		TextReader reader = ReaderScreens.start(ShelfScreens.nextStarted()).get();
		assertTrue(reader.pageView.getPageText(), reader.pageView.getPageText().contains("书生的正文"));
		ReaderScreens.readOnTo(reader, "烽火的正文");
		assertTrue(reader.pageView.getPageText(), reader.pageView.getPageText().contains("烽火的正文"));

		// its detail (the book's menu) finds it on the shelf: it offers 继续阅读 and no 加入书架, and
		// the shelf holds the book once
		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "山河故人"));
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "书籍详情");
		Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(main.get(), Ydx_BsBookDetail_v2.class);
		List<String> texts = StoreTestSupport.waitForText(detail, "顾长安");
		assertTrue(texts.toString(), texts.contains("继续阅读") && !texts.contains("加入书架"));
		assertEquals(1, shelf.items.stream().filter(item -> "山河故人".equals(item.get("file_name"))).count());

		// a telecom book's detail loads that book
		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "天翼之城"));
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "书籍详情");
		Cnet_BsBookDetail cnet = StoreTestSupport.followStarted(main.get(), Cnet_BsBookDetail.class);
		texts = StoreTestSupport.waitForText(cnet, "周一航");
		assertTrue(texts.toString(), texts.contains("周一航"));

		// its 阅读 reads the first chapter, titled once, under the book's name, then the second
		while (ShelfScreens.nextStarted() != null) {
			// the screens asked for earlier (the first reader's gesture guide) are passed over
		}
		cnet.findViewById(R.id.ReadButton).performClick();
		StoreTestSupport.waitFor(() -> org.robolectric.Shadows.shadowOf(cnet).peekNextStartedActivity() != null);
		ActivityController<TextReader> telecom = ReaderScreens.start(ShelfScreens.nextStarted());
		String page = telecom.get().pageView.getPageText();
		assertTrue(page, page.contains("浮空的正文"));
		assertEquals(page, page.indexOf("第一章 浮空"), page.lastIndexOf("第一章 浮空"));
		assertEquals("天翼之城", telecom.get().bookName);
		ReaderScreens.readOnTo(telecom.get(), "坠落的正文");
		assertTrue(telecom.get().pageView.getPageText(), telecom.get().pageView.getPageText().contains("坠落的正文"));
		ReaderScreens.close(telecom);
		assertTrue(shelf.items.stream().noneMatch(item -> String.valueOf(item.get("file_name")).startsWith("0")));
	}

	@Test
	public void welfareEntryOpensTheWelfareWindow() throws Exception {
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "福利橱窗"));

		android.content.Intent started = ShelfScreens.nextStarted();
		assertEquals(WelfareBooksActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getIntExtra("click_item_bottom", -1) > 0);
	}

	@Test
	public void sortPopupOrdersBooksByName() throws Exception {
		ShelfScreens.importBooks(Integer.MAX_VALUE, ShelfScreens.writeBook("Beta.txt", "b"),
				ShelfScreens.writeBook("Alpha.txt", "a"), ShelfScreens.writeBook("Gamma.txt", "g"));
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		// side menu entry 0 "分类排序" opens the sort popup; pick by name, ascending
		ShelfScreens.tap(shelf.navList, 0);
		ShelfScreens.pressOption(ShelfScreens.latestDialog(), "按名称");
		ShelfScreens.pressOption(ShelfScreens.latestDialog(), "升序");

		assertEquals(2, Config.SystemSec.iSortType);
		List<String> names = new java.util.ArrayList<String>();
		for (java.util.Map<String, Object> item : shelf.items) {
			names.add((String) item.get("file_name"));
		}
		// the welfare entry stays first, the books follow by name
		assertEquals(java.util.Arrays.asList("福利橱窗", "Alpha", "Beta", "Gamma"), names);
	}
}
