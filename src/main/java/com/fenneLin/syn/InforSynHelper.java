/*
 * Singleton bridge between screens and InforSyn. Each request method stores the caller's listener
 * in the static map under a fixed key and then starts the InforSyn call.
 * onInforSynResponseReceived later routes each response by request id and removes the listener, so
 * it runs at most once. init must run before any request, because it creates the map and registers
 * this instance as InforSyn's delegate. Record sync and upload show a shared wait dialog that the
 * matching response dismisses; cancelling that dialog interrupts the HTTP worker and drops pending
 * query listeners.
 */
package com.fenneLin.syn;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityComm.Bookshelf;
import com.fenneLin.activityComm.ChangePasswordActivity;
import com.fenneLin.activityComm.InforSynActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.dialog.SimpleButtonListener;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookExperience;
import com.fenneLin.entity.BookManager;
import com.fenneLin.entity.InfoSynResponse;
import com.fenneLin.entity.InforSynError;
import com.fenneLin.http.HttpClientManager;

import java.util.HashMap;
import java.util.Map;

public class InforSynHelper implements DialogInterface.OnCancelListener, InforSynDelegate {

	/** Account screen types: log in with an existing account (sync it to this device). */
	public static final int SYN_USER = 1;
	/** Account screen types: register a new account and bind this device's user to it. */
	public static final int BIND_USER = 2;

	/**
	 * Holds pending listeners under fixed key strings, local record ids under bookName + bookPath,
	 * and the book being uploaded under "uploadBook". It stays null until init runs.
	 */
	private static Map<String, Object> map;
	private static InforSynHelper self = null;

	/**
	 * The shared wait dialog. Responses 101 and 102 read its context for the one-time tip, so
	 * showWaitDialog must have set it before those responses arrive.
	 */
	private static Dialog mDialog = null;

	/**
	 * Drops the instance and empties the map. The next getInstance rebuilds both and registers again with
	 * InforSyn. mDialog is kept.
	 */
	public static void destory() {
		if (self != null) {
			map.clear();
			map = new HashMap<String, Object>();
			self = null;
		}
	}

	private static void dismissWaitDialog() {
		if (mDialog != null && mDialog.isShowing())
			mDialog.dismiss();
	}

	/**
	 * Each code from -1 to -11 has its own message; for example, -6 gives the
	 * wrong-password-or-unknown-user message. Any other code, including 100, falls to the
	 * network-delay message.
	 */
	private String getErrorMessage(InforSynError error) {
		String msg = "";
		if (error == null)
			return msg;
		switch (error.getErrorCode()) {
		case -7:
			msg = "同步信息出错";
			break;
		case -2:
			msg = "获取设备信息失败";
			break;
		case -3:
			msg = "设备和用户不匹配";
			break;
		case -6:
			msg = "密码错误或用户名不存在";
			break;
		case -4:
			msg = "用户名为空";
			break;
		case -5:
			msg = "密码为空";
			break;
		case -8:
			msg = "用户名已存在";
			break;
		case -9:
			msg = "旧密码错误";
			break;
		case -10:
			msg = "新密码为空";
			break;
		case -11:
			msg = "两次输入密码不一致";
			break;
		case -1:
			msg = "用户未注册";
			break;
		default:
			msg = "网络延迟";
			break;
		}
		return msg;
	}

	public static InforSynHelper getInstance() {
		InforSynHelper.init();
		return InforSynHelper.self;
	}

	/**
	 * Creates the instance and map together and registers the instance once, so later calls do
	 * nothing until destory clears self.
	 */
	public static void init() {
		if (InforSynHelper.self == null) {
			InforSynHelper.self = new InforSynHelper();
			InforSynHelper.map = new HashMap<String, Object>();
			InforSyn.getInstance().setmInfoSynDelegate(InforSynHelper.self);
		}
	}

