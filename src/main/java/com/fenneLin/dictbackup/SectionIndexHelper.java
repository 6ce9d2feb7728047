package com.fenneLin.dictbackup;

import android.util.SparseIntArray;

import java.util.List;

/**
 * Letter sections over a list of titles sorted by their spelling, for a list with pinned section
 * headers. Each character of the alphabet is one section; a title belongs to the section of its
 * first character, and a title whose first character is not in the alphabet belongs to section 0
 * (the "#" section). The list is read live, so it may be refilled; clearCache drops the remembered
 * section starts after that.
 */
public final class SectionIndexHelper {
	private final List<String> titles;
	private final String[] sections;
	private final String alphabet;
	private final SparseIntArray positionCache = new SparseIntArray();

	public SectionIndexHelper(List<String> titles, String alphabet) {
		this.titles = titles;
		this.alphabet = alphabet;
		sections = new String[alphabet.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(alphabet.charAt(i));
		}
	}

	public Object[] getSections() {
		return sections;
	}

	public void clearCache() {
		positionCache.clear();
	}

	private int sectionOf(String title) {
		if (title == null || title.length() == 0) {
			return 0;
		}
		int i = alphabet.indexOf(Character.toUpperCase(title.charAt(0)));
		return i < 0 ? 0 : i;
	}

	/**
	 * The position of the first title in the section or, when the section is empty, of the first
	 * title after it. Sections past the end give the title count.
	 */
	public int getPositionForSection(int section) {
		int count = titles.size();
		if (section <= 0) {
			return 0;
		}
		if (section >= sections.length) {
			return count;
		}
		int cached = positionCache.get(section, -1);
		if (cached != -1) {
			return cached;
		}
		int pos = count;
		for (int i = 0; i < count; i++) {
			if (sectionOf(titles.get(i)) >= section) {
				pos = i;
				break;
			}
		}
		positionCache.put(section, pos);
		return pos;
	}

	public int getSectionForPosition(int position) {
		if (position < 0 || position >= titles.size()) {
			return 0;
		}
		return sectionOf(titles.get(position));
	}
}
