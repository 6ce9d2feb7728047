/*
 * Builds, entirely in code, an activity with a blue title bar, a two-tab strip and a two-page
 * pager: page 0 is a summary task list and page 1 is a deep task list. onCreate calls
 * createMainView, which builds the views, attaches adapters and listeners, and then requests the
 * first summary page through Whszgh.getList with this activity as the GALListener. The gALS and
 * gALF callbacks either fill the list or show the failure panel. Selecting page 1 moves the green
 * indicator and loads deep tasks through Whszgh.getTaskList. Both pages share one
 * ProgressTimerTask field that drives the percentage text. onResume reacts to tasks recorded as
 * completed in WhszghOfferHelpService by sending broadcasts, refreshing the money total and
 * reloading the lists.
 */
package com.fennelin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * The activity is its own page-change, click and GALListener callback, so the same instance is
 * handed to the tab labels, the back area, the pager and the first Whszgh.getList request.
 */
public class WhszghNativeActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, GALListener
{
    /**
     * The 80dp header, id 625355, that holds the title row and the tab bar; the indicator and the
     * pager are positioned against this id.
     */
    private RelativeLayout titleBar;

    /**
     * Right-hand group in the title row holding the money icon and amount; its visibility comes
     * from AppPreferences.getShowStatus.
     */
    private RelativeLayout moneyLayout;

    /**
     * Outermost layout passed to setContentView; the title bar, indicator and pager are its direct
     * children.
     */
    private RelativeLayout rootLayout;

    private TextView commonTabText;

    private TextView deepTabText;

    /**
     * Centered text in the title row; its text is never set in this class.
     */
    TextView titleText;

    ProgressBar commonProgressBar;

    /**
     * Large percentage text on the summary page, reset to "0%" by startProgress(0) and hidden by
     * stopProgress(0).
     */
    TextView commonProgressText;

    /**
     * Summary list; it carries the footer built by createFootLoadingView and is backed by
     * commonAdapter.
     */
    ListView commonList;

    /**
     * Centered failure panel for the summary page, shown by gALF and by gALS when an empty list
     * arrives.
     */
    RelativeLayout commonFailLayout;

    private RelativeLayout commonFailIconLayout;

    /**
     * Occupies the same 125x50dp slot as commonRefreshIcon; gALF and gALS show one of the two and
     * hide the other.
     */
    ImageView commonFailIcon;

    /**
     * Tappable retry image that shares the slot with commonFailIcon; it starts hidden and is shown
     * for network or empty-data failures.
     */
    ImageView commonRefreshIcon;

    TextView commonFailTitle;

    TextView commonFailDesc;

    /**
     * Footer attached only to commonList; it is created hidden, and refresh hides it again before
     * reloading.
     */
    RelativeLayout footLoadingLayout;

    /**
     * Horizontal row inside the footer with the loading text on the left and the logo on the
     * right, created hidden.
     */
    LinearLayout footLoadingRow;

    /**
     * 30dp strip at the bottom of the footer with the logo and the usage-tips link, created
     * hidden.
     */
    RelativeLayout footHelpBar;

    private TextView footLoadingText;

    private RelativeLayout commonPage;

    private RelativeLayout deepPage;

    private ViewPager viewPager;

    /**
     * Green strip half the screen wide under the tabs; onPageSelected slides it between the left
     * and right halves.
     */
    private View tabIndicator;

    /**
     * Holds only the most recent row built by createListItemView, because each call replaces it.
     */
    private RelativeLayout listItemView;

    private ImageView backIcon;

    private TextView backText;

    /**
     * Amount shown next to the money icon, filled by gALS from the stored "moneyNumber"
     * preference.
     */
    TextView moneyText;

    /**
     * Deep task list on page 1, backed by deepAdapter; unlike the summary list it has no footer.
     */
    ListView deepList;

    ProgressBar deepProgressBar;

    TextView deepProgressText;

    RelativeLayout deepFailLayout;

    private RelativeLayout deepFailIconLayout;

    ImageView deepFailIcon;

    TextView deepFailTitle;

    TextView deepFailDesc;

    ImageView deepRefreshIcon;

    /**
     * One task shared by both pages: startProgress for either page cancels whatever task is
     * running, and stopProgress finishes the task that was started last.
     */
    private ProgressTimerTask progressTask;

    private ImageView moneyIcon;

    Handler handler = new ActivityHandler(WhszghNativeActivity.this);

    /**
     * Dot next to the deep tab label, visible only while the task-tip preference reads "true".
     */
    private ImageView tabDotIcon;

    private LinearLayout tabBar;

    /**
     * Pager pages in order: index 0 is the summary page and index 1 is the deep page, which
     * matches the tab ids in onClick and the indexes in onPageSelected.
     */
    private ArrayList pageViews;

    public HashMap map;

    boolean commonLoaded;

    /**
     * Backing list that is shared with commonAdapter; gALS appends to it and then notifies the
     * adapter.
     */
    List commonTasks;

    /**
     * Backing list for deepAdapter, created empty in createPageView.
     */
    List deepTasks;

    /**
     * Adapter created with page index 0; deepAdapter gets index 1 over its own list.
     */
    MyListAdapter commonAdapter;

    MyListAdapter deepAdapter;

    public final static int PROGRESS = 145;

    public final static int PROGRESS_OVER = 146;

    public final static int DEEP_PROGRESS = 147;

    public final static int DEEP_PROGRESS_OVER = 148;

    /**
     * While false, gALS copies the stored "moneyNumber" preference into moneyText, unless the show
     * status is "false".
     */
    public boolean getMoney = false;

    /**
     * A value of -1 means no row is marked; any other value makes onResume repaint pageBackground,
     * so pageBackground must be set before this changes.
     */
    int selectedIndex = -1;

    View pageBackground;

    /**
     * Fixed ids starting at 625450, apart from the 6253xx ids used elsewhere; RelativeLayout BELOW
     * rules inside the failure panels and the dialog refer to these values.
     */
    public final static int ID_LAYOUT_HEAD = 625450;

    public final static int ID_IV_REFRESH = 625451;

    public final static int ID_LOADING_PB = 625452;

    public final static int ID_LOADING_TEXT = 625453;

    public final static int ID_RL_FAIL_COMMON_IV = 625460;

    public final static int ID_RL_FAIL_COMMON_TITLE = 625461;

    public final static int ID_RL_FAIL_COMMON_DESC = 625462;

    public final static int ID_RL_FAIL_DEEP_IV = 625463;

    public final static int ID_RL_FAIL_DEEP_TITLE = 625464;

    public final static int ID_RL_FAIL_DEEP_DESC = 625465;

    public final static int ID_DIALOG_TITLE = 625466;

    public final static int ID_DIALOG_LINE = 625467;

    /**
     * Checked by onPageSelected before calling loadDeepTasks.
     */
    boolean deepLoading;

    /**
     * Guards refresh against being re-entered while a reload is already marked as running.
     */
    boolean refreshing;

