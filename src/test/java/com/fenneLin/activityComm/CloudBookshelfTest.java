package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.file.FileUtils;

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
 * The cloud bookshelf (我的云书库): a shelf book's "上传云端" puts it into the account's cloud
 * storage (signing in first); the cloud bookshelf of the personal centre lists the cloud's books
 * with the space used, downloads one into the download folder and deletes one from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBookshelfTest {
    private static final File CLOUD = AccountsTestSupport.data("accounts/pcs/2001/apps/ibook/books");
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
    public void uploadFromTheShelfLandsInTheCloud() throws Exception {
        uploadFromTheShelf("Upload" + System.nanoTime());
        assertTrue(FileSynHelper.getInstance().isLogin(main.get()));
    }

    /** A book whose name has spaces in it is uploaded in pieces all the same. */
    @Test
    public void aBookNamedWithSpacesIsUploaded() throws Exception {
        uploadFromTheShelf("Dream of " + System.nanoTime());
    }

    /** Imports a book, uploads it from its menu on the shelf and checks the cloud holds the same bytes. */
    private void uploadFromTheShelf(String name) throws Exception {
        File book = ShelfScreens.writeBook(name + ".txt", "满纸荒唐言，一把辛酸泪。".repeat(20000));
        ShelfScreens.importBooks(Integer.MAX_VALUE, book);
        main = ShelfScreens.startMain();
        Bookshelf shelf = Bookshelf.getInstance();

        ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, name));
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "上传云端");

        placed = new File(CLOUD, name + ".txt");
        AccountsTestSupport.waitFor(() -> placed.isFile() && placed.length() == book.length());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(book.toPath()), Files.readAllBytes(placed.toPath())));
    }

    @Test
    public void cloudBookshelfListsDownloadsAndDeletes() throws Exception {
        String name = "Cloud" + System.nanoTime();
        CLOUD.mkdirs();
        placed = new File(CLOUD, name + ".txt");
        Files.write(placed.toPath(), "云端的书".getBytes(StandardCharsets.UTF_8));
        main = ShelfScreens.startMain();
        main.get().findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main.get(), 1000);

        main.get().findViewById(R.id.menu_downloadmanager).performClick();
        final Intent[] open = new Intent[1];
        AccountsTestSupport.waitFor(() -> (open[0] = shadowOf(main.get()).getNextStartedActivity()) != null);
        assertEquals(BaiduPCSFileManager.class.getName(), open[0].getComponent().getClassName());
        BaiduPCSFileManager cloud = Robolectric.buildActivity(BaiduPCSFileManager.class, open[0]).setup().get();
        final GridView grid = (GridView) cloud.findViewById(R.id.gv_cloudbooks);
        AccountsTestSupport.waitFor(() -> grid.getAdapter() != null && index(name) >= 0);
        assertEquals("书友小林", ((TextView) cloud.findViewById(R.id.tv_username)).getText().toString());
        assertTrue(((TextView) cloud.findViewById(R.id.tv_storage)).getText().toString().endsWith(" / 2.0G"));

        // download it
        grid.measure(720, 1200);
        grid.layout(0, 0, 720, 1200);
        grid.performItemClick(grid.getChildAt(index(name)), index(name), index(name));
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "下载");
        File local = new File(FileUtils.getDownloadPath(), name + ".txt");
        AccountsTestSupport.waitFor(local::isFile);
        assertEquals("云端的书", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // delete it from the cloud
        grid.performItemClick(grid.getChildAt(index(name)), index(name), index(name));
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "删除");
        ShelfScreens.pressButton(ShelfScreens.latestDialog(), "确定");
        AccountsTestSupport.waitFor(() -> index(name) < 0);
        assertFalse(placed.exists());
    }

    private static int index(String name) {
        java.util.List<FileSynHelper.BookSynTask> books = FileSynHelper.getInstance().allYunBookList;
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).book.getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
