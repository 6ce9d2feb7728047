package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job 2 of the reader: an EPUB (built here: two chapters in the spine) opens in the reader,
 * shows its first chapter and pages on into the second.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderEpubTest {
	private ActivityController<TextReader> reader;

	@After
	public void tearDown() {
		if (reader != null)
			reader.pause().stop().destroy();
		BooksDatabase.Destroy();
	}

	@Test
	public void anEpubOpensOnItsFirstChapterAndPagesIntoTheNext() throws Exception {
		// a screen beneath, as the shelf is: closing the reader must not close the app's last screen
		com.fenneLin.AppTestSupport.keepAppOpen();
		File book = writeEpub("山海经.epub");
		Intent intent = new Intent();
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("onlinetype", 0);
		reader = Robolectric.buildActivity(TextReader.class, intent).setup();
		TextReader activity = reader.get();
		PageView page = activity.pageView;
		SurfaceHolder holder = page.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(page).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels);
		}
		// the book is opened by a background task
		for (int i = 0; i < 100 && !page.hasContent(); i++) {
			Thread.sleep(50);
			idle();
		}
		String text = page.getPageText();
		assertTrue(text, text.contains("南山经"));

		for (int i = 0; i < 200 && !text.contains("西山经"); i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
			idle();
			text = page.getPageText();
		}
		assertTrue(text, text.contains("西山经"));
	}

	private static File writeEpub(String name) throws Exception {
		File dir = new File(StorageDisplay.storagePath, "books");
		dir.mkdirs();
		File file = new File(dir, name);
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" "
					+ "xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
					+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
					+ "</rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
					+ "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>山海经</dc:title>"
					+ "<dc:creator>佚名</dc:creator><dc:identifier id=\"id\">shj</dc:identifier></metadata>"
					+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\"><navMap>"
					+ "<navPoint id=\"n1\" playOrder=\"1\"><navLabel><text>南山经</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
					+ "<navPoint id=\"n2\" playOrder=\"2\"><navLabel><text>西山经</text></navLabel><content src=\"c2.xhtml\"/></navPoint>"
					+ "</navMap></ncx>");
			put(zip, "OEBPS/c1.xhtml", chapter("南山经", "鹊山"));
			put(zip, "OEBPS/c2.xhtml", chapter("西山经", "钱来之山"));
		}
		return file;
	}

	private static String chapter(String title, String mountain) {
		StringBuilder html = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>" + title + "</title></head><body>");
		html.append("<h1>").append(title).append("</h1>");
		for (int i = 0; i < 12; i++)
			html.append("<p>").append(title).append("之首曰").append(mountain).append("，其上多金玉，其下多青雘，")
					.append("有兽焉，其状如禺而白耳，伏行人走，其名曰狌狌，食之善走。第").append(i).append("段。</p>");
		return html.append("</body></html>").toString();
	}

	private static void put(ZipOutputStream zip, String name, String text) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(text.getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
