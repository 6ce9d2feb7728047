/*
 * Sends requests to an external dictionary app's content provider by calling
 * ContentResolver.insert with ContentValues, and reads the answer from the path of the returned
 * Uri. Each public method takes the TaskResult built by DataTask, reads its positional args
 * (context, app id, user id, ser id, uid, then action-specific values), sets success to true at
 * the start, and sets status to "ok" and data only when the reply is usable. The reply is the path
 * after its first segment, and a special tip value signals that the dictionary app has to be
 * opened. Exceptions are logged and the partly filled result is returned.
 */
package com.allenia.dict.sdk.tool;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * 调用海词内容提供者
 */
public class ProviderBusiness {

    private static final String LOG_TAG = "AlleniaDataBusiness";

    /**
     * A string literal used as a monitor, so only one searchWord insert runs at a time across
     * threads in this process.
     */
    private static final String SEARCH_WORD_LOCK = "search_word_lock";

    /**
     * 查词解释
     */
    public static TaskResult searchWord(TaskResult result) {
        // Set before any work, so DataTask always calls onSuccess for this action; consumers must
        // check status and data to tell a hit from a miss.
        result.success = true;
        // Needs at least six args. serId sits before uid in the array, but build receives uid
        // before serId.
        if (result.args != null && result.args.length >= 6) {
            try {
                Context context = (Context) result.args[0];
                String appId = (String) result.args[1];
                String userId = (String) result.args[2];
                String serId = (String) result.args[3];
                String uid = (String) result.args[4];
                String searchKey = (String) result.args[5];
                ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);
                if (values != null) {
                    // Display hints sent with the query: a 240 dp width and 6 dp line spacing,
                    // both converted to pixels for this device, text size 14, and a define length
                    // range of 2 to 10.
                    int defineWidth = CommonUtil.dpToPx(context, 240.0F);
                    values.put("search_define_width", defineWidth);
                    values.put("search_define_text_size", 14);
                    values.put("search_define_text_line_space", CommonUtil.dpToPx(context, 6.0F));
                    // popStyle 2 selects white text; every other style gets dark grey.
                    if (AlleniaManager.popStyle == 2) {
                        values.put("search_define_text_color", "#ffffff");
                    } else {
                        values.put("search_define_text_color", "#404040");
                    }
                    values.put("search_define_length_min", 2);
                    values.put("search_define_length_max", 10);
                    values.put("search_key", searchKey);

                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/search_word");
                    Uri newUri = null;
                    // Only the insert is serialized; parsing and caching below run outside the
                    // lock.
                    synchronized (SEARCH_WORD_LOCK) {
                        newUri = resolver.insert(uri, values);
                        if (newUri == null) {
                            // A null Uri leaves status and data unset.
                            return result;
                        }
                    }

                    String uriString = newUri.getPath();
                    if (!CommonUtil.isEmpty(uriString)) {
                        // The search starts at index 1 to skip the leading slash, so everything
                        // after the second slash becomes the value, later slashes included; a path
                        // /a/b/c yields b/c.
                        int index = uriString.indexOf("/", 1);
                        if (index != -1) {
                            String value = uriString.substring(index + 1);
                            // This reply means the dictionary app must be opened first;
                            // needOpenApp is set and status stays unset.
                            if ("request_need_open_dictcn_app_tip".equals(value)) {
                                result.needOpenApp = true;
                            } else {
                                SearchResult searchResult = ResultParser.parse(value);
                                if (searchResult != null) {
                                    result.status = "ok";
                                    result.data = searchResult;

                                    // Only replies that parse are cached, keyed by the search word
                                    // and storing the raw reply string.
                                    CacheManager.getInstance().save(searchKey, value);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.log(LOG_TAG, e);
            }
        }
        return result;
    }

    /**
     * Posts the common stats values to the book_data path and only logs the reply's tail segment.
     */
    private static void insertBookData(Context context, String appId, String userId, String uid, String serId) {
        ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/book_data");
        Uri newUri = resolver.insert(uri, values);
        if (newUri != null) {
            String value = newUri.getPath();
            if (!CommonUtil.isEmpty(value)) {
                int index = value.indexOf("/", 1);
                if (index != -1) {
                    value = value.substring(index + 1);
                    LogUtil.log(LOG_TAG, "book_data: " + value);
                }
            }
        }
    }

    /**
     * Same as insertBookData but adds book_id and posts to book_content; the tail is logged only
     * when it is non-empty.
     */
    private static void insertBookContent(Context context, String appId, String userId, String uid, String serId, String bookId) {
        ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);
        values.put("book_id", bookId);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/book_content");
        Uri newUri = resolver.insert(uri, values);
        if (newUri != null) {
            String value = newUri.getPath();
            if (!CommonUtil.isEmpty(value)) {
                int index = value.indexOf("/", 1);
                if (index != -1) {
                    value = value.substring(index + 1);
                    if (!CommonUtil.isEmpty(value)) {
                        LogUtil.log(LOG_TAG, "book_data: " + value);
                    }
                }
            }
        }
    }

    /**
     * 查发音
     */
    public static TaskResult searchSound(TaskResult result) {
        result.success = true;
        // Needs ten args: the five common ones, then word uwid, search key, scode, an Integer flag
        // and a package name. A wrong type or a null at index 8 throws, is caught below, and ends
        // in the generic warning.
        if (result.args != null && result.args.length >= 10) {
            try {
                Context context = (Context) result.args[0];
                String appId = (String) result.args[1];
                String userId = (String) result.args[2];
                String serId = (String) result.args[3];
                String uid = (String) result.args[4];
                String wordUwid = (String) result.args[5];
                String searchKey = (String) result.args[6];
                String scode = (String) result.args[7];
                int scodeFlag = (Integer) result.args[8];
                String packageName = (String) result.args[9];
                ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);

                if (values == null) {
                    return result;
                }
                values.put("search_uwid", wordUwid);
                values.put("search_key", searchKey);
                values.put("search_scode", scode);
                values.put("search_scode_flag", scodeFlag);
                values.put("search_packagename", packageName);

                ContentResolver resolver = context.getContentResolver();
                Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/search_sound");
                Uri newUri = resolver.insert(uri, values);
                if (newUri != null) {
                    LogUtil.log(LOG_TAG, newUri.toString());
                    String uriString = newUri.getPath();
                    // Unlike the other methods, the path is not checked for emptiness; a null path
                    // throws here and is handled by the catch below.
                    int index = uriString.indexOf("/", 1);
                    if (index > 0) {
                        uriString = newUri.getPath();
                        String wavUrl = uriString.substring(index + 1);
                        // The open-app tip returns with status unset; any other tail is taken as
                        // the audio URL.
                        if (!"request_need_open_dictcn_app_tip".equals(wavUrl)) {
                            result.status = "ok";
                            result.data = wavUrl;
                        }
                        // Returning here skips the trailing warning, which is reached only when
                        // the path has no second segment or an exception was thrown.
                        return result;
                    }
                } else {
                    LogUtil.warn(LOG_TAG, "发音失败，没有查到发音");
                    return result;
                }
            } catch (Exception e) {
                LogUtil.log(LOG_TAG, e);
            }
            LogUtil.warn(LOG_TAG, "发音失败，返回数据错误或发生异常");
        }
        return result;
    }

    /**
     * Adds the word uwid to the stats values, posts them to book_word and logs a non-empty reply.
     */
    private static void insertBookWord(Context context, String appId, String userId, String uid, String serId, String wordUwid) {
        ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);
        values.put("search_uwid", wordUwid);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/book_word");
        Uri newUri = resolver.insert(uri, values);
        if (newUri != null) {
            String value = newUri.getPath();
            if (!CommonUtil.isEmpty(value)) {
                int index = value.indexOf("/", 1);
                if (index != -1) {
                    value = value.substring(index + 1);
                    if (!CommonUtil.isEmpty(value)) {
                        LogUtil.log(LOG_TAG, "book_data: " + value);
                    }
                }
            }
        }
    }

    /**
     * 更多词典结果
     */
    public static TaskResult moreDictionary(TaskResult result) {
        result.success = true;
        if (result.args != null && result.args.length >= 6) {
            try {
                Context context = (Context) result.args[0];
                String appId = (String) result.args[1];
                String userId = (String) result.args[2];
                String serId = (String) result.args[3];
                String uid = (String) result.args[4];
                String searchKey = (String) result.args[5];
                ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);
                if (values != null) {
                    values.put("search_key", searchKey);
                    // Always sent as true here, whatever background flag DataTask stored in the
                    // result.
                    values.put("is_background", true);
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/more_dictionary");
                    Uri newUri = resolver.insert(uri, values);
                    if (newUri != null) {
                        String uriString = newUri.getPath();
                        if (!CommonUtil.isEmpty(uriString)) {
                            int index = uriString.indexOf("/", 1);
                            if (index != -1) {
                                String wapUri = uriString.substring(index + 1);
                                // Empty tails are rejected along with the open-app tip, so data is
                                // only ever a non-empty string.
                                if (!CommonUtil.isEmpty(wapUri) && !"request_need_open_dictcn_app_tip".equals(wapUri)) {
                                    result.status = "ok";
                                    result.data = wapUri;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.log(LOG_TAG, e);
            }
        }
        return result;
    }

    /**
     * 接入应用，初始化设备
     */
    public static TaskResult initApp(TaskResult result) {
        result.success = true;
        // Requires six args although only the first five are read.
        if (result.args != null && result.args.length >= 6) {
            try {
                Context context = (Context) result.args[0];
                String appId = (String) result.args[1];
                String userId = (String) result.args[2];
                String serId = (String) result.args[3];
                String uid = (String) result.args[4];
                ContentValues values = SearchStatsValuesBuilder.build(appId, userId, uid, serId);

                if (values != null) {
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = Uri.parse("content://cn.dict.android.pro.contentprovider_searchword/init_app");
                    Uri newUri = resolver.insert(uri, values);
                    if (newUri != null) {
                        String uriString = newUri.getPath();
                        if (!CommonUtil.isEmpty(uriString)) {
                            int index = uriString.indexOf("/", 1);
                            if (index != -1) {
                                String wapUri = uriString.substring(index + 1);
                                // Only an exact "succ" reply counts; any other reply leaves status
                                // unset while success stays true.
                                if ("succ".equals(wapUri)) {
                                    result.status = "ok";
                                    result.data = wapUri;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.log(LOG_TAG, e);
            }
        }
        return result;
    }
}
