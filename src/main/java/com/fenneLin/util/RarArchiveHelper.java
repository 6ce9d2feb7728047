package com.fenneLin.util;

import com.fenneLin.R;
import com.fenneLin.file.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers over the a.a.a.a_2 reader. The entry filter is shared static state and applies to
 * every later count and extraction until it is replaced.
 */
public final class RarArchiveHelper {

    private static int BUFFER_SIZE = 4096;

    public static byte[] buffer = new byte[BUFFER_SIZE];

    private static ArrayList<String> entryFilter = null;

    public static int countEntries(String rarfile) throws a.a.a.b.a_2, IOException {
    	// With a filter set, this returns the filter size, matching the progress steps that
    	// extractAll takes for filtered entries.
    	if (entryFilter != null)
    		return entryFilter.size();
    	a.a.a.a_2 rar = new a.a.a.a_2(new File(rarfile));
		return rar.c().size();
    }

    private static String getEntryName(a.a.a.d.g fileHeader) {
    	String filename = null;
    	// Name bytes are cut at the first zero byte and decoded as GBK. Backslashes become the
    	// platform separator.
    	byte[] filenameByte = fileHeader.l();
    	int length = 0;
		for (int i = 0; i < filenameByte.length; i++) {
			if (filenameByte[i] == 0)
				break;
			length++;
		}
    	try {
			filename = new String(filenameByte, 0, length, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	filename = filename.replace("\\", System.getProperty("file.separator", null));
    	return filename;
    }
    
    /**
     * Returns null if the archive cannot be opened or read. Each listed entry adds one progress
     * step.
     */
    public static List<Map<String, Object>> listEntries(File archive) {
		List<Map<String, Object>> entries = null;
		try {
			a.a.a.a_2 rar = new a.a.a.a_2(archive);
			List<a.a.a.d.g> headers = rar.c();
			entries = new ArrayList<Map<String, Object>>();
			for (a.a.a.d.g fileHeader : headers) {
				HashMap<String, Object> entryInfo = new HashMap<String, Object>();
				String filename = getEntryName(fileHeader);
				if (fileHeader.u()) {
					entryInfo.put("isdir", true);
					entryInfo.put("image", R.drawable.ic_fbrowser_folder_up);
					entryInfo.put("name", filename);
					entryInfo.put("rawinfo", 0);
				} else {
					entryInfo.put("isdir", false);
					// The icon id is an offset from ic_fbrowser_textfile by file type, so it
					// relies on the drawable ids that follow it.
					entryInfo.put("image", R.drawable.ic_fbrowser_textfile
							+ FileUtils.getFileType(filename));
					entryInfo.put("info", FileUtils.formatFileSize(fileHeader.o()));
					entryInfo.put("name", filename);
					entryInfo.put("rawinfo", fileHeader.o());
				}
				entryInfo.put("time", fileHeader.m().getTime());
				entries.add(entryInfo);
				GeneralAsyncTask.incrementProgress();
			}
			rar.close();
		} catch (a.a.a.b.a_2 e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries;
    }

    private static void extractAll(File archive, File destPath) throws Exception {
    	a.a.a.a_2 rar = new a.a.a.a_2(archive);
    	List<a.a.a.d.g> headers = rar.c();
    	for (a.a.a.d.g fileHeader : headers) {
    		// Cancellation is checked once per entry. An entry already being written finishes
    		// first.
    		if (GeneralAsyncTask.isCancelled())
				break;
            String filename = getEntryName(fileHeader);
            // Entries outside the filter are skipped without a progress step, in line with
            // countEntries.
            if (entryFilter != null && !entryFilter.contains(filename)) 
            	continue;
            File entryFile = new File(destPath, filename);
            // An entry whose canonical path falls outside destPath is not written but still counts
            // as progress.
            if (!isWithin(destPath, entryFile)) {
            	GeneralAsyncTask.incrementProgress();
            	continue;
            }
			File entryPath = entryFile.getParentFile();
			entryPath.mkdirs();
			// 跳过 n() 为 0x30 且 p() 为 0x14 的条目
			if (!(Integer.toHexString(fileHeader.n()).equals("30") &
           		Integer.toHexString(fileHeader.p()).equals("14"))) {
	            FileOutputStream os = null;
	            try {
	            	os = new FileOutputStream(entryFile);
					rar.a(fileHeader, os);
					fileHeader.i();
				} catch (FileNotFoundException e) {
					// On open failure the file and its folder are deleted. Deleting the folder
					// succeeds only if it is empty.
					entryFile.delete();
					entryPath.delete();
				} finally {
					if (os != null)
						os.close();
				}
          }
        GeneralAsyncTask.incrementProgress();
    	}
	}

    private static boolean isWithin(File base, File file) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String path = file.getCanonicalPath();
    	// The trailing separator keeps "/a/bc" from counting as inside "/a/b".
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return path.equals(basePath) || path.startsWith(prefix);
    }

    private static void extractTo(File archive, String targetdir) throws Exception {
    	extractAll(archive, new File(targetdir));
    }

    public static void extractFile(String src, String dest) throws Exception {
    	extractTo(new File(src), dest);
	}

    public static void setEntryFilter(ArrayList<String> filelist) {
    	entryFilter = filelist;
    }

    public static void extractToParent(String archive) throws Exception {
    	File archivefile = new File(archive);
    	extractTo(archivefile, archivefile.getParent());
    }
    
}
