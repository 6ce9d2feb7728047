package com.fenneLin.baidupcs;

/**
 * Callbacks a BaiduPCS client implements to receive request results, transfer progress, directory
 * ids and failed segment uploads.
 */
public abstract interface BaiduPCSRequestListener
{
  public abstract void onReceiveSynDir(long dirId);
  
  public abstract void onResponseReceived(BaiduPCSResponse response);
  
  public abstract void onUpdateProgress(int requestId, long finishSize, long totalSize);
  
  public abstract void onUploadError(SegmentFileUploadTask fileTask, int requestId);
}
