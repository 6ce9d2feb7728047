package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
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

/**
 * The download manager of the personal centre lists a finished cloud download in its book
 * history, from where the book opens in the reader.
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
