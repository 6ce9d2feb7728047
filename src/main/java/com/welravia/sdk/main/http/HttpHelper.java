/*
 * Wraps the SDK's server calls in static methods. Each one checks connectivity, builds a list of
 * name/value parameters, signs that list with Utils.getSig and puts the signature into a URL from
 * Urls. It then sets request headers and issues an asynchronous GET or POST. Every method returns
 * void, and results reach the caller only as integer-coded messages that HandlerUtils posts to the
 * given Handler, with one success code and one failure code per operation. Some methods chain two
 * calls: the token callback passes the parsed token to the next request. The access-token call
 * stores its token and timestamp in static fields of BaseApplicationUtils.
 */
package com.welravia.sdk.main.http;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.welravia.sdk.main.bean.AccessTokenBean;
import com.welravia.sdk.main.bean.AuthListBean;
import com.welravia.sdk.main.bean.AuthenBean;
import com.welravia.sdk.main.util.BaseApplicationUtils;
import com.welravia.sdk.main.util.DateUtils;
import com.welravia.sdk.main.util.HandlerUtils;
import com.welravia.sdk.main.util.NetworkUtils;
import com.welravia.sdk.main.util.Utils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so callers never create an instance; all state it touches lives in
 * BaseApplicationUtils and whatever HttpUtils keeps.
 */
public class HttpHelper {

    /**
     * Log tag shared by every method here, though several log lines use their own literal tags
     * instead.
     */
    public static String TAG = "SDK_HttpHelper";
    /**
     * Gates the verbose response logging; since it starts true and is not final, the raw server
     * replies are logged unless other code sets it to false.
     */
    public static boolean Debug = true;


    /**
     * 向服务器请求鉴权
     */
    public static void RequestAuth(final Handler handler,String products,String contentId,final int type,final int index) {


        // Asks the server whether content is authorised and posts 54 with the index, the parsed
        // AuthenBean and contentId, or 55 on failure. With no network it returns at once and posts
        // nothing, so the handler must not wait for a reply in that case.
        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            return;
        }

        // With an invalid access token the auth request is not sent at all. The handler gets the
        // token-fetch messages, 0 or 1, from RequestToken instead of 54 or 55, and the caller has
        // to ask again later.
        if (!Utils.isVaildAccessToken()) {
            HttpHelper.RequestToken(handler);
            return;
        }



