/*
 * Shows one book's online chapter catalog in pages of ten chapters, embedded in a parent activity
 * whose toolbar supplies the back and batch-download buttons. The first listing comes from
 * OpenStoreChapterDownloader's cached chapters. The page buttons and a page-number gallery call
 * requestChapterPage, which asks BookstoreApi for the ten chapters from block*10, and onResponse
 * passes the returned list to refreshChapterList. chapterList is the list behind the ListView's
 * adapter, and refreshChapterList keeps currentBlock and the page label in step with it. Downloads
 * that need an account go through the FileSynHelper login, with OnLogin opening the batch dialog
 * once login succeeds.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.TextHolder;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.http.OpenStoreBatchDownloader;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.MyGallery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class YdxOnline_BookContentsManager extends BookstoreYdxBase 
				implements FileSynHelper.MLoginObserver,ResponseListener,IndexListener{
	
	ListView chapterListView;
	
	private Button prevPageButton;
	private Button nextPageButton;
	private TextView pageIndexView;
	private TextView chapterCountView;
	public List<ChapterInfo> chapterList;
	
	Drawable iconDrawable;
	String filePath;
	String encryptKey;
	TextView titleView;
	/**
	 * Row matching currentIndex in chapterList, or -1 when that chapter is not on the current
	 * page.
	 */
	int selectedPosition;
	private boolean isJdBook;
	/**
	 * Zero-based ten-chapter page shown now; requestChapterPage ignores requests for this same
	 * block.
	 */
	private int currentBlock;
	private int currentIndex;
	private String simpleFileName;
	/**
	 * Bound to OpenStoreBatchDownloader for this book in onCreate and unbound in onDestroy.
	 */
	Handler messageHandler = new BatchDownloadHandler(this);
	
	/**
	 * Reads the chapter from the adapter's items at position, so position must be within the list,
	 * and lets YdxChapterJumpListener handle the two download buttons.
	 */
	static void showRedownloadDialog(YdxOnline_BookContentsManager manager, int position)
	{
		ChapterInfo chapter = (ChapterInfo) ((HolderAdapter) manager.chapterListView.getAdapter()).holderData.items
				.get(position);
		YdxChapterJumpListener listener = new YdxChapterJumpListener(manager, chapter);
		BaseDialog baseDialog = DialogFactory.createDialogWithMessage(manager, 0, manager.getString(R.string.app_name),
				"重新下载“" + chapter.title + "”？\n(一次购买，无需重复付费)",
				new String[]{manager.getString(R.string.btnDownload), manager.getString(R.string.btnDownloadInBackground)},
				listener, null);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}
	
	/**
	 * ConfirmDialogListener and DialogCancelListener both receive orderKey, so the confirm button
	 * and a cancel by back key or outside touch are each reported for the same order.
	 */
	static void showPayDialog(YdxOnline_BookContentsManager manager, String content, String orderKey,
			String confirmLabel, String header)
	{
		View view = LayoutInflater.from(manager).inflate(R.layout.cmcc_dialog_orderconfirm, null);
		((TextView) view.findViewById(R.id.account_tv)).setText(header);
		((AlignedTextView) view.findViewById(R.id.tip_tv)).setTextLazy(content);
		ConfirmDialogListener listener = new ConfirmDialogListener(manager, orderKey);
		BaseDialog baseDialog = DialogFactory.createDialog(manager, 0, "付费订购提醒", view,
				new String[]{confirmLabel, "取消"}, listener);
		baseDialog.setOnCancelListener(new DialogCancelListener(manager, orderKey));
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}
	
	/**
	 * Passing null keeps the current items and only refreshes selection and labels; a null
	 * chapterList, meaning no adapter was set in onCreate, makes this a no-op.
	 */
	private void refreshChapterList(List<ChapterInfo> chapters)
	{
		if(chapterList==null)
			return;
		if(chapters!=null)
		{
			chapterList.clear();
			chapterList.addAll(chapters);
		}
		int selectChapterIndex = currentIndex;
		selectedPosition = -1;
		if(chapterList!=null)
		{
			for(int i=0,count=chapterList.size();i<count;i++)
			{
				if(selectChapterIndex==chapterList.get(i).chapterIndex)
				{
					selectedPosition = i;
					break;
				}
			}
		}
		HolderAdapter adapter = (HolderAdapter) chapterListView.getAdapter();
		adapter.notifyDataSetChanged();
		
		// Scrolls one row above the selected chapter so the previous entry stays visible; no match
		// or the first row scrolls to the top.
		if(selectedPosition<=0)
			chapterListView.setSelection(0);
		else
			chapterListView.setSelection(selectedPosition-1);
		// Block comes from the last listed chapter, e.g. chapterIndex 37 gives block 3. An empty
		// list keeps the current block.
		if(!chapterList.isEmpty())
			currentBlock = chapterList.get(chapterList.size()-1).chapterIndex / 10;
		// Ceiling of totalChapters/10: 25 chapters gives 2 + 1 = 3 pages, 30 gives exactly 3.
		int pageCount = OpenStoreChapterDownloader.getInstance().totalChapters/10+(
				OpenStoreChapterDownloader.getInstance().totalChapters%10==0?0:1);
		pageIndexView.setText(String.format("%d/%d", currentBlock+1,pageCount));
		chapterCountView.setText(String.format("%d章", OpenStoreChapterDownloader.getInstance().totalChapters));
	}
	
	static void refreshList(YdxOnline_BookContentsManager manager)
	{
		((HolderAdapter) manager.chapterListView.getAdapter()).notifyDataSetChanged();
	}
	
	/**
	 * Rejects the current block and anything outside 0..pageCount-1; with 25 chapters, blocks 0 to
	 * 2 are accepted and 3 is dropped. The result arrives in onResponse, which dismisses the
	 * loading dialog.
	 */
	final void requestChapterPage(int block)
	{
		int pageCount = OpenStoreChapterDownloader.getInstance().totalChapters/10+(
				OpenStoreChapterDownloader.getInstance().totalChapters%10==0?0:1);
		if(block==currentBlock||block<0||block>pageCount-1)
			return;
		BookstoreApi.getInstance().requestChapterList(
				((Long)OpenStoreChapterDownloader.getInstance().bookId).longValue(), block*10,
				false,true, YdxOnline_BookContentsManager.this);
		showLoading("正在获取目录...");
	}
	
	/**
	 * Finishes the parent, since this screen lives inside it, then calls overridePendingTransition
	 * on the parent through reflection; any failure in that call is ignored so closing still
	 * succeeds.
	 */
	void closeWithAnimation()
	{
		getParent().finish();
		try {
			Method method = Activity.class.getMethod("overridePendingTransition",
				new Class[]{Integer.TYPE, Integer.TYPE});
			Object arguments[] = new Object[]{Integer.valueOf(0), Integer.valueOf(0x7f040029)};
			method.invoke(getParent(), arguments);
			}
			catch(Exception exception) { }
	}

	/**
	 * Only one batch download may run; while OpenStoreBatchDownloader is busy this shows a toast
	 * instead. The label builder and text view go to ChapterSeekBarListener, and the seek bar goes
	 * to BatchDownloadButtonListener.
	 */
	private void showBatchDownloadDialog()
	{
		if(!OpenStoreBatchDownloader.isStopped())
		{
			Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
			return;
		}
		StringBuilder builder = new StringBuilder("从当前目录开始后: ");
		builder.append(20).append(" 章节");
		View view = LayoutInflater.from(this).inflate(R.layout.seekbar_batch_get_rb, null);
		TextView textView = (TextView) view.findViewById(R.id.tagSeekbar);
		textView.setText(builder);
		SeekBar seekBar = (SeekBar) view.findViewById(R.id.argSeekbar);
		seekBar.setMax(196);
		seekBar.setProgress(15);
		seekBar.setOnSeekBarChangeListener(new ChapterSeekBarListener(this, builder, textView));
		BatchDownloadButtonListener listener = new BatchDownloadButtonListener(this, seekBar);
		BaseDialog baseDialog = DialogFactory.createDialog(this, 0, 
				"章节批量下载", view, new String[]{getString(R.string.btnDownload)
                		, getString(R.string.btnDownloadInBackground)}, listener);
        baseDialog.setDismissOnClick(true);
        baseDialog.setCanceledOnTouchOutside(true);
        baseDialog.show();
	}
	
	/**
	 * Called after the login started from the right toolbar button; a failed login opens nothing.
	 */
	public void OnLogin(boolean bsuccess)
	{
		if(bsuccess)
			showBatchDownloadDialog();
	}

	public final void onIndexChanged(int position)
	{}
	
	/**
	 * The loading dialog is dismissed on every response, failed or not. Only business type 100002
	 * with a non-null chapter list updates the catalog, and the method always returns true.
	 */
	public final boolean onResponse(int subBusinessType,
			int responseStatus, Object responseObject,Object...arges) 
	{
		if(loadingDialog!=null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if(responseStatus!=0)
			Toast.makeText(this, "获取数据失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
		else if(subBusinessType==100002)
		{
			BookMeta.MYdxBookDetailInfo detailInfo = (BookMeta.MYdxBookDetailInfo)responseObject;
			if(detailInfo.chapters!=null)
			{
				refreshChapterList(detailInfo.chapters);
			}
		}
		return true;
	}
	
	@Override
    public final boolean handleBackClick(View v) 
	{
    	if(v==backButton)
    		closeWithAnimation();
    	else if(v==rightButton)
    	{
    		// When not logged in, registers for OnLogin before starting login so the dialog opens
    		// afterwards.
    		if(!InforSyn.getInstance().isLogin(this))
    		{
    			FileSynHelper.getInstance().addLoginOvserver(this);
	    		FileSynHelper.getInstance().login(this);
    		}
    		else
    			showBatchDownloadDialog();
    	}    	
    	else if(v==pageIndexView)
    	{
    		final int pageCount = OpenStoreChapterDownloader.getInstance().totalChapters/10 
    				+(OpenStoreChapterDownloader.getInstance().totalChapters%10==0?0:1);
    		View galleryView = LayoutInflater.from(this).inflate(R.layout.contents_index_gallery, null);
    		MyGallery gallery = (MyGallery)galleryView.findViewById(R.id.indexGallery);
    		// Gallery labels are 1-based page numbers while the selection uses the 0-based
    		// currentBlock.
    		List<String> pageIndex = new ArrayList<String>();
    		for(int i=0;i<pageCount;i++)
    			pageIndex.add(String.valueOf(i+1));
    		TextHolder holder = new TextHolder(this, pageIndex);
            HolderAdapter adapter = new HolderAdapter(holder,R.layout.contents_index_page);
            gallery.setAdapter(adapter);
            gallery.setSelection(currentBlock);
            Dialog mDialog = new Dialog(this, R.style.Dialog_Fullscreen);
            mDialog.setCanceledOnTouchOutside(true);
            mDialog.setContentView(galleryView);
            Window window = mDialog.getWindow();
            if(Config.ReaderSec.iNightmode)
            	window.getDecorView().setBackgroundResource(R.drawable.low_popupwindow_bg_night);
            else 
            	window.getDecorView().setBackgroundResource(R.drawable.low_popupwindow_bg);
            
            WindowManager.LayoutParams lp = window.getAttributes();
            // The dialog spans this activity's width, and setting y to its own height with
            // bottom-right gravity shifts it up by one dialog height.
            lp.width = getWindow().getDecorView().getWidth();
            lp.height = getResources().getDimensionPixelSize(R.dimen.progressSliderDialogHeight);
            lp.x = 0;
            lp.y = lp.height;
            lp.gravity =  Gravity.BOTTOM | Gravity.RIGHT;
    		window.setAttributes(lp);
    		mDialog.show();
    		gallery.setOnItemClickCallback(new ItemSelectListener(this));
    	}
    	else if(v==nextPageButton)
    	{
    		HolderAdapter adapter = (HolderAdapter) chapterListView.getAdapter();
    		if(adapter!=null&&!adapter.holderData.items.isEmpty())
    			requestChapterPage(((ChapterInfo)adapter.holderData.items.get(adapter.holderData.items.size()-
    				1)).chapterIndex/10+1);
    	}
    	else if(v==prevPageButton)
    	{
    		HolderAdapter adapter = (HolderAdapter) chapterListView.getAdapter();
    		if(adapter!=null&&!adapter.holderData.items.isEmpty())
    			requestChapterPage(((ChapterInfo)adapter.holderData.items.get(0)).chapterIndex/10-1);
    	}
        return true;
    }
	
	@Override
	protected final void reload(int force)
	{}
	
	/**
	 * The right button gets no click listener for JD books, matching its being hidden in onCreate.
	 */
	public final void setupButtons() {
        backButton.setOnClickListener(this);
        if(!isJdBook)
        {
        	rightButton.setOnClickListener(this);
        	rightButton.setImageDrawable(SkinManager.getInstance().
    			getDrawable(48, false));
        }
    }
	
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.contents_content);
        iconDrawable = getResources().getDrawable(R.drawable.listdot);
        int itemHeight = CommonUtils.dpToPx(this, 8);
        iconDrawable.setBounds(0, 0, itemHeight, itemHeight);
        
        // Assumes the extras bundle is present; a launch without extras throws
        // NullPointerException on the first read.
        Bundle bundle = getIntent().getExtras();
		currentIndex = bundle.getInt("curindex");
		simpleFileName = bundle.getString("simplefilename");
		encryptKey = bundle.getString("encrypt_key");
		isJdBook = bundle.getBoolean("isjd");
		String bookPath = bundle.getString("filename");
		// Only the parent folder of the "filename" extra is kept.
		filePath = new PathHelper(bookPath).getParentPath();
		
		titleView = (TextView) findViewById(R.id.contentTitle);
		titleView.setTextColor(SkinManager.getInstance().colors[4]);
		chapterCountView = (TextView) findViewById(R.id.contentCount);
    	chapterCountView.setTextColor(SkinManager.getInstance().colors[2]);
    	pageIndexView = (TextView)findViewById(R.id.pageIndex);
    	pageIndexView.setTextColor(SkinManager.getInstance().colors[2]);
    	pageIndexView.setOnClickListener(this);
    	nextPageButton = (Button)findViewById(R.id.nextPage);
    	nextPageButton.setTextColor(SkinManager.getInstance().colors[2]);
    	nextPageButton.setOnClickListener(this);
    	prevPageButton = (Button)findViewById(R.id.prevPage);
    	prevPageButton.setTextColor(SkinManager.getInstance().colors[2]);
    	prevPageButton.setOnClickListener(this);
		if(isJdBook)
			findViewById(R.id.bookpageBar).setVisibility(View.GONE);
		chapterListView = (ListView) findViewById(R.id.contentList);
		chapterListView.setSelector(SkinManager.getInstance().getDrawable(32,false));
		chapterListView.setDivider(SkinManager.getInstance().getDrawable(17));
		// Added as an extra full-screen content view and shown by the ListView whenever the
		// adapter has no rows.
		TextView emptyView = new TextView(this);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(getResources().getDimension(R.dimen.window_tb_textsize));
		emptyView.setTextColor(getResources().getColor(2131099678));
		emptyView.setText("(空)");
		addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		chapterListView.setEmptyView(emptyView);
		// Toolbar buttons are looked up in the parent activity, so this screen must be started
		// inside one.
		backButton = (ImageView) getParent().findViewById(R.id.leftIcon);
		backButton.setBackgroundDrawable(SkinManager.getInstance().
				getDrawable(33, false));
    	backButton.setImageDrawable(SkinManager.getInstance().
    			getDrawable(35, false));
		rightButton = (ImageView)getParent().findViewById(R.id.toolbar_right_btn);													
	    if(isJdBook)
	    	rightButton.setVisibility(View.INVISIBLE);
	    else
	    	rightButton.setBackgroundDrawable(SkinManager.getInstance().
    			getDrawable(34, false));
	    // The catalog path must be set before getChapters is read.
	    OpenStoreChapterDownloader.getInstance().setCatalogPath(simpleFileName);
		List<ChapterInfo> chapters = OpenStoreChapterDownloader.getInstance().getChapters();
		if(chapters!=null)
		{
			if(chapterList==null)
				chapterList = new ArrayList<ChapterInfo>();
			chapterList.addAll(chapters);
			ContentsAdapter textHolderCt = new ContentsAdapter(this,this,chapterList);
			HolderAdapter adapter = new HolderAdapter(textHolderCt,R.layout.contents_item);
			chapterListView.setAdapter(adapter);
		}
		// Called with null only to compute the selection and page labels from the cached chapters.
		refreshChapterList(null);
		// Bound with the same bookId and encryptKey the batch download will use.
		OpenStoreBatchDownloader.bindListener(messageHandler, 
				OpenStoreChapterDownloader.getInstance().bookId, encryptKey);
		chapterListView.setOnItemClickListener(new CatalogItemClickListener(this));
    }
	
	@Override
	protected void onDestroy()
	{
		OpenStoreBatchDownloader.bindListener(null, null, null);
		super.onDestroy();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
        // Only the first back key press closes; held repeats and all other keys return false
        // without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
        {
        	closeWithAnimation();
            return true;
        } 
        return false;
    }
	
	public boolean onTouchEvent(MotionEvent event) 
	{
        // A press outside the window closes the screen; every other touch goes to the default
        // handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN) 
            if (!isTouchInsideWindow(event)) 
            {
            	closeWithAnimation();
                return true;
            }
        return super.onTouchEvent(event);
    }
}
