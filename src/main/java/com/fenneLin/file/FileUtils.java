package com.fenneLin.file;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.fenneLin.application.MyApplication;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File helpers shared by the shelf, the file manager, the reader and the download screens: size
 * labels, book formats by extension, sharing and opening files with other apps, saving streams.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/** "512B", "1.2K", "3.4M", "1.1G". */
	public static String formatFileSize(long size) {
		if (size < 1024L) {
			return size + "B";
		}
		if (size < 1024L * 1024L) {
			return String.format(Locale.US, "%.1fK", size / 1024.0);
		}
		if (size < 1024L * 1024L * 1024L) {
			return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024.0));
		}
		return String.format(Locale.US, "%.1fG", size / (1024.0 * 1024.0 * 1024.0));
	}

	private static String extension(String nameOrExtension) {
		if (nameOrExtension == null) {
			return "";
		}
		int dot = nameOrExtension.lastIndexOf('.');
		String ext = dot >= 0 ? nameOrExtension.substring(dot + 1) : nameOrExtension;
		return ext.toLowerCase(Locale.US);
	}

	/**
	 * The book format stored as a read record's file_type, from a file name, a path or a bare
	 * extension: 0 UMD, 2 TXT, 3 EPUB, 4 a downloaded online book (.ibe), -1 anything else.
	 */
	public static int getBookFormat(String nameOrExtension) {
		String ext = extension(nameOrExtension);
		if (ext.equals("umd")) {
			return 0;
		}
		if (ext.equals("txt")) {
			return 2;
		}
		if (ext.equals("epub")) {
			return 3;
		}
		if (ext.equals("ibe")) {
			return 4;
		}
		return -1;
	}

	/**
	 * The offset of a file's icon from the first icon of a file list's icon row: 0 text, 1 UMD,
	 * 2 EPUB, 3 archive, 4 picture, 5 audio, 6 web page, 7 installer, 8 anything else.
	 */
	public static int getFileType(String name) {
		String ext = extension(name);
		if (ext.equals("txt") || ext.equals("log") || ext.equals("ini") || ext.equals("xml")) {
			return 0;
		}
		if (ext.equals("umd")) {
			return 1;
		}
		if (ext.equals("epub")) {
			return 2;
		}
		if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z")) {
			return 3;
		}
		if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp")) {
			return 4;
		}
		if (ext.equals("mp3") || ext.equals("wav") || ext.equals("ogg") || ext.equals("amr")) {
			return 5;
		}
		if (ext.equals("htm") || ext.equals("html")) {
			return 6;
		}
		if (ext.equals("apk")) {
			return 7;
		}
		return 8;
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).exists();
	}

	/** The length in bytes, 0 when the file is missing. */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0L;
		}
		File file = new File(path);
		return file.exists() ? file.length() : 0L;
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}

	/** Deletes a folder with everything in it. */
	public static boolean deleteDirectory(String path) {
		return path != null && FileList.deleteRecursively(new File(path));
	}

	/** Where books fetched from the cloud or other apps are stored; ends with a separator. */
	public static String getDownloadPath() {
		String path = StorageDisplay.storagePath + "/.fenneLinHD/Books/Download/";
		new File(path).mkdirs();
		return path;
	}

	/** Copies the stream into the file (replacing it) and closes the stream. */
	public static boolean saveStream(InputStream in, String path) {
		if (in == null || path == null) {
			return false;
		}
		OutputStream out = null;
		try {
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Offers the files to other apps; does nothing for a null or empty list. */
	public static void shareFiles(Context context, ArrayList<Uri> uris) {
		if (uris == null || uris.isEmpty()) {
			return;
		}
		if (uris.size() == 1) {
			shareFile(context, uris.get(0));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("*/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startChooser(context, intent);
	}

	public static void shareFile(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType(uri.getPath()));
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		startChooser(context, intent);
	}

	private static void startChooser(Context context, Intent intent) {
		Intent chooser = Intent.createChooser(intent, "分享");
		if (!(context instanceof android.app.Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(chooser);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static String mimeType(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(path));
		return type != null ? type : "*/*";
	}

	/** Opens the file in another app; false when the file is missing or no app takes it. */
	public static boolean openFile(String path) {
		if (path == null || !new File(path).exists()) {
			return false;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType(path));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			MyApplication.getInstance().startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}
