package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.R;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.views.AlignedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * 原创 on the store tab (once the menu panel is open) opens the China Mobile store, whose first tab
 * lists the China Mobile books only; its 分类 tab lists the categories of its books, its 出版社 tab
 * the publishers, each leading to its books. Reading one of its books into a paid chapter, the
 * signed-in reader is offered the chapter's order; the order takes no payment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class, ShadowTabbedActivity.class})
public class CmccStoreTest {

    private static BottomTabCmccStore openStore() throws Exception {
        StoreTestSupport.weeksBooksAlreadyGiven();
        StoreTestSupport.allowTabScreens();
        return StoreTestSupport.openFromStoreMenu(R.id.menu_cmcc_books, BottomTabCmccStore.class);
    }

    @Test
    public void originalTabListsChinaMobileBooks() throws Exception {
        BottomTabCmccStore store = openStore();
        List<String> texts = StoreTestSupport.waitForText(store, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
        // an open-store book is not in the China Mobile store
        assertFalse(texts.toString(), texts.contains("山河故人"));
    }

    @Test
    public void categoryTabListsACategorysBooks() throws Exception {
        BottomTabCmccStore store = openStore();
        store.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        Cmcc_BsBookCategory categories = (Cmcc_BsBookCategory) store.getLocalActivityManager().getActivity("3");
        List<String> texts = StoreTestSupport.waitForText(categories, "武侠仙侠");
        assertTrue(texts.toString(), texts.contains("现代都市"));
        assertTrue(texts.toString(), texts.contains("科幻小说"));

        ShelfScreens.findText(categories.getWindow().getDecorView(), "武侠仙侠").performClick();
        Cmcc_BsGeneralBooksList list = StoreTestSupport.followStarted(store, Cmcc_BsGeneralBooksList.class);
        texts = StoreTestSupport.waitForText(list, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("分类: 武侠仙侠"));
        assertFalse(texts.toString(), texts.contains("江城夜雨"));
    }

    @Test
    public void publishersTabLeadsToAPublishersBooks() throws Exception {
        BottomTabCmccStore store = openStore();
        store.tabHost.getTabWidget().getChildTabViewAt(4).performClick();
        Activity_CpCategory publishers = (Activity_CpCategory) store.getLocalActivityManager().getActivity("4");
        List<String> texts = StoreTestSupport.waitForText(publishers, "九州文艺出版社");
        assertTrue(texts.toString(), texts.contains("星海科幻出版社"));
        // the first publisher is chosen: its book's cover shows, 更多 lists its books
        assertNotNull(StoreTestSupport.bookView(publishers.getWindow().getDecorView(), "九州剑歌"));

        ShelfScreens.findText(publishers.getWindow().getDecorView(), "更多").performClick();
        Cmcc_BsGeneralBooksList list = StoreTestSupport.followStarted(store, Cmcc_BsGeneralBooksList.class);
        texts = StoreTestSupport.waitForText(list, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("品牌: 九州文艺出版社"));
        assertFalse(texts.toString(), texts.contains("星海拾光"));
    }

    @Test
    public void aPaidChapterOffersItsOrderToTheSignedInReader() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        BookstoreManager.getInstance().requestLogout();
        BottomTabCmccStore store = openStore();
        StoreTestSupport.waitForText(store, "江城夜雨");
        StoreTestSupport.bookView(store.getWindow().getDecorView(), "江城夜雨").performClick();
        Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(store, Ydx_BsBookDetail_v2.class);
        StoreTestSupport.waitForText(detail, "第一章 雨夜");
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // screens asked for before the book (the store's menu taps)
        }
        detail.findViewById(R.id.readButton).performClick();
        StoreTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        TextReader reader = ReaderToolsSupport.startNext(detail, TextReader.class);

        // 目录书签: the fourth chapter is the first paid one; the site asks for the login first
        ReaderToolsSupport.tapMenu(reader, 8);
        GroupBookContent panel = ReaderToolsSupport.startNext(reader, GroupBookContent.class);
        Online_BookContentsManager contents = (Online_BookContentsManager) panel.localActivityManager.getActivity("A");
        StoreTestSupport.waitFor(() -> contents.listView.getCount() == 5);
        while (shadowOf(reader).getNextStartedActivity() != null) {
            // the reader's gesture help
        }
        contents.listView.performItemClick(null, 3, 3);
        StoreTestSupport.waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Cmcc_Login login = ReaderToolsSupport.startNext(reader, Cmcc_Login.class);
        ((EditText) login.findViewById(R.id.number_et)).setText("13800138000");
        ((EditText) login.findViewById(R.id.pwd_et)).setText("read2013");
        login.findViewById(R.id.login_btn).performClick();

        AccountsTestSupport.waitFor(() -> "付费订购提醒".equals(dialogTitle()));
        Dialog order = ShadowDialog.getLatestDialog();
        assertEquals("您正在阅读【江城夜雨】\n本章需订购，价格0.3元", ((AlignedTextView) order.findViewById(R.id.tip_tv)).getText());
        assertEquals("13800138000", ((TextView) order.findViewById(R.id.account_tv)).getText().toString());
        List<String> texts = StoreTestSupport.texts(order.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("确认订购") && texts.contains("注销账号"));

        // no payment is taken: the order answers that the balance is short, and the recharge is offered
        ShelfScreens.pressButton(order, "确认订购");
        AccountsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != order && "付费订购提醒".equals(dialogTitle()));
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("本章需支付0.3元，您的书券余额不足，订购未完成，请先充值",
                ((AlignedTextView) recharge.findViewById(R.id.tip_tv)).getText());
        assertTrue(StoreTestSupport.texts(recharge.getWindow().getDecorView()).contains("立即充值"));
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.topTitle);
        return title == null ? null : title.getText().toString();
    }
}
