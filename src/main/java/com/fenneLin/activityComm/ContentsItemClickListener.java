/*
 * Moves the open TextReader to a clicked table-of-contents row by sending it a bundle with code
 * 0x65. It then marks that row as selected and redraws the list.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.download.BookPageCache;

import java.util.Map;

final class ContentsItemClickListener
    implements AdapterView.OnItemClickListener
{

    ContentsItemClickListener(BookContentsManager bookcontentsmanager)
    {
        manager = bookcontentsmanager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        Map map = (Map)manager.contents.get(i);
        Bundle bundle = new Bundle();
        Integer integer = (Integer)map.get("pos");
        // For book type 2, the stored position is mapped through BookPageCache to a page index and
        // the entry's href is added. Every other type passes the raw position plus its "offset".
        if(manager.bookType == 2)
        {
            int j = BookPageCache.getInstance().findPageIndex(integer.intValue());
            bundle.putInt("pos", j);
            bundle.putString("href", (String)map.get("href"));
        } else
        {
            bundle.putInt("pos", integer.intValue());
            bundle.putInt("offset", ((Integer)map.get("offset")).intValue());
        }
        ActivityStack.getInstance();
        BaseActivity activity = (BaseActivity)ActivityStack.findActivity(TextReader.class);
        // With no TextReader on the stack, nothing is sent and the highlighted row stays
        // unchanged.
        if(activity != null)
        {
            activity.onSetupComplete(0x65, bundle);
            manager.selectedPosition = i;
            BookContentsManager.unwrapAdapter(manager.listView).notifyDataSetChanged();
        }
    }

    final BookContentsManager manager;
}
