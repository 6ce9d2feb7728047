package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.resstore.ResStore;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.syn2.TransferManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The download manager of the personal centre lists a finished cloud download in its book
 * history, from where the book opens in the reader; opened from the skin and font store, it shows
 * the skins and fonts downloaded there under their tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private ActivityController<MainSlidingActivity> main;
    private File placed;

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @After
    public void tearDown() {
        if (placed != null) {
            placed.delete();
        }
        ShelfScreens.close(main);
    }

    @Test
    public void finishedDownloadIsInTheBookHistory() throws Exception {
        String name = "Fetched" + System.nanoTime();
        File cloud = AccountsTestSupport.data("accounts/pcs/2001/apps/ibook/books");
        cloud.mkdirs();
        placed = new File(cloud, name + ".txt");
        Files.write(placed.toPath(), "下载的书".getBytes(StandardCharsets.UTF_8));
        main = ShelfScreens.startMain();
        FileSynHelper.getInstance().login(main.get());
        AccountsTestSupport.waitFor(() -> FileSynHelper.getInstance().isLogin(main.get()));
        // the book is fetched from the cloud bookshelf
        BaiduPCSFileManager manager = Robolectric.buildActivity(BaiduPCSFileManager.class).setup().get();
        final GridView grid = (GridView) manager.findViewById(R.id.gv_cloudbooks);
        AccountsTestSupport.waitFor(() -> grid.getAdapter() != null && position(name) >= 0);
        FileSynHelper.getInstance().download(position(name));
        AccountsTestSupport.waitFor(() -> TransferManager.getInstance().getQueue(0).size() > 0
                && historyName(0).equals(name));

        main.get().findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main.get(), 1000);
        GridView personal = (GridView) main.get().findViewById(R.id.personalcenter_grid);
        personal.performItemClick(null, 0, 0);
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DownloadManagerActivity.class.getName(), open.getComponent().getClassName());
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class, open).setup().get();
        ListView books = downloads.tabLists.get(0);
        books.measure(720, 1200);
        books.layout(0, 0, 720, 1200);
        assertEquals(name, ((TextView) books.getChildAt(0).findViewById(R.id.search_item_title)).getText().toString());

        // tapping the row opens the book
        books.getChildAt(0).findViewById(R.id.download_item_container).performClick();
        assertEquals(TextReader.class.getName(), ShelfScreens.nextStarted().getComponent().getClassName());
    }

    @Test
    public void skinsAndFontsFromTheStoreAreUnderTheirTabs() throws Exception {
        String resources = StorageDisplay.storagePath + "/.fenneLinHD/Resource/";
        new File(resources + "Skin/青竹.isk").delete();
        new File(resources + "Ttf/AndroidClock.ttf").delete();
        // the store of skins and fonts, from the reader's theme panel (the font gallery's last entry)
        TextReader reader = ReaderToolsSupport.open("下载.txt", ReaderToolsSupport.chapters("悟空", 3));
        ReaderToolsSupport.tapMenu(reader, 5);
        reader.autoReadPanel.fontGallery.performItemClick(reader.autoReadPanel.fontList.size() - 1);
        ExtraReader store = ReaderToolsSupport.startNext(reader, ExtraReader.class);
        ((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(1);
        download(store, 1, "青竹", "成功安装皮肤包");
        ((ViewPager) store.findViewById(R.id.pager)).setCurrentItem(2);
        download(store, 2, "AndroidClock", "已添加到阅读字体库");

        // the download manager opens on the fonts, the tab the store was on
        store.downloadButton.performClick();
        DownloadManagerActivity downloads = ReaderToolsSupport.startNext(store, DownloadManagerActivity.class);
        assertEquals("AndroidClock", rowTitle(downloads, 2));
        // the skins tab shows the skin
        downloads.viewPager.setCurrentItem(1);
        AppTestSupport.idleAndDraw(downloads, 300);
        assertEquals("青竹", rowTitle(downloads, 1));
        ResStore.release();
        ReaderToolsSupport.forget();
    }

    /** Taps 下载 on the named entry of a store page and waits for the store's toast. */
    private static void download(ExtraReader store, int tab, String name, String toast) throws Exception {
        PullToRefreshListView list = (PullToRefreshListView) store.pages.get(tab);
        AccountsTestSupport.waitFor(() -> list.getInnerAdapter() != null);
        HolderAdapter adapter = (HolderAdapter) list.getInnerAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                ((Button) row.findViewById(R.id.download)).performClick();
            }
        }
        AccountsTestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(toast));
    }

    /** The title shown in the first row of a tab's list, as laid out on the screen. */
    private static String rowTitle(DownloadManagerActivity downloads, int tab) {
        ListView list = downloads.tabLists.get(tab);
        assertTrue(list.isShown() && list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0).findViewById(R.id.search_item_title)).getText().toString();
    }

    private static int position(String name) {
        java.util.List<FileSynHelper.BookSynTask> books = FileSynHelper.getInstance().allYunBookList;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).book.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static String historyName(int i) {
        return ((FileSynHelper.BookSynTask) TransferManager.getInstance().getQueue(0).get(i).payload).book.getName();
    }
}