    /**
     * Broadcasts an action made of the host package name, a dot and ApiUrls.ACTION_TASK_COMPLETE,
     * so the action string differs for each package that embeds this activity; onResume calls it
     * when summary tasks have completed.
     */
    private void sendPageBroadcast()
    {
        Intent TaskComplete = new Intent(this.getPackageName() + '.' + ApiUrls.ACTION_TASK_COMPLETE);
        sendBroadcast(TaskComplete);
    }

    // 加载深度任务
    final void loadDeepTasks()
    {
        deepLoading = false;
        if (!deepLoading)
        {
            // Clears the spinner and any earlier failure panel so that a reload starts from an
            // empty page 1.
            deepProgressBar.setVisibility(View.GONE);
            deepFailLayout.setVisibility(View.GONE);
            // Starts the page 1 percentage before the request so that the text is already counting
            // while Whszgh.getTaskList runs; the ListLoadCallback receives the result.
            startProgress(1);
            Whszgh.getTaskList(this, new ListLoadCallback(this));
        }
    }

    // 开始进度
    void startProgress(int index)
    {
        // Index 0 resets the summary percentage and index 1 resets the deep one; any other index
        // resets neither text but still starts a task.
        if (index == 0)
        {
            commonProgressText.setText("0%");
            commonProgressText.setVisibility(View.VISIBLE);
        }
        if (index == 1)
        {
            deepProgressText.setText("0%");
            deepProgressText.setVisibility(View.VISIBLE);
        }
        // Each call creates a new Timer that is not stored; later calls reach only the progress
        // task, through the progressTask field.
        Timer pTimer = new Timer();
        if (progressTask != null)
        {
            // Cancels the previous task so that two tasks never update the progress at the same
            // time, even when it belonged to the other page.
            progressTask.cancel();
        }

        progressTask = new ProgressTimerTask(WhszghNativeActivity.this, index);
        // Resets the new task's count before it is scheduled, so it starts from the beginning.
        progressTask.reset();
        // No initial delay and a 50ms period, so the task runs 20 times per second until it is
        // cancelled.
        pTimer.schedule(progressTask, 0, 50);
    }

    // 停止进度
    void stopProgress(int index)
    {
        // Hides only the text for the given page; the shared task is asked to finish whichever
        // page started it.
        if (index == 0)
        {
            commonProgressText.setVisibility(View.GONE);
        }
        if (index == 1)
        {
            deepProgressText.setVisibility(View.GONE);
        }
        if (progressTask != null)
        {
            // beginFinishing lets the task wind down instead of stopping it at once; with no task
            // started, nothing happens.
            progressTask.beginFinishing();
        }
    }

    public void commonListClick()
    {
        // Must run after createPageView, since commonList only exists from then on; item taps go
        // to AppItemClickListener and scrolling goes to CommonScrollListener.
        commonList.setOnItemClickListener(new AppItemClickListener(this));
        commonList.setOnScrollListener(new CommonScrollListener(this));
    }

    /**
     * 创建汇总页面对象
     */
    public View createCommonView()
    {
        // Children of this RelativeLayout stack in the order they are added: the list, the
        // spinner, the percentage text and the failure panel, so later ones draw over the list.
        commonPage = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        commonPage.setLayoutParams(lp);
        commonPage.setBackgroundColor(0xFFebe8e8);

        // 创建汇总列表 ListView对象
        commonList = new ListView(WhszghNativeActivity.this);
        // The list wraps its height, with 10dp margins at the top, left and right and none at the
        // bottom.
        LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        llp.topMargin = PrefStore.dipToPx(this, 10);
        llp.leftMargin = PrefStore.dipToPx(this, 10);
        llp.rightMargin = PrefStore.dipToPx(this, 10);
        commonList.setLayoutParams(llp);
        // The footer is added here and the adapter is set later in createPageView; on older
        // Android versions addFooterView must come before setAdapter.
        commonList.addFooterView(createFootLoadingView(WhszghNativeActivity.this));
        commonPage.addView(commonList);
        commonList.setBackgroundColor(0xffffffff);

        // 获取数据进度创建
        commonProgressBar = new ProgressBar(WhszghNativeActivity.this);
        LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonProgressBar.setLayoutParams(clp);
        commonProgressBar.setVisibility(View.GONE);
        commonPage.addView(commonProgressBar);

        commonProgressText = new TextView(this);
        commonProgressText.setText("0%");
        commonProgressText.setTextSize(60);
        commonProgressText.setTextColor(0xFF00A0E9);
        // Left padding of 35dp and bottom padding of 60dp move the digits right and up from the
        // exact center of the page.
        commonProgressText.setPadding(PrefStore.dipToPx(this, 35), 0, 0, PrefStore.dipToPx(this, 60));
        LayoutParams ppLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ppLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonProgressText.setLayoutParams(ppLp);
        commonPage.addView(commonProgressText);

        // 创建加载错误信息布局
        commonFailLayout = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonFailLayout.setLayoutParams(rlp);
        commonFailLayout.setVisibility(View.GONE);
        commonPage.addView(commonFailLayout);

        // 创建错误信息布局包含的失败图标布局
        commonFailIconLayout = new RelativeLayout(WhszghNativeActivity.this);
        // A 125x50dp slot with id ID_RL_FAIL_COMMON_IV, so the title can be placed BELOW it.
        LayoutParams failLayoutParams0 = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        commonFailIconLayout.setId(ID_RL_FAIL_COMMON_IV);
        commonFailIconLayout.setLayoutParams(failLayoutParams0);
        commonFailLayout.addView(commonFailIconLayout);

        commonFailIcon = new ImageView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonFailIcon.setLayoutParams(failLayoutParams);
        commonFailIcon.setImageBitmap(getBmpFromAsset("gd_fail.png"));
        commonFailIconLayout.addView(commonFailIcon);

        commonRefreshIcon = new ImageView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams2 = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonRefreshIcon.setLayoutParams(failLayoutParams2);
        commonRefreshIcon.setVisibility(View.GONE);
        // The touch listener and the click listener are separate objects; RetryClickListener
        // handles the tap that retries.
        commonRefreshIcon.setOnTouchListener(new RetryTouchListener(this));
        commonRefreshIcon.setOnClickListener(new RetryClickListener(this));
        commonRefreshIcon.setImageBitmap(getBmpFromAsset("gd_refresh_normal.png"));
        commonFailIconLayout.addView(commonRefreshIcon);

        commonFailTitle = new TextView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The title sits below the icon slot and the description sits below the title, chained
        // through ID_RL_FAIL_COMMON_IV and ID_RL_FAIL_COMMON_TITLE.
        failLayoutParams3.addRule(RelativeLayout.BELOW, ID_RL_FAIL_COMMON_IV);
        failLayoutParams3.topMargin = PrefStore.dipToPx(this, 10);
        commonFailTitle.setLayoutParams(failLayoutParams3);
        commonFailTitle.setTextSize(12);
        commonFailTitle.setId(ID_RL_FAIL_COMMON_TITLE);
        commonFailTitle.setTextColor(0xff00a0e9);
        commonFailLayout.addView(commonFailTitle);

        commonFailDesc = new TextView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failLayoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        failLayoutParams4.addRule(RelativeLayout.BELOW, ID_RL_FAIL_COMMON_TITLE);
        failLayoutParams4.topMargin = PrefStore.dipToPx(this, 10);
        commonFailDesc.setLayoutParams(failLayoutParams4);
        commonFailDesc.setTextSize(12);
        commonFailDesc.setTextColor(0xff00a0e9);
        commonFailLayout.addView(commonFailDesc);

        return commonPage;
    }

