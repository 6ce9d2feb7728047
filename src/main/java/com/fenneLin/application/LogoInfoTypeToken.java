/*
 * Supplies the AdInfo type to Gson so MyApplication.onCreate can parse the stored logo-info JSON.
 */
package com.fenneLin.application;

import com.google.gson.reflect.TypeToken;
import com.fenneLin.http.AdInfo;

final class LogoInfoTypeToken extends TypeToken<AdInfo> {
    LogoInfoTypeToken(MyApplication application) {
        super();
        this.application = application;
    }

    final MyApplication application;
}
