package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.syn.InforSyn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The store tab of the main screen shows the recommendation groups the store server computes
 * from its books (most clicked first, across the stores); each book opens its detail; its menu
 * opens the rankings (榜单) and the promotions (促销); its header the point tasks (任务).
 */
@RunWith(RobolectricTestRunner.class)
public class StoreHomeTest {

    @Test
    public void recommendationsShowGroupsAndBooks() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        List<String> texts = StoreTestSupport.waitForText(main, "重磅推荐");
        AppTestSupport.idleAndDraw(main, 100);
        assertTrue(texts.toString(), texts.contains("重磅推荐"));
        // the most clicked book of all stores heads the first group
        assertTrue(texts.toString(), texts.contains("江城夜雨"));
    }

    /**
     * On a phone screen the China Mobile store's home reaches its 完本精选 group, which holds one
     * book (fewer than the covers a group shows): the group shows that book.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp", shadows = {ShadowRealTabHost.class, ShadowRealTabHost.Spec.class})
    public void groupWithFewerBooksThanCoversShowsThem() throws Exception {
        StoreTestSupport.allowTabScreens();
        BottomTabCmccStore store = StoreTestSupport.openFromStoreMenu(R.id.menu_cmcc_books, BottomTabCmccStore.class);
        StoreTestSupport.waitForText(store, "新书上架");
        // the user scrolls to the last group
        ListView list = listView(store.getWindow().getDecorView());
        list.setSelection(list.getCount() - 1);
        AppTestSupport.idleAndDraw(store, 100);
        List<String> texts = StoreTestSupport.texts(store.getWindow().getDecorView());
        int group = texts.indexOf("完本精选");
        assertTrue(texts.toString(), group >= 0 && texts.subList(group, texts.size()).contains("九州剑歌"));
    }

    /** A group in the three-cover style (4) holding two books shows both. */
    @Test
    public void threeCoverGroupWithTwoBooksShowsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BookListItem group = new BookListItem();
        group.style = 4;
        group.books = new ArrayList<BookMeta.MBookSimpleInfo>();
        for (String name : new String[] {"九州剑歌", "江城夜雨"}) {
            BookMeta.MBookSimpleInfo book = new BookMeta.MBookSimpleInfo();
            book.name = name;
            group.books.add(book);
        }
        NaviAdapter adapter = new NaviAdapter(new NaviHolder(activity, Collections.singletonList(group)));
        List<String> texts = StoreTestSupport.texts(adapter.getView(0, null, new FrameLayout(activity)));
        assertTrue(texts.toString(), texts.contains("九州剑歌") && texts.contains("江城夜雨"));
    }

    /** A group that came without books shows its name, and its 更多 opens the group's category. */
    @Test
    public void groupWithoutBooksOpensItsCategoryFromMore() {
        AppTestSupport.keepAppOpen();
        Activity activity = ActivityStack.peekTop();
        int[] styles = {0, 1, 2, 3, 4, 5, 7};
        int[] moreIds = {R.id.more_btn, R.id.layout_listitem_morelink, R.id.layout_listitem_morelink,
                R.id.more_link_text_view, R.id.more_link_text_view, R.id.tv_more_cell, R.id.bookStoreModule_ButtonMore};
        for (int i = 0; i < styles.length; i++) {
            BookListItem group = new BookListItem();
            group.style = styles[i];
            group.name = "完本精选";
            group.id = 5;
            NaviAdapter adapter = new NaviAdapter(new NaviHolder(activity, Collections.singletonList(group)));
            adapter.getView(0, null, new FrameLayout(activity)).findViewById(moreIds[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Cmcc_BsGeneralBooksList.class.getName(), intent.getComponent().getClassName());
            assertEquals("style " + styles[i], "完本精选", intent.getStringExtra("booktypename"));
            assertEquals(5, intent.getIntExtra("booktypekey", 0));
        }
    }

    /** The blank book header of a group without books opens no book. */
    @Test
    public void groupWithoutBooksHeaderOpensNoBook() {
        AppTestSupport.keepAppOpen();
        Activity activity = ActivityStack.peekTop();
        int[][] headers = {{0, R.id.book_header}, {3, R.id.top_book_set_item}};
        for (int[] header : headers) {
            BookListItem group = new BookListItem();
            group.style = header[0];
            NaviAdapter adapter = new NaviAdapter(new NaviHolder(activity, Collections.singletonList(group)));
            adapter.getView(0, null, new FrameLayout(activity)).findViewById(header[1]).performClick();
            assertEquals("style " + header[0], null, shadowOf(activity).getNextStartedActivity());
        }
    }

    private static ListView listView(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void telecomBookOfTheHomeOpensItsDetail() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "天翼之城");
        View book = StoreTestSupport.bookView(main.getWindow().getDecorView(), "天翼之城");
        assertNotNull("天翼之城 is shown", book);
        book.performClick();
        Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(main, Ydx_BsBookDetail_v2.class);
        // the book's facts and contents load (a telecom book, bookstore 2)
        List<String> texts = StoreTestSupport.waitForText(detail, "第一章 浮空");
        assertTrue(texts.toString(), texts.contains("周一航"));
        assertTrue(texts.toString(), texts.contains("第三章 重生"));
    }

    @Test
    public void rankingsListACategorysBooksInTheChosenOrder() throws Exception {
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        StoreTestSupport.waitForText(main, "重磅推荐");
        main.findViewById(R.id.menu_article_ranks).performClick();
        Cmcc_BsRankingBooks ranks = StoreTestSupport.followStarted(main, Cmcc_BsRankingBooks.class);
        // the first category (that of the most clicked book) with its books, in the default order
        List<String> texts = StoreTestSupport.waitForText(ranks, "江城夜雨");
        assertTrue(texts.toString(), texts.contains("现代都市"));
        assertTrue(texts.toString(), texts.contains("晨光书店"));
        assertEquals("畅销榜", ((TextView) ranks.findViewById(R.id.nav_curright)).getText().toString());
        // the order is chosen in the sort popup
        ranks.findViewById(R.id.nav_curright).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rankinggroup_item2_tv).performClick();
        assertEquals("人气榜", ((TextView) ranks.findViewById(R.id.nav_curright)).getText().toString());
    }

    @Test
    public void promotionsListTheirBooks() throws Exception {
        Cmcc_BsDiscount promotions = StoreTestSupport.openFromStoreMenu(R.id.menu_cmcc_website, Cmcc_BsDiscount.class);
        // the free books' promotion comes first, beside the list of promotions
        List<String> texts = StoreTestSupport.waitForText(promotions, "山河故人");
        assertTrue(texts.toString(), texts.contains("全本免费"));
        assertTrue(texts.toString(), texts.contains("特价好书"));
        promotions.findViewById(R.id.cmcc_back).performClick();
        assertTrue(promotions.isFinishing());
    }

    /**
     * The header's 任务 opens the task page for the signed-in user; its book task (the page's link,
     * taken as the page's web view hands it to the app) opens the book to put on the shelf.
     */
    @Test
    public void taskPageBookTaskOpensTheBook() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        MainSlidingActivity main = StoreTestSupport.openStoreTab();
        FileSynHelper.getInstance().login(main);
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(main));
        main.findViewById(R.id.leftIcon).performClick();
        TaskReadWebView tasks = StoreTestSupport.followStarted(main, TaskReadWebView.class);

        WebView web = (WebView) tasks.findViewById(R.id.web_view_id);
        ShadowWebView page = shadowOf(web);
        String html = fetch(page.getLastLoadedUrl(), page.getLastAdditionalHttpHeaders());
        assertTrue(html, html.contains("把《山河故人》加入书架"));
        Matcher task = Pattern.compile("href=\"(quest://readbook[^\"]*)\"").matcher(html);
        assertTrue(html, task.find());
        page.getWebViewClient().shouldOverrideUrlLoading(web, task.group(1).replace("&amp;", "&"));
        Ydx_BsBookDetail_v2 detail = StoreTestSupport.followStarted(tasks, Ydx_BsBookDetail_v2.class);
        List<String> texts = StoreTestSupport.waitForText(detail, "顾长安");
        assertTrue(texts.toString(), texts.contains("山河故人"));
    }

    /** The page at url as the server answers the web view's request (with its headers). */
    private static String fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> h : headers.entrySet()) {
            c.setRequestProperty(h.getKey(), h.getValue());
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
