package com.fenneLin.bookstore;

import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The telecom store (bookstore 2): channel catalog, series and free book lists, recommendations,
 * rankings, book detail, chapter list, chapter text and ordering, on the store host as JSON
 * {"code": 0, ...}. The account comes from the web login (Cnet_WebLogin hands over user id and
 * access token); requests that need it carry both.
 *
 * Results go to the listener with these ids: 6 chapter page (List of ChapterInfo, background flag),
 * 41 order / read point (code 0 or an error), 50 channel catalog (List of TimedRecord: url = name,
 * timestamp = series id, version = book count; extra: the type), 51 series books, 52 free books,
 * 53 recommended books (extra: the page), 54 ranking pages (List of RankingPage), 55 ranking books
 * (extra: ranking id), 56 hot books, 80 book detail (MCnetBookDetailInfo), 90 chapter text
 * (StringBuilder; Integer.MAX_VALUE = the chapter must be ordered, with the message;
 * Integer.MIN_VALUE = log in first; Integer.MAX_VALUE - 1 = the balance is short, with the
 * message). A failed request reports a negative code (-1 network, -2 unreadable reply).
 */
public final class CnetBookApi implements HttpCallback {
    public static final String HOST = "http://api.cnetbooks.example";
    /** Chapters per chapter-list page. */
    public static final int PAGE_SIZE = 10;

    private static CnetBookApi instance;

    /** The signed-in user (set by the web login), empty when anonymous. */
    public String userId;
    private String accessToken;

    /** One listener per request id; a new request of the same id replaces the waiting one. */
    private final HashMap<Integer, ResponseListener> callbacks = new HashMap<Integer, ResponseListener>();
    /** Pages already fetched per book list (request id), for the next page. */
    private final HashMap<Integer, Integer> pages = new HashMap<Integer, Integer>();

    private CnetBookApi() {
        userId = Config.GetString("cnet_userid", "");
        accessToken = Config.GetString("cnet_token", "");
    }

    public static synchronized CnetBookApi getInstance() {
        if (instance == null) {
            instance = new CnetBookApi();
        }
        return instance;
    }

    /** Drops the instance and its waiting listeners (the store screens call it when closed). */
    public static synchronized void clearInstance() {
        if (instance != null) {
            instance.callbacks.clear();
            instance = null;
        }
    }

    public void setAccessToken(String token) {
        accessToken = token;
        Config.PutString("cnet_token", token);
    }

    public boolean isLogin() {
        return userId != null && userId.length() > 0 && accessToken != null && accessToken.length() > 0;
    }

    private String account() {
        return isLogin() ? "&userId=" + userId + "&token=" + accessToken : "";
    }

    private void send(int id, String path, ResponseListener listener, Object extra) {
        callbacks.put(id, listener);
        HttpClientManager.getInstance().enqueue(new HttpRequest(id, HOST + path, HttpMethod.METHOD_GET, this, extra), false);
    }

    /** Series of a channel: type 1 finished books, 4 serials. */
    public void queryChannelCatalog(int type, ResponseListener listener) {
        send(50, "/channel/catalog?type=" + type, listener, type);
    }

    /** Books of one series. */
    public void getSeriesBooks(long seriesId, ResponseListener listener) {
        send(51, "/series/books?id=" + seriesId + "&page=" + nextPage(51, seriesId), listener, seriesId);
    }

    /** All free books, a page per call. */
    public void getAllFreeContent(ResponseListener listener) {
        send(52, "/free/books?page=" + nextPage(52, 0), listener, null);
    }

    /** Recommended books of a page (0 editors' choice, 1 new books, 2 finished books). */
    public void getRecommendBooks(int page, boolean refresh, ResponseListener listener) {
        if (refresh) {
            pages.remove(5300 + page);
        }
        Integer next = pages.get(5300 + page);
        send(53, "/rec/books?type=" + page + "&page=" + (next == null ? 1 : next), listener, page);
    }

    /** The ranking lists (names and ids). */
    public void getRankings(ResponseListener listener) {
        send(54, "/ranking/list", listener, null);
    }

