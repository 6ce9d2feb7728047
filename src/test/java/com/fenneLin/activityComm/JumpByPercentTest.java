package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.fenneLin.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Reader menu "跳转": a percent typed in the jump dialog opens the book that far in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JumpByPercentTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aTypedPercentOpensThatPartOfTheBook() throws Exception {
		TextReader reader = ReaderToolsSupport.open("跳转.txt", ReaderToolsSupport.chapters("白龙", 40));
		ReaderToolsSupport.tapMenu(reader, 7);
		Dialog jump = ShadowDialog.getLatestDialog();
		assertTrue(jump.isShowing());

		// a lone decimal point is no percent, and a keyboard's done key sends no key event: the
		// dialog stays
		EditText percent = (EditText) jump.findViewById(R.id.value_edit);
		percent.setText(".");
		percent.onEditorAction(EditorInfo.IME_ACTION_GO);
		percent.onEditorAction(EditorInfo.IME_ACTION_DONE);
		jump.findViewById(R.id.btn_enter).performClick();
		ReaderToolsSupport.idle();
		assertTrue(jump.isShowing());

		((EditText) jump.findViewById(R.id.value_edit)).setText("50");
		jump.findViewById(R.id.btn_enter).performClick();
		ReaderToolsSupport.idle();

		String page = reader.pageView.getPageText();
		assertTrue(page, page.contains("第20章") || page.contains("第21章"));
		assertEquals(50.0, reader.getCurrentPosition(false).progress, 2.0);
	}
}
