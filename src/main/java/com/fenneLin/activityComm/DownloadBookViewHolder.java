/*
 * Binds rows of the transfer history lists to TransferTask objects. A holder built with context
 * and list is the template; createHolder makes a fresh holder per row view and routes clicks on
 * the action button and row container to the activity, which gets the task back from the view tags
 * set in bindItem. What a row shows depends on resType: a BookSynTask payload for resType 0 and a
 * DownloadInfo payload for resType 1 to 3.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.file.FileUtils;
import com.fenneLin.image.ImageCache;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.SkinManager;

import java.util.List;

final class DownloadBookViewHolder extends ViewHolderBase {
    final DownloadManagerActivity activity;
    private ImageButton actionButton;
    private LinearLayout container;
    private ImageView coverView;
    private TextView sizeView;
    private TextView titleView;

    /**
     * Shared binding for resType 1 to 3, whose payload is a DownloadInfo. The thumb is used
     * as the cover URL as is.
     */
    private void bindBookInfo(TransferTask task) {
        DownloadInfo bookSynTaskHolder = (DownloadInfo) task.payload;
        String sizeStr = "大小：" + FileUtils.formatFileSize(bookSynTaskHolder.size);
        this.actionButton.setImageResource(2130837945);
        this.titleView.setText(bookSynTaskHolder.name);
        this.sizeView.setText(sizeStr);
        this.coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
        this.coverView.setTag(R.id.tag_first, bookSynTaskHolder.thumb);
        this.coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
        ImageCache.getInstance().displayImage(this.coverView, true);
    }

    /**
     * Row holders get no context or list; only the template built by the public constructor
     * carries them.
     */
    private DownloadBookViewHolder(DownloadManagerActivity downloadManagerActivity) {
        super(null, null);
        this.activity = downloadManagerActivity;
    }

    public DownloadBookViewHolder(DownloadManagerActivity downloadManagerActivity, Context context, List<Object> list) {
        super(context, list);
        this.activity = downloadManagerActivity;
    }

    @Override
    public final ViewHolderBase createHolder(View view) {
        DownloadBookViewHolder holder = new DownloadBookViewHolder(this.activity);
        holder.coverView = (ImageView) view.findViewById(R.id.search_item_bookimg);
        holder.titleView = (TextView) view.findViewById(R.id.search_item_title);
        holder.titleView.setTextColor(SkinManager.getInstance().colors[2]);
        holder.sizeView = (TextView) view.findViewById(R.id.search_item_booksize);
        holder.sizeView.setTextColor(SkinManager.getInstance().colors[3]);
        holder.actionButton = (ImageButton) view.findViewById(R.id.seaech_item_download);
        // Both click targets share the activity as listener, and the task in each view's tag tells
        // it which row was tapped.
        holder.actionButton.setOnClickListener(this.activity);
        holder.container = (LinearLayout) view.findViewById(R.id.download_item_container);
        holder.container.setOnClickListener(this.activity);
        return holder;
    }

    @Override
    public final void bindItem(int i, Object obj) {
        TransferTask task = (TransferTask) obj;
        // Rows bound here are marked with list 1 in the tag, while DownloadTaskViewHolder marks
        // them 0.
        task.tag = Integer.valueOf(1);
        this.actionButton.setTag(task);
        this.container.setTag(task);
        this.container.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
        // For resType 0 only taskType 11 is drawn; with any other taskType, and with a resType
        // above 3, the title, size and cover keep whatever the view showed before.
        if (task.resType == 0) {
            if (11 == task.taskType) {
                BookSynTask bookSynTask = (BookSynTask) task.payload;
                // The size line is a fixed prefix followed by the file size as formatted by
                // FileUtils.
                String sizeStr = "大小：" + FileUtils.formatFileSize(bookSynTask.book.getFilesize());
                this.actionButton.setImageResource(2130838030);
                this.titleView.setText(bookSynTask.book.getName());
                this.sizeView.setText(sizeStr);
                this.coverView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(21));
                // Unlike the DownloadInfo rows, the cover tag is not a raw URL but one made by
                // FileSynHelper from the book's cover URL; ImageCache.displayImage reads both tags
                // to load the image.
                this.coverView.setTag(R.id.tag_first, FileSynHelper.getInstance().makeDownloadUrl(bookSynTask.book.getCoverUrl()));
                this.coverView.setTag(R.id.tag_second, Boolean.valueOf(MyApplication.enabled));
                ImageCache.getInstance().displayImage(this.coverView, true);
            }
        } else if (1 == task.resType) {
            bindBookInfo(task);
        } else if (2 == task.resType) {
            bindBookInfo(task);
        } else if (3 == task.resType) {
            bindBookInfo(task);
        }
    }
}
