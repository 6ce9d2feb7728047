/*
 * Lets the user pick one book from a list and publish a titled review of it. bookItems holds one
 * map per book, and a main-looper handler message with what 1 either shows the empty hint or
 * refreshes the list. Tapping a row moves the "selected" flag and selectedPosition. The publish
 * button opens a dialog that checks the title and body and sends them through CommentRequester.
 * The reply arrives in onResponse and is shown by showPublishState, which on success reports
 * RESULT_OK and closes the screen. A voice button launches speech recognition with request code 1,
 * and onActivityResult inserts the best result into the body.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.syn.InforSyn;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Comm_PostBookComment extends BaseActivity implements OnClickListener,ResponseListener{
	private TextView publishButton;
	private ImageView backButton;
	private TextView hintView;
	ListView bookList;
	/**
	 * One map per book row; this class reads the keys "selected", "file_name", "bookid" and
	 * "onlinetype", and "onlinetype" is unboxed as an Integer.
	 */
	List<Map<String,Object>> bookItems;
	/**
	 * -1 means no book chosen yet; the publish button refuses to open the dialog in that state.
	 */
	int selectedPosition=-1;
	/**
	 * Sent as the rating with each posted review.
	 */
	float rate=4.0f;
	/**
	 * The open post dialog, or null; it is cleared on dismiss and after a successful post, so late
	 * replies and speech results are ignored.
	 */
	Dialog dialog;
	/**
	 * Bound to the main looper so the message can touch views; message 1 shows the hint for an
	 * empty list, otherwise it shows the rows.
	 */
	Handler handler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				if(bookItems.size()==0) hintView.setVisibility(View.VISIBLE);
				else{
					hintView.setVisibility(View.GONE);
					refreshBookList();
				}
			}
		}
	};
	
	/**
	 * State 1 swaps the submit button for a progress view, -1 swaps back and shows a failure
	 * toast, and 0 closes everything and finishes with RESULT_OK. Nothing happens without a
	 * dialog.
	 */
	private void showPublishState(int state){
		if(dialog!=null){
			if(state==1){
				dialog.findViewById(R.id.dialog_post_progress).setVisibility(View.VISIBLE);
				dialog.findViewById(R.id.comment_post_button).setVisibility(View.GONE);
			}else if(state==-1){
				dialog.findViewById(R.id.dialog_post_progress).setVisibility(View.GONE);
				dialog.findViewById(R.id.comment_post_button).setVisibility(View.VISIBLE);
				Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
			}else if(state==0){
				dialog.dismiss();
				dialog=null;
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
		}
	}
	
	// sets the list adapter on first use, afterwards only refreshes it
	private void refreshBookList(){
		// The first call builds the adapter around bookItems itself, so later changes to the list
		// only need notifyDataSetChanged.
		BaseAdapter adapter=(BaseAdapter)bookList.getAdapter();
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}else{
			CommentRatingHolder itemAdapter=new CommentRatingHolder(this, this, (List) bookItems);
			bookList.setAdapter(new HolderAdapter(itemAdapter, R.layout.simplebook_listitem));
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_postbookcom);
		((TextView)this.findViewById(R.id.title_down_text)).setText("发表书评");
		hintView=(TextView)this.findViewById(R.id.comm_postbookcom_empty);
		hintView.setTextColor(SkinManager.getInstance().colors[4]);
		publishButton=(TextView)this.findViewById(R.id.comm_postbook_button);
		publishButton.setTextColor(SkinManager.getInstance().colors[2]);
		publishButton.setOnClickListener(this);
		backButton=(ImageView)this.findViewById(R.id.title_down_back);
		backButton.setOnClickListener(this);
		this.findViewById(R.id.title_down_button).setVisibility(View.INVISIBLE);
		bookList=(ListView)this.findViewById(R.id.comm_postbookcom_booklist);
		bookList.setSelector(SkinManager.getInstance().getDrawable(32, false));
		bookList.setDivider(SkinManager.getInstance().getDrawable(17));
		bookList.setSelected(true);
		bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
				if(position!=selectedPosition){
					// The range check lets the first tap, with selectedPosition still -1, skip
					// clearing an old flag.
					if(selectedPosition>=0 && selectedPosition<bookItems.size()){
						bookItems.get(selectedPosition).put("selected", false);
					}
					
					{
						bookItems.get(position).put("selected", true);
					}
					// Exactly one map carries selected=true after this, and the redraw shows the
					// moved mark.
					selectedPosition=position;
					((BaseAdapter)bookList.getAdapter()).notifyDataSetChanged();
				}
			}
			
		});
		// onReady styles backButton, so it must run after backButton is assigned above.
		this.onReady();
		// The list must exist before the loader thread starts, because the handler reads its size.
		if(bookItems==null) bookItems=new ArrayList<Map<String,Object>>();
		new BookshelfLoaderThread(this).start();
	}
	
	
	@Override
	public final void onReady() {
		View titlebar=this.findViewById(R.id.title_down);
		titlebar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)titlebar.findViewById(R.id.title_down_text)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
	}

	@Override
	public final boolean onResponse(int reqid, int subID, Object object,
                              Object... args) {
		if(reqid==4){
			// Request id 4 is the post reply: subID 0 counts as success and any other value as
			// failure.
			showPublishState(subID==0?0:-1);
		}
		return true;
	}


	@Override
	public void onClick(View v) {
		if(v==backButton){
			finish();
		}else if(v==publishButton){
			// The values are read before the dialog opens, so a later change of selection does not
			// alter this post.
			if(selectedPosition<0){
				Toast.makeText(this, "请先选择书籍并打分", Toast.LENGTH_SHORT).show();
			}else{
				Map<String,Object> map=bookItems.get(selectedPosition);
				final String filename=(String)map.get("file_name");
				final String bookid=(String)map.get("bookid");
				final int onlinetype=(Integer)map.get("onlinetype");
				dialog=new Dialog(this, R.style.SearchMenu);
				dialog.setContentView(R.layout.comment_post_layout);
				dialog.setCanceledOnTouchOutside(true);
				
				((TextView)dialog.findViewById(R.id.title_down_text)).setText("发表书评");
				final ImageView voiceButton=(ImageView)dialog.findViewById(R.id.dialog_post_voice);
				final TextView submit=(TextView)dialog.findViewById(R.id.comment_post_button);
				dialog.findViewById(R.id.dialog_post_voice_layout).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, false));
				View v1=dialog.findViewById(R.id.dialog_post_shape1);
				final EditText title=(EditText)dialog.findViewById(R.id.dialog_post_title);
				final EditText content=(EditText)dialog.findViewById(R.id.dialog_post_post);
				content.setHint("内容: 0~200字，写书评，赚积分，好书轻松免费读。使用语音输入助手，精确识别，助您轻松发布");
				
				// Night mode picks dark backgrounds and text colours; otherwise light ones are
				// used.
				Window win = dialog.getWindow();
				if(ReaderSec.iNightmode){
					win.getDecorView().setBackgroundResource(R.drawable.jd_dialog_background_dark);
					v1.setBackgroundResource(R.drawable.setting_item_background_dark);
					title.setTextColor(getResources().getColor(R.color.dark_list_item_text));
					title.setHintTextColor(getResources().getColor(R.color.dark_list_item_text_hint));
					content.setTextColor(getResources().getColor(R.color.dark_list_item_text));
					content.setHintTextColor(getResources().getColor(R.color.dark_list_item_text_hint));
					submit.setTextColor(0xff4c4c4c);
				}
				else{ 
					win.getDecorView().setBackgroundResource(R.drawable.jd_dialog_background);
					v1.setBackgroundResource(R.drawable.setting_item_background);
					title.setTextColor(getResources().getColor(R.color.light_list_item_text));
					title.setHintTextColor(getResources().getColor(R.color.light_list_item_text_hint));
					content.setTextColor(getResources().getColor(R.color.light_list_item_text));
					content.setHintTextColor(getResources().getColor(R.color.light_list_item_text_hint));
					submit.setTextColor(0xff000000);
				}
				

				// Full width and placed just below the title bar, with y set to that bar's
				// container height.
				final WindowManager.LayoutParams param=win.getAttributes();
				View anchor=(View)findViewById(R.id.title_down_text).getParent();
				param.width=WindowManager.LayoutParams.MATCH_PARENT;
				param.height=WindowManager.LayoutParams.WRAP_CONTENT;
				param.gravity=Gravity.TOP;
				param.x=0;
				param.y=anchor.getHeight();
				win.setAttributes(param);
				win.setWindowAnimations(R.style.MYDialogAnimation);
				dialog.show();
				// Clearing the field on dismiss keeps onActivityResult and showPublishState from
				// touching a closed dialog.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						dialog=null;
					}
				});
		        
				submit.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String t=title.getText().toString()	;
						// Titles under 4 characters are rejected (3 fails, 4 passes), and bodies
						// need at least 20 characters.
						if(t.length()<4){
							Toast.makeText(Comm_PostBookComment.this, "标题不能为空", Toast.LENGTH_SHORT).show();
						}else{
							String c=content.getText().toString();
							if(c.length()<20){
								Toast.makeText(Comm_PostBookComment.this, "评论内容不能少于20个字", Toast.LENGTH_SHORT).show();
							}else{
								// The submit button is hidden before the request is sent, so it
								// cannot be tapped again while the post is pending.
								showPublishState(1);
								CommentRequester.getInstance().addCommentTopic(String.valueOf(InforSyn.getInstance().getUser().getUserId()),onlinetype,bookid,filename,title.getText().toString(),c,rate,Comm_PostBookComment.this);
							}
						}
					}
				});
		        
		        voiceButton.setOnClickListener(new OnClickListener(){  //识别设定回调
		            @Override
		            public void onClick(View view) {
		                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);//创建识别意图
		                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);//添加描述额外内容，语言模式：自展开
		                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "语音识别正在进行...");    //指定识别开始时说话的提示语
		                try{
		                    // Request code 1 routes the recognised text back to onActivityResult.
		                    startActivityForResult(intent, 1);       //设置activity回调，并将识别意图传递给识别助手
		                }catch(ActivityNotFoundException ex){        //设备没有识别应用
		                    Toast.makeText(Comm_PostBookComment.this, "设备没有语音识别应用", Toast.LENGTH_SHORT).show();//弹出提示
		                }
		            }
		        });        
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1 && resultCode==RESULT_OK && data!=null && dialog!=null){
			ArrayList<String> results=data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if(results!=null && !results.isEmpty()){
				EditText content=(EditText)dialog.findViewById(R.id.dialog_post_post);
				// getSelectionStart can return -1 when the field has no cursor, so Math.max clamps
				// the insert point to 0; the text goes in at the cursor rather than replacing what
				// is there.
				content.getText().insert(Math.max(0, content.getSelectionStart()), results.get(0));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen; other keys return false without
		// reaching the superclass handler.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0){
			finish();
			return true;
		}
		return false;
	}
}
