package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.TextView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.syn.InforSyn;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * "立即绑定" in the personal centre signs in with the Baidu account, then with the sync server;
 * the header shows the Baidu user.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduSignInTest {

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @Test
    public void signInFromPersonalCentreShowsTheBaiduUser() throws Exception {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        AppTestSupport.idle(100);
        main.findViewById(R.id.navitem_rl_4).performClick();
        AppTestSupport.idle(1000);
        final TextView name = (TextView) main.findViewById(R.id.personalcenter_header_username);
        Button login = (Button) main.findViewById(R.id.personalcenter_header_loginbtn);
        assertEquals("匿名用户", name.getText().toString());

        login.performClick();
        AccountsTestSupport.waitFor(() -> "书友小林".equals(name.getText().toString()));

        assertEquals("注    销", login.getText().toString());
        assertEquals(2001L, FileSynHelper.getInstance().getBaiduUid());
        assertTrue(InforSyn.getInstance().isLogin(main));
        // the sync server now knows the Baidu user under the id it handed out
        String users = new String(Files.readAllBytes(AccountsTestSupport.data("accounts/sync_users.tsv").toPath()), "UTF-8");
        assertTrue(users.contains(InforSyn.getInstance().getUser().getUserId() + "\t书友小林\t\tbaidu\t2001"));
    }
}
