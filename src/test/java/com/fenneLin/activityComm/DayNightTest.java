package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/**
 * Day/night from the personal centre: the entry installs the bundled night skin (night.isk),
 * switches to it, and its label then offers the day mode; a second tap goes back. A shake on the
 * shelf does the same or turns to the next skin, as 系统设置 → 摇一摇 says.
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

    /** 系统设置 → 摇一摇: three strong readings of the accelerometer, then a calm one. */
    @Test
    public void aShakeOnTheShelfSwitchesNightModeOrTheSkin() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.buildActivity(MainSlidingActivity.class).setup();
        AppTestSupport.idle(100);

        Config.FilemanSec.iShakeFuncType = 1; // 夜间模式
        shake(sensors, accelerometer);
        assertTrue(SkinManager.getInstance().isNightMode());

        // 切换皮肤, with one skin installed besides the default one
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "skins/夏日").mkdirs();
        Config.FilemanSec.iShakeFuncType = 2;
        shake(sensors, accelerometer);
        assertEquals("夏日", SkinManager.getInstance().currentSkinName);
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        for (float x : new float[] { 30f, -30f, 30f, 0f }) {
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder(accelerometer, new float[] { x, 0f, 9.8f }).build());
        }
        AppTestSupport.idle(100);
    }

    @Test
    public void nextSkinNeedsAnInstalledSkin() {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        assertFalse(main.SwitchToNextSkin());
    }
}
