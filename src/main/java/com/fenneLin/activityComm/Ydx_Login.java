/*
 * Makes sure the user is logged in, then requests the chapter content named by the static SaleInfo
 * fields. If the user is already logged in, onCreate requests it at once; otherwise it registers
 * as a FileSynHelper login observer and starts a login, and OnLogin either sends the same request
 * or closes the activity. onResponse forwards selected result codes to OpenStoreChapterDownloader,
 * shows a toast for the rest, and then finishes.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.Logger;

public class Ydx_Login extends BaseActivity implements MLoginObserver,
        ResponseListener {

    /**
     * Set from the encrypt_key intent extra in onCreate before either request path can run; it is
     * null if the extra is absent.
     */
    private String encryptKey;

    @Override
    public void OnLogin(boolean isLogin) {

        if (isLogin) {
            BookstoreApi.getInstance().requestChapterContent(
                    SaleInfo.bookId,
                    SaleInfo.chapterId,
                    SaleInfo.cpToken,
                    InforSyn.getInstance().getUser().getUserId(), false,
                    encryptKey, this);
        } else {
            // A failed login ends the activity without sending any request.
            finish();
        }

    }

    @Override
    public final boolean onResponse(int requestCode, int errCode,
                                    Object reserved, Object... params) {
        // Other request codes are ignored, but the method still returns true for them.
        if (requestCode == 100003) {
            // Integer.MIN_VALUE only shows a toast and is not forwarded to OpenStoreChapterDownloader.
            if (errCode==Integer.MIN_VALUE) {
                Toast.makeText(this, "登录验证失败", Toast.LENGTH_SHORT).show();
            } else if (errCode==0) {
                Logger.logWithCaller("login success and do order");
                OpenStoreChapterDownloader.getInstance().onResponse(requestCode, 0, reserved, params);
            } else if (errCode==Integer.MAX_VALUE) {
                Logger.logWithCaller("login success and get charpter content ok");
                OpenStoreChapterDownloader.getInstance().onResponse(requestCode, Integer.MAX_VALUE, reserved, params);
            } else if (errCode==2147483646) {
                Logger.logWithCaller("login success and 需要充值");
                OpenStoreChapterDownloader.getInstance().onResponse(requestCode, 2147483646, reserved, params);
            } else {
                Logger.logWithCaller("****aErrCode = " + errCode);
                Toast.makeText(this, "登录服务异常，请重试", Toast.LENGTH_SHORT).show();
            }
            // Reached for every code under 100003, so one chapter response always closes this
            // screen.
            finish();
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        encryptKey = getIntent().getStringExtra("encrypt_key");
        if (InforSyn.getInstance().isLogin(this)) {
            BookstoreApi.getInstance().requestChapterContent(
                    SaleInfo.bookId,
                    SaleInfo.chapterId,
                    SaleInfo.cpToken,
                    InforSyn.getInstance().getUser().getUserId(), false,
                    encryptKey, this);
        } else {
            FileSynHelper.getInstance().addLoginOvserver(this);
            FileSynHelper.getInstance().login(this);
        }
    }
}
