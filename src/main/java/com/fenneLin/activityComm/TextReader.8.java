package com.fenneLin.activityComm;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.strings.StringUtils;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.baidupcs.FileSynHelper$MLoginObserver;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.reading.ReadingHelper;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TextReader extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, FileSynHelper$MLoginObserver,
		ChannelEditListener, HttpCallback, ResponseListener,TaskCallback,ScrollCallback
{
    static Handler uiHandler;
	int bookType;
    private boolean flagHidden;
	String filePath;
	String bookAuthor;
    ChapterInfo currentLocation;
	BookLoadTask loadTask;
    BookMeta.MBookSimpleInfo bookInfo;
	int timerCount;
	int chapterIndex2;
	boolean isPaused;
	IntStack chunkSizes;
    private boolean fromBookshelf;
	IntStack pageLayout;
	public String bookName;
	public String bookText;
	LayoutAnimationController layoutAnimation;
	ReadingHelper readingHelper;
	ReaderBookmarkView ttsController;
	Dialog bookLoader;
	ProgressBar progressBar;
	PageView pageView;
	private RelativeLayout menuLayout;
	private ImageView iconView;
	Toast toast;
	boolean addingToShelf = false;
	private int clickState = 0;
	boolean cancelled = false;
	private boolean bookLoaded = false;
	long bookId = -1;
	boolean hasSync = false;
	int chapterIndex = 0;
	public List<SearchMatch> chapterList = new ArrayList<>();
	public int selectedIndex = -1;
	Dialog activeDialog = null;
	Dialog hintDialog = null;
	Handler uiHandler2 = new TextReaderMessageHandler(this);
	Handler delayHandler = new AutoHideHandler(this);

	/**
	 * Builds bookInfo lazily. Type codes: 0 is UMD text, 1 is UMD comic, 2 is TXT, 3 is EPUB and 4
	 * is online. The format name is reassigned on every call, even when the rest is cached.
	 */
	public final BookMeta.MBookSimpleInfo getBookInfo()
    {
        if (bookInfo == null)
        {
            bookInfo = new BookMeta.MBookSimpleInfo();
            bookInfo.bookName = bookName;

            if (bookType == 0)
            {
                UmdReader.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 3)
            {
                BookPageCache.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 2)
            {
                TextPaginator.getInstance().fillBookInfo(bookInfo);
            }
        }
        else if ((!StringUtils.isBlank(bookInfo.author) && !StringUtils.isBlank(bookInfo.description)))
        {
            if(StringUtils.isBlank(bookInfo.coverPath))
            {
                bookInfo.bookName = bookName;
                if(bookType == 3)
                {
                    BookPageCache.getInstance().fillBookInfo(bookInfo);
                }
            }
        }
        else
        {
            bookInfo.bookName = bookName;
            if (bookType == 0)
            {
                UmdReader.getInstance().fillBookInfo(bookInfo);
            }
            else if(bookType == 3)
            {
                BookPageCache.getInstance().fillBookInfo(bookInfo);
            }
        }

        if (bookType == 3)
        {
            bookInfo.formatName = "EPUB";
        }
        else if(bookType == 4)
        {
        	bookInfo.formatName = "在线阅读";
        }
        else if (bookType == 0)
        {
            bookInfo.formatName = "UMD文字";
        }
        else if (bookType == 1)
        {
            bookInfo.formatName = "UMD漫画";
        }
        else
        {
            bookInfo.formatName = "TXT";
        }
        return bookInfo;
    }

    /**
     * With pagedown set, the view skips by index; otherwise it turns one page and index is
     * ignored. Returns null when the move fails, after redrawing the current page.
     */
    public final String loadPageText(boolean pagedown, int index)
    {
        String text = null;
        pageView.clearSelection();
        if (pagedown ? pageView.skipPages(index) : pageView.turnToNextPage(false))
        {
            // Message 11 is sent only while reading is paused.
            if (isPaused) uiHandler2.sendEmptyMessage(11);
            text = pageView.getPageText();
        }
        else
        {
            pageView.redrawCurrent();
        }
        return text;
    }

	@Override
	public final void onMenuValueChanged(int type, int idx) {
		switch(type)
		{
		case 17:
			applyKeyboardLight(true);
			break;
		case 13:
			syncOrientation();
			break;
		case 14:
			toggleFullScreen(true);
			break;
		case 0:
			// Integer.MAX_VALUE and Integer.MIN_VALUE act as step markers: they mean one step up
			// or down relative to the current value. Any other idx is taken as an absolute value,
			// which is why the second argument is false.
			if(idx == Integer.MAX_VALUE)
			{
				setFontHeight(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setFontHeight(-1,true);
			}
			else
			{
				setFontHeight(idx,false);
			}
			break;
		case 107:
			if(idx == Integer.MAX_VALUE)
			{
				setReadInfoFontHeight(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setReadInfoFontHeight(-1,true);
			}
			else
			{
				setReadInfoFontHeight(idx,false);
			}
			break;		
		case 1:
			if(idx == Integer.MAX_VALUE)
			{
				setLineSpacing(1,true,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setLineSpacing(-1,true,true);
			}
			else
			{
				setLineSpacing(idx,false,true);
			}
			break;
		case 5:
			if(idx == Integer.MAX_VALUE)
			{
				// Width scaling moves in steps of 5, unlike the other settings, which step by 1.
				setFontScaleX(5,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setFontScaleX(-5,true);
			}
			else
			{
				setFontScaleX(idx,false);
			}
			break;
		case 16:
			toggleScreenOrientation(true);
			break;
		case 2:
			if(idx == Integer.MAX_VALUE)
			{
				setHorizontalMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setHorizontalMargin(-1,true);
			}
			else
			{
				setHorizontalMargin(idx,false);
			}
			break;
		case 3:
			if(idx == Integer.MAX_VALUE)
			{
				setCharDistance(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setCharDistance(-1,true);
			}
			else
			{
				setCharDistance(idx,false);
			}
			break;
		case 4:
			 // Cycles the underline mode through 0..5: after 5 it wraps back to 0.
			 Config$ReaderSec.iFontunderline = (Config$ReaderSec.iFontunderline + 1) % 6;
			 pageView.setPageMode(Config$ReaderSec.iFontunderline);
			 pageView.refreshPage();
			 Config$ReaderSec.iCurrThemeStyle.iUnderLine = Config$ReaderSec.iFontunderline;
			 pageView.redrawCurrent();
			 break;
		case 101:
			if(idx == Integer.MAX_VALUE)
			{
				adjustParaSpace(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				adjustParaSpace(-1,true);
			}
			else
			{
				adjustParaSpace(idx,false);
			}
			break;
		case 102:
			if(idx == Integer.MAX_VALUE)
			{
				adjustTopMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				adjustTopMargin(-1,true);
			}
			else
			{
				adjustTopMargin(idx,false);
			}
			break;
		case 103:
			if(idx == Integer.MAX_VALUE)
			{
				setPageBottomMargin(1,true);
			}
			else if(idx == Integer.MIN_VALUE)
			{
				setPageBottomMargin(-1,true);
			}
			else
			{
				setPageBottomMargin(idx,false);
			}
			break;
		case 6:
			// The shadow is toggled first, so the settings screen opens only when this click left
			// the shadow switched on.
			toggleFontShadow(true);
			if(Config$ReaderSec.iFontShadow)
			{
				startActivity(new Intent(this,FontShadowSettingTab.class));
			}
			break;
		case 104:
			// Night mode and day mode each keep their own shadow values in the theme, so only the
			// slot for the current mode is written.
			Config$ReaderSec.iFontShadowXOffset = idx;
			if(Config$ReaderSec.iNightmode)
			{
	    	    Config$ReaderSec.iCurrThemeStyle.iNightFontShadowXOffset = Config$ReaderSec.iFontShadowXOffset;
	    	}
	    	else
	    	{
	    	    Config$ReaderSec.iCurrThemeStyle.iFontShadowXOffset = Config$ReaderSec.iFontShadowXOffset;
	    	}
			toggleFontShadow(false);
			break;
		case 105:
			Config$ReaderSec.iFontShadowYOffset = idx;
			if(Config$ReaderSec.iNightmode)
			{
	    	    Config$ReaderSec.iCurrThemeStyle.iNightFontShadowYOffset = Config$ReaderSec.iFontShadowYOffset;
			}
			else
			{
	    	    Config$ReaderSec.iCurrThemeStyle.iFontShadowYOffset = Config$ReaderSec.iFontShadowYOffset;
			}
			toggleFontShadow(false);
			break;
		case 106:
			Config$ReaderSec.iFontShadowRadius = idx;
			if(Config$ReaderSec.iNightmode)
			{
		    	Config$ReaderSec.iCurrThemeStyle.iNightFontShadowRadius = Config$ReaderSec.iFontShadowRadius; 
			}
			else
			{
		    	Config$ReaderSec.iCurrThemeStyle.iFontShadowRadius = Config$ReaderSec.iFontShadowRadius;
			}
			toggleFontShadow(false);
			break;
		case 7:
			Config$ReaderSec.iFontBold = !Config$ReaderSec.iFontBold;
			pageView.setFakeBold(Config$ReaderSec.iFontBold);
			Config$ReaderSec.iCurrThemeStyle.iFontBold = Config$ReaderSec.iFontBold;
			pageView.redrawCurrent();
			break;
		case 8:
			Config$ReaderSec.iFontAntiAlias = !Config$ReaderSec.iFontAntiAlias;
			pageView.setAntiAlias(Config$ReaderSec.iFontAntiAlias);
			Config$ReaderSec.iCurrThemeStyle.iFontSmooth = Config$ReaderSec.iFontAntiAlias;
			pageView.redrawCurrent();
			break;
		case 30:
			pageView.resetPosition();
			break;
		case 31:
		{
			pageView.clearSelection();
			if(currentLocation != null)
			{
				gotoPosition(currentLocation.chapterIndex, currentLocation.wordCount);			
			}
			break;
		}
		case 32:
		{
			pageView.clearSelection();
			// idx must be a valid index into chapterList, otherwise get() throws. The selection
			// then runs from the match offset, shifted by chapterIndex2, to the end of bookText.
			SearchMatch match = chapterList.get(idx);
			gotoPosition(match.chapterIndex, match.wordCount);
			pageView.selectRange(match.offset + chapterIndex2, bookText.length());
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onProgress(Object... params) {
	}

	@Override
	public final void initReader()
	{
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		chunkSizes = new IntStack(3);
		pageLayout = new IntStack(3);
		flagHidden = false;
		layoutAnimation = new LayoutAnimationController(SkinManager.getInstance().itemAnimation);
		toggleScreenOrientation(false);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		if(Config$ReaderSec.iNightmode)
		{
			if(Config$ReaderSec.iAutoBrightness)
			{
				// -1 hands brightness back to the system setting. The stored brightness is a
				// 0..100 percentage, so 60 becomes 0.6F. Night mode has its own stored level.
				attributes.screenBrightness = -1.0F;
			}
			else
			{
				attributes.screenBrightness = Config$ReaderSec.iNightBrightness / 100.0F;
			}
		}
		else if(Config$ReaderSec.iAutoBrightness)
		{
			attributes.screenBrightness = -1.0F;
		}
		else
		{
			attributes.screenBrightness = Config$ReaderSec.iBrightness / 100.0F;
		}
		getWindow().setAttributes(attributes);
		applyDisplayMode(false);
		// The keyboard light is applied unless the setting has been turned off; a missing key
		// counts as on.
		if(Config.GetBoolean("keyboard_light_confirm", true))
		{
			applyKeyboardLight(false);
		}
		// Message 10 fires once, 60000 ms (one minute) after start.
		delayHandler.sendEmptyMessageDelayed(10, 60000L);
		timerCount = 0;
		resumePaging();
	}

	public final void setFontShadowColor(int color)
	{
		Config$ReaderSec.iFontShadowColor = color;
	    if(Config$ReaderSec.iNightmode)
	    {
	      Config$ReaderSec.iCurrThemeStyle.iNightFontShadowColor = Config$ReaderSec.iFontShadowColor;
	    }
	    else
	    {
	      Config$ReaderSec.iCurrThemeStyle.iFontShadowColor = Config$ReaderSec.iFontShadowColor;
	    }
        toggleFontShadow(false);
	}

	public final void showPageView()
    {
		pageView.setVisibility(View.VISIBLE);
	}

	public final int getBookType() 
	{
		return bookType;
	}
	
	public final int getChapterIndex()
	{
		return chapterIndex;
	}
	
	public final void restorePosition()
	{
		// getCurrentPosition(false) must not return null here, because its fields are read
		// directly.
		ChapterInfo position = getCurrentPosition(false);
		gotoPosition(position.chapterIndex, position.wordCount);
	}

	public final Boolean isBookmarked()
    {
		return BookPageCache.getInstance().open(filePath,bookAuthor);
	}

	@Override
    public final void dismissHintDialog()
    {
        if (hintDialog != null)
        {
            hintDialog.dismiss();
            // Clearing the reference makes a second call a no-op.
            hintDialog = null;
        }
    }

	@Override
	public final void markClickState()
	{
		// Only moves the state from 0 to 1; any later state is left as is.
		if (clickState == 0) clickState = 1;
	}

	@Override
	public final void cancelReading()
	{
		cancelled = true;
		setTipState(3);
		menuLayout.setClickable(false);
	}
	
	public final void saveToBookshelf()
	{	
		if(fromBookshelf)
		{
	        // The read progress is updated only for books opened from the bookshelf, and only
	        // while OpenBookActivity.isOpening is set.
	        if(OpenBookActivity.isOpening)
	        {
	        	Bookshelf.getInstance().updateReadProgress(pageView.getCurrentPageBitmap());
	        }
		}
    }

	public final void resetLoading()
	{
		flagHidden = false;
		pageView.clearSelection();
		notifyAutoPage(false);
	}
	
	public final void refreshPage()
	{
		finishReading(true);
	}
	     
	public final boolean hasSavedPosition()
	{
		return pageView.removeLine(bookId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		InputStream inStream = null;
		switch(requestCode)
		{
		case 103:
			if(resultCode == RESULT_OK)
			{
			 Uri content = data.getData();
			 ContentResolver resolver = getContentResolver();
			 try
			 {
				 inStream = resolver.openInputStream(content);
				 BitmapFactory.Options opts = new BitmapFactory.Options();
				 opts.inJustDecodeBounds = true;
				 BitmapFactory.decodeStream(inStream, null, opts);
				 inStream.close();
				 // sample the picture down so that it is not larger than the screen
				 opts.inSampleSize = Math.max(Math.max((int) Math.ceil(opts.outWidth / (float) StorageDisplay.getDisplayMetrics2().widthPixels),
						 (int) Math.ceil(opts.outHeight / (float) StorageDisplay.getDisplayMetrics2().heightPixels)), 1);

				 opts.inJustDecodeBounds = false;
				 // The bounds pass has already consumed the first stream, so the content is opened
				 // again for the real decode.
				 inStream = resolver.openInputStream(content);
				 Bitmap bitmap = BitmapFactory.decodeStream(inStream,null,opts);
				 inStream.close();				 
				 if(bitmap != null)
				 {
					// The file path is taken from the media DATA column when the query returns a
					// cursor; otherwise the Uri's own path is used instead.
					Cursor cursor = managedQuery(content, new String[]{MediaStore.Images.Media.DATA},null,null,null);
					if(cursor != null)
					{						 
						cursor.moveToFirst();
						int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						if(Config$ReaderSec.iNightmode)
						{
							Config$ReaderSec.iNightReadBgImgPath = cursor.getString(dataIndex);
							Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config$ReaderSec.iNightReadBgImgPath;
							Config$ReaderSec.iNightUseImgBg = true;
							Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = true;
							// The final flag is true for the night slot and false for the day
							// slot. Each branch writes only the path and image-background settings
							// of its own mode.
							Config.AddCustomTheme(
									Config$ReaderSec.iNightTextColor, 
									false, 
									Config$ReaderSec.iNightBgColor, 
									Config$ReaderSec.iNightReadBgImgPath, 
									Config$ReaderSec.iCurrThemeStyle.iNightReadBg
									, true);
						}
						else
						{
							Config$ReaderSec.iReadBgImgPath = cursor.getString(dataIndex);
							Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath;
							Config$ReaderSec.iUseImgBg = true;
							Config$ReaderSec.iCurrThemeStyle.iUseImgbg = true;
							Config.AddCustomTheme(
									Config$ReaderSec.iTextColor, 
									false, 
									Config$ReaderSec.iBgColor, 
									Config$ReaderSec.iReadBgImgPath, 
									Config$ReaderSec.iCurrThemeStyle.iReadBg
									, false);
						}
					}
					else
					{
						if(Config$ReaderSec.iNightmode)
						{
							Config$ReaderSec.iNightReadBgImgPath = content.getPath();
							Config$ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config$ReaderSec.iNightReadBgImgPath;
							Config$ReaderSec.iNightUseImgBg = true;
							Config$ReaderSec.iCurrThemeStyle.iNightUseImgbg = true;
							Config.AddCustomTheme(
									Config$ReaderSec.iNightTextColor, 
									false, 
									Config$ReaderSec.iNightBgColor, 
									Config$ReaderSec.iNightReadBgImgPath, 
									Config$ReaderSec.iCurrThemeStyle.iNightReadBg
									,true);
						}
						else
						{
							Config$ReaderSec.iReadBgImgPath = content.getPath();
							Config$ReaderSec.iCurrThemeStyle.iImgbgPath = Config$ReaderSec.iReadBgImgPath;				
							Config$ReaderSec.iUseImgBg = true;
							Config$ReaderSec.iCurrThemeStyle.iUseImgbg = true;
							Config.AddCustomTheme(
									Config$ReaderSec.iTextColor, 
									false, 
									Config$ReaderSec.iBgColor, 
									Config$ReaderSec.iReadBgImgPath, 
									Config$ReaderSec.iCurrThemeStyle.iReadBg
									, false);
						}
					}
					pageView.setWallpaper(bitmap);
					pageView.redrawCurrent();
				 }			 
			 }
			 catch(Exception e)
			 {
				 Log.e("Exception", e.getMessage(),e);
			 }
			 finally
			 {
				 // Closes the stream if an exception left it open.
				 if(inStream != null)
				 {
					 try
					 {
						 inStream.close();
					 }
					 catch (Exception e) 
					 {
						 e.printStackTrace();
					 }
				 }
			 }
			}
			break;
		case 202:
			 if(resultCode == RESULT_OK)
			 {
				 ArrayList<String> text = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				 if(text != null && text.size() > 0)
				 {
					 // Only the first recognition candidate is used. It is dropped when it is
					 // empty or when no dialog with a keyword field is open.
					 String result = text.get(0);
					 if(result.length() > 0)
					 {
						 if(activeDialog != null)
						 {
							 EditText input = ((EditText)activeDialog.findViewById(R.id.keyWordEnter));
							 input.setText(result);
						 }
					 }
				 }
			 }
			 break;
		case 0:
			switch(resultCode)
			{
			// A failed voice data check moves on to the next speech controller; a passing check
			// rebuilds the system engine.
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
				ttsController.setNextCtl();
				break;
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				ttsController.recreateSystemTts();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View view)
	{
		if(view == iconView)
		{
			// For TXT books, the paginator's waitForLoad is called before the exit check.
			if(bookType == 2)
			{		
				bookLoaded = true;
				TextPaginator.getInstance().waitForLoad();
			}
			// Exit happens only when no load task exists or it has finished; otherwise the click
			// does nothing more.
			if(loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				handleExit();
			}
		}
	}
}
