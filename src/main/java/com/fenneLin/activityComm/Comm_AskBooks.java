/*
 * An activity that shows three pull-to-refresh topic lists in a ViewPager, kept in step with a tab
 * indicator, plus dialogs for posting a request and for choosing sort and filter options. Topic
 * requests go through CommentRequester and come back asynchronously to onResponse, which routes on
 * the request kind (1 publish, 2 topic list) and, for lists, on the tab index carried in the extra
 * params. The third tab and posting both need a login; when the user is not logged in,
 * pendingLoginAction records what to resume and OnLogin replays it. pendingRefreshMode, set by
 * onIndexChanged, decides whether the next successful list response replaces the held items or
 * appends to them.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.MLoginObserver;
import com.fenneLin.community.CommentRequester;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.DataMeta.MTopicItem;
import com.fenneLin.config.DataMeta.MTopicSet;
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

public class Comm_AskBooks extends BaseActivity implements View.OnClickListener, MLoginObserver, ResponseListener, IndexListener, DimensionListener
{
    private ViewPager viewPager;
    private ImageView backButton;
    private ImageView publishButton;
    private ImageView filterButton;
    /**
     * Attached as the empty view of the first page's list only, so its visibility decides whether
     * onResponse reports errors with a toast or through the view's own state.
     */
    NetRequestEmptyView emptyView;
    /**
     * Non-null while the posting dialog is open; onPublishResult and onActivityResult do nothing
     * to the dialog when it is null.
     */
    Dialog reviewDialog;
    /**
     * Holds exactly three lists, and the index in this list is the tab index that loadTopics sends
     * and that onResponse reads back from nativeParams[0].
     */
    List<View> pages = new ArrayList<View>(3);
    TextIndicator indicator;
    /**
     * Tab whose list loadTopics requests; the value 2 triggers the login check first.
     */
    int currentTab = 0;
    int sortMode = 1;
    /**
     * Set to -1 for none, 0 for a refresh (the response clears the list before adding) or 1 for
     * load more (the response appends); reset only after an existing adapter has been updated.
     */
    private int pendingRefreshMode = -1;
    int filterType = 0;
    /**
     * Set to -1 for none, 0 to reopen the review dialog after login, or 1 to request topics again
     * after login.
     */
    private int pendingLoginAction = -1;
    /**
     * Order must match the page order in pages, because the indicator index and the pager index
     * are used interchangeably.
     */
    private final String[] tabTitles = {"全部", "精华", "我的"};
    /**
     * One listener instance is shared by all three lists.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AskBooksItemClickListener(this);
	/**
	 * Builds the title bar, three skinned lists, the pager and the indicator, applies the skin
	 * through onReady, then starts the first request with isLoadMore true and createTime 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_askbooks);
		((TextView)findViewById(R.id.txt_title)).setText("书荒互助");
        backButton = (ImageView)findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
        publishButton = (ImageView)findViewById(R.id.imgbtn_publish);
        publishButton.setOnClickListener(this);
        publishButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
        publishButton.setImageDrawable(SkinManager.getInstance().getDrawable(52, false));
        
        emptyView = (NetRequestEmptyView)findViewById(R.id.emptyview_netrequest1);
        emptyView.setRetryListener(this);
        // Each list gets this activity as its refresh listener, so pull actions arrive in
        // onIndexChanged.
        for(int i = 0; i < 3; ++i)
        {
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)getLayoutInflater().inflate(R.layout.common_listview, null);
            pullToRefreshListView.setSelector(SkinManager.getInstance().getDrawable(32, false));
            pullToRefreshListView.setDivider(SkinManager.getInstance().getDrawable(17));
            pullToRefreshListView.setOnRefreshListener(this);
            pullToRefreshListView.enableHeader();
            pullToRefreshListView.setOnItemClickListener(itemClickListener);
            pages.add(pullToRefreshListView);
        }
        currentTab = 0;
        ((ListView)pages.get(currentTab)).setEmptyView(emptyView);
        ViewPagerAdapter adapter = new ViewPagerAdapter(pages);
        viewPager = (ViewPager)findViewById(R.id.viewpager_workplace);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
        viewPager.setOnPageChangeListener(new AskBooksPageChangeListener(this));
        
        filterButton = (ImageView)findViewById(R.id.imgbtn_filter);
        filterButton.setOnClickListener(this);
        
        indicator = (TextIndicator)findViewById(R.id.indicator_workplace);
        indicator.setTitles(tabTitles, null, currentTab);
        indicator.setListener(this);
        
        onReady();
        loadTopics(true, 0);
	}
	
	/**
	 * Forwards both arguments to the requester along with the current tab, filter and sort. On the
	 * third tab without a login it starts a login instead and defers with action 1. OnLogin then
	 * calls loadTopics(true, 0), so the original arguments are not kept; for example, a load-more
	 * on that tab made while logged out is replayed as a plain request after login.
	 */
	void loadTopics(boolean isLoadMore, long createTime)
	{
        if(currentTab == 2 && !InforSyn.getInstance().isLogin(this))
        {
            pendingLoginAction = 1;
            FileSynHelper.getInstance().addLoginOvserver(this);
            FileSynHelper.getInstance().login(this);
        }
        else
        {
            long uid = InforSyn.getInstance().getUser().getUserId();
            // The user id is sent as a string; the result returns through onResponse with kind 2.
            CommentRequester.getInstance().requestTopicList(currentTab, filterType, sortMode, String.valueOf(uid), createTime, this, isLoadMore, 0);	
        }
	}
	
    // Clears the lists of all pages and requests the topics again
    void reloadAllPages()
    {
        for(int i = 0; i < pages.size(); ++i)
        {
            // Lists that have had no successful response yet have no adapter and are skipped.
            HolderAdapter adapter = (HolderAdapter)((PullToRefreshListView)pages.get(i)).getInnerAdapter();
            if(adapter != null)
            {
                adapter.holderData.items.clear();
                adapter.notifyDataSetChanged();
            }
        }
        // All pages are emptied, but only the current tab is requested again.
        loadTopics(true, 0);
    }
	
    /**
     * Without a login it records action 0 and starts a login; a successful OnLogin calls back into
     * this method. Otherwise it builds the posting dialog with night-mode or day-mode colours,
     * positions it and wires the send listener to the two input fields.
     */
    private void showReviewDialog()
    {
        if(!InforSyn.getInstance().isLogin(this))
        {
            pendingLoginAction = 0;
            FileSynHelper.getInstance().addLoginOvserver(this);
            FileSynHelper.getInstance().login(this);
        }
        else
        {
            reviewDialog = new Dialog(this, R.style.dialog);
            reviewDialog.setContentView(R.layout.comm_dialog_review);
            reviewDialog.setCanceledOnTouchOutside(true);
            ((TextView)reviewDialog.findViewById(R.id.txt_title)).setText("发表书评");
            
            ImageView closeImageView = (ImageView)reviewDialog.findViewById(R.id.btn_cancel);
            TextView sendImageView = (TextView)reviewDialog.findViewById(R.id.btn_send);
            View dividerView = reviewDialog.findViewById(R.id.divider);
            dividerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, false));
            
            View bKView = reviewDialog.findViewById(R.id.relativelayout_inputbook);
            
            EditText titleEditText = (EditText)reviewDialog.findViewById(R.id.edt_title);
            EditText contentEditText = (EditText)reviewDialog.findViewById(R.id.edt_content);
            contentEditText.setHint("内容: 5~200字，请清晰描述您想找的书。使用语音输入助手，精确识别，助您轻松发布");
            
            Window dilaogWindow = reviewDialog.getWindow();
            // Night mode swaps in the _n backgrounds and black input text; day mode uses the _d
            // backgrounds and light gray text.
            if(Config.ReaderSec.iNightmode)
            {
                dilaogWindow.getDecorView().setBackgroundResource(R.drawable.comm_dialog_bkg_n);
                bKView.setBackgroundResource(R.drawable.common_input_n);
                titleEditText.setTextColor(getResources().getColor(R.color.black));
                titleEditText.setHintTextColor(getResources().getColor(R.color.gray));
                contentEditText.setTextColor(getResources().getColor(R.color.black));
                contentEditText.setHintTextColor(getResources().getColor(R.color.gray));
                sendImageView.setTextColor(0xFF4C4C4C);
            }
            else
            {
                dilaogWindow.getDecorView().setBackgroundResource(R.drawable.comm_dialog_bkg_d);
                bKView.setBackgroundResource(R.drawable.common_input_d);
                titleEditText.setTextColor(getResources().getColor(R.color.lightgray));
                titleEditText.setHintTextColor(getResources().getColor(R.color.darkgray));
                contentEditText.setTextColor(getResources().getColor(R.color.lightgray));
                contentEditText.setHintTextColor(getResources().getColor(R.color.darkgray));
                sendImageView.setTextColor(Color.BLACK);
            }
            
            WindowManager.LayoutParams params = dilaogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.FILL_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP;
            params.x = 0;
            
            // The y offset equals the height of the title text's parent, so the dialog opens just
            // below the title bar; before layout this height is 0.
            params.y = ((View)(findViewById(R.id.txt_title).getParent())).getHeight();
            dilaogWindow.setAttributes(params);
            dilaogWindow.setWindowAnimations(R.style.TranslateAnim);
            reviewDialog.show();
            
            reviewDialog.setOnDismissListener(new AskBooksDismissListener(this));
            // Publish responses reach the dialog again through onResponse kind 1 and then
            // onPublishResult.
            sendImageView.setOnClickListener(new AskBooksPostListener(this, titleEditText, contentEditText));
            closeImageView.setOnClickListener(new AskBooksVoiceInputListener(this));
        }
    }

	/**
	 * Code 1 replaces the send button with a progress spinner, -1 restores the button and shows a
	 * failure toast, and 0 dismisses the dialog, clears reviewDialog and sets RESULT_OK. Any other
	 * code, or a null dialog, changes nothing.
	 */
	final void onPublishResult(int errorCode)
    {
            if(reviewDialog != null)
            {
                if(errorCode == 1)
                {
                    reviewDialog.findViewById(R.id.progress_send).setVisibility(View.VISIBLE);
                    reviewDialog.findViewById(R.id.btn_send).setVisibility(View.GONE);
                }
                else if(errorCode == -1)
                {
                    reviewDialog.findViewById(R.id.progress_send).setVisibility(View.GONE);
                    reviewDialog.findViewById(R.id.btn_send).setVisibility(View.VISIBLE);
                    Toast.makeText(Comm_AskBooks.this, "发布失败，请重试", Toast.LENGTH_SHORT).show();
                }
                else if(errorCode == 0)
                {
                    reviewDialog.dismiss();
                    reviewDialog = null;
                    Toast.makeText(Comm_AskBooks.this, "发布成功", Toast.LENGTH_SHORT).show();
                    setResult(Activity.RESULT_OK);
                }
            }
    }
    
    /**
     * Pending action 0 reopens the review dialog and 1 requests the topics again; on success the
     * action is cleared. On failure the pending action is kept and the empty view shows its error
     * state.
     */
    @Override
    public void OnLogin(boolean success)
    {
        if(success)
        {
            if(pendingLoginAction == 0)
            {
                showReviewDialog();
            }
            else if(pendingLoginAction == 1)
            {
                loadTopics(true, 0);
            }
            pendingLoginAction = -1;
        }
        else
        {
            // State 2 is the same state onResponse sets for a failed request while the empty view
            // is showing.
            emptyView.setState(2);
        }
    }
    
    /**
     * Reapplies skin drawables to the title bar background and the window background, and sets the
     * title text colour from the skin; onCreate calls it before the first request.
     */
    @Override
    public final void onReady() {
        View titleLayout = findViewById(R.id.titlelayout);
        titleLayout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
        ((TextView)titleLayout.findViewById(R.id.txt_title)).setTextColor(SkinManager.getInstance().colors[0]);
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
    }
    
    /**
     * Stores the index first, so the response that follows knows whether to clear the list. Index
     * 1 loads more with isLoadMore false; index 0 refreshes anchored on the first held item. If
     * the current list has no adapter, no refresh is requested, but the mode stays at 0.
     */
    @Override
    public final void onIndexChanged(int index)
    {
        pendingRefreshMode = index;
        if(index == 1)//load more
        {
            loadTopics(false, 0);
        }
        else if(index == 0)//refresh
        {
            ListAdapter adapter = ((PullToRefreshListView)pages.get(currentTab)).getInnerAdapter();
            if(adapter != null)
            {
                // The first held item's createTime is the anchor for refresh; an empty list
                // uses createTime 0, meaning no anchor item.
                List<?> heldItems = ((HolderAdapter)adapter).holderData.items;
                long createTime = heldItems.isEmpty() ? 0 : ((MTopicItem)heldItems.get(0)).createTime;
                loadTopics(true, createTime);
            }
        }
    }
    
    /**
     * Moves the pager only when the two indices differ; for example, (2, 0) selects page 2 and (1,
     * 1) does nothing.
     */
    @Override
    public final void onDimensionsChanged(int dimensionsType, int positionIndex)
    {
        if(positionIndex != dimensionsType)
        {
            viewPager.setCurrentItem(dimensionsType);
        }
    }

    /**
     * Always returns true, whatever the kind or error code.
     */
    @Override
    public final boolean onResponse(int nOwnThing, int errorCode, Object nativeObject, Object... nativeParams)
    {
        if(nOwnThing == 1)
        {
            // Any nonzero publish error is reduced to -1, so onPublishResult shows the failure
            // toast.
            onPublishResult(errorCode == 0 ? 0 : -1);
        }
        else if(nOwnThing == 2 && nativeParams.length > 0)
        {
            // The tab index travels with the request, so a response for a tab the user has since
            // left still updates that tab's list.
            int tab = (Integer)nativeParams[0];
            PullToRefreshListView pullToRefreshListView = (PullToRefreshListView)pages.get(tab);
            // Stops the pull spinner before any result check, so it ends on success, on no data
            // and on failure alike.
            pullToRefreshListView.onRefreshComplete();
            if(errorCode == 0)
            {
                MTopicSet topicSet = (MTopicSet)nativeObject;
                // An empty or null topic set leaves the list and pendingRefreshMode unchanged.
                if(topicSet.topics != null && topicSet.topics.size() > 0)
                {
                    CommonUtils.refreshNow();
                    PullToRefreshListView topicsListView = (PullToRefreshListView)pages.get(tab);
                    HolderAdapter adapter = ((HolderAdapter)topicsListView.getInnerAdapter());
                    if(adapter != null)
                    {
                        @SuppressWarnings("unchecked")
                        List<MTopicItem> items = (List<MTopicItem>) adapter.holderData.items;
                        // For example, a refresh (mode 0) holding 20 items and receiving 5 ends
                        // with those 5, while a load more (mode 1) ends with 25.
                        if(pendingRefreshMode == 0)
                        {
                            items.clear();
                        }
                        items.addAll(topicSet.topics);
                        adapter.notifyDataSetChanged();
                        pendingRefreshMode = -1;
                    }
                    else
                    {
                        // The first successful response for a page creates its adapter from the
                        // received topics; pendingRefreshMode is not reset on this path.
                        AskBooksAdapter askBooksHolder = new AskBooksAdapter(this, this, topicSet.topics);
                        topicsListView.setAdapter(new HolderAdapter(askBooksHolder, R.layout.comm_askbooks_item));
                    }
                }
            }
            else if(errorCode == 0x80000000)//no data
            {
                if(emptyView.getVisibility() != View.VISIBLE)
                {
                    Toast.makeText(Comm_AskBooks.this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    emptyView.setState(0);
                }
            }
            else
            {
                // Other errors use the same split: a toast when the empty view is hidden,
                // otherwise empty state 2.
                if(emptyView.getVisibility() != View.VISIBLE)
                {
                    Toast.makeText(Comm_AskBooks.this, "获取数据失败，请重试", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    emptyView.setState(2);
                }
            }
        }
        return true;
    }

    /**
     * Request code 0x01 with RESULT_OK carries speech recognition results. The first entry
     * replaces the text of the title field if it has focus, otherwise the content field. Results
     * are dropped when the dialog is closed or the text is empty.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if((resultCode == Comm_AskBooks.RESULT_OK) && (requestCode == 0x01))
        {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if(results != null && results.size() > 0)
            {
                String text = results.get(0);
                if(text.length() > 0 && reviewDialog != null)
                {
                    EditText title = (EditText)reviewDialog.findViewById(R.id.edt_title);
                    if(title.isFocused())
                    {
                        title.setText(text);
                    }
                    else
                    {
                        ((EditText)reviewDialog.findViewById(R.id.edt_content)).setText(text);
                    }
                } 
            }
        }
        // The superclass is called for every result, whether or not it was handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Dispatches on view identity: back finishes the activity, publish opens the posting dialog,
     * filter opens the sort dialog, and the empty view retries the request.
     */
    @Override
    public void onClick(View v)
    {
        if(v == backButton)
        {
            finish();
        }
        else if(v == publishButton)
        {
            showReviewDialog();
        }
        else if(v == filterButton)
        {
            // The sort dialog is created on every click and is not stored in a field; the sort and
            // filter listeners receive it so they can close it.
            Dialog sortDialog = new Dialog(this, R.style.translatedialog);
            Window dilaogWindow = sortDialog.getWindow();
            if(Config.ReaderSec.iNightmode)
            {
                dilaogWindow.getDecorView().setBackgroundResource(R.drawable.askbook_postbg_n);
            }
            else
            {
                dilaogWindow.getDecorView().setBackgroundResource(R.drawable.askbook_postbg_d);
            }
            sortDialog.setCanceledOnTouchOutside(true);
            sortDialog.setContentView(R.layout.askbooks_filter);
            sortDialog.findViewById(R.id.linearlayout_ok).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
            
            View titleLayout = ((View)(findViewById(R.id.txt_title).getParent()));
            WindowManager.LayoutParams params = dilaogWindow.getAttributes();
            // The width is four fifths of the title bar width, for example 864 pixels for a
            // 1080-pixel bar, anchored to the top right.
            params.width = titleLayout.getWidth() * 4 / 5;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.x = 0;
            // The dialog opens below both the title bar and the tab indicator.
            params.y = titleLayout.getHeight() + indicator.getHeight();
            dilaogWindow.setAttributes(params);
            dilaogWindow.setWindowAnimations(R.style.TranslateAnim);
            sortDialog.show();
            
            AskBooksSortListener askBooksSortListener = new AskBooksSortListener(this, sortDialog);
            View compositiveView = sortDialog.findViewById(R.id.linearlayout_sortcompositive);
            // The tags 0, 1 and 2 identify the option to the shared listener, which reads them
            // back from the clicked view.
            compositiveView.setTag(0);
            compositiveView.setOnClickListener(askBooksSortListener);
            View popularView = sortDialog.findViewById(R.id.linearlayout_sortpopular);
            popularView.setTag(1);
            popularView.setOnClickListener(askBooksSortListener);
            View latestView = sortDialog.findViewById(R.id.linearlayout_sortlatest);
            latestView.setTag(2);
            latestView.setOnClickListener(askBooksSortListener);
            if(filterType == 0)compositiveView.setSelected(true);
            else if(filterType == 1)popularView.setSelected(true);
            else if(filterType == 2)latestView.setSelected(true);
            
            AskBooksFilterListener askBooksFilterListener = new AskBooksFilterListener(this, sortDialog);
            View allView = sortDialog.findViewById(R.id.linearlayout_all);
            allView.setTag(0);
            allView.setOnClickListener(askBooksFilterListener);
            View essenceView = sortDialog.findViewById(R.id.linearlayout_essence);
            essenceView.setTag(1);
            essenceView.setOnClickListener(askBooksFilterListener);
            View mineView = sortDialog.findViewById(R.id.linearlayout_mine);
            mineView.setTag(2);
            mineView.setOnClickListener(askBooksFilterListener);
            if(sortMode == 0)allView.setSelected(true);
            else if(sortMode == 1)essenceView.setSelected(true);
            else if(sortMode == 2)mineView.setSelected(true);
        }
        else if(v == emptyView)
        {
            // The empty view was given this activity as its retry listener, so a retry repeats the
            // first-page request with no anchor.
            loadTopics(true, 0);
        }
    }
}
