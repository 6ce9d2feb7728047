package com.fenneLin.activityComm;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.fenneLin.config.Config;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShelfProbeTest {
    @Test
    public void probe() {
        MainSlidingActivity a = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Bookshelf b = Bookshelf.getInstance();
        System.out.println("bookshelf " + b);
        for (Config.BookshelfItem s : b.getShelfList()) System.out.println("shelf " + s.iId + " " + s.iName + " " + s.iItems);
    }
}
