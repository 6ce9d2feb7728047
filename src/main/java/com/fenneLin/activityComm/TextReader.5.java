package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityNavigator;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.page.ReadPosition;
import com.fenneLin.util.CommonUtil;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.ProgressTask;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;

import java.math.BigDecimal;

/**
 * Reader screen for a single book. Many static helpers take the reader explicitly so that listener
 * classes can call back into it.
 */
public class TextReader extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, FileSynHelper.MLoginObserver, ChannelEditListener, HttpCallback,
		ResponseListener, TaskCallback, ScrollCallback {

	static Handler uiHandler;
	
	IntStack pageLayout;

	LayoutAnimationController layoutAnimation;
	public String bookName;
	PageView pageView;
	private RelativeLayout rootLayout;
	TextView contentText;
	int bookType;
	int onlineType = 0;
	ProgressBar progressBar;
	String filePath;
	String encryptKey;
	long uniqueId = -1L;
	ReaderPanel autoReadPanel;
	SettingPanel settingPanel;
	private ImageView tipImage;
	private RelativeLayout tipLayout;

	private int touchZone, leftAction, rightAction;
	int dragUnit;
	private int fontSizeInited;

	Dialog dialog;
	private Time currentTime;

	boolean hasSync = false;
	BaseDialog bookLoader;
	public int currentIndex = -1;
	int chapterIndex2;
	RelativeLayout rootLayout2;
	boolean isJd = false;

	boolean idleExited = false;

	private int currentOrientation = -1;

	private boolean flagHidden;

	private boolean screenFlagSet;

	boolean isAutoReading = false;
	boolean menuHiddenByPanel = false;
	ReaderRecord readerNotice;
	Handler uiHandler2 = new ReadMessageHandler(this);
	
	int colorScheme = 0;
	int convertMode = 0;

	static void convertEncoding(TextReader reader, int mode) {
		reader.colorScheme = mode;
		reader.convertMode = mode;
		ReadPosition position = reader.showMenu(false);
		reader.pageView.jumpToPercent(position.percent);
		Object[] taskArgs = { 2, position.chapterIndex, position.chapterOffset };
		new ProgressTask(reader, "正在转换...", 3, reader).start(taskArgs);
	}

	/**
	 * The screen flag and orientation are restored before the tip overlay is removed. With bExit
	 * (end of text) the toast always shows. Otherwise it shows only if stopAutoRead reports that
	 * auto-read was running.
	 */
	private void finishReading(boolean bExit) {
		applyKeepScreenOn(false);
		restoreOrientation(true);
		if (tipLayout != null) {
			rootLayout2.removeView(tipLayout);
			tipLayout = null;
			tipImage = null;
		}
		if (bExit) {
			pageView.stopAutoRead();
			Toast.makeText(this, "本篇阅读结束", Toast.LENGTH_SHORT).show();
		} else {
			if (pageView.stopAutoRead()) {
				Toast.makeText(this, "退出自动阅读", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Null or empty status counts as finished. A status that is a substring of the serial literal
	 * counts as serial, and anything unmatched falls back to finished.
	 */
	private static String getBookStatus(String status) {
		if (TextUtils.isEmpty(status))
			return "完本";
		else if ("在线连载中".contains(status))
			return "连载";
		else if (status.contains("完本"))
			return "完本";
		else if (status.contains("完结"))
			return "完结";
		else
			return "完本";
	}

	static void setAutoReadType(int iAutoReadType) {
		Config.ReaderSec.iAutoReadType = iAutoReadType;
	}

	/**
	 * The incremental form clamps the spacing to -6..30, so 28 + 5 stores 30. The absolute form
	 * stores i unclamped. After relayout the page seeks back to chapterIndex2 so the reading
	 * position holds.
	 */
	private void setCharDistance(int i, boolean ifLast) {
		if (ifLast) {
			int newiSpace = Config.ReaderSec.iCharDistance + i;
			if (newiSpace < -6)
				Config.ReaderSec.iCharDistance = -6;
			else {
				if (newiSpace > 30)
					Config.ReaderSec.iCharDistance = 30;
				else
					Config.ReaderSec.iCharDistance = newiSpace;
			}
		} else {
			Config.ReaderSec.iCharDistance = i;
		}
		Config.ReaderSec.iCurrThemeStyle.iWordSpace = Config.ReaderSec.iCharDistance;
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}

	static void handleMenuAction(TextReader reader, int action) {
		switch (action) {
		case 0:
			reader.showBookmarks(true);
			break;
		case 1:
			reader.addBookmark();
			break;
		case 2: {
			View view = LayoutInflater.from(reader).inflate(2130903184, null);
			BaseDialog encodingDialog = DialogFactory.createDialog(reader, 202, "编码转换", view, null,
					null);
			encodingDialog.setAutoDismiss(true);
			encodingDialog.getWindow().clearFlags(2);
			encodingDialog.setCanceledOnTouchOutside(true);
			encodingDialog.show();
			AlignedTextView hintView = (AlignedTextView) view.findViewById(2131362076);
			hintView.setAlignedTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
			Button firstButton = (Button) view.findViewById(2131362239);
			if (Config.ReaderSec.iNightmode) {
				firstButton.setTextColor(-11776948);
				firstButton.setBackgroundResource(2130837749);
			} else {
				firstButton.setTextColor(-16777216);
				firstButton.setBackgroundResource(2130837754);
			}
			firstButton.setOnClickListener(new FirstEncodingListener(reader, encodingDialog));
			Button secondButton = (Button) view.findViewById(2131362240);
			if (Config.ReaderSec.iNightmode) {
				secondButton.setTextColor(-11776948);
				secondButton.setBackgroundResource(2130837749);
			} else {
				secondButton.setTextColor(-16777216);
				secondButton.setBackgroundResource(2130837754);
			}
			secondButton.setOnClickListener(new SecondEncodingListener(reader, encodingDialog));
			break;
		}
		case 3:
			reader.showSearch(false);
			break;
		case 4:
			reader.shareBook();
			break;
		case 5:
			// In full screen the menu is hidden first, and menuHiddenByPanel records that the
			// panel caused it.
			if (reader.isMenuShowing() && Config.ReaderSec.iFullScreen) {
				reader.menuHiddenByPanel = true;
				reader.showMenu(false, 0L);
			}
			reader.autoReadPanel = new ReaderPanel(reader, reader, reader.rootLayout2);
			break;
		case 6:
			if (reader.isMenuShowing() && Config.ReaderSec.iFullScreen) {
				reader.menuHiddenByPanel = true;
				reader.showMenu(false, 0L);
			}
			reader.settingPanel = new SettingPanel(reader, reader, reader.rootLayout2);
			break;
		case 7: {
			ReadPosition position = reader.showMenu(false);
			if (position != null) {
				// A copy of the position taken before any jump, so the restore button can return
				// to it.
				ReadPosition original = new ReadPosition(position.fileOffset, position.chapterIndex,
						position.chapterOffset, position.percent);
				// Mode 4 is BigDecimal.ROUND_HALF_UP. The seek bar runs 0..10000, which is
				// hundredths of a percent. For example 37.456 rounds to 37.46 and gives progress
				// 3746.
				BigDecimal percent = new BigDecimal(position.percent).setScale(2, 4);
				View view = LayoutInflater.from(reader).inflate(2130903331, null);
				ImageView goView = (ImageView) view.findViewById(2131362617);
				Button prevButton = (Button) view.findViewById(2131362622);
				Button nextButton = (Button) view.findViewById(2131362623);
				EditText percentInput = (EditText) view.findViewById(2131362616);
				percentInput.setText(percent.toString());
				SeekBar seekBar = (SeekBar) view.findViewById(2131362237);
				seekBar.setMax(10000);
				seekBar.setProgress((int) (percent.doubleValue() * 100.0));
				seekBar.setOnSeekBarChangeListener(new JumpSeekBarListener(reader, percentInput));
				((ImageView) view.findViewById(2131362618))
						.setOnClickListener(new JumpRestoreListener(reader, original, seekBar));
				((ImageView) view.findViewById(2131362621))
						.setOnClickListener(new JumpForwardListener(reader, seekBar));
				((ImageView) view.findViewById(2131362620))
						.setOnClickListener(new JumpBackwardListener(reader, seekBar));
				percentInput.setOnTouchListener(new JumpInputTouchListener(reader, percentInput));
				percentInput.setOnEditorActionListener(new JumpInputActionListener(reader, percentInput, seekBar));
				if (Config.ReaderSec.iNightmode) {
					prevButton.setBackgroundResource(2130837749);
					int padding = CommonUtil.dip2px(reader, 8.0F);
					prevButton.setPadding(padding, padding, padding, padding);
				}
				prevButton.setOnClickListener(new JumpPrevListener(reader));
				if (Config.ReaderSec.iNightmode) {
					nextButton.setBackgroundResource(2130837749);
					int padding = CommonUtil.dip2px(reader, 8.0F);
					nextButton.setPadding(padding, padding, padding, padding);
				}
				nextButton.setOnClickListener(new JumpNextListener(reader));
				goView.setOnClickListener(new JumpConfirmListener(reader, percentInput, seekBar));
				reader.bookLoader = DialogFactory.createDialog(reader, 202, "阅读跳转", view, null, null);
				// 34 is SOFT_INPUT_ADJUST_PAN | SOFT_INPUT_STATE_HIDDEN. Flag 2 is
				// FLAG_DIM_BEHIND, and 1024 is FLAG_FULLSCREEN, which keeps the reader full screen
				// under the dialog.
				reader.bookLoader.getWindow().setSoftInputMode(34);
				reader.bookLoader.getWindow().clearFlags(2);
				reader.bookLoader.getWindow().addFlags(1024);
				reader.bookLoader.setCanceledOnTouchOutside(true);
				reader.bookLoader.show();
				reader.bookLoader.setOnDismissListener(new JumpDismissListener(reader));
			}
			break;
		}
		case 8:
			if (reader.bookType == 2) {
				reader.showCatalog();
				break;
			}
			// Book type 4 replaces this activity with GroupBookContent, carrying the book identity
			// and the current chapter. Types 2 and all others show the catalog in place.
			if (reader.bookType == 4) {
				ReadPosition position = reader.showMenu(false);
				Bundle bundle = new Bundle();
				bundle.putLong("uniqueid", reader.uniqueId);
				bundle.putString("filename", reader.filePath);
				bundle.putString("simplefilename", reader.bookName);
				bundle.putString("encrypt_key", reader.encryptKey);
				bundle.putInt("onlinetype", reader.onlineType);
				bundle.putInt("curindex", position.chapterIndex);
				bundle.putBoolean("isjd", reader.isJd);
				ActivityNavigator.finishCurrent();
				ActivityNavigator.startActivity(GroupBookContent.class, bundle);
				// The reflective call swallows every exception, so if the method is absent the
				// activity switch happens without the animation.
				try {
					// overridePendingTransition is looked up by reflection for old API levels
					Activity.class.getMethod("overridePendingTransition", int.class, int.class)
							.invoke(reader, 2130968614, 0);
				} catch (Exception e) {
				}
				break;
			}
			reader.showCatalog();
			break;
		case 9:
			reader.showBookInfo();
			break;
		case 10:
			// Keep-screen-on and the orientation lock are applied before auto-read starts.
			// finishReading undoes both.
			reader.applyKeepScreenOn(true);
			reader.restoreOrientation(false);
			reader.pageView.startAutoRead();
			break;
		case 11:
			reader.closeBook(true, true);
			MyApplication.getInstance().setReadingActive(false);
			break;
		case 12:
			// Auto-read is stopped before speech starts so that both do not drive the page.
			if (reader.isAutoReading) {
				reader.stopReading();
			}
			// A value of 1 means ask each time. Any other value selects an engine as iDefTts - 2,
			// so 3 starts engine 1.
			if (Config.ReaderSec.iDefTts == 1) {
				BaseDialog ttsDialog = DialogFactory.createDialog(reader, 202,
						"请选择语音朗读引擎",
						LayoutInflater.from(reader).inflate(2130903197, null), null, null);
				ttsDialog.setAutoDismiss(true);
				ttsDialog.setCanceledOnTouchOutside(true);
				ttsDialog.setSize(CommonUtil.dipToPx(500.0F), -2);
				Window window = ttsDialog.getWindow();
				window.setGravity(17);
				window.clearFlags(2);
				ttsDialog.show();
				ttsDialog.findViewById(2131362274)
						.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[] { false }));
				ttsDialog.findViewById(2131362279)
						.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17, new boolean[] { false }));
				boolean iflytekInstalled = CommonUtil.isAppInstalled(reader, "com.iflytek.speechcloud");
				TextView iflytekName = (TextView) ttsDialog.findViewById(2131362201);
				iflytekName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				iflytekName.setText("讯飞语音+");
				TextView iflytekState = (TextView) ttsDialog.findViewById(2131362272);
				if (iflytekInstalled) {
					iflytekState.setVisibility(8);
				} else {
					iflytekState.setTextColor(-2725599);
					iflytekState.setText("(未安装，点击下载)");
				}
				TextView iflytekDesc = (TextView) ttsDialog.findViewById(2131362273);
				iflytekDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				iflytekDesc.setText("高级推荐，最强语音朗读");
				((ImageView) ttsDialog.findViewById(2131362271)).setImageResource(2130838400);
				ttsDialog.findViewById(2131362270)
						.setOnClickListener(new IflytekTtsListener(reader, iflytekInstalled, ttsDialog));
				boolean sndaInstalled = CommonUtil.isAppInstalled(reader, "com.snda.tts.service");
				TextView sndaName = (TextView) ttsDialog.findViewById(2131362204);
				sndaName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				sndaName.setText("盛大听听");
				TextView sndaState = (TextView) ttsDialog.findViewById(2131362277);
				if (sndaInstalled) {
					sndaState.setVisibility(8);
				} else {
					sndaState.setTextColor(-2725599);
					sndaState.setText("(未安装，点击下载)");
				}
				TextView sndaDesc = (TextView) ttsDialog.findViewById(2131362278);
				sndaDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				sndaDesc.setText("新手推荐，语音安装包小");
				((ImageView) ttsDialog.findViewById(2131362276)).setImageResource(2130838396);
				// This row and view 2131362279 are set GONE, so the row is never offered, though
				// its listener is still attached.
				View sndaItem = ttsDialog.findViewById(2131362275);
				sndaItem.setVisibility(8);
				ttsDialog.findViewById(2131362279).setVisibility(8);
				sndaItem.setOnClickListener(new SndaTtsListener(reader, sndaInstalled, ttsDialog));
				TextView systemName = (TextView) ttsDialog.findViewById(2131362282);
				systemName.setTextColor(Config.ReaderSec.iNightmode ? -9671572 : -16777216);
				systemName.setText("其他标准TTS");
				TextView systemDesc = (TextView) ttsDialog.findViewById(2131362284);
				systemDesc.setTextColor(Config.ReaderSec.iNightmode ? -11776948 : -11776948);
				systemDesc.setText("如小米语音，三星语音等");
				((ImageView) ttsDialog.findViewById(2131362281)).setImageResource(2130838397);
				ttsDialog.findViewById(2131362280).setOnClickListener(new SystemTtsListener(reader, ttsDialog));
				break;
			}
			reader.startTts(Config.ReaderSec.iDefTts - 2);
			break;
		default:
			break;
		}
	}

	private void toggleScreenOrientation(boolean ifToggle) {
		int config[] = new int[1];
		config[0] = -1;
		if (ifToggle) {
			Config.ReaderSec.iGravity = !Config.ReaderSec.iGravity;
		}
		if (Config.ReaderSec.iGravity) {
			config[0] = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
		} else {
			Config.ReaderSec.iLayoutOrientation = getResources()
					.getConfiguration().orientation;
			// getRotation exists only from API 8, so older devices use the deprecated
			// getOrientation.
			Config.ReaderSec.iLayoutRotation = Build.VERSION.SDK_INT < 8 ? getWindowManager()
					.getDefaultDisplay().getOrientation()
					: getWindowManager().getDefaultDisplay().getRotation();
			// With sensor rotation off, the screen is locked to the way it is held now, including
			// the reversed variants. ROTATION_270 in landscape maps to reverse landscape, and
			// ROTATION_180 in portrait maps to reverse portrait.
			if (Config.ReaderSec.iLayoutOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				config[0] = Config.ReaderSec.iLayoutRotation == Surface.ROTATION_270 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				setRequestedOrientation(config[0]);
				return;
			}
			{
				config[0] = Config.ReaderSec.iLayoutRotation == Surface.ROTATION_180 ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
						: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
		}
		setRequestedOrientation(config[0]);
	}

	/**
	 * The scale is a percent limited to 50..200, giving a scale factor of 0.5..2.0. An incremental
	 * step that would leave the range is rejected with a toast instead of clamped, so the stored
	 * value is unchanged.
	 */
	private void setFontScaleX(int i, boolean ifLast) {
		if (ifLast) {
			int iCurrent;
			if ((Config.ReaderSec.iFontScaleX + i) < 50) {
				Toast.makeText(this, "已到最小变形", Toast.LENGTH_SHORT).show();
				return;
			}
			iCurrent = Config.ReaderSec.iFontScaleX + i;
			if (iCurrent > 200) {
				Toast.makeText(this, "已到最大变化", Toast.LENGTH_SHORT).show();
				return;
			}
			Config.ReaderSec.iFontScaleX = iCurrent;
		} else {
			Config.ReaderSec.iFontScaleX = i;
		}
		Config.ReaderSec.iCurrThemeStyle.iFontScalex = Config.ReaderSec.iFontScaleX;
		// For example 150 becomes a text scale of 1.5f.
		pageView.setTextScaleX((float) Config.ReaderSec.iFontScaleX / (float) 100,
				true);
		pageView.seekToOffset(chapterIndex2);
		pageView.redrawCurrent();
	}

	static void selectTtsEngine(TextReader reader, int engine) {
		reader.startTts(engine);
	}

	/**
	 * Calls are paired. The false form runs when auto-read starts: if sensor rotation is on, it
	 * records the orientation and flips iGravity off, which locks the screen. The true form undoes
	 * this only when a value was recorded, flipping iGravity back. The -1 reset keeps a second
	 * restore from toggling again.
	 */
	private void restoreOrientation(boolean ifOld) {
		if (ifOld) {
			if (currentOrientation != -1) {
				currentOrientation = -1;
				toggleScreenOrientation(true);
			}
		} else {
			if (Config.ReaderSec.iGravity) {
				currentOrientation = getResources().getConfiguration().orientation;
				toggleScreenOrientation(true);
			}
		}
	}

	/**
	 * Message 5 goes to ReadMessageHandler. A delay of zero or less sends it at once.
	 */
	private void scheduleMessage(int delay) {
		idleExited = true;
		if (delay > 0) {
			uiHandler2.sendEmptyMessageDelayed(5, delay);
		} else {
			uiHandler2.sendEmptyMessage(5);
		}
	}

	/**
	 * FLAG_KEEP_SCREEN_ON is added only when the user's setting has not already added it.
	 * screenFlagSet records that this method owns the flag, so turning it off never clears a flag
	 * the user asked for.
	 */
	private void applyKeepScreenOn(boolean ifApply) {
		if (ifApply) {
			if (Config.ReaderSec.iKeepScreenOn) {
				screenFlagSet = false;
			} else {
				screenFlagSet = true;
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
				getWindow().setAttributes(params);
			}
		} else {
			if (screenFlagSet) {
				if (Config.ReaderSec.iKeepScreenOn == false) {
					WindowManager.LayoutParams params = getWindow()
							.getAttributes();
					params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(params);
				}
				screenFlagSet = false;
			}
		}
	}

	/**
	 * touchZone 1 takes the left-side action and 2 the right-side one; any other zone does
	 * nothing. A call with y == 0 marks the start of a drag and only shows the tip. Later calls
	 * turn y into steps as y / dragUnit, so dragUnit must be nonzero. Integer division truncates
	 * toward zero: with dragUnit 10, y 35 gives 3 steps and y -35 gives -3.
	 */
	private void adjustByDelta(int y) {
		int zoneAction = 0;
		if (touchZone == 1) {
			zoneAction = leftAction;
		} else if (touchZone == 2) {
			zoneAction = rightAction;
		} else {
			zoneAction = 0;
		}
		switch (zoneAction) {
		case 1: {
			int iBrightness;
			if (y == 0) {
				// 拖动开始
				if (Config.ReaderSec.iAutoBrightness) {
					String argStrings[] = { "请先关闭亮度跟随系统开关" };
					setTipState(2, argStrings);
				} else {
					if (Config.ReaderSec.iNightmode) {
						String argStrings[] = { String.format("%d%%",
								Config.ReaderSec.iNightBrightness) };
						setTipState(2, argStrings);
					} else {
						String argStrings[] = { String.format("%d%%",
								Config.ReaderSec.iBrightness) };
						setTipState(2, argStrings);
					}
				}
			} else {
				// 处理拖动
				if (Config.ReaderSec.iAutoBrightness) {
					String argStrings[] = { "请先关闭亮度跟随系统开关" };
					setTipState(2, argStrings);
				} else {
					iBrightness = y / dragUnit;
					if (Config.ReaderSec.iNightmode) {
						// The result is clamped to 1..100. It never reaches 0, so the screen is
						// never fully darkened. For example 95 + 8 gives 100, and 3 - 5 gives 1.
						// Night and day brightness are stored separately.
						if ((iBrightness + Config.ReaderSec.iNightBrightness) <= 0) {
							iBrightness = 1;
						} else {
							if ((iBrightness + Config.ReaderSec.iNightBrightness) <= 100) {
								iBrightness += Config.ReaderSec.iNightBrightness;
							} else {
								iBrightness = 100;
							}
						}
						Config.ReaderSec.iNightBrightness = iBrightness;
					} else {
						if ((iBrightness + Config.ReaderSec.iBrightness) <= 0) {
							iBrightness = 1;
						} else {
							if ((iBrightness + Config.ReaderSec.iBrightness) <= 100) {
								iBrightness += Config.ReaderSec.iBrightness;
							} else {
								iBrightness = 100;
							}
						}
						Config.ReaderSec.iBrightness = iBrightness;
					}
					WindowManager.LayoutParams p = getWindow().getAttributes();
					// The window brightness field takes 0..1, so a stored 40 becomes 0.4f.
					p.screenBrightness = iBrightness / (float) 100;
					getWindow().setAttributes(p);
					// 显示值
					contentText.setText(String.format("%d%%", iBrightness));
				}
			}
		}
			break;
		case 2: {
			if (y == 0) {
				// 拖动开始
				String argStrings[] = { String.format("行间距：%d",
						Config.ReaderSec.iLineSpace) };
				setTipState(5, argStrings);
			} else {
				// 处理拖动
				setLineSpacing(y / dragUnit, true, true);
				// 显示值
				contentText.setText(String.format("行间距：%d",
						Config.ReaderSec.iLineSpace));
			}
		}
			break;
		case 3: {
			if (y == 0) {
				// 拖动开始
				String argStrings[] = { String.format("字体大小：%d",
						Config.ReaderSec.iFontHeight) };
				setTipState(4, argStrings);
			} else {
				// 处理拖动
				if (fontSizeInited == 0) {
					fontSizeInited = 1;
					chapterIndex2 = pageView.getCurrentLine().offset;
				}
				setFontHeight(y / dragUnit, true);
				// 显示值
				contentText.setText(String.format("字体大小：%d",
						Config.ReaderSec.iFontHeight));
			}
		}
			break;
		default:
			break;
		}
	}

	static void requestReload(TextReader reader) {
		reader.reloadChapter(false);
	}

	/**
	 * This mirrors the user setting onto the window directly and does not consult screenFlagSet.
	 */
	private void toggleKeepScreenOn(boolean ifToggle) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (ifToggle) {
			Config.ReaderSec.iKeepScreenOn = !Config.ReaderSec.iKeepScreenOn;
		}
		if (Config.ReaderSec.iKeepScreenOn) {
			params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		} else {
			params.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		getWindow().setAttributes(params);
	}

}
