/*
 * Base activity for bookstore screens: it skins a title bar with back and right buttons, keeps one
 * loading dialog shared by all instances, and reacts in one place to request results. A subclass
 * calls initViews after setting its layout, which wires and skins the buttons and then calls
 * onReady. Before a request it calls showLoading. onResponse then drops the dialog, shows a toast
 * or an error dialog, and returns whether the result was a failure. onCancel dismisses the dialog,
 * releases BookstoreManager and interrupts the HTTP worker.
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

public class BookstoreCmccBase extends BaseActivity implements OnClickListener, ResponseListener
{

	/**
	 * The error dialog this activity is showing, kept so that a newer failure replaces it rather
	 * than stacking a second one.
	 */
	Dialog errorDialog = null;
	protected ImageView backButton;
	protected ImageView rightButton;
	/**
	 * Static, so one loading dialog is shared by every instance of this class and its subclasses;
	 * showLoading does nothing while it is non-null, even if another activity created it.
	 */
	protected static Dialog loadingDialog = null;
	
	/**
	 * Dismisses and clears the shared dialog and reports whether there was one; false means it was
	 * already null.
	 */
	protected static boolean dismissLoadingDialog()
	{
		boolean shown = false;
		if (loadingDialog != null) {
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
	 * Creates a dialog only when none exists and this activity is not finishing. With no argument
	 * the default dialog is used; otherwise only the first argument is passed on and any extra
	 * ones are ignored.
	 */
	protected final void showLoading(String... temp) {

		if (loadingDialog == null && !isFinishing()) {
			if (temp.length <= 0) {
				loadingDialog = DialogHelper.createDefaultDialog(this, this);
			} else {
				loadingDialog = DialogHelper.createLoadingDialog(this, temp[0], this);
			}
			// Recording the owner lets onDestroy tell whether this instance created the shared
			// dialog.
			loadingDialog.setOwnerActivity(this);
		}
	}

	@Override
	public boolean onResponse(int requestId, int resultCode, Object msObj, Object... params)
	{
		// The loading dialog is dropped for every result, success included, before any message is
		// shown.
		if (loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		// Two reserved codes, Integer.MIN_VALUE and the value just above it, only show a short
		// toast (no more data, no matching book) and never open the error dialog.
		if (resultCode == Integer.MIN_VALUE) {// "没有更多数据"
			Toast.makeText(this, "~没有更多数据~", Toast.LENGTH_SHORT).show();
		} else if (resultCode == -2147483647) {// 搜索不到相应书籍
			Toast.makeText(this, "~搜索不到相应书籍~", Toast.LENGTH_SHORT).show();
		} else if (resultCode != 0 && !isFinishing())
		{
			if (errorDialog != null)
			{
				// Clearing the listener first means replacing an old error dialog does not run
				// that dialog's dismiss handling.
				errorDialog.setOnDismissListener(null);
				errorDialog.dismiss();
				errorDialog = null;
			}
			errorDialog = new Dialog(this, R.style.dialog);
			errorDialog.setCanceledOnTouchOutside(true);
			errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			errorDialog.setContentView(R.layout.bs_error_dialog);
			errorDialog.setOnDismissListener(new CmccDismissListener(this));
			Window window = errorDialog.getWindow();
			android.view.WindowManager.LayoutParams lyp = window.getAttributes();
			lyp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lyp.gravity = Gravity.CENTER;
			window.setAttributes(lyp);
			errorDialog.findViewById(R.id.tv_close_reg_dialog).setOnClickListener(new CmccConfirmListener(this));
			// The second button's listener is given the requestId of the failed request.
			errorDialog.findViewById(R.id.tv_edit_record).setOnClickListener(new CmccIndexClickListener(this, requestId));
			TextView msTv = (TextView) errorDialog.findViewById(R.id.tv_msg_error_dialog);
			// Positive codes get the fetch-failed text and negative ones the network-error text;
			// for example 500 reads as a fetch failure and -1 as a network error.
			if (resultCode > 0)
				msTv.setText("获取数据失败，请重试");
			else
				msTv.setText("网络连接异常，请检查");
			errorDialog.show();
		}
		// True for every nonzero code, the two toast-only codes included; false only for 0.
		return resultCode != 0;
	}

	@Override
	@Deprecated
	public void onClick(View v)
	{
		handleBackClick(v);
	}

	public boolean handleBackClick(View v)
	{
		boolean back = false;
		// Reference comparison, so only backButton leads to goBack; rightButton and any other view
		// return false here.
		if ((v) == backButton)
		{
			back = true;
			goBack();
		}
		return back;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		// Only the instance that created the shared dialog dismisses it, so destroying one
		// activity does not close a dialog another live activity is showing.
		if (loadingDialog != null && loadingDialog.getOwnerActivity() == this)
		{
			dismissLoadingDialog();
		}
		super.onDestroy();
	}

	/**
	 * This base version only shows the default loading dialog; requestId is not used here.
	 */
	protected void reload(int requestId)
	{
		showLoading();
	}
	
	/**
	 * Must run after the content view is set, since it looks up the title bar buttons and ends by
	 * calling onReady.
	 */
	protected final void initViews()
	{
		backButton = (ImageView) findViewById(R.id.cmcc_back);
		backButton.setOnClickListener(this);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		rightButton = (ImageView) findViewById(R.id.cmcc_right);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
		// The right icon is picked by the runtime subclass's simple name, ignoring case:
		// Cmcc_BsMyOrder gets skin drawable 42, Cmcc_ModifyMyOrder and Cmcc_BsDiscount hide the
		// button, and any unlisted name gets 40.
		String className = BookstoreCmccBase.this.getClass().getSimpleName();
		if (className.equalsIgnoreCase("Cmcc_BsBookDetail")) {// 书的详情
			rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(41, false));
		} else if (className.equalsIgnoreCase("Cmcc_BsMyOrder")) {
			rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(42, false));
		} else if (className.equalsIgnoreCase("Cmcc_ModifyMyOrder") || className.equalsIgnoreCase("Cmcc_BsDiscount")) {
			// INVISIBLE rather than GONE keeps the button's space, so the title bar layout does
			// not shift.
			rightButton.setVisibility(View.INVISIBLE);
		} else {
			rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(40, false));
		}
		onReady();
	}
	
	protected void goBack()
	{
		finish();
	}
	
	/**
	 * Besides dismissing the dialog, cancelling also releases BookstoreManager and interrupts the
	 * HTTP worker.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		dismissLoadingDialog();
		BookstoreManager.release();
		HttpClientManager.getInstance().interruptWorker();
	}
}
