/*
 * List adapter for the cartoon reader that keeps ArrayAdapter's item list and count but builds
 * every row through the reader's createPageView, so getView never draws the String items
 * themselves.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

final class CartoonChapterAdapter extends ArrayAdapter<String> {
    final ReaderOfUmdCartoon cartoon;

    CartoonChapterAdapter(ReaderOfUmdCartoon cartoon2, Context context, List<String> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
        this.cartoon = cartoon2;
    }

    @Override // android.widget.ArrayAdapter, android.widget.Adapter
    public final View getView(int position, View convertView, ViewGroup parent) {
        return this.cartoon.createPageView(position);
    }
}
