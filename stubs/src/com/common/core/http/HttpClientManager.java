// Stand-in for the maker's HTTP library (com.common.core.http): POSTs a body with HttpURLConnection and returns the answer's bytes.
package com.common.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.common.core.http.error.NetworkUnavailableException;
import com.common.core.http.error.ResponseDecodeException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClientManager {
    private static final HttpClientManager INSTANCE = new HttpClientManager();

    private HttpClientManager() {
    }

    public static HttpClientManager getInstance() {
        return INSTANCE;
    }

    public <T extends ByteResponse> T post(Context context, String url, PostParams params, Class<T> type)
            throws IOException {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new NetworkUnavailableException();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            OutputStream out = connection.getOutputStream();
            params.getEntity().writeTo(out);
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;) {
                body.write(buffer, 0, n);
            }
            in.close();
            T response = type.getDeclaredConstructor().newInstance();
            response.setBody(body.toByteArray());
            return response;
        } catch (ReflectiveOperationException e) {
            throw new ResponseDecodeException(e.getMessage());
        } finally {
            connection.disconnect();
        }
    }
}
