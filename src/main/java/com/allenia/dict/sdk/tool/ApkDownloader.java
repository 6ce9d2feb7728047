/*
 * Downloads one file over HTTP into a ".temp" file beside the target, resumes an earlier partial
 * file when the server reports the same length as last time, and renames it into place when
 * complete. Each state is reported as a broadcast intent carrying a status code, size text,
 * percent and path. DownloadThread runs download off the caller's thread, and download may start
 * PhonyProgressThread, which reads the progress, fileSizeMb and cancelled fields that download
 * writes.
 */
package com.allenia.dict.sdk.tool;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** 
 * 文件下载控制器
 *  
 */
public class ApkDownloader {
	private static final String TAG = "AlleniaDownloader";

	/**
	 * Single shared instance; the Context passed on the first getInstance call is the one kept,
	 * and later calls ignore their argument.
	 */
	private static ApkDownloader instance = null;


	private ApkDownloader(Context context) {
		this.context = context;
	}

	public static ApkDownloader getInstance(Context context) {
		if (instance == null) {
			instance = new ApkDownloader(context);
		}
		return instance;
	}

	private Context context = null;

	/**
	 * 是否正在下载中。
	 */
	boolean downloading = false;

	/**
	 * Set by cancel and by the failure paths in download; while true the read loop stops,
	 * PhonyProgressThread stops and sendDownloadBroadcast drops every intent. DownloadThread
	 * clears it when a new download starts.
	 */
	boolean cancelled = false;

	double fileSizeMb = 0;

	int progress = 0;

	/**
	 * Status codes used by the callers here: 5 when starting, 1 for progress, 2 for failure, 3 for
	 * success with the saved file path.
	 */
	void sendDownloadBroadcast(int _status, String information, int _progress,
			String filePath) {
		if (cancelled) {
			return;
		}
		Intent intent = new Intent();

		intent.setAction("cn.dict.android.pro.sdk.download_apk");

		intent.putExtra("download_action_stat", _status);
		// 下载状态
		intent.putExtra("download_action_progress_text",
				information);

		intent.putExtra("download_action_progress_num",
				_progress);
		// 下载进度数值

		intent.putExtra("download_action_file", filePath);
		// 下载文件路径

		context.sendBroadcast(intent);
		// 发送广播;
	}

	/**
	 * 开始一个”伪进度“线程，模拟下载进度，直到进度达到50% 
	 */
	private void startPhonyProgress(String maxSize) {
		new PhonyProgressThread(this, maxSize).start();
	}

