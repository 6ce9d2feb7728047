package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.R;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.views.AlignedTextView;

import java.io.File;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Reader menu "目录书签": the contents tab lists the book's chapters; a chapter chosen is shown. For
 * a book of the open store it lists the store's chapters, downloads a batch of them, and a paid
 * chapter chosen there asks to be bought (no payment is taken: the purchase offers the recharge).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTabbedActivity.class)
public class ContentsPanelTest {
	@After
	public void tearDown() {
		ReaderToolsSupport.forget();
	}

	@Test
	public void aChapterChosenInTheContentsIsShown() throws Exception {
		TextReader reader = ReaderToolsSupport.open("目录.txt", ReaderToolsSupport.chapters("唐僧", 30));
		ReaderToolsSupport.tapMenu(reader, 8);
		GroupBookContent panel = ReaderToolsSupport.startNext(reader, GroupBookContent.class);

		BookContentsManager contents = (BookContentsManager) panel.localActivityManager.getActivity("A");
		ListAdapter rows = contents.listView.getAdapter();
		int row = -1;
		for (int i = 0; i < rows.getCount(); i++) {
			if (String.valueOf(((Map<?, ?>) rows.getItem(i)).get("name")).startsWith("第20章")) {
				row = i;
			}
		}
		assertTrue("chapter 20 listed among " + rows.getCount(), row >= 0);

		contents.listView.performItemClick(null, row, row);
		ReaderToolsSupport.idle();
		String page = reader.pageView.getPageText();
		assertTrue(page, page.contains("第20章"));
	}

	@Test
	public void anOpenStoreBooksChaptersAreListedAndDownloadedInABatch() throws Exception {
		YdxOnline_BookContentsManager contents = openStoreContents("云端花园");
		ListView list = contents.chapterListView;
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("第三章 风来", ((AlignedTextView) list.getChildAt(2).findViewById(R.id.dialogsimplelist_item_title)).getText());

		// the batch download asks for the sign-in, then how many chapters; it stops at the paid one
		((GroupBookContent) contents.getParent()).findViewById(R.id.toolbar_right_btn).performClick();
		AccountsTestSupport.waitFor(() -> "章节批量下载".equals(dialogTitle()));
		buttons(ShadowDialog.getLatestDialog()).getChildAt(0).performClick();
		AccountsTestSupport.waitFor(() -> "付费订购提醒".equals(dialogTitle()));
		assertTrue(new File(contents.filePath + "1.ibe").isFile());
		assertEquals("本章为付费章节，需支付0.5元", ((AlignedTextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_tv)).getText());
	}

	@Test
	public void aPaidChapterChosenInTheReaderAsksToBuyIt() throws Exception {
		YdxOnline_BookContentsManager contents = openStoreContents("云端花园");
		// the third chapter is the first paid one
		contents.chapterListView.performItemClick(null, 2, 2);
		AccountsTestSupport.waitFor(() -> "付费订购提醒".equals(dialogTitle()));
		Dialog order = ShadowDialog.getLatestDialog();
		AlignedTextView text = (AlignedTextView) order.findViewById(R.id.tip_tv);
		assertTrue(text.isShown() && text.getHeight() > 0);
		assertEquals("本章为付费章节，需支付0.5元", text.getText());
		ViewGroup buttons = buttons(order);
		assertEquals("确认购买", ((Button) buttons.getChildAt(0)).getText().toString());
		assertEquals("取消", ((Button) buttons.getChildAt(1)).getText().toString());
		assertTrue(buttons.getChildAt(0).isShown() && buttons.getChildAt(1).isShown());
	}

	/** The purchase takes no payment: the signed-in reader is offered the recharge instead. */
	@Test
	public void buyingAPaidChapterOffersTheRecharge() throws Exception {
		YdxOnline_BookContentsManager contents = openStoreContents("云端花园");
		FileSynHelper.getInstance().login(contents);
		AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(contents));
		contents.chapterListView.performItemClick(null, 2, 2);
		AccountsTestSupport.waitFor(() -> "付费订购提醒".equals(dialogTitle()));
		Dialog order = ShadowDialog.getLatestDialog();
		buttons(order).getChildAt(0).performClick();

		AccountsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != order && "付费订购提醒".equals(dialogTitle()));
		Dialog recharge = ShadowDialog.getLatestDialog();
		assertEquals("本章需支付0.5元，购买未完成，请先充值", ((AlignedTextView) recharge.findViewById(R.id.tip_tv)).getText());
		assertEquals("立即充值", ((Button) buttons(recharge).getChildAt(0)).getText().toString());
	}

	/** Opens an open-store book from the store tab in the reader (detail, then 免费试读), and its contents. */
	private static YdxOnline_BookContentsManager openStoreContents(String name) throws Exception {
		AccountsTestSupport.startServerSignedOut();
		MainSlidingActivity main = StoreTestSupport.openStoreTab();
		StoreTestSupport.waitForText(main, name);
		StoreTestSupport.bookView(main.getWindow().getDecorView(), name).performClick();
		Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(main, Ydx_BsBookDetail_v2.class);
		StoreTestSupport.waitForText(detail, "第三章 风来");
		detail.findViewById(R.id.readButton).performClick();
		StoreTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		TextReader reader = ReaderToolsSupport.startNext(detail, TextReader.class);
		ReaderToolsSupport.tapMenu(reader, 8);
		GroupBookContent panel = ReaderToolsSupport.startNext(reader, GroupBookContent.class);
		return (YdxOnline_BookContentsManager) panel.localActivityManager.getActivity("A");
	}

	private static String dialogTitle() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView title = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.topTitle);
		return title == null ? null : title.getText().toString();
	}

	private static ViewGroup buttons(Dialog dialog) {
		return (ViewGroup) dialog.findViewById(R.id.buttonPanel);
	}
}