    public Drawable createCornerDrawable()
    {
        // Four identical white colour stops make the gradient a solid white fill.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff"), Color.parseColor("#ffffffff") });
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Eight values give an x and y radius for each of the four corners, here 4 pixels each,
        // not scaled by density.
        drawable.setCornerRadii(new float[] { 4, 4, 4, 4, 4, 4, 4, 4 });
        return drawable;
    }

    /**
     * 激活列表
     */
    public View createDeepView()
    {
        // Mirrors createCommonView for page 1, with the same spinner, percentage text and failure
        // panel, but without a footer.
        deepPage = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams flp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        deepPage.setLayoutParams(flp);
        deepPage.setBackgroundColor(0xFFebe8e8);
        deepList = new ListView(WhszghNativeActivity.this);
        LayoutParams fllp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        fllp.topMargin = PrefStore.dipToPx(this, 10);
        fllp.leftMargin = PrefStore.dipToPx(this, 10);
        fllp.rightMargin = PrefStore.dipToPx(this, 10);
        deepList.setLayoutParams(fllp);
        deepList.setBackgroundColor(0xffffffff);
        deepPage.addView(deepList);

        // 获取数据进度创建
        deepProgressBar = new ProgressBar(WhszghNativeActivity.this);
        LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepProgressBar.setLayoutParams(clp);
        deepProgressBar.setVisibility(View.GONE);
        deepPage.addView(deepProgressBar);

        deepProgressText = new TextView(this);
        deepProgressText.setText("0%");
        deepProgressText.setTextSize(60);
        deepProgressText.setTextColor(0xFF00A0E9);
        deepProgressText.setPadding(PrefStore.dipToPx(this, 35), 0, 0, PrefStore.dipToPx(this, 60));
        LayoutParams ppLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ppLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepProgressText.setLayoutParams(ppLp);
        deepPage.addView(deepProgressText);

        // 创建加载错误信息布局
        deepFailLayout = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepFailLayout.setLayoutParams(rlp);
        deepFailLayout.setVisibility(View.GONE);
        // Centers the panel's children within the wrapped panel, which createCommonView does not
        // do for its panel.
        deepFailLayout.setGravity(Gravity.CENTER);
        deepPage.addView(deepFailLayout);

        // 创建错误信息布局包含的失败图标布局
        deepFailIconLayout = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams failLayoutParams0 = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams0.addRule(RelativeLayout.CENTER_HORIZONTAL);
        deepFailIconLayout.setLayoutParams(failLayoutParams0);
        // Id ID_RL_FAIL_DEEP_IV lets deepFailTitle be placed BELOW the icon slot, and deepFailDesc
        // then goes below the title.
        deepFailIconLayout.setId(ID_RL_FAIL_DEEP_IV);
        deepFailLayout.addView(deepFailIconLayout);

        deepFailIcon = new ImageView(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams failLayoutParams = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepFailIcon.setImageBitmap(getBmpFromAsset("gd_fail.png"));
        deepFailIcon.setLayoutParams(failLayoutParams);
        deepFailIconLayout.addView(deepFailIcon);
        deepRefreshIcon = new ImageView(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams failLayoutParams2 = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 125), PrefStore.dipToPx(this, 50));
        failLayoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepRefreshIcon.setImageBitmap(getBmpFromAsset("gd_refresh_normal.png"));
        deepRefreshIcon.setLayoutParams(failLayoutParams2);
        deepRefreshIcon.setVisibility(View.GONE);

        deepFailIconLayout.addView(deepRefreshIcon);
        // Retrying on this page goes to DeepRetryClickListener, and touch goes to
        // RefreshTouchListener, unlike the summary page's retry listeners.
        deepRefreshIcon.setOnClickListener(new DeepRetryClickListener(this));
        deepRefreshIcon.setOnTouchListener(new RefreshTouchListener(this));

        deepFailTitle = new TextView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failLayoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        failLayoutParams3.addRule(RelativeLayout.BELOW, ID_RL_FAIL_DEEP_IV);
        failLayoutParams3.topMargin = PrefStore.dipToPx(this, 10);
        deepFailTitle.setLayoutParams(failLayoutParams3);
        deepFailTitle.setTextSize(12);
        deepFailTitle.setId(ID_RL_FAIL_DEEP_TITLE);
        deepFailTitle.setTextColor(0xff00a0e9);
        deepFailLayout.addView(deepFailTitle);

        deepFailDesc = new TextView(WhszghNativeActivity.this);
        LayoutParams failLayoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        failLayoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        failLayoutParams4.addRule(RelativeLayout.BELOW, ID_RL_FAIL_DEEP_TITLE);
        failLayoutParams4.topMargin = PrefStore.dipToPx(this, 10);
        deepFailDesc.setLayoutParams(failLayoutParams4);
        deepFailDesc.setTextSize(12);
        deepFailDesc.setTextColor(0xff00a0e9);
        deepFailLayout.addView(deepFailDesc);

        return deepPage;
    }

