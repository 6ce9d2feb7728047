package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * 出版 on the store tab opens the publish store, whose first tab shows its recommendations; its
 * 全部榜单 tab lists the boards beside the chosen board's books; its 分类 tab the categories of the
 * published books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class PublishStoreTest {

    private static BottomTabPublishStore openStore() throws Exception {
        StoreTestSupport.allowTabScreens();
        return StoreTestSupport.openFromStoreMenu(R.id.menu_publish_books, BottomTabPublishStore.class);
    }

    @Test
    public void publishStoreShowsRecommendations() throws Exception {
        BottomTabPublishStore store = openStore();
        List<String> texts = StoreTestSupport.waitForText(store, "重磅推荐");
        assertTrue(texts.toString(), texts.contains("江城夜雨"));

        store.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        Publish_BsAllBoards boards = (Publish_BsAllBoards) store.getLocalActivityManager().getActivity("2");
        texts = StoreTestSupport.waitForText(boards, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("新书上架"));
        assertTrue(texts.toString(), texts.contains("完本精选"));
    }

    @Test
    public void categoryTabListsThePublishedBooksCategories() throws Exception {
        BottomTabPublishStore store = openStore();
        store.tabHost.getTabWidget().getChildTabViewAt(3).performClick();
        Publish_BsBookCategory categories = (Publish_BsBookCategory) store.getLocalActivityManager().getActivity("3");
        List<String> texts = StoreTestSupport.waitForText(categories, "武侠仙侠");
        assertTrue(texts.toString(), texts.contains("科幻小说"));
        // 江城夜雨, the only 现代都市 book of the store, has no publisher
        assertFalse(texts.toString(), texts.contains("现代都市"));
    }
}
