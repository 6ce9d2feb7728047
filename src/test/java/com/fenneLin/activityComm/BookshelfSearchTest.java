package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.fenneLin.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: "搜索书架" finds books on the shelves by name or by the initials of their pinyin. */
@RunWith(RobolectricTestRunner.class)
public class BookshelfSearchTest {
	private ActivityController<MainSlidingActivity> main;
	private ActivityController<BookshelfSearchActivity> search;

	@After
	public void tearDown() {
		if (search != null) {
			search.pause().stop().destroy();
		}
		ShelfScreens.close(main);
	}

	private static void waitFor(BookshelfSearchActivity s, int count) throws InterruptedException {
		for (int i = 0; i < 100 && s.adapter.getCount() != count; i++) {
			Thread.sleep(50);
			ShelfScreens.idle();
		}
		assertEquals(count, s.adapter.getCount());
	}

	@Test
	public void findsBooksByPinyinInitialsAndOpensTheHit() throws Exception {
		File book = ShelfScreens.writeBook("天龙八部.txt", "释名");
		ShelfScreens.importBooks(Integer.MAX_VALUE, book, ShelfScreens.writeBook("射雕英雄传.txt", "风雪惊变"),
				ShelfScreens.writeBook("Walden.txt", "Economy"));
		main = ShelfScreens.startMain();

		// side menu entry 4 "搜索书架"
		ShelfScreens.tap(Bookshelf.getInstance().navList, 4);
		Intent open = ShelfScreens.nextStarted();
		assertEquals(BookshelfSearchActivity.class.getName(), open.getComponent().getClassName());
		search = Robolectric.buildActivity(BookshelfSearchActivity.class, open).setup();
		BookshelfSearchActivity s = search.get();
		waitFor(s, 3);

		((EditText) s.findViewById(R.id.bookshelf_search_key)).setText("tlbb");
		waitFor(s, 1);
		assertEquals("天龙八部", s.allItems.get(0).get("file_name"));
		assertTrue(ShelfScreens.texts(s.findViewById(R.id.bookshelf_search)).isEmpty()
				|| ShelfScreens.texts(s.findViewById(R.id.bookshelf_search)).contains("天龙八部"));

		((android.widget.ListView) s.findViewById(R.id.bookshelf_search)).performItemClick(null, 0, 0);
		ShelfScreens.idle();
		Intent reader = ShelfScreens.nextStarted();
		assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("filename"));
	}
}
