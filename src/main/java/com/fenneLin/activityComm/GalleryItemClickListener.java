/*
 * Handles a tap on a RecAppStore gallery cover. It reads the tapped MenuItem from the CoverAdapter
 * and acts on its code: it opens a book detail screen, starts DownloadService for a file, or views
 * a link. After every tap, whatever the code, one fixed analytics event is also logged.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.adapter.CoverAdapter;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.model.MenuItem;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.MyAdapterView;
import com.fenneLin.views.OnItemClickCallback;

final class GalleryItemClickListener implements OnItemClickCallback {
    final RecAppStore recAppStore;
    
    GalleryItemClickListener(RecAppStore activity) {
        recAppStore = activity;
    }
    
    @Override
    public final void onItemClick(MyAdapterView<?> adapterview, View view, int position) {
        // The gallery's adapter must be a CoverAdapter holding MenuItem objects, or these casts
        // fail.
        final MenuItem item = (MenuItem)((CoverAdapter)adapterview.getAdapter()).getItem(position);
        // code 0 opens the book detail, 1 downloads an apk, 2 opens a link
        if(item.code == 0) {
            // For code 0, extra is the book id (a number: Integer or Long as the JSON or the defaults give it).
            long lBookId = ((Number)item.extra).longValue();
            // Only id, update time and level are filled. The detail screen gets this partial
            // record, plus -1 as from_activityname.
            final MBookSimpleInfo bookinfo = new MBookSimpleInfo();
            bookinfo.id = lBookId;
            bookinfo.updateTime = item.timestamp;
            bookinfo.level = item.level;
            Bundle bundle = new Bundle();
            bundle.putParcelable("bookinfo", bookinfo);
            bundle.putInt("from_activityname", -1);
            Intent intent = new Intent(recAppStore, Ydx_BsBookDetail_v2.class);
            intent.putExtras(bundle);
            recAppStore.startActivity(intent);
        } else if(item.code == 1) {
            // extra must be a String URL here. The label, URL and target folder go to
            // DownloadService as the extras "title", "downurl" and "path".
            String url = (String)item.extra;
            Analytics.logAppDownClick(recAppStore, item.label);
            Intent intent = new Intent(recAppStore, DownloadService.class);
            intent.putExtra("title", item.label);
            intent.putExtra("downurl", url);
            // APKs always go to "/.fenneLinHD/apks/" under StorageDisplay.storagePath.
            intent.putExtra("path", (new StringBuilder(String.valueOf(StorageDisplay.storagePath))).append("/.fenneLinHD/apks/").toString());
            recAppStore.startService(intent);
        } else if(item.code == 2) {
            Analytics.logAppDownClick(recAppStore, item.label);
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            // extra is parsed as a URI and opened with ACTION_VIEW; if no activity can handle it,
            // startActivity throws ActivityNotFoundException.
            Uri content_url = Uri.parse((String)item.extra);
            i.setData(content_url);
            recAppStore.startActivity(i);
        }
        // Runs for every code, so codes 1 and 2 log two events per tap.
        Analytics.logAppDownClick(recAppStore, "\u9605\u5149\u5b9d\u76d2\u5c01\u63a8");
    }
}
