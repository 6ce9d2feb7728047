package com.fenneLin.activityComm;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.Dimens;
import com.fenneLin.application.MyApplication;
import com.fenneLin.background.ReadLogController;
import com.fenneLin.background.TaskNotifyController;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.config.Config;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterDownloader2;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.download.UmdReader;
import com.fenneLin.engine.ReaderEngine;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.util.BitmapUtil;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PageView;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.community.ResponseListener;
import java.util.List;
import java.util.Map;

public class TextReader extends BaseActivity  implements View.OnClickListener, View.OnTouchListener,FileSynHelper.MLoginObserver, ChannelEditListener, HttpCallback, ResponseListener,TaskCallback, com.fenneLin.views.ScrollCallback
{
	private boolean flagHidden;
	private Time currentTime;

	private boolean fromBookshelf;//是否从本地书架打开
	public String bookName;
	long bookId = -1;	
	boolean hasSync = false;
	int downloadMode = 0;
	int bookType;
	public int currentIndex = -1;
	/**
	 * Stays at -1 until jumpChapter resolves it from the read position.
	 */
	int chapterIndex = -1;//目录中的章节索引
	int chapterIndex2;
	ProgressBar progressBar;
	BookMeta.MBookSimpleInfo bookInfo;
	IntStack pageLayout;
	PageView pageView;
	LayoutAnimationController layoutAnimation;
	boolean chapterLoaded;
	LoadBookTask loadTask;
	ReaderEngine readerEngine;
	static Handler uiHandler;
	Handler uiHandler2 = new TextReaderMessageHandler(this);
	
	
	
	/**
	 * Subtracts the page counts of the layouts before index ratio from chapter and sums the rest
	 * into the divisor. Example: layouts [10, 20, 30], chapter 25, ratio 1 gives (25 - 10) / (20 +
	 * 30) = 0.3. If ratio is at or past the end, the divisor stays 0 and the float division
	 * returns Infinity or NaN instead of throwing.
	 */
	private float calcProgressRatio(int chapter, int ratio)
	{
		int	zm = 0;
		int count = pageLayout.size();		
		for (int i=0;i < count;i++)
		{
			if (i < ratio)
			{
				chapter -= pageLayout.get(i);
			}
			else
			{
				zm += pageLayout.get(i);
			}
		}
		return chapter*1.0f/zm;
	}
	
	/**
	 * With updatePool set, the read record is saved before the per-format singleton is released,
	 * because saveReadRecord runs first in every branch. Without updatePool, only the record is
	 * saved and nothing is released.
	 */
	@SuppressWarnings("static-access")
	private void saveReadState(boolean updatePool)
	{		
		if (updatePool)
		{
			long shelfId,histId;
			long[] ret = null;
			if (bookType == 2)
			{			
				ret = saveReadRecord(true);
				TextPaginator.releaseInstance();
			}
			else if (bookType == 4)
			{
				ret = saveReadRecord(true);
				if (downloadMode == 3)
				{
					ChapterDownloader2.release();
				}
				else
				{
					ChapterDownloader.release();
				}				
			}
			else if (bookType == 3)
			{
				BookPageCache.getInstance().getCoverPath();
				ret = saveReadRecord(true);
				BookPageCache.getInstance().saveBookInfo();
				BookPageCache.release();
			}
			else
			{
				UmdReader.getInstance().getCoverPath();
				ret = saveReadRecord(true);
				UmdReader.release();
			}
			Bookshelf bs = Bookshelf.getInstance();
			if (bs != null)
			{
				// ret is set in every branch above, so it is non-null here. ret[0] of -1 means no
				// shelf to reload. ret[1] of Integer.MIN_VALUE marks a finished book, which goes
				// to the history shelf with that id.
				shelfId = ret[0];
				histId  = ret[1];
				if (shelfId != -1)
				{
					bs.reloadShelfById((int)shelfId);
				}
				if (histId == Integer.MIN_VALUE)
				{
					if (fromBookshelf && OpenBookActivity.isOpening)
					{
						Bookshelf.getInstance().finishOpenBook();
					}
					if (!Bookshelf.getInstance().hasHistoryShelf())
					{
						bs.addShelf("历史阅读", new int[]{Integer.MIN_VALUE});
					}					
					bs.reloadShelfById((int)histId);
					Bookshelf.getInstance().showTip(String.format("您已阅读完书籍：%s，该书自动归类到您的\"历史阅读\"书架中~", bookName));
				}
				else if (fromBookshelf && OpenBookActivity.isOpening)
				{
					Bookshelf.getInstance().showCloseBookScene(pageView.getCurrentPageBitmap());
				}
			}			
			if (bookId > 0 && pageView.isReady())
			{
				// A finished book is cached with flag 1. An unfinished one is cached with flag 0,
				// and only if it has not been synced yet.
				if (ret[1] == Integer.MIN_VALUE)
				{
					Config.CacheReadRecord(bookId, bookName, getCategoryName(bookInfo.category), getBookStatus(bookInfo.status), 1);
				}
				else if (!hasSync)
				{
					Config.CacheReadRecord(bookId, bookName, getCategoryName(bookInfo.category), getBookStatus(bookInfo.status), 0);
				}
				if (!hasSync)
				{
					Config.UpdateSynByBookId(bookId, true);
				}
			}
			Time time = new Time();
			time.setToNow();
			// The read time runs from currentTime to now, both in the same format.
			Config.CacheReadTime(currentTime.format("%Y-%m-%d %H:%M:%S"), time.format("%Y-%m-%d %H:%M:%S"));
			ReadLogController.schedule(true, 1);
			// Type 5 is released through the UmdReader branch above but also schedules log 2, like
			// type 4.
			if (bookType == 4 || bookType == 5)
			{
				ReadLogController.schedule(true, 2);
			}
		}
		else
		{
			saveReadRecord(false);
		}
	}
	
