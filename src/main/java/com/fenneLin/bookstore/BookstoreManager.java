package com.fenneLin.bookstore;

import com.fenneLin.download.ChapterInfo;
import app.html.tags.PageParser;
import app.strings.StringUtils;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta.MCmccBookDetailInfo;
import com.fenneLin.bookstore.BookMeta.MWelfareBookInfo;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.BookPkgItem;
import com.fenneLin.config.DataMeta.MRecBanner;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.http.ChineseUrlEncoder;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.model.ViewState;
import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.DeviceId;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HttpCallback so each request built below reports back through onComplete; the
 * progress hook onUpdate does nothing.
 */
public final class BookstoreManager implements HttpCallback
{
    /**
     * Shared instance created on demand by getInstance; release() clears its callbacks and sets
     * this back to null, so the next getInstance builds a fresh manager with an empty listener
     * table and new paging holders.
     */
    private static BookstoreManager instance;

    /**
     * Maps a request type to the listener waiting for it. Registering again under the same type
     * replaces the earlier listener, and onComplete removes the entry before dispatching, so a
     * listener hears at most one completion per registration.
     */
    private HashMap<Integer, ResponseListener> callbacks;
    /**
     * Paging offsets kept across calls: buffer slot requestType - 1 holds the next offset for list
     * types 1 to 4, and count holds the offset for type 28, which requestRecByTypeVersion sends
     * and onComplete updates.
     */
    BufferState recommendState;
    /**
     * Its value holds the album list offset that requestAlbums sends; parseAlbums overwrites it
     * with the server's offset whenever a non-empty page arrives.
     */
    RetryCounter albumState;
    /**
     * Its map records, for each Integer extra tag of a type 20 response, the offset the server
     * returned.
     */
    ResultCache categoryState;
    /**
     * Its map holds the next offset per recommendation type for requestRecByType; a type seen for
     * the first time is entered with 0.
     */
    SessionCache recommendBookState;

    /**
     * Type of the request most recently built; every request method that registers a listener
     * overwrites it, while onComplete and the parse methods that take a type use their own
     * parameter instead.
     */
    private int requestType;
    /**
     * Listener of the completion being handled, set by onComplete just before dispatch. Instance
     * parse methods report through it, so they only make sense when called from onComplete.
     */
    private ResponseListener listener;
    /**
     * Reused text buffer for chapter or login page content. appendContentText clears it on each
     * call and the listener receives the buffer itself, so a receiver has to copy the text before
     * the next content response arrives.
     */
    private StringBuilder contentBuilder;
    /**
     * Public and static, so it is readable without the instance; within this class only
     * requestMonthly writes it.
     */
    public static String lastUrl;

    /**
     * Page size sent as count by most paged requests.
     */
    private int pageCount;
    /**
     * Page size used by requestRecByTypeVersion and requestHotKeywords.
     */
    private int bootstrapCount;

    /**
     * Starts with no listeners, empty paging holders and a page size of 20 for both pageCount and
     * bootstrapCount.
     */
    public BookstoreManager()
    {
        callbacks = new HashMap<Integer, ResponseListener>();
        recommendState = new BufferState();
        albumState = new RetryCounter();
        categoryState = new ResultCache();
        recommendBookState = new SessionCache();
        // Created later by appendContentText, sized to the first text it receives.
        contentBuilder = null;
        pageCount = 20;
        bootstrapCount = 20;
    }

    /**
     * Returns the shared manager, building it on the first call. Listeners and paging holders live
     * in that object, so a manager made with the public constructor would not see listeners
     * registered on this one.
     */
    public static BookstoreManager getInstance()
    {
        if (instance==null)
        {
            instance = new BookstoreManager();
        }
        return instance;
    }

