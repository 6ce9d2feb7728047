package com.allenia.dict.sdk.tool;

import com.allenia.dict.sdk.view.SearchItem;

import java.util.List;

/**
 * A parsed look-up answer: the entries found, whether more dictionaries hold the word (then the
 * screens ask for the recommendation count), and that count when it came with the answer.
 */
public class SearchResult {
	List<SearchItem> items;
	boolean more;
	int count;

	public List<SearchItem> getItems() {
		return items;
	}

	public boolean hasMore() {
		return more;
	}

	public int getCount() {
		return count;
	}
}
