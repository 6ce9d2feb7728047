/*
 * Orders search items by their fullspelling values with a Collator for the English locale, so
 * pinyin spellings sort alphabetically by that locale's collation rules.
 */
package com.fenneLin.activityComm;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

final class SpellingComparator implements Comparator {
	final BookshelfSearchActivity activity;
	private Collator collator;

	SpellingComparator(final BookshelfSearchActivity b) {
		activity = b;
		collator = Collator.getInstance(Locale.ENGLISH);
	}

	@Override
	public final int compare(final Object lhs, final Object rhs) {
		final Map left = (Map) lhs;
		final Map right = (Map) rhs;
		return collator.compare((String) left.get("fullspelling"),(String) right.get("fullspelling"));
	}

}
