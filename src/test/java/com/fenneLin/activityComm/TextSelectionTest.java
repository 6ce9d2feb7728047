package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.SearchMatch;

import java.util.List;

import android.content.pm.PackageInfo;

import com.tencent.mm.sdk.openapi.WXTextObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Text selected with a long press: copied, noted, highlighted, shared and searched for from the actions shown for it. */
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

	@Test
	public void selectedTextIsSharedToWeChatAndSearchedForInTheBook() throws Exception {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		com.tencent.mm.sdk.openapi.IWXAPI.lastRequest = null;
		TextReader reader = ReaderToolsSupport.open("选段.txt", ReaderToolsSupport.chapters("唐僧", 10));
		float x = reader.pageView.getWidth() / 2f;
		float y = reader.pageView.getHeight() / 3f;

		// share: the passage goes to a WeChat friend with the book it comes from
		ReaderToolsSupport.selectAndAct(reader, x, y, "分享");
		String selected = reader.bookEncoding;
		assertTrue(selected, selected != null && selected.length() > 0 && reader.pageView.getPageText().contains(selected));
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		ReaderToolsSupport.idle();
		assertEquals(0, com.tencent.mm.sdk.openapi.IWXAPI.lastRequest.scene);
		String sent = ((WXTextObject) com.tencent.mm.sdk.openapi.IWXAPI.lastRequest.message.mediaObject).text;
		assertTrue(sent, sent.startsWith("\"" + selected + "\"----摘自《选段》"));

		// search: the book is searched for the passage at once
		ReaderToolsSupport.selectAndAct(reader, x, y, "搜索");
		GlobalTextSearch search = ReaderToolsSupport.startNext(reader, GlobalTextSearch.class);
		for (int i = 0; i < 100 && search.bAsyncProc; i++) { // the search runs in the background
			Thread.sleep(50);
			ReaderToolsSupport.idle();
		}
		assertFalse(search.bAsyncProc);
		assertEquals(reader.bookEncoding, ((EditText) search.findViewById(R.id.txt_content)).getText().toString());
		assertTrue(search.results.size() > 0);
		for (SearchMatch match : search.results) {
			assertTrue(match.text, match.text.contains(reader.bookEncoding));
		}
	}
}
