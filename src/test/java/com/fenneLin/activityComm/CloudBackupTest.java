package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.util.StorageDisplay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/**
 * The cloud copy of the backup: signed in with the Baidu account, "立即备份" in the personal
 * centre's backup dialog also sends the archive to the account's cloud storage (the replacement
 * server), and "云端还原" fetches it back and restores it.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {

    private MainSlidingActivity main;

    @Before
    public void signedInOnTheMainScreen() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
        // Config keeps the preferences of the first test's application; this test's ones.
        Config.ClearPreferenceAll(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageDisplay.getInstance().refreshStorageState();
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        final TextView user = (TextView) main.findViewById(R.id.personalcenter_header_username);
        SettingsTest.personalCentre(main);
        main.findViewById(R.id.personalcenter_header_loginbtn).performClick();
        AccountsTestSupport.waitFor(() -> "书友小林".equals(user.getText().toString()));
    }

    /** Signed out again, so later tests start as a fresh install does. */
    @After
    public void signOut() {
        FileSynHelper.getInstance().logout(true, true);
    }

    @Test
    public void aBackupSentToTheCloudIsRestoredFromThere() throws Exception {
        final File cloudCopy = AccountsTestSupport.data("accounts/pcs/2001/apps/ibook/backup/config.zip");
        cloudCopy.delete();
        Config.FilemanSec.iShakeFuncType = 1;
        Config.Save();
        SettingsTest.backupDialogEntry(main, R.id.img_sd);
        AccountsTestSupport.waitFor(() -> cloudCopy.isFile());

        // Another device: no local backup, other settings.
        SystemSetting.backupFile("config.zip").delete();
        Config.FilemanSec.iShakeFuncType = 0;
        Config.Save();
        SettingsTest.backupDialogEntry(main, R.id.img_online);
        SettingsTest.confirm("云端还原");
        AccountsTestSupport.waitFor(() -> Config.FilemanSec.iShakeFuncType == 1);

        assertTrue(SystemSetting.backupFile("confignet.zip").isFile());
        assertEquals("数据恢复成功,重启软件后生效", SettingsTest.latestDialogMessage());
    }
}