    /** Books of one ranking list. */
    public void getRankingBooks(int rankingId, boolean refresh, ResponseListener listener) {
        if (refresh) {
            pages.remove(5500 + rankingId);
        }
        Integer next = pages.get(5500 + rankingId);
        send(55, "/ranking/books?id=" + rankingId + "&page=" + (next == null ? 1 : next), listener, rankingId);
    }

    /** Books most read today. */
    public void getHotBooks(ResponseListener listener) {
        send(56, "/hot/books", listener, null);
    }

    public void getBaseContent(long bookId, ResponseListener listener) {
        send(80, "/book/detail?bookId=" + bookId, listener, bookId);
    }

    /** The chapter page holding chapter index start (10 a page); background: a prefetch. */
    public void getBookChapterList(long bookId, int start, boolean background, ResponseListener listener) {
        int page = Math.max(0, start) / PAGE_SIZE + 1;
        send(6, "/book/chapters?bookId=" + bookId + "&page=" + page + "&size=" + PAGE_SIZE, listener,
                new Object[]{background, (page - 1) * PAGE_SIZE});
    }

    /** The text of one chapter (free, or bought by this user). */
    public void getChapterInfo(long bookId, int chapterId, boolean background, ResponseListener listener) {
        send(90, "/book/chapter?bookId=" + bookId + "&chapterId=" + chapterId + account(), listener, background);
    }

    /** Orders a chapter, paid from the account balance. */
    public void payConfirm(long bookId, int chapterId, String bookPath, boolean background, ResponseListener listener) {
        send(41, "/book/order?bookId=" + bookId + "&chapterId=" + chapterId + "&pay=balance" + account(), listener, background);
    }

    /** Orders a chapter, paid with read points. */
    public void getChapterReadPoint(long bookId, int chapterId, boolean background, ResponseListener listener) {
        send(41, "/book/order?bookId=" + bookId + "&chapterId=" + chapterId + "&pay=points" + account(), listener, background);
    }

    /** The login page of the store (web OAuth, redirects to "#access_token=..&user_id=.."). */
    public static String loginUrl() {
        return HOST + "/oauth/authorize?response_type=token&redirect_uri=" + HOST + "/oauth/done";
    }

    private int nextPage(int id, long key) {
        Integer next = pages.get((int) (id * 100000 + key));
        return next == null ? 1 : next;
    }

    @Override
    public void onComplete(int requestId, int statusCode, Object response, Object extra) {
        ResponseListener listener = callbacks.get(requestId);
        if (listener == null) {
            return;
        }
        if (statusCode != 200 || !(response instanceof String)) {
            listener.onResponse(requestId, -1, null, extra);
            return;
        }
        try {
            JsonObject root = new JsonObject((String) response);
            int code = root.optInt("code", -2);
            switch (requestId) {
                case 90:
                    onChapter(listener, root, code, extra);
                    return;
                case 41:
                    listener.onResponse(41, code == 0 ? 0 : code == 2 ? Integer.MIN_VALUE : 1, root.optString("msg", ""), extra);
                    return;
                default:
                    break;
            }
            if (code != 0) {
                listener.onResponse(requestId, code > 0 ? code : -2, null, extra);
                return;
            }
            switch (requestId) {
                case 50:
                    listener.onResponse(50, 0, parseSeries(root.getArray("series")), extra);
                    break;
                case 51:
                case 52:
                case 53:
                case 55:
                case 56: {
                    List<BookMeta.MBookSimpleInfo> books = parseBooks(root.optArray("books"));
                    int page = root.optInt("page", 1);
                    int total = root.optInt("pages", page);
                    int key = requestId == 51 ? (int) (51 * 100000 + (Long) extra)
                            : requestId == 52 ? 52 * 100000
                            : requestId == 53 ? 5300 + (Integer) extra
                            : requestId == 55 ? 5500 + (Integer) extra : -1;
                    if (key >= 0) {
                        pages.put(key, page + 1);
                    }
                    if (books.isEmpty() || page > total) {
                        listener.onResponse(requestId, Integer.MIN_VALUE, null, extra);
                    } else {
                        listener.onResponse(requestId, 0, books, extra);
                    }
                    break;
                }
                case 54:
                    listener.onResponse(54, 0, parseRankings(root.getArray("rankings")), extra);
                    break;
                case 80:
                    listener.onResponse(80, 0, parseDetail(root.getJsonObject("book")), extra);
                    break;
                case 6: {
                    Object[] arg = (Object[]) extra;
                    List<ChapterInfo> chapters = parseChapters(root.getArray("chapters"), (Integer) arg[1]);
                    listener.onResponse(6, 0, chapters, arg[0]);
                    break;
                }
                default:
                    listener.onResponse(requestId, 0, root, extra);
                    break;
            }
        } catch (Exception e) {
            listener.onResponse(requestId, -2, null, extra);
        }
    }

