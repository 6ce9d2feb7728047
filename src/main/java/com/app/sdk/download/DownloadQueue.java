/*
 * Runs one resumable HTTP download per execute call, writing into a "<fileName>.temp" file under
 * manager.downloadDir and renaming it when the byte count matches. execute builds a fresh HTTP
 * client and asks for bytes from the temp file's current length. It checks total size and free
 * space, then hands the stream to transfer. transfer copies chunks until end of stream, or until
 * the task's status in manager.tasks becomes 5 or 6. Outcomes go out through sendMessage using the
 * status values set in the constructor; these equal the case labels in onProgress, where listeners
 * are told and tasks are optionally saved.
 */
package com.app.sdk.download;

import android.content.Context;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.a.b.a.TaskQueue;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

final class DownloadQueue extends TaskQueue {
	final DownloadManager manager;

	/**
	 * These six action codes are fixed by the constructor (-1, 0, 1, 2, 3, 4) and are the first
	 * argument of every sendMessage call here.
	 */
	private final int statusError;
	private final int statusStart;
	private final int statusProgress;
	private final int statusFinish;
	private final int statusConnecting;
	private final int statusRetry;

	/**
	 * Appends the response body to tempFile, starting at its current length, and returns the byte
	 * count reached together with whether a status of 5 or 6 stopped the loop.
	 */
	private TimedSample transfer(final InputStream data,
			final TempFile tempFile, final long length, final Context context,
			final String url) throws IOException {
		// 获取当前任务
		final DownloadInfo task = manager.tasks.get(url);
		final InputStream dataBuffer = new BufferedInputStream(data, 8192);

		long startPos = tempFile.length();
		tempFile.seek(startPos);
		long prevSize = startPos;
		DownloadInfo t = manager.tasks.get(url);
		// Once data is flowing, the retry counter is cleared, so maxRetryCount limits consecutive
		// failed attempts rather than the total over the download's life.
		if (t != null)
			t.attempts = 0;
		this.sendMessage(statusProgress, context, url, startPos, length, 0f,
				(long) 0);
		byte[] buffer = new byte[1024 * 8];
		int readCount = 0;
		long lastTimeUpdate = System.currentTimeMillis();
		long last = lastTimeUpdate;
		long startTimestamp = lastTimeUpdate;
		boolean stopped = false;
		// The loop also ends if the temp file is deleted while reading.
		while (tempFile.exists()) {
			// A task missing from manager.tasks is treated like status 5, so removing the entry
			// stops the copy.
			int status = task != null ? task.status : 5;
			if (status == 5 || status == 6) {
				// 任务已停止
				stopped = true;
				DownloadManager.cancelNotification(context, url.hashCode());
				this.sendMessage(statusProgress, context, url, prevSize, length,
						0f, (long) 0);
				// Passes the stop status itself (5 or 6) as the action, so onProgress either
				// notifies onCancel (5) or deletes the temp file (6).
				this.sendMessage(status, context, url, prevSize,
						tempFile.getFile());
				this.findTimer(url);
				break;
			}
			readCount = dataBuffer.read(buffer, 0, buffer.length);
			if (readCount <= 0) {
				break;
			}
			tempFile.write(buffer, 0, readCount);
			prevSize += readCount;
			// 通知ui更新
			boolean updated = false;
			final long now = System.currentTimeMillis();

			// Progress is sent at most once per updateIntervalMs, not once per 8 KB chunk.
			if (now - last > manager.updateIntervalMs) {
				float speed = 0;
				long remainingTime = 0;
				if (manager.autoResume) {
					// 计算速度
					speed = (float) prevSize
							/ (System.currentTimeMillis() - startTimestamp) * 1000;
					// 计算下载所剩时间
					remainingTime = (long) ((length - prevSize) / speed);
				}
				this.sendMessage(statusProgress, context, url,
						prevSize, length, speed, remainingTime);

				updated = true;
			}
			if (updated) {
				last = System.currentTimeMillis();
			}
			// 保存状态
			if (this.manager.updateProgressNotification(context, url, lastTimeUpdate,
					false)) {
				lastTimeUpdate = System.currentTimeMillis();
			}
			// 睡眠
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// prevSize is the full file length (resume offset plus bytes read), and execute compares
		// it with the server's total.
		return new TimedSample(manager, prevSize, stopped);
	}

	/**
	 * Each argument may be null; close failures are printed and do not stop the remaining closes.
	 */
	private static void closeQuietly(final DefaultHttpClient httpClient,
			final InputStream content, final TempFile outputStream) {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		if (content != null) {
			try {
				content.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Returns the free bytes on external storage, or 0 if StatFs throws, in which case any
	 * positive totalSize fails the space check with code 4.
	 */
	private static long cancelAllTimers() {
		long size = 0;
		String state = Environment.getExternalStorageDirectory().toString();
		try {
			StatFs sf = new StatFs(state);
			long blocks = sf.getAvailableBlocks();
			size = sf.getBlockSize() * blocks;
		} catch (RuntimeException ex) {
			// nothing;
		}
		return size;
	}

	/**
	 * Drops the task entry under the map's lock, which also makes a running transfer loop for this
	 * url stop at its next check.
	 */
	private void findTimer(String url) {
		synchronized (manager.tasks) {
			manager.tasks.remove(url);
		}
	}

	private DownloadQueue(DownloadManager m) {
		manager = m;
		statusError = -1;
		statusStart = 0;
		statusProgress = 1;
		statusFinish = 2;
		statusConnecting = 3;
		statusRetry = 4;
	}

	DownloadQueue(DownloadManager m, byte marker) {
		this(m);
	}

	/**
	 * Builds a new client per call: 20 s connect and read timeouts, a 1 s wait for a pooled
	 * connection, redirects followed, and http/https on ports 80/443; closeQuietly shuts its
	 * connection manager down.
	 */
	private synchronized DefaultHttpClient createHttpClient() {
		HttpParams p = new BasicHttpParams();
		HttpProtocolParams.setUserAgent(p, "com.example.download");
		HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(p, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(p, true);
		HttpClientParams.setRedirecting(p, true);
		HttpConnectionParams.setStaleCheckingEnabled(p, false);
		HttpConnectionParams.setSocketBufferSize(p, 8192);
		p.setParameter("http.connection.timeout", 20000);
		p.setParameter("http.socket.timeout", 20000);
		ConnManagerParams.setTimeout(p, 1000);

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(p,
				schemeRegistry);

		DefaultHttpClient httpClient = new DefaultHttpClient(manager, p);
		return httpClient;
	}

	/**
	 * params are [Context, url, fileName, Integer attempts]; attempts 0 sends the start action
	 * with the temp path, and any other value sends the retry action with the count.
	 */
	@Override
	public final Object execute(Object... params) {
		// 启动下载任务
		Context context = (Context) params[0];
		String url = (String) params[1];
		String fileName = (String) params[2];
		int attempts = (Integer) params[3];
		this.deliverToTask(url, false);
		this.sendMessage(statusConnecting, context, url);
		File tempfile = new File(manager.downloadDir + "/" + fileName
				+ ".temp");
		DefaultHttpClient httpClient = null;
		// The existing temp length becomes the Range start, so an interrupted download resumes
		// where the file ends.
		long fileLength = tempfile.exists() ? tempfile.length() : 0;
		if (attempts != 0) {
			this.sendMessage(statusRetry, context, url, attempts);
		} else {
			this.sendMessage(statusStart, context, url, tempfile
					.getAbsolutePath());
		}
		httpClient = createHttpClient();

		URI uri = null;
		try {
			uri = new URI(url);
		} catch (Exception e) {
		}
		HttpGet request = new HttpGet(uri);
		request.addHeader("Range", "bytes=" + fileLength + "-");

		InputStream inputStream = null;
		TempFile outputStream = null;
		try {
			HttpResponse response = httpClient.execute(request);
			Header[] headers = response.getHeaders("Content-Range");
			long totalSize = 0;
			// With Content-Range "bytes 100-999/1000" the text after the last '/' gives a total of
			// 1000; a value beyond int range throws NumberFormatException and is reported as code
			// 8.
			if (headers != null && headers.length > 0) {
				String range = headers[0].getValue();
				totalSize = Integer.parseInt(range.substring(range
						.lastIndexOf("/") + 1));
			} else {
				HttpEntity entity = response.getEntity();
				totalSize = entity.getContentLength();
			}

			// -1 is what getContentLength reports for an unknown length, which gives error code 2.
			if (totalSize == -1l) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				sendMessage(statusError, context, url, 2, "unknown totalSize="
						+ totalSize);
				closeQuietly(httpClient, null, null);
				return null;
			}

			int statusCode = response.getStatusLine().getStatusCode();
			// 416 means the requested start is past the end of the file, reported as code 3.
			if (statusCode == 416) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				sendMessage(statusError, context, url, 3,
						"file position over range");
				closeQuietly(httpClient, null, null);
				return null;
			}
			long aviableSize = 0;
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// 有SD卡
				aviableSize = cancelAllTimers();
			} else {
				File storageDir = Environment.getDataDirectory();
				StatFs stat = new StatFs(storageDir.getPath());
				aviableSize = (long) stat.getBlockSize()
						* (long) stat.getAvailableBlocks();
			}

			if (totalSize > aviableSize) {
				// 提示空间不足
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				sendMessage(statusError, context, url, 4, "not enough space");
				closeQuietly(httpClient, null, null);
				return null;
			} else {
				// A 200 status carries the whole body, so without this truncation new bytes would
				// be appended after the stale partial data.
				if (statusCode == 200 && fileLength > 0) {
					// The server sent the whole body, so the partial temp file starts over.
					new FileOutputStream(tempfile).close();
				}
				outputStream = new TempFile(manager, tempfile);
				inputStream = response.getEntity().getContent();
				final TimedSample result = transfer(inputStream, outputStream,
						totalSize, context, url);

				long fileSize = result.timestamp;
				// A short count with result.completed false is reported as code 5; otherwise it
				// returns without a message, since the stop was already reported inside transfer.
				if ((fileSize != totalSize) && (totalSize != -1)) {
					if (!result.completed) {
						DownloadManager.cancelNotification(context, url.hashCode());
						this.findTimer(url);
						sendMessage(statusError, context, url, 5,
								"unreadable file block");
					} else {
						return null;
					}
				} else {
					this.sendMessage(statusProgress, context, url, fileSize,
							totalSize, 0f, 0l);
					this.manager.updateProgressNotification(context, url, 0, true);
					// Cuts the five characters of ".temp", so "/dl/a.apk.temp" becomes
					// "/dl/a.apk".
					File rFile = new File(String.valueOf(tempfile
							.getAbsolutePath().toCharArray(), 0, tempfile
							.getAbsolutePath().length() - 5));
					tempfile.renameTo(rFile);
					this.sendMessage(statusFinish, context, url, rFile
							.getAbsolutePath());
					this.manager.showCompleteNotification(context, url);
					this.findTimer(url);
				}
			}
			return null;
		} catch (ClientProtocolException e1) {
			DownloadManager.cancelNotification(context, url.hashCode());
			this.findTimer(url);
			sendMessage(statusError, context, url, 1, e1.getMessage());
			return null;
		} catch (IOException e2) {
			// Without a task entry there is nothing to retry, so the error is reported at once.
			DownloadInfo task = manager.tasks.get(url);
			if (task == null) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				int errorStatus = 7;
				String errorMsg = e2.getMessage();

				NetworkInfo netInfo = DownloadManager.getActiveNetwork(context);
				if (netInfo == null || !netInfo.isConnected()) {
					errorStatus = 6;
					errorMsg = "Network disconnected!";
				}
				// This check runs after the connectivity check, so in wifi-only mode code 9
				// replaces 6.
				if (manager.wifiOnly
						&& !DownloadManager.isWifi(netInfo)) {
					errorStatus = 9;
					errorMsg = "Not on wifi connection!";
				}
				sendMessage(statusError, context, url, errorStatus,
						errorMsg);
				return null;
			}
			if (task.attempts >= manager.maxRetryCount) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				int errorStatus = 7;
				String errorMsg = e2.getMessage();

				NetworkInfo netInfo = DownloadManager.getActiveNetwork(context);
				if (netInfo == null || !netInfo.isConnected()) {
					errorStatus = 6;
					errorMsg = "Network disconnected!";
				}
				if (manager.wifiOnly
						&& !DownloadManager.isWifi(netInfo)) {
					errorStatus = 9;
					errorMsg = "Not on wifi connection!";
				}
				sendMessage(statusError, context, url, errorStatus,
						errorMsg);
				return null;
			}
			// The new count is written back into params[3], so the recursive call sends the retry
			// action instead of the start action.
			task.attempts++;
			try {
				Thread.sleep(manager.retryDelayMs);
			} catch (InterruptedException e) {
				// nothing
			}
			params[3] = task.attempts;
			boolean canceled = false;
			NetworkInfo info = DownloadManager.getActiveNetwork(context);
			if (info == null || !info.isConnected()) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				canceled = true;
				sendMessage(statusError, context, url, 6,
						"Network disconnected!");
			}
			if (manager.wifiOnly
					&& !DownloadManager.isWifi(info)) {
				DownloadManager.cancelNotification(context, url.hashCode());
				this.findTimer(url);
				canceled = true;
				sendMessage(statusError, context, url, 9,
						"Not on wifi connection!");
			}

			// Recursion happens inside this try, so the current client and streams stay open until
			// the nested attempt returns and this finally runs.
			if (!canceled) {
				// 递归重试下载
				this.execute(params);
			}
		} catch (Exception e) {
			this.findTimer(url);
			sendMessage(statusError, context, url, 8, e.getMessage());
		} finally {
			closeQuietly(httpClient, inputStream, outputStream);
		}
		return null;
	}

	@Override
	public final void onTaskFinished(final String result, Object... args) {
		Context context = (Context) args[0];
		super.onTaskFinished(result);

		DownloadInfo task = manager.tasks.get(result);
		if (task != null) {
			task.status = 102;
		}
		if (manager.verifyFiles) {
			manager.saveTasks(context);
		}
		for (DownloadListener downloadListener : manager.listeners) {
			downloadListener.onPauseNotify(result);
		}
	}

	@Override
	public final void onProgress(Object... args) {
		super.onProgress(args);

		// args are [action, Context, url, ...]; the remaining entries depend on the action, as
		// sent by execute and transfer.
		final int action = (Integer) args[0];
		boolean autoSave = false;
		final Context context = (Context) args[1];
		final String url = (String) args[2];
		switch (action) {
		case 5:
			long aviabileSize = (Long) args[3];
			File file = (File) args[4];
			if (file != null)
				file.getAbsolutePath();
			for (DownloadListener downloadListener : manager.listeners) {
				downloadListener.onCancel(context, url);
			}
			autoSave = true;
			break;
		case 6:
			// 删除临时文件
			File tempFile = (File) args[4];
			tempFile.delete();
			for (DownloadListener downloadListener : manager.listeners) {
				tempFile.getAbsolutePath();
			}
			autoSave = true;
			break;
		case 0:
			for (DownloadListener downloadListener : manager.listeners) {
			}
			break;
		case 1:
			long startPosition = (Long) args[3];
			long completeSize = (Long) args[4];
			float speed = ((Float) args[5]);
			long remainingTime = (Long) args[6];
			// For 250 of 1000 bytes this gives 25.0; a completeSize of 0 makes the float division
			// yield Infinity or NaN.
			float progress = (((float) startPosition / (float) completeSize) * 100);
			DownloadInfo task = manager.getTask(url);

			if (null != task) {
				task.progress = progress;
				task.speed = speed;
				task.remainingTime = remainingTime;

				String fileName = task.fileName;
			}
			for (DownloadListener downloadListener : manager.listeners) {
				downloadListener.onProgress(url, progress, startPosition,
						completeSize, speed, remainingTime);
			}
			break;
		case 3:
			autoSave = true;
			break;
		case 2:
			autoSave = true;
			final String filePath = (String) args[3];
			DownloadInfo taskfin = manager.getTask(url);
			if (taskfin != null) {
				String fileName = taskfin.fileName;
			}
			for (DownloadListener downloadListener : manager.listeners) {
				downloadListener.onSaved(context, url, filePath);
			}
			break;
		// Each listener's onRetry receives the numeric error code here, not a retry count.
		case -1:
			autoSave = true;
			int errorCode = (Integer) args[3];
			// 通知错误码
			for (DownloadListener downloadListener : manager.listeners) {
				downloadListener.onRetry(context, url, errorCode);
			}
			break;
		case 4:
			int retryCount = (Integer) args[3];
			for (DownloadListener downloadListener : manager.listeners) {
			}
			autoSave = true;
			break;
		}
		// Only stop, error, connecting, finish and retry actions persist tasks; progress updates
		// never do.
		if (manager.verifyFiles && autoSave)
			manager.saveTasks(context);
	}

	@Override
	public final void onTaskError(final String result, Object... args) {
		super.onTaskError(result);
		final Context context = (Context) args[0];
		DownloadInfo task = manager.tasks.get(result);
		if (task != null) {
			task.status = 101;
		}
		if (manager.verifyFiles) {
			manager.saveTasks(context);
		}
		for (DownloadListener downloadListener : manager.listeners) {
			downloadListener.onStart(result);
		}
	}

	@Override
	public final void onCancelled(Object... args) {
		super.onCancelled();
		for (final DownloadListener downloadListener : manager.listeners) {
		}
	}

}
