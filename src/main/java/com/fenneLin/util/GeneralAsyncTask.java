/*
 * Runs a TaskCallback's work on an AsyncTask, optionally showing a wait dialog with the given
 * message as main text and a sub-text for extra messages or a (current/total) counter. The first
 * constructor stores the task in a static instance. Code running inside the callback can therefore
 * reach it through the static setTotal, incrementProgress, setMessage, publishUpdate and
 * isTaskCancelled without holding a reference. Cancelling the dialog only raises a flag under a
 * lock, which the callback must poll to stop early. On completion the dialog is dismissed,
 * onResult gets the result and the flag, and the static instance is cleared if it still points
 * here.
 */
package com.fenneLin.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;

import com.fenneLin.R;
import com.fenneLin.config.Config;
import com.fenneLin.views.PathTextRelativeLayout;

public final class GeneralAsyncTask extends AsyncTask<Object, Object, Object> implements DialogInterface.OnCancelListener
{
	/**
	 * 设置带具体数值的进度信息
	 * @param total 总数
	 */
	public static void setTotal(int total)
	{
		if (instance != null)
		{
			instance.total = total;
			// A null array reaches onProgressUpdate as null, which it treats as a counter refresh
			// rather than a callback update.
			instance.publishProgress((Object[])null);
		}
	}
	/**
	 * 设置显示的附加消息，替换之前的内容
	 * @param message 要显示的消息
	 * @see com.fenneLin.util.GeneralAsyncTask#setTotal
	 */
	public static void setMessage(String message)
	{
		if (instance != null)
		{
			// Clearing before appending makes each call replace the sub-text instead of
			// accumulating it.
			instance.messageBuilder.setLength(0);
			instance.messageBuilder.append(message);
			instance.messageView.setSubText(instance.messageBuilder.toString());
		}
	}
	/**
	 * 检测任务是否中断
	 */
	public static boolean isTaskCancelled()
	{
		if(instance!=null) {
				// Reads under the same lock onCancel writes under, so the worker thread sees a
				// flag set on the UI thread.
				synchronized (instance.lock)
				{
					return instance.cancelled;
				}
		} else {
			// With no registered task, the work is reported as not cancelled.
			return false;
		}
	}
	/**
	 * 进度加一，配合setTotal显示(当前/总数)
	 * @see com.fenneLin.util.GeneralAsyncTask#setTotal
	 */
	public static void incrementProgress()
	{
		if (instance != null)
		{
			// Example: after setTotal(5) and three calls here, the sub-text reads "(3/5)".
			instance.current++;
			instance.publishProgress((Object[])null);
		}
	}
	public static void publishUpdate(Object... results)
	{
		if (instance != null)
		{
			// A non-null array is routed to callback.onProgress on the UI thread.
			instance.publishProgress(results);
		}
	}
	public GeneralAsyncTask(Context context, String message, final int flags, TaskCallback callback)
	{
		dialog = null;
		this.context = context;
		this.message = message;
		this.callback = callback;
		cancelled = false;
		progress = 0;
		this.flags = flags;
		current = 0;
		total = 0;
		// Each new task replaces the static reference, so the static helpers act on the most
		// recently constructed one.
		instance = this;
	}
	/**
	 * 使用此传递进来的构造函数，表示不会显示窗口和进度等
	 */
	public GeneralAsyncTask(TaskCallback callback)
	{
		// This constructor leaves the static instance as it was.
		noDialog = true;
		this.callback = callback;
		cancelled = false;
	}
	public final void start(Object... params)
	{
		execute(params);
	}
	@Override
	protected final Object doInBackground(Object... params)
	{
		return callback.runInBackground(params);
	}
	@Override
	public final void onCancel(DialogInterface dlg)
	{
		synchronized (lock)
		{
			// Only a flag is set; the AsyncTask keeps running, and onPostExecute later reports
			// cancelled as true.
			cancelled = true;
			Log.d("GeneralAsyncTask", "onCancel");
		}
	}
	@Override
	protected final void onPostExecute(Object result)
	{
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
		callback.onResult(result, cancelled);
		cancelled = false;
		// The identity check keeps a newer task's registration from being cleared by an older task
		// finishing.
		if (instance == this)
		{
			instance = null;
		}
	}
	@Override
	protected final void onPreExecute()
	{
		if (!noDialog)
		{
			dialog = new Dialog(context, R.style.customdlg_style);
			// Flags are OR-ed bits: 3 disables both back-key and outside-touch cancelling, 0
			// enables both.
			if ((flags & NO_CANCELABLE) != 0)
			{
				dialog.setCancelable(false);
			}
			else
			{
				dialog.setCancelable(true);
			}
			if ((flags & NO_TOUCH_OUTSIDE) != 0)
			{
				dialog.setCanceledOnTouchOutside(false);
			}
			else
			{
				dialog.setCanceledOnTouchOutside(true);
			}
			// Any cancellation of the dialog lands in onCancel.
			dialog.setOnCancelListener(this);
			Window window;
			window = dialog.getWindow();

			if(Config.ReaderSec.iNightmode)
			{
				window.setBackgroundDrawableResource(2130838487);
			}
			else
			{
				window.setBackgroundDrawableResource(2130838486);
			}
			dialog.setContentView(R.layout.dlg_wait_nores);
			messageView = (PathTextRelativeLayout)dialog.findViewById(R.id.pathtext_rl);
			messageView.setMainText(message);
			window.setLayout(context.getResources().getDimensionPixelSize(2131427342),context.getResources().getDimensionPixelSize(2131427343));
			window.setGravity(Gravity.CENTER);
			dialog.show();
		}
	}
	@Override
	protected final void onProgressUpdate(Object... values)
	{
		if (values == null)
		{
			// Until a positive total is set, counter refreshes leave the sub-text unchanged.
			if (total > 0)
			{
				messageView.setSubText(String.format("(%d/%d)", current, total));
			}
		}
		else
		{
			callback.onProgress(values);
		}
	}
	/**
	 * 对话框不允许取消，即不可以点击返回按钮及其它关闭对话框的方式
	 */
	public static final int NO_CANCELABLE = 1;
	/**
	 * 不接收外部的点击，即使点击了，对话框也不会消失
	 */
	public static final int NO_TOUCH_OUTSIDE = 2;
	/**
	 * 显示消息的视图
	 */
	private PathTextRelativeLayout messageView;
	/**
	 * 消息文本缓冲区
	 */
	private StringBuilder messageBuilder = new StringBuilder(30);
	/**
	 * 取消标记的异步锁
	 */
	private Object lock = new Object();
	/**
	 * 任务已经被取消
	 */
	private boolean cancelled = false;
	private int flags = 0;
	private Dialog dialog;
	private Context context;
	private String message;
	private TaskCallback callback;
	private int progress;
	private boolean noDialog = false;
	private int cancelDelay = 300;
	private int pollInterval = 200;
	private static GeneralAsyncTask instance;
	private int current;
	private int total;
}
