package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The store tab of the main screen shows the recommendation groups the store server computes
 * from its books (most clicked first, across the stores); each book opens its detail; its menu
 * opens the rankings (榜单) and the promotions (促销).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

    @Test
    public void recommendationsShowGroupsAndBooks() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        List<String> texts = StoreTestSupport.waitForText(main, "重磅推荐");
        AppTestSupport.idleAndDraw(main, 100);
        assertTrue(texts.toString(), texts.contains("重磅推荐"));
        // the most clicked book of all stores heads the first group
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
    }

    /**
     * On a phone screen the China Mobile store's home reaches its 完本精选 group, which holds one
     * book (fewer than the covers a group shows): the group shows that book.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
    public void groupWithFewerBooksThanCoversShowsThem() throws Exception {
        StoreTestSupport.allowTabScreens();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_cmcc_books).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.menu_cmcc_books).performClick();
        BottomTabCmccStore store = StoreTestSupport.followStarted(main, BottomTabCmccStore.class);
        StoreTestSupport.waitForText(store, "新书上架");
        // the user scrolls to the last group
        ListView list = listView(store.getWindow().getDecorView());
        list.setSelection(list.getCount() - 1);
        AppTestSupport.idleAndDraw(store, 100);
        List<String> texts = StoreTestSupport.texts(store.getWindow().getDecorView());
        int group = texts.indexOf("完本精选");
        assertTrue(texts.toString(), group >= 0 && texts.subList(group, texts.size()).contains("九州剑歌"));
    }

    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void telecomBookOfTheHomeOpensItsDetail() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "天翼之城");
        View book = StoreTestSupport.bookView(main.getWindow().getDecorView(), "天翼之城");
        assertNotNull("天翼之城 is shown", book);
        book.performClick();
        Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(main, Ydx_BsBookDetail_v2.class);
        // the book's facts and contents load (a telecom book, bookstore 2)
        List<String> texts = StoreTestSupport.waitForText(detail, "第一章 浮空");
        assertTrue(texts.toString(), texts.contains("周一航"));
        assertTrue(texts.toString(), texts.contains("第三章 重生"));
    }

    @Test
    public void rankingsListACategorysBooksInTheChosenOrder() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_article_ranks).performClick();
        Cmcc_BsRankingBooks ranks = StoreTestSupport.followStarted(main, Cmcc_BsRankingBooks.class);
        // the first category (that of the most clicked book) with its books, in the default order
        List<String> texts = StoreTestSupport.waitForText(ranks, "江城夜雨");
        assertTrue(texts.toString(), texts.contains("现代都市"));
        assertTrue(texts.toString(), texts.contains("晨光书店"));
        assertEquals("畅销榜", ((TextView) ranks.findViewById(R.id.nav_curright)).getText().toString());
        // the order is chosen in the sort popup
        ranks.findViewById(R.id.nav_curright).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rankinggroup_item2_tv).performClick();
        assertEquals("人气榜", ((TextView) ranks.findViewById(R.id.nav_curright)).getText().toString());
    }

    @Test
    public void promotionsListTheirBooks() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        // the first tap opens the menu panel, the second opens the promotions
        main.findViewById(R.id.menu_cmcc_website).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.menu_cmcc_website).performClick();
        Cmcc_BsDiscount promotions = StoreTestSupport.followStarted(main, Cmcc_BsDiscount.class);
        // the free books' promotion comes first, beside the list of promotions
        List<String> texts = StoreTestSupport.waitForText(promotions, "山河故人");
        assertTrue(texts.toString(), texts.contains("全本免费"));
        assertTrue(texts.toString(), texts.contains("特价好书"));
        promotions.findViewById(R.id.cmcc_back).performClick();
        assertTrue(promotions.isFinishing());
    }
}
