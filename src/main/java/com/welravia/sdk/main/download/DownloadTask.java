package com.welravia.sdk.main.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.StatFs;
import android.util.Log;

import com.welravia.sdk.main.exception.NoMemoryException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads one file (the player plugin's APK) to a path, telling the listener of its start,
 * progress, end and failure. The data goes to path + ".tmp" and is renamed when complete; an
 * earlier file at path is replaced.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Long> {

	private static final String TAG = "DownloadTask";

	private final URL url;
	private final File file;
	private final File tempFile;
	private final DownloadTaskListener listener;

	private long totalSize;
	private long downloadSize;
	private Throwable error;

	public DownloadTask(Context context, String url, String path, DownloadTaskListener listener)
			throws MalformedURLException {
		this.url = new URL(url);
		this.file = new File(path);
		this.tempFile = new File(path + ".tmp");
		this.listener = listener;
	}

	public String getUrl() {
		return url.toString();
	}

	/** Percent done, 0 while the size is not known yet. */
	public long getDownloadPercent() {
		return totalSize > 0 ? downloadSize * 100 / totalSize : 0;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.preDownload(this);
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			return download();
		} catch (Throwable e) {
			Log.e(TAG, "download failed: " + url, e);
			error = e;
			return -1L;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (listener != null) {
			listener.updateProcess(this);
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (listener == null) {
			return;
		}
		if (result == -1 || isCancelled() || error != null) {
			listener.errorDownload(this, error);
		} else {
			listener.finishDownload(this);
		}
	}

	private long download() throws IOException, NoMemoryException {
		if (file.exists()) {
			file.delete();
		}
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			totalSize = conn.getContentLength();
			if (dir != null && totalSize > 0 && new StatFs(dir.getPath()).getAvailableBytes() < totalSize) {
				throw new NoMemoryException("not enough space for " + totalSize + " bytes");
			}
			downloadSize = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tempFile);
			try {
				byte[] buffer = new byte[8192];
				int lastPercent = -1;
				for (int n; (n = in.read(buffer)) != -1;) {
					if (isCancelled()) {
						return -1;
					}
					out.write(buffer, 0, n);
					downloadSize += n;
					int percent = (int) getDownloadPercent();
					if (percent != lastPercent) {
						lastPercent = percent;
						publishProgress(percent);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (totalSize > 0 && downloadSize != totalSize) {
				throw new IOException("incomplete download: " + downloadSize + " of " + totalSize);
			}
			if (!tempFile.renameTo(file)) {
				throw new IOException("cannot rename to " + file);
			}
			return downloadSize;
		} finally {
			conn.disconnect();
		}
	}
}
