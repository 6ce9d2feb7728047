package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.views.PullToRefreshListView;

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

    @Test
    public void pullingForMoreHotBooksAtTheEndStopsTheSpinner() throws Exception {
        BottomTabPublishStore store = openStore();
        store.tabHost.getTabWidget().getChildTabViewAt(1).performClick();
        Publish_BsHotbooks hot = (Publish_BsHotbooks) store.getLocalActivityManager().getActivity("1");
        PullToRefreshListView list = (PullToRefreshListView) hot.pages.get(0);
        StoreTestSupport.waitFor(() -> list.getInnerAdapter() != null);
        // a short list window scrolled to its end; the finger pulls the footer up and lets go
        list.measure(720, 200);
        list.layout(0, 0, 720, 200);
        list.scrollListBy(1000);
        long t = SystemClock.uptimeMillis();
        int[][] drag = {{MotionEvent.ACTION_DOWN, 190}, {MotionEvent.ACTION_MOVE, 180}, {MotionEvent.ACTION_MOVE, -500}, {MotionEvent.ACTION_UP, -500}};
        for (int[] e : drag) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        TextView footer = (TextView) list.findViewById(R.id.refresh_bottom_title);
        assertEquals("正在获取...", footer.getText().toString());
        // the store has no more of them: the footer goes back to its rest
        StoreTestSupport.waitFor(() -> !"正在获取...".equals(footer.getText().toString()));
        assertEquals("获取更多", footer.getText().toString());
    }
}
