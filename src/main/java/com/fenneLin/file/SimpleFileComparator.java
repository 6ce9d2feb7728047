/*
 * Orders `File` objects by name, extension, size or modification time with no directory grouping,
 * for `FileList.sortFiles`. Nothing in the class changes `sortBy` or `ascending` after the
 * constructor sets 0 and true, so `compare` always takes the ascending, collated name branch.
 */
package com.fenneLin.file;

import com.fenneLin.util.PathHelper;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class SimpleFileComparator implements Comparator
{
	private int sortBy = 0;
	/**
	 * The constructor overwrites this false with true.
	 */
	private boolean ascending = false;
	private Collator collator;

	SimpleFileComparator()
	{
		sortBy = 0;
		ascending = true;
		collator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public final int compare(Object lhs, Object rhs)
	{
		File file1 = (File) lhs;
		File file2 = (File) rhs;
		if (sortBy == 0)
		{
			if(ascending)
			{
				return collator.compare(file1.getName(), file2.getName());
			}
			else
			{
				return collator.compare(file2.getName(), file1.getName());
			}
		}
		else if (sortBy == 1)
		{
			String ext1 = PathHelper.extractExtension(file1.getName());
			String ext2 = PathHelper.extractExtension(file2.getName());
			if (ascending)
			{
				return ext1.compareToIgnoreCase(ext2);
			}
			else
			{
				return ext2.compareToIgnoreCase(ext1);
			}
		}
		else if (sortBy == 2)
		{
			// Only the difference's sign is used, as in `FileSortComparator`.
			long len = file1.length() - file2.length();
			if (ascending)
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
		else if (sortBy == 3)
		{
			long len = file1.lastModified() - file2.lastModified();
			if (ascending)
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
		return 0;
	}
}
