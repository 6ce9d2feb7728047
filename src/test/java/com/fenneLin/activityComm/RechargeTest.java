package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.background.RechargeRetryTask;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.recharge.RechargeDao;
import com.fenneLin.syn.InforSyn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Recharging the open store's account: an Alipay recharge makes a trade on the trade server and
 * hands it to Alipay, which (a billing stand-in) ends unpaid, so the screen offers the amounts
 * again. A pending phone-bill trade kept in RechargeDao is checked again later and dropped once
 * the provider's payment notice has reached the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    /** The recharge screen, signed in through its "bind account" hint. */
    private static Ydx_PrepareCharge openSignedIn() throws Exception {
        final Ydx_PrepareCharge charge = Robolectric.buildActivity(Ydx_PrepareCharge.class).setup().get();
        charge.findViewById(R.id.ydxps_AccountBind).performClick();
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(charge));
        return charge;
    }

    @Test
    public void alipayRechargeEndsUnpaid() throws Exception {
        Ydx_PrepareCharge charge = openSignedIn();
        charge.findViewById(R.id.ydxf_preparecharge_alipay_btn).performClick();
        ShelfScreens.pressButton(ShelfScreens.latestDialog(), "知道了");
        AccountsTestSupport.waitFor(() -> "充值已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, charge.optionsLayout.getVisibility());
        assertTrue(com.alipay.android.app.sdk.a_2.lastOrder.contains("out_trade_no=\"T"));
    }

    @Test
    public void pendingTradeIsDroppedOncePaid() throws Exception {
        Ydx_PrepareCharge charge = openSignedIn();
        long userId = InforSyn.getInstance().getUser().getUserId();
        // the trade server's order for a 5 yuan phone-bill recharge
        final String[] trade = new String[1];
        com.fenneLin.bookstore.BookstoreApi.getInstance().requestAliPayOrder("30000293168207", userId,
                (id, err, result, args) -> { trade[0] = (String) result; return true; });
        AccountsTestSupport.waitFor(() -> trade[0] != null);
        RechargeDao.insertRecord(trade[0], "MM-1", "1", userId);
        // the provider's notice reaches the server
        try (FileOutputStream out = new FileOutputStream(AccountsTestSupport.data("trade/payments.tsv"), true)) {
            out.write((trade[0] + "\n").getBytes(StandardCharsets.UTF_8));
        }
        RechargeRetryTask retry = new RechargeRetryTask();
        retry.start();
        // a pass over the pending phone-bill trades (network type 2), as SyncController asks
        retry.schedule(0, 2);
        AccountsTestSupport.waitFor(() -> RechargeDao.queryRecords(1) == null);
        assertTrue(FileSynHelper.getInstance().isLogin(charge));
    }
}
