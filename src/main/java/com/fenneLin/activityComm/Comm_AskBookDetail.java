/*
 * Shows one community topic with its paged replies and lets a logged-in user post a reply.
 * onCreate binds the topic from the intent or requests it by id, then requests the first reply
 * page. Every network result comes back through onResponse, which dispatches on its what code to
 * bindTopic, updateReplyStatus or the reply list. Posting goes through showReplyDialog, which
 * first routes through login when needed and resumes in OnLogin. The dialog stays referenced in
 * replyDialog so status updates and voice input can reach it, while the more-replies link and
 * retry reload from the start and onIndexChanged appends further replies.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.UnderlineTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity passes itself as the click, login, response and index listener to its views, the
 * login helper and the comment requester.
 */
public class Comm_AskBookDetail extends BaseActivity implements View.OnClickListener, FileSynHelper.MLoginObserver,ResponseListener,IndexListener{
	private ImageView backButton;
	private ImageView placeholderImage;
	
    private ImageView portraitView;
    private TextView usernameView;
    private TextView subtitleView;
    private TextView timeView;
    private AlignedTextView titleView;
    private AlignedTextView contentView;
    private TextView replyCountView;
    private UnderlineTextView moreRepliesLink;
    PullToRefreshListView replyList;
    private TextView rootView;
    private NetRequestEmptyView emptyView;
    
    /**
     * Id sent with every detail and reply request; it is -1 when the intent carries neither a
     * topic nor an id.
     */
    int topicId;
    /**
     * Total reply count from the latest non-empty reply page, shown in the count label.
     */
    int replyCount;
    /**
     * Open reply dialog, or null when none is shown; the null checks in updateReplyStatus and
     * onActivityResult rely on it being cleared on dismiss.
     */
    Dialog replyDialog;
    
    private AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(this);
    
    /**
     * Fills the header views from a topic. The portrait loads only when its id is non-empty, with
     * the URL and auto-download flag attached as view tags before displayImage is called with just
     * the view.
     */
    private void bindTopic(DataMeta.MTopicItem topic) {
        usernameView.setText(topic.username);
        timeView.setText(CommonUtils.formatRelativeTime(topic.createTime));
        titleView.setText(topic.title);
        contentView.setText(topic.contents);
        replyCountView.setText(String.format("共%d条回复", topic.replyCount));
        if(topic.portrait != null && topic.portrait.length() > 0) {
        	portraitView.setTag(R.id.myimageurl, "http://tb.himg.baidu.com/sys/portrait/item/" + topic.portrait);
        	portraitView.setTag(R.id.ivautodown, MyApplication.enabled);
        	ImageCache.getInstance().displayImage(portraitView,false);
        }
    }
    
