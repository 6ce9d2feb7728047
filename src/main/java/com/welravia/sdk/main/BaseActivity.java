package com.welravia.sdk.main;

import android.app.Activity;

/**
 * Base of the SDK's screens (portal WebViewActivity, OrderDialogActivity, the demo MainActivity).
 */
public class BaseActivity extends Activity {
}
