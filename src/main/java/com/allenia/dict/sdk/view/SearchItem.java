package com.allenia.dict.sdk.view;

import java.util.List;

/**
 * One entry of a look-up answer: the headword in one dictionary of the dictionary app, with what
 * the screens show (pronunciation, definitions or a definition image) and what they send back
 * (uwid, dictionary id, sound index, package) for sound, word book and detail requests.
 */
public class SearchItem {
	public String uwid;
	public String word;
	public String key;
	public String dictId;
	public String label;
	public String packageName;
	public String pron;
	public List<String> definitions;
	public String imagePath;
	public String ciku;
	public int soundIndex;
	public boolean online;
	public boolean fixed;
	private boolean added;

	public String getUwid() { return uwid; }
	public String getWord() { return word; }
	public String getKey() { return key; }
	public String getDictId() { return dictId; }
	public String getLabel() { return label; }
	public String getPackageName() { return packageName; }
	public String getPron() { return pron; }
	public List<String> getDefinitions() { return definitions; }
	public String getImagePath() { return imagePath; }
	public String getCiku() { return ciku; }
	public int getSoundIndex() { return soundIndex; }
	public boolean isOnline() { return online; }
	public boolean isFixed() { return fixed; }
	public boolean isAdded() { return added; }
	public void setAdded(boolean added) { this.added = added; }
}
