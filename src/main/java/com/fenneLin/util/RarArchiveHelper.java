/*
 * Reads RAR archives through junrar to count entries, list them as display maps, or extract them
 * into a directory. Entry names are decoded from raw header bytes as GBK and get the platform
 * separator. That same name is matched against the static filter. Listing and extraction add to
 * GeneralAsyncTask's progress counter per entry, and extraction stops early once that task reports
 * cancellation.
 */
package com.fenneLin.util;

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
 * Static helpers over the junrar Archive reader. The entry filter is shared static state and applies to
 * every later count and extraction until it is replaced.
 */
public final class RarArchiveHelper {

    private static int BUFFER_SIZE = 4096;

    public static byte[] buffer = new byte[BUFFER_SIZE];

    private static ArrayList<String> entryFilter = null;

    /**
     * With a filter set, returns its size without opening the archive; otherwise returns the
     * header count and closes the archive in finally.
     */
    public static int countEntries(String rarfile) throws com.github.junrar.exception.RarException, IOException {
    	if (entryFilter != null)
    		return entryFilter.size();
    	com.github.junrar.Archive rar = new com.github.junrar.Archive(new File(rarfile));
		try {
			return rar.getFileHeaders().size();
		} finally {
			rar.close();
		}
    }

    /**
     * The name ends at the first zero byte or the array end; e.g. bytes 'a', 'b', 0 decode as
     * "ab".
     */
    private static String getEntryName(com.github.junrar.rarfile.FileHeader fileHeader) {
    	String filename = null;
    	byte[] filenameByte = fileHeader.getFileNameByteArray();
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
    	// Turning RAR's backslashes into the host separator lets new File(destPath, filename)
    	// address nested directories.
    	filename = filename.replace("\\", System.getProperty("file.separator", null));
    	return filename;
    }
    
    /**
     * Returns null if opening or reading fails, else one map per header in header order. Directory
     * maps have no "info" and carry rawinfo 0. File maps carry the unpacked size both formatted
     * and raw. "time" is the modification time in epoch milliseconds.
     */
    public static List<Map<String, Object>> listEntries(File archive) {
		List<Map<String, Object>> entries = null;
		try {
			com.github.junrar.Archive rar = new com.github.junrar.Archive(archive);
			List<com.github.junrar.rarfile.FileHeader> headers = rar.getFileHeaders();
			entries = new ArrayList<Map<String, Object>>();
			for (com.github.junrar.rarfile.FileHeader fileHeader : headers) {
				HashMap<String, Object> entryInfo = new HashMap<String, Object>();
				String filename = getEntryName(fileHeader);
				if (fileHeader.isDirectory()) {
					entryInfo.put("isdir", true);
					// The folder icon ZipUtil uses; ZipFileView enters entries carrying it.
					entryInfo.put("image", 0x7f020150);
					entryInfo.put("name", filename);
					entryInfo.put("rawinfo", 0);
				} else {
					entryInfo.put("isdir", false);
					// The icon id is an offset by file type from the first type icon, as in ZipUtil.
					entryInfo.put("image", 0x7f02012e + FileUtils.getFileType(filename));
					entryInfo.put("info", FileUtils.formatFileSize(fileHeader.getFullUnpackSize()));
					entryInfo.put("name", filename);
					entryInfo.put("rawinfo", fileHeader.getFullUnpackSize());
				}
				entryInfo.put("time", fileHeader.getMTime().getTime());
				entries.add(entryInfo);
				GeneralAsyncTask.incrementProgress();
			}
			rar.close();
		} catch (com.github.junrar.exception.RarException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return entries;
    }

    /**
     * Entries dropped by the filter add no progress, while entries outside destPath and entries
     * written or skipped by method add one step each.
     */
    private static void extractAll(File archive, File destPath) throws Exception {
    	com.github.junrar.Archive rar = new com.github.junrar.Archive(archive);
    	try {
    	List<com.github.junrar.rarfile.FileHeader> headers = rar.getFileHeaders();
    	for (com.github.junrar.rarfile.FileHeader fileHeader : headers) {
    		// Cancellation is checked once per entry, so an entry already being written finishes
    		// before the loop stops.
    		if (GeneralAsyncTask.isTaskCancelled())
				break;
            String filename = getEntryName(fileHeader);
            if (entryFilter != null && !entryFilter.contains(filename)) 
            	continue;
            File entryFile = new File(destPath, filename);
            // The comparison of canonical paths drops entries whose names resolve, through ".." or
            // absolute parts, to a place outside destPath.
            if (!isWithin(destPath, entryFile)) {
            	GeneralAsyncTask.incrementProgress();
            	continue;
            }
			File entryPath = entryFile.getParentFile();
			// Parent directories must exist before FileOutputStream can create the file.
			entryPath.mkdirs();
			// 跳过 getUnpMethod() 为 0x30 且 getUnpVersion() 为 0x14 的条目
			if (!(Integer.toHexString(fileHeader.getUnpMethod()).equals("30") &
           		Integer.toHexString(fileHeader.getUnpVersion()).equals("14"))) {
	            FileOutputStream os = null;
	            try {
	            	os = new FileOutputStream(entryFile);
					rar.extractFile(fileHeader, os);
					fileHeader.print();
				} catch (FileNotFoundException e) {
					// The partial file and its directory are removed; File.delete does nothing to
					// a directory that is not empty.
					entryFile.delete();
					entryPath.delete();
				} finally {
					if (os != null)
						os.close();
				}
          }
        GeneralAsyncTask.incrementProgress();
    	}
    	} finally {
    		rar.close();
    	}
	}

    private static boolean isWithin(File base, File file) throws IOException {
    	String basePath = base.getCanonicalPath();
    	String path = file.getCanonicalPath();
    	// Appending the separator keeps a sibling from passing as inside; e.g. base /data/out
    	// gives prefix /data/out/, so /data/out/a.txt is within and /data/out2/a.txt is not.
    	String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    	return path.equals(basePath) || path.startsWith(prefix);
    }

    private static void extractTo(File archive, String targetdir) throws Exception {
    	extractAll(archive, new File(targetdir));
    }

    public static void extractFile(String src, String dest) throws Exception {
    	extractTo(new File(src), dest);
	}

    /**
     * The list reference is stored as is; null removes the filter, so counts and extractions cover
     * every entry again.
     */
    public static void setEntryFilter(ArrayList<String> filelist) {
    	entryFilter = filelist;
    }

    public static void extractToParent(String archive) throws Exception {
    	File archivefile = new File(archive);
    	// Extracts into the directory that holds the archive file.
    	extractTo(archivefile, archivefile.getParent());
    }
    
}
