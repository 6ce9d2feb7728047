/*
 * A non-cancelable progress dialog with one message line, optionally tied to an AsyncTask that is
 * cancelled on back press. The message is stored before the view exists and applied in onCreate;
 * setText after that updates the view directly.
 */
package com.welravia.sdk.main.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.welravia.sdk.main.MResource;
import com.welravia.sdk.main.R;
import com.welravia.sdk.main.activity.WebViewActivity;

public class DownloadLoadingDialog extends AlertDialog {

    private TextView tips_loading_msg;
    private String message = null;
    /**
     * Used in onCreate for MResource lookups by name when Utils.isSDKJar is set.
     */
    private Context mContext;
    private AsyncTask<Void, Integer, Long> mDownloadTask;

    public DownloadLoadingDialog(Context context, String message) {
        super(context);
        mContext = context;
        this.message = message;
        setCancelable(false);
    }
    
    public DownloadLoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		mContext = context;
		this.message = message;
		setCancelable(false);
	}
    
    public DownloadLoadingDialog(Context context) {
        super(context);
        mContext = context;
        if (Utils.isSDKJar) {
			message = getContext().getResources().getString(
					MResource.getIdByName(mContext, "string", "ffcs_load_ing"));
		} else {
			message = getContext().getResources().getString(R.string.ffcs_load_ing);
		}
    }

    @Override
    public void onBackPressed() {
        // Because the dialog is not cancelable, the base call does not close it, so this method
        // does. When a task was set with setTask, it cancels the task with interruption and clears
        // WebViewActivity.isLoginingOrPlaying. It then dismisses in every case.
        super.onBackPressed();
        if(mDownloadTask != null){
            mDownloadTask.cancel(true);
            WebViewActivity.isLoginingOrPlaying = false;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is repeated here because the context-only constructor never calls
        // setCancelable(false).
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (Utils.isSDKJar) {
	    	setContentView(MResource.getIdByName(mContext, "layout", "ffcs_view_tips_loading"));
	        tips_loading_msg = (TextView) findViewById(MResource.getIdByName(mContext, "id","tips_loading_msg"));
	        tips_loading_msg.setText(message);
		} else {
			setContentView(R.layout.view_tips_loading);
	        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
	        tips_loading_msg.setText(message);
		}
    }
    
    public void setTask(AsyncTask<Void, Integer, Long> task){
        mDownloadTask = task;
    }

    /**
     * Before onCreate the view is null, so the id is dropped completely. setText(String), by
     * contrast, still keeps its message for onCreate.
     */
    public void setText(int resId) {
    	if (tips_loading_msg != null) {
    		setText(getContext().getResources().getString(resId));
		}
    }

    public void setText(String newMessage) {
        this.message = newMessage;
    	if (tips_loading_msg != null) {
    		tips_loading_msg.setText(message);
		}
    }
}
