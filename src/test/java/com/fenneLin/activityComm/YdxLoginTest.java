package com.fenneLin.activityComm;

import static org.junit.Assert.assertTrue;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.syn.InforSyn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The open store's login screen (opened when a paid chapter needs the account) signs in with the
 * Baidu account and the sync server, asks the chapter with the account, and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class YdxLoginTest {

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @Test
    public void loginSignsInThenAsksTheChapter() throws Exception {
        SaleInfo.bookId = 2001;
        SaleInfo.chapterId = 1;
        SaleInfo.cpToken = "";
        Ydx_Login login = Robolectric.buildActivity(Ydx_Login.class).setup().get();
        AccountsTestSupport.waitFor(login::isFinishing);
        assertTrue(InforSyn.getInstance().isLogin(login));
    }
}
