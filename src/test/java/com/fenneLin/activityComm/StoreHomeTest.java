package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.fenneLin.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The store tab of the main screen shows the recommendation groups the store server computes
 * from its books (most clicked first, across the stores).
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
}
