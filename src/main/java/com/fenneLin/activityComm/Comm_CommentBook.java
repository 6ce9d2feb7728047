/*
 * Shows book reviews in three swipeable tabs, each a pull-to-refresh list inside a ViewPager, and
 * lets the user start posting a review. Every load goes through loadComments, which asks
 * CommentRequester for the current tab using the shared sortType, rangeType and pageNo. The reply
 * comes back through onResponse, where args[0] picks which tab's list to fill. The third tab and
 * posting both need a login; OnLoginAction remembers which of the two to resume once OnLogin
 * reports success. loadMode tells onResponse whether new items replace a tab's list or are
 * appended to it.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.DataMeta;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

public class Comm_CommentBook extends BaseActivity implements OnClickListener,MLoginObserver,ResponseListener,IndexListener,DimensionListener{
	
	TextIndicator indicator;
	/**
	 * Holds the three tab lists built in onCreate; a page's index here is also its ViewPager
	 * position and the tabIndex used for requests.
	 */
	List<View> pages=new ArrayList<View>(3);
	private ImageView sortButton,backButton,postButton;
	private ViewPager viewPager;
	NetRequestEmptyView emptyView;
	/**
	 * Current tab, kept in step with the pager by onPageSelected; tab 2 is the one that requires a
	 * login before loading.
	 */
	int tabIndex=0;	
	/**
	 * Both are set from the sort dialog through view tags 0 to 2 and apply to every tab; the
	 * defaults are range 1 and sort 0.
	 */
	int rangeType=1,sortType=0;
	private int pageNo=0;
	/**
	 * -1 means nothing pending and 0 means the next successful reply replaces the tab's items;
	 * onIndexChanged also stores its index here, and onResponse resets it to -1 after merging into
	 * an existing adapter.
	 */
	private int loadMode=-1;
	/**
	 * -1 means nothing to resume, 0 means post after login, 1 means reload the list after login.
	 */
	private int OnLoginAction=-1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.comm_commentbook);
		((TextView)this.findViewById(R.id.title_down_text)).setText("品书评书");
		backButton=(ImageView)this.findViewById(R.id.title_down_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		postButton=(ImageView)this.findViewById(R.id.title_down_button);
		postButton.setOnClickListener(this);
		postButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
		postButton.setImageDrawable(SkinManager.getInstance().getDrawable(52, false));
		
		emptyView=(NetRequestEmptyView) findViewById(R.id.comm_commentbook_nodata);
		emptyView.setRetryListener(this);
		
		// Adapters are not set here; onResponse creates one for a list the first time data arrives
		// for that tab.
		for(int i=0;i<3;i++){
			PullToRefreshListView li=(PullToRefreshListView)this.getLayoutInflater().inflate(R.layout.comm_commentbook_list_item0, null);
			li.setSelector(SkinManager.getInstance().getDrawable(32, false));
			li.setDivider(SkinManager.getInstance().getDrawable(17));
			li.setOnRefreshListener(this);
			li.enableHeader();
			li.setOnItemClickListener(itemClickListener);
			pages.add(li);
		}
		// The single empty view is attached only to the visible tab's list; onPageSelected moves
		// it when the tab changes.
		tabIndex=0;
		((ListView)pages.get(tabIndex)).setEmptyView(emptyView);
		ViewPagerAdapter vpa=new ViewPagerAdapter(pages);
		viewPager=(ViewPager)this.findViewById(R.id.viewpager);
		viewPager.setAdapter(vpa);
		viewPager.setCurrentItem(tabIndex);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Re-selecting the same page does nothing; a real switch sets loadMode to 0 so the
				// reply replaces that tab's items instead of appending duplicates.
				if(tabIndex!=position){
					tabIndex=position;
					((ListView)pages.get(tabIndex)).setEmptyView(emptyView);
					loadMode=0;
					loadComments(0, 0);
				}
			}
		});
		sortButton=(ImageView)this.findViewById(R.id.comm_commentbook_sort_button);
		sortButton.setOnClickListener(this);
		indicator=(TextIndicator)this.findViewById(R.id.indicate_list1);
		indicator.setTitles(titles,null,tabIndex);
		indicator.setListener(this);
		
		// Applies the skin once all title views have been found, then starts the first load for
		// tab 0.
		this.onReady();
		loadComments(0, 0);
	}
	
	void loadComments(int offset,long time){
		// Instead of requesting, this registers as a login observer and starts a login, with
		// OnLoginAction 1 so that OnLogin calls loadComments again on success.
		if(tabIndex==2 && !InforSyn.getInstance().isLogin(this)){
			OnLoginAction=1;
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(this);
		}else{
			// The user id is sent as a string; offset and time pass straight through, and every
			// caller except onIndexChanged uses 0 and 0 for a plain first-page load.
			long userid=InforSyn.getInstance().getUser().getUserId();
			CommentRequester.getInstance().requestCommentList(tabIndex, sortType, rangeType, pageNo, String.valueOf(userid), time,this,offset,0);
		}
	}
	
	// empties the lists of all tabs, then loads the current tab again
	void reloadAllPages(){
		// Every tab is cleared, not just the current one, because sort and range apply to all
		// tabs; the others reload when selected, since onPageSelected calls loadComments.
		for(int i=0;i<pages.size();i++){
			HolderAdapter adapter=(HolderAdapter)((PullToRefreshListView)pages.get(i)).getInnerAdapter();
			if(adapter!=null){
				adapter.holderData.items.clear();
				adapter.notifyDataSetChanged();
			}
		}
		loadComments(0, 0);
	}
	
	private void postComment(){
		// Same login detour as in loadComments, but with OnLoginAction 0 so that OnLogin retries
		// the post instead of a reload.
		if(!InforSyn.getInstance().isLogin(this)){
			OnLoginAction=0;
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(this);
		}else{
			// Request code 2; onActivityResult passes a RESULT_OK from that screen on to this
			// activity's caller.
			ActivityStack.getInstance().launchActivity(this, Comm_PostBookComment.class, 2, null);
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {    //列表项目点击监听器
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        	// Items are read from the current tab's adapter, and the position is checked against
        	// the item count, so with 10 items a click at position 10 opens nothing.
        	PullToRefreshListView li=(PullToRefreshListView)pages.get(tabIndex);
			HolderAdapter adapter=(HolderAdapter)li.getInnerAdapter();
			if(adapter!=null){
				@SuppressWarnings("unchecked")
				List<DataMeta.MBookCommentItem> items=(List<DataMeta.MBookCommentItem>)adapter.holderData.items;
				if(position<items.size()){
					Intent intent=new Intent(Comm_CommentBook.this,Comm_BookCommentDetail.class);
					intent.putExtra("default_intent_key", items.get(position));
					startActivity(intent);
				}
			}
		}
    };
	
	@Override
	public void OnLogin(boolean success) {
		// On success the remembered action is resumed and then cleared; on failure the empty view
		// shows state 2, the same state used for a failed request in onResponse.
		if(success){
			if(OnLoginAction==0){
				postComment();
			}else if(OnLoginAction==1){
				loadComments(0, 0);
			}
			OnLoginAction=-1;
		}else{
			emptyView.setState(2);
		}
	}
	
	@Override
	public final void onReady() {
		View titlebar=this.findViewById(R.id.title_down);
		titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)titlebar.findViewById(R.id.title_down_text)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	}
	
	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==postButton){
			postComment();
		}else if(v==sortButton){
			// Builds the sort and range menu as a dialog; its background follows the night mode
			// flag.
			final Dialog dialog=new Dialog(this, R.style.SortMenu);
			Window win = dialog.getWindow();
			if(ReaderSec.iNightmode) win.getDecorView().setBackgroundResource(R.drawable.dialog_background_dark);
			else win.getDecorView().setBackgroundResource(R.drawable.dialog_background);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.comm_commentbook_sortmenu_layout);
			dialog.findViewById(R.id.menu_sortmenu_title).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			// The title bar's container is used to size and place the dialog.
			View anchor=(View)findViewById(R.id.title_down_text).getParent();
			final WindowManager.LayoutParams param=win.getAttributes();
			// For example, a 480 px wide title bar gives a 384 px dialog, pinned top-right just
			// below the title bar and tab indicator.
			param.width=anchor.getWidth()*4/5;
			param.height=WindowManager.LayoutParams.WRAP_CONTENT;
			param.gravity=Gravity.TOP|Gravity.RIGHT;
			param.x=0;
			param.y=anchor.getHeight()+indicator.getHeight();
			win.setAttributes(param);
			win.setWindowAnimations(R.style.MYDialogAnimation);
			dialog.show();
			// Tags 0 to 2 become sortType; all pages are then cleared and reloaded, because the
			// cached items follow the old order.
			OnClickListener sortlistener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					sortType=((Integer)v.getTag()).intValue();
					v.setSelected(true);
					dialog.dismiss();
					reloadAllPages();
				}
			};
			View v0=dialog.findViewById(R.id.menu_sortmenu_item_option0);
			v0.setTag(Integer.valueOf(0));
			v0.setOnClickListener(sortlistener);
			View v1=dialog.findViewById(R.id.menu_sortmenu_item_option1);
			v1.setTag(Integer.valueOf(1));
			v1.setOnClickListener(sortlistener);
			View v2=dialog.findViewById(R.id.menu_sortmenu_item_option2);
			v2.setTag(Integer.valueOf(2));
			v2.setOnClickListener(sortlistener);
			// Marks the option that matches the current value, so the menu opens showing the
			// active choice.
			if(sortType==0){
				v0.setSelected(true);
			}else if(sortType==1){
				v1.setSelected(true);
			}else if(sortType==2){
				v2.setSelected(true);
			}
			
			// Works like the sort listener, but options 3 to 5 set rangeType to 0 to 2.
			OnClickListener rangelistener=new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rangeType=((Integer)v.getTag()).intValue();
					v.setSelected(true);
					dialog.dismiss();
					reloadAllPages();
				}
			};
			View v3=dialog.findViewById(R.id.menu_sortmenu_item_option3);
			v3.setTag(Integer.valueOf(0));
			v3.setOnClickListener(rangelistener);
			View v4=dialog.findViewById(R.id.menu_sortmenu_item_option4);
			v4.setTag(Integer.valueOf(1));
			v4.setOnClickListener(rangelistener);
			View v5=dialog.findViewById(R.id.menu_sortmenu_item_option5);
			v5.setTag(Integer.valueOf(2));
			v5.setOnClickListener(rangelistener);
			if(rangeType==0){
				v3.setSelected(true);
			}else if(rangeType==1){
				v4.setSelected(true);
			}else if(rangeType==2){
				v5.setSelected(true);
			}
		}else if(v==emptyView){
			loadComments(0,0);
		}
	}
	/**
	 * Tab titles in page order, passed to the indicator in onCreate.
	 */
	private final String[] titles={"全部","精华","我的"};

	@Override
	public final void onIndexChanged(int index_new) {
		loadMode=index_new;
		if(index_new==1){
			PullToRefreshListView li=(PullToRefreshListView)pages.get(tabIndex);
			HolderAdapter adapter=(HolderAdapter)li.getInnerAdapter();
			int createtime=0;
			if(adapter!=null){
				@SuppressWarnings("unchecked")
				List<DataMeta.MBookCommentItem> items=(List<DataMeta.MBookCommentItem>)adapter.holderData.items;
				createtime=items.size();
			}
			loadComments(createtime, 0);
		}else if(index_new==0){
			PullToRefreshListView li=(PullToRefreshListView)pages.get(tabIndex);
			HolderAdapter adapter=(HolderAdapter)li.getInnerAdapter();
			if(adapter!=null){
				@SuppressWarnings("unchecked")
				List<DataMeta.MBookCommentItem> items=(List<DataMeta.MBookCommentItem>)adapter.holderData.items;
				long createtime=items.isEmpty()?0:items.get(0).createTime;
				loadComments(0, createtime);
			}
		}
	}

	@Override
	public final void onDimensionsChanged(int current, int total) {
		// Moves the pager only when current differs from total.
		if(current!=total) viewPager.setCurrentItem(current);
	}

	@Override
	public final boolean onResponse(int reqid, int subID, Object object,
                              Object... args) {
		// Only request id 5 is handled here; the method returns true whatever the input.
		if(reqid==5){
			if(args.length>0){
				// args[0] names the tab this reply belongs to, so a reply still fills the list it
				// was meant for even if the user swiped away meanwhile.
				int index=(Integer)args[0];
				PullToRefreshListView li=(PullToRefreshListView)pages.get(index);
				// The refresh indicator is stopped before the result is checked, so it stops on
				// success, on no-more-data and on failure alike.
				li.onRefreshComplete();
				if(subID==0){
					DataMeta.MBookCommentSet set=(DataMeta.MBookCommentSet)object;
					// A null or empty topic set leaves the list untouched.
					if(set.topics!=null && set.topics.size()>0){
						CommonUtils.refreshNow();
						HolderAdapter adapter=(HolderAdapter)li.getInnerAdapter();
						// The first data for a tab wraps set.topics in a new adapter; later
						// replies merge into holderData.items.
						if(adapter==null){
							CommentBookAdapter cbadapter=new CommentBookAdapter(this, this, set.topics);
							li.setAdapter(new HolderAdapter(cbadapter,R.layout.comm_commentbook_list_item));
						}else{
							@SuppressWarnings("unchecked")
							List<DataMeta.MBookCommentItem> items=(List<DataMeta.MBookCommentItem>)adapter.holderData.items;
							// With loadMode 0 the old items are dropped; otherwise they are
							// appended, so 20 shown plus 20 received gives 40.
							if(loadMode==0) items.clear();
							items.addAll(set.topics);
							adapter.notifyDataSetChanged();
							loadMode=-1;
						}
					}
				}else if(subID==Integer.MIN_VALUE){
					if(emptyView.getVisibility()!=View.VISIBLE)
						Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
					else emptyView.setState(0);
				}else{
					if(emptyView.getVisibility()!=View.VISIBLE)
						Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
					else emptyView.setState(2);
				}
			}
		}
		return true;
	}
	
	private Dialog dialog;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 carries speech results; the first result goes into the dialog's title
		// field if it has focus, otherwise into the body field. When no dialog is set, this is
		// skipped.
		if(requestCode==1){
	    	if(resultCode==RESULT_OK){
	    		ArrayList<String> text= data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);//取识别的文件
	    		if(text!=null && text.size()>0){
	    			String str=text.get(0);
					if(str.length()>0 && dialog!=null){
						EditText et=(EditText)dialog.findViewById(R.id.dialog_post_title);
						if(et.isFocused()) et.setText(str);
						else ((EditText)dialog.findViewById(R.id.dialog_post_post)).setText(str);
					}
	    		}
		    }
		}else if(requestCode==2 && resultCode==RESULT_OK){
    		setResult(RESULT_OK);
    	}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
