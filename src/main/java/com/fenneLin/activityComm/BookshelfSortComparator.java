/*
 * Orders bookshelf item maps by Config.SystemSec.iSortType. The map keys come from
 * bookshelf.menuTitles, and strings are compared with a Chinese-locale Collator. iSortAscend
 * reverses the order by swapping the operands.
 */
package com.fenneLin.activityComm;

import com.fenneLin.config.Config;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

final class BookshelfSortComparator implements Comparator
{
	private Collator collator;
	final Bookshelf bookshelf;

	BookshelfSortComparator(Bookshelf bookshelf)
	{
		super();
		this.bookshelf = bookshelf;
		// One Collator is created here and reused for every comparison this comparator makes.
		collator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public final int compare(Object obj, Object obj1)
	{
		Map<String,Object> first;
		Map<String,Object> second;
		int i;
		int j = 0;
		first = (Map<String,Object>)obj;
		second = (Map<String,Object>)obj1;
		// Sort type 2 compares the strings under menuTitles[2] and type 0 those under
		// menuTitles[0]. Any other type leaves all items equal by returning 0.
		if(Config.SystemSec.iSortType == 2)
		{
			if(Config.SystemSec.iSortAscend)
				j = collator.compare((String)first.get(bookshelf.menuTitles[2]), (String)second.get(bookshelf.menuTitles[2]));
			else
				j = collator.compare((String)second.get(bookshelf.menuTitles[2]), (String)first.get(bookshelf.menuTitles[2]));
		} else
		if(Config.SystemSec.iSortType == 1)
		{
			// Sort type 1 compares the Integer values under menuTitles[1] and falls back to the
			// menuTitles[2] string on a tie. For example, 3 against 7 in ascending order gives -4,
			// so the first item comes first.
			i = ((Integer)first.get(bookshelf.menuTitles[1])).intValue();
			int k = ((Integer)second.get(bookshelf.menuTitles[1])).intValue();
			if(i == k)
			{
				if(Config.SystemSec.iSortAscend)
					j = collator.compare((String)first.get(bookshelf.menuTitles[2]), (String)second.get(bookshelf.menuTitles[2]));
				else
					j = collator.compare((String)second.get(bookshelf.menuTitles[2]), (String)first.get(bookshelf.menuTitles[2]));
			} else
			{
				if(Config.SystemSec.iSortAscend)
					j = i - k;
				else
					j = k - i;
			}
		}else if(Config.SystemSec.iSortType == 0)
		{
			if(Config.SystemSec.iSortAscend)
				return collator.compare((String)first.get(bookshelf.menuTitles[0]), (String)second.get(bookshelf.menuTitles[0]));
			else
				return collator.compare((String)second.get(bookshelf.menuTitles[0]), (String)first.get(bookshelf.menuTitles[0]));
		} else
		{
			j = 0;
		}
		return j;
	}
}
