package com.fenneLin.download;

/**
 * One hit of the full-text search (GlobalTextSearch): where to jump to (chapterIndex, wordCount
 * as passed to TextReader.gotoPosition), the snippet shown in the result list with the key's
 * first and last char inside it, the reading percent, and whether the snippet was cut at its
 * head or tail.
 */
public class SearchMatch {
	public int chapterIndex;
	public int wordCount;
	public String text;
	public int matchStart;
	public int matchEnd;
	public double percent;
	public boolean headTruncated;
	public boolean tailTruncated;

	public SearchMatch(int chapterIndex, int wordCount, String text, int matchStart, int matchEnd,
			double percent, boolean headTruncated, boolean tailTruncated) {
		this.chapterIndex = chapterIndex;
		this.wordCount = wordCount;
		this.text = text;
		this.matchStart = matchStart;
		this.matchEnd = matchEnd;
		this.percent = percent;
		this.headTruncated = headTruncated;
		this.tailTruncated = tailTruncated;
	}
}
