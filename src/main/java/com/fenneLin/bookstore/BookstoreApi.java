package com.fenneLin.bookstore;

import app.html.tags.PageParser;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.DataMeta;
import android.util.Base64;
import com.fenneLin.http.ChineseUrlEncoder;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.l.JsonList;
import com.fenneLin.l.JsonMap;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.util.ByteCipher;
import com.fenneLin.util.Logger;
import com.fenneLin.util.DeviceId;
import com.fenneLin.syn.InforSyn;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 书库的网络API，用于请求书库数据
 */
public final class BookstoreApi implements HttpCallback {

    /**
     * Shared instance created lazily by getInstance; clearInstance drops it, so the next
     * getInstance builds a fresh object with no pending listeners and empty offset maps.
     */
    private static BookstoreApi instance;
    /**
     * Base64 text of the chapter decryption key. requestChapterContent and requestChapterByUrl set
     * it before enqueueing, and parseChapterContent reads it when the response arrives, so
     * whichever of those two ran last supplies the key for the next chapter response parsed.
     */
    private static String chapterKey = null;

    /**
     * Request id to waiting listener. Ids are fixed per request kind, so at most one listener per
     * kind is held and a later call of the same kind replaces the earlier one. onComplete removes
     * the entry, and a response whose id has no entry is logged and dropped.
     */
    private HashMap<Integer, ResponseListener> pendingCallbacks = new HashMap<>();
    /**
     * Set by every request method before it registers and enqueues; onComplete and the parsers use
     * their own requestId parameter, not this field.
     */
    private int requestId;//当前请求的id
    /**
     * Listener of the response being handled right now; onComplete assigns it before calling any
     * parser, and every parser reports through it.
     */
    private ResponseListener listener;

    /**
     * Key is the getType passed to requestRecommend (returned to parseRecBooks as arg); value is
     * the offset to send on the next request of that type.
     */
    KeyMapHolder recOffsets = new KeyMapHolder();//用于保存推荐列表(title_type=3)的分页信息
    /**
     * Key is the type used by requestRecommendSynth (returned to parseBooksWithOffset as arg);
     * value is the next offset to send for it.
     */
    IdValueMap categoryOffsets = new IdValueMap();//用于保存推荐列表(title_type=2)的分页信息

    /**
     * Buffer reused across chapter responses: parseChapterContent empties and refills it and hands
     * this same object to the listener, so a listener that needs the text after the next chapter
     * response must copy it.
     */
    private StringBuilder chapterText = null;
    /**
     * Sent as "count" by the paged requests (ranking, recommend, custom category, albums, query,
     * author search); the choice-navigation detail, combined recommend and banner requests send
     * their own fixed counts instead.
     */
    private int pageSize = 20;
    private int defaultCount = 20;

