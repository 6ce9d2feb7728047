/*
 * TypeToken that captures List<BaiduPCSBaseRecord> so Gson can deserialize a JSON array of
 * records.
 */
package com.fenneLin.baidupcs;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class BaseRecordListTypeToken
  extends TypeToken<List<BaiduPCSBaseRecord>>
{
  final BaiduPCS pcs;
  
  BaseRecordListTypeToken(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
}
