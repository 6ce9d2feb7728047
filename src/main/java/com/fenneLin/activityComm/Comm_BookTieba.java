/*
 * A forum landing page that shows a short list of topics and a short list of book reviews, and
 * lets the user open either. loadTopics sends both requests together, on create and on retry.
 * onResponse fills topicList for type 2 and commentList for type 5, each wrapped in a
 * HolderAdapter. Tapping a row opens the matching detail activity with the whole item under
 * "default_intent_key". The "more" links restart the full list activities and finish this page.
 * The empty view is attached only to the topic list, so its states follow topic loading alone.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.config.DataMeta;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

public class Comm_BookTieba extends BaseActivity implements View.OnClickListener,ResponseListener {

	static int[] tagColors = {-1715074552, -1715259392, -1716946688, -1718645504, -1721787648, -1724214945, -1724485226,
			-1722721636, -1721020522};
	private ImageView backButton;
	private ImageView hiddenIcon;
	ListView topicList;
	ListView commentList;
	private NetRequestEmptyView emptyView;

	/**
	 * Both requests go out at once, and their answers reach onResponse independently, in either
	 * order.
	 */
	private void loadTopics(){
		CommentRequester.getInstance().requestTopicList(0, 0, 2,"",0L,this,true,9);
		CommentRequester.getInstance().requestCommentList(0, 0, 2, 0, "", 0L, this,0, 9);
	}
	@Override
	public final void onReady(){
		View topBar = findViewById(R.id.topBar);
		topBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)topBar.findViewById(R.id.caption)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		
		findViewById(R.id.head_line).setBackgroundResource(R.drawable.head_line_bg);
		topicList.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57,false));
		commentList.setBackgroundDrawable(SkinManager.getInstance().getDrawable(57,false));
		// The right padding of both lists is forced to zero, while the other sides keep their
		// layout values.
		topicList.setPadding(topicList.getPaddingLeft(), topicList.getPaddingTop(), 0, topicList.getPaddingBottom());
		commentList.setPadding(commentList.getPaddingLeft(), commentList.getPaddingTop(), 0, commentList.getPaddingBottom());
		
		((TextView)findViewById(R.id.topic_label)).setTextColor(SkinManager.getInstance().colors[4]);
		((TextView)findViewById(R.id.comment_label)).setTextColor(SkinManager.getInstance().colors[4]);
		((TextView)findViewById(R.id.topic_more)).setTextColor(SkinManager.getInstance().colors[4]);	
		((TextView)findViewById(R.id.comment_more)).setTextColor(SkinManager.getInstance().colors[4]);	
	}
	@Override
	public final boolean onResponse(int type,int result,Object response,final Object...clientParam){
		if(type==2){
			if(result==0){
				DataMeta.MTopicSet topicSet = (DataMeta.MTopicSet)response;
				if(topicSet.topics!=null&&topicSet.topics.size()>0){
					TiebaTopicAdapter adapter = new TiebaTopicAdapter(
							this,this, topicSet.topics);
					com.fenneLin.adapter.HolderAdapter adapter2 = new com.fenneLin.adapter.HolderAdapter(
							adapter, R.layout.comm_sec_book_topic_item);
					topicList.setAdapter(adapter2);
				}
			} else if (result==Integer.MIN_VALUE) {
    			emptyView.setState(0);
    		} else {
    			emptyView.setState(2);
    		}
		}
		else if(type==5){
			if (result==0) {
                DataMeta.MBookCommentSet mBookCommentSet = (DataMeta.MBookCommentSet)response;
                // Each non-empty response installs a new adapter. An empty set keeps whatever
                // adapter the list already had.
                if(mBookCommentSet.topics!=null&&mBookCommentSet.topics.size()>0){
                	TiebaBookCommentAdapter adapter = new TiebaBookCommentAdapter(
    						this,this, mBookCommentSet.topics);
    				com.fenneLin.adapter.HolderAdapter adapter2 = new com.fenneLin.adapter.HolderAdapter(
    						adapter, R.layout.comm_sec_book_comment_item);
					commentList.setAdapter(adapter2);
                }
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		// Retrying from the empty view re-requests both lists, not just the topics.
		if (v == backButton) {
			finish();
		}
		else if (v == emptyView) {
			loadTopics();
		}
		else if(v.getId()==R.id.topic_more){
			// After the full topic list is restarted on top, finish closes this landing page.
			ActivityStack.getInstance();
			ActivityStack.restartOnTop(Comm_AskBooks.class);
			finish();
		}
		else if(v.getId()==R.id.comment_more){
			ActivityStack.getInstance();
			ActivityStack.restartOnTop(Comm_CommentBook.class);
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_sec_book_tieba_activity);
		((TextView)findViewById(R.id.caption)).setText("书吧-阅读后花园");
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
		hiddenIcon = (ImageView) findViewById(R.id.menu);
		hiddenIcon.setVisibility(View.INVISIBLE);
		
		topicList = (ListView) findViewById(R.id.book_topic_list);
		topicList.setSelector(SkinManager.getInstance().getDrawable(32,false));
		topicList.setDivider(SkinManager.getInstance().getDrawable(17));
		commentList = (ListView) findViewById(R.id.book_comment_list);
		commentList.setSelector(SkinManager.getInstance().getDrawable(32,false));
		commentList.setDivider(SkinManager.getInstance().getDrawable(17));
		findViewById(R.id.topic_more).setOnClickListener(this);
		findViewById(R.id.comment_more).setOnClickListener(this);
		
		emptyView = (NetRequestEmptyView) findViewById(R.id.empty);
		emptyView.setRetryListener(this);
		topicList.setEmptyView(emptyView);
		// 应用皮肤颜色
		onReady();
		topicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataMeta.MTopicItem item = (DataMeta.MTopicItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(Comm_BookTieba.this, Comm_AskBookDetail.class);
	    		// Comm_AskBookDetail receives the whole item under this key.
	    		intent.putExtra("default_intent_key", item);
	    		Comm_BookTieba.this.startActivity(intent);
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DataMeta.MBookCommentItem item = (DataMeta.MBookCommentItem) parent.getAdapter().getItem(position);
				Intent intent = new Intent(Comm_BookTieba.this, Comm_BookCommentDetail.class);
	    		// Comm_BookCommentDetail reads this key in onCreate and binds the header at once,
	    		// without requesting the topic.
	    		intent.putExtra("default_intent_key", item);
	    		Comm_BookTieba.this.startActivity(intent);
			}
		});
        // The lists are loaded last, after every listener is attached.
        loadTopics();
	}
	
}
