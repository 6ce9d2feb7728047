/*
 * Shows one book review topic with its paged replies and lets a logged-in user post a reply.
 * onCreate either binds the review passed in the intent or requests it by id, then asks for the
 * first page of replies. Every network answer comes back through onResponse and is dispatched by
 * type: 8 fills the header, 7 reports a posted reply and 6 delivers a page of replies. The open
 * reply dialog is kept in replyDialog, which onPostResult and onActivityResult act on only while
 * it is non-null. When the user is not logged in, login is started first, and OnLogin reopens the
 * dialog on success.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.Navi_BookWithRating;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.EmptyReaderCallback;
import com.fenneLin.views.UnderlineTextView;

import java.util.ArrayList;
import java.util.List;

public class Comm_BookCommentDetail extends BaseActivity implements View.OnClickListener,FileSynHelper.MLoginObserver,ResponseListener,IndexListener{

	private ImageView backButton;
	private ImageView hiddenIcon;
	PullToRefreshListView commentList;//评论列表
	private NetRequestEmptyView emptyView;
	
	private com.fenneLin.views.Navi_BookWithRating ratingNavi;
	private ImageView portraitView;
	private TextView 
	usernameText;
	private AlignedTextView titleText,contentText;
	private TextView floorText;
	private TextView timeText;
	private TextView replyCountText;
	private UnderlineTextView reloadText;
	private TextView submitText;

	/**
	 * Set in onCreate before the first loadComments call; it is -1 when the intent carries neither
	 * the item nor the id extra.
	 */
	int topicId;
	/**
	 * Reply count from the last non-empty reply page, shown in replyCountText.
	 */
	int replyTotal;
	
	/**
	 * Non-null only while the reply dialog is open; the dismiss listener and a successful post
	 * both set it back to null.
	 */
	Dialog replyDialog;
	/**
	 * Fills the header from a review item. The content view is hidden rather than cleared when the
	 * body is empty. The avatar is loaded only when a portrait key exists; because displayImage
	 * receives only the view, the image address and flag are passed as tags on that view.
	 */
	private void bindComment(DataMeta.MBookCommentItem commentItem) {
		usernameText.setText(commentItem.username);
		timeText.setText(CommonUtils.formatRelativeTime(commentItem.createTime));
		titleText.setText(commentItem.title);
		if(commentItem.contents != null && commentItem.contents.length()>0){
			contentText.setText(commentItem.contents);
		}
		else{
			contentText.setVisibility(View.GONE);
		}
		// For example, a replyCount of 12 shows "共12条评论".
		replyCountText.setText(String.format("共%d条评论", commentItem.replyCount));
		if(commentItem.portrait!=null&&commentItem.portrait.length()>0){
			portraitView.setTag(R.id.divide_line_color, "http://tb.himg.baidu.com/sys/portrait/item/"+commentItem.portrait);
			portraitView.setTag(R.id.divide_line_color2, MyApplication.enabled);
			ImageCache.getInstance().displayImage(portraitView, false);
		}
		ratingNavi.bindComment(commentItem);
	}
	
	/**
	 * When not logged in, this activity registers as a login observer and login starts; the dialog
	 * opens later through OnLogin. Otherwise it builds the dialog with the quote shown read-only
	 * in org_content and the reply typed in comment_exercise.
	 */
	private void showReplyDialog(String quote){
		if(!InforSyn.getInstance().isLogin(this)){
			FileSynHelper.getInstance().addLoginOvserver(this);
			FileSynHelper.getInstance().login(this);
		}
		else{
			replyDialog = new Dialog(Comm_BookCommentDetail.this, R.style.ChooseCoverDialog);
	        replyDialog.setContentView(R.layout.comm_comment_edit);
	        replyDialog.setCanceledOnTouchOutside(true);

	        ((TextView)replyDialog.findViewById(R.id.caption)).setText("发表评论");
	        ImageView button = (ImageView)replyDialog.findViewById(R.id.dialog_back);
	        final TextView submit = (TextView)replyDialog.findViewById(R.id.post_exercise);
	        replyDialog.findViewById(R.id.skinLayout).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, false));
	        final View dialogView = replyDialog.findViewById(R.id.dialogView);
	        final EditText orgContent = (EditText) replyDialog.findViewById(R.id.org_content);
			final EditText editText = (EditText) replyDialog.findViewById(R.id.comment_exercise);
			editText.setHint("内容: 5~200字，您的评论是楼主最大的期待。使用语音输入助手，精确识别，助您轻松评论");
			orgContent.setText(quote);
			// The quote is display only; only editText's text is sent with the reply.
			orgContent.setEnabled(false);
			editText.requestFocus();
	        
			Window window = replyDialog.getWindow();
			// Night mode picks the dark backgrounds and night text colours. In each mode the
			// submit label gets a fixed ARGB colour.
			if (Config.ReaderSec.iNightmode) {
				window.getDecorView().setBackgroundResource(
						R.drawable.pop_dialog_bg_black);
				dialogView.setBackgroundResource(R.drawable.chapterlist_bg_night);
				orgContent.setTextColor(getResources().getColor(
						R.color.item_title_color_night));
				orgContent.setHintTextColor(getResources().getColor(
						R.color.item_detail_color_night));
				editText.setTextColor(getResources().getColor(
						R.color.item_title_color_night));
				editText.setHintTextColor(getResources().getColor(
						R.color.item_detail_color_night));
				submit.setTextColor(0xff4c4c4c);
			} else {
				window.getDecorView().setBackgroundResource(
						R.drawable.pop_dialog_bg);
				dialogView.setBackgroundResource(R.drawable.chapterlist_bg);
				orgContent.setTextColor(getResources().getColor(
						R.color.item_title_color));
				orgContent.setHintTextColor(getResources().getColor(
						R.color.item_detail_color));
				editText.setTextColor(getResources().getColor(
						R.color.item_title_color));
				editText.setHintTextColor(getResources().getColor(
						R.color.item_detail_color));
				submit.setTextColor(0xff000000);
			}
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// The dialog spans the full width, anchored at the top with no horizontal offset, so
			// lp.y is measured down from the top of the window.
			lp.gravity = Gravity.TOP;
			lp.x = 0;
			// 让dialog显示在titleBar下面
			lp.y = ((View)findViewById(R.id.caption).getParent()).getHeight();
			window.setAttributes(lp);
			
			window.setWindowAnimations(R.style.PopupDialogFadeAnimation);
			replyDialog.show();
			// Clearing the field on dismiss keeps later post results and voice input from reaching
			// a closed dialog.
			replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					replyDialog = null;
				}
			});
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The length is counted after trimming, so "  abcd  " counts as 4 and is
					// rejected. The text that is sent is the untrimmed original.
					int len = editText.getText().toString().trim().length();
					if(len<5){
						Toast.makeText(Comm_BookCommentDetail.this, "评论内容太少，至少5个字符", Toast.LENGTH_SHORT).show();
					}
					else if(len>200){
						Toast.makeText(Comm_BookCommentDetail.this, "评论内容太长，至多200个字符", Toast.LENGTH_SHORT).show();
					}
					else{
						// The server's answer arrives later in onResponse as type 7.
						// onPostResult(1) right away hides the submit label and shows ivMore while
						// the request is pending.
						CommentRequester.getInstance().addCommentReply("", topicId, editText.getText().toString(), Comm_BookCommentDetail.this);
						onPostResult(1);
					}
				}
			});
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					replyDialog.dismiss();
				}
			});
		}
	}
	/**
	 * With firstIndex true the request starts at offset 0. Otherwise the offset is the number of
	 * rows the adapter already holds: with 20 rows loaded, the next request starts at 20. Before
	 * any adapter exists, the offset stays 0.
	 */
	private void loadComments(boolean firstIndex){
		int index = 0;
		if(!firstIndex){
			com.fenneLin.adapter.HolderAdapter hod = (com.fenneLin.adapter.HolderAdapter) commentList.getInnerAdapter();
			if(hod!=null)
				index = hod.holderData.items.size();
		}
		CommentRequester.getInstance().requestCommentDetail(topicId, index, this);
	}
	/**
	 * Result codes: 1 means pending (submit hidden, ivMore shown), -1 means failure (submit shown
	 * again so the user can retry), and 0 means success. Nothing happens once the dialog is gone.
	 */
	final void onPostResult(int result){
		if(replyDialog!=null){
			if(result==1){
				replyDialog.findViewById(R.id.post_exercise).setVisibility(View.GONE);
	    		replyDialog.findViewById(R.id.ivMore).setVisibility(View.VISIBLE);
			}
			else if(result==-1){
				replyDialog.findViewById(R.id.post_exercise).setVisibility(View.VISIBLE);
				replyDialog.findViewById(R.id.ivMore).setVisibility(View.GONE);
	    		Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
			}
			else if(result==0){
				replyDialog.dismiss();
				replyDialog = null;
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				// After a 500 ms delay the first page is reloaded from offset 0, so the list is
				// replaced and includes the new reply.
				submitText.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadComments(true);
					}
				}, 500);
				// Reports RESULT_OK to an activity that started this one for a result.
				setResult(RESULT_OK);
			}
		}
	}
	@Override
	public void OnLogin(boolean success) {
		if(success)
			showReplyDialog("评论："+titleText.getText());
	}
	@Override
	public final void onReady(){
		View topBar = findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)topBar.findViewById(R.id.caption)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		
		usernameText.setTextColor(SkinManager.getInstance().colors[4]);
		floorText.setTextColor(SkinManager.getInstance().colors[3]);
		timeText.setTextColor(SkinManager.getInstance().colors[3]);
		titleText.setTextColor(SkinManager.getInstance().colors[2]);
		contentText.setTextColor(SkinManager.getInstance().colors[3]);
		replyCountText.setTextColor(SkinManager.getInstance().colors[2]);
		submitText.setTextColor(SkinManager.getInstance().colors[2]);
	}
	@Override
	public final void onIndexChanged(int i) {
		loadComments(false);
	}
	@Override
	public final boolean onResponse(int type,int result,Object response,final Object...clientParam){
		if(type==8){
			if(result==0){
				bindComment((DataMeta.MBookCommentItem) response);
			}
		}
		else if(type==7){
			onPostResult(result==0?0:-1);
		}
		else if(type==6){
			// A reply page without a client parameter is ignored entirely, including ending the
			// refresh indicator.
			if(clientParam.length>0){
				boolean firstIndex = (Boolean)clientParam[0];
				commentList.onRefreshComplete();
				if (result==0) {
					// On the first page only, the collapsible header is configured once. A
					// non-null content view means it was already set up, so later refreshes skip
					// this step.
					if(firstIndex){
						ScrollableLinearLayout scrollableLayout = (ScrollableLinearLayout)findViewById(R.id.close_potrait_pic);
		                if(scrollableLayout.getContentView()==null){
		                	final ScrollableLinearLayout panel = scrollableLayout;
		        			scrollableLayout.setListener(new EmptyReaderCallback() {
								@Override
								public View getContentView() {
									return panel.getChildAt(0);
								}
								// the header scrolled back on screen
								@Override
								public void onPageReset() {
									// In night mode the light-status-bar flag is dropped, so the
									// status icons stay light on the dark background; in day mode
									// it is set, so they turn dark.
									if(Config.ReaderSec.iNightmode)  
								        (getWindow().peekDecorView()).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE); 
							        else  
							        	(getWindow().peekDecorView()).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR); 
								}
		        			});
		                	scrollableLayout.setDirection(10);
		                	scrollableLayout.setCollapsible(true);
		                	scrollableLayout.setPanelContent(scrollableLayout.getChildAt(0), true);
		                	scrollableLayout.setSnapPoints(CommonUtils.dpToPx(this, 15.0F), CommonUtils.dpToPx(this, 20.0F));
		                	scrollableLayout.setSlowDuration();
		                }
					}
					DataMeta.MBookCommentSet mBookCommentSet = (DataMeta.MBookCommentSet)response;
					// An empty page leaves both the list and the reply count unchanged.
					if(mBookCommentSet.topics!=null&&mBookCommentSet.topics.size()>0){
						replyTotal = mBookCommentSet.replyCount;
						replyCountText.setText(String.format("共%d条评论", replyTotal));
						com.fenneLin.adapter.HolderAdapter hod = (com.fenneLin.adapter.HolderAdapter) commentList.getInnerAdapter();
						if(hod!=null){
							List items = hod.holderData.items;
							// A first page replaces the rows and a later page appends to them: 20
							// held plus 10 arriving gives 30, and the next request starts at
							// offset 30.
							if(firstIndex)
								items.clear();
							items.addAll(mBookCommentSet.topics);
							hod.notifyDataSetChanged();
						}
						else{
							// The first non-empty page creates the HolderAdapter. Later pages
							// reuse it, and loadComments reads its size for the offset.
							CommentDetailAdapter adapter = new CommentDetailAdapter(
									this,this, mBookCommentSet.topics);
							com.fenneLin.adapter.HolderAdapter adapter2 = new com.fenneLin.adapter.HolderAdapter(
									adapter, R.layout.comm_sec_book_comment_item3);
							commentList.setAdapter(adapter2);
						}
		}
	        		} else if (result==Integer.MIN_VALUE) {
	        			// When the list already shows rows, a toast says there is no more data.
	        			// When the list is empty, the empty view shows state 0 with a prompt to
	        			// post the first reply.
	        			if(emptyView.getVisibility()!=View.VISIBLE)
	        				Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
	        			else
	        				emptyView.setState(0, "题主喊你消灭0评论");
	        		} else {
	        			// For any other failure code, rows on screen get a toast, while an empty
	        			// list switches the empty view to state 2.
	        			if(emptyView.getVisibility()!=View.VISIBLE)
	        				Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
	        			else
	        				emptyView.setState(2);

	        		}
			}

		}
		return true;
	}
	@Override
	public void onActivityResult(int requestCode , int resultCode , Intent i){
		// Handles voice recognition results with request code 1. The first result goes into
		// whichever dialog field has focus, or into comment_exercise otherwise.
		if (resultCode == RESULT_OK && requestCode == 1) {
			ArrayList<String> voiceResults = i.getStringArrayListExtra(
					RecognizerIntent.EXTRA_RESULTS);
			if (voiceResults!=null&&voiceResults.size()>0) {
				final String res = voiceResults.get(0);
				if (res.length()>0) {
					if(replyDialog!=null){
						EditText editText = (EditText)replyDialog.findViewById(R.id.org_content);
						if(editText.isFocused()){
							editText.setText(res);
						}
						else{
							EditText editText2 = (EditText)replyDialog.findViewById(R.id.comment_exercise);
							editText2.setText(res);
						}
					}
				}
			} 
		}
		super.onActivityResult(requestCode, resultCode, i);
	}
	@Override
	public void onClick(View v) {
		// Both the reload link and the empty view's retry start again from the first page.
		if (v == backButton) {
			finish();
		}
		else if(v == reloadText){//刷新
			loadComments(true);
		}
		else if(v.getId()==R.id.reply_and_comment_text){
			showReplyDialog("评论："+titleText.getText());
		}
		else if (v == emptyView) {
			loadComments(true);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_sec_book_comment_detail_activity);
		((TextView)findViewById(R.id.caption)).setText("书评详情");
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
		hiddenIcon = (ImageView) findViewById(R.id.menu);
		hiddenIcon.setVisibility(View.INVISIBLE);
		
		ratingNavi = (Navi_BookWithRating) findViewById(R.id.navi);
		
		portraitView = (ImageView)findViewById(R.id.avatar);
		usernameText = (TextView)findViewById(R.id.username);
		floorText = (TextView) findViewById(R.id.label);
		timeText = (TextView)findViewById(R.id.time);
		titleText = (AlignedTextView) findViewById(R.id.comment_title);
		contentText = (AlignedTextView) findViewById(R.id.comment_content);
		replyCountText = (TextView)findViewById(R.id.comment_count);
		reloadText = (UnderlineTextView)findViewById(R.id.reload);
		reloadText.setOnClickListener(this);
		findViewById(R.id.reply_and_comment_text).setOnClickListener(this);
		submitText = (TextView)findViewById(R.id.reply_and_comment_text2);
		
		commentList = (PullToRefreshListView) findViewById(R.id.BookList);
		commentList.setDivider(SkinManager.getInstance().getDrawable(17));
		commentList.setOnRefreshListener(this);
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty);
		emptyView.setRetryListener(this);
		commentList.setEmptyView(emptyView);

		// 应用皮肤颜色
		onReady();
		CommonUtils.refreshNow();
		
		DataMeta.MBookCommentItem intentItem = (DataMeta.MBookCommentItem)getIntent().getSerializableExtra("default_intent_key");
		if(intentItem==null){
			topicId = getIntent().getIntExtra("default_intent_key2", -1);
			CommentRequester.getInstance().requestCommentTopicDetail(topicId, this);
		}
		else{
			bindComment(intentItem);
			topicId = intentItem.id;
		}
		// The first page is requested in both cases; with only an id, it runs alongside the topic
		// request.
		loadComments(true);
	}
	
}
