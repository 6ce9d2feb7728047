package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the bookshelf tests share: books on storage, the main screen, looking at and tapping views. */
final class ShelfScreens {
	private ShelfScreens() {
	}

	/** Writes a small text book under the books folder of the (mounted) storage card. */
	static File writeBook(String fileName, String text) throws IOException {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		StorageDisplay.getInstance().refreshStorageState();
		File dir = new File(StorageDisplay.storagePath, "books");
		dir.mkdirs();
		File file = new File(dir, fileName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return file;
	}

	/** Puts the files on the shelf the way the smart import does. */
	static void importBooks(int shelfId, File... files) {
		Config.BatchAddReadRecord(new Vector<File>(Arrays.asList(files)), shelfId);
	}

	static ActivityController<MainSlidingActivity> startMain() {
		ActivityController<MainSlidingActivity> main = Robolectric.buildActivity(MainSlidingActivity.class).setup();
		idle();
		// screens asked for while starting up are not the ones a test looks for
		while (nextStarted() != null) {
		}
		return main;
	}

	/**
	 * Ends a test. The main screen is left alive: when the app's last screen is destroyed the app
	 * exits the process (ActivityStack.removeActivity -> MyApplication.exitApp).
	 */
	static void close(ActivityController<?> main) {
		idle();
		BooksDatabase.Destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Texts of the shown text views under the view, in drawing order. */
	static List<String> texts(View view) {
		return StoreTestSupport.texts(view);
	}

	/** The grid or list of the shelf on screen, laid out. */
	static AbsListView shelfView(Bookshelf shelf) {
		AbsListView view = Bookshelf.getCurrentAbsListView(shelf);
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1200);
		return view;
	}

	/** The position of the item whose map has this file_name, -1 when none has. */
	static int position(Bookshelf shelf, String name) {
		for (int i = 0; i < shelf.items.size(); i++) {
			if (name.equals(shelf.items.get(i).get("file_name"))) {
				return i;
			}
		}
		return -1;
	}

	static void tap(AbsListView view, int position) {
		view.performItemClick(view.getChildAt(position - view.getFirstVisiblePosition()), position, position);
		idle();
	}

	static void longPress(AbsListView view, int position) {
		View child = view.getChildAt(position - view.getFirstVisiblePosition());
		view.getOnItemLongClickListener().onItemLongClick(view, child, position, position);
		idle();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Taps the row of a menu or list popup that shows this text. */
	static void chooseInList(Dialog dialog, String text) {
		ListView list = findList(dialog.getWindow().getDecorView());
		list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 600, 2000);
		View hit = findText(list, text);
		if (hit == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(list));
		}
		if (list.getOnItemClickListener() != null) {
			View row = hit;
			while (row.getParent() != list) {
				row = (View) row.getParent();
			}
			int pos = list.getPositionForView(row);
			list.performItemClick(row, pos, pos);
		} else {
			hit.performClick();
		}
		idle();
	}

	/** Taps the option (a clickable text) with this label in a popup. */
	static void pressOption(Dialog dialog, String label) {
		View option = findText(dialog.getWindow().getDecorView(), label);
		if (option == null) {
			throw new AssertionError("no \"" + label + "\" in " + texts(dialog.getWindow().getDecorView()));
		}
		option.performClick();
		idle();
	}

	/** Taps the dialog button with this label. */
	static void pressButton(Dialog dialog, String label) {
		View button = findText(dialog.getWindow().getDecorView(), label);
		if (!(button instanceof Button)) {
			throw new AssertionError("no button \"" + label + "\" in " + texts(dialog.getWindow().getDecorView()));
		}
		button.performClick();
		idle();
	}

	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The next activity the app asked to start, from any of its screens. */
	static android.content.Intent nextStarted() {
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