	/**
	 * Both the setting and the current theme are reset on failure, so the two stay in step. If the
	 * built-in "read_bg1" resource is also missing, the page background is left as it was.
	 */
	private void applyReadBackground(boolean nightMode)
	{
		String bgPath;
		if (nightMode)
		{
			bgPath = Config.ReaderSec.iNightReadBgImgPath;
		}
		else
		{
			bgPath = Config.ReaderSec.iReadBgImgPath;
		}
		//含路径分隔符时为自定义图片文件，否则为内置图片资源名
		if (bgPath.indexOf('/') != -1)
		{
			Bitmap bitmap;
			if (nightMode)
			{
				bitmap = BitmapUtil.loadScaledBitmap(Config.ReaderSec.iNightReadBgImgPath, StorageDisplay.getDisplayMetrics().widthPixels,
						StorageDisplay.getDisplayMetrics().heightPixels);
			}
			else
			{
				bitmap = BitmapUtil.loadScaledBitmap(Config.ReaderSec.iReadBgImgPath, StorageDisplay.getDisplayMetrics().widthPixels,
						StorageDisplay.getDisplayMetrics().heightPixels);
			}
			if (bitmap != null)
			{
				pageView.setBackgroundBitmap(bitmap);
			}
			else if (nightMode)
			{//图片加载失败，恢复默认夜间背景色
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(255, 11, 12, 16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(255, 127, 127, 127);
				pageView.setPageBgColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{//图片加载失败，恢复默认背景图
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(255, 26, 26, 26);
				int identifier = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if (identifier != 0)
				{
					BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier);
					pageView.setBackgroundBitmap(drawable.getBitmap());
				}
			}
		}
		else
		{
			int identifier = getResources().getIdentifier(bgPath, "drawable", MyApplication.packageName);
			if (identifier != 0)
			{
				BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier);
				pageView.setBackgroundBitmap(drawable.getBitmap());
			}
			else if (nightMode)
			{//资源不存在，恢复默认夜间背景色
				Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = false;
				Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = Color.argb(255, 11, 12, 16);
				Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = Color.argb(255, 127, 127, 127);
				pageView.setPageBgColor(Config.ReaderSec.iNightBgColor);
			}
			else
			{//资源不存在，恢复默认背景图
				Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = true;
				Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = "read_bg1";
				Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = Color.argb(255, 26, 26, 26);
				int identifier1 = getResources().getIdentifier(Config.ReaderSec.iReadBgImgPath, "drawable", MyApplication.packageName);
				if (identifier1 != 0)
				{
					BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(identifier1);
					pageView.setBackgroundBitmap(drawable.getBitmap());
				}
			}
		}
	}
	
	static void setGestureType(int iGestureType)
	{
		Config.ReaderSec.iGestureType = iGestureType;
	}
	
