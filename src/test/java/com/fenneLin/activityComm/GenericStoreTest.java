package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.fenneLin.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The generic store tab screen (BottomTabStore, which nothing in the app opens: started as the
 * system starts it) shows its tabs, the first one the store's hot books, most clicked first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class GenericStoreTest {

    @Test
    public void storeShowsItsTabs() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        StoreTestSupport.allowTabScreens();
        BottomTabStore store = Robolectric.buildActivity(BottomTabStore.class).setup().get();
        List<String> texts = StoreTestSupport.waitForText(store, "江城夜雨");
        for (String tab : new String[] {"首页", "全部专区", "全部榜单", "分类书籍", "搜索"}) {
            assertTrue(texts.toString(), texts.contains(tab));
        }
        assertTrue(store.getLocalActivityManager().getActivity("TAB_HOTBOOKS") instanceof Cmcc_BsHotbooks);
    }
}
