package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 2: the file manager's search (wildcards, this folder and below) opens the list of matches. */
@RunWith(RobolectricTestRunner.class)
public class FileSearchTest {
	private ActivityController<MainSlidingActivity> main;
	private File dir;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("searchtest");
		FilesScreens.write(dir, "红楼梦.txt", "满纸荒唐言");
		FilesScreens.write(dir, "古典/红楼梦脂评本.txt", "一把辛酸泪");
		FilesScreens.write(dir, "西游记.txt", "花果山");
		main = ShelfScreens.startMain();
		Config.FilemanSec.iLockStartDirectory = true;
		Config.FilemanSec.iUserInitDir = dir.getAbsolutePath() + "/";
		Fileman.currentPath = null;
	}

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	@Test
	public void searchShowsTheMatchingFilesOfTheFolderTree() {
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);

		fm.findViewById(R.id.search_button).performClick();
		Dialog search = ShelfScreens.latestDialog();
		((EditText) search.findViewById(R.id.search_word)).setText("红楼*");
		search.findViewById(R.id.search_img).performClick();
		FilesScreens.waitFor(() -> org.robolectric.Shadows.shadowOf(fm).peekNextStartedActivity() != null);

		FileSearchResult result = FilesScreens.openNext(fm, FileSearchResult.class);
		assertEquals("红楼*", ((TextView) result.findViewById(R.id.empty_keyword)).getText().toString());
		ListView list = FilesScreens.laidOut((ListView) result.findViewById(R.id.filemanlist));
		assertEquals(2, list.getCount());
		assertTrue(FilesScreens.row(list, "红楼梦.txt") >= 0);
		assertTrue(FilesScreens.row(list, "红楼梦脂评本.txt") >= 0);
		assertEquals(-1, FilesScreens.row(list, "西游记.txt"));
	}

	@Test
	public void aKeywordMatchingNothingSaysSoAndStaysInTheFileManager() {
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);

		fm.findViewById(R.id.search_button).performClick();
		Dialog search = ShelfScreens.latestDialog();
		((EditText) search.findViewById(R.id.search_word)).setText("水浒");
		search.findViewById(R.id.search_img).performClick();
		FilesScreens.waitFor(() -> "搜索完成,找不到符合的文件".equals(String.valueOf(
				org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertEquals(null, org.robolectric.Shadows.shadowOf(fm).peekNextStartedActivity());
	}

	@Test
	public void aVoiceInputLeftWithoutAWordKeepsTheSearchOpen() {
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);

		fm.findViewById(R.id.search_button).performClick();
		Dialog search = ShelfScreens.latestDialog();
		search.findViewById(R.id.speech_img).performClick(); // the microphone; the speech app is then cancelled
		org.robolectric.Shadows.shadowOf(fm).receiveResult(
				org.robolectric.Shadows.shadowOf(fm).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(search.isShowing());
	}
}
