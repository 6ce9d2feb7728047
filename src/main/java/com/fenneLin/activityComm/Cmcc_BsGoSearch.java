/*
 * Search entry screen with a text box, a search-by radio group, a voice input button and a
 * three-page ViewPager of hot tags, hot books and hot authors. Each page is a MyFrameLayout.
 * showBooks fills it with tag-style TextViews placed in rows by hand through their left and top
 * margins, and onLayout re-flows them when the frame calls back. loadResults requests data for the
 * indicator's current tab, and onResponse routes it to a page by request type: 405 to tags, 28 to
 * books and 406 to authors. The search button, a voice result or a tag click all go through
 * startSearch to the results activity, except that a tag on the books page opens that book's
 * detail screen.
 */
package com.fenneLin.activityComm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.PairCounter;
import com.fenneLin.bookstore.TaggedValue;
import com.fenneLin.config.Config;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.FrameLayoutCallback;
import com.fenneLin.views.MyFrameLayout;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Cmcc_BsGoSearch extends BookstoreCmccBase implements FrameLayoutCallback,DimensionListener
{
	private ViewPager pager;
	/**
	 * One frame per tab. The index matches both the indicator tab and the pager item: 0 tags, 1
	 * books, 2 authors.
	 */
	private MyFrameLayout[] pages;
	private LayoutAnimationController layoutAnimation;
	private ImageView searchButton;
	private ImageView voiceButton;
	private View searchBox;
	EditText searchInput;
	private RadioGroup typeGroup;
	private LinearLayout refreshArea;
	private ProgressBar progressBar;
	private ImageView emptyIcon;
	private TextView titleView;
	/**
	 * The first tab shown is 0 when the screen was opened with a search key and 1 otherwise.
	 */
	private int initialTab=0;
	private final String[] tabNames={"热门标签","热门书籍","热门作者"};
	/**
	 * Used to pick one of two tag backgrounds for each tag view.
	 */
	private Random random;
	TextIndicator indicator;
	private static int pageSize;
	private static int pageSizeLarge;
	@Override
	public final void onReady()
	{
		super.onReady();
		// Night mode switches the search box text, hint and background. The padding is set to zero
		// after the background change in both modes.
		if (Config.ReaderSec.iNightmode)
		{
			searchInput.setTextColor(getResources().getColor(R.color.night_gray_text));
			searchInput.setHintTextColor(getResources().getColor(R.color.night_gray_text_hint));
			searchBox.setBackgroundResource(R.drawable.search_box_bg_nightmode);
			searchBox.setPadding(0, 0, 0, 0);
		}
		else
		{
			searchInput.setTextColor(getResources().getColor(R.color.gray_text));
			searchInput.setHintTextColor(getResources().getColor(R.color.gray_text_hint));
			searchBox.setBackgroundResource(R.drawable.search_box_bg);
			searchBox.setPadding(0, 0, 0, 0);
		}
		titleView.setTextColor(SkinManager.getInstance().colors[3]);
	}
	@Override
	public final void onDimensionsChanged(int orientationType,int isCustom)
	{
		// Nothing happens when the two values are equal; otherwise the pager moves to the page
		// orientationType.
		if(orientationType!=isCustom)
		{
			pager.setCurrentItem(orientationType);
		}
	}
	// Re-flows the tag views into rows and hides those that no longer fit.
	@Override
	public final void onLayout(FrameLayout host)
	{
		// Portrait and landscape both end up with a 50 dp row height here.
		boolean bVertical=getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
		int paddingX=CommonUtils.dpToPx(this,9.333333f);
		int marginX=CommonUtils.dpToPx(this,10.0f);
		int gapX=CommonUtils.dpToPx(this, 20f);
		// Rows may reach the screen width minus one margin.
		int maxWidth=getResources().getDisplayMetrics().widthPixels-marginX;
		int lineHeight=CommonUtils.dpToPx(this, 50f);
		if(!bVertical)
		{
			lineHeight=CommonUtils.dpToPx(this, 50f);
		}
		int lineTop=CommonUtils.dpToPx(this, 10f);
		host.getHeight();
		int viewHeight=host.getMeasuredHeight();
		int childCount=host.getChildCount();
		if(childCount>0)
		{
			// cursorTop holds the right edge reached so far in the current row, not a vertical
			// position. lineStart is the left margin for the next tag, and lineLeft is the index
			// of the row's first tag.
			int lineStart=marginX;
			int cursorTop=marginX;
			int lineLeft=0;
			for(int i=0;i<childCount;++i)
			{
				TextView child=(TextView)(host.getChildAt(i));
				FrameLayout.LayoutParams layoutParams=(LayoutParams)(child.getLayoutParams());
				layoutParams.gravity=Gravity.LEFT|Gravity.TOP;
				String str=child.getText().toString();
				// Tag width is the measured text, rounded up, plus paddingX on each side.
				int tw=(paddingX<<1)+(int)Math.ceil(child.getPaint().measureText(str));
				// nl is where this tag's right edge would fall if placed on the current row.
				int nl=cursorTop+tw;
				// For example, with marginX 10, tag width 100 and gapX 20 (px), the first tag sits
				// at left 10, nl is 110, and the next tag starts at 130.
				if(nl<=maxWidth)
				{
					layoutParams.leftMargin=lineStart;
					layoutParams.topMargin=lineTop;
					lineStart=gapX+nl;
					cursorTop=lineStart;
				}
				else
				{
					// spread the finished row across the available width
					if(i-1-lineLeft>0)
					{
						// When a row closes, the space left after its last tag and trailing gap,
						// plus two margins, is split among the row's tags after its first. Tags
						// lineLeft+1 through i-2 move right by step, 2*step and so on, and tag i-1
						// is right-aligned with a marginX right margin. For a row of tags 0 to 3,
						// tags 1 and 2 shift by step and 2*step, and tag 3 sits against the right
						// edge.
						int step=((maxWidth-lineStart)+marginX*2)/(i-1-lineLeft);
						if(step>0)
						{
							for(int j=lineLeft+1;j<i-1;++j)
							{
								View st=host.getChildAt(j);
								FrameLayout.LayoutParams ll=(LayoutParams)(st.getLayoutParams());
								ll.leftMargin+=(j-lineLeft)*step;
								st.setLayoutParams(ll);
							}
							FrameLayout.LayoutParams prev=(LayoutParams)(((host.getChildAt(i-1)).getLayoutParams()));
							prev.gravity=Gravity.TOP|Gravity.RIGHT;
							prev.rightMargin=marginX;
							(host.getChildAt(i-1)).setLayoutParams(prev);
						}
					}
					lineTop+=lineHeight;
					layoutParams.leftMargin=marginX;
					layoutParams.topMargin=lineTop;
					// cursorTop always equals lineStart at this point, so nl-lineStart is this
					// tag's width. The next tag therefore starts one gap after this tag's right
					// edge, measured from marginX.
					lineStart=nl-lineStart+marginX+gapX;
					lineLeft=i;
					cursorTop=lineStart;
				}
				// Once a row would pass the frame's measured height, that tag is hidden and the
				// loop stops. Later tags keep whatever visibility they had.
				if(lineTop+lineHeight>viewHeight)
				{
					child.setVisibility(View.GONE);
					break;
				}
				else
				{
					child.setVisibility(View.VISIBLE);
					child.setLayoutParams(layoutParams);
				}
			}
		}
	}
	// Builds one clickable tag view per entry and lays them out in rows.
	private void showBooks(List<TaggedValue> hot,int bookType)
	{
		// An empty list leaves the page's current tags in place.
		int len=hot.size();
		if(len>0)
		{
			FrameLayout fm=pages[bookType];
			boolean bVertical=getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT;
			fm.removeAllViews();
			int paddingX=CommonUtils.dpToPx(this,9.333333f);
			int marginX=CommonUtils.dpToPx(this,10.0f);
			int lineTop=CommonUtils.dpToPx(this, 10f);
			CommonUtils.dpToPx(this, 20f);
			int maxWidth=getResources().getDisplayMetrics().widthPixels-marginX;
			// Tags past this height are still added, only hidden, so a later onLayout pass can
			// make them visible when they fit.
			int viewHeight=fm.getHeight();
			// Gap and portrait row height here are 40 and 70 dp, against the 20 and 50 dp that
			// onLayout uses, so a re-flow packs tags tighter.
			int gapX=CommonUtils.dpToPx(this, 40f);
			int lineHeight=CommonUtils.dpToPx(this, 70f);
			if(!bVertical)
			{
				lineHeight=CommonUtils.dpToPx(this, 50f);
			}
			int lineStart=marginX;
			int cursorTop=marginX;
			int lineLeft=0;
			for(int i=0;i<len;++i)
			{
				TaggedValue bd=hot.get(i);
				TextView btn=new TextView(this);
				btn.setSingleLine(true);
				btn.setClickable(true);
				btn.setOnClickListener(this);
				// Only the books page sets a payload. handleBackClick reads it back from the tag
				// to open the book detail.
				if(bd.payload!=null)
				{
					btn.setTag(bd.payload);
				}
				btn.setGravity(Gravity.CENTER);
				// random.nextInt(10000)%2 is 0 or 1, which picks tag_btn_1 or the resource id
				// right after it.
				btn.setBackgroundResource(R.drawable.tag_btn_1+random.nextInt(10000)%2);
				btn.setPadding(paddingX, 8, paddingX, 8);
				btn.setText(bd.keyword);
				if(Config.ReaderSec.iNightmode)
				{
					btn.setTextColor(0xFF9b9b9b);
				}
				else
				{
					btn.setTextColor(-1);
				}
				btn.setTextSize(20);
				ViewGroup.LayoutParams layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				((FrameLayout.LayoutParams)layoutParams).gravity=Gravity.LEFT|Gravity.TOP;
				String str=bd.keyword;
				int te=(paddingX<<1)+(int)Math.ceil(btn.getPaint().measureText(str));
				int nl=cursorTop+te;
				if(nl<=maxWidth)
				{
					((FrameLayout.LayoutParams)layoutParams).leftMargin=lineStart;
					((FrameLayout.LayoutParams)layoutParams).topMargin=lineTop;
					// Both cursors move to one gap past this tag's right edge, and they stay
					// equal.
					cursorTop=nl+gapX;
					lineStart=cursorTop;
				}
				else
				{
					// spread the finished row across the available width
					if(i-1-lineLeft>0)
					{
						int step=((maxWidth-lineStart)+marginX*2)/(i-1-lineLeft);
						if(step>0)
						{
							for(int j=lineLeft+1;j<i-1;++j)
							{
								View st=fm.getChildAt(j);
								FrameLayout.LayoutParams ll=(LayoutParams)(st.getLayoutParams());
								ll.leftMargin+=(j-lineLeft)*step;
								st.setLayoutParams(ll);
							}
							FrameLayout.LayoutParams prev=(LayoutParams)(((fm.getChildAt(i-1)).getLayoutParams()));
							prev.gravity=Gravity.TOP|Gravity.RIGHT;
							prev.rightMargin=marginX;
							(fm.getChildAt(i-1)).setLayoutParams(prev);
						}
					}
					lineTop+=lineHeight;
					((FrameLayout.LayoutParams)layoutParams).leftMargin=marginX;
					((FrameLayout.LayoutParams)layoutParams).topMargin=lineTop;
					cursorTop=nl-lineStart+marginX+gapX;
					lineStart=cursorTop;
					lineLeft=i;
				}
				// Nothing breaks out of the loop here, so every entry gets a view even if it
				// starts hidden.
				if(lineTop+lineHeight>viewHeight)
				{
					btn.setVisibility(View.GONE);
				}
				fm.addView(btn, layoutParams);
			}
			// New tags fade in and slide down from one view height above, staggered by the
			// controller's 0.2 delay.
			fm.setLayoutAnimation(layoutAnimation);
		}
	}
	private void startSearch(String key,int searchby)
	{
		searchInput.setText(key);
		// Maps the search mode to the analytics type: 2 (book) gives 1, 1 (author) gives 2, and
		// anything else, such as 3 (tag), gives 0.
		int type4stat=0;
		if(searchby==2)
		{
			type4stat=1;
		}
		else if(searchby==1)
		{
			type4stat=2;
		}
		Analytics.requestKeywordSearch(type4stat, key);
		// The results screen gets, as its third extra, the screen y of the search button plus its
		// height and 10 dp.
		int [] tmp=new int[2];
		searchButton.getLocationOnScreen(tmp);
		int tmpmargin=searchButton.getHeight()+CommonUtils.dpToPx(this,10.0f);
		Intent intent2=new Intent(this,Cmcc_BsSearchResult.class);
		intent2.putExtra("default_intent_key", searchby);
        intent2.putExtra("default_intent_key2", key);
        intent2.putExtra("default_intent_key3", tmp[1]+tmpmargin);
		startActivity(intent2);
	}
	@Override
	public final boolean handleBackClick(View src)
	{
		// Clicks are handled here only when the base class did not take them.
		if(!super.handleBackClick(src))
		{
			if(src==searchButton)
			{
				String key=searchInput.getText().toString();
				// An empty box starts no search. The checked radio maps tag to mode 3, book to 2
				// and author to 1.
				if(key.length()>0)
				{
					int curChecked=typeGroup.getCheckedRadioButtonId();
					if(curChecked==R.id.category_mode_tag)
					{
						startSearch(key,3);
					}
					else if(curChecked==R.id.category_mode_book)
					{
						startSearch(key,2);
					}
					else if(curChecked==R.id.category_mode_author)
					{
						startSearch(key,1);
					}
				}
			}
			else if(src==voiceButton)
			{
				try
				{
					Intent intent=new Intent();
					intent.setAction("com.iflytek.speech.action.voiceinput");
					intent.putExtra("params", "caller.appid=YOUR_APP_ID,asr_ptt=0");
					intent.putExtra("vad_eos", "1000");
					intent.putExtra("title_done", "确定");
					intent.putExtra("title_cancel", "取消");
					// Request code 1 is matched in onActivityResult. When no activity handles the
					// action, a dialog reports that the voice engine is missing; any other
					// exception is ignored.
					startActivityForResult(intent, 1);
				}
				catch(ActivityNotFoundException ane)
				{
					TextReader.showVoiceEngineMissingDialog(this);
				}
				catch(Exception e){}
			}
			else if(src==refreshArea)
			{
				loadResults(true);
			}
			else if(src instanceof TextView)
			{
				String key=((TextView)src).getText().toString();
				int curChecked=indicator.getCurrentTab();
				if(curChecked==0)
				{
					startSearch(key,3);
				}
				else if(curChecked==2)
				{
					startSearch(key,1);
				}
				else if(curChecked==1)
				{
					Object data=src.getTag();
					if(null!=data)
					{
						BookMeta.MBookSimpleInfo bi=(BookMeta.MBookSimpleInfo)data;
						Bundle extraData=new Bundle();
						extraData.putParcelable("bookinfo", bi);
						extraData.putInt("from_activityname",3);
						ActivityStack.getInstance().startOnTopOfClass(Ydx_BsBookDetail_v2.class, extraData);
					}
				}
			}
		}
		return true;
	}
	void loadResults(boolean bForce)
	{
		int tabIndex=indicator.getCurrentTab();
		// A request goes out only when forced or when the current page has no tags, so returning
		// to a filled tab reuses its tags.
		if(bForce || pages[tabIndex].getChildCount()<=0)
		{
			emptyIcon.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			if(tabIndex==0)
			{
				BookstoreManager.getInstance().requestHotKeywords(405,this);
			}
			else if(tabIndex==2)
			{
				BookstoreManager.getInstance().requestHotKeywords(406,this);
			}
			else if(tabIndex==1)
			{
				// The books tab passes !bForce to the request. onResponse handles book lists under
				// request type 28.
				BookstoreManager.getInstance().requestRecByTypeVersion(17,!bForce,this);
			}
		}
	}
	@SuppressWarnings("unchecked")
	@Override
	public final boolean onResponse(int requestType, int state, Object rs1,Object...argv)
	{
		// Progress is hidden and the empty icon shown before routing, whatever the result.
		progressBar.setVisibility(View.GONE);
		emptyIcon.setVisibility(View.VISIBLE);
		// The base class gets the response first, and results are shown only when it returns
		// false.
		if(!super.onResponse(requestType, state, rs1))
		{
			if(requestType==405)
			{
				showBooks((List<TaggedValue>)rs1,0);
			}
			else if(requestType==406)
			{
				showBooks((List<TaggedValue>)rs1,2);
			}
			else if(requestType==28)
			{
				// Turns each book into a tag keyed by its name, with the book as payload, so the
				// books page can share showBooks.
				List<BookMeta.MBookSimpleInfo> lst=(List<BookMeta.MBookSimpleInfo>)rs1;
				int size=lst.size();
				List<TaggedValue> hot=new ArrayList<TaggedValue>(size);
				for(int i=0;i<size;++i)
				{
					BookMeta.MBookSimpleInfo bookinfo=lst.get(i);
					TaggedValue bd=new TaggedValue();
					bd.keyword=bookinfo.name;
					bd.payload=bookinfo;
					hot.add(bd);
				}
				showBooks(hot,1);
				return true;
			}
		}
		return true;
	}
	@Override
	protected final void reload(int type)
	{
		super.reload(type);
		// Unlike loadResults, this requests hot keywords for the given type straight away, without
		// checking whether a page already has tags.
		emptyIcon.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		BookstoreManager.getInstance().requestHotKeywords(type, this);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The first recognised string from the voice activity starts a search in tag mode 3, as
		// long as it is not empty.
		if(resultCode==RESULT_OK && requestCode==1)
		{
			ArrayList<String> results=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if(results!=null && results.size()>0)
			{
				String searchstr=results.get(0);
				if(searchstr.length()>0)
				{
					startSearch(searchstr,3);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_gosearch);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f,Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(100);
		set.addAnimation(animation);
		layoutAnimation=new LayoutAnimationController(set, 0.2f);
		pageSize=16;
		pageSizeLarge=30;
		Intent in=getIntent();
		String rs=in.getStringExtra("transfersearchkey");
		if(rs!=null)
		{
			initialTab=0;
		}
		else
		{
			initialTab=1;
		}
		TextView btn=(TextView)findViewById(R.id.Mainbtn);
		btn.setText("我要找书");
		random=new Random();
		searchBox=findViewById(R.id.SearchBoxx);
		searchInput=(EditText)findViewById(R.id.searchinputbox1);
		searchInput.setSelectAllOnFocus(true);
		searchButton=(ImageView)findViewById(R.id.searchbutton1);
		searchButton.setOnClickListener(this);
		voiceButton=(ImageView)findViewById(R.id.searchvoicebutton1);
		voiceButton.setOnClickListener(this);
		if(rs!=null)
		{
			searchInput.setText(rs);
		}
		typeGroup=(RadioGroup)findViewById(R.id.category_mode);
		typeGroup.setOnCheckedChangeListener(new SearchModeCheckListener(this));
		int cc=typeGroup.getChildCount();
		for(int i=0;i<cc;++i)
		{
			((RadioButton)typeGroup.getChildAt(i)).setTextColor(SkinManager.getInstance().colors[2]);
		}
		((RadioButton)typeGroup.getChildAt(2)).setChecked(true);
		progressBar=(ProgressBar)findViewById(R.id.providerlistprogressbar);
		titleView=(TextView)findViewById(R.id.providerlistfailnotify);
		emptyIcon=(ImageView)findViewById(R.id.providerlistemptyicon);
		refreshArea=(LinearLayout)findViewById(R.id.providerlistfaildisplaylayout);
		refreshArea.setOnClickListener(this);
		indicator=(TextIndicator)findViewById(R.id.indicator);
		indicator.setTitles(tabNames, null, initialTab);
		indicator.setListener(this);
		pager=(ViewPager)findViewById(R.id.mviewpager);
		List<View> taggroup=new ArrayList<View>(3);
		pages=new MyFrameLayout[3];
		// All three pages are inflated from the same layout and report layout passes back to this
		// activity.
		View fm=getLayoutInflater().inflate(R.layout.mview_pager_item, null);
		pages[0]=((MyFrameLayout)fm);
		pages[0].setLayoutCallback(this);
		taggroup.add(fm);
		fm=getLayoutInflater().inflate(R.layout.mview_pager_item, null);
		pages[1]=((MyFrameLayout)fm);
		pages[1].setLayoutCallback(this);
		taggroup.add(fm);
		fm=getLayoutInflater().inflate(R.layout.mview_pager_item, null);
		pages[2]=((MyFrameLayout)fm);
		pages[2].setLayoutCallback(this);
		taggroup.add(fm);
		ViewPagerAdapter adapter=new ViewPagerAdapter(taggroup);
		pager=(ViewPager)findViewById(R.id.mviewpager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new SearchPageChangeListener(this));
		pager.setCurrentItem(initialTab);
		initViews();
		rightButton.setVisibility(View.INVISIBLE);
		// When a key was passed in, the search starts at once and the results screen opens on top.
		if(rs!=null)
		{
			startSearch(rs,3);
		}
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		if(isFinishing())
		{
			// The counter is reset only when the activity is really finishing.
			PairCounter.reset();
		}
	}
}
