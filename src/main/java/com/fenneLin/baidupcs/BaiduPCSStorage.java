package com.fenneLin.baidupcs;

import com.google.gson.annotations.Expose;

/**
 * Gson-mapped storage figures, quota and used. Both start at zero until they are set or
 * deserialized.
 */
public class BaiduPCSStorage
{
  @Expose
  private long quota = 0L;
  @Expose
  private long used = 0L;
  
  public long getQuota()
  {
    return this.quota;
  }
  
  public long getUsed()
  {
    return this.used;
  }
  
  public void setQuota(long quota)
  {
    this.quota = quota;
  }
  
  public void setUsed(long used)
  {
    this.used = used;
  }
  
  /**
   * Formats as, for example, quota=100,used=40.
   */
  @Override
  public String toString()
  {
    return "quota=" + this.quota + ",used=" + this.used;
  }
}
