package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Jobs 4 and 5 of the reader: a book handed in by another app (a file URI, a content URI) opens
 * in the screen the manifest names for ACTION_VIEW; the page effect chosen in the reader's
 * preferences runs to its end and leaves the next page on the screen, under info bars that show
 * the book's title and progress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderOpenAndTurnTest {
	private ActivityController<TextReader> controller;

	@After
	public void tearDown() {
		ReaderScreens.close(controller);
		ReaderToolsSupport.forget();
	}

	@Test
	public void aBookHandedInByAnotherAppOpensFromAFileOrAContentUri() throws Exception {
		File dir = new File(StorageDisplay.storagePath, "other-app");
		dir.mkdirs();
		File book = write(new File(dir, "外来.txt"), ReaderToolsSupport.chapters("沙僧", 3));
		controller = ReaderScreens.start(viewIntent(Uri.fromFile(book)));
		assertTrue(controller.get().pageView.getPageText().contains("沙僧在第1章第0段"));
		ReaderScreens.close(controller);

		// the provider names the book; its bytes come as the resolver's stream (a provider's file
		// descriptor can't be closed on this JVM without --add-opens java.base/java.io)
		Uri shared = Uri.parse("content://books.other.app/book/7");
		Robolectric.setupContentProvider(SharedBooks.class, "books.other.app");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(shared,
				new ByteArrayInputStream(ReaderToolsSupport.chapters("白龙", 3).getBytes(StandardCharsets.UTF_8)));
		controller = ReaderScreens.start(viewIntent(shared));
		assertTrue(controller.get().pageView.getPageText().contains("白龙在第1章第0段"));
	}

	@Test
	public void aChosenPageEffectRunsToItsEndUnderTheTitleAndProgress() throws Exception {
		TextReader reader = ReaderToolsSupport.open("翻页.txt", ReaderToolsSupport.chapters("八戒", 30));
		PageView page = reader.pageView;
		Screen screen = new Screen(page.viewWidth, page.viewHeight);
		set(page, "surfaceHolder", screen);
		List<Object[]> drawn = new ArrayList<>();
		Canvas[] canvases = (Canvas[]) get(page, "pageCanvases");
		Bitmap[] bitmaps = (Bitmap[]) get(page, "pageBitmaps");
		for (int i = 0; i < canvases.length; i++)
			canvases[i] = new TextCanvas(bitmaps[i], drawn);

		// 平移 (slide) and 翻书 (curl); 平推 clips with Region.Op XOR, which the native canvas here ignores
		for (int effect : new int[] { 2, 1 }) {
			ReaderToolsSupport.tapMenu(reader, 6);
			((MyGallery) reader.settingPanel.panel.findViewById(R.id.setting_bg_gv2_4)).performItemClick(effect);
			reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(effect, Config.ReaderSec.iGestureType);

			String before = page.getPageText();
			screen.frames = 0;
			ReaderScreens.nextPage(reader);
			Bitmap halfway = null;
			for (int t = 0; t < 10; t++) {
				AppTestSupport.idleAndDraw(reader, 100);
				if (t == 0)
					halfway = screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			assertTrue("frames: " + screen.frames, screen.frames > 3);
			assertNotEquals(before, page.getPageText());
			// the effect's last frame is the next page itself (the curl's fold may leave a sliver
			// at the edge), and halfway it was not yet
			Bitmap last = screen.bitmap.copy(Bitmap.Config.ARGB_8888, false);
			page.redrawCurrent();
			assertTrue(differing(last, screen.bitmap) < page.viewHeight);
			assertTrue(differing(halfway, screen.bitmap) > page.viewHeight);
		}

		// default slots: 书名 top left, 进度 bottom right
		boolean titleLeft = false;
		List<Double> percents = new ArrayList<>();
		for (Object[] text : drawn) {
			titleLeft |= "翻页".equals(text[0]) && (Float) text[1] < page.viewWidth / 2;
			Matcher m = Pattern.compile("(\\d+\\.\\d\\d)%").matcher((String) text[0]);
			if (m.matches())
				percents.add(Double.valueOf(m.group(1)));
		}
		assertTrue(titleLeft);
		assertTrue(percents.toString(), percents.get(percents.size() - 1) > percents.get(0));
	}

	// ---- helpers ----

	/** The intent another app sends, and the screen the system picks for it from the manifest. */
	private static Intent viewIntent(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain");
		ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		assertEquals(TextReader.class.getName(), target.activityInfo.name);
		return intent;
	}

	private static int differing(Bitmap a, Bitmap b) {
		int count = 0;
		for (int y = 0; y < a.getHeight(); y++)
			for (int x = 0; x < a.getWidth(); x++)
				if (a.getPixel(x, y) != b.getPixel(x, y))
					count++;
		return count;
	}

	private static File write(File file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	private static Object get(PageView page, String name) throws ReflectiveOperationException {
		Field f = PageView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(page);
	}

	private static void set(PageView page, String name, Object value) throws ReflectiveOperationException {
		Field f = PageView.class.getDeclaredField(name);
		f.setAccessible(true);
		f.set(page, value);
	}

	/** Another app's provider, handing out one book under its display name. */
	public static class SharedBooks extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DISPLAY_NAME });
			cursor.addRow(new Object[] { "借来的书.txt" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "text/plain";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The page view's surface as the user sees it: every frame posted lands in one bitmap. */
	private static final class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
		final Bitmap bitmap;
		final Canvas canvas;
		int frames;

		Screen(int width, int height) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas() {
			return canvas;
		}

		@Override
		public void unlockCanvasAndPost(Canvas c) {
			frames++;
		}
	}

	/** A page buffer's canvas that also notes each text drawn on it, with its x. */
	private static final class TextCanvas extends Canvas {
		final List<Object[]> drawn;

		TextCanvas(Bitmap bitmap, List<Object[]> drawn) {
			super(bitmap);
			this.drawn = drawn;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add(new Object[] { text, x });
			super.drawText(text, x, y, paint);
		}
	}
}
