/*
 * Base activity for bookstore screens with a skinned title bar, a loading dialog shared across all
 * instances, and shared handling of request results. initViews must follow setContentView: it sets
 * the title text from a string resource, wires and skins the back and right buttons, and then
 * calls onReady to skin the title bar and window background. A screen calls showLoading before a
 * request. onResponse clears that dialog and shows a toast or a retry-capable error dialog.
 * onCancel and onDestroy both clear the shared dialog, and onCancel also releases BookstoreManager
 * and interrupts the HTTP worker.
 */
package com.fenneLin.activityComm;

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
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.util.SkinManager;

public class BookstoreCnetBase extends BaseActivity implements OnClickListener, ResponseListener
{

	/**
	 * Holds the current error dialog so that a later failure can dismiss it before building a new
	 * one.
	 */
	Dialog errorDialog = null;
	protected ImageView backButton;
	protected ImageView rightButton;
	/**
	 * One dialog for every instance, because the field is static; a second showLoading call while
	 * it is set does nothing.
	 */
	protected static Dialog loadingDialog = null;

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
	 * Skipped when a dialog already exists or the activity is finishing; only temp[0] is used as
	 * text, and an empty call uses the default dialog.
	 */
	protected final void showLoading(String... temp) {

		if (loadingDialog == null && !isFinishing()) {
			if (temp.length <= 0) {
				loadingDialog = DialogHelper.createDefaultDialog(this, this);
			} else {
				loadingDialog = DialogHelper.createLoadingDialog(this, temp[0], this);
			}
			// The owner is checked in onDestroy, so only the creating activity dismisses the
			// shared dialog.
			loadingDialog.setOwnerActivity(this);
		}
	}

	@Override
	public boolean onResponse(int requestId, int resultCode, Object msObj,
			Object... params) {
		// Runs for every result code, including success, before anything else is shown.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// Integer.MIN_VALUE and Integer.MIN_VALUE + 1 are reserved codes that only show a toast,
		// with no error dialog.
		if (resultCode == Integer.MIN_VALUE) {// "没有更多数据"
			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		} else if (resultCode == -2147483647) {// 搜索不到相应书籍
			Toast.makeText(this, "~搜索不到相应书籍~", Toast.LENGTH_SHORT).show();
		} else if (resultCode != 0 && !isFinishing()) {
			if (errorDialog != null) {
				// Removing the listener before dismissing keeps the old dialog's dismiss handling
				// from running when it is replaced.
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog = null;
			}
			errorDialog = new Dialog(this, R.style.dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.bs_error_dialog);
			errorDialog.setOnDismissListener(new CnetDismissListener(this));
			Window window = errorDialog.getWindow();
			android.view.WindowManager.LayoutParams lyp = window
					.getAttributes();
			lyp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.gravity = Gravity.CENTER;
			window.setAttributes(lyp);
			errorDialog.findViewById(R.id.tv_close_reg_dialog)
					.setOnClickListener(new CnetConfirmListener(this));
			// This listener receives the requestId of the request that failed.
			errorDialog.findViewById(R.id.tv_edit_record).setOnClickListener(
					new CnetIndexClickListener(this, requestId));
			TextView msTv = (TextView) errorDialog
					.findViewById(R.id.tv_msg_error_dialog);
			// The sign picks the text: a code such as 404 shows the fetch-failed message, a code
			// such as -3 the network-error message.
			if (resultCode > 0)
				msTv.setText("获取数据失败，请重试");
			else
				msTv.setText("网络连接异常，请检查");
			errorDialog.show();
		}
		// Callers get true for any nonzero code, whether it produced a toast, a dialog, or nothing
		// because the activity was finishing.
		return resultCode != 0;
	}

	@Override
	@Deprecated
	public void onClick(View v) {
		handleBackClick(v);
	}

	public boolean handleBackClick(View v) {
		boolean back = false;
		// Only a reference match with backButton finishes the activity; there is no overridable
		// goBack step here, and every other view returns false.
		if ((v) == backButton) {
			back = true;
			finish();
		}
		return back;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// A dialog created by another live activity is left alone; only the owner clears the
		// shared field here.
		if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Only shows the default loading dialog; requestId is ignored in this base version.
	 */
	protected void reload(int requestId) {
		showLoading();
	}

	protected final void initViews() {
		((TextView) findViewById(R.id.bs_title)).setText(getString(R.string.griditem_4));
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
		// Only a subclass whose simple name equals Cnet_BsBookDetail, ignoring case, shows the
		// right button with skin drawable 41; every other screen hides it but keeps its space.
		if (BookstoreCnetBase.this.getClass().getSimpleName()
				.equalsIgnoreCase("Cnet_BsBookDetail")) {// 书的详情
			rightButton.setImageDrawable(SkinManager.getInstance()
					.getDrawable(41, false));
		} else {
			rightButton.setVisibility(View.INVISIBLE);
		}
		onReady();
	}

	/**
	 * Dismisses the dialog regardless of owner, then releases BookstoreManager and interrupts the
	 * HTTP worker.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		BookstoreManager.release();
		HttpClientManager.getInstance().interruptWorker();
	}

}
