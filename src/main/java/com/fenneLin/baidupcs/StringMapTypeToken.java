/*
 * TypeToken that captures Map<String, String> so Gson can deserialize a JSON object of string
 * values.
 */
package com.fenneLin.baidupcs;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class StringMapTypeToken
  extends TypeToken<Map<String, String>>
{
  final BaiduPCS pcs;
  
  StringMapTypeToken(BaiduPCS pcs)
  {
    this.pcs = pcs;
  }
}