	/**
	 * Opens a connection only to read the reported length; returns -1 when the server gives none
	 * or any exception occurs, which download treats as failure.
	 */
	private long getContentLength(String fileURL) {
		long fileSize = -1;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(fileURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");
			fileSize = connection.getContentLength();
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		} finally {
			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e) {
				}
			}
		}
		return fileSize;
	}

	/**
	 * 下载文件
	 * 
	 * @param fileURL
	 *            下载地址
	 * @param filePath
	 *            文件在文件系统中保存的路径
	 * @param fileName
	 *            文件名
	 * @param updateTag
	 *            文件路径包含该字符串时修改文件权限
	 */
	final void download(final String fileURL, final String filePath,
			final String fileName, final String updateTag) {
		final String fileFullPath = filePath + fileName;
		// 删除已经存在的文件
		FileHelper.deleteFile(fileFullPath);

		final String tempFilePath = filePath + fileName + ".temp";
		// 读取URL，获得文件长度
		final long fileSize = getContentLength(fileURL);
		long tempFileSize = 0;
		if (fileSize <= 0) {
			LogUtil.e(TAG, "下载失败,获取文件长度失败");
			sendDownloadBroadcast(2, "",
					0, "");
			return;
		} else {
			// A leftover temp file is resumed only if the length saved for the last download
			// equals the length reported now; otherwise it is deleted and the download restarts at
			// byte 0.
			if (FileHelper.fileExists(tempFilePath)) {
				long savedFileSize = PrefsUtil.getInstance(context).getLong(
						"allenia_apk_length");
				if (fileSize != savedFileSize) {
					FileHelper.deleteFile(tempFilePath);
					tempFileSize = 0;
					// 从0开始下载
				} else {
					tempFileSize = FileHelper.getFileSize(tempFilePath);
				}
			}
			PrefsUtil.getInstance(context).putLong(
					"allenia_apk_length", fileSize);
		}
		LogUtil.d(TAG, "已下载文件大小tempfileSize: " + tempFileSize);
		DecimalFormat format = new DecimalFormat("####.#",
				new DecimalFormatSymbols(Locale.US));
		fileSizeMb = (double) fileSize / 1024.0d / 1024.0d;
		// Round-trips through Double so a whole number gains a decimal part: 10,485,760 bytes is
		// 10 MB, formatted as "10", then printed as "10.0".
		String fileSizeM = String.valueOf(Double.valueOf(format
				.format(fileSizeMb)));
		String tempFileSizeM = String.valueOf(Double.valueOf(format
				.format(tempFileSize <= 0 ? 0 : (double) tempFileSize / 1024.0d
						/ 1024.0d)));
		// Starting percent from the resumed bytes, e.g. 3,145,728 of 10,485,760 gives 30.
		progress = (int) (tempFileSize * 100 / fileSize);
		sendDownloadBroadcast(5, tempFileSizeM
				+ "M/" + fileSizeM + "M", progress, "");

		InputStream is = null;
		HttpURLConnection connection = null;
		RandomAccessFile randomAccessFile = null;
		long totalRead = tempFileSize;
		int lastProgress = progress;
		final byte[] buffer = new byte[1024];
		int len = 0;

		LogUtil.d(TAG, "下载开始,progress: " + progress + "%");
		try {
			URL url = new URL(fileURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "Internet Explorer");
			// Asks the server for the bytes from the resume point on, and the seek below writes
			// them at the same offset, so the temp file stays contiguous.
			connection.setRequestProperty("RANGE", "bytes=" + tempFileSize
					+ "-");

			is = connection.getInputStream();
			randomAccessFile = new RandomAccessFile(tempFilePath, "rw");
			randomAccessFile.seek(tempFileSize);
			// Fake progress covers the stretch up to 50%; it is skipped when the resumed part
			// already reaches 46% or more.
			if (progress < 46) {
				startPhonyProgress(fileSizeM);
				// 启动
			}
			// 开始循环以流的形式读写文件
			while (!cancelled && (len = is.read(buffer, 0, 1024)) != -1) {
				// 写文件
				randomAccessFile.write(buffer, 0, len);
				totalRead += len;
				// 获得百分比
				progress = (int) (totalRead * 100 / fileSize);
				if (progress > 100) {
					progress = 100;
				}
				// Broadcasts at most once per whole percent, and only above 50%, leaving lower
				// values to PhonyProgressThread.
				if (progress >= lastProgress + 1) {
					lastProgress = progress;
					if (progress > 50) {
						LogUtil.d(TAG, "下载中,progress = " + progress + "%");
						String currentSize = String.valueOf(Double
								.valueOf(format
										.format((double) totalRead / 1024.0d
												/ 1024.0d)));
						sendDownloadBroadcast(
								1,
								currentSize + "M/" + fileSizeM + "M", progress,
								"");
					}
				}
			}

			if (cancelled) {
				LogUtil.d(TAG, "下载失败,用户取消下载 totalRead: " + totalRead);
				// No broadcast on cancel, and the temp file is kept, so a later call can resume
				// it.
				return;
			} else if (totalRead != fileSize) {
				// 没有下载完成直接返回，不发送“完成”广播

				sendDownloadBroadcast(2,
						"", 0, "");
				LogUtil.d(TAG, "下载失败,没有完全读取文件");
				FileHelper.deleteFile(tempFilePath);
				// 删除临时文件
				cancelled = true;
				return;
			} else {
				// 下载完成
				File tempFile = new File(tempFilePath);
				// 将临时文件改名为正式文件
				boolean result = tempFile.renameTo(new File(fileFullPath));
				if (!result) {
					sendDownloadBroadcast(
							2, "", 0, "");
					FileHelper.deleteFile(tempFilePath);
					cancelled = true;
					return;
				}
			}
			LogUtil.d(TAG, "下载成功: " + fileFullPath);
			// 赋予可执行权限
			if (fileFullPath.contains(updateTag)) {
				chmodFile(fileFullPath);
			}

			sendDownloadBroadcast(3,
					fileSizeM + "M/" + fileSizeM + "M", progress, fileFullPath);

		} catch (SocketException e) {
			// 网络连接异常
			sendDownloadBroadcast(2, "", 0,
					"");
			LogUtil.e(TAG, e);
			LogUtil.d(TAG, "下载失败,网络连接异常");
			cancelled = true;
			return;
		} catch (Exception e) {
			sendDownloadBroadcast(2, "", 0,
					"");

			LogUtil.e(TAG, e);
			LogUtil.d(TAG, "下载失败,发生异常");
			// 删除临时文件
			FileHelper.deleteFile(tempFilePath);
			cancelled = true;
			return;
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (Exception e2) {
				}
			}

			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
				}
			}

			if (connection != null) {
				try {
					connection.disconnect();
				} catch (Exception e2) {
				}
			}
		}
	}

	/**
	 * Runs chmod 755 as a child process and waits for it; true only on exit code 0, false on a
	 * nonzero code or any exception.
	 */
	private boolean chmodFile(String fileFullPath) {
		try {
			String[] cmd = new String[] { "chmod", "755", fileFullPath };
			Process process = Runtime.getRuntime().exec(cmd);
			int v = process.waitFor();
			if (v == 0) {
				LogUtil.e(TAG, "修改文件权限成功: " + fileFullPath);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 停止下载
	 */
	public void cancel() {
		// Takes effect at the next read-loop check; it does not close the connection or interrupt
		// a read that is waiting.
		cancelled = true;
	}

	/**
	 * 开始下载
	 * 
	 * @param fileURL
	 *            下载路径
	 * @param filePath
	 *            路径
	 * @param fileName
	 *            文件名称
	 * @param updateTag
	 *            文件路径包含该字符串时修改文件权限
	 */
	public void startDownload(final String fileURL, final String filePath,
			final String fileName, final String updateTag) {
		new DownloadThread(this, fileURL, filePath, fileName, updateTag)
				.start();
	}

	/**
	 * 获得下载百分比
	 */
	public int getProgress() {
		return progress;
	}

	/**
	 * 返回是否正在下载。
	 */
	public boolean isDownloading() {
		return downloading;
	}

}
