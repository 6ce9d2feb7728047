/*
 * Shows up to four books in a home-screen widget and makes each slot clickable. A static books
 * list is shared by every call. loadBooks fills it through Config.getWidgetBook. refreshWidget
 * then builds one RemoteViews, binds covers and progress, attaches click intents and pushes the
 * result to every instance of this provider. The custom APPWIDGET_UPDATE broadcast only reloads
 * while the flag set by onEnabled is true.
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

public class WidgetProvider4x2 extends AppWidgetProvider {

	/**
	 * Null until the first load; forced reloads hand this same list object back to
	 * Config.getWidgetBook.
	 */
	public static List<Map<String, Object>> books;

	// Puts each character on its own line so the title reads vertically.
	private static String toVerticalText(String text) {
		// Input that StringUtils.isEmpty rejects is returned as is; otherwise "AB" becomes
		// "A\nB\n", ending with a newline.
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
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.widget_4x2);
		bindBooks(context, views);
		bindClickIntents(context, views);
		// Updating by provider component applies these views to every placed 4x2 widget at once.
		AppWidgetManager.getInstance(context).updateAppWidget(
				new ComponentName(context, WidgetProvider4x2.class), views);
	}

	private static void bindBooks(Context context, RemoteViews views) {
		if (books == null) {
			return;
		}
		// These are parallel view-id tables indexed by slot 0 to 3, and slot i belongs to
		// books.get(i), so the list must hold no more than four entries.
		int containerId[] = new int[] { R.id.widgetContainer1,
				R.id.widgetContainer2, R.id.widgetContainer3,
				R.id.widgetContainer4 };
		int coverId[] = new int[] { R.id.widgetThumb1, R.id.widgetThumb2,
				R.id.widgetThumb3, R.id.widgetThumb4 };
		int titleContainerId[] = new int[] { R.id.widgetTitleContainer1,
				R.id.widgetTitleContainer2, R.id.widgetTitleContainer3,
				R.id.widgetTitleContainer4 };
		int titleId[] = new int[] { R.id.widgetTitle1, R.id.widgetTitle2,
				R.id.widgetTitle3, R.id.widgetTitle4 };
		int typeId[] = new int[] { R.id.widgetType1, R.id.widgetType2,
				R.id.widgetType3, R.id.widgetType4 };
		int percentId[] = new int[] { R.id.widgetPercent1, R.id.widgetPercent2,
				R.id.widgetPercent3, R.id.widgetPercent4 };
		int percentBgId[] = new int[] { R.id.widgetPercentBg1,
				R.id.widgetPercentBg2, R.id.widgetPercentBg3,
				R.id.widgetPercentBg4 };
		int checkId[] = new int[] { R.id.widgetCheckType1, R.id.widgetCheckType2,
				R.id.widgetCheckType3, R.id.widgetCheckType4 };
		int length = books.size();
		// Covers are decoded at twice the thumbnail dimension, e.g. a 60x80 px thumb passes 120
		// and 160 to ImageCache.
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
			// An empty cover_path goes straight to the icon fallback. Otherwise a cover_type of 0
			// also shows the icon instead of an image.
			if (coverPath.length() > 0) {
				int coverType = (Integer) book.get("cover_type");
				if (coverPath.startsWith("http://")
						|| coverPath.startsWith("https://")) {
					// Remote covers are read from their cached file, not fetched here. If that
					// read returns null, the cover view is not set and the title container is
					// shown.
					if (coverType != 0) {
						coverPath = ImageCache.getInstance().buildCachePath(
								coverPath, ImageCache.coverDir);
						cover =
								ImageCache.getInstance().getScaledBitmap(coverPath,
										2 * coverW, 2 * coverH);
						if (cover != null) {
							views.setImageViewBitmap(coverId[i], cover);
							coverLoaded = true;
						}
					} else {
						views.setImageViewBitmap(
								coverId[i],
								((BitmapDrawable) SkinManager
										.getIconDrawable(iconRes)).getBitmap());
					}
				} else {
					// Clearing cover_path in the map sends later binds of the same map straight to
					// the icon branch, without checking the file again.
					if (!new File(coverPath).exists()) {
						book.put("cover_path", "");
						views.setImageViewBitmap(
								coverId[i],
								((BitmapDrawable) SkinManager
										.getIconDrawable(iconRes)).getBitmap());
					} else {
						// The decode only runs when coverType is non-zero. Unlike the remote
						// branch, a null result here falls back to the icon.
						if (coverType != 0 && (cover =
								ImageCache.getInstance().getScaledBitmap(
										coverPath, 2 * coverW,
										2 * coverH)) != null) {
							views.setImageViewBitmap(coverId[i], cover);
							coverLoaded = true;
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
			// Without a decoded cover, the vertical title and the file-type image are shown;
			// file_type is used as a drawable resource id.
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
			Double percentDouble = (Double) book.get("read_percentage_raw");
			if (percentDouble == null) {
				percentDouble = 0D;
			}
			// Values are treated as percentages. Below 0.009 only the left background shows and
			// the text is hidden. 0.5 shows "1%", so any started book reads at least 1. 42.7 is
			// truncated by intValue to "42%".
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
			views.setImageViewResource(checkId[i], (Integer) book.get("check_type"));
		}
		// Hide the slots that have no book.
		for(int i = length;i<4;i++){
			views.setViewVisibility(containerId[i], View.INVISIBLE);
		}
	}

	private static void loadBooks(Context context, boolean force) {
		// A forced load reuses or creates the list and always calls Config.getWidgetBook with
		// limit 4. An unforced load keeps an existing list untouched.
		if (force) {
			books = books == null ? new ArrayList<Map<String, Object>>() : books;
			Config.getWidgetBook(context, books, 4);
		} else if (books == null) {
			books = new ArrayList<Map<String, Object>>();
			Config.getWidgetBook(context, books, 4);
		}
	}

	private static void bindClickIntents(Context context, RemoteViews views) {
		// The logo opens the launcher screen, and request code 10 keeps its pending intent apart
		// from the book slots' codes 0 to 3.
		views.setOnClickPendingIntent(R.id.widgetLogo, PendingIntent.getActivity(
				context, 10, WidgetPrefs.createIntent(1),
				PendingIntent.FLAG_UPDATE_CURRENT));
		int itemId[] = new int[] { R.id.widgetAnchor1, R.id.widgetAnchor2,
				R.id.widgetAnchor3, R.id.widgetAnchor4 };
		if (books != null) {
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
				// Request code i gives each slot its own PendingIntent. The book intents differ
				// only in extras, so a shared code with FLAG_UPDATE_CURRENT would leave every slot
				// carrying the last book.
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
		// Clearing the flag makes later APPWIDGET_UPDATE broadcasts skip this provider until
		// onEnabled sets it again.
		WidgetPrefs.saveFlag("widget_42_enabled", false);
		System.exit(0);
	}

	@Override
	public void onEnabled(Context context) {
		WidgetPrefs.saveFlag("widget_42_enabled", true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		// super.onReceive first routes the standard widget actions to onUpdate, onEnabled and the
		// other callbacks.
		if (intent.getAction().equals("com.fenneLin.APPWIDGET_UPDATE")) {
			if (WidgetPrefs.loadFlag("widget_42_enabled")) {
				loadBooks(context, true);
				refreshWidget(context);
			}
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Loads only when no list is in memory yet, then redraws all instances.
		loadBooks(context, false);
		refreshWidget(context);
	}

}
