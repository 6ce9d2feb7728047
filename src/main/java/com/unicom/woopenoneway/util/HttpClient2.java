package com.unicom.woopenoneway.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP to the payment server. A transaction is a form POST (transactionId, data, signature, extra,
 * access_token); the answer comes back as {rsponseCode: "0000" when the server answered, "0001" on a
 * network failure; rsponseStr: the body, "" on failure}.
 */
public final class HttpClient2 {

	private static final int TIMEOUT = 30000;

	public static Map<String, String> post(String url, String transactionId, String data,
			String signature, String extra, String accessToken) {
		Map<String, String> result = new HashMap<String, String>();
		try {
			StringBuilder form = new StringBuilder();
			form.append("transactionId=").append(encode(transactionId));
			form.append("&data=").append(encode(data));
			form.append("&signature=").append(encode(signature));
			form.append("&extra=").append(encode(extra));
			form.append("&access_token=").append(encode(accessToken));
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			result.put("rsponseStr", read(connection.getInputStream()));
			result.put("rsponseCode", "0000");
		} catch (Exception e) {
			result.put("rsponseStr", "");
			result.put("rsponseCode", "0001");
		}
		return result;
	}

	public static Map<String, String> request(String url, String transactionId, String data,
			String signature, String extra, String accessToken) {
		return post(url, transactionId, data, signature, extra, accessToken);
	}

	/** The body of a GET, "" on any failure. */
	public static String get(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			return read(connection.getInputStream()).trim();
		} catch (Exception e) {
			return "";
		}
	}

	private static String encode(String value) throws java.io.UnsupportedEncodingException {
		return value == null ? "" : URLEncoder.encode(value, "UTF-8");
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}
}
