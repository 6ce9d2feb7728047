package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 5: tapping a picture in the file manager shows it, with the folder's other pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureBrowserTest {
	private ActivityController<MainSlidingActivity> main;
	private File dir;

	private static byte[] png(int color) {
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Before
	public void setUp() throws Exception {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("pictest");
		FilesScreens.write(dir, "日出.png", png(Color.RED));
		FilesScreens.write(dir, "日落.jpg", png(Color.BLUE));
		FilesScreens.write(dir, "游记.txt", "not a picture");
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
	public void pictureOpensWithTheFoldersOtherPictures() {
		ShelfScreens.tap(Bookshelf.getInstance().navList, 6);
		Fileman fm = FilesScreens.openNext(main.get(), Fileman.class);
		FilesScreens.tapRow((ListView) fm.findViewById(R.id.filelist), "日出.png");

		PictureBrowser browser = FilesScreens.openNext(fm, PictureBrowser.class);
		TextView title = (TextView) browser.findViewById(R.id.pictureBrowser_title);
		assertEquals("图片预览: 日出.png", title.getText().toString());
		Gallery gallery = (Gallery) browser.findViewById(R.id.pictureBrowser_gallery);
		assertEquals(2, gallery.getAdapter().getCount());

		int other = browser.imagePaths.get(0).endsWith("日落.jpg") ? 0 : 1;
		gallery.getOnItemSelectedListener().onItemSelected(gallery, null, other, other);
		assertEquals("图片预览: 日落.jpg", title.getText().toString());
	}
}
