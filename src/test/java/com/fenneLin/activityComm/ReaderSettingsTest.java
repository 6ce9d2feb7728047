package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.PageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * The reader's own settings screens, opened from the reader as a reader opens them: the gesture
 * tutorial on the first book, and the header/footer info settings.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderSettingsTest {
    private ActivityController<TextReader> reader;

    @Before
    public void setUp() {
        Config.ClearPreferenceAll(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageDisplay.getInstance().refreshStorageState();
        BooksDatabase.Destroy();
    }

    @After
    public void tearDown() {
        if (reader != null) {
            reader.pause().stop().destroy();
            AppTestSupport.idle(300);
        }
        BooksDatabase.Destroy();
    }

    /** A book on the shelf, opened with the extras the bookshelf hands the reader. */
    private TextReader openBook() throws Exception {
        File dir = new File(StorageDisplay.storagePath, "books");
        dir.mkdirs();
        File book = new File(dir, "设置.txt");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write("第1章 开始\r\n\u3000\u3000一段正文，用来翻页。\r\n".getBytes("UTF-8"));
        }
        Config.BatchAddReadRecord(new Vector<File>(Arrays.asList(book)), Integer.MAX_VALUE);
        Map<String, Object> record = Config.getBookInfoByFilePath(book.getAbsolutePath(), 2);
        AppTestSupport.keepAppOpen();
        Intent intent = new Intent();
        intent.putExtra("uniqueid", (Long) record.get("uniqueid"));
        intent.putExtra("hasSyn", false);
        intent.putExtra("filename", book.getAbsolutePath());
        intent.putExtra("onlinetype", 0);
        BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
        info.name = "设置";
        intent.putExtra("bookinfo", info);
        reader = Robolectric.buildActivity(TextReader.class, intent).setup();
        TextReader activity = reader.get();
        PageView page = activity.pageView;
        SurfaceHolder holder = page.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(page).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 480, 800);
        }
        AppTestSupport.idle(300);
        return activity;
    }

    private static Intent startedActivity(TextReader activity, Class<?> cls) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName()))
                return i;
        }
        return null;
    }

    @Test
    public void theGestureTutorialShowsOnTheFirstBookUntilItIsClosed() throws Exception {
        Intent tutorial = startedActivity(openBook(), GestureDesc.class);
        ActivityController<GestureDesc> controller = Robolectric.buildActivity(GestureDesc.class, tutorial).setup();
        GestureDesc desc = controller.get();
        AppTestSupport.idle(100);
        assertEquals("(3)", desc.countdownText.getText().toString());

        // Keys and taps do nothing while it counts down.
        assertTrue(desc.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        desc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(desc.isFinishing());

        AppTestSupport.idle(3500);
        desc.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(desc.isFinishing());
        controller.pause();
        assertTrue(Config.GetBoolean("read_gesture_tip_v3", false));

        reader.pause().stop().destroy();
        assertNull(startedActivity(openBook(), GestureDesc.class));
    }

    @Test
    public void aHeaderSlotChosenInTheInfoSettingsGoesToTheReader() throws Exception {
        Config.PutBoolean("read_gesture_tip_v3", true);
        TextReader activity = openBook();
        // A tap on the top edge of the page (message 50003) opens the info settings.
        activity.uiHandler2.sendEmptyMessage(50003);
        AppTestSupport.idle(100);
        Intent intent = startedActivity(activity, ReadInfoSetting.class);
        ReadInfoSetting settings = Robolectric.buildActivity(ReadInfoSetting.class, intent).setup().get();

        TextView topLeft = (TextView) settings.findViewById(R.id.leftinfo0);
        topLeft.performClick();
        GridView choices = null;
        android.view.ViewGroup root = (android.view.ViewGroup) settings.findViewById(R.id.settingsroot);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GridView)
                choices = (GridView) root.getChildAt(i);
        }
        assertEquals(6, choices.getAdapter().getCount());
        choices.performItemClick(null, 3, 3);

        assertEquals("左：时间", topLeft.getText().toString());
        assertEquals(3, Config.ReaderSec.iReadInfoConfig.iTopLeft);
        assertFalse(choices.isShown());
    }
}
