package com.welravia.sdk.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.fenneLin.AccountsTestSupport;
import com.fenneLin.activityComm.dm189_login;
import com.fenneLin.sdk.SdkManager;
import com.fenneLin.syn.InforSyn;
import com.welravia.sdk.main.util.BaseApplicationUtils;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import server.AnimationPortalRoutes;

/**
 * The comic shelf entry opens the portal (SdkManager, as Bookshelf.openItem does; the test starts
 * there because the comic shelf, id 2147483646, is never in the shelf list: nothing creates it and
 * Config.getAllBookshelfs skips it); ordering a product there
 * asks for the host's login, dm189_login, which signs in with the account and hands the user to
 * the SDK; the portal then gets an access token from the portal server and offers the product in
 * the order dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicPortalTest {

    @Before
    public void startServer() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AnimationPortalRoutes.install();
        BaseApplicationUtils.mAccessToekn = null;
    }

    @Test
    public void orderFromPortalAsksLoginThenOffersProduct() throws Exception {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // not logged in: the shelf passes no user
        SdkManager.getSdk().startSDK(shelf, null, true, 101);
        ShadowActivity.IntentForResult open = shadowOf(shelf).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), open.intent.getComponent().getClassName());

        WebViewActivity portal = Robolectric.buildActivity(WebViewActivity.class, open.intent).setup().get();
        String home = shadowOf(portal.mWebView).getLastLoadedUrl();
        assertEquals("http://api.animation.example/index.html", home);

        // the user taps "order" on the first product of the page the portal shows
        Matcher order = Pattern.compile("href=\"([^\"]*type=order[^\"]*)\"").matcher(fetch(home));
        assertTrue(order.find());
        shadowOf(portal.mWebView).getWebViewClient().shouldOverrideUrlLoading(portal.mWebView, order.group(1));

        ShadowActivity.IntentForResult login = shadowOf(portal).getNextStartedActivityForResult();
        assertEquals("com.fenneLin.189dm.login", login.intent.getAction());
        assertEquals(portal.getPackageName(), login.intent.getPackage());

        // dm189_login signs in, hands the user id to the SDK and finishes
        dm189_login loginScreen = Robolectric.buildActivity(dm189_login.class, new Intent(login.intent)).setup().get();
        AccountsTestSupport.waitFor(loginScreen::isFinishing);
        String uid = String.valueOf(InforSyn.getInstance().getUser().getUserId());
        shadowOf(portal).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);

        ShadowActivity.IntentForResult dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = shadowOf(portal).getNextStartedActivityForResult();
            if (dialog == null) Thread.sleep(50);
        }
        assertNotNull("no order dialog", dialog);
        assertTrue(shadowOf(portal.mWebView).getLastLoadedUrl().endsWith("index.html?uid=" + uid));
        assertEquals(OrderDialogActivity.class.getName(), dialog.intent.getComponent().getClassName());

        OrderDialogActivity orderDialog = Robolectric.buildActivity(OrderDialogActivity.class, dialog.intent).setup().get();
        TextView name = orderDialog.findViewById(com.welravia.sdk.main.R.id.productname);
        TextView description = orderDialog.findViewById(com.welravia.sdk.main.R.id.productprice);
        assertEquals("经典漫画包: ¥5元 /月", name.getText().toString());
        assertEquals("每月畅读经典漫画", description.getText().toString());
    }

    @Test
    public void shelfTitleOpensInThePlayerPlugin() {
        Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
        // a comic of the shelf, at page 3, as Bookshelf.openItem opens it
        SdkManager.getSdk().StartPlayer(shelf, true, "", "c1", "s1", 1, 3, 0, "1", 103);
        Intent play = shadowOf(shelf).getNextStartedActivityForResult().intent;
        assertEquals("c1", play.getStringExtra("content_id"));
        assertEquals("com.welravia.sdk.plugin", play.getPackage());
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
