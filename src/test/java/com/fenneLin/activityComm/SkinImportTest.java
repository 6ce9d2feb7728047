package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 6: another app opens a skin package (.isk) with the reader, which imports it. */
@RunWith(RobolectricTestRunner.class)
public class SkinImportTest {
	private File dir;

	private static byte[] skin(String name, int version) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name + "/version.txt"));
			zip.write(("{\"version\":" + version + ",\"minsupportsoftversion\":1}").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
			zip.putNextEntry(new ZipEntry(name + "/thumb.png"));
			zip.write(new byte[] { 1, 2, 3 });
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	@Before
	public void setUp() {
		AppTestSupport.forgetOpenScreens();
		dir = FilesScreens.folder("skintest");
	}

	private OutFileOpen openFromOutside(File file) {
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
		OutFileOpen screen = Robolectric.buildActivity(OutFileOpen.class, view).setup().get();
		AppTestSupport.idle(300);
		return screen;
	}

	@Test
	public void skinPackageIsImportedAfterConfirming() throws Exception {
		File isk = FilesScreens.write(dir, "夏日.isk", skin("夏日", 3));
		OutFileOpen screen = openFromOutside(isk);
		assertTrue(ShelfScreens.findText(ShelfScreens.latestDialog().getWindow().getDecorView(), "导入\"夏日\"皮肤包?") != null);

		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");
		assertEquals("~导入皮肤包成功~", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(MyApplication.getInstance().getFilesDir(), "skins/夏日/thumb.png").isFile());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void packageWithoutAValidVersionIsRefused() throws Exception {
		File isk = FilesScreens.write(dir, "坏包.isk", skin("坏包", 0));
		openFromOutside(isk);
		ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");
		assertEquals("~导入皮肤包失败~", ShadowToast.getTextOfLatestToast());
		assertTrue(!new File(MyApplication.getInstance().getFilesDir(), "skins/坏包").exists());
	}
}
