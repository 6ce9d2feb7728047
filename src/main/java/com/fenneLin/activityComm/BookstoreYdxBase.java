/*
 * Base activity for bookstore screens that shares one loading dialog across all instances and
 * handles request results in one place, showing toasts or an error dialog with close and retry
 * buttons. Each instance also remembers which dialog it created in ownLoadingDialog, so that
 * onDestroy only dismisses a shared dialog this instance opened. initViews must follow
 * setContentView: it wires and skins the back and right buttons, always hides the right one, and
 * then calls onReady to skin the title bar and background. onCancel clears the dialog, the
 * BookstoreApi instance and the HTTP worker.
 */
package com.fenneLin.activityComm;

import com.fenneLin.http.HttpClientManager;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.util.SkinManager;

public class BookstoreYdxBase extends BaseActivity implements OnClickListener, ResponseListener
{

	/**
	 * Static and shared by all instances, so at most one loading dialog is tracked at a time.
	 */
	protected static Dialog loadingDialog = null;
	/** The loading dialog this instance created, so it is released when this activity is destroyed. */
	private Dialog ownLoadingDialog = null;
	/**
	 * Kept so that a newer failure dismisses the previous error dialog before a new one is shown.
	 */
	Dialog errorDialog = null;
	protected ImageView backButton;
	protected ImageView rightButton;

	/**
	 * Returns true only if a dialog was present and has now been dismissed and cleared.
	 */
	protected static boolean dismissLoadingDialog()
	{
		boolean shown = false;
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
			shown = true;
		}
		return shown;
	}
	@Override
	public void onReady()
	{
		View titleBar = findViewById(R.id.cmcc_titlebar_layout);
		titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		TextView tv = (TextView) titleBar.findViewById(R.id.bs_title);
		tv.setTextColor(SkinManager.getInstance().colors[0]);

		// 设置背景
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	}
	
	/**
	 * Changes the title and message of the shared dialog in place; it does nothing if no dialog is
	 * showing or this activity is finishing.
	 */
	protected final void updateLoading(String title,String msg)
	{
		if(loadingDialog!=null&&!isFinishing())
			DialogHelper.setDialogText(loadingDialog, title, msg);
	}
	
	/**
	 * Only builds a dialog when none exists and this activity is not finishing; the first
	 * argument, if any, becomes its text and later ones are ignored.
	 */
	protected final void showLoading(String... temp) {

		if (loadingDialog == null && !isFinishing()) {
			if (temp.length <= 0) {
				loadingDialog = DialogHelper.createDefaultDialog(this, this);
			} else {
				loadingDialog = DialogHelper.createLoadingDialog(this, temp[0], this);
			}
			// Remembered per instance, because the static field may later point to a dialog
			// created by another activity.
			ownLoadingDialog = loadingDialog;
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses only if the shared dialog is still the one this instance created. The own
		// reference is cleared either way so the destroyed activity does not keep holding the
		// dialog.
		if (loadingDialog != null && loadingDialog == ownLoadingDialog) {
			dismissLoadingDialog();
		}
		ownLoadingDialog = null;
		super.onDestroy();
	}

	@Override
	public boolean onResponse(int requestId, int resultCode, Object msObj,
			Object... params) {
		// Cleared for every result, success included.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// The two lowest int values are reserved: each only shows a toast and no error dialog.
		if (resultCode == Integer.MIN_VALUE) {// "没有更多数据"
			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		} else if (resultCode == -2147483647) {// 搜索不到相应书籍
			Toast.makeText(this, "~搜索不到相应书籍~", Toast.LENGTH_SHORT).show();
		} else if (resultCode != 0 && !isFinishing()) {
			if (errorDialog != null) {
				// Clearing the listener first keeps the replaced dialog's dismiss handling from
				// running.
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog = null;
			}
			errorDialog = new Dialog(this, R.style.dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.bs_error_dialog);
			errorDialog.setOnDismissListener(new YdxDismissListener(this));
			Window window = errorDialog.getWindow();
			android.view.WindowManager.LayoutParams lyp = window
					.getAttributes();
			lyp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.gravity = Gravity.CENTER;
			window.setAttributes(lyp);
			errorDialog.findViewById(R.id.tv_close_reg_dialog)
					.setOnClickListener(new YdxConfirmListener(this));
			errorDialog.findViewById(R.id.tv_edit_record).setOnClickListener(
					new YdxIndexClickListener(this, requestId));
			TextView msTv = (TextView) errorDialog
					.findViewById(R.id.tv_msg_error_dialog);
			// Code 2 shows the fetch-failed text; code -5 shows the network-error text.
			if (resultCode > 0)
				msTv.setText("获取数据失败，请重试");
			else
				msTv.setText("网络连接异常，请检查");
			errorDialog.show();
		}
		// Returns true for any nonzero code, whichever branch ran.
		return resultCode != 0;
	}

	@Override
	@Deprecated
	public void onClick(View v) {
		handleBackClick(v);
	}

	public boolean handleBackClick(View v) {
		boolean back = false;
		// Only the exact backButton instance calls goBack; the right button and other views fall
		// through and return false.
		if ((v) == backButton) {
			back = true;
			goBack();
		}
		return back;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only shows the default loading dialog here; requestId is unused in this base version.
	 */
	protected void reload(int requestId) {
		showLoading();
	}

	/**
	 * Needs the content view in place because it looks up the buttons, and it finishes by calling
	 * onReady.
	 */
	protected final void initViews() {
		backButton = (ImageView) findViewById(R.id.cmcc_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, false));
		backButton.setImageDrawable(SkinManager.getInstance()
				.getDrawable(35, false));
		rightButton = (ImageView) findViewById(R.id.cmcc_right);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				34, false));
		// INVISIBLE keeps the button's space in the title bar, so nothing shifts.
		rightButton
				.setVisibility(View.INVISIBLE);
		onReady();
	}

	protected void goBack() {
		finish();
	}

	/**
	 * Clears the shared dialog, the BookstoreApi instance and the HTTP worker together when the
	 * dialog is cancelled.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		dismissLoadingDialog();
		BookstoreApi.clearInstance();
		HttpClientManager.getInstance().interruptWorker();
	}

}
