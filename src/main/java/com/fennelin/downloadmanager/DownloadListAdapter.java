/*
 * Feeds an ExpandableListView with two fixed groups: group 0 lists the active tasks, and any other
 * position lists the finished ones, both read from the lists given to the constructor. Group rows
 * are built in code once and reused through a GroupViewHolder stored as the view tag. Child rows
 * are DownloadItemView instances that are reset and rebound on every call and tagged with their
 * task's download URL, which TaskViewRefresher uses to find them. Toggling edit mode redraws the
 * list so visible rows are rebound with the new flag.
 */
package com.fennelin.downloadmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennelin.apps.AppInfo;
import com.fennelin.f.provider.Providers;
import com.fennelin.downloadui.DownloadItemView;
import com.fennelin.ui.resources.DrawableLoader;
import com.fennelin.ui.resources.ThemeColors;
import com.fenneLin.util.CommonUtils;

import java.util.List;

/**
 * 下载列表适配器
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {

    /**
     * Shown as group 0; the list is held by reference and read on every call, so its current
     * contents appear whenever the list redraws.
     */
    private List<AppInfo> activeTasks;

    private List<AppInfo> finishedTasks;

    /**
     * 编辑状态
     */
    private boolean editMode = false;

    private Context context;

    public DownloadListAdapter(Context context, List<AppInfo> activeTasks,
            List<AppInfo> finishedTasks) {
        this.context = context;
        this.activeTasks = activeTasks;
        this.finishedTasks = finishedTasks;
    }

    /**
     * 创建分组视图
     * 
     * @param holder 组件视图持有者
     * @return 分组视图
     */
    private View createGroupRow(GroupViewHolder holder) {
        // The row is 32dp high and stacks the header above a 1px divider; createGroupHeader fills
        // the holder's fields, so getGroupView can use them as soon as this returns.
        LinearLayout group = new LinearLayout(this.context);
        AbsListView.LayoutParams gp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dpToPx(context, 32));

        group.setLayoutParams(gp);
        group.setBackgroundColor(ThemeColors.lightGrayBg);
        group.setGravity(Gravity.CENTER_VERTICAL);
        group.setOrientation(LinearLayout.VERTICAL);
        group.addView(createGroupHeader(holder));
        group.addView(createDivider());
        return group;
    }

    /**
     * 创建组头
     */
    private LinearLayout createGroupHeader(GroupViewHolder holder) {
        LinearLayout groupHeader = new LinearLayout(context);
        LinearLayout.LayoutParams hp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        hp.setMargins(CommonUtils.dpToPx(context, 16), CommonUtils.dpToPx(context, 4), 0,
                CommonUtils.dpToPx(context, 4));
        groupHeader.setLayoutParams(hp);
        groupHeader.setOrientation(LinearLayout.HORIZONTAL);
        groupHeader.setGravity(Gravity.CENTER_VERTICAL);
        holder.icon = createArrowIcon();
        groupHeader.addView(holder.icon);
        holder.title = createTitleText();
        groupHeader.addView(holder.title);
        return groupHeader;
    }

    /**
     * 创建子项
     */
    private View createChildView() {
        DownloadItemView item = new DownloadItemView(this.context);
        item.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return item;
    }

    /**
     * 创建箭头
     */
    private ImageView createArrowIcon() {
        ImageView arrow = new ImageView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(context, 12),
                CommonUtils.dpToPx(context, 12));
        arrow.setScaleType(ImageView.ScaleType.FIT_XY);
        arrow.setLayoutParams(lp);
        return arrow;
    }

    /**
     * 创建标题
     */
    private TextView createTitleText() {
        TextView title = new TextView(context);
        LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        tp.leftMargin = CommonUtils.dpToPx(context, 8);
        title.setLayoutParams(tp);
        title.setTextSize(16);
        title.setTextColor(ThemeColors.mediumGray);
        return title;
    }

    /**
     * 创建分隔线
     */
    private View createDivider() {
        View divider = new View(context);
        divider.setBackgroundColor(ThemeColors.borderGray);
        // The height is 1 raw pixel rather than dp, so the line stays a hairline at any density.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void toggleEditMode() {
        // notifyDataSetChanged makes the list call getChildView again for visible rows, and the
        // new flag reaches each item there through bind.
        editMode = !editMode;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        AppInfo task = null;
        // Any position other than 0 reads the finished list; a null list yields null instead of a
        // lookup.
        if (groupPosition == 0) {
            if (activeTasks != null) {
                task = activeTasks.get(childPosition);
            }
        } else {
            if (finishedTasks != null) {
                task = finishedTasks.get(childPosition);
            }
        }
        return task;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false: after a task moves or
        // is removed, the same id can point to another task.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = createChildView();
        }
        DownloadItemView item = (DownloadItemView) view;
        // 子条目父容器复用，在绑定数据前重置
        item.reset();
        AppInfo task = null;
        if (groupPosition == 0) {
            task = activeTasks.get(childPosition);
        } else {
            task = finishedTasks.get(childPosition);
        }
        item.bind(task, groupPosition, editMode);
        // A fresh listener on each bind ties the button to this item view, whose task changes when
        // the view is reused.
        item.getActionButton().setClickListener(new TaskActionListener(this, item));
        // This tag is the key TaskViewRefresher passes to findViewWithTag; it is overwritten on
        // reuse, so a recycled row answers only for its current task.
        view.setTag(task.downloadUrl);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int childCount = 0;
        if (groupPosition == 0) {
            if (activeTasks != null) {
                childCount = activeTasks.size();
            }
        } else {
            if (finishedTasks != null) {
                childCount = finishedTasks.size();
            }
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public int getGroupCount() {
        // There are always two groups, so even when both lists are empty, each still draws a
        // header with a count of 0.
        return 2;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder;
        View view = convertView;
        // Only rows built here carry a GroupViewHolder tag, so the cast on reuse relies on the
        // list handing back views made by this method.
        if (view == null) {
            holder = new GroupViewHolder();
            view = createGroupRow(holder);
            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }

        if (groupPosition == 0) {
            // The count comes from getChildrenCount; for example, three active tasks render as
            // 正在进行 ( 3 ).
            holder.title.setText(String.format("正在进行 ( %s )", Integer.valueOf(getChildrenCount(0))));
        } else {
            holder.title.setText(String.format("已完成  ( %s )", Integer.valueOf(getChildrenCount(1))));
        }
        // The arrow drawable is loaded again on each call, pointing down when the group is
        // expanded and right when it is collapsed.
        holder.icon.setImageDrawable(DrawableLoader.loadDrawable(context,
                Providers.getProviderCenter().getAdProvider(),
                isExpanded ? "arrow_down.png" : "arrow_right.png"));
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from acting as selectable list items; the row's action
        // button has its own listener instead.
        return false;
    }

}
