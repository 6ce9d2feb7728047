/*
 * Keeps one directory's listing (`root` plus the `files` vector) and offers operations on its
 * entries: listing, sorting, renaming, creating, deleting and copying paths. Static helpers run
 * recursive searches and clipboard copy/move, shared by every instance. `searchByName` and
 * `searchByMinSize` first compile the pattern in the `RegexMatcher` singleton, then clear
 * `searchResults` and fill it through a recursive collector that tests each name with `find2`.
 * Long operations report through `GeneralAsyncTask` by calling `setTotal`, then
 * `incrementProgress` per step, and they poll `isTaskCancelled`. `sortEntries` stores `sortBy`,
 * `foldersFirstMode` and `ascending` before sorting, because `FileSortComparator` reads them from
 * the instance on every comparison.
 */
package com.fenneLin.file;

import android.net.Uri;

import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.RegexMatcher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class FileList
{
	/**
	 * Set by the path constructor only when the root exists, and by `reloadFiles`;
	 * `changeDirectory` reuses whatever value it holds.
	 */
	private boolean showHidden;
	public Vector<File> files;
	public File root;
	/**
	 * False when the root exists but `listFiles` returned null; stays at its default false when
	 * the root does not exist.
	 */
	public boolean loaded;
	public boolean exists;
	/**
	 * Read by `FileSortComparator`: 0 puts directories first, 1 puts them last, and any other
	 * value skips grouping.
	 */
	int foldersFirstMode;
	/**
	 * 0 sorts by name, 1 by extension, 2 by size, 3 by modification time.
	 */
	int sortBy;
	boolean ascending;
	
	/**
	 * Shared by all instances; `searchByName` and `searchByMinSize` clear and refill it.
	 */
	public static Vector<File> searchResults;
	public static String searchKeyword;
	
	public FileList(String path, boolean showhid)
	{
		exists = false;
		root = new File(path);
		files = new Vector<File>();
		exists = root.exists();
		if(exists)
		{
			showHidden = showhid;
			loaded = true;
			File[] fs = root.listFiles();
			if(fs != null)
			{
				for(File file: fs)
					if(showHidden || !file.isHidden())
						files.add(file);
				// The sort defaults are set only when listing succeeds; otherwise the fields keep
				// Java defaults, so `ascending` stays false.
				foldersFirstMode = 0;
				sortBy = 0;
				ascending = true;
			}
			else
				loaded = false;
		}
	}
	
	/**
	 * Stores the given vector by reference; `root` stays null and `loaded` and `showHidden` stay
	 * false.
	 */
	public FileList(Vector<File> files2)
	{
		exists = false;
		files = files2;
		exists = true;
		foldersFirstMode = 0;
		sortBy = 0;
		ascending = true;
	}
	
	/**
	 * Returns 0 with at least one match, -1001 with none, and -1002 when the pattern fails to
	 * compile; both file and directory names can match.
	 */
	public static int searchByName(String path, String name)
	{
		if(!RegexMatcher.getInstance().compilePattern(name,false))
			return -1002;
		if(searchResults == null)
			searchResults = new Vector<File>();
		searchResults.clear();
		searchKeyword = name;
		collectMatchingByName(new File(path));
		if(searchResults != null && searchResults.size()>0)
			return 0;
		else
			return -1001;
	}
	
	/**
	 * Appends to the caller's vector without clearing it and returns 0 even when nothing matched;
	 * returns -1002 on a pattern failure or a null vector.
	 */
	public static int searchByMinSizeInto(String path, String pattern, int minSize, Vector<File> results)
	{
		if(!RegexMatcher.getInstance().compilePattern(pattern,true))
			return -1002;
		if(results != null)
		{
			collectLargeFilesInto(new File(path), minSize, results);
			if(results != null)
				return 0;
			else
				return -1001;
		}
		return -1002;
	}
	
	/**
	 * Directories are only descended into; only regular entries whose name matches and whose
	 * length is at least `minSize` bytes are collected.
	 */
	public static int searchByMinSize(String path, String pattern, int minSize)
	{
		if(!RegexMatcher.getInstance().compilePattern(pattern,true))
			return -1002;
		if(searchResults == null)
			searchResults = new Vector<File>();
		searchResults.clear();
		searchKeyword = pattern;
		collectLargeFiles(new File(path), minSize);
		if(searchResults != null && searchResults.size()>0)
			return 0;
		else
			return -1001;
	}
	
	// Clipboard paths are separated by "`~"; directory paths end with a separator.
	// Returns 1 when a target already exists, 0 when anything was transferred, else -1.
	public static int transferFiles(String targetPath, boolean copy, boolean overWrite)
	{
		// Holds the result of the last processed entry only, which decides the return value
		// together with `doneCount`.
		int errorCode = -1;
		int doneCount = 0;
		String[] paths = CommonUtils.getClipboardText().split("`~");
		GeneralAsyncTask.setTotal(paths.length);
		for(String path: paths)
		{
			if(GeneralAsyncTask.isTaskCancelled())
				break;
			File file = new File(path);
			if(file.exists())
			{
				// A trailing separator marks a directory, as written by `copyPath`.
				if(path.endsWith(File.separator))
				{
					try {
						// Example: for "/s/a/b/", `sep` is the index of the slash before "b", so
						// `path.substring(sep+1)` is "b/" and the target becomes
						// `targetPath`+"b/".
						int sep = path.substring(0, path.length()-1).lastIndexOf('/');
						errorCode = copyDirectory(path, targetPath+path.substring(sep+1), overWrite);
					} catch (IOException e) {
						e.printStackTrace();
						// An entry that throws is skipped without counting progress.
						continue;
					}
					// 1 means a destination file exists while `overWrite` is false; it stops the
					// whole transfer.
					if(errorCode == 1)
						break;
					if(errorCode == 0)
					{
						// A move deletes the source only after its copy returned 0.
						if(!copy)
							deleteRecursively(file);
						++doneCount;
					}
				}
				else
				{
					try {
						errorCode = copyFileTo(path, targetPath, overWrite);
					} catch (IOException e) {
						e.printStackTrace();
						errorCode = -1;
						continue;
					}
					if(errorCode == 1)
						break;
					if(errorCode == 0)
					{
						if(!copy)
							deleteFile(file);
						++doneCount;
					}
				}
				// Each existing clipboard entry counts once, matching `setTotal(paths.length)`;
				// missing paths add no progress.
				GeneralAsyncTask.incrementProgress();
			}
		}
		if(errorCode == 1)
			return 1;
		else
		{
			if(doneCount > 0)
				return 0;
			else
				return -1;
		}
	}
	
	/**
	 * Walks the selections from last to first, so removing an index does not shift later ones when
	 * selections are in ascending order. Entries that fail to delete stay in the list; returns how
	 * many were removed.
	 */
	public final int deleteSelected(IntStack selections)
	{
		int delCount = 0;
		for(int i=selections.size()-1;i>=0;--i)
		{
			int index = selections.get(i);
			File file = files.get(index);
			if(file.isDirectory())
			{
				if(deleteRecursively(file))
				{
					++delCount;
					files.remove(index);
				}
			}
			else
				if(deleteFile(file))
				{
					++delCount;
					files.remove(index);
				}
		}
		return delCount;
	}
	
	public final String getFileName(int pos)
	{
		// Returns "" when the root is missing or `pos` is out of range.
		if(!exists || (files.size() <= pos) || (pos < 0))
			return "";
		return files.get(pos).getName();
	}
	
	/**
	 * `root` and `exists` always update, but `files` keeps the old entries when the new path is
	 * missing or cannot be listed.
	 */
	public final void changeDirectory(String path)
	{
		root = new File(path);
		exists = root.exists();
		if(exists)
		{
			loaded = true;
			File[] fs = root.listFiles();
			if(fs == null)
				loaded = false;
			else
			{
				files.clear();
				for(final File file : fs)
                    if(showHidden || !file.isHidden())
                    	files.add(file);
			}
		}
	}
	
	public final void reloadFiles(boolean showhid)
	{
		showHidden = showhid;
		files.clear();
		final File[] fs = root.listFiles();
		if(fs != null && fs.length > 0)
		{
			// Replaces the vector with a new one sized to the child count; on an empty or null
			// listing, `files` stays cleared.
			files = new Vector<File>(fs.length);
			for(final File file : fs)
                if(showHidden || !file.isHidden())
                	files.add(file);
		}
	}
	
	public final boolean sortEntries(int sb, int ffm, boolean asc)
	{
		ascending = asc;
		sortBy = sb;
		foldersFirstMode = ffm;
		boolean res = true;
		try
		{
			// Any exception from the sort is logged and reported as false.
			Collections.sort(files, new FileSortComparator(this));
		}
		catch (Exception e)
		{ 
			Logger.logWithCaller("compare failed");
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	
	public final boolean renameFile(int pos, String newname)
	{
		boolean renamed = false;
		if(exists && files.size() > pos && pos >= 0)
		{
			PathHelper ph = new PathHelper(files.get(pos).getAbsolutePath());
			String oldParentPath = ph.getParentPath();
			// `newname` is appended directly to the parent path from `PathHelper`. On success, the
			// new `File` replaces the old one at the same position, keeping the order.
			String newname_ = oldParentPath+newname;
			File nf = new File(newname_);
			renamed = files.get(pos).renameTo(nf);
			if(renamed)
			{
				files.remove(pos);
				files.add(pos, nf);
			}
		}
		return renamed;
	}
	
	public final boolean createEntry(String parent, String newname, boolean isDir)
	{
		// Returns false if the entry already exists or creation fails. `mkdir` creates no missing
		// parents, and a new entry is appended unsorted.
		File file = new File(parent, newname);
		boolean newCreated = false;
		if(!file.exists())
		{
			try 
			{
				if(isDir)
					newCreated = file.mkdir();
				else
					newCreated = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(newCreated)
		{
			if(files == null)
				files = new Vector<File>();
			files.add(file);
		}
		return newCreated;
	}
	
	public final boolean deleteFileAt(int pos)
	{
		boolean delSuc = files.get(pos).delete();
		// One file counts as one progress step.
		GeneralAsyncTask.incrementProgress();
		return delSuc;
	}
	
	public final boolean deleteDirectoryAt(int pos)
	{
		return deleteRecursively(files.get(pos));
	}
	
	public final int countItemsAt(int pos)
	{
		return countFiles(files.get(pos));
	}
	
	/**
	 * Sets the progress total from `countFiles` before deleting. Returns true without acting when
	 * `pos` is out of range, and removes the entry whenever `delSuc` stays true.
	 */
	public final boolean deleteEntry(int pos)
	{
		boolean delSuc = true;
		if(exists && files.size() > pos && pos >= 0)
		{
			GeneralAsyncTask.setTotal(countItemsAt(pos));
			if(files.get(pos).isFile())
			{
				delSuc = deleteFileAt(pos);
			}
			else if(files.get(pos).isDirectory())
			{
				delSuc = deleteDirectoryAt(pos);
			}
			if(delSuc)
			{
				files.remove(pos);
			}
		}
		return delSuc;
	}
	
	public final boolean copyPath(int pos)
	{
		StringBuilder path = new StringBuilder(files.get(pos).getAbsolutePath());
		// The trailing separator lets `transferFiles` treat the clipboard path as a directory.
		if(files.get(pos).isDirectory())
			path.append(File.separatorChar);
		CommonUtils.copyToClipboard(path.toString());
		return true;
	}
	
	public static void sortFiles(List<File> files)
	{
		SimpleFileComparator cmp = new SimpleFileComparator();
		Collections.sort(files, cmp);
	}
	
	/**
	 * Counts only successful deletions among direct children and adds one progress step per child
	 * at each level. Cancelling leaves `deleted` below `toDelete`, so the call returns false.
	 */
	public static boolean deleteRecursively(File file)
	{
		int deleted = 0;
		int toDelete = 0;
		boolean delSuc = false;
        File[] children = file.listFiles();
        if (children != null) {
            toDelete = children.length;
            for (File child : children)
            {
            	if(GeneralAsyncTask.isTaskCancelled())
            		break;
                if(child.isFile())
                	delSuc = child.delete();
                else if(child.isDirectory())
                	delSuc = deleteRecursively(child);
                if(delSuc)
                	++deleted;
                GeneralAsyncTask.incrementProgress();
            }
        }
        // The directory itself is only removed once all its children are gone.
        if (deleted == toDelete) {
            return file.delete();
        } else {
            return false;
        }
	}
	
	/**
	 * Deletes only direct children with `File.delete`, ignoring each result. Returns 0 whenever
	 * the listing succeeds, and -1 when the path is missing or cannot be listed.
	 */
	public static int deleteAllIn(String path)
	{
		int result = -1;
		File dir = new File(path);
		if(dir.exists())
		{
			File[] children = dir.listFiles();
			if(children != null)
			{
				GeneralAsyncTask.setTotal(children.length);
				for(File child: children)
				{
					if(GeneralAsyncTask.isTaskCancelled())
						break;
					child.delete();
					GeneralAsyncTask.incrementProgress();
				}
				return 0;
			}
		}
		return result;
	}
	
	/**
	 * Depth-first walk that adds a Uri per file but none for directories. It appends to the given
	 * list, or to a new one when that list is null.
	 */
	public static ArrayList<Uri> collectUris(String path, ArrayList<Uri> result)
	{
		if(result == null)
			result = new ArrayList<Uri>();
		File file = new File(path);
		if(file.isFile())
			result.add(Uri.fromFile(file));
		else
		{
			File[] files = file.listFiles();
			if(files != null)
			for(File f: files)
			{
				if(f.isFile())
					result.add(Uri.fromFile(f));
				else if(f.isDirectory())
					collectUris(f.getAbsolutePath(), result);
			}
		}
		return result;
	}
	
	public static int copyFileTo(String src, String dst, boolean overWrite) throws IOException
	{
		File dstFile;
		// A destination ending in '/' is a directory, and the source's name is appended to it.
		if(dst.charAt(dst.length()-1) == '/')
		{
			PathHelper helper = new PathHelper(src);
			dstFile = new File(dst+helper.getName());
		}
		else
			dstFile = new File(dst);
		if(!dstFile.exists())
		{
			File parentDir = new File(dstFile.getParent());
			parentDir.mkdirs();
			dstFile.createNewFile();			
		}
		else
			if(!overWrite)
				return 1;
		FileOutputStream out = new FileOutputStream(dstFile);
		BufferedOutputStream bos = new BufferedOutputStream(out);
        FileInputStream in = new FileInputStream(src);
        BufferedInputStream bis = new BufferedInputStream(in);
        // 5<<10 is 5120 bytes.
        byte[] buffer = new byte[5<<10];
        for (int rc = bis.read(buffer); (rc != -1); rc = bis.read(buffer))
        	bos.write(buffer, 0, rc);
        bos.flush();
        bis.close();
        bos.close();
        out.close();
        in.close();
        return 0;
	}
	
	private static boolean deleteFile(File file)
	{
		boolean delSuc = file.delete();
		GeneralAsyncTask.incrementProgress();
		return delSuc;
	}
	
	/**
	 * Counts files plus each directory itself. Example: a directory holding two files and an empty
	 * subdirectory gives 2 + 1 + 1 = 4.
	 */
	private static int countFiles(File file)
	{
		int cnt = 0;
		if(file.isDirectory())
		{
			File[] files = file.listFiles();
			if(files != null){
				for(File f: files){
					if(f.isDirectory()){
						cnt += countFiles(f);
					}
					else if(f.isFile()){
						++cnt;
					}
				}
			}
			++cnt;
		}
		else if(file.isFile())
			cnt = 1;
		return cnt;
	}
	
	/**
	 * Returns 1 at the first existing destination file when `overWrite` is false, leaving a
	 * partial copy; returns -1 when the source cannot be listed. Otherwise it returns the last
	 * subdirectory's result, or 0 when there is none.
	 */
	private static int copyDirectory(String absSrc, String absDst, boolean overWrite) throws IOException
	{
		int err = 0;
		new File(absDst).mkdirs();
		File[] children = (new File(absSrc)).listFiles();
		if(children == null)
			return -1;
		for(File file: children)
		{
			if(file.isFile())
			{
				File dst = new File((new File(absDst)).getAbsolutePath()+File.separator+file.getName());
				if(dst.exists() && !overWrite)
					return 1;
				copyFile(file, dst);
			}
			else if(file.isDirectory())
			{
				err = copyDirectory(absSrc+File.separator+file.getName(), absDst+File.separator+file.getName(), overWrite);
				if(err == 1)
					return 1;
			}
		}
		return err;
	}
	
	private static void collectLargeFiles(File file, int minsize)
	{
		File[] child = file.listFiles();
		if(child != null)
		{
			for(File f: child)
			{
				if(f.isDirectory())
					collectLargeFiles(f, minsize);
				else
				{
					// Cancellation is checked only after non-directory entries.
					if(RegexMatcher.getInstance().find2(f.getName()) && (f.length() >= minsize))
					{
						searchResults.add(f);
						GeneralAsyncTask.publishUpdate(searchResults.size());
					}
					if(GeneralAsyncTask.isTaskCancelled())
						return;
				}
			}
		}
	}
	
	private static void collectLargeFilesInto(File file, int minsize, Vector<File> results)
	{
		File[] child = file.listFiles();
		if(child != null)
		{
			for(File f: child)
			{
				if(f.isDirectory())
					collectLargeFilesInto(f, minsize, results);
				else
				{
					if(RegexMatcher.getInstance().find2(f.getName()) && (f.length() >= minsize))
					{
						results.add(f);
						GeneralAsyncTask.publishUpdate(results.size());
					}
					if(GeneralAsyncTask.isTaskCancelled())
						return;
				}
			}
		}
	}
	
	private static void copyFile(File src, File dst) throws IOException
	{
		// `FileOutputStream` truncates an existing `dst`, so this always overwrites.
		FileInputStream in = new FileInputStream(src);
        BufferedInputStream bis = new BufferedInputStream(in);
        FileOutputStream out = new FileOutputStream(dst);
        BufferedOutputStream bos = new BufferedOutputStream(out);
        byte[] buffer = new byte[5<<10];
        for (int rc = bis.read(buffer); (rc != -1); rc = bis.read(buffer))
        	bos.write(buffer, 0, rc);
        bos.flush();
        bis.close();
        bos.close();
        out.close();
        in.close();
	}
	
	private static void collectMatchingByName(File file)
	{
		File[] child = file.listFiles();
		if(child != null)
		{
			for(File f: child)
			{
				if(GeneralAsyncTask.isTaskCancelled())
					return;
				// Tests directory names too before descending into them.
				if(RegexMatcher.getInstance().find2(f.getName()))
					searchResults.add(f);
				if(f.isDirectory())
					collectMatchingByName(f);
			}
		}
	}
}
