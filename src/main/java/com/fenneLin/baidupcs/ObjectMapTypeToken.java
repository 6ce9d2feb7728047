/*
 * TypeToken that captures Map<String, Object> so Gson can deserialize a JSON object into a generic
 * map.
 */
package com.fenneLin.baidupcs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class ObjectMapTypeToken
  extends TypeToken<Map<String, Object>>
{
  final BaiduPCS pcs;
  
  ObjectMapTypeToken(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
}
