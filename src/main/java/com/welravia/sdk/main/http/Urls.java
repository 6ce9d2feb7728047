/*
 * Builds service endpoint URLs by appending fixed paths to one of two host constants. Only the two
 * token getters check isTestUrl; every other getter always uses the production host.
 */
package com.welravia.sdk.main.http;

public class Urls {

    /**
     * 是否使用测试正式环境
     */
    public static final boolean isTestUrl = false;

    public static final String host_url_offprinr_test = "http://api.unit.test.animation.example";

    public static final String host_url_offprinr = "http://api.animation.example";

    /**
     * token接口鉴权
     */
    public static String getTokenUrl() {
        String url = "";
        // The test branch changes the path as well as the host: it uses /v1/token.json instead of
        // /v1/auth/token.json.
        if (!isTestUrl) {
            url = host_url_offprinr + "/v1/auth/token.json";
        } else {
            url = host_url_offprinr_test + "/v1/token.json";
        }
        return url;
    }

    /**
     * android平台 accessToken
     */
    public static String getAccessTokenUrl() {
        String url = "";
        // Here too the switch changes the path along with the host, not only the host.
        if (!isTestUrl) {
            url = host_url_offprinr + "/ydx/auth/use_identifier.json";
        } else {
            url = host_url_offprinr_test + "/ydx/auth/accesstoken.json";
        }
        return url;
    }
    
    /**
     * 产品包鉴权
     */
    public static String getAuthUrl() {
        return host_url_offprinr + "/v1/products/auth.json";
    }

    /**
     * 产品包退订
     */
    public static String getUnsubscribeUrl() {
        return host_url_offprinr + "/v1/products/unsubscribe.json";
    }
    
    /**
     * 获取用户信息 
     */
    public static String getUserInfoUrl() {
        return host_url_offprinr + "/ydx/user/info.json";
    }
    
    /**
     * 获取用户收视记录 
     */
    public static String getWatchRecordUrl() {
        return host_url_offprinr + "/ydx/user/viewhistory.json";
    }
}
