/*
 * Opens a recommended item when its view is clicked, after hiding the reader menus. The view's
 * Integer tag indexes OnlineParams.iReadRecList, whose map gives name, url, desc and type. Type 1
 * opens SurveyWebView with desc and url. Types 2 and 3 treat url as a class name, start it through
 * ActivityStack and log the click with the name. Other types do nothing more.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.stats.Analytics;

import java.util.Map;

final class RecommendItemClickListener implements View.OnClickListener {
	final TextReader reader;

	RecommendItemClickListener(TextReader textreader) {
		super();
		reader = textreader;
	}

	@Override
	public final void onClick(View view) {
		reader.hideMenus();
		// The tag must be an Integer within the list's range, or the cast or the lookup throws.
		int j = ((Integer) view.getTag()).intValue();
		Map map = OnlineParams.iReadRecList.get(j);
		String s = (String) map.get("name");
		String s1 = (String) map.get("url");
		String s2 = (String) map.get("desc");
		// The type value must be present and an Integer, or unboxing or the cast throws.
		switch (((Integer) map.get("type")).intValue()) {
		default:
			break;

		case 1: // '\001'
			Intent intent = new Intent(reader, SurveyWebView.class);
			intent.putExtra("default_intent_key", s2);
			intent.putExtra("default_intent_key2", s1);
			ActivityStack.getInstance();
			ActivityStack.startOnTop(intent);
			break;

		case 2: // '\002'
			try {
				Class class1 = Class.forName(s1);
				Intent intent1 = new Intent(reader, class1);
				// Only the RecommendForMe target gets the current book's name, id, uniform id and
				// author as extras.
				if (s1.equalsIgnoreCase(RecommendForMe.class.getName())) {
					Bundle bundle = new Bundle();
					bundle.putString("bookname", reader.bookName);
					bundle.putLong("bid", reader.bookInfo.bookId);
					bundle.putLong("uniform_id", reader.bookInfo.uniformId);
					bundle.putString("author", reader.bookInfo.author);
					intent1.putExtras(bundle);
				}
				ActivityStack.getInstance();
				ActivityStack.startOnTop(intent1);
				Analytics.logAppDownClick(reader, "\u9605\u8BFB\u65F6\u63A8\u8350_"
						+ s);
			} catch (ClassNotFoundException classnotfoundexception) {
				classnotfoundexception.printStackTrace();
			}
			break;

		case 3: // '\003'
			try {
				Class class2 = Class.forName(s1);
				Intent intent2 = new Intent(reader, class2);
				ActivityStack.getInstance();
				ActivityStack.startOnTop(intent2);
				Analytics.logAppDownClick(reader, "\u9605\u8BFB\u65F6\u63A8\u8350_"
						+ s);
			} catch (ClassNotFoundException classnotfoundexception1) {
				classnotfoundexception1.printStackTrace();
			}
			break;
		}
	}
}
