package com.fenneLin.baidupcs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.fenneLin.baiduoauth.Baidu;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.share.StringListResponse;
import com.fenneLin.util.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Baidu account (OAuth sign-in, user info) and the PCS cloud storage of it. Every result
 * reaches mRequestListener as a BaiduPCSResponse: the request id names the caller's request, the
 * response string the operation ("userLogin", "getuserinfo", "quota", "list", "meta", "delete",
 * "share", "uploadfile", "merge", "download"); isDone marks success, and a failed answer carries
 * the server's BaiduPCSError as its response object.
 */
public class BaiduPCS implements HttpCallback
{
  public static final String CLIENT_ID = "ibook-reader";
  static final String PCS_URL = "https://pcs.baidu.com/rest/2.0/pcs/";
  static final String PORTRAIT_URL = "http://tb.himg.baidu.com/sys/portraitn/item/";

  BaiduPCSRequestListener mRequestListener;
  final Baidu mOauthClient;
  String baiduUserName;
  long baiduUid = -1L;
  String baiduPortrait;
  private final MyHandler handler = new MyHandler(this);
  private final SharedPreferences prefs;
  private final Gson gson = new Gson();

  public BaiduPCS(Context context)
  {
    this.mOauthClient = new Baidu(CLIENT_ID, context);
    this.prefs = context.getSharedPreferences("baidupcs_user", Context.MODE_PRIVATE);
    this.baiduUserName = prefs.getString("username", null);
    this.baiduUid = prefs.getLong("uid", -1L);
    this.baiduPortrait = prefs.getString("portrait", null);
  }

  public void setRequestListener(BaiduPCSRequestListener listener)
  {
    this.mRequestListener = listener;
  }

  /** Opens the Baidu sign-in; the outcome arrives as request 99 "userLogin". */
  public void login(Activity activity)
  {
    this.mOauthClient.authorize(activity, false, true, new AuthorizeListener(this));
  }

  /** Fetches name, uid and portrait again; the outcome arrives as request 98 "getuserinfo". */
  public void getUserInfo()
  {
    this.mOauthClient.request("https://openapi.baidu.com/rest/2.0/passport/users/getInfo", null, "GET", new UserInfoListener(this));
  }

  public boolean isSessionValid()
  {
    return this.mOauthClient.isSessionValid();
  }

  public String getAccessToken()
  {
    return this.mOauthClient.getAccessToken();
  }

  /** Forgets the token and the user. */
  public void logout()
  {
    this.mOauthClient.clearAccessToken();
    this.baiduUserName = null;
    this.baiduUid = -1L;
    this.baiduPortrait = null;
    this.prefs.edit().clear().commit();
  }

  void saveUserInfo()
  {
    this.prefs.edit().putString("username", this.baiduUserName).putLong("uid", this.baiduUid)
        .putString("portrait", this.baiduPortrait).commit();
  }

  public String getBaiduUserName()
  {
    return this.baiduUserName;
  }

  public long getBaiduUid()
  {
    return this.baiduUid;
  }

  /** The portrait image url, null when the account has none. */
  public String getBaiduPortrait()
  {
    if (this.baiduPortrait == null || this.baiduPortrait.length() == 0)
      return null;
    return PORTRAIT_URL + this.baiduPortrait;
  }

  private String fileUrl(String method, String path)
  {
    return PCS_URL + "file?method=" + method + "&access_token=" + getAccessToken() + "&path=" + encode(path);
  }

  static String encode(String text)
  {
    try
    {
      return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }
    catch (Exception e)
    {
      return text;
    }
  }

  /** The url a file of the account is fetched from (covers are shown from it). */
  public String makeDownloadUrl(String remotePath)
  {
    return fileUrl("download", remotePath);
  }

  private HttpRequest send(int requestId, String op, String url, HttpMethod method, Map<String, String> form)
  {
    HttpRequest request = new HttpRequest(requestId, url, method, this, op);
    if (form != null)
      request.setFormData(form);
    HttpClientManager.getInstance().enqueue(request, false);
    return request;
  }

  /** Space of the account: a BaiduPCSStorage. */
  public void getQuota(int requestId)
  {
    send(requestId, "quota", PCS_URL + "quota?method=info&access_token=" + getAccessToken(), HttpMethod.METHOD_GET, null);
  }

  /** The files of a folder: a List of PCSFile. */
  public void getFileList(int requestId, String dir)
  {
    send(requestId, "list", fileUrl("list", dir), HttpMethod.METHOD_GET, null);
  }

  /** Whether a file is there: done with its PCSFile, or failed with FILE_NOT_EXIST. */
  public void getFileMeta(int requestId, String path)
  {
    send(requestId, "meta", fileUrl("meta", path), HttpMethod.METHOD_GET, null);
  }

  public void deleteFile(int requestId, String path)
  {
    send(requestId, "delete", fileUrl("delete", path), HttpMethod.METHOD_POST, null);
  }

  /** A public link to a file: request 0 "share" with a StringListResponse. */
  public void createShare(String path)
  {
    send(0, "share", PCS_URL + "share?method=create&access_token=" + getAccessToken() + "&path=" + encode(path), HttpMethod.METHOD_POST, null);
  }

