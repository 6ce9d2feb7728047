/*
 * Shows an online book's detail page. It starts from the summary passed in the intent, then asks
 * CnetBookApi for the full detail and the first batch of chapters. As responses reach onResponse,
 * it fills the header, an intro page and a chapter list inside a two-page ViewPager. Chapter
 * batches that arrive before the detail are held in pendingChapters and replayed once the detail
 * is stored, because the list is built on bookDetail.chapters. The read and add-to-shelf buttons
 * both go through loadChapter, which sets downloadIndex; the chapter response then writes the text
 * to disk and either opens the reader or adds the book to the shelf, depending on that index.
 */
package com.fenneLin.activityComm;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.CameraMoveAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.RegexMatcher;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, response, image-load and tab-change listener, so every request below
 * passes this and all results come back through onResponse.
 */
public class Cnet_BsBookDetail extends BookstoreCnetBase implements Animation.AnimationListener,LoadCallback,DimensionListener {
	private TextView titleView;//标题
	private TextView authorView;//作者/专区
	private TextView countView;//点击/标签
	private TextView statusView;//状态
	private ImageView coverView;//封面
	private ImageView loadingIcon;//正在转圈的图标
	private CameraMoveAnimation rotateAnim;//转圈动画
	private Button readButton;//立即阅读
	private Button addButton;//加入书架
	private ViewPager viewPager;//介绍和目录翻页
	TextIndicator indicator;//文本翻页指示
	private AlignedTextView introView;//介绍
	LinearLayout footerLayout;//章节列表加载的footer
	/**
	 * Index 0 is the intro page and index 1 the chapter page; the title at index 1 is rewritten
	 * with the chapter total once the detail arrives.
	 */
	private final String[] tabTitles={"简介","目录"};//简介和目录
	private List<View> pageViews;//章节列表和简介单独对象
	int currentTab=0;//介绍和列表滑动保存
	PullToRefreshListView listView;//列表
	long bookId;//在线书籍的id
	BookMeta.MCnetBookDetailInfo bookDetail;//在线内容
	/**
	 * Holds a chapter batch that arrived while bookDetail was still null; it is cleared and
	 * replayed as soon as the detail response is stored.
	 */
	private List pendingChapters;//详情未到时先到的目录
	/**
	 * Also read by chapterFilePath, so it must be set before the chapter response arrives.
	 */
	private int downloadIndex;//-1表示加入书架,否则表示要打开的章节号
	/**
	 * Needs bookDetail with a non-empty chapter list, which both buttons check before calling. The
	 * index is stored first so the later chapter response knows which action to take.
	 */
	void loadChapter(int index){
		downloadIndex=index;
		// An index of -1 still fetches chapter 0, so adding to the shelf also downloads the first
		// chapter.
		int is=index==-1?0:index;
		CnetBookApi.getInstance().getChapterInfo(bookId, bookDetail.chapters.get(is).chapterId, false, this);
		showLoading("正在获取章节...");
	}
	private String saveDir;
	/**
	 * Builds saveDir + sanitized name + "/" + downloadIndex + ".ibe". For example, a name "A/B?"
	 * with downloadIndex 0 gives saveDir + "A_B_/0.ibe", because each '*', '/' and '?' becomes
	 * '_'.
	 */
	private String chapterFilePath(){
		String noStarEndt=bookDetail.name.replaceAll("[*\\/?]", "_");
		StringBuilder namebu=new StringBuilder(256);
		namebu.append(saveDir).append(noStarEndt).append('/').append(downloadIndex).append(".ibe");
		return namebu.toString();
	}
	//加载更多章节
	void loadMoreChapters(){
		// The footer's first child is shown while loading and its second child holds the status
		// text.
		footerLayout.getChildAt(0).setVisibility(View.VISIBLE);
		((TextView)footerLayout.getChildAt(1)).setText("正在加载，请稍后...");
		// The number of rows already in the adapter is used as the offset. For example, with 20
		// rows loaded out of 57 chapters, the next request starts at 20; once the count reaches
		// chapterCount, no request is sent.
		int count=listView.getInnerAdapter().getCount();
		if(count<bookDetail.chapterCount){
			CnetBookApi.getInstance().getBookChapterList(bookId, count, false, this);
		}else{
			footerLayout.getChildAt(0).setVisibility(View.GONE);
			((TextView)footerLayout.getChildAt(1)).setText("没有更多章节");
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boostorecnet_bookdetail);
		// The path ends in '/', since chapterFilePath appends the book name directly.
		saveDir=StorageDisplay.storagePath+"/.fenneLinHD/Books/OnlineB/";
		// textColors must exist before authorView.setTextColor below uses it.
		if (Config.ReaderSec.iNightmode)textColors=CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffd4ca94);
		else textColors=CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffffffff);
		// The intent must carry a "bookinfo" parcelable; its id drives every request on this
		// screen.
		BookMeta.MBookSimpleInfo binfo=(BookMeta.MBookSimpleInfo) getIntent().getExtras().getParcelable("bookinfo");
		bookId=binfo.id;
		((TextView)findViewById(R.id.i_title)).setText("书籍详情");
		
		pageViews=new ArrayList<View>();
		LayoutInflater inflater=getLayoutInflater();
		//第一页介绍
		View introView=inflater.inflate(R.layout.boostorecnet_bookdetail_introlayout, null);
		pageViews.add(introView);
		//第二页目录
		View listPage=inflater.inflate(R.layout.boostorecnet_bookdetail_listlayout, null);
		pageViews.add(listPage);
		
		// The local introView above is the inflated page, while this.introView is the text view
		// inside it.
		this.introView=(AlignedTextView)pageViews.get(0).findViewById(R.id.bookdetail_intro_title);
		this.introView.setLineSpacing(10);
		this.introView.setParagraphIndent(1);
		// The summary intro is shown only if non-empty; the detail response later replaces it.
		if (binfo.intro!=null&&binfo.intro.length()>0)this.introView.setTextLazy(RegexMatcher.trim(binfo.intro));
		ViewPagerAdapter mPagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager=(ViewPager) findViewById(R.id.h_viewpager);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new BookDetailPageChangeListener(this));
		
		((TextView)findViewById(R.id.i_header_textview)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.tagstr)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.click)).setTextColor(SkinManager.getInstance().colors[2]);
		titleView=(TextView)findViewById(R.id.title);
		titleView.setTextColor(SkinManager.getInstance().colors[2]);
		titleView.setText(binfo.name);
		authorView=(TextView)findViewById(R.id.author);
		authorView.setOnClickListener(this);
		authorView.setTextColor(textColors);
		authorView.setText(binfo.author);
		countView=(TextView)findViewById(R.id.tags);
		statusView=(TextView)findViewById(R.id.status);
		coverView=(ImageView)findViewById(R.id.cover);
		// flgs is an out-parameter; when peekBitmapFlagged sets it to 1, the cover tag becomes 1,
		// and the tag later decides whether the cover bitmap is saved.
		int[] flgs=new int[1];
		coverView.setImageBitmap(ImageCache.getInstance().peekBitmapFlagged(binfo.coverUrl, flgs));
		if (flgs[0]==1)coverView.setTag(1);
		loadingIcon=(ImageView)findViewById(R.id.loadingIcon);
		readButton=(Button)findViewById(R.id.ReadButton);readButton.setOnClickListener(this);
		
		addButton=(Button)findViewById(R.id.DownloadButton);addButton.setOnClickListener(this);
		rotateAnim=new CameraMoveAnimation(loadingIcon);
		rotateAnim.setDuration(1000);
		rotateAnim.setAnimationListener(this);
		indicator=(TextIndicator)findViewById(R.id.indicator);
		indicator.initLayout();;
		indicator.applySkin();;
		indicator.setTitles(tabTitles, null, 0);
		indicator.setDimensionListener(this);
		this.initViews();
		//加载基本信息
		CnetBookApi.getInstance().getBaseContent(bookId,this);
		//加载目录
		CnetBookApi.getInstance().getBookChapterList(bookId, 0, false, this);
		this.showLoading();
	}
	//简介和目录
	@Override
	public final void onDimensionsChanged(int newDimension, int oldDimension) {
		// Tapping an indicator tab moves the pager; a tap on the current tab is ignored.
		if (newDimension==oldDimension)return;
		viewPager.setCurrentItem(newDimension);
	}
	@Override
	public void onAnimationEnd(Animation animation) {
	}
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
	@Override
	public void onAnimationStart(Animation animation) {
	}
	@Override
	public final void loadCallback(ImageView iv,boolean success,String imagePath) {
		 Object loadF=iv.getTag(R.id.download_donot_set_imageview);
		 // A missing tag counts as permission to mark the view, so the cover gets tag 2 after any
		 // successful load unless the flag is explicitly false.
		 boolean shouldSet=loadF==null?true:(Boolean)loadF;
		 if (success&&shouldSet)
		 iv.setTag(2);
	}
	@Override
	public final boolean handleBackClick(View v) {
		// The base class gets the click first; only clicks it does not consume reach the buttons
		// below.
		if(super.handleBackClick(v)){
			return true;
		}
		if (v==authorView){
			//点击作者专区
		}else if (v==rightButton){
			//点击主页
			MyApplication.isReady=true;
			// Closes every activity stacked above the main sliding activity.
			ActivityStack.getInstance().finishAbove(MainSlidingActivity.class);
		}else if (v==readButton){
			//立即阅读
			if (bookDetail==null||bookDetail.chapters==null||bookDetail.chapters.isEmpty())return true;
			loadChapter(0);
		}else if (v==addButton){
			//加入书架
			if (bookDetail==null||bookDetail.chapters==null||bookDetail.chapters.isEmpty())return true;
			// Without the online shelf, the user is asked first and the listener handles the
			// answer; otherwise the chapter download starts right away.
			if (!Bookshelf.getInstance().hasNetworkShelf()){
				AddBookshelfButtonListener mOnClick=new AddBookshelfButtonListener(this);
				BaseDialog mDialog=DialogFactory.createDialogWithMessage(this, 0, this.getString(R.string.dialog_title_tip), "本类书籍需添加\"精品原创\"分类书架，独立用于在线书籍的更新和管理", new String[]{this.getString(R.string.yes), this.getString(R.string.no)}, mOnClick, null);
				mDialog.setDismissOnClick(true);
				mDialog.show();
			}else{
				loadChapter(-1);
			}
		}
		return true;
	}
	@Override
	public final boolean onResponse(final int result, final int requestFrom, final Object obj,
			Object... objects) {
		// Before the footer exists, a chapter response skips the base handler and goes straight to
		// the chapter branch below.
		boolean askBase=true;
		if(result==6){
			if(footerLayout!=null){
				footerLayout.getChildAt(0).setVisibility(View.GONE);
				((TextView)footerLayout.getChildAt(1)).setText("点击加载更多");
			}else{
				//还没有footer时不交给父类处理
				askBase=false;
			}
		}
		if(askBase&&super.onResponse(result, requestFrom, obj)){
			return true;
		}
		if(result==80){
			if(obj!=null){
				// Saving the detail first matters because the replayed chapter batch below checks
				// bookDetail and appends to its chapter list.
				bookDetail=(BookMeta.MCnetBookDetailInfo) obj;
				titleView.setText(bookDetail.name);
				authorView.setText(bookDetail.author);
				countView.setText(""+bookDetail.clickCount);
				statusView.setText(""+bookDetail.status);
				indicator.setTitle(tabTitles[1]+"(共" + bookDetail.chapterCount + "章)", 1);
				//赋介绍
				this.introView.setTextLazy(RegexMatcher.trim(bookDetail.intro));
				// The cover URL and this callback are attached as tags so ImageCache can load the
				// image and report back through loadCallback.
				coverView.setTag(R.id.tag_first, bookDetail.coverUrl);
				coverView.setTag(R.id.tag_third, this);
				ImageCache.getInstance().displayImage(coverView,false);
				if(pendingChapters!=null){
					List pending=pendingChapters;
					pendingChapters=null;
					// The pending batch is replayed through this same method with result 6.
					// Because footerLayout is still null at that point, the base handler is
					// skipped.
					onResponse(6, requestFrom, pending);
				}
			}
		}else if(result==6){
			//目录
			List reslt=(List)obj;
			// Chapters that come before the detail are parked and return early; the detail branch
			// replays them.
			if(bookDetail==null){
				pendingChapters=reslt;
				return true;
			}
			if(reslt!=null&&reslt.size()>0){
				if(listView==null){
					listView=(PullToRefreshListView)pageViews.get(1).findViewById(R.id.listView1);
					listView.setDivider(SkinManager.getInstance().getDrawable(17));
					listView.setOnItemClickListener(new CnetChapterPreviewClickListener(this));
				}
				// Each batch is appended, so bookDetail.chapters grows with every page of chapters
				// and stays the list the adapter shows.
				if(bookDetail.chapters==null)bookDetail.chapters=new ArrayList<>();
				bookDetail.chapters.addAll(reslt);
				HolderAdapter bks=(HolderAdapter)listView.getInnerAdapter();
				// The first batch creates the footer, which also turns on base handling for later
				// chapter responses, and binds an adapter to bookDetail.chapters. Later batches
				// only refresh the adapter.
				if(bks==null){
					LayoutInflater inflater=this.getLayoutInflater();
					footerLayout=(LinearLayout)inflater.inflate(R.layout.setting_about_layout_clicklayout, null);
					footerLayout.setBackgroundResource(R.drawable.setting_about_clicklayout_bg);
					((TextView)footerLayout.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[2]);
					footerLayout.setOnClickListener(new CnetMoreChaptersClickListener(this));
					listView.addFooterView(footerLayout);
					BookDetailAdapter adapter=new BookDetailAdapter(this,this,bookDetail.chapters);
					HolderAdapter hodap=new HolderAdapter(adapter, R.layout.boostorecnet_classification_lists_essential_item);
					listView.setAdapter(hodap);
				}else{
					bks.holderData.items=bookDetail.chapters;
					bks.notifyDataSetChanged();
				}
			}
		}else if (result==90&&obj!=null){
			//得到章节信息了
			StringBuilder sb=(StringBuilder)obj;
			if (downloadIndex==-1){
				//加入书架
				downloadIndex=0;
				BitmapDrawable bd=(BitmapDrawable)loadingIcon.getDrawable();
				// Falls back to the cover image for the spinning icon when the icon has no
				// drawable of its own.
				if (bd==null)loadingIcon.setImageDrawable(coverView.getDrawable());
				loadingIcon.clearAnimation();
				loadingIcon.startAnimation(rotateAnim);
				
				String bookPath=ChapterDownloader.writeFile(chapterFilePath(), sb);
				if (bookPath!=null){
					String noStarEndt=bookDetail.name.replaceAll("[*\\/?]", "_");
					int type=4;
					// A status containing "连" gives type 5, otherwise 4; the reader bundle later
					// receives type-4, that is 1 or 0.
					if (bookDetail.status.contains("连"))type=5;
					// Only the first chapters are saved for the shelf: for example, 3 loaded
					// chapters give subList(0,3), and 40 give subList(0,10).
					Config.SaveOnlineContents(noStarEndt,bookDetail.chapters.subList(0, Math.min(10, bookDetail.chapters.size())), bookDetail.chapterCount, bookId, type,2);
					Bitmap bit=null;
					// The cover bitmap is taken only when the cover tag was set by the flag check
					// or by loadCallback; otherwise saveCover receives null.
					if(coverView.getTag()!=null){
						BitmapDrawable ddd=(BitmapDrawable)coverView.getDrawable();
						if(ddd!=null){
							bit=ddd.getBitmap();
						}
					}
					String localpic=CommonUtils.saveCover(noStarEndt+".ibe", bit);
					long[] rtr=Config.AddReadRecord(-1, bookPath, bookDetail.name, type, 0D, "在线阅读",localpic , false, false, Integer.MAX_VALUE, bookId, bookId,bookDetail.chapterCount,2);
					// -10 means the book was added, so the shelf is reloaded; a value of 0 or more
					// shows the "already on shelf" toast; any other value shows nothing.
					if(rtr[0]==-10){
						Bookshelf bs=Bookshelf.getInstance();
						if(bs!=null){
							bs.reloadShelfById(Integer.MAX_VALUE);
						}
						Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
					}else if(rtr[0]>=0){
						Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				//开始试读
				String bookPath=ChapterDownloader.writeFile(chapterFilePath(),sb);
				// A null path from writeFile is reported as a storage-space problem and the reader
				// is not opened.
				if (bookPath==null){
					Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
				}else{
					String coverPath;
					int type=4;
					if (bookDetail.status.contains("连"))type=5;
					String noStarEndt=bookDetail.name.replaceAll("[*\\/?]", "_");
					// Unlike the shelf path, the whole loaded chapter list is saved before
					// reading.
					Config.SaveOnlineContents(noStarEndt,bookDetail.chapters, bookDetail.chapterCount, bookId, type,2);
					Bitmap bit=null;
					if(coverView.getTag()!=null){
						BitmapDrawable ddd=(BitmapDrawable)coverView.getDrawable();
						if(ddd!=null){
							bit=ddd.getBitmap();
						}
					}
					coverPath=CommonUtils.saveCover(noStarEndt+".ibe", bit);
					Bundle bun=new Bundle();
					bun.putString("filename", bookPath);
					bun.putString("bookname", bookDetail.name);
					bun.putBoolean("tryread", true);
					bun.putInt("onlinetype", 2);
					bun.putInt("bookstate", type-4);
					bun.putString("coverpath", coverPath);
					bun.putParcelable("bookinfo", bookDetail);
					TextReader.openReader(bun);
				}
			}
		}
		return true;
	}
	@Override
	protected final void reload(int which) {
		super.reload(which);
		// Reload asks only for the base content again; the chapter list is not re-requested.
		CnetBookApi.getInstance().getBaseContent(bookId, this);
	}
	ColorStateList textColors;//作者文字的颜色
	@Override
	public final void onReady() {
		super.onReady();
		// Button text colors follow night mode each time the screen becomes ready.
		if(Config.ReaderSec.iNightmode){
			addButton.setTextColor(0xffc4c4c4);
			readButton.setTextColor(0xffc4c4c4);
		}else{
			addButton.setTextColor(0xffffffff);
			readButton.setTextColor(0xffffffff);
		}
	}
}
