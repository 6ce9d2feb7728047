package com.fenneLin.activityComm;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;

public class TextReader extends BaseActivity implements View.OnClickListener,
View.OnTouchListener, FileSynHelper.MLoginObserver, ChannelEditListener, HttpCallback, ResponseListener, TaskCallback, ScrollCallback
{
	int bookType;
	int bgColor;
	private int leftAction;
	private int rightAction;
	IntStack pageLayout;
	String bookAuthor;
	private boolean mFlingActive;
	private float mLastTouchX;
	private float mLastTouchY;
	private boolean ignoreTouch;
	private boolean flagHidden;
	private int readerState;
	private static final int sLongPressTimeout;
	private static final int sTapTimeout;
	private int touchZone; // 1:left 2:right
	private int touchOffset;
	private int edgeWidth;
	private int mTouchDownX;
	TtsPlayerPanel ttsController;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private int minFlingVelocity;
	private int touchSlopSquared;
	private ImageView iconView;
	int dragUnit;
	boolean chapterLoaded;
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Any touch cancels a pending message 12 and clears idleExited, so the guard below lets
		// this same event through.
		if (uiHandler2.hasMessages(12)) {
			uiHandler2.removeMessages(12);
			idleExited = false;
		}
		// Touches are left to the view until the page view is ready and pageLayout holds at least
		// one entry.
		if (idleExited || !pageView.isReady() || pageLayout.size()<=0) {
			return false;
		}
		// Every press pauses paging, including a press that only dismisses a toolbar, notice or
		// overlay below.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pausePaging();
		}
		// A press closes just one layer, in this order: toolbar, then notice, then overlay.
		if (isToolbarVisible() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			removeToolbar();
			return false;
		}
		if (hasReaderNotice() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dismissReaderNotice();
			return false;
		}
		if (hasReaderOverlay() && ev.getAction() == MotionEvent.ACTION_DOWN) {
			dismissOverlay();
			return false;
		}
		if (isTtsPaused()) {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mLastTouchX = x;
				mLastTouchY = y;
				chapterLoaded = false;
				mFlingActive = true;
				mTouchDownX = 0;
				if (v == pageView && isTtsBusy()) {
					stopTts();
					return false;
				}
				// schedule the delayed long-press check
				uiHandler2.removeMessages(20);
				// The event is copied with MotionEvent.obtain because the framework reuses ev
				// after dispatch. Message 20 fires after both timeouts, counted from the
				// uptime-based down time, unless a move past the slop or a lift removes it first.
				Message msg = Message.obtain(uiHandler2, 20, MotionEvent.obtain(ev));
				uiHandler2.sendMessageAtTime(msg, ev.getDownTime() + sTapTimeout + sLongPressTimeout);
			}
			break;
			case MotionEvent.ACTION_UP: {
				uiHandler2.removeMessages(20);
				setTipState(-1);
				// This counts as a tap only if the finger never left the slop circle and
				// chapterLoaded was not set during the gesture.
				if (!chapterLoaded && mFlingActive) {
						  showMenuPopup(null, -1);
				}
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				if(chapterLoaded) return true;
				float dx = x-mLastTouchX;
				float dy = y-mLastTouchY;
				boolean check = false;
				if(mFlingActive){
					// Leaving the slop circle only re-anchors and cancels message 20. Adjustment
					// then runs in steps of at least dragUnit.
					if(dx*dx+dy*dy>touchSlopSquared){
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						uiHandler2.removeMessages(20);
					}
				}else{
					if(Math.abs(dx) >= dragUnit || Math.abs(dy) >= dragUnit){
						mLastTouchX = x;
						mLastTouchY = y;
						check = true;
					}
				}
				// mTouchDownX locks the gesture's axis: 0 is undecided, 1 is vertical, 2 is
				// horizontal, and -1 ignores the rest of the gesture. One axis must dominate by
				// the 0.84 ratio. For example, dx 10 and dy 20 gives 10 < 16.8, so the gesture is
				// vertical.
				if(check && mTouchDownX != -1 && v == pageView && isTtsPlaying()){
					int state = 0;
					if(Math.abs(dx)<Math.abs(dy)*0.84 && (mTouchDownX == 0 || mTouchDownX == 1)){
						mTouchDownX = 1;
						//调节语速
						int engine = ttsController.getMode();
						if(engine == 1){
							Toast toast=this.toast;
							toast.setDuration(Toast.LENGTH_SHORT);
							toast.setText("\u76db\u5927\u542c\u542c\u8bed\u97f3\u5f15\u64ce\u4e0d\u652f\u6301\u5373\u65f6\u8c03\u901f");
							toast.show();
						}else{
							ttsController.adjustSpeed((int)dy);
							state = 1;
							// iTtsSpeakRate is mapped to a percentage. For example, 1.25 gives
							// (0.75*100)/1.5 = 50, and 0.5 gives 0. Engine 2 stores its rate
							// already as a percentage.
							int rate = engine == 2?Config.ReaderSec.iXunfeiTtsSpeakRate:(int)((Config.ReaderSec.iTtsSpeakRate-0.5f)*100/1.5f);
							setTipState(state,String.format("%d%%", rate));
						}
					}else if(Math.abs(dy)<Math.abs(dx)*0.84 && (mTouchDownX == 0 || mTouchDownX == 2)){
						mTouchDownX = 2;
						//调节音量
						int volume = ttsController.adjustVolume((int)dx);
						// A negative result leaves the tip unchanged.
						if(volume >= 0){
							state = 0;
							setTipState(state,String.format("%d%%", volume));
						}
					}else if(mTouchDownX == 0){
						mTouchDownX = -1;
					}
				}
			}
			}
			return true;
		} else if (pageView.isAutoPaging()) {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mFlingActive = true;
				mLastTouchX = x;
				mLastTouchY = y;
				if (v == pageView && isReadingModeActive()) {
					if (pageView.isScrollAnimating()) {
						pageView.stopScrollAnimation();
					}
					hideToolbar();
					return false;
				}
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				float dx = x - mLastTouchX;
				float dy = y - mLastTouchY;
				boolean check = false;
				if (mFlingActive) {
					if (dx * dx + dy * dy > touchSlopSquared) {
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						check = true;
					}
				} else {
					// Unlike the TTS branch, crossing the slop also scrolls here, and every later
					// move of 1 px or more scrolls.
					if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
						mLastTouchX = x;
						mLastTouchY = y;
						check = true;
					}
				}
				if (check && v == pageView && !isReadingModeActive() && (Config.ReaderSec.iAutoReadType == 0 || Config.ReaderSec.iAutoReadType == 1)) {
					pageView.autoScrollBy(dy);
				}
			} break;
			case MotionEvent.ACTION_UP: {
				if (v == pageView && !isReadingModeActive() && mFlingActive) {
					if (Config.ReaderSec.iAutoReadType == 2) {
						// Integer thirds of the height decide the action. With viewHeight 1200, y
						// > 800 calls turnAutoPage(true), y < 400 calls turnAutoPage(false), and
						// anything between pauses paging.
						if (y > pageView.viewHeight * 2 / 3) {
							pageView.turnAutoPage(true);
						} else if (y < pageView.viewHeight / 3) {
							pageView.turnAutoPage(false);
						} else {
							pageView.pauseAutoPaging();
							showToolbar();
						}
					} else {
						pageView.pauseAutoPaging();
						showToolbar();
					}
				}
			} break;
			}
			return true;
		} else if (flagHidden) {
			if (v == pageView) {
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					if (pageView.hitSelectionHandle(ev.getX(), ev.getY())) {
						notifyAutoPage(false);
					} else {
						restoreNotePanel();
					}
				}
				break;
				case MotionEvent.ACTION_UP:
					pageView.endSelection();
					// The selected text is stored in bookEncoding.
					bookEncoding = pageView.getSelectedText();
					notifyAutoPage(true);
					break;
				case MotionEvent.ACTION_MOVE:
					pageView.updateSelection(ev);
					break;
				}
			}
			return true;
		} else {
			float x = ev.getX();
			float y = ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				velocityTracker.addMovement(ev);
				ignoreTouch = pageView.isFlinging();
				pageView.handleTouch(ev);
				mLastTouchX = x;
				mLastTouchY = y;
				mFlingActive = true;
				chapterLoaded = false;
				touchOffset = 0;
				touchZone = 0;
				// An edge strip counts only when that side has an action set. The left edge is
				// checked first.
				if (x <= edgeWidth && leftAction != 0) {
					touchZone = 1;
				} else if (x >= rootLayout2.getWidth() - edgeWidth && rightAction != 0) {
					touchZone = 2;
				}
				uiHandler2.removeMessages(20);
				Message msg = Message.obtain(uiHandler2, 20, MotionEvent.obtain(ev));
				uiHandler2.sendMessageAtTime(msg, ev.getDownTime() + sTapTimeout + sLongPressTimeout);
			}
			break;
			case MotionEvent.ACTION_UP: {
				if (touchZone != 0) {
					setTipState(-1);
				}
				if (!chapterLoaded) {
					if (mFlingActive) {
						uiHandler2.removeMessages(20);
						if (isAutoReading) {
							stopAutoRead();
						}
						else if(pageView.animating2){
							if(pageView.containsPoint((int)ev.getX(),(int)ev.getY())){
								if(PageView.hasMissingInfo(bookInfo)){
									requestFullPageInfo(bookName);
								}
							}else{
								pageView.turnToNext();
							}
						}
						else if(pageView.handleClickableTap(ev));
						else if(pageView.isCenterTap((int)ev.getX(),(int)ev.getY())) stopAutoRead();
						else if(Config.ReaderSec.iReadMode == 1){
							if(Config.ReaderSec.iMovePageAction==1){
								if(ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNext();
								}else{
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==2){
								if(ev.getRawY()>pageView.getHeight()/2){
									pageView.turnToNext();
								}else{
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==3){
								// In modes 3 and 4 only two diagonal quadrants act. Taps in the
								// other two quadrants, or exactly on a midline, do nothing.
								if(ev.getRawY()>pageView.getHeight()/2 && ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNext();
								}else if(ev.getRawY()<pageView.getHeight()/2 && ev.getRawX()<pageView.getWidth()/2){
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==4){
								if(ev.getRawY()>pageView.getHeight()/2 && ev.getRawX()<pageView.getWidth()/2){
									pageView.turnToNext();
								}else if(ev.getRawY()<pageView.getHeight()/2 && ev.getRawX()>pageView.getWidth()/2){
									pageView.turnToNextPage(true);
								}
							}else if(Config.ReaderSec.iMovePageAction==5){
								pageView.turnToNext();
							}
						}else{
							pageView.handleTouch(ev);
						}
					} else if (touchZone != 0) {
						int action = 0;
						if (touchZone == 1) {
							action = leftAction;
						} else if (touchZone == 2) {
							action = rightAction;
						}
						if (action == 1 && Config.ReaderSec.iAutoBrightness) {
							showBrightnessDialog();
						}
					} else {
						if (Config.ReaderSec.iReadMode == 1) {
							// Velocity is measured in px per second and capped at
							// maxFlingVelocity. Below minFlingVelocity the scroll settles instead
							// of flinging.
							velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
							int velY = (int) velocityTracker.getYVelocity();
							if (Math.abs(velY) > minFlingVelocity) {
								pageView.flingByVelocity(velY, ev);
							} else {
								pageView.settleScroll(ev);
							}
						} else {
							pageView.handleTouch(ev);
						}
					}
				}
				// The tracker is cleared on every lift, so the next gesture's velocity starts
				// fresh.
				velocityTracker.clear();
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				velocityTracker.addMovement(ev);
				if(chapterLoaded) return true;
				// changeY holds the horizontal delta and changeX the vertical delta, both positive
				// when the finger moves left or up.
				int changeY = (int)(mLastTouchX-x);
				int changeX = (int)(mLastTouchY-y);
				if(mFlingActive){
					if(changeY*changeY+changeX*changeX>touchSlopSquared){
						mLastTouchX = x;
						mLastTouchY = y;
						mFlingActive = false;
						uiHandler2.removeMessages(20);
						if (touchZone == 0) {
							if(Config.ReaderSec.iReadMode == 1){
								pageView.scrollByOffset(changeX, ev);
							}else{
								pageView.handleTouch(ev);
							}
						} else {
							// If the drag is mostly horizontal, the edge adjustment is dropped and
							// the gesture is handled as a normal one.
							if(Math.abs(changeX)<Math.abs(changeY)*0.84){
								touchZone = 0;
							}else{
								adjustByDelta(0);
							}
						}
					}
				}else if(touchZone != 0){
					// Adjustment happens only while the finger stays inside its strip. Outside the
					// strip the anchor just follows the finger, so returning to the strip causes
					// no jump.
					if(touchZone == 1 && x <= edgeWidth){
						if(Math.abs(changeX)>=dragUnit){
							mLastTouchX = x;
							mLastTouchY = y;
							adjustByDelta(-changeX);
						}
					}else if(touchZone == 2 && x >= rootLayout2.getWidth() - edgeWidth){
						if(Math.abs(changeX)>=dragUnit){
							mLastTouchX = x;
							mLastTouchY = y;
							adjustByDelta(-changeX);
						}
					}else{
						mLastTouchX = x;
						mLastTouchY = y;
					}
				}else if(Math.abs(changeY)>0 || Math.abs(changeX)>0){
					mLastTouchX = x;
					mLastTouchY = y;
					if(Config.ReaderSec.iReadMode == 1){
						pageView.scrollByOffset(changeX, ev);
					}else{
						pageView.handleTouch(ev);
					}
				}
			}break;
			}
			return true;
		}
	}
	@Override
	public void onUpdate(int type, int currentTask, int round) {
		if (type == 99999) {
			int progress = 0;
			// The guard avoids dividing by zero. For example, round 512 of currentTask 2048 gives
			// 25%.
			if(currentTask > 0){
				progress = (int)(round/(double)currentTask*100);
			}
			showDialogMessage("\u6b63\u5728\u4e0b\u8f7d\u4e66\u7c4d...", (progress+"%")+"/"+FileUtils.formatFileSize(currentTask));
		}
	}
	/**
	 * The unchecked cast is erased, so a checked throwable escapes without being declared. The
	 * method never returns, and its return type lets callers write throw rethrowUnchecked(e).
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
		throw (T)throwable;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The toolbar is hidden again when the window regains focus while fullscreen is set but
		// not yet active.
		if (isFullScreenMode() && Config.ReaderSec.iFullScreen && hasFocus && !isFullscreenActive){
			postHideToolbar(true, 0L);
		}
	}

	public final void refreshProgress(){
		ChapterInfo cInfo = getCurrentPosition(false);
		// A null position leaves the shown percent unchanged.
		if(cInfo != null){
			pageView.setPercent(cInfo.progress);
		}
	}
	public String bookName;
	String bookEncoding;
	LayoutAnimationController layoutAnimation;
	BookMeta.MBookSimpleInfo bookInfo;
	PageView pageView;
	private RelativeLayout rootLayout;
	RelativeLayout rootLayout2;
	String bgImagePath;
	boolean isDialogShown;
	Dialog dialog;
	ProgressBar progressBar;
	Toast toast;
	boolean cancelled = false;
	private int lastPageIndex = -1;
	private boolean isRotationLocked = false;
	long bookId = -1L;
	int chapterIndex = -1;
	ChapterInfo currentLocation;
	LoadReadingProgressTask loadTask;
	boolean idleExited = false;
	boolean isFullscreenActive = false;
	static Handler uiHandler;
	Handler uiHandler2 = new ReaderHandler(this);
	boolean isAutoReading = false;
}