	/**
	 * Reads its context from mDialog, so a wait dialog must exist first. Only the confirm button,
	 * index 0, uploads the book through FileSynHelper.
	 */
	private static void showFileSynDialog(final Book book) {
		final Context context = mDialog.getContext();
		TextView tv = new TextView(context);
		tv.setText("是否上传书籍文件到云端？");
		tv.setTextColor(context.getResources().getColor(2131099691));
		tv.setTextSize(0, context.getResources().getDimension(2131427409));
		BaseDialog dialog = DialogFactory.createDialog(context, 0,
				"上传文件", tv, new String[] { "确定", "取消" }, new SimpleButtonListener() {
					@Override
					public void onButtonClick(BaseDialog dlg, Object arg, Object target, int index) {
						// index 0 is the confirm button
						if (index == 0) {
							FileSynHelper.getInstance().uploadBooks(context, true, book);
						}
					}
				});
		dialog.setCanceledOnTouchOutside(true);
		dialog.setDismissOnClick(true);
		dialog.show();
	}

	/**
	 * With no message it builds the default dialog; otherwise it builds a loading dialog with the
	 * first message only. self is passed as the cancel listener so that onCancel runs, and self is
	 * set only after init.
	 */
	public static void showWaitDialog(Context context, String... message) {
		if (message.length <= 0) {
			mDialog = DialogHelper.createDefaultDialog(context, self);
		} else {
			mDialog = DialogHelper.createLoadingDialog(context, message[0], new Object[] { self });
		}
	}

	public void addBookReadRecord(long id, String bookName, String bookPath,
			String bookSource, int beginChapterIndex) {
		// Keyed by name plus path, so book "A" at "/b/A.txt" uses "A/b/A.txt". Response 106
		// removes the entry whose key equals resObj's string and marks that id as synced.
		map.put(bookName + bookPath, id);
		InforSyn.getInstance().addBookReadRecord(
				FileSynHelper.getInstance().getBaiduUid(), "baidu",
				bookName, bookPath, bookSource, beginChapterIndex);
	}

	public void addBookReadTime(String bookName, String bookPath) {
		InforSyn.getInstance().addBookReadTime(FileSynHelper.getInstance().getBaiduUid(),
				"baidu", bookName, bookPath);
	}

	/**
	 * Commits the read records first, then the reading times.
	 */
	public void commitBookReadLog() {
		commitBookReadRecord();
		commitBookReadTime();
	}

	public void commitBookReadRecord() {
		InforSyn.getInstance().commitBookReadRecord();
	}

	public void commitBookReadTime() {
		InforSyn.getInstance().commitBookReadTime();
	}

