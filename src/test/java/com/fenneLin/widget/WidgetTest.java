package com.fenneLin.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The 4x2 home-screen widget: placed, it shows the books read last; the app's update broadcast
 * refreshes it; a book opens in the reader, the logo opens the app.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ShadowProviderWidgetManager.class)
public class WidgetTest {

    @Test
    public void widgetShowsLastBooksAndOpensThem() {
        MyApplication app = MyApplication.getInstance();
        // the shelf made its default shelf on the app's first start; then a book was read
        Config.getAllBookshelfs(new java.util.ArrayList<com.fenneLin.config.BookshelfItem>());
        Config.AddReadRecord(-1, "/sdcard/books/秋夜.txt", "秋夜", 0, 42.7, "1.2K", null, true, true);

        View view = placeWidget(app);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetContainer1).getVisibility());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.widgetContainer2).getVisibility());
        assertEquals("秋\n夜\n", ((TextView) view.findViewById(R.id.widgetTitle1)).getText().toString());
        assertEquals("42%", ((TextView) view.findViewById(R.id.widgetPercent1)).getText().toString());

        view.findViewById(R.id.widgetAnchor1).performClick();
        Intent book = shadowOf(app).getNextStartedActivity();
        assertNotNull(book);
        assertEquals("com.fenneLin.widget.action.VIEW", book.getAction());
        assertEquals("com.fenneLin.activityComm.TextReader", book.getComponent().getClassName());
        assertEquals("/sdcard/books/秋夜.txt", book.getStringExtra("filename"));

        view.findViewById(R.id.widgetLogo).performClick();
        Intent logo = shadowOf(app).getNextStartedActivity();
        assertEquals("com.fenneLin.activityComm.Splash", logo.getComponent().getClassName());
        assertTrue(logo.getBooleanExtra("widget_open", false));
    }

    /** A book whose cover address is https shows its cached cover, not the placeholder title. */
    @Test
    public void widgetShowsCachedCoverOfHttpsBook() throws Exception {
        MyApplication app = MyApplication.getInstance();
        Config.getAllBookshelfs(new java.util.ArrayList<com.fenneLin.config.BookshelfItem>());
        // the cover cache lives on the storage card
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.fenneLin.util.StorageDisplay.getInstance().refreshStorageState();
        ImageCache.release();
        String url = "https://covers.example/qiuye.jpg";
        Config.AddReadRecord(-1, "/sdcard/books/秋夜.txt", "秋夜", 0, 42.7, "1.2K", url, true, true);
        // the shelf already fetched the cover into the cover cache
        java.io.File cached = new java.io.File(ImageCache.getInstance().buildCachePath(url, ImageCache.coverDir));
        cached.getParentFile().mkdirs();
        java.io.FileOutputStream out = new java.io.FileOutputStream(cached);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        View view = placeWidget(app);
        assertEquals(View.VISIBLE, view.findViewById(R.id.widgetContainer1).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.widgetTitleContainer1).getVisibility());
    }

    /** Places a 4x2 widget and sends the app's update broadcast; returns the widget's view. */
    private static View placeWidget(MyApplication app) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        ShadowAppWidgetManager shadow = shadowOf(manager);
        int id = shadow.createWidget(WidgetProvider4x2.class, R.layout.widget_4x2);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED)
                .setClass(app, WidgetProvider4x2.class));
        com.fenneLin.AppTestSupport.idle(10);
        app.sendWidgetUpdate(false);
        com.fenneLin.AppTestSupport.idle(10);
        return shadow.getViewFor(id);
    }
}
