package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.WizardLocal;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The program's start as the user sees it: the launcher screen Splash shows its picture, hands on
 * after its delay to the welcome pages on a first run (whose button opens the main screen) or
 * straight to the main screen on a later run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void freshStart() {
        AppTestSupport.forgetOpenScreens();
    }

    private static Intent launchSplashAndWait() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        ImageView picture = (ImageView) splash.findViewById(R.id.splash_image);
        assertNotNull(picture.getDrawable());
        assertTrue(picture.isShown());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        AppTestSupport.idle(2100);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("Splash hands on after its delay", next);
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstRunShowsWelcomePagesThenMainScreen() {
        Config.RemoveKey("sys_newversion_func");
        Intent next = launchSplashAndWait();
        assertEquals(WizardLocal.class.getName(), next.getComponent().getClassName());

        WizardLocal wizard = Robolectric.buildActivity(WizardLocal.class, next).setup().get();
        TextView title = (TextView) wizard.findViewById(R.id.wizardLocal_title);
        assertTrue(title.getText().toString().endsWith(MyApplication.versionName));
        Button start = (Button) wizard.findViewById(R.id.wizardLocal_action);
        assertEquals("开始新的阅读体验", start.getText().toString());
        assertTrue(start.isEnabled());

        start.performClick();
        Intent main = shadowOf(wizard).getNextStartedActivity();
        assertEquals(MainSlidingActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(wizard.isFinishing());
        assertEquals(MyApplication.versionCode, Config.GetInt("sys_newversion_func", -1));

        assertMainScreenShown(Robolectric.buildActivity(MainSlidingActivity.class, main).setup().get());
    }

    @Test
    public void laterRunGoesStraightToMainScreen() {
        Config.PutInt("sys_newversion_func", MyApplication.versionCode);
        Intent next = launchSplashAndWait();
        assertEquals(MainSlidingActivity.class.getName(), next.getComponent().getClassName());
        assertMainScreenShown(Robolectric.buildActivity(MainSlidingActivity.class, next).setup().get());
    }

    private static void assertMainScreenShown(MainSlidingActivity main) {
        AppTestSupport.idle(100);
        assertEquals(main, MainSlidingActivity.getInstance());
        assertEquals("书架", ((TextView) main.findViewById(R.id.navitem_rl_1)).getText().toString());
        assertEquals("书城", ((TextView) main.findViewById(R.id.navitem_rl_2)).getText().toString());
        assertEquals("推荐", ((TextView) main.findViewById(R.id.navitem_rl_3)).getText().toString());
        assertEquals("我的", ((TextView) main.findViewById(R.id.navitem_rl_4)).getText().toString());
        assertTrue(main.findViewById(R.id.navitem_rl_1).isSelected());
        // the shelf fills the content; the personal centre waits behind, the menu closed
        View mainView = main.findViewById(R.id.mainView);
        assertTrue(mainView.isShown());
        assertNotNull(Bookshelf.getInstance());
        assertTrue(Bookshelf.getInstance().isVisible());
        assertTrue(!main.getSlidingMenu().isMenuShowing());
    }
}
