package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.syn.InforSyn;
import com.unicom.woopenoneway.UnicomWoOpenPaymentMainActivity;

import java.io.DataOutputStream;
import java.security.KeyPairGenerator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import server.UnicomRoutes;

/**
 * Recharging by Unicom phone bill: the trade server makes the trade, the Unicom payment screen
 * opens and asks the payment server (the stand-in, which answers unpaid) for the product; the user
 * closes its message and the recharge screen reports the charge failed.
 */
@RunWith(RobolectricTestRunner.class)
public class UnicomPaymentTest {

    static {
        // the payment server setting, pointed at the replacement server on this machine
        if (System.getProperty("unicom.payserver") == null) {
            System.setProperty("unicom.payserver", "http://127.0.0.1");
        }
    }

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        UnicomRoutes.install();
        AppTestSupport.forgetOpenScreens();
        Context app = RuntimeEnvironment.getApplication();
        // a Unicom SIM
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setSimOperator("46001");
        shadowOf(phone).setSubscriberId("460010123456789");
        // the phone opened Unicom payment before: number, the user's private key and the IMSI, as
        // the payment screen saves them after the first opening
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        String privateKey = android.util.Base64.encodeToString(keys.generateKeyPair().getPrivate().getEncoded(),
                android.util.Base64.NO_WRAP);
        try (DataOutputStream out = new DataOutputStream(app.openFileOutput("sign.wo", Context.MODE_PRIVATE))) {
            out.writeBoolean(true);
            out.writeDouble(12.567);
            out.writeUTF("13012345678&" + privateKey + "&460010123456789");
        }
    }

    @Test
    public void unicomRechargeEndsUnpaid() throws Exception {
        final Ydx_PrepareCharge charge = Robolectric.buildActivity(Ydx_PrepareCharge.class).setup().get();
        charge.findViewById(R.id.ydxps_AccountBind).performClick();
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(charge));
        // phone bill, past the recharge notice, then Unicom in the operator choice
        charge.findViewById(R.id.ydxf_preparecharge_telecompay_btn).performClick();
        ShelfScreens.pressButton(ShelfScreens.latestDialog(), "知道了");
        ShelfScreens.latestDialog().findViewById(R.id.chooseoperator_unicom_btn).performClick();
        ShadowActivity chargeScreen = shadowOf(charge);
        AccountsTestSupport.waitFor(() -> chargeScreen.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = chargeScreen.getNextStartedActivityForResult();
        assertEquals(UnicomWoOpenPaymentMainActivity.class.getName(), started.intent.getComponent().getClassName());

        UnicomWoOpenPaymentMainActivity pay = Robolectric.buildActivity(UnicomWoOpenPaymentMainActivity.class,
                started.intent).setup().get();
        // the payment server's answer to the product query: unpaid (9999), shown as a message
        AccountsTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
        String text = String.valueOf(shadowOf(message).getMessage());
        assertTrue(text, text.startsWith("获取商品信息失败") && text.contains("9999"));
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShelfScreens.idle();
        assertTrue(pay.isFinishing());
        Intent result = shadowOf(pay).getResultIntent();
        assertEquals(1, result.getIntExtra("result", 0));

        chargeScreen.receiveResult(started.intent, shadowOf(pay).getResultCode(), result);
        assertEquals("充值失败，请检查手机卡和网络，稍后再试", charge.statusLabel.getText().toString());
        assertTrue(!charge.isOrdering);
    }

    /** A "paid" answer whose server signature was not made with Unicom's key does not count as paid. */
    @Test
    public void paidAnswerWithForeignSignatureIsRefused() throws Exception {
        Ydx_PrepareCharge charge = Robolectric.buildActivity(Ydx_PrepareCharge.class).setup().get();
        String json = "{\"resultCode\":\"0000\",\"money\":\"20\"}";
        KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
        keys.initialize(2048);
        java.security.Signature signer = java.security.Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.generateKeyPair().getPrivate());
        signer.update(json.getBytes());
        Intent paid = new Intent().putExtra("result", 0).putExtra("returnJson", json)
                .putExtra("serverSignature", android.util.Base64.encodeToString(signer.sign(), android.util.Base64.NO_WRAP));
        charge.onActivityResult(com.unicom.woopenoneway.a.l.a, 1000, paid);
        assertEquals("充值失败，请检查手机卡和网络，稍后再试", charge.statusLabel.getText().toString());
        assertTrue(!charge.isOrdering);
    }
}
