package com.fenneLin.activityComm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenneLin.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The open store (started as the system starts it: nothing in the app opens it) recommends the
 * open store's books, from its own server; its 限免 tab lists the free books.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class OpenStoreTest {

    @Test
    public void recommendationsComeFromTheOpenStore() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        StoreTestSupport.allowTabScreens();
        BottomTabYdxStore store = Robolectric.buildActivity(BottomTabYdxStore.class).setup().get();
        List<String> texts = StoreTestSupport.waitForText(store, "山河故人");
        assertTrue(texts.toString(), texts.contains("云端花园"));
        assertFalse(texts.toString(), texts.contains("江城夜雨"));

        store.tabHost.getTabWidget().getChildTabViewAt(2).performClick();
        Ydx_BsFreebooks free = (Ydx_BsFreebooks) store.getLocalActivityManager().getActivity("3");
        texts = StoreTestSupport.waitForText(free, "灵异档案");
        assertTrue(texts.toString(), texts.contains("免费书库"));
    }
}
