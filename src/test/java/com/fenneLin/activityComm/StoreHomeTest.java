package com.fenneLin.activityComm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenneLin.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The store tab of the main screen shows the recommendation groups the store server computes
 * from its books (most clicked first, across the stores); each book opens its detail.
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
}
