/*
 * Gson type token carrying List<DataMeta.ChannelItem> so ReadMenu can parse stored JSON despite
 * erasure.
 */
package com.fenneLin.util;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta;

import java.util.List;

final class ReadMenuListType extends TypeToken<List<DataMeta.ChannelItem>>
{

    ReadMenuListType(ReadMenu menu)
    {
        owner = menu;
    }

    final ReadMenu owner;
}
