package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.DataMeta;
import com.fenneLin.views.PullToRefreshListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Book reviews (品书评书): posting a review of a shelf book with a rating signs in first, and the
 * review is listed with its rating afterwards. 书城 → 书吧 shows the top topics and reviews; each
 * opens its detail, and 更多 opens the topic lists of 书荒互助.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private ActivityController<MainSlidingActivity> main;

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @After
    public void tearDown() {
        ShelfScreens.close(main);
    }

    @Test
    public void postedReviewIsListedWithItsRating() throws Exception {
        String book = "Review" + System.nanoTime();
        ShelfScreens.importBooks(Integer.MAX_VALUE, ShelfScreens.writeBook(book + ".txt", "开卷有益"));
        main = ShelfScreens.startMain();

        final Comm_CommentBook reviews = Robolectric.buildActivity(Comm_CommentBook.class).setup().get();
        reviews.findViewById(R.id.title_down_button).performClick();
        final Intent[] open = new Intent[1];
        AccountsTestSupport.waitFor(() -> (open[0] = shadowOf(reviews).getNextStartedActivity()) != null);
        assertEquals(Comm_PostBookComment.class.getName(), open[0].getComponent().getClassName());

        final Comm_PostBookComment post = Robolectric.buildActivity(Comm_PostBookComment.class, open[0]).setup().get();
        final ListView books = (ListView) post.findViewById(R.id.comm_postbookcom_booklist);
        AccountsTestSupport.waitFor(() -> books.getAdapter() != null && row(post, book) >= 0);
        books.performItemClick(null, row(post, book), row(post, book));
        // the chosen book shows its rating bar: three and a half stars
        books.measure(720, 1200);
        books.layout(0, 0, 720, 1200);
        ((android.widget.RatingBar) books.getChildAt(row(post, book) - books.getFirstVisiblePosition())
                .findViewById(R.id.rating_bar)).setRating(3.5f);
        post.findViewById(R.id.comm_postbook_button).performClick();
        Dialog dialog = ShelfScreens.latestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_post_title)).setText("值得一读的好书");
        ((EditText) dialog.findViewById(R.id.dialog_post_post)).setText("故事紧凑，人物鲜明，结尾令人回味，推荐给大家一起读。");
        dialog.findViewById(R.id.comment_post_button).performClick();
        AccountsTestSupport.waitFor(post::isFinishing);

        // the list shows the review, newest first
        Comm_CommentBook again = Robolectric.buildActivity(Comm_CommentBook.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) again.pages.get(0);
        AccountsTestSupport.waitFor(() -> list.getInnerAdapter() != null);
        DataMeta.MBookCommentItem first = (DataMeta.MBookCommentItem) ((HolderAdapter) list.getInnerAdapter()).holderData.items.get(0);
        assertEquals("值得一读的好书", first.title);
        assertEquals(book, first.bookName);
        assertEquals(3.5f, first.score, 0.001f);
        assertTrue(AccountsTestSupport.data("community/comments.tsv").length() > 0);
    }

    private static int row(Comm_PostBookComment post, String name) {
        for (int i = 0; i < post.bookItems.size(); i++) {
            if (name.equals(post.bookItems.get(i).get("file_name"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void bookTalkOpensTopicsAndReviews() throws Exception {
        main = ShelfScreens.startMain();
        main.get().findViewById(R.id.navitem_rl_2).performClick();
        ShelfScreens.idle();
        while (ShelfScreens.nextStarted() != null) {
        }
        main.get().findViewById(R.id.menu_classic_books_list).performClick();
        final Comm_BookTieba tieba = StoreTestSupport.followStarted(main.get(), Comm_BookTieba.class);
        AccountsTestSupport.waitFor(() -> tieba.topicList.getAdapter() != null && tieba.commentList.getAdapter() != null);
        AppTestSupport.idleAndDraw(tieba, 100);
        String reviewed = ((DataMeta.MBookCommentItem) tieba.commentList.getAdapter().getItem(0)).bookName;
        assertTrue(ShelfScreens.texts(tieba.getWindow().getDecorView()).contains("评:《" + reviewed + "》"));

        tieba.topicList.performItemClick(null, 0, 0);
        Comm_AskBookDetail topic = StoreTestSupport.followStarted(tieba, Comm_AskBookDetail.class);
        AppTestSupport.idleAndDraw(topic, 100);
        assertEquals("话题详情", ((android.widget.TextView) topic.findViewById(R.id.title_name)).getText().toString());

        tieba.commentList.performItemClick(null, 0, 0);
        Comm_BookCommentDetail review = StoreTestSupport.followStarted(tieba, Comm_BookCommentDetail.class);
        AppTestSupport.idleAndDraw(review, 100);
        assertTrue(ShelfScreens.texts(review.getWindow().getDecorView()).contains(reviewed));

        tieba.findViewById(R.id.topic_more).performClick();
        final Comm_AskBooks topics = Robolectric.buildActivity(Comm_AskBooks.class, ShelfScreens.nextStarted()).setup().get();
        final PullToRefreshListView all = (PullToRefreshListView) topics.pages.get(0);
        AccountsTestSupport.waitFor(() -> all.getInnerAdapter() != null);
        AppTestSupport.idleAndDraw(topics, 100);
        assertTrue(all.getInnerAdapter().getCount() >= 2);
    }
}
