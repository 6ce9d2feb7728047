// Stand-in for the maker's storage library (com.app.sdk.store): keeps a list of records under a key.
package com.app.sdk.store;

import android.content.Context;

import java.util.List;

public interface DownloadStore {

    void save(Context context, String key, List<?> records);
}
