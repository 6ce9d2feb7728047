/*
 * Gson type token carrying List<DataMeta.ChannelItem>, used by ReadMenu when serialising the menu
 * to JSON.
 */
package com.fenneLin.util;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.config.DataMeta;

import java.util.List;

final class ReadMenuSaveType extends TypeToken<List<DataMeta.ChannelItem>>
{

    ReadMenuSaveType(ReadMenu menu)
    {
        owner = menu;
    }

    final ReadMenu owner;
}
