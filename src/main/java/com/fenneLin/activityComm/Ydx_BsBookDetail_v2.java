/*
 * Shows one bookstore book's detail screen. It has a header of book facts, an intro page with
 * related books, and a paged, reversible chapter list. From here the user can preview, add to the
 * shelf, download or buy the book. onCreate and switchBook each send a detail request and a first
 * chapter-list request, through BookstoreApi when bookstore is 3 and BookstoreManager otherwise,
 * and every answer returns to onResponse. onResponse fills the views, appends chapter pages, or
 * writes fetched chapter text to disk and then either opens TextReader or records the book on the
 * shelf. The shared fields bookInfo, chapterIndex, sortAscending, needsReload and readId carry
 * state between those steps. Epub downloads run through HttpClientManager under request type 99999
 * and report back in onUpdate and onComplete.
 */
package com.fenneLin.activityComm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.ViewHolderBase;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.CameraMoveAnimation;
import app.strings.StringUtils;
import com.fenneLin.application.MyApplication;
import com.fenneLin.background.TaskNotifyController;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.SaleInfo;
import com.fenneLin.bookstore.BookstoreApi;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.entity.PointsTask;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.model.ViewState;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TextIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity passes itself as the callback for bookstore and HTTP requests, cover loading, the
 * tab indicator, the pager dimension events and the login observer, so all of those results return
 * to the methods below.
 */
