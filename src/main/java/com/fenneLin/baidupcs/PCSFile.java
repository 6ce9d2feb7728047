package com.fenneLin.baidupcs;

/**
 * One entry of a PCS file listing or the meta of an uploaded file (Gson names as the server
 * sends them). mtime and ctime are in seconds.
 */
public class PCSFile
{
  private long fs_id;
  private String path;
  private long ctime;
  private long mtime;
  private String md5;
  private long size;
  private int isdir;

  public long getFs_id()
  {
    return this.fs_id;
  }

  public String getPath()
  {
    return this.path;
  }

  public long getCtime()
  {
    return this.ctime;
  }

  public long getMtime()
  {
    return this.mtime;
  }

  public String getMd5()
  {
    return this.md5;
  }

  public long getSize()
  {
    return this.size;
  }

  public int getIsdir()
  {
    return this.isdir;
  }
}
