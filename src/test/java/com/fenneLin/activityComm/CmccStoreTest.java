package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * 原创 on the store tab (once the menu panel is open) opens the China Mobile store, whose first tab
 * lists the China Mobile books only; its 分类 tab lists the categories of its books, its 出版社 tab
 * the publishers, each leading to its books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class CmccStoreTest {

    private static BottomTabCmccStore openStore() throws Exception {
        StoreTestSupport.allowTabScreens();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_cmcc_books).performClick();
        // the first tap opens the menu panel, the second opens the store
        com.fenneLin.AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.menu_cmcc_books).performClick();
        return StoreTestSupport.followStarted(main, BottomTabCmccStore.class);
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
}
