/*
 * Shows a pull-to-refresh list of books fetched with requestRecByType(3). onCreate wires up the
 * list, its empty view and the listeners, then makes the first request. onIndexChanged and a tap
 * on the empty view both call loadBooks again. onResponse adds each non-empty result to books and
 * rebuilds the grouped list shown by a ListBookItemAdapter.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ListBookItemAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class Publish_BsFreebooks extends BookstoreCmccBase implements IndexListener {
   private List<BookMeta.MBookSimpleInfo> books;
   private NetRequestEmptyView emptyView;
   private PullToRefreshListView listView;

   private void loadBooks() {
      BookstoreManager.getInstance().requestRecByType(3, this);
   }

   @Override
   public final void onIndexChanged(int index) {
      this.loadBooks();
   }

   @Override
   public final boolean onResponse(int requestId, int resultCode, Object data, Object... extras) {
      // The refresh indicator is stopped on every response, including responses with other request
      // ids.
      this.listView.onRefreshComplete();
      if (requestId == 25) {
         if (resultCode != 0) {
            // Integer.MIN_VALUE means there is no more data. If items are already shown (empty
            // view hidden), the message appears as a toast; otherwise the empty view goes to state
            // 0. Other failures split the same way, into a retry toast or state 2.
            if (resultCode == Integer.MIN_VALUE) {
               if (this.emptyView.getVisibility() != View.VISIBLE) {
                  Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
               } else {
                  this.emptyView.setState(0);
               }
            } else if (this.emptyView.getVisibility() != View.VISIBLE) {
               Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            } else {
               this.emptyView.setState(2);
            }
         } else if (data != null) {
            List received = (List) data;
            if (received != null && received.size() > 0) {
               if (this.books == null) {
                  this.books = new ArrayList<>();
               }

               // Results are appended to what is already held and are never replaced, and the
               // whole list is regrouped each time. An existing adapter receives the new grouping
               // in its host's items and is notified; otherwise the first non-empty result creates
               // the adapter.
               this.books.addAll(received);
               List grouped = ListBookItemAdapter.groupBooks(this.books);
               ListBookItemAdapter adapter = (ListBookItemAdapter) this.listView.getInnerAdapter();
               if (adapter != null) {
                  adapter.host.items = grouped;
                  adapter.notifyDataSetChanged();
               } else {
                  NaviHolder holder = new NaviHolder(this, grouped);
                  ListBookItemAdapter newAdapter = new ListBookItemAdapter(holder);
                  this.listView.setAdapter(newAdapter);
               }
            }
         }
      }

      return true;
   }

   @Override
   public final boolean handleBackClick(View view) {
      if (!super.handleBackClick(view)) {
         if (view == this.rightButton) {
            ActivityStack.getInstance();
            ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
         } else if (view == this.emptyView) {
            this.loadBooks();
         }
      }

      return true;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.cmcc_bsfreebooks);
      ((TextView) this.findViewById(R.id.title_tv)).setText(this.getString(R.string.griditem_0));
      this.listView = (PullToRefreshListView) this.findViewById(R.id.listview);
      this.listView.setDivider(SkinManager.getInstance().getDrawable(17));
      this.listView.setOnRefreshListener(this);
      this.emptyView = (NetRequestEmptyView) this.findViewById(R.id.netrequest_emptyview);
      this.emptyView.setRetryListener(this);
      // onResponse uses the empty view's visibility to choose between a toast and an empty-view
      // state.
      this.listView.setEmptyView(this.emptyView);
      this.initViews();
      this.loadBooks();
   }
}
