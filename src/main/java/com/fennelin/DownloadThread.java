/*
 * Downloads one fixed-size block of a URL into a shared local file using an HTTP Range request.
 * The request resumes after the bytes already counted in downloaded. run writes each chunk at the
 * block's offset and reports to the DownloadCallback after every read. isFinished and
 * getDownloaded let a caller poll the outcome. Any exception sets downloaded to -1 and leaves
 * finished false.
 */
package com.fennelin;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadThread extends Thread {
	private int blockIndex = -1;
	private int blockSize;
	private int downloaded;
	private DownloadCallback listener;
	private boolean finished = false;
	private boolean started = false;
	private URL url;
	private File file;
	HttpURLConnection connection;

	public DownloadThread(DownloadCallback listener, URL url, File file,
			int blockSize, int downloaded, int blockIndex) {
		this.url = url;
		this.file = file;
		this.blockSize = blockSize;
		this.listener = listener;
		this.blockIndex = blockIndex;
		this.downloaded = downloaded;
	}

	public boolean isFinished() {
		return finished;
	}

	public long getDownloaded() {
		return downloaded;
	}

	@Override
	public void run() {
		// A block whose downloaded count has already reached blockSize makes no request and is
		// never marked finished.
		if (downloaded < blockSize) {
			try {

				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(30 * 1000);
				connection.setReadTimeout(30 * 1000);
				connection.setRequestMethod("GET");
				connection.setRequestProperty("Accept-Encoding", "identity");

				// block indexes start at 1
				int startPos = blockSize * (blockIndex - 1) + downloaded;
				// For example, blockSize 1000, blockIndex 2 and downloaded 300 give startPos 1300
				// and endPos 1999, which is the inclusive last byte of block 2.
				int endPos = blockIndex * blockSize - 1;
				connection.setRequestProperty("Range", "bytes=" + startPos
						+ "-" + endPos);

				InputStream inputStream = connection.getInputStream();
				started = true;
				byte[] buffer = new byte[4096];
				int offset = 0;
				RandomAccessFile threadFile = new RandomAccessFile(file, "rwd");
				// Seeking to startPos puts this block's bytes at their own offset in the file,
				// whatever other blocks hold.
				threadFile.seek(startPos);
				ItemParser pack = new ItemParser();
				while ((offset = inputStream.read(buffer, 0, 1024 * 4)) != -1) {
					threadFile.write(buffer, 0, offset);
					downloaded += offset;
					pack.downloaded = downloaded;
					pack.blockIndex = blockIndex;
					listener.onBytesRead(offset);
					this.listener.onProgress(blockIndex, downloaded, pack);
				}
				threadFile.close();
				inputStream.close();
				finished = true;
			} catch (Exception e) {
				e.printStackTrace();
				// A value of -1 marks failure for callers of getDownloaded.
				this.downloaded = -1;
			}
		}
	}
}
