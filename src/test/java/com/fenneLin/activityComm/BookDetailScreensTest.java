package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.fenneLin.AppTestSupport;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.AlignedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The China Mobile and the open store's older detail screens, which nothing in the code starts
 * (declared in the manifest): each started as the system would, with the book it is given, shows
 * the book's facts and intro from the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class BookDetailScreensTest {

    private static <T extends Activity> T start(Class<T> screen, long bid, String name) throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
        info.id = bid;
        info.bookId = bid;
        info.name = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("bookinfo", info);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Whether an AlignedTextView under view shows the text. */
    private static boolean showsAligned(View view, String text) {
        if (view instanceof AlignedTextView && text.equals(((AlignedTextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsAligned(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void cmccDetailShowsBook() throws Exception {
        final Cmcc_BsBookDetail detail = start(Cmcc_BsBookDetail.class, 1001, "江城夜雨");
        List<String> texts = StoreTestSupport.waitForText(detail, "林听雪");
        assertTrue(texts.toString(), texts.contains("江城夜雨") && texts.contains("现代都市"));
        StoreTestSupport.waitFor(() -> showsAligned(detail.getWindow().getDecorView(), "一座江城，一场夜雨，一段尘封的往事在雨夜里慢慢揭开。"));
        assertTrue(showsAligned(detail.getWindow().getDecorView(), "一座江城，一场夜雨，一段尘封的往事在雨夜里慢慢揭开。"));
    }

    @Test
    public void openStoreDetailShowsBook() throws Exception {
        final Ydx_BsBookDetail detail = start(Ydx_BsBookDetail.class, 2001, "山河故人");
        List<String> texts = StoreTestSupport.waitForText(detail, "顾长安");
        assertTrue(texts.toString(), texts.contains("山河故人"));
        StoreTestSupport.waitFor(() -> showsAligned(detail.getWindow().getDecorView(), "乱世之中，一位书生以笔为剑守护山河。"));
        assertTrue(showsAligned(detail.getWindow().getDecorView(), "乱世之中，一位书生以笔为剑守护山河。"));
    }
}
