/*
 * Activity that builds its whole screen in code: a title bar with back and edit buttons, a 1px
 * divider and an ExpandableListView of downloads. onCreate builds the views first. checkAndLoad
 * then either initializes the download task manager in a LoadDownloadsTask or goes straight to
 * refreshList. refreshList installs a new DownloadListAdapter over the manager's downloading and
 * history lists, expands both groups, registers the completion listener and wires the edit button.
 * onDestroy removes the listener again.
 */
package com.fennelin.downloadmanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennelin.f.provider.Providers;
import com.fennelin.download.DownloadTaskManager;
import com.fennelin.download.TaskCompleteListener;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.ui.resources.ThemeColors;
import com.fenneLin.util.CommonUtils;
import com.fennelin.util.DrawableUtils;

/**
 * 下载管理界面
 */
public class fennelinDownloadManager extends Activity {

    private LinearLayout contentLayout;

    private int selectedPage = 0;

    /**
     * Created with the activity, so the same instance is added in refreshList and removed in
     * onDestroy.
     */
    private TaskCompleteListener downloadListener = new DownloadCompleteListener(this);

    private void initContentView() {
        contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(this.createListParams());
        contentLayout.setBackgroundColor(Color.WHITE);
        setContentView(contentLayout);
        // createTitleBar also assigns editButton, which refreshList needs later.
        contentLayout.addView(createTitleBar(), createTitleBarParams());

        View divider = new View(this);
        divider.setBackgroundColor(ThemeColors.teal);
        // The divider is 1 raw pixel high and separates the title bar from the list.
        contentLayout.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // listView must be set here before checkAndLoad runs, because refreshList calls setAdapter
        // on it.
        listView = createListView();
        contentLayout.addView(listView, createListParams());
    }

    private void loadDownloads(Context context) {
        // This runs asynchronously, and the list has no adapter until the task's result triggers
        // refreshList.
        new LoadDownloadsTask(this, context).execute();
    }

    /**
     * 创建列表组件
     */
    private ExpandableListView createListView() {
        ExpandableListView listView = new ExpandableListView(this);
        // The indicator and divider are turned off because the adapter draws its own arrow icons
        // and header divider.
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setBackgroundColor(Color.WHITE);
        listView.setVerticalScrollBarEnabled(false);
        return listView;
    }

    /**
     * 创建列表涨参数
     */
    private LinearLayout.LayoutParams createListParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return layoutParams;
    }

    /**
     * 检查并加载下载列表数据
     */
    private void checkAndLoad() {
        // When the task manager is already initialized, the background task is skipped and the
        // list is built at once.
        if (!DownloadTaskManager.getInstance().isInitialized()) {
            loadDownloads(this);
        } else {
            refreshList();
        }
    }

    /**
     * 刷新列表
     */
    final void refreshList() {
        DownloadTaskManager taskManager = DownloadTaskManager.getInstance();
        // A new adapter is made on every call, holding the lists the task manager returns at this
        // moment.
        adapter = new DownloadListAdapter(this, taskManager.getDownloadingTasks(),
                taskManager.getHistoryTasks());
        listView.setAdapter(adapter);
        // Both groups start expanded, and getGroupCount always returns 2.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Registering here, after the adapter is set, means completion callbacks only arrive once
        // TaskViewRefresher has a list and adapter to work on.
        taskManager.addCompleteListener(downloadListener);
        // The edit button gets its listener only here, so taps before the list is loaded do
        // nothing; EditToggleListener reads the adapter field at click time.
        editButton.setOnClickListener(new EditToggleListener(this));
    }

    /**
     * 标题栏编辑按钮
     */
    TextView editButton;

    ExpandableListView listView;

    DownloadListAdapter adapter;

    private RelativeLayout createTitleBar() {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.addView(createBackButton(), createBackParams());
        // Kept in a field because refreshList attaches the listener to it and EditToggleListener
        // relabels it.
        editButton = createEditButton();
        relativeLayout.addView(editButton, this.createEditParams());
        relativeLayout.addView(createTitleLabel(), this.createTitleParams());
        relativeLayout.setBackgroundColor(ThemeColors.currentAccentColor);
        return relativeLayout;
    }

    private LinearLayout.LayoutParams createTitleBarParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(this, 48));
        return layoutParams;
    }

    private ImageView createBackButton() {
        ImageView backButton = new ImageView(this);
        backButton.setScaleType(ImageView.ScaleType.FIT_XY);
        backButton.setImageDrawable(DrawableLoader.loadDrawable(this, Providers
                .getProviderCenter().getAdProvider(), "title_back.png"));
        int padding = CommonUtils.dpToPx(this, 6);
        backButton.setPadding(padding, padding, padding, padding);
        DrawableUtils.setColorStateBackground(this, backButton,
                ThemeColors.currentPrimaryColor, 0, 0);
        backButton.setOnClickListener(new BackClickListener(this));
        return backButton;
    }

    private RelativeLayout.LayoutParams createBackParams() {
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                CommonUtils.dpToPx(this, 32), CommonUtils.dpToPx(this, 32));
        backParams.leftMargin = CommonUtils.dpToPx(this, 8);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return backParams;
    }

    private TextView createEditButton() {
        TextView editButton = new TextView(this);
        editButton.setTextColor(Color.WHITE);
        editButton.setTextSize(16);
        DrawableUtils.setDrawableStateBackground(
                this,
                editButton,
                DrawableLoader.loadDrawable(this, Providers.getProviderCenter().getAdProvider(),
                        "btn_edit.png"), DrawableLoader.loadDrawable(this, Providers
                        .getProviderCenter().getAdProvider(), "btn_edit_p.png"), null);
        editButton.setGravity(Gravity.CENTER);
        // Starts as 编辑 to match the adapter's initial editMode of false; EditToggleListener
        // switches it to 完成 while editing.
        editButton.setText("编辑");
        return editButton;
    }

    private RelativeLayout.LayoutParams createEditParams() {
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                CommonUtils.dpToPx(this, 54), CommonUtils.dpToPx(this, 32));
        editParams.rightMargin = CommonUtils.dpToPx(this, 8);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL);
        return editParams;
    }

    private TextView createTitleLabel() {
        TextView titleTextView = new TextView(this);
        titleTextView.setText("下载管理");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.WHITE);
        return titleTextView;
    }

    private RelativeLayout.LayoutParams createTitleParams() {
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The title is centered in the whole bar, independent of the buttons on either side.
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return titleParams;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
        checkAndLoad();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops the task manager from posting refreshes to this
        // destroyed activity's views.
        DownloadTaskManager.getInstance().removeCompleteListener(downloadListener);
        super.onDestroy();
    }

}
