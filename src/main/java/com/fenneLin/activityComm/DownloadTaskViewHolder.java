/*
 * Binds rows of the active transfer list: a title, a status label, a progress line, a percent
 * figure and a progress bar whose fill width tracks the share of bytes done. bindItem picks the
 * label, action icon and progress text from the payload's status or state, and formatProgress both
 * builds the progress text and sets the percent and bar fill. Each bind also stores the holder on
 * the payload and may move a BookSynTask from a begin status to its matching progress status, so
 * binding changes task state.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.file.FileUtils;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;

import java.util.List;

/**
 * Row holder for active transfers. taskType 11 carries a BookSynTask and taskType 12 carries a
 * DownloadInfo.
 */
final class DownloadTaskViewHolder extends ViewHolderBase {
    final DownloadManagerActivity activity;
    private ImageView actionIcon;
    private LinearLayout container;
    /**
     * The task this holder was last bound to.
     */
    Object currentItem;
    private ImageView progressBar;
    private ImageView progressFill;
    private TextView progressText;
    private TextView percentText;
    private TextView titleView;
    private TextView statusText;

    private DownloadTaskViewHolder(DownloadManagerActivity downloadManagerActivity) {
        super(null, null);
        this.activity = downloadManagerActivity;
    }

    public DownloadTaskViewHolder(DownloadManagerActivity downloadManagerActivity, Context ctx, List<Object> list) {
        super(ctx, list);
        this.activity = downloadManagerActivity;
    }

    /**
     * Returns the prefix plus formatted done and total sizes joined by a slash, and always sets
     * the percent text; the bar fill is resized only when updateBar is true. Example: 512 of 2048
     * bytes gives a ratio of 0.25, and on a 400 px bar a fill 100 px wide.
     */
    private String formatProgress(String statusText, long completeSize, long totalSize, boolean updateBar) {
        String progressText = statusText + FileUtils.formatFileSize(completeSize) + "/" + FileUtils.formatFileSize(totalSize);
        // A zero total gives a ratio of 0 instead of dividing by zero.
        double progress = totalSize == 0 ? 0.0d : ((double) completeSize) / ((double) totalSize);
        this.percentText.setText(this.activity.percentFormat.format(progress));
        if (updateBar) {
            double barWidth;
            if (this.progressBar.getWidth() == 0) {
                // not laid out yet: measure against the screen size
                Display display = this.activity.getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // With EXACTLY specs the measured width is the screen width, so the fill becomes
                // that share of the full screen width.
                this.progressBar.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                barWidth = progress * ((double) this.progressBar.getMeasuredWidth());
            } else {
                barWidth = progress * ((double) this.progressBar.getWidth());
            }
            ViewGroup.LayoutParams layoutParams = this.progressFill.getLayoutParams();
            // The fill width is truncated to whole pixels by the int cast.
            layoutParams.width = (int) barWidth;
            this.progressFill.setLayoutParams(layoutParams);
        }
        return progressText;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        DownloadTaskViewHolder holder = new DownloadTaskViewHolder(this.activity);
        holder.titleView = (TextView) view.findViewById(R.id.download_title_view);
        holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
        holder.progressText = (TextView) view.findViewById(R.id.download_progress_text);
        holder.progressText.setTextColor(SkinManager.getInstance().colors[3]);
        holder.statusText = (TextView) view.findViewById(R.id.download_status_text);
        holder.statusText.setTextColor(SkinManager.getInstance().colors[2]);
        holder.percentText = (TextView) view.findViewById(R.id.progress_percent_view);
        holder.percentText.setTextColor(SkinManager.getInstance().colors[3]);
        holder.actionIcon = (ImageView) view.findViewById(R.id.download_action_icon);
        // Only the action icon is wired to the activity; the container gets a task tag but no
        // click listener here.
        holder.actionIcon.setOnClickListener(this.activity);
        holder.progressBar = (ImageView) view.findViewById(R.id.progress_bar);
        holder.progressFill = (ImageView) view.findViewById(R.id.progress_fill);
        holder.container = (LinearLayout) view.findViewById(R.id.download_item_container);
        return holder;
    }

