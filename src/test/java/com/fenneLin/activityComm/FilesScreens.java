package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the file manager, archive, picture and Wi-Fi transfer tests share. */
final class FilesScreens {
	private FilesScreens() {
	}

	/** The device has a storage card (the file manager shows nothing without one). */
	static void mountStorage() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StorageDisplay.getInstance().refreshStorageState();
	}

	/** A fresh folder under the storage root of the mounted card. */
	static File folder(String name) {
		mountStorage();
		if (StorageDisplay.storagePath == null)
			throw new IllegalStateException("no storage card");
		File dir = new File(StorageDisplay.storagePath, name);
		deleteTree(dir);
		dir.mkdirs();
		return dir;
	}

	static File write(File dir, String name, byte[] bytes) throws IOException {
		File file = new File(dir, name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		return file;
	}

	static File write(File dir, String name, String text) throws IOException {
		return write(dir, name, text.getBytes(StandardCharsets.UTF_8));
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	/** The screen the activity asked for last, built and shown. */
	static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		return startNext(from, expected).get();
	}

	static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !expected.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + intent);
		ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup();
		AppTestSupport.idle(300);
		return screen;
	}

	/** Opens Wi-Fi transfer ("无线传书") from the personal centre of the main screen. */
	static ActivityController<FtpServer> openWifiTransfer(MainSlidingActivity main) {
		main.findViewById(R.id.navitem_rl_4).performClick();
		AppTestSupport.idleAndDraw(main, 1000);
		android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.personalcenter_grid);
		grid.performItemClick(null, 2, 2);
		return startNext(main, FtpServer.class);
	}

	/** Lets background tasks run and their results reach the main looper. */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			AppTestSupport.idle(50);
		}
		if (!done.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Lays the list out so its rows exist. */
	static ListView laidOut(ListView list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 720, 4000);
		return list;
	}

	/** The row showing this text, -1 when none does. */
	static int row(AbsListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (ShelfScreens.findText(list.getChildAt(i), text) != null)
				return list.getFirstVisiblePosition() + i;
		return -1;
	}

	static void tapRow(ListView list, String text) {
		laidOut(list);
		int pos = row(list, text);
		if (pos < 0)
			throw new AssertionError("no row \"" + text + "\" in " + ShelfScreens.texts(list));
		ShelfScreens.tap(list, pos);
	}

	static void longPressRow(ListView list, String text) {
		laidOut(list);
		int pos = row(list, text);
		if (pos < 0)
			throw new AssertionError("no row \"" + text + "\" in " + ShelfScreens.texts(list));
		ShelfScreens.longPress(list, pos);
	}
}
