package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.views.DragGrid;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BiPredicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the reader-tool tests share: a book open in the reader, and its menu. */
final class ReaderToolsSupport {
	private ReaderToolsSupport() {
	}

	/** A text book of count chapters, each "第n章 name…" with a few paragraphs. */
	static String chapters(String name, int count) {
		StringBuilder text = new StringBuilder();
		for (int c = 1; c <= count; c++) {
			text.append("第").append(c).append("章 ").append(name).append("出世\r\n");
			for (int p = 0; p < 6; p++) {
				text.append("\u3000\u3000").append(name).append("在第").append(c).append("章第").append(p)
						.append("段里走了很远的路，翻过了许多座山，渡过了许多条河，终于来到一个新的地方。\r\n");
			}
			text.append("\r\n");
		}
		return text.toString();
	}

	/** Writes the book, puts it on the shelf and opens it in the reader, past its info page. */
	static TextReader open(String fileName, String text) throws IOException {
		ActivityController<TextReader> controller = ReaderScreens.openBook(fileName, text);
		TextReader reader = controller.get();
		// the book opens on its info page; a page turn shows its first text page
		reader.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		reader.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
		idle();
		return reader;
	}

	/** Opens the reader menu and taps the item with the given ReadMenu id. */
	static void tapMenu(TextReader reader, int id) {
		reader.showMenu(true, 0L);
		idle();
		for (DragGrid grid : new DragGrid[] { reader.leftChannelGrid, reader.rightChannelGrid }) {
			ChannelAdapter adapter = (ChannelAdapter) grid.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				if (adapter.getChannel(i).iId == id) {
					View cell = adapter.getView(i, null, grid);
					grid.performItemClick(cell, i, i);
					idle();
					return;
				}
			}
		}
		throw new AssertionError("no menu item " + id);
	}

	/**
	 * Screens with tabs run their tabs through LocalActivityManager; on SDK 35 that asks about SDK
	 * sandbox activities, which Robolectric's package manager can't answer. The sandbox flag is off
	 * here, as for any app that isn't an SDK sandbox.
	 */
	static void allowTabScreens() {
		try {
			Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
			Class<?> custom = Class.forName("com.android.sdksandbox.flags.CustomFeatureFlags");
			BiPredicate<String, Object> off = (name, predicate) -> false;
			java.lang.reflect.Field field = flags.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, custom.getConstructor(BiPredicate.class).newInstance(off));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Long-presses the page to select the words there, then taps the action labelled label in the
	 * grid of actions shown for the selection (复制, 搜索, 词典, 备注, 高亮, 分享).
	 */
	static void selectAndAct(TextReader reader, float x, float y, String label) {
		ReaderScreens.longPress(reader, x, y);
		GridView grid = findActionGrid(reader.getWindow().getDecorView());
		if (grid == null) {
			throw new AssertionError("no actions shown for the selection");
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(grid.getChildAt(i), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no action " + label);
	}

	private static GridView findActionGrid(View root) {
		if (root instanceof GridView && root.isShown() && ((GridView) root).getAdapter() != null
				&& ((GridView) root).getAdapter().getCount() > 0 && "复制".equals(((GridView) root).getAdapter().getItem(0))) {
			return (GridView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				GridView found = findActionGrid(((ViewGroup) root).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Starts the screen the activity asked for, with the intent it gave. */
	static <T extends Activity> T startNext(Activity from, Class<T> cls) {
		allowTabScreens();
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + " to be started, got " + intent);
		}
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** Leaves the screens open (the last one closing would end the process) and forgets them. */
	static void forget() {
		AppTestSupport.forgetOpenScreens();
		BooksDatabase.Destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}
}
