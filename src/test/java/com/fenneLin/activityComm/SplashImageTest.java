package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Tapping the start picture opens the "自定义启动画面" choices: a picture from the gallery
 * becomes the start picture, "恢复默认" brings the built-in one back. The start picture the server
 * has on is fetched at start and shown from the next start on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashImageTest {

    @Before
    public void freshStart() {
        AppTestSupport.forgetOpenScreens();
        Config.RemoveKey("splash_path");
        // no start picture of the server kept from an earlier test
        MyApplication.logoInfo = null;
    }

    @Test
    public void pickedPictureBecomesStartPictureAndResetRestoresDefault() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.splashImage.performClick();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView gallery = (TextView) dialog.findViewById(R.id.selfromimg_tv);
        TextView reset = (TextView) dialog.findViewById(R.id.del_tv);
        assertEquals("从相册选择图片", gallery.getText().toString());
        assertEquals("拍照", ((TextView) dialog.findViewById(R.id.selfromphoto_tv)).getText().toString());
        assertFalse("nothing to reset while the built-in picture shows", reset.isEnabled());

        gallery.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals("android.intent.action.GET_CONTENT", pick.intent.getAction());
        assertEquals(100, pick.requestCode);

        // the gallery crops the chosen picture into the file the intent names
        File cropped = new File(((android.net.Uri) pick.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF336699);
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(splash).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());

        String path = Config.GetString("splash_path", null);
        assertNotNull(path);
        assertTrue(path.endsWith("/.fenneLinHD/Resource/Logo/customlogo.jpg"));
        assertTrue(new File(path).exists());
        assertEquals(1, splash.splashImage.getTag());

        // a second tap: now the reset choice is offered and brings the built-in picture back
        splash.splashImage.performClick();
        dialog = ShadowDialog.getLatestDialog();
        reset = (TextView) dialog.findViewById(R.id.del_tv);
        assertTrue(reset.isEnabled());
        reset.performClick();
        assertFalse(dialog.isShowing());
        assertNull(Config.GetString("splash_path", null));
        assertNull(splash.splashImage.getTag());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void serversStartPictureShowsFromTheNextStart() throws Exception {
        StoreTestSupport.startServer();
        // the phone has a storage card: the fetched picture is kept there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageDisplay.getInstance().refreshStorageState();
        Robolectric.buildActivity(Splash.class).setup();
        // the start-picture check: the picture on today is downloaded and kept
        File logo = new File(StorageDisplay.storagePath + "/.fenneLinHD/Resource/Logo/logo.jpg");
        StoreTestSupport.waitFor(() -> MyApplication.logoInfo != null && logo.exists());
        assertEquals(1, MyApplication.logoInfo.status);

        AppTestSupport.forgetOpenScreens();
        Splash next = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(2, next.splashImage.getTag());
        // the server's picture: one colour, as stubs/data/app/start_pictures.properties gives it
        Bitmap shown = ((BitmapDrawable) next.splashImage.getDrawable()).getBitmap();
        assertEquals(0xFF2E6B8F, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
    }
}
