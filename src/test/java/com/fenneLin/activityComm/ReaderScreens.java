package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the read-aloud, dictionary and voice-input tests share: a book open in the reader. */
final class ReaderScreens {
	private ReaderScreens() {
	}

	/** Writes a UTF-8 text book, puts it on the shelf and opens it the way the shelf does. */
	static ActivityController<TextReader> openBook(String fileName, String text) throws IOException {
		File dir = new File(StorageDisplay.storagePath, "books");
		dir.mkdirs();
		File book = new File(dir, fileName);
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		Config.BatchAddReadRecord(new Vector<File>(Arrays.asList(book)), Integer.MAX_VALUE);
		Map<String, Object> record = Config.getBookInfoByFilePath(book.getAbsolutePath(), 2);
		Intent intent = new Intent();
		intent.putExtra("uniqueid", (Long) record.get("uniqueid"));
		intent.putExtra("hasSyn", false);
		intent.putExtra("filename", book.getAbsolutePath());
		intent.putExtra("onlinetype", 0);
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.name = fileName.replace(".txt", "");
		intent.putExtra("bookinfo", info);
		return start(intent);
	}

	/** Starts the reader with the intent it is handed and gives its page a surface, as the system does. */
	static ActivityController<TextReader> start(Intent intent) {
		// a screen beneath, as the shelf is: closing the reader must not close the app's last screen
		com.fenneLin.AppTestSupport.keepAppOpen();
		ActivityController<TextReader> reader = Robolectric.buildActivity(TextReader.class, intent).setup();
		TextReader activity = reader.get();
		PageView page = activity.pageView;
		SurfaceHolder holder = page.getHolder();
		for (SurfaceHolder.Callback callback : shadowOf(page).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, activity.getResources().getDisplayMetrics().widthPixels,
					activity.getResources().getDisplayMetrics().heightPixels);
		}
		idle();
		return reader;
	}

	/** Turns to the next page with the key the reader pages on. */
	static void nextPage(TextReader reader) {
		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		idle();
	}

	/**
	 * Pages on until the page shows the text, at most six pages; the next chapter of an online book
	 * is fetched on a worker thread (real time passes too), or on the tap the reader offers for it.
	 */
	static void readOnTo(TextReader view, String text) throws InterruptedException {
		for (int i = 0; i < 6 && !view.pageView.getPageText().contains(text); i++) {
			nextPage(view);
			android.app.Dialog hint = ShelfScreens.latestDialog();
			if (hint != null && hint.isShowing()
					&& ShelfScreens.texts(hint.getWindow().getDecorView()).contains("预读未完成，点击加载下一章")) {
				ShelfScreens.pressOption(hint, "预读未完成，点击加载下一章");
			}
			for (int wait = 0; wait < 40 && !view.pageView.getPageText().contains(text); wait++) {
				Thread.sleep(50);
				com.fenneLin.AppTestSupport.idle(50);
			}
		}
	}

	/** Holds a finger on the page at (x, y) until the reader takes it as a long press, then lifts it. */
	static void longPress(TextReader reader, float x, float y) {
		long down = SystemClock.uptimeMillis();
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		long up = SystemClock.uptimeMillis();
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void close(ActivityController<?> controller) {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		idle();
		BooksDatabase.Destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}
}
