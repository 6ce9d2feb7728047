/*
 * Background thread that builds the bookshelf search data. It fills the shared letter-to-position
 * map once, then walks every visible shelf. For each book map it adds pinyin spellings and the
 * shelf name and collects the map into activity.allItems. It then sorts the items by full
 * spelling, builds the letter index and a copy, and posts message 1 so SearchResultHandler can
 * update the list on the main thread.
 */
package com.fenneLin.activityComm;

import android.os.Message;

import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SearchIndexLoader extends Thread {
	final BookshelfSearchActivity activity;

	SearchIndexLoader(final BookshelfSearchActivity b) {
		super();
		activity = b;
	}

	@Override
	public final void run() {
		activity.sectionLetters = activity.letterIndex.getLetters();
		// letterPositions is static, so it is built only on the first run and reused after that;
		// for letters A, B, C it maps A to 0, B to 1 and C to 2.
		if (BookshelfSearchActivity.letterPositions == null) {
			BookshelfSearchActivity.letterPositions = new HashMap<String, Integer>();
			final int count = activity.sectionLetters.length;
			for (int pos = 0; pos < count; pos++) {
				BookshelfSearchActivity.letterPositions.put(activity.sectionLetters[pos], pos);
			}
		}
		for (BookshelfItem shelf : Bookshelf.getInstance().getShelfList()) {
			if (!shelf.iVisible)
				continue;
			List<Map<String, Object>> items = shelf.iItems;
			for (Map<String, Object> m : items) {
				final String name = (String) m.get("file_name");
				// Two fixed entry names are skipped, so they never appear in the results.
				if (!"福利橱窗".equals(name)&& !"导入本地书籍".equals(name)){
					// Spellings are cached in the item map itself, so a book converted on an
					// earlier run is not converted again.
					if (!m.containsKey("fullspelling")) {
						// The shared default config is set before each call: with an empty
						// separator the full spelling is one unbroken run of syllables.
						PinyinConverter.defaultConfig.collectAbbreviations = false;
						PinyinConverter.defaultConfig.separator = "";
						PinyinResult result = PinyinConverter.toPinyin(name,PinyinConverter.defaultConfig);
						if (result != null) {
							String fullSpelling = result.pinyin
									.toLowerCase(Locale.getDefault());
							String simpleSpelling = result.abbreviation
									.toLowerCase(Locale.getDefault());
							m.put("fullspelling", fullSpelling);
							m.put("simpleSpelling", simpleSpelling);
						}
					}
					// shelftName is written on every run, so a renamed shelf shows its current
					// name.
					m.put("shelftName", shelf.iName);
					activity.allItems.add(m);
				}
			}
		}
		// Sorting comes first so that the letter index and the copy are both built from the sorted
		// allItems.
		Collections.sort(activity.allItems, new SpellingComparator(activity));
		activity.buildLetterIndex(activity.allItems);
		activity.copyAllItems();
		Message m1 = Message.obtain();
		m1.what = 1;
		activity.resultCallback.sendMessage(m1);
	}
}
