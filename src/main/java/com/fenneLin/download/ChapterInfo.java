/*
 * Holds one catalog entry: its chapterIndex, the URL and store id used to fetch it, and word
 * count, progress, offsets and display fields. The constructors set both offsets to -1 and clear
 * state, status, lock and update time; copyFrom overwrites every field from another entry, sharing
 * its string references.
 */
package com.fenneLin.download;

public final class ChapterInfo{
		public double progress;
		public String chapterUrl;
		public int wordCount;
		public int status;
		public int chapterIndex;
		public int state;

		public long updateTime;
		
		public long startOffset;
		public long endOffset;
		public String title;
		public String author;
		
		public boolean locked;

		/** Online catalog entry: the store's chapter id, its fee label ("(免费)" when free, else
		 * empty) and the volume it belongs to. */
		public int chapterId;
		public String price;
		public String parentName;
		
		public ChapterInfo()
		{
			// Leaves price null, so entries handed to ChapterDownloader need it set before its
			// price.length() checks.
			this(null, 0, 0, 0);
		}
		
		public ChapterInfo(String url,  int index, int words, double progress)
		{
			chapterUrl = url;
			chapterIndex = index;
			wordCount = words;
			this.progress = progress;
			state = 0;
			status = 0;
			locked = false;
			endOffset = -1;
			startOffset = -1;
			updateTime = 0;
		}
		
		public final void copyFrom(ChapterInfo other)
		{
			startOffset = other.startOffset;
			endOffset = other.endOffset;
			chapterUrl = other.chapterUrl;
			chapterIndex = other.chapterIndex;
			wordCount = other.wordCount;
			progress = other.progress;
			status = other.status;
			title = other.title;
			author = other.author;
			state = other.state;
			locked = other.locked;
			updateTime = other.updateTime;
			chapterId = other.chapterId;
			price = other.price;
			parentName = other.parentName;
		}
	}
