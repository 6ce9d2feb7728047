/*
 * Uploads the rest of a local file to the PCS upload endpoint in 102400-byte temporary segments,
 * starting from the task's saved offset, then asks BaiduPCS to merge them. After each segment, the
 * reply and md5List go to addToMD5List, whose boolean result decides whether that segment
 * succeeded. A failed segment is resent while the task's tryCount is above zero, and the count
 * resets to 3 after each full segment that succeeds. When tries run out, the failure goes to
 * sendSegUploadErrorMsg. Aborting the request stops the loop before the next full segment and
 * skips the merge.
 */
package com.fenneLin.baidupcs;

import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SegmentUploadRunnable
  implements Runnable
{
  final BaiduPCS pcs;
  private final SegmentFileUploadTask task;
  private final int requestId;
  
  SegmentUploadRunnable(BaiduPCS pcs, SegmentFileUploadTask task, int requestId)
  {
    this.pcs = pcs;
    this.task = task;
    this.requestId = requestId;
  }
  
  @Override
  public void run()
  {
    // Worked example: a 250000-byte file at offset 0 leaves 2 full segments (204800 bytes) and a
    // 45200-byte tail.
    long remaining = new File(this.task.file.localFilePath).length() - this.task.file.offset;
    int segmentCount = (int)(remaining / 102400L);
    int lastSegmentSize = (int)(remaining % 102400L);
    long offset = this.task.file.offset;
    String query = "&path=" + BaiduPCS.encode(this.task.file.remoteFilePath) + "&type=tmpfile";
    String accessToken = this.pcs.mOauthClient.getAccessToken();
    HttpRequest request = new HttpRequest(this.requestId, "https://c.pcs.baidu.com/rest/2.0/pcs/file?method=upload&access_token=" + accessToken + query, HttpMethod.METHOD_POST, this.pcs, null);
    try
    {
      request.addMultipartFile(this.task.file.localFilePath, "file", null);
      request.setContentLength(this.task.file.offset);
      this.task.vRequest = request;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // If the multipart part cannot be added, the run ends with only a printed trace and no
      // listener callback.
      return;
    }
    List<String> md5List;
    // An existing md5List is reused, so entries from segments sent in an earlier run are kept and
    // passed to the merge.
    if (this.task.file.md5List == null) {
      md5List = new ArrayList<String>();
    } else {
      md5List = this.task.file.md5List;
    }
    this.task.file.md5List = md5List;
    int segment = 0;
    for (;;)
    {
      // After all full segments, the tail is sent. A remainder of 0, meaning the size is an exact
      // multiple of 102400, goes straight to the merge.
      if (segment >= segmentCount)
      {
        // Upload the trailing partial segment, retrying while attempts remain.
        boolean done = false;
        while (!done)
        {
          if ((lastSegmentSize != 0) && (!request.isAborted()))
          {
            request.addFile(this.task.file.localFilePath, offset, lastSegmentSize);
            String result = (String)HttpClientManager.getInstance().fetchString(request);
            // Until the reply succeeds, the saved offset points at the tail's start, so a later
            // resume resends the tail.
            this.task.file.offset = offset;
            done = this.pcs.addToMD5List(md5List, result);
            if (!done)
            {
              if (this.task.tryCount > 0)
              {
                Logger.logWithCaller("last upload error=" + result);
                this.task.tryCount -= 1;
                request.setContentLength(offset);
                // continue repeats the while loop, which resends the tail from the same offset.
                continue;
              }
              this.pcs.sendSegUploadErrorMsg(this.task, this.requestId);
              return;
            }
            this.task.file.offset = lastSegmentSize + offset;
          }
          else
          {
            done = true;
          }
        }
        if (!request.isAborted()) {
          this.pcs.mergeFile(md5List, this.task.file.remoteFilePath, this.task.file.isOverWrite, this.requestId);
        }
        break;
      }
      if (request.isAborted())
      {
        Logger.logWithCaller("request iscanel");
        break;
      }
      // Each full segment is read from the file at offset. offset moves forward only after a
      // successful reply.
      request.addFile(this.task.file.localFilePath, offset, 102400);
      String result = (String)HttpClientManager.getInstance().fetchString(request);
      if (!this.pcs.addToMD5List(md5List, result))
      {
        if (this.task.tryCount <= 0)
        {
          Logger.logWithCaller("upload error send");
          this.pcs.sendSegUploadErrorMsg(this.task, this.requestId);
          break;
        }
        // This decrement cancels the increment below, so the same segment index and offset are
        // tried again.
        segment -= 1;
        this.task.tryCount -= 1;
        request.setContentLength(offset);
        Logger.logWithCaller("upload error=" + result);
      }
      else
      {
        // A success restores the retry budget to 3 for the next segment.
        this.task.tryCount = 3;
        offset += 102400L;
        this.task.file.offset = offset;
      }
      segment += 1;
    }
  }
}
