package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.fenneLin.AppTestSupport;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.model.MenuItem;
import com.fenneLin.views.MyGallery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 阅光宝盒 shows the recommendations of the online parameter json_recapp (from the params server,
 * taken again when the network comes back): a store book opens its detail, a web entry its page.
 * The Umeng list below is a plain stand-in and stays hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class RecAppStoreTest {

    @Test
    public void recommendationsOfTheOnlineParameterOpenTheirTargets() throws Exception {
        StoreTestSupport.startServer();
        AppTestSupport.forgetOpenScreens();
        // the network goes away and comes back: the app fetches its online parameters again
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppTestSupport.idle(100);
        shadowOf(cm).setActiveNetworkInfo(connected);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StoreTestSupport.waitFor(() -> OnlineParams.iRecAppsInfoArray != null);

        RecAppStore store = Robolectric.buildActivity(RecAppStore.class).setup().get();
        MyGallery gallery = (MyGallery) store.findViewById(R.id.recappgallery);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("阅读风向标", ((MenuItem) gallery.getAdapter().getItem(1)).label);
        assertEquals(View.GONE, store.findViewById(R.id.recapp_extraview_holder).getVisibility());

        gallery.performItemClick(0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(Ydx_BsBookDetail_v2.class.getName(), detail.getComponent().getClassName());
        detail.setExtrasClassLoader(BookMeta.MBookSimpleInfo.class.getClassLoader());
        assertEquals(2001L, ((BookMeta.MBookSimpleInfo) detail.getParcelableExtra("bookinfo")).id);

        gallery.performItemClick(1);
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://reader.example/vane", page.getDataString());
    }
}
