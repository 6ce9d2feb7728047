/*
 * Opens the detail screen for a tapped entry in RecommendForMe's paged lists. It takes the item
 * from the current page's inner HolderAdapter by the raw click position. It then starts the
 * book-set screen or the book detail screen on top of the activity stack, passing the item's
 * fields in a Bundle.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookSummaryDetail;
import com.fenneLin.views.PullToRefreshListView;

final class ItemClickHandler implements AdapterView.OnItemClickListener {
    final RecommendForMe recommendForMe;
    ItemClickHandler(RecommendForMe ac) {
        recommendForMe = ac;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        // Reads the list for curpageidx, not the clicked adapterview, so curpageidx must match
        // the visible page.
        final HolderAdapter m = (HolderAdapter)((PullToRefreshListView)recommendForMe.pageViews.get(recommendForMe.curpageidx)).getInnerAdapter();
        // A page whose list has no adapter yet ignores taps.
        if(m != null)
        {
            // page 2 lists book sets, the other pages list single books
            if(recommendForMe.curpageidx == 2)
            {
                final BookSummaryDetail c = (BookSummaryDetail)m.holderData.items.get(i);
                Bundle bundle = new Bundle();
                // id, name, remarks and count go under default_intent_key, default_intent_key2,
                // default_intent_key3 and default_intent_key4, in that order.
                bundle.putInt("default_intent_key", c.id);
                bundle.putString("default_intent_key2", c.name);
                bundle.putString("default_intent_key3", c.remarks);
                bundle.putInt("default_intent_key4", c.count);
                // The returned instance is discarded; startOnTopOfClass is called statically.
                ActivityStack.getInstance();
                ActivityStack.startOnTopOfClass(Activity_BookSet.class, bundle);
            } else
            {
                final MBookSimpleInfo b = (MBookSimpleInfo)m.holderData.items.get(i);
                Bundle bundle = new Bundle();
                // The whole MBookSimpleInfo item goes in as a Parcelable under "bookinfo", the
                // same key GalleryItemClickListener uses.
                bundle.putParcelable("bookinfo", b);
                ActivityStack.getInstance();
                ActivityStack.startOnTopOfClass(Ydx_BsBookDetail_v2.class, bundle);
            }
        }
    }
}
