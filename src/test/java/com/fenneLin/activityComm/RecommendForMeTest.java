package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.fenneLin.AppTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * "为我推荐" of the reading-time recommendations (OnlineParams.iReadRecList): tapped in the reader,
 * it opens RecommendForMe for the open book, which lists the books the store recommends under its
 * banners (a banner's words over its picture). The rows show with the reader's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendForMeTest {
    private ActivityController<TextReader> reader;

    @After
    public void tearDown() {
        ReaderScreens.close(reader);
    }

    @Test
    public void readingTimeRecommendationListsRecommendedBooks() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        reader = ReaderScreens.openBook("夜读.txt", "第一章\n夜里读书，灯下听雨。\n");
        // past the book's info page, the menu key opens the menu
        ReaderScreens.nextPage(reader.get());
        reader.get().onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ReaderScreens.idle();
        ArrayList<View> rows = new ArrayList<View>();
        reader.get().getWindow().getDecorView().findViewsWithText(rows, "为我推荐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, rows.size());
        rows.get(0).performClick();

        Intent open = shadowOf(reader.get()).getNextStartedActivity();
        assertEquals(RecommendForMe.class.getName(), open.getComponent().getClassName());
        assertEquals("夜读", open.getStringExtra("bookname"));
        RecommendForMe screen = Robolectric.buildActivity(RecommendForMe.class, open).setup().get();
        List<String> texts = StoreTestSupport.waitForText(screen, "江城夜雨");
        assertTrue(texts.contains("猜你喜欢"));
        assertTrue(texts.contains("山河故人"));
        // the banner shown has its recommendation words, and the indicator marks it
        String words = "山河故人：乱世之中，一位书生以笔为剑守护山河。";
        assertTrue(StoreTestSupport.waitForText(screen, words).contains(words));
        int shown = ((com.fenneLin.views.MyGallery) screen.findViewById(R.id.bannergallery)).getSelectedPosition();
        android.view.ViewGroup dots = (android.view.ViewGroup) screen.findViewById(R.id.bannerindicator);
        assertTrue(dots.getChildAt(shown).getLayoutParams().width > dots.getChildAt((shown + 1) % dots.getChildCount()).getLayoutParams().width);
    }
}
