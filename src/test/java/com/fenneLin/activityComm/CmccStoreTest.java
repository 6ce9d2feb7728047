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
 * 原创 on the store tab (once the menu panel is open) opens the China Mobile store, whose first tab
 * lists the China Mobile books only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class CmccStoreTest {

    @Test
    public void originalTabListsChinaMobileBooks() throws Exception {
        StoreTestSupport.allowTabScreens();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_cmcc_books).performClick();
        // the first tap opens the menu panel, the second opens the store
        com.fenneLin.AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.menu_cmcc_books).performClick();
        BottomTabCmccStore store = StoreTestSupport.followStarted(main, BottomTabCmccStore.class);
        List<String> texts = StoreTestSupport.waitForText(store, "九州剑歌");
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
        // an open-store book is not in the China Mobile store
        assertFalse(texts.toString(), texts.contains("山河故人"));
    }
}