public class Ydx_BsBookDetail_v2 extends BookstoreYdxBase
        implements Animation.AnimationListener, FileSynHelper.MLoginObserver, HttpCallback, LoadCallback,
        IndexListener, DimensionListener {
    private TextView titleView;
    private TextView authorView;
    private AlignedTextView descriptionView;
    private TextView wordsView;
    private TextView statusView;
    private TextView chapterCountView;
    private TextView sourceView;
    private TextView categoryView;
    private ImageView coverView;
    private ImageView loadingIcon;
    private Button readButton;
    private Button shelfButton;
    private Button authorButton;
    private NetRequestEmptyView emptyView;
    private ViewPager pager;
    private List<View> pageViews;

    /**
     * The list on the second pager page. Its inner adapter is a HolderAdapter whose items are
     * swapped between detailInfo.chapters and detailInfo.reversedChapters when the order flips.
     */
    PullToRefreshListView chapterList;
    ListView introList;
    /**
     * Null until the first detail response arrives, and reset to null by switchBook. Other methods
     * cast it to MOnlineBookDetailInfo and MYdxBookDetailInfo, so the detail response must be an
     * instance both casts accept.
     */
    BookMeta.MBookSimpleInfo bookInfo;
    /**
     * Kept as a long but narrowed with an int cast for every BookstoreManager call and in the
     * switchBook comparison.
     */
    private long bookId;
    private long bookSubId;
    /**
     * A value of 3 routes retry, reload and cancel through BookstoreApi; any other value routes
     * them through BookstoreManager.
     */
    private int onlineType;
    /**
     * The index of the chapter whose content is being fetched. onResponse reads it to name the
     * chapter file and to choose the flow: -1 means add to shelf, any other value means preview.
     */
    private int chapterIndex = 0;
    /**
     * Selects which chapter list the adapter shows. It is also sent as the order flag in
     * chapter-list paging requests, so every page appends to the list that matches the current
     * order.
     */
    private boolean sortAscending = true;
    /**
     * When true, the next updateReadButton call repeats the shelf lookup. That method sets it back
     * to false once a book path could be built.
     */
    private boolean needsReload = true;
    TextIndicator indicator;
    private final String[] tabTitles = { "简介", "目录" };
    int currentTab = 0;
    /**
     * Holds a chapter page that arrived before bookInfo was known. It is handed on once the detail
     * response sets bookInfo.
     */
    List<ChapterInfo> pendingChapters;
    private CameraMoveAnimation loadingAnimation;
    /**
     * Footer of the chapter list. Child 0 is shown only while a page is loading, and child 1 holds
     * the status text.
     */
    private LinearLayout footerView = null;
    ColorStateList textColors;
    /**
     * questAction, questId and questBookId come from the launching intent. They are used only in
     * updateReadButton to cache a completed PointsTask.
     */
    private String questAction;
    private long questId;
    private long questBookId;
    /** 阅读记录id */
    long readId = -1;
    /**
     * Copied from the out array filled by Config.getBookIdByFilePath and passed to the reader as
     * "hasSyn".
     */
    private boolean hasSyn = false;

    /**
     * 获得相对该书籍的全路径名
     */
    public static String getBookFilePath(int onlineType, String format, String bookName, String author) {
        // Returns null when bookName is blank. With onlineType 3, author "A", name "B?" and format
        // txt, the result is storagePath + "/.fenneLinHD/Books/OnlineC/A/B_/0.ibe"; any other
        // format gives ".../OnlineC/A/B_/B__jd.epub". Every other onlineType gives
        // ".../OnlineA/B_/0.ibe", with both author and format ignored.
        String filePath = null;
        String filename = null;
        if (!StringUtils.isBlank(bookName)) {
            if (onlineType == 3) {
                StringBuilder sb = new StringBuilder(256);
                sb.append(StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineC" + "/");
                if (StringUtils.isNotBlank(author)) {
                    sb.append(toPathSegment(author)).append('/');
                }
                filename = toPathSegment(bookName);
                sb.append(filename);
                if ("txt".equalsIgnoreCase(format)) {
                    sb.append('/').append(0).append(".ibe");
                } else {
                    sb.append('/').append(filename).append("_jd.epub");
                }
                filePath = sb.toString();
            } else {
                StringBuilder sb = new StringBuilder(256);
                sb.append(StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineA" + "/");
                filename = toPathSegment(bookName);
                sb.append(filename);
                sb.append('/').append(0).append(".ibe");
                filePath = sb.toString();
            }
        }
        return filePath;
    }

    /**
     * Replaces each '*', '/' and '?' with '_'; backslashes are not in the character class. For
     * example, "a/b?c" becomes "a_b_c". A name that is exactly "." or ".." becomes "_" or "__", so
     * it cannot stand for the current or parent directory.
     */
    private static String toPathSegment(String name) {
        String segment = name.replaceAll("[*\\/?]", "_");
        if (".".equals(segment) || "..".equals(segment)) {
            segment = segment.replace('.', '_');
        }
        return segment;
    }

    /**
     * Callers pass the chapter's id in the int parameter named bookId, which shadows the field. It
     * is sent together with the book id this.bookId. For bookstore 3 the request also carries the
     * current user id and bookInfo.encryptKey, so bookInfo must already be set.
     */
    void loadChapter(int online, int bookId, String chapterUrl, int chapterIndex) {
        // Stored before the request goes out, because the content branch of onResponse reads it
        // when the answer arrives.
        this.chapterIndex = chapterIndex;
        if (online == 3) {
            BookstoreApi.getInstance().requestChapterContent(this.bookId, bookId, chapterUrl,
                    InforSyn.getInstance().getUser().getUserId(), false, this.bookInfo.encryptKey, this);
        } else {
            BookstoreManager.getInstance().requestChapterDetail((int) this.bookId, bookId, chapterUrl, false, this);
        }
        showLoading(new String[] { "正在获取章节..." });
    }

    /**
     * Called from onResume, after each detail response and after a book is added. It does nothing
     * unless needsReload is set and bookInfo is non-null. The book type it passes to the lookup is
     * 3 for epub, 5 when the status text contains "连", and 4 otherwise.
     */
    private void updateReadButton(BookMeta.MBookSimpleInfo bookInfo) {
        if (needsReload && bookInfo != null) {
            String fileName = getBookFilePath(bookInfo.bookstore, bookInfo.format, bookInfo.name,
                    bookInfo.cp);
            if (StringUtils.isNotBlank(fileName)) {
                // Out parameter for the lookup; a nonzero element 0 is stored in the field hasSyn.
                // This local array shadows that field.
                int[] hasSyn = new int[2];
                int bookType = 4;
                if ("epub".equalsIgnoreCase(bookInfo.format))
                    bookType = 3;
                else if (StringUtils.isNotBlank(bookInfo.status) && bookInfo.status.contains("连")) {
                    bookType = 5;
                }
                // readId stays -1 or at most 0 when no record matches. Any value above 0 means the
                // book is already on the shelf, and the read button will then open the reader
                // directly.
                readId = Config.getBookIdByFilePath(fileName, bookType, hasSyn);
                this.hasSyn = hasSyn[0] != 0;
                // The span enlarges only the first character by 1.8×. The same styling is applied
                // to every button label in this class.
                SpannableString text = new SpannableString(readId > 0 ? "继续阅读" : "免费试读");
                text.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                readButton.setText(text);
                if (readId > 0) {
                    shelfButton.setVisibility(View.GONE);
                    // The quest is marked complete only when the book already has a reading record
                    // and the quest's book id equals the current bookId.
                    if (questId > 0 && questBookId == bookId) {
                        PointsTask pointsTask = new PointsTask();
                        pointsTask.iParamsMap.put("questId", questId);
                        pointsTask.iParamsMap.put("action", questAction);
                        pointsTask.iParamsMap.put("complete", 1);
                        Config.CacheTaskRecord(pointsTask);
                        TaskNotifyController.notifyTaskComplete(questId);
                    }
                } else {
                    // An epub with a non-blank price but no download URL gets the buy label; all
                    // other books get the add-to-shelf label.
                    if ("epub".equalsIgnoreCase(bookInfo.format)
                            && StringUtils.isNotBlank(((BookMeta.MOnlineBookDetailInfo) bookInfo).price)
                            && StringUtils.isBlank(((BookMeta.MYdxBookDetailInfo) bookInfo).downloadUrl)) {
                        text = new SpannableString("购买书籍");
                    } else {
                        text = new SpannableString("加入书架");
                    }
                    text.setSpan(new RelativeSizeSpan(1.8f), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    shelfButton.setText(text);
                    shelfButton.setVisibility(View.VISIBLE);
                }
                // Left true when the path is blank, so a later call repeats the lookup.
                needsReload = false;
            }
        }
    }

    /**
     * Epub preview: the first chapter's URL is fetched as zip content. The chapterIndex stored
     * here names the chapter file that is written when the content comes back.
     */
    void loadChapterList(String url, int chapterIndex) {
        this.chapterIndex = chapterIndex;
        BookstoreApi.getInstance().requestZipContent(url, false, this);
        showLoading(new String[] { "正在获取章节..." });
    }

    /**
     * Null or empty pages are ignored. A page that arrives while bookInfo is still null replaces
     * pendingChapters and is applied later.
     */
    void appendChapters(List<ChapterInfo> chapters) {
        if (chapters != null && chapters.size() > 0) {
            if (this.bookInfo == null) {
                pendingChapters = chapters;
                return;
            }
            // Loading is over, so the footer spinner child is hidden. Epub books show a final "no
            // more" text, while other books invite a tap to load the next page.
            this.footerView.getChildAt(0).setVisibility(View.GONE);
            if ("epub".equalsIgnoreCase(this.bookInfo.format)) {
                ((TextView) this.footerView.getChildAt(1)).setText("没有更多目录");
            } else {
                ((TextView) this.footerView.getChildAt(1)).setText("点击加载更多");
            }
            BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) bookInfo;
            // The first page's list object becomes the stored list itself. Later pages are added
            // onto it, in whichever order sortAscending currently selects.
            if (sortAscending) {
                if (detailInfo.chapters == null) {
                    detailInfo.chapters = chapters;
                } else {
                    detailInfo.chapters.addAll(chapters);
                }
            } else {
                if (detailInfo.reversedChapters == null) {
                    detailInfo.reversedChapters = chapters;
                } else {
                    detailInfo.reversedChapters.addAll(chapters);
                }
            }
            // PullToRefreshListView wraps the real adapter. The first page creates the
            // HolderAdapter, and later pages only repoint its items and notify.
            HolderAdapter adapter = (HolderAdapter) chapterList.getInnerAdapter();
            if (adapter != null) {
                adapter.holderData.items = sortAscending ? detailInfo.chapters : detailInfo.reversedChapters;
                adapter.notifyDataSetChanged();
            } else {
                ChapterV2Adapter adapterInner = new ChapterV2Adapter(this, this,
                        sortAscending ? detailInfo.chapters : detailInfo.reversedChapters);
                adapter = new HolderAdapter(adapterInner, R.layout.cmcc_content_listitem);
                chapterList.setAdapter(adapter);
            }
        }
    }

    /**
     * With active true the chapter order flips; with false it only asks for the next page. Nothing
     * happens until bookInfo and its ascending chapter list exist.
     */
    void toggleChapterOrder(boolean active) {
        BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) bookInfo;
        if (detailInfo != null && detailInfo.chapters != null) {
            if ("epub".equalsIgnoreCase(detailInfo.format)) {
                HolderAdapter adapter = (HolderAdapter) chapterList.getInnerAdapter();
                if (active) {
                    sortAscending = !sortAscending;
                    if (sortAscending) {
                        indicator.setTabIcon(R.drawable.bookshelf_edit);
                        adapter.holderData.items = detailInfo.chapters;
                    } else {
                        indicator.setTabIcon(R.drawable.bookshelf_edit_inverse);
                        if (detailInfo.reversedChapters == null) {
                            detailInfo.reversedChapters = new ArrayList<ChapterInfo>();
                            // Builds the reversed epub list once, by inserting each chapter at
                            // index 0: [c1, c2, c3] becomes [c3, c2, c1]. Later flips reuse it.
                            for (int i = 0; i < detailInfo.chapters.size(); ++i)
                                detailInfo.reversedChapters.add(0, detailInfo.chapters.get(i));
                        }
                        adapter.holderData.items = detailInfo.reversedChapters;
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                HolderAdapter adapter = (HolderAdapter) chapterList.getInnerAdapter();
                if (active) {
                    sortAscending = !sortAscending;
                    if (sortAscending) {
                        indicator.setTabIcon(R.drawable.bookshelf_edit);
                        adapter.holderData.items = detailInfo.chapters;
                    } else {
                        indicator.setTabIcon(R.drawable.bookshelf_edit_inverse);
                        // For non-epub books the reversed list starts empty and is filled by
                        // paging requests made with sortAscending false.
                        if (detailInfo.reversedChapters == null) {
                            detailInfo.reversedChapters = new ArrayList<ChapterInfo>();
                        }
                        adapter.holderData.items = detailInfo.reversedChapters;
                    }
                    adapter.notifyDataSetChanged();
                }
                // A page is requested on every passive call, and on a flip whose newly shown list
                // is still empty.
                if (!active || adapter.holderData.items.size() <= 0) {
                    this.footerView.getChildAt(0).setVisibility(View.VISIBLE);
                    ((TextView) this.footerView.getChildAt(1)).setText("正在加载，请稍后...");
                    // The next page starts after the chapters already shown. For example, with 20
                    // chapters listed and chapterCount 55, the request starts at 21. Once the
                    // count reaches chapterCount, the footer reports the end and the
                    // pull-to-refresh state is closed.
                    int size = adapter.getCount();
                    if (size < detailInfo.chapterCount) {
                        if (detailInfo.bookstore == 3) {
                            BookstoreApi.getInstance().requestChapterList(bookId, size + 1, false, sortAscending, this);
                        } else {
                            BookstoreManager.getInstance().requestChapterList((int) bookId, size + 1, false,
                                    sortAscending, this);
                        }
                    } else {
                        this.footerView.getChildAt(0).setVisibility(View.GONE);
                        ((TextView) this.footerView.getChildAt(1)).setText("没有更多章节");
                        chapterList.onRefreshComplete();
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the new book's id, cast to int, equals the current bookId. Otherwise it
     * clears every per-book field, the chapter order and the chapter adapter before sending the
     * same two requests that onCreate sends.
     */
    void switchBook(BookMeta.MBookSimpleInfo bookMeta) {
        if (bookId != (int) bookMeta.bookId) {
            needsReload = true;
            bookInfo = null;
            pendingChapters = null;
            sortAscending = true;
            indicator.setTabIcon(R.drawable.bookshelf_edit);
            chapterList.setAdapter(null);
            onlineType = bookMeta.bookstore;
            bookSubId = bookMeta.id;
            bookId = (int) bookMeta.bookId;
            if (bookMeta.bookstore == 3) {
                BookstoreApi.getInstance().requestBookDetail(bookId, this);
                BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
            } else {
                BookstoreManager.getInstance().requestViewData((int) bookId, this);
                BookstoreManager.getInstance().requestChapterList((int) bookId, 1, false, true, this);
            }
            showLoading();
        }
    }

    /**
     * 获取章节文件全路径名
     */
    private String getChapterFilePath(int onlineType) {
        // Same layout as getBookFilePath, but the file is named after chapterIndex and the names
        // come from bookInfo, which must therefore be non-null. Example: chapterIndex 12 for a
        // book that is not from bookstore 3 gives ".../OnlineA/<name>/12.ibe".
        String filePath = null;
        if (onlineType == 3) {
            StringBuilder builder = new StringBuilder(256);
            builder.append(StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineC" + "/");
            if (StringUtils.isNotBlank(bookInfo.cp)) {
                builder.append(toPathSegment(bookInfo.cp)).append('/');
            }
            builder.append(toPathSegment(bookInfo.name));
            builder.append('/').append(chapterIndex).append(".ibe");
            filePath = builder.toString();
        } else {
            StringBuilder builder = new StringBuilder(256);
            builder.append(StorageDisplay.storagePath + "/.fenneLinHD/Books/OnlineA" + "/");
            builder.append(toPathSegment(bookInfo.name));
            builder.append('/').append(chapterIndex).append(".ibe");
            filePath = builder.toString();
        }
        return filePath;
    }

    /**
     * Writes the activity's bookId and bookSubId back into bookInfo before parcelling it, because
     * the reader receives only this Bundle. readId is passed as "uniqueid". Nothing opens when no
     * path can be built.
     */
    final void openReader() {
        String fileName = getBookFilePath(bookInfo.bookstore, bookInfo.format, bookInfo.name,
                bookInfo.cp);
        if (StringUtils.isNotBlank(fileName)) {
            bookInfo.bookId = bookId;
            bookInfo.id = bookSubId;
            Bundle data = new Bundle();
            data.putLong("uniqueid", readId);
            data.putBoolean("hasSyn", hasSyn);
            data.putString("filename", fileName);
            data.putInt("onlinetype", bookInfo.bookstore);
            data.putParcelable("bookinfo", bookInfo);
            TextReader.openReader(data);
        }
    }

    /**
     * With a download URL, the cover is copied into loadingIcon and animated, and the epub is
     * fetched to its book path as request 99999. onComplete later reads that path from its key
     * argument. Without one, an order URL leads to a pay-URL request. When neither URL is set,
     * nothing happens.
     */
    final void downloadBook() {
        BookMeta.MYdxBookDetailInfo detailInfo = (BookMeta.MYdxBookDetailInfo) bookInfo;
        if (StringUtils.isNotBlank(detailInfo.downloadUrl)) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.setImageDrawable(coverView.getDrawable());
            loadingIcon.clearAnimation();
            loadingIcon.startAnimation(loadingAnimation);
            String fileName = getBookFilePath(detailInfo.bookstore, detailInfo.format, detailInfo.name,
                    detailInfo.cp);
            HttpRequest reqRequest = new HttpRequest(99999, detailInfo.downloadUrl,
                    HttpMethod.METHOD_GET, this, fileName);
            reqRequest.setTag(fileName);
            HttpClientManager.getInstance().startTask(reqRequest);
            showLoading(new String[] { "正在下载书籍..." });
            updateLoading("正在下载书籍...", "连接中");
        } else if (StringUtils.isNotBlank(detailInfo.orderUrl)) {
            BookstoreApi.getInstance().requestPayUrl(detailInfo.orderUrl,
                    InforSyn.getInstance().getUser().getUserId(), this);
            showLoading(new String[] { "正在获取订购信息..." });
        }
    }

    @Override
    public void OnLogin(boolean login) {
        // Runs after the login started by the not-logged-in result of type 100014. It asks for the
        // pay URL again, this time using SaleInfo.payOrderUrl.
        if (login) {
            BookstoreApi.getInstance().requestPayUrl(SaleInfo.payOrderUrl,
                    InforSyn.getInstance().getUser().getUserId(), this);
        }
    }

    @Override
    public final void onReady() {
        // Night mode dims the three action buttons and the title to fixed greys; day mode sets
        // them to white.
        super.onReady();
        if (Config.ReaderSec.iNightmode) {
            shelfButton.setTextColor(0xffc4c4c4);
            readButton.setTextColor(0xffc4c4c4);
            authorButton.setTextColor(0xffc4c4c4);
            ((TextView) findViewById(R.id.titleText)).setTextColor(0xff9b9b9b);
        } else {
            shelfButton.setTextColor(0xFFFFFFFF);
            readButton.setTextColor(0xFFFFFFFF);
            authorButton.setTextColor(0xFFFFFFFF);
            ((TextView) findViewById(R.id.titleText)).setTextColor(0xFFFFFFFF);
        }
    }

    @Override
    public final void onIndexChanged(int index) {
        // A tab index change never flips the order. It only asks toggleChapterOrder for the next
        // chapter page when one is still missing.
        toggleChapterOrder(false);
    }

    @Override
    public final void onDimensionsChanged(int dimension, int maxDimension) {
        // A dimension that differs from maxDimension selects that pager page. When the two are
        // equal and the dimension is 1, the chapter order is flipped instead.
        if (dimension != maxDimension)
            pager.setCurrentItem(dimension);
        else if (dimension == 1) {
            toggleChapterOrder(true);
        }
    }

    @Override
    public final void loadCallback(ImageView imageView, boolean success, String imagePath) {
        // A missing tag_six Boolean counts as true. On success the view is tagged 2, and a
        // non-null coverView tag is what later lets the cover bitmap be saved with the book.
        Object bCallback = imageView.getTag(R.id.tag_six);
        boolean checkURL = bCallback == null ? true : (Boolean) bCallback;
        if (success && checkURL) {
            imageView.setTag(2);
        }
    }

    @Override
    public final boolean onResponse(int requestType, int result, Object response, Object... exttra) {
        // Failures are routed by request type. Chapter-list failures reset the footer (only once
        // bookInfo exists), content failures close the loading dialog, and detail failures put the
        // empty view into state 2. Any other failing type falls through to the superclass.
        if (result != 0) {
            if (requestType == 7 || requestType == 100002) {
                if (bookInfo != null) {
                    this.footerView.getChildAt(0).setVisibility(View.GONE);
                    ((TextView) this.footerView.getChildAt(1)).setText("点击加载更多");
                    Toast.makeText(this, "获取章节列表失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            } else if (requestType == 6 || requestType == 100003) {
                dismissLoadingDialog();
                Toast.makeText(this, "获取章节内容失败，请重试", Toast.LENGTH_SHORT).show();
                return true;
            } else if (requestType == 5 || requestType == 100001) {
                emptyView.setState(2);
                return true;
            }
        }
        // The superclass gets the first chance to handle every type except 100014, whose result
        // codes carry the sale-dialog and login cases handled further below.
        if (requestType != 100014 && super.onResponse(requestType, result, response)) {
            return true;
        }
        if (requestType == 5 || requestType == 100001) {
            // Forces the shelf lookup to rerun for the freshly loaded book.
            needsReload = true;
            BookMeta.MBookSimpleInfo bookInfo = (BookMeta.MBookSimpleInfo) response;
            this.bookInfo = bookInfo;
            titleView.setText(bookInfo.name);
            authorView.setText(bookInfo.author);
            descriptionView.setTextLazy(bookInfo.intro);
            wordsView.setText(bookInfo.wordCount);
            statusView.setText(bookInfo.status);
            chapterCountView.setText(bookInfo.chapterCount + "");
            if (this.bookInfo.bookstore == 3)
                sourceView.setText("开放书城 / " + this.bookInfo.cp);
            else
                sourceView.setText("移动阅读基地");
            ((RelativeLayout) categoryView.getParent()).setVisibility(View.VISIBLE);
            // Only the first two characters of the category are shown. For example, "都市言情" is
            // shown as "都市".
            if (bookInfo.category.length() > 2)
                categoryView.setText(bookInfo.category.substring(0, 2));
            else
                categoryView.setText(bookInfo.category);
            updateReadButton(this.bookInfo);
            indicator.setTitle(tabTitles[1], 1);
            List<BookMeta.MBookSimpleInfo> intro = ((BookMeta.MOnlineBookDetailInfo) this.bookInfo).relatedBooks;
            if (intro != null && intro.size() > 0) {
                ListAdapter adp = introList.getAdapter();
                if (adp != null) {
                    HolderAdapter a;
                    // The description header added in onCreate makes the list return a
                    // HeaderViewListAdapter, so the HolderAdapter has to be unwrapped first.
                    if (adp instanceof HeaderViewListAdapter)
                        a = (HolderAdapter) ((HeaderViewListAdapter) adp).getWrappedAdapter();
                    else
                        a = (HolderAdapter) adp;
                    if (a.holderData.usesItemList)
                        a.holderData.itemList = intro;
                    else
                        a.holderData.items = intro;
                    a.notifyDataSetChanged();
                } else {
                    // Binder type 0 is drawn by HotBookItemHolder and type 1 by
                    // BookSimpleTitleItem.
                    SparseArray bs = new SparseArray();
                    bs.put(0, HotBookItemHolder.class);
                    bs.put(1, BookSimpleTitleItem.class);
                    HolderAdapter a = new HolderAdapter(ViewHolderBase.create(this, intro));
                    a.setBinderTypes(bs);
                    introList.setAdapter(a);
                }
            }

            introList.setSelection(0);
            // A chapter page that came in before the detail response is handed to
            // RefreshV2Runnable through a Handler post, so it runs after this callback returns.
            if (pendingChapters != null) {
                new Handler().post(new RefreshV2Runnable(this));
            }
            // The cover path tag tells ImageCache what to load, and the activity tag makes
            // loadCallback the image callback.
            coverView.setTag(R.id.tag_forth, this.bookInfo.coverPath);
            coverView.setTag(R.id.tag_third, this);
            ImageCache.getInstance().displayImage(coverView, false);
        } else if (requestType == 6 || requestType == 100003) {
            // The response is a list whose first element is the chapter text as a StringBuilder.
            StringBuilder content = (StringBuilder) ((List<?>) response).get(0);
            // A chapterIndex of -1 comes from the shelf button. It is reset to 0 so the chapter is
            // written as 0.ibe, which is the same file getBookFilePath names for non-epub books.
            if (chapterIndex == -1) {
                chapterIndex = 0;
                loadingIcon.setVisibility(View.VISIBLE);
                loadingIcon.setImageDrawable(coverView.getDrawable());
                loadingIcon.clearAnimation();
                loadingIcon.startAnimation(loadingAnimation);
                BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) this.bookInfo;
                // writeFile returns null when the file cannot be written, in which case nothing is
                // recorded.
                String fileName = OpenStoreChapterDownloader.writeFile(getChapterFilePath(detailInfo.bookstore), content);
                if (fileName == null)
                    Toast.makeText(this, "添加失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
                else {
                    String filename = toPathSegment(detailInfo.name);
                    int bookType = 4;
                    if (detailInfo.status.contains("连")) {
                        bookType = 5;
                    }
                    // At most the first ten chapter entries are saved with the book, together with
                    // the full chapterCount.
                    if (detailInfo.chapters.size() > 10) {
                        Config.SaveOnlineContents(filename, detailInfo.chapters.subList(0, 10),
                                detailInfo.chapterCount, bookId, bookType, detailInfo.bookstore);
                    } else {
                        Config.SaveOnlineContents(filename, detailInfo.chapters, detailInfo.chapterCount, bookId,
                                bookType, detailInfo.bookstore);
                    }

                    Bitmap coverBtm = null;
                    if (coverView.getTag() != null) {
                        BitmapDrawable coverDrawable = (BitmapDrawable) coverView.getDrawable();
                        if (coverDrawable != null)
                            coverBtm = coverDrawable.getBitmap();
                    }
                    // Describes the new shelf entry: the book type in position, the written file
                    // path in text, and the bookstore in flags.
                    ViewState v = new ViewState();
                    v.enabled = false;
                    v.selected = false;
                    v.lastIndex = Integer.MAX_VALUE;
                    v.position = bookType;
                    v.text = fileName;
                    v.score = 0;
                    v.flags = detailInfo.bookstore;
                    v.description = "在线阅读";
                    String localFile = CommonUtils.saveCover(filename + ".ibe", coverBtm);
                    if (localFile != null)
                        detailInfo.coverPath = localFile;
                    detailInfo.intro = descriptionView.getText();
                    detailInfo.bookId = bookId;
                    detailInfo.id = bookSubId;

                    // A ret[0] of -10 means the record was added, so the shelf is reloaded and
                    // needsReload is set. Any value of 0 or above means the book was already on
                    // the shelf, and other negative values show no toast.
                    long[] ret = Config.AddReadRecord(-1, v, detailInfo);
                    if (ret[0] == -10) {
                        Bookshelf b = Bookshelf.getInstance();
                        if (b != null)
                            b.reloadShelfById(Integer.MAX_VALUE);
                        Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
                        needsReload = true;
                    } else if (ret[0] >= 0)
                        Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();

                    updateReadButton(detailInfo);
                }
            } else {
                BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) this.bookInfo;
                String fileName = OpenStoreChapterDownloader.writeFile(getChapterFilePath(detailInfo.bookstore), content);
                if (fileName == null)
                    Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
                else {
                    int bookType = 4;
                    if (detailInfo.status.contains("连"))
                        bookType = 5;
                    int total = detailInfo.chapters.size();
                    // Saves the ten-entry window that contains chapterIndex. Example: chapterIndex
                    // 23 gives st 20 and ed 30; with only 27 chapters loaded, ed becomes 27, so
                    // entries 20 to 26 are saved.
                    int st = chapterIndex / 10 * 10;
                    int ed = st + 10;
                    if (ed > total)
                        ed = total;
                    String filename = toPathSegment(detailInfo.name);
                    Config.SaveOnlineContents(filename, detailInfo.chapters.subList(st, ed), detailInfo.chapterCount,
                            bookId, bookType, detailInfo.bookstore);

                    Bitmap coverBtm = null;
                    if (coverView.getTag() != null) {
                        BitmapDrawable coverDrawable = (BitmapDrawable) coverView.getDrawable();
                        if (coverDrawable != null)
                            coverBtm = coverDrawable.getBitmap();
                    }
                    String localFile = CommonUtils.saveCover(filename + ".ibe", coverBtm);
                    if (localFile != null)
                        detailInfo.coverPath = localFile;
                    detailInfo.intro = descriptionView.getText();
                    detailInfo.bookId = bookId;
                    detailInfo.id = bookSubId;

                    Bundle data = new Bundle();
                    data.putString("filename", fileName);
                    data.putBoolean("tryread", true);
                    data.putParcelable("bookinfo", detailInfo);
                    data.putInt("onlinetype", detailInfo.bookstore);
                    TextReader.openReader(data);
                    needsReload = true;
                }
            }
        } else if (requestType == 100019) {
            // Epub preview content. The whole chapter list is saved under book type 4, and the
            // cover file is named with ".epub".
            StringBuilder content = (StringBuilder) ((List<?>) response).get(0);
            BookMeta.MYdxBookDetailInfo detailInfo = (BookMeta.MYdxBookDetailInfo) this.bookInfo;
            String fileName = OpenStoreChapterDownloader.writeFile(getChapterFilePath(detailInfo.bookstore), content);
            if (fileName == null)
                Toast.makeText(this, "预览失败，请检查存储卡剩余空间", Toast.LENGTH_SHORT).show();
            else {
                String filename = toPathSegment(detailInfo.name);
                Config.SaveOnlineContents(filename, detailInfo.chapters, detailInfo.chapterCount, bookId, 4,
                        detailInfo.bookstore);
                Bitmap coverBtm = null;
                if (coverView.getTag() != null) {
                    BitmapDrawable coverDrawable = (BitmapDrawable) coverView.getDrawable();
                    if (coverDrawable != null)
                        coverBtm = coverDrawable.getBitmap();
                }
                String localFile = CommonUtils.saveCover(filename + ".epub", coverBtm);
                if (localFile != null)
                    detailInfo.coverPath = localFile;
                detailInfo.intro = descriptionView.getText();
                detailInfo.bookId = bookId;
                detailInfo.id = bookSubId;
                // chapterCount is overwritten with the number of loaded chapters before the book
                // info is parcelled to the reader together with "isjd".
                detailInfo.chapterCount = detailInfo.chapters.size();
                Bundle data = new Bundle();
                data.putString("filename", fileName);
                data.putBoolean("tryread", true);
                data.putParcelable("bookinfo", detailInfo);
                data.putInt("onlinetype", detailInfo.bookstore);
                data.putBoolean("isjd", true);
                TextReader.openReader(data);
            }
        } else if (requestType == 100014) {
            // A result of 0 carries the download URL. It is stored on bookInfo, and downloadBook
            // is called again so that it now takes the download path.
            dismissLoadingDialog();
            if (result == 0) {
                ((BookMeta.MYdxBookDetailInfo) this.bookInfo).downloadUrl = (String) response;
                downloadBook();
            } else if (result == Integer.MAX_VALUE) {
                // Integer.MAX_VALUE shows the buy dialog with the reminder line always hidden.
                // 2147483646 (Integer.MAX_VALUE - 1) shows it whenever SaleInfo.recharge
                // is not blank.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_buyalert, null);
                ((TextView) dialogView.findViewById(R.id.bookname))
                        .setText(FileSynHelper.getInstance().getBaiduUserName());
                ((AlignedTextView) dialogView.findViewById(R.id.buyMessage)).setTextLazy(SaleInfo.msg);
                ((TextView) dialogView.findViewById(R.id.buyreminder)).setVisibility(View.GONE);
                // The button labels and message come from the static SaleInfo fields, and the
                // dialog dismisses on any click or outside touch.
                DownloadV2Listener vtDownListener = new DownloadV2Listener(this);
                BaseDialog dialog = DialogFactory.createDialog(this, 0, "付费订购提醒", dialogView,
                        new String[] { SaleInfo.btn1, SaleInfo.btn2 }, vtDownListener);
                dialog.setDismissOnClick(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (result == 2147483646) {
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_buyalert, null);
                ((TextView) dialogView.findViewById(R.id.bookname))
                        .setText(FileSynHelper.getInstance().getBaiduUserName());
                ((AlignedTextView) dialogView.findViewById(R.id.buyMessage)).setTextLazy(SaleInfo.msg);
                TextView buyreminder = (TextView) dialogView.findViewById(R.id.buyreminder);
                if (StringUtils.isBlank(SaleInfo.recharge))
                    buyreminder.setVisibility(View.GONE);
                else
                    buyreminder.setText(SaleInfo.recharge);
                ChargeV2Listener iosDownListener = new ChargeV2Listener(this);
                BaseDialog dialog = DialogFactory.createDialog(this, 0, "付费订购提醒", dialogView,
                        new String[] { SaleInfo.btn1, SaleInfo.btn2 }, iosDownListener);
                dialog.setDismissOnClick(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            } else if (result == Integer.MIN_VALUE) {// 还未登录
                // The observer is registered before login starts, so OnLogin can request the pay
                // URL again with SaleInfo.payOrderUrl.
                FileSynHelper.getInstance().addLoginOvserver(this);
                FileSynHelper.getInstance().login(this);
            }
            return true;
        } else if (requestType == 7 || requestType == 100002) {
            // A chapter-list page arrives as a detail object, and only its chapters are used.
            BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) response;
            if (detailInfo.chapters != null)
                appendChapters(detailInfo.chapters);
        }
        return true;
    }

    @Override
    public final boolean handleBackClick(View v) {
        // Every click returns true. The superclass handles a view first, and only clicks it does
        // not handle are routed below.
        if (!super.handleBackClick(v)) {
            if (v == authorButton) {
                if (bookInfo != null) {
                    // The author name is read from the view, so it is whatever the last detail
                    // response displayed.
                    String author = authorView.getText().toString();
                    Bundle data = new Bundle();
                    data.putInt("bookorgtype", 3);
                    data.putString("booktypename", author);
                    ActivityStack.getInstance().startOnTopOfClass(Ydx_BsGeneralBooksList.class, data);
                }
            } else if (v == rightButton) {
                // Returns to MainSlidingActivity by finishing every activity above it.
                MyApplication.isReady = true;
                ActivityStack.getInstance().finishAbove(MainSlidingActivity.class);
            } else if (v == readButton) {
                if (bookInfo != null) {
                    // A book that is already on the shelf opens directly. Otherwise the first
                    // chapter is previewed with chapterIndex 0: as zip content for epub, refused
                    // when its URL is blank, or as a chapter request for other books.
                    if (readId > 0) {
                        openReader();
                    } else {
                        BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) bookInfo;
                        if (detailInfo.chapters != null) {
                            ChapterInfo chapter = detailInfo.chapters.get(0);
                            if ("epub".equalsIgnoreCase(detailInfo.format)) {
                                if (StringUtils.isBlank(chapter.chapterUrl)) {
                                    Toast.makeText(this, "本书不支持预览,请先加入书架", Toast.LENGTH_SHORT).show();
                                } else
                                    loadChapterList(chapter.chapterUrl, 0);
                            } else {
                                loadChapter(detailInfo.bookstore, chapter.chapterId, chapter.chapterUrl, 0);
                            }
                        }
                    }
                }
            } else if (v == shelfButton) {
                if (bookInfo != null) {
                    // The explanatory dialog appears only when a Bookshelf instance exists and
                    // lacks the network shelf. When no instance exists, adding goes ahead
                    // directly.
                    if (Bookshelf.getInstance() != null && !Bookshelf.getInstance().hasNetworkShelf()) {
                        AddShelfV2Listener al = new AddShelfV2Listener(this);
                        BaseDialog dialog = DialogFactory.createDialogWithMessage(
                                this,
                                0,
                                getString(R.string.dialog_title_hint),
                                "本类书籍需添加\"精品原创\"分类书架，独立用于在线书籍的更新和管理",
                                new String[] { getString(R.string.dialog_btn_text_ok),
                                        getString(R.string.dialog_btn_text_cancel) }, al, null);
                        dialog.setDismissOnClick(true);
                        dialog.show();
                    } else {
                        BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) bookInfo;
                        if ("epub".equalsIgnoreCase(detailInfo.format)) {
                            downloadBook();
                        } else {
                            if (detailInfo.chapters != null) {
                                ChapterInfo chapter = detailInfo.chapters.get(0);
                                // Index -1 selects the add-to-shelf branch of onResponse once the
                                // first chapter's text arrives.
                                loadChapter(detailInfo.bookstore, chapter.chapterId, chapter.chapterUrl, -1);
                            }
                        }
                    }
                }
            } else if (v == emptyView) {
                // Retry from the empty view resends both the detail request and the first chapter
                // page.
                if (onlineType == 3) {
                    BookstoreApi.getInstance().requestBookDetail(bookId, this);
                    BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
                } else {
                    BookstoreManager.getInstance().requestViewData((int) bookId, this);
                    BookstoreManager.getInstance().requestChapterList((int) bookId, 1, false, true, this);
                }
            } else if (v.getId() == R.id.tagLayout) {// 分类
                // Opens the ranking list for the shown category, which is at most two characters
                // long. The flags reuse an existing instance of that activity instead of stacking
                // a new one.
                String category = categoryView.getText().toString();
                if (category != null && category.length() > 0) {
                    Intent intent = new Intent(this, Cmcc_BsRankingBooks.class);
                    intent.putExtra("default_intent_key", true);
                    intent.putExtra("default_intent_key2", category);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
        return true;
    }

    @Override
    protected final void reload(int what) {
        super.reload(what);
        if (what == 7 || what == 100002) {
            toggleChapterOrder(false);
        } else if (what == 5 || what == 100001) {
            if (onlineType == 3) {
                BookstoreApi.getInstance().requestBookDetail(bookId, this);
            } else
                BookstoreManager.getInstance().requestViewData((int) bookId, this);
        }
    }

    @Override
    protected final void goBack() {
        // The activity always finishes with RESULT_OK, including when it is closed with the back
        // key.
        this.setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Hides the cover copy once its one-second move animation ends.
        loadingIcon.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the loading dialog clears BookstoreApi's HTTP cache for bookstore 3. For
        // other stores it interrupts the HttpClientManager worker instead.
        dismissLoadingDialog();
        if (onlineType == 3) {
            BookstoreApi.getInstance().clearHttpCache();
        } else {
            BookstoreManager.getInstance();
            HttpClientManager.getInstance().interruptWorker();
        }
    }

    @Override
    public void onComplete(int type, int status, Object url, Object key) {
        // The loading dialog is closed for every type, but only the epub download (99999) is
        // handled. A status of 200 records the book; any other status shows a failure toast.
        dismissLoadingDialog();
        if (type == 99999) {
            if (status == 200) {
                BookMeta.MOnlineBookDetailInfo detailInfo = (BookMeta.MOnlineBookDetailInfo) bookInfo;
                String filename = toPathSegment(detailInfo.name);
                Bitmap coverBtm = null;
                if (coverView.getTag() != null) {
                    BitmapDrawable coverDrawable = (BitmapDrawable) coverView.getDrawable();
                    if (coverDrawable != null)
                        coverBtm = coverDrawable.getBitmap();
                }
                // Position 3 is the same epub book type that updateReadButton uses. The
                // description holds the formatted size of the downloaded file, whose path arrives
                // as key.
                ViewState v = new ViewState();
                v.enabled = false;
                v.selected = false;
                v.lastIndex = Integer.MAX_VALUE;
                v.position = 3;
                v.text = (String) key;
                v.score = 0;
                v.flags = detailInfo.bookstore;
                v.description = FileUtils.formatFileSize(FileUtils.getFileSize(v.text));
                String localFile = CommonUtils.saveCover(filename + ".epub", coverBtm);
                if (localFile != null)
                    detailInfo.coverPath = localFile;
                detailInfo.intro = descriptionView.getText();
                detailInfo.bookId = bookId;
                detailInfo.id = bookSubId;
                long[] ret = Config.AddReadRecord(-1, v, detailInfo);
                if (ret[0] == -10) {
                    Bookshelf b = Bookshelf.getInstance();
                    if (b != null)
                        b.reloadShelfById(Integer.MAX_VALUE);
                    Toast.makeText(getApplicationContext(), "~添加成功~", Toast.LENGTH_SHORT).show();
                    needsReload = true;
                } else if (ret[0] >= 0)
                    Toast.makeText(getApplicationContext(), "~该书籍已在书架中~", Toast.LENGTH_SHORT).show();

                // Recomputes the buttons. This has an effect only if needsReload is set, which
                // happens when the record was newly added.
                updateReadButton(detailInfo);
            } else {
                Toast.makeText(getApplicationContext(), "~书籍下载失败~", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ydx_bsbookinfo_v2);
        // Builds a pressed-state colour list whose second colour depends on night mode.
        if (Config.ReaderSec.iNightmode)
            textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xffd4ca94);
        else {
            textColors = CommonUtils.createPressColorList(SkinManager.getInstance().colors[3], 0xFFFFFFFF);
        }

        // The "bookinfo" extra is required, since its bookstore, ids and name are read without a
        // null check. questid and questbid default to -1, which disables the quest check.
        Bundle data = getIntent().getExtras();
        int inputPos = data.getInt("default_intent_key");
        BookMeta.MBookSimpleInfo bookInfo = data.getParcelable("bookinfo");
        questId = data.getLong("questid", -1);
        questAction = data.getString("action");
        questBookId = data.getLong("questbid", -1);
        onlineType = bookInfo.bookstore;

        ((TextView) findViewById(R.id.title)).setText("书籍详情");

        pageViews = new ArrayList<View>();

        // Page 0 is the intro page, whose empty view shows progress and retry for the detail
        // request; page 1 holds the table of contents.
        View page = getLayoutInflater().inflate(R.layout.pageintro, null);
        emptyView = (NetRequestEmptyView) page.findViewById(R.id.failbox);
        emptyView.setMessage("正在获取书籍信息");
        emptyView.setRetryListener(this);
        pageViews.add(page);

        page = getLayoutInflater().inflate(R.layout.pagetoc, null);
        pageViews.add(page);

        ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        pager.setCurrentItem(currentTab);
        pager.setOnPageChangeListener(new BookDetailV2PageListener(this));

        ((TextView) findViewById(R.id.category2)).setTextColor(SkinManager.getInstance().colors[2]);
        ((TextView) findViewById(R.id.wordslabel)).setTextColor(SkinManager.getInstance().colors[2]);
        ((TextView) findViewById(R.id.statuslabel)).setTextColor(SkinManager.getInstance().colors[2]);
        ((TextView) findViewById(R.id.sourcelabel)).setTextColor(SkinManager.getInstance().colors[2]);
        ((TextView) findViewById(R.id.chapterlabel)).setTextColor(SkinManager.getInstance().colors[2]);
        
        titleView = (TextView) findViewById(R.id.detailtitlehead);
        titleView.setTextColor(SkinManager.getInstance().colors[2]);
        titleView.setText(bookInfo.name);
        authorView = (TextView) findViewById(R.id.author);
        authorView.setTextColor(SkinManager.getInstance().colors[3]);
        wordsView = (TextView) findViewById(R.id.words);
        wordsView.setTextColor(SkinManager.getInstance().colors[3]);
        statusView = (TextView) findViewById(R.id.status);
        statusView.setTextColor(SkinManager.getInstance().colors[3]);
        chapterCountView = (TextView) findViewById(R.id.chapters);
        chapterCountView.setTextColor(SkinManager.getInstance().colors[3]);
        sourceView = (TextView) findViewById(R.id.detailsource);
        sourceView.setTextColor(SkinManager.getInstance().colors[3]);
        categoryView = (TextView) findViewById(R.id.category);
        categoryView.setTextColor(SkinManager.getInstance().colors[2]);
        ((RelativeLayout) categoryView.getParent()).setOnClickListener(this);
        coverView = (ImageView) findViewById(R.id.bookcover);
        // A default_intent_key of Integer.MAX_VALUE skips the cached cover peek. Otherwise a peek
        // status of 1 tags the cover, so its bitmap can be saved later.
        if (inputPos != Integer.MAX_VALUE) {
            int[] imgSt = new int[1];
            Bitmap coverBtm = ImageCache.getInstance().peekBitmap(bookInfo.coverPath, bookInfo.coverUrl, imgSt);
            coverView.setImageBitmap(coverBtm);
            if (imgSt[0] == 1)
                coverView.setTag(1);
        }
        loadingIcon = (ImageView) findViewById(R.id.iconloading);
        readButton = (Button) findViewById(R.id.readButton);
        readButton.setOnClickListener(this);
        SpannableString text = new SpannableString("免费试读");
        text.setSpan(new RelativeSizeSpan(1.8f), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        readButton.setText(text);
        shelfButton = (Button) findViewById(R.id.shelfButton);
        shelfButton.setOnClickListener(this);
        text = new SpannableString("加入书架");
        text.setSpan(new RelativeSizeSpan(1.8f), 0, 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        shelfButton.setText(text);
        authorButton = (Button) findViewById(R.id.authorButton);
        authorButton.setOnClickListener(this);
        // The enlarging span here covers the first two characters, "Ta".
        text = new SpannableString("Ta的作品");
        text.setSpan(new RelativeSizeSpan(1.8f), 0, 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        authorButton.setText(text);
        // The cover-move animation lasts 1000 ms, and its end hides loadingIcon.
        loadingAnimation = new CameraMoveAnimation(loadingIcon);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setAnimationListener(this);
        indicator = (TextIndicator) findViewById(R.id.indicator);
        indicator.initLayout();
        indicator.applySkin();
        // Tab 0 has no icon. Tab 1 starts with the ascending-order icon that toggleChapterOrder
        // swaps.
        indicator.setTitles(tabTitles, new int[] { 0, R.drawable.bookshelf_edit }, currentTab);
        indicator.setListener(this);
        initViews();
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(41, new boolean[] { false }));

        // The description is built in code and added as a header before any adapter is set. That
        // is why the intro list's adapter is later found wrapped.
        introList = (ListView) pageViews.get(0).findViewById(R.id.calllist);
        introList.setEmptyView(emptyView);
        descriptionView = new AlignedTextView(this);
        descriptionView.setTextColorOverride(SkinManager.getInstance().colors[2]);
        descriptionView.setIndent(1, CommonUtils.dpToPx(this, 10));
        descriptionView.setLineSpacing(CommonUtils.dpToPx(this, 6));
        descriptionView.setClickable(true);
        descriptionView.setTextColor(SkinManager.getInstance().colors[3]);
        descriptionView.setTextSizeDip(getResources().getDimension(R.dimen.sp14));
        int padding = CommonUtils.dpToPx(this, 10);
        descriptionView.setPadding(0, padding, 0, padding);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        descriptionView.setLayoutParams(params);
        introList.addHeaderView(descriptionView);
        introList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[] { false }));
        introList.setDivider(SkinManager.getInstance().getDrawable(17));
        introList.setHeaderDividersEnabled(false);
        if (bookInfo.intro != null && bookInfo.intro.length() > 0)
            descriptionView.setTextLazy(bookInfo.intro);
        introList.setOnItemClickListener(new BookDetailV2ItemClickListener(this));

        page = pageViews.get(1);
        chapterList = (PullToRefreshListView) page.findViewById(R.id.calllist);
        chapterList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[] { false }));
        chapterList.setDivider(SkinManager.getInstance().getDrawable(17));
        View emptyView = page.findViewById(R.id.emptybox);
        chapterList.setEmptyView(emptyView);
        ((TextView) page.findViewById(R.id.hintcontent)).setTextColor(SkinManager.getInstance().colors[3]);
        // The footer's click listener lets the user ask for the next chapter page.
        footerView = (LinearLayout) getLayoutInflater().inflate(R.layout.downloadchapterlist_footer, null);
        footerView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, new boolean[] { false }));
        ((TextView) footerView.getChildAt(1)).setTextColor(SkinManager.getInstance().colors[2]);
        footerView.setOnClickListener(new BookDetailV2ClickListener(this));
        chapterList.addFooterView(footerView);
        chapterList.setOnItemClickListener(new ChapterV2PreviewClickListener(this));
        // Ids are taken from the launching book info before the first detail and chapter-list
        // requests go out.
        bookId = bookInfo.bookId;
        bookSubId = bookInfo.id;
        if (bookInfo.bookstore == 3) {
            BookstoreApi.getInstance().requestBookDetail(bookId, this);
            BookstoreApi.getInstance().requestChapterList(bookId, 1, false, true, this);
        } else {
            BookstoreManager.getInstance().requestViewData((int) bookId, this);
            BookstoreManager.getInstance().requestChapterList((int) bookId, 1, false, true, this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always leaves through goBack and is never passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance switches to the newly passed book. Extras without "bookinfo" are
        // ignored.
        BookMeta.MBookSimpleInfo bookInfo = intent.getExtras().getParcelable("bookinfo");
        if (bookInfo != null)
            switchBook(bookInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return from the reader or the shelf, the shelf lookup reruns only if needsReload was
        // set.
        updateReadButton(this.bookInfo);
    }

    @Override
    public void onUpdate(int type, int total, int finished) {
        if (type == 99999) {
            // The percentage is truncated. For example, 512000 of 2048000 bytes gives 25, and a
            // total of 0 shows 0%.
            int process = 0;
            if (total > 0)
                process = (int) ((double) finished / (double) total * 100);
            updateLoading("正在下载书籍...", process + "%/" + FileUtils.formatFileSize(total));
        }
    }

}
