/*
 * When started, runs BaiduPCS.fillRequest with code 107 and the given arguments on a new thread.
 */
package com.fenneLin.baidupcs;

class RequestThread
  extends Thread
{
  final BaiduPCS pcs;
  private final Object[] objs;
  
  RequestThread(BaiduPCS pcs, Object[] objs)
  {
    this.pcs = pcs;
    this.objs = objs;
  }
  
  @Override
  public void run()
  {
    this.pcs.fillRequest(107, this.objs);
  }
}
