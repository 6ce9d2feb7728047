package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.ChannelEditListener;
import com.fenneLin.application.MyApplication;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta.MBookSimpleInfo;
import com.fenneLin.bookstore.BookMeta.MYdxBookDetailInfo;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dictbackup.AlleniaDictHelper;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.ChapterDownloader2;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.Logger;
import com.fenneLin.util.ShareUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.MyGallery;
import com.fenneLin.views.PageView;
import com.fenneLin.views.ScrollCallback;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextReader extends BaseActivity implements View.OnClickListener, View.OnTouchListener, FileSynHelper.MLoginObserver, ChannelEditListener, HttpCallback, ResponseListener, TaskCallback, ScrollCallback {

    static Handler uiHandler;
    boolean addingToShelf = false;
    private ImageView addShelfButton;
    int bookType;
    String bookEncoding;
    ChapterInfo currentLocation;
    int pageOffset;
    int bgColor;
    String bgImagePath;
    boolean isDialogShown;
    LoadBookTask loadTask;
    private LinearLayout chapterBar;
    MBookSimpleInfo bookInfo;
    int chapterIndex2;
    private boolean ignoreTouch;
    IntStack pageLayout;
    public String bookName;
    public String bookText;
    LayoutAnimationController layoutAnimation;
    TtsPlayerPanel ttsController;
    RelativeLayout rootLayout2;
    ProgressBar progressBar;
    PageView pageView;
    private ImageView iconView;
    Toast toast;
    private boolean bookLoaded = false;
    long bookId = -1L;
    private boolean cacheReady = false;
    int sourceMode = 0;
    public List<SearchMatch> mRecordList = new ArrayList<>();
    boolean idleExited = false;
    boolean isJd = false;
    Dialog hintDialog = null;
    private int mediaPlayKey = 0;
    private int mediaPauseKey = 0;
    Handler uiHandler2 = new TextReaderMessageHandler(this);
    private boolean endReached = false;
    private boolean loadCancelled = false;
    boolean isAutoReading = false;

    /**
     * The positions array is an out-parameter. Type 2 writes two slots, so the caller must pass at
     * least two; the other types write only slot 0. Returns null when no table-of-contents entry
     * matches.
     */
    public final String findChapterName(int[] positions)
        {
            ChapterInfo location = getCurrentPosition(false, new Object[0]);
            Map<String, Object> map;
            if(bookType == 2) {
                positions[0] = location.chapterIndex;
                positions[1] = location.wordCount;
                if(bookType != 2)
                    map = null;
                else
                    map = TextPaginator.getInstance().getChapterAt(positions);
            } else if(bookType == 4) {
                positions[0] = location.chapterIndex;
                map = pageView.getCurrentChapterInfo();
            } else if(bookType == 3) {
                positions[0] = location.chapterIndex;
                map = pageView.findDictionaryEntry(positions);
            } else {
                // Every other book type packs both values into the single slot, wordCount * 2 +
                // chapterIndex; for example wordCount 10 and chapterIndex 3 give 23.
                positions[0] = location.wordCount * 2 + location.chapterIndex;
                map = UmdReader.getInstance().findTocEntry(positions);
            }
            return map != null ? (String)map.get("name") : null;
        }

    public final void generateCatalog(int i)
        {
            // copyFrom needs an existing object, so it is created on first use. The snapshot keeps
            // the reading position from before catalog generation starts.
            if(currentLocation == null)
                currentLocation = new ChapterInfo();
            ChapterInfo chapterinfo = getCurrentPosition(true, new Object[0]);
            currentLocation.copyFrom(chapterinfo);
            TextPaginator.getInstance().setMode(i);
            (new GeneralAsyncTask(this, "正在分析生成目录...", 3, this)).start(new Object[] {
                Integer.valueOf(1)
            });
        }

    @Override
    public final void onScrolled(int i, int j)
        {
            // i > j is a forward scroll. More content is fetched near the end unless endReached is
            // set, and near the start unless loadCancelled is set.
            if(i > j)
            {
                if(!endReached && pageView.isNearEnd())
                    seekPage(true);
            } else
            if(!loadCancelled && pageView.isNearStart())
                seekPage(false);
        }

    @Override
    public final void onSetupComplete(int i, Bundle bundle)
        {
            // Codes 100 and 101 jump within the book, with the position handling chosen by book
            // type. 107 opens a bookmark and 104 requests a chapter download.
            if(i != 101 && i != 100)
            {
                if(i == 107)
                {
                    long id = bundle.getLong("id");
                    long layoutParam = bundle.getLong("layout_param");
                    int pos;
                    int offset;
                    // A matching layout key means page_pos and page_offset were stored for this
                    // exact layout and can be used directly. Otherwise the raw pos and offset are
                    // used and the bookmark is marked pending, so it can be placed again once the
                    // new layout exists.
                    if(pageView.isSameLayoutKey(layoutParam))
                    {
                        pos = bundle.getInt("page_pos");
                        offset = bundle.getInt("page_offset");
                    } else
                    {
                        pos = bundle.getInt("pos");
                        offset = bundle.getInt("offset");
                        pageView.setPendingBookmark(id);
                    }
                    // Type 0 books are positioned by pos alone, so the offset is forced to 0.
                    gotoPosition(pos, bookType == 0 ? 0 : offset);
                } else
                if(i == 104)
                {
                    int nextIndex = bundle.getInt("nextindex");
                    boolean override = bundle.getBoolean("override");
                    // Source mode 3 books use the second downloader. Every other mode uses the
                    // first.
                    if(sourceMode == 3)
                        ChapterDownloader2.getInstance().requestChapter(nextIndex, override);
                    else
                        ChapterDownloader.getInstance().requestChapter(nextIndex, override);
                }
            } else
            if(bookType == 2)
            {
                gotoPosition(bundle.getInt("pos"), bundle.getInt("offset"));
            } else
            if(bookType == 4)
            {
                gotoPosition(bundle.getInt("pos"), bundle.getInt("offset"));
            } else
            if(bookType == 3)
            {
                int pos = bundle.getInt("pos");
                // Code 101 for type 3 books carries an href. A '#' fragment means the target is an
                // anchor inside the chapter, so its text must be loaded before positioning.
                if(i == 101)
                {
                    String s = bundle.getString("href");
                    if(s.indexOf("#") != -1)
                        loadPositionText(pos, s);
                    else
                        gotoPosition(pos, 0);
                } else
                {
                    gotoPosition(pos, bundle.getInt("offset"));
                }
            } else
            {
                // The remaining book types are positioned by chapter only, starting at offset 0.
                gotoPosition(bundle.getInt("pos"), 0);
            }
        }

    /**
     * mediaPlayKey at 0 means the lookup hasn't run yet, so reflection runs only on the first key.
     * Setting -1 on failure stops it being retried.
     */
    public final void handleKeyCode(int i, boolean flag)
        {
            // The media play/pause key codes are looked up by reflection; -1 where they don't exist
            if(mediaPlayKey == 0)
                try
                {
                    mediaPlayKey = KeyEvent.class.getField("KEYCODE_MEDIA_PLAY").getInt(null);
                    mediaPauseKey = KeyEvent.class.getField("KEYCODE_MEDIA_PAUSE").getInt(null);
                }
                catch(Exception exception)
                {
                    mediaPlayKey = -1;
                    mediaPauseKey = -1;
                }
            // 85 and 79 are Android's play/pause and headset-hook key codes. With the two
            // reflected codes, they toggle TTS when the panel exists. Otherwise they turn the
            // page, and flag picks which turn method runs.
            if(i != 85 && i != 79 && i != mediaPlayKey && i != mediaPauseKey)
            {
                switch(i) {
                // Volume keys (24 and 25) only resync the TTS volume bar. The key itself is not
                // consumed here.
                case 24:
                case 25:
                    if(isTtsPlaying())
                        ttsController.syncVolumeProgress();
                    break;

                // Media next (87) and previous (88) step the TTS reading when the panel exists,
                // and turn the page otherwise.
                case 87:
                    if(ttsController != null)
                    {
                        ttsController.advanceReading(true);
                        break;
                    }
                    pageView.turnToNext();
                    break;

                case 88:
                    if(ttsController != null)
                    {
                        ttsController.advanceReading(false);
                        break;
                    }
                    pageView.turnToNextPage(true);
                    break;

                // 10000 is not a platform key code. It only ever reaches this switch from the
                // app's own dispatch.
                case 10000:
                    // Headset unplugged
                    if(Config.ReaderSec.iTtsAutoStopWhenUnplug)
                    {
                        dismissMenuPopup(false);
                        Toast.makeText(this, "\u8033\u585E\u88AB\u62D4\u51FA\uFF0C\u505C\u6B62\u5F53\u524D\u6717\u8BFB", 0).show();
                    }
                    break;

                default:
                    break;
                }
            } else
            if(ttsController != null)
            {
                ttsController.togglePlaybackIfActive();
            } else
            if(flag)
            {
                pageView.turnToNextPage(true);
            } else
            {
                pageView.turnToNext();
            }
        }

    public final void handleTouch(MotionEvent motionevent)
        {
            // Touches do nothing after idle exit, while ignoreTouch is set, while TTS is paused,
            // or during auto-reading. A selectWordAt result of 1 toggles the menu.
            if(!idleExited && !ignoreTouch && !isTtsPaused() && !isAutoReading)
            {
                int i = pageView.selectWordAt(motionevent);
                if(i == 1)
                    toggleMenu();
            }
        }

    @Override
    public final void onResult(Object obj, boolean flag)
        {
            // Only calls with flag false are handled. The map must hold an Integer "type", and
            // types 1 and 3 also need a Boolean "result".
            if(!flag)
            {
                Map map = (Map)obj;
                int i = ((Integer)map.get("type")).intValue();
                if(i == 1)
                {
                    if(((Boolean)map.get("result")).booleanValue())
                        uiHandler2.sendEmptyMessage(2);
                    else
                        uiHandler2.sendEmptyMessage(3);
                } else
                if(i == 3)
                {
                    // Type 3 success is acted on only while the book hasn't finished loading. A
                    // late result after loading is dropped.
                    if(((Boolean)map.get("result")).booleanValue() && !bookLoaded)
                        uiHandler2.sendEmptyMessage(4);
                } else
                if(i == 2)
                    pageView.seekToOffset2(chapterIndex2);
            }
        }

    /**
     * flag true sets the text colour, which is stored in pageOffset. flag false sets a plain
     * background colour and clears isDialogShown, the field case 20 saves as the image-background
     * setting.
     */
    public final void applyColor(boolean flag, int i)
        {
            if(flag)
            {
                pageOffset = i;
                pageView.setTextColor(i);
            } else
            {
                isDialogShown = false;
                bgColor = i;
                pageView.setBackgroundColor(i);
            }
            pageView.redrawCurrent();
        }

    public final void setReadState(boolean flag, int i, int j)
        {
            if(flag)
                pageView.setSelectionOffsets(i, j);
            else
                pageView.resetPosition();
        }

    public final void applyThemeBackground(boolean flag, int i, int j, String s)
        {
            pageOffset = i;
            pageView.setTextColor(i);
            // isDialogShown ends up true exactly when an image background is chosen, matching how
            // notifyPreviousActivity stores it.
            isDialogShown = !flag;
            if(flag)
            {
                bgColor = j;
                pageView.setBackgroundColor(j);
            } else
            {
                bgImagePath = s;
                // A path containing '/' is read as a file and decoded at roughly screen size.
                // Anything else is taken as a drawable resource name.
                if(s.indexOf('/') != -1)
                {
                    Bitmap bitmap = CommonUtils.decodeFileSampled(s, StorageDisplay.getDisplayMetrics2().widthPixels,
                            StorageDisplay.getDisplayMetrics2().heightPixels);
                    if(bitmap != null)
                        pageView.setWallpaper(bitmap);
                } else
                {
                    int identifier = getResources().getIdentifier(s, "drawable", MyApplication.packageName);
                    // getIdentifier returns 0 for an unknown name, and then the current wallpaper
                    // is kept.
                    if(identifier != 0)
                    {
                        BitmapDrawable drawable = (BitmapDrawable)getResources().getDrawable(identifier);
                        pageView.setWallpaper(drawable.getBitmap());
                    }
                }
            }
            pageView.redrawCurrent();
        }

    public final void showPageEndHint(boolean flag, boolean flag1)
        {
            boolean isOnlineBook = false;
            boolean onlineType = bookType == 4 || bookType == 5;
            // For online book types (4 and 5), flag1 means save progress instead of showing the
            // hint. Source mode 3 books marked isJd are added to the shelf instead.
            if(flag1 && onlineType)
            {
                if(sourceMode == 3)
                {
                    if(isJd)
                        addToBookshelf();
                    else
                        saveOnlineChapterProgress(flag);
                } else
                {
                    saveChapterProgress(flag);
                }
                return;
            }
            if(bookType == 4 || bookType == 5)
                isOnlineBook = true;
            // Only one hint is shown at a time. A local book gets a hint only at the forward end
            // (flag true), so the text is always set before the dialog appears.
            if((hintDialog == null || !hintDialog.isShowing()) && (isOnlineBook || flag))
            {
                hintDialog = null;
                hintDialog = new Dialog(this, 0x7f080019);
                hintDialog.setCanceledOnTouchOutside(true);
                TextView textview = new TextView(this);
                textview.setClickable(true);
                textview.setSingleLine();
                textview.setEllipsize(TextUtils.TruncateAt.END);
                textview.setBackgroundResource(0x7f020172);
                if(Config.ReaderSec.iNightmode)
                    textview.setTextColor(0xffc4c4c4);
                else
                    textview.setTextColor(-1);
                textview.setTextSize(16F);
                // 17 is Gravity.CENTER. The -1 colour above is opaque white.
                textview.setGravity(17);
                if(flag)
                {
                    if(isOnlineBook)
                    {
                        if(isJd)
                            textview.setText("\u672C\u4E66\u514D\u8D39\u7AE0\u8282\u9884\u89C8\u7ED3\u675F\uFF0C\u70B9\u51FB\u8D2D\u4E70\u4E66\u7C4D");
                        else
                            textview.setText("\u9884\u8BFB\u672A\u5B8C\u6210\uFF0C\u70B9\u51FB\u52A0\u8F7D\u4E0B\u4E00\u7AE0");
                    } else
                    {
                        textview.setText("\u672C\u4E66\u9605\u8BFB\u7ED3\u675F\uFF0C\u7EE7\u7EED\u9605\u8BFB\u4E0B\u4E00\u4E66\u7C4D\uFF1F");
                    }
                } else
                if(isOnlineBook)
                    textview.setText("\u9884\u8BFB\u672A\u5B8C\u6210\uFF0C\u70B9\u51FB\u52A0\u8F7D\u4E0A\u4E00\u7AE0");
                hintDialog.setContentView(textview);
                Window window = hintDialog.getWindow();
                WindowManager.LayoutParams layoutparams = window.getAttributes();
                // -1 is MATCH_PARENT and gravity 80 is BOTTOM, which gives a full-width strip 50dp
                // high at the bottom of the screen.
                layoutparams.width = -1;
                layoutparams.height = CommonUtils.dpToPx(this, 50F);
                layoutparams.gravity = 80;
                window.setAttributes(layoutparams);
                hintDialog.show();
                textview.setOnClickListener(new HintClickListener(this, isOnlineBook, flag));
            }
        }

    @Override
    public final boolean onResponse(final int what, final int errorCode, final Object data, Object... extras)
        {
            // Responses that arrive while the activity is finishing are ignored. The method
            // returns true in every case.
            if(!isFinishing())
                {
                    checkPending();
                    // For request 100014, Integer.MAX_VALUE and MAX_VALUE - 1 select two different
                    // purchase dialogs. MIN_VALUE starts a login.
                    if(what == 100014) {
                        if(errorCode == 0) {
                            ((MYdxBookDetailInfo)bookInfo).detailData = (String)data;
                            reloadBookInfo();
                        } else if(errorCode == Integer.MAX_VALUE) {
                            showBuyDialog(true);
                        } else if(errorCode == 2147483646) {
                            showPurchaseDialog();
                        } else if(errorCode == Integer.MIN_VALUE) {
                            // The observer is registered before login starts, so the login result
                            // is delivered back to this activity.
                            FileSynHelper.getInstance().addLoginOvserver(this);
                            FileSynHelper.getInstance().login(this);
                        }
                    } else if(errorCode != 0 && errorCode != Integer.MIN_VALUE) {
                        Toast.makeText(this, "\u7F51\u7EDC\u9519\u8BEF\uFF0C\u8BF7\u7A0D\u5019\u91CD\u8BD5", 0).show();
                    } else if(what == 26) {
                        // For request 26, MIN_VALUE opens a dialog where the book name can be
                        // edited and the lookup retried.
                        if(errorCode == Integer.MIN_VALUE) {
                            View view = LayoutInflater.from(this).inflate(0x7f03009a, null);
                            EditText nameEdit = (EditText)view.findViewById(0x7f0a006a);
                            nameEdit.setText(bookName);
                            AlignedTextView messageView = (AlignedTextView)view.findViewById(0x7f0a0060);
                            messageView.applyTextColor(SkinManager.getInstance().textColors[2]);
                            messageView.setAlignedText("\u4e66\u5e93\u4e2d\u6682\u65f6\u6ca1\u6709\u672c\u4e66\u7c4d\u5b8c\u7f8e\u4fe1\u606f\u3002\u8bf7\u68c0\u67e5\u4e66\u540d\u662f\u5426\u6b63\u786e\u6216\u8005\u7a0d\u5019\u518d\u8bd5\uff0c\u6211\u4eec\u6b63\u5728\u52aa\u529b\u4e30\u5bcc\u4e66\u5e93");
                            ImportDialogListener listener = new ImportDialogListener(this, nameEdit);
                            BaseDialog basedialog = DialogFactory.createDialog(this, 0, "\u4E0B\u8F7D\u5B8C\u7F8E\u6249\u9875", view, new String[] {"\u91CD\u8BD5",
                                getString(0x7f070028)
                            }, listener);
                            basedialog.setDismissOnClick(true);
                            // 34 is ADJUST_PAN | STATE_HIDDEN, so the keyboard starts hidden.
                            // clearFlags(2) removes the dim behind the dialog.
                            basedialog.getWindow().setSoftInputMode(34);
                            basedialog.getWindow().clearFlags(2);
                            basedialog.setCanceledOnTouchOutside(true);
                            basedialog.show();
                        } else if(((List)data).size() > 1) {
                            List list = (List)data;
                            chapterBar = (LinearLayout)getLayoutInflater().inflate(0x7f03008d, null);
                            RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(-1, -2);
                            // 12 is ALIGN_PARENT_BOTTOM, so the bar sits full-width along the
                            // bottom of the root layout.
                            layoutparams.addRule(12);
                            rootLayout2.addView(chapterBar, layoutparams);
                            if(Config.ReaderSec.iNightmode) {
                                int padding = getResources().getDimensionPixelSize(0x7f0b009f);
                                chapterBar.setBackgroundResource(0x7f0201d8);
                                chapterBar.setPadding(padding, padding, padding, padding);
                            }
                            int spacing = getResources().getDimensionPixelSize(0x7f0b009f);
                            getResources().getDimensionPixelSize(0x7f0b009e);
                            // Five items share the width with six gaps. For example, width 1080
                            // and spacing 12 give (1080 - 72) / 5 = 201.
                            int itemWidth = (rootLayout2.getWidth() - spacing * 6) / 5;
                            MyGallery mygallery = (MyGallery)chapterBar.findViewById(0x7f0a01b6);
                            mygallery.setGalleryAdapter(new ChapterGalleryAdapter(this, this, list, itemWidth));
                            mygallery.refreshItems();
                            mygallery.showItems();
                            mygallery.setOnGalleryItemClickListener(new ChapterGalleryClickListener(this, list));
                        } else {
                            applyBookInfo((MBookSimpleInfo)((List)data).get(0));
                        }
                    }
                }
            return true;
        }

    public final boolean isPageLoaded(long l)
        {
            return pageView.hasLoadedLine(l);
        }

    @Override
    public final void notifyPreviousActivity(int i)
        {
            switch(i) {
            case 0:
                Logger.logWithCaller("\u5BC6\u7801\u5931\u8D25\uFF0C\u5F3A\u5236\u9000\u51FA");
                finish();
                break;

            case 20:
                if(Config.ReaderSec.iNightmode)
                {
                    // Each value is written to both the section setting and the current theme
                    // style. The night or day set is chosen by night mode.
                    Config.ReaderSec.iCurrThemeStyle.iNightUseImgbg = Config.ReaderSec.iNightUseImgBg = isDialogShown;
                    Config.ReaderSec.iCurrThemeStyle.iNightTextColor = Config.ReaderSec.iNightTextColor = pageOffset;
                    Config.ReaderSec.iCurrThemeStyle.iNightBgColor = Config.ReaderSec.iNightBgColor = bgColor;
                    Config.ReaderSec.iCurrThemeStyle.iNightImgbgPath = Config.ReaderSec.iNightReadBgImgPath = bgImagePath;
                    // The second argument is the negation of isDialogShown, so it is true when a
                    // plain colour background is in use.
                    Config.AddCustomTheme(Config.ReaderSec.iNightTextColor, !isDialogShown, Config.ReaderSec.iNightBgColor, Config.ReaderSec.iNightReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iNightReadBg, true);
                    break;
                }
                Config.ReaderSec.iCurrThemeStyle.iUseImgbg = Config.ReaderSec.iUseImgBg = isDialogShown;
                Config.ReaderSec.iCurrThemeStyle.iTextColor = Config.ReaderSec.iTextColor = pageOffset;
                Config.ReaderSec.iCurrThemeStyle.iBgColor = Config.ReaderSec.iBgColor = bgColor;
                Config.ReaderSec.iCurrThemeStyle.iImgbgPath = Config.ReaderSec.iReadBgImgPath = bgImagePath;
                Config.AddCustomTheme(Config.ReaderSec.iTextColor, !isDialogShown, Config.ReaderSec.iBgColor, Config.ReaderSec.iReadBgImgPath, Config.ReaderSec.iCurrThemeStyle.iReadBg, false);
                break;

            case 21:
                if(Config.ReaderSec.iNightmode)
                {
                    // Only settings that differ from what is currently shown are reapplied, and
                    // the page is redrawn once at the end.
                    if(Config.ReaderSec.iNightTextColor != pageOffset)
                        pageView.setTextColor(Config.ReaderSec.iNightTextColor);
                    if(Config.ReaderSec.iNightUseImgBg)
                    {
                        if(!isDialogShown || bgImagePath != Config.ReaderSec.iNightReadBgImgPath)
                            setReadBgImage(true);
                    } else
                    if(isDialogShown || bgColor != Config.ReaderSec.iNightBgColor)
                        pageView.setBackgroundColor(Config.ReaderSec.iNightBgColor);
                } else
                {
                    if(Config.ReaderSec.iTextColor != pageOffset)
                        pageView.setTextColor(Config.ReaderSec.iTextColor);
                    if(Config.ReaderSec.iUseImgBg)
                    {
                        if(!isDialogShown || bgImagePath != Config.ReaderSec.iReadBgImgPath)
                            setReadBgImage(false);
                    } else
                    if(isDialogShown || bgColor != Config.ReaderSec.iBgColor)
                        pageView.setBackgroundColor(Config.ReaderSec.iBgColor);
                }
                pageView.redrawCurrent();
                break;

            case 22:
                // The current colours are saved first so they aren't lost when the image picker
                // (request 103) takes over.
                notifyPreviousActivity(20);
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                startActivityForResult(intent, 103);
                break;

            case 33:
                pageView.refreshBottomInfo();
                break;

            case 34:
                pageView.updateTopInfo();
                break;

            case 35:
                // The flag is toggled in the config before the view rereads it.
                Config.ReaderSec.iTopReadInfo = !Config.ReaderSec.iTopReadInfo;
                pageView.applyTopReadInfo();
                break;

            case 36:
                Config.ReaderSec.iBottomReadInfo = !Config.ReaderSec.iBottomReadInfo;
                pageView.updateBottomInfoOffset();
                break;

            case 41:
                ClipboardManager clipboardmanager = (ClipboardManager)getSystemService("clipboard");
                // The copy, search and dictionary cases all act on the text held in bookEncoding.
                clipboardmanager.setText(bookEncoding);
                Toast.makeText(this, "\u5DF2\u590D\u5236\u5230\u526A\u8D34\u677F", 0).show();
                break;

            case 42:
                bookText = bookEncoding;
                mRecordList.clear();
                openGlobalSearch(true);
                break;

            case 43:
                AlleniaDictHelper.ensureSplitData();
                if(AlleniaDictHelper.searchWord(this, bookEncoding, Config.ReaderSec.iFullScreen))
                {
                    Analytics.logAppDownClick(this, "\u6D77\u8BCD\u8BCD\u5178\u67E5\u8BCD");
                    completeFeatureTask("allenia");
                }
                break;

            case 44:
            {
                // A bookId of 0 or less means the book isn't on the shelf. Trial books
                // (cacheReady) are refused with a toast. Otherwise the read record is saved before
                // the remark below takes bookId.
                if(bookId <= 0L)
                {
                    if(cacheReady)
                    {
                        Toast.makeText(this, "\u8BD5\u8BFB\u4E66\u7C4D\u8BF7\u5148\u52A0\u5165\u4E66\u67B6\uFF0C\u624D\u80FD\u6DFB\u52A0\u5907\u6CE8!", 0).show();
                        break;
                    }
                    saveReadRecord(false);
                }
                BookRemark bookremark = getCurrentRemark();
                if(bookremark != null)
                {
                    bookremark.bookId = bookId;
                    bookremark.content = "";
                    long l = pageView.getLocationKey(bookremark);
                    // The note dialog opens only when a positive location key comes back.
                    if(l > 0L)
                        showNoteDialog(l, bookremark.content);
                }
                break;
            }

            case 45:
            {
                if(bookId <= 0L)
                {
                    if(cacheReady)
                    {
                        Toast.makeText(this, "\u8BD5\u8BFB\u4E66\u7C4D\u8BF7\u5148\u52A0\u5165\u4E66\u67B6\uFF0C\u624D\u80FD\u6DFB\u52A0\u5907\u6CE8!", 0).show();
                        break;
                    }
                    saveReadRecord(false);
                }
                BookRemark bookremark = getCurrentRemark();
                if(bookremark != null)
                {
                    bookremark.bookId = bookId;
                    bookremark.content = "";
                    pageView.getLocationKey(bookremark);
                }
                break;
            }

            case 46:
            {
                // WeChat must be installed and recent enough before the share dialog is built.
                if(!ShareUtils.isWxReady(this))
                {
                    Toast.makeText(this, "\u6CA1\u6709\u5B89\u88C5\u5FAE\u4FE1\u6216\u8005\u7248\u672C\u592A\u4F4E\uFF01", 0).show();
                    break;
                }
                View view = LayoutInflater.from(this).inflate(0x7f03009e, null);
                BaseDialog basedialog = DialogFactory.createDialog(this, 202, "\u5206\u4EAB\u81F3", view, null, null);
                basedialog.setDismissOnClick(true);
                basedialog.getWindow().clearFlags(2);
                basedialog.setCanceledOnTouchOutside(true);
                basedialog.show();
                Button button = (Button)view.findViewById(0x7f0a01ed);
                if(Config.ReaderSec.iNightmode)
                {
                    button.setTextColor(0xff4c4c4c);
                    button.setBackgroundResource(0x7f0200f5);
                } else
                {
                    button.setTextColor(-16777216);
                    button.setBackgroundResource(0x7f0200fa);
                }
                button.setOnClickListener(new ShareToFriendListener(this, basedialog));
                button = (Button)view.findViewById(0x7f0a01ee);
                if(Config.ReaderSec.iNightmode)
                {
                    button.setTextColor(0xff4c4c4c);
                    button.setBackgroundResource(0x7f0200f5);
                } else
                {
                    button.setTextColor(-16777216);
                    button.setBackgroundResource(0x7f0200fa);
                }
                button.setOnClickListener(new ShareToTimelineListener(this, basedialog));
                break;
            }

            case 200031:
                Toast.makeText(this, "~\u767b\u5f55\u6210\u529f~", 0).show();
                // Code 200031 means login succeeded, so the chapter downloader is told and can
                // continue.
                ChapterDownloader.getInstance().onLoginSucceeded();
                break;

            default:
                break;
            }
        }

}
