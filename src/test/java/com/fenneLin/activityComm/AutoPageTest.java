package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Reader menu "自动": pages turn by themselves; a tap shows the controls to speed up or stop. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoPageTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void pagesTurnByThemselvesUntilStopped() throws Exception {
		TextReader reader = ReaderToolsSupport.open("自动.txt", ReaderToolsSupport.chapters("红孩儿", 20));
		Config.ReaderSec.iAutoReadType = 2; // 懒人翻页: a page every few seconds
		Config.ReaderSec.iAutoReadDelay[2] = 3;
		String first = reader.pageView.getPageText();

		ReaderToolsSupport.tapMenu(reader, 10);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
		String second = reader.pageView.getPageText();
		assertNotEquals(first, second);
		assertTrue(reader.pageView.isFlipping());

		tap(reader.pageView, reader.pageView.getWidth() / 2f, reader.pageView.getHeight() / 2f);
		View controls = reader.findViewById(R.id.autoread_panel);
		assertEquals(View.VISIBLE, controls.getVisibility());
		TextView interval = (TextView) controls.findViewById(R.id.autoread_speed_tv);
		assertEquals("3", interval.getText().toString());
		controls.findViewById(R.id.autoread_acc_btn).performClick();
		assertNotEquals("3", interval.getText().toString());

		controls.findViewById(R.id.autoread_exit_btn).performClick();
		assertFalse(reader.pageView.isFlipping());
		String stopped = reader.pageView.getPageText();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		assertEquals(stopped, reader.pageView.getPageText());
	}

	private static void tap(View view, float x, float y) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		ReaderToolsSupport.idle();
	}
}
