package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.fenneLin.AppTestSupport;
import com.fenneLin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A book of the store's recommendations opens its detail; reading it fetches the first chapter
 * (the open store sends it enciphered), stores it and opens the reader on it; paging on fetches
 * the next chapter; a paid chapter is not previewed. (A phone tall enough to show the contents
 * page below the book's facts.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OnlineBookTest {

    private Ydx_BsBookDetail_v2 openDetail(String name) throws Exception {
        StoreTestSupport.weeksBooksAlreadyGiven();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, name);
        View book = StoreTestSupport.bookView(main.getWindow().getDecorView(), name);
        assertNotNull(name + " is shown", book);
        book.performClick();
        return StoreTestSupport.followStarted(main, Ydx_BsBookDetail_v2.class);
    }

    @Test
    public void detailThenReadFirstChapter() throws Exception {
        final Ydx_BsBookDetail_v2 detail = openDetail("山河故人");
        List<String> texts = StoreTestSupport.waitForText(detail, "第一章 书生");
        assertTrue(texts.toString(), texts.contains("顾长安"));

        detail.findViewById(R.id.readButton).performClick();
        StoreTestSupport.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertEquals(TextReader.class.getName(), reader.getComponent().getClassName());
        String text = new String(Files.readAllBytes(new File(reader.getStringExtra("filename")).toPath()),
                StandardCharsets.UTF_8);
        assertTrue(text, text.contains("书生的正文"));

        // paging on past the first chapter fetches the second with the book's key
        TextReader view = ReaderScreens.start(reader).get();
        ReaderScreens.readOnTo(view, "烽火的正文");
        assertTrue(view.pageView.getPageText(), view.pageView.getPageText().contains("烽火的正文"));
    }

    @Test
    public void paidChapterIsNotPreviewed() throws Exception {
        final Ydx_BsBookDetail_v2 detail = openDetail("云端花园");
        StoreTestSupport.waitForText(detail, "第三章 风来");
        // the third chapter is the first paid one; a tap on its row in the contents page (list
        // position 3: position 0 is the pull-to-refresh header)
        detail.chapterList.performItemClick(null, 3, 3);
        AppTestSupport.idle(100);
        assertEquals("本章不支持预览,请先加入书架", ShadowToast.getTextOfLatestToast());
    }
}
