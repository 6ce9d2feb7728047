package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;

import com.fenneLin.application.MyApplication;
import com.fenneLin.background.TaskHub;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 3: the long-press menu of a book on the shelf (delete, move, pin, download its cover, check a
 * serial for new chapters).
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfBookActionsTest {
	private ActivityController<MainSlidingActivity> main;

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	private static int storedShelfOf(File book) {
		BooksDatabase.CursorWrapper c = BooksDatabase.getInstance(MyApplication.getInstance())
				.query("SELECT bookshelf_id FROM Books WHERE file_path = ?", new String[] { book.getAbsolutePath() });
		int shelf = c.moveToNext() ? c.getInt(0) : 0;
		boolean found = c.getCount() > 0;
		c.close();
		return found ? shelf : -1;
	}

	/** The position of the file's item on the shelf. */
	private static int positionOf(Bookshelf shelf, File book) {
		for (int i = 0; i < shelf.items.size(); i++) {
			if (book.getAbsolutePath().equals(shelf.items.get(i).get("file_fullname"))) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void deleteRemovesTheRecordAndTheFile() throws Exception {
		File keep = ShelfScreens.writeBook("水浒传.txt", "话说");
		File drop = ShelfScreens.writeBook("三国演义.txt", "滚滚长江东逝水");
		ShelfScreens.importBooks(Integer.MAX_VALUE, keep, drop);
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "三国演义"));
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "删除");
		Dialog confirm = ShelfScreens.latestDialog();
		((CheckBox) ShelfScreens.findText(confirm.getWindow().getDecorView(), "同时删除书籍源文件")).setChecked(true);
		ShelfScreens.pressButton(confirm, "确定");

		assertEquals(-1, ShelfScreens.position(shelf, "三国演义"));
		assertTrue(ShelfScreens.position(shelf, "水浒传") > 0);
		assertEquals(-1, storedShelfOf(drop));
		assertFalse(drop.exists());
		assertTrue(keep.exists());
	}

	@Test
	public void moveTakesTheBookToTheChosenShelf() throws Exception {
		assertEquals(0, Config.AddBookshelf("收藏"));
		File book = ShelfScreens.writeBook("围城.txt", "围在城里的人想逃出来");
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();

		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "围城"));
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "移动");
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "收藏");

		assertEquals(-1, ShelfScreens.position(shelf, "围城"));
		int[] index = new int[1];
		BookshelfItem target = shelf.findShelfByName("收藏", index);
		assertEquals("围城", target.iItems.get(target.iItems.size() - 1).get("file_name"));
		assertEquals("收藏".hashCode(), storedShelfOf(book));
	}

	@Test
	public void pinPutsTheBookFirstBehindTheWelfareEntry() throws Exception {
		ShelfScreens.importBooks(Integer.MAX_VALUE, ShelfScreens.writeBook("Aa.txt", "a"),
				ShelfScreens.writeBook("Bb.txt", "b"), ShelfScreens.writeBook("Cc.txt", "c"));
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		int last = shelf.items.size() - 1;
		String name = (String) shelf.items.get(last).get("file_name");

		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), last);
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "置顶");

		assertEquals("福利橱窗", shelf.items.get(0).get("file_name"));
		assertEquals(name, shelf.items.get(1).get("file_name"));
		assertEquals(1, shelf.items.get(1).get("top"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void downloadCoverPutsTheStoresCoverOnTheBook() throws Exception {
		StoreTestSupport.startServer();
		// the background syncs of an earlier test's main screen are gone with its looper
		TaskHub.release();
		File book = ShelfScreens.writeBook("江城夜雨.txt", "雨夜");
		ShelfScreens.importBooks(Integer.MAX_VALUE, book);
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		// the shelf as the user finds it: the welfare entry's books and covers have arrived, and the
		// store's books of the week (江城夜雨 of the store among them, beside the file)
		StoreTestSupport.waitFor(() -> TaskHub.getBookstore() != null && !TaskHub.isBookstoreSyncing()
				&& ShelfScreens.position(shelf, "晨光书店") > 0);
		ShelfScreens.idle();

		ShelfScreens.longPress(ShelfScreens.shelfView(shelf), positionOf(shelf, book));
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "下载书籍封面");
		// the store holds a book of that name: its cover is fetched and becomes the book's cover
		StoreTestSupport.waitFor(() -> shelf.items.get(positionOf(shelf, book)).get("cover_path").toString().length() > 0);
		Map<String, Object> item = shelf.items.get(positionOf(shelf, book));
		File cover = new File((String) item.get("cover_path"));
		assertTrue(cover.toString(), cover.isFile());
		assertEquals(1, item.get("cover_type"));
		BooksDatabase.CursorWrapper c = BooksDatabase.getInstance(MyApplication.getInstance())
				.query("SELECT cover_path FROM Books WHERE file_path = ?", new String[] { book.getAbsolutePath() });
		assertTrue(c.moveToNext());
		assertEquals(cover.toString(), c.optString(0, null));
		c.close();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void serialUpdateCheckTellsWhenNoChapterIsNew() throws Exception {
		StoreTestSupport.startServer();
		// the background syncs of an earlier test's main screen are gone with its looper
		TaskHub.release();
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		// the store's serials on the network shelf: a China Mobile one and an open-store one
		StoreTestSupport.waitFor(() -> ShelfScreens.position(shelf, "云端花园") > 0 && ShelfScreens.position(shelf, "江城夜雨") > 0);
		for (String serial : new String[] {"江城夜雨", "云端花园"}) {
			ShadowToast.reset();
			ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, serial));
			ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "连载追更");
			StoreTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(serial, "没有更新章节", ShadowToast.getTextOfLatestToast());
		}
	}
}
