package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.widget.GridView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * "分享到微信好友" in the cloud bookshelf makes a share link of the book on the cloud and sends
 * WeChat a web page that downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToWeChatTest {
    private File placed;

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @After
    public void tearDown() {
        if (placed != null) {
            placed.delete();
        }
    }

    @Test
    public void shareSendsWeChatTheBooksPage() throws Exception {
        String name = "Share" + System.nanoTime();
        File cloud = AccountsTestSupport.data("accounts/pcs/2001/apps/ibook/books");
        cloud.mkdirs();
        placed = new File(cloud, name + ".txt");
        Files.write(placed.toPath(), "分享的书".getBytes(StandardCharsets.UTF_8));
        // signed in, as the cloud bookshelf is only opened signed in
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        FileSynHelper.getInstance().login(main);
        AccountsTestSupport.waitFor(() -> FileSynHelper.getInstance().isLogin(main));

        BaiduPCSFileManager manager = Robolectric.buildActivity(BaiduPCSFileManager.class).setup().get();
        final GridView grid = (GridView) manager.findViewById(R.id.gv_cloudbooks);
        AccountsTestSupport.waitFor(() -> grid.getAdapter() != null && index(name) >= 0);
        grid.measure(720, 1200);
        grid.layout(0, 0, 720, 1200);
        int at = index(name);
        grid.performItemClick(grid.getChildAt(at), at, at);
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "分享到微信好友");
        ShelfScreens.pressButton(ShelfScreens.latestDialog(), manager.getString(2131165223));

        AccountsTestSupport.waitFor(() -> com.tencent.mm.sdk.openapi.IWXAPI.lastRequest != null);
        String page = ((WXWebpageObject) com.tencent.mm.sdk.openapi.IWXAPI.lastRequest.message.mediaObject).webpageUrl;
        assertTrue(page, page.startsWith("http://books.example/index/share.htm?book_download_url=https%3A%2F%2Fpcs.baidu.com"));
        assertTrue(com.tencent.mm.sdk.openapi.IWXAPI.lastRequest.message.title.contains(name));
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
