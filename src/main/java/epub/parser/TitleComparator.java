/*
 * Compares two BookChapter objects by title using a collator for Locale.CHINA; parseOpf uses it to
 * order HTML resources when there is no spine.
 */
package epub.parser;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import app.reader.epub.model.BookChapter;

final class TitleComparator implements Comparator {
	final EpubParser parser;

	private Collator myCollator = null;

	/**
	 * Orders chapters by title using the Chinese collation.
	 */
	TitleComparator(EpubParser parser) {
		this.parser = parser;
		myCollator = Collator.getInstance(Locale.CHINA);
	}

	@Override
	public final int compare(Object first, Object second) {
		BookChapter a = (BookChapter) first;
		BookChapter b = (BookChapter) second;
		String auS = a.getTitle();
		String buS = b.getTitle();
		// The collator orders titles by locale rules rather than by raw character codes.
		return myCollator.compare(auS, buS);
	}
}
