/*
 * Stores images as files under a cache directory and reads them back as decoded bitmaps, keyed by
 * the last path segment of the URL. A single shared instance resolves its directory lazily: on
 * external storage when it is mounted, or else the context's cache directory. Writes go through
 * getCacheFile, which names the file with toFileName, requires enough free external space and
 * creates the file only when none exists yet. Reads in getBitmap load the whole file and hand it
 * to BitmapDecoder, deleting files that fail to decode.
 */
package com.daltarix;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.app.lib.log.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 获取bitmap
 * 
 */
public final class ImageFileCache {

	private static ImageFileCache instance;

	protected static long maxAgeMillis = 1000 * 60 * 60 * 24 * 7;

	protected static String cacheDirName = "tmp/cache";

	protected static double minFreeRatio = 0.4;

	/**
	 * The free-space floor in bytes (10 MiB); getCacheFile refuses to create files when less space
	 * is available.
	 */
	protected static long maxCacheBytes = 10485760;

	/**
	 * Defaults to false, so toFileName replaces dots with underscores.
	 */
	private boolean sanitizeNames;

	private static final String SEPARATOR = File.separator;

	/**
	 * Stays empty until getCachePath or setCachePath resolves it, and may stay empty when no
	 * storage is mounted and no context is given.
	 */
	private String cachePath = "";

	private ImageFileCache() {

	}

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	// returns null when the file already exists or cannot be created
	private static File createFile(String root, String key) {
		File file = null;
		File newFile = new File(root, key);

		if (!newFile.isFile()) {
			if (!newFile.getParentFile().isDirectory()) {
				newFile.getParentFile().mkdirs();
			}
			try {
				newFile.createNewFile();
				file = newFile;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return file;
	}

	/**
	 * Reads the whole file at the given path into memory; returns null when the file is missing or
	 * a read fails.
	 */
	private static byte[] readFile(String key) {
		byte[] contentBytes = null;
		File file = new File(key);
		if (file.exists()) {
			FileInputStream fileInputOutputStream = null;
			ByteArrayOutputStream outputStream = null;
			try {
				fileInputOutputStream = new FileInputStream(file);
				outputStream = new ByteArrayOutputStream(1000);
				byte[] buffer = new byte[1000];
				int length;
				while ((length = fileInputOutputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, length);
				}
				contentBytes = outputStream.toByteArray();
			} catch (Exception e) {
			} finally {
				try {
					if (fileInputOutputStream != null) {
						fileInputOutputStream.close();
					}
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return contentBytes;
	}

	private File getCacheFile(String key) {
		File file = null;
		String fileName = toFileName(key);
		if (!TextUtils.isEmpty(fileName)) {
			String cachePath = getCachePath();
			// 所需要的容量小于当前剩余容量给予存储，否则不存储
			if (maxCacheBytes <= availableSpace()) {
				file = createFile(cachePath, fileName);
			}
		}

		return file;
	}

	private String getCachePath() {

		if (TextUtils.isEmpty(cachePath)) {
			setCachePath(null, cacheDirName);
		}
		return cachePath;
	}

	/**
	 * Free bytes on external storage, or 0 when it is not mounted.
	 */
	private static long availableSpace() {
		long availableSpace = 0;
		if (isSdCardMounted()) {
			String storageDirectory = Environment.getExternalStorageDirectory().toString();
			StatFs stats = new StatFs(storageDirectory);
			long availableBlocks = stats.getAvailableBlocks();
			availableSpace = stats.getBlockSize() * availableBlocks;
		}
		return availableSpace;
	}

	private String toFileName(String url) {
		String fileName = null;
		if (!TextUtils.isEmpty(url)) {
			fileName = url.substring(url.lastIndexOf("/") + 1, url.length()).trim();
			if (!sanitizeNames) {
				fileName = fileName.replace(".", "_");
			}
		}
		return fileName;
	}

	private static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * width and height are passed on as minSideLength and maxNumOfPixels; if either is not -1, the
	 * decode is sampled.
	 */
	public final Bitmap getBitmap(String url, int width, int height) {
		Bitmap bitmap = null;
		String fileName = toFileName(url);
		if (fileName != null) {
			String absolutePath = getCachePath() + SEPARATOR + fileName;
			byte[] readFile = readFile(absolutePath);
			if (readFile != null) {
				boolean includeDecodeBounds = (width != -1) || (height != -1);
				try {
					bitmap = BitmapDecoder.decodeSampledBitmap(readFile, includeDecodeBounds, width, height);

					// Files that fail to decode are deleted so they are not read again; successful
					// reads refresh the modification time.
					if (bitmap == null) {
						new File(absolutePath).delete();
					} else {
						new File(absolutePath).setLastModified(System.currentTimeMillis());
					}
				} catch (OutOfMemoryError e) {
					Log.e("ImageFileCache OutOfMemoryError:", "decode error:");
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * Updates the shared directory name when one is given. cachePath then points at that directory
	 * on external storage, which is created if needed, or at the context's cache directory. With
	 * neither available, cachePath is left unchanged.
	 */
	final void setCachePath(Context context, String cacheDirName) {
		ImageFileCache.cacheDirName = (cacheDirName != null ? cacheDirName : ImageFileCache.cacheDirName);
		if (isSdCardMounted()) {
			File rootFile = android.os.Environment.getExternalStorageDirectory();
			File dirFile = new File(rootFile.getAbsolutePath() + SEPARATOR + ImageFileCache.cacheDirName);
			if (!dirFile.isDirectory()) {
				dirFile.mkdirs();
			}
			this.cachePath = dirFile.getAbsolutePath();
		} else {
			if (context != null) {
				this.cachePath = context.getCacheDir().getAbsolutePath();
			} else {
				Logger.warn(this, "setCachePath no sdcard..");
			}
		}
	}

	public final void putBitmap(String url, Bitmap bitmap) {
		if (bitmap != null) {
			File file = getCacheFile(url);
			if (file != null) {
				OutputStream outputStream = null;
				try {
					outputStream = new FileOutputStream(file);
					// The format follows the URL's ending, not the decoded data; the quality of
					// 100 matters for JPEG.
					Bitmap.CompressFormat format = url.toLowerCase().endsWith("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
					bitmap.compress(format, 100, outputStream);
					outputStream.flush();
					Logger.debug(this, "addBitmap file:" + toFileName(url));
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (outputStream != null) {
							outputStream.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Writes the raw downloaded bytes without re-encoding them. Like putBitmap, it does nothing if
	 * a file with that name already exists or free space is short.
	 */
	public final void saveBytes(byte[] bytes, String url) {
		File file = getCacheFile(url);
		if (file != null) {
			BufferedOutputStream baos = null;
			try {
				baos = new BufferedOutputStream(new FileOutputStream(file));
				baos.write(bytes, 0, bytes.length);
				baos.flush();
				Logger.debug(this, "saveBitmap file:" + toFileName(url));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (baos != null) {
						baos.close();
					}
				} catch (IOException e) {
				}
			}

		}
	}

}
