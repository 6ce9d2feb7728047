/*
 * Result object handed to BaiduPCSRequestListener.onResponseReceived. It holds a request id, done
 * and continue flags, an error message, a response string and an arbitrary response object. It
 * also keeps one static map of named values, shared by every instance and thread in the process.
 * Callers can put, fetch, remove and clear entries in that map. The map is a plain HashMap with no
 * synchronization.
 */
package com.fenneLin.baidupcs;

import java.util.HashMap;
import java.util.Map;

public class BaiduPCSResponse
{
  /**
   * Because the map is static, its entries outlive any one response and stay until they are
   * removed or cleared. get and remove return null for keys that are absent.
   */
  private static Map<String, Object> pubPackage = new HashMap<String, Object>();
  private String errorMessage;
  private boolean isContinue = false;
  private boolean isDone = false;
  private int requestId;
  private Object responseObject;
  private String responseString;
  
  public static void clearPubPackage()
  {
    pubPackage.clear();
  }
  
  public static Object getResFromPubPackge(String key)
  {
    return pubPackage.get(key);
  }
  
  public static void putResToPubPackage(String key, Object value)
  {
    pubPackage.put(key, value);
  }
  
  public static Object removeResFromPubPacakge(String key)
  {
    return pubPackage.remove(key);
  }
  
  public String getErrorMessage()
  {
    return this.errorMessage;
  }
  
  public int getRequestId()
  {
    return this.requestId;
  }
  
  public Object getResponseObject()
  {
    return this.responseObject;
  }
  
  public String getResponseString()
  {
    return this.responseString;
  }
  
  public boolean isContinue()
  {
    return this.isContinue;
  }
  
  public boolean isDone()
  {
    return this.isDone;
  }
  
  public void setContinue(boolean isContinue)
  {
    this.isContinue = isContinue;
  }
  
  public void setDone(boolean isDone)
  {
    this.isDone = isDone;
  }
  
  public void setErrorMessage(String errorMessage)
  {
    this.errorMessage = errorMessage;
  }
  
  public void setRequestId(int requestId)
  {
    this.requestId = requestId;
  }
  
  public void setResponseObject(Object responseObject)
  {
    this.responseObject = responseObject;
  }
  
  public void setResponseString(String responseString)
  {
    this.responseString = responseString;
  }
}
