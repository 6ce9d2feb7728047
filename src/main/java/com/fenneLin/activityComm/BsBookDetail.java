/*
 * Shows one bookstore book's details and starts its downloads. onCreate fills the header from a
 * parcelled MBookSimpleInfo and asks BookInfoRequester for the full detail and for related books.
 * The replies arrive in handleMessage, which stores bookinfo, picks the download format and lays
 * out tag and related-book chips. Clicks go through handleClick: the download and chapter rows
 * open a link picker built by showDialog, whose items lead to startDownload, while chips and the
 * author name open book lists or reload this page through showSimpleInfo. Chips are placed by hand
 * in FrameLayouts by a greedy row-wrapping pass, which onConfigurationChanged reruns for the new
 * width.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.anim.DownloadAnimation;
import com.fenneLin.bookstore.BookDownloadManager;
import com.fenneLin.bookstore.BookInfoRequester;
import com.fenneLin.bookstore.BookMeta.MBookDetailInfo;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.DownloadLink;
import com.fenneLin.bookstore.DownloadTask;
import com.fenneLin.config.AppConfig;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.imageloader.ImageLoader;
import com.fenneLin.utils.CommonUtils;
import com.fenneLin.utils.ProgressFormatter;
import com.fenneLin.utils.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class BsBookDetail extends BookstoreBase implements AnimationListener
{
	/**
	 * Null until the first detail reply (code 1000) reaches handleMessage; the web reader buttons
	 * ignore clicks until then, and the download paths read its link lists.
	 */
	private MBookDetailInfo bookinfo;
	/**
	 * Id of the book on screen, set in onCreate and in showSimpleInfo; showLoading re-requests
	 * detail with it.
	 */
	private int bookId;

	private TextView author;
	private TextView descrip;
	/**
	 * Download row; its tag holds the format chosen in handleMessage: 0 TXT, 1 RAR, 2 ZIP, or -1
	 * when the detail has none of these lists.
	 */
	private LinearLayout down;
	/**
	 * Chapter row, shown only when the detail has chapterLinks.
	 */
	private LinearLayout chapter;
	private Button webRder;
	private Button otherWebReder;
	private FrameLayout taglayout;
	private FrameLayout samecatbooklayout;
	
	/**
	 * Played on coverimage when a new download task is started; this activity is its listener, but
	 * the callbacks do nothing.
	 */
	DownloadAnimation anim;
	/**
	 * coverimageView shows the loaded cover; coverimage is a separate view that startDownload
	 * fills with a copy of that cover and animates.
	 */
	private ImageView coverimageView;
	ImageView coverimage;
	
	/**
	 * extime picks the link list (0 TXT, 1 RAR, 2 ZIP, 3 chapter links) and ext is an index into
	 * it, or -1 to hand the whole bookinfo to createTask. For a single link the detail is cloned
	 * and the chosen list is replaced by a one-item list, so bookinfo keeps all its links for
	 * later picks.
	 */
	private void startDownload(int extime,int ext)
	{
		// Copies the cover into the overlay only when the overlay is empty, as after
		// showSimpleInfo clears it; clearAnimation stops any run left from an earlier task.
		if ((BitmapDrawable)coverimage.getDrawable()==null)
			coverimage.setImageDrawable(coverimageView.getDrawable());
		coverimage.clearAnimation();
		
		BookDownloadManager.init(this);
		DownloadTask dm = null;
		if (ext==-1)
			dm = BookDownloadManager.createTask(bookinfo,extime);
		else
		{
			// A chapter link is put into txtLinks of the clone, while createTask is still given
			// extime 3.
			if (extime==3) 
			{
				MBookDetailInfo detailinfo = (MBookDetailInfo)bookinfo.clone();
				List<DownloadLink> down = new ArrayList<DownloadLink>(1);
				down.add(detailinfo.chapterLinks.get(ext));
				detailinfo.txtLinks = down;
				dm = BookDownloadManager.createTask(detailinfo,extime);
			}
			else
			{
				MBookDetailInfo detailinfo = (MBookDetailInfo)bookinfo.clone();
				List<DownloadLink> down = new ArrayList<DownloadLink>(1);
				if (extime==0)
				{
					down.add(detailinfo.txtLinks.get(ext));
					detailinfo.txtLinks = down;
				}
				else if (extime==1)
				{
					down.add(detailinfo.rarLinks.get(ext));
					detailinfo.rarLinks = down;
				}
				else if (extime==2)
				{
					down.add(detailinfo.zipLinks.get(ext));
					detailinfo.zipLinks = down;
				}
				dm = BookDownloadManager.createTask(detailinfo,extime);
				
			}
		}
		// The branches go by the task's state value: null or 5 shows a failure toast; 0 or 1 shows
		// a notice that the book is already queued and still calls startTask; 2 plays the cover
		// animation and starts the task; 4 points the user to the bookshelf; 3 asks in a dialog
		// whether to download again or go to the book.
		if (dm == null || dm.state==5)
		{
			Toast.makeText(this, "~下载任务添加失败~", Toast.LENGTH_SHORT).show();
		}
		else if (dm.state==0 || dm.state==1)
		{
			Toast.makeText(this, "~该书籍已在下载队列中~", Toast.LENGTH_SHORT).show();
			BookDownloadManager.startTask(dm);
		}
		else if (dm.state==2)
		{
			coverimage.startAnimation(anim);
			BookDownloadManager.startTask(dm);
		}
		else if (dm.state==4)
		{
			CommonUtils.showCenteredToast(this, "~该书籍已下载~\n\n请从\"我的书架\"进入阅读", Toast.LENGTH_SHORT);
		}
		else if (dm.state==3)
		{
			// DownloadCompleteListener receives the dialog's button choice for this task.
			DownloadCompleteListener dal = new DownloadCompleteListener(this,dm);
			BaseDialog d = DialogFactory.createDialog(this, 0, "阅读星提醒",
					"该书籍已下载完成！", new String[] { "重新下载", "跳转到书籍" }, dal, null);
			d.init();
			d.setCancelable(true);
			d.setCanceledOnTouchOutside(true);
			d.show();
		}
	}
	
	/**
	 * Pressed-state color lists built in onCreate; textColor is for tag and related-book chips,
	 * dialogTextColor for the link picker items.
	 */
	ColorStateList textColor,dialogTextColor;
	/**
	 * Turns this page into another book without starting a new activity. It updates the title and
	 * bookId and requests fresh detail and related books; handleMessage later replaces the author,
	 * description, tags and chips when those replies arrive.
	 */
	private void showSimpleInfo(MBookSimpleInfo s)
	{
		TextView t = (TextView)findViewById(R.id.bname);
		t.setText(s.name);
		bookId = (int)s.id;
		BookInfoRequester.getInstance().requestBookDetail(bookId, this);
		BookInfoRequester.getInstance().requestRelatedBooks(bookId, this);
		// Emptying the overlay makes the next startDownload copy the new cover into it.
		coverimage.setImageDrawable(null);
		// Same cover URL rewrite as in onCreate: the "/b/" segment becomes "/l/", and the result
		// is stored under tag_int on the view before loadImage is given that view.
		String u = s.coverUrl.replace("/b/", "/l/");
		coverimageView.setTag(R.id.tag_int, u);
		ImageLoader.getInstance().loadImage(coverimageView, false);
	}
	/**
	 * Lays out related-book chips in rows across samecatbooklayout, each tagged with its
	 * MBookSimpleInfo so that handleClick can reload the page with it. Null or empty input leaves
	 * the current chips in place. The usable width is the screen width minus the padding and the
	 * button divider dimension.
	 */
	private void showbookbao(List<MBookSimpleInfo> samecatlist)
	{
		if (samecatlist!=null && samecatlist.size()>0)
		{
			int size = samecatlist.size();
			samecatbooklayout.removeAllViews();
			int maxwidth = this.getResources().getDisplayMetrics().widthPixels-samecatbooklayout.getPaddingLeft()-samecatbooklayout.getPaddingRight();
			maxwidth -= this.getResources().getDimensionPixelOffset(R.dimen.bookinfo_button_div_width);
			int itemheight = CommonUtils.dpToPx(this, 40);
			// Wrap state: bookwidth is the x just past the last chip plus a 20 px gap, margin is
			// the left edge for the next chip, and rowstart is the index of the first chip in the
			// current row.
			int startx=10,starty=0,bookwidth=10;
			int rowstart=0,margin=10;
			int textsize = this.getResources().getDimensionPixelSize(R.dimen.bookstore_tag_size);
			for(int e=0;e<size;++e)
			{
				MBookSimpleInfo a = samecatlist.get(e);
				TextView tv = new TextView(this);
				tv.setTag(a);
				tv.setSingleLine(true);
				tv.setClickable(true);
				tv.setOnClickListener(this);
				tv.setPadding(4, 2, 4, 2);
				tv.setGravity(Gravity.CENTER);
				tv.setBackgroundResource(R.drawable.f_select_two);
				tv.setText(a.name);
				tv.setTextColor(this.textColor);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,itemheight);
				layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
				float ft = tv.getPaint().measureText(a.name);
				// Each chip takes its text width plus 8 px for its 4 px side padding. E.g.
				// starting at 10, a 50 px title gives 68; if that fits, the chip sits at left 10
				// and the next one starts at 88.
				int bookwidth2 = bookwidth+(int)Math.ceil(ft)+8;
				if (bookwidth2<=maxwidth)
				{
					layoutParams.leftMargin = margin;
					layoutParams.topMargin = starty;
					bookwidth = bookwidth2+20;
					margin = bookwidth;
				}
				else
				{
					// 换行前把上一行的空余宽度平均分给该行各项
					int bookleft = rowstart+1;
					int bookend = e-1;
					int iii = 1;
					// The free space maxwidth+20-margin is divided by the row's gap count
					// e-1-rowstart. The chip iii places after rowstart moves right by iii*dis, and
					// the row's last chip is pinned right with a 10 px margin instead. E.g. with
					// maxwidth 300, a two-chip row ending at 156 gets dis 164, and only its second
					// chip moves, pinned right. A one-chip row is left alone.
					if (e-1-rowstart>0)
					{
						int dis = maxwidth+20-margin;
						dis/=(e-1-rowstart);
						if (dis>0)
						{
							for(int t=bookleft;t<bookend;++t)
							{
								TextView jav = (TextView)samecatbooklayout.getChildAt(t);
								FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
								lp3.leftMargin+=iii*dis;
								jav.setLayoutParams(lp3);
								iii++;
							}
							TextView jav = (TextView)samecatbooklayout.getChildAt(e-1);
							FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
							lp3.gravity = Gravity.TOP|Gravity.RIGHT;
							lp3.rightMargin = 10;
							jav.setLayoutParams(lp3);
						}
					}
					startx = 10;
					starty += itemheight;
					// bookwidth2-margin is this chip's width plus 8, so the chip opens the new row
					// at x 10; e.g. a 200 px title makes the next chip start at 238.
					bookwidth = bookwidth2-margin+10+20;
					margin = bookwidth;
					layoutParams.leftMargin = startx;
					layoutParams.topMargin = starty;
					rowstart=e;
				}
				samecatbooklayout.addView(tv,layoutParams);
			}
			LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)samecatbooklayout.getLayoutParams();
			// Height covers every row: the last row's top plus one 40 dp row plus 3 px.
			lpl.height = starty+itemheight+3;
			samecatbooklayout.setLayoutParams(lpl);
		}
	}
	
	/**
	 * Opens the link picker for the download row (type3 0) or for the chapter row (any other
	 * value, which is used as the format). With type3 0 the format comes from the down row's tag,
	 * and a missing or negative tag only stops the cover animation. A list of zero or one link
	 * skips the picker and downloads with index -1.
	 */
	private void showDialog(int type3) 
	{
		List<DownloadLink> l1 = null;
		Integer type;
		if (type3==0)
		{
			type = (Integer)down.getTag();
			if (type==null || type<0)
			{
				coverimage.clearAnimation();
				return;
			}
			if (type==0) l1 = bookinfo.txtLinks;
			else if (type==1) l1 = bookinfo.rarLinks;
			else if (type==2) l1 = bookinfo.zipLinks;
		}
		else
		{
			type=type3;
			l1 = bookinfo.chapterLinks;
		}

		if (l1.size()<=1)
		{
			startDownload(type, -1);
			return;
		}
		
		// The picker's content is a FrameLayout of hand-placed items: one per link plus a final
		// item tagged -1. Each item carries the format under tag_int, the dialog under tag_class
		// and the link index under tag_class2, all read by handleClick.
		Dialog dia = new Dialog(this, R.style.commondialog);
		dia.setCanceledOnTouchOutside(true);
		FrameLayout dialog_view = new FrameLayout(this);
		dialog_view.setBackgroundResource(R.drawable.black_alpha_bg);
		int itemheight = CommonUtils.dpToPx(this, 40);
		int maxwidth = this.getResources().getDisplayMetrics().widthPixels-this.getResources().getDimensionPixelOffset(R.dimen.bookinfo_button_div_width);
		// This width is also given to the dialog window in setLayout.
		maxwidth-=20;
		TextView jav;
		TextView javprev;
		int startx=10,starty=3,bookwidth=10;
		int rowstart=0,rowprev=0,margin=10;
		int textsize = this.getResources().getDimensionPixelSize(R.dimen.bookstore_tag_size);
		int len=l1.size();
		int e;
		// The loop runs len+1 times; e == len builds the extra final item.
		for(e=0;e<=len;++e)
		{
			jav = new TextView(this);
			jav.setTag(R.id.tag_int,type);
			jav.setTag(R.id.tag_class,dia);
			String eInfo;
			// 最后追加一项智能下载
			if (e==len)
			{
				jav.setTag(R.id.tag_class2,-1);
				eInfo="智能下载";
			}
			else
			{
				jav.setTag(R.id.tag_class2,e);
			
				DownloadLink a = l1.get(e);
				eInfo = "TXT("+a.label+")";
			}
			jav.setSingleLine(true);
			jav.setClickable(true);
			jav.setOnClickListener(this);
			jav.getPaint().setUnderlineText(true);
			jav.setPadding(5, 0, 5, 0);
			jav.setGravity(Gravity.CENTER);
			jav.setBackgroundResource(R.drawable.f_select_two);
			jav.setText(eInfo);
			jav.setTextColor(this.dialogTextColor);
			jav.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			FrameLayout.LayoutParams lp3= new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,itemheight);
			lp3.gravity = Gravity.TOP|Gravity.LEFT;
			float ft = jav.getPaint().measureText(eInfo);
			// Item width is the text width plus 10 px for the 5 px side padding; items are 10 px
			// apart.
			int bookwidth2 = bookwidth+(int)Math.ceil(ft)+10;
			if (bookwidth2<=maxwidth)
			{
				lp3.leftMargin= margin;
				lp3.topMargin = starty;
				bookwidth = bookwidth2+10;
				margin = bookwidth;
			}
			else
			{
				int bookleft = rowstart+1;
				int bookend = e;
				// Unlike the chip rows, the shift loop here runs up to e-1, so the last item of
				// the finished row moves by (e-1-rowstart)*dis and lands flush with the right edge
				// without using right gravity.
				if (e-1-rowstart>0)
				{
					int dis = maxwidth+10-margin;
					dis/=(e-1-rowstart);
					if (dis>0)
					{
						int iii = 1;
						for(int t=bookleft;t<bookend;++t)
						{
							TextView javTmp = (TextView)dialog_view.getChildAt(t);
							FrameLayout.LayoutParams lp4 = (FrameLayout.LayoutParams)javTmp.getLayoutParams();
							lp4.leftMargin+=iii*dis;
							javTmp.setLayoutParams(lp4);
							iii++;
						}
					}	
				}
				// rowprev keeps the start of the row just closed, which the last-row alignment
				// below compares against.
				rowprev = rowstart;
				rowstart = e;
				starty += itemheight;
				bookwidth = bookwidth2-margin+10+10;
				margin = bookwidth;
				lp3.leftMargin = startx;
				lp3.topMargin = starty;
			}
			dialog_view.addView(jav,lp3);
		}
		
		// 最后一行项数不多于上一行时，与上一行对齐
		if ((e-rowstart)<=(rowstart-rowprev))
		{
			// After the loop e is len+1. Each item in the last row is pushed right, never left, to
			// at least the left margin of the item at the same position in the previous row; a
			// single-row picker has rowstart and rowprev both 0 and skips this.
			int iii = 1;
			for(int t=rowstart+1;t<e;++t)
			{
				TextView javTmp = (TextView)dialog_view.getChildAt(t);
				javprev = (TextView)dialog_view.getChildAt(rowprev+iii);
				FrameLayout.LayoutParams lp33 = (FrameLayout.LayoutParams)javprev.getLayoutParams();
				FrameLayout.LayoutParams lp32 = (FrameLayout.LayoutParams)javTmp.getLayoutParams();
				if (lp32.leftMargin<lp33.leftMargin)
				{
					lp32.leftMargin = lp33.leftMargin;
					javTmp.setLayoutParams(lp32);
				}
				iii++;
			}
		}
		dia.setContentView(dialog_view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
		
		// The dialog is placed below the download row: the row's bottom plus 20 px plus a
		// dimension resource becomes the window's y offset under top gravity.
		int bottomy=(int)(down.getBottom()+20+this.getResources().getDimension(2131296320));
		
		Window window = dia.getWindow();
		// A single-row picker has starty 3 and is bumped by one row, so its window is two rows
		// tall, e.g. 10+83+80 = 173 px when a row is 80 px.
		if (starty<itemheight) starty+=itemheight;
		int dialogheight=10+starty+itemheight;
		window.setLayout(maxwidth,dialogheight);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity=Gravity.TOP;
		wl.y=bottomy;
		
		dia.show();
	}

	@Override
	public final void updateProgress(int action, int index, int maxindex,int totalTaskCount,String process) {
		if (statusLayout!=null)
		{
			if (action==2)
			{
				RelativeLayout rp = (RelativeLayout)statusLayout.findViewById(R.id.loadFile);
				rp.setVisibility(View.GONE);
				TextView coding=(TextView)statusLayout.findViewById(R.id.name);
				coding.setVisibility(View.VISIBLE);				
			}
			else if (action==0)
			{
				TextView coding=(TextView)statusLayout.findViewById(R.id.name);
				coding.setVisibility(View.GONE);
				
				RelativeLayout rp = (RelativeLayout)statusLayout.findViewById(R.id.loadFile);
				rp.setVisibility(View.VISIBLE);
				
				TextView tv = (TextView)rp.findViewById(R.id.filePercent);
				tv.setText(index+"");
				
				// Half the bar is used when maxindex exceeds totalTaskCount or the count is
				// negative. E.g. maxindex 3 of 4 on a 200 px background gives a 150 px foreground.
				float width = 0.5f;
				if (maxindex<=totalTaskCount && totalTaskCount>=0)
					width = maxindex*1.0f/totalTaskCount;

				ImageView bg = (ImageView)rp.findViewById(R.id.bgLine);
				ImageView fg = (ImageView)rp.findViewById(R.id.fgLine);

				int i = 0;
				if (bg.getWidth()==0)
				{
					// 尚未布局时先测量背景条宽度
					ViewGroup.LayoutParams p = bg.getLayoutParams();
					// The height spec comes from the bar's own layout params with no parent size;
					// the width is unspecified, so the measured width is the bar's natural width.
					int childHeightSpec;
					childHeightSpec = ViewGroup.getChildMeasureSpec(0, 0, p.height);
					bg.measure(MeasureSpec.makeMeasureSpec(0,
							MeasureSpec.UNSPECIFIED), childHeightSpec);
					i = bg.getMeasuredWidth();
					i *= width;
				}
				else
					i = (int) (bg.getWidth()*width);
				
				ViewGroup.LayoutParams lp = fg.getLayoutParams();
				lp.width = i;
				fg.setLayoutParams(lp);
				
				// The foreground switches to the finished drawable only when maxindex equals
				// totalTaskCount.
				if (maxindex==totalTaskCount)
					fg.setBackgroundResource(R.drawable.ui_downloaded);
				else
					fg.setBackgroundResource(R.drawable.ui_downloading);
				
				tv = (TextView)rp.findViewById(R.id.filename);
				ProgressFormatter p=new ProgressFormatter(process);
				tv.setText(p.format());
			}
			else if (action==1)
			{
				TextView coding=(TextView)statusLayout.findViewById(R.id.name);
				coding.setVisibility(View.GONE);
				
				RelativeLayout rp = (RelativeLayout)statusLayout.findViewById(R.id.loadFile);
				rp.setVisibility(View.VISIBLE);
				
				TextView tv = (TextView)statusLayout.findViewById(R.id.filePercent);
				tv.setText((index+1)+"");
				
				ImageView fg = (ImageView)rp.findViewById(R.id.fgLine);
				ViewGroup.LayoutParams lp = fg.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				fg.setLayoutParams(lp);
				fg.setBackgroundResource(R.drawable.ui_downloaded);
				
				tv = (TextView)rp.findViewById(R.id.filename);
				ProgressFormatter p=new ProgressFormatter(process);
				tv.setText(p.format());
			}	
		}
	}
	
	/**
	 * Lays out the detail's tag strings as chips in taglayout with the same wrap pass as
	 * showbookbao. Tag chips carry no view tag, so handleClick sends them to BsGeneralBooksList
	 * with bookorgtype 1 and the chip text. Null tags leave the old chips in place.
	 */
	private void layoutTags()
	{
		if (bookinfo.tags==null)
			return;
		taglayout.removeAllViews();
		int maxwidth = this.getResources().getDisplayMetrics().widthPixels-taglayout.getPaddingLeft()-taglayout.getPaddingRight();
		maxwidth -= this.getResources().getDimensionPixelOffset(R.dimen.bookinfo_button_div_width);
		int itemheight = CommonUtils.dpToPx(this, 40);
		int startx=10,starty=0,bookwidth=10;
		int rowstart=0,margin=10;
		int textsize = this.getResources().getDimensionPixelSize(R.dimen.bookstore_tag_size);
		for(int e=0,len=bookinfo.tags.length;e<len;++e)
		{
			TextView tv = new TextView(this);
			tv.setSingleLine(true);
			tv.setClickable(true);
			tv.setOnClickListener(this);
			tv.setPadding(4, 2, 4, 2);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundResource(R.drawable.f_select_two);
			tv.setText(bookinfo.tags[e]);
			tv.setTextColor(this.textColor);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,itemheight);
			layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
			float ft = tv.getPaint().measureText(bookinfo.tags[e]);
			int bookwidth2 = bookwidth+(int)Math.ceil(ft)+8;
			if (bookwidth2<=maxwidth)
			{
				layoutParams.leftMargin = margin;
				layoutParams.topMargin = starty;
				bookwidth = bookwidth2+20;
				margin = bookwidth;
			}
			else
			{
				int bookleft = rowstart+1;
				int bookend = e-1;
				int iii = 1;
				if (e-1-rowstart>0)
				{
					int dis = maxwidth+20-margin;
					dis/=(e-1-rowstart);
					if (dis>0)
					{
						for(int t=bookleft;t<bookend;++t)
						{
							TextView jav = (TextView)taglayout.getChildAt(t);
							FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
							lp3.leftMargin+=iii*dis;
							jav.setLayoutParams(lp3);
							iii++;
						}
						TextView jav = (TextView)taglayout.getChildAt(e-1);
						FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
						lp3.gravity = Gravity.TOP|Gravity.RIGHT;
						lp3.rightMargin = 10;
						jav.setLayoutParams(lp3);
					}
				}
				startx = 10;
				starty += itemheight;
				bookwidth = bookwidth2-margin+10+20;
				margin = bookwidth;
				layoutParams.leftMargin = startx;
				layoutParams.topMargin = starty;
				rowstart=e;
			}
			taglayout.addView(tv,layoutParams);
		}
		LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)taglayout.getLayoutParams();
		lpl.height = starty+itemheight+3;
		taglayout.setLayoutParams(lpl);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Reflows the chips already added instead of rebuilding them, so each view keeps its tags
		// and listener; the wrap state starts fresh for each container.
		int len = taglayout.getChildCount();
		if (len>0)
		{
			// This pass uses a different width (screen minus 10) than the first layout, keeps its
			// 40 dp row height, and updates the container height.
			int maxwidth = this.getResources().getDisplayMetrics().widthPixels-10;
			int itemheight = CommonUtils.dpToPx(this, 40);
			int startx=10,starty=0,bookwidth=10;
			int rowstart=0,margin=10;
			TextView tv;
			for(int e=0;e<len;++e)
			{
				tv = (TextView)taglayout.getChildAt(e);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
				// Gravity is reset to left on every chip because the earlier pass may have pinned
				// some of them to the right.
				layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
				float ft = tv.getPaint().measureText(tv.getText().toString());
				int bookwidth2 = bookwidth+(int)Math.ceil(ft)+8;
				if (bookwidth2<=maxwidth)
				{
					layoutParams.leftMargin = margin;
					layoutParams.topMargin = starty;
					bookwidth = bookwidth2+20;
					margin = bookwidth;
				}
				else
				{
					int bookleft = rowstart+1;
					int bookend = e-1;
					int iii = 1;
					if (e-1-rowstart>0)
					{
						int dis = maxwidth+20-margin;
						dis/=(e-1-rowstart);
						if (dis>0)
						{
							for(int t=bookleft;t<bookend;++t)
							{
								TextView jav = (TextView)taglayout.getChildAt(t);
								FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
								lp3.leftMargin+=iii*dis;
								jav.setLayoutParams(lp3);
								iii++;
							}
							TextView jav = (TextView)taglayout.getChildAt(e-1);
							FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
							lp3.gravity = Gravity.TOP|Gravity.RIGHT;
							lp3.rightMargin = 10;
							jav.setLayoutParams(lp3);
						}
					}
					startx = 10;
					starty += itemheight;
					bookwidth = bookwidth2-margin+10+20;
					margin = bookwidth;
					layoutParams.leftMargin = startx;
					layoutParams.topMargin = starty;
					rowstart=e;
				}
				tv.setLayoutParams(layoutParams);
			}
			LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)taglayout.getLayoutParams();
			lpl.height = starty+itemheight+3;
			taglayout.setLayoutParams(lpl);
		}
		// Same reflow for the related-book chips.
		len = samecatbooklayout.getChildCount();
		if (len>0)
		{
			int maxwidth = this.getResources().getDisplayMetrics().widthPixels-10;
			int itemheight = CommonUtils.dpToPx(this, 40);
			int startx=10,starty=0,bookwidth=10;
			int rowstart=0,margin=10;
			TextView tv;
			for(int e=0;e<len;++e)
			{
				tv = (TextView)samecatbooklayout.getChildAt(e);
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)tv.getLayoutParams();
				layoutParams.gravity = Gravity.TOP|Gravity.LEFT;
				float ft = tv.getPaint().measureText(tv.getText().toString());
				int bookwidth2 = bookwidth+(int)Math.ceil(ft)+8;
				if (bookwidth2<=maxwidth)
				{
					layoutParams.leftMargin = margin;
					layoutParams.topMargin = starty;
					bookwidth = bookwidth2+20;
					margin = bookwidth;
				}
				else
				{
					int bookleft = rowstart+1;
					int bookend = e-1;
					int iii = 1;
					if (e-1-rowstart>0)
					{
						int dis = maxwidth+20-margin;
						dis/=(e-1-rowstart);
						if (dis>0)
						{
							for(int t=bookleft;t<bookend;++t)
							{
								TextView jav = (TextView)samecatbooklayout.getChildAt(t);
								FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
								lp3.leftMargin+=iii*dis;
								jav.setLayoutParams(lp3);
								iii++;
							}
							TextView jav = (TextView)samecatbooklayout.getChildAt(e-1);
							FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams)jav.getLayoutParams();
							lp3.gravity = Gravity.TOP|Gravity.RIGHT;
							lp3.rightMargin = 10;
							jav.setLayoutParams(lp3);
						}
					}
					startx = 10;
					starty += itemheight;
					bookwidth = bookwidth2-margin+10+20;
					margin = bookwidth;
					layoutParams.leftMargin = startx;
					layoutParams.topMargin = starty;
					rowstart=e;
				}
				tv.setLayoutParams(layoutParams);
			}
			LinearLayout.LayoutParams lpl = (LinearLayout.LayoutParams)samecatbooklayout.getLayoutParams();
			lpl.height = starty+itemheight+3;
			samecatbooklayout.setLayoutParams(lpl);
		}
	}

	@Override
	public final void applySkin() 
	{
		super.applySkin();
		if (AppConfig.nightMode) 
		{
			this.webRder.setTextColor(0xffc4c4c4);
			this.otherWebReder.setTextColor(0xffc4c4c4);
			TextView chapterTitle = (TextView)down.findViewById(R.id.down);
			chapterTitle.setTextColor(0xffc4c4c4);
			chapterTitle = (TextView)chapter.findViewById(R.id.chapter);
			chapterTitle.setTextColor(0xffc4c4c4);
		}
		else
		{
			this.webRder.setTextColor(0xffffffff);
			this.otherWebReder.setTextColor(0xffffffff);
			TextView chapterTitle=(TextView)down.findViewById(R.id.down);
			chapterTitle.setTextColor(0xffffffff);
			chapterTitle = (TextView)chapter.findViewById(R.id.chapter);
			chapterTitle.setTextColor(0xffffffff);
		}
	}
	/**
	 * Required by AnimationListener; anim reports to this activity, but nothing reacts to its
	 * events.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {}
	@Override
	public void onAnimationRepeat(Animation animation) {}
	@Override
	public void onAnimationStart(Animation animation) {}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chapter_info);
		int color1 = getResources().getColor(R.color.back);
		if (AppConfig.nightMode)
		{
			dialogTextColor = CommonUtils.createPressColorList(color1, 0xffd4ca94);
			textColor = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3],0xffd4ca94);
		}
		else
		{
			dialogTextColor = CommonUtils.createPressColorList(color1, 0xffffffff);
			textColor = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3],0xffffffff);
		}
		
		Intent intent = getIntent();
		Bundle bu = intent.getExtras();
		MBookSimpleInfo simpleInfo = (MBookSimpleInfo)bu.getParcelable("default_intent_key");
		
		TextView tv;
		tv = (TextView)findViewById(R.id.name);
		tv.setText("书籍详情");

		tv = (TextView)findViewById(R.id.bname);
		tv.setTextColor(SkinManager.getInstance().colors[2]);
		tv.setText(simpleInfo.name);

		tv = (TextView) findViewById(R.id.info1);
		tv.setTextColor(SkinManager.getInstance().titleColor);
		tv = (TextView) findViewById(R.id.inf2);
		tv.setTextColor(SkinManager.getInstance().colors[2]);
		tv = (TextView) findViewById(R.id.inf3);
		tv.setTextColor(SkinManager.getInstance().colors[2]);
		tv = (TextView) findViewById(R.id.inf4);
		tv.setTextColor(SkinManager.getInstance().colors[2]);
		tv = (TextView) findViewById(R.id.inf5);
		tv.setTextColor(SkinManager.getInstance().colors[2]);
		author = (TextView) findViewById(R.id.author);
		author.setOnClickListener(this);
		author.setTextColor(textColor);
		author.setText(simpleInfo.author);

		coverimageView = (ImageView) findViewById(R.id.bookcover);
		// Shows whatever bitmap ImageLoader already caches for the list cover URL; the rewritten
		// URL below is then loaded into the same view.
		coverimageView.setImageBitmap(ImageLoader.getInstance().getCachedBitmap(simpleInfo.coverUrl, null));
		
		coverimage = (ImageView)findViewById(R.id.coverImage);
		descrip = (TextView) findViewById(R.id.description);
		descrip.setTextColor(SkinManager.getInstance().colors[3]);
		descrip.setText(simpleInfo.intro);

		down = (LinearLayout) findViewById(R.id.checkfulldownlist);
		down.setOnClickListener(this);
		chapter = (LinearLayout) findViewById(R.id.checkfullchapterlist);
		chapter.setOnClickListener(this);

		webRder = (Button) findViewById(R.id.WebReader);
		webRder.setOnClickListener(this);
		otherWebReder = (Button) findViewById(R.id.OtherWebReader);
		otherWebReder.setOnClickListener(this);
		
		taglayout = (FrameLayout) findViewById(R.id.taglayout);
		samecatbooklayout = (FrameLayout) findViewById(R.id.samecatbooklayout);
		
		anim = new DownloadAnimation(coverimage);
		// The cover animation runs for one second.
		anim.setDuration(1000L);
		anim.setAnimationListener(this);
		
		initViews();
		
		bookId = (int)simpleInfo.id;
		BookInfoRequester.getInstance().requestBookDetail((int)simpleInfo.id, this);
		BookInfoRequester.getInstance().requestRelatedBooks((int)simpleInfo.id, this);
		
		ImageLoader b1 = ImageLoader.getInstance();
		String u = simpleInfo.coverUrl.replace("/b/", "/l/");
		coverimageView.setTag(R.id.tag_int, u);
		b1.loadImage(coverimageView,true);
	}
	@SuppressWarnings("unchecked")
	@Override
	public final boolean handleMessage(int code,int type,Object data, Object... parms)
	{
		if (!super.showResult(code, type, data))
		{
			switch (code)
			{
			case 1000:
				bookinfo = (MBookDetailInfo)((List<?>)data).get(0);
				author.setText(bookinfo.author);
				// The description is indented with two full-width spaces.
				descrip.setText("　　"+bookinfo.description);
				if (bookinfo.chapterLinks!=null)
					chapter.setVisibility(View.VISIBLE);
				else
					chapter.setVisibility(View.GONE);
				// The download row offers the first present format in TXT, RAR, ZIP order, and its
				// tag records that format for showDialog; with none present the label changes and
				// the tag becomes -1, so a click only stops the cover animation.
				if (bookinfo.txtLinks!=null)
				{
					TextView tv = (TextView)down.findViewById(R.id.down);
					tv.setText("TXT下载");
					down.setTag(0);
					tv.setVisibility(View.VISIBLE);
				}
				else if (bookinfo.rarLinks!=null)
				{
					TextView tv = (TextView)down.findViewById(R.id.down);
					tv.setText("RAR下载");
					down.setTag(1);
					tv.setVisibility(View.VISIBLE);
				}
				else if (bookinfo.zipLinks!=null)
				{
					TextView tv = (TextView)down.findViewById(R.id.down);
					tv.setText("ZIP下载");
					down.setTag(2);
					tv.setVisibility(View.VISIBLE);
				}
				else
				{
					TextView tv = (TextView)down.findViewById(R.id.down);
					tv.setText("无效链接");
					down.setTag(-1);
				}
				layoutTags();
				break;
			case 1012:
				showbookbao((List<MBookSimpleInfo>)data);
				break;
			}
		}
		return true;
	}

	@Override
	public final boolean handleClick(View view) {
		if (!super.handleClick(view))
		{
			TextView tv;
			String authorName;
			Bundle bu;
			Intent intent;
			if (view == down)
			{
				showDialog(0);
			}
			else if (view == chapter)
			{
				showDialog(3);
			}
			else if (view == author)
			{
				authorName=((TextView)view).getText().toString();
				bu = new Bundle();
				bu.putInt("bookorgtype", 2);
				bu.putString("extraname", authorName);
				ActivityStack.getInstance();
				ActivityStack.startOnTopOfClass(BsGeneralBooksList.class, bu);
			}
			else if (view == webRder)
			{
				// Both web reader buttons open WebReader with bookinfo's webReadUrl or
				// otherWebReadUrl under the same intent key.
				if (bookinfo==null) return true;
				intent = new Intent(this, WebReader.class);
				intent.putExtra("default_intent_key", bookinfo.webReadUrl);
				startActivity(intent);
			}
			else if (view == otherWebReder)
			{
				if (bookinfo==null) return true;
				intent = new Intent(this, WebReader.class);
				intent.putExtra("default_intent_key", bookinfo.otherWebReadUrl);
				startActivity(intent);
			}
			else if (view instanceof TextView)
			{
				// Other TextViews are told apart by their tags: an MBookSimpleInfo tag marks a
				// related-book chip, a Dialog under tag_class marks a picker item, and neither
				// marks a tag chip, which opens BsGeneralBooksList with bookorgtype 1.
				MBookSimpleInfo simpleinfo = (MBookSimpleInfo)view.getTag();
				if (simpleinfo!=null)
					showSimpleInfo(simpleinfo);
				else
				{
					Dialog d = (Dialog)view.getTag(R.id.tag_class);
					if (d!=null)
					{
						// The picker closes before the download starts; the format and the link
						// index (-1 for the final item) come from the item's tags.
						d.dismiss();
						startDownload((Integer)view.getTag(R.id.tag_int), (Integer)view.getTag(R.id.tag_class2));
						return true;
					}
					else
					{
						tv = (TextView)view;
						authorName=tv.getText().toString();
						bu = new Bundle();
						bu.putInt("bookorgtype", 1);
						bu.putString("extraname", authorName);
						ActivityStack.getInstance();
						ActivityStack.startOnTopOfClass(BsGeneralBooksList.class, bu);
					}
				}
			}
		}
		return true;
	}

	@Override
	protected final void showLoading(int startLoad)
	{
		// Reruns the detail request for the current bookId after the base shows its loading state;
		// related books are not requested again.
		super.showLoading(startLoad);
		BookInfoRequester.getInstance().requestBookDetail(bookId, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A new intent reuses this activity: the parcelled book replaces the shown one through
		// showSimpleInfo, and a missing parcel leaves the page as it is.
		super.onNewIntent(intent);
		Bundle bu = intent.getExtras();
		// The Parcelable is read with the same key as onCreate, "default_intent_key".
		MBookSimpleInfo simpleinfo = bu.getParcelable("default_intent_key");
		if (simpleinfo!=null)
			showSimpleInfo(simpleinfo);
	}

}
