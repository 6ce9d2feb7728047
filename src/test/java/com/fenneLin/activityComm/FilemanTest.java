package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Job 1: the file manager ("资源管理" in the bookshelf's side menu) lists a folder and acts on files. */
@RunWith(RobolectricTestRunner.class)
public class FilemanTest {
	private ActivityController<MainSlidingActivity> main;
	private File dir;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("fmtest");
		FilesScreens.write(dir, "三国演义.txt", "话说天下大势，分久必合，合久必分。");
		new File(dir, "收藏").mkdirs();
		main = ShelfScreens.startMain();
		// the folder the file manager opens in: the locked start folder of its preferences
		Config.FilemanSec.iLockStartDirectory = true;
		Config.FilemanSec.iUserInitDir = dir.getAbsolutePath() + "/";
		Fileman.currentPath = null;
	}

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	private Fileman openFileman() {
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		return FilesScreens.openNext(main.get(), Fileman.class);
	}

	@Test
	public void listsRenamesCopiesAndDeletes() throws Exception {
		Fileman fm = openFileman();
		ListView list = (ListView) fm.findViewById(R.id.filelist);
		assertEquals(dir.getAbsolutePath() + "/", ((TextView) fm.findViewById(R.id.dir_path)).getText().toString());
		FilesScreens.laidOut(list);
		assertTrue(ShelfScreens.texts(list) + " / " + list.getCount(), FilesScreens.row(list, "收藏") >= 0);
		assertTrue(FilesScreens.row(list, "三国演义.txt") >= 0);

		// long press -> 重命名
		FilesScreens.longPressRow(list, "三国演义.txt");
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "重命名");
		Dialog rename = ShelfScreens.latestDialog();
		((EditText) rename.findViewById(R.id.edit_text)).setText("三国.txt");
		ShelfScreens.pressButton(rename, "确定");
		assertTrue(new File(dir, "三国.txt").isFile());
		assertFalse(new File(dir, "三国演义.txt").exists());

		// long press -> 复制, open the folder, 粘贴
		FilesScreens.longPressRow(list, "三国.txt");
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "复制");
		assertTrue(fm.findViewById(R.id.paste).isShown());
		FilesScreens.tapRow(list, "收藏");
		fm.findViewById(R.id.paste).performClick();
		FilesScreens.waitFor(() -> new File(dir, "收藏/三国.txt").isFile());
		FilesScreens.waitFor(() -> !fm.findViewById(R.id.paste).isShown());
		assertTrue(new File(dir, "三国.txt").isFile());

		// long press -> 删除 -> 确定
		FilesScreens.laidOut(list);
		FilesScreens.longPressRow(list, "三国.txt");
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "删除");
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");
		FilesScreens.waitFor(() -> !new File(dir, "收藏/三国.txt").exists());
		FilesScreens.laidOut(list);
		assertEquals(-1, FilesScreens.row(list, "三国.txt"));
	}
}
