package com.fenneLin.baidupcs;

/**
 * Callbacks for BaiduPCS results. Responses identify their operation by request id and response
 * string.
 */
public abstract interface BaiduPCSRequestListener
{
  public abstract void onReceiveSynDir(long paramLong);
  
  public abstract void onResponseReceived(BaiduPCSResponse paramBaiduPCSResponse);
  
  public abstract void onUpdateProgress(int requestId, long paramLong1, long paramLong2);
  
  public abstract void onUploadError(SegmentFileUploadTask paramSegmentFileUploadTask, int requestId);
}
