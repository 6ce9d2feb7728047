/*
 * Opens Comm_AskBookDetail for a tapped topic. The item at the tapped position is taken from the
 * adapter of the list on the current tab and passed as the default_intent_key extra.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.DataMeta.MTopicItem;
import com.fenneLin.views.PullToRefreshListView;

final class AskBooksItemClickListener implements AdapterView.OnItemClickListener {
   final Comm_AskBooks books;

   AskBooksItemClickListener(Comm_AskBooks books) {
      this.books = books;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      PullToRefreshListView listView = (PullToRefreshListView)this.books.pages.get(this.books.currentTab);
      HolderAdapter adapter = (HolderAdapter)listView.getInnerAdapter();
      // If the current list has no adapter yet, a tap does nothing.
      if(adapter != null) {
         MTopicItem item = (MTopicItem)adapter.holderData.items.get(position);
         Intent intent = new Intent(this.books, Comm_AskBookDetail.class);
         intent.putExtra("default_intent_key", item);
         this.books.startActivity(intent);
      }

   }
}
