/*
 * Fetches an image over HTTP into a byte array and decodes it, sampling down large or size-limited
 * images. loadBitmap calls downloadBytes, which wraps the response stream in SkippingInputStream
 * and drains it through readStream. Small downloads with no size limits are also written to the
 * disk cache before BitmapDecoder decodes them. Two static tunables control when sampling applies
 * and the default pixel cap.
 */
package com.daltarix;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;

public final class ImageDownloader {

	/**
	 * The pixel cap used when a sampled decode is needed but the caller passed -1.
	 */
	protected static int defaultMaxDimension = 600 * 256;

	protected static int sizeThresholdBytes = 1024 * 200;

	static final HostnameVerifier HOSTNAME_VERIFIER = new PlatformHostnameVerifier();

	public static Bitmap loadBitmap(String url, int minSideLength, int maxNumOfPixels) {
		Bitmap bitmap = null;
		final int threshold = sizeThresholdBytes;
		byte[] bytes = downloadBytes(url);
		if (bytes != null) {
			// A sampled decode applies to large payloads or explicit limits. With the 204,800-byte
			// threshold, a 300,000-byte download with -1, -1 is sampled with a 153,600-pixel cap,
			// while a 150,000-byte one is saved raw and decoded at full size.
			boolean includeDecodeBounds = (bytes.length >= threshold) || (minSideLength != -1) || (maxNumOfPixels != -1);
			if (!includeDecodeBounds) {
				ImageFileCache.getInstance().saveBytes(bytes, url);
			} else {
				if (maxNumOfPixels == -1) {
					maxNumOfPixels = defaultMaxDimension;
				}
			}
			bitmap = BitmapDecoder.decodeSampledBitmap(bytes, includeDecodeBounds, minSideLength, maxNumOfPixels);
		}
		return bitmap;
	}

	/**
	 * Drains the stream in 1 KB chunks and closes it afterwards; returns null if a read fails.
	 */
	private static byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream bais = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		byte[] bitmapBytes = null;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				bais.write(buffer, 0, len);
			}
			bitmapBytes = bais.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				bais.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapBytes;
	}

	private static byte[] downloadBytes(String url) {
		byte[] bitmapBytes = null;

		if (null == url) {
			Log.w("ImageDownLoad", "downloadBitmap fail url is none");
		} else {
			// Below API level 8, keep-alive is switched off for the whole process through the
			// system property.
			if (Build.VERSION.SDK_INT < 8) {
				System.setProperty("http.keepAlive", "false");
			}

			HttpURLConnection connection = null;
			try {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setConnectTimeout(5 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("connection", "close");
				InputStream inputStream = connection.getInputStream();
				// Only a 200 response body is read; any other status leaves the result null.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					bitmapBytes = readStream(new SkippingInputStream(inputStream));
				}
			} catch (MalformedURLException e) {
				Log.w("ImageDownLoad", "MalformedURL downloadBitmap fail url=" + url);
			} catch (final IOException e) {

				try {
					Log.w("ImageDownLoad", "IO downloadBitmap fail url=" + url + "\n error msg=" + connection.getResponseMessage());
				} catch (IOException e1) {

					e1.printStackTrace();
				}

			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
		}

		return bitmapBytes;
	}
}