	/**
	 * Only step changes are clamped to [smallPaddingPx, largePaddingPx]. An absolute height is
	 * stored as given. The chapter is repaginated because the text size changes the line breaks.
	 */
	private void setFontHeight(int height, boolean step)
	{
		if (step)
		{
			height = Config.ReaderSec.iFontHeight + height;
			if (height < Dimens.smallPaddingPx)
			{
				height = Dimens.smallPaddingPx;
			}
			else if (height > Dimens.largePaddingPx)
			{
				height = Dimens.largePaddingPx;
			}
			Config.ReaderSec.iFontHeight = height;
		}
		else
		{
			Config.ReaderSec.iFontHeight = height;
		}
		Config.ReaderSec.iCurrThemeStyle.iTextSize = Config.ReaderSec.iFontHeight;		
		pageView.setFontSize(Config.ReaderSec.iFontHeight);
		pageView.repaginate(chapterIndex2);
		pageView.refreshLayout();
	}
	
	static void markChapterLoaded(TextReader reader)
	{
		reader.chapterLoaded = true;
	}

	/**
	 * Unlike the main font, a step out of range is rejected with a toast rather than clamped. The
	 * ceiling is 0.75 * largePaddingPx, e.g. 30 when largePaddingPx is 40. Absolute values are not
	 * checked.
	 */
	private void setReadInfoFontHeight(int height, boolean step)
	{
		if (step)
		{
			height = Config.ReaderSec.iReadInfoFontHeight + height;
			if (height < Dimens.smallPaddingPx)
			{
				Toast.makeText(this, "已到最小字体", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (height > 0.75f*Dimens.largePaddingPx)
			{
				Toast.makeText(this, "已到最大字体", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iReadInfoFontHeight = height;
		}
		else
		{
			Config.ReaderSec.iReadInfoFontHeight = height;
		}
		Config.ReaderSec.iCurrThemeStyle.iReadInfoTextSize = Config.ReaderSec.iReadInfoFontHeight;
		pageView.setReadInfoFontSize(Config.ReaderSec.iReadInfoFontHeight, true);
		pageView.refreshLayout();
	}
	
	static void setPageAnimType(int iPageAnimType)
	{
		Config.ReaderSec.iPageAnimType = iPageAnimType;
	}
	
	/**
	 * Mode 1 turns on scroll reading. Any other value turns it off.
	 */
	static void setReadMode(TextReader reader, int iReadMode)
	{
		Config.ReaderSec.iReadMode = iReadMode;
		reader.pageView.setScrollReadMode(Config.ReaderSec.iReadMode == 1);
	}
	
	/**
	 * Only "allenia" and "xunfeitts" (case-insensitive) are handled. Any other name does nothing.
	 */
	private static void completeFeatureTask(String feature)
	{
		if (feature.equalsIgnoreCase("allenia"))
		{
			PointsTask pt = new PointsTask();
			pt.iParamsMap.put("action", "feature");
			pt.iParamsMap.put("complete", 0);
			pt.iParamsMap.put("params0", feature);
			if (Config.GetTaskRecord(pt))
			{
				// After a true result, the map must hold questId as a Long, or the unboxing cast
				// throws.
				long questId = (Long)pt.iParamsMap.get("questId");
				Config.CompleteTaskRecord(questId);
				TaskNotifyController.notifyTaskComplete(questId);
			}
		}
		else if (feature.equalsIgnoreCase("xunfeitts"))
		{
			PointsTask pt = new PointsTask();
			pt.iParamsMap.put("action", "feature");
			pt.iParamsMap.put("complete", 0);
			pt.iParamsMap.put("params0", feature);
			if (Config.GetTaskRecord(pt))
			{
				long questId = (Long)pt.iParamsMap.get("questId");
				Config.CompleteTaskRecord(questId);
				TaskNotifyController.notifyTaskComplete(questId);
			}
		}
	}
	
	/**
	 * With stillFullScreen false, the current setting is only reapplied to the window and nothing
	 * is toggled.
	 */
	private void toggleFullScreen(boolean stillFullScreen)
	{
		if (stillFullScreen)
		{
			Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;			
			if (pageView != null)			
			{
				pageView.setChapterIndex(Config.ReaderSec.iFullScreen? 1 : -1);				
			}
			if (isFlagHidden())
			{
				postHideToolbar(Config.ReaderSec.iFullScreen, 0L);
			}
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
	    if (Config.ReaderSec.iFullScreen)
	    {
	        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
	    }
	    else
	    {
	        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        // While the status bar height is still negative, message 6 is posted to uiHandler2
	        // after 50 ms.
	        if (StorageDisplay.getInstance().statusBarHeight < 0)
	        {
	        	uiHandler2.sendEmptyMessageDelayed(6, 50);
	        }	        
	    }
	    getWindow().setAttributes(params);
	}
	
	//返回1表示已跳转，0表示无目录，Integer.MAX_VALUE/MIN_VALUE表示已到末章/首章
	static int jumpChapter(TextReader reader, boolean next)
	{
		int[] position = null;
		// The position is worked out only on the first jump. After that chapterIndex is kept, so
		// position stays null and null is what getChapterList receives.
		if (reader.chapterIndex == -1)
		{
			ReadPosition readPos = reader.getReadPosition(false, new Object[0]);
			if (reader.bookType == 3)
			{
				position = new int[]{readPos.index};
			}
			else if (reader.bookType == 2)
			{
				position = new int[]{readPos.index, readPos.subIndex};
			}
			else
			{
				// Other formats pack both parts into one int as subIndex * 2 + index. Example:
				// subIndex 3, index 1 gives 7.
				position = new int[1];
				int index = readPos.index;
				position[0] = readPos.subIndex * 2 + index;
			}
		}
		List<Map<String, Object>> list;
		if (reader.bookType == 2)
		{
			TextPaginator.getInstance().setHandler(reader.uiHandler2);
			list = TextPaginator.getInstance().getChapterList(position);
		}
		else if (reader.bookType == 3)
		{
			list = BookPageCache.getInstance().getChapterList();
		}
		else
		{
			list = UmdReader.getInstance().getChapterList(position);
		}
		if (list != null)
		{
			if (list.size() > 0)
			{
				if (reader.chapterIndex == -1)
				{
					// For type 2 this seeds the chapter from readPos.index, the first element.
					reader.chapterIndex = position[0];
				}
				Map<String, Object> map;
				if (next)
				{
					if (reader.chapterIndex >= list.size() - 1)
					{
						Toast.makeText(reader, "~已到本书最后一章~", Toast.LENGTH_SHORT).show();
						return Integer.MAX_VALUE;
					}
					// The pre-increment moves chapterIndex before the jump. A boundary return
					// above leaves it unchanged.
					map = list.get(++reader.chapterIndex);
				}
				else
				{
					if (reader.chapterIndex <= 0)
					{
						Toast.makeText(reader, "~已到本书第一章~", Toast.LENGTH_SHORT).show();
						return Integer.MIN_VALUE;
					}
					map = list.get(--reader.chapterIndex);
				}
				reader.jumpToPosition(((Integer) map.get("pos")).intValue(), ((Integer) map.get("offset")).intValue());
				return 1;
			}
			// A null list returns 0 without a toast. Only an empty list reports that the book has
			// no table of contents.
			Toast.makeText(reader, "~本书无目录~", Toast.LENGTH_SHORT).show();
		}
		return 0;
	}
	
	static void setMovePageAction(int iMovePageAction)
	{
		Config.ReaderSec.iMovePageAction = iMovePageAction;
	}
	
	private void requestFullPageInfo(String bookName)
	{
		Logger.logWithCaller("..............点击开始获取完美扉页信息");
		BookstoreManager.getInstance().requestByBookName(bookName, this);
		showProgressDialog(new String[]{"正在获取完美扉页"});
	}
	
	/**
	 * When changeState is set, the new state is stored in the night or day slot of the current
	 * theme, matching the active mode. Otherwise the current state is only reapplied.
	 */
	private void toggleFontShadow(boolean changeState)
	{
		if (changeState)
		{
			Config.ReaderSec.iFontShadow = !Config.ReaderSec.iFontShadow;
			if (Config.ReaderSec.iNightmode)
			{
				Config.ReaderSec.iCurrThemeStyle.iNightFontShadow = Config.ReaderSec.iFontShadow;
			}
			else
			{
				Config.ReaderSec.iCurrThemeStyle.iFontShadow = Config.ReaderSec.iFontShadow;
			}
		}
		pageView.setFontShadow(Config.ReaderSec.iFontShadow, Config.ReaderSec.iFontShadowColor);
		pageView.refreshLayout();
	}
	
	/**
	 * Step changes outside 0..140 are rejected with a toast. Absolute values are not checked.
	 */
	private void setPageBottomMargin(int value, boolean step)
	{
		if (step)
		{
			value = Config.ReaderSec.iPageBottomMargin + value;
			if (value < 0)
			{
				Toast.makeText(this, "已到最小页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (value > 140)
			{
				Toast.makeText(this, "已到最大页边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iPageBottomMargin = value;
		}
		else
		{
			Config.ReaderSec.iPageBottomMargin = value;
		}
		Config.ReaderSec.iCurrThemeStyle.iBottomPadding = Config.ReaderSec.iPageBottomMargin;
		pageView.setBottomPadding(Config.ReaderSec.iPageBottomMargin, true);
		pageView.refreshLayout();
	}
	
	/**
	 * Same 0..140 rule as the bottom margin, applied to both sides. Unlike the bottom margin, this
	 * repaginates because the line width changes.
	 */
	private void setHorizontalMargin(int value, boolean step)
	{
		if (step)
		{
			value = Config.ReaderSec.iHorizontalMargin + value;
			if (value < 0)
			{
				Toast.makeText(this, "已到最小边距", Toast.LENGTH_SHORT).show();
				return;
			}
			else if (value > 140)
			{
				Toast.makeText(this, "已到最大边距", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iHorizontalMargin = value;
		}
		else
		{
			Config.ReaderSec.iHorizontalMargin = value;
		}
		Config.ReaderSec.iCurrThemeStyle.iLeftPadding = Config.ReaderSec.iHorizontalMargin;
		Config.ReaderSec.iCurrThemeStyle.iRightPadding = Config.ReaderSec.iHorizontalMargin;
		pageView.updateHorizontalPadding();
		pageView.repaginate(chapterIndex2);
		pageView.refreshLayout();
	}

	/**
	 * The test runs backwards: it asks whether the known label contains the given text. Partial
	 * input such as "玄幻" still maps, and a short input found in several labels takes the earliest
	 * branch. Empty or null input gives "未知分类".
	 */
	private static String getCategoryName(String categories)
	{
		String bookCategory = "未知分类";
		if (TextUtils.isEmpty(categories))
		{
			return bookCategory;
		}
		if ("现代都市出版".contains(categories))
		{
			bookCategory = "现代都市";
		}
		else if ("玄幻奇幻".contains(categories))
		{
			bookCategory = "玄幻奇幻";
		}
		else if ("武侠仙侠".contains(categories))
		{
			bookCategory = "武侠仙侠";
		}
		else if ("历史军事".contains(categories))
		{
			bookCategory = "历史军事";
		}
		else if ("官场职场".contains(categories) || categories.contains("官场"))
		{
			bookCategory = "官场职场";
		}
		else if ("游戏竞技".contains(categories))
		{
			bookCategory = "游戏竞技";
		}
		else if ("科幻小说".contains(categories))
		{
			bookCategory = "科幻小说";
		}
		else if ("灵异悬疑".contains(categories))
		{
			bookCategory = "灵异悬疑";
		}
		else if ("言情小说".contains(categories) || categories.equalsIgnoreCase("古言") || categories.equalsIgnoreCase("现言") || categories.equalsIgnoreCase("幻言"))
		{
			bookCategory = "言情小说";
		}
		else if ("穿越幻想".contains(categories))
		{
			bookCategory = "穿越幻想";
		}
		else if ("浪漫青春".contains(categories))
		{
			bookCategory = "浪漫青春";
		}
		else if ("时尚生活".contains(categories) || categories.equalsIgnoreCase("幽默") || categories.equalsIgnoreCase("旅游"))
		{
			bookCategory = "时尚生活";
		}
		else if ("经管励志".contains(categories) || categories.equalsIgnoreCase("理财"))
		{
			bookCategory = "经管励志";
		}
		else if ("名著传记".contains(categories) || categories.equalsIgnoreCase("纪实"))
		{
			bookCategory = "名著传记";
		}
		else if ("影视剧本".contains(categories))
		{
			bookCategory = "影视剧本";
		}
		else if ("社科科普".contains(categories))
		{
			bookCategory = "社科科普";
		}
		else if ("短篇小品".contains(categories))
		{
			bookCategory = "短篇小品";
		}
		else if ("教育教辅".contains(categories))
		{
			bookCategory = "教育教辅";
		}
		else if ("当代美文故事".contains(categories))
		{
			bookCategory = "文学小说";
		}
		return bookCategory;
	}
	
	/**
	 * Linear scan of all installed packages. Returns -1 when the package is not installed.
	 */
	private int getAppVersionCode(String packageName) 
	{
		List<PackageInfo> packages = getPackageManager().getInstalledPackages(0);
		for(int i = 0; i < packages.size(); i++)
		{
			PackageInfo packageInfo = packages.get(i);
			if(packageInfo.packageName.equals(packageName))
			{
				return packageInfo.versionCode;
			}
		}
		return -1;
	}
}
