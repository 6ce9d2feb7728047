/*
 * TypeToken that captures List<PCSFile> so Gson can deserialize a JSON array of files.
 */
package com.fenneLin.baidupcs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class PcsFileListTypeToken
  extends TypeToken<List<PCSFile>>
{
  final BaiduPCS pcs;
  
  PcsFileListTypeToken(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
}
