package app.reader.epub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The files of an EPUB, in the order of its zip entries, with the fragment targets the table of
 * contents adds.
 */
public class BookResourceList {

	private final List<BookChapter> items = new ArrayList<BookChapter>();

	public void addChapter(BookChapter chapter) {
		items.add(chapter);
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	public List<BookChapter> getItems() {
		return items;
	}

	/**
	 * The file with this href: the entry of that full name, else the one whose name ends in
	 * "/" + href (hrefs in the OPF and NCX are relative to their folder); null if none.
	 */
	public BookChapter getChapter(String href) {
		if (href == null) {
			return null;
		}
		BookChapter exact = findByHref(href);
		if (exact != null) {
			return exact;
		}
		String suffix = "/" + href;
		for (BookChapter c : items) {
			if (c.getHref().endsWith(suffix)) {
				return c;
			}
		}
		return null;
	}

	/** The entry whose href is exactly this one (full path inside the book); null if none. */
	public BookChapter findByHref(String href) {
		for (BookChapter c : items) {
			if (c.getHref().equals(href)) {
				return c;
			}
		}
		return null;
	}

	/** The first file of this type (EpubConstants), or null. */
	public BookChapter getChapterByType(int type) {
		for (BookChapter c : items) {
			if (c.getType() == type) {
				return c;
			}
		}
		return null;
	}

	/** All files of this type (EpubConstants), in entry order, as a new list. */
	public List<BookChapter> getChaptersByType(int type) {
		List<BookChapter> result = new ArrayList<BookChapter>();
		for (BookChapter c : items) {
			if (c.getType() == type) {
				result.add(c);
			}
		}
		return result;
	}
}