    public View createFootLoadingView(Context context)
    {
        // The footer and its row and help bar are all created GONE; nothing in this class makes
        // them visible again.
        footLoadingLayout = new RelativeLayout(context);
        footLoadingLayout.setBackgroundColor(0xffe8e8e8);
        footLoadingLayout.setVisibility(View.GONE);

        // 创建横排布局
        footLoadingRow = new LinearLayout(context);
        // The row is 35dp tall and centered in the footer.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(context, 35));
        llp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        footLoadingRow.setLayoutParams(llp);
        footLoadingRow.setOrientation(LinearLayout.HORIZONTAL);
        footLoadingLayout.addView(footLoadingRow);

        footLoadingRow.setVisibility(View.GONE);

        LinearLayout footLoadingRow1 = new LinearLayout(context);
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Both halves have weight 1 over a full width, so they split the row evenly: the refresh
        // icon and text on the left, the logo on the right.
        rlp.weight = 1;
        rlp.gravity = Gravity.CENTER_VERTICAL;
        footLoadingRow1.setLayoutParams(rlp);
        footLoadingRow.addView(footLoadingRow1);

        ImageView refreshIcon = new ImageView(context);
        // The 14dp icon is sized with this activity while its margin uses the given context; both
        // convert through PrefStore.dipToPx.
        LinearLayout.LayoutParams rlogplp = new LinearLayout.LayoutParams(PrefStore.dipToPx(this, 14), PrefStore.dipToPx(this, 14));
        rlogplp.leftMargin = PrefStore.dipToPx(context, 20);
        refreshIcon.setLayoutParams(rlogplp);
        refreshIcon.setImageBitmap(getBmpFromAsset("gd_refresh.png"));
        footLoadingRow1.addView(refreshIcon);

        footLoadingText = new TextView(context);
        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.leftMargin = PrefStore.dipToPx(context, 8);
        footLoadingText.setLayoutParams(flp);
        footLoadingText.setTextSize(12);
        footLoadingText.setTextColor(0xff999999);
        footLoadingText.setText("玩命加载中...");
        footLoadingRow1.addView(footLoadingText);

        LinearLayout footLoadingRow2 = new LinearLayout(context);
        LinearLayout.LayoutParams rlp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rlp2.weight = 1;
        rlp2.gravity = Gravity.CENTER_VERTICAL;
        footLoadingRow2.setOrientation(LinearLayout.VERTICAL);
        footLoadingRow2.setLayoutParams(rlp2);
        footLoadingRow.addView(footLoadingRow2);

        ImageView blogo = new ImageView(context);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blp.gravity = Gravity.RIGHT;
        blp.rightMargin = PrefStore.dipToPx(context, 20);
        blogo.setLayoutParams(blp);
        blogo.setImageBitmap(getBmpFromAsset("gd_log.png"));
        footLoadingRow2.addView(blogo);

        // The help strip is aligned to the bottom of the footer and is 30dp tall.
        footHelpBar = new RelativeLayout(this);
        RelativeLayout.LayoutParams footParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(this, 30));
        footParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footHelpBar.setLayoutParams(footParam);
        footHelpBar.setVisibility(View.GONE);

        ImageView helpLogo = new ImageView(this);
        RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        logoParam.addRule(RelativeLayout.CENTER_VERTICAL);
        logoParam.leftMargin = PrefStore.dipToPx(this, 20);
        helpLogo.setLayoutParams(logoParam);
        helpLogo.setImageBitmap(getBmpFromAsset("gd_log.png"));
        footHelpBar.addView(helpLogo);

        TextView tipTv = new TextView(this);
        RelativeLayout.LayoutParams tipParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipParam.addRule(RelativeLayout.CENTER_VERTICAL);
        tipParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tipParam.rightMargin = PrefStore.dipToPx(this, 20);
        tipTv.setLayoutParams(tipParam);
        tipTv.setTextSize(13);
        tipTv.setTextColor(0xff00a0e9);
        tipTv.setText("使用说明  >>");
        // Tapping "使用说明  >>" goes to UsageTipClickListener.
        tipTv.setOnClickListener(new UsageTipClickListener(this));
        footHelpBar.addView(tipTv);

