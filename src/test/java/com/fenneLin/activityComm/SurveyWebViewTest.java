package com.fenneLin.activityComm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.fenneLin.AccountsTestSupport;
import com.fenneLin.AppTestSupport;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.http.Md5Util;
import com.fenneLin.syn.InforSyn;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A survey page (a recommendation entry of type 1) opens in the app's web page screen, which tells
 * the page who asks with its info-* headers: the signed-in user and his access token, and a
 * check code of the time and the app version; its loading header shows until the page has loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyWebViewTest {

    @Before
    public void setUp() throws Exception {
        AccountsTestSupport.startServerSignedOut();
        AppTestSupport.forgetOpenScreens();
    }

    @Test
    public void surveyPageGetsTheUsersHeaders() throws Exception {
        MainSlidingActivity main = Robolectric.buildActivity(MainSlidingActivity.class).setup().get();
        FileSynHelper.getInstance().login(main);
        AccountsTestSupport.waitFor(() -> InforSyn.getInstance().isLogin(main));

        Intent intent = new Intent(main, SurveyWebView.class);
        intent.putExtra("default_intent_key", "读者调查");
        intent.putExtra("default_intent_key2", "http://www.reader.example/survey?");
        SurveyWebView survey = Robolectric.buildActivity(SurveyWebView.class, intent).setup().get();

        ShadowWebView page = shadowOf((WebView) survey.findViewById(R.id.webview));
        assertEquals("http://www.reader.example/survey?night=0", page.getLastLoadedUrl());
        Map<String, String> headers = page.getLastAdditionalHttpHeaders();
        assertEquals(String.valueOf(InforSyn.getInstance().getUser().getUserId()), headers.get("info-userid"));
        assertEquals(AccountsTestSupport.READER_TOKEN, headers.get("info-ac"));
        assertEquals(Md5Util.md5(headers.get("info-time") + MyApplication.versionCode), headers.get("info-vcode"));

        // the loading header shows until the page has loaded
        WebView web = (WebView) survey.findViewById(R.id.webview);
        assertEquals(android.view.View.VISIBLE, survey.findViewById(R.id.loading_header).getVisibility());
        page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
        assertEquals(android.view.View.GONE, survey.findViewById(R.id.loading_header).getVisibility());
    }
}