    /**
     * Builds and shows the reply dialog with the given quote as a disabled subject field. Without
     * a login it registers this activity as a login observer and starts login instead, and OnLogin
     * calls it again once login succeeds.
     */
    private void showReplyDialog(String quoteText) {
        if(!InforSyn.getInstance().isLogin(this)) {
            FileSynHelper.getInstance().addLoginOvserver(this);
            FileSynHelper.getInstance().login(this);
            return;
        }
        
        replyDialog = new Dialog(this, R.style.ShareDialog);
        replyDialog.setContentView(R.layout.tab_community_post_dialog);
        replyDialog.setCanceledOnTouchOutside(true);
        
        ((TextView)replyDialog.findViewById(R.id.title_name)).setText("发表评论");
        
        ImageView voiceInputBtn = (ImageView) replyDialog.findViewById(R.id.voice_input_btn);
        TextView sendBtn = (TextView) replyDialog.findViewById(R.id.send_btn);
        View sendBtnContainer = replyDialog.findViewById(R.id.send_btn_container);
        sendBtnContainer.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, false));
        View dividerView = replyDialog.findViewById(R.id.fengexian);
        
        EditText subjectEdit = (EditText) replyDialog.findViewById(R.id.post_subject);
        EditText contentsEdit = (EditText) replyDialog.findViewById(R.id.post_contents);
        contentsEdit.setHint("内容: 5~200字，您的回复是楼主最大的福音。使用语音输入助手，精确识别，助您轻松评论");
        
        subjectEdit.setText(quoteText);
        subjectEdit.setEnabled(false);
        
        contentsEdit.requestFocus();
        
        Window dialogWindow = replyDialog.getWindow();
        // Night mode picks the night frame, divider and text colours; the day branch sets the same
        // views, so each opening matches the current mode.
        if(Config.ReaderSec.iNightmode) {
        	dialogWindow.getDecorView().setBackgroundResource(R.drawable.mgb_dialog_frame_venus_night_shape);
            dividerView.setBackgroundResource(R.drawable.mgb_fengexian_venus_night);
            subjectEdit.setTextColor(getResources().getColor(R.color.nightTextColor));
            subjectEdit.setHintTextColor(getResources().getColor(R.color.nightHintTextColor));
            contentsEdit.setTextColor(getResources().getColor(R.color.nightTextColor));
            contentsEdit.setHintTextColor(getResources().getColor(R.color.nightHintTextColor));
            sendBtn.setTextColor(0xFF4C4C4C);
        } else {
            dialogWindow.getDecorView().setBackgroundResource(R.drawable.mgb_dialog_frame_venus_shape);
            dividerView.setBackgroundResource(R.drawable.mgb_fengexian_venus);
            subjectEdit.setTextColor(getResources().getColor(R.color.dayTextColor2));
            subjectEdit.setHintTextColor(getResources().getColor(R.color.dayHintTextColor2));
            contentsEdit.setTextColor(getResources().getColor(R.color.dayTextColor2));
            contentsEdit.setHintTextColor(getResources().getColor(R.color.dayHintTextColor2));
            sendBtn.setTextColor(0xFF000000);
        }
        
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        lp.x=0;
        // Places the full-width, top-aligned dialog at the height of the title bar's parent, so it
        // opens just below the header; a header 48 px tall gives y = 48.
        lp.y=((View)findViewById(R.id.title_name).getParent()).getHeight();
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.ShareAnimationFromTop);
        replyDialog.show();
        
        // Clearing the field on dismiss keeps later status updates and voice results from touching
        // a closed dialog.
        replyDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                replyDialog = null;
            }
        });
        
        sendBtn.setOnClickListener(new AskBookDetailReplySubmitListener(this, contentsEdit));
        
        voiceInputBtn.setOnClickListener(new AskBookDetailVoiceInputListener(this));
    }
    
    /**
     * newRequest goes to the requester and is read back from params[0] of the what 3 response,
     * where true replaces the listed replies and false appends to them.
     */
    void loadReplies(boolean newRequest) {
        CommentRequester.getInstance().requestTopicPosts(topicId, this, newRequest);
    }
    
    /**
     * Maps a post status onto the open dialog. 1 swaps the send button for a progress view, and -1
     * swaps it back with a failure toast. 0 closes the dialog, reports success and marks the
     * result OK for the calling activity. Other values, or no open dialog, change nothing.
     */
    final void updateReplyStatus(int status) {
        if(replyDialog != null) {
            if(status == 1) {
                replyDialog.findViewById(R.id.send_progress).setVisibility(View.VISIBLE);
                replyDialog.findViewById(R.id.send_btn).setVisibility(View.GONE);
            } else if(status == -1) {
                replyDialog.findViewById(R.id.send_progress).setVisibility(View.GONE);
                replyDialog.findViewById(R.id.send_btn).setVisibility(View.VISIBLE);
                Toast.makeText(this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
            } else if(status == 0) {
                replyDialog.dismiss();
                replyDialog = null;
                Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
                // The reply list reloads 500 ms later through the root view's message queue, after
                // the dialog has closed.
                rootView.postDelayed(new AskBookDetailRefreshRunnable(this), 500L);
                setResult(Activity.RESULT_OK);
            }
        }
    }
	/**
	 * Applies skin drawables and colours to the header, window background and topic views; it
	 * dereferences the view fields, so onCreate calls it only after they are assigned.
	 */
	@Override
	public final void onReady() {
		View header=findViewById(R.id.head);
		header.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)header.findViewById(R.id.title_name)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		
		usernameView.setTextColor(SkinManager.getInstance().colors[4]);
        subtitleView.setTextColor(SkinManager.getInstance().colors[3]);
        timeView.setTextColor(SkinManager.getInstance().colors[3]);
        titleView.setTextColor(SkinManager.getInstance().colors[2]);
        contentView.setTextColor(SkinManager.getInstance().colors[3]);
        replyCountView.setTextColor(SkinManager.getInstance().colors[2]);
        rootView.setTextColor(SkinManager.getInstance().colors[2]);
	}

	@Override
	public void onClick(View v) {
		if(v==backButton) {
			finish();
		} else if(v==moreRepliesLink) {
		    loadReplies(true);
		} else if(v.getId()==R.id.reply_button) {
		    showReplyDialog("回复："+titleView.getText());
		} else if(v==emptyView) {
		    loadReplies(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_ask_book_detail_activity);
		((TextView)findViewById(R.id.title_name)).setText("话题详情");
		
		backButton=(ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		
		placeholderImage=(ImageView)findViewById(R.id.placeholderView);
		placeholderImage.setVisibility(View.INVISIBLE);
		
		portraitView = (ImageView) findViewById(R.id.portrait_view);
        usernameView = (TextView) findViewById(R.id.username_view);
        subtitleView = (TextView) findViewById(R.id.subtitle_view);
        timeView = (TextView) findViewById(R.id.time_view);
        titleView = (AlignedTextView) findViewById(R.id.title_view);
        contentView = (AlignedTextView) findViewById(R.id.contents_view);
        replyCountView = (TextView) findViewById(R.id.reply_count_view);
        moreRepliesLink = (UnderlineTextView) findViewById(R.id.more_replies_link);
        moreRepliesLink.setOnClickListener(this);
        findViewById(R.id.reply_button).setOnClickListener(this);
        rootView = (TextView) findViewById(R.id.root_view);
        replyList = (PullToRefreshListView) findViewById(R.id.replyList);
        replyList.setDivider(SkinManager.getInstance().getDrawable(17));
        replyList.setOnRefreshListener(this);
        
        emptyView = (NetRequestEmptyView) findViewById(R.id.empty);
        // Retry from the empty view arrives in onClick, where it triggers a fresh reply load.
        emptyView.setRetryListener(this);
        replyList.setEmptyView(emptyView);
        
        onReady();
		CommonUtils.refreshNow();
		final Intent mIntent = this.getIntent();
		// A passed topic is shown at once; otherwise only its id is read, and the detail arrives
		// later through onResponse with what 9.
		DataMeta.MTopicItem topic=(DataMeta.MTopicItem)mIntent.getSerializableExtra("default_intent_key");
		if(topic==null) {
		    this.topicId=mIntent.getIntExtra("default_intent_key2", -1);
		    CommentRequester.getInstance().requestTopicDetail(topicId, this);
		} else {
		    bindTopic(topic);
		    this.topicId = topic.id;
		}
        loadReplies(true);
	}

    @Override
    public void OnLogin(boolean islogin) {
        if(islogin) {
            showReplyDialog("回复："+titleView.getText());
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 carries speech recognition results. The first match goes into the subject
        // field if it has focus, otherwise into the contents field, and nothing is written if the
        // dialog was closed meanwhile.
        if(resultCode == Activity.RESULT_OK && requestCode == 1) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(matches!=null && matches.size()>0) {
                String result = matches.get(0);
                if(result.length() > 0 && replyDialog!=null) {
                    EditText subjectEdit = (EditText) replyDialog.findViewById(R.id.post_subject);
                    if(subjectEdit.isFocused()) {
                        subjectEdit.setText(result);
                    } else {
                        ((EditText) replyDialog.findViewById(R.id.post_contents)).setText(result);
                    }
                }
            }
        }
        // The superclass receives every result, including those handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	@SuppressWarnings({ "unchecked" })
    @Override
    public final boolean onResponse(int what, int code, Object object, Object...params) {
        // Dispatches on what. For posting results any nonzero code becomes -1. For what 3,
        // params[0] must hold the Boolean newRequest flag, and a response without params is
        // ignored. Every call returns true.
        if(what == 9) {
            // topic detail
            if(code == 0) {
                bindTopic((DataMeta.MTopicItem)object);
            }
        } else if(what == 1) {
            // result of posting a reply
            updateReplyStatus(code==0?0:-1);
        } else if(what == 3 && params.length > 0) {
            // page of replies
            boolean newRequest = (Boolean) params[0];
            // Ends the pull-to-refresh animation whatever the outcome.
            replyList.onRefreshComplete();
            if(code == 0) {
                if(newRequest) {
                	ScrollableLinearLayout mPullLayout = (ScrollableLinearLayout)findViewById(R.id.panel);
                	// The collapsible header panel is configured once, on the first successful
                	// fresh load; a null content view means setup has not run yet.
                	if(mPullLayout.getContentView() == null) {
                		mPullLayout.setListener(new AskBookDetailHeaderView(this));
                		mPullLayout.setDirection(10);
                		mPullLayout.setCollapsible(true);
                		mPullLayout.setPanelContent(mPullLayout.getChildAt(0),true);
                		// Snap points are 15 and 20 dp converted to pixels for this screen.
                		mPullLayout.setSnapPoints(CommonUtils.dpToPx(this, 15.0F), CommonUtils.dpToPx(this, 20.0F));
                		mPullLayout.setSlowDuration();
                		
                	}
                }
                DataMeta.MTopicSet topicSet=(DataMeta.MTopicSet) object;
                // A successful page with no replies leaves the list and count unchanged.
                if(topicSet.topics!=null && topicSet.topics.size() > 0) {
                    replyCount = topicSet.replyCount;
                    replyCountView.setText(String.format("共%d条回复", replyCount));
                    HolderAdapter adapter=(HolderAdapter) replyList.getInnerAdapter();
                    // With an adapter in place, a fresh load clears its items before appending.
                    // Otherwise the page creates the adapter, so newRequest makes no difference
                    // there.
                    if(adapter != null) {
                        List topics=adapter.holderData.items;
                        if(newRequest) topics.clear();
                        topics.addAll(topicSet.topics);
                        adapter.notifyDataSetChanged();
                    } else {
                        AskBookDetailReplyAdapter listAadapter=new AskBookDetailReplyAdapter(this, this, topicSet.topics);
                        HolderAdapter holderAdapter=new HolderAdapter(listAadapter, R.layout.comm_ask_book_detail_item);
                        replyList.setAdapter(holderAdapter);
                    }
                }
            } else if(code == Integer.MIN_VALUE) {
                // no replies
                if(emptyView.getVisibility() == View.VISIBLE) {
                    // A visible empty view means nothing is listed yet, so it shows the no-replies
                    // message; with replies already listed, a toast reports that no more data
                    // exists.
                    emptyView.setState(0, "题主喊你消灭0回复");
                } else {
                	Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
            } else if(emptyView.getVisibility() == View.VISIBLE) {
                // Other failure codes put the empty view into its error state when nothing is
                // listed, or show a retry toast when replies are already shown.
                emptyView.setState(2);
            } else {
            	Toast.makeText(this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }
        return true;
    }

	@Override
	public final void onIndexChanged(int position) {
		loadReplies(false);
	}
}
