package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityTracker;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelAdapter;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper$MLoginObserver;
import com.fenneLin.baidutranslate.TranslateUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.DataMeta$ChannelItem;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterDownloader2;
import com.fenneLin.engine.ReadInfo;
import com.fenneLin.engine.TxtReader;
import com.fenneLin.download.UmdReader;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.model.ReadRecord;
import com.fenneLin.utils.ApiHelper;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.ReadMenu;
import com.fenneLin.utils.ReaderHelper;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.DragGrid;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Reader activity that picks a reading engine by book format (UMD, text or online chapters) and
 * restores the saved position, colour scheme and full-screen state.
 */
public class TextReader extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileSynHelper$MLoginObserver,
		ChannelEditListener,HttpCallback, ResponseListener,TaskCallback,ScrollCallback
{
	private static boolean isResumed;
	static Handler uiHandler;
	private RelativeLayout rootLayout;
	private ImageView addShelfButton;
	TextView contentText;
	int bookType;
	private boolean flagHidden;
	private Time currentTime;
	String filePath;
	String bookAuthor;
	LoadBookTask loadTask;
	boolean fullScreen;
	boolean fullScreenSaved;
	BookMeta.MBookSimpleInfo bookInfo;
	AudioManager audioManager;
	private ComponentName mediaButtonComponent;
	private VelocityTracker velocityTracker;
	private int touchSlopSquared;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	ReaderHelper readerHelper;
	private boolean fromBookshelf;
	public String bookName;
	LayoutAnimationController layoutAnimation;
	RelativeLayout rootLayout2;
	ProgressBar progressBar;
	PageView pageView;
	private RelativeLayout menuLayout;
	DragGrid leftChannelGrid;
	DragGrid rightChannelGrid;
	private ImageView iconView;
	boolean fullScreenOld = false;
	private int clickState = 0;
	long bookId = -1L;
	boolean hasSync = false;
	private boolean cacheReady = false;
	int bookCategory = -1;
	int onlineType = 0;
	private ReadInfo lastReadInfo = new ReadInfo();
	boolean idleExited = false;
	boolean isJd = false;
	int colorScheme = 0;
	int lastPosition = 0;
	private int themeIndex = -1;
	Handler uiHandler2 = new ReaderUiHandler(this);
	Handler delayHandler = new DelayMessageHandler(this);

	@Override
	public void onComplete(int event, int status, Object data1, Object data2)
	{
		// Results that arrive after the reader has exited on idle are ignored.
		if(idleExited)
			return;
		// The progress dialog is dismissed for every event, including ones with no case below.
		dismissProgress();
		switch (event)
		{
			case 0:
			{
				if(status==200)
				{
					Logger.logWithCaller("2 thumb = "+data1);
					bookInfo.coverUrl=(String)data1;
					pageView.redrawCurrent();
				}
				break;
			}
			case 99999:
			{
				if(status==200)
				{
					BookMeta.MOnlineBookDetailInfo bookinfo2=(BookMeta.MOnlineBookDetailInfo)bookInfo;
					String fileName=(String)data2;
					ReadRecord readRecord = new ReadRecord();
					readRecord.synced = false;
					readRecord.finished = false;
					// The group id must match the one passed to reloadShelfById below, or the
					// shelf refreshes a different group.
					readRecord.groupId = Integer.MAX_VALUE;
					readRecord.type = 3;
					readRecord.path = fileName;
					readRecord.progress = 0;
					readRecord.onlineType = bookinfo2.onlineType;
					readRecord.sizeText = FileUtils.formatFileSize(FileUtils.getFileSize(readRecord.path));
					long[] ret = Config.AddReadRecord(-1, readRecord, bookinfo2);
					// A result of -10 means the record was newly added and the shelf group is
					// reloaded, while any value of 0 or more means the book was already there;
					// ret[2] is used below as the book's unique id in both cases.
					if(ret[0]==-10)
					{
						Bookshelf shelf = Bookshelf.getInstance();
						if(shelf!=null)
							shelf.reloadShelfById( Integer.MAX_VALUE);
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					}
					else if(ret[0] >= 0)
					{
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
					// The add-to-shelf button is removed whatever the outcome, once the download
					// succeeded.
					rootLayout2.removeView(addShelfButton);
					Map<String, Object> item = Config.getBookInfoByUniqueId(ret[2]);
					if(item != null)
					{
						// Reopen the reader on the book that is now on the shelf
						final BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
						CommonUtils.fillBookInfo(info, item);
						Bundle bundle = new Bundle();
						bundle.putLong("uniqueid", ret[2]);
						bundle.putBoolean("hasSyn", (Boolean)item.get("hasSyn"));
						bundle.putString("filename", fileName);
						bundle.putInt("onlinetype", bookinfo2.onlineType);
						bundle.putParcelable("bookinfo",info);
						Intent intent=new Intent();
						intent.putExtras(bundle);
						// onNewIntent is called directly with an intent that has no action, so the
						// reader switches in place to the shelf copy of the book.
						onNewIntent(intent);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		
		setContentView(R.layout.reader);
		isResumed = true;
		themeIndex = StorageDisplay.getInstance().navBarHeight;
        // The immersive system UI flags exist only from KitKat, so older devices keep the normal
        // bars.
        if(isImmersiveMode() && Config$ReaderSec.iFullScreen && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            int uiOptions ;
        	uiOptions = getWindow().getDecorView().getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            uiOptions |= 0x00001000;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

		toggleFullScreen(false);
		rootLayout=(RelativeLayout)findViewById(R.id.top_channel_main);
		rightChannelGrid=(DragGrid) findViewById(R.id.top_channel_menu_grid);
		leftChannelGrid = (DragGrid)findViewById(R.id.bottom_channel_menu_grid);
		iconView = (ImageView) findViewById(R.id.topchannel_icon);
		iconView.setOnClickListener(this);
		iconView.setImageResource(R.drawable.toplogo);
		progressBar=(ProgressBar)findViewById(R.id.top_channel_progress);
		
		contentText = (TextView) findViewById(R.id.top_channel_text);

		{
			List<DataMeta$ChannelItem> leftChannelMenu=ReadMenu.getInstance().getChannels(1);
			ChannelAdapter  leftChannelAdapter=new ChannelAdapter(this, leftChannelMenu);
			leftChannelAdapter.gridType=1;
			leftChannelAdapter.setEditListener(this);
			leftChannelGrid.setAdapter(leftChannelAdapter);
			
			List<DataMeta$ChannelItem> rightChannelMenu=ReadMenu.getInstance().getChannels(0);
			ChannelAdapter  rightChannelAdapter=new ChannelAdapter(this, rightChannelMenu);
			rightChannelAdapter.gridType=0;
			rightChannelAdapter.setEditListener(this);
			rightChannelGrid.setAdapter(rightChannelAdapter);
		}
		leftChannelGrid.setOnItemClickListener(new QuickItemClickListener(this));
		rightChannelGrid.setOnItemClickListener(new ChannelItemClickListener(this));
		
		final int localWidth = getResources().getDisplayMetrics().widthPixels;
		final int localHeight = getResources().getDisplayMetrics().heightPixels;

		pageView = new PageView(this, localWidth, localHeight, themeIndex);
		pageView.setOnTouchListener(this);
		pageView.setPageListener(this);
		ViewConfiguration viewConfig = ViewConfiguration.get(this);
		minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
		maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
		int touchSlop = viewConfig.getScaledTouchSlop();
		// The slop is squared once per axis and summed, so it can be compared with dx*dx + dy*dy
		// without a square root; a slop of 8 px gives 64 + 64 = 128.
		touchSlopSquared = touchSlop * touchSlop + touchSlop * touchSlop;
		velocityTracker = VelocityTracker.obtain();
		rootLayout2 = (RelativeLayout)findViewById(R.id.top_channel_main_2);
		// The page view goes in at index 0 so the menu (index 1) and the add-to-shelf button
		// (index 3) draw above it.
		rootLayout2.addView(pageView, 0);
		menuLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.menu_viewer, null);
		RelativeLayout.LayoutParams paras = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		paras.addRule(RelativeLayout.ABOVE, R.id.bottom_channel_menu_grid);
		paras.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		rootLayout2.addView(menuLayout, 1, paras);
		menuLayout.setVisibility(View.GONE);
		menuLayout.setOnClickListener(new PopupClickListener(this));
		
		applyTheme(false, false);
		
		// Fall back to the default font when the configured one cannot be loaded
		if(Config$ReaderSec.iFontName.length()>0)
		{
			if(!pageView.setFontFile(Config$ReaderSec.iFontName, false))
			{
				// Both the theme's font fields and iFontName are cleared, so later code sees no
				// custom font.
				Config$ReaderSec.iCurrThemeStyle.iReadFont = "默认字体";
				Config$ReaderSec.iCurrThemeStyle.iFontPath = Config$ReaderSec.iFontName = "";
			}
		}
		// The horizontal scale is stored as a percentage, so 100 becomes 1.0.
		pageView.setTextScale(Config$ReaderSec.iFontScaleX/100f, false);
		pageView.setItalic(Config$ReaderSec.iFontItalic);
		pageView.adjustAutoSpeed(Config$ReaderSec.iFontunderline);
		pageView.setFakeBold(Config$ReaderSec.iFontBold);
        pageView.setAntiAlias(Config$ReaderSec.iFontAntiAlias);
		pageView.setFontMetrics(Config$ReaderSec.iFontHeight);
		pageView.setFontSize(Config$ReaderSec.iReadInfoFontHeight, false);
		pageView.setTopPadding(Config$ReaderSec.iPageTopMargin, false);
		pageView.setBottomPadding(Config$ReaderSec.iPageBottomMargin, false);
		// Paragraph spacing is stored in tenths, so 15 becomes 1.5.
		pageView.setLineSpacing(Config$ReaderSec.iParaSpaceRate/10f, false);
		setLineSpacing(0, true, false);
		currentTime = new Time();
		currentTime.setToNow();
		try
		{
			Intent intent = getIntent();
			String action = intent.getAction();
			if("com.fenneLin.widget.action.VIEW".equals(action))
			{
				// Close a running UMD cartoon reader before opening this book
				ActivityTracker.getInstance();
				Activity activity = ActivityTracker.findActivity(ReaderOfUmdCartoon.class);
				if(activity != null && !activity.isFinishing())
				{
					activity.finish();
				}
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				hasSync = extras.getBoolean("hasSyn", false);
				filePath = extras.getString("filename");
				onlineType = extras.getInt("onlinetype", 0);
				MyApplication.startCount = extras.getInt("entertype", 0);
				bookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
				// The widget branch reads bookInfo without a null check, so a widget intent must
				// carry the "bookinfo" extra.
				bookName = bookInfo.name;
				bookCategory = bookInfo.category;
				bookAuthor = bookInfo.author;
				File temp = new File(filePath);
				if(!temp.exists())
				{
					Logger.logWithCaller("widget file not exist");
					Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
	            	// Finishing is delayed by one second so the toast stays readable; the return
	            	// skips the rest of onCreate, including the handler and audio setup.
	            	uiHandler2.postDelayed(new DelayedFinishRunnable(this), 1000);
	            	return;
				}
				showSetPasswordIfNeeded();
			}
			else if("android.intent.action.VIEW".equals(action))
			{
				ActivityTracker.getInstance();
				Activity activity = ActivityTracker.findActivity(ReaderOfUmdCartoon.class);
				if(activity != null && !activity.isFinishing())
				{
					activity.finish();
				}
				Uri uri = intent.getData();
				if ("file".equalsIgnoreCase(uri.getScheme())) 
				{  
					filePath = uri.getPath();
				}
				else if ("content".equalsIgnoreCase(uri.getScheme())) 
				{  
					// Copy the shared content into the download folder and read the copy
					try {  
						String [] proj = { MediaStore.Images.Media.DISPLAY_NAME }; 
						Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					    if( cursor != null ) {
					    	cursor.moveToFirst();
					    	int column_index = 0;
					    	String fileName = cursor.getString(column_index);
					    	if(fileName != null)
					    		fileName = new File(fileName).getName();
					    	String downloadPath = FileUtils.getDownloadPath();
					    	String url = downloadPath + fileName;
					    	if(FileUtils.saveStream(getContentResolver().openInputStream(uri), url))
					    	{
					    		// If the copy fails, filePath is left unset and the book cannot be
					    		// opened below.
					    		filePath = url; 
					    	}
					    	cursor.close();
					    }
					} catch (Exception e) 
					{  
						e.printStackTrace();
					}
				}
				showSetPasswordIfNeeded();
			}
			else
			{
				Bundle extras = intent.getExtras();
				bookId = extras.getLong("uniqueid");
				hasSync = extras.getBoolean("hasSyn", false);
				filePath = extras.getString("filename");
				// Only the default launch path can mark the book as a trial read.
				cacheReady = extras.getBoolean("tryread", false);
				onlineType = extras.getInt("onlinetype", 0);
				isJd = extras.getBoolean("isjd");
				MyApplication.startCount = extras.getInt("entertype", 0);
				bookInfo = (BookMeta.MBookSimpleInfo) extras.getParcelable("bookinfo");
				if(bookInfo != null)
				{
					bookName = bookInfo.name;
					bookCategory = bookInfo.category;
					bookAuthor = bookInfo.author;
				}
			}
			boolean flag = false;
			fromBookshelf = false;
			PathHelper filePathHelper = new PathHelper(filePath);
			bookType = FileUtils.getBookFormat(filePathHelper.getExtension());
			if(bookName==null)
				bookName = filePathHelper.getName();
			// An id of 0 or less means the caller did not identify the book, so it is looked up on
			// the shelf by path and format.
			if(bookId<=0)
			{
				// Look the book up on the shelf by its path
				Map<String, Object> item = Config.getBookInfoByFilePath(filePath,bookType);
				if(item!=null)
				{
					if(bookInfo==null)
						bookInfo = new BookMeta.MBookSimpleInfo();
					CommonUtils.fillBookInfo(bookInfo, item);
					bookId = (Long) item.get("uniqueid");
					hasSync = (Boolean) item.get("hasSyn");
					bookCategory = bookInfo.category;
					bookAuthor = bookInfo.author;
				}
				// A book found on the shelf is no longer treated as a trial read, so the
				// add-to-shelf button is not shown for it.
				if(bookId>0)
					cacheReady = false;
			}
			if( bookType == 0)
			{
				// An already open UMD reader is reused; otherwise open() must return 0 for the
				// book to count as loaded.
				if(UmdReader.getInstance().type != 0)
				{
					flag = true;
				}
				if(!flag)
				{
					if(UmdReader.getInstance().open(filePath) == 0)
						flag = true;
				}
				if(flag)
				{
					if(UmdReader.getInstance().type==1)
					{
						String name = UmdReader.getInstance().getTitle();
						if(name!=null&&name.length()>0)
							bookName = name;
						ReadInfo infoCurrentRead = new ReadInfo();
						Config.GetLastReadInfo(bookId, infoCurrentRead);
						// The saved colour scheme seeds both colorScheme and lastPosition.
						colorScheme = lastPosition = infoCurrentRead.colorScheme;
						fullScreen = fullScreenSaved =infoCurrentRead.fullScreen;
						pageView.setPaintDirty(fullScreen);
						pageView.setPercent(infoCurrentRead.percent);
						loadPosition(infoCurrentRead.chapter, 0);
					}
					else if(UmdReader.getInstance().type==2)
					{
						// Hand the book over through the static handler and close this reader
						Bundle b1 = new Bundle();
						b1.putString("default_intent_key", filePath);
						b1.putLong("default_intent_key2", bookId);
						b1.putBoolean("hasSyn", hasSync);
						Message msg1 = uiHandler.obtainMessage(1, b1);
						uiHandler.sendMessageDelayed(msg1, 200);
						finish();
						return;
					}
				}
			}
			else if(bookType==3)
			{
				loadTask = new LoadBookTask(this);
				// This format is loaded asynchronously by LoadBookTask.
				loadTask.execute(new String[0]);
			}
			else if(bookType==4)
			{
				// Online type 1 passes the online id narrowed to int and type 2 passes it as a
				// Long; any other type goes to ChapterDownloader2 along with the author and the
				// isJd flag.
				if(onlineType ==1)
				{
					ChapterDownloader.getInstance().open(filePath, onlineType, Integer.valueOf((int)bookInfo.onlineId), bookInfo.category);
					ChapterDownloader.getInstance().setContext(this);
					ChapterDownloader.getInstance().setHandler(uiHandler2);
				}
				else if(onlineType == 2)
				{
					ChapterDownloader.getInstance().open(filePath, onlineType, Long.valueOf(bookInfo.onlineId), bookInfo.category);
					ChapterDownloader.getInstance().setContext(this);
					ChapterDownloader.getInstance().setHandler(uiHandler2);
				}
				else
				{
					ChapterDownloader2.getInstance().startDownload(filePath, onlineType, Long.valueOf(bookInfo.onlineId), bookInfo.category, bookAuthor,isJd);
					ChapterDownloader2.getInstance().setContext(this);
					ChapterDownloader2.getInstance().setHandler(uiHandler2);
				}
				if(cacheReady)
				{
					// The cached file is named after its chapter number, for example a name of
					// "12" opens chapter 12; a name that does not parse as an int throws and the
					// exception is logged by the outer catch.
					loadPosition(Integer.parseInt(new PathHelper(filePath).getName()), 0);
					{
						// Floating button that adds the book to the shelf
						addShelfButton = new ImageView(this);
						addShelfButton.setClickable(true);
						addShelfButton.setScaleType(ImageView.ScaleType.CENTER);
						addShelfButton.setBackgroundResource(R.drawable.btdld_float_btn_bkc);
						addShelfButton.setImageResource(R.drawable.addtobookshelf_selector);
						// The button is 120 by 54 dp and pinned to the bottom right with a 2 px
						// margin.
						int px_xb=CommonUtils.dpToPx(this, 120.0F);
						int px_yb=CommonUtils.dpToPx(this, 54.0F);
						RelativeLayout.LayoutParams shelfParas = new RelativeLayout.LayoutParams(px_xb, px_yb );
						shelfParas.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				    	shelfParas.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				    	shelfParas.bottomMargin = 2;
				    	rootLayout2.addView(addShelfButton, 3, shelfParas);
				    	addShelfButton.setOnClickListener(new AddShelfClickListener(this));
					}
				}
				else
				{
					ReadInfo infoCurrentRead = new ReadInfo();
					Config.GetLastReadInfo(bookId, infoCurrentRead);
					pageView.setPercent(infoCurrentRead.percent);
					colorScheme = lastPosition = infoCurrentRead.colorScheme;
					fullScreen = fullScreenSaved =infoCurrentRead.fullScreen;
					pageView.setPaintDirty(fullScreen);
					loadPosition(infoCurrentRead.chapter, infoCurrentRead.position);
				}
			}
			else
			{
				// The saved record is read first only for its text encoding, then read again after
				// the file opens.
				ReadInfo infoCurrentRead = new ReadInfo();
				Config.GetLastReadInfo(bookId, infoCurrentRead);
				if(TxtReader.getInstance().open(filePath, infoCurrentRead.encoding))
				{
					long contentLength = TxtReader.getInstance().getContentLength();
					// An empty text file closes the reader with a message instead of showing a
					// blank page.
					if(contentLength<=0)
					{
						Logger.logWithCaller("Emtty File");
						Toast.makeText(this,"该书籍没有任何内容~",Toast.LENGTH_SHORT).show();
						finish();
						return;
					}
					ReadInfo infoCurrentRead2 = new ReadInfo();
					Config.GetLastReadInfo(bookId, infoCurrentRead2);
					colorScheme = lastPosition = infoCurrentRead2.colorScheme;
					fullScreen = fullScreenSaved = infoCurrentRead2.fullScreen;
					pageView.setPaintDirty(fullScreen);
					pageView.setPercent(infoCurrentRead2.percent);
					TxtReader.getInstance().setMode(infoCurrentRead2.mode);
					loadPosition(infoCurrentRead2.chapter, infoCurrentRead2.position);
					// Format 2 starts its background task after the first position has been
					// loaded.
					if(bookType == 2)
					{
						startLoadTask();
					}
				}
			}
		}
		catch(Exception e)
		{
			// Any failure while reading the intent or opening the book is only logged; the
			// activity stays open and the setup below still runs.
			e.printStackTrace();
		}
		
		pageView.setHandler(uiHandler2);
		
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonComponent = new ComponentName(this, MediaButtonReceiver.class);
		ApiHelper.initApi(this);
		// Show the gesture guide until it has been seen
		if(!Config.GetBoolean("read_gesture_tip_v3", false))
		{
			Intent tutorial = new Intent(this, GestureDesc.class);
			tutorial.putExtra("default_intent_key", 2);
			startActivity(tutorial);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterMediaButton();
		pageView.recycleBitmaps();
		TranslateUtils.destroy();
		// The tracker is recycled once and then cleared, so it is not used after release.
		velocityTracker.recycle();
		velocityTracker = null;
		// Pending message 10 is dropped so it cannot fire after the activity is destroyed.
		delayHandler.removeMessages(10);
		super.onDestroy();
		System.gc();
	}
}
