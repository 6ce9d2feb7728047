package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.OnlineParams;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * "为我推荐" of the reading-time recommendations (OnlineParams.iReadRecList): tapped in the reader,
 * it opens RecommendForMe for the open book, which lists the books the store recommends. Nothing in
 * the reader builds that row yet, so the test taps it through the row's own listener.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendForMeTest {
    private ActivityController<TextReader> reader;

    @After
    public void tearDown() {
        ReaderScreens.close(reader);
    }

    @Test
    public void readingTimeRecommendationListsRecommendedBooks() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        reader = ReaderScreens.openBook("夜读.txt", "第一章\n夜里读书，灯下听雨。\n");
        OnlineParams.ParseParamsDelay(reader.get(), 1);
        int row = -1;
        for (int i = 0; i < OnlineParams.iReadRecList.size(); i++) {
            if (RecommendForMe.class.getName().equals(OnlineParams.iReadRecList.get(i).get("url"))) {
                row = i;
            }
        }
        TextView item = new TextView(reader.get());
        item.setTag(row);
        new RecommendItemClickListener(reader.get()).onClick(item);

        Intent open = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(RecommendForMe.class.getName(), open.getComponent().getClassName());
        assertEquals("夜读", open.getStringExtra("bookname"));
        RecommendForMe screen = Robolectric.buildActivity(RecommendForMe.class, open).setup().get();
        List<String> texts = StoreTestSupport.waitForText(screen, "江城夜雨");
        assertTrue(texts.contains("猜你喜欢"));
        assertTrue(texts.contains("山河故人"));
    }
}
