package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.fenneLin.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The telecom store (started as the system starts it) lists its recommended books. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
public class TelecomStoreTest {

    @Test
    public void recommendedTabListsTelecomBooks() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        StoreTestSupport.allowTabScreens();
        BottomTabCnetStore store = Robolectric.buildActivity(BottomTabCnetStore.class).setup().get();
        List<String> texts = StoreTestSupport.waitForText(store, "天翼之城");
        assertTrue(texts.toString(), texts.contains("晨光书店"));
        assertTrue(texts.toString(), texts.contains("主编推荐"));
    }
}