    @Override
    public final void bindItem(int position, Object item) {
        TransferTask task = (TransferTask) item;
        // set when the progress bar is to be shown empty
        boolean spaceVisible = false;
        String statusLabel = "处理中";
        // Statuses that match no branch below keep these defaults, leaving the bar and percent
        // from the row's previous bind.
        String progressInfo = "0/0";
        // The row's list goes in the tag: 0 here (the task list), 1 in DownloadBookViewHolder
        // (history); the item menu reads it. The state stays the task's own.
        task.tag = Integer.valueOf(0);
        this.actionIcon.setTag(task);
        this.container.setTag(task);
        currentItem = task;
        if (11 == task.taskType) {
            BookSynTask bookSynTask = (BookSynTask) task.payload;
            // The payload gets a link to this holder, overwritten on every bind.
            bookSynTask.tag = this;
            // The title is the book name followed by its file extension in parentheses, taken from
            // the full name.
            this.titleView.setText(new StringBuilder(String.valueOf(bookSynTask.book.getName())).append("(").append(PathHelper.extractExtension(bookSynTask.book.getFullName())).append(")").toString());
            // The two already-exists statuses show an overwrite question as the progress line and
            // an empty bar.
            if (BookSynTask.STATUS_EXIST_IN_YUN == bookSynTask.status || BookSynTask.STATUS_EXIST_IN_LOCALE == bookSynTask.status) {
                spaceVisible = true;
                this.actionIcon.setImageResource(2130837687);
                progressInfo = "云端已有相同书籍文件，是否覆盖？";
            } else if (BookSynTask.STATUS_READY == bookSynTask.status) {
                // Upload and upload-cover tasks get one icon, all other types another.
                if (BookSynTask.UPLOAD_BOOK_TASK == bookSynTask.type || BookSynTask.UPLOAD_BOOK_COVER_TASK == bookSynTask.type) {
                    this.actionIcon.setImageResource(2130838466);
                } else {
                    this.actionIcon.setImageResource(2130837743);
                }
                spaceVisible = true;
            } else if (BookSynTask.STATUS_BEGIN_UPLOAD_COVER == bookSynTask.status) {
                statusLabel = "上传中";
                this.actionIcon.setImageResource(2130838038);
                progressInfo = "正在上传封面";
                spaceVisible = true;
            } else if (BookSynTask.STATUS_BEGIN_UPLOAD == bookSynTask.status) {
                statusLabel = "上传中";
                this.actionIcon.setImageResource(2130838038);
                // On a begin status the text is built without touching the bar, and the status is
                // advanced to the matching progress status, so the next bind goes through the
                // progress branch and resizes the bar.
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, false);
                bookSynTask.status = BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS;
            } else if (BookSynTask.STATUS_DOWNLOAD_BEGIN == bookSynTask.status) {
                statusLabel = "下载中";
                this.actionIcon.setImageResource(2130838038);
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, false);
                bookSynTask.status = BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS;
            } else if (BookSynTask.STATUS_UPLOAD_ERROR == bookSynTask.status || BookSynTask.STATUS_UPLOAD_COVER_ERROR == bookSynTask.status) {
                statusLabel = "错误";
                this.actionIcon.setImageResource(2130838466);
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, true);
            } else if (BookSynTask.STATUS_DOWNLOAD_ERROR == bookSynTask.status) {
                statusLabel = "错误";
                this.actionIcon.setImageResource(2130837743);
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, true);
            } else if (BookSynTask.STATUS_UPLOAD_PAUSE == bookSynTask.status || BookSynTask.STATUS_UPLOAD_COVER_PAUSE == bookSynTask.status) {
                statusLabel = "已暂停";
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, true);
                this.actionIcon.setImageResource(2130838466);
            } else if (BookSynTask.STATUS_DOWNLOAD_PAUSE == bookSynTask.status) {
                statusLabel = "已暂停";
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, true);
                this.actionIcon.setImageResource(2130837743);
            } else if (BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS == bookSynTask.status || BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS == bookSynTask.status) {
                // One branch serves both directions; the status itself decides between the upload
                // and download label.
                statusLabel = BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS == bookSynTask.status ? "上传中" : "下载中";
                progressInfo = formatProgress("", bookSynTask.completeFileSize, bookSynTask.totalFileSize, true);
                this.actionIcon.setImageResource(2130838038);
            }
            // Only the already-exists, ready and cover-start branches set this; they zero the fill
            // and show 0% whatever the bar showed before.
            if (spaceVisible) {
                ViewGroup.LayoutParams layoutParams = this.progressFill.getLayoutParams();
                layoutParams.width = 0;
                this.progressFill.setLayoutParams(layoutParams);
                this.percentText.setText("0%");
            }
            this.progressText.setText(progressInfo);
            this.statusText.setText(statusLabel);
        } else if (12 == task.taskType) {
            // The payload's numeric state picks the label and icon: states 1 to 4 update the bar,
            // any other state blanks the label and leaves the default progress text and the
            // previous bar.
            DownloadInfo bookSynTaskHolder = (DownloadInfo) task.payload;
            bookSynTaskHolder.tag = this;
            this.titleView.setText(bookSynTaskHolder.name);
            if (1 == bookSynTaskHolder.state) {
                progressInfo = formatProgress("", bookSynTaskHolder.totalSize, bookSynTaskHolder.size, true);
                this.actionIcon.setImageResource(2130838038);
                statusLabel = "处理中";
            } else if (2 == bookSynTaskHolder.state) {
                progressInfo = formatProgress("", bookSynTaskHolder.totalSize, bookSynTaskHolder.size, true);
                this.actionIcon.setImageResource(2130838038);
                statusLabel = "下载中";
            } else if (3 == bookSynTaskHolder.state) {
                progressInfo = formatProgress("", bookSynTaskHolder.totalSize, bookSynTaskHolder.size, true);
                this.actionIcon.setImageResource(2130837743);
                statusLabel = "已暂停";
            } else if (4 == bookSynTaskHolder.state) {
                progressInfo = formatProgress("", bookSynTaskHolder.totalSize, bookSynTaskHolder.size, true);
                this.actionIcon.setImageResource(2130837743);
                statusLabel = "错误";
            } else {
                statusLabel = "";
            }
            this.progressText.setText(progressInfo);
            this.statusText.setText(statusLabel);
        }
    }
}
