package com.fenneLin.config;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The subclass keeps the generic type at runtime so Gson can build List<DataMeta.MNavItem>.
 */
class NavItemListType extends TypeToken<List<DataMeta.MNavItem>>{
	
}