    private static void onChapter(ResponseListener listener, JsonObject root, int code, Object extra) throws Exception {
        if (code == 0) {
            JsonObject chapter = root.getJsonObject("chapter");
            StringBuilder text = new StringBuilder(chapter.getString("content"));
            listener.onResponse(90, 0, text, extra);
        } else if (code == 1) {
            listener.onResponse(90, Integer.MAX_VALUE, root.optString("msg", ""), extra);
        } else if (code == 2) {
            listener.onResponse(90, Integer.MIN_VALUE, root.optString("msg", ""), extra);
        } else if (code == 3) {
            listener.onResponse(90, Integer.MAX_VALUE - 1, root.optString("msg", ""), extra);
        } else {
            listener.onResponse(90, -2, null, extra);
        }
    }

    private static List<TimedRecord> parseSeries(JsonArray array) throws Exception {
        List<TimedRecord> list = new ArrayList<TimedRecord>();
        for (int i = 0; i < array.length(); i++) {
            JsonObject item = array.getObject(i);
            TimedRecord record = new TimedRecord();
            record.url = item.getString("name");
            record.timestamp = item.getLong("id");
            record.version = item.optInt("count", 0);
            list.add(record);
        }
        return list;
    }

    private static List<RankingPage> parseRankings(JsonArray array) throws Exception {
        List<RankingPage> list = new ArrayList<RankingPage>();
        for (int i = 0; i < array.length(); i++) {
            JsonObject item = array.getObject(i);
            RankingPage page = new RankingPage();
            page.rankingId = item.getInt("id");
            page.rankingName = item.getString("name");
            list.add(page);
        }
        return list;
    }

    private static void fill(BookMeta.MBookSimpleInfo book, JsonObject item) throws Exception {
        book.id = item.getLong("id");
        book.bookId = book.id;
        book.bookstore = 2;
        book.name = item.getString("name");
        book.author = item.optString("author", "");
        book.coverUrl = item.optString("cover", "");
        book.bigCoverUrl = book.coverUrl;
        book.intro = item.optString("intro", "");
        book.category = item.optString("category", "");
        book.status = item.optString("status", "");
        book.clickCount = item.optLong("clickCount", 0);
        book.chapterCount = item.optInt("chapterCount", 0);
        book.wordCount = item.optString("wordCount", "");
        book.viewType = 1;
    }

    private static List<BookMeta.MBookSimpleInfo> parseBooks(JsonArray array) throws Exception {
        List<BookMeta.MBookSimpleInfo> list = new ArrayList<BookMeta.MBookSimpleInfo>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            BookMeta.MCnetBookSummary book = new BookMeta.MCnetBookSummary();
            fill(book, array.getObject(i));
            list.add(book);
        }
        return list;
    }

    private static BookMeta.MCnetBookDetailInfo parseDetail(JsonObject item) throws Exception {
        BookMeta.MCnetBookDetailInfo detail = new BookMeta.MCnetBookDetailInfo();
        fill(detail, item);
        return detail;
    }

    private static List<ChapterInfo> parseChapters(JsonArray array, int first) throws Exception {
        List<ChapterInfo> list = new ArrayList<ChapterInfo>();
        for (int i = 0; i < array.length(); i++) {
            JsonObject item = array.getObject(i);
            ChapterInfo chapter = new ChapterInfo();
            chapter.chapterIndex = first + i;
            chapter.chapterId = item.getInt("id");
            chapter.title = item.getString("name");
            chapter.price = item.optBoolean("fee", false) ? "" : "(免费)";
            list.add(chapter);
        }
        return list;
    }

    @Override
    public void onUpdate(int requestId, int total, int offset) {
    }
}
