package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 6: "智能导入" scans storage and puts the books it finds on the shelf on screen. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfImportTest {
	private ActivityController<MainSlidingActivity> main;
	private ActivityController<MyBooksActivity> myBooks;

	@After
	public void tearDown() {
		if (myBooks != null) {
			myBooks.pause().stop().destroy();
		}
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

		assertTrue(ShelfScreens.position(shelf, "千字文") > 0);
		assertEquals(-1, ShelfScreens.position(shelf, "tiny"));
	}

	@Test
	public void theFolderPickedInTheImportDialogBecomesItsScanFolder() throws Exception {
		File novels = FilesScreens.folder("books/小说");
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		Config.SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/books/";

		// the import dialog's folder button opens the folder picker; a long press picks a folder
		ShelfScreens.tap(shelf.navList, 5);
		Dialog dialog = ShelfScreens.latestDialog();
		dialog.findViewById(R.id.search_dir_button).performClick();
		Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		ActivityController<FilePathSelect> picker = Robolectric.buildActivity(FilePathSelect.class, pick).setup();
		ListView folders = FilesScreens.laidOut((ListView) picker.get().findViewById(R.id.list_view));
		FilesScreens.longPressRow(folders, "小说");
		assertTrue(picker.get().isFinishing());
		shadowOf(main.get()).receiveResult(pick, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		ShelfScreens.idle();

		String picked = novels.getAbsolutePath() + "/";
		Button folder = (Button) dialog.findViewById(R.id.search_dir_button);
		assertEquals(picked, folder.getText().toString());
		// shown as written, not in the button style's capitals
		assertNull(folder.getTransformationMethod());
		assertEquals(picked, Config.SystemSec.iBeginSearchPath);
	}

	/** The import dialog's second button "我的书籍" opens the list of the book files found, under their letters. */
	private MyBooksActivity openMyBooks(Bookshelf shelf) throws Exception {
		ShelfScreens.tap(shelf.navList, 5);
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "我的书籍");
		Intent open = ShelfScreens.nextStarted();
		assertEquals(MyBooksActivity.class.getName(), open.getComponent().getClassName());
		myBooks = Robolectric.buildActivity(MyBooksActivity.class, open).setup();
		MyBooksActivity books = myBooks.get();
		for (int i = 0; i < 100 && (books.bookItems == null || books.bookItems.size() < 2 || books.findViewById(com.fenneLin.R.id.listview) == null); i++) {
			Thread.sleep(50);
			ShelfScreens.idle();
		}
		ListView list = (ListView) books.findViewById(com.fenneLin.R.id.listview);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1200);
		return books;
	}

	@Test
	public void myBooksListsTheScannedFilesByLetterAndAddsOneToTheShelf() throws Exception {
		ShelfScreens.writeBook("春晓.txt", "春眠不觉晓");
		ShelfScreens.writeBook("Alpha.txt", "alpha");
		main = ShelfScreens.startMain();
		Bookshelf shelf = Bookshelf.getInstance();
		Config.SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/books/";

		MyBooksActivity books = openMyBooks(shelf);
		ListView list = (ListView) books.findViewById(com.fenneLin.R.id.listview);
		List<String> shown = ShelfScreens.texts(list);
		// sorted by spelling, each letter group headed by its letter
		assertTrue(shown.toString(), shown.indexOf("A") < shown.indexOf("Alpha.txt"));
		assertTrue(shown.toString(), shown.indexOf("Alpha.txt") < shown.indexOf("C"));
		assertTrue(shown.toString(), shown.indexOf("C") < shown.indexOf("春晓.txt"));

		int pos = 0;
		while (!"春晓.txt".equals(books.bookItems.get(pos).get("name"))) {
			pos++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, null, pos, pos);
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "加入书架");

		assertTrue(ShelfScreens.position(shelf, "春晓") > 0);
		assertEquals(-1, ShelfScreens.position(shelf, "Alpha"));
	}

	@Test
	public void myBooksBatchOperationShowsTheSelectionBarUntilDone() throws Exception {
		ShelfScreens.writeBook("春晓.txt", "春眠不觉晓");
		main = ShelfScreens.startMain();
		Config.SystemSec.iBeginSearchPath = StorageDisplay.storagePath + "/books/";
		MyBooksActivity books = openMyBooks(Bookshelf.getInstance());
		ListView list = (ListView) books.findViewById(com.fenneLin.R.id.listview);

		// the book menu's 批量操作 shows the bar: mark all, done, and the batch operations
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "批量操作");
		AppTestSupport.idleAndDraw(books, 500);
		View screen = books.getWindow().getDecorView();
		List<String> shown = ShelfScreens.texts(screen);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("标记全部", "完成", "删除", "导书", "分享")));

		// the bar's 完成 leaves the batch mode
		ShelfScreens.findText(screen, "完成").performClick();
		AppTestSupport.idleAndDraw(books, 1000);
		assertFalse(ShelfScreens.texts(screen).toString(), ShelfScreens.texts(screen).contains("标记全部"));
	}
}
