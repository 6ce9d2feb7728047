/*
 * Stand-in for the dictionary app's provider "cn.dict.android.pro.word_split_contentprovider"
 * (another app; AlleniaManager.querySplitWord asks it). insert() with split_content and
 * split_offset answers content://<authority>/split_word/<json> where json is
 * {"key","start","end","weight"}: the longest word of the stand-in word list (WordList) that
 * covers the offset; no such word, no answer.
 */
package cn.dict.android.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;

public class WordSplitProvider extends ContentProvider {

	public static final String AUTHORITY = "cn.dict.android.pro.word_split_contentprovider";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null || values.getAsString("allenia_sdk_id") == null) {
			return null;
		}
		String text = values.getAsString("split_content");
		Integer offset = values.getAsInteger("split_offset");
		if (text == null || offset == null || offset < 0 || offset >= text.length()) {
			return null;
		}
		String best = null;
		int bestStart = -1;
		for (WordList.Entry e : WordList.get().values()) {
			String w = e.word;
			for (int s = Math.max(0, offset - w.length() + 1); s <= offset && s + w.length() <= text.length(); s++) {
				if (text.regionMatches(true, s, w, 0, w.length())
						&& (best == null || w.length() > best.length())) {
					best = w;
					bestStart = s;
				}
			}
		}
		if (best == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("key", text.substring(bestStart, bestStart + best.length()));
			json.put("start", bestStart);
			json.put("end", bestStart + best.length());
			json.put("weight", best.length());
			return Uri.parse("content://" + AUTHORITY + "/split_word/" + Uri.encode(json.toString()));
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