    /**
     * Parses one page of the chapter list (types 7 and 13). extra is the BookstoreManagerBinding from
     * requestChapterList. Chapters are numbered from the page's offset: page 3 gives offset 20, so
     * chapters 20..29. Returns -1 on empty input, any parse error or a failed chapter list.
     */
    private int parseTotalSize(int requestType, String aData, Object extra)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            BookstoreManagerBinding pageBinding = (BookstoreManagerBinding)extra;
            int offset = (pageBinding.page - 1) * 10;
            JsonObject root = new JsonObject(aData);
            MCmccBookDetailInfo cmccbinfo = new MCmccBookDetailInfo();
            // The total arrives as text that may carry thousands separators, so "1,234" is
            // stripped to "1234" and parsed as 1234; a missing key or non-numeric text throws and
            // ends in -1.
            cmccbinfo.chapterSize = root.getString("totalSize").replaceAll(",", "");
            cmccbinfo.chapterCount = Integer.parseInt(cmccbinfo.chapterSize);
            cmccbinfo.chapters = new ArrayList<>();
            // parseChapterList appends into the fresh list starting at offset; on success the
            // listener receives the detail together with the forceRefresh flag and offset that
            // requestChapterList carried in the binding.
            if (parseChapterList(offset, root, cmccbinfo.chapters))
            {
                listener.onResponse(requestType, 0, cmccbinfo, pageBinding.forceRefresh, offset);
                return 0;
            }
        } catch (Exception e)
        {
        }
        // Reached on a parse failure or when parseChapterList returns false; onComplete then
        // reports -1 to the listener.
        return -1;
    }

    /**
     * Turns a recommendation response into groups of book rows. With fetchType 0 the body is an
     * array of groups whose first 'recommends' array supplies the rows, while group names and
     * catalogs are returned through tagInfo; any other fetchType treats the body as one object and
     * wraps it in a single-element array. Any JSON error makes the whole result null, so one bad
     * entry drops the page.
     */
    private static List<BookListItem> parseRecommendList(int fetchType, boolean fetchIntro, String aData, Object []tagInfo)
    {
        try
        {
            List<BookListItem> recommendInfos = new ArrayList<BookListItem>();
            JsonArray books = null;
            JsonArray categoryArray = null;
            List<Map<String, Object>> categories = null;
            List<Map<String, Object>> categoryBooks = null;
            // Array form: every leading group that has a 'recommends' array adds its name, id and
            // description to categories.
            if (fetchType == 0)
            {
                JsonArray groups = new JsonArray(aData);
                for (int i = 0; i < groups.length(); i++)
                {
                    JsonObject book = groups.getObject(i);
                    // Scanning stops at the first group without 'recommends', so later groups are
                    // ignored even if they have one.
                    if (book.optArray("recommends") == null)
                        break;
                    String categoryName = book.optString("name", "");
                    int categoryId = book.optInt("id", 0);
                    String intro = book.optString("description", "");
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", categoryName);
                    map.put("id", categoryId);
                    map.put("desc", intro);
                    if (categories == null)
                    {
                        categories = new ArrayList<>();
                    }
                    categories.add(map);
                    
                    // Only the first group's recommends become rows; later groups contribute just
                    // their category entry.
                    if (books == null)
                    {
                        books = book.optArray("recommends");
                    }
                    categoryArray = book.optArray("catalog");
                	// categoryBooks is rebuilt for every group that has a catalog, so only the
                	// last such group survives. Its first entry carries only the catalog name and
                	// the rest carry id and name, for example [{name: catalog}, {id: 3, name: a}].
                	if (categoryArray != null)
                	{
                		categoryBooks = new ArrayList<Map<String,Object>>();
                		Map<String, Object> map2 = new HashMap<String, Object>();
                        map2.put("name", book.getStringOrEmpty("catalogName"));
                        categoryBooks.add(map2);
                		for (int k = 0; k < categoryArray.length(); k++)
                		{
                			JsonObject category = categoryArray.getObject(k);
                			map2 = new HashMap<String, Object>();
                            map2.put("id", category.getNumber("id"));
                            map2.put("name", category.getStringOrEmpty("name"));
                            categoryBooks.add(map2);
                		}
                	}
                }
                // If no group had 'recommends', the top-level array is itself read as the list of
                // rows.
                if (books==null)
                {
                    books = groups;
                }
            } else
            {
                // Object form, used by onComplete for type 413: the whole body is one row group.
                JsonObject root = new JsonObject(aData);
                books = new JsonArray();
                books.add(root);
            }

            if (books != null)
            {
                for (int i = 0; i < books.length(); i++)
                {
                    JsonObject subroot = books.getObject(i);

                    BookListItem info = new BookListItem();

                    info.name = subroot.optString("name", "");
                    // getInt throws when 'id' is missing, which aborts the whole parse and returns
                    // null; the opt calls around it fall back to defaults instead.
                    info.id = subroot.getInt("id");
                    info.style = subroot.optInt("style", 0);
                    info.description = subroot.getStringOrEmpty("recommendWords");
                    JsonArray subbooks = subroot.optArray("books");

                    if (subbooks != null)
                    {
                        info.books = new ArrayList<>();
                        for (int j = 0; j < subbooks.length(); j++)
                        {
                            JsonObject book = subbooks.getObject(j);
                            MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                            // The entry type selects how a row is filled; a type other than 0, 1
                            // or 2 is still added with default fields.
                            int type = book.optInt("type", 0);
                            if (type == 0)
                            {
                                fillBookInfo(book, bookInfo);
                                // When the request asked for no intro, the intro comes from
                                // 'long_sub_title' instead of the introduction that fillBookInfo
                                // set.
                                if (!fetchIntro)
                                {
                                	bookInfo.intro = book.getStringOrEmpty("long_sub_title");
                                }
                            }
                            else if (type == 1)
                            {
                                bookInfo.id = book.getInt("id");
                                bookInfo.name = book.getString("name");
                                bookInfo.intro = book.getStringOrEmpty("remarks");
                                bookInfo.chapterCount = book.getInt("count");
                                // specialType Integer.MAX_VALUE marks type 1 entries so later code
                                // can tell them apart from ordinary books; their 'count' is stored
                                // in chapterCount.
                                bookInfo.specialType = Integer.MAX_VALUE;
                            }
                            else if (type == 2)
                            {
                                bookInfo.bookId = book.getIntValue("bid");
                                bookInfo.id = book.optLong("id", 0L);
                                bookInfo.name = book.getString("name");
                                // Type 2 entries are marked with Integer.MAX_VALUE - 1 and carry
                                // an ad type, banner URL and optional ad link; score takes
                                // 'scale', default 0.5.
                                bookInfo.specialType = Integer.MAX_VALUE - 1;
                                bookInfo.viewType = book.getInt("ad_type");
                                bookInfo.bigCoverUrl = book.getString("banner_url");
                                bookInfo.adUrl = book.getStringOrEmpty("ad_url");
                                bookInfo.bookstore = book.optInt("bookstore", 1);
                                bookInfo.score = (float)book.optDouble("scale", 0.5);
                            }
                            info.books.add(bookInfo);
                        }
                    }
                    recommendInfos.add(info);
                }
            }

            // tagInfo, when given, needs at least two slots; slot 0 gets the category list and
            // slot 1 the last catalog list, and either may be null.
            if (tagInfo != null)
            {
                tagInfo[0] = categories;
                tagInfo[1] = categoryBooks;
            }
            return recommendInfos;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads a plain array of book objects into rows with viewType 1. Returns null for a null or
     * empty array and also when any element lacks a required key, so callers cannot tell an empty
     * list from a malformed one.
     */
    private static List<MBookSimpleInfo> parseBookSimpleList(JsonArray jsonList)
    {
        if (jsonList != null && jsonList.length() > 0)
        {
            try
            {
                int count = jsonList.length();
                List<MBookSimpleInfo> list = new ArrayList<MBookSimpleInfo>(count);

                for (int i = 0; i < count; i++)
                {
                    MBookSimpleInfo book = new MBookSimpleInfo();
                    JsonObject jsonBook = jsonList.getObject(i);
                    book.id = jsonBook.getLong("id");
                    book.bookId = jsonBook.getIntValue("bid");
                    book.name = jsonBook.getString("name");
                    book.author = jsonBook.getString("author");
                    // Cover URLs may contain non-ASCII characters, so they pass through
                    // encodeChinese with UTF-8 before being stored.
                    book.coverUrl = ChineseUrlEncoder.encodeChinese(jsonBook.getString("smallCoverLogo"), "UTF-8");
                    book.bigCoverUrl = ChineseUrlEncoder.encodeChinese(jsonBook.getString("bigCoverLogo"), "UTF-8");
                    book.intro = jsonBook.getString("introduction");
                    book.status = jsonBook.getString("status");
                    book.clickCount = jsonBook.getIntValue("click_count");
                    book.chapterCount = jsonBook.getInt("current_chapter");
                    book.category = jsonBook.getStringOrEmpty("category");
                    book.wordCount = jsonBook.getStringOrEmpty("word_count");
                    book.subTitle = jsonBook.getStringOrEmpty("sub_title");
                    book.bookstore = jsonBook.optInt("bookstore", 1);
                    // Score defaults to 4.0 when absent.
                    book.score = (float)jsonBook.optDouble("score", 4.0);
                    book.viewType = 1;
                    list.add(book);
                }

                return list;

            } catch (Exception e)
            {
                return null;
            }
        }
        return null;
    }

    /**
     * Parses the 'choiceNavigation' array into sections with id, name, count, promotion text and
     * optional books. withBottomRec picks the cover form: true rewrites covers through
     * toCoverUrlLarge, false only encodes them. Any missing required key returns null for the
     * whole response.
     */
    public static List<BookListItem> parseChoiceNavigation(String aData, boolean withBottomRec)
    {
        if (aData == null || aData.length() <= 0)
            return null;

        try
        {
            List<BookListItem> list = null;
            JsonObject root = new JsonObject(aData);
            JsonArray items = root.getArray("choiceNavigation");
            int count = items.length();
            list = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                BookListItem book = new BookListItem();
                JsonObject item = items.getObject(i);
                book.id = item.getInt("id");
                book.name = item.getString("name");
                book.count = item.getInt("count");
                book.description = item.getString("promotion_words");
                book.oriPub = item.getStringOrEmpty("ori_pub");

                // A section without 'bookJsons', or with an empty one, keeps books null.
                JsonArray bookJsons = item.optArray("bookJsons");

                if (bookJsons != null)
                {
                    int size = bookJsons.length();
                    if (size > 0)
                    {
                        book.books = new ArrayList<>(size);
                        for (int j = 0; j < size; j++)
                        {
                            MBookSimpleInfo child = new MBookSimpleInfo();
                            JsonObject childJson = bookJsons.getObject(j);
                            child.bookId = childJson.getInt("bid");
                            child.id = childJson.optLong("id", (long)0);
                            child.name = childJson.getString("name");
                            child.author = childJson.getString("author");
                            // onComplete passes true for type 400 and false for type 401.
                            if (withBottomRec)
                            {
                                child.coverUrl = toCoverUrlLarge(childJson.getStringOrEmpty("cover_url"));
                            }
                            else
                            {
                                child.coverUrl = ChineseUrlEncoder.encodeChinese(childJson.getStringOrEmpty("cover_url"), "UTF-8");
                            }
                            child.intro = childJson.getString("introduction");
                            child.status = childJson.getString("status");
                            child.clickCount = childJson.getIntValue("click_count");
                            child.chapterCount = childJson.getInt("current_chapter");
                            child.category = childJson.getStringOrEmpty("category");
                            child.subTitle = childJson.getStringOrEmpty("sub_title");
                            child.bookstore = childJson.optInt("bookstore", 1);
                            book.books.add(child);
                        }
                    }
                }

                list.add(book);
            }
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Walks the template rules over the source text and collects the values found between
     * the start and end markers. A rule "flags:marker[<or>]marker" moves the start (or, with
     * a leading 'e', the end) position; an empty rule stores the current value under the last key.
     */
    public static Map<String, String> extractByTemplate(int type, String source, String[] template)
    {
        if (source == null || source.length() <= 0)
            return null;

        Map<String, String> map = new HashMap<String, String>();
        // With no template supplied, types 303 and 305 use the register-page template from
        // OnlineParams; for other types template stays null, so their callers have to pass one.
        if (template==null)
        {
            switch (type)
            {
                case 303:
                case 305:
                    template = OnlineParams.KPrepareRegisterKeyItems;
                    break;
                default:
                    template = null;
                    break;
            }
        }
        // start and end are character positions in temp, the part of the source not yet consumed,
        // with end inclusive; currentKey names the value being collected and bError marks a key
        // whose rules failed.
        int start = 0, end = 0;
        String currentKey = "";
        boolean bError = false;
        int length = template.length;
        String temp = source;
        // Worked example: source "a<b>xyz</b>c" with rules "k", "s:<b>", "e:</b>", "". "k" sets
        // the key; "s:<b>" finds "<b>" at 1 and sets start to 1 + 3 = 4; "e:</b>" finds "</b>" at
        // 7 and sets end to 6; the empty rule stores substring(4, 7) = "xyz" under "k" and
        // continues on the remainder "</b>c".
        for (int index = 0; index < length; index++)
        {
            String accessStr = template[index];
            // Only the first ':' splits flags from markers, so markers may themselves contain
            // colons.
            int arrStrInd = accessStr.indexOf(':');

            String[] arrayStr = null;
            if (arrStrInd != -1)
            {
                arrayStr = new String[]{accessStr.substring(0, arrStrInd),
                        accessStr.substring(arrStrInd + 1)};
            } else
            {
                arrayStr = new String[]{accessStr};
            }
            if (arrayStr.length == 1)
            {
                // A non-empty entry without ':' starts a new key; it does not reset start or end.
                if (arrayStr[0].length() > 0)
                {
                    currentKey = arrayStr[0];//new key
                    continue;
                } else if (bError)
                {
                    // An empty entry after a failed key only clears the error and the positions,
                    // storing nothing.
                    start = end = 0;
                    bError = false;
                    continue;
                } else if (start != 0 || end != 0)
                {
                    // An empty entry with a position set stores the value; if start and end are
                    // both still 0 nothing is stored.
                    String valueString = null;
                    // start past end means no end marker was set after start, so the value runs to
                    // the end of the remaining text.
                    if (start > end)
                    {
                        valueString = temp.substring(start);
                    } else
                    {
                        valueString = temp.substring(start, end + 1);
                    }
                    map.put(currentKey, valueString);
                    // The text up to end is cut off and positions restart at 0, so the next key
                    // searches only what follows this value.
                    start = end + 1;
                    temp = temp.substring(start);
                    start = end = 0;
                    continue;
                }
            } else if (arrayStr.length > 1)
            {
                // without 'l' the markers are searched forward from start, with 'l' backward from end
                boolean forward = arrayStr[0].indexOf('l') == -1;
                // localIdLen first holds the window size from a '(n)' flag and, after a match, the
                // length of the matched marker.
                int localIdLen = 0;
                // A flag such as "s(5)" limits the search to 5 characters after start, or before
                // end when searching backward.
                int offsetInd = arrayStr[0].indexOf('(');
                int pos = offsetInd;
                if (offsetInd != -1)
                {
                    String offset = arrayStr[0].substring(offsetInd + 1, arrayStr[0].indexOf(')'));
                    localIdLen = Integer.parseInt(offset);
                }
                if (forward)
                {
                    // Alternatives separated by "[<or>]" are tried in order and the first match
                    // wins.
                    String[] templates = arrayStr[1].split("\\[<or>\\]");
                    for (String str : templates)
                    {
                        if (localIdLen > 0)
                        {
                            // The window ends at start + n clamped to the text length, so "(5)"
                            // with start 4 in a 7-character text searches indexes 4 to 6.
                            int third = localIdLen + start;
                            int last = temp.length();
                            if (third > last)
                            {
                                third = last;
                            }
                            localIdLen = third;
                            pos = temp.substring(0, third).indexOf(str, start);
                        } else if (end > 0)
                        {
                            // With an end already set, the start marker is searched only before
                            // end.
                            pos = temp.substring(0, end).indexOf(str, start);
                        } else
                        {
                            pos = temp.indexOf(str, start);
                        }
                        if (pos != -1)
                        {
                            localIdLen = str.length();
                            // A match beyond an existing end is treated as not found.
                            if (end != 0 && pos > end)
                            {
                                pos = -1;
                            }
                            break;
                        }
                    }
                } else
                {
                    String[] templates = arrayStr[1].split("\\[<or>\\]");
                    for (String tmp : templates)
                    {
                        if (localIdLen > 0)
                        {
                            // Backward window: the marker is searched in temp from end - n up to
                            // end inclusive, and the match index is shifted back to a position in
                            // temp.
                            int third = end - localIdLen;
                            if (third < 0)
                            {
                                third = 0;
                            }
                            localIdLen = third;
                            pos = temp.substring(third, end + 1).lastIndexOf(tmp);
                            if (pos != -1)
                            {
                                localIdLen = tmp.length();
                                pos += third;
                                break;
                            }
                        } else
                        {
                            // Without a window the last occurrence starting at or before end is
                            // taken.
                            pos = temp.lastIndexOf(tmp, end);
                            if (pos != -1)
                            {
                                localIdLen = tmp.length();
                                break;
                            }
                        }
                    }
                }

                if (pos == -1)
                { //没有找到数据处理
                    // Flag 'f': a missing marker ends the whole extraction, returning the values
                    // found so far.
                    if (arrayStr[0].indexOf('f') != -1)
                    {
                        return map;
                    } else if (arrayStr[0].indexOf('o') == -1)
                    {
                        // skip the remaining rules of this key up to the next empty entry
                        for (; index < length - 1 && template[index].length() > 0; index++)
                        {
                        }
                        // Stepping back one lets the outer loop's increment land on the empty
                        // entry, where bError resets the positions without storing.
                        index--;
                        // bError tells the next empty entry to discard this key. A rule with flag
                        // 'o' skips this block, so its failure leaves the positions unchanged and
                        // the key continues with its next rule.
                        bError = true;
                    }
                } else
                {
                    // A rule whose flags start with 'e' sets the end position; any other rule sets
                    // start.
                    if (arrayStr[0].charAt(0) == 'e')
                    {
                        // end stops just before the marker; flag 'r' extends it to include the
                        // marker, so "</b>" found at 7 gives end 6, or 10 with 'r'.
                        end = pos - 1;
                        if (arrayStr[0].indexOf('r') != -1)
                        {
                            end += localIdLen;
                        }
                    } else
                    {
                        if (arrayStr[0].indexOf('r') == -1)
                        {
                            // Without 'r' the value starts right after the marker (1 + 3 = 4 for
                            // "<b>" at 1); with 'r' it starts at the marker itself.
                            start = pos + localIdLen;
                        } else
                        {
                            start = pos;
                        }
                    }
                }
            }
        }
        return map;
    }

    /**
     * Fills contentBuilder with an optional header line followed by the text PageParser extracts
     * from an HTML fragment. The builder is cleared first, so each call replaces the previous
     * content; if parsing fails or throws, only the header remains.
     */
    private void appendContentText(String text, String header)
    {
        if (contentBuilder == null)
        {
            // Initial capacity follows the first text; the buffer grows as needed on later calls.
            contentBuilder = new StringBuilder(text.length());
        }
        contentBuilder.setLength(0);
        if (header != null)
        {
            contentBuilder.append(header);
            contentBuilder.append('\n');
        }
        try
        {
            PageParser parser = new PageParser();
            if (parser.parseFragment(text))
            {
                contentBuilder.append(parser.getText());
            }
        } catch (Exception e)
        {
        }
    }

    /**
     * Appends one ChapterInfo per 'chapterList' entry, numbering them from start. Returns false on
     * any missing key or a non-numeric 'cid' or 'feeType', but entries added before the failing
     * one stay in the list.
     */
    public static boolean parseChapterList(int start, JsonObject data, List<ChapterInfo> list)
    {
        try
        {
            JsonArray jsonarray = data.getArray("chapterList");
            int size = jsonarray.length();
            for (int i = 0; i < size; i++)
            {
                JsonObject jsobj = jsonarray.getObject(i);
                ChapterInfo mchapterinfo = new ChapterInfo();
                // start is the page offset, so with start 20 the third entry gets index 22.
                mchapterinfo.chapterIndex = i + start;
                mchapterinfo.title = jsobj.getString("chapterName");
                mchapterinfo.chapterId = Integer.parseInt(jsobj.getString("cid"));
                // feeType 0 gets the fixed free label as price; every other fee type leaves price
                // empty.
                if (Integer.parseInt(jsobj.getString("feeType")) == 0)
                {
                    mchapterinfo.price = "(免费)";
                } else
                {
                    mchapterinfo.price = "";
                }
                list.add(mchapterinfo);

            }
            return true;
        } catch (Exception e){}
        return false;
    }

    /**
     * A cover counts as default when it ends with the same file suffix that toCoverUrlLarge
     * writes; null or empty URLs are not default.
     */
    public static boolean isDefaultCover(String cover)
    {
        if (cover==null || cover.length()<=0)
        {
            return false;
        }
        return cover.endsWith("180240.jpg");
    }

    /**
     * Parses a paged book list into {count, offset, rows}. The optional defParam values override,
     * in order, the keys for count, offset, the book array and a second array of books read by
     * others. A count of 0 or less returns the array with only slot 0 set, and any JSON error
     * returns null; onComplete maps these to Integer.MIN_VALUE and -1.
     */
    private static Object[] parseListResult(String aData, String ... defParam)
    {
        String countParam = (defParam.length>0) ?defParam[0]:"count";
        String offsetParam = (defParam.length>1) ?defParam[1]:"offset";
        String booksParam = (defParam.length>2) ?defParam[2]:"books";
        String recReadParam = (defParam.length>3) ?defParam[3]:"";
        Object[] result = new Object[3];
        try
        {
            JsonObject root = new JsonObject(aData);
            int count = root.getInt(countParam);
            result[0] = count;
            if (count > 0)
            {
                int offset = root.getInt(offsetParam);
                result[1] = offset;

                JsonArray subBooks = root.getArray(booksParam);
                List<MBookSimpleInfo> list = new ArrayList<MBookSimpleInfo>(count);
                // With the 'recommend_infos' key the list starts with a header row (viewType 0)
                // carrying a fixed title.
                if ("recommend_infos".equals(booksParam))
                {
                	MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                	bookInfo.viewType = 0;
                	bookInfo.reset();
                	bookInfo.name="同类书籍推荐";
                	list.add(bookInfo);
                }
                // The loop runs to count, not to the array length, so a books array shorter than
                // count throws and the whole result becomes null.
                for (int i = 0; i < count; i++)
                {
                    MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                    JsonObject bookItem = subBooks.getObject(i);
                    bookInfo.bookId = bookItem.getIntValue("bid");
                    bookInfo.id = bookItem.optLong("id", 0L);
                    bookInfo.name = bookItem.getString("name");
                    bookInfo.author = bookItem.getString("author");
                    bookInfo.coverUrl = ChineseUrlEncoder.encodeChinese(bookItem.getString("cover_url"), "UTF-8");
                    bookInfo.intro = bookItem.getString("introduction");
                    bookInfo.status = bookItem.getString("status");
                    bookInfo.clickCount = bookItem.getIntValue("click_count");
                    bookInfo.chapterCount = bookItem.getInt("current_chapter");
                    bookInfo.category = bookItem.getStringOrEmpty("category");
                    bookInfo.wordCount = bookItem.getStringOrEmpty("word_count");
                    bookInfo.subTitle = bookItem.getStringOrEmpty("sub_title");
                    bookInfo.bookstore = bookItem.optInt("bookstore", 1);
                    bookInfo.viewType = 1;
                    list.add(bookInfo);
                }

                // A non-blank fourth key appends a second header row with its own fixed title and
                // 'have_read_count' books from that array.
                if (!StringUtils.isBlank(recReadParam))
                {
                	MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                	bookInfo.viewType = 0;
                	bookInfo.reset();
                	bookInfo.name="阅读过此书的读者还读过";
                	list.add(bookInfo);
                	JsonArray subBooks2 = root.getArray(recReadParam);
                	// This count key is fixed and does not follow defParam.
                	int count2 = root.getInt("have_read_count");
                	for (int i = 0; i < count2; i++)
                	{
                		bookInfo = new MBookSimpleInfo();
                		JsonObject bookItem = subBooks2.getObject(i);
                		bookInfo.bookId = bookItem.getInt("bid");
                		bookInfo.id = bookItem.optLong("id", 0L);
                		bookInfo.name = bookItem.getString("name");
                		bookInfo.author = bookItem.getString("author");
                		bookInfo.coverUrl = ChineseUrlEncoder.encodeChinese(bookItem.getString("cover_url"), "UTF-8");
                		bookInfo.intro = bookItem.getString("introduction");
                		bookInfo.status = bookItem.getString("status");
                		bookInfo.clickCount = bookItem.getIntValue("click_count");
                		bookInfo.chapterCount = bookItem.getInt("current_chapter");
                		bookInfo.wordCount = bookItem.getStringOrEmpty("word_count");
                		bookInfo.category = bookItem.getStringOrEmpty("category");
                		bookInfo.subTitle = bookItem.getStringOrEmpty("sub_title");
                		bookInfo.bookstore = bookItem.optInt("bookstore", 1);
                		bookInfo.viewType = 1;
                		list.add(bookInfo);
                	}
                }
                
                result[2] = list;
                return result;
            }
        } catch (Exception e)
        {
            // Any failure, including one in the second section, discards the whole result.
            e.printStackTrace();
            result = null;
        }
        return result;
    }
    
    /**
     * Same shape and keys as parseListResult, used for type 26. In the first section covers go
     * through toCoverUrlLarge and a missing introduction becomes empty instead of failing; the
     * optional second section is read as in parseListResult.
     */
    private static Object[] parseListResultWithRead(String aData, String ... defParam)
    {
    	String countParam = (defParam.length>0) ?defParam[0]:"count";
    	String offsetParam = (defParam.length>1) ?defParam[1]:"offset";
    	String booksParam = (defParam.length>2) ?defParam[2]:"books";
    	String recReadParam = (defParam.length>3) ?defParam[3]:"";
    	Object[] result = new Object[3];
    	try
    	{
    		JsonObject root = new JsonObject(aData);
    		int count = root.getInt(countParam);
    		result[0] = count;
    		if (count > 0)
    		{
    			int offset = root.getInt(offsetParam);
    			result[1] = offset;
    			
    			JsonArray subBooks = root.getArray(booksParam);
    			List<MBookSimpleInfo> list = new ArrayList<MBookSimpleInfo>(count);
    			if ("recommend_infos".equals(booksParam))
    			{
    				MBookSimpleInfo bookInfo = new MBookSimpleInfo();
    				bookInfo.viewType = 0;
    				bookInfo.reset();
    				bookInfo.name="同类书籍推荐";
    				list.add(bookInfo);
    			}
    			for (int i = 0; i < count; i++)
    			{
    				MBookSimpleInfo bookInfo = new MBookSimpleInfo();
    				JsonObject bookItem = subBooks.getObject(i);
    				bookInfo.bookId = bookItem.getIntValue("bid");
    				bookInfo.id = bookItem.optLong("id", 0L);
    				bookInfo.name = bookItem.getString("name");
    				bookInfo.author = bookItem.getString("author");
                    // toCoverUrlLarge swaps a small cover suffix for the large one when it can and
                    // otherwise just encodes the URL.
                    bookInfo.coverUrl = toCoverUrlLarge(bookItem.getStringOrEmpty("cover_url"));
    				bookInfo.intro = bookItem.getStringOrEmpty("introduction");
    				bookInfo.status = bookItem.getString("status");
    				bookInfo.clickCount = bookItem.getIntValue("click_count");
    				bookInfo.chapterCount = bookItem.getInt("current_chapter");
    				bookInfo.category = bookItem.getStringOrEmpty("category");
    				bookInfo.wordCount = bookItem.getStringOrEmpty("word_count");
    				bookInfo.subTitle = bookItem.getStringOrEmpty("sub_title");
    				bookInfo.bookstore = bookItem.optInt("bookstore", 1);
    				bookInfo.viewType = 1;
    				list.add(bookInfo);
    			}
    			
    			if (!StringUtils.isBlank(recReadParam))
    			{
    				MBookSimpleInfo bookInfo = new MBookSimpleInfo();
    				bookInfo.viewType = 0;
    				bookInfo.reset();
    				bookInfo.name="阅读过此书的读者还读过";
    				list.add(bookInfo);
    				JsonArray subBooks2 = root.getArray(recReadParam);
    				int count2 = root.getInt("have_read_count");
    				for (int i = 0; i < count2; i++)
    				{
    					bookInfo = new MBookSimpleInfo();
    					JsonObject bookItem = subBooks2.getObject(i);
    					bookInfo.bookId = bookItem.getIntValue("bid");
    					bookInfo.id = bookItem.optLong("id", 0L);
    					bookInfo.name = bookItem.getString("name");
    					bookInfo.author = bookItem.getString("author");
                        bookInfo.coverUrl = ChineseUrlEncoder.encodeChinese(bookItem.getString("cover_url"), "UTF-8");
    					bookInfo.intro = bookItem.getString("introduction");
    					bookInfo.status = bookItem.getString("status");
    					bookInfo.clickCount = bookItem.getIntValue("click_count");
    					bookInfo.chapterCount = bookItem.getInt("current_chapter");
    					bookInfo.category = bookItem.getStringOrEmpty("category");
    					bookInfo.wordCount = bookItem.getStringOrEmpty("word_count");
    					bookInfo.subTitle = bookItem.getStringOrEmpty("sub_title");
    					bookInfo.bookstore = bookItem.optInt("bookstore", 1);
    					bookInfo.viewType = 1;
    					list.add(bookInfo);
    				}
    			}
    			
    			result[2] = list;
    			return result;
    		}
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    		result = null;
    	}
    	return result;
    }

    /**
     * Parses a book detail for type 5 and reports it to the listener with code 0. Besides the
     * plain fields it builds relatedBooks as up to two sections, each a header row followed by
     * book rows holding only id and name. Any failure returns -1, and when the request carried a
     * book id the failure is also reported to Analytics.
     */
    private int parseCmccBookDetail(int requestType, String aData, Object extra)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            MCmccBookDetailInfo detail = new MCmccBookDetailInfo();
            JsonObject root = new JsonObject(aData);
            // Details from this source are tagged with bookstore 1.
            detail.bookstore = 1;
            detail.name = root.getString("showName");
            detail.category = root.getString("category");
            detail.author = root.getString("author");
            detail.intro = root.getString("desc");
            detail.wordCount = root.getString("wordSize");
            detail.clickValue = root.getString("clickValue");
            detail.chapterSize = root.getString("chapterSize");
            // chapterSize must be a plain integer string; a comma-formatted value throws and fails
            // the whole detail.
            detail.chapterCount = Integer.parseInt(detail.chapterSize);
            String coverUrl = root.getString("bigCoverLogo");
            // A cover path containing '/cover_file/' is rebuilt on one fixed host from that
            // segment on; any other path is appended whole to a second fixed host.
            int start = coverUrl.indexOf("/cover_file/");
            if (start != -1)
            {
                detail.coverUrl = "http://read.10086.cn" + coverUrl.substring(start);
            } else
            {
                detail.coverUrl = "http://wap.cmread.com" + coverUrl;
            }
            // Status "1" maps to the finished label, any other value to the serializing label.
            if (root.getString("status").equalsIgnoreCase("1"))
            {
                detail.status = "完本";
            } else
            {
                detail.status = "连载";
            }
            detail.relatedBooks = new ArrayList<>();
            // Each optional list adds its own header row, so relatedBooks holds zero, one or two
            // sections.
            JsonArray readList = root.optArray("readList");
            if (readList != null)
            {
                int count = readList.length();
                MBookSimpleInfo header = new MBookSimpleInfo();
                header.viewType = 0;
                header.reset();
                header.name = "阅读过此书的读者还读过";
                detail.relatedBooks.add(header);
                for (int i = 0; i < count; i++)
                {
                    MBookSimpleInfo book = new MBookSimpleInfo();
                    JsonObject item = readList.getObject(i);
                    // 'bid' arrives as text and must parse as an integer, otherwise the whole
                    // detail fails.
                    book.bookId = Integer.parseInt(item.getString("bid"));
                    book.name = item.getString("showName");
                    book.viewType = 1;
                    detail.relatedBooks.add(book);
                }
            }
            JsonArray orderList = root.optArray("orderList");
            if (orderList != null)
            {
                int count = orderList.length();
                MBookSimpleInfo header = new MBookSimpleInfo();
                header.viewType = 0;
                header.reset();
                header.name = "订购过此书的读者还订购过";
                detail.relatedBooks.add(header);
                for (int i = 0; i < count; i++)
                {
                    MBookSimpleInfo book = new MBookSimpleInfo();
                    JsonObject item = orderList.getObject(i);
                    book.bookId = Integer.parseInt(item.getString("bid"));
                    book.name = item.getString("showName");
                    book.viewType = 1;
                    detail.relatedBooks.add(book);
                }
            }
            if (listener != null)
            {
                listener.onResponse(requestType, 0, detail);
            }
        } catch (Exception e)
        {
            // extra is the book id that requestViewData attached.
            if (extra != null)
            {
                Analytics.requestOffline((Integer) extra);
            }
            return -1;
        }
        return 0;
    }

    /**
     * Parses activity and cpbooks responses into BookListItem groups filled by fillBookInfo.
     * fetchType 0 expects an array of categories; any other value expects one object whose 'books'
     * become a single group named by its optional 'activity'. A missing required book field makes
     * the whole result null.
     */
    private static List<BookListItem> parseActivities(int fetchType, String aData)
    {
        try
        {
            List<BookListItem> list = null;
            if (fetchType == 0)
            {
                JsonArray categories = new JsonArray(aData);
                list = new ArrayList<BookListItem>();
                lop:for (int ii = 0; ii < categories.length(); ii++)
                {
                    JsonObject category = categories.getObject(ii);
                    JsonArray books = category.optArray("books");
                    // Categories are read only up to the first one without 'books'.
                    if (books == null)
                        break lop;
                    BookListItem info = new BookListItem();
                    info.name = category.optString("name", "");
                    info.id = category.optInt("id", 0);
                    info.style = category.optInt("style", 0);
                    // Description falls back to 'recommendWords', then to empty.
                    info.description = category.optString("description", null);
                    if (info.description == null)
                        info.description = category.optString("recommendWords", "");

                    int count = books.length();
                    // A category with an empty books array keeps books null but is still added.
                    if (count > 0)
                    {
                        info.books = new ArrayList<>();
                        for (int i = 0; i < count; i++)
                        {
                            JsonObject book = books.getObject(i);
                            MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                            fillBookInfo(book, bookInfo);
                            info.books.add(bookInfo);
                        }
                    }
                    list.add(info);
                }
            } else
            {
                JsonObject root = new JsonObject(aData);
                JsonArray list1 = root.optArray("books");
                // Without a 'books' array the object form yields null, which onComplete reports as
                // -1.
                if (list1 == null)
                    return null;
                list = new ArrayList<BookListItem>();
                BookListItem info = new BookListItem();
                info.books = new ArrayList<>();
                for (int i = 0; i < list1.length(); i++)
                {
                    JsonObject book = list1.getObject(i);
                    MBookSimpleInfo bookInfo = new MBookSimpleInfo();
                    fillBookInfo(book, bookInfo);
                    info.books.add(bookInfo);
                }
                // Without 'activity' the group's name and description stay at their defaults.
                JsonObject activity = root.optObject("activity");
                if (activity != null)
                {
                    info.name = activity.optString("name", null);
                    info.description = activity.optString("description", null);
                }
                list.add(info);
            }

            return list;

        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills a book row from a full book object. The getString, getInt and getLong calls throw on
     * missing keys, and every caller lets that abort its whole parse; optional fields default to
     * empty text, bookstore 1 and score 4.0.
     */
    private static void fillBookInfo(JsonObject subroot, MBookSimpleInfo bookinfo) throws Exception
    {
        bookinfo.id = subroot.getLong("id");
        bookinfo.bookId = subroot.getIntValue("bid");
        bookinfo.name = subroot.getString("name");
        bookinfo.author = subroot.getString("author");
        bookinfo.coverUrl = ChineseUrlEncoder.encodeChinese(subroot.getString("smallCoverLogo"), "UTF-8");
        bookinfo.bigCoverUrl = ChineseUrlEncoder.encodeChinese(subroot.getString("bigCoverLogo"), "UTF-8");
        bookinfo.intro = subroot.getStringOrEmpty("introduction");
        bookinfo.status = subroot.getString("status");
        bookinfo.clickCount = subroot.getIntValue("click_count");
        bookinfo.chapterCount = subroot.getInt("current_chapter");
        bookinfo.category = subroot.getStringOrEmpty("category");
        bookinfo.wordCount = subroot.getStringOrEmpty("word_count");
        bookinfo.subTitle = subroot.getStringOrEmpty("sub_title");
        bookinfo.bookstore = subroot.optInt("bookstore", 1);
        bookinfo.score = (float)subroot.optDouble("score", 4.0);
        bookinfo.viewType = 1;
    }

    /**
     * Installs free books from a type 404 response: each entry whose 'contents' string holds a
     * chapter list and a file body is written to local storage, registered with Config as an
     * online book and as a read record, and collected for the listener. Entries that fail at any
     * step are skipped, and a failure of the outer JSON returns whatever was collected, so the
     * result is never null but may be empty.
     */
    private static List<MBookSimpleInfo> parseAndSaveContents(String aData)
    {
        List<MBookSimpleInfo> list = new ArrayList<MBookSimpleInfo>();
        try
        {
            JsonObject root = new JsonObject(aData);
            JsonArray items = root.getArray("contents");
            int count = items.length();

            for (int i = 0; i < count; i++)
            {
                MBookSimpleInfo book = new MBookSimpleInfo();
                JsonObject item = items.getObject(i);
                book.bookId = item.getIntValue("bid");
                book.id = item.optLong("id", (long)0);
                book.bookstore = item.optInt("bookstore", 1);
                book.name = item.getString("name");
                book.author = item.getString("author");
                book.coverUrl = toCoverUrlLarge(item.getStringOrEmpty("cover_url"));
                book.intro = item.getString("introduction");
                book.status = item.getString("status");
                book.clickCount = item.getIntValue("click_count");
                book.chapterCount = item.getInt("current_chapter");
                book.category = item.getStringOrEmpty("category");
                book.subTitle = item.getStringOrEmpty("sub_title");
                book.wordCount = item.getStringOrEmpty("word_count");
                book.encryptKey = item.getStringOrEmpty("encryptKey");
                book.cp = item.getStringOrEmpty("cp");
                // 'format' must be numeric text: 0 means txt, anything else epub.
                int bookLv = Integer.parseInt(item.getString("format"));
                if (bookLv == 0)
                {
                    book.format = "txt";
                } else
                {
                    book.format = "epub";
                }
                // Books from bookstore 3 in format 1 are left out.
                if (book.bookstore == 3 && bookLv == 1)
                {
                    continue;
                }
                String content = null;
                if ((content = item.getStringOrEmpty("contents")).length() > 0)
                {
                    try
                    {
                        // the chapter list json comes before the first '&', the file content after it
                        int secondInd = content.indexOf('&');
                        // An entry without '&' is skipped without any record being written.
                        if (secondInd != -1)
                        {
                            // Characters '*', '/' and '?' become '_' so the name can serve as a
                            // folder name, e.g. "A/B?" gives "A_B_".
                            String bookFileName = book.name.replaceAll("[*\\/?]", "_");
                            // Format 4 is stored for finished books and 5 when the status contains
                            // 连, the first character of the serializing label; the same value goes
                            // to Config and into the read record's position.
                            int format = 4;
                            if (book.status.contains("连"))
                            {
                                format = 5;
                            }
                            JsonObject chapRoot = new JsonObject(content.substring(0, secondInd));
                            JsonArray chapItems = chapRoot.getArray("contents");
                            int size = chapItems.length();
                            List<ChapterInfo> chapterList = new ArrayList<ChapterInfo>(size);
                            for (int ii = 0; ii < size; ii++)
                            {
                                JsonObject chapItem = chapItems.getObject(ii);
                                ChapterInfo chapter = new ChapterInfo();
                                // Chapters are numbered from 0 in list order and all get the free
                                // label.
                                chapter.chapterIndex = ii;
                                chapter.price = "(免费)";
                                chapter.title = chapItem.getString("name");
                                chapter.chapterId = chapItem.getInt("cid");
                                chapterList.add(chapter);
                            }
                            String path;
                            String baseDir;
                            // Bookstore 3 files go under OnlineC, with a subfolder for a non-blank
                            // cp; all others go under OnlineA. The file is 0.ibe inside a folder
                            // named after the book.
                            if (book.bookstore == 3)
                            {
                                baseDir = StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineC/";
                                path = baseDir;
                                if (StringUtils.isNotBlank(book.cp))
                                {
                                    path += book.cp + "/";
                                }
                                path += bookFileName + "/0.ibe";
                            } else
                            {
                                baseDir = StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineA/";
                                path = baseDir + bookFileName + "/0.ibe";
                            }

                            File zeroIbeFile = new File(path);
                            // A book name or cp such as ".." could resolve outside baseDir; such
                            // entries are skipped before anything is saved.
                            if (!isInsideFolder(new File(baseDir), zeroIbeFile))
                            {
                                continue;
                            }
                            // The chapter list is saved through Config before the body file is
                            // written.
                            Config.SaveOnlineContents(bookFileName, chapterList, book.chapterCount, book.bookId, format, book.bookstore);
                            zeroIbeFile.getParentFile().mkdirs();
                            if (!zeroIbeFile.exists())
                            {
                                zeroIbeFile.createNewFile();
                            }
                            FileOutputStream outputStream = new FileOutputStream(zeroIbeFile);
                            // The body after '&' is written with the platform default charset,
                            // replacing any earlier file at the same path.
                            outputStream.write(content.substring(secondInd + 1).getBytes());
                            outputStream.flush();
                            outputStream.close();

                            // The read record marks the entry as online reading with the file
                            // path, format and bookstore, and lastIndex Integer.MAX_VALUE.
                            ViewState chapterviewstate2 = new ViewState();
                            chapterviewstate2.enabled = false;
                            chapterviewstate2.selected = false;
                            chapterviewstate2.lastIndex = Integer.MAX_VALUE;
                            chapterviewstate2.position = format;
                            chapterviewstate2.text = path;
                            chapterviewstate2.score = 0;
                            chapterviewstate2.flags = book.bookstore;
                            chapterviewstate2.description = "在线阅读";
                            // Only books whose read record was added (first result not -1) are
                            // returned to the listener.
                            if (Config.AddReadRecord((long)-1, chapterviewstate2, book)[0] != -1)
                                list.add(book);
                        }
                    } catch (Exception e)
                    {
                        // Any failure inside one entry skips just that entry.
                        continue;
                    }
                }
            }
            return list;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Compares canonical paths, so '..' segments and links are resolved first. The separator is
     * appended to the base so a sibling such as OnlineA2 does not pass as inside OnlineA. Throws
     * IOException if a path cannot be resolved, which the caller treats as a failed entry.
     */
    private static boolean isInsideFolder(File base, File file) throws IOException
    {
        String basePath = base.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Handles type 6 chapter and type 8 order responses. tag is the two-element array the request
     * carried, whose slot 0 is passed back to the listener. The body is checked in a fixed order:
     * chapter text, a login form, an order page, then a purchase message; the first match decides
     * the callback, and a body matching none sends nothing and still returns 0.
     */
    private int parseChargeResponse(String aData, Object tag, boolean withCancel)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            Object[] arr = (Object[])tag;
            JsonObject root = new JsonObject(aData);
            String content = root.getStringOrEmpty("content");
            if (content.length() > 0)
            {
                // Chapter text is reported with code 0 as a one-element list holding
                // contentBuilder, plus the tag's first value and whether this was an order.
                appendContentText(content, root.getString("name"));
                List<Object> list = new ArrayList<>(1);
                list.add(contentBuilder);
                // Only type 8 logs a completed order, with the channel id from tag slot 1.
                if (withCancel)
                {
                    Analytics.logCmccOrderOk((String)arr[1]);
                }
                if (listener != null)
                {
                    listener.onResponse(6, 0, list, arr[0], withCancel);
                }
            } else
            {
                // A login form is kept in DefaultsHolder.primaryConfig for requestLogin and
                // reported with Integer.MIN_VALUE.
                String cmccLoginUrl = root.getStringOrEmpty("loginSubmitUrl");
                if (cmccLoginUrl.length() > 0)
                {
                    DefaultsHolder.primaryConfig = root;
                    if (listener != null)
                    {
                        listener.onResponse(6, Integer.MIN_VALUE, null, arr[0]);
                    }
                }else
                {
                    // An order page is kept in secondaryConfig for requestCharge, with '&quot;' in
                    // the message and '&amp;' in the URL decoded first; the callback has
                    // Integer.MAX_VALUE and data 1 when a verification picture is required, else
                    // 0.
                    String cmccTryUrl = root.getStringOrEmpty("orderUrl");
                    if (cmccTryUrl.length()>0)
                    {
                        DefaultsHolder.secondaryConfig = root;
                        String msg = root.getStringOrEmpty("orderMsg");
                        msg = msg.replaceAll("&quot;", "\"");
                        DefaultsHolder.secondaryConfig.put("orderMsg", msg);
                        cmccTryUrl = DefaultsHolder.secondaryConfig.getStringOrEmpty("orderUrl");
                        cmccTryUrl = cmccTryUrl.replaceAll("&amp;", "&");
                        DefaultsHolder.secondaryConfig.put("orderUrl", cmccTryUrl);
                        // requestCharge later checks this same key to choose between the
                        // verify-code submit URL and orderUrl.
                        if (DefaultsHolder.secondaryConfig.has("verifyCodePicUrl"))
                        {
                            listener.onResponse(6, Integer.MAX_VALUE, 1, arr[0]);
                        }else
                        {
                            listener.onResponse(6, Integer.MAX_VALUE, 0, arr[0]);
                        }
                    }else
                    {
                        // A purchase message is kept in tertiaryConfig, with '&quot;' decoded, and
                        // reported with Integer.MAX_VALUE - 1.
                        String tMsg = root.getStringOrEmpty("buyMsg");
                        if (tMsg.length()>0)
                        {
                            Logger.logWithCaller("charge data = " + aData);
                            DefaultsHolder.tertiaryConfig = root;
                            tMsg = tMsg.replaceAll("&quot;", "\"");
                            DefaultsHolder.tertiaryConfig.put("buyMsg", tMsg);
                            if (listener != null)
                            {
                                listener.onResponse(6, 2147483646, null, arr[0]);
                            }
                        }
                    }
                }
            }

        } catch (Exception e)
        {
            // A parse error or a tag that is not an Object array returns -1.
            return -1;
        }
        return 0;
    }

    /**
     * Handles type 302 login and type 27 SMS login responses. Like parseChargeResponse it checks
     * page text, an order page and a purchase message in turn, then a monthly confirm or cancel
     * link and finally a login form. Callbacks use type 302 except the two fallbacks for type 27,
     * and any non-empty body returns 0, so onComplete adds no failure callback.
     */
    private int parseLoginResponse(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        // errCode stays 1 when only a cancel link exists; 0 means a confirm link and -2 neither.
        int errCode = 1;
        try
        {
            JsonObject responseJson = new JsonObject(aData);
            String regSuccessTag = responseJson.getStringOrEmpty("content");
            if (regSuccessTag.length() > 0)
            {
                appendContentText(regSuccessTag, responseJson.getString("name"));
                List<Object> list = new ArrayList<>(1);
                list.add(contentBuilder);
                // Page text is reported with Integer.MAX_VALUE, unlike the charge path which uses
                // 0.
                listener.onResponse(302, Integer.MAX_VALUE, list);
            } else
            {
                String cmccTryUrl = responseJson.getStringOrEmpty("orderUrl");
                if (cmccTryUrl.length()>0)
                {
                    DefaultsHolder.secondaryConfig = responseJson;
                    String msg = responseJson.getStringOrEmpty("orderMsg");
                    msg = msg.replaceAll("&quot;", "\"");
                    DefaultsHolder.secondaryConfig.put("orderMsg", msg);
                    cmccTryUrl = DefaultsHolder.secondaryConfig.getStringOrEmpty("orderUrl");
                    cmccTryUrl = cmccTryUrl.replaceAll("&amp;", "&");
                    DefaultsHolder.secondaryConfig.put("orderUrl", cmccTryUrl);
                    if (DefaultsHolder.secondaryConfig.has("verifyCodePicUrl"))
                    {
                        // Data 1 signals that a verification picture is present, 0 that it is not.
                        listener.onResponse(302, 0, 1);
                    }else
                    {
                        listener.onResponse(302, 0, 0);
                    }
                }else
                {
                    String tMsg = responseJson.getStringOrEmpty("buyMsg");
                    if (tMsg.length()>0)
                    {
                        Logger.logWithCaller("charge data = " + aData);
                        DefaultsHolder.tertiaryConfig = responseJson;
                        tMsg = tMsg.replaceAll("&quot;", "\"");
                        DefaultsHolder.tertiaryConfig.put("buyMsg", tMsg);
                        if (listener != null)
                        {
                            listener.onResponse(302, 2147483646, null);
                        }
                    }else
                {
                	String nextUrl = responseJson.getStringOrEmpty("NodeMonthConfirmUrl");
                	if (nextUrl.length()>0)
                	{
                		errCode = 0;
                	}else
                	{
                		nextUrl = responseJson.getStringOrEmpty("NodeMonthCancelUrl");
                		if (nextUrl.length()<=0)
                		{
                			errCode = -2;
                		}
                	}
                	// Relative URLs get the fixed host prefix, and both forms have '&amp;'
                	// decoded.
                	if (!nextUrl.startsWith("http://") && !nextUrl.startsWith("https://"))
                	{
                		nextUrl = "http://wap.cmread.com"+nextUrl.replaceAll("&amp;", "&");
                	}else
                	{
                		nextUrl = nextUrl.replaceAll("&amp;", "&");
                	}
                	// A confirm or cancel link is reported with its code, the normalized URL and
                	// the optional 'NodeMonthDesc'.
                	if (errCode != -2)
                	{
                		String msg = responseJson.optString("NodeMonthDesc", "");
                		listener.onResponse(302, errCode, nextUrl, msg);
                	}else
                	{
                		// With no link at all, a login form means the login failed: the form is
                		// kept for a retry, and the server's 'errorMsg', or a fixed retry message
                		// when empty, goes out with Integer.MIN_VALUE.
                		cmccTryUrl = responseJson.getStringOrEmpty("loginSubmitUrl");
                		if (cmccTryUrl.length()>0)
                		{
                			String loginError = responseJson.getStringOrEmpty("errorMsg");
                			Logger.logWithCaller("登录失败  = " + loginError);
                			if (loginError==null || loginError.length()<=0)
                			{
                				loginError = "登录服务异常，请重试";
                			}
                			DefaultsHolder.primaryConfig = responseJson;
                			if (listener != null)
                			{
                				listener.onResponse(302, Integer.MIN_VALUE, loginError);
                			}
                		}else if (requestType==27)
                    {
                        // For the SMS login a body with none of the recognized parts is reported
                        // as code 0 with no data; for type 302 nothing is sent.
                        listener.onResponse(requestType, 0, null);
                    }
                	}
                }
            }
            }
        } catch (Exception e)
        {
            // Unparseable JSON gives type 27 the same plain code 0 callback, and other types code
            // Integer.MAX_VALUE - 2.
            if (requestType==27)
            {
                listener.onResponse(requestType, 0, null);
            }else
            {
                listener.onResponse(requestType, 2147483645, null);
            }
        }
        return 0;
    }

    /**
     * Reports the 'postUrl' of a type 307 response, prefixed with the fixed host, as code 0; a
     * missing key returns -1. The raw body is logged first.
     */
    private int parsePostUrl(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        Logger.logWithCaller("aData = " + aData);
        try
        {
            JsonObject responseJson = new JsonObject(aData);
            String postUrl = responseJson.getString("postUrl");

            listener.onResponse(requestType, 0, "http://wap.cmread.com" + postUrl);
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Pulls the verification picture link, submit link and error message out of a registration
     * page with extractByTemplate, using the template selected by requestType (303 or 305). Links
     * are made absolute and '&amp;' decoded; for example "../x?a=1&amp;b=2" becomes the fixed path
     * prefix followed by "/x?a=1&b=2".
     */
    private int parseVcodeResponse(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        Map<String, String> map = extractByTemplate(requestType, aData, null);
        if (map != null)
        {
            List<String> resultList = new ArrayList<>(3);
            String tmp = map.get("vcode_url");
            if (tmp != null)
            {
                // A '..'-relative link has its two dots replaced by a fixed path; other links get
                // the host prefix. '&amp;' is decoded in both cases.
                if (tmp.startsWith(".."))
                {
                    tmp = "http://wap.cmread.com/iread/wml" + tmp.substring(2).replaceAll("&amp;", "&");
                } else
                {
                    tmp = "http://wap.cmread.com" + tmp.replaceAll("&amp;", "&");
                }
                resultList.add(tmp);
            }
            tmp = map.get("submit_url");
            if (tmp != null)
            {
                tmp = "http://wap.cmread.com" + tmp.replaceAll("&amp;", "&");
                resultList.add(tmp);
            }
            tmp = map.get("err_msg");
            if (tmp != null)
            {
                resultList.add(tmp);
            }

            // The listener hears only when at least two values were found; with fewer the method
            // still returns 0, so no failure callback follows either.
            if (resultList.size() >= 2 && listener != null)
            {
                listener.onResponse(requestType, 0, resultList);
            }
            return 0;
        } else
        {
            return -1;
        }
    }

    /**
     * A type 304 body containing the success marker from OnlineParams is reported as code 0.
     * Otherwise the page is treated as a fresh registration form and parsed as type 303, so the
     * listener receives a type 303 callback carrying the new links and error text.
     */
    private int handleRegisterResponse(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        if (aData.indexOf(OnlineParams.KRegisterSuccessTag) != -1)
        {
            if (listener != null)
            {
                listener.onResponse(requestType, 0, null);
            }
        } else
        {
            parseVcodeResponse(303, aData);
        }
        return 0;
    }

    /**
     * Parses ranking types for type 14 into id, name and type entries; any missing key returns -1.
     */
    private int parseTypes(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            JsonArray items = root.getArray("types");
            int count = items.length();
            List<BookIdentity> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                BookIdentity ident = new BookIdentity();
                JsonObject item = items.getObject(i);
                ident.id = item.getInt("id");
                ident.name = item.getString("name");
                ident.type = item.getInt("type");
                list.add(ident);
            }
            if (listener != null)
            {
                listener.onResponse(requestType, 0, list);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Parses custom categories with one level of 'sub_categories' into a CategoryNode tree for
     * type 407. A parse error is swallowed and 0 returned, so the listener then gets neither a
     * list nor a failure callback.
     */
    private int parseCategories(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            JsonArray items = root.getArray("categories");
            int count = items.length();
            List<CategoryNode> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                CategoryNode ident = new CategoryNode();
                JsonObject item = items.getObject(i);
                ident.id = item.getInt("id");
                ident.name = item.getString("name");
                ident.type = item.getInt("type");
                JsonArray children = item.optArray("sub_categories");
                if (children != null)
                {
                    int childCount = children.length();
                    // An empty sub_categories array leaves subCategories null, the same as a
                    // missing one.
                    if (childCount > 0)
                    {
                        ident.subCategories = new ArrayList<>(childCount);
                        for (int ii = 0; ii < childCount; ii++)
                        {
                            CategoryNode child = new CategoryNode();
                            JsonObject childObj = children.getObject(ii);
                            child.id = childObj.getInt("id");
                            child.name = childObj.getString("name");
                            child.type = childObj.getInt("type");
                            ident.subCategories.add(child);
                        }
                    }
                }
                list.add(ident);
            }
            if (listener != null)
            {
                listener.onResponse(requestType, 0, list);
            }
        } catch (Exception e)
        {
        }
        return 0;
    }

    /**
     * Parses one page of an album for type 16. An empty books array returns Integer.MIN_VALUE;
     * otherwise the album header and rows go to the listener. album.books is null if any row lacks
     * a required key, since parseBookSimpleList swallows that failure.
     */
    private int parseAlbumDetail(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            JsonArray items = root.getArray("books");
            if (items.length() <= 0)
            {
                return Integer.MIN_VALUE;
            }
            BookSummaryDetail album = new BookSummaryDetail();
            album.id = root.getInt("album_id");
            album.name = root.getString("name");
            album.count = root.getInt("count");
            album.collections = root.getInt("collections");
            album.remarks = root.optString("description", null);
            album.books = parseBookSimpleList(items);
            // The returned offset goes into ItemCounter.counter, the same counter used by ranking,
            // custom category and author pages, so paging two of these at once mixes their
            // offsets.
            ItemCounter.counter = root.getInt("offset");
            listener.onResponse(requestType, 0, album);
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Parses a page of albums for type 15; an empty page returns Integer.MIN_VALUE and leaves the
     * stored offset unchanged.
     */
    private int parseAlbums(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            int offset = root.getInt("offset");
            JsonArray items = root.getArray("albums");
            int count = items.length();

            if (count > 0)
            {
                List<BookSummaryDetail> list = new ArrayList<>(count);
                for (int i = 0; i < count; i++)
                {
                    BookSummaryDetail album = new BookSummaryDetail();
                    JsonObject item = items.getObject(i);
                    album.id = item.getInt("id");
                    album.name = item.getString("name");
                    // Missing remarks or tags show a fixed placeholder.
                    album.remarks = item.optString("remarks", "(无)");
                    album.tags = item.optString("tags", "(无)");
                    album.count = item.getInt("count");
                    album.coverUrl = ChineseUrlEncoder.encodeChinese(item.getString("big_cover_url"), "UTF-8");
                    list.add(album);
                }

                // The server's offset becomes the next offset requestAlbums sends.
                albumState.value = offset;
                if (listener != null)
                {
                    listener.onResponse(requestType,0,list);
                }
            } else
            {
                return Integer.MIN_VALUE;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Parses hot keywords for types 405 and 406. extra is the keyword type index that
     * requestHotKeywords attached, and it selects the offset slot in PairCounter.pair. An empty
     * page resets that offset to 0 and requests again at once, so the list wraps around to its
     * start.
     */
    private int parseKeywords(int requestType, String aData, Object extra)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        // extra must be a non-null Integer; requestHotKeywords attaches 0 or 1.
        int idx = (Integer)extra;
        try
        {
            JsonObject root = new JsonObject(aData);
            int count = root.getInt("count");
            if (count > 0)
            {
                PairCounter.pair[idx] = root.getInt("offset");
                JsonArray items = root.getArray("keywords");
                int size = items.length();

                List<TaggedValue> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++)
                {
                    TaggedValue keyword = new TaggedValue();
                    JsonObject item = items.getObject(i);
                    keyword.keyword = item.getString("keyword");
                    list.add(keyword);
                }

                if (listener != null)
                {
                    listener.onResponse(requestType, 0, list);
                }
            }else
            {
                PairCounter.pair[idx] = 0;
                // The repeated request registers the same listener again, since onComplete has
                // already removed it.
                requestHotKeywords(requestType, listener);
            }
        } catch (Exception e)
        {
            // Errors are only printed; the method returns 0, so no failure callback is sent.
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Keeps the whole type 308 body as primaryConfig, where requestLogin later reads the form
     * field names and submit URL, then reports code 0.
     */
    private int parseSessionResponse(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            DefaultsHolder.primaryConfig = new JsonObject(aData);

            listener.onResponse(requestType, 0, null);
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Parses search results for types 11 and 12. Counts arrive as text: 'SearchResultTotalSize'
     * must be numeric and chapter totals have commas removed. The listener gets code 0 with the
     * list and total, or Integer.MIN_VALUE with a null list when the total is 0 or the list empty;
     * any parse error returns -1.
     */
    private int parseSearchResult(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            int totalSize = Integer.parseInt(root.getString("SearchResultTotalSize"));
            List<MBookSimpleInfo> list = null;
            if (totalSize > 0)
            {
                JsonArray subroots = root.getArray("SearchResultList");
                int length = subroots.length();
                if (length > 0)
                {
                    list = new ArrayList<MBookSimpleInfo>(length);
                    for (int ind = 0; ind < length; ind++)
                    {
                        JsonObject subroot = subroots.getObject(ind);
                        MBookSimpleInfo bookinfo = new MBookSimpleInfo();
                        bookinfo.bookId = Integer.parseInt(subroot.getString("BookId"));
                        bookinfo.name = subroot.getString("BookName");
                        bookinfo.category = subroot.getString("BookCategory");
                        bookinfo.author = subroot.getString("BookAuthor");
                        bookinfo.intro = subroot.getString("BookBrief");
                        bookinfo.chapterCount = Integer.parseInt(subroot.getString("BookChapterTotalSize").replaceAll(",", ""));
                        // Covers are relative paths joined to the fixed host.
                        bookinfo.coverUrl = "http://wap.cmread.com" + subroot.getString("BookCoverLogo");
                        bookinfo.status = subroot.getString("BookStatus");
                        bookinfo.bookstore = 1;
                        list.add(bookinfo);
                    }
                }
            }
            if (listener != null)
            {
                listener.onResponse(requestType, list != null ?
                                0
                                : Integer.MIN_VALUE
                        , list, totalSize);
            }
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Handles a type 29 monthly page. errCode -1 means a login form (kept as primaryConfig, no
     * URL), 0 a confirm link, 1 a cancel link and -2 neither. Links become absolute with '&amp;'
     * decoded, so "/m?a=1&amp;b=2" becomes the host prefix plus "/m?a=1&b=2". Errors are swallowed
     * and 0 returned without a callback.
     */
    private int parseMonthlyConfirm(int requestType, String aData)
    {
        String respStr = null;
        int errCode = -3;
        try
        {
            JsonObject responseJson = new JsonObject(aData);
            String cmccLoginUrl = responseJson.getStringOrEmpty("loginSubmitUrl");
            if (cmccLoginUrl.length()>0)
            {
            	errCode = -1;
                DefaultsHolder.primaryConfig = responseJson;
            }else
            {
            	String nextUrl = responseJson.getStringOrEmpty("NodeMonthConfirmUrl");
            	if (nextUrl.length()>0)
            	{
            		errCode = 0;
            	}else
            	{
            		nextUrl = responseJson.getStringOrEmpty("NodeMonthCancelUrl");
            		if (nextUrl.length()>0)
            		{
            			errCode = 1;
            		}else
            		{
            			// With neither link nextUrl is empty, so the reported URL is the bare host
            			// prefix.
            			errCode = -2;
            		}
            	}
            	if (!nextUrl.startsWith("http://") && !nextUrl.startsWith("https://"))
            	{
            		respStr = "http://wap.cmread.com"+nextUrl.replaceAll("&amp;", "&");
            	}else
            	{
            		respStr = nextUrl.replaceAll("&amp;", "&");
            	}
            }

            listener.onResponse(requestType, errCode, respStr);
        } catch (Exception e)
        {
        }
        return 0;
    }

    /**
     * Parses the free-book package for type 410 and stores it through Config.AddWelfareBooks.
     * object is the randomNum flag from requestBootstrapRecommend; when it is set and the response
     * has no books, the stored package is cleared with null. On success the listener gets the
     * package, whose books stay null when none arrived.
     */
    private int parseWelfareBooks(int requestType, String aData, Object object)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            boolean needClear = false;
            if (object!=null)
            {
            	needClear = (Boolean)object;
            }
            WelfareBookGroup pkgInfo = new WelfareBookGroup();
            JsonObject root = new JsonObject(aData);
            // A missing group name uses a fixed default title.
            pkgInfo.groupName = root.optString("name", "每日福利");
            JsonArray bookList = root.optArray("contents");
            if (bookList!=null && bookList.length()>0)
            {
                int count = bookList.length();
                pkgInfo.books = new ArrayList<MWelfareBookInfo>();
                for (int i = 0; i < count; i++)
                {
                    MWelfareBookInfo bookInfo = new MWelfareBookInfo();
                    JsonObject item = bookList.getObject(i);
                    bookInfo.bookId = item.getIntValue("bid");
                    bookInfo.id = item.optLong("id", 0L);
                    bookInfo.bookstore = item.optInt("bookstore", 1);
                    bookInfo.name = item.getString("name");
                    bookInfo.author = item.getString("author");
                    bookInfo.coverUrl = toCoverUrlLarge(item.getStringOrEmpty("cover_url"));
                    bookInfo.intro = item.getString("introduction");
                    bookInfo.status = item.getString("status");
                    bookInfo.clickCount = item.getIntValue("click_count");
                    bookInfo.chapterCount = item.getInt("current_chapter");
                    bookInfo.category = item.getStringOrEmpty("category");
                    bookInfo.subTitle = item.getStringOrEmpty("sub_title");
                    bookInfo.wordCount = item.getStringOrEmpty("word_count");
                    // Content type defaults to 6 when absent.
                    bookInfo.contentType = item.optInt("content_type", 6);
                    bookInfo.validValue = item.optString("valid_value", "");
                    bookInfo.encryptKey = item.optString("encryptKey", "");
                    bookInfo.cp = item.optString("cp", "");
                    int bookLv = Integer.parseInt(item.getString("format"));
                    if (bookLv == 0)
                    {
                        bookInfo.format = "txt";
                    } else
                    {
                        bookInfo.format = "epub";
                    }
                    // As in parseAndSaveContents, bookstore 3 books in format 1 are left out.
                    if (bookInfo.bookstore == 3 && bookLv == 1)
                    {
                        continue;
                    }
                    // The raw 'contents' string is kept as received; unlike type 404 it is not
                    // unpacked to files here.
                    bookInfo.contents = item.getStringOrEmpty("contents");
                    pkgInfo.books.add(bookInfo);
                }
                Config.AddWelfareBooks(pkgInfo);
            }else if (needClear)
            {
            	Config.AddWelfareBooks(null);
            }
            if (listener != null)
            {
                listener.onResponse(requestType, 0, pkgInfo);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    /**
     * Parses banner ads for any request type from 50 to 100 and reports them under type 50. count
     * decides how many entries are read, so a banners array shorter than count throws; that error
     * is only printed and 0 returned, so no callback follows. A count of 0 or less returns -1.
     */
    private int parseBanners(String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            int count = root.optInt("count", 0);
            if (count <= 0)
            {
                return -1;
            }
            JsonArray bookList = root.getArray("banners");
            List<MRecBanner> list = new ArrayList<>(count);
            for (int i = 0; i < count; i++)
            {
                MRecBanner recBanner = new MRecBanner();
                JsonObject item = bookList.getObject(i);
                recBanner.iId = item.optLong("bid", 0L);
                recBanner.iOrgId = item.optLong("id", 0L);
                recBanner.iName = item.getStringOrEmpty("name");
                recBanner.iAdUrl = item.getString("ad_url");
                recBanner.iSubType = item.optInt("subType", 0);
                recBanner.iAdType = item.getInt("ad_type");
                recBanner.iBannerUrl = item.getString("banner_url");
                recBanner.iBookCoverUrl = item.getString("cover_url");
                recBanner.iRecDesc = item.getStringOrEmpty("description");
                recBanner.iRecWord = item.getStringOrEmpty("words");
                recBanner.iBookStore = item.optInt("bookstore", 1);
                list.add(recBanner);
            }
            listener.onResponse(50, 0, list);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Derives the small cover URL from a large one: the part from '/cover_file' up to the last
     * "180240.jpg" gets "75100.jpg" appended, is encoded and placed after a fixed prefix. Null or
     * empty input gives "", and a URL lacking either marker gives null.
     */
    public static String toCoverUrlSmall(String coverUrl)
    {
        String str = null;
        if (null != coverUrl && coverUrl.length()>0)
        {
        	int start = coverUrl.indexOf("/cover_file");
        	if (start != -1)
        	{
        		int end = coverUrl.lastIndexOf("180240.jpg");
        		if (end != -1)
        		{
        			str = "http://wap.cmread.com/iread" + ChineseUrlEncoder.encodeChinese(coverUrl.substring(start,end) + "75100.jpg", "UTF-8");
        		}
        	}
        } else
        {
        	str = "";
        }
        return str;
    }
    
    /**
     * Reverse of toCoverUrlSmall on a different host: "x/cover_file/a75100.jpg" becomes the prefix
     * plus "/cover_file/a180240.jpg", encoded. When either marker is missing the original URL is
     * just encoded, and null or empty input gives "".
     */
    public static String toCoverUrlLarge(String coverUrl)
    {
        String str = null;
        if (null != coverUrl && coverUrl.length()>0)
        {
        	int start = coverUrl.indexOf("/cover_file");
        	if (start != -1)
        	{
        		int end = coverUrl.lastIndexOf("75100.jpg");
        		if (end != -1)
        		{
        			str = "http://read.10086.cn" + ChineseUrlEncoder.encodeChinese(coverUrl.substring(start,end) + "180240.jpg", "UTF-8");
        		}
        	}
        	if (str==null)
        	{
        		str = ChineseUrlEncoder.encodeChinese(coverUrl, "UTF-8");
        	}
        } else
        {
        	str = "";
        }
        return str;
    }

    /**
     * Reports a type 420 subscribe result as {success, msg} with the server's 'code', default 0,
     * as the callback code; a missing 'success' returns -1.
     */
    private int parseResultMessage(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            Object []msg = new Object[2];
            msg[0] = root.getBoolean("success");
            msg[1] = root.getStringOrEmpty("msg");
            int code = root.optInt("code", 0);
            listener.onResponse(requestType, code, msg);
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Parses a package's books for type 419. The optional 'package' object becomes a BookPkgItem
     * sent with either callback; an empty book list gives Integer.MIN_VALUE, otherwise the rows
     * and the 'subscribed' flag, default 0, go out with code 0.
     */
    private int parsePackageDetail(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonObject root = new JsonObject(aData);
            BookPkgItem pkgInfo = null;
            JsonObject pkg = root.optObject("package");
            if (pkg != null)
            {
                pkgInfo = new BookPkgItem();
                pkgInfo.iPkgId = pkg.getInt("id");
                pkgInfo.iPkgName = pkg.getString("name");
                pkgInfo.iCount = pkg.getInt("count");
                pkgInfo.iPrice = pkg.getInt("price");
                pkgInfo.iNid = pkg.getNumber("nid");
                pkgInfo.iBookstore = pkg.getInt("bookstore");
                pkgInfo.iSubscribed = pkg.optInt("subscribed", 0);
                pkgInfo.iDesc = pkg.getString("description");
                pkgInfo.iChannelId = pkg.getStringOrEmpty("channel");
            }
            JsonArray bookList = root.getArray("books");
            if (bookList.length() <= 0)
            {
                listener.onResponse(requestType, Integer.MIN_VALUE, null, pkgInfo);
            } else
            {
                int subscribed = root.optInt("subscribed", 0);
                List<MBookSimpleInfo> list = parseBookSimpleList(bookList);
                listener.onResponse(requestType, 0, list, subscribed, pkgInfo);
            }
        } catch (Exception e)
        {
            return -1;
        }
        return 0;
    }

    /**
     * Flattens package categories for type 418 into one list. A category without a 'packages'
     * array makes the parse fail with -1, and an empty top-level array gives Integer.MIN_VALUE.
     */
    private int parsePackages(int requestType, String aData)
    {
        if (aData == null || aData.length() <= 0)
        {
            return -1;
        }
        try
        {
            JsonArray bookList = new JsonArray(aData);
            int length = bookList.length();
            if (length > 0)
            {
                List<BookPkgItem> list = new ArrayList<BookPkgItem>();
                for (int i = 0; i < length; i++)
                {
                    JsonObject item = bookList.getObject(i);
                    String cateName = item.getString("name");
                    JsonArray subBookList = item.optArray("packages");
                    for (int j = 0; j < subBookList.length(); j++)
                    {
                        BookPkgItem pkgInfo = new BookPkgItem();
                        JsonObject subItem = subBookList.getObject(j);
                        pkgInfo.iPkgId = subItem.getInt("id");
                        pkgInfo.iPkgName = subItem.getString("name");
                        pkgInfo.iCount = subItem.getInt("count");
                        pkgInfo.iPrice = subItem.getInt("price");
                        pkgInfo.iNid = subItem.getNumber("nid");
                        pkgInfo.iBookstore = subItem.getInt("bookstore");
                        pkgInfo.iSubscribed = subItem.optInt("subscribed", 0);
                        pkgInfo.iDesc = subItem.getString("description");
                        pkgInfo.iChannelId = subItem.getStringOrEmpty("channel");
                        // The category name is set only on the first package of each category, so
                        // iCategoryName marks where each category begins in the flat list.
                        if (j == 0)
                        {
                            pkgInfo.iCategoryName = cateName;
                        }
                        list.add(pkgInfo);
                    }
                }
                listener.onResponse(requestType, 0, list);
            } else
            {
                return Integer.MIN_VALUE;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        return 0;
    }

    //###################################################################
    //###                     user interfaces
    //###################################################################

    public final void requestCpBooks(int fetchType, int recommendId, int offset, ResponseListener listener)
    {
        // fetchType 1 asks for one recommendation's books with intros and pageCount items as type
        // 417; any other value asks for all groups, 13 items, as type 416. fetchType travels as
        // the extra tag so onComplete parses the matching shape.
        if (fetchType == 1)
        {
            requestType = 417;
        } else
        {
            requestType = 416;
        }
        // A newer call replaces the listener of an earlier one still pending, so only the latest
        // caller hears the result.
        if (callbacks.containsKey(requestType))
        {
            callbacks.remove(requestType);
        }
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/cpbooks?");
        builder.append("fetchType=");
        builder.append(fetchType);

        if (fetchType == 1)
        {
            builder.append("&recommendId=");
            builder.append(recommendId);
            builder.append("&fetchIntro=1");
            builder.append("&count=");
            builder.append(pageCount);
        } else
        {
            builder.append("&fetchAll=1");
            builder.append("&count=");
            builder.append(13);
        }
        builder.append("&offset=").append(offset);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, fetchType);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * fetchType 1 loads one activity's books as type 415, otherwise the activity list as type 414;
     * fetchType is the extra tag that decides which form parseActivities reads.
     */
    public final void requestActivities(int fetchType, int activityId, int offset, boolean fetchDetail, ResponseListener listener)
    {
        if (fetchType == 1)
        {
            requestType = 415;
        } else
        {
            requestType = 414;
        }
        if (callbacks.containsKey(requestType))
        {
            callbacks.remove(requestType);
        }
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/activities?");
        builder.append("fetchType=");
        builder.append(fetchType);

        if (fetchType == 1)
        {
            builder.append("&activityId=");
            builder.append(activityId);
        }
        builder.append("&offset=");
        builder.append(offset);

        builder.append("&count=");
        builder.append(pageCount);

        if (fetchDetail)
        {
            builder.append("&fetchDetail=1");
        }
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, fetchType);

        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a page of books in package pkgId as type 419; userId is appended as given, and
     * fetchPkg asks for the package header that parsePackageDetail reads.
     */
    public final void requestMpBooks(int pkgId, int offset, String userId, boolean fetchPkg, ResponseListener listener)
    {
        requestType = 419;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/mp/books?");
        builder.append("pkg=");
        builder.append(pkgId);
        builder.append("&offset=");
        builder.append(offset);
        builder.append("&userid=");
        builder.append(userId);
        builder.append("&count=");
        builder.append(pageCount);

        if (fetchPkg)
        {
            builder.append("&fetchPkg=1");
        }
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests synthesized recommendation groups as type 412; a pending request of the same type
     * is cancelled before the new one is sent. type -1 asks by class id (fetchType 2), any other
     * type by type (fetchType 0), and the reply is parsed as the array form either way. The offset
     * argument is sent as the count parameter.
     */
    public final void requestSynthesizeRecommend(int type, int id, boolean isClass, int offset, boolean fetchIntro, ResponseListener listener, int ... ext)
    {
        requestType = 412;
        if (callbacks.containsKey(requestType))
        {
            callbacks.remove(requestType);
            HttpClientManager.getInstance().cancelTask(requestType);
        }
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/synthesize_recommend?");
        if (type==-1)
        {
            builder.append("fetchType=2");
            builder.append("&class=");
            builder.append(id);
            builder.append("&fetchAll=");
            builder.append(isClass?1:0);
        }else
        {
            builder.append("fetchType=0");
            builder.append("&type=").append(type);
            builder.append("&fetchAll=").append(isClass?1:0);
        }
        builder.append("&count=");
        builder.append(offset);
        builder.append("&fetchIntro=");
        builder.append(fetchIntro ? 1 : 0);
        // An optional first extra value is sent as typeCount.
        if (ext.length > 0)
        {
        	builder.append("&typeCount=");
            builder.append(ext[0]);
        }
        // fetchIntro is the extra tag; onComplete uses it to decide whether rows keep their
        // introduction.
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, fetchIntro);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests the choice navigation sections as type 400; withBottomRec adds book_count=30, and
     * onComplete caches the raw reply through Config after a successful parse.
     */
    public final void requestChoiceNavigation(int type, boolean withBottomRec, ResponseListener listener)
    {
        requestType = 400;
        if (callbacks.containsKey(requestType))
        {
            callbacks.remove(requestType);
        }
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_choice_navigation_part?version=1");
        builder.append("&choice_type=");
        builder.append(type);

        if (withBottomRec)
        {
            builder.append("&book_count=");
            builder.append("30");
        }
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests one recommendation's books as type 413; a count of 0 or less falls back to
     * pageCount. The tag {fetchIntro, categoryId} comes back so the callback can carry the
     * category id.
     */
    public final void requestRecommendById(int categoryId, boolean fetchIntro, int offset, int count, ResponseListener listener)
    {
        requestType = 413;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");

        builder.append("/books/synthesize_recommend?fetchType=1&recommendId=");
        builder.append(categoryId);
        builder.append("&offset=");
        builder.append(offset);
        builder.append("&count=");
        builder.append(count > 0 ? count : pageCount);
        builder.append("&fetchIntro=");
        builder.append(fetchIntro ? 1 : 0);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, new Object[]{fetchIntro, categoryId});
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a ranking page as type 10 from ItemCounter.counter, which forceRefresh resets to 0
     * and the response advances.
     */
    public final void requestRanking(int fetchType, int rankingId, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 10;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_ranking?");
        builder.append("type=");
        builder.append(fetchType);
        builder.append("&standard=");
        builder.append(rankingId);
        if (forceRefresh)
        {
            ItemCounter.counter = 0;
        }
        builder.append("&offset=");
        builder.append(ItemCounter.counter);

        builder.append("&count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, forceRefresh);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests recommendations of one type as type 25, continuing from that type's stored offset;
     * the type is the extra tag under which onComplete stores the next offset.
     */
    public final void requestRecByType(int type, ResponseListener listener)
    {
        requestType = 25;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");

        builder.append("/client_books/get_rec?");
        builder.append("title_type=");
        builder.append(2);
        builder.append("&");
        builder.append("type=");
        builder.append(type);
        builder.append("&");
        builder.append("offset=");
        Integer assistCount = recommendBookState.map.get(type);
        if (assistCount == null)
        {
            assistCount = 0;
            recommendBookState.map.put(type, 0);
        }
        builder.append(assistCount);
        builder.append("&");
        builder.append("count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, type);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Subscribes userId to package pkgId as type 420; the reply is parsed by parseResultMessage.
     */
    public final void requestMpSubscribe(int pkgId, String userId, ResponseListener listener)
    {
        requestType = 420;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        HttpRequest request = new HttpRequest(requestType,
                "http://api.bookstore.example/books/mp/subscribe?pkg=" + pkgId + "&userid=" + userId,
                HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests versioned recommendations as type 28 with recommendState.count as offset and
     * bootstrapCount as page size. For type 17 an empty page makes onComplete call this again with
     * forceRefresh, wrapping back to offset 0.
     */
    public final void requestRecByTypeVersion(int type, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 28;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");

        builder.append("/client_books/get_rec?");
        builder.append("title_type=");
        builder.append(1);
        builder.append("&");
        builder.append("type=");
        builder.append(type);
        builder.append("&");
        builder.append("version=");
        builder.append(1);
        builder.append("&");
        builder.append("offset=");
        if (forceRefresh)
        {
            recommendState.count = 0;
        }
        builder.append(recommendState.count);
        builder.append("&");
        builder.append("count=");
        builder.append(bootstrapCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, type);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests recommendations as type 411, paging with RequestCounter.counter; forceRefresh
     * restarts at 0.
     */
    public final void requestRecByTypeCounted(int type, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 411;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        if (forceRefresh)
        {
            RequestCounter.counter = 0;
        }
        int offset = RequestCounter.counter;
        int count = pageCount;
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_rec?");
        builder.append("type=");
        builder.append(type);
        builder.append("&");
        builder.append("offset=");

        builder.append(offset);
        builder.append("&");
        builder.append("count=");
        builder.append(count);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests one page of ten chapters as type 7. While a type 7 listener is still registered, a
     * new call is only logged and dropped, so the pending caller keeps the slot until onComplete
     * removes it.
     */
    public final void requestChapterList(int bookId, int currCount, boolean forceRefresh, boolean asc, ResponseListener listener)
    {
        requestType = 7;
        if (callbacks.containsKey(requestType))
        {
            Logger.logWithCaller("Json_GetCharpterList:后台同类任务还没有结束");
        } else
        {
            callbacks.remove(requestType);
            callbacks.put(requestType, listener);

            StringBuilder builder = new StringBuilder("http://wap.cmread.com");
            builder.append("/r/p/catalogdata.jsp?vt=9");
            builder.append("&bid=");
            builder.append(bookId);
            builder.append("&page=");
            // Pages hold 10 chapters, so currCount 25 asks for page 3. BookstoreManagerBinding carries page and
            // forceRefresh to parseTotalSize.
            int page = currCount / 10 + 1;
            builder.append(page);
            if (asc)
            {
                builder.append("&orderType=asc");
            } else
            {
                builder.append("&orderType=desc");
            }
            builder.append("&pageSize=10");
            HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, new BookstoreManagerBinding(this, forceRefresh, page));
            HttpClientManager.getInstance().enqueue(request, false);
        }
    }

    /**
     * Requests a book's detail page as type 5 with a random channel id from OnlineParams; the book
     * id is the tag parseCmccBookDetail reports on failure.
     */
    public final void requestViewData(int bookId, ResponseListener listener)
    {
        requestType = 5;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        String channelId = OnlineParams.GetRandomCmccChannelId();
        StringBuilder builder = new StringBuilder("http://wap.cmread.com");
        builder.append("/r/p/viewdata.jsp?vt=9");
        builder.append("&bid=");
        builder.append(bookId);
        builder.append("&cm=");
        builder.append(channelId);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, bookId);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests the ticket purchase form as type 307; parsePostUrl reports its absolute post URL.
     */
    public final void requestBuyTicket(int type, ResponseListener listener)
    {
        requestType = 307;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://wap.cmread.com");
        builder.append("/r/p/BuyTicketInterface.jsp?vt=9");
        builder.append("&bt=");
        builder.append(type);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a chapter page as type 6 and, like requestChapterList, drops the call while one is
     * pending. purl and the built URL are kept in DefaultsHolder.defaultTitle and defaultAuthor.
     * The tag {readOnly, channelId} reaches parseChargeResponse, which passes readOnly back to the
     * listener.
     */
    public final void requestChapterDetail(int bookId, int chapId, String purl, boolean readOnly, ResponseListener listener)
    {
        requestType = 6;
        if (callbacks.containsKey(requestType))
        {
            Logger.logWithCaller("Json_GetCharpterDetail:后台同类任务还没有结束");
        } else
        {
            callbacks.remove(requestType);
            callbacks.put(requestType, listener);
            DefaultsHolder.defaultTitle = purl;
            String channelId = OnlineParams.GetRandomCmccChannelId();
            StringBuilder builder = new StringBuilder("http://wap.cmread.com");
            builder.append("/r/");
            builder.append(bookId);
            builder.append("/");
            builder.append(chapId);
            builder.append("/index.htm?vt=9");
            builder.append("&cm=");
            builder.append(channelId);
            DefaultsHolder.defaultAuthor = builder.toString();
            HttpRequest request = new HttpRequest(requestType, DefaultsHolder.defaultAuthor, HttpMethod.METHOD_GET, this, new Object[]{readOnly, channelId});
            HttpClientManager.getInstance().enqueue(request, false);
        }
    }

    /**
     * action becomes the request type: 406 selects keyword type 1, any other value type 0. The
     * offset comes from PairCounter.pair for that type, and the type index is the tag
     * parseKeywords uses to store the next offset.
     */
    public final void requestHotKeywords(int action, ResponseListener listener)
    {
        requestType = action;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        int type = 0;
        if (requestType == 406)
        {
            type = 1;
        }
        int offset = PairCounter.pair[type];
        int count = bootstrapCount;
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/hot_keyword?");
        builder.append("time=");
        builder.append(1);
        builder.append("&type=");
        builder.append(type);
        builder.append("&offset=");
        builder.append(offset);
        builder.append("&count=");
        builder.append(count);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, type);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests the custom category tree as type 407.
     */
    public final void requestCustomCategories(ResponseListener listener, int fetchType)
    {
        requestType = 407;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_custom_categories?");
        builder.append("fetch_type=");
        builder.append(fetchType);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests books of custom category type as type 408, paging with the shared
     * ItemCounter.counter.
     */
    public final void requestCustomCategoryBooks(int type, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 408;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_custom_category_book?");
        builder.append("category_id=");
        builder.append(type);
        if (forceRefresh)
        {
            ItemCounter.counter = 0;
        }
        builder.append("&offset=");
        builder.append(ItemCounter.counter);
        builder.append("&count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a book detail as type 18; params is appended without encoding. The reply is parsed
     * as a list and only the rows reach the listener.
     */
    public final void requestBookDetailAlt(String params, ResponseListener listener)
    {
        requestType = 18;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_book_detail?");
        builder.append("bid=");
        builder.append(params);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET,
                this);

        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Searches by author as type 409 with the shared ItemCounter.counter as offset;
     * URLEncoder.encode(String) uses the platform default charset.
     */
    public final void requestByAuthor(String author, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 409;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/query_by_author?");
        builder.append("author=");
        builder.append(URLEncoder.encode(author));
        if (forceRefresh)
        {
            ItemCounter.counter = 0;
        }
        builder.append("&offset=");
        builder.append(ItemCounter.counter);

        builder.append("&count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Searches by book name as type 26. URLEncoder turns spaces into '+', which is replaced by %20
     * here, so "a b" is sent as "a%20b".
     */
    public final void requestByBookName(String bookName, ResponseListener listener)
    {
        requestType = 26;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        String item = "book_name=" + URLEncoder.encode(bookName).replaceAll("\\+", "%20");

        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/query_by_bookName?");
        builder.append(item);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests the free books as type 410 for the current user and device, with the count from
     * OnlineParams; randomNum becomes the needClear flag in parseWelfareBooks. Unlike most
     * requests it is submitted with startTask rather than enqueue.
     */
    public final void requestBootstrapRecommend(boolean randomNum, ResponseListener listener)
    {
        requestType = 410;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/get_bootstrap_recommend?type=1");
        builder.append("&userid=").append(InforSyn.getInstance().getUser().getUserId());
        builder.append("&imei=").append(DeviceId.getImei());
        builder.append("&count=").append(OnlineParams.iWelfareBooksNumber);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, randomNum);
        HttpClientManager.getInstance().startTask(request);
    }
    
    /**
     * Requests the type 0 bootstrap books as type 404; the reply is unpacked to local files by
     * parseAndSaveContents.
     */
    public final void requestBootstrapForced(ResponseListener listener)
    {
        requestType = 404;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/get_bootstrap_recommend?type=0");
        builder.append("&userid=").append(InforSyn.getInstance().getUser().getUserId());
        builder.append("&imei=").append(DeviceId.getImei());
        builder.append("&count=").append(OnlineParams.iForceBooksNumber);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().startTask(request);
    }

    /**
     * Requests a book detail as type 17, handled exactly like type 18 in onComplete.
     */
    public final void requestBookDetail(String bookId, ResponseListener listener)
    {
        requestType = 17;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_book_detail?");
        builder.append("bid=");
        builder.append(bookId);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET,
                this);

        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Searches as type 11. key is appended without encoding, so it has to be URL-safe already; the
     * pageCount parameter here is the page number sent and hides the page-size field.
     */
    public final void requestSearch(String key, int bookStore, int pageCount, ResponseListener listener)
    {
        requestType = 11;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://wap.cmread.com");
        builder.append("/r/p/SearchInterface.jsp?vt=9");
        builder.append("&ot=");
        builder.append(1);
        builder.append("&it=");
        builder.append(1);
        builder.append("&ssr=");
        builder.append(8);
        builder.append("&st=");
        builder.append(bookStore);
        builder.append("&kw=");
        builder.append(key);
        builder.append("&page=");
        builder.append(pageCount);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a monthly page as type 29 for node forceMonth, using cmcc_id as channel when given
     * and a random channel otherwise; the full URL is kept in lastUrl.
     */
    public final void requestMonthly(int forceMonth, String cmcc_id, ResponseListener listener)
    {
        requestType = 29;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://wap.cmread.com");
        builder.append("/r/p/MonthlyInterface.jsp?vt=9");
        builder.append("&ftl_type=");
        builder.append(2);
        builder.append("&nid=");
        builder.append(forceMonth);
        builder.append("&pageSize=10&page=1");
        builder.append("&cm=");

        if (cmcc_id==null || cmcc_id.length()<=0)
        {
        	builder.append(OnlineParams.GetRandomCmccChannelId());
        }else
        {
        	builder.append(cmcc_id);
        }
        lastUrl = builder.toString();
        HttpRequest request = new HttpRequest(requestType, lastUrl, HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Posts the login form as type 302. Field names and the submit URL come from
     * DefaultsHolder.primaryConfig, so a response that stored a login form must come first; if it
     * is missing the exception is only printed, no request is sent, and the listener stays
     * registered.
     */
    public final void requestLogin(String userName, String pwd, ResponseListener listener, String ... extra)
    {
        requestType = 302;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        try
        {
            Map<String, String> infos = new HashMap<>();
            String userNameKey = DefaultsHolder.primaryConfig.getString("usernameField");
            String passWordKey = DefaultsHolder.primaryConfig.getString("passwordField");
            String rememberKey = DefaultsHolder.primaryConfig.getString("rememberField");

            infos.put(userNameKey, userName);
            infos.put(passWordKey, pwd);
            infos.put(rememberKey, "on");
            String loginUrl = DefaultsHolder.primaryConfig.getString("loginSubmitUrl");
            if (extra.length>0)
            {
            	// An optional redirect is appended as given, without encoding.
            	loginUrl += "&redirect_uri=" + extra[0];
            }
            HttpRequest request = new HttpRequest(requestType, loginUrl, HttpMethod.METHOD_POST, this);
            request.setFormData(infos);
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Requests the SMS auto login as type 27; rm and redirect_uri are inserted unencoded, and
     * parseLoginResponse handles the reply.
     */
    public final void requestSmsAutoLogin(String rm, String redirect_uri, ResponseListener listener)
    {
    	requestType = 27;
    	callbacks.remove(requestType);
    	callbacks.put(requestType, listener);
    	String url = String.format("http://wap.cmread.com/sso/smsautoLogin?rm=%s&redirect_uri=%s", rm, redirect_uri);
    	HttpRequest request = new HttpRequest(requestType, url, HttpMethod.METHOD_GET, this);
    	HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests package categories as type 418.
     */
    public final void requestMpCates(ResponseListener listener)
    {
        requestType = 418;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");

        builder.append("/books/mp/cates");
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Sends the order as type 8 using the page kept in DefaultsHolder.secondaryConfig by an
     * earlier charge or login response. If that page asked for a verification picture, the first
     * answer's 'submitUrl1' is used, otherwise 'orderUrl'; both are paths joined to the fixed
     * host. A missing config or key ends quietly with no request sent.
     */
    public final void requestCharge(boolean withCancel, ResponseListener listener)
    {
        requestType = 8;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        try
        {
            StringBuilder builder = new StringBuilder("http://wap.cmread.com");
            if (DefaultsHolder.secondaryConfig.has("verifyCodePicUrl"))
            {
                builder.append(DefaultsHolder.secondaryConfig.getArray("answerList").getObject(0).getString("submitUrl1").replaceAll("&amp;", "&"));
            } else
            {
                builder.append(DefaultsHolder.secondaryConfig.getString("orderUrl"));
            }
            // A channel id is added when the URL has none, so the lookup below always finds
            // '&cm='.
            if (builder.indexOf("&cm=") == -1)
            {
                builder.append("&cm=" + OnlineParams.GetRandomCmccChannelId());
            }
            // the channel id sent with the order is handed back with the response
            int start = builder.indexOf("&cm=") + 4;
            // The id runs to the next '&' or the end, so "...&cm=abc&x=1" gives "abc".
            int end = builder.indexOf("&", start);
            String channelId = end == -1 ? builder.substring(start) : builder.substring(start, end);
            HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this, new Object[]{withCancel, channelId});
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e)
        {
        }
    }

    /**
     * Logs out as type 301 without registering a listener; onComplete finds none and clears the
     * stored cookies.
     */
    public final void requestLogout()
    {
        StringBuilder builder = new StringBuilder("http://wap.cmread.com");
        builder.append("/r/p/LogOutInterface.jsp?vt=9");
        HttpRequest request = new HttpRequest(301, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests ranking types as type 14.
     */
    public final void requestRankingTypes(ResponseListener listener, int fetchType)
    {
        requestType = 14;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/client_books/get_ranking_types?");
        builder.append("fetch_type=");
        builder.append(fetchType);
        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a page of albums as type 15 from albumState.value, which forceRefresh resets to 0.
     */
    public final void requestAlbums(ResponseListener listener, boolean forceRefresh)
    {
        requestType = 15;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);

        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/get_album?");
        builder.append("offset=");
        if (forceRefresh)
        {
            albumState.value = 0;
        }
        builder.append(albumState.value);
        builder.append("&");
        builder.append("count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Requests a page of album id as type 16, paging with the shared ItemCounter.counter.
     */
    public final void requestAlbumDetail(int id, boolean forceRefresh, ResponseListener listener)
    {
        requestType = 16;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        StringBuilder builder = new StringBuilder("http://api.bookstore.example");
        builder.append("/books/get_album_detail?");
        builder.append("album_id=");
        builder.append(id);
        builder.append("&");
        builder.append("offset=");
        if (forceRefresh)
        {
            ItemCounter.counter = 0;
        }
        builder.append(ItemCounter.counter);
        builder.append("&");
        builder.append("count=");
        builder.append(pageCount);

        HttpRequest request = new HttpRequest(requestType, builder.toString(), HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Loads the registration page as type 303 with a random channel id; parseVcodeResponse
     * extracts its links.
     */
    public final void requestRegisterPage(ResponseListener listener)
    {
        requestType = 303;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        String channelId = OnlineParams.GetRandomCmccChannelId();
        String url = "http://wap.cmread.com/iread/wml/l/reg_allRegist.jsp?pg=123&lab=409926&vt=1&cm=" + channelId;
        HttpRequest request = new HttpRequest(requestType, url, HttpMethod.METHOD_GET, this);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * Posts to url as type 305 with one fixed field pair from OnlineParams to get a new
     * verification picture; the reply is parsed like the registration page.
     */
    public final void requestRefreshVcode(String url, ResponseListener listener)
    {
        requestType = 305;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        Map<String,String> props = new HashMap<String, String>();
        props.put(OnlineParams.KRefreshVcodePostItems[0], OnlineParams.KRefreshVcodePostItems[1]);
        try
        {
            HttpRequest request = new HttpRequest(requestType, url, HttpMethod.METHOD_POST, this);
            request.setFormData(props);
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the registration form as type 304 to url, the submit link taken from the registration
     * page. Field names come from OnlineParams; the password fills two fields and the fifth name
     * gets the sixth value.
     */
    public final void requestRegister(String url, String name, String pwd, String vcode, ResponseListener listener)
    {
        requestType = 304;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        Map<String,String> props = new HashMap<String, String>();

        props.put(OnlineParams.KRegisterPostItems[0], name);
        props.put(OnlineParams.KRegisterPostItems[1], pwd);
        props.put(OnlineParams.KRegisterPostItems[2], pwd);
        props.put(OnlineParams.KRegisterPostItems[3], vcode);
        props.put(OnlineParams.KRegisterPostItems[4], OnlineParams.KRegisterPostItems[5]);
        try
        {
            HttpRequest request = new HttpRequest(requestType, url, HttpMethod.METHOD_POST, this);
            request.setFormData(props);
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts a search as type 11 to a fixed URL with the keyword and st=3. It shares type 11 with
     * requestSearch, so whichever is called last owns the listener, and both replies are parsed by
     * parseSearchResult.
     */
    public final void requestSearchPost(String key, ResponseListener listener)
    {
        requestType = 11;
        callbacks.remove(requestType);
        callbacks.put(requestType, listener);
        String url = "http://wap.cmread.com/iread/wml/l/doSearch.jsp;jsessionid=SESSION_ID_PLACEHOLDER?ot=1&searchurl=%2Firead%2Fwml%2Fp%2Fsearch.jsp%3Bjsessionid%3DSESSION_ID_PLACEHOLDER%3Fnid%3D351232197%26amp%3Bbid%3D%26amp%3Bcid%3D&pg=94382&lab=53641&vt=1";

        HttpRequest request = new HttpRequest(requestType, url, HttpMethod.METHOD_POST, this);
        Map<String,String> props = new HashMap<String, String>();
        props.put("kw", key);
        props.put("st", String.valueOf(3));
        try
        {
            request.setFormData(props);
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Saves cookies, clears the listeners and drops the shared instance, so listeners of requests
     * still in flight are not called. Counters such as ItemCounter and PairCounter live outside
     * the instance and keep their values.
     */
    public static void release()
    {
        if (instance != null)
        {
            HttpClientManager.getInstance().saveCookiesToFile();

            instance.callbacks.clear();
            instance = null;
        }
    }
    

    //###################################################################
    //###                  callback interface
    //###################################################################
    @Override
    public final void onUpdate(int id, int i, int j)
    {

    }

    /**
     * Receives each finished request built with this object as callback, with its type, HTTP
     * status, body and the extra tag given to HttpRequest. It removes the waiting listener, stores
     * it in the listener field and dispatches on type; res ends as 0 when the branch has already
     * reported, -1 for empty or unparseable data, or Integer.MIN_VALUE for an empty result, and
     * any non-zero value is sent to the listener with null data and the extra tag.
     */
    @Override
    public final void onComplete(int requestType, int code, Object aData, Object extra)
    {
        int res = -1;
        // Removing the entry frees the type for the next request, which matters for types 6 and 7,
        // whose request methods refuse a new call while one is registered.
        listener = callbacks.remove(requestType);

        if (listener == null)
        {
            Logger.logWithCaller("Invalid request: " + requestType);
            // requestLogout registers no listener, so its reply always lands here and clears the
            // cookies.
            if (requestType==301)
            {
                HttpClientManager.getInstance().clearCookies();
            }
            return;
        }

        // A non-200 status skips parsing and passes the status as the code, with the extra tag.
        if (code != 200)
        {
            listener.onResponse(requestType, code, null, extra);
            return;
        }

        switch (requestType)
        {
            // Types 1 to 4 keep their next offset in recommendState.buffer[requestType - 1]; type
            // 3 uses slot 2.
            case 1:
            case 2:
            case 3:
            case 4:
            {
                String aData1 = (String) aData;
                if (aData1 == null || aData1.length() <= 0)
                {
                    res = -1;
                } else
                {
                    Object result[] = parseListResult(aData1);
                    if (result == null)
                    {
                        res = -1;
                        break;
                    }
                    if ((Integer) result[0] <= 0)
                    {
                        res = Integer.MIN_VALUE;
                        break;
                    }
                    recommendState.buffer[requestType - 1] = (Integer) result[1];
                    if (listener != null)
                    {
                        listener.onResponse(requestType, 0, result[2], extra);
                    }
                    res = 0;
                }
            }
            break;

            case 5:
                res = parseCmccBookDetail(requestType, (String) aData, extra);
                break;

            // Only type 8 counts as withCancel, which logs the order and is passed on to the
            // listener.
            case 6:
            case 8:
                res = parseChargeResponse((String) aData, extra, requestType == 8);
                break;

            case 7:
            case 13:
                res = parseTotalSize(requestType, (String) aData, extra);
                break;

            case 10:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        // Type 10 advances the shared ItemCounter.counter.
                        ItemCounter.counter = (Integer) result[1];
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2], extra);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 11:
            case 12:
                res = parseSearchResult(requestType, (String) aData);
                break;

            case 14:
                res = parseTypes(requestType, (String) aData);
                break;

            case 15:
                res = parseAlbums(requestType, (String) aData);
                break;

            case 16:
                res = parseAlbumDetail(requestType, (String) aData);
                break;

            // Book details are delivered without the extra tag.
            case 17:
            case 18:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 20:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        // Type 20's extra tag is an Integer key; the returned offset is stored
                        // under it.
                        categoryState.map.put((Integer) extra, (Integer) result[1]);
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2], extra);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 25:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        // The offset is stored for the recommendation type carried as extra, which
                        // requestRecByType reads next time.
                        recommendBookState.map.put((Integer) extra, (Integer) result[1]);
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2], extra);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 26:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResultWithRead(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 27:
            case 302:
                res = parseLoginResponse(requestType, (String) aData);
                break;

            case 28:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            // An empty page of type 17 restarts at offset 0 with the same
                            // listener; other types report Integer.MIN_VALUE.
                            int type = (Integer) extra;
                            if (type!=17)
                            {
                                res = Integer.MIN_VALUE;
                                break;
                            }
                            requestRecByTypeVersion(type, true, listener);
                        } else
                        {
                            recommendState.count = (Integer) result[1];
                            if (listener != null)
                            {
                                listener.onResponse(requestType, 0, result[2]);
                            }
                        }
                        // res is 0 after a restart, so no failure callback competes with the new
                        // request.
                        res = 0;
                    }
                }
            }
            break;

            case 29:
                res = parseMonthlyConfirm(requestType, (String) aData);
                break;

            case 303:
            case 305:
                res = parseVcodeResponse(requestType, (String) aData);
                break;

            case 304:
                res = handleRegisterResponse(requestType, (String) aData);
                break;

            case 307:
                res = parsePostUrl(requestType, (String) aData);
                break;

            case 308:
                res = parseSessionResponse(requestType, (String) aData);
                break;

            case 400:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    List<BookListItem> list = parseChoiceNavigation(aData1, true);
                    if (list != null)
                    {
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, list);
                        }
                        // Only type 400 caches the raw navigation data, and only after a
                        // successful parse.
                        Config.SaveNavigationPartData(aData1);
                        res = 0;
                    }
                }
            }
            break;

            case 401:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    List<BookListItem> list = parseChoiceNavigation(aData1, false);
                    if (list != null)
                    {
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, list);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 402:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        listener.onResponse(requestType, 0, result[2], extra);
                        res = 0;
                    }
                }
            }
            break;

            case 403:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    // Similar-book recommendations use their own keys and add the 'haveread_infos'
                    // section, each section opening with a header row.
                    Object result[] = parseListResult(aData1, "recommend_count", "recommend_offset", "recommend_infos", "haveread_infos");
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 404:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    List<MBookSimpleInfo> list = parseAndSaveContents(aData1);
                    // An empty result, including one where every entry was skipped, falls through
                    // to -1.
                    if (list.size() > 0)
                    {
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, list);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 405:
            case 406:
                res = parseKeywords(requestType, (String) aData, extra);
                break;

            case 407:
                res = parseCategories(requestType, (String) aData);
                break;

            case 408:
            case 409:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        ItemCounter.counter = (Integer) result[1];
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 410:
                res = parseWelfareBooks(requestType, (String) aData, extra);
                break;

            case 411:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    Object result[] = parseListResult(aData1);
                    if (result != null)
                    {
                        if ((Integer) result[0] <= 0)
                        {
                            res = Integer.MIN_VALUE;
                            break;
                        }
                        RequestCounter.counter = (Integer) result[1];
                        if (listener != null)
                        {
                            listener.onResponse(requestType, 0, result[2]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 412:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    // The array form is parsed for both request variants of type 412.
                    boolean fetchIntro = extra != null ? (Boolean) extra : false;
                    Object itemInfo[] = new Object[2];
                    List<BookListItem> list = parseRecommendList(0, fetchIntro, aData1, itemInfo);
                    if (list != null)
                    {
                        if (listener != null)
                        {
                            // An empty group list is still delivered, with Integer.MIN_VALUE,
                            // together with the category and catalog lists.
                            listener.onResponse(requestType, list.size()>0?0:Integer.MIN_VALUE, list, itemInfo[0], itemInfo[1]);
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 413:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    boolean fetchIntro;
                    int categoryId;

                    if (extra != null)
                    {
                        Object[] param = (Object[]) extra;
                        fetchIntro = (Boolean)param[0];
                        categoryId = (Integer)param[1];
                    } else
                    {
                        fetchIntro = false;
                        categoryId = 0;
                    }
                    
                    // Any non-zero fetchType selects the single-object form; only the first
                    // group's books are sent, tagged with the category id.
                    List<BookListItem> list = parseRecommendList(2, fetchIntro, aData1, null);
                    if (list != null && list.size() > 0)
                    {
                        BookListItem category = list.get(0);
                        if (category.books != null && category.books.size() > 0)
                        {
                            listener.onResponse(requestType, 0, category.books, categoryId);
                        }else
                        {
                            listener.onResponse(requestType, Integer.MIN_VALUE, null, categoryId);
                        }
                        // res stays -1 when parsing returned null or no groups, so the listener
                        // then gets the failure callback.
                        res = 0;
                    }
                }
            }
            break;

            case 414:
            case 415:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    int fetchType = 0;
                    if (extra != null)
                    {
                        fetchType = (Integer) extra;
                    }
                    // fetchType comes from the request tag; a missing tag falls back to the list
                    // form.
                    List<BookListItem> books = parseActivities(fetchType, aData1);
                    if (books != null && books.size() > 0)
                    {
                        if (fetchType == 0)
                        {
                            listener.onResponse(requestType, 0, books);
                        } else
                        {
                            BookListItem category = books.get(0);
                            if (category.books != null && category.books.size() > 0)
                            {
                                // Single-activity results also pass the activity description.
                                listener.onResponse(requestType, 0, category.books, category.description);
                            }else
                            {
                                listener.onResponse(requestType, Integer.MIN_VALUE, null);
                            }
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 416:
            case 417:
            {
                String aData1 = (String) aData;
                if (aData1 != null && aData1.length() > 0)
                {
                    int fetchType = 0;
                    if (extra != null)
                    {
                        fetchType = (Integer) extra;
                    }
                    List<BookListItem> books = parseActivities(fetchType, aData1);
                    if (books != null && books.size() > 0)
                    {
                        if (fetchType == 0)
                        {
                            listener.onResponse(requestType, 0, books);
                        } else
                        {
                            BookListItem category = books.get(0);
                            if (category.books != null && category.books.size() > 0)
                            {
                                // Unlike the activity branch, single cpbooks results pass no
                                // description.
                                listener.onResponse(requestType, 0, category.books);
                            }else
                            {
                                listener.onResponse(requestType, Integer.MIN_VALUE, null);
                            }
                        }
                        res = 0;
                    }
                }
            }
            break;

            case 418:
                res = parsePackages(requestType, (String) aData);
                break;

            case 419:
                res = parsePackageDetail(requestType, (String) aData);
                break;

            case 420:
                res = parseResultMessage(requestType, (String) aData);
                break;

            default:
            {
                // Types 50 to 100 are banner requests parsed by parseBanners.
                if (requestType >= 50 && requestType <= 100)
                {
                    res = parseBanners((String) aData);
                    break;
                }
                // Any other type is treated as handled: 0 means no callback at all.
                res = 0;
            }
            break;
        }

        // Empty data (-1) and empty pages (Integer.MIN_VALUE) reach the listener here with null
        // data and the extra tag.
        if (res != 0 && listener != null)
        {
            listener.onResponse(requestType, res, null, extra);
        }
    }
}
