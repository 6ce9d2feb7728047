package com.fenneLin.activityComm;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper$MLoginObserver;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.common.StateListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.network.DownloadListener;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterDownloader2;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PageView;
import com.fenneLin.views.PageViewListener;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reader activity for several book formats. bookType selects the backend: 2 uses TextPaginator, 3
 * uses BookPageCache, 4 uses the chapter downloaders, and other values use UmdReader.
 */
public class TextReader extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener,
        FileSynHelper$MLoginObserver, StateListener, HttpCallback, DownloadListener, TaskCallback,
        PageViewListener
{
    private static Method mediaButtonMethod;
    static Handler uiHandler;
    private RelativeLayout parentLayout;
    int bookType;
    private boolean flagHidden;
    private int touchMode;
    String filePath;
    String bookAuthor;
    String bookEncoding;
    int themeIndex;
    String bookUrl;
    boolean bgType;
    LoadReadingProgressTask loadTask;
    private int leftAction;
    private int rightAction;
    private int edgeWidth;
    boolean fullScreenSaved;
    boolean fullScreen;
    TextView timeView;
    BookMeta.MBookSimpleInfo bookInfo;
    int dragUnit;
    boolean isPaused;
    AudioManager audioManager;
    private ComponentName mediaButtonComponent;
    private MediaButtonReceiver mediaButtonReceiver;
    IntStack pageLayout;
    private boolean fromBookshelf;
    public String bookName;
    public String bookText;
    LayoutAnimationController layoutAnimation;
    BaseDialog bookLoader;
    TtsController ttsController;
    ProgressBar progressBar;
    PageView pageView;
    private ImageView iconView;
    Toast toast;
    boolean cancelled = false;
    private int clickState = 0;
    boolean addingToShelf = false;
    private int lastPageIndex = -1;
    private boolean isRotationLocked = false;
    private int keyRepeatCount = 0;
    private boolean bookLoaded = false;
    /**
     * A value of -1 means the book has no stored id yet. It is checked as bookId > 0 before read
     * records are cached.
     */
    long bookId = -1L;
    boolean hasSync = false;
    private boolean cacheReady = false;
    /**
     * This is the page index to restore once the book loads. It is -1 when no index is pending.
     */
    int mPendingPageIndex = -1;
    int onlineType = 0;
    public List<SearchMatch> chapterList = new ArrayList<>();
    public int currentIndex = -1;
    private ChapterInfo lastReadInfo = new ChapterInfo();
    int chapterIndex = -1;
    boolean idleExited = false;
    int lastPosition = 0;
    int colorScheme = 0;
    boolean isDialogShown = false;
    /**
     * Chapter downloaders are handed this handler so their messages reach this activity.
     */
    Handler uiHandler2 = new TextReaderMessageHandler(this);
    private BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
    boolean isAutoReading = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys not passed to super are consumed by default.
        boolean handled = true;
        // a key press cancels a pending idle message
        if (uiHandler2.hasMessages(12)) {
            uiHandler2.removeMessages(12);
            idleExited = false;
        }
        // Once idleExited is set, all key-down events are swallowed until a pending message 12 is
        // cancelled.
        if (!idleExited) {
            pausePaging();
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                keyRepeatCount = event.getRepeatCount();
                // The first back event closes one layer per press, in this order: toolbar, notice,
                // settings panel, auto-read panel, flipping, menu, then TTS. If none applies,
                // keyRepeatCount is set to 1 so onKeyUp exits.
                if (keyRepeatCount == 0) {
                    if (isToolbarVisible()) {
                        removeToolbar();
                        return true;
                    }
                    if (isReaderNoticeShown()) {
                        dismissReaderNotice();
                        return true;
                    }
                    if (isSettingsPanelShown()) {
                        dismissSettingsPanel();
                        return true;
                    }
                    if (isAutoReadPanelShown()) {
                        if (pageView.isAutoReadPaused()) {
                            pageView.resumeAutoRead();
                        }
                        hideAutoReadPanel();
                        return true;
                    }
                    if (pageView.isFlipping()) {
                        finishReading(false);
                        return true;
                    }
                    if (!isAutoReading) {
                        if (flagHidden) {
                            closeMenu();
                            return true;
                        }
                        if (isTtsBusy()) {
                            stopTts();
                            return true;
                        }
                        if (isTtsPaused()) {
                            dismissMenuPopup(false);
                            Toast.makeText(this, "退出语音朗读", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        keyRepeatCount = 1;
                        return true;
                    }
                    toggleMenu();
                    // In full screen with the full-screen option on, control falls through to
                    // keyRepeatCount = 1. The same key-up then also exits.
                    if (!isFullScreenNow() || !Config$ReaderSec.iFullScreen) {
                        return true;
                    }
                } else {
                    // Held back repeats below 20 are swallowed. From 20 on, the long-press gesture
                    // runs if enabled, and otherwise the press is treated as a short one.
                    if (keyRepeatCount < 20) {
                        return true;
                    }
                    if (Config.GetBoolean("gesture_sk_longpress_back", true)) {
                        scheduleMessage(0);
                        return true;
                    }
                }
                keyRepeatCount = 1;
            } else {
                if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
                    // The menu and search keys only act once content is loaded and pageLayout has
                    // entries.
                    if (pageView.hasContent() && pageLayout.size() > 0) {
                        if (isReaderNoticeShown()) {
                            dismissReaderNotice();
                            return true;
                        }
                        if (isSettingsPanelShown()) {
                            dismissSettingsPanel();
                            return true;
                        }
                        if (isAutoReadPanelShown()) {
                            if (pageView.isAutoReadPaused()) {
                                pageView.resumeAutoRead();
                            }
                            hideAutoReadPanel();
                            return true;
                        }
                        if (pageView.isFlipping()) {
                            showAutoReadMenu();
                            return true;
                        }
                        if (isTtsBusy()) {
                            stopTts();
                            return true;
                        }
                        if (isTtsPaused()) {
                            showMenuPopup((String) null, -1);
                            return true;
                        }
                        if (!flagHidden && !pageView.animating2) {
                            toggleMenu();
                            return true;
                        }
                    }
                } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                        && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
                    // UP and LEFT call turnToNextPage(true), while DOWN and RIGHT call
                    // turnToNext(). The volume keys use the same pairing, with UP calling
                    // turnToNextPage(true). All of this is skipped while TTS plays.
                    if (keyCode >= KeyEvent.KEYCODE_DPAD_UP
                            && keyCode <= KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (!isTtsPlaying()) {
                            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
                                pageView.turnToNextPage(true);
                                return true;
                            }
                            pageView.turnToNext();
                            return true;
                        }
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0
                            && pageView.hasContent() && pageLayout.size() > 0) {
                        if (isAutoReading) {
                            toggleMenu();
                        }
                        // Reading is finished before the global search opens.
                        finishReading(false);
                        openGlobalSearch(false);
                        return true;
                    }
                } else if (pageView.hasContent() && pageLayout.size() > 0) {
                    // While flipping, the volume keys change the auto-read speed instead of
                    // turning pages. adjustAutoSpeed returns false at the limit, and a limit toast
                    // is shown then.
                    if (pageView.isFlipping()) {
                        if (pageView.isAutoReadPaused()) {
                            pageView.resumeAutoRead();
                        }
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            if (pageView.adjustAutoSpeed(true)) {
                                // When the auto-read panel is open, the new interval shows in its
                                // time view instead of a toast.
                                if (isAutoReadPanelShown()) {
                                    timeView.setText("" + PageView.getAutoReadInterval());
                                    return true;
                                }
                                toast.setDuration(0);
                                toast.setText("正在加速: 当前速度" + PageView.getAutoReadInterval());
                                toast.show();
                                return true;
                            }
                            toast.setText("已达到最大速度");
                            toast.show();
                            return true;
                        }
                        if (pageView.adjustAutoSpeed(false)) {
                            if (isAutoReadPanelShown()) {
                                timeView.setText("" + PageView.getAutoReadInterval());
                                return true;
                            }
                            toast.setDuration(0);
                            toast.setText("正在减速: 当前速度" + PageView.getAutoReadInterval());
                            toast.show();
                            return true;
                        }
                        toast.setText("已达到最小速度");
                        toast.show();
                        return true;
                    }
                    if (!isTtsPlaying()) {
                        // A setting of 3 opens brightness and 2 turns pages. With any other value
                        // the method returns false, so the system changes the volume.
                        if (Config$ReaderSec.iVolumePageAction == 3) {
                            showBrightnessDialog();
                            return true;
                        }
                        if (Config$ReaderSec.iVolumePageAction == 2) {
                            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                                pageView.turnToNext();
                                return true;
                            }
                            pageView.turnToNextPage(true);
                            return true;
                        }
                        // On a pass-through volume press, the full-screen toolbar is scheduled to
                        // hide after 3.5 s unless a dialog is shown.
                        if (isFullScreenNow() && Config$ReaderSec.iFullScreen && !isDialogShown) {
                            postHideToolbar(true, 3500L);
                        }
                        return false;
                    }
                    if (isFullScreenNow() && Config$ReaderSec.iFullScreen && !isDialogShown) {
                        postHideToolbar(true, 3500L);
                    }
                }
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        if (!idleExited) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only a short back press exits, which is a repeat count from 1 to 19 set by
                // onKeyDown. A count of 0 means the press only closed a panel, and 20 or more
                // means a long press.
                if (keyRepeatCount > 0 && keyRepeatCount < 20) {
                    // For bookType 2 the paginator's loading is waited on before exit.
                    if (bookType == 2) {
                        bookLoaded = true;
                        TextPaginator.getInstance().waitForLoad();
                    }
                    // While a LoadReadingProgressTask is still pending or running, back is
                    // ignored, so the activity never exits mid-load.
                    if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        handleExit();
                    }
                }
            } else if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                    || !pageView.hasContent() || pageLayout.size() <= 0) {
                handled = super.onKeyUp(keyCode, event);
            } else if (isTtsPlaying()) {
                handled = super.onKeyUp(keyCode, event);
                ttsController.syncVolumeProgress();
            }
        }
        return handled;
    }

	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.logWithCaller(">>>>>>>>>>>>>>>onNewIntent");
        try {
            long uniqueId = -1L;
            boolean hasSync = false;
            String filePath;
            int onlineType;
            BookMeta.MBookSimpleInfo bookInfo;
            int mPendingIndex;
            String bookName;
            String bookAuthor;
            String action = intent.getAction();
            
            if ("com.fenneLin.widget.action.VIEW".equals(action)) {
                Bundle bundle = intent.getExtras();
                uniqueId = bundle.getLong("uniqueid");
                hasSync = bundle.getBoolean("hasSyn");
                filePath = bundle.getString("filename");
                onlineType = bundle.getInt("onlinetype", 0);
                bookInfo = (BookMeta.MBookSimpleInfo) bundle.getParcelable("bookinfo");
                bookName = bookInfo.name;
                mPendingIndex = bookInfo.readPosition;
                bookAuthor = bookInfo.author;
                // A widget intent whose file is gone only shows a toast. The currently open book
                // is left untouched.
                if (!new File(filePath).exists()) {
                	Logger.logWithCaller("widget file not exist");
                	Toast.makeText(this, "书籍文件已被删除或被移动", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if ("android.intent.action.VIEW".equals(action)) {
                onlineType = 0;
                bookName = null;
                bookInfo = null;
                mPendingIndex = 0;
                bookAuthor = "";
                
                Uri uri = intent.getData();
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    filePath = uri.getPath();  
                }else if("content".equalsIgnoreCase(uri.getScheme())){  
                	String displayName="";
                	// Any failure while querying or copying leaves filePath empty, and the
                	// empty-path check below then ignores the intent.
                	filePath="";
                	Cursor cursor=null;
					try {
						cursor=getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null);
						if (cursor!=null) {
							cursor.moveToFirst();
							displayName = cursor.getString(0);
							if (displayName != null) {
								// Only the last path segment of the provider's display name is
								// kept, and empty, "." and ".." are rejected. This keeps the copy
								// inside the download directory.
								displayName = new File(displayName).getName();
							}
							if (displayName != null && (displayName.length() == 0
									|| ".".equals(displayName) || "..".equals(displayName))) {
								filePath="";
							} else {
								filePath=FileUtils.getDownloadPath()+displayName;
								if (!FileUtils.saveStream(getContentResolver().openInputStream(uri), filePath)) {
									filePath="";
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						filePath="";
						cursor=null;
					}
					if (cursor!=null) {
						try {
							cursor.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
                }else{
                	filePath="";
                }
            } else{
                Bundle bundle = intent.getExtras();
                uniqueId = bundle.getLong("uniqueid");
                hasSync = bundle.getBoolean("hasSyn");
                filePath = bundle.getString("filename");
                onlineType = bundle.getInt("onlinetype", 0);
                bookInfo = (BookMeta.MBookSimpleInfo) bundle.getParcelable("bookinfo");
                bookName = bookInfo.name;
                mPendingIndex= bookInfo.readPosition;
                bookAuthor = bookInfo.author;
            }
            	            
            // An empty or blank path ends here, before anything about the current book is saved or
            // released.
            if (filePath == null || filePath.trim().length()==0) return;

            if (bookLoader!=null) bookLoader.dismiss();
            removeToolbar();
            dismissSettingsPanel();
            dismissReaderNotice();
            dismissMenuPopup(false);
            long[] bookRecordList;
            if (bookType == 2) {
            	// Every branch saves the old book's read record before its reader singleton is
            	// released. The save needs the open reader, and the returned pair drives the shelf
            	// updates below.
            	bookRecordList=saveReadRecord(true);
                TextPaginator.releaseInstance();
            } else if (bookType == 4) {
            	bookRecordList=saveReadRecord(true);
                // This still reads the old book's onlineType to pick which downloader to release,
                // so it must run before the new value is assigned further down.
                if (this.onlineType == 3)
                    ChapterDownloader2.release();
                else
                    ChapterDownloader.release();
            } else if (bookType == 3) {
                BookPageCache.getInstance().prepareSave();
                bookRecordList=saveReadRecord(true);
                BookPageCache.getInstance().saveBookInfo();
                BookPageCache.release();
            } else {
                UmdReader.getInstance().prepareSave();
                bookRecordList=saveReadRecord(true);
                UmdReader.release();
            }
            
        	Bookshelf bookshelf = Bookshelf.getInstance();
        	if (bookshelf != null) {
        		// Slot 0 of the record is a shelf id to reload, and -1 means there is none. Slot 1
        		// equal to Integer.MIN_VALUE marks the book as finished. The history shelf uses
        		// that same MIN_VALUE id, so it is created first if it is missing.
        		if (bookRecordList[0]!=-1L) bookshelf.reloadShelfById((int) bookRecordList[0]);
	        	if (bookRecordList[1]==Integer.MIN_VALUE) {
	        		if (!Bookshelf.getInstance().hasHistoryShelf()) {
	        			bookshelf.addShelf("历史阅读", new int[]{Integer.MIN_VALUE});//阅读历史shelf id为MIN_VALUE
	        		}
	        		bookshelf.reloadShelfById((int) bookRecordList[1]);
	        		Bookshelf.getInstance();
	            	Bookshelf.showTip(String.format("您已阅读完书籍：%s，该书自动归类到您的\"历史阅读\"书架中~", this.bookName));
	        	}
        	}
            // The cache write still uses the old book's id, name, bookInfo and hasSync. It must
            // stay ahead of the field reassignments that start at bookId = uniqueId. The last
            // argument is 1 for a finished book and 0 otherwise.
            if (bookId>0L&& this.pageView.hasContent()) {
            	if (bookRecordList[1]==Integer.MIN_VALUE) {
        			Config.CacheReadRecord(bookId, this.bookName,
                            getCategoryName(this.bookInfo.category),
                            getBookStatus(this.bookInfo.status), 1);
        		} else if (!this.hasSync) {
	                Config.CacheReadRecord(bookId, this.bookName,
	                        getCategoryName(this.bookInfo.category),
	                        getBookStatus(this.bookInfo.status), 0);
        		}
        		if (!this.hasSync){
        			Config.UpdateSynByBookId(bookId, true);	
        		}
            }   
            
            // From here on the activity's fields switch to the new book. Chapter list, selection,
            // cache flag and page layout are cleared before the new book is loaded.
            fromBookshelf = false;
            bookText = "";
        	chapterList.clear();
        	currentIndex = -1;
            pageView.clearSelection();
            cacheReady = false;
            pageLayout.clear();
            bookId = uniqueId;
            this.hasSync = hasSync;
            this.filePath = filePath;
            this.onlineType = onlineType;
            this.bookAuthor = bookAuthor;
            mPendingPageIndex = mPendingIndex;
            this.bookInfo = bookInfo;
            final PathHelper ph = new PathHelper(this.filePath);
            bookType = FileUtils.getBookFormat(ph.getName());
            this.bookName = bookName;
            if (this.bookName == null)
                this.bookName = ph.getBaseName();
            // When the intent carries no usable id, the book is looked up by path. A hit replaces
            // the id, the sync flag, the pending page index and the author taken from the intent.
            if (bookId <= 0L) {
                Map<String, Object> bookInfoMap = Config.getBookInfoByFilePath(this.filePath,  bookType);
                if (bookInfoMap != null) {
                    if (this.bookInfo == null) {
                        this.bookInfo = new BookMeta.MBookSimpleInfo();
                    }
                    CommonUtils.fillBookInfo(this.bookInfo, bookInfoMap);
                    bookId = (Long) bookInfoMap.get("uniqueid");
                    this.hasSync = (Boolean) bookInfoMap.get("hasSyn");
                    mPendingPageIndex = this.bookInfo.readPosition;
                    this.bookAuthor = this.bookInfo.author;
                }
            }
            if (bookType == 0) {
                // A non-zero type means the UMD reader already holds a file, so open() is skipped.
                // Otherwise open() returning 0 counts as success.
                boolean loadSuc = (UmdReader.getInstance().type != 0);
                if (!loadSuc) {
                    loadSuc = UmdReader.getInstance().open(this.filePath) == 0;
                }
                if (loadSuc) {
                    if (UmdReader.getInstance().type == 1) {
                    	pageView.resetScrollY();
                        String title = UmdReader.getInstance().getTitle();
                        if(title!=null&&title.length()>0) this.bookName=title;
                        ChapterInfo readInfo = new ChapterInfo();
                        Config.GetLastReadInfo(bookId, readInfo);
                		// The saved record's status and locked fields restore two pairs of fields
                		// each. lastPosition and colorScheme get the same value, and so do
                		// fullScreenSaved and fullScreen.
                		lastPosition = colorScheme = readInfo.status;
                		fullScreenSaved = fullScreen = readInfo.locked;
                        pageView.setPaintDirty(fullScreenSaved);
                        pageView.setPercent(readInfo.progress);
                        loadPosition(readInfo.chapterIndex, Integer.valueOf(0));
                    } else if (UmdReader.getInstance().type == 2) {
                        Bundle bundle = new Bundle();
                        bundle.putString("default_intent_key", this.filePath);
                        bundle.putLong("default_intent_key2", bookId);
                        bundle.putBoolean("hasSyn", this.hasSync);
                        Message msg = uiHandler.obtainMessage(1, bundle);
                        uiHandler.sendMessageDelayed(msg, 200L);
                        finish();
                    }
                } else {
                    pageView.clearLines();
                }
            } else if (bookType == 3) {
                loadTask = new LoadReadingProgressTask(this);
                loadTask.execute();
            } else if (bookType == 4){
				pageView.resetScrollY();
                if (this.onlineType == 1) {
                    ChapterDownloader.getInstance().open(this.filePath,
                    		this.onlineType, Integer.valueOf((int) this.bookInfo.onlineId), this.bookInfo.readPosition);
                    ChapterDownloader.getInstance().setContext(this);
                    ChapterDownloader.getInstance().setHandler(uiHandler2);
                } else if (this.onlineType == 2){
                	ChapterDownloader.getInstance().open(this.filePath,
                    		this.onlineType, Long.valueOf(this.bookInfo.onlineId), this.bookInfo.readPosition);
                    ChapterDownloader.getInstance().setContext(this);
                    ChapterDownloader.getInstance().setHandler(uiHandler2);
                }else{
                	ChapterDownloader2.getInstance().startDownload(
                			this.filePath,
                			this.onlineType, Long.valueOf(this.bookInfo.onlineId),
                			this.bookInfo.readPosition, this.bookAuthor, false);
                	ChapterDownloader2.getInstance().setContext(this);
                    ChapterDownloader2.getInstance().setHandler(uiHandler2);
                }
                ChapterInfo readInfo = new ChapterInfo();
                Config.GetLastReadInfo(bookId, readInfo);
                pageView.setPercent(readInfo.progress);
                lastPosition = colorScheme = readInfo.status;
                fullScreenSaved = fullScreen = readInfo.locked;
                pageView.setPaintDirty(fullScreenSaved);
                // without a saved chapter, the file's base name is taken as the chapter number
                if (readInfo.chapterIndex==0) {
                    try {
                        readInfo.chapterIndex= Integer.parseInt(ph.getBaseName());
                    } catch (Exception e) {
                    }
                }
                loadPosition(readInfo.chapterIndex, Integer.valueOf(readInfo.wordCount));
            } else {
            	ChapterInfo readInfo = new ChapterInfo();
                Config.GetLastReadInfo(bookId, readInfo);
                // The stored updateTime goes to open() together with the path. A file that opens
                // with zero length clears the page instead of paginating.
                if (TextPaginator.getInstance().open(this.filePath, readInfo.updateTime)) {
                    if (TextPaginator.getInstance().getContentLength() <= 0L) {
                    	Logger.logWithCaller("Emtty File");
                        pageView.clearLines();
                    } else {
                        pageView.resetScrollY();
                        ChapterInfo savedInfo = new ChapterInfo();
                        Config.GetLastReadInfo(bookId, savedInfo);
                		lastPosition = colorScheme = savedInfo.status;
                		fullScreenSaved = fullScreen = savedInfo.locked;
                        pageView.setPaintDirty(fullScreenSaved);
                        pageView.setPercent(savedInfo.progress);
                        TextPaginator.getInstance().switchSavedState(savedInfo.state);
                        loadPosition(savedInfo.chapterIndex, Integer.valueOf(savedInfo.wordCount));
                        // This else branch serves more than one format, but only bookType 2 starts
                        // the background load task.
                        if (bookType == 2) startLoadTask();
                    }
                } else {
                    pageView.clearLines();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        // This matches the registration in onResume, so each pause and resume pair registers and
        // unregisters exactly once.
        unregisterReceiver(batteryReceiver);
        // While TTS is paused, the media button registration is kept.
        if (!isTtsPaused()) unregisterMediaButton();
        finishReading(false);
        // A plain pause saves with false. When finishing, the popup is dismissed first and the
        // save uses true.
        if (!isFinishing()) {
            saveReadState(false);
        } else {
            dismissMenuPopup(true);
            saveReadState(true);
            // Auto-rotation is switched off only when this activity had set isRotationLocked. A
            // failed settings write is ignored.
            if (isRotationLocked) {
            	try {
            		Settings.System.putInt(getContentResolver(), "accelerometer_rotation", 0);
            	}catch (Exception e) {}
            	isRotationLocked = false;
            }
            // After finishing, late key events are ignored by both onKeyDown and onKeyUp.
            idleExited = true;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        isPaused = false;
        // Edge actions are re-read on every resume so setting changes apply. The defaults are "1"
        // and "3". A stored non-numeric value makes parseInt throw.
        leftAction = Integer.parseInt(Config.GetString("gesture_sk_leftedge_v3", "1"));
        rightAction = Integer.parseInt(Config.GetString("gesture_sk_rightedge_v3", "3"));
        // These sizes are in dp. On a density of 2.0, 60 dp gives 120 px of edge zone and 5 dp
        // gives a 10 px drag unit.
        edgeWidth=CommonUtils.dpToPx(this, 60.0F);
        dragUnit=CommonUtils.dpToPx(this, 5.0F);
        registerReceiver(batteryReceiver,new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        if (Config.GetBoolean("mediabtn_enable", true)) {
            try {
                // Without the reflective method, a runtime receiver with the highest priority
                // takes MEDIA_BUTTON. Otherwise the method is invoked on audioManager with
                // mediaButtonComponent.
                if (mediaButtonMethod == null) {
                	if (mediaButtonReceiver == null) {
                        mediaButtonReceiver = new MediaButtonReceiver();
                    }
                    IntentFilter intentfilter = new IntentFilter(
                            "android.intent.action.MEDIA_BUTTON");
                    intentfilter.setPriority(Integer.MAX_VALUE);
                    intentfilter.addCategory("android.intent.category.DEFAULT");
                    this.registerReceiver(mediaButtonReceiver, intentfilter);
                }else{
                	mediaButtonMethod.invoke(audioManager, mediaButtonComponent);
                }
            } catch (Exception e) {
            }
        }else{
        	unregisterMediaButton();
        }
        super.onResume();
        // The current page is redrawn only after super.onResume().
        pageView.redrawCurrent();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
