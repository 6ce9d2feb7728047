/*
 * Bundles a target, an int and a payload; ChapterDownloader sends book id, chapter total and event
 * data.
 */
package com.fenneLin.download;

public final class DownloadMessage
	{
		public Object target;
		public int type;
		public Object payload;
		public DownloadMessage(Object target, int type, Object payload)
		{
			this.target = target;
			this.type = type;
			this.payload = payload;
		}
	}
