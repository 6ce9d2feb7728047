/*
 * Mutable holder for a list of BookRemark items with three int counters.
 */
package com.fenneLin.download;

import java.util.List;

public final class ChapterBatch
	{
		public List<BookRemark> items;
		public int total;
		public int index;
		public int flags;
	}
