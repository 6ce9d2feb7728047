package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The store's monthly packages and reading lists (menu entries 包月 and 书单 of the store tab) and
 * the welfare window (the bookshelf's 福利橱窗 entry), against the replacement server's store data
 * (stubs/data/store: packages.properties, albums.properties, the books).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StorePackagesTest {

    @Test
    public void monthlyPackageShowsItsBooksAndOrderButton() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        main.findViewById(R.id.menu_total_watch).performClick();
        Activity_MonthPay monthly = StoreTestSupport.followStarted(main, Activity_MonthPay.class);
        List<String> texts = StoreTestSupport.waitForText(monthly, "原创包月");
        // packages listed under their headings, with the count of books each holds
        assertTrue(texts.toString(), texts.contains("VIP都市精品包"));
        assertTrue(texts.toString(), texts.contains("开放书城包月"));
        assertTrue(texts.toString(), texts.contains("2本"));
        // pulling up at the list's end (the list calls onIndexChanged(1)) lists no package twice
        android.widget.ListAdapter adapter = monthly.listView.getInnerAdapter();
        int shown = adapter.getCount();
        final boolean[] answered = {false};
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                answered[0] = true;
            }
        });
        monthly.onIndexChanged(1);
        StoreTestSupport.waitFor(() -> answered[0]);
        assertTrue(answered[0]);
        assertEquals(shown, adapter.getCount());

        tapRow(monthly.listView, "VIP都市精品包");
        Activity_BookPkgDetail detail = StoreTestSupport.followStarted(monthly, Activity_BookPkgDetail.class);
        texts = StoreTestSupport.waitForText(detail, "订购");
        assertTrue(texts.toString(), texts.contains("资费: 5元/月"));
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
        assertTrue(texts.toString(), texts.contains("星海拾光"));
        // a book outside the package is not listed
        assertFalse(texts.toString(), texts.contains("九州剑歌"));
    }

    @Test
    public void unpaidOpenStorePackageSendsTheUserToTopUp() throws Exception {
        Activity_BookPkgDetail detail = orderPackage("开放书城畅读包");
        // no payment is ever taken: the order is refused and the top-up screen comes up
        assertEquals("账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        StoreTestSupport.followStarted(detail, Ydx_PrepareCharge.class);
        assertFalse(StoreTestSupport.texts(detail.getWindow().getDecorView()).contains("已订购"));
    }

    @Test
    public void unpaidChinaMobilePackageSendsTheUserToTopUp() throws Exception {
        Activity_BookPkgDetail detail = orderPackage("VIP都市精品包");
        // the site's confirm page, then its order: no payment is taken, the ticket balance is short
        assertEquals("当前账户余额不足，请先充值", ShadowToast.getTextOfLatestToast());
        StoreTestSupport.followStarted(detail, Cmcc_PrepareCharge.class);
        assertFalse(StoreTestSupport.texts(detail.getWindow().getDecorView()).contains("已订购"));
    }

    /** 书城 → 包月 → the package → 订购 → 确定; returns once the order's answer is shown. */
    private static Activity_BookPkgDetail orderPackage(String name) throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        main.findViewById(R.id.menu_total_watch).performClick();
        Activity_MonthPay monthly = StoreTestSupport.followStarted(main, Activity_MonthPay.class);
        StoreTestSupport.waitForText(monthly, name);
        tapRow(monthly.listView, name);
        Activity_BookPkgDetail detail = StoreTestSupport.followStarted(monthly, Activity_BookPkgDetail.class);
        StoreTestSupport.waitForText(detail, "订购");
        ShelfScreens.findText(detail.getWindow().getDecorView(), "订购").performClick();
        AppTestSupport.idle(100);
        android.app.Dialog confirm = ShelfScreens.latestDialog();
        assertTrue(StoreTestSupport.texts(confirm.getWindow().getDecorView()).contains("订购确认"));
        ShelfScreens.findText(confirm.getWindow().getDecorView(), "确定").performClick();
        StoreTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return detail;
    }

    @Test
    public void readingListOpensItsBooks() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        main.findViewById(R.id.menu_self_book_list).performClick();
        Cmcc_BsReadingList lists = StoreTestSupport.followStarted(main, Cmcc_BsReadingList.class);
        List<String> texts = StoreTestSupport.waitForText(lists, "雨夜读城记");
        assertTrue(texts.toString(), texts.contains("侠客与星海"));

        tapRow(lists.bookListView, "雨夜读城记");
        Activity_BookSet set = StoreTestSupport.followStarted(lists, Activity_BookSet.class);
        texts = StoreTestSupport.waitForText(set, "收藏: 128");
        // the list's books, from all stores
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
        assertTrue(texts.toString(), texts.contains("灵异档案"));
        assertTrue(texts.toString(), texts.contains("晨光书店"));
        assertFalse(texts.toString(), texts.contains("九州剑歌"));
    }

    @Test
    public void welfareWindowShowsTheDaysFreeBooks() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        // the background syncs of an earlier test's main screen are gone with its looper
        com.fenneLin.background.TaskHub.release();
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        while (ShelfScreens.nextStarted() != null) {
        }
        Bookshelf shelf = Bookshelf.getInstance();
        ShelfScreens.tap(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, "福利橱窗"));
        WelfareBooksActivity welfare = Robolectric.buildActivity(WelfareBooksActivity.class, ShelfScreens.nextStarted())
                .setup().get();
        List<String> texts = StoreTestSupport.waitForText(welfare, "九州剑歌");
        // the free books of the stores; a book with paid chapters is no welfare
        assertTrue(texts.toString(), texts.contains("山河故人"));
        assertFalse(texts.toString(), texts.contains("江城夜雨"));
    }

    /** Taps the list row showing the text, as a user's tap reaches the list's item listener. */
    private static void tapRow(AbsListView list, String text) {
        AppTestSupport.idleAndDraw((Activity) list.getContext(), 100);
        View hit = ShelfScreens.findText(list, text);
        if (hit == null) {
            throw new AssertionError("no \"" + text + "\" in " + StoreTestSupport.texts(list));
        }
        View row = hit;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int pos = list.getPositionForView(row);
        list.performItemClick(row, pos, pos);
        AppTestSupport.idle(100);
    }
}