	public void getBookCategoryDetail(String categoryName, boolean isInit,
			InforSynListener listener) {
		// A second call before the response arrives replaces the first listener under the same
		// key, so only the latest caller is notified.
		map.put("getBookCategoryDetaillistener", listener);
		InforSyn.getInstance().getBookCategoryDetail(categoryName, isInit,
				FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}

	public void getBookHaveRead(boolean isInit, InforSynListener listener) {
		map.put("getBookHaveReadlistener", listener);
		InforSyn.getInstance().getBookHaveRead(isInit,
				FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}

	public void getBookHaveReadComplete(boolean isInit, InforSynListener listener) {
		map.put("getBookHaveReadCompletelistener", listener);
		InforSyn.getInstance().getBookHaveReadComplete(isInit,
				FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}

	public void getBookReadStatistic(Context context, InforSynListener listener) {
		map.put("getBookReadStatisticlistener", listener);
		InforSyn.getInstance().getBookReadStatistic(
				FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}

	public BookExperience getLocalBookExperience() {
		return InforSyn.getInstance().getLocalBookExperience();
	}

	/** The user name is not blank and a password is given. */
	public static boolean checkUserNameAndPassword(String userName, String password) {
		return userName != null && userName.trim().length() > 0 && password != null && password.length() > 0;
	}

	/**
	 * The first entry (user name, or the old password) is not empty and both entries of the
	 * password match.
	 */
	public static boolean checkChangePassword(String first, String password, String confirm) {
		return first != null && first.trim().length() > 0 && password != null && password.equals(confirm);
	}

	/** Logged in to the sync server with some account. */
	public static boolean isLogin() {
		// Any positive user id counts as logged in.
		return InforSyn.getInstance().getUser().getUserId() > 0;
	}

	/** Logs in with a user name and password (SYN_USER) or registers them (BIND_USER). */
	public void login(int type, String userName, String password) {
		// BIND_USER picks the registration success message and any other type picks the login one.
		// The listener overwrites any earlier one under "loginlistener", and response 100 takes it
		// back out.
		map.put("loginlistener", new AccountResultListener(type == BIND_USER ? "注册成功" : "登录成功"));
		InforSyn.getInstance().loginWithPassword(type, userName, password);
	}

	/** Binds a user name and password to the logged-in user, or switches to that account. */
	public static void bindUser(int type, String userName, String password) {
		// Ensures the helper is registered as delegate so that response 114 reaches
		// onInforSynResponseReceived.
		getInstance();
		InforSyn.getInstance().bindUser(type, userName, password);
	}

	public static void changePassword(String oldPassword, String newPassword) {
		// Registers the helper first so that response 115 is handled.
		getInstance();
		InforSyn.getInstance().changePassword(oldPassword, newPassword);
	}

	/** Ends an account screen's request: the wait dialog goes, a toast tells the outcome. */
	private final class AccountResultListener implements InforSynListener {
		private final String successMessage;

		AccountResultListener(String successMessage) {
			this.successMessage = successMessage;
		}

		@Override
		public void onInforSynResponse(InfoSynResponse response) {
			dismissWaitDialog();
			if (response.error == null) {
				Toast.makeText(MyApplication.getInstance(), successMessage, Toast.LENGTH_SHORT).show();
				// A password change closes the change-password screen; any other success closes
				// the sync screen if one is open.
				if (response.requestId == InforSyn.InforSyn_RequestId_ChangePassword)
					ChangePasswordActivity.finishIfOpen();
				else if (InforSynActivity.getInstance() != null)
					InforSynActivity.getInstance().finish();
			} else {
				Toast.makeText(MyApplication.getInstance(), getErrorMessage(response.error), Toast.LENGTH_SHORT).show();
			}
		}
	}

	public void login(long uid, String username, String password, String accessToken,
			InforSynListener listener) {
		// Shares the "loginlistener" key with the password login, so whichever call came last is
		// notified.
		map.put("loginlistener", listener);
		InforSyn.getInstance().login(uid, username, password, accessToken);
	}

	public void logout() {
		InforSyn.getInstance().logout();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Stops the network work, then drops the four query listeners so a late response reaches
		// no one. The login listener and the stored upload book are kept.
		HttpClientManager.getInstance().interruptWorker();
		map.remove("getBookReadStatisticlistener");
		map.remove("getBookCategoryDetaillistener");
		map.remove("getBookHaveReadlistener");
		map.remove("getBookHaveReadCompletelistener");
	}
	
	@Override
	public void onInforSynResponseReceived(InfoSynResponse response) {
		Book book = null;
		switch (response.requestId) {
		// A failed login clears the stored user before the listener runs, so isLogin reports false
		// by the time the caller sees the error.
		case 100:
			if (response.error != null)
				InforSyn.getInstance().clearUser();
			InforSynListener listener = (InforSynListener) map.remove("loginlistener");
			if (listener != null)
				listener.onInforSynResponse(response);
			break;
		case 114:
			// Bind and password-change results do not use the map; a fresh listener dismisses the
			// dialog and shows the outcome.
			new AccountResultListener("绑定成功").onInforSynResponse(response);
			break;
		case 115:
			new AccountResultListener("修改密码成功").onInforSynResponse(response);
			break;
		case 110:
			listener = (InforSynListener) map.remove("getBookReadStatisticlistener");
			if (listener != null)
				listener.onInforSynResponse(response);
			break;
		case 111:
			listener = (InforSynListener) map.remove("getBookCategoryDetaillistener");
			if (listener != null)
				listener.onInforSynResponse(response);
			break;
		case 112:
			listener = (InforSynListener) map.remove("getBookHaveReadlistener");
			if (listener != null)
				listener.onInforSynResponse(response);
			break;
		case 113:
			listener = (InforSynListener) map.remove("getBookHaveReadCompletelistener");
			if (listener != null)
				listener.onInforSynResponse(response);
			break;
		// A successful upload writes the server's record id and update version into the book map
		// taken from BookManager and saves them through Config. The upload book is dropped only on
		// success.
		case 101:
			if (response.error == null) {
				DialogHelper.showTipOnce(mDialog.getContext(), "阅读记录云同步功能提示：本功能适用多设备间共享阅读，配合“云书库”更能达到多台设备无缝漫游阅读",
						"syn_menu_tip", 1);
				Toast.makeText(MyApplication.getInstance(), "云备份阅读记录成功", Toast.LENGTH_SHORT).show();
				book = (Book) response.resObj;
				Map<String, Object> book_syn = BookManager.removeCurrentSynBookMap();
				book_syn.put("record_id", book.getId());
				book_syn.put("update_version", book.getUpdateversion());
				Config.UpdateReadRecord(book_syn, new String[] { "record_id", "update_version" });
				map.remove("uploadBook");
			} else {
				Toast.makeText(MyApplication.getInstance(), "云备份阅读记录失败", Toast.LENGTH_SHORT).show();
			}
			dismissWaitDialog();
			break;
		// An error with code 100 means the server copy is no current change, so it gets the
		// up-to-date message and the tip instead of the failure text.
		case 102:
			if (response.error == null) {
				DialogHelper.showTipOnce(mDialog.getContext(), "阅读记录云同步功能提示：本功能适用多设备间共享阅读，配合“云书库”更能达到多台设备无缝漫游阅读",
						"syn_menu_tip", 1);
				Toast.makeText(MyApplication.getInstance(), "同步阅读记录成功", Toast.LENGTH_SHORT).show();
				book = (Book) response.resObj;
				// saves the synced progress into the shelf's record and refreshes that shelf
				Bookshelf.saveReadProgress(book);
			} else {
				String msg = "同步用户失败";
				if (response.error.getErrorCode() == 100) {
					msg = "当前已是最新";
					DialogHelper.showTipOnce(mDialog.getContext(), "阅读记录云同步功能提示：本功能适用多设备间共享阅读，配合“云书库”更能达到多台设备无缝漫游阅读",
							"syn_menu_tip", 1);
				}
				Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
			}
			dismissWaitDialog();
			break;
		// Needs a successful response with a resObj. The matching stored id is removed even when
		// found, so each record is marked synced at most once; no dialog is touched here.
		case 106:
			if (response.error == null && response.resObj != null) {
				Long recordid = (Long) map.remove(response.resObj.toString());
				if (recordid != null)
					Config.UpdateSynByBookId(recordid.longValue(), true);
			}
			break;
		default:
			break;
		}
	}

	public void synAllReadRecord(Context context) {
		// A null context skips both the dialog and the request.
		if (context != null) {
			showWaitDialog(context, "正在同步阅读记录...");
			InforSyn.getInstance().synAllReadRecord(FileSynHelper.getInstance().getBaiduUid(),
					"baidu");
		}
	}

	public void synReadRecord(Context context, Book book) {
		if (book != null && context != null) {
			showWaitDialog(context, "正在同步阅读记录...");
			// The server matches the record by full name, file size and update version.
			InforSyn.getInstance().synReadRecord(book.getFullName(), book.getFilesize(),
					book.getUpdateversion(), FileSynHelper.getInstance().getBaiduUid(),
					"baidu");
		}
	}

	public boolean syncLogin(long uid, String username, String password, String accessToken) {
		return InforSyn.getInstance().syncLogin(uid, username, password, accessToken);
	}

	public void updateReadHobby(int[] categoryId) {
		InforSyn.getInstance().updateReadHobby(categoryId,
				FileSynHelper.getInstance().getBaiduUid(), "baidu");
	}

	public void uploadReadRecord(Context context, Book book) {
		if (book != null && context != null) {
			// Stored before the request so that the book is still held when response 101 arrives.
			map.put("uploadBook", book);
			showWaitDialog(context, "正在备份阅读记录...");
			InforSyn.getInstance().uploadReadRecord(book,
					FileSynHelper.getInstance().getBaiduUid(), "baidu");
		}
	}
}
