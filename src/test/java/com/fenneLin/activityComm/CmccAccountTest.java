package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.DefaultsHolder;
import com.fenneLin.config.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The China Mobile store's account: a paid chapter read while signed out answers the site's login
 * form, and the reader opens Cmcc_Login on it; phone + password (stubs/data/accounts/cmcc_users.tsv)
 * sign in and are kept, and the chapter's order offer follows. Its one-key SMS login sends the
 * form's SMS to the chosen operator's number and signs the phone in once the site has that SMS.
 * Registering (captcha page) hands the new phone back to the login. A top-up (Cmcc_PrepareCharge)
 * is made on the site and stays unpaid: the phone bill is never charged; the site's payment page
 * opens in the web panel (or on Cmcc_WebCharge).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = CmccAccountTest.ShadowSmsPhone.class)
public class CmccAccountTest {

    /** Robolectric's WebView keeps no posted page: this one notes it as a page load with its form. */
    @Implements(android.webkit.WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        String postedUrl, postedForm;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedForm = new String(postData, StandardCharsets.UTF_8);
        }
    }

    /**
     * Robolectric's phone has no SMS service to divide a text: a short one stays one part, as on a
     * phone. The class's shadow, since SmsManager.getDefault() is one instance made at first use.
     */
    @Implements(SmsManager.class)
    public static class ShadowSmsPhone extends ShadowSmsManager {
        @Implementation
        protected ArrayList<String> divideMessage(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text is null");
            }
            return new ArrayList<String>(java.util.Collections.singletonList(text));
        }
    }

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.keepAppOpen();
        Files.deleteIfExists(AccountsTestSupport.data("accounts/cmcc_registered.tsv").toPath());
    }

    /** Reads paid chapter 4 of 江城夜雨 as the reader's downloader does; the site asks for a login. */
    private static Cmcc_Login openLoginFromPaidChapter() throws Exception {
        BookstoreManager.getInstance().requestLogout();
        final int[] answer = {0};
        AccountsTestSupport.waitFor(() -> {
            if (answer[0] != Integer.MIN_VALUE) {
                BookstoreManager.getInstance().requestChapterDetail(1001, 4, null, false,
                        (id, err, content, args) -> { answer[0] = err; return true; });
            }
            return answer[0] == Integer.MIN_VALUE;
        });
        // TextReaderMessageHandler, message 20005 of a China Mobile book
        return Robolectric.buildActivity(Cmcc_Login.class).setup().get();
    }

    private static void login(Cmcc_Login login, String phone, String password) {
        ((EditText) login.findViewById(R.id.number_et)).setText(phone);
        ((EditText) login.findViewById(R.id.pwd_et)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void phoneAndPasswordSignInAndAreKept() throws Exception {
        Cmcc_Login login = openLoginFromPaidChapter();
        login(login, "13800138000", "wrong99");
        AccountsTestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!login.isFinishing());

        login(login, "13800138000", "read2013");
        AccountsTestSupport.waitFor(login::isFinishing);
        assertEquals("13800138000", Config.GetString("cmcc_number", ""));
        assertEquals("read2013", new String(Base64.decode(Config.GetString("cmcc_pwd", ""), Base64.DEFAULT)));
        // signed in, the site offers the chapter for order
        assertEquals("本章需订购，价格0.3元", DefaultsHolder.secondaryConfig.getString("orderMsg"));
    }

    @Test
    public void oneKeySmsGoesToTheOperatorsNumberAndSignsIn() throws Exception {
        Cmcc_Login login = openLoginFromPaidChapter();
        login.findViewById(R.id.autosms_btn).performClick();
        ShelfScreens.pressButton(ShadowDialog.getLatestDialog(), "联通手机用户");
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("106554814018", sms.getDestinationAddress());
        assertEquals(DefaultsHolder.primaryConfig.getParam("noCmccContent"), sms.getText());

        // sent: the app asks the site, which has no SMS of that request yet ({}), and asks again
        sms.getSentIntent().send(Activity.RESULT_OK);
        AccountsTestSupport.waitFor(() -> login.retryCount > 1);
        assertTrue(!login.isFinishing());
        // the site receives it (DL + request id) from the phone
        Files.write(AccountsTestSupport.data("accounts/cmcc_sms.tsv").toPath(),
                (sms.getText().substring(2) + "\t13700137000\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        AccountsTestSupport.waitFor(login::isFinishing);
        // signed in: the chapter's order offer names the phone
        assertEquals("13700137000", DefaultsHolder.secondaryConfig.getString("showName"));
    }

    @Test
    public void registeringHandsThePhoneToTheLogin() throws Exception {
        Cmcc_Login login = openLoginFromPaidChapter();
        login.findViewById(R.id.register_btn).performClick();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        final Cmcc_Register register = Robolectric.buildActivity(Cmcc_Register.class, started).setup().get();
        View picture = register.findViewById(R.id.nm_register_passcode_image);
        AccountsTestSupport.waitFor(() -> picture.getTag(R.id.tag_first) != null);
        // the code the captcha picture shows (the last page the site made)
        List<String> captchas = Files.readAllLines(AccountsTestSupport.data("accounts/cmcc_captchas.tsv").toPath(),
                StandardCharsets.UTF_8);
        String code = captchas.get(captchas.size() - 1).split("\t")[1];
        ((EditText) register.findViewById(R.id.nm_account_username_edit)).setText("13900139000");
        ((EditText) register.findViewById(R.id.nm_account_pwd_edit)).setText("newpass1");
        ((EditText) register.findViewById(R.id.nm_account_confirm_pwd_edit)).setText("newpass1");
        ((EditText) register.findViewById(R.id.nm_register_code_edit)).setText(code);
        register.findViewById(R.id.charge_prepare).performClick();
        AccountsTestSupport.waitFor(register::isFinishing);

        shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        AccountsTestSupport.waitFor(login::isFinishing);
        assertEquals("13900139000", Config.GetString("cmcc_number", ""));
        assertTrue(new String(Files.readAllBytes(AccountsTestSupport.data("accounts/cmcc_registered.tsv").toPath()),
                StandardCharsets.UTF_8).contains("13900139000\tnewpass1"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = ShadowPostingWebView.class)
    public void topUpIsMadeOnTheSiteAndStaysUnpaid() throws Exception {
        Cmcc_Login login = openLoginFromPaidChapter();
        login(login, "13800138000", "read2013");
        AccountsTestSupport.waitFor(login::isFinishing);

        // the reader's "余额不足" dialog: 充值 (CmccChargeClickListener)
        Cmcc_PrepareCharge charge = Robolectric.buildActivity(Cmcc_PrepareCharge.class).setup().get();
        assertEquals(R.id.cmcc_charge_amount_20, ((android.widget.RadioGroup) charge.findViewById(R.id.charge_amount_group))
                .getCheckedRadioButtonId());
        charge.findViewById(R.id.charge_prepare).performClick();
        assertEquals(View.VISIBLE, charge.findViewById(R.id.cmcc_recharge_web).getVisibility());
        ShadowPostingWebView web = org.robolectric.shadow.api.Shadow.extract(charge.findViewById(R.id.nm_rechargewebview));
        AccountsTestSupport.waitFor(() -> web.postedUrl != null);
        String page = web.postedUrl;
        assertTrue(page, page.startsWith("http://wap.cmread.com/r/p/payTicket.jsp?ticket=K"));
        assertEquals("bt=20", web.postedForm);

        List<String> tickets = Files.readAllLines(AccountsTestSupport.data("accounts/cmcc_tickets.tsv").toPath(),
                StandardCharsets.UTF_8);
        String[] last = tickets.get(tickets.size() - 1).split("\t");
        assertEquals("13800138000", last[1]);
        assertEquals("20", last[2]);
        assertEquals("unpaid", last[3]);
        assertTrue(page.contains("ticket=" + last[0]));

        // the site's payment page on a screen of its own (Cmcc_WebCharge, with the page and its form)
        Intent webPage = new Intent().putExtra("default_intent_key", page).putExtra("default_intent_key2", "bt=20");
        Cmcc_WebCharge webCharge = Robolectric.buildActivity(Cmcc_WebCharge.class, webPage).setup().get();
        ShadowPostingWebView shown = org.robolectric.shadow.api.Shadow.extract(webCharge.findViewById(R.id.web_view_id));
        assertEquals(page, shown.postedUrl);
        assertEquals("手机阅读充值", ((android.widget.TextView) webCharge.findViewById(R.id.old_activity_title)).getText().toString());
    }
}
