package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Day/night from the personal centre: the entry installs the bundled night skin (night.isk),
 * switches to it, and its label then offers the day mode; a second tap goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class DayNightTest {

    @Before
    public void freshStart() {
        AppTestSupport.forgetOpenScreens();
    }

    private static String label(GridView grid, int position) {
        ListAdapter adapter = grid.getAdapter();
        return (String) ((Map<?, ?>) adapter.getItem(position)).get("text");
    }

    @Test
    public void nightModeEntrySwitchesSkinBothWays() {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        GridView grid = (GridView) main.findViewById(R.id.personalcenter_grid);
        assertFalse(SkinManager.getInstance().isNightMode());
        assertEquals("夜间模式", label(grid, 7));

        grid.performItemClick(null, 7, 7);
        assertTrue(SkinManager.getInstance().isNightMode());
        assertTrue(Config.ReaderSec.iNightmode);
        assertTrue(Config.AppThemesIsInstall("夜间模式"));
        assertEquals("日间模式", label(grid, 7));

        grid.performItemClick(null, 7, 7);
        assertFalse(SkinManager.getInstance().isNightMode());
        assertFalse(Config.ReaderSec.iNightmode);
        assertEquals("夜间模式", label(grid, 7));
    }

    @Test
    public void nextSkinNeedsAnInstalledSkin() {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        assertFalse(main.SwitchToNextSkin());
    }
}
