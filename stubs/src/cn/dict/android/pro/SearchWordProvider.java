/*
 * Stand-in for the dictionary app's provider "cn.dict.android.pro.contentprovider_searchword"
 * (another app; the SDK's AlleniaPopActivity/ProviderBusiness talk to it). Like the app, it answers
 * each insert() in the path of the returned Uri, content://<authority>/<request>/<answer>, here
 * from the stand-in word list (WordList):
 *   search_word      JSON {"count","more","list":[entry]} as ResultParser reads it
 *   more_dictionary  JSON {"count","label","define"} when the word is known, else no answer
 *   init_app         "succ"
 *   search_sound     the sound file name of the entry
 *   add_scb          "1" (added to the word book), look_detail / play_sound / book_* "1"
 * Requests without the SDK id are refused (null).
 */
package cn.dict.android.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchWordProvider extends ContentProvider {

	public static final String AUTHORITY = "cn.dict.android.pro.contentprovider_searchword";
	static final String LABEL = "示例词典";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (values == null || values.getAsString("allenia_sdk_id") == null) {
			return null;
		}
		String request = uri.getLastPathSegment();
		String answer;
		try {
			answer = answer(request, values);
		} catch (Exception e) {
			answer = null;
		}
		if (answer == null) {
			return null;
		}
		return Uri.parse("content://" + AUTHORITY + "/" + request + "/" + Uri.encode(answer));
	}

	private String answer(String request, ContentValues values) throws Exception {
		String key = values.getAsString("search_key");
		WordList.Entry e = WordList.find(key);
		if ("search_word".equals(request)) {
			JSONObject json = new JSONObject();
			JSONArray list = new JSONArray();
			if (e != null) {
				JSONObject item = new JSONObject();
				item.put("uwid", uwid(e));
				item.put("word", e.word);
				item.put("key", key);
				item.put("dict_id", "1");
				item.put("label", LABEL);
				item.put("package", "cn.dict.android.pro");
				item.put("pron", e.pron);
				JSONArray defs = new JSONArray();
				for (String d : e.defines) {
					defs.put(d);
				}
				item.put("defines", defs);
				item.put("ciku", "1");
				item.put("sound_index", 0);
				list.put(item);
			}
			json.put("count", list.length());
			json.put("more", false);
			json.put("list", list);
			return json.toString();
		} else if ("more_dictionary".equals(request)) {
			if (e == null || e.defines.length == 0) {
				return null;
			}
			JSONObject json = new JSONObject();
			json.put("count", 1);
			json.put("label", LABEL);
			json.put("define", e.defines[0]);
			return json.toString();
		} else if ("init_app".equals(request)) {
			return "succ";
		} else if ("search_sound".equals(request)) {
			String uwid = values.getAsString("search_uwid");
			return uwid == null ? null : "sound_" + uwid + ".mp3";
		}
		return "1";
	}

	private static String uwid(WordList.Entry e) {
		return "u" + Integer.toHexString(e.word.hashCode());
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
