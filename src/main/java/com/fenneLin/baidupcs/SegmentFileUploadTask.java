package com.fenneLin.baidupcs;

import com.fenneLin.http.HttpRequest;

import java.util.List;

/**
 * One file uploaded to PCS in segments (SegmentUploadRunnable). The file part keeps how far the
 * upload got and the MD5 of every segment sent, so a paused or failed upload goes on from there.
 */
public class SegmentFileUploadTask
{
  public final UploadFile file;
  /** Retries left for the current segment. */
  public int tryCount = 3;
  /** The request of the running upload; aborting it pauses the upload. */
  public HttpRequest vRequest;

  public SegmentFileUploadTask(String localFilePath, String remoteFilePath, boolean isOverWrite)
  {
    this.file = new UploadFile(localFilePath, remoteFilePath, isOverWrite);
  }

  public static class UploadFile
  {
    public final String localFilePath;
    public final String remoteFilePath;
    public final boolean isOverWrite;
    /** Bytes of the file sent and acknowledged. */
    public long offset;
    public List<String> md5List;

    UploadFile(String localFilePath, String remoteFilePath, boolean isOverWrite)
    {
      this.localFilePath = localFilePath;
      this.remoteFilePath = remoteFilePath;
      this.isOverWrite = isOverWrite;
    }
  }
}