  /** Uploads a small file in one request (covers), replacing a file of that name. */
  public HttpRequest uploadFile(int requestId, String localPath, String remotePath)
  {
    HttpRequest request = new HttpRequest(requestId, "https://c.pcs.baidu.com/rest/2.0/pcs/file?method=upload&ondup=overwrite&access_token="
        + getAccessToken() + "&path=" + encode(remotePath), HttpMethod.METHOD_POST, this, "uploadfile");
    try
    {
      request.addMultipartFile(localPath, "file", null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return null;
    }
    HttpClientManager.getInstance().startTask(request);
    return request;
  }

  /** Uploads a book in segments from where the task got to, then merges them ("merge"). */
  public void uploadSegments(SegmentFileUploadTask task, int requestId)
  {
    task.tryCount = 3;
    HttpClientManager.getInstance().runInPool(new SegmentUploadRunnable(this, task, requestId));
  }

  /** Adds the MD5 of a segment upload answer; false when the segment was not taken. */
  boolean addToMD5List(List<String> md5List, String result)
  {
    if (result == null)
      return false;
    try
    {
      JsonObject json = new JsonParser().parse(result).getAsJsonObject();
      if (json.has("md5"))
      {
        md5List.add(json.get("md5").getAsString());
        return true;
      }
    }
    catch (Exception e)
    {
      Logger.logWithCaller("segment answer " + result);
    }
    return false;
  }

  void sendSegUploadErrorMsg(SegmentFileUploadTask task, int requestId)
  {
    this.handler.obtainMessage(108, requestId, 0, task).sendToTarget();
  }

  /** Joins the uploaded segments into the file. */
  void mergeFile(List<String> md5List, String remotePath, boolean isOverWrite, int requestId)
  {
    Map<String, String> form = new HashMap<String, String>();
    Map<String, Object> blocks = new HashMap<String, Object>();
    blocks.put("block_list", md5List);
    form.put("param", this.gson.toJson(blocks));
    send(requestId, "merge", fileUrl("createsuperfile", remotePath) + "&ondup=" + (isOverWrite ? "overwrite" : "newcopy"),
        HttpMethod.METHOD_POST, form);
  }

  /** Fetches a file into localPath, appending from offset (a resumed download). */
  public HttpRequest downloadFile(int requestId, String remotePath, String localPath, long offset)
  {
    HttpRequest request = new HttpRequest(requestId, makeDownloadUrl(remotePath), HttpMethod.METHOD_GET, this, "download");
    request.setTag(localPath);
    request.setOffset((int)offset, offset > 0);
    HttpClientManager.getInstance().startTask(request);
    return request;
  }

  /** Makes sure the folder exists, on a thread of its own; its id arrives as onReceiveSynDir. */
  public void requestSynDir(String dir)
  {
    new RequestThread(this, new Object[] { dir }).start();
  }

  /** Requests run on the calling thread: 107 makes the folder in objs[0] and reports its id. */
  void fillRequest(int requestId, Object[] objs)
  {
    if (requestId == 107)
    {
      String dir = (String)objs[0];
      String result = (String)HttpClientManager.getInstance().fetchString(new HttpRequest(requestId, fileUrl("mkdir", dir), HttpMethod.METHOD_POST, null));
      if (result == null)
        result = (String)HttpClientManager.getInstance().fetchString(new HttpRequest(requestId, fileUrl("meta", dir), HttpMethod.METHOD_GET, null));
      long fsId = -1L;
      try
      {
        JsonObject json = new JsonParser().parse(result).getAsJsonObject();
        if (json.has("list"))
          json = json.getAsJsonArray("list").get(0).getAsJsonObject();
        fsId = json.get("fs_id").getAsLong();
      }
      catch (Exception e)
      {
        Logger.logWithCaller("syn dir " + result);
      }
      this.handler.obtainMessage(107, Long.valueOf(fsId)).sendToTarget();
    }
  }

  @Override
  public void onComplete(int requestId, int statusCode, Object result, Object extra)
  {
    String op = (String)extra;
    BaiduPCSResponse response = new BaiduPCSResponse();
    response.setRequestId(requestId);
    response.setResponseString(op);
    String text = result == null ? null : result.toString();
    if (statusCode == 200 || statusCode == 206)
    {
      try
      {
        if ("quota".equals(op))
          response.setResponseObject(this.gson.fromJson(text, BaiduPCSStorage.class));
        else if ("list".equals(op))
          response.setResponseObject(this.gson.fromJson(new JsonParser().parse(text).getAsJsonObject().get("list"), new PcsFileListTypeToken(this).getType()));
        else if ("meta".equals(op))
          response.setResponseObject(this.gson.fromJson(new JsonParser().parse(text).getAsJsonObject().getAsJsonArray("list").get(0), PCSFile.class));
        else if ("share".equals(op))
          response.setResponseObject(this.gson.fromJson(text, StringListResponse.class));
        else if ("uploadfile".equals(op) || "merge".equals(op))
          response.setResponseObject(this.gson.fromJson(text, PCSFile.class));
        else
          response.setResponseObject(result);
        response.setDone(true);
      }
      catch (Exception e)
      {
        response.setErrorMessage("bad answer: " + text);
      }
    }
    else
    {
      response.setErrorMessage(text);
      try
      {
        BaiduPCSError error = this.gson.fromJson(text, BaiduPCSError.class);
        if (error != null && error.getError_code() != 0)
        {
          response.setResponseObject(error);
          response.setErrorMessage(error.getError_msg());
        }
      }
      catch (Exception notJson)
      {
        // a transport error: the message is the text
      }
    }
    if (this.mRequestListener != null)
      this.mRequestListener.onResponseReceived(response);
  }

  @Override
  public void onUpdate(int requestId, int total, int offset)
  {
    if (this.mRequestListener != null)
      this.mRequestListener.onUpdateProgress(requestId, offset, total);
  }
}
