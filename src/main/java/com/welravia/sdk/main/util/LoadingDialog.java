/*
 * A progress dialog that reports back presses through its own OnCancelListener instead of
 * cancelling a task. When Utils.isSDKJar is set, resources are looked up by name with
 * BaseApplicationUtils.getInstance(), so BaseApplicationUtils.init must already have run.
 */
package com.welravia.sdk.main.util;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.welravia.sdk.main.MResource;
import com.welravia.sdk.main.R;

public class LoadingDialog extends AlertDialog {

    private TextView tips_loading_msg;
    private String message = null;
    private OnCancelListener mOnCancelListener;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        setCancelable(false);
    }
    
    public LoadingDialog(Context context, int theme, String message) {
		super(context, theme);
		this.message = message;
		setCancelable(false);
	}
    
    /**
     * Unlike the other constructors, this one leaves the dialog cancelable. A back press then runs
     * the base cancel before the listener.
     */
    public LoadingDialog(Context context) {
        super(context);
        if (Utils.isSDKJar) {
			message = getContext().getResources().getString(MResource.getIdByName(BaseApplicationUtils.getInstance(), "string", "ffcs_load_ing"));
		} else {
			message = getContext().getResources().getString(R.string.ffcs_load_ing);
		}
    }

    @Override
    public void onBackPressed() {
        // When the dialog is not cancelable this call does nothing, so the listener and dismiss
        // below handle the back press.
        super.onBackPressed();
        if(mOnCancelListener != null){
            mOnCancelListener.OnCanel();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isSDKJar) {
	    	setContentView(MResource.getIdByName(BaseApplicationUtils.getInstance(), "layout", "ffcs_view_tips_loading"));
	        tips_loading_msg = (TextView) findViewById(MResource.getIdByName(BaseApplicationUtils.getInstance(), "id","tips_loading_msg"));
	        tips_loading_msg.setText(message);
		} else {
			setContentView(R.layout.view_tips_loading);
	        tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
	        tips_loading_msg.setText(message);
		}
    }

    /**
     * This overloads Dialog.setOnCancelListener rather than overriding it. It takes the nested
     * interface, and only onBackPressed calls that interface.
     */
    public void setOnCancelListener(OnCancelListener listener){
        mOnCancelListener = listener;
    }

    /**
     * Always resolves the string, even before onCreate, so the message is kept for when the view
     * is built.
     */
    public void setText(int resId) {
        setText(getContext().getResources().getString(resId));
    }

    public void setText(String newMessage) {
        this.message = newMessage;
        if (tips_loading_msg != null) {
            tips_loading_msg.setText(message);
        }
    }

    public interface OnCancelListener {
        public void OnCanel();
    }
}
