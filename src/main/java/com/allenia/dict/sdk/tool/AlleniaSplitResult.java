package com.allenia.dict.sdk.tool;

/**
 * One word found by the splitter: its text, its span [start, end) in the text that was split, the
 * dictionary weight, and up to three runner-up words joined with '\n'.
 */
public class AlleniaSplitResult {
	public String key;
	public int start;
	public int end;
	public int weight;
	public String relatedKeys;
}
