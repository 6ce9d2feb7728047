/*
 * Pages through a remote list of downloadable resources of types 1 to 3. loadResList stores the
 * listener for a type and enqueues a GET for that type's next page. The HTTP client later calls
 * onComplete, which takes the listener back out, parses the JSON into MResInfo entries, hands them
 * over and advances that type's page counter. One shared instance holds the counters and pending
 * listeners until release drops it.
 */
package com.fenneLin.resstore;

import android.text.format.Time;
import android.util.DisplayMetrics;

import com.fenneLin.application.MyApplication;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObject;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ResStore
  implements HttpCallback
{
  private static ResStore instance;
  /**
   * Number of pages parsed successfully for each type. It starts at 0 and is sent as the next page
   * index.
   */
  PageCounter pageOfType1 = new PageCounter();
  PageCounter pageOfType2 = new PageCounter();
  PageCounter pageOfType3 = new PageCounter();
  /**
   * One listener per request type. A second load of the same type before the response arrives
   * replaces the first listener, so only the latest one is called back.
   */
  private HashMap<Integer, ResStoreListener> pendingCallbacks = new HashMap();
  private int pageSize;
  private int requestType;
  /**
   * Listener for the response being handled; onComplete sets it before parseResList reads it.
   */
  private ResStoreListener callback;
  /**
   * Returns 0 after delivering the list and Integer.MIN_VALUE when appResList is missing or empty.
   * It returns -1 for null or empty text, for a body with a message key, or on a JsonException. A
   * bad field in any entry aborts the whole page, and no partial list is delivered.
   */
  private int parseResList(int type, String json, Object targetObj)
  {
    int rtn = -1;
    if (json != null) {
      if (json.length() > 0)
        try
        {
          JsonObject jobj = new JsonObject(json);
          if ((jobj.opt("message") == null))
          {

            JsonArray jArray = jobj.optJsonArray("appResList");
            if ((jArray != null) && (jArray.length() > 0))
            {

              int resCnt = jArray.length();
              Object resultList = new ArrayList(resCnt);
              boolean isTablet = StorageDisplay.isTablet();
              for (int i = 0; i < resCnt; i++)
              {
                ResMeta.MResInfo resInfo = new ResMeta.MResInfo();
                JsonObject jResObj = jArray.getJsonObject(i);
                resInfo.id = jResObj.getInt("id");
                resInfo.type = jResObj.getInt("resType");

                resInfo.downloadCount = jResObj.getInt("downloadCount");

                // Tablets take the hdResUrl fields when hdResUrl is non-empty and otherwise fall
                // back to the normal ones. Other devices always use the normal ones.
                if(isTablet) {
                	//hdResUrl 和普通resUrl是二选一
                	//有高清版用高清版
                	String hdurl = jResObj.optString("hdResUrl");
                	if(hdurl.length() > 0) {
	                	resInfo.url = "http://static.reader.example/reader-web" + hdurl;
	                	resInfo.name = jResObj.getString("resName");
	                	resInfo.size = jResObj.optLong("hdResFileSize", 0L);
	                	resInfo.downloadUrl = jResObj.getString("hdResUrlOutter");
	                	resInfo.hd = true;
                	}
                	else {
                		resInfo.url = "http://static.reader.example/reader-web" + jResObj.getString("resUrl");
                		resInfo.name = jResObj.getString("resName");
                		resInfo.size = jResObj.optLong("resFileSize", 0L);
                		resInfo.downloadUrl = jResObj.getString("resUrlOutter");
                		resInfo.hd = false;
                	}
                }
                else {
                	resInfo.url = "http://static.reader.example/reader-web" + jResObj.getString("resUrl");
                	resInfo.name = jResObj.getString("resName");
                	resInfo.size = jResObj.optLong("resFileSize", 0L);
                	resInfo.downloadUrl = jResObj.getString("resUrlOutter");
                	resInfo.hd = false;
                }

                resInfo.author = jResObj.getString("ownerNickname");
                resInfo.thumb = "http://static.reader.example/reader-web" + jResObj.getString("mobileThumbnailUrl");
                resInfo.coverUrl = "http://static.reader.example/reader-web" + jResObj.getString("origThumbnailUrl");
                Time time = new Time();
                // gmtCreate is read as epoch milliseconds and kept only as a year-month-day
                // string.
                time.set(jResObj.getLong("gmtCreate"));
                resInfo.description = time.format("%Y-%m-%d");
                try
                {
                  // The colour is hex RGB, and ORing in the top byte makes it fully opaque. For
                  // example, "ffffff" gives -1 and the default "0" gives opaque black. Unparsable
                  // text leaves extraValue unchanged.
                  String hexTxt = jResObj.getStringOrDefault("themeFontColor", "0");
                  int color = Integer.parseInt(hexTxt, 16);
                  resInfo.extraValue = (-16777216 | color);
                }
                catch (Exception e) {
                }

                ((List)resultList).add(resInfo);
              }

              if (callback != null) {
                callback.onDataLoaded(0, (List)resultList, new Object[] { targetObj });
              }

              // The count rises only after the listener has the list, so a failed parse retries
              // the same page next time.
              if (type == 1)
                pageOfType1.count += 1;
              else if (type == 2)
                pageOfType2.count += 1;
              else if (type == 3) {
                pageOfType3.count += 1;
              }

              rtn = 0;
            }
            else
            {
              rtn = -2147483648;
            }
          }
        }
        catch (JsonException e1)
        {
					e1.printStackTrace();
        }
    }
    return rtn;
  }

  public static ResStore getInstance()
  {
    if (instance == null)
    {
      instance = new ResStore();
    }
    return instance;
  }

  public static void reportStatistic(int resId)
  {
    // Fire-and-forget GET with request id -1 and a null callback; its response is ignored.
    HttpRequest request = new HttpRequest(-1, "http://api.reader.example/resource/statistic?resource_id=" + resId, HttpMethod.METHOD_GET, null);
    HttpClientManager.getInstance().enqueue(request, false);
  }

  /**
   * Clears the pending listeners and drops the instance, so the next getInstance starts with every
   * page counter at 0.
   */
  public static void release()
  {
    if (instance != null)
    {
      instance.pendingCallbacks.clear();
      instance = null;
    }
  }

  public ResStore() {
    DisplayMetrics dm = StorageDisplay.getDisplayMetrics();

    // Page size depends on screen density: 120 gives 10 items, 160 gives 15, and any other value
    // gives 20.
    switch (dm.densityDpi)
    {
      case 120:
        pageSize = 10; break;
      case 160:
        pageSize = 15; break;
      case 240:
        pageSize = 20; break;
      default:
        pageSize = 20;
    }
  }

  public final void loadResList(int type, ResStoreListener callback) {
    requestType = type;

    pendingCallbacks.remove(Integer.valueOf(requestType));
    pendingCallbacks.put(Integer.valueOf(requestType), callback);

    StringBuilder api = new StringBuilder("http://api.reader.example");

    api.append("/appres/queryResList.json");
    api.append("?version=1&");
    api.append("typeid=").append(type);
    api.append("&page=");

    // Only types 1 to 3 have counters, and any other type leaves the page value empty. For
    // example, type 2 on its fourth page with page size 15 yields typeid=2&page=3&pagesize=15.
    if (type == 1)
      api.append(pageOfType1.count);
    else if (type == 2)
      api.append(pageOfType2.count);
    else if (type == 3)
      api.append(pageOfType3.count);

    api.append("&pagesize=").append(pageSize);

    api.append("&devicetype=").append(1);
    api.append("&vercode=").append(MyApplication.versionCode);

    // The request id equals the type, and onComplete uses it both as the map key and to choose the
    // parser.
    HttpRequest request = new HttpRequest(requestType,
            api.toString(), HttpMethod.METHOD_GET, this,
            Integer.valueOf(type));

    HttpClientManager.getInstance().enqueue(request, true);
  }

  @Override
  public final void onComplete(int requestType, int status, Object response, Object targetObj)
  {
    // Removing the listener means each response reaches it at most once. An id with no listener is
    // logged and dropped.
    this.callback = this.pendingCallbacks.remove(Integer.valueOf(requestType));
    if (this.callback == null)
    {
      Logger.logWithCaller("Invalid request: " + requestType);
      return;
    }

    // A non-200 status goes straight to the listener as the error code, with a null list.
    if (status != 200)
    {
      this.callback.onDataLoaded(status, null, new Object[] { targetObj });
      return;
    }

    int errorCode = 0;
    // Ids other than 1 to 3 leave errorCode at 0, so no listener call follows.
    switch (requestType)
    {
      case 1:
      case 2:
      case 3:
        errorCode = parseResList(requestType, (String)response, targetObj);
        break;
    }

    // On success, parseResList has already notified the listener, so only nonzero codes are
    // reported here.
    if ((errorCode != 0) && (this.callback != null))
      this.callback.onDataLoaded(errorCode, null, new Object[] { targetObj });
  }

  @Override
  public final void onUpdate(int requestType, int percent, int bytesPerSec)
  {
  }
}
