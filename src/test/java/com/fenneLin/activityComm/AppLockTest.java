package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.LocusPassWordView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * App lock: set from the personal centre ("软件加锁": a gesture drawn twice, then the emergency
 * unlock code); from then on the start asks for the gesture before the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Before
    public void freshStart() {
        AppTestSupport.forgetOpenScreens();
        Config.PutString("syspref_usertoken_v4", "");
        Config.PutString("syspref_pincode", "");
        Config.PutInt("sys_newversion_func", MyApplication.versionCode);
    }

    /** Drags a finger over the grid's points (numbered 0..8 row by row). */
    static void draw(LocusPassWordView view, int... points) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float ox = (view.getWidth() - cell * 3) / 2f;
        float oy = (view.getHeight() - cell * 3) / 2f;
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = ox + (points[i] % 3 + 0.5f) * cell;
            float y = oy + (points[i] / 3 + 0.5f) * cell;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, action, x, y, 0));
            if (i == points.length - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void lockSetInPersonalCentreIsAskedForAtNextStart() {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.personalcenter_grid);
        grid.performItemClick(null, 3, 3);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("default_intent_key", -1));

        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, open).setup().get();
        AppTestSupport.idle(100);
        assertEquals("设置新手势密码", ((TextView) set.findViewById(R.id.textview1)).getText().toString());
        LocusPassWordView locus = (LocusPassWordView) set.findViewById(R.id.mLocusPassWordView);
        draw(locus, 0, 1, 2, 5);
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        draw(locus, 0, 1, 2, 5);
        assertEquals(CommonUtils.sha1Hex("0125"), Config.GetString("syspref_usertoken_v4", ""));
        // no emergency code yet: asked for right away
        View pin = set.findViewById(R.id.pincode);
        assertTrue(pin.isShown());
        ((TextView) pin).setText("2468");
        ((Button) set.findViewById(R.id.setpincode)).performClick();
        assertEquals(CommonUtils.sha1Hex("2468"), Config.GetString("syspref_pincode", ""));
        assertTrue(set.isFinishing());

        // next start: the gesture comes before the main screen
        AppTestSupport.forgetOpenScreens();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppTestSupport.idle(2100);
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(0, ask.getIntExtra("default_intent_key", -1));

        SetPasswordActivity verify = Robolectric.buildActivity(SetPasswordActivity.class, ask).setup().get();
        AppTestSupport.idle(100);
        assertEquals("请输入手势密码", ((TextView) verify.findViewById(R.id.textview1)).getText().toString());
        locus = (LocusPassWordView) verify.findViewById(R.id.mLocusPassWordView);
        draw(locus, 0, 3, 6);
        assertEquals("密码错误，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        AppTestSupport.idle(700);
        draw(locus, 0, 1, 2, 5);
        assertTrue(verify.isFinishing());
        Intent main2 = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainSlidingActivity.class.getName(), main2.getComponent().getClassName());
    }

    @Test
    public void shortGestureIsNotTaken() {
        Intent open = new Intent(MyApplication.getInstance(), SetPasswordActivity.class);
        open.putExtra("default_intent_key", 2);
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, open).setup().get();
        AppTestSupport.idle(100);
        ShadowToast.reset();
        draw((LocusPassWordView) set.findViewById(R.id.mLocusPassWordView), 4, 5);
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals("", Config.GetString("syspref_usertoken_v4", ""));
    }
}