    /**
     * 获取在线书库分类信息
     */
    private int parseCategories(int requestId, String response) {
        // A null or empty body returns -1, which onComplete forwards to the listener as the status
        // with null data.
        if (response == null || response.length() <= 0) return -1;

        try {

            // Expects an object whose "categories" array holds entries with id, name and type; a
            // missing key or a wrong type makes getList/getInt/getString throw into the catch
            // below.
            JsonMap jsonObject = new JsonMap(response);
            JsonList jsonArray = jsonObject.getList("categories");
            int count = jsonArray.length();
            List<CategoryNode> categories = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                CategoryNode categoryNode = new CategoryNode();
                JsonMap singleCategory = jsonArray.getMap(i);
                categoryNode.id = singleCategory.getInt("id");
                categoryNode.name = singleCategory.getString("name");
                categoryNode.type = singleCategory.getInt("type");

                // Only two levels are read: sub_categories of a top entry become its children, and
                // any deeper nesting is ignored.
                JsonList subCategories = singleCategory.optList("sub_categories");
                if (subCategories != null) {
                    int subCount = subCategories.length();
                    // When sub_categories is absent or empty, subCategories is left unassigned
                    // rather than set to an empty list, so callers must handle both cases the same
                    // way.
                    if (subCount > 0) {
                        categoryNode.subCategories = new ArrayList<>(subCount);
                        for (int j = 0; j < subCount; ++j) {
                            CategoryNode subCategoryNode = new CategoryNode();
                            JsonMap subSingleCategory = subCategories.getMap(j);
                            subCategoryNode.id = subSingleCategory.getInt("id");
                            subCategoryNode.name = subSingleCategory.getString("name");
                            subCategoryNode.type = subSingleCategory.getInt("type");
                            categoryNode.subCategories.add(subCategoryNode);
                        }
                    }
                }
                categories.add(categoryNode);
            }
            // The whole category tree is delivered at once with status 0; there is no paging for
            // categories.
            if (listener != null)
                this.listener.onResponse(requestId, 0, categories);
            return 0;
        } catch (Exception e) {
        }
        // A parse exception is swallowed and still returns 0, so onComplete sends no second report
        // and the listener hears nothing on that path.
        return 0;
    }

    /**
     * 获取在线书库推荐列表
     */
    private int parseRecBooks(int requestId, String response, Object arg) {
        // Empty body gives -1; onComplete turns that into a failure report carrying the arg.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // A count of zero or less returns Integer.MIN_VALUE, which onComplete passes to the
            // listener as the status, keeping it apart from -1 for unreadable input.
            int count = jsonObject.getInt("count");
            if (count <= 0) return Integer.MIN_VALUE;
            // The server's offset is stored after the books parse, so the next requestRecommend
            // for the same type continues from it.
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {
                // count only sizes the list; the loop walks the actual array length, so a count
                // that disagrees with the array does not skip or overrun entries.
                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    // When an entry has no "id", the bid is reused, so id is always filled for
                    // entries that parse.
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    // Entries without "bookstore" default to 3, the same default used by the other
                    // list parsers in this class except the recommend and author parsers.
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
                // arg is the Integer getType that requestRecommend attached to the HttpRequest.
                // Example: the first call sends offset=0; if this response carries "offset":20,
                // the next requestRecommend with that type sends offset=20.
                this.recOffsets.map.put((Integer) arg, offset);
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books, arg);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when "books" is missing or empty, or when an entry fails to parse; the offset is
        // then not advanced.
        return -1;
    }

    /**
     * 获取在线书库推荐banner
     */
    private int parseBanners(String response) {
        // Empty body gives -1, which onComplete reports under the rewritten id 100050.
        if (response == null || response.length() <= 0)
            return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // optInt makes a missing count read as 0, which returns -1 without parsing the array.
            int count = jsonObject.optInt("count", 0);
            if (count <= 0) return -1;
            JsonList jsonArray = jsonObject.getList("banners");
            List<DataMeta.MRecBanner> banners = new ArrayList<DataMeta.MRecBanner>(count);
            // The loop bound is the server's count, not the array length; if count exceeds the
            // entries present, getMap throws, nothing is delivered and the catch below still leads
            // to a return of 0.
            for (int i = 0; i < count; ++i) {
                DataMeta.MRecBanner recBanner = new DataMeta.MRecBanner();
                JsonMap jsonObject1 = jsonArray.getMap(i);
                // Banner ids default to 0 when absent, while ad_url, ad_type, banner_url and
                // cover_url are required and throw if missing.
                recBanner.iId = jsonObject1.optLong("bid", 0L);
                recBanner.iOrgId = jsonObject1.optLong("id", 0L);
                recBanner.iName = jsonObject1.optString("name");
                recBanner.iAdUrl = jsonObject1.getString("ad_url");
                recBanner.iAdType = jsonObject1.getInt("ad_type");
                recBanner.iSubType = jsonObject1.optInt("subType", 0);
                recBanner.iBannerUrl = jsonObject1.getString("banner_url");
                recBanner.iBookCoverUrl = jsonObject1.getString("cover_url");
                recBanner.iRecDesc = jsonObject1.optString("description");
                recBanner.iRecWord = jsonObject1.optString("words");
                recBanner.iBookStore = jsonObject1.optInt("bookstore", 3);
                banners.add(recBanner);
            }
            // Always reported under 100050 whatever bannerType was requested, so listeners for
            // different banner types receive the same id.
            this.listener.onResponse(100050, 0, banners);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns 0 even after an exception, so onComplete adds no failure report for banners.
        return 0;
    }

    /**
     * 获取章节内容，失败时记录付费信息
     */
    private int parseChapterContent(String response, Object arg, boolean isFullChapter) {
        // Empty body gives -1; onComplete then reports under the original id (100003 or 100013)
        // with the arg.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // success=false takes the sale/error branch. Code 1 carries a data block that is
            // copied into the static SaleInfo fields for the caller to read after the callback;
            // code 2 carries nothing extra.
            if (!jsonObject.getBoolean("success")) {
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    JsonMap book = jsonObject.optMap("data");
                    int ret = 0;
                    int order = book.getInt("type");
                    SaleInfo.btn1 = book.getString("btn1");
                    SaleInfo.btn2 = book.getString("btn2");
                    SaleInfo.msg = book.getString("msg");
                    SaleInfo.recharge = book.optString("rechargeTip", "");
                    SaleInfo.money = book.optDouble("price", 0D);
                    // Type 1 or 3 stores orderUrl and reports status Integer.MAX_VALUE; any other
                    // type stores rechargeUrl and reports Integer.MAX_VALUE - 1, so the listener
                    // tells the two apart by status alone.
                    if (order == 1 || order == 3) {
                        SaleInfo.payOrderUrl = book.getString("orderUrl");
                        ret = Integer.MAX_VALUE;
                    } else {
                        SaleInfo.payChargeUrl = book.getString("rechargeUrl");
                        ret = Integer.MAX_VALUE - 1;
                    }
                    // Reported under 100003 even when the request was 100013, with null data and
                    // the request's arg.
                    if (listener != null)
                        this.listener.onResponse(100003, ret, null, arg);
                    return 0;
                } else if (code == 2) {
                    // Code 2 reports Integer.MIN_VALUE and leaves SaleInfo untouched.
                    if (listener != null)
                        this.listener.onResponse(100003, Integer.MIN_VALUE, null, arg);
                    return 0;
                } else {
                    // Any other failure code returns -1, which onComplete reports as a failure.
                    return -1;
                }
            }
            // On success the chapter sits in "data"; a missing data object falls through to return
            // -1.
            JsonMap book = jsonObject.optMap("data");
            if (book != null) {
                if (chapterText == null)
                    chapterText = new StringBuilder();
                // setLength(0) drops the previous chapter's text, which is why the buffer can be
                // reused.
                chapterText.setLength(0);
                // A non-empty chapter name becomes the first line, so the delivered text is
                // "name\ncontent"; with no name, only the decrypted content is delivered.
                String chapterTitle = book.optString("name", "");
                if (chapterTitle.length() > 0)
                {
                    chapterText.append(chapterTitle);
                    chapterText.append('\n');
                }
                String encodedContent = book.optString("content", "");
                // ISO-8859-1 maps each char in 0–255 to one byte, so the encrypted bytes come back
                // one for one from the JSON string; the key is the Base64-decoded chapterKey set
                // by the last chapter request.
                byte[] data = ByteCipher.decrypt(encodedContent.getBytes("ISO-8859-1"), Base64.decode(chapterKey, Base64.DEFAULT));
                // The decrypted bytes are decoded with the platform default charset.
                String chapterContent = new String(data);
                chapterText.append(chapterContent);
                // Wrapped in a one-element list, the same shape parseZipContent delivers, so a
                // listener can treat both sources alike.
                ArrayList<CharSequence> chapters = new ArrayList<>(1);
                chapters.add(chapterText);
                // isFullChapter is true only for id 100013 (see onComplete); arg is the Boolean
                // the request method attached.
                if (listener != null)
                    this.listener.onResponse(100003, 0, chapters,
                            arg, isFullChapter);
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Creates the instance on first call and returns the same object afterwards until
     * clearInstance resets it.
     */
    public static BookstoreApi getInstance() {
        if (instance == null)
            instance = new BookstoreApi();
        return instance;
    }

    /**
     * 解析综合推荐，mode为0时同时取出各分类的名称和id
     */
    private static List<BookListItem> parseRecommendGroups(int mode, String response, Object[] tagsOut) {
        // Returns null when any step throws, which onComplete treats as failure (ret stays -1).
        List<BookListItem> booklists;
        try {
            List<Map<String, Object>> tagsArray = null;
            booklists = new ArrayList<BookListItem>();
            JsonList classRecommend;
            // Mode 0 reads a top-level array of tags. Each tag with a "recommends" list adds a
            // {name, id} pair, and the scan stops at the first tag without one. Only the first
            // tag's recommends are parsed into lists. Example: [{A,1,recs}, {B,2,recs}, {C}] gives
            // tags A and B and groups from A only.
            if (mode == 0) {
                classRecommend = new JsonList(response);
                JsonList recommends = null;
                for (int i = 0; i < classRecommend.length(); i++) {
                    JsonMap tag = classRecommend.getMap(i);
                    if (tag.optList("recommends") == null) {
                        break;
                    }
                    String tagName = tag.optString("name", "");
                    int tagId = tag.optInt("id", 0);
                    Map<String, Object> tagsPair = new HashMap<>();
                    tagsPair.put("name", tagName);
                    tagsPair.put("id", tagId);
                    if (tagsArray == null) {
                        tagsArray = new ArrayList<Map<String, Object>>();
                    }
                    tagsArray.add(tagsPair);
                    if (recommends == null) {
                        recommends = tag.optList("recommends");
                    }
                }
                // If no tag had recommends, classRecommend is still the raw tag array, and the
                // tags themselves are parsed as groups below.
                if (recommends != null) {
                    classRecommend = recommends;
                }
            } else {
                // Other modes expect a single group object; it is wrapped into a one-element list
                // so the same loop below handles both shapes, and no tags are returned.
                JsonMap temp = new JsonMap(response);
                classRecommend = new JsonList();
                classRecommend.put(temp);
                tagsArray = null;
            }
            if (null != classRecommend) {
                for (int i = 0; i < classRecommend.length(); i++) {
                    JsonMap classification = classRecommend.getMap(i);
                    BookListItem booklist = new BookListItem();
                    booklist.name = classification.optString("name", "");
                    // A group without "id" throws, and the whole parse returns null rather than
                    // the groups read so far.
                    booklist.id = classification.getInt("id");
                    booklist.style = classification.optInt("style", 0);
                    booklist.description = classification.optString("recommendWords");

                    JsonList books = classification.optList("books");
                    if (null != books) {
                        booklist.books = new ArrayList<>();
                        for (int j = 0; j < books.length(); j++) {
                            JsonMap book = books.getMap(j);
                            BookMeta.MBookSimpleInfo book_simple_info = new BookMeta.MBookSimpleInfo();
                            // type 0 is a book and type 1 an album entry; any other type adds an
                            // MBookSimpleInfo with no fields set.
                            int type = book.optInt("type", 0);
                            if (type == 0) {
                                book_simple_info.bookId = book.getLong("bid");
                                book_simple_info.id = book.optLong("id", book_simple_info.bookId);
                                book_simple_info.name = book.getString("name");
                                book_simple_info.author = book.getString("author");
                                book_simple_info.coverUrl = book.optString("smallCoverLogo");
                                book_simple_info.bigCoverUrl = book.optString("bigCoverLogo");
                                book_simple_info.status = book.getString("status");
                                book_simple_info.category = book.optString("category");
                                book_simple_info.clickCount = book.getLong("click_count");
                                book_simple_info.chapterCount = book.getInt("current_chapter");
                                book_simple_info.subTitle = book.optString("sub_title");
                                // Mode 2 (requestRecBooks, whose arg is true) fills intro from
                                // "introduction"; modes 0 and 1 use "long_sub_title".
                                if (mode == 2) {
                                    book_simple_info.intro = book.optString("introduction");
                                } else {
                                    book_simple_info.intro = book.optString("long_sub_title");
                                }
                                book_simple_info.bookstore = book.optInt("bookstore", 3);
                            } else if (type == 1) {
                                // 专辑条目
                                book_simple_info.id = book.getInt("id");
                                book_simple_info.name = book.getString("name");
                                book_simple_info.intro = book.optString("remarks");
                                book_simple_info.chapterCount = book.getInt("count");
                                // Album entries get specialType equal to Integer.MAX_VALUE as a
                                // long; book entries leave it untouched, so this value is what
                                // separates the two kinds in the result.
                                book_simple_info.specialType = 2147483647L;
                            }
                            booklist.books.add(book_simple_info);
                        }
                    }
                    booklists.add(booklist);
                }
            }
            // tagsOut[0] receives the tag list, or null when mode is not 0 or no tag had
            // recommends.
            if (tagsOut != null) {
                tagsOut[0] = tagsArray;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Discards any groups already built so the caller sees a plain failure.
            booklists = null;
        }
        return booklists;
    }

    /**
     * Appends one ChapterInfo per entry of the "content" array, numbering them from
     * startChapterOrder (start 20 gives indexes 20, 21, 22…). It returns true even when the array
     * is missing or empty, and false only on an exception, in which case entries parsed before the
     * failure stay in the list.
     */
    public static boolean parseChapterItems(int startChapterOrder, JsonMap book, List<ChapterInfo> chapters) {
        try {
            JsonList chaptersArray = book.optList("content");
            if (chaptersArray != null && chaptersArray.length() > 0) {
                for (int i = 0; i < chaptersArray.length(); ++i) {
                    JsonMap singleChapter = chaptersArray.getMap(i);
                    ChapterInfo chapterInfo = new ChapterInfo();
                    chapterInfo.chapterIndex = startChapterOrder + i;
                    chapterInfo.title = singleChapter.getString("name");
                    chapterInfo.chapterId = singleChapter.getInt("id");
                    chapterInfo.chapterUrl = singleChapter.optString("url", "");
                    // Free chapters get the label "(免费)" and paid ones an empty string; "fee" is
                    // required and throws if missing.
                    if (!singleChapter.getBoolean("fee")) {
                        chapterInfo.price = "(免费)";
                    } else {
                        chapterInfo.price = "";
                    }
                    chapters.add(chapterInfo);
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 获取书库中自定义分类下的书籍
     */
    private int parseCustomCategoryBooks(int requestId, String response) {
        // Same response shape as the other paged book lists; empty body returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            int count = jsonObject.getInt("count");
            // A count of zero or less returns Integer.MIN_VALUE, which reaches the listener as its
            // status.
            if (count <= 0) return Integer.MIN_VALUE;
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
                // ProgressCounter.progress is also the cursor for requestRanking, so the
                // custom-category and ranking lists share one offset, and a refresh on either
                // resets it for both.
                ProgressCounter.progress = offset;
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取精选导航下的书籍
     */
    private int parseChoiceBooks(int requestId, String response, Object arg) {
        // Empty body returns -1, reported with the arg that requestChoiceNavigationDetail
        // attached.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            int count = jsonObject.getInt("count");
            // Zero or negative count returns Integer.MIN_VALUE without touching OffsetHolder.
            if (count <= 0) return Integer.MIN_VALUE;
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
                // OffsetHolder.offset is also the cursor for requestAuthorBooks, so these two
                // lists share one offset.
                OffsetHolder.offset = offset;
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books, arg);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取在线书库精选导航
     */
    private static List<BookListItem> parseChoiceNavigation(String response) {
        // Static and returns a value instead of calling the listener; onComplete turns a null
        // result into a -1 report.
        if (response == null || response.length() <= 0) return null;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // "choiceNavigation" is required; each navigation needs id, name, count and
            // promotion_words, while ori_pub is optional.
            JsonList jsonArray = jsonObject.getList("choiceNavigation");
            int count = jsonArray.length();
            List<BookListItem> choiceNavigations = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                BookListItem choiceNavigation = new BookListItem();
                JsonMap jsonObject1 = jsonArray.getMap(i);
                choiceNavigation.id = jsonObject1.getInt("id");
                choiceNavigation.name = jsonObject1.getString("name");
                choiceNavigation.count = jsonObject1.getInt("count");
                choiceNavigation.description = jsonObject1.getString("promotion_words");
                choiceNavigation.oriPub = jsonObject1.optString("ori_pub");
                // Books are optional; when "bookJsons" is missing or empty, books stays
                // unassigned. Unlike the paged parsers, word_count is not read here.
                JsonList bookJsonArray = jsonObject1.optList("bookJsons");
                if (bookJsonArray != null) {
                    int bookCount = bookJsonArray.length();
                    if (bookCount > 0) {
                        choiceNavigation.books = new ArrayList<>(bookCount);
                        for (int j = 0; j < bookCount; ++j) {
                            BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                            JsonMap jsonObject2 = bookJsonArray.getMap(j);
                            detailInfo.bookId = jsonObject2.getLong("bid");
                            detailInfo.id = jsonObject2.optLong("id", detailInfo.bookId);
                            detailInfo.name = jsonObject2.getString("name");
                            detailInfo.author = jsonObject2.getString("author");
                            detailInfo.coverUrl = jsonObject2.optString("smallCoverLogo");
                            detailInfo.bigCoverUrl = jsonObject2.optString("bigCoverLogo");
                            detailInfo.intro = jsonObject2.getString("introduction");
                            detailInfo.status = jsonObject2.getString("status");
                            detailInfo.clickCount = jsonObject2.getLong("click_count");
                            detailInfo.chapterCount = jsonObject2.getInt("current_chapter");
                            detailInfo.category = jsonObject2.optString("category");
                            detailInfo.subTitle = jsonObject2.optString("sub_title");
                            detailInfo.bookstore = jsonObject2.optInt("bookstore", 3);
                            choiceNavigation.books.add(detailInfo);
                        }
                    }
                }
                choiceNavigations.add(choiceNavigation);
            }
            // All navigations are returned together, with no offset to store.
            return choiceNavigations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears the old instance's pending listeners so any response still delivered to it is logged
     * as invalid and dropped. The next getInstance starts with empty offset maps, but the static
     * cursors, SaleInfo and chapterKey keep their values.
     */
    public static void clearInstance() {
        if (instance != null) {
            instance.pendingCallbacks.clear();
            instance = null;
        }
    }

    /**
     * 解析书籍分页列表
     */
    private int parseRankingBooks(int requestId, String response) {
        // Same layout as the ranking page parser but without an arg; handled under id 100010.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            int count = jsonObject.getInt("count");
            // Zero or negative count returns Integer.MIN_VALUE for the listener to see as its
            // status.
            if (count <= 0) return Integer.MIN_VALUE;

            int offset = jsonObject.getInt("offset");

            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {

                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }

                // Writes the shared ProgressCounter cursor used by requestRanking and
                // requestCustomCategoryBooks.
                ProgressCounter.progress = offset;
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取推荐列表（title_type=2）
     */
    private int parseBooksWithOffset(int requestId, String response, Object arg) {
        // Handles responses to requestRecommendSynth; empty body returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            int count = jsonObject.getInt("count");
            // Zero or negative count returns Integer.MIN_VALUE and leaves categoryOffsets
            // unchanged.
            if (count <= 0) return Integer.MIN_VALUE;
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
                // arg is the Integer type attached by requestRecommendSynth; the stored offset is
                // what that method sends next time for the same type.
                categoryOffsets.map.put((Integer) arg, offset);
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books, arg);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取某一章节的预览地址
     */
    private int parseChapterUrl(String response) {
        // Shares the sale/error handling of parseChapterContent but reports under 100014 and
        // passes no arg.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // Code 1 fills SaleInfo from "data"; with type 1 or 3 the order URL is stored and the
            // status is Integer.MAX_VALUE, otherwise the recharge URL is stored and the status is
            // Integer.MAX_VALUE - 1.
            if (!jsonObject.getBoolean("success")) {
                int code = jsonObject.getInt("code");
                if (code == 1) {
                    JsonMap book = jsonObject.optMap("data");
                    int ret = 0;
                    int order = book.getInt("type");
                    SaleInfo.btn1 = book.getString("btn1");
                    SaleInfo.btn2 = book.getString("btn2");
                    SaleInfo.msg = book.getString("msg");
                    SaleInfo.recharge = book.optString("rechargeTip", "");
                    SaleInfo.money = book.optDouble("price", 0D);
                    if (order == 1 || order == 3) {
                        SaleInfo.payOrderUrl = book.getString("orderUrl");
                        ret = Integer.MAX_VALUE;
                    } else {
                        SaleInfo.payChargeUrl = book.getString("rechargeUrl");
                        ret = Integer.MAX_VALUE - 1;
                    }
                    if (listener != null)
                        this.listener.onResponse(100014, ret, null);
                    return 0;
                } else if (code == 2) {
                    // Code 2 reports Integer.MIN_VALUE with null data; other codes return -1.
                    if (listener != null)
                        this.listener.onResponse(100014, Integer.MIN_VALUE, null);
                    return 0;
                } else {
                    return -1;
                }
            }
            // On success the listener gets the "url" string from data, which is empty when the key
            // is absent; a missing data object returns -1.
            JsonMap data = jsonObject.optMap("data");
            if (data == null) return -1;
            String chapterUrl = data.optString("url", "");
            if (listener != null)
                this.listener.onResponse(100014, 0, chapterUrl);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * Only delegates to HttpClientManager.interruptWorker; no state of this class (pending
     * listeners, offsets, keys) is touched.
     */
    public static void clearHttpCache() {
        HttpClientManager.getInstance().interruptWorker();
    }

    /**
     * 获取在线书库类型
     */
    private int parseTypes(int requestId, String response) {
        // Reads the "types" array into BookIdentity entries carrying id, name and type, all
        // required.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonList jsonArray = new JsonMap(response).getList("types");
            int count = jsonArray.length();
            List<BookIdentity> types = new ArrayList<>(count);
            for (int i = 0; i < count; ++i) {
                BookIdentity type = new BookIdentity();
                JsonMap jsonObject = jsonArray.getMap(i);
                type.id = jsonObject.getInt("id");
                type.name = jsonObject.getString("name");
                type.type = jsonObject.getInt("type");
                types.add(type);
            }
            // The full list goes out at once with status 0.
            if (listener != null)
                this.listener.onResponse(requestId, 0, types);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * 获取在线书库排行榜书籍
     */
    private int parseRankingPage(int requestId, String response, Object arg) {
        // Parses the ranking page requested by requestRanking; empty body returns -1 and is
        // reported with the arg.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            int count = jsonObject.getInt("count");
            // Zero or negative count returns Integer.MIN_VALUE; the shared cursor keeps its old
            // value.
            if (count <= 0) return Integer.MIN_VALUE;
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.optList("books");
            if (jsonArray != null && jsonArray.length() > 0) {
                List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>(count);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    BookMeta.MYdxBookDetailInfo detailInfo = new BookMeta.MYdxBookDetailInfo();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.getString("name");
                    detailInfo.author = jsonObject1.getString("author");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.clickCount = jsonObject1.getLong("click_count");
                    detailInfo.chapterCount = jsonObject1.getInt("current_chapter");
                    detailInfo.category = jsonObject1.optString("category");
                    detailInfo.wordCount = jsonObject1.optString("word_count");
                    detailInfo.subTitle = jsonObject1.optString("sub_title");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
                // Advances the cursor shared with requestCustomCategoryBooks, which requestRanking
                // appends as the next offset.
                ProgressCounter.progress = offset;
                if (listener != null)
                    this.listener.onResponse(requestId, 0, books, arg);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取书籍详情
     */
    private int parseBookDetail(int requestId, String response) {
        // Builds one full book record from a detail response; success=false or any missing
        // required key gives -1.
        if (response == null || response.length() <= 0)
            return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            BookMeta.MYdxBookDetailInfo bookDetailInfo = new BookMeta.MYdxBookDetailInfo();
            JsonMap book = jsonObject.getMap("data");
            // bookstore is fixed to 3 for every detail parsed here, whatever the response holds.
            bookDetailInfo.bookstore = 3;
            bookDetailInfo.bookId = book.optLong("bid", 0L);
            bookDetailInfo.id = book.optLong("id", bookDetailInfo.bookId);
            bookDetailInfo.name = book.getString("showName");
            bookDetailInfo.category = book.getString("category");
            bookDetailInfo.author = book.getString("author");
            bookDetailInfo.intro = book.getString("desc");
            bookDetailInfo.wordCount = book.getString("wordSize");
            // clickValue and chapterSize arrive as strings and go through Integer.parseInt; a
            // non-numeric value throws and the method returns -1.
            bookDetailInfo.clickCount = Integer.parseInt(book.getString("clickValue"));
            bookDetailInfo.chapterCount = Integer.parseInt(book.getString("chapterSize"));
            bookDetailInfo.coverUrl = book.getString("bigCoverLogo");
            bookDetailInfo.cp = book.optString("cp");
            bookDetailInfo.encryptKey = book.optString("encryptKey");
            // format "0" maps to "txt" and any other integer to "epub"; a non-numeric format
            // throws.
            if (Integer.parseInt(book.getString("format")) == 0) {
                bookDetailInfo.format = "txt";
            } else {
                bookDetailInfo.format = "epub";
            }

            String status = book.getString("status");
            // Status "1" (case-insensitive compare) becomes "完本" (finished) and anything else "连载"
            // (ongoing).
            if (status.equalsIgnoreCase("1")) {
                bookDetailInfo.status = "完本";
            } else {
                bookDetailInfo.status = "连载";
            }

            bookDetailInfo.price = book.optString("price", "");
            bookDetailInfo.orderUrl = book.optString("toOrderUrl", "");
            bookDetailInfo.bookUrl = book.optString("bookUrl", "");

            //处理推荐书籍
            bookDetailInfo.relatedBooks = new ArrayList<>();
            // relatedBooks always exists; a header item with viewType 0 goes first, then one
            // viewType 1 item per related book. The header is added whenever readList is present,
            // even if it is empty.
            JsonList readList = book.optList("readList");

            if (readList != null) {
                //添加标题项
                BookMeta.MYdxBookDetailInfo subTitle;
                subTitle = new BookMeta.MYdxBookDetailInfo();
                subTitle.name = "同类书籍推荐";
                subTitle.viewType = 0;
                subTitle.reset();
                bookDetailInfo.relatedBooks.add(subTitle);
                //添加推荐列表
                for (int i = 0; i < readList.length(); ++i) {
                    JsonMap singleRecBook = readList.getMap(i);
                    subTitle = new BookMeta.MYdxBookDetailInfo();
                    subTitle.name = singleRecBook.optString("showName", "");
                    subTitle.bookId = singleRecBook.optLong("bid", 0L);
                    subTitle.id = singleRecBook.optLong("id", subTitle.bookId);
                    subTitle.viewType = 1;
                    bookDetailInfo.relatedBooks.add(subTitle);
                }
            }


            // A successful detail is reported once with status 0; the silent catch below turns any
            // failure into -1.
            if (listener != null)
                this.listener.onResponse(requestId, 0, bookDetailInfo);
            return 0;

        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * 获取章节列表
     */
    private int parseChapterList(int requestId, String response, Object arg) {
        // arg must be the BookstoreApiBinding created by requestChapterList; a different type
        // throws a ClassCastException that is caught and leads to -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap book = jsonObject.getMap("data");
            BookstoreApiBinding pageArg = (BookstoreApiBinding) arg;
            // Pages hold 10 chapters, matching page.size=10 in the request. Example:
            // requestChapterList with cid 25 asked for page 3, so the first chapter here gets
            // index (3-1)*10 = 20.
            int startChapterOrder = (pageArg.page - 1) * 10;
            BookMeta.MYdxBookDetailInfo bookDetailInfo = new BookMeta.MYdxBookDetailInfo();
            // totalCount is the book's full chapter count, while chapters holds only this page.
            bookDetailInfo.chapterCount = book.getInt("totalCount");
            bookDetailInfo.chapters = new ArrayList<>();

            // A false return (exception inside the item parser) skips the callback and returns -1
            // even though some items may have been added.
            if (parseChapterItems(startChapterOrder, book, bookDetailInfo.chapters)) {
                if (listener != null)
                    this.listener.onResponse(requestId, 0, bookDetailInfo,
                            pageArg.showLoading, startChapterOrder);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取在线书库书籍的精简详情
     */
    private int parseBookSimpleList(int requestId, final String response) {
        // Handles both 100015 and 100025. A missing "books" array delivers an empty list with
        // status 0, not a failure.
        if (response == null || response.length() <= 0) return -1;

        try {

            List<BookMeta.MYdxBookDetailInfo> books = new ArrayList<>();
            JsonList jsonArray = new JsonMap(response).optList("books");

            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    BookMeta.MYdxBookDetailInfo bookDetailInfo = new BookMeta.MYdxBookDetailInfo();
                    bookDetailInfo.bookId = jsonObject1.optLong("bid", 0L);
                    bookDetailInfo.id = jsonObject1.optLong("id", bookDetailInfo.bookId);
                    bookDetailInfo.name = jsonObject1.getString("showName");
                    bookDetailInfo.category = jsonObject1.getString("category");
                    bookDetailInfo.author = jsonObject1.getString("author");
                    bookDetailInfo.intro = jsonObject1.getString("desc");
                    bookDetailInfo.wordCount = jsonObject1.getString("wordSize");
                    // clickValue and chapterSize are numeric strings; one bad entry throws and
                    // fails the whole list.
                    bookDetailInfo.clickCount = Integer.parseInt(jsonObject1.getString("clickValue"));
                    bookDetailInfo.chapterCount = Integer.parseInt(jsonObject1.getString("chapterSize"));
                    bookDetailInfo.coverUrl = jsonObject1.getString("bigCoverLogo");
                    books.add(bookDetailInfo);
                }
            }
            if (listener != null)
                this.listener.onResponse(requestId, 0, books);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 解析压缩的文本内容
     */
    private int parseZipContent(int requestId, String response, Object arg) {
        // Handles a compressed chapter fetched from a full URL; empty body returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            StringBuilder content = new StringBuilder();
            // The response string is turned back into bytes with the platform default charset
            // before it reaches PageParser.
            ByteArrayInputStream inputStream = new ByteArrayInputStream(response.getBytes());

            PageParser zipParser = new PageParser();
            // If parse returns false, the empty builder is still delivered with status 0, so the
            // listener receives an empty chapter rather than a failure.
            if (zipParser.parse(inputStream, true)) {
                content.append(zipParser.getText());
            }
            inputStream.close();
            ArrayList<CharSequence> chapters = new ArrayList<>(1);
            chapters.add(content);
            // The last argument is always false, unlike parseChapterContent, which passes true for
            // id 100013.
            if (listener != null)
                this.listener.onResponse(requestId, 0, chapters, arg, false);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取支付参数
     */
    private int parsePayParams(int requestId, String response) {
        // Reads the payment parameters and trade number from "data"; both are required and
        // success=false returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap data = jsonObject.getMap("data");
            String payParams = data.getString("params");
            String tradeNo = data.getString("tradeNo");
            if (listener != null)
                this.listener.onResponse(requestId, 0, payParams, tradeNo);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 支付结果及余额检查
     */
    private int parseBalanceCheck(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // success=false returns -1; "result" is required, while balance defaults to 0 when
            // absent.
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap data = jsonObject.getMap("data");
            boolean payOrderResult = data.getBoolean("result");
            double balance = data.optDouble("balance", 0D);
            if (listener != null)
                this.listener.onResponse(requestId, 0, payOrderResult, balance);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取订单号
     */
    private int parseTradeNo(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // The trade number is sent with a null fourth argument, matching parseTradeNoAlt.
            if (!jsonObject.getBoolean("success")) return -1;
            String tradeNo = jsonObject.getMap("data").getString("tradeNo");
            if (listener != null)
                this.listener.onResponse(requestId, 0, tradeNo, null);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 支付查询
     */
    private int parseTradeCheck(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // Same handling as parseBalanceCheck, reached through id 100022.
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap data = jsonObject.getMap("data");
            boolean payOrderResult = data.getBoolean("result");
            double balance = data.optDouble("balance", 0D);
            if (listener != null)
                this.listener.onResponse(requestId, 0, payOrderResult, balance);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same parsing as parseTradeNo, reached through id 100023.
     */
    private int parseTradeNoAlt(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            String tradeNo = jsonObject.getMap("data").getString("tradeNo");
            if (listener != null)
                this.listener.onResponse(requestId, 0, tradeNo, null);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Same parsing as parseBalanceCheck, reached through id 100024.
     */
    private int parseTradeCheckById(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap data = jsonObject.getMap("data");
            boolean payOrderResult = data.getBoolean("result");
            double balance = data.optDouble("balance", 0D);
            if (listener != null)
                this.listener.onResponse(requestId, 0, payOrderResult, balance);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取支付余额
     */
    private int parseBalance(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            if (!jsonObject.getBoolean("success")) return -1;
            // Balance is required here (getDouble), unlike the trade checks, which default it to
            // 0.
            double balance = jsonObject.getMap("data").getDouble("balance");
            if (listener != null)
                this.listener.onResponse(requestId, 0, balance);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取当前可用优惠券
     */
    private int parseCoupons(int requestId, String response) {
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // success=false returns -1; title, subTitle and description default to empty strings,
            // so a data object with none of them still reports status 0.
            if (!jsonObject.getBoolean("success")) return -1;
            JsonMap data = jsonObject.getMap("data");
            String title = data.optString("title", "");
            String subTitle = data.optString("subTitle", "");
            String description = data.optString("description", "");
            if (listener != null)
                this.listener.onResponse(requestId, 0, title, subTitle, description);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取书籍推荐信息
     */
    private int parseBookRecommends(int requestId, String response) {
        // Empty body returns -1; otherwise the method succeeds even when no books are present.
        if (response == null || response.length() <= 0) return -1;

        try {

            List<BookMeta.MBookSimpleInfo> recommendBooks = null;
            JsonMap responseObj = new JsonMap(response);
            // The response's own id and author are passed back beside the list; id defaults to -1
            // when absent.
            long bookId = responseObj.optLong("id", -1L);
            String author = responseObj.optString("author", "");
            JsonList books = responseObj.optList("books");
            // recommendBooks stays null when "books" is missing or empty, and the listener then
            // receives null data with status 0.
            if (books != null && books.length() > 0) {
                recommendBooks = new ArrayList<>();
                BookMeta.MBookSimpleInfo bookSimpleInfo;
                JsonMap bookObj;
                for (int i = 0; i < books.length(); ++i) {
                    bookObj = books.getMap(i);
                    bookSimpleInfo = new BookMeta.MBookSimpleInfo();
                    bookSimpleInfo.id = bookObj.optLong("id", -1L);
                    bookSimpleInfo.bookId = bookObj.optLong("bid", -1L);
                    // Every field uses an opt getter, so no entry can fail; bookstore defaults to
                    // 1 here, not 3.
                    bookSimpleInfo.bookstore = bookObj.optInt("bookstore", 1);
                    bookSimpleInfo.name = bookObj.optString("name", "");
                    bookSimpleInfo.author = bookObj.optString("author", "");
                    bookSimpleInfo.bigCoverUrl = bookObj.optString("bigCoverLogo", "");
                    bookSimpleInfo.coverUrl = bookObj.optString("smallCoverLogo", "");
                    bookSimpleInfo.intro = bookObj.optString("introduction", "");
                    bookSimpleInfo.status = bookObj.optString("status", "");
                    bookSimpleInfo.clickCount = bookObj.optLong("click_count", 0L);
                    bookSimpleInfo.category = bookObj.optString("category", "未知分类");
                    recommendBooks.add(bookSimpleInfo);
                }
            }
            if (this.listener != null) {
                this.listener.onResponse(requestId, 0, recommendBooks, bookId, author);
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取按作者查询的书籍
     */
    private int parseAuthorSearch(int requestId, String response) {
        // Empty body returns -1.
        if (response == null || response.length() <= 0)
            return -1;
        try {
            List<BookMeta.MBookSimpleInfo> author_books = null;
            JsonMap a_book = new JsonMap(response);
            // A count of zero or less returns Integer.MIN_VALUE; otherwise the offset is stored
            // even when no book entries parse.
            if (0 < a_book.getInt("count")) {
                int offset = a_book.getInt("offset");
                JsonList books = a_book.optList("books");
                // author_books stays null when the array is missing or empty, and the listener
                // gets null data with status 0.
                if (null != books && 0 < books.length()) {
                    author_books = new ArrayList<BookMeta.MBookSimpleInfo>();
                    for (int i = 0; i < books.length(); i++) {
                        JsonMap book = books.getMap(i);
                        BookMeta.MBookSimpleInfo book_simple_info = new BookMeta.MBookSimpleInfo();
                        book_simple_info.id = book.optLong("id", -1L);
                        book_simple_info.bookId = book.optLong("bid", -1L);
                        book_simple_info.bookstore = book.optInt("bookstore", 1);
                        book_simple_info.name = book.optString("name", "");
                        book_simple_info.author = book.optString("author", "");
                        book_simple_info.bigCoverUrl = book.optString("bigCoverLogo", "");
                        book_simple_info.coverUrl = book.optString("smallCoverLogo", "");
                        book_simple_info.intro = book.optString("introduction", "");
                        book_simple_info.status = book.optString("status", "");
                        book_simple_info.clickCount = book.optLong("click_count", 0L);
                        book_simple_info.category = book.optString("category", "未知分类");
                        book_simple_info.wordCount = book.optString("word_count");
                        book_simple_info.subTitle = book.optString("sub_title");
                        // current_chapter is the only required field per entry; a missing value
                        // throws and the whole page returns -1.
                        book_simple_info.chapterCount = book.getInt("current_chapter");
                        author_books.add(book_simple_info);
                    }
                }
                // Writes the cursor shared with parseChoiceBooks, which requestAuthorBooks sends
                // as the next offset.
                OffsetHolder.offset = offset;
                if (null != this.listener) {
                    this.listener.onResponse(requestId, 0, author_books);
                }
                return 0;
            } else {
                return Integer.MIN_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取相关专辑推荐
     */
    private int parseAlbums(int requestId, String response) {
        // Parses album pages for requestAlbums; empty body returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // offset and albums are both required; the offset is read before the count check but
            // stored only when albums exist.
            int offset = jsonObject.getInt("offset");
            JsonList jsonArray = jsonObject.getList("albums");
            int count = jsonArray.length();
            // An empty albums array returns Integer.MIN_VALUE, which the listener sees as its
            // status.
            if (count > 0) {
                List<BookSummaryDetail> albums = new ArrayList<>(count);
                for (int i = 0; i < count; ++i) {
                    BookSummaryDetail bookSummaryDetail = new BookSummaryDetail();
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    bookSummaryDetail.id = jsonObject1.getInt("id");
                    bookSummaryDetail.name = jsonObject1.getString("name");
                    // remarks and tags default to "(无)" ("none") when absent.
                    bookSummaryDetail.remarks = jsonObject1.optString("remarks", "(无)");
                    bookSummaryDetail.tags = jsonObject1.optString("tags", "(无)");
                    bookSummaryDetail.count = jsonObject1.getInt("count");
                    // The cover URL goes through ChineseUrlEncoder with UTF-8 before storage;
                    // count and cover_url are required.
                    bookSummaryDetail.coverUrl = ChineseUrlEncoder.encodeChinese(jsonObject1.getString("cover_url"), "UTF-8");
                    albums.add(bookSummaryDetail);
                }
                // TotalCount.total is the cursor requestAlbums appends as the next offset.
                TotalCount.total = offset;
                if (listener != null)
                    this.listener.onResponse(requestId, 0, albums);
                return 0;
            } else {
                return Integer.MIN_VALUE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取书籍查询结果
     */
    private int parseQueryBooks(int requestId, String response) {
        // Parses search results; empty body returns -1.
        if (response == null || response.length() <= 0) return -1;

        try {

            JsonMap jsonObject = new JsonMap(response);
            // total, offset and count all default to 0, so a body without count returns
            // Integer.MIN_VALUE.
            int total = jsonObject.optInt("total", 0);
            int offset = jsonObject.optInt("offset", 0);
            int count = jsonObject.optInt("count", 0);
            if (count <= 0) return Integer.MIN_VALUE;
            List<BookMeta.MBookSimpleInfo> books = new ArrayList<>();
            JsonList jsonArray = jsonObject.optList("books");
            // A missing books array still delivers an empty list with status 0 and moves the
            // cursor.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); ++i) {
                    JsonMap jsonObject1 = jsonArray.getMap(i);
                    BookMeta.MBookSimpleInfo detailInfo = new BookMeta.MBookSimpleInfo();
                    detailInfo.bookId = jsonObject1.getLong("bid");
                    detailInfo.id = jsonObject1.optLong("id", detailInfo.bookId);
                    detailInfo.name = jsonObject1.optString("name", "");
                    detailInfo.author = jsonObject1.optString("author", "");
                    detailInfo.coverUrl = jsonObject1.optString("smallCoverLogo");
                    detailInfo.bigCoverUrl = jsonObject1.optString("bigCoverLogo");
                    detailInfo.intro = jsonObject1.getString("introduction");
                    detailInfo.status = jsonObject1.getString("status");
                    detailInfo.bookstore = jsonObject1.optInt("bookstore", 3);
                    books.add(detailInfo);
                }
            }
            // SizeHolder.size is the offset requestQueryBooks sends next.
            SizeHolder.size = offset;
            if (listener != null)
                this.listener.onResponse(requestId, 0, books, total);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 向服务器请求预付订单
     */
    public final void requestOrder(double price, long userId, ResponseListener listener) {
        // Every request method starts the same way: fix the id, put the caller's listener under it
        // (replacing any earlier one) and enqueue with this object as callback, so the response
        // comes back through onComplete.
        requestId = 100016;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/order?");
        urlBuilder.append("price=");
        // StringBuilder.append(double) writes Java's decimal form, so a price of 6 is sent as
        // "6.0".
        urlBuilder.append(price);
        urlBuilder.append("&paymentType=");
        urlBuilder.append(0);
        // userid and the access token from FileSynHelper are added only when userId is positive;
        // otherwise the order request goes out without user parameters.
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取在线书库排行榜书籍，从0开始，连续获取，每次为20本
     */
    public final void requestRanking(int fetch_type, int categoryId, boolean isRefresh,
                                     ResponseListener listener) {
        // Response parsed by parseRankingPage; the isRefresh flag travels with the request as its
        // arg.
        requestId = 100012;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_ranking?");
        urlBuilder.append("type=");
        urlBuilder.append(fetch_type);
        urlBuilder.append("&standard=");
        urlBuilder.append(categoryId);
        // A refresh resets the shared cursor before it is appended, so the request starts from
        // offset 0 and the custom-category list's cursor is reset too.
        if (isRefresh)
            ProgressCounter.progress = 0;
        urlBuilder.append("&offset=");
        urlBuilder.append(ProgressCounter.progress);
        urlBuilder.append("&count=");
        urlBuilder.append(this.pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, isRefresh), false);
    }

    /**
     * 获取在线书库推荐，从0开始，连续获取，每次为20本
     */
    public final void requestRecommend(int getType, ResponseListener listener) {
        // Pages through recommend lists per getType, keeping a separate cursor for each type in
        // recOffsets.
        requestId = 100004;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_rec?");
        urlBuilder.append("title_type=3&");
        urlBuilder.append("type=");
        urlBuilder.append(getType);
        urlBuilder.append("&");
        urlBuilder.append("offset=");
        // The first request for a type seeds its offset with 0; later calls send whatever
        // parseRecBooks stored. No refresh option exists, so a type's cursor only moves forward
        // until clearInstance.
        Integer offset = recOffsets.map.get(getType);
        if (offset == null) {
            offset = 0;
            recOffsets.map.put(getType, 0);
        }
        urlBuilder.append(offset);
        urlBuilder.append("&");
        urlBuilder.append("count=");
        urlBuilder.append(this.pageSize);
        // getType is autoboxed as the request arg; parseRecBooks casts it back to Integer to key
        // the offset.
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, getType), false);
    }

    /**
     * Requests one navigation's books 30 at a time. A Boolean true arg restarts from offset 0, and
     * the arg is handed back to the listener.
     */
    public final void requestChoiceNavigationDetail(int navigationId, Object arg, ResponseListener listener) {
        requestId = 100006;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_choice_navigation_detail?");
        urlBuilder.append("cid=");
        urlBuilder.append(navigationId);
        urlBuilder.append("&offset=");
        // Any arg that is not Boolean true keeps the current OffsetHolder cursor, which
        // requestAuthorBooks also moves.
        if (arg instanceof Boolean && (Boolean) arg)
            OffsetHolder.offset = 0;
        urlBuilder.append(OffsetHolder.offset);
        urlBuilder.append("&count=");
        urlBuilder.append("30");
        HttpRequest httpRequest = new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, arg);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 获取自定义分类下的书籍
     */
    public final void requestCustomCategoryBooks(int categoryId, boolean isRefresh, ResponseListener listener) {
        // Response handled by parseCustomCategoryBooks, which advances ProgressCounter.progress.
        requestId = 100009;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_custom_category_book?");
        urlBuilder.append("category_id=");
        urlBuilder.append(categoryId);
        // A refresh zeroes the cursor that requestRanking also uses.
        if (isRefresh)
            ProgressCounter.progress = 0;
        urlBuilder.append("&offset=");
        urlBuilder.append(ProgressCounter.progress);
        urlBuilder.append("&count=");
        urlBuilder.append(this.pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取章节内容
     */
    public final void requestChapterContent(long id, int cid, String cpToken, long userId,
                                            boolean isFullChapter, String key, ResponseListener listener) {
        // Only one chapter-content request may be pending: while id 100003 is registered, a second
        // call is logged and dropped and its listener is never called.
        requestId = 100003;
        if (pendingCallbacks.containsKey(requestId)) {
            Logger.logWithCaller("GetChapterDetail:后台同类任务还没有结束");
            return;
        }
        // The key and the SaleInfo fields are set before enqueueing, because parseChapterContent
        // and any later sale handling read them from these statics.
        chapterKey = key;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        SaleInfo.cpToken = cpToken;
        SaleInfo.bookId = id;
        SaleInfo.chapterId = cid;
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/book/chapter?bid=");
        urlBuilder.append(id);
        urlBuilder.append("&cid=");
        urlBuilder.append(cid);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            urlBuilder.append(FileSynHelper.getInstance().getBaiduAccessToken());
        }
        // isFullChapter becomes the request arg. onComplete passes it to parseChapterContent as
        // arg, while that method's own isFullChapter flag is false for id 100003.
        HttpRequest httpRequest = new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, isFullChapter);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 请求章节列表
     */
    public final void requestChapterList(long id, int cid, boolean isShowLoadingDialog,
                                         boolean isLoadingPre, ResponseListener listener) {
        // Only one chapter-list request may be pending; a call made while one is outstanding is
        // logged and ignored.
        requestId = 100002;
        if (pendingCallbacks.containsKey(requestId)) {
            Logger.logWithCaller("GetChapterList:后台同类任务还没有结束");
            return;
        }
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/book/chapters?bid=");
        urlBuilder.append(id);
        urlBuilder.append("&page.page=");
        // Pages hold 10 chapters, so the page holding chapter index cid is cid/10+1: cid 0–9 gives
        // page 1, cid 25 gives page 3.
        int currentPage = cid / 10 + 1;
        urlBuilder.append(currentPage);
        // order=0 is sent when loading earlier chapters and order=1 otherwise.
        if (isLoadingPre) {
            urlBuilder.append("&order=0");
        } else {
            urlBuilder.append("&order=1");
        }
        urlBuilder.append("&page.size=10");
        // The binding carries the loading-dialog flag and page number to parseChapterList, which
        // recomputes the first chapter index from the page.
        BookstoreApiBinding pageArg = new BookstoreApiBinding(this, isShowLoadingDialog, currentPage);
        HttpRequest httpRequest = new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, pageArg);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 获取书籍详情
     */
    public final void requestBookDetail(long id, ResponseListener listener) {
        // Response parsed by parseBookDetail into one full record.
        requestId = 100001;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        HttpRequest httpRequest = new HttpRequest(requestId, "http://api.novelhub.example/book/detail?bid=" + id,
                HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 获取相关书籍推荐
     */
    public final void requestBookRecommends(long bid, String title, ResponseListener listener) {
        requestId = 100103;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        // The user id comes from InforSyn and the device id from DeviceId; both are sent
        // unencoded.
        long userId = InforSyn.getInstance().getUser().getUserId();
        String imei = DeviceId.getImei();
        // The one-argument URLEncoder.encode uses the platform default charset.
        title = URLEncoder.encode(title);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId,
                "http://api.novelhub.example/books/book_recommends?userid=" + userId
                        + "&imei=" + imei + "&bid=" + bid + "&name=" + title
                        + "&count=30", HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取书籍相关专辑
     */
    public final void requestAlbums(long id, boolean isRefresh, ResponseListener listener) {
        // Response handled by parseAlbums, which advances TotalCount.total.
        requestId = 100105;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/books/book_albums?");
        urlBuilder.append("bid=");
        urlBuilder.append(id);
        urlBuilder.append("&offset=");
        // A refresh restarts paging at offset 0; otherwise the last offset stored by parseAlbums
        // is sent.
        if (isRefresh)
            TotalCount.total = 0;
        urlBuilder.append(TotalCount.total);
        urlBuilder.append("&count=");
        urlBuilder.append(this.pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求在线书库精选导航
     */
    public final void requestChoiceNavigations(ResponseListener listener) {
        // Response is parsed directly inside onComplete through the static parseChoiceNavigation.
        requestId = 100005;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_choice_navigations?");
        urlBuilder.append("choice_type=");
        urlBuilder.append(0);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取在线书库分类信息，注意在线分类最多只有两级
     */
    public final void requestCategories(ResponseListener listener, int category) {
        // category is sent as fetch_type; parseCategories reads at most two levels.
        requestId = 100007;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId,
                "http://api.novelhub.example/publish_books/get_custom_categories?fetch_type="
                        + category, HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 查询书籍
     */
    public final void requestQueryBooks(String keyword, int type, boolean isRefresh, ResponseListener listener) {
        // Response handled by parseQueryBooks, which stores the next offset in SizeHolder.size.
        requestId = 100106;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/query?");
        urlBuilder.append("key=");
        // The keyword uses the one-argument URLEncoder.encode, i.e. the platform default charset.
        urlBuilder.append(URLEncoder.encode(keyword));
        urlBuilder.append("&type=");
        urlBuilder.append(type);
        if (isRefresh)
            SizeHolder.size = 0;
        urlBuilder.append("&offset=");
        urlBuilder.append(SizeHolder.size);
        urlBuilder.append("&count=");
        urlBuilder.append(pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求付款URL
     */
    public final void requestPayUrl(String url, long userId, ResponseListener listener) {
        // url must be a path whose query already has '?', since user parameters are appended with
        // '&'. It is also saved as SaleInfo.payOrderUrl, which requestChapterByUrl reuses later.
        requestId = 100014;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        SaleInfo.payOrderUrl = url;
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append(url);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取书籍的简介信息
     */
    public final void requestBookDetailByBid(String bid, ResponseListener listener) {
        requestId = 100015;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_book_detail?");
        urlBuilder.append("bid=");
        urlBuilder.append(bid);
        HttpRequest httpRequest = new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 请求查询支付结果
     */
    public final void requestTradeCheck(String tradeNo, String tradeId, int result, long userId, ResponseListener listener) {
        // Response parsed by parseTradeCheck; result is sent as orderType, and tradeNo and tradeId
        // are appended unencoded.
        requestId = 100022;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/check?");
        urlBuilder.append("tradeNo=");
        urlBuilder.append(tradeNo);
        urlBuilder.append("&tradeid=");
        urlBuilder.append(tradeId);
        urlBuilder.append("&orderType=");
        urlBuilder.append(result);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 按给定地址请求压缩的文本内容
     */
    public final void requestZipContent(String url, boolean fullChapter, ResponseListener listener) {
        // url is used as given, without the base address, and fullChapter comes back as the arg to
        // parseZipContent.
        requestId = 100019;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        HttpRequest httpRequest = new HttpRequest(requestId, url, HttpMethod.METHOD_GET, this,
                fullChapter);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 按付款后的地址请求章节内容
     */
    public final void requestChapterByUrl(boolean isFullChapter, String encryptKey, long userId, ResponseListener listener) {
        // chapterKey must be set before enqueueing because parseChapterContent decrypts with it
        // when this response arrives.
        chapterKey = encryptKey;
        requestId = 100013;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        // Relies on SaleInfo.payOrderUrl having been set earlier by requestPayUrl or by a code-1
        // sale response; without that the URL is incomplete.
        urlBuilder.append(SaleInfo.payOrderUrl);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        // Id 100013 makes onComplete call parseChapterContent with its isFullChapter flag true;
        // this isFullChapter is carried as the arg.
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, isFullChapter), false);
    }

    /**
     * 获取综合推荐下的书籍
     */
    public final void requestRecBooks(int recommendId, ResponseListener listener) {
        // Fetches one combined-recommend group with fixed offset 0 and count 30; the true arg
        // makes onComplete parse in mode 2, so intros come from "introduction".
        requestId = 100102;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        int offset = 0;
        int count = 30;
        int fetchIntro = 1;
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/synthesize_recommend?");
        urlBuilder.append("fetchType=1");
        urlBuilder.append("&recommendId=");
        urlBuilder.append(recommendId);
        urlBuilder.append("&offset=");
        urlBuilder.append(offset);
        urlBuilder.append("&count=");
        urlBuilder.append(count);
        urlBuilder.append("&fetchIntro=");
        urlBuilder.append(fetchIntro);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, true), false);
    }

    /**
     * 获取推荐列表
     */
    public final void requestRecommendSynth(ResponseListener listener) {
        // Uses the fixed type 1, so categoryOffsets holds a single cursor; the offset advances
        // through parseBooksWithOffset.
        requestId = 100008;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_rec?");
        urlBuilder.append("title_type=2&");
        int type = 1;
        urlBuilder.append("type=");
        urlBuilder.append(type);
        urlBuilder.append("&");
        urlBuilder.append("offset=");
        // The first call sends offset 0 and seeds the map; later calls continue from the stored
        // offset.
        Integer offset = categoryOffsets.map.get(type);
        if (offset == null) {
            offset = 0;
            categoryOffsets.map.put(type, 0);
        }
        urlBuilder.append(offset);
        urlBuilder.append("&");
        urlBuilder.append("count=");
        urlBuilder.append(this.pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, type), false);
    }

    /**
     * 获取在线书库排行分类信息
     */
    public final void requestRankingTypes(ResponseListener listener, int getType) {
        // getType is sent as fetch_type; response parsed by parseTypes.
        requestId = 100011;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId,
                "http://api.novelhub.example/publish_books/get_ranking_types?fetch_type="
                        + getType, HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求查询支付结果
     */
    public final void requestTradeStatus(String tradeNo, long userId, ResponseListener listener) {
        // Response parsed by parseBalanceCheck under id 100017.
        requestId = 100017;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/check?");
        urlBuilder.append("tradeNo=");
        urlBuilder.append(tradeNo);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求获取单个json book数据
     */
    public final void requestBookDetailAlt(String bid, ResponseListener listener) {
        // Same URL as requestBookDetailByBid, but registered under 100025, so both can be pending
        // at once; both go through parseBookSimpleList.
        requestId = 100025;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/get_book_detail?");
        urlBuilder.append("bid=");
        urlBuilder.append(bid);
        HttpRequest httpRequest = new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(httpRequest, false);
    }

    /**
     * 根据作者名搜索书籍
     */
    public final void requestAuthorBooks(String authorName, boolean isRefresh, ResponseListener listener) {
        // Response parsed by parseAuthorSearch, which writes OffsetHolder.offset.
        requestId = 100104;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/books/query_by_author?");
        urlBuilder.append("author=");
        // One-argument URLEncoder.encode, using the platform default charset.
        authorName = URLEncoder.encode(authorName);
        urlBuilder.append(authorName);
        urlBuilder.append("&offset=");
        // A refresh zeroes the cursor that requestChoiceNavigationDetail also uses.
        if (isRefresh)
            OffsetHolder.offset = 0;
        urlBuilder.append(OffsetHolder.offset);
        urlBuilder.append("&count=");
        urlBuilder.append(this.pageSize);
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取书库推荐
     */
    public final void requestClassRecommend(int classId, ResponseListener listener) {
        // A new call supersedes a pending one: the old listener is dropped and its task cancelled,
        // so only the latest listener hears back.
        requestId = 100101;
        if (pendingCallbacks.containsKey(requestId)) {
            pendingCallbacks.remove(requestId);
            HttpClientManager.getInstance().cancelTask(requestId);
        }
        pendingCallbacks.put(requestId, listener);
        // The -1 travels as the request arg; onComplete unboxes it but does not use the value.
        int offset = -1;
        int count = 7;
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/publish_books/synthesize_recommend?");
        urlBuilder.append("fetchType=2");
        urlBuilder.append("&class=");
        urlBuilder.append(classId);
        urlBuilder.append("&fetchAll=1");
        urlBuilder.append("&count=");
        urlBuilder.append(count);
        // Parsed in mode 0, so the listener also receives the tag name/id pairs as a fourth
        // argument.
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this, offset), false);
    }

    /**
     * 获取当前可用优惠券
     */
    public final void requestCoupons(ResponseListener listener) {
        // Response parsed by parseCoupons.
        requestId = 100020;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/coupon");
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 向服务器请求预付订单（paymentType=1）
     */
    public final void requestAliPayOrder(String data, long userId, ResponseListener listener) {
        // data is appended as the paycode without encoding, so it must already be safe to place in
        // a query string.
        requestId = 100021;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/order?");
        urlBuilder.append("paymentType=1");
        urlBuilder.append("&paycode=");
        urlBuilder.append(data);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 获取书库banner，同一类型的请求未完成时不重复发出
     */
    public final void requestBanners(int bannerType, ResponseListener listener) {
        // Each banner type gets its own id, e.g. bannerType 3 gives 100053. onComplete routes ids
        // from 100050 to 100100 to parseBanners, so bannerType 0 to 50 is handled there.
        requestId = 100050 + bannerType;
        // While a banner request of the same type is pending, a new one is logged and dropped, and
        // the new listener is not registered.
        if (pendingCallbacks.containsKey(requestId)) {
            Logger.logWithCaller("同类banner请求未完成");
            return;
        }
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/books/get_banner_book?");
        // A bannerType of zero or less omits banner_type, asking for the default banner list.
        if (bannerType > 0) {
            urlBuilder.append("banner_type=");
            urlBuilder.append(bannerType);
            urlBuilder.append('&');
        }
        urlBuilder.append("offset=0&count=30");
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求创建订单（paymentType=2）
     */
    public final void requestWxPayOrder(String data, long userId, ResponseListener listener) {
        // Same layout as requestAliPayOrder with paymentType=2 under id 100023; data is appended
        // unencoded.
        requestId = 100023;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/order?");
        urlBuilder.append("paymentType=2");
        urlBuilder.append("&paycode=");
        urlBuilder.append(data);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * 请求查询支付结果
     */
    public final void requestTradeCheckById(String tradeNo, long userId, ResponseListener listener) {
        // Same URL form as requestTradeStatus but registered under 100024, so the two checks can
        // be pending at the same time.
        requestId = 100024;
        pendingCallbacks.remove(requestId);
        pendingCallbacks.put(requestId, listener);
        StringBuilder urlBuilder = new StringBuilder("http://api.novelhub.example");
        urlBuilder.append("/trade/check?");
        urlBuilder.append("tradeNo=");
        urlBuilder.append(tradeNo);
        if (userId > 0) {
            urlBuilder.append("&userid=");
            urlBuilder.append(userId);
            urlBuilder.append("&ac=");
            FileSynHelper futil = FileSynHelper.getInstance();
            urlBuilder.append(futil.getBaiduAccessToken());
        }
        HttpClientManager.getInstance().enqueue(new HttpRequest(requestId, urlBuilder.toString(),
                HttpMethod.METHOD_GET, this), false);
    }

    /**
     * Entry point for every response. The listener is looked up and removed first, so the listener
     * may start another request of the same kind from inside its callback without it being refused
     * as still pending.
     */
    @Override
    public final void onComplete(int requestId, int statusCode, Object response, Object arg) {
        this.listener = pendingCallbacks.remove(requestId);
        if (this.listener == null) {
            Logger.logWithCaller("Invalid request: " + requestId);
            return;
        }
        // Any non-200 status is passed to the listener unchanged with null data and the arg; no
        // parsing happens.
        if (statusCode != 200) {
            this.listener.onResponse(requestId, statusCode, null, arg);
            return;
        }
        // Parsers that already called the listener return 0, so the final check below never
        // reports twice; -1 and Integer.MIN_VALUE results are forwarded as the status.
        int ret = -1;
        switch (requestId) {
            case 100001:
                ret = parseBookDetail(requestId, (String) response);
                break;
            case 100002:
                ret = parseChapterList(requestId, (String) response, arg);
                break;
            case 100003:
            case 100013:
                // Both ids share one parser; the third argument is true only for 100013, and arg
                // is the Boolean each request attached.
                ret = parseChapterContent((String) response, arg, requestId == 100013);
                break;
            case 100004:
                ret = parseRecBooks(requestId, (String) response, arg);
                break;
            // Parsed here rather than in an instance method; an empty body or a null result leaves
            // -1 for the final report.
            case 100005: {
                String text = (String) response;
                if (text != null && text.length() > 0) {
                    List<BookListItem> navigations = parseChoiceNavigation(text);
                    if (navigations != null) {
                        if (this.listener != null)
                            this.listener.onResponse(requestId, 0, navigations);
                        ret = 0;
                        break;
                    }
                    ret = -1;
                    break;
                }
                ret = -1;
                break;
            }
            case 100006:
                ret = parseChoiceBooks(requestId, (String) response, arg);
                break;
            case 100007:
                ret = parseCategories(requestId, (String) response);
                break;
            case 100008:
                ret = parseBooksWithOffset(requestId, (String) response, arg);
                break;
            case 100009:
                ret = parseCustomCategoryBooks(requestId, (String) response);
                break;
            case 100010:
                ret = parseRankingBooks(requestId, (String) response);
                break;
            case 100011:
                ret = parseTypes(requestId, (String) response);
                break;
            case 100012:
                ret = parseRankingPage(requestId, (String) response, arg);
                break;
            case 100014:
                ret = parseChapterUrl((String) response);
                break;
            case 100015:
            case 100025:
                ret = parseBookSimpleList(requestId, (String) response);
                break;
            case 100016:
                ret = parsePayParams(requestId, (String) response);
                break;
            case 100017:
                ret = parseBalanceCheck(requestId, (String) response);
                break;
            case 100018:
                ret = parseBalance(requestId, (String) response);
                break;
            case 100019:
                ret = parseZipContent(requestId, (String) response, arg);
                break;
            case 100020:
                ret = parseCoupons(requestId, (String) response);
                break;
            case 100021:
                ret = parseTradeNo(requestId, (String) response);
                break;
            case 100022:
                ret = parseTradeCheck(requestId, (String) response);
                break;
            case 100023:
                ret = parseTradeNoAlt(requestId, (String) response);
                break;
            case 100024:
                ret = parseTradeCheckById(requestId, (String) response);
                break;
            // The arg from requestClassRecommend is unboxed without using its value; a one-slot
            // array collects the tags from mode 0.
            case 100101: {
                String text = (String) response;
                if (text != null && text.length() > 0) {
                    if (arg != null) {
                        ((Integer) arg).intValue();
                    }
                    Object[] tags = new Object[1];
                    List<BookListItem> booklists = parseRecommendGroups(0, text, tags);
                    // When parseRecommendGroups returns null, ret stays -1 and the final check
                    // reports a failure.
                    if (booklists != null) {
                        if (this.listener != null)
                            this.listener.onResponse(requestId, 0, booklists, tags[0]);
                        ret = 0;
                    }
                }
                break;
            }
            case 100102: {
                String text = (String) response;
                if (text != null && text.length() > 0) {
                    // Mode 2 when the arg is Boolean true (as requestRecBooks sends), otherwise 1;
                    // only the first group's books reach the listener.
                    List<BookListItem> booklists = parseRecommendGroups(
                            (arg != null ? ((Boolean) arg).booleanValue() : false) ? 2 : 1, text, null);
                    // An empty group list leaves ret at -1, so the listener gets a failure report.
                    if (booklists != null && booklists.size() > 0) {
                        if (this.listener != null)
                            this.listener.onResponse(requestId, 0, booklists.get(0).books);
                        ret = 0;
                    }
                }
                break;
            }
            case 100103:
                ret = parseBookRecommends(requestId, (String) response);
                break;
            case 100104:
                ret = parseAuthorSearch(requestId, (String) response);
                break;
            case 100105:
                ret = parseAlbums(requestId, (String) response);
                break;
            case 100106:
                ret = parseQueryBooks(requestId, (String) response);
                break;
            default:
                // banner请求的id为100050加上banner类型
                if (requestId >= 100050 && requestId <= 100100) {
                    ret = parseBanners((String) response);
                    requestId = 100050;
                    break;
                }
                // Any other id counts as handled: ret 0 means the listener gets no callback at
                // all.
                ret = 0;
                break;
        }
        // The null check covers the listener field; pendingCallbacks may have held null for a
        // caller that passed none.
        if (ret != 0 && this.listener != null)
            this.listener.onResponse(requestId, ret, null, arg);
    }

    /**
     * Progress updates from HttpClientManager are ignored; only completion is reported to
     * listeners.
     */
    @Override
    public final void onUpdate(int requestId, int progress, int total) {}

}
