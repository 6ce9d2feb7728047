/*
 * Sends app analytics. The static helpers either queue GET requests to the API root with no
 * callback, or log events through the MobclickAgent and StatService event APIs. The lazily created
 * singleton uploads records kept in the DownloadStats database caches. uploadReadLog and
 * reportRedeemPoints register this object as the HTTP callback. onComplete routes each reply by
 * request id and clears the matching cache table only after the server accepts the batch, so
 * records that are not accepted stay cached for the next upload.
 */
package com.fenneLin.stats;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.text.format.Time;

import com.baidu.mobstat.StatService;
import com.fenneLin.activityComm.CustomToast;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.OnlineParams;
import android.util.Base64;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.ByteCipher;
import com.fenneLin.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class Analytics implements HttpCallback {

    private static final String apiRoot = "http://api.novelapp.example";

    /**
     * Request ids sit just below Integer.MAX_VALUE (2147483645 is MAX_VALUE minus 2), so they stay
     * apart from the literal id 1 used for the read-log upload; onComplete switches on them.
     */
    private static final int ID_SEARCH_KEYWORD = 2147483645;
    private static final int ID_BCENTER_OFFLINE = 2147483644;
    private static final int ID_REPORT_WEEKLY_POINTS = 2147483643;
    private static final int ID_CMCC_SUBSCRIBE = 2147483642;

    /**
     * Shared scratch buffers reused by the static helpers; each user calls setLength(0) first so
     * text from an earlier call is never carried over.
     */
    private static StringBuilder paramBuilder = new StringBuilder(128);
    private static StringBuilder urlBuilder = new StringBuilder(512);

    //---------------------------------------------------------------------------------------------
    // 静态方法
    //---------------------------------------------------------------------------------------------
    /**
     * 图书离线请求
     */
    public static void requestOffline(int bid) {
        String url = apiRoot + "/book/offline?bid=" + bid;
        HttpRequest request = new HttpRequest(ID_BCENTER_OFFLINE, url, HttpMethod.METHOD_GET, null);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * 请求搜索关键词
     */
    public static void requestKeywordSearch(int queryType, String keyword) {
        // Resetting the shared builder drops the previous URL; for example, queryType 1 and
        // keyword abc give /client_books/query_keyword?query_type=1&keyword=abc&need_books=0.
        urlBuilder.setLength(0);
        urlBuilder.append(apiRoot);
        urlBuilder.append("/client_books/query_keyword?");
        urlBuilder.append("query_type=").append(queryType);
        urlBuilder.append("&keyword=").append(keyword);
        urlBuilder.append("&need_books=0");
        HttpRequest request = new HttpRequest(ID_SEARCH_KEYWORD, urlBuilder.toString(), HttpMethod.METHOD_GET, null);
        HttpClientManager.getInstance().enqueue(request, false);
    }

    /**
     * App下载点击
     */
    public static void logAppDownClick(Context context, String id) {
        com.umeng.analytics.MobclickAgent.onEvent(context,"appdown_click", id);
    }

    /**
     * 章节购买点击
     */
    public static void logChapterClick(Context context, String bid, boolean bgorder) {
        Map<String, String> keyValues = new HashMap<String, String>();

        // The bid value gets a fixed "(false)" suffix, so bid "123" is logged as "123(false)", and
        // isfree is always logged as "false".
        paramBuilder.setLength(0);
        paramBuilder.append(bid);
        paramBuilder.append('(').append(false).append(')');
        keyValues.put("bid", paramBuilder.toString());
        keyValues.put("isfree", String.valueOf(false));
        keyValues.put("bgorder", String.valueOf(bgorder));

        // When enableLog is set, the event id is prefixed with the channel prefix and an
        // underscore, e.g. prefix P gives "P_cmcc_book_charpter_click"; otherwise the bare id is
        // used.
        if (MyApplication.enableLog) {
            String id = new StringBuilder(String.valueOf(OnlineParams.KChannelKeyPrefix)).append("_").append("cmcc_book_charpter_click").toString();
            com.umeng.analytics.MobclickAgent.onEvent(context, id, keyValues);
        } else com.umeng.analytics.MobclickAgent.onEvent(context, "cmcc_book_charpter_click", keyValues);
    }

    /**
     * 章节购买成功 (v2)
     */
    public static void logCmccOrderOk(String cmccChannel) {
        // Uses the application context, so it needs no Context argument from the caller.
        Context context = MyApplication.getInstance().getApplicationContext();
        Map<String, String> keyValues = new HashMap<String, String>();
        keyValues.put("local-channel", OnlineParams.KChannelKey);
        keyValues.put("cmcc-channel", cmccChannel);
        keyValues.put("version", MyApplication.versionName);
        keyValues.put("model", Build.MODEL);
        keyValues.put("os", Build.VERSION.RELEASE);
        com.umeng.analytics.MobclickAgent.onEvent(context, "cmcc_charpter_order_ok_v2", keyValues);
    }

    /**
     * 订购包或免密登录情况
     */
    public static void requestCmccSubscribe(int p, int s) {
        // p and s are sent unchanged as the pkg and subscribed query values.
        String url = apiRoot + "/books/mp/cmccsubscribe?pkg=" + p + "&subscribed=" + s;
        HttpRequest request = new HttpRequest(ID_CMCC_SUBSCRIBE, url, HttpMethod.METHOD_GET, null);
        HttpClientManager.getInstance().enqueue(request, false);
    }


    /**
     * 功能使用统计
     */
    public static void logFuncStat(Context context, String id) {
        com.umeng.analytics.MobclickAgent.onEvent(context, "func_statistics", id);
    }

    /**
     * 移动SDK 短信登录
     */
    public static void logCmccSmsLogin(Context context, String result) {
        // Logged through StatService rather than MobclickAgent, as are the two methods below.
        StatService.onEvent(context, "cmcc_smslogin_v2", result);
    }

    /**
     * 书架推荐
     */
    public static void logBookshelfRec(Context context, String result) {
        StatService.onEvent(context, "bookshelf_rec_v2", result);
    }

    /**
     * 功能使用统计v2
     */
    public static void logFuncStatV2(Context context, String id) {
        StatService.onEvent(context, "func_statistics_v2", id);
    }

    //---------------------------------------------------------------------------------------------
    // Instance
    //---------------------------------------------------------------------------------------------
    private static Analytics instance = null;

    /**
     * Lazily creates the single instance that serves as the HTTP callback for the upload methods.
     */
    public static Analytics getInstance() {
        if (instance == null) instance = new Analytics();
        return instance;
    }

    /**
     * 上报阅读记录
     */
    public void uploadReadLog() {
        // Null or empty JSON means ChapterClickCache has no rows or could not be read, so nothing
        // is sent.
        String jsonStr = DownloadStats.getClickCacheJson();
        if (jsonStr != null && jsonStr.length() > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(apiRoot).append("/client_books/batch_read_log");
            Map<String, String> map = new HashMap<String, String>();
            map.put("imei", MyApplication.deviceId);
            map.put("data", jsonStr);
            HttpRequest request = null;
            try {
                // Uses the literal id 1, which onComplete matches to clear ChapterClickCache after
                // a status-0 reply; an exception while building or queueing is printed and the
                // rows stay cached.
                request = new HttpRequest(1, sb.toString(), HttpMethod.METHOD_POST, this);
                request.setFormData(map);
                HttpClientManager.getInstance().enqueue(request, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加密缓存本次任务积分并上报所有缓存记录
     */
    public void reportRedeemPoints(int taskType, int passRatio) {
        StringBuilder sb;
        // The record is "taskType,passRatio,millis,deviceId", e.g. taskType 3 and passRatio 80
        // give "3,80,<millis>,<deviceId>"; toMillis(true) ignores the DST flag when converting.
        Time t = new Time();
        t.setToNow();
        String timeStr = String.valueOf(t.toMillis(true));
        sb = new StringBuilder();
        sb.append(taskType).append(",").append(passRatio).append(",").append(timeStr).append(",").append(MyApplication.deviceId);
        try {
            String skey = "AQUFBQEBBQU=";
            // The record's UTF-8 bytes are encrypted by ByteCipher with a key decoded from the
            // Base64 constant, and the result is turned back into a String with UTF-8 before
            // storage.
            String base64 = new String(ByteCipher.encrypt(sb.toString().getBytes("UTF-8"), Base64.decode(skey, Base64.DEFAULT)), "UTF-8");
            // The insert has its own try, so a failed insert still lets the report below send
            // whatever records are already cached.
            try {
                ContentValues values = new ContentValues();
                values.put("text", base64);
                BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
                db.insert("UserCreditsCache", values);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Every cached record, normally including the one just stored, goes out as a JSON
            // array of strings; the cache is cleared only in onComplete, so records from
            // unaccepted reports are sent again next time.
            String jsonStr = DownloadStats.getCreditCacheJson();
            Map<String, String> map = new HashMap<String, String>();
            map.put("data", jsonStr);
            sb = new StringBuilder();
            sb.append(apiRoot).append("/redeem/report");
            HttpRequest request = new HttpRequest(ID_REPORT_WEEKLY_POINTS, sb.toString(), HttpMethod.METHOD_POST, this);
            request.setFormData(map);
            HttpClientManager.getInstance().enqueue(request, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------------------------------------------------------------------------------------
    // HttpCallback
    //---------------------------------------------------------------------------------------------
    @Override
    public void onUpdate(int id, int total, int completed) {
    }

    @Override
    public void onComplete(int id, int result, Object body, Object userData) {
        switch (id) {
            case ID_REPORT_WEEKLY_POINTS:
                // Non-200 replies and any parse error leave the credit cache intact, so its
                // records go out again with the next report.
                if (result == 200) {
                    try {
                        Logger.logWithCaller("积分报告 = " + (String) body);
                        JsonObject obj = new JsonObject((String) body);
                        // success true clears the cache and shows a five-second toast with
                        // data.redeemedPoints, e.g. 20 shows "（20）"; a failure with code 1 also
                        // clears it, while other codes keep the records.
                        if (obj.getBoolean("success")) {
                            int redeemdPoints = 0;
                            //清除所有未上报记录
                            DownloadStats.clearCreditCache();
                            //实际获取的积分
                            redeemdPoints = obj.getJsonObject("data").getInt("redeemedPoints");
                            CustomToast.makeText(MyApplication.getInstance(), "悦览任务积分提醒",
                                    String.format("恭喜您完成本次任务，您成功获得（%d）积分，请至个人中心查看并兑换", redeemdPoints),
                                    5000).show();
                        } else if (obj.getInt("code") == 1) {
                            DownloadStats.clearCreditCache();
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
                if (result == 200) {
                    try {
                        // status 0 means the read-log batch was accepted, so every
                        // ChapterClickCache row is deleted; other statuses keep the rows for the
                        // next upload.
                        if (new JsonObject((String)body).getInt("status") == 0) {
                            try {
                                BooksDatabase db = BooksDatabase.getInstance(MyApplication.getInstance());
                                db.execSQL("DELETE FROM ChapterClickCache");
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            // Offline requests are queued with a null callback, and their id is listed here with
            // no action.
            case ID_BCENTER_OFFLINE:
                break;
        }
    }
}
