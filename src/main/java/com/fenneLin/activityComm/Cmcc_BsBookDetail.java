/*
 * Shows the detail screen of one online book in a two-page pager, switched by a tab indicator. The
 * first page is an info page with the intro text as a list header above related books. The second
 * is a chapter page: a pull-to-refresh list with a load-more footer. onCreate fills the views from
 * the passed simple book info and asks BookstoreManager for the book data and the first chapter
 * page; replies come back through onResponse, keyed by type. Chapter pages that arrive before the
 * book data wait in pendingChapters, and appendChapters later merges each page into the main or
 * the full chapter list. The read and add-to-shelf buttons fetch the first chapter and write it
 * under onlineDir, then open a preview or record the book on the shelf, while updateReadButton,
 * gated by needsLoad, checks whether a local record exists.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.strings.StringUtils;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.CameraMoveAnimation;
import com.fenneLin.application.MyApplication;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.model.ViewState;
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

/**
 * Implements the animation, image-load, tab-index and dimension callbacks itself, so
 * flipAnimation, the cover load and tabIndicator all report back here; handleBackClick compares
 * the view it gets against the views registered with setOnClickListener(this).
 */
public class Cmcc_BsBookDetail
  extends BookstoreCmccBase
  implements Animation.AnimationListener, LoadCallback, IndexListener, DimensionListener
{
  private ImageView flipView;
  private AlignedTextView introView;
  private Button readButton, addShelfButton, authorWorksButton;
  /**
   * Base folder of downloaded chapters; each book gets a subfolder named after its sanitized
   * title, holding files named by chapter index with an ".ibe" suffix.
   */
  private String onlineDir;
  private CameraMoveAnimation flipAnimation;
  private TextView titleView, authorView, statusView, categoryView, publisherView, moveReadView, avatarTextView;
  private LinearLayout footerView;
  private ImageView coverView;
  private NetRequestEmptyView emptyView;
  private ViewPager viewPager;    
  private List<View> pageViews;
  PullToRefreshListView chapterListView;
  ListView infoListView;
  TextIndicator tabIndicator;    
  private final String[] tabTitles={"简介","目录"};
  /**
   * Page shown in viewPager and highlighted in tabIndicator; 0 is the info page and 1 the chapter
   * page.
   */
  int currentTab=0;
  ColorStateList textColors;  
  /**
   * onlineBookId is the store id used in every BookstoreManager request; chapterIndex is the index
   * from the latest requestChapter call, where -1 means the reply should add the book to the shelf
   * instead of opening a preview.
   */
  private int onlineBookId, chapterIndex=0;
  /**
   * showingMain picks which list, mainChapters or allChapters, the adapter shows and
   * appendChapters extends; needsLoad lets updateReadButton query the local record again and is
   * cleared once it has done so.
   */
  private boolean showingMain=true, needsLoad=true;
  private long bookUid;
  /**
   * Local record id found by updateReadButton; stays -1 until then, and any value above 0 makes
   * the read button open the stored book directly.
   */
  long uniqueId=-1;
  /**
   * Sync flag returned by the same lookup and handed to the reader as "hasSyn".
   */
  private boolean hasSync=false;
  /**
   * Full book data from the type 5 reply; null until it arrives and again after refreshBook
   * switches books, so most handlers check it first.
   */
  BookMeta.MCmccBookDetailInfo bookInfo;
  /**
   * Chapter page that arrived while bookInfo was still null; a later early page replaces it rather
   * than adding to it.
   */
  List<ChapterInfo> pendingChapters;
  
  private int fromActivity;

  @Override
  public void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cmcc_bookdetail_main);
	// The trailing slash matters because buildChapterPath and buildChapterSavePath append the
	// folder name straight after it.
	onlineDir=StorageDisplay.storagePath+"/.fenneLinHD/Books/OnlineA/";
    // Only the pressed color depends on night mode; the normal color is skin color slot 3 in both
    // cases.
    if( Config.ReaderSec.iNightmode ){
      textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3],0xffd4ca94);
    }
    else {
      textColors= CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffffffff);
    }
    Bundle bundle=this.getIntent().getExtras();    
    fromActivity = bundle.getInt("from_activityname", 0);
    
    // This local simple info shadows the bookInfo field, which stays null until the type 5 reply,
    // so everything below reads the passed-in data.
    BookMeta.MBookSimpleInfo bookInfo=bundle.getParcelable("bookinfo");    
    bookUid=bookInfo.id;
    final TextView title = (TextView)findViewById(R.id.book_common_title_title0);
    title.setText("书籍详情");
    pageViews = new ArrayList<View>();
    View v1 = getLayoutInflater().inflate(R.layout.cmcc_bookdetail_basic, null);   
    emptyView = (NetRequestEmptyView)v1.findViewById(R.id.mybookshelf_empty_layout);
    emptyView.setMessage("正在获取书籍信息");
    // A retry tap arrives as a click on emptyView, and handleBackClick re-sends both first
    // requests.
    emptyView.setRetryListener(this);
    pageViews.add(v1);
    
    View v2 = getLayoutInflater().inflate(R.layout.cmcc_bookdetail_chapter, null);
    pageViews.add(v2);
    ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
    viewPager = (ViewPager) findViewById(R.id.book_detail_viewpager);
    viewPager.setAdapter(vpAdapter);
    viewPager.setCurrentItem(currentTab);
    viewPager.setOnPageChangeListener(new CmccBookDetailPageListener(this));
    
    ((TextView)findViewById(R.id.book_detail_category)).setTextColor(SkinManager.getInstance().colors[2]);
    ((TextView)findViewById(R.id.book_detail_status)).setTextColor(SkinManager.getInstance().colors[2]);
    ((TextView)findViewById(R.id.book_detail_publisher)).setTextColor(SkinManager.getInstance().colors[2]);
    ((TextView)findViewById(R.id.book_detail_moveread)).setTextColor(SkinManager.getInstance().colors[2]);
    ((TextView)findViewById(R.id.book_detail_author_text)).setTextColor(SkinManager.getInstance().colors[2]);
    
    titleView=(TextView)findViewById(R.id.book_detail_title);
    titleView.setTextColor(SkinManager.getInstance().colors[2]);
    titleView.setText(bookInfo.name);
    authorView = (TextView)findViewById(R.id.book_detail_author);
    authorView.setTextColor(SkinManager.getInstance().colors[3]);
    statusView = (TextView)findViewById(R.id.book_detail_status_value);
    statusView.setTextColor(SkinManager.getInstance().colors[3]);
    categoryView = (TextView)findViewById(R.id.book_detail_category_value);
    categoryView.setTextColor(SkinManager.getInstance().colors[3]);
    publisherView = (TextView)findViewById(R.id.book_detail_publisher_value);
    publisherView.setTextColor(SkinManager.getInstance().colors[3]);
    moveReadView = (TextView)findViewById(R.id.book_detail_moveread_value);
    moveReadView.setTextColor(SkinManager.getInstance().colors[3]);
    avatarTextView = (TextView)findViewById(R.id.book_detail_avatar);
    avatarTextView.setTextColor(SkinManager.getInstance().colors[2]);
    ((RelativeLayout)avatarTextView.getParent()).setOnClickListener(this);
    coverView=(ImageView)findViewById(R.id.book_detail_cover);
    // The one-element array lets peekBitmapFlagged report a flag; when it is 1 the cover gets a
    // non-null tag, which later tells the add and preview paths that the shown bitmap may be saved
    // as the book cover.
    int requests[] = {0};
    coverView.setImageBitmap((ImageCache.getInstance().peekBitmapFlagged(bookInfo.coverUrl, requests)));
    if ( requests[0] == 1 ) coverView.setTag(1);
    flipView = (ImageView) findViewById(R.id.book_detail_cover_flip);
    readButton = (Button)findViewById(R.id.book_detail_btn_read);
    readButton.setOnClickListener(this);
    SpannableString nString=new SpannableString("免费试读");
    // Enlarges only the first character by 1.8; the author-works label below enlarges its first
    // two, "Ta".
    nString.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    readButton.setText(nString);
    addShelfButton = (Button)findViewById(R.id.book_detail_btn_add);    
    addShelfButton.setOnClickListener(this);    
    nString = new SpannableString("加入书架");
    nString.setSpan(new RelativeSizeSpan(1.8f),0,1,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    addShelfButton.setText(nString);
    // Runs with the passed simple info, so the read label and add-button visibility are set before
    // any network reply.
    updateReadButton(bookInfo);
    authorWorksButton = (Button)findViewById(R.id.book_detail_author_btn);
    authorWorksButton.setOnClickListener(this);
    nString = new SpannableString("Ta的作品");
    nString.setSpan(new RelativeSizeSpan(1.8f),0,2,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    authorWorksButton.setText(nString);
    flipAnimation = new CameraMoveAnimation(flipView);
    flipAnimation.setDuration(1000);
    flipAnimation.setAnimationListener(this);
    // Icon ids per tab: none for the info tab and the chapter-list icon for the second;
    // showChapters swaps the second icon when toggling lists.
    int imgids[]={0, R.drawable.bookdetail_chapters_nor};
    tabIndicator=(TextIndicator)findViewById(R.id.book_tabindicator);
    tabIndicator.initLayout();
    tabIndicator.applySkin();
    tabIndicator.setTitles(tabTitles, imgids, currentTab);
    tabIndicator.setListener(this);
    
    initViews();
    infoListView = (ListView)pageViews.get(0).findViewById(R.id.bookdetail_basic_lv);
    infoListView.setEmptyView(emptyView);
    introView=new AlignedTextView(this);
    introView.setTextColorOverride(SkinManager.getInstance().colors[2]);
    introView.setIndent(1,CommonUtils.dpToPx(this, 10));
    introView.setLineSpacing(CommonUtils.dpToPx(this, 6));
    introView.setClickable(true);    
    introView.setTextColor(SkinManager.getInstance().colors[3]);
    introView.setTextSizeDip(getResources().getDimension(R.dimen.NORMAL_TEXT_SIZE));
    int sda=CommonUtils.dpToPx(this, 10);
    introView.setPadding(0, sda,0,sda);
    AbsListView.LayoutParams params=new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
    introView.setLayoutParams(params);
    // Adding a header makes ListView wrap its adapter in a HeaderViewListAdapter, which the type 5
    // handler unwraps before casting to HolderAdapter.
    infoListView.addHeaderView(introView);
    infoListView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{ false }));
    infoListView.setDivider(SkinManager.getInstance().getDrawable(17));
    infoListView.setHeaderDividersEnabled(false);
    // Shows the intro at once when the passed info carries one; the type 5 reply replaces it.
    if( bookInfo.intro!=null && bookInfo.intro.length()>0 ) introView.setTextLazy(bookInfo.intro);
    infoListView.setOnItemClickListener(new BookDetailItemClickListener(this));
    
  //chapter list
    View v = pageViews.get(1);
    chapterListView = (PullToRefreshListView) v.findViewById(R.id.bookdetail_basic_lv);
    chapterListView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{ false }));
    chapterListView.setDivider(SkinManager.getInstance().getDrawable(17));
    // Both pages use the same list id inside their own inflated layouts, so each lookup goes
    // through its page view rather than the activity.
    chapterListView.setEmptyView(v.findViewById(R.id.bookdetail_chapter_empty));

    TextView emptyText=(TextView)v.findViewById(R.id.bookdetail_chapter_empty_text);
    emptyText.setTextColor(SkinManager.getInstance().colors[3]);
    
    // Footer child 0 is the progress indicator and child 1 the status text; showChapters,
    // appendChapters and onResponse toggle them as loading starts, ends or fails.
    footerView=(LinearLayout)getLayoutInflater().inflate(R.layout.downloadchapterlist_footer,null);
    footerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, new boolean[]{ false }));
    ((TextView)footerView.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[2]);
    footerView.setOnClickListener(new CmccMoreChaptersClickListener(this));
    chapterListView.addFooterView(footerView);
    chapterListView.setOnItemClickListener(new ChapterClickListener(this));
    // Narrowed to int for the requests; the chapter list starts at chapter 1, and its replies come
    // back as type 7 or 13.
    onlineBookId=(int) bookInfo.bookId;
    BookstoreManager.getInstance().requestViewData(onlineBookId, this);
    BookstoreManager.getInstance().requestChapterList(onlineBookId, 1, false, true, this);
  }
  
  /**
   * Returns the chapter 0 file path for the named book, or null for a blank name; "*", "/" and "?"
   * become "_", so the name "A/B?" gives onlineDir + "A_B_/0.ibe".
   */
  private String buildChapterPath(String bookName){
    if(StringUtils.isBlank(bookName)) return null;
    return new StringBuilder(256).append(onlineDir).append(bookName.replaceAll("[*\\/?]", "_")).append('/').append(0).append(".ibe").toString();
  }
  
  /**
   * Looks up the local record for the book's chapter 0 file, passing type 5 when the category
   * contains "连" and 4 otherwise, and keeps the id and sync flag. A positive id relabels the
   * button "继续阅读" and hides the add button; otherwise the button reads "免费试读" and the add button
   * shows. Runs only while needsLoad is set, so onResume skips the lookup until an add, a preview
   * or a book switch sets it again.
   */
  private void updateReadButton(BookMeta.MBookSimpleInfo bookInfo){
    if( needsLoad && bookInfo!=null ){
      String filePath=buildChapterPath(bookInfo.name);
      if(StringUtils.isNotBlank(filePath)){
        int sync[]=new int[1];
        uniqueId = Config.getBookIdByFilePath(filePath, (StringUtils.isNotBlank(bookInfo.category) && bookInfo.category.contains("连")) ? 5 : 4, sync);
        hasSync=(sync[0]!=0);
        SpannableString nString=new SpannableString( (uniqueId>0) ? "继续阅读" : "免费试读");
        nString.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        readButton.setText(nString);
        if( uniqueId>0 ) addShelfButton.setVisibility(View.GONE);
        else addShelfButton.setVisibility(View.VISIBLE);
        needsLoad=false;
      }
    }
  }
  
  private void requestChapter(int cid,String cName,int chapterIndex) {
    // Kept because the type 6 reply carries only the text; onResponse uses chapterIndex to choose
    // between adding and previewing and to name the saved file.
    this.chapterIndex=chapterIndex;
    BookstoreManager.getInstance().requestChapterDetail(onlineBookId,cid,cName,false,this);
    showLoading(new String[]{"正在获取章节..."});
  }
  
  /**
   * Like buildChapterPath but named by chapterIndex, so index 3 gives ".../3.ibe"; the type 6
   * handler resets -1 to 0 before calling it.
   */
  private String buildChapterSavePath(){
    return new StringBuilder(256).append(onlineDir).append(bookInfo.name.replaceAll("[*\\/?]", "_")).append('/').append(chapterIndex).append(".ibe").toString();
  }
  
  /**
   * Opens the reader on the stored chapter 0 file with the local record id and sync flag; does
   * nothing when the book name is blank.
   */
  final void openReader() {
    if( StringUtils.isNotBlank(buildChapterPath(bookInfo.name)) ){
      Bundle bundle=new Bundle();
      bundle.putLong("uniqueid", uniqueId);
      bundle.putBoolean("hasSyn", hasSync);
      bundle.putString("filename", buildChapterPath(bookInfo.name));
      bundle.putInt("onlinetype", 1);
      bundle.putParcelable("bookinfo",bookInfo);  
      TextReader.openReader(bundle);
    }
  }
  
  @Override
  public final void onReady(){
    super.onReady();
    // Night mode dims the three button labels and the avatar label to greys; day mode uses white.
    if ( Config.ReaderSec.iNightmode ){
      addShelfButton.setTextColor(0xffc4c4c4) ;
      readButton.setTextColor(0xffc4c4c4);
      authorWorksButton.setTextColor(0xffc4c4c4);
      ((TextView)findViewById(R.id.book_detail_avatar_label)).setTextColor(0xff9b9b9b);
    }
    else {
      addShelfButton.setTextColor(0xffffffff) ;
      readButton.setTextColor(0xffffffff);
      authorWorksButton.setTextColor(0xffffffff);
      ((TextView)findViewById(R.id.book_detail_avatar_label)).setTextColor(0xffffffff);
    } 
  }
  
  @Override
  public final void loadCallback(ImageView view, boolean success, String url) {
    Object flag=view.getTag(R.id.tag_update);
    boolean enabled = (flag!=null) ? ((Boolean)flag).booleanValue() : true;
    if( success && enabled ) view.setTag(Integer.valueOf(2));
  }
  
  @Override
  public void onAnimationEnd(Animation animation) {
    // Hides the moving cover copy once the add-to-shelf animation ends.
    flipView.setVisibility(View.GONE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public final boolean handleBackClick(final View v) {
    // Acts only when the base class declines the view; the method returns true in every case.
    if ( !super.handleBackClick(v) ){
      if ( v == authorWorksButton ) {
        if( bookInfo!=null ){
          // Uses the author name shown after the type 5 reply as the list key.
          final String worksign=authorView.getText().toString();
          Bundle bundle=new Bundle();
          bundle.putInt("bookorgtype", 3);
          bundle.putString("booktypename", worksign);
          ActivityStack.getInstance().startOnTopOfClass(Cmcc_BsGeneralBooksList.class,bundle);
        }
      } 
      else if ( v == rightButton ) {
        // Sets the ready flag, then closes every activity above the main sliding activity.
        MyApplication.isReady=true;
        ActivityStack.getInstance().finishAbove(MainSlidingActivity.class);
      } 
      else if(v==readButton){
        if( bookInfo!=null ){
          // With a local record the stored book opens at once; otherwise the first main chapter is
          // fetched with index 0, and the type 6 reply opens it as a preview.
          if( uniqueId>0 ) openReader();
          else if( bookInfo.mainChapters!=null ){
            ChapterInfo c=bookInfo.mainChapters.get(0);
            requestChapter(c.chapterId,c.title,0);
          }
        }
      }
      else if(v==addShelfButton) {
        if( bookInfo!=null ) {
          // Without a network shelf the user is first asked to confirm creating one; the listener
          // handles the answer.
          if( !Bookshelf.getInstance().hasNetworkShelf() ){
            AddOnlineBookshelfListener listener=new AddOnlineBookshelfListener(this);
            BaseDialog confirmDialog =
                DialogFactory.createDialogWithMessage(this,0,getString(R.string.delete_history_title),"本类书籍需添加\"精品原创\"分类书架，独立用于在线书籍的更新和管理",
                  new String[] {getString(R.string.ok),getString(R.string.cancel)}, listener, null);
            confirmDialog.setDismissOnClick(true);
            confirmDialog.show();
          }
          else if( bookInfo.mainChapters!=null ) {
            ChapterInfo c=bookInfo.mainChapters.get(0);
            // index -1 marks a request that adds the book to the shelf
            requestChapter(c.chapterId,c.title,-1);
          }
        }
      } 
      else if ( v==emptyView ) {   
        BookstoreManager.getInstance().requestViewData(onlineBookId,this);
        BookstoreManager.getInstance().requestChapterList(onlineBookId,1,false, true,this);
      }
      else if (v.getId()==R.id.book_detail_avatar_layout) {
        final String avatarStr =  avatarTextView.getText().toString();
        // Empty avatar text means no book data has arrived, so the tap is ignored.
        if (avatarStr == null || avatarStr.length() <= 0) return true;
        Intent intent = new Intent(this, Cmcc_BsRankingBooks.class);
        intent.putExtra("default_intent_key", true);
        intent.putExtra("default_intent_key2", avatarStr);
        // Reorder-to-front with single-top reuses an existing ranking screen instead of stacking
        // another.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
      }
    }       
    return true;
  }
  
  @Override   
  protected final void reload(int type) {
    // After the base reload, repeats the request for the type: 7 and 13 load the next chapter
    // page, and 5 asks for the book data again.
    super.reload(type);
    if (type == 7 || type == 13 ) {
      showChapters(false);            
    }
    else if(type == 5) {
      BookstoreManager.getInstance().requestViewData(onlineBookId, this);
    }
  }  
  
  @Override
  protected final void goBack(){
    finish();
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  { 
      boolean turn = false;
      // Back closes this screen directly; other keys go to the base class.
      if( keyCode == KeyEvent.KEYCODE_BACK )
      {
            finish();
            turn = true;
      }
      else
    	  turn = super.onKeyDown(keyCode, event);
            return turn;
  }
  
  private void refreshBook(BookMeta.MBookSimpleInfo bookInfo){
    int id=(int) bookInfo.bookId;
    // Only a different store id resets the screen: old data and pending chapters are dropped and
    // needsLoad is set. Both first requests are then re-sent and the loading state is shown. The
    // same id leaves everything as it is.
    if(onlineBookId!=id){
      needsLoad=true;
      onlineBookId=id;
      bookUid=bookInfo.id;
      this.bookInfo=null;
      pendingChapters=null;
      BookstoreManager.getInstance().requestViewData(onlineBookId, this);
      BookstoreManager.getInstance().requestChapterList(onlineBookId,1,false, true,this);
      showLoading(new String[]{});
    }
  }
  
  // helpers for the listener classes of this screen
  static void selectTab(Cmcc_BsBookDetail detail, int tab){
    // Keeps currentTab in step with the indicator.
    detail.currentTab=tab;
    detail.tabIndicator.setCurrentTab(detail.currentTab);
  }
  
  static void requestChapterOf(Cmcc_BsBookDetail detail, int cid, String cName, int chapterIndex){
    detail.requestChapter(cid, cName, chapterIndex);
  }
  
  static void refreshBookOf(Cmcc_BsBookDetail detail, BookMeta.MBookSimpleInfo info){
    detail.refreshBook(info);
  }
  
  static void appendChaptersOf(Cmcc_BsBookDetail detail, List<ChapterInfo> chapters){
    detail.appendChapters(chapters);
  }
  
  static void loadMoreChapters(Cmcc_BsBookDetail detail){
    // Same as a tab index change: requests the next page of the list now shown.
    detail.showChapters(false);
  }
  
  static void clearPendingChapters(Cmcc_BsBookDetail detail){
    // Drops the chapter page held while book data was pending.
    detail.pendingChapters=null;
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Bundle bundle = intent.getExtras();
    // A bundle without book info only updates fromActivity and keeps the current book.
    fromActivity = bundle.getInt("from_activityname", 0);
    BookMeta.MBookSimpleInfo bookInfo = bundle.getParcelable("bookinfo");
    if ( bookInfo != null ) refreshBook(bookInfo);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Re-checks the read button on return, for example from the reader; nothing happens unless
    // needsLoad is set and bookInfo has arrived.
    updateReadButton(bookInfo);
  }

  @Override
  public final void onIndexChanged(int index) {
    // Requests the next page of the current chapter list.
    showChapters(false);
  }
  
  // inc switches between the main and the full chapter list before loading
  private void showChapters(boolean inc){
	  // Needs book data with a main list. With inc set, this flips showingMain, points the adapter
	  // at mainChapters or allChapters and swaps the tab icon; allChapters starts as an empty list
	  // on first use.
	  if( bookInfo!=null && bookInfo.mainChapters!=null ){
		  HolderAdapter adapter=(HolderAdapter) chapterListView.getInnerAdapter();
		  if( inc ){
			  showingMain=!showingMain;
			  if ( showingMain ) {
				  tabIndicator.setTabIcon(R.drawable.bookdetail_chapters_nor);
				  adapter.holderData.items=bookInfo.mainChapters;
			  }  
			  else{
				  tabIndicator.setTabIcon(R.drawable.bookdetail_chapters_pre);
				  if(bookInfo.allChapters==null) bookInfo.allChapters= new ArrayList<ChapterInfo>();
				  adapter.holderData.items=bookInfo.allChapters;
			  }
			  adapter.notifyDataSetChanged();
		  }
		  // Loads more when called without inc, or after a toggle that lands on an empty list.
		  if ( !inc || adapter.holderData.items.size()<=0) {
			  footerView.getChildAt(0).setVisibility(View.VISIBLE);
			  ((TextView)footerView.getChildAt(1)).setText("正在加载，请稍后...");
			  int size=adapter.getCount();
			  // The next request starts after the loaded items: with 20 shown and chapterCount 50
			  // it asks from chapter 21. Once the count reaches chapterCount the footer says there
			  // are no more and the pull-to-refresh state ends.
			  if( size < bookInfo.chapterCount ) {
				  BookstoreManager.getInstance().requestChapterList(onlineBookId, size+1, false, showingMain,this);
			  }
			  else {
				  footerView.getChildAt(0).setVisibility(View.GONE);
				  ((TextView)footerView.getChildAt(1)).setText("没有更多章节");
				  chapterListView.onRefreshComplete();
			  }
		  }
	  }
  }
  
  @Override
  public final void onDimensionsChanged(int top, int bottom){
    // Differing values move the pager to the page given by top; equal values of 1 mean the chapter
    // tab was picked again and toggle between the main and full lists.
    if( top!=bottom ) viewPager.setCurrentItem(top);
    else if(top==1) showChapters(true);
  }
  
  // type 5: book info, 6: chapter content, 7 and 13: chapter list
  @Override
  public final boolean onResponse(final int type,final int state,final Object obj,final Object...param) {    
    // A non-zero state is a failure. Chapter-page failures reset the footer to its tap-to-load
    // text and toast once book data exists. Chapter-text failures close the loading dialog, and
    // book-data failures put the empty view in state 2. Failures of other types fall through to
    // the code below.
    if ( state!=0 ) {
      if ( type == 7 || type == 13 ) {
        if( bookInfo!=null ){
          footerView.getChildAt(0).setVisibility(View.GONE);
          ((TextView)footerView.getChildAt(1)).setText("点击加载更多");
          Toast.makeText(this, "获取章节列表失败", Toast.LENGTH_SHORT).show();
        }
        return true;
      }
      if ( type == 6 ) {
        dismissLoadingDialog();
        Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
        return true;
      }
      if ( type == 5 ) {
        emptyView.setState(2);
        return true;
      }
    }
    // Short-circuit evaluation keeps types 403, 7 and 13 away from the base class; any other type
    // is handled here only when the base onResponse does not consume it.
    if ( type == 403 || type == 7 || type == 13 || !super.onResponse(type, state, obj) )
    {
          if (type == 5) {
            bookInfo=(BookMeta.MCmccBookDetailInfo) obj;
            titleView.setText(bookInfo.name);
            authorView.setText(bookInfo.author);
            introView.setTextLazy(bookInfo.intro);
            statusView.setText(bookInfo.status);
            categoryView.setText(bookInfo.category);
            publisherView.setText(bookInfo.publisher);
            moveReadView.setText("移动阅读基地");
            ((RelativeLayout)avatarTextView.getParent()).setVisibility(View.VISIBLE);
            // Takes the first two characters of the category, so a four-character category shows
            // its first two; shorter ones are shown whole.
            if (bookInfo.category.length() > 2) avatarTextView.setText(bookInfo.category.substring(0, 2));
            else avatarTextView.setText(bookInfo.category);
            
            // Runs again with the full data, but does nothing if an earlier call already cleared
            // needsLoad.
            updateReadButton(bookInfo);
            tabIndicator.setTitle(tabTitles[1], 1);
            List<BookMeta.MBookSimpleInfo> info= bookInfo.relatedBooks;
            if( info!=null && info.size()>0 ){
              ListAdapter adapt = infoListView.getAdapter();
              if(adapt != null) {
                // The header added in onCreate may wrap the adapter, so the inner HolderAdapter is
                // reached first; it is fed through itemList or items depending on its usesItemList
                // setting.
                HolderAdapter adapter = (HolderAdapter) ((adapt instanceof HeaderViewListAdapter) ? ((HeaderViewListAdapter)adapt).getWrappedAdapter() : adapt);
                if ( adapter.holderData.usesItemList )
                  adapter.holderData.itemList = info;
                else adapter.holderData.items = info;
                adapter.notifyDataSetChanged();
              } 
              else {
                SparseArray typeCreator = new SparseArray();
                // On first fill, binder types 0 and 1 map to the two related-book holder classes.
                typeCreator.put(0,AlignedBookSimpleInfoHolder.class); typeCreator.put(1,BookSimpleInfoHolder.class);
                HolderAdapter adapter= new HolderAdapter(ViewHolderBase.create(this, info));
                adapter.setBinderTypes(typeCreator);
                infoListView.setAdapter(adapter);
              }
            }
            infoListView.setSelection(0);
            // Chapters that arrived early are merged by the posted task on a later main-thread
            // pass, after bookInfo is set.
            if (pendingChapters != null) (new Handler()).post(new BookDetailRefreshTask(this));
            // These tags give the image loader the URL and this activity as callback, which leads
            // to loadCallback.
            coverView.setTag(R.id.tag_first, bookInfo.coverUrl);
            coverView.setTag(R.id.tag_third, this);
            ImageCache.getInstance().displayImage(coverView,false);  
          }
          else if ( type == 6 ) {
            // Only the first text block of the reply is written.
            final StringBuilder content=((List<StringBuilder>) obj).get(0);
            // -1 means the add-to-shelf button made the request. Resetting it to 0 saves the
            // chapter as file 0, the same path updateReadButton and openReader use.
            if(chapterIndex==-1){
              chapterIndex=0;
              flipView.setVisibility(View.VISIBLE);
              flipView.setImageDrawable(coverView.getDrawable());
              flipView.clearAnimation();
              flipView.startAnimation(flipAnimation);
              String path=ChapterDownloader.writeFile(buildChapterSavePath(), content);
              if( path==null ) Toast.makeText(this, "添加失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
              else{
                String filenameString=bookInfo.name.replaceAll("[*\\/?]", "_");
                final int bookType=bookInfo.category.contains("连") ? 5 : 4;
                int maxOnlineShelf=10;
                // At most the first ten main chapters go into the saved contents; with 25 loaded,
                // subList(0, 10) is saved.
                if(bookInfo.mainChapters.size()>maxOnlineShelf) Config.SaveOnlineContents(filenameString,bookInfo.mainChapters.subList(0, maxOnlineShelf), bookInfo.chapterCount, onlineBookId,bookType,1);
                else Config.SaveOnlineContents(filenameString,bookInfo.mainChapters, bookInfo.chapterCount, onlineBookId,bookType,1);
                Bitmap cBmp = null;
                // The cover bitmap is used only when the cover carries a tag from onCreate or
                // loadCallback; otherwise saveCover receives null.
                if(coverView.getTag()!=null){
                  BitmapDrawable drawable=(BitmapDrawable)coverView.getDrawable();
                  if(drawable!=null) cBmp=drawable.getBitmap();
                }
                long bid=-1;
                ViewState readState=new ViewState();
                readState.enabled=false;
                readState.selected=false;
                readState.lastIndex=Integer.MAX_VALUE;
                readState.position=bookType;
                readState.text=path;
                readState.score=0.0;
                readState.flags=1;
                readState.description="在线阅读";
                
                String coverPath=CommonUtils.saveCover(filenameString+".ibe",cBmp);
                
                // A saved cover path replaces the URL, and the intro and ids are set so the record
                // describes this book.
                if(coverPath!=null) bookInfo.coverUrl=coverPath;
                bookInfo.intro=introView.getText();   
                bookInfo.bookId=onlineBookId;
                bookInfo.id=bookUid;
                // AddReadRecord reports through ids[0]. -10 means the book was added: the shelf
                // reloads and needsLoad is set for the button check. 0 or above means it was
                // already on the shelf.
                long[] ids=Config.AddReadRecord(bid,readState,bookInfo);
                bid=ids[0];
                if( bid==-10 ){
                  Bookshelf mBookshelf=Bookshelf.getInstance();
                  if( mBookshelf!=null ) mBookshelf.reloadShelfById(Integer.MAX_VALUE);
                  Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
                  needsLoad=true;
                }
                else if( bid>=0 ) Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();
                // After a successful add, needsLoad is set, so this lookup finds the new record
                // and hides the add button.
                updateReadButton(bookInfo);
              }
            }
            else{
              // Preview path: the chapter is written under its own index.
              String path=ChapterDownloader.writeFile(buildChapterSavePath(), content);
              if( path==null ) Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
              else{
                final int bookType=bookInfo.category.contains("连") ? 5 : 4;
                int size=bookInfo.mainChapters.size();
                // Saves the block of ten main chapters holding the previewed one: chapterIndex 23
                // with 25 chapters gives lastIndex 20 and nextIndex 25, so chapters 20 to 24 are
                // saved.
                int lastIndex=(chapterIndex/10)*10;
                int nextIndex=lastIndex+10;
                if( nextIndex>size ) nextIndex=size;
                String filenameString=bookInfo.name.replaceAll("[*\\/?]", "_");
                Config.SaveOnlineContents(filenameString,bookInfo.mainChapters.subList(lastIndex, nextIndex), bookInfo.chapterCount, onlineBookId,bookType,1);
                Bitmap cBmp = null;
                if(coverView.getTag()!=null){
                  BitmapDrawable drawable=(BitmapDrawable)coverView.getDrawable();
                  if(drawable!=null) cBmp=drawable.getBitmap();
                }
                String coverPath=CommonUtils.saveCover(filenameString+".ibe",cBmp);
                
                if(coverPath!=null) bookInfo.coverUrl=coverPath;
                bookInfo.intro=introView.getText();   
                bookInfo.bookId=onlineBookId;
                
                Bundle bundle=new Bundle();
                bundle.putString("filename", path);
                // "tryread" opens the reader in preview mode, with no local record id passed.
                bundle.putBoolean("tryread", true);
                bundle.putInt("onlinetype", 1);
                bundle.putParcelable("bookinfo",bookInfo);  
                TextReader.openReader(bundle);
                // Set so that returning to this screen re-checks the record in onResume.
                needsLoad=true;
              }
            }
          } else if( type == 7 || type == 13 ) {
            // Chapter replies reuse the detail type; only mainChapters is read, and appendChapters
            // adds it to whichever list is shown.
            BookMeta.MCmccBookDetailInfo totalChapters = (BookMeta.MCmccBookDetailInfo) obj;
            if( totalChapters.mainChapters!=null ) appendChapters(totalChapters.mainChapters);
          }
    }
    return true;
  }
    
  private void appendChapters(List<ChapterInfo> chapters){
    // Null or empty pages are ignored. Before bookInfo exists the page waits in pendingChapters.
    // Otherwise it joins mainChapters or allChapters per showingMain, and a first page becomes the
    // list itself. The adapter is then pointed at that list, or created on first use.
    if( chapters!=null && chapters.size()>0 ){
      footerView.getChildAt(0).setVisibility(View.GONE);
      ((TextView)footerView.getChildAt(1)).setText("点击加载更多");
      if( bookInfo==null ) pendingChapters=chapters;
      else {
        if(showingMain){
          if(bookInfo.mainChapters==null) bookInfo.mainChapters=chapters;
          else bookInfo.mainChapters.addAll(chapters);
        }
        else{
          if(bookInfo.allChapters==null) bookInfo.allChapters=chapters;
          else bookInfo.allChapters.addAll(chapters);
        }
        HolderAdapter adapter=(HolderAdapter) chapterListView.getInnerAdapter();
        if( adapter!=null ){
          adapter.holderData.items=(showingMain ? bookInfo.mainChapters: bookInfo.allChapters);
          adapter.notifyDataSetChanged();
        }       
        else{
          adapter=new HolderAdapter(new BookDetailChapterHolder(this,this,(showingMain ? bookInfo.mainChapters: bookInfo.allChapters)),R.layout.section_header_item);
          chapterListView.setAdapter(adapter);
        }
     }
    }
  }
}
