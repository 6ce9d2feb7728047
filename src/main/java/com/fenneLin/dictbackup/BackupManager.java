package com.fenneLin.dictbackup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.fenneLin.baidupcs.FileSynHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Keeps the settings backup archive in the user's cloud storage (the Baidu PCS folder of the app,
 * /apps/ibook/backup/config.zip): backup uploads a local archive there, restore fetches it to a
 * local path. Transfers run on their own thread; the listener set last is told the result on the
 * main thread.
 */
public final class BackupManager {
	public static final int RESULT_FAILED = 0;
	public static final int RESULT_OK = 1;
	public static final int RESULT_NO_BACKUP = 2;

	/** Where the archive is kept in the cloud. */
	public static final String REMOTE_PATH = "/apps/ibook/backup/config.zip";
	private static final String DOWNLOAD_URL = "https://pcs.baidu.com/rest/2.0/pcs/file?method=download";
	private static final String UPLOAD_URL = "https://c.pcs.baidu.com/rest/2.0/pcs/file?method=upload&ondup=overwrite";
	private static final String BOUNDARY = "----ibookbackup7d9a1c";

	private static BackupManager instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private BackupStateListener listener;

	private BackupManager() {
	}

	public static synchronized BackupManager getInstance() {
		if (instance == null)
			instance = new BackupManager();
		return instance;
	}

	public void setListener(BackupStateListener l) {
		listener = l;
	}

	/** Fetches the cloud archive into localPath (replacing it), then reports the result. */
	public void restore(final Context context, final String localPath) {
		final Context app = context.getApplicationContext();
		final String token = FileSynHelper.getInstance().getBaiduAccessToken();
		final BackupStateListener l = listener;
		Toast.makeText(app, "正在获取云端备份数据...", Toast.LENGTH_SHORT).show();
		new Thread("backup-restore") {
			@Override
			public void run() {
				int result = download(token, localPath);
				report(app, l, result, result == RESULT_OK ? null
						: result == RESULT_NO_BACKUP ? "云端没有备份数据" : "获取云端备份失败，请检查网络");
			}
		}.start();
	}

	/** Uploads the local archive to the cloud (replacing the one there), then reports the result. */
	public void backup(final Context context, final String localPath) {
		final Context app = context.getApplicationContext();
		final String token = FileSynHelper.getInstance().getBaiduAccessToken();
		final BackupStateListener l = listener;
		new Thread("backup-upload") {
			@Override
			public void run() {
				int result = upload(token, localPath);
				report(app, l, result, result == RESULT_OK ? "已备份到云端" : "云端备份失败，请检查网络");
			}
		}.start();
	}

	private void report(final Context app, final BackupStateListener l, final int result, final String tip) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (tip != null)
					Toast.makeText(app, tip, Toast.LENGTH_SHORT).show();
				if (l != null)
					l.onResult(result);
			}
		});
	}

	private static String query(String token) throws IOException {
		return "&access_token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8")
				+ "&path=" + URLEncoder.encode(REMOTE_PATH, "UTF-8");
	}

	static int download(String token, String localPath) {
		HttpURLConnection conn = null;
		File target = new File(localPath);
		File part = new File(localPath + ".tmp");
		try {
			conn = (HttpURLConnection) new URL(DOWNLOAD_URL + query(token)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			int status = conn.getResponseCode();
			if (status == 404)
				return RESULT_NO_BACKUP;
			if (status != 200)
				return RESULT_FAILED;
			File parent = target.getParentFile();
			if (parent != null)
				parent.mkdirs();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			target.delete();
			return part.renameTo(target) ? RESULT_OK : RESULT_FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			part.delete();
			return RESULT_FAILED;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	static int upload(String token, String localPath) {
		File file = new File(localPath);
		if (!file.isFile())
			return RESULT_FAILED;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UPLOAD_URL + query(token)).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			return conn.getResponseCode() == 200 ? RESULT_OK : RESULT_FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return RESULT_FAILED;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
