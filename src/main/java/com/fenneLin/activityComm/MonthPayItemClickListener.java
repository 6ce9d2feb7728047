/*
 * Opens the package detail screen for a tapped row of the monthly-pay list, passing the row's
 * package item and the screen's channel id as extras.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.DataMeta.BookPkgItem;

final class MonthPayItemClickListener implements AdapterView.OnItemClickListener {
    final Activity_MonthPay payActivity;

    MonthPayItemClickListener(Activity_MonthPay activity_MonthPay) {
        this.payActivity = activity_MonthPay;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        HolderAdapter holderAdapter = (HolderAdapter) this.payActivity.listView.getInnerAdapter();
        // Taps are ignored while the list has no inner adapter; the click position indexes the
        // adapter's holder items directly.
        if (holderAdapter != null) {
            BookPkgItem bookPkgItem = (BookPkgItem) holderAdapter.holderData.items.get(i);
            Intent intent = new Intent(this.payActivity, Activity_BookPkgDetail.class);
            intent.putExtra("default_intent_key", bookPkgItem);
            intent.putExtra("default_intent_key3", this.payActivity.channelId);
            ActivityStack.getInstance();
            ActivityStack.startOnTopForResult(intent, 0);
        }
    }
}
