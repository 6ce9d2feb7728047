package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.AppTestSupport;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.BooksDatabase;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.util.StorageDisplay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings, backup and restore, each reached from the personal centre of the main screen: its
 * "设置" entry opens GroupSetting (system settings tab = SystemSetting), its "备份还原" entry the
 * backup dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainSlidingActivity main;
    private GroupSetting group;
    private org.robolectric.android.controller.ActivityController<GroupSetting> groupScreen;

    @Before
    public void openMainScreen() {
        AppTestSupport.forgetOpenScreens();
        // The device has a storage card: backups and the cover cache live there.
        // Config keeps the preferences of the first test's application; this test's ones.
        Config.ClearPreferenceAll(false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StorageDisplay.getInstance().refreshStorageState();
        // The books database of this test's data folder (the open one may be an earlier test's).
        BooksDatabase.Destroy();
        main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
    }

    private GridView personalCentre() {
        return personalCentre(main);
    }

    static GridView personalCentre(MainSlidingActivity main) {
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main, 1000);
        return (GridView) main.findViewById(R.id.personalcenter_grid);
    }

    /** 个人中心 → 设置: GroupSetting, whose first tab is the system settings. */
    private SystemSetting openSystemSettings() {
        personalCentre().performItemClick(null, 6, 6);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupSetting.class.getName(), intent.getComponent().getClassName());
        allowEmbeddedActivities();
        groupScreen = Robolectric.buildActivity(GroupSetting.class, intent).setup();
        group = groupScreen.get();
        AppTestSupport.idle(100);
        SystemSetting tab = (SystemSetting) ActivityStack.findActivity(SystemSetting.class);
        // Robolectric answers getParent() from its shadow, which LocalActivityManager never sets.
        shadowOf(tab).setParent(group);
        shadowOf(ActivityStack.findActivity(ReaderSetting.class)).setParent(group);
        return tab;
    }

    /**
     * GroupSetting embeds its tabs with LocalActivityManager. With the SDK-sandbox activity flag
     * on, android-all 15 asks the ActivityThread's system context (never set under Robolectric)
     * whether each tab is a sandbox activity; the flag is off for these tests.
     */
    static void allowEmbeddedActivities() {
        try {
            java.lang.reflect.Field f = com.android.sdksandbox.flags.Flags.class.getDeclaredField("FEATURE_FLAGS");
            f.setAccessible(true);
            com.android.sdksandbox.flags.FakeFeatureFlagsImpl flags = new com.android.sdksandbox.flags.FakeFeatureFlagsImpl(
                    (com.android.sdksandbox.flags.FeatureFlags) f.get(null));
            flags.setFlag(com.android.sdksandbox.flags.Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
            f.set(null, flags);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 个人中心 → 备份还原, then one of its entries. */
    private void backupDialogEntry(int id) {
        backupDialogEntry(main, id);
    }

    static void backupDialogEntry(MainSlidingActivity main, int id) {
        personalCentre(main).performItemClick(null, 5, 5);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppTestSupport.idle(100);
    }

    /** Taps the row with this key (or title). */
    private static void clickRow(PreferenceActivity screen, String key) {
        ListAdapter rows = screen.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof Preference && (key.equals(((Preference) row).getKey())
                    || key.equals(String.valueOf(((Preference) row).getTitle())))) {
                screen.getListView().performItemClick(null, i, i);
                AppTestSupport.idle(100);
                return;
            }
        }
        fail("no row " + key);
    }

    /** Picks an entry of the open choice dialog. */
    private static void choose(String entry) {
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.customList);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(entry)) {
                list.performItemClick(null, i, i);
                AppTestSupport.idle(100);
                return;
            }
        }
        fail("no entry " + entry);
    }

    /** Presses the first button ("继续"/"清除") of the latest dialog, after checking its title. */
    static void confirm(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.topTitle)).getText().toString());
        ((LinearLayout) dialog.findViewById(R.id.buttonPanel)).getChildAt(0).performClick();
        AppTestSupport.idle(100);
    }

    static String latestDialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    private static List<String> shelfNames() {
        List<BookshelfItem> shelves = new ArrayList<BookshelfItem>();
        Config.getAllBookshelfs(shelves);
        List<String> names = new ArrayList<String>();
        for (BookshelfItem shelf : shelves)
            names.add(shelf.iName);
        return names;
    }

    @Test
    public void aSettingChangedOnScreenIsSavedAndReadBackByConfig() {
        SystemSetting settings = openSystemSettings();

        clickRow(settings, "fm_sysbackuptype");
        choose("退出时自动备份");
        assertEquals("退出时自动备份", settings.findPreference("fm_sysbackuptype").getSummary().toString());
        clickRow(settings, "syspref_quitconfirm");
        assertFalse(Config.GetBoolean("syspref_quitconfirm", true));

        // The next start reads the settings from the config file.
        Config.FilemanSec.iSysBackupType = 2;
        Config.Parse();
        assertEquals(1, Config.FilemanSec.iSysBackupType);
    }

    @Test
    public void aReadingSettingIsReadBackAtTheNextStart() {
        Config.ReaderSec.iDirectToRead = false;
        Config.Save();
        openSystemSettings();
        ReaderSetting readerTab = (ReaderSetting) ActivityStack.findActivity(ReaderSetting.class);
        clickRow(readerTab, "连续阅读模式");
        assertTrue(((android.preference.CheckBoxPreference) readerTab.getPreferenceScreen().getPreference(1)).isChecked());

        // the settings screen is left with its back button
        group.findViewById(R.id.back_button).performClick();
        assertTrue(group.isFinishing());
        groupScreen.pause().stop().destroy();

        // The next start reads the settings from the config file.
        Config.ReaderSec.iDirectToRead = false;
        Config.Parse();
        assertTrue(Config.ReaderSec.iDirectToRead);
    }

    @Test
    public void aLocalBackupIsRestoredOverLaterChanges() {
        Config.FilemanSec.iShakeFuncType = 1;
        Config.Save();
        Config.PutBoolean("savetraffic", false);
        backupDialogEntry(R.id.img_sd);
        assertTrue(Config.isBackup());
        assertEquals("数据已备份到存储卡", ShadowToast.getTextOfLatestToast());

        Config.FilemanSec.iShakeFuncType = 0;
        Config.Save();
        Config.PutBoolean("savetraffic", true);
        assertEquals(0, Config.AddBookshelf("备份后的书架"));

        backupDialogEntry(R.id.txt_sd);
        confirm("本地还原");

        assertEquals(1, Config.FilemanSec.iShakeFuncType);
        assertFalse(Config.GetBoolean("savetraffic", true));
        assertFalse(shelfNames().contains("备份后的书架"));
        assertEquals("数据恢复成功,重启软件后生效", latestDialogMessage());
    }

    @Test
    public void restoreToDefaultsFromTheSettingsScreen() {
        Config.SystemSec.iAppFullscreen = false;
        Config.FilemanSec.iBackAction = 1;
        Config.Save();
        Config.PutBoolean("syspref_quitconfirm", false);
        SystemSetting settings = openSystemSettings();

        clickRow(settings, "syspref_restore_default");
        confirm("本地还原");

        assertTrue(Config.SystemSec.iAppFullscreen);
        assertEquals(2, Config.FilemanSec.iBackAction);
        assertTrue(Config.GetBoolean("syspref_quitconfirm", true));
        Config.Parse();
        assertEquals(2, Config.FilemanSec.iBackAction);
        assertTrue(group.isFinishing());
        assertEquals("数据恢复成功,重启软件后生效", latestDialogMessage());
    }

    @Test
    public void clearCacheDeletesTheDownloadedCovers() throws Exception {
        File covers = new File(StorageDisplay.storagePath + "/.fenneLinHD/netbookcover/");
        covers.mkdirs();
        assertTrue(new File(covers, "123.jpg").createNewFile());
        SystemSetting settings = openSystemSettings();

        clickRow(settings, "syspref_clearcache");
        confirm("清除缓存");
        for (int i = 0; i < 100 && !"缓存已清除".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            AppTestSupport.idle(20);
        }

        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(covers.exists());
    }

    @Test
    public void aBackupLeavesOutTheCachedContentsOfOnlineBooks() throws Exception {
        File cached = new File(main.getFilesDir(), "9001_ibe_c1o2n3tent.json");
        java.nio.file.Files.write(cached.toPath(), "{\"contents\":[]}".getBytes("UTF-8"));
        backupDialogEntry(R.id.img_sd);

        List<String> entries = new ArrayList<String>();
        try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile(SystemSetting.backupFile("config.zip"))) {
            for (java.util.zip.ZipEntry e : java.util.Collections.list(zip.entries()))
                entries.add(e.getName());
        }
        assertTrue(entries.contains("files/ibookconfig.json"));
        assertTrue(entries.contains("databases/book.db"));
        assertTrue(entries.contains("preferences.json"));
        assertFalse(entries.contains("files/" + cached.getName()));
    }

    @Test
    public void readerGesturesAreSetFromTheReaderTab() {
        openSystemSettings();
        ReaderSetting readerTab = (ReaderSetting) ActivityStack.findActivity(ReaderSetting.class);
        clickRow(readerTab, "阅读时快捷响应");
        Intent intent = shadowOf(group).getNextStartedActivity();
        assertEquals(ReaderGestureSetting.class.getName(), intent.getComponent().getClassName());
        ReaderGestureSetting gestures = Robolectric.buildActivity(ReaderGestureSetting.class, intent).setup().get();
        AppTestSupport.idle(100);
        assertEquals("调节亮度", gestures.findPreference("gesture_sk_leftedge_v3").getSummary().toString());

        clickRow(gestures, "gesture_sk_leftedge_v3");
        choose("调节字体大小");

        // The reader reads the edge actions again whenever it comes back to the front.
        assertEquals("3", Config.GetString("gesture_sk_leftedge_v3", "1"));
        assertEquals("调节字体大小", gestures.findPreference("gesture_sk_leftedge_v3").getSummary().toString());
    }

    /** A seek-bar setting whose value is already stored takes that value when it joins a screen. */
    @Test
    public void aStoredSeekbarSettingKeepsItsValue() throws Exception {
        SystemSetting settings = openSystemSettings();
        settings.getPreferenceManager().getSharedPreferences().edit().putInt("seek_level", 40).commit();
        com.fenneLin.views.SeekbarPreference seek = new com.fenneLin.views.SeekbarPreference(settings, null);
        seek.setKey("seek_level");
        settings.getPreferenceScreen().addPreference(seek);
        java.lang.reflect.Field progress = seek.getClass().getDeclaredField("progress");
        progress.setAccessible(true);
        assertEquals(40, progress.get(seek));
    }

    @Test
    public void theAboutScreenShowsTheVersionAndShowsTheWizardAgain() {
        personalCentre();
        main.findViewById(R.id.personalcenter_detail_about).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutiBook about = Robolectric.buildActivity(AboutiBook.class, intent).setup().get();
        AppTestSupport.idle(100);
        assertTrue(((TextView) about.findViewById(R.id.versiontext)).getText().toString()
                .startsWith(com.fenneLin.application.MyApplication.versionName));

        about.findViewById(R.id.about_setMiuiDesktop).performClick();
        Intent wizard = shadowOf(about).getNextStartedActivity();
        assertEquals(WizardLocal.class.getName(), wizard.getComponent().getClassName());
        assertTrue(wizard.getBooleanExtra("for_close", false));

        about.findViewById(R.id.about_updates).performClick();
        assertEquals("正在检查更新...", ShadowToast.getTextOfLatestToast());
    }
}
