/*
 * Stand-in for Baidu's OAuth SDK (the sign-in dialog's listener), vendored by the app under
 * com.fenneLin.baiduoauth. Only the members the app calls.
 */
package com.fenneLin.baiduoauth;

import android.os.Bundle;

public interface BaiduDialogListener {
    /** Signed in: the bundle holds access_token and expires_in. */
    void onComplete(Bundle values);

    void onBaiduException(BaiduException e);

    void onError(DialogError e);

    void onCancel();
}
