package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.download.SearchMatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reader menu "搜索": the book is searched for a word; a match chosen in the results is shown, and
 * stays shown when the font is made bigger.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullTextSearchTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aWordFoundInTheBookOpensWhereItStands() throws Exception {
		String text = ReaderToolsSupport.chapters("悟空", 30).replace("第15章第3段里", "第15章第3段里借来芭蕉扇");
		TextReader reader = ReaderToolsSupport.open("搜索.txt", text);
		ReaderToolsSupport.tapMenu(reader, 3);
		GlobalTextSearch search = ReaderToolsSupport.startNext(reader, GlobalTextSearch.class);

		((EditText) search.findViewById(R.id.txt_content)).setText("芭蕉扇");
		search.findViewById(R.id.txt_search).performClick();
		for (int i = 0; i < 100 && search.bAsyncProc; i++) { // the search runs in the background
			Thread.sleep(50);
			ReaderToolsSupport.idle();
		}
		assertEquals(1, search.results.size());
		SearchMatch match = search.results.get(0);
		assertTrue(match.text, match.text.contains("芭蕉扇"));

		ListView list = (ListView) search.findViewById(R.id.book_list);
		int row = list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(row), row, row);
		ReaderToolsSupport.idle();
		String page = reader.pageView.getPageText();
		assertTrue(page, page.contains("借来芭蕉扇"));

		// with the match marked, a bigger font lays the page out again from where it stands
		int size = Config.ReaderSec.iFontHeight;
		ReaderToolsSupport.tapMenu(reader, 5);
		reader.autoReadPanel.panelView.findViewById(R.id.space_setting_btn).performClick();
		ReaderLayoutToast settings = ReaderToolsSupport.startNext(reader, ReaderLayoutToast.class);
		settings.findViewById(R.id.uiRow1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.next_btn1).performClick();
		assertEquals(size + 1, Config.ReaderSec.iFontHeight);
		page = reader.pageView.getPageText();
		assertTrue(page, page.contains("借来芭蕉扇"));
	}

	/** A match on a later line of its result is marked alone: the result's first line keeps the text's colour. */
	@Test
	public void aMatchOnALaterLineOfItsResultIsMarkedAlone() throws Exception {
		String text = ReaderToolsSupport.chapters("悟空", 3).replace("第2章第3段里走了很远的路，翻过了许多座山，渡过了许多条河，",
				"第2章第3段里走了很远的路，翻过了许多座山，渡过了许多条河，借来芭蕉扇");
		TextReader reader = ReaderToolsSupport.open("搜索二.txt", text);
		ReaderToolsSupport.tapMenu(reader, 3);
		GlobalTextSearch search = ReaderToolsSupport.startNext(reader, GlobalTextSearch.class);
		((EditText) search.findViewById(R.id.txt_content)).setText("芭蕉扇");
		search.findViewById(R.id.txt_search).performClick();
		for (int i = 0; i < 100 && search.bAsyncProc; i++) {
			Thread.sleep(50);
			ReaderToolsSupport.idle();
		}
		assertEquals(1, search.results.size());

		ListView list = (ListView) search.findViewById(R.id.book_list);
		View content = list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.text_tv);
		Bitmap shot = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(shot));
		int mark = search.getResources().getColor(R.color.col_001d);
		int marked = 0, firstLineMarked = 0;
		boolean inFirstLine = false, pastFirstLine = false;
		for (int y = 0; y < shot.getHeight(); y++) {
			boolean inked = false;
			for (int x = 0; x < shot.getWidth(); x++) {
				int pixel = shot.getPixel(x, y);
				inked |= pixel != 0;
				if (pixel == mark) {
					marked++;
					if (!pastFirstLine) {
						firstLineMarked++;
					}
				}
			}
			// the first line ends at the first row without ink below it
			inFirstLine |= inked;
			pastFirstLine |= inFirstLine && !inked;
		}
		assertTrue("the match is marked", marked > 0);
		assertEquals(0, firstLineMarked);
	}
}
