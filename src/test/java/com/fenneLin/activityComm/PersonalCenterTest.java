package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The personal centre slides in from "我的" on the main screen; its entries open their screens.
 * The side bar's "推荐" shows the store's topics; 我的阅历 lists the books the user read.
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

    /** A turned screen is built again from its saved state: it shows the shelf once. */
    @Test
    public void aMainScreenBuiltAgainShowsOneShelf() {
        android.os.Bundle state = new android.os.Bundle();
        Robolectric.buildActivity(MainSlidingActivity.class).setup().saveInstanceState(state);
        MainSlidingActivity again = Robolectric.buildActivity(MainSlidingActivity.class).setup(state).get();
        AppTestSupport.idle(100);
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.mainView)).getChildCount());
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

    @Test
    public void recommendTabShowsEachTopicAndOpensABook() throws Exception {
        StoreTestSupport.startServer();
        main.findViewById(R.id.navitem_rl_3).performClick();
        // as soon as the banners show, the band over them has the words of the one shown (the
        // third) and the indicator marks it (its oval is the larger)
        StoreTestSupport.waitFor(() -> main.findViewById(R.id.mygallery) != null
                && ((com.fenneLin.views.MyGallery) main.findViewById(R.id.mygallery)).getCount() > 0);
        com.fenneLin.views.MyGallery banners = (com.fenneLin.views.MyGallery) main.findViewById(R.id.mygallery);
        View band = (View) banners.getParent();
        assertEquals("灵异档案：档案室里每一份卷宗，都藏着一个不肯离去的灵魂。",
                ((TextView) band.findViewById(R.id.recBookTitle)).getText().toString());
        ViewGroup dots = (ViewGroup) band.findViewById(R.id.indicator);
        assertTrue(dots.getChildAt(2).getLayoutParams().width > dots.getChildAt(0).getLayoutParams().width);
        // then they turn by themselves through all of them, wrapping to the first
        java.util.Set<Integer> shown = new java.util.HashSet<>();
        for (int i = 0; i < 2 * banners.getCount(); i++) {
            AppTestSupport.idleAndDraw(main, 6000);
            shown.add(banners.getSelectedPosition());
        }
        assertEquals(banners.getCount(), shown.size());
        List<String> texts = StoreTestSupport.waitForText(main, "江城夜雨");
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("综合", "分类", "品牌", "重磅推荐")));
        // 品牌 lists the store's authors; the first author's book is ranked 1
        com.fenneLin.views.CustomTab tabs = (com.fenneLin.views.CustomTab) main.findViewById(R.id.tabs);
        tabs.getChildAt(2).performClick();
        texts = StoreTestSupport.waitForText(main, "林听雪");
        AppTestSupport.idleAndDraw(main, 100);
        texts = StoreTestSupport.texts(main.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("1", "江城夜雨")));
        StoreTestSupport.bookView(main.getWindow().getDecorView(), "江城夜雨").performClick();
        assertEquals(Ydx_BsBookDetail_v2.class.getName(), ShelfScreens.nextStarted().getComponent().getClassName());
        // a banner opens its book's page, in the banner's store
        ((com.fenneLin.views.MyGallery) main.findViewById(R.id.mygallery)).performItemClick(0);
        Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(main, Ydx_BsBookDetail_v2.class);
        texts = StoreTestSupport.waitForText(detail, "山河故人");
        assertTrue(texts.toString(), texts.contains("山河故人"));
    }

    @Test
    public void readHistoryListsTheBooksRead() throws Exception {
        com.fenneLin.AccountsTestSupport.startServerSignedOut();
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        main.findViewById(R.id.personalcenter_header_loginbtn).performClick();
        com.fenneLin.AccountsTestSupport.waitFor(() -> com.fenneLin.syn.InforSyn.getInstance().isLogin(main));
        // a book the user opened and finished on another device
        String book = "读完" + System.nanoTime();
        java.nio.file.Files.write(com.fenneLin.AccountsTestSupport.data("accounts/read_records.tsv").toPath(),
                (com.fenneLin.syn.InforSyn.getInstance().getUser().getUserId() + "\t" + book + "\t科幻\t0\t1\t2024-05-01 20:00:00\n")
                        .getBytes(java.nio.charset.StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
        while (ShelfScreens.nextStarted() != null) {
        }
        main.findViewById(R.id.menu_myreadhistory).performClick();
        final MyReadHistory history = StoreTestSupport.followStarted(main, MyReadHistory.class);
        com.fenneLin.AccountsTestSupport.waitFor(() -> !history.findViewById(R.id.progress).isShown());
        history.findViewById(R.id.finish_count_area).performClick();
        final MyReadBooks finished = Robolectric.buildActivity(MyReadBooks.class, ShelfScreens.nextStarted()).setup().get();
        com.fenneLin.AccountsTestSupport.waitFor(() -> ShelfScreens.texts(finished.getWindow().getDecorView()).contains(book));
        AppTestSupport.idleAndDraw(finished, 100);
        List<String> texts = ShelfScreens.texts(finished.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("阅历-读完书籍") && texts.contains("科幻"));
    }
}
