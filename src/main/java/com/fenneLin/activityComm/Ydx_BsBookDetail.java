/*
 * Shows the details of one bookstore book on two swipeable pages: a summary page that also lists
 * related books, and a chapter catalogue. onCreate builds the views from the "bookinfo" extra and
 * sends the detail request and the first chapter-list request. Every reply comes back through
 * onResponse and is told apart by its tag, which fills the views, appends chapter pages, opens
 * previews, adds the book to the shelf or answers purchase and login outcomes. Epub downloads
 * finish in onComplete. The methods share bookDetail, pendingChapters, chapterIndex, isAscending,
 * localBookId and the needBookInfoRefresh flag that gates refreshReadButtons.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringUtils;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.CameraMoveAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.model.ViewState;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

public class Ydx_BsBookDetail extends BookstoreYdxBase implements Animation.AnimationListener,FileSynHelper.MLoginObserver,HttpCallback,LoadCallback,DimensionListener,IndexListener{
	/**
	 * Read from the "from_activityname" extra in onCreate and onNewIntent, with 0 as the default
	 * when the key is absent.
	 */
	private int fromActivity; 
	/**
	 * Holds the store id narrowed to int; it keys every detail, chapter-list and chapter-content
	 * request, and loadBook compares against it to skip reloading the same book.
	 */
	private long bookId;
	/**
	 * Picks which chapter list the adapter shows (chapters or reversedChapters) and is passed as
	 * the order flag of chapter-list requests; loadBook resets it to true together with the sort
	 * icon.
	 */
	private boolean isAscending =  true;
	/**
	 * A value of -1 tells the chapter-content reply to add the book to the shelf, and any other
	 * value means a preview; it also names the cached chapter file and picks its 10-chapter
	 * window.
	 */
	private int chapterIndex = 0;
	/**
	 * Ends with a slash, so buildFilePath and buildChapterFilePath append segments straight after
	 * it.
	 */
	private String saveDir;
	/**
	 * Index 0 is the summary page and index 1 the catalogue, matching the ViewPager page order.
	 */
	private final String[] tabTitles = new String[]{"简介","目录"};
	
	int tabIndex = 0;
	
	/**
	 * Press-state colours; only the pressed colour differs between night mode and day mode.
	 */
	ColorStateList itemColors;
	private ViewPager viewPager;
	private List<View> pageViews;
	ListView detailList;
	PullToRefreshListView chapterList;
	/**
	 * Child 0 is shown while a page is loading and child 1 carries the status text.
	 */
	private LinearLayout moreFooter = null;
	private ImageView loadingIcon;
	private CameraMoveAnimation loadingAnimation;
	
	/**
	 * Stays null until the detail reply arrives; most click handlers check it first.
	 */
	BookMeta.MYdxBookDetailInfo bookDetail;
	/**
	 * Chapters that arrive before the detail are parked here because appendChapters needs
	 * bookDetail.
	 */
	List<ChapterInfo> pendingChapters;
	private TextView titleView;
	private AlignedTextView summaryView;
	private TextView libraryView,typeView,authorView,statusView,wordCountView;
	private ImageView coverImage;
	private Button freeReadButton,addShelfButton,authorWorksButton;
	
	TextIndicator tabIndicator;
	private NetRequestEmptyView emptyView;
	/**
	 * Lets refreshReadButtons run its shelf lookup only once per change; loading a new book,
	 * adding it or opening a preview sets it back to true.
	 */
	private boolean needBookInfoRefresh = true;
	
	/**
	 * Returns null for a blank title. Example: saveDir ".../OnlineC/", source "cp", title "a/b":
	 * txt gives ".../OnlineC/cp/a_b/0.ibe" and any other format gives
	 * ".../OnlineC/cp/a_b/a_b_jd.epub". A blank source drops the "cp/" level.
	 */
	private String buildFilePath(String format, String title, String source){
		if(StringUtils.isBlank(title)){
			return null;
		}
		StringBuilder sb = new StringBuilder(256);
		sb.append(saveDir);
		if(StringUtils.isNotBlank(source)){
			sb.append(toPathSegment(source)).append('/');
		}
		title = toPathSegment(title);
		sb.append(title);
		if("txt".equalsIgnoreCase(format)){
			sb.append('/').append(0).append(".ibe");
		}else{
			sb.append('/').append(title).append("_jd.epub");
		}
		return sb.toString();
	}
	
	private static String toPathSegment(String name){
		// The regex class matches '*', '/' and '?', and each one becomes '_', so "a?b" gives
		// "a_b".
		String segment = name.replaceAll("[*\\/?]", "_");
		// A bare "." or ".." would point at a directory itself, so they become "_" or "__".
		if(".".equals(segment) || "..".equals(segment)){
			segment = segment.replace('.', '_');
		}
		return segment;
	}
	
	/**
	 * Stays at -1 until Config.getBookIdByFilePath finds a shelf record; a positive value means
	 * the book is already stored locally.
	 */
	long localBookId = -1;
	private boolean hasSync = false;
	/**
	 * Does nothing while the flag is clear, when info is null or when no path can be built.
	 * Otherwise it looks up the local record with file type 5 for txt whose status contains "连", 4
	 * for other txt and 3 for other formats. It then sets the read label and shows the shelf
	 * button only when nothing is stored. The epub branch casts info to MYdxBookDetailInfo, so
	 * callers pass bookDetail.
	 */
	private void refreshReadButtons(BookMeta.MBookSimpleInfo info){
		if(needBookInfoRefresh && info!=null){
			String filePath = buildFilePath(info.format, info.name, info.cp);
			if(StringUtils.isNotBlank(filePath)){
				int flags[] = new int[2];
				int fileType = 4;
				if("txt".equalsIgnoreCase(info.format)){
					if(StringUtils.isNotBlank(info.status) && info.status.contains("连")){
						fileType = 5;
					}
				}else{
					fileType = 3;
				}
				localBookId = Config.getBookIdByFilePath(filePath, fileType, flags);
				// A non-zero first flag from the lookup becomes the hasSyn value that openInReader
				// passes on.
				hasSync = flags[0]!=0;
				SpannableString ss = new SpannableString(localBookId>0?"继续阅读":"免费试读");
				// Enlarges only the first character of the label to 1.8 times its size.
				ss.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				freeReadButton.setText(ss);
				if(localBookId>0){
					addShelfButton.setVisibility(View.GONE);
				}else{
					if("epub".equalsIgnoreCase(info.format) && StringUtils.isNotBlank(((BookMeta.MYdxBookDetailInfo) info).price)){
						ss = new SpannableString("购买书籍");
					}else{
						ss = new SpannableString("加入书架");
					}
					ss.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					addShelfButton.setText(ss);
					addShelfButton.setVisibility(View.VISIBLE);
				}
				// Cleared only after a successful lookup, so a blank path leaves the lookup
				// pending for the next call.
				needBookInfoRefresh = false;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_bookinfo_page_activity_2);
		// Built before any path is composed; storagePath may be null, which String.valueOf turns
		// into "null".
		saveDir = new StringBuilder(String.valueOf(StorageDisplay.storagePath)).append("/.fenneLinHD/Books/OnlineC/").toString();		
		if(Config.ReaderSec.iNightmode){
			itemColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffd4ca94);
		}else{
			itemColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], Color.WHITE);
		}
		// The extras and the "bookinfo" parcelable must be present, because binfo is dereferenced
		// below without a check.
		Bundle extras = getIntent().getExtras();
		fromActivity = extras.getInt("from_activityname",0);
		BookMeta.MBookSimpleInfo binfo = extras.getParcelable("bookinfo");
		TextView title = (TextView)findViewById(R.id.title);
		title.setText("书籍详情");
		//标签页切换
		pageViews = new ArrayList<View>();
		View firstPage = getLayoutInflater().inflate(R.layout.bklist_item_detail_page_2, null);
		emptyView = (NetRequestEmptyView)firstPage.findViewById(R.id.empty_view);
		emptyView.setMessage("正在获取书籍信息");
		emptyView.setRetryListener(this);
		pageViews.add(firstPage);
		View secondPage = getLayoutInflater().inflate(R.layout.bk_chapter_list_with_catalog_arrow, null);
		pageViews.add(secondPage);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(tabIndex);
		viewPager.setOnPageChangeListener(new YdxBookDetailPageListener(this));
		((TextView)findViewById(R.id.authortext)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.typetext)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.statustext)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.wordstext)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.librarytext)).setTextColor(SkinManager.getInstance().colors[2]);
		titleView = (TextView)findViewById(R.id.booktitle);
		titleView.setTextColor(SkinManager.getInstance().colors[2]);
		titleView.setText(binfo.name);
		typeView = (TextView)findViewById(R.id.booktype);
		typeView.setTextColor(SkinManager.getInstance().colors[3]);
		authorView = (TextView)findViewById(R.id.bookauthor);
		authorView.setTextColor(SkinManager.getInstance().colors[3]);
		statusView = (TextView)findViewById(R.id.bookstatus);
		statusView.setTextColor(SkinManager.getInstance().colors[3]);
		wordCountView = (TextView)findViewById(R.id.wordnumber);
		wordCountView.setTextColor(SkinManager.getInstance().colors[3]);
		libraryView = (TextView)findViewById(R.id.librarytextshow);
		libraryView.setTextColor(SkinManager.getInstance().colors[3]);
		coverImage = (ImageView)findViewById(R.id.bookimage);
		// peekBitmap reports through flags[0]. A value of 1 tags the cover, and any non-null tag
		// later lets the shown drawable be saved as the shelf cover.
		int[] flags = new int[1];
		coverImage.setImageBitmap(ImageCache.getInstance().peekBitmap(binfo.coverUrl,binfo.coverPath,flags));
		if(flags[0]==1){
			coverImage.setTag(1);
		}
		loadingIcon = (ImageView)findViewById(R.id.loadingicon);
		freeReadButton = (Button)findViewById(R.id.freereadbtn);
		freeReadButton.setOnClickListener(this);
		SpannableString ss = new SpannableString("免费试读");
		ss.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		freeReadButton.setText(ss);
		addShelfButton = (Button)findViewById(R.id.addbookshelfbtn);
		addShelfButton.setOnClickListener(this);
		ss = new SpannableString("加入书架");
		ss.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		addShelfButton.setText(ss);
		authorWorksButton = (Button)findViewById(R.id.authorbookbtn);
		authorWorksButton.setOnClickListener(this);
		ss = new SpannableString("Ta的作品");
		// The span covers two characters here because the label starts with the two Latin letters
		// "Ta".
		ss.setSpan(new RelativeSizeSpan(1.8f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		authorWorksButton.setText(ss);
		
		loadingAnimation = new CameraMoveAnimation(loadingIcon);
		loadingAnimation.setDuration(1000);
		loadingAnimation.setAnimationListener(this);
		
		// Slot 1 gets the sort-down icon for the catalogue tab, matching isAscending starting as
		// true; slot 0 stays 0.
		int[] startIds = new int[2];
		startIds[1] = R.drawable.bt_sortby_down;
		tabIndicator = (TextIndicator)findViewById(R.id.tab_selector);
		tabIndicator.applySkin();
		tabIndicator.applySkin();
		tabIndicator.setTitles(tabTitles,startIds,tabIndex);
		tabIndicator.setListener(this);
		initViews();
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(41,new boolean[]{false}));
		
		detailList = (ListView)pageViews.get(0).findViewById(R.id.listView);
		detailList.setEmptyView(emptyView);
		summaryView = new AlignedTextView(this);
		summaryView.setTextColorOverride(SkinManager.getInstance().colors[2]);
		summaryView.setIndent(1,CommonUtils.dpToPx(this,10));
		summaryView.setLineSpacing(CommonUtils.dpToPx(this, 6));
		summaryView.setClickable(true);
		
		summaryView.setTextColor(SkinManager.getInstance().colors[3]);
		summaryView.setTextSizeDip(getResources().getDimension(R.dimen.reader_desc_text_size));
		int padding = CommonUtils.dpToPx(this, 10);
		summaryView.setPadding(0, padding, 0, padding);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		summaryView.setLayoutParams(lp);
		// The summary sits in a list header, so the related-books adapter later comes back wrapped
		// in a HeaderViewListAdapter.
		detailList.addHeaderView(summaryView);
		detailList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		detailList.setDivider(SkinManager.getInstance().getDrawable(17));
		detailList.setHeaderDividersEnabled(false);
		// The intro from the parcel is shown at once and replaced when the detail reply arrives.
		if(binfo.intro!=null&&binfo.intro.length()>0){
			summaryView.setTextLazy(binfo.intro);
		}
		detailList.setOnItemClickListener(new YdxRelatedBookClickListener(this));
		
		View secondPageView = pageViews.get(1);
		chapterList = (PullToRefreshListView)secondPageView.findViewById(R.id.listView);
		chapterList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		chapterList.setDivider(SkinManager.getInstance().getDrawable(17));
		View emptyView = secondPageView.findViewById(R.id.bklist_empty_tip_layout);
		chapterList.setEmptyView(emptyView);
		((TextView)secondPageView.findViewById(R.id.bklist_empty_tip)).setTextColor(SkinManager.getInstance().colors[3]);
		moreFooter = (LinearLayout)getLayoutInflater().inflate(R.layout.local_occupy_manager_item_more,null);
		moreFooter.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32,new boolean[]{false}));
		((TextView)moreFooter.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[2]);
		moreFooter.setOnClickListener(new YdxMoreChaptersClickListener(this));
		chapterList.addFooterView(moreFooter);
		chapterList.setOnItemClickListener(new ChapterPreviewClickListener(this));
		// Cast to int, so ids above the int range wrap around.
		bookId = (int) binfo.bookId;
		// Both requests go out only after every view they update has been created.
		BookstoreApi.getInstance().requestBookDetail(bookId,this);
		BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
	}
	
	/**
	 * Back always finishes the activity and consumes the key; other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
			{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Extras are dereferenced without a null check, while a missing "bookinfo" is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		Bundle extras = intent.getExtras();
		fromActivity = extras.getInt("from_activityname",0);
		BookMeta.MBookSimpleInfo binfo = extras.getParcelable("bookinfo");
		if(binfo!=null){
			loadBook(binfo);
		}
	}
	
	/**
	 * The same id is ignored. For a new id it drops the old detail and chapters, restores
	 * ascending order and its icon, and clears the chapter adapter so appendChapters builds a
	 * fresh one. It then requests the new detail and first chapter page and shows the loading
	 * state.
	 */
	void loadBook(BookMeta.MBookSimpleInfo bookInfo){
		int bookid = (int) bookInfo.bookId;
		if(bookId!=bookid){
			needBookInfoRefresh = true;
			bookId = bookid;
			bookDetail = null;
			pendingChapters = null;
			if(!isAscending){
				isAscending = true;
				tabIndicator.setTabIcon(R.drawable.bt_sortby_down);
			}
			chapterList.setAdapter(null);
			BookstoreApi.getInstance().requestBookDetail(bookId,this);
			BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
			showLoading();
		}
	}
	
	void selectTab(int index){
		tabIndex = index;
		tabIndicator.setCurrentTab(tabIndex);
	}
	
	/**
	 * Re-checks the local record after returning from the reader, since opening a preview sets
	 * needBookInfoRefresh.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshReadButtons(bookDetail);
	}
    
	/**
	 * Requires bookDetail; the reader receives the local id and sync flag found by
	 * refreshReadButtons.
	 */
	final void openInReader(){
		String filePath = buildFilePath(bookDetail.format, bookDetail.name, bookDetail.cp);
		if(StringUtils.isNotBlank(filePath)){
			Bundle args = new Bundle();
			args.putLong("uniqueid", localBookId);
			args.putBoolean("hasSyn", hasSync);
			args.putString("filename", filePath);
			args.putInt("onlinetype", 3);
			args.putParcelable("bookinfo", bookDetail);
			TextReader.openReader(args);
		}
	}

	/**
	 * Example: with chapterIndex 3 it returns saveDir + "cp/name/3.ibe", in the same folder as the
	 * txt shelf path ending in 0.ibe.
	 */
	private String buildChapterFilePath(){
		StringBuilder sb = new StringBuilder(256);
		sb.append(saveDir);
		if(StringUtils.isNotBlank(bookDetail.cp)){
			sb.append(toPathSegment(bookDetail.cp)).append('/');
		}
		return sb.append(toPathSegment(bookDetail.name)).append('/').append(chapterIndex).append(".ibe").toString();
	}

	
	/**
	 * With a download URL it animates the cover into the loading icon and starts a GET that saves
	 * to the built path; the 10000 passed first is the value onComplete compares taskType against.
	 * Without one, an order URL asks for a pay URL whose outcome returns under tag 100014. With
	 * neither, nothing happens.
	 */
	final void startDownloadOrPurchase(){
		if(StringUtils.isNotBlank(bookDetail.downloadUrl)){
			String filePath = buildFilePath(bookDetail.format, bookDetail.name, bookDetail.cp);
			loadingIcon.setVisibility(View.VISIBLE);
			loadingIcon.setImageDrawable(coverImage.getDrawable());
			loadingIcon.clearAnimation();
			loadingIcon.startAnimation(loadingAnimation);
			HttpRequest request = new HttpRequest(10000,bookDetail.downloadUrl,HttpMethod.METHOD_GET,this,filePath);
			request.setTag(filePath);
			HttpClientManager.getInstance().startTask(request);
			showLoading("正在下载书籍...");
		}else if(StringUtils.isNotBlank(bookDetail.orderUrl)){
			BookstoreApi.getInstance().requestPayUrl(bookDetail.orderUrl,InforSyn.getInstance().getUser().getUserId(), this);
			showLoading("正在获取订购信息...");
		}
	}
	
	/**
	 * Failures are handled first for tags 100002, 100003 and 100001. Tag 100014 is always handled
	 * here, because its non-zero flags are outcomes rather than errors. Other tags reach the local
	 * branches only when super.onResponse returns false. Every path returns true.
	 */
	@Override
	public boolean onResponse(int tag,int flag,Object data,Object... params){
		if(flag!=0&&tag==100002){
			// The footer is reset only once the detail exists; before that the empty view still
			// covers the page.
			if (bookDetail != null){
				moreFooter.getChildAt(0).setVisibility(View.GONE);
				((TextView)moreFooter.getChildAt(1)).setText("点击加载更多");
				Toast.makeText(this, "获取章节列表失败", Toast.LENGTH_SHORT).show();
			}
			return true;
		}else if(flag!=0&&tag==100003){
			dismissLoadingDialog();
			Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
			return true;
		}else if(tag==100001&&flag!=0){
			emptyView.setState(2);
			return true;
		}
		// The flag is not checked again below, so tag 100014 reaches its branch with any flag
		// value.
		if(tag==100014 || !super.onResponse(tag, flag, data)){
			if(tag == 100001){
				needBookInfoRefresh = true;
				// needBookInfoRefresh is set first so the refreshReadButtons call below looks the
				// new book up again.
				bookDetail = (BookMeta.MYdxBookDetailInfo) data;
				titleView.setText(bookDetail.name);
				typeView.setText(bookDetail.category);
				summaryView.setTextLazy(bookDetail.intro);
				authorView.setText(bookDetail.author);
				statusView.setText(bookDetail.status);
				wordCountView.setText(""+bookDetail.chapterCount);
				libraryView.setText("开放书城 / " + bookDetail.cp);
				refreshReadButtons(bookDetail);
				tabIndicator.setTitle(tabTitles[1],1);
				if (bookDetail.relatedBooks != null && bookDetail.relatedBooks.size() > 0){
					// The adapter comes back wrapped because of the summary header, so it is
					// unwrapped before its data is swapped.
					ListAdapter adapter = detailList.getAdapter();
					if (adapter != null){
						HolderAdapter holderAdapter;
						if (adapter instanceof HeaderViewListAdapter){
							holderAdapter = (HolderAdapter) ((HeaderViewListAdapter) adapter).getWrappedAdapter();
						}else{
							holderAdapter = (HolderAdapter) adapter;
						}
						// HolderAdapter keeps its rows in either itemList or items, and only the
						// field in use is replaced.
						if (holderAdapter.holderData.usesItemList){
							holderAdapter.holderData.itemList = bookDetail.relatedBooks;
						}else{
							holderAdapter.holderData.items = bookDetail.relatedBooks;
						}
						holderAdapter.notifyDataSetChanged();
					}else{
						// View type 0 binds BookSimpleTextItem and type 1 binds
						// BoardSimpleTitleItem.
						SparseArray binderTypes = new SparseArray();
						binderTypes.put(0, BookSimpleTextItem.class);
						binderTypes.put(1, BoardSimpleTitleItem.class);
						HolderAdapter holderAdapter = new HolderAdapter(ViewHolderBase.create(this, bookDetail.relatedBooks));
						holderAdapter.setBinderTypes(binderTypes);
						detailList.setAdapter(holderAdapter);
					}
				}
				detailList.setSelection(0);
				// Chapters parked before the detail existed are handled in a later message-loop
				// turn instead of inside this callback.
				if(pendingChapters!=null){
					new Handler().post(new RefreshRunnable(this));
				}
				// The cover URL and this activity are stored as view tags before displayImage;
				// loadCallback sets tag 2 on success.
				coverImage.setTag(R.id.tag_first,bookDetail.coverUrl);
				coverImage.setTag(R.id.tag_third,this);
				ImageCache.getInstance().displayImage(coverImage, false);
				return true;
			}else if(tag==100003){
				List<StringBuilder> contents = (List<StringBuilder>) data;
				StringBuilder content = contents.get(0);
				int bookTypeFlag;
				String cachedFile;
				// The add-to-shelf path: chapterIndex returns to 0, so the first chapter is
				// written as 0.ibe, the same file buildFilePath gives for txt books.
				if (chapterIndex == -1){
					chapterIndex = 0;
					loadingIcon.setVisibility(View.VISIBLE);
					loadingIcon.setImageDrawable(coverImage.getDrawable());
					loadingIcon.clearAnimation();
					loadingIcon.startAnimation(loadingAnimation);
					cachedFile = OpenStoreChapterDownloader.writeFile(buildChapterFilePath(),content);
					if(cachedFile == null){
						Toast.makeText(this, "添加失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
					}else{
						String filename = toPathSegment(bookDetail.name);
						if(bookDetail.status.contains("连")){
							bookTypeFlag = 5;
						}else{
							bookTypeFlag = 4;
						}
						// At most the first 10 chapter entries are saved with the shelf record;
						// for example 45 chapters are saved as subList(0,10).
						if(bookDetail.chapters.size()>10){
							Config.SaveOnlineContents(filename, bookDetail.chapters.subList(0,10), bookDetail.chapterCount, bookId, bookTypeFlag, 3);
						}else{
							Config.SaveOnlineContents(filename, bookDetail.chapters, bookDetail.chapterCount, bookId, bookTypeFlag, 3);
						}
						
						Bitmap cover = null;
						BitmapDrawable drawable;
						// The shown drawable is saved as the cover only when a tag marks it as
						// loaded (1 from peekBitmap or 2 from loadCallback).
						if(coverImage.getTag() != null && (drawable = (BitmapDrawable)coverImage.getDrawable())!=null){
							cover = drawable.getBitmap();
						}
						ViewState vstate = new ViewState();
						vstate.enabled = false;
						vstate.selected = false;
						// Position 5 or 4 matches the file type that refreshReadButtons queries
						// for txt books.
						vstate.lastIndex = Integer.MAX_VALUE;
						vstate.position = bookTypeFlag;
						vstate.text = cachedFile;
						vstate.score = 0.0;
						vstate.flags = 3;
						vstate.description = "在线阅读";
						String tmp = CommonUtils.saveCover(filename+".ibe", cover);
						if(tmp != null){
							bookDetail.coverUrl = tmp;
						}
						bookDetail.intro = summaryView.getText();
						bookDetail.bookId = this.bookId;
						bookDetail.bookId = this.bookId;
						long retval[] = Config.AddReadRecord(-1,vstate, bookDetail);
						// Config.AddReadRecord returning -10 means a new record, which reloads the
						// shelf; 0 or more means it already exists. Other results show no toast.
						if(retval[0]==-10){
							Bookshelf bs = Bookshelf.getInstance();
							if(bs!=null){
								bs.reloadShelfById(Integer.MAX_VALUE);
							}
							Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
							needBookInfoRefresh = true;
						}else if(retval[0]>=0){
							Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
						}
						refreshReadButtons(bookDetail);
					}
				}else{
					cachedFile = OpenStoreChapterDownloader.writeFile(buildChapterFilePath(), content);
					if(cachedFile == null){
						Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
					}else{
						if (bookDetail.status.contains("连")){
							bookTypeFlag = 5;
						}else{
							bookTypeFlag = 4;
						}
						int size = bookDetail.chapters.size();
						// The saved chapter window is the block of ten that holds the chapter.
						// Example: index 23 with 45 chapters gives start 20 and end 30; with 25
						// chapters end is clipped to 25.
						int start = chapterIndex / 10 * 10;
						int end = start + 10 > size ? size : start + 10;
						String filename = toPathSegment(bookDetail.name);
						Config.SaveOnlineContents(filename, bookDetail.chapters.subList(start, end), bookDetail.chapterCount, bookId, bookTypeFlag, 3);
						Bitmap cover = null;
						BitmapDrawable drawable;
						if(coverImage.getTag() != null && (drawable = (BitmapDrawable)coverImage.getDrawable())!=null){
							cover = drawable.getBitmap();
						}
						String tmp = CommonUtils.saveCover(filename+".ibe", cover);
						if(tmp != null){
							bookDetail.coverUrl = tmp;
						}
						bookDetail.intro = summaryView.getText();
						bookDetail.bookId = this.bookId;
						Bundle args = new Bundle();
						args.putString("filename", cachedFile);
						args.putBoolean("tryread", true);
						args.putParcelable("bookinfo", bookDetail);
						args.putInt("onlinetype", 3);
						TextReader.openReader(args);
						needBookInfoRefresh = true;
					}
				}
			}else if(tag == 100014){
				dismissLoadingDialog();
				if (flag == 0){
					bookDetail.downloadUrl = (String) data;
					startDownloadOrPurchase();
				}else if(flag == Integer.MAX_VALUE){
					View contentView = LayoutInflater.from(this).inflate(R.layout.bookstore_order_dialog_content, null);
					((TextView)contentView.findViewById(R.id.cst_user)).setText(FileSynHelper.getInstance().getBaiduUserName());
					((AlignedTextView)contentView.findViewById(R.id.cst_tip)).setTextLazy(SaleInfo.msg);
					((TextView)contentView.findViewById(R.id.cst_price)).setVisibility(View.GONE);
					DownloadListener listener = new DownloadListener(this);
					BaseDialog dialog = DialogFactory.createDialog(this, 0, "付费订购提醒", contentView, new String[]{SaleInfo.btn1,SaleInfo.btn2}, listener);
					dialog.setDismissOnClick(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}else if(flag == 2147483646){
					View contentView = LayoutInflater.from(this).inflate(R.layout.bookstore_order_dialog_content, null);
					((TextView)contentView.findViewById(R.id.cst_user)).setText(FileSynHelper.getInstance().getBaiduUserName());
					((AlignedTextView)contentView.findViewById(R.id.cst_tip)).setTextLazy(SaleInfo.msg);
					TextView price = (TextView)contentView.findViewById(R.id.cst_price);
					if(StringUtils.isBlank(SaleInfo.recharge)){
						price.setVisibility(View.GONE);
					}else{
						price.setText(SaleInfo.recharge);
					}
					ChargeListener listener = new ChargeListener(this);
					BaseDialog dialog = DialogFactory.createDialog(this, 0, "付费订购提醒", contentView, new String[]{SaleInfo.btn1,SaleInfo.btn2}, listener);
					dialog.setDismissOnClick(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
				}else if(flag == Integer.MIN_VALUE){
					// Registered before login so OnLogin can request the pay URL again.
					FileSynHelper.getInstance().addLoginOvserver(this);
					FileSynHelper.getInstance().login(this);
				}
			}else if(tag == 100019){
				List<StringBuilder> results = (List<StringBuilder>) data;
				StringBuilder chapter = results.get(0);
				String cachedFile = OpenStoreChapterDownloader.writeFile(buildChapterFilePath(), chapter);
				if(cachedFile == null){
					Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
				}else{
					String filename = toPathSegment(bookDetail.name);
					Config.SaveOnlineContents(filename, bookDetail.chapters, bookDetail.chapterCount, bookId, 4, 3);
					Bitmap cover = null;
					BitmapDrawable drawable;
					if(coverImage.getTag() != null && (drawable = (BitmapDrawable)coverImage.getDrawable())!=null){
						cover = drawable.getBitmap();
					}
					String tmp = CommonUtils.saveCover(filename+".ibe", cover);
					if(tmp != null){
						bookDetail.coverUrl = tmp;
					}
					bookDetail.intro = summaryView.getText();
					bookDetail.bookId = this.bookId;
					bookDetail.chapterCount = bookDetail.chapters.size();
					Bundle args = new Bundle();
					args.putString("filename", cachedFile);
					args.putBoolean("tryread", true);
					args.putParcelable("bookinfo", bookDetail);
					args.putInt("onlinetype", 3);
					args.putBoolean("isjd", true);
					TextReader.openReader(args);
					needBookInfoRefresh = true;
				}
			}else if(tag == 100002){
				// Only the chapters list of the reply is used; an empty or null list changes
				// nothing.
				BookMeta.MYdxBookDetailInfo tbookDetail = (BookMeta.MYdxBookDetailInfo) data;
				if(tbookDetail.chapters!=null){
					appendChapters(tbookDetail.chapters);
				}
			}
		}
		return true;
	}

	/**
	 * Action 100002 loads the next chapter page and action 100001 asks for the detail again.
	 */
	@Override
	protected void reload(int action){
		super.reload(action);
		if(action==100002){
			toggleChapterOrder(false);
		}else if(action == 100001){
			BookstoreApi.getInstance().requestBookDetail(bookId,this);
		}
	}
	
	/**
	 * chapterIndex is stored before the request, so the reply can tell a shelf add (-1) from a
	 * preview.
	 */
	void requestChapterContent(int cid, String fakeurl, int tryreadOrChapterIndex){
		chapterIndex = tryreadOrChapterIndex;
		BookstoreApi.getInstance().requestChapterContent(bookId, cid, fakeurl, InforSyn.getInstance().getUser().getUserId(), false, bookDetail.encryptKey, this);
		showLoading("正在获取章节...");
	}
	
	void loadChapter(String url, int tryreadOrChapterIndex){
		chapterIndex = tryreadOrChapterIndex;
		BookstoreApi.getInstance().requestZipContent(url, false,this);
		showLoading("正在获取章节...");
	}
	
	/**
	 * Null or empty pages are ignored, and pages that arrive before the detail are parked. The
	 * footer says more can be loaded for txt books and that the list is complete for other
	 * formats. Each page is appended to the list for the current order, because pages requested
	 * with isAscending false already arrive in descending order. An existing adapter is reused;
	 * otherwise one is created.
	 */
	void appendChapters(List<ChapterInfo> chapters){
		if (chapters != null && chapters.size() > 0){
			if (bookDetail == null){
				pendingChapters = chapters;
			}else{
				if("txt".equalsIgnoreCase(bookDetail.format)){
					moreFooter.getChildAt(0).setVisibility(View.GONE);
					((TextView)moreFooter.getChildAt(1)).setText("点击加载更多");
				}else{
					moreFooter.getChildAt(0).setVisibility(View.GONE);
					((TextView)moreFooter.getChildAt(1)).setText("没有更多目录");
				}
				if(isAscending){
					if(bookDetail.chapters == null){
						bookDetail.chapters = chapters;
					}else{
						bookDetail.chapters.addAll(chapters);
					}
				}else{
					if(bookDetail.reversedChapters == null){
						bookDetail.reversedChapters = chapters;
					}else{
						bookDetail.reversedChapters.addAll(chapters);
					}
				}
				HolderAdapter holderAdapter = (HolderAdapter) chapterList.getInnerAdapter();
				if(holderAdapter!=null){
					holderAdapter.holderData.items = isAscending ? bookDetail.chapters:bookDetail.reversedChapters;
					holderAdapter.notifyDataSetChanged();
				}else{
					ChapterAdapter chapterTextAdapter = new ChapterAdapter(this,this, isAscending ? bookDetail.chapters:bookDetail.reversedChapters);
					HolderAdapter chapterHolderAdapter = new HolderAdapter(chapterTextAdapter,R.layout.bklist_item_chapter_text);
					chapterList.setAdapter(chapterHolderAdapter);
				}
			}
		}
	}

	/**
	 * Does nothing until the detail and its first chapters exist. With clicked true it flips the
	 * order and swaps the adapter list; clicked false only pages. Epub catalogues are complete, so
	 * they are only reversed locally and never paged.
	 */
	void toggleChapterOrder(boolean clicked){
		if(bookDetail!=null&&bookDetail.chapters!=null){
			if("epub".equalsIgnoreCase(bookDetail.format)){
				HolderAdapter holderAdapter = (HolderAdapter) chapterList.getInnerAdapter();
				if(clicked){
					isAscending = !isAscending;
					if(isAscending){
						tabIndicator.setTabIcon(R.drawable.bt_sortby_down);
						holderAdapter.holderData.items = bookDetail.chapters;
					}else{
						tabIndicator.setTabIcon(R.drawable.bt_sortby_up);
						if(bookDetail.reversedChapters==null){
							// 由正序列表倒置生成倒序目录
							bookDetail.reversedChapters = new ArrayList<ChapterInfo>();
							// Inserting each chapter at the front reverses the list once, for
							// example [a,b,c] becomes [c,b,a]; later toggles reuse it.
							for(int i=0;i<bookDetail.chapters.size();i++){
								bookDetail.reversedChapters.add(0,bookDetail.chapters.get(i));
							}
						}
						holderAdapter.holderData.items = bookDetail.reversedChapters;
					}
					holderAdapter.notifyDataSetChanged();
				}
				return;
			}
			HolderAdapter holderAdapter = (HolderAdapter) chapterList.getInnerAdapter();
			if(clicked){
				isAscending = !isAscending;
				if(isAscending){
					tabIndicator.setTabIcon(R.drawable.bt_sortby_down);
					holderAdapter.holderData.items = bookDetail.chapters;
				}else{
					tabIndicator.setTabIcon(R.drawable.bt_sortby_up);
					// Txt books start the descending list empty; it is filled by pages requested
					// with isAscending false.
					if(bookDetail.reversedChapters==null){
						bookDetail.reversedChapters = new ArrayList<ChapterInfo>();
					}
					holderAdapter.holderData.items = bookDetail.reversedChapters;
				}
				holderAdapter.notifyDataSetChanged();
			}
			// Fetches the next page after a non-click call or when the newly shown order has no
			// rows yet. Example: chapterCount 120 with 50 rows asks from 51; with 120 rows the
			// footer shows the list is complete.
			if(!clicked||holderAdapter.holderData.items.size()<=0){
				moreFooter.getChildAt(0).setVisibility(View.VISIBLE);
				((TextView)moreFooter.getChildAt(1)).setText("正在加载，请稍后...");
				int count = holderAdapter.getCount();
				if (count < bookDetail.chapterCount){
					BookstoreApi.getInstance().requestChapterList(bookId, count + 1, false, isAscending, this);
				}else{
					moreFooter.getChildAt(0).setVisibility(View.GONE);
					((TextView)moreFooter.getChildAt(1)).setText("没有更多章节");
					chapterList.onRefreshComplete();
				}
			}
		}
	}
	
	/**
	 * The index is ignored; any change only loads the next chapter page.
	 */
	@Override
	public void onIndexChanged(int index){
		toggleChapterOrder(false);
	}

	/**
	 * Selecting another tab switches pages, and selecting the catalogue tab again flips the sort
	 * order.
	 */
	@Override
	public void onDimensionsChanged(int curIndex,int oldIndex){
		if(curIndex!=oldIndex){
			viewPager.setCurrentItem(curIndex);
		}else if(curIndex==1){
			toggleChapterOrder(true);
		}
	}
	
	@Override
	protected void goBack() {
		finish();
	}
	
	/**
	 * Dispatches clicks for the views registered with this listener, but only those the superclass
	 * does not handle; always returns true.
	 */
	@Override
	public boolean handleBackClick(View v)
	{
		if(!super.handleBackClick(v)){
			// The type text, not the author name, is passed as "booktypename".
			if(v == authorWorksButton){
				String type = typeView.getText().toString();
				Bundle args = new Bundle();
				args.putInt("bookorgtype", 3);
				args.putString("booktypename", type);
				ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class, args);
			}else if(v == rightButton){
				MyApplication.isReady = true;
				ActivityStack.getInstance().finishAbove(MainSlidingActivity.class);
			}else if(v == freeReadButton){
				if(bookDetail!=null){
					if(localBookId>0){
						openInReader();
					}else if(bookDetail.chapters!=null){
						if("txt".equalsIgnoreCase(bookDetail.format)){
							ChapterInfo chapter = bookDetail.chapters.get(0);
							requestChapterContent(chapter.chapterId, chapter.chapterUrl, 0);
						}else{
							ChapterInfo chapter = bookDetail.chapters.get(0);
							if(StringUtils.isBlank(chapter.chapterUrl)){
								Toast.makeText(this, "本书不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
							}else{
								loadChapter(chapter.chapterUrl,0);
							}
						}
					}
				}
			}else if(v == addShelfButton){
				// Without a network shelf it asks first through AddShelfListener. Txt books are
				// added by fetching chapter one with index -1, and other formats go to download or
				// purchase.
				if(bookDetail!=null){
					if(!Bookshelf.getInstance().hasNetworkShelf()){
						AddShelfListener listener = new AddShelfListener(this);
						BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.app_title), "本类书籍需添加\"精品原创\"分类书架，独立用于在线书籍的更新和管理", new String[]{getString(R.string.confirm),getString(R.string.cancel)}, listener,null);
						dialog.setDismissOnClick(true);
						dialog.show();
					}else{
						if("txt".equalsIgnoreCase(bookDetail.format)){
							if(bookDetail.chapters!=null){
								ChapterInfo chapter = bookDetail.chapters.get(0);
								requestChapterContent(chapter.chapterId, chapter.chapterUrl,-1);
							}
						}else{
							startDownloadOrPurchase();
						}
					}
				}
			}else if(v == emptyView ){
				BookstoreApi.getInstance().requestBookDetail(bookId,this);
				BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
			}
		}
		return true;
	}
	
	/**
	 * A missing tag_flag counts as true; tagging the cover 2 lets its bitmap be saved as the shelf
	 * cover.
	 */
	@Override
	public void loadCallback(ImageView image,boolean success,String cacheKey){
		Object tData = image.getTag(R.id.tag_flag);
		boolean isTagged = tData!=null?(Boolean)tData:true;
		if(success&&isTagged){
			image.setTag(2);
		}
	}

	/**
	 * Night mode uses grey text and day mode white for the buttons and the loading tip.
	 */
	@Override
	public void onReady(){
		super.onReady();
		if(Config.ReaderSec.iNightmode){
			addShelfButton.setTextColor(0xffc4c4c4);
			freeReadButton.setTextColor(0xffc4c4c4);
			authorWorksButton.setTextColor(0xffc4c4c4);
			((TextView)findViewById(R.id.loading_tip)).setTextColor(0xff9b9b9b);
		}else{
			addShelfButton.setTextColor(0xffffffff);
			freeReadButton.setTextColor(0xffffffff);
			authorWorksButton.setTextColor(0xffffffff);
			((TextView)findViewById(R.id.loading_tip)).setTextColor(0xffffffff);	
		}
	}

	/**
	 * Hides the icon that startDownloadOrPurchase or the shelf path animated for 1000 ms.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		loadingIcon.setVisibility(View.GONE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	/**
	 * A failed login does nothing; success asks for the pay URL from SaleInfo.payOrderUrl.
	 */
	@Override
	public void OnLogin(boolean success) {
		if(success){
			BookstoreApi.getInstance().requestPayUrl(SaleInfo.payOrderUrl, InforSyn.getInstance().getUser().getUserId(), this);
		}
	}

	@Override
	public void onUpdate(int category, int total, int progress) {
		
	}

	/**
	 * Only taskType 10000, the value the download request was given, is handled. The loading
	 * dialog closes on any result, but only errCode 200 adds a shelf record with position 3,
	 * matching the file type refreshReadButtons uses for non-txt books. The cover is saved under
	 * the book name plus ".epub".
	 */
	@Override
	public void onComplete(int taskType, int errCode, final Object target, Object sources) {
		
			if(taskType == 10000){	
				dismissLoadingDialog();
				if(errCode == 200){
					String filename = toPathSegment(bookDetail.name);
					Bitmap cover = null;
					BitmapDrawable drawable;
					if(coverImage.getTag() != null && (drawable = (BitmapDrawable)coverImage.getDrawable())!=null){
						cover = drawable.getBitmap();
					}
					ViewState vstate = new ViewState();
					vstate.enabled = false;
					vstate.selected = false;
					vstate.lastIndex = Integer.MAX_VALUE;
					vstate.position = 3;
					vstate.text = (String) sources;
					vstate.score = 0.0;
					vstate.flags = 3;
					vstate.description = "在线阅读";
					String tmp = CommonUtils.saveCover(filename+".epub", cover);
					if(tmp != null){
						bookDetail.coverUrl = tmp;
					}
					bookDetail.intro = summaryView.getText();
					bookDetail.bookId = this.bookId;
					bookDetail.bookId = this.bookId;
					long retval[] = Config.AddReadRecord(-1,vstate, bookDetail);
					if(retval[0]==-10){
						Bookshelf bs = Bookshelf.getInstance();
						if(bs!=null){
							bs.reloadShelfById(Integer.MAX_VALUE);
						}
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
						needBookInfoRefresh = true;
					}else if(retval[0]>=0){
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
					refreshReadButtons(bookDetail);
				}
				return;
			}
	}

}
