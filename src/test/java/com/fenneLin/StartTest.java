package com.fenneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.activityComm.MainSlidingActivity;
import com.fenneLin.activityComm.Splash;
import com.fenneLin.activityComm.WizardLocal;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.views.AlignedTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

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

    /**
     * The welcome page's texts are sized after they are built (14sp): each character stands at
     * least its own width at that size after the one before, none drawn over another.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void welcomeTextsLayTheirCharactersApart() throws Exception {
        Config.RemoveKey("sys_newversion_func");
        WizardLocal wizard = Robolectric.buildActivity(WizardLocal.class, launchSplashAndWait()).setup().get();
        AppTestSupport.idleAndDraw(wizard, 100);
        ViewGroup page = (ViewGroup) wizard.findViewById(R.id.wizardLocal_praise);
        AlignedTextView welcome = (AlignedTextView) page.getChildAt(0);
        assertEquals("欢迎来到阅读星HD，全新升级满足您各种阅读需求：", welcome.getText());

        Paint size = new Paint();
        size.setTextSize(wizard.getResources().getDimension(R.dimen.window_tb_textsize));
        float charWidth = size.measureText("欢");
        int pairs = 0;
        for (int v = 0; v < page.getChildCount(); v++) {
            List<String> lines = field(page.getChildAt(v), "lines");
            List<float[]> offsets = field(page.getChildAt(v), "lineOffsets");
            for (int l = 0; l < lines.size(); l++) {
                float[] pos = offsets.get(l);
                for (int i = 1; i < lines.get(l).length(); i++) {
                    if (Character.isIdeographic(lines.get(l).charAt(i - 1))) {
                        assertTrue(lines.get(l) + " " + i, pos[2 * i] - pos[2 * i - 2] >= charWidth - 0.5f);
                        pairs++;
                    }
                }
            }
        }
        assertTrue(pairs > 100);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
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