        footLoadingLayout.addView(footHelpBar);
        return footLoadingLayout;
    }

    /**
     * 创建列表项
     */
    public View createListItemView(Context context)
    {

        // Each call returns a new row; none of its children is kept in a field, so the fixed ids
        // from 625358 to 625369 are the only way to reach them in the returned view.
        listItemView = new RelativeLayout(context);
        // The background is the pressed-state selector, so a row turns grey only while it is
        // pressed.
        listItemView.setBackgroundDrawable(createSelectorDrawable());

        RelativeLayout rowLr = new RelativeLayout(context);
        // Fixed row height of 92dp; the 1px divider at the end of this method is aligned to its
        // bottom.
        LayoutParams rlP4 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(context, 92));
        rowLr.setLayoutParams(rlP4);
        listItemView.addView(rowLr);

        ImageView li = new ImageView(context);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(PrefStore.dipToPx(context, 50), PrefStore.dipToPx(context, 50));
        llp.addRule(RelativeLayout.CENTER_VERTICAL);
        llp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        llp.leftMargin = PrefStore.dipToPx(context, 10);
        // Icon id 625358 lets the content block sit RIGHT_OF the 50dp icon.
        li.setId(625358);
        li.setLayoutParams(llp);
        li.setAdjustViewBounds(true);
        rowLr.addView(li);

        // 图标右侧的内容布局
        RelativeLayout listItemRowLayer = new RelativeLayout(context);
        LayoutParams rLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rLp.addRule(RelativeLayout.RIGHT_OF, li.getId());
        rLp.leftMargin = PrefStore.dipToPx(context, 10);
        listItemRowLayer.setLayoutParams(rLp);
        rowLr.addView(listItemRowLayer);

        // 我们将标题和钱放置在同一行，现在是标题的布局元素创建
        RelativeLayout rowTitle1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rlp1.topMargin = PrefStore.dipToPx(context, 11);
        rlp1.bottomMargin = PrefStore.dipToPx(context, 11);
        // Title row id 625362 is the anchor for both the info block, placed BELOW it, and the
        // money block, placed ALIGN_TOP with it.
        rowTitle1.setId(625362);
        rowTitle1.setLayoutParams(rlp1);
        listItemRowLayer.addView(rowTitle1);

        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams tvLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp.addRule(RelativeLayout.CENTER_VERTICAL);
        tv.setLayoutParams(tvLp);
        // Screens reported at 480 px wide or less get 15sp titles and others get 19sp; for example
        // 480 gives 15sp and 720 gives 19sp.
        if (isSmallScreen(WhszghNativeActivity.this))
        {
            tv.setTextSize(15);
        }
        else
        {
            tv.setTextSize(19);
        }
        tv.setId(625359);
        tv.setTextColor(0xFF333333);
        rowTitle1.addView(tv);

        ImageView scoreLi = new ImageView(context);
        // A 31x16dp image placed right of the title text, with a 4dp gap on small screens and 8dp
        // otherwise.
        RelativeLayout.LayoutParams scoreLp = new RelativeLayout.LayoutParams(PrefStore.dipToPx(WhszghNativeActivity.this, 31), PrefStore.dipToPx(WhszghNativeActivity.this, 16));
        scoreLp.addRule(RelativeLayout.RIGHT_OF, tv.getId());
        scoreLp.addRule(RelativeLayout.CENTER_VERTICAL);
        if (isSmallScreen(WhszghNativeActivity.this))
        {
            scoreLp.leftMargin = PrefStore.dipToPx(context, 4);
        }
        else
        {
            scoreLp.leftMargin = PrefStore.dipToPx(context, 8);
        }
        scoreLi.setLayoutParams(scoreLp);
        scoreLi.setAdjustViewBounds(true);
        scoreLi.setId(625360);
        rowTitle1.addView(scoreLi);

        ImageView ivNew = new ImageView(context);
        RelativeLayout.LayoutParams llP = new RelativeLayout.LayoutParams(PrefStore.dipToPx(WhszghNativeActivity.this, 31), PrefStore.dipToPx(WhszghNativeActivity.this, 16));
        llP.addRule(RelativeLayout.RIGHT_OF, scoreLi.getId());
        llP.addRule(RelativeLayout.CENTER_VERTICAL);
        llP.leftMargin = PrefStore.dipToPx(context, 4);
        ivNew.setLayoutParams(llP);
        ivNew.setAdjustViewBounds(true);
        ivNew.setId(625361);
        // The badge right of the score image starts hidden.
        ivNew.setVisibility(View.GONE);
        rowTitle1.addView(ivNew);

        // 创建信息 布局
        RelativeLayout listItemRowAcc0 = new RelativeLayout(context);
        RelativeLayout.LayoutParams aLp0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        aLp0.addRule(RelativeLayout.BELOW, 625362);
        listItemRowAcc0.setId(625367);
        listItemRowAcc0.setLayoutParams(aLp0);
        listItemRowLayer.addView(listItemRowAcc0);

        RelativeLayout listItemRowAcc1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams aLp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        listItemRowAcc1.setId(625363);
        listItemRowAcc1.setLayoutParams(aLp1);
        listItemRowAcc0.addView(listItemRowAcc1);

        TextView tvTimes = new TextView(context);
        RelativeLayout.LayoutParams tvLp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvTimes.setLayoutParams(tvLp2);
        tvTimes.setTextSize(12);
        tvTimes.setId(625364);
        tvTimes.setTextColor(0xff666666);
        listItemRowAcc1.addView(tvTimes);

        TextView tvPoint = new TextView(context);
        RelativeLayout.LayoutParams pLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pLp.leftMargin = PrefStore.dipToPx(context, 10);
        pLp.addRule(RelativeLayout.RIGHT_OF, 625364);
        tvPoint.setLayoutParams(pLp);
        tvPoint.setTextSize(12);
        tvPoint.setId(625365);
        tvPoint.setTextColor(0xff666666);
        listItemRowAcc1.addView(tvPoint);

        TextView tvPert = new TextView(context);
        RelativeLayout.LayoutParams tvLp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp3.addRule(RelativeLayout.BELOW, 625363);
        tvPert.setLayoutParams(tvLp3);
        tvPert.setId(625366);
        tvPert.setTextSize(12);
        tvPert.setTextColor(0xff666666);
        listItemRowAcc0.addView(tvPert);

        // 创建钱的布局元素
        RelativeLayout rowMoney1 = new RelativeLayout(context);
        RelativeLayout.LayoutParams mlp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The money block is pinned to the right edge and aligned with the top of the title row,
        // so the amount lines up with the title.
        mlp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mlp1.addRule(RelativeLayout.ALIGN_TOP, 625362);
        mlp1.rightMargin = PrefStore.dipToPx(context, 10);
        rowMoney1.setLayoutParams(mlp1);
        rowMoney1.setGravity(Gravity.CENTER);
        listItemRowLayer.addView(rowMoney1);

        TextView tvMoney1 = new TextView(context);
        RelativeLayout.LayoutParams tvLp4 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tvLp4.addRule(RelativeLayout.CENTER_VERTICAL);
        tvMoney1.setLayoutParams(tvLp4);
        tvMoney1.setIncludeFontPadding(false);
        tvMoney1.setId(625368);
        // Amount text is 21sp on small screens and 24sp otherwise.
        if (isSmallScreen(WhszghNativeActivity.this))
        {
            tvMoney1.setTextSize(21);
        }
        else
        {
            tvMoney1.setTextSize(24);
        }
        tvMoney1.setIncludeFontPadding(false);
        tvMoney1.setTextColor(0xFF00A0E9);
        rowMoney1.addView(tvMoney1);

        TextView tvTips0 = new TextView(context);
        RelativeLayout.LayoutParams tlP5 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlP5.leftMargin = PrefStore.dipToPx(this, 4);
        tlP5.addRule(RelativeLayout.RIGHT_OF, 625368);
        tlP5.addRule(RelativeLayout.CENTER_VERTICAL);
        tvTips0.setLayoutParams(tlP5);
        tvTips0.setId(625369);
        tvTips0.setTextSize(12);
        // 5dp top padding lowers this small text relative to the larger amount beside it.
        tvTips0.setPadding(0, PrefStore.dipToPx(this, 5), 0, 0);
        tvTips0.setTextColor(0xFF00A0E9);
        tvTips0.setVisibility(View.VISIBLE);
        rowMoney1.addView(tvTips0);

        // 底部分割线
        View dividerLine = new View(context);
        // A 1px line in the row; createPageView sets the list's own divider height to 0, so this
        // line is the visible separator on the summary list.
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, 1);
        dlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        dividerLine.setLayoutParams(dlp);
        dividerLine.setBackgroundColor(0xffe7e7e7);
        rowLr.addView(dividerLine);

        return listItemView;
    }

    /**
     * 创建主视图
     */
    public void createMainView()
    {

        // 主页的核心主布局
        rootLayout = new RelativeLayout(WhszghNativeActivity.this);
        LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        rootLayout.setLayoutParams(rlp);

        // 创建标题布局
        createTitleView();

        // 创建滑屏标题布局
        createSlideTitleView();

        // 创建主页面
        createPageView();

        // The root is set as content only once the whole tree is built.
        setContentView(rootLayout);

        // 设置汇总列表监听
        commonListClick();

        // 加载第一页数据:默认显示第一页
        Whszgh.getList(this, "1", this);

        // 开始应用加载进度提示
        startProgress(0);
    }

    /**
     * 创建使用说明对话框
     * 
     * @param context
     */
    public void createNaviDialog(Context context)
    {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first; its window attributes are changed after that.
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams vLP = window.getAttributes();
        vLP.width = PrefStore.getScreenWidth(this) - PrefStore.dipToPx(context, 20) / 2;
        // 将高度根据屏幕的高度计算
        DisplayMetrics dm2 = new DisplayMetrics();
        // Height comes from the display's full pixel height, not from this window.
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        // Example: with a height of 1920 px, a status height of 72 and 80dp converting to 240 px,
        // the result is 1920 - 36 - 480 = 1404 px.
        vLP.height = dm2.heightPixels - getStatusHeight() / 2 - PrefStore.dipToPx(this, 80) * 2;
        window.setAttributes(vLP);
        RelativeLayout floorLayout = new RelativeLayout(context);
        floorLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        floorLayout.setBackgroundColor(0xffffffff);

        TextView tvTitle = new TextView(context);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParam.topMargin = PrefStore.dipToPx(context, 10);
        tvTitle.setLayoutParams(titleParam);
        tvTitle.setTextSize(19);
        tvTitle.setId(ID_DIALOG_TITLE);
        tvTitle.setTextColor(0xFF00A0E9);
        tvTitle.setText("应用推荐列表使用说明");
        floorLayout.addView(tvTitle);

        View splitLine = new View(context);
        RelativeLayout.LayoutParams slParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(context, 2));
        slParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The 2dp blue line sits below the title via ID_DIALOG_TITLE, and the scroll view sits
        // below the line via ID_DIALOG_LINE.
        slParam.addRule(RelativeLayout.BELOW, ID_DIALOG_TITLE);
        slParam.topMargin = PrefStore.dipToPx(context, 10);
        splitLine.setLayoutParams(slParam);
        splitLine.setBackgroundColor(0xff00a0e9);
        splitLine.setId(ID_DIALOG_LINE);
        floorLayout.addView(splitLine);

        // The ScrollView lets the long notice scroll inside the fixed dialog height.
        ScrollView tvContentSV = new ScrollView(context);
        RelativeLayout.LayoutParams tipsParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tipsParam.addRule(RelativeLayout.BELOW, ID_DIALOG_LINE);
        tipsParam.topMargin = PrefStore.dipToPx(context, 20);
        tipsParam.leftMargin = PrefStore.dipToPx(context, 20);
        tipsParam.rightMargin = PrefStore.dipToPx(context, 20);
        tvContentSV.setLayoutParams(tipsParam);
        floorLayout.addView(tvContentSV);

        TextView tvContent = new TextView(context);
        RelativeLayout.LayoutParams vvParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vvParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvContent.setTextSize(14);
        tvContent.setLayoutParams(vvParam);
        tvContent.setTextColor(0xff666666);
        tvContentSV.addView(tvContent);
        // Html.fromHtml turns each <p> into a separate paragraph in the TextView.
        tvContent.setText(Html.fromHtml("<p>您只要免费下载激活并使用一次推荐列表中的应用，即可获得对应的积分奖励。我们推荐的所有应用都经过严格的审核，均为绿色优质免费应用，您可以放心安装使用。</p>" + "<p>获取积分注意事项</p>" + "<p>1、您在列表中首次下载、安装、使用推荐的应用过程中，不要关闭当前的应用，首次使用推荐类表中应用时，应不低于30秒，才能确保您返回当前应用时能立即获取积分。</p>" + "<p>2、如果您安装的推荐应用需要免费注册、使用或是一键注册等操作，通常您将在成功登录一次或是实际使用一次主要功能后才能获取到积分。</p>"
                + "<p>3、只有第一次下载、安装、使用推荐列表中得应用才能确保获得积分；获取到积分后，未再次使用不可轻易删除新安装的推荐应用，否则您今后可能无法在本类表中获取到此应用</p>" + "<p>4. 您每天可以完成的应用试玩任务是有限的；如果遇到网络不通等原因造成安装完成未能立即获得积分，可选择下载其他推荐的优质应用，或隔日再试。</p>" + "<p>5、我们的职责仅限于提供更好的推荐列表以供应用程序开发者集成使用。关于应用程序本身的问题（如积分无法解锁等），请联系该应用的开发者。</p>"));

        // The dialog content is replaced only after the window size has been set.
        dialog.setContentView(floorLayout);
    }

    /**
     * 创建页面装载器以及相当多的子View对象
     */
    public void createPageView()
    {
        // Page order fixes the indexes: the summary view at 0 and the deep view at 1.
        pageViews = new ArrayList();
        View sub1 = createCommonView();
        View sub2 = createDeepView();

        pageViews.add(sub1);
        pageViews.add(sub2);
        viewPager.a(new MyPagerAdapter(pageViews));

        // 为两个page建列表Adapter
        commonTasks = new ArrayList();
        commonAdapter = new MyListAdapter(this, commonTasks, this, 0);
        commonList.setAdapter(commonAdapter);
        // Divider height 0 leaves each row's own 1px bottom line as the only separator.
        commonList.setDividerHeight(0);
        // A transparent cache colour hint keeps the list from painting a solid colour behind rows
        // while scrolling.
        commonList.setCacheColorHint(0);
        // A white selector hides the list's default highlight; rows show their own grey only when
        // pressed.
        commonList.setSelector(new ColorDrawable(0xffffffff));
        // Blocking descendant focus keeps row children from taking focus, so item clicks still
        // reach the list listener.
        commonList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        commonList.setBackgroundDrawable(createCornerDrawable());

        // 第二页
        deepTasks = new ArrayList();
        deepAdapter = new MyListAdapter(this, deepTasks, this, 1);
        deepList.setAdapter(deepAdapter);
        deepList.setCacheColorHint(0);
        deepList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Page changes go to onPageSelected on this activity.
        pagerScroll(); // 设置ViewPager的页面切换监听
    }

    /**
     * 创建灰色被选中的Drawable
     */
    public Drawable createSelectorDrawable()
    {

        // Only the pressed state has a drawable; in every other state the row has no background
        // from this selector.
        StateListDrawable selector = new StateListDrawable();
        int[] select = new int[] { android.R.attr.state_pressed };
        selector.addState(select, new ColorDrawable(0xffebe8e8));

        return selector;
    }

    /**
     * 创建滑屏标题
     */
    public void createSlideTitleView()
    {
        // 创建滑屏标题布局
        tabBar = new LinearLayout(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(this, 25));
        // The tab bar sits below the 50dp title row (625353) inside the 80dp titleBar, using 25dp
        // of the remaining 30dp.
        llp.addRule(RelativeLayout.BELOW, 625353);
        tabBar.setId(625354);
        tabBar.setGravity(Gravity.CENTER);
        tabBar.setLayoutParams(llp);
        titleBar.addView(tabBar);

        // 任务汇总标签
        RelativeLayout navigateType1 = new RelativeLayout(this);
        LinearLayout.LayoutParams nt1Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nt1Lp.gravity = Gravity.CENTER_VERTICAL;
        // Both tabs have weight 1, so each takes half the bar's width.
        nt1Lp.weight = 1;
        navigateType1.setLayoutParams(nt1Lp);
        // Ids 625372 and 625373 are what onClick uses to select pager pages 0 and 1.
        navigateType1.setId(625372);
        navigateType1.setOnClickListener(this);
        tabBar.addView(navigateType1);

        commonTabText = new TextView(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams templp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 居中
        templp.addRule(RelativeLayout.CENTER_IN_PARENT);
        commonTabText.setLayoutParams(templp);
        commonTabText.setTextSize(13);
        commonTabText.setTextColor(Color.WHITE);
        commonTabText.getPaint().setFakeBoldText(true);
        commonTabText.setText("任务汇总");
        navigateType1.addView(commonTabText);

        // 深度任务标签
        RelativeLayout navigateType0 = new RelativeLayout(this);
        LinearLayout.LayoutParams navigateType0Lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        navigateType0Lp.gravity = Gravity.CENTER_VERTICAL;
        navigateType0Lp.weight = 1;
        navigateType0.setLayoutParams(navigateType0Lp);
        navigateType0.setId(625373);
        navigateType0.setOnClickListener(this);
        tabBar.addView(navigateType0);

        deepTabText = new TextView(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams templp0 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 居中
        templp0.addRule(RelativeLayout.CENTER_IN_PARENT);
        deepTabText.setLayoutParams(templp);
        deepTabText.setText("深度任务");
        deepTabText.setId(625370);
        deepTabText.setTextColor(Color.WHITE);
        deepTabText.getPaint().setFakeBoldText(true);
        deepTabText.setTextSize(13);
        navigateType0.addView(deepTabText);

        tabDotIcon = new ImageView(this);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dot sits right of the deep label through its id 625370.
        tlp.addRule(RelativeLayout.RIGHT_OF, 625370);
        tabDotIcon.setLayoutParams(tlp);
        navigateType0.addView(tabDotIcon);
        tabDotIcon.setImageBitmap(getBmpFromAsset("gd_point.png"));

        String show = AppPreferences.getShowTaskTip(this);
        // Only the exact string "true" keeps the dot visible; any other value hides it.
        if (!show.equals("true"))
        {
            tabDotIcon.setVisibility(View.GONE);
        }

        // 任务汇总和深度任务滑屏的指示条创建
        tabIndicator = new View(this);
        // Half the screen wide, which is also the distance onPageSelected animates it, and aligned
        // to the bottom of titleBar (625355), so it covers the lower 5dp of the tab area.
        RelativeLayout.LayoutParams ttLP = new RelativeLayout.LayoutParams(PrefStore.getScreenWidth(this) / 2, PrefStore.dipToPx(this, 5));
        ttLP.addRule(RelativeLayout.ALIGN_BOTTOM, 625355);
        tabIndicator.setBackgroundColor(0xff62ec0d);
        tabIndicator.setLayoutParams(ttLP);
        tabIndicator.setId(625356);
        rootLayout.addView(tabIndicator);

        // 滑屏创建
        viewPager = new ViewPager(this);
        RelativeLayout.LayoutParams vlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The pager is placed below titleBar by its id 625355, filling the rest of the root
        // layout.
        vlp.addRule(RelativeLayout.BELOW, 625355);
        viewPager.setId(625357);
        viewPager.setLayoutParams(vlp);
        rootLayout.addView(viewPager);
    }

    /**
     * 创建标题栏布局
     */
    public void createTitleView()
    {
        titleBar = new RelativeLayout(this);
        // 80dp tall, holding the 50dp title row and the 25dp tab bar.
        LayoutParams tlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(this, 80));
        titleBar.setLayoutParams(tlp);
        titleBar.setBackgroundColor(0xff00a0e9);
        titleBar.setId(625355);
        rootLayout.addView(titleBar);

        RelativeLayout titleLayout = new RelativeLayout(WhszghNativeActivity.this);
        titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, PrefStore.dipToPx(this, 50)));
        titleLayout.setId(625353);
        titleBar.addView(titleLayout);

        // 这里是返回按钮
        RelativeLayout backLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams backLayParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backLayParams.leftMargin = PrefStore.dipToPx(this, 10);
        backLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backLayout.setLayoutParams(backLayParams);
        backLayout.setId(625371);
        backLayout.setOnClickListener(this);
        // The back area starts hidden; when visible, its id 625371 makes onClick finish the
        // activity.
        backLayout.setVisibility(View.GONE);
        titleLayout.addView(backLayout);
        backIcon = new ImageView(this);
        RelativeLayout.LayoutParams backIconParams = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 13), PrefStore.dipToPx(this, 14));
        backIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backIcon.setLayoutParams(backIconParams);
        backIcon.setId(625350);
        Bitmap b = getBmpFromAsset("gd_back.png");
        // getBmpFromAsset returns null when the asset cannot be opened or decoded, and the icon is
        // then left empty.
        if (b != null)
        {
            backIcon.setImageBitmap(b);
        }
        backLayout.addView(backIcon);
        backText = new TextView(this);
        RelativeLayout.LayoutParams backTextParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backTextParams.addRule(RelativeLayout.RIGHT_OF, backIcon.getId());
        backTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backText.setLayoutParams(backTextParams);
        backText.setId(625351);
        backText.setText("返回");
        backText.setTextColor(Color.WHITE);
        backText.setTextSize(19);
        backLayout.addView(backText);

        // 中间标题
        titleText = new TextView(this);
        RelativeLayout.LayoutParams ttp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ttp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(19);
        titleText.setLayoutParams(ttp);
        titleLayout.addView(titleText);

        // 标题上的钱的显示
        moneyLayout = new RelativeLayout(WhszghNativeActivity.this);
        RelativeLayout.LayoutParams rp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp1.addRule(RelativeLayout.CENTER_VERTICAL);
        rp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rp1.rightMargin = PrefStore.dipToPx(this, 10);
        moneyLayout.setLayoutParams(rp1);
        titleLayout.addView(moneyLayout);

        String show = AppPreferences.getShowStatus(WhszghNativeActivity.this);
        // Any value other than "false" shows the money group; "false" uses INVISIBLE, so the space
        // on the right is still kept.
        if (!show.equals("false"))
        {
            moneyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            moneyLayout.setVisibility(View.INVISIBLE);
        }

        // 钱的图标
        moneyIcon = new ImageView(this);
        RelativeLayout.LayoutParams rp0 = new RelativeLayout.LayoutParams(PrefStore.dipToPx(this, 22), PrefStore.dipToPx(this, 20));
        rp0.addRule(RelativeLayout.CENTER_VERTICAL);
        moneyIcon.setLayoutParams(rp0);
        moneyIcon.setId(625352);
        b = getBmpFromAsset("gd_money.png");
        if (b != null)
        {
            moneyIcon.setImageBitmap(b);
        }
        moneyLayout.addView(moneyIcon);

        moneyText = new TextView(this);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.RIGHT_OF, moneyIcon.getId());
        rp.leftMargin = PrefStore.dipToPx(this, 5);
        moneyText.setLayoutParams(rp);
        moneyText.setId(625351);
        moneyText.setTextColor(Color.WHITE);
        moneyText.setTextSize(14);
        moneyLayout.addView(moneyText);

        // The total money is requested as soon as the title bar exists.
        refreshTitleContent();
    }

    @Override
    public void gALF(String desc)
    {
        // Failure callback for the summary request: progress stops and the failure panel is shown.
        commonProgressBar.setVisibility(View.GONE);
        stopProgress(0);

        commonFailLayout.setVisibility(View.VISIBLE);

        // desc "1", after trimming, marks an empty list, which shows the fail icon and an
        // empty-list title; any other value, including null, is treated as a network failure,
        // which shows the retry icon and no title.
        if (desc != null && desc.trim().equals("1"))
        {
            commonFailIcon.setVisibility(View.VISIBLE);
            commonRefreshIcon.setVisibility(View.GONE);

            commonFailTitle.setVisibility(View.VISIBLE);
            commonFailTitle.setText("任务汇总列表为空");
            commonFailDesc.setText("当日任务已全部完成,请第二天再来吧");
        }
        else
        {
            commonFailIcon.setVisibility(View.GONE);
            commonRefreshIcon.setVisibility(View.VISIBLE);

            commonFailTitle.setVisibility(View.GONE);
            commonFailDesc.setText("网络不给力,请重试");
        }
    }

    @Override
    public void gALS(List tasks)
    {
        // With getMoney false, the stored "moneyNumber" preference, or an empty string if it is
        // missing, becomes the displayed amount unless the show status is exactly "false".
        if (getMoney == false)
        {
            String gotMoney = PrefStore.getPref(WhszghNativeActivity.this, "moneyNumber", "");
            String show = AppPreferences.getShowStatus(WhszghNativeActivity.this);
            if (!show.equals("false"))
            {
                moneyText.setText(gotMoney);
            }
        }
        if (tasks.size() != 0)
        {
            // New tasks are appended to whatever commonTasks already holds, and the adapter is
            // then told to redraw.
            commonTasks.addAll(tasks);
            commonAdapter.notifyDataSetChanged();
        }
        else
        {
            // An empty result is shown like a network failure: the retry icon, no title and a "no
            // data, please retry" message.
            commonFailIcon.setVisibility(View.GONE);
            commonFailLayout.setVisibility(View.VISIBLE);
            commonRefreshIcon.setVisibility(View.VISIBLE);
            commonFailTitle.setVisibility(View.GONE);
            commonFailDesc.setText("暂时无数据,请重试");
        }
        // Progress is stopped on both paths, after the list or panel has been updated.
        commonProgressBar.setVisibility(View.GONE);
        stopProgress(0);
    }

    public Bitmap getBmpFromAsset(String path)
    {
        Bitmap bitmap = null;
        try
        {
            // Opens the named file from the app's assets; a missing file raises IOException, so
            // the method returns null.
            InputStream is = getAssets().open(path);
            // decodeStream also yields null when the data is not a decodable image, so callers can
            // get null without an exception.
            bitmap = BitmapFactory.decodeStream(is);
        }
        catch (IOException e)
        {
        }
        return bitmap;
    }

    public int getStatusHeight()
    {
        Rect r = new Rect();
        Window window = getWindow();
        // The top of the visible display frame is the space taken by the status bar, so the result
        // depends on the window already being laid out.
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.top;
    }

    /**
     * 判断是否小屏
     * 
     * @param activity
     * @return
     */
    public boolean isSmallScreen(Activity activity)
    {
        // Compares the width from PrefStore.getScreenWidth against 480 inclusively; a width of
        // exactly 480 counts as small.
        return PrefStore.getScreenWidth(activity) <= 480 ? true : false;
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches on the fixed ids: 625372 selects page 0, 625373 selects page 1 and 625371
        // closes the activity; other ids do nothing.
        switch (v.getId())
        {
            case 625372:
                viewPager.setCurrentItem(0);
                break;
            case 625373:
                viewPager.setCurrentItem(1);
                break;
            case 625371:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme is set before createMainView builds any view, so every view created there uses
        // the light no-title theme.
        setTheme(android.R.style.Theme_Light_NoTitleBar);
        createMainView();
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int index)
    {
        // Index 0 slides the indicator from half the screen width back to 0, and index 1 slides it
        // from 0 to half; for example, at 1080 px wide it moves 540 px in 200ms.
        if (index == 0)
        {
            // 指示条移回左侧
            TranslateAnimation ta = new TranslateAnimation(PrefStore.getScreenWidth(this) / 2, 0, 0, 0);
            ta.setInterpolator(new LinearInterpolator());
            ta.setDuration(200);
            // fillAfter keeps the indicator drawn at the end position; its layout position does
            // not change, so the next animation starts from explicit coordinates.
            ta.setFillAfter(true);
            tabIndicator.setAnimation(ta);
            ta.start();
        }
        else
        {

            // 用户已经看到第二页，提示点不再显示
            AppPreferences.setShowTaskTip(this, "false");
            tabDotIcon.setVisibility(View.GONE);
            // 指示条移到右侧
            TranslateAnimation ta = new TranslateAnimation(0, PrefStore.getScreenWidth(this) / 2, 0, 0);
            ta.setInterpolator(new LinearInterpolator());
            ta.setDuration(200);
            ta.setFillAfter(true);
            tabIndicator.setAnimation(ta);
            ta.start();
            // Every time page 1 is selected and deepLoading is false, the deep list is requested
            // again.
            if (!deepLoading)
            {
                loadDeepTasks();
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // After a row has been marked, the grey page colour is painted back onto pageBackground
        // when the activity returns.
        if (selectedIndex != -1)
        {
            pageBackground.setBackgroundColor(0xffebe8e8);
        }
        // Completed summary tasks trigger the summary broadcast, a money refresh and a reload of
        // the summary list.
        if (WhszghOfferHelpService.completedTasks.size() > 0)
        {
            sendPageBroadcast();
            refreshTitleContent();
            refresh();
        }
        if (WhszghOfferHelpService.completedDeepTasks.size() > 0)
        {
            // The deep broadcast action is built the same way as in sendPageBroadcast, with
            // ApiUrls.ACTION_DEEP_TASK_COMPLETE.
            Intent DeepTaskComplete = new Intent(this.getPackageName() + '.' + ApiUrls.ACTION_DEEP_TASK_COMPLETE);
            sendBroadcast(DeepTaskComplete);
            // 将当前页面的钱更新
            refreshTitleContent();
            // 更新深度任务列表
            loadDeepTasks();
        }
        String show = AppPreferences.getShowTaskTip(this);
        // A "true" tip is switched to "false" at once, and the dot is shown only when
        // viewPager.b() returns 0.
        if (show.equals("true"))
        {
            AppPreferences.setShowTaskTip(this, "false");
            if (tabDotIcon != null)
            {
                int i = viewPager.b();
                if (i == 0)
                {
                    tabDotIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        Timer mTask = new Timer();
        // Runs BackgroundTimerTask once, 500ms after each resume, on a new Timer.
        mTask.schedule(new BackgroundTimerTask(WhszghNativeActivity.this), 500);
    }

    /**
     * 设置页面切换监听
     */
    public void pagerScroll()
    {
        viewPager.setOnPageChangeListener(this);
    }

    public void refresh()
    {
        // 正在重试中，屏蔽用户的重试
        if (!refreshing)
        {
            refreshing = true;
            commonProgressBar.setVisibility(View.GONE);

            // 显示进度
            startProgress(0);
            // 隐藏失败页面
            commonFailLayout.setVisibility(View.GONE);

            // The footer and its row are hidden and the list is made visible before the new
            // request.
            footLoadingLayout.setVisibility(View.GONE);
            footLoadingRow.setVisibility(View.GONE);
            commonList.setVisibility(View.VISIBLE);
            // Reloads summary page "1" through a CommonListCallback instead of this activity's
            // gALS and gALF.
            Whszgh.getList(this, "1", new CommonListCallback(this));
            refreshing = true;
        }
    }

    public void refreshTitleContent()
    {
        // Requests the total money with a CmccExchangeListener bound to this activity; it is
        // called when the title bar is built and from onResume after completed tasks.
        Whszgh.getTotalMoney(WhszghNativeActivity.this, new CmccExchangeListener(this));
    }

}
