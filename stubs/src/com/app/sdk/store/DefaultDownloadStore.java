// Stand-in for the maker's storage library (com.app.sdk.store): saves the records as JSON in the app's preferences (Android objects left out).
package com.app.sdk.store;

import android.content.Context;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class DefaultDownloadStore implements DownloadStore {
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes field) {
            return field.getDeclaredClass().getName().startsWith("android.");
        }

        @Override
        public boolean shouldSkipClass(Class<?> type) {
            return false;
        }
    }).create();

    @Override
    public void save(Context context, String key, List<?> records) {
        context.getSharedPreferences("download_store", Context.MODE_PRIVATE).edit()
                .putString(key, gson.toJson(records)).commit();
    }
}