        // The parameter list is signed and sent as it is, so every parameter must be added before
        // getSig runs, or the signature will not match what the server receives.
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("content_id", contentId));
        psPairs_token.add(new NetRequestParams("setid", products));
        psPairs_token.add(new NetRequestParams("resource_type", "1"));
        psPairs_token.add(new NetRequestParams("track_type", "3"));
        // Only the literal products value "0" adds support_type. For example, products "0" gives
        // five parameters, while "12" gives four.
        if(products.equals("0")){

            psPairs_token.add(new NetRequestParams("support_type", "1"));
        }

        Log.i(TAG,"RequestAuth content_id = "+contentId);

        // The signature is computed over the string that paramsToStr builds from the list, with an
        // empty prefix and false as its third argument. The same pair of calls is repeated in
        // every request method.
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));

        String authListUrl1 = Urls.getAuthUrl();

        authListUrl1 = Utils.getRequestUrl(authListUrl1, sig1, psPairs_token);

        // The same list also becomes RequestParams for the GET. The access-token header map is set
        // just before the call, unlike the token requests, which use the plain header map.
        RequestParams headParams = HttpUtils.setRequestParams(psPairs_token);
        HttpUtils.setHeader(BaseApplicationUtils.getAccessTokenHttpHeaderMap());
        HttpUtils.get(authListUrl1,headParams,new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is start
            }

            @Override
            public void onSuccess(String response) {

                if (Debug) Log.i(TAG, "RequestAuth result=" + response);

                // Both beans start as null, so the later null check decides between message 54 and
                // message 55.
                AuthenBean mAuthenBean = null;
                AuthListBean mProduct = null;

                ArrayList<AuthListBean> weekListObj = null;
                try {
                    //解析取出的JSON数据
                     mAuthenBean = new AuthenBean();

                    weekListObj = new ArrayList<AuthListBean>();

                    // getString throws JSONException when any listed key is missing. Every
                    // top-level and per-product field is therefore required for the product list
                    // to be filled in.
                    JSONObject allWeekListObj=new JSONObject(response);
                     mAuthenBean.resultcode=allWeekListObj.getString("resultcode");
                     mAuthenBean.extension=allWeekListObj.getString("extension");
                     mAuthenBean.status=allWeekListObj.getString("status");
                     mAuthenBean.trackid=allWeekListObj.getString("trackid");
                    // A missing products key makes get throw a JSONException, and a value that is
                    // not an array makes the cast throw a ClassCastException. The loop builds one
                    // AuthListBean for each array element, in server order.
                    JSONArray weekServiceListArray = (JSONArray)allWeekListObj.get("products");
                    for(int i =0;i<weekServiceListArray.length();i++){
                        JSONObject objOnly = (JSONObject) weekServiceListArray.get(i);
                        mProduct = new AuthListBean();
                        mProduct.productid = objOnly.getString("productid");

                        mProduct.productname = objOnly.getString("productname");
                        mProduct.productdesc = objOnly.getString("productdesc");
                        mProduct.prodcutdescription = objOnly.getString("prodcutdescription");

                        mProduct.producttype = objOnly.getString("producttype");

                        mProduct.billtype = objOnly.getString("billtype");

                        mProduct.productno = objOnly.getString("productno");

                        mProduct.productprice = objOnly.getString("productprice");
                        mProduct.paytype = objOnly.getString("paytype");

                        weekListObj.add(mProduct);
                    }

                    // The list is attached only after every product has parsed, so an exception
                    // partway through leaves products unset on the bean.
                    mAuthenBean.products=weekListObj;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //结束解析取出的JSON数据

                if (mAuthenBean != null) {
                    // arg-style values are passed in this order: what, index, object, contentId.
                    // The index and contentId let the receiver match this reply to the request
                    // that started it.
                    HandlerUtils.sendMessage(handler, 54, index, mAuthenBean, contentId);
                } else {
                    HandlerUtils.sendMessage(handler, 55);
                }

            }

            @Override
            public void onFailure(Throwable error, String content) {

                // A transport failure always posts 55 without parsing, whatever the content string
                // holds.
                HandlerUtils.sendMessage(handler, 55);
                if (Debug) Log.i(TAG, "RequestAuth=" + content);


            }
        });
    }


    public static void RequestToken(final Handler handler) {

        // Fetches a short-lived token that the access-token request later needs. It posts 0 with
        // the token string on success, and 1 for no network, unparsable JSON, a rejecting
        // res_code, a missing token or a transport failure.
        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 1);
            return;
        }

        // The only signed parameter is the current Unix time from DateUtils, so each call produces
        // a different signature.
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));
        String authTonkenUrl1 = Urls.getTokenUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        // Uses the plain header map, because at this stage no access token may exist.
        HttpUtils.setHeader(BaseApplicationUtils.getHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is start

            }

            //开始解析返回值
            @Override
            public void onSuccess(String response) {

                try {
                    if (Debug) Log.i(TAG, "RequestToken result=" + response);
                    JSONObject jObj = null;

                    try {
                        jObj = new JSONObject(response);
                    } catch (Exception e) {
                        HandlerUtils.sendMessage(handler, 1);
                        Log.i("clx","11111token请求失败");
                        return;
                    }


                    // A reply without res_code is treated as success. Only a present value other
                    // than the string "0" counts as a rejection; "0" passes and "1" posts message
                    // 1.
                    if (jObj.has("res_code")) {


                        if (!"0".equals((String) jObj.get("res_code"))) {
                            Log.i("clx","222222token请求失败");
                            HandlerUtils.sendMessage(handler, 1);
                            return;
                        }
                    }
                    Log.i("clx","token请求chengong");
                    // get throws JSONException when the token key is absent, and the outer catch
                    // turns that into message 1.
                    String token = (String) jObj.get("token");

                    HandlerUtils.sendMessage(handler, 0, token);

                } catch (JSONException e) {
                    HandlerUtils.sendMessage(handler, 1);
                    e.printStackTrace();
                }
            }


            //            如果有onFailure失败的时候
            @Override
            public void onFailure(Throwable error, String content) {

                // Every failure path of this method reports the same code 1, so the handler cannot
                // tell a network error from a server rejection.
                Log.i("clx","4444444token请求失败");
                HandlerUtils.sendMessage(handler, 1);
                if (Debug) Log.i(TAG, "RequestToken error=" + content);

            }
        });

    }


    /**
     * Exchanges a token for an access token with a POST. It posts 2 with the AccessTokenBean on
     * success and 3 on any failure, including no network.
     */
    public static void RequestAccessToken(final String token,final Handler mHandler){

        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(mHandler, 3);
            return;
        }
        // The token, IMSI and timestamp are always sent. The identifier pair added below depends
        // on what is known about the user.
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("token", token));
        psPairs_token.add(new NetRequestParams("imsi", Utils.getIMSI(BaseApplicationUtils.getInstance())));
        psPairs_token.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));

        // Identifier choice, in order: a known mUid is sent with type "25". Otherwise a non-empty
        // IMSI is sent with type "3". Otherwise the local MAC address is sent with type "5". For
        // example, with mUid empty and no IMSI, identifier is the MAC and identifier_type is "5".
        if (TextUtils.isEmpty(BaseApplicationUtils.mUid)) {
            if (!TextUtils.isEmpty(Utils.getIMSI(BaseApplicationUtils.getInstance()))) {
                psPairs_token.add(new NetRequestParams("identifier", Utils.getIMSI(BaseApplicationUtils.getInstance())));
                psPairs_token.add(new NetRequestParams("identifier_type", "3"));
            } else {
                psPairs_token.add(new NetRequestParams("identifier", Utils.getLocalMacAddress(BaseApplicationUtils.getInstance())));
                psPairs_token.add(new NetRequestParams("identifier_type", "5"));
            }
        } else {
            psPairs_token.add(new NetRequestParams("identifier", BaseApplicationUtils.mUid));
            psPairs_token.add(new NetRequestParams("identifier_type", "25"));
        }
        // The signature covers the identifier pair as well, so the branch above must finish before
        // signing.
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));


        System.out.println("sdk sig====>"+sig1);
        @SuppressWarnings("static-access")
        String authTonkenUrl1 = Urls.getAccessTokenUrl();

        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);
        System.out.println("sdk mAccessTokenUrl====>"+authTonkenUrl1);

        // Unlike the GET calls, the signed parameters are sent as the POST body, and the signed
        // URL is built as well.
        RequestParams params = HttpUtils.setRequestParams(psPairs_token);
        HttpUtils.setHeader(BaseApplicationUtils.getHttpHeaderMap());
        HttpUtils.post(authTonkenUrl1,params,new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                // called before request is start

            }

            @Override
            public void onSuccess(String response) {
                if (Debug) Log.i(TAG, "RequestAccessToken result=" + response);

                //解析取出的JSON数据
                AccessTokenBean mAccessTokenBean;
                try {
                    // All four fields are required. getString and getInt throw on a missing key,
                    // and getInt also throws when a value cannot be read as a number. The broad
                    // catch maps either case to message 3.
                    JSONObject jObj = new JSONObject(response);
                    mAccessTokenBean = new AccessTokenBean();
                    mAccessTokenBean.access_token = jObj.getString("access_token");
                    mAccessTokenBean.timestamp = jObj.getInt("timestamp");
                    mAccessTokenBean.uid = jObj.getString("uid");
                    mAccessTokenBean.is_month = jObj.getInt("is_month");

                } catch (Exception e) {
                    HandlerUtils.sendMessage(mHandler, 3);
                    Log.i("clx","11111token请求失败");
                    return;
                }
                //结束解析取出的JSON数据

                if (mAccessTokenBean.access_token != null) {
                    // Stores the new access token and its server timestamp as shared static state
                    // on BaseApplicationUtils. It does this before notifying the handler, so code
                    // run from message 2 already sees the new values.
                    BaseApplicationUtils.mAccessToekn = mAccessTokenBean.access_token;
                    BaseApplicationUtils.mAccesTokenTime = mAccessTokenBean.timestamp;
                    HandlerUtils.sendMessage(mHandler, 2, mAccessTokenBean);
                } else {
                    Log.i(TAG, "RequestToken error=mAccessTokenBean==null");
                    HandlerUtils.sendMessage(mHandler, 3);

                }
            }

            @Override
            public void onFailure(Throwable error, String content) {

                // Transport failures post 3 without touching the stored access token.
                HandlerUtils.sendMessage(mHandler, 3);
                if (Debug) Log.i(TAG, "RequestAccessToken error=" + content);

            }
        });
    }


    /**
     * Two-step lookup: it first fetches a token the same way RequestToken does, then calls
     * ToRequestUserInfo with it from inside the success callback. Token-stage failures post 1;
     * user-info failures post 11 and success posts 10.
     */
    public static void RequestUserInfo(final Handler handler) {

        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 1);
            return;
        }

        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));
        // The first step uses the token URL, not the user-info URL; the user-info URL is used only
        // in the second step.
        String authTonkenUrl1 = Urls.getTokenUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        HttpUtils.setHeader(BaseApplicationUtils.getHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is start

            }

            //开始解析返回值
            @Override
            public void onSuccess(String response) {

                try {
                    if (Debug) Log.i(TAG, "RequestToken result=" + response);
                    JSONObject jObj = null;

                    try {
                        jObj = new JSONObject(response);
                    } catch (Exception e) {
                        HandlerUtils.sendMessage(handler, 1);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }


                    if (jObj.has("res_code")) {


                        if (!"0".equals((String) jObj.get("res_code"))) {
                            Log.i("clx", "222222token请求失败");
                            HandlerUtils.sendMessage(handler, 1);
                            return;
                        }
                    }
                    Log.i("clx", "token请求chengong");
                    String token = (String) jObj.get("token");
                    // The second request starts from inside this callback, so it runs only after a
                    // token was parsed and accepted.
                    ToRequestUserInfo(token,handler);
                } catch (JSONException e) {
                    HandlerUtils.sendMessage(handler, 1);
                    e.printStackTrace();
                }
            }


            //            如果有onFailure失败的时候
            @Override
            public void onFailure(Throwable error, String content) {

                Log.i("clx","4444444token请求失败");
                HandlerUtils.sendMessage(handler, 1);
                if (Debug) Log.i(TAG, "RequestToken error=" + content);

            }
        });

    }



    /**
     * Requests the user id for a token and posts 10 with the uid string, or 11 on no network,
     * unparsable JSON, a missing uid or a transport failure.
     */
    public static void ToRequestUserInfo(final String token, final Handler handler) {

        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 11);
            return;
        }

        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("token", token));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));


        // Only the token is signed and sent, and the plain header map is used rather than the
        // access-token one.
        String authTonkenUrl1 = Urls.getUserInfoUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        HttpUtils.setHeader(BaseApplicationUtils.getHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is start

            }

            //开始解析返回值
            @Override
            public void onSuccess(String response) {

                try {
                    if (Debug) Log.i(TAG, "RequestToken result=" + response);
                    JSONObject jObj = null;

                    try {
                        jObj = new JSONObject(response);
                    } catch (Exception e) {
                        HandlerUtils.sendMessage(handler, 11);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }

                    Log.i("clx", "token请求chengong");
                    // No res_code check happens here; any reply that parses and has a uid key
                    // counts as success.
                    String Uid = (String) jObj.get("uid");
                    HandlerUtils.sendMessage(handler, 10, Uid);

                } catch (JSONException e) {
                    HandlerUtils.sendMessage(handler, 11);
                    e.printStackTrace();
                }
            }


            //            如果有onFailure失败的时候
            @Override
            public void onFailure(Throwable error, String content) {

                Log.i("clx","4444444token请求失败");
                HandlerUtils.sendMessage(handler, 11);
                if (Debug) Log.i(TAG, "RequestToken error=" + content);

            }
        });

    }



    /**
     * Fetches one page of the watch record. It posts 70 with the raw response text, or 71 for no
     * network, an empty body or a transport failure. Parsing the JSON is left to the receiver.
     */
    public static void RequestRecentWatch(final String token,String page,String pageSize,int startTime,final Handler handler) {

        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 71);
            return;
        }
        Log.i("zyx","startTime==="+startTime);
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("token", token));
        psPairs_token.add(new NetRequestParams("page", page));
        psPairs_token.add(new NetRequestParams("pagesize", pageSize));
        // startTime is sent as its decimal string, so 0 becomes "0". page and pageSize are sent
        // exactly as given.
        psPairs_token.add(new NetRequestParams("starttime", String.valueOf(startTime)));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));
        String authTonkenUrl1 = Urls.getWatchRecordUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        RequestParams headParams = HttpUtils.setRequestParams(psPairs_token);

        // Like RequestAuth, it sends the access-token header map together with RequestParams built
        // from the signed list.
        HttpUtils.setHeader(BaseApplicationUtils.getAccessTokenHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1, headParams, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is start
            }

            @Override
            public void onSuccess(String response) {
                Log.i("zyx","result!!=="+response);
                // Success is judged only by a non-empty body. A server error returned as JSON
                // still posts 70.
                if(!TextUtils.isEmpty(response)){
                    HandlerUtils.sendMessage(handler, 70,response);
                }else{
                    HandlerUtils.sendMessage(handler, 71);
                }


            }

            @Override
            public void onFailure(Throwable error, String content) {

                HandlerUtils.sendMessage(handler, 71);


            }


        });
    }
    /**
     * Fetches a fresh token and then requests the watch record with it, forwarding page, pageSize
     * and startTime. The handler must handle both stages: 1 from the token step, and 70 or 71 from
     * RequestRecentWatch.
     */
    public static void RequestTokenAndRecentWatch(final Handler handler,String page,String pageSize,int startTime) {
        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 1);
            return;
        }
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("timestamp", String.valueOf(DateUtils.getUnixCurrentTime())));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));
        String authTonkenUrl1 = Urls.getTokenUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        HttpUtils.setHeader(BaseApplicationUtils.getHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is start

            }

            //开始解析返回值
            @Override
            public void onSuccess(String response) {

                try {
                    if (Debug) Log.i(TAG, "RequestToken result=" + response);
                    JSONObject jObj = null;

                    try {
                        jObj = new JSONObject(response);
                    } catch (Exception e) {
                        HandlerUtils.sendMessage(handler, 1);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }


                    if (jObj.has("res_code")) {


                        if (!"0".equals((String) jObj.get("res_code"))) {
                            Log.i("clx", "222222token请求失败");
                            HandlerUtils.sendMessage(handler, 1);
                            return;
                        }
                    }
                    Log.i("clx", "token请求chengong");
                    // A missing token key throws here and posts 1, so the watch request is never
                    // made.
                    String token = (String) jObj.get("token");
                    RequestRecentWatch(token,page,pageSize,startTime,handler);

                } catch (JSONException e) {
                    HandlerUtils.sendMessage(handler, 1);
                    e.printStackTrace();
                }
            }


            //            如果有onFailure失败的时候
            @Override
            public void onFailure(Throwable error, String content) {

                Log.i("clx","4444444token请求失败");
                HandlerUtils.sendMessage(handler, 1);
                if (Debug) Log.i(TAG, "RequestToken error=" + content);

            }
        });

    }

    /**
     * Cancels the item named by id. It posts 10003 with the result code when the server returns
     * resultcode "0", and 10004 on no network, unparsable JSON, a missing key, any other code or a
     * transport failure.
     */
    public static void RequestUnsubscribe(final String id,final Handler handler) {

        if (!NetworkUtils.isNetworkAvailable(BaseApplicationUtils.getInstance())) {
            HandlerUtils.sendMessage(handler, 10004);
            return;
        }

        // resource_type "1" and param_type "3" are fixed, so only the id changes between calls.
        final List<NetRequestParams> psPairs_token = new ArrayList<NetRequestParams>();
        psPairs_token.add(new NetRequestParams("resource_type", "1"));
        psPairs_token.add(new NetRequestParams("param_id", id));
        psPairs_token.add(new NetRequestParams("param_type", "3"));
        String sig1 = Utils.getSig(Utils.paramsToStr(psPairs_token, "", false));
        String authTonkenUrl1 = Urls.getUnsubscribeUrl();
        authTonkenUrl1 = Utils.getRequestUrl(authTonkenUrl1, sig1, psPairs_token);

        // Relies on the access-token header map without first checking that the stored access
        // token is valid, unlike RequestAuth.
        HttpUtils.setHeader(BaseApplicationUtils.getAccessTokenHttpHeaderMap());
        HttpUtils.get(authTonkenUrl1,new AsyncHttpResponseHandler() {


            @Override
            public void onStart() {
                // called before request is start

            }

            //开始解析返回值
            @Override
            public void onSuccess(String response) {

                try {
                    if (Debug) Log.i(TAG, "RequestToken result=" + response);
                    JSONObject jObj = null;

                    try {
                        jObj = new JSONObject(response);
                    } catch (Exception e) {
                        HandlerUtils.sendMessage(handler, 10004);
                        Log.i("clx", "11111token请求失败");
                        return;
                    }
                    Log.i("clx", "token请求chengong");
                    // Here the key is resultcode, not the res_code used by the token replies. Its
                    // absence throws a JSONException, which posts 10004.
                    String res_code = (String) jObj.get("resultcode");
                    if(res_code.equals("0")){
                        HandlerUtils.sendMessage(handler, 10003,res_code);
                    }else{
                        HandlerUtils.sendMessage(handler, 10004);
                    }

                } catch (JSONException e) {
                    HandlerUtils.sendMessage(handler, 10004);
                    e.printStackTrace();
                }
            }


            //            如果有onFailure失败的时候
            @Override
            public void onFailure(Throwable error, String content) {

                Log.i("clx","4444444token请求失败");
                HandlerUtils.sendMessage(handler, 10004);
                if (Debug) Log.i(TAG, "RequestToken error=" + content);

            }
        });

    }



}
