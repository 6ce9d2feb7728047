package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The store tab of the main screen shows the recommendation groups the store server computes
 * from its books.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

    private MainSlidingActivity main;

    @Before
    public void openStoreTab() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        main.findViewById(R.id.navitem_rl_2).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void recommendationsShowGroupsAndBooks() {
        final ListView list = (ListView) main.findViewById(R.id.listview);
        StoreTestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        AppTestSupport.idleAndDraw(main, 100);
        List<String> texts = StoreTestSupport.texts(list);
        assertTrue(texts.toString(), texts.contains("重磅推荐"));
        assertTrue(texts.toString(), texts.contains("山河故人"));
    }
}
