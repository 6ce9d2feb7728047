package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.download.BookRemark;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Text selected with a long press: copied, noted and highlighted from the actions shown for it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextSelectionTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void selectedTextIsCopiedNotedAndHighlighted() throws Exception {
		TextReader reader = ReaderToolsSupport.open("选择.txt", ReaderToolsSupport.chapters("沙僧", 10));
		float x = reader.pageView.getWidth() / 2f;
		float y = reader.pageView.getHeight() / 3f;

		ReaderToolsSupport.selectAndAct(reader, x, y, "复制");
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		String copied = clipboard.getText().toString();
		assertTrue(copied, copied.length() > 0 && reader.pageView.getPageText().contains(copied));

		ReaderToolsSupport.selectAndAct(reader, x, y, "备注");
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.dialogWithEditEditText)).setText("好一段路");
		note.findViewById(R.id.dialogWithEditCustomButton).performClick();
		ReaderToolsSupport.idle();

		float markY = y + reader.pageView.getHeight() / 4f;
		ReaderToolsSupport.selectAndAct(reader, x, markY, "高亮");

		List<BookRemark> remarks = Config.GetBookRemarksData(reader.bookId);
		assertEquals(2, remarks.size());
		BookRemark noted = "好一段路".equals(remarks.get(0).comment) ? remarks.get(0) : remarks.get(1);
		BookRemark marked = noted == remarks.get(0) ? remarks.get(1) : remarks.get(0);
		assertEquals("好一段路", noted.comment);
		assertEquals("", marked.comment);
		assertEquals(Config.ReaderSec.iDefaultRemarkColor, marked.color);
		assertTrue(marked.endOffset >= marked.beginOffset);

		// a tap on the highlight opens its pop-up, where another colour is chosen
		long down = SystemClock.uptimeMillis();
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, markY, 0));
		reader.pageView.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, markY, 0));
		ReaderToolsSupport.idle();
		Dialog popup = ShadowDialog.getLatestDialog();
		popup.findViewById(R.id.remark_color_three_ll).performClick();
		int color = -1;
		for (BookRemark remark : Config.GetBookRemarksData(reader.bookId)) {
			if (remark.id == marked.id) {
				color = remark.color;
			}
		}
		assertEquals(2, color);
	}
}
