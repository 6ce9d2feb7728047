package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quitting from the main screen: Back twice within 3.5 s; with the "remind" backup policy a
 * backup older than 7 days brings the reminder first.
 */
@RunWith(RobolectricTestRunner.class)
public class QuitTest {

    private static final long DAY = 24L * 3600 * 1000;

    @Before
    public void freshStart() {
        AppTestSupport.forgetOpenScreens();
        Config.PutBoolean("syspref_quitconfirm", true);
    }

    private static MainSlidingActivity openMain() {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        return main;
    }

    private static void pressBack(MainSlidingActivity main) {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backTwiceQuits() {
        Config.FilemanSec.iSysBackupType = 1;
        MainSlidingActivity main = openMain();
        pressBack(main);
        assertEquals("再次按返回键退出应用", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void overdueBackupIsRemindedBeforeQuitting() {
        Config.FilemanSec.iSysBackupType = 2;
        Config.PutLong("syspref_backup_timestap", System.currentTimeMillis() - 8 * DAY);
        MainSlidingActivity main = openMain();
        pressBack(main);
        pressBack(main);
        assertFalse(main.isFinishing());
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        assertTrue(textsOf(reminder).contains("备份提醒"));
        assertTrue(textsOf(reminder).contains("退出应用"));
    }

    @Test
    public void recentBackupQuitsWithoutReminder() {
        Config.FilemanSec.iSysBackupType = 2;
        Config.PutLong("syspref_backup_timestap", System.currentTimeMillis() - 2 * DAY);
        MainSlidingActivity main = openMain();
        main.CheckBackupAndQuit();
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitButtonOfPersonalCentreAsksFirst() {
        MainSlidingActivity main = openMain();
        main.findViewById(R.id.quitbtn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(textsOf(ask).contains("确定要退出"));
        assertFalse(main.isFinishing());
    }

    /** All texts the dialog shows, joined. */
    static String textsOf(Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View v, StringBuilder sb) {
        if (v instanceof TextView)
            sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++)
                collect(g.getChildAt(i), sb);
        }
    }
}
