/*
 * Stand-in for Baidu's OAuth SDK client (com.baidu.api.Baidu), vendored by the app under
 * com.fenneLin.baiduoauth: a plain sign-in. authorize() shows no login page; it signs in with the
 * access token set in signInToken (null: the user cancels) and keeps it like the SDK does, in
 * shared preferences. request() calls the Baidu open API with the token, as the SDK does.
 * Only the members the app calls.
 */
package com.fenneLin.baiduoauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Baidu {
    /** The account the stand-in signs in with; null makes the sign-in end as cancelled. */
    public static String signInToken = "21.standin.reader";

    private final String clientId;
    private final SharedPreferences prefs;
    private String accessToken;

    public Baidu(String clientId, Context context) {
        this.clientId = clientId;
        this.prefs = context.getSharedPreferences("baidu_oauth", Context.MODE_PRIVATE);
        this.accessToken = prefs.getString("access_token", null);
    }

    /** Signs in; the listener is called from a background thread, as the dialog's result. */
    public void authorize(Activity activity, boolean isForceLogin, boolean isConfirmLogin, final BaiduDialogListener listener) {
        final String token = signInToken;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (token == null) {
                    listener.onCancel();
                    return;
                }
                accessToken = token;
                prefs.edit().putString("access_token", token).commit();
                Bundle values = new Bundle();
                values.putString("access_token", token);
                values.putString("expires_in", "2592000");
                listener.onComplete(values);
            }
        }, "baidu-authorize").start();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0;
    }

    public void clearAccessToken() {
        accessToken = null;
        prefs.edit().remove("access_token").commit();
    }

    /** Calls an open API url with the access token; an error answer throws BaiduException. */
    public String request(String url, Bundle params, String httpMethod) throws IOException, BaiduException {
        StringBuilder query = new StringBuilder("access_token=").append(URLEncoder.encode(String.valueOf(accessToken), "UTF-8"));
        if (params != null) {
            for (String key : params.keySet()) {
                query.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        }
        boolean post = "POST".equalsIgnoreCase(httpMethod);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + (url.contains("?") ? "&" : "?") + query).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(query.toString().getBytes("UTF-8"));
            out.close();
        }
        int code = conn.getResponseCode();
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        String text = body.toString("UTF-8");
        try {
            JSONObject json = new JSONObject(text);
            if (json.has("error_code")) {
                throw new BaiduException(json.optString("error_msg"), json.optInt("error_code"));
            }
        } catch (org.json.JSONException notAnObject) {
            if (code != 200) {
                throw new IOException("HTTP " + code);
            }
        }
        return text;
    }

    /** request() on a background thread, reporting to the listener there. */
    public void request(final String url, final Bundle params, final String httpMethod, final BaiduStringListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(request(url, params, httpMethod));
                } catch (IOException e) {
                    listener.onIOException(e);
                } catch (BaiduException e) {
                    listener.onBaiduException(e);
                }
            }
        }, "baidu-request").start();
    }
}
