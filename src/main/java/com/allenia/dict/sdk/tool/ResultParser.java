package com.allenia.dict.sdk.tool;

import com.allenia.dict.sdk.view.SearchItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the dictionary app's answers, JSON carried in the returned Uri's path.
 * A look-up: {"count":n, "more":bool, "list":[{"uwid","word","key","dict_id","label","package",
 * "pron","defines":[..],"image","ciku","sound_index","online","fixed","added"}, ...]}.
 * A split: {"key","start","end","weight","related"}.
 */
public class ResultParser {

	/** Null when the text is not such an object. */
	public static SearchResult parse(String text) {
		JSONObject json = JsonParserUtil.parseObject(text);
		if (json == null) {
			return null;
		}
		SearchResult result = new SearchResult();
		result.count = Math.max(0, JsonParserUtil.getInt(json, "count"));
		result.more = json.optBoolean("more", false);
		List<SearchItem> items = new ArrayList<SearchItem>();
		JSONArray list = JsonParserUtil.getJsonArray(json, "list");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.optJSONObject(i);
				if (o == null) {
					continue;
				}
				SearchItem item = new SearchItem();
				item.uwid = JsonParserUtil.getString(o, "uwid");
				item.word = JsonParserUtil.getString(o, "word");
				item.key = JsonParserUtil.getString(o, "key");
				item.dictId = JsonParserUtil.getString(o, "dict_id");
				item.label = JsonParserUtil.getString(o, "label");
				item.packageName = JsonParserUtil.getString(o, "package");
				item.pron = JsonParserUtil.getString(o, "pron");
				item.definitions = JsonParserUtil.toStringList(JsonParserUtil.getJsonArray(o, "defines"));
				item.imagePath = JsonParserUtil.getString(o, "image");
				item.ciku = JsonParserUtil.getString(o, "ciku");
				item.soundIndex = o.optInt("sound_index", i);
				item.online = o.optBoolean("online", false);
				item.fixed = o.optBoolean("fixed", false);
				item.setAdded(o.optBoolean("added", false));
				items.add(item);
			}
		}
		result.items = items;
		return result;
	}

	/** Null when the text is no split answer or its span is empty. */
	public static AlleniaSplitResult parseSplitResult(String text) {
		JSONObject json = JsonParserUtil.parseObject(text);
		if (json == null) {
			return null;
		}
		AlleniaSplitResult r = new AlleniaSplitResult();
		r.key = JsonParserUtil.getString(json, "key");
		r.start = json.optInt("start", -1);
		r.end = json.optInt("end", -1);
		r.weight = json.optInt("weight", 0);
		String related = JsonParserUtil.getString(json, "related");
		r.relatedKeys = CommonUtil.isEmpty(related) ? null : related;
		if (CommonUtil.isEmpty(r.key) || r.start < 0 || r.end <= r.start) {
			return null;
		}
		return r;
	}
}
