/*
 * Opens the download's temp file read-write and keeps its File, so the copy loop can check whether
 * it still exists and pass it along when a download stops.
 */
package com.app.sdk.download;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 自定义文件流
 */
final class TempFile extends RandomAccessFile {
	private java.io.File file;

    final DownloadManager manager;

    public TempFile(DownloadManager m, File f) throws FileNotFoundException {
		super(f, "rw");
		manager = m;
        file = f;
	}

	public final File getFile() {
		return file;
	}
	
	public final boolean exists() {
		return file.exists();
	}

	@Override
	public final void write(final byte[] buffer, final int offset,
			final int size) throws IOException {
		// Forwards to RandomAccessFile, writing at the current file pointer, which the copy loop
		// first moves to the file's end.
		super.write(buffer, offset, size);
	}
}
