/*
 * Orders `File` objects for `FileList.sortEntries`, reading `sortBy`, `foldersFirstMode` and
 * `ascending` from the given list on every call. It first groups directories per
 * `foldersFirstMode`, then orders by collated name, case-insensitive extension, size or
 * modification time, reversing when `ascending` is false. A `sortBy` outside 0 to 3 returns 0 for
 * every pair.
 */
package com.fenneLin.file;

import com.fenneLin.util.PathHelper;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FileSortComparator implements Comparator
{
	final FileList mFileList;
	
	private Collator collator;

	FileSortComparator(FileList fl)
	{
		mFileList = fl;
		// Names are ordered by the collation rules of `Locale.CHINA`, not by raw char codes.
		collator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		File file1 = (File) lhs;
		File file2 = (File) rhs;
		if (mFileList.sortBy == 0)
		{
			if (mFileList.foldersFirstMode == 0)
			{
				// Mode 0: a directory sorts before a non-directory.
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return -1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return 1;
				}
			}
			else if (mFileList.foldersFirstMode == 1)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return 1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return -1;
				}
			}

			if (mFileList.ascending)
			{
				return collator.compare(file1.getName(), file2.getName());
			}
			else
			{
				return collator.compare(file2.getName(), file1.getName());
			}
		}
		else if (mFileList.sortBy == 1)
		{
			if (mFileList.foldersFirstMode == 0)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return -1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return 1;
				}
			}
			else if (mFileList.foldersFirstMode == 1)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return 1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return -1;
				}
			}

			String ext1 = PathHelper.extractExtension(file1.getName());
			String ext2 = PathHelper.extractExtension(file2.getName());
			if (mFileList.ascending)
			{
				return ext1.compareToIgnoreCase(ext2);
			}
			else
			{
				return ext2.compareToIgnoreCase(ext1);
			}
		}
		else if (mFileList.sortBy == 2)
		{
			if (mFileList.foldersFirstMode == 0)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return -1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return 1;
				}
			}
			else if (mFileList.foldersFirstMode == 1)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return 1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return -1;
				}
			}
			// Only the sign of the long difference is used, avoiding an int cast. Example: sizes
			// 10 and 3 give 7, so ascending returns 1 and the 3-byte file comes first.
			long len = file1.length() - file2.length();
			if (mFileList.ascending)
			{
				if (len > 0)
				{
					return 1;
				}
				else if (len != 0)
				{
					return -1;
				}
			}
			else
			{
				if (len > 0)
				{
					return -1;
				}
				else if (len != 0)
				{
					return 1;
				}
			}
		}
		else if (mFileList.sortBy == 3)
		{
			if (mFileList.foldersFirstMode == 0)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return -1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return 1;
				}
			}
			else if (mFileList.foldersFirstMode == 1)
			{
				if (file1.isDirectory() && !file2.isDirectory())
				{
					return 1;
				}
				else if (file1.isFile() && file2.isDirectory())
				{
					return -1;
				}
			}
			long len = file1.lastModified() - file2.lastModified();
			if (mFileList.ascending)
			{
				if (len > 0)
				{
					return 1;
				}
				else if (len != 0)
				{
					return -1;
				}
			}
			else
			{
				if (len > 0)
				{
					return -1;
				}
				else if (len != 0)
				{
					return 1;
				}
			}
		}
		// Equal sizes or times, and unknown `sortBy` values, end here as equal.
		return 0;
	}
}
