package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.entity.PointsTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Point tasks: a group task of the personal centre's task list opens the group of task pages;
 * finishing a feature task (using the iFlytek voice, the dictionary) reports it to the server,
 * which takes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PointsTaskTest {
    private ActivityController<MainSlidingActivity> main;

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @After
    public void tearDown() {
        ShelfScreens.close(main);
    }

    private static Map<String, Object> task(int type, String name, String url) {
        Map<String, Object> item = new HashMap<String, Object>();
        item.put("type", type);
        item.put("name", name);
        item.put("desc", "下应用，赚积分，看书不求人");
        item.put("url", url);
        return item;
    }

    @Test
    public void groupTaskOpensItsTaskPages() throws Exception {
        List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();
        tasks.add(task(1, "任务", "com.fenneLin.activityComm.TaskReadWebView"));
        tasks.add(task(2, "每日签到", "com.fenneLin.activityComm.TaskReadWebView"));
        tasks.add(task(2, "阅光宝盒", "com.fenneLin.activityComm.RecAppStore"));
        OnlineParams.iTaskList = tasks;
        main = ShelfScreens.startMain();
        main.get().findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main.get(), 1000);

        ListView list = (ListView) main.get().findViewById(R.id.personalcenter_lv_tasks);
        list.performItemClick(null, 1, 1);
        Intent open = ShelfScreens.nextStarted();
        assertEquals(GroupTaskActivity.class.getName(), open.getComponent().getClassName());
        SettingsTest.allowEmbeddedActivities();
        GroupTaskActivity group = Robolectric.buildActivity(GroupTaskActivity.class, open).setup().get();
        assertEquals(2, group.viewPager.getAdapter().getCount());
        assertTrue(ShelfScreens.texts(group.indicator).contains("每日签到"));
        assertTrue(ShelfScreens.texts(group.indicator).contains("阅光宝盒"));
    }

    @Test
    public void finishedFeatureTaskIsReported() throws Exception {
        long questId = System.nanoTime() % 1000000000L;
        PointsTask pending = new PointsTask();
        pending.iParamsMap.put("questId", questId);
        pending.iParamsMap.put("action", "feature");
        pending.iParamsMap.put("params0", "xunfeitts");
        pending.iParamsMap.put("complete", 0);
        Config.CacheTaskRecord(pending);

        TextReader.completeFeatureTask("xunfeitts");

        final File done = AccountsTestSupport.data("accounts/quests_done.tsv");
        AccountsTestSupport.waitFor(() -> {
            try {
                return done.isFile() && new String(Files.readAllBytes(done.toPath()), StandardCharsets.UTF_8).contains(questId + "\t");
            } catch (java.io.IOException e) {
                return false;
            }
        });
        PointsTask again = new PointsTask();
        again.iParamsMap.put("questId", questId);
        AccountsTestSupport.waitFor(() -> !Config.GetTaskRecord(again));
        assertFalse(Config.GetTaskRecord(again));
    }
}
