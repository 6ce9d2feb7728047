/*
 * Shows up to eight books in a larger home-screen widget, mirroring the four-slot provider but
 * with its own static list and its own enabled flag. loadBooks fills the shared list through
 * Config.getWidgetBook. refreshWidget rebuilds the full RemoteViews, binds covers, titles and
 * progress per slot, attaches a pending intent per slot and the logo, then updates every instance
 * of this provider. Standard updates load once, while the APPWIDGET_UPDATE broadcast forces a
 * reload but only after onEnabled has stored the flag that onDisabled clears.
 */
package com.fenneLin.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.strings.StringUtils;

import com.fenneLin.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WidgetProvider4x4 extends AppWidgetProvider {

	/**
	 * Separate from the four-slot provider's list. It is null until the first load, and forced
	 * reloads pass this same object back to Config.getWidgetBook.
	 */
	public static List<Map<String, Object>> books;

	// Puts each character on its own line so the title reads vertically.
	private static String toVerticalText(String text) {
		// Input that StringUtils.isEmpty rejects is returned unchanged; "Ok" becomes "O\nk\n", one
		// character per line plus a trailing newline.
		if (!StringUtils.isEmpty(text)) {
			StringBuffer sb = new StringBuffer();
			for (char ch : text.toCharArray()) {
				sb.append(ch).append('\n');
			}
			return sb.toString();
		} else {
			return text;
		}
	}

	private static void refreshWidget(Context context) {
		// A fresh RemoteViews is built on each refresh, so every slot is set again. bindBooks runs
		// before the click intents are attached.
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_4x4);
		bindBooks(context, views);
		bindClickIntents(context, views);
		// Targeting the provider component updates all placed 4x4 widgets with the same views.
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, WidgetProvider4x4.class), views);
	}

	private static void bindBooks(Context context, RemoteViews views) {
		// With no list loaded, nothing is bound and the layout keeps its default views.
		if (books == null) {
			return;
		}
		// These are parallel view-id tables for slots 0 to 7, and slot i belongs to books.get(i),
		// so the list may hold at most eight entries.
		int containerId[] = { R.id.widgetContainer1, R.id.widgetContainer2,
				R.id.widgetContainer3, R.id.widgetContainer4,
				R.id.widgetContainer5, R.id.widgetContainer6,
				R.id.widgetContainer7, R.id.widgetContainer8 };
		int coverId[] = { R.id.widgetThumb1, R.id.widgetThumb2,
				R.id.widgetThumb3, R.id.widgetThumb4, R.id.widgetThumb5,
				R.id.widgetThumb6, R.id.widgetThumb7, R.id.widgetThumb8 };
		int titleContainerId[] = { R.id.widgetTitleContainer1,
				R.id.widgetTitleContainer2, R.id.widgetTitleContainer3,
				R.id.widgetTitleContainer4, R.id.widgetTitleContainer5,
				R.id.widgetTitleContainer6, R.id.widgetTitleContainer7,
				R.id.widgetTitleContainer8 };
		int titleId[] = { R.id.widgetTitle1, R.id.widgetTitle2,
				R.id.widgetTitle3, R.id.widgetTitle4, R.id.widgetTitle5,
				R.id.widgetTitle6, R.id.widgetTitle7, R.id.widgetTitle8 };
		int typeId[] = { R.id.widgetType1, R.id.widgetType2, R.id.widgetType3,
				R.id.widgetType4, R.id.widgetType5, R.id.widgetType6,
				R.id.widgetType7, R.id.widgetType8 };
		int percentId[] = { R.id.widgetPercent1, R.id.widgetPercent2,
				R.id.widgetPercent3, R.id.widgetPercent4, R.id.widgetPercent5,
				R.id.widgetPercent6, R.id.widgetPercent7, R.id.widgetPercent8 };
		int percentBgId[] = { R.id.widgetPercentBg1, R.id.widgetPercentBg2,
				R.id.widgetPercentBg3, R.id.widgetPercentBg4,
				R.id.widgetPercentBg5, R.id.widgetPercentBg6,
				R.id.widgetPercentBg7, R.id.widgetPercentBg8 };
		int checkTypeId[] = { R.id.widgetCheckType1, R.id.widgetCheckType2,
				R.id.widgetCheckType3, R.id.widgetCheckType4,
				R.id.widgetCheckType5, R.id.widgetCheckType6,
				R.id.widgetCheckType7, R.id.widgetCheckType8 };
		int length = books.size();
		// Decode targets are double the thumbnail dimension, e.g. 60x80 px passes 120 and 160.
		int coverW =
				context.getResources().getDimensionPixelSize(R.dimen.widget_thumb_w);
		int coverH =
				context.getResources().getDimensionPixelSize(R.dimen.widget_thumb_h);
		for (int i = 0; i < length; ++i) {
			views.setViewVisibility(containerId[i], View.VISIBLE);
			Map<String, Object> book = books.get(i);
			String coverPath = (String) book.get("cover_path");
			int iconRes = (Integer) book.get("colorfulcover");
			boolean coverLoaded = false;
			Bitmap cover = null;
			// Empty cover_path uses the icon from SkinManager for the colorfulcover resource. A
			// non-empty path also needs a cover_type entry, whose value 0 selects the icon.
			if (coverPath.length() > 0) {
				int coverType = (Integer) book.get("cover_type");
				if (coverPath.startsWith("http://")
						|| coverPath.startsWith("https://")) {
					// Remote covers come from their cached path only. A null cache read leaves the
					// cover view unset and shows the title instead.
					if (coverType != 0) {
						coverPath = ImageCache.getInstance().buildCachePath(
								coverPath, ImageCache.coverDir);
						cover =
								ImageCache.getInstance().getScaledBitmap(coverPath,
										2 * coverW, 2 * coverH);
						if (cover != null) {
							coverLoaded = true;
							views.setImageViewBitmap(coverId[i], cover);
						}
					} else {
						views.setImageViewBitmap(
								coverId[i],
								((BitmapDrawable) SkinManager
										.getIconDrawable(iconRes)).getBitmap());
					}
				} else {
					// Blanking cover_path in the shared map makes later binds of this map skip the
					// file check.
					if (!new File(coverPath).exists()) {
						book.put("cover_path", "");
						views.setImageViewBitmap(
								coverId[i],
								((BitmapDrawable) SkinManager
										.getIconDrawable(iconRes)).getBitmap());
					} else {
						// The assignment in the condition runs only for non-zero coverType, and a
						// null decode still ends on the icon.
						if (coverType != 0 && (cover =
								ImageCache.getInstance().getScaledBitmap(
										coverPath, 2 * coverW,
										2 * coverH)) != null) {
							coverLoaded = true;
							views.setImageViewBitmap(coverId[i], cover);
						} else
							views.setImageViewBitmap(
									coverId[i],
									((BitmapDrawable) SkinManager
											.getIconDrawable(iconRes))
											.getBitmap());
					}
				}
			} else {
				views.setImageViewBitmap(
						coverId[i],
						((BitmapDrawable) SkinManager
								.getIconDrawable(iconRes)).getBitmap());
			}
			// When no cover image was decoded, the vertical file name and the file-type drawable,
			// whose resource id is taken from file_type, are made visible; a real cover hides that
			// container.
			if (!coverLoaded) {
				views.setViewVisibility(titleContainerId[i], View.VISIBLE);
				views.setTextColor(titleId[i], context.getResources().getColor(
						R.color.widget_book_title));
				views.setTextViewText(titleId[i],
						toVerticalText(book.get("file_name").toString()));
				int fileType = (Integer) book.get("file_type");
				views.setImageViewResource(typeId[i], fileType);
			} else {
				views.setViewVisibility(titleContainerId[i], View.GONE);
			}
			views.setTextColor(percentId[i], context.getResources().getColor(
					R.color.widget_percent));
			// A missing progress value counts as 0, which hides the text.
			Double percentDouble = (Double) book.get("read_percentage_raw");
			if (percentDouble == null) {
				percentDouble = 0D;
			}
			// Progress is a percentage. Under 0.009 the text is hidden on the left background. 0.3
			// shows "1%", and 87.9 becomes "87%" through intValue.
			if (percentDouble < 0.009) {
				views.setImageViewResource(percentBgId[i],
						R.drawable.percent_bg_left);
				views.setViewVisibility(percentId[i], View.GONE);
			} else {
				String percent;
				if (percentDouble < 1) {
					percent = "1%";
				} else {
					percent =
							String.format(Locale.getDefault(), "%d%%",
									percentDouble.intValue());
				}
				views.setImageViewResource(percentBgId[i],
						R.drawable.percent_bg);
				views.setViewVisibility(percentId[i], View.VISIBLE);
				views.setTextViewText(percentId[i], percent);
			}
			// check_type is used directly as a drawable resource id.
			views.setImageViewResource(checkTypeId[i],
					(Integer) book.get("check_type"));
		}
		// Hide the slots that have no book.
		for(int i = length;i<8;i++){
			views.setViewVisibility(containerId[i], View.INVISIBLE);
		}
	}

	private static void loadBooks(Context context, boolean force) {
		// A forced load reuses or creates the list and always calls Config.getWidgetBook with
		// limit 8. Without force, an existing list is kept.
		if (force) {
			books = books == null ? new ArrayList<Map<String, Object>>() : books;
			Config.getWidgetBook(context, books, 8);
		} else if (books == null) {
			books = new ArrayList<Map<String, Object>>();
			Config.getWidgetBook(context, books, 8);
		}
	}

	private static void bindClickIntents(Context context, RemoteViews views) {
		// Request code 10 separates the logo's launcher intent from the slot intents, which use
		// codes 0 to 7.
		views.setOnClickPendingIntent(R.id.widgetLogo, PendingIntent.getActivity(
				context, 10, WidgetPrefs.createIntent(1),
				PendingIntent.FLAG_UPDATE_CURRENT));
		int itemId[] = { R.id.widgetAnchor1, R.id.widgetAnchor2,
				R.id.widgetAnchor3, R.id.widgetAnchor4, R.id.widgetAnchor5,
				R.id.widgetAnchor6, R.id.widgetAnchor7, R.id.widgetAnchor8 };
		if (books != null) {
			// One info object is filled by CommonUtils.fillBookInfo for each book in turn and put
			// into that book's bundle.
			BookMeta.MBookSimpleInfo simpleBookInfo =
					new BookMeta.MBookSimpleInfo();
			for (int i = 0; i < books.size(); ++i) {
				Map<String, Object> book = books.get(i);
				Intent intent = WidgetPrefs.createIntent(2);
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", (Long) book.get("uniqueid"));
				bundle.putBoolean("hasSyn", (Boolean) book.get("hasSyn"));
				bundle.putString("filename", (String) book.get("file_fullname"));
				bundle.putInt("entertype", 1);
				bundle.putInt("onlinetype", (Integer) book.get("onlinetype"));
				CommonUtils.fillBookInfo(simpleBookInfo, book);
				bundle.putParcelable("bookinfo", simpleBookInfo);
				intent.putExtras(bundle);
				// Slot index as request code gives each book its own PendingIntent. The intents
				// differ only in extras, so one shared code with FLAG_UPDATE_CURRENT would point
				// every slot at the last book.
				PendingIntent pendingIntent = PendingIntent.getActivity(context,
						i, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(itemId[i], pendingIntent);
			}
		}
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
	}

	@Override
	public void onDisabled(Context context) {
		// With the flag false, APPWIDGET_UPDATE broadcasts are ignored until onEnabled runs again.
		WidgetPrefs.saveFlag("widget_44_enabled", false);
		System.exit(0);
	}

	@Override
	public void onEnabled(Context context) {
		WidgetPrefs.saveFlag("widget_44_enabled", true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// The custom action forces a reload and redraw, but only while this provider's flag is
		// set.
		if (intent.getAction().equals("com.fenneLin.APPWIDGET_UPDATE")) {
			if (WidgetPrefs.loadFlag("widget_44_enabled")) {
				loadBooks(context, true);
				refreshWidget(context);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Reads books only when none are in memory, then redraws every instance.
		loadBooks(context, false);
		refreshWidget(context);
	}

}
