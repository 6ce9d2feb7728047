/*
 * Gson-mapped base fields of a stored record: a key, creation and modification times, and a delete
 * flag, read from underscore-prefixed JSON names.
 */
package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaiduPCSBaseRecord
{
  /**
   * With Expose set to deserialize only, ctime, isdelete and mtime are read from JSON but left out
   * on output when Gson honours Expose. key is both read and written.
   */
  @Expose(deserialize=true, serialize=false)
  @SerializedName("_ctime")
  protected long ctime;
  @Expose(deserialize=true, serialize=false)
  @SerializedName("_isdelete")
  protected int isdelete;
  @Expose
  @SerializedName("_key")
  protected String key;
  @Expose(deserialize=true, serialize=false)
  @SerializedName("_mtime")
  protected long mtime;
  
  public long getCtime()
  {
    return this.ctime;
  }
  
  public int getIsdelete()
  {
    return this.isdelete;
  }
  
  public String getKey()
  {
    return this.key;
  }
  
  public long getMtime()
  {
    return this.mtime;
  }
  
  public void setCtime(long ctime)
  {
    this.ctime = ctime;
  }
  
  public void setIsdelete(int isdelete)
  {
    this.isdelete = isdelete;
  }
  
  public void setKey(String key)
  {
    this.key = key;
  }
  
  public void setMtime(long mtime)
  {
    this.mtime = mtime;
  }
}
