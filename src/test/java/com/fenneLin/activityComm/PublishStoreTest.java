package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * 出版 on the store tab opens the publish store, whose first tab shows its recommendations; its
 * 全部榜单 tab lists the boards beside the chosen board's books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class PublishStoreTest {

    @Test
    public void publishStoreShowsRecommendations() throws Exception {
        StoreTestSupport.allowTabScreens();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_publish_books).performClick();
        // the first tap opens the menu panel, the second opens the store
        com.fenneLin.AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.menu_publish_books).performClick();
        BottomTabPublishStore store = StoreTestSupport.followStarted(main, BottomTabPublishStore.class);
        List<String> texts = StoreTestSupport.waitForText(store, "重磅推荐");
        assertTrue(texts.toString(), texts.contains("江城夜雨"));

        store.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        Publish_BsAllBoards boards = (Publish_BsAllBoards) store.getLocalActivityManager().getActivity("2");
        texts = StoreTestSupport.waitForText(boards, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("新书上架"));
        assertTrue(texts.toString(), texts.contains("完本精选"));
    }
}
