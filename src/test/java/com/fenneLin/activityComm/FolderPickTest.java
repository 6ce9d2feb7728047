package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 4: picking a folder (the Wi-Fi transfer's target folder) and the favourite folders. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickTest {
	private ActivityController<MainSlidingActivity> main;
	private File dir;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("picktest");
		new File(dir, "电子书/武侠").mkdirs();
		new File(dir, "音乐").mkdirs();
		FilesScreens.write(dir, "readme.txt", "not a folder");
		main = ShelfScreens.startMain();
	}

	@After
	public void tearDown() {
		ShelfScreens.close(main);
	}

	/** Hands the result the screen set when it finished back to the screen that started it. */
	private static void returnResult(Activity from, Activity to) {
		ShadowActivity shadow = shadowOf(from);
		assertTrue(from.isFinishing());
		Intent started = shadowOf(to).getNextStartedActivityForResult().intent;
		shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
		AppTestSupport.idle(300);
	}

	@Test
	public void wifiTransferFolderIsPickedInTheFolderPicker() {
		Config.SystemSec.iBeginSearchPath = dir.getAbsolutePath() + "/";
		FtpServer ftp = FilesScreens.openWifiTransfer(main.get()).get();
		ftp.findViewById(R.id.wifi_sync_path_layout).performClick();
		Intent pick = shadowOf(ftp).peekNextStartedActivityForResult().intent;
		FilePathSelect select = org.robolectric.Robolectric.buildActivity(FilePathSelect.class, pick).setup().get();

		ListView list = FilesScreens.laidOut((ListView) select.findViewById(R.id.list_view));
		assertEquals(-1, FilesScreens.row(list, "readme.txt"));
		FilesScreens.tapRow(list, "电子书");
		assertEquals(dir.getAbsolutePath() + "/电子书/", ((TextView) select.findViewById(R.id.file_path_view)).getText().toString());
		FilesScreens.longPressRow(list, "武侠");
		returnResult(select, ftp);

		String picked = dir.getAbsolutePath() + "/电子书/武侠/";
		assertEquals(picked, Config.SystemSec.iWifiSyncPath);
		assertEquals(picked, ((TextView) ftp.findViewById(R.id.wifi_sync_path)).getText().toString());
	}

	@Test
	public void aFavouriteFolderOpensFromTheFileManagersSideMenu() {
		Config.FilemanSec.iLockStartDirectory = true;
		Config.FilemanSec.iUserInitDir = dir.getAbsolutePath() + "/";
		Fileman.currentPath = null;
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);
		ListView files = (ListView) fm.findViewById(R.id.filelist);

		// long press a folder -> 收藏本目录
		FilesScreens.longPressRow(files, "音乐");
		ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "收藏本目录");
		assertEquals("快捷目录添加成功", ShadowToast.getTextOfLatestToast());

		// side menu 收藏夹: the three system folders, then the favourite
		ShelfScreens.tap((ListView) fm.findViewById(R.id.menu), 2);
		Intent marks = shadowOf(fm).peekNextStartedActivityForResult().intent;
		FilePathMarkManager manager = org.robolectric.Robolectric.buildActivity(FilePathMarkManager.class, marks).setup().get();
		ListView list = FilesScreens.laidOut((ListView) manager.findViewById(R.id.marks_list_view));
		String favourite = dir.getAbsolutePath() + "/音乐/";
		assertEquals(4, list.getCount());
		FilesScreens.tapRow(list, favourite);
		returnResult(manager, fm);

		assertEquals(favourite, ((TextView) fm.findViewById(R.id.dir_path)).getText().toString());
	}
}
