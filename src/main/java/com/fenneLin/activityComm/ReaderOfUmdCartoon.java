/*
 * Shows the pages of a UMD comic as images in a swipeable FlingGallery, with a tap-to-open menu
 * for page jumps, full screen, fit mode and rotation. onCreate reads the book path and id from the
 * Intent, opens the shared UmdReader when asked, counts the pages, restores the last-read page and
 * gives the gallery an adapter of page-index strings. createPageView draws one page from UmdReader
 * using the current fitMode and rotation, and gallery.refresh redraws a page after either value
 * changes. The gallery callbacks keep currentPage and the menu in step. Leaving through the back
 * button or back key calls saveReadRecord, which releases UmdReader, so it must come after all
 * page access.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.background.ReadLogController;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.UmdReader;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.FlingGallery;
import com.fenneLin.views.ItemChangeCallback;
import com.fenneLin.views.OnPageTapListener;

import java.util.ArrayList;

public class ReaderOfUmdCartoon extends BaseActivity implements
		View.OnClickListener , ItemChangeCallback, OnPageTapListener {

	FlingGallery gallery;
	private ArrayList<String> pageNames;
	
	/**
	 * One-based page number shown in the counter; the gallery itself works with zero-based
	 * positions, so conversions add or subtract one.
	 */
	int currentPage;
	/**
	 * rotation selects the angle in createPageView (0 none, 1 is 90, 2 is 270, 3 is 180 degrees);
	 * fitMode 0 scales to fit and 1 shows the image unscaled.
	 */
	private int rotation,fitMode;
	/**
	 * menuMode 2 makes the menu's option labels act on fitMode, and 3 makes them act on rotation;
	 * onClick checks it to decide what a label tap changes.
	 */
	private int  pageCount,menuMode;
	
	private ImageView backButton;
	private TextView titleView,pageCounter;
	private LinearLayout menuLayout,bottomBar;
	
	private String bookPath;
	private String bookName;
	private long bookId;
	/**
	 * hasSyncRecord comes from the "hasSyn" extra and stops saveReadRecord from caching and
	 * flagging a sync again; reparse decides whether onCreate opens the file itself.
	 */
	private  boolean hasSyncRecord,reparse;
	/**
	 * Moment the activity was created, reported with the exit time as the reading session in
	 * saveReadRecord.
	 */
	private Time nowTime;
	private Matrix rotateMatrix;

	/**
	 * With bToggle false the saved full-screen setting is applied without being flipped, as
	 * onCreate does; with true the global setting is inverted first, so the change lasts beyond
	 * this activity.
	 */
	private void toggleFullScreen(boolean bToggle)
	{
		if(bToggle)
			Config.ReaderSec.iFullScreen = !Config.ReaderSec.iFullScreen;
		WindowManager.LayoutParams  attr = getWindow().getAttributes();
		 if(Config.ReaderSec.iFullScreen)
		    {
		        attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		    }
		    else
		    {
		        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }
		     getWindow().setAttributes(attr);
	}
	
	/**
	 * Cover path and file size are read from UmdReader before release() is called further down;
	 * moving those reads after the release would query a released reader.
	 */
	private void saveReadRecord()
	{
		String bookImg = UmdReader.getInstance().getCoverPath();
		ChapterInfo cInfo = new ChapterInfo();
		cInfo.chapterUrl = "";
		// Progress is a percentage of pages: at gallery position 9 of 40 pages, chapterIndex is 10
		// and progress is 10*100.0/40 = 25.0.
		cInfo.chapterIndex = 1+gallery.getCurrentPosition();
		cInfo.wordCount = 0;
		cInfo.progress = (cInfo.chapterIndex*100.0)/pageCount;
		PathHelper ph = new PathHelper(bookPath);
		int packageId = -1;
		if(Bookshelf.getInstance()!=null)
			packageId = Bookshelf.getInstance().getCurrentShelfId();
		long[] data = Config.AddReadRecord(bookId, bookPath,bookName , 1,cInfo.progress,FileUtils.formatFileSize(UmdReader.getInstance().getFileSize()) , bookImg,true,true,packageId);
		// data[2] replaces bookId, so a book opened without a stored id gets the one AddReadRecord
		// returns before the last-read info and sync calls use it.
		bookId = data[2];
		Config.SaveLastReadInfo(bookId, cInfo);
		UmdReader.release();
		// When data[0] comes back as -10 and data[1] is not 0x80000000, the current shelf id is
		// used instead, so that shelf is reloaded below.
		if(data[0]==-10&&data[1]!=0x80000000)
			data[0] = packageId;
		Bookshelf bs = Bookshelf.getInstance();
		if(bs!=null)
		{
			if(data[0]!=-1)
				bs.reloadShelfById((int) data[0]);
			// When data[1] equals 0x80000000, that id is used as a shelf id: the shelf is created
			// if hasHistoryShelf reports none, reloaded, and a notice naming the book is shown.
			if(data[1]==0x80000000)
			{
				if(!Bookshelf.getInstance().hasHistoryShelf())
					bs.addShelf("历史阅读", new int[]{0x80000000});
				bs.reloadShelfById(0x80000000);
				Bookshelf.showNotice(String.format("您已阅读完书籍：%s，该书自动归类到您的\"历史阅读\"书架中~", bookName));
			}
		}
		//以下开始云同步
		if(bookId>0)
		{
			// A book marked with 0x80000000 is always cached with a final argument of 1; otherwise
			// a record with 0 is cached only if no sync record came with the Intent.
			if(data[1]==0x80000000)
				Config.CacheReadRecord(bookId, bookName, "动漫游戏", "完本", 1);
			else
			{
				if(!hasSyncRecord)
					Config.CacheReadRecord(bookId, bookName, "动漫游戏", "完本", 0);
			}
			if(!hasSyncRecord)
				Config.UpdateSynByBookId(bookId, true);
		}
		Time timeNow = new Time();
		timeNow.setToNow();
		// Session start and end are both formatted as "%Y-%m-%d %H:%M:%S" so that the cached read
		// time covers the whole stay in this activity.
		Config.CacheReadTime(nowTime.format("%Y-%m-%d %H:%M:%S"), timeNow.format("%Y-%m-%d %H:%M:%S"));
		ReadLogController.schedule(true,1);
		System.gc();
	}
	
	/**
	 * Synchronized on the activity so that building two pages at once cannot interleave getPage
	 * with reading UmdReader.image or share rotateMatrix. Page numbers passed to getPage are
	 * one-based, so position 0 asks for page 1. If getPage returns null the ImageView is returned
	 * without a picture.
	 */
	final ImageView createPageView(int aPostion)
	{
		synchronized (this) {
		    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			ImageView pagePicture = new ImageView(this);
			pagePicture.setScaleType(((fitMode==0)?ImageView.ScaleType.FIT_CENTER:ImageView.ScaleType.CENTER));
			pagePicture.setLayoutParams(layoutParams);
			String vRet = UmdReader.getInstance().getPage(aPostion+1,false);
			Logger.logWithCaller("aPostion/vRet = " + aPostion + "/" + vRet);
			if (vRet != null) {
				// The matrix is shared between calls, so it is reset before each page to keep
				// earlier rotations from adding up.
				rotateMatrix.reset();
				BitmapDrawable bitmapDrawable = null;
				if(rotation == 0)
					bitmapDrawable = new BitmapDrawable(UmdReader.getInstance().image);
				else
				{
					if(rotation == 1)
						rotateMatrix.postRotate(90);
					else if(rotation == 3)
						rotateMatrix.postRotate(180);
					else if(rotation == 2)
						rotateMatrix.postRotate(270);
					Bitmap b = UmdReader.getInstance().image;
					// The rotated copy is made from the full source bitmap with filtering on;
					// rotation 0 skips the copy and wraps the decoded bitmap directly.
					Bitmap bp = Bitmap.createBitmap(b,0,0,b.getWidth(),b.getHeight(),rotateMatrix,true);
					bitmapDrawable = new BitmapDrawable(bp);
				}
				pagePicture.setImageDrawable(bitmapDrawable);
			}
			return pagePicture;
		}
	}
	
	final void updatePageNumber(){
		
        String s=currentPage+"/"+pageCount;
		
		pageCounter.setText(s);
	}
	
	/**
	 * Mode 2 shows two labels (fit to screen, original size) and hides the rest; mode 3 shows four
	 * rotation labels. Only kimage1 and kimage2 are switched, and other mode values leave the menu
	 * as it is.
	 */
	private  void updateMenuForMode(int mode)
	{
		if(mode == 2)
		{
			((TextView)menuLayout.findViewById(R.id.ktitle1)).setText("适应屏幕");
			((TextView)menuLayout.findViewById(R.id.kspace1)).setText("原始尺寸");
			menuLayout.findViewById(R.id.kspace3).setVisibility(View.GONE);
			((TextView)menuLayout.findViewById(R.id.ktitle2)).setVisibility(View.GONE);
			menuLayout.findViewById(R.id.kspace5).setVisibility(View.GONE);
			((TextView)menuLayout.findViewById(R.id.ktitle3)).setVisibility(View.GONE);
			
			((ImageView)menuLayout.findViewById(R.id.kimage1)).setBackgroundResource(R.drawable.reader_cartoon_radio_on);
			((ImageView)menuLayout.findViewById(R.id.kimage2)).setBackgroundResource(R.drawable.reader_cartoon_radio_off);
		}
		else if(mode == 3)
		{
			((TextView)menuLayout.findViewById(R.id.ktitle1)).setText("0°");
			((TextView)menuLayout.findViewById(R.id.kspace1)).setText("顺时针");
			menuLayout.findViewById(R.id.kspace3).setVisibility(View.VISIBLE);
			((TextView)menuLayout.findViewById(R.id.ktitle2)).setText("逆时针");
			((TextView)menuLayout.findViewById(R.id.ktitle2)).setVisibility(View.VISIBLE);
			menuLayout.findViewById(R.id.kspace5).setVisibility(View.VISIBLE);
			((TextView)menuLayout.findViewById(R.id.ktitle3)).setText("180°");
			((TextView)menuLayout.findViewById(R.id.ktitle3)).setVisibility(View.VISIBLE);
			
			((ImageView)menuLayout.findViewById(R.id.kimage1)).setBackgroundResource(R.drawable.reader_cartoon_radio_off);
			((ImageView)menuLayout.findViewById(R.id.kimage2)).setBackgroundResource(R.drawable.reader_cartoon_radio_on);
		}
	}
	
	/**
	 * Showing starts both bars' animations; hiding sets both to GONE without animation.
	 */
	private void toggleMenu()
	{
		if(menuLayout.getVisibility() == View.VISIBLE)
		{
			menuLayout.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		}
		else
		{
			bottomBar.setVisibility(View.VISIBLE);
			bottomBar.startAnimation(SkinManager.getInstance().pageEnterAnim);
			menuLayout.setVisibility(View.VISIBLE);
			menuLayout.startAnimation(SkinManager.getInstance().pageExitAnim);
		}
	}

	

	
	// /////////////////////////////////////////////////////////////////////////
	// Some events callback
	// /////////////////////////////////////////////////////////////////////////
	@Override
	public final void onItemChanged(int seletion) {
		// The gallery reports a zero-based position, so selection 0 is shown as page 1.
		currentPage = seletion + 1;
		updatePageNumber();
		
	}

	@Override
	public final void onScreenTap(MotionEvent e) {
		boolean toggle = false;
		// With the menu open any tap only closes it and never turns a page.
		if (menuLayout.getVisibility() == View.VISIBLE) {
			toggleMenu();
		} else {

			int pointX = (int) e.getX();
			int pointY = (int) e.getY();

			int vHeight = gallery.getHeight();
			int vWidth = gallery.getWidth();
			
			Logger.logWithCaller("vWidth/vHeight" + vWidth + "/" +vHeight);
			// The centre zone is the middle quarter of the height and the middle third of the
			// width: for an 800x480 gallery, y 300..500 and x 160..320 toggle the menu.
			boolean verticalCenter = (pointY >= (vHeight / 2 - (vHeight / 4 / 2))
							&& pointY <= (vHeight / 2 + (vHeight / 4 / 2)));// 中间区域在垂直方向上

			boolean horizontalCenter = ((pointX >= (vWidth / 3))
					&& pointX <= (vWidth * 2 / 3));
			if (verticalCenter && horizontalCenter) {
				toggle = true;
			}

			if (toggle) {
				toggleMenu();
			} else {
				// Outside the centre zone, setting 1 splits the screen left/right and setting 2
				// top/bottom; any other value turns no page. Raw screen coordinates are compared
				// with half the gallery's size.
				if(Config.ReaderSec.iMovePageAction == 1)
				{
					if (e.getRawX() > gallery.getWidth() / 2) {
						gallery.moveNext();
					}

					else {
						gallery.movePrevious();
					}
				}
				else if(Config.ReaderSec.iMovePageAction == 2)
				{
					if (e.getRawY() > gallery.getHeight() / 2) {
						gallery.moveNext();
					}

					else {
						gallery.movePrevious();
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back_button:
			// Every branch saves the record and finishes; when more than one start was counted and
			// the main activity has no instance, it is started first so the user has somewhere to
			// return to.
			if(MyApplication.startCount == 1)
			{
				saveReadRecord();
			finish();
			}
			else
			{
				if(MainSlidingActivity.getInstance() == null)
				{
					startActivity(new Intent(this, MainSlidingActivity.class));
					saveReadRecord();
					finish();
				}
				else
				{
					saveReadRecord();
					finish();
				}
			}
			break;

		// This button toggles full screen, and the change is stored in the global reader setting.
		case R.id.btnNightMode: {
			toggleFullScreen(true);
			toggleMenu();
			break;
		}
		case R.id.btnSearch:
			StringBuilder szProgress = new StringBuilder();
			String Progress = "";
					
			szProgress.append("当前进度: ");
		
			// For page 12 of 40 the label reads 当前进度: 【12/40】; the builder and TextView are passed
			// to the seek listener so it can update the same text.
			Progress = "【" + currentPage + "/" + pageCount + "】";
			szProgress.append(Progress);
			
			LayoutInflater lif = LayoutInflater.from(ReaderOfUmdCartoon.this);
			View view = lif.inflate(R.layout.seek_bar, null);
			TextView progress = (TextView)view.findViewById(R.id.sb_text2);
			progress.setText(szProgress);
			
			SeekBar sb = (SeekBar)view.findViewById(R.id.seek_bar);
		
			sb.setMax(pageCount);
			sb.setProgress(currentPage);
			sb.setOnSeekBarChangeListener(new CartoonSeekBarListener(this,szProgress,progress));
			
			BaseDialog mDialog = DialogFactory.createDialog(ReaderOfUmdCartoon.this,
					202, "阅读跳转",
					view, null, null);
			
			mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mDialog.setCanceledOnTouchOutside(true);
			mDialog.show();
	
			Window window = mDialog.getWindow();
			
			int width = CommonUtils.dpToPx(ReaderOfUmdCartoon.this, 300f);
			
			WindowManager.LayoutParams lf = window.getAttributes();
			// The width is set after show() so the dialog window is 300dp wide once displayed.
			lf.width = width;
			window.setAttributes(lf);
			
			toggleMenu();
			break;
		// This button switches the menu to mode 2, the fit options, and the next case switches it
		// to mode 3, the rotation options.
		case R.id.btnRorate: {
			menuMode = 2;
			updateMenuForMode(menuMode);
			
			break;
		}
		case R.id.btnFitMode: {
			menuMode = 3;
			updateMenuForMode(menuMode);
			break;
		}
		case R.id.ktitle1:
		{
			// A redraw is requested only when the value really changes; refresh gets the
			// zero-based position of the current page.
			if(menuMode == 2)
			{
				if(fitMode != 0)
				{
					fitMode = 0;
					gallery.refresh(currentPage-1);
				}
			}
			else if(menuMode == 3)
			{
				if(rotation != 0)
				{
					rotation = 0;
					gallery.refresh(currentPage-1);
				}
			}
			break;
		}
		case R.id.kspace1:
		{
			if(menuMode == 2)
			{
				if(fitMode != 1)
				{
					fitMode = 1;
					gallery.refresh(currentPage-1);
				}
			}
			else if(menuMode == 3)
			{
				if(rotation != 1)
				{
					rotation = 1;
					gallery.refresh(currentPage-1);
				}
			}
			break;
		}
		case R.id.ktitle2:
		{
			if(menuMode == 3)
			{
				if(rotation != 2)
				{
					rotation = 2;
					gallery.refresh(currentPage-1);
				}
			}
			break;
		}
		case R.id.ktitle3:
		{
			if(menuMode == 3)
			{
				if(rotation != 3)
				{
					rotation = 3;
					gallery.refresh(currentPage-1);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// config change
		super.onConfigurationChanged(newConfig);

		int orientation = getResources().getConfiguration().orientation;
		orientation = getResources().getConfiguration().orientation;

		int keyboard = getResources().getConfiguration().keyboardHidden;
		keyboard = getResources().getConfiguration().keyboardHidden;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reader_of_umd_cartoon);
		toggleFullScreen(false);
		
		// getExtras() must be non-null: the Intent has to carry the book path under
		// "default_intent_key" and the id under "default_intent_key2".
		bookPath = getIntent().getExtras().getString("default_intent_key");
		bookId = getIntent().getExtras().getLong("default_intent_key2");
		hasSyncRecord = getIntent().getExtras().getBoolean("hasSyn", false);
		reparse = getIntent().getExtras().getBoolean("reparse", false);
		rotation = 0;
		fitMode = 0;
		nowTime = new Time();
		nowTime.setToNow();

		// menu bar
		menuLayout = (LinearLayout) findViewById(R.id.menu_bar);
		menuLayout.setVisibility(View.GONE);

		((LinearLayout) (menuLayout.findViewById(R.id.btnNightMode)))
				.setOnClickListener(this);
		
		((LinearLayout) (menuLayout.findViewById(R.id.btnSearch)))
		.setOnClickListener(this);
		((LinearLayout) (menuLayout.findViewById(R.id.btnRorate)))
				.setOnClickListener(this);
		((LinearLayout) (menuLayout.findViewById(R.id.btnFitMode)))
				.setOnClickListener(this);
		
		((TextView)(menuLayout.findViewById(R.id.ktitle1)))
		.setOnClickListener(this);
		((TextView)(menuLayout.findViewById(R.id.kspace1)))
		.setOnClickListener(this);
		
		((TextView)(menuLayout.findViewById(R.id.ktitle2)))
		.setOnClickListener(this);
		((TextView)(menuLayout.findViewById(R.id.ktitle3)))
		.setOnClickListener(this);

		
		menuMode = 2;
		updateMenuForMode(menuMode);
		
       bookName = new PathHelper(bookPath).getBaseName();
        
		bottomBar = (LinearLayout) findViewById(R.id.select_bar);
		bottomBar.setVisibility(View.GONE);

		pageCounter = (TextView) findViewById(R.id.bpage_number);
		
	
		

		titleView = (TextView) findViewById(R.id.btitle);
		titleView.setText(bookName);

		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);


		if (Config.ReaderSec.iNightmode) {
			bottomBar.setBackgroundResource(R.drawable.menu_bg_n);
			menuLayout.setBackgroundResource(R.drawable.bmpbg_n);
		} else {
			bottomBar.setBackgroundResource(R.drawable.menu_bg_d);
			menuLayout.setBackgroundResource(R.drawable.bmpbg_d);
		}
		
		
		rotateMatrix = new Matrix();

		// Without "reparse" the code relies on UmdReader already holding this book, since pages
		// are counted and titles read straight from the singleton.
		if(reparse)
			UmdReader.getInstance().open(bookPath);
		pageCount = UmdReader.getInstance().countRemainingPages();
		String title = UmdReader.getInstance().getTitle();
		// A non-empty embedded title replaces the file base name in the title bar and in the saved
		// read record.
		if(title != null && title.length() > 0)
		{
			bookName = title;
			titleView.setText(title);
		}

		ChapterInfo cInfo = new ChapterInfo();
		currentPage = 1;  //读取当前页
		if (Config.GetLastReadInfo(bookId, cInfo)) {
			// chapterIndex is stored as position plus one, so the saved value comes back as the
			// one-based currentPage.
			currentPage = cInfo.chapterIndex;
		}
		pageNames = new ArrayList<String>(pageCount);

		// Each item is only the page's index as a string, from "0" to pageCount-1; no page content
		// is loaded here.
		for (int i = 0; i < pageCount; i++) {
			pageNames.add(String.valueOf(i));
		}

		gallery = (FlingGallery) findViewById(R.id.fling_gallery);
		gallery.setOnPageTapListener((OnPageTapListener) this);
		gallery.setItemChangeCallback((ItemChangeCallback) this);

		// initiliaze a custom adapter for the gallery
		gallery.setAdapter(new CartoonChapterAdapter(this, getApplicationContext(),
				pageNames), currentPage - 1);

		updatePageNumber();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;

		// A repeat count of 0 reacts only to the first key-down, so holding the key does not
		// toggle or save more than once.
		if (keyCode == KeyEvent.KEYCODE_MENU
				&& event.getRepeatCount() == 0) {
			toggleMenu();
			result = true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if(MyApplication.startCount == 1)
			{
				saveReadRecord();
			finish();
			return true;
			}
			else
			{
				if(MainSlidingActivity.getInstance() == null)
				{
					startActivity(new Intent(this, MainSlidingActivity.class));
					saveReadRecord();
					finish();
					return true;
				}
				else
				{
					// Here result stays false, so after saving, the back key falls through to
					// super.onKeyDown for the default handling.
					saveReadRecord();
				}
			}
		}

		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}

		
		return result;
	}

	@Override
	protected void onResume() {
		// The title bar's scroll-bar style is applied on every resume, before the superclass call.
		View vScroll = findViewById(R.id.title_bar);
		CommonUtils.applyScrollBarStyle(vScroll);
		super.onResume();
	}

	
}
