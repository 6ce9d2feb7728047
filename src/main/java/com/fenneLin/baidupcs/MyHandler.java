/*
 * Delivers two kinds of message to the BaiduPCS listener. Code 107 calls onReceiveSynDir with the
 * Long held in obj. Code 108 calls onUploadError with the task in obj and the request id in arg1.
 * Other codes are ignored.
 */
package com.fenneLin.baidupcs;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class MyHandler
  extends Handler
{
  /**
   * The reference is weak, so a pending message does not keep the BaiduPCS alive. If the instance
   * has been collected or has no listener, the message is dropped.
   */
  private WeakReference<BaiduPCS> baiduPCSInstance;
  
  public MyHandler(BaiduPCS pcs)
  {
    // the listener is called on the main thread, whichever thread made the BaiduPCS
    super(android.os.Looper.getMainLooper());
    this.baiduPCSInstance = new WeakReference<BaiduPCS>(pcs);
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 107:
    {
      BaiduPCS pcs = this.baiduPCSInstance.get();
      if ((pcs != null) && (pcs.mRequestListener != null)) {
        pcs.mRequestListener.onReceiveSynDir(((Long)msg.obj).longValue());
      }
      break;
    }
    case 108:
    {
      BaiduPCS pcs = this.baiduPCSInstance.get();
      if ((pcs != null) && (pcs.mRequestListener != null)) {
        pcs.mRequestListener.onUploadError((SegmentFileUploadTask)msg.obj, msg.arg1);
      }
      break;
    }
    default:
      break;
    }
  }
}
