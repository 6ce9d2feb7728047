package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;
import com.fenneLin.views.AlignedTextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The personal centre slides in from "我的" on the main screen; its entries open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private MainSlidingActivity main;

    @Before
    public void openMainScreen() {
        AppTestSupport.forgetOpenScreens();
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
    }

    private String opened() {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalCentreShowsAndRoutes() {
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertTrue(main.findViewById(R.id.personalcenter_grid).isShown());
        assertEquals("匿名用户",
                ((TextView) main.findViewById(R.id.personalcenter_header_username)).getText().toString());

        GridView grid = (GridView) main.findViewById(R.id.personalcenter_grid);
        assertEquals(9, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(DownloadManagerActivity.class.getName(), opened());
        grid.performItemClick(null, 1, 1);
        assertEquals(ExtraReader.class.getName(), opened());
        grid.performItemClick(null, 2, 2);
        assertEquals(FtpServer.class.getName(), opened());
        grid.performItemClick(null, 6, 6);
        assertEquals(GroupSetting.class.getName(), opened());
        main.findViewById(R.id.personalcenter_detail_about).performClick();
        assertEquals(AboutiBook.class.getName(), opened());
        main.findViewById(R.id.menu_myreadhistory).performClick();
        assertEquals(MyReadHistory.class.getName(), opened());

        grid.performItemClick(null, 5, 5);
        Dialog backup = ShadowDialog.getLatestDialog();
        assertTrue(backup.isShowing());
        assertEquals("立即备份", ((TextView) backup.findViewById(R.id.img_sd)).getText().toString());
    }

    @Test
    public void sideBarSwitchesTabsAndClosesTheMenu() {
        main.toggle();
        AppTestSupport.idleAndDraw(main, 1000);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        main.findViewById(R.id.navitem_rl_2).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        assertTrue(!main.getSlidingMenu().isMenuShowing());
        assertTrue(main.findViewById(R.id.navitem_rl_2).isSelected());
        assertTrue(main.getCurrentFragment() instanceof BookStore);
        main.SetCurrentTab(MainSlidingActivity.TAB_BOOKSHELF);
        AppTestSupport.idle(100);
        assertTrue(main.getCurrentFragment() instanceof Bookshelf);
        assertTrue(!main.getCurrentFragment().isHidden());
    }

    @Test
    public void aboutCheckForUpdatesShowsTheNewerRelease() throws Exception {
        StoreTestSupport.startServer();
        MyApplication.versionCode = 0; // an older build than the release the server names
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.personalcenter_detail_about).performClick();
        AboutiBook about = StoreTestSupport.followStarted(main, AboutiBook.class);

        about.findViewById(R.id.about_updates).performClick();
        StoreTestSupport.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null);
        Wizard wizard = StoreTestSupport.followStarted(about, Wizard.class);
        assertEquals("阅读星HD 1.0", ((TextView) wizard.findViewById(R.id.title)).getText().toString());
        assertEquals("发布日期: 2014-09-01", ((TextView) wizard.findViewById(R.id.date)).getText().toString());
        assertEquals("下载更新", ((TextView) wizard.findViewById(R.id.download1)).getText().toString());
        // below the release's minimum version: the major-update notice, then the change log
        LinearLayout log = (LinearLayout) wizard.findViewById(R.id.linearLayout);
        assertEquals(4, log.getChildCount());
        assertTrue(((AlignedTextView) log.getChildAt(0)).getText().startsWith("※重大版本更新"));
        assertEquals("新增web在线阅读功能", ((AlignedTextView) log.getChildAt(2)).getText());
    }

    @Test
    public void helpShowsTheHelpTopics() throws Exception {
        StoreTestSupport.startServer();
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.personalcenter_detail_helpslider).performClick();
        WebHelp help = StoreTestSupport.followStarted(main, WebHelp.class);

        ShadowWebView page = shadowOf((WebView) help.findViewById(R.id.webView));
        assertEquals("http://www.help-site.example/index/help/index.htm?nightmode=0", page.getLastLoadedUrl());
        // the page the web view loads from that address
        HttpURLConnection c = (HttpURLConnection) new URL(page.getLastLoadedUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        String html;
        try (InputStream in = c.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(html, html.contains("如何把书架上的书上传到云书库？"));
        assertTrue(html, html.contains("detail.htm?hid=50&amp;nightmode=0"));
    }
}
