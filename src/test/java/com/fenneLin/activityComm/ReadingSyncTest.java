package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.syn.InforSynHelper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Reading progress kept on the sync server: a shelf book's "备份记录" saves its progress for the
 * signed-in user, "同步进度" takes a newer progress back; the account screens register a user
 * name and change its password.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingSyncTest {
    private static final File HISTORY = AccountsTestSupport.data("accounts/read_history.tsv");
    private ActivityController<MainSlidingActivity> main;

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @After
    public void tearDown() {
        ShelfScreens.close(main);
    }

    /** Signs in with the personal centre's button, then goes back to the shelf. */
    private void signIn() throws Exception {
        main.get().findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idleAndDraw(main.get(), 1000);
        main.get().findViewById(R.id.personalcenter_header_loginbtn).performClick();
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(main.get()));
        main.get().SetCurrentTab(MainSlidingActivity.TAB_BOOKSHELF);
        AppTestSupport.idleAndDraw(main.get(), 1000);
    }

    @Test
    public void backupThenSyncTheProgress() throws Exception {
        String name = "Sync" + System.nanoTime();
        File book = ShelfScreens.writeBook(name + ".txt", "第一章 风起");
        ShelfScreens.importBooks(Integer.MAX_VALUE, book);
        main = ShelfScreens.startMain();
        signIn();
        Bookshelf shelf = Bookshelf.getInstance();
        long userId = InforSyn.getInstance().getUser().getUserId();

        ShelfScreens.longPress(ShelfScreens.shelfView(shelf), ShelfScreens.position(shelf, name));
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "备份记录");
        AccountsTestSupport.waitFor(() -> "云备份阅读记录成功".equals(ShadowToast.getTextOfLatestToast()));
        String saved = null;
        for (String line : Files.readAllLines(HISTORY.toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith(userId + "\t") && line.contains("\t" + name + ".txt\t")) {
                saved = line;
            }
        }
        assertTrue(saved != null && saved.endsWith("\t1"));

        // another device read on: the cloud holds a newer version of the progress
        String[] newer = saved.split("\t", -1);
        newer[3] = "0.42";
        newer[9] = "5";
        String text = new String(Files.readAllBytes(HISTORY.toPath()), StandardCharsets.UTF_8);
        Files.write(HISTORY.toPath(), text.replace(saved, String.join("\t", newer)).getBytes(StandardCharsets.UTF_8));
        int at = ShelfScreens.position(shelf, name);
        ShelfScreens.longPress(ShelfScreens.shelfView(shelf), at);
        ShelfScreens.chooseInList(ShelfScreens.latestDialog(), "同步进度");
        AccountsTestSupport.waitFor(() -> "同步阅读记录成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> item = shelf.items.get(ShelfScreens.position(shelf, name));
        assertEquals(0.42, (Double) item.get("read_percentage_raw"), 1e-9);
        assertEquals(5, item.get("update_version"));
    }

    @Test
    public void registerAnAccountThenChangeItsPassword() throws Exception {
        String user = "reader" + System.nanoTime();
        // the sync screens are started as the system starts them (nothing in the app opens them)
        InforSynActivity account = Robolectric.buildActivity(InforSynActivity.class,
                new Intent().putExtra("type", InforSynHelper.BIND_USER)).setup().get();
        assertEquals("注册用户", ((TextView) account.findViewById(R.id.old_activity_title)).getText().toString());
        ((EditText) account.findViewById(R.id.dialog_login_register_userName_edittext)).setText(user);
        ((EditText) account.findViewById(R.id.dialog_login_register_password_edittext)).setText("first");
        ((EditText) account.findViewById(R.id.dialog_login_register_confirm_password_edittext)).setText("first");
        account.findViewById(R.id.dialog_login_login).performClick();
        AccountsTestSupport.waitFor(account::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(user, InforSyn.getInstance().getUser().getUserName());

        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.oldPwd)).setText("wrong");
        ((EditText) change.findViewById(R.id.newPwd)).setText("second");
        ((EditText) change.findViewById(R.id.confirmPwd)).setText("second");
        ((Button) change.findViewById(R.id.submitButton)).performClick();
        AccountsTestSupport.waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) change.findViewById(R.id.oldPwd)).setText("first");
        ((Button) change.findViewById(R.id.submitButton)).performClick();
        AccountsTestSupport.waitFor(change::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
        String users = new String(Files.readAllBytes(AccountsTestSupport.data("accounts/sync_users.tsv").toPath()), StandardCharsets.UTF_8);
        assertTrue(users.contains("\t" + user + "\tsecond\taccount\t"));
    }
}
