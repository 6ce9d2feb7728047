package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper$MLoginObserver;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookStoreState;
import com.fenneLin.bookstore.PayConfig;
import com.fenneLin.bookstore.PayManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterDownloader2;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.model.ReadRecord;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;
import com.iflytek.speech.SpeechUtility;

import common.lib.util.time.TimeUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class TextReader extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileSynHelper$MLoginObserver, ChannelEditListener, HttpCallback, ResponseListener, TaskCallback, ScrollCallback
{
	private static Method mediaButtonMethod2;
	static Handler uiHandler;
	public String bookName;
	AudioManager audioManager;
	int ttsIdleLimit;
	int bookType;
	IntStack pageLayout;
	int chapterOffset;
	Handler uiHandler2 = new TextReaderMessageHandler(this);
	private MediaButtonReceiver mediaButtonReceiver;
	private ComponentName mediaButtonComponent;
	boolean fullScreen;
	boolean fullScreenSaved;
	PageView pageView;
	ChapterInfo currentLocation;
	LayoutAnimationController layoutAnimation;
	BookMeta.MBookSimpleInfo bookInfo;
	TtsPlayerPanel ttsController;
	Dialog dialog;
	String filePath;
	String bookAuthor;
	int readMinutes;
	private int ttsVersion = -1;
	int idleCount;
	private TextSelectionMenu autoPager;
	boolean cancelled = false;
	RelativeLayout rootLayout2;
	private ImageView addShelfButton;
	LoadBookTask loadTask;
	ProgressBar progressBar;
	private ImageView iconView;
	TextView statusTextView;
	Toast toast;
	boolean addingToShelf = false;
	private int clickState = 0;
	private int lastPageIndex = -1;
	private boolean isRotationLocked = false;
	private boolean bookLoaded = false;
	long bookId = -1;
	private boolean cacheReady = false;
	int bookCategory = -1;
	int onlineType = 0;
	boolean idleExited = false;
	boolean isJd = false;
	int pageTurnCount;
	boolean isPaused;
	int convertMode = 0;
	boolean autoTurn = true;
	private boolean extraFlag = false;

	static void showOrderReminderDialog(TextReader reader)
	{
		View view = LayoutInflater.from(reader).inflate(2130903141, null);
		((TextView) view.findViewById(2131362124)).setText(BookStoreState.orderInfo.getValue("showName"));
		AlignedTextView msgView = (AlignedTextView) view.findViewById(2131362076);
		String orderMsg = BookStoreState.orderInfo.getValue("orderMsg");
		msgView.setAlignedText("\u60a8\u6b63\u5728\u9605\u8bfb\u3010" + BookStoreState.bookTitle + "\u3011\n" + orderMsg);
		TextView telView = (TextView) view.findViewById(2131362127);
		StringBuilder builder = new StringBuilder();
		// Numbers of five characters or fewer are not shown, leaving the line empty.
		if (OnlineParams.iOnlineTel.length() > 5)
		{
			builder.append("\u203b \u5ba2\u670d\u7535\u8bdd: ");
			builder.append(OnlineParams.iOnlineTel);
		}
		telView.setText(builder.toString());
		OrderDialogListener listener = new OrderDialogListener(reader);
		BaseDialog baseDialog = DialogFactory.createDialogWithView(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view, new String[]{"\u786e\u8ba4\u8ba2\u8d2d", "\u6ce8\u9500\u8d26\u53f7"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}

	// Returns {offset inside the chapter, chapter index} for an offset over all chapters
	private int[] locateChapterOffset(int offset)
	{
		// pageLayout holds one length per chapter. With lengths 100, 50, 80, offset 120 passes
		// chapter 0 (end 100) and lands in chapter 1 (end 150), giving {20, 1}. An offset of 230
		// or more matches no chapter and returns {0, 0}, the same as offset 0. A negative offset
		// returns itself with chapter 0.
		int[] result = new int[2];
		int count = pageLayout.size();
		int start = 0;
		int end = 0;
		for(int i = 0; i < count; ++i)
		{
			end += pageLayout.get(i);
			if( offset < end)
			{
				result[0] = offset - start;
				result[1] = i;
				break;
			}
			else
			{
				start = end;
			}
		}
		return result;
	}
	private void applyKeyboardLight(boolean toggle)
	{
		if ( toggle )
		{
			// The setting is flipped before the reflective write. A failure below leaves it
			// flipped.
			Config$ReaderSec.iKeyboardLightOff = !Config$ReaderSec.iKeyboardLightOff;
		}
		Window window = getWindow();
		WindowManager.LayoutParams attrs = window.getAttributes();
		// -1 leaves button brightness to the system; 0 turns the keys off.
		final float BUTTON_BRIGHTNESS_DEFAULT = -1.0F;
		final float BUTTON_BRIGHTNESS_OFF = 0.0f;
		float brightness = Config$ReaderSec.iKeyboardLightOff ? BUTTON_BRIGHTNESS_OFF : BUTTON_BRIGHTNESS_DEFAULT;
		try
		{
			Field f = attrs.getClass().getField("buttonBrightness");
			f.set(attrs, brightness);
			window.setAttributes(attrs);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// When applied without a toggle, a failure is only logged.
			if(toggle)
			{
				Toast.makeText(this, "~需OS2.2及以上系统版本支持~", Toast.LENGTH_SHORT).show();
			}
		}
	}
	// cmd 1: Shanda TTS engine, cmd 2: iFlytek engine
	private void checkTtsEngine(final int cmd)
	{
		if(cmd == 1)
		{
			ttsVersion = getAppVersionCode("com.snda.tts.service");
			Logger.logWithCaller("vVersion = " + ttsVersion);
			// Below version 10 the panel is not opened. iDefTts is set to 1 and the install or
			// download dialog is offered instead.
			if(ttsVersion < 10)
			{
				Config$ReaderSec.iDefTts = 1;
				String path = DownloadService.getApkPath(new StringBuilder(String.valueOf(StorageDisplay.rootPath)).append("/.fenneLinHD/apks/").toString(), "盛大听听中心");
				File file = new File(path);
				// Whether the APK is already on storage picks the button labels and what the
				// listener does.
				boolean permission = file.exists();
				ApkInstallOrDownloadListener listener = new ApkInstallOrDownloadListener(this, permission, file);
				BaseDialog baseDialog = DialogFactory.createDialogWithMessage(this, 0, "语音朗读引擎缺失", "请先下载安装最新版\"盛大听听\"语音朗读引擎~", permission ? new String[]{"安装", "重新下载"} : new String[]{"取消", "下载"}, listener, null);
				baseDialog.setDismissOnClick(true);
				baseDialog.setCanceledOnTouchOutside(true);
				baseDialog.show();
				return;
			}
		}
		else if(cmd == 2)
		{
			String[] list = SpeechUtility.getUtility(this).queryAvailableEngines();
			// Null or empty both count as no engine installed. Any cmd other than 1 or 2 skips
			// both checks.
			if(list == null || list.length <= 0)
			{
				Logger.logWithCaller("没有安装讯飞+");
				Config$ReaderSec.iDefTts = 1;
				showVoiceEngineMissingDialog(this);
				return;
			}
		}
		CustomToast sticky = CustomToast.makeOnce(this, "朗读快捷操作提示", "左右滑屏可调节语音音量\n上下滑屏可调节朗读速度", "key_ttsope_desc");
		if(sticky != null)
		{
			sticky.setDimBackground();
			sticky.show();
		}
		showMenuPopup(pageView.getPageText(), cmd);
		stopTts();
		// Restarts the minute count used by the TTS timed exit in onMinuteTick.
		pageTurnCount = 0;
	}
	private void openGlobalSearch(boolean silent)
	{
		ChapterInfo currentPos = getCurrentPosition(false);
		// Nothing opens when the current position is unknown.
		if ( currentPos!= null)
		{
			if(currentLocation==null)
			{
				currentLocation = new ChapterInfo();
			}
			// currentLocation is reused across searches and refilled by copyFrom rather than
			// replaced.
			currentLocation.copyFrom(currentPos);
			Intent intent = new Intent(this, GlobalTextSearch.class);
			intent.putExtra("readtype", bookType);
			intent.putExtra("onlinetype", onlineType);
			intent.putExtra("height", rootLayout2.getHeight());
			intent.putExtra("auto", silent);
			startActivity(intent);
			// Only the transition animation depends on this; if the lookup fails, the search still
			// opens.
			try {
				Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
				overridePendingTransition.invoke(this, R.anim.alpha_close_enter_anim2, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void setAutoPagerActive(boolean active)
	{
		if(autoPager != null)
		{
			autoPager.setActive(active);
		}
	}
	
	final void saveChapterProgress(boolean exit)
	{
		int iCurCharpterIndex = getCurrentPosition(false).chapterIndex;
		Logger.logWithCaller("iCurCharpterIndex = "+iCurCharpterIndex);
		ChapterDownloader.getInstance().requestNeighbor(iCurCharpterIndex, exit);
	}

	static void showRechargeDialog(TextReader reader)
	{
		View view = LayoutInflater.from(reader).inflate(2130903140, null);
		((TextView) view.findViewById(2131362124)).setText(BookStoreState.buyInfo.getValue("showName"));
		((AlignedTextView) view.findViewById(2131362076)).setAlignedText(BookStoreState.buyInfo.getValue("buyMsg"));
		TextView tipView = (TextView) view.findViewById(2131362127);
		tipView.setText("\u3010\u5145\u503c\u6709\u4f18\u60e0\uff0c\u597d\u4e66\u8f7b\u677e\u770b\u3011");
		// 8 is View.GONE, so the tip text is set but not displayed.
		tipView.setVisibility(8);
		RechargeDialogListener listener = new RechargeDialogListener(reader);
		BaseDialog baseDialog = DialogFactory.createDialogWithView(reader, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view, new String[]{"\u7acb\u5373\u5145\u503c", "\u6ce8\u9500\u8d26\u53f7"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		// Recharge options are bound before show so the dialog opens filled.
		reader.bindRechargeOptions(baseDialog, (TextView) view.findViewById(2131362125), (LinearLayout) view.findViewById(2131362126));
		baseDialog.show();
	}
	
	final void saveOnlineChapterProgress(boolean exit)
	{
		int iCurCharpterIndex = getCurrentPosition(false).chapterIndex;
		Logger.logWithCaller("iCurCharpterIndex = "+iCurCharpterIndex);
		ChapterDownloader2.getInstance().requestAdjacent(iCurCharpterIndex, exit);
	}

	// Turns pages until the chapter boundary; jumps back to the saved offset when pages were turned
	private void skipPages(boolean forward)
	{
		// Stays true when a chapter edge stops the loop. It becomes false only if the very first
		// turn fails, and then the view is not repositioned.
		boolean moved = true;
		PageImage line = pageView.getCurrentLine();
		if(line != null)
		{
			boolean turned = false;
			// The field is overwritten on each call; it is the offset the view returns to.
			chapterOffset = line.offset;
			if(forward)
			{
				while(true)
				{
					if(!turnToNextPage())
					{
						moved = turned;
						break;
					}
					if(reachedChapterEnd())
					{
						break;
					}
					turned = true;
				}
			}
			else
			{
				while(true)
				{
					if(!turnToPrevPage())
					{
						moved = turned;
						break;
					}
					if(reachedChapterStart())
					{
						break;
					}
					turned = true;
				}
			}
			if(moved)
			{
				pageView.gotoOffset(chapterOffset);
			}
		}
	}

	private void checkPasswordSetting()
	{
		if(Config.GetString("syspref_usertoken_v4", "").length() > 0)
		{
			// cleanup runs before size so the count reflects live activities only.
			ActivityStack.cleanup();
			int count = ActivityStack.size();
			Logger.logWithCaller("activity vCount = " + count);
			// The password screen opens only when the reader is the only activity, and only with a
			// stored token.
			if(count <= 1)
			{
				Intent intent = new Intent(this, SetPasswordActivity.class);
				intent.putExtra("default_intent_key", 0);
				startActivity(intent);
			}
		}
	}

	// Called every minute: counts reading and idle time, shows the rest tip and handles timed exit
	static void onMinuteTick(TextReader reader)
	{
		// Stays Integer.MAX_VALUE, so idle exit never fires, unless iIdleExitMode is positive.
		int idleLimit = Integer.MAX_VALUE;
		// Idle minutes grow only while autoTurn is set; otherwise the idle timer restarts.
		if(reader.autoTurn)
		{
			reader.idleCount++;
		}
		else
		{
			reader.resetIdleTimer();
		}
		reader.readMinutes++;
		reader.pageView.updateClock();
		// pageTurnCount grows once per minute, not per page. checkTtsEngine resets it, so it
		// counts minutes since TTS started.
		reader.pageTurnCount++;
		// Fires at every multiple of iReadRestTime (45 gives 45, 90, 135 minutes). The > 0 check
		// keeps the modulo from dividing by zero.
		if(Config$ReaderSec.iReadRestTime > 0 && reader.readMinutes % Config$ReaderSec.iReadRestTime == 0 && !reader.isPaused
				&& !reader.isTtsPlaying() && !CustomToast.isShowing())
		{
			CustomToast.make(reader, "\u4f11\u606f\u63d0\u9192",
					String.format("\u60a8\u5df2\u8fde\u7eed\u9605\u8bfb\u8d85\u8fc7\uff08%d\uff09\u5206\u949f\uff0c\u8bf7\u6ce8\u610f\u4f11\u606f\u3002\n\u60a8\u53ef\u4ee5\u4f7f\u7528\u6717\u8bfb\u542c\u4e66\u529f\u80fd\uff0c\u89e3\u653e\u60a8\u7684\u53cc\u624b\u548c\u53cc\u773c\uff0c\u4f53\u9a8c\u4e30\u5bcc\u7684\u8bed\u97f3\u4e50\u8da3\u3002",
					Integer.valueOf(reader.readMinutes)), 0).setDimBackground().show();
		}
		// An auto-scroll that is running counts as activity.
		if(reader.pageView.isAutoScrolling() && !reader.pageView.isAutoScrollPaused())
		{
			reader.resetIdleTimer();
		}
		else
		{
			// The tip is due only at exactly 30 idle minutes, so it comes once per idle stretch.
			boolean showIdleTip = reader.idleCount == 30;
			if(reader.isTtsPlaying())
			{
				if(Config$ReaderSec.iTtsIdleQuit)
				{
					if(Config$ReaderSec.iTtsIdleExitType == 0 && Config$ReaderSec.iTtsIdleExitMode != 0)
					{
						int iTtsIdleExitMode = Config$ReaderSec.iTtsIdleExitMode;
						// Only non-zero values reach here, and a negative one maps to MAX_VALUE,
						// so it never triggers.
						int ttsLimit = iTtsIdleExitMode <= 0 ? Integer.MAX_VALUE : iTtsIdleExitMode;
						if(reader.pageTurnCount >= ttsLimit)
						{
							// Without iTtsIdleQuitAlways the timed quit is switched off after one
							// use.
							if(!Config$ReaderSec.iTtsIdleQuitAlways)
							{
								Config$ReaderSec.iTtsIdleQuit = false;
							}
							Toast toast = Toast.makeText(reader,
									"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
									Toast.LENGTH_LONG);
							((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
							toast.show();
							reader.scheduleMessage(2000);
							showIdleTip = false;
						}
						else
						{
							showIdleTip = false;
						}
					}
					else if(Config$ReaderSec.iTtsIdleExitType == 1
							&& TimeUtils.isTimeReached(Config$ReaderSec.iTtsIdleExitTime) && reader.pageTurnCount >= reader.ttsIdleLimit)
					{
						if(!Config$ReaderSec.iTtsIdleQuitAlways)
						{
							Config$ReaderSec.iTtsIdleQuit = false;
						}
						Toast toast = Toast.makeText(reader,
								"~\u6717\u8bfb\u5b9a\u65f6\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
								Toast.LENGTH_LONG);
						((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
						toast.show();
						reader.scheduleMessage(2000);
						showIdleTip = false;
					}
					else
					{
						showIdleTip = false;
					}
				}
				else
				{
					showIdleTip = false;
				}
			}
			else
			{
				int iIdleExitMode = Config$ReaderSec.iIdleExitMode;
				if(iIdleExitMode > 0)
				{
					// A configured idle exit makes the tip dialog pointless, so it is suppressed.
					idleLimit = iIdleExitMode;
					showIdleTip = false;
				}
				if(reader.idleCount >= idleLimit)
				{
					Toast toast = Toast.makeText(reader,
							"~\u9605\u8bfb\u7a7a\u95f2\u65f6\u95f4\u5df2\u5230\uff0c\u5373\u5c06\u9000\u51fa\u9605\u8bfb\u661f~",
							Toast.LENGTH_LONG);
					((TextView) ((LinearLayout) toast.getView()).getChildAt(0)).setTextSize(18.0F);
					toast.show();
					reader.idleExited = true;
					// The 3500 ms delay matches Toast.LENGTH_LONG, so the toast finishes before
					// exit.
					reader.uiHandler2.sendEmptyMessageDelayed(12, 3500L);
				}
			}
			if(showIdleTip)
			{
				int tipCount = Config.GetInt("idleexit_tip_count", 0);
				// The tip is shown at most three times over the app's lifetime, counted in Config.
				if(tipCount < 3)
				{
					tipCount++;
					Config.PutInt("idleexit_tip_count", tipCount);
					IdleExitTipListener listener = new IdleExitTipListener(reader);
					BaseDialog baseDialog = DialogFactory.createDialogWithMessage(reader, 0, "\u63d0\u9192",
							reader.getResources().getString(2131165235),
							new String[]{"\u7acb\u5373\u5f00\u542f", "\u53d6\u6d88"}, listener, null);
					baseDialog.setDismissOnClick(true);
					baseDialog.setCancelable(false);
					baseDialog.setCanceledOnTouchOutside(false);
					baseDialog.show();
				}
			}
		}
	}

	final void showBaiduOrderDialog(boolean fromLogin)
	{
		View view = LayoutInflater.from(this).inflate(2130903141, null);
		((TextView) view.findViewById(2131362124)).setText(FileSynHelper.getInstance().getBaiduUserName());
		((AlignedTextView) view.findViewById(2131362076)).setAlignedText(PayConfig.orderMessage);
		((TextView) view.findViewById(2131362127)).setVisibility(8);
		BaiduOrderDialogListener listener = new BaiduOrderDialogListener(this, fromLogin);
		BaseDialog baseDialog = DialogFactory.createDialogWithView(this, 0, "\u4ed8\u8d39\u8ba2\u8d2d\u63d0\u9192", view,
				new String[]{PayConfig.confirmButtonText,
				InforSyn.getInstance().isLogin(this) ? "\u6ce8\u9500\u8d26\u53f7" : "\u53d6\u6d88"}, listener);
		baseDialog.setDismissOnClick(true);
		baseDialog.setCanceledOnTouchOutside(true);
		baseDialog.show();
	}

	final void addToShelf()
	{
		boolean added = true;
		if(cacheReady)
		{
			if(isJd)
			{
				addJdBookToShelf();
			}
			else
			{
				ReadRecord record = new ReadRecord();
				record.synced = false;
				record.deleted = false;
				record.sortIndex = Integer.MAX_VALUE;
				int type = bookType;
				// Type is bookType plus 0 or 1, depending on whether bookInfo.status contains the
				// given marker.
				record.type = (bookInfo.status.contains("\u5b8c\u672c") ? 0 : 1) + type;
				record.path = filePath;
				record.progress = 0.0;
				record.progressText = "\u5728\u7ebf\u9605\u8bfb";
				record.onlineType = onlineType;
				long[] result = Config.AddReadRecord(bookId, record, bookInfo);
				// The id from AddReadRecord replaces bookId even when the add fails.
				bookId = result[2];
				// -10 refreshes the shelf and toasts; other non-negative codes only toast.
				// Negative codes count as failure, which leaves cacheReady and the button so the
				// user can retry.
				if(result[0] == -10L)
				{
					Bookshelf bookshelf = Bookshelf.getInstance();
					if(bookshelf != null)
					{
						bookshelf.refresh(Integer.MAX_VALUE);
					}
					Toast.makeText(getApplicationContext(), "\u6210\u529f\u6dfb\u52a0\u672c\u4e66\u5230\u4e66\u67b6", Toast.LENGTH_SHORT).show();
				}
				else if(result[0] >= 0L)
				{
					Toast.makeText(getApplicationContext(), "\u672c\u4e66\u5df2\u5b58\u5728\u4e66\u67b6\u4e2d", Toast.LENGTH_SHORT).show();
				}
				else
				{
					added = false;
				}
				if(added)
				{
					// Clearing cacheReady makes further calls no-ops.
					cacheReady = false;
					rootLayout2.removeView(addShelfButton);
				}
			}
		}
	}

	private void unregisterMediaButton()
	{
		try
		{
			// Without the reflective method, the broadcast receiver registered instead is removed.
			// Errors are swallowed so teardown continues.
			if(mediaButtonMethod2==null)
			{
				if(mediaButtonReceiver!=null)
					unregisterReceiver(mediaButtonReceiver);
			}
			else
			{
				 mediaButtonMethod2.invoke(audioManager, mediaButtonComponent);
			}
		}catch(Exception e){}
	}
	final void stopTts()
	{
		if(ttsController!=null)
		{
			ttsController.setPanelVisible(false);
		}
	}

	static void refreshReaderState(TextReader reader)
	{
		reader.refreshReader(false);
	}
	
	final boolean isTtsPlaying()
	{
		return ttsController!=null&& ttsController.isPlaying();
	}
	
	private boolean isTtsPaused()
	{
		return ttsController!=null&& ttsController.isActive();
	}
	
	private boolean isTtsBusy()
	{
		return ttsController!=null&& ttsController.isPanelVisible();
	}
	
	final boolean checkAutoExit()
	{
		// Only when this is the sole start and no main activity exists. Exit goes through the
		// handler, and true tells the caller to stop.
		if(MyApplication.startCount == 1 && MainSlidingActivity.getInstance() == null)
		{
			scheduleMessage(0);
			return true;
		}
		return false;
	}
	
	private void handleExit()
	{
		// Unsaved-change prompts come first. Each returns, and its dialog listener decides what
		// follows.
		if(convertMode != 0)
		{
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, this.getString(R.string.dialog_name), "您对本书编码进行了人工转换，请确认是否需要保存转换结果？", new String[]{"保存", "放弃"}, new ReaderExitDialogListener(this), null);
			dialog.setDismissOnClick( true );
			dialog.show();
			return;
		}
		if(fullScreen != fullScreenSaved)
		{
			BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, this.getString(R.string.dialog_name), "您对本书进行了错误断行修复，请确认是否需要保存修复结果？", new String[]{"保存", "放弃"}, new ReaderBackDialogListener(this), null);
			dialog.setDismissOnClick( true );
			dialog.show();
			return;
		}
		// When the app is finishing anyway, the shelf save and MainSlidingActivity launch below
		// are skipped.
		if(checkAutoExit())
		{
			return;
		}

		// Brings the main activity back so finishing the reader leaves something on screen.
		if(MainSlidingActivity.getInstance() == null)
		{
			Intent intent = new Intent(this, MainSlidingActivity.class);
			startActivity(intent);
		}
		saveToBookshelf();
		finish();
	}

	@Override
	public void OnLogin(boolean success)
	{
		if(success)
		{
			// The order is queried only after a successful login; this activity receives the
			// result.
			PayManager.getInstance().queryOrder(PayConfig.productId, InforSyn.getInstance().getUser().getUserId(), this);
		}
	}

	@Override
	public final Object runInBackground(Object... extra)
	{
		// Always returns a map. "type" echoes extra[0], and "result" is present only for types 1
		// and 3.
		Map<String, Object> map = null;
		int type = (Integer)extra[0];
		map = new HashMap<String, Object>();
		map.put( "type", type );
		switch(type)
		{
			case 1:
				map.put( "result", TextPaginator.getInstance().parseChapterList() );
				break;
			case 2:
				// Type 2 loads a position from extra[1] and extra[2] and adds no result.
				loadPosition((Integer)extra[1], (Integer)extra[2], true);
				break;
			case 3:
				map.put("result", TextPaginator.getInstance().loadChapters());
				break;
		}
		return map;
	}
	
}
