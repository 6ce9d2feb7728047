/*
 * Shows an online book's table of contents as pages of ten chapters inside a parent activity.
 * onCreate sets the book path on ChapterDownloader, loads the stored chapter list into books and a
 * HolderAdapter, then calls updateChapters(null) to find the start chapter and fill the page
 * labels. The prev and next buttons and the page selector go through requestPage, which asks
 * BookstoreManager or CnetBookApi for a page based on the downloader's type; onResponse passes the
 * result back to updateChapters. updateChapters refills books in place and notifies the adapter.
 * BatchDownloader gets the handler in onCreate and drops it in onDestroy.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.TextHolder;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.bookstore.CnetBookApi;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.http.BatchDownloader;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.MyGallery;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Online_BookContentsManager extends BookstoreCmccBase
        implements ResponseListener, IndexListener {
    ListView listView;
    TextView titleView;
    String displayName;
    Drawable indicatorDrawable;
    private TextView chapterCountView, pageIndexView;
    private Button prevButton, nextButton;
    int currentIndex;
    private int startIndex;
    public List<ChapterInfo> books;
    private String simpleFileName;
    /**
     * Registered with BatchDownloader in onCreate under the current bookId, and detached in
     * onDestroy.
     */
    Handler handler = new ContentsDownloadHandler(this);

    // 询问是否重新下载已购买的章节
    static void confirmRedownload(Online_BookContentsManager manager, int position) {
        // position indexes the adapter's holderData.items, so it must be a row of the list now
        // shown; the chapter title goes into the question text.
        ChapterInfo chapter = (ChapterInfo) ((HolderAdapter) manager.listView.getAdapter()).holderData.items
                .get(position);
        OnlineChapterJumpListener listener = new OnlineChapterJumpListener(manager, chapter);
        BaseDialog dlg = DialogFactory.createDialogWithMessage(manager, 0, manager.getString(R.string.quiry),
                "重新下载“" + chapter.title
                + "”？\n(一次购买，无需重复付费)",
                new String[]{manager.getString(R.string.confirm), manager.getString(R.string.cancel)}, listener, null);
        dlg.setDismissOnClick(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    // 付费订购提醒对话框
    static void showOrderDialog(Online_BookContentsManager manager, String orderText, String orderParam,
                                String userName) {
        // Fills the inflated view with the user name and with ChapterDownloader.getInstance().bookPath plus
        // orderText. orderParam goes to the listener for use on confirm.
        View v = LayoutInflater.from(manager).inflate(R.layout.cmcc_dialog_orderconfirm, null);
        ((TextView) v.findViewById(R.id.account_tv)).setText("您好，" + userName);
        ((AlignedTextView) v.findViewById(R.id.tip_tv))
                .setTextLazy("您正在阅读【" + ChapterDownloader.getInstance().bookPath + "】" + orderText);
        ContentsRefreshListener listener = new ContentsRefreshListener(manager, orderParam);
        BaseDialog dlg = DialogFactory.createDialog(manager, 0, "付费订购提醒", v,
                new String[]{"确认订购", "取消"}, listener);
        dlg.setDismissOnClick(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    /**
     * A null argument keeps the current list and only recomputes position and labels. This does
     * nothing while books is null, which happens when onCreate got no list.
     */
    private void updateChapters(List<ChapterInfo> chapters) {
        if (books == null) {
            return;
        }
        if (chapters != null) {
            books.clear();
            books.addAll(chapters);
        }
        // 查找起始章节所在的位置
        int found = -1;
        // Linear search by chapterIndex; if startIndex is not on the loaded page, found stays -1.
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).chapterIndex == startIndex) {
                found = i;
                break;
            }
        }
        currentIndex = found;
        @SuppressWarnings("unchecked")
        HolderAdapter adapter = (HolderAdapter) listView.getAdapter();
        adapter.notifyDataSetChanged();
        // Selecting one row above the found chapter keeps the row before it visible; -1 and 0 both
        // scroll to the top. Example: found at 5 selects row 4.
        if (currentIndex <= 0)
            listView.setSelection(0);
        else
            listView.setSelection(currentIndex - 1);
        // The page comes from the last loaded chapter: chapterIndex 29 gives 29 / 10 = page 2,
        // shown as 3. With an empty list currentPage keeps its old value.
        if (!books.isEmpty())
            currentPage = books.get(books.size() - 1).chapterIndex / 10;
        // The page count is totalCount rounded up to tens: 25 gives 2 + 1 = 3, 30 gives 3 + 0 = 3.
        pageIndexView.setText(String.format("%d/%d", currentPage + 1,
                ChapterDownloader.getInstance().totalCount / 10 + (ChapterDownloader.getInstance().totalCount % 10 == 0 ? 0 : 1)));
        chapterCountView.setText(String.format("%d章", ChapterDownloader.getInstance().totalCount));
    }

    /**
     * Redraws the rows without changing books, e.g. after a chapter's download or purchase state
     * changes.
     */
    static void refreshContents(Online_BookContentsManager manager) {
        ((HolderAdapter) manager.listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Zero-based page of the loaded list; updateChapters sets it and requestPage compares against
     * it.
     */
    private int currentPage;

    final void requestPage(int page) {
        // Skips the page already shown, negative pages, and pages past the last one. With
        // totalCount 25 the last valid page is 2, which asks for offset 20.
        if (page == currentPage
                || page < 0
                || page > ChapterDownloader.getInstance().totalCount / 10
                + (ChapterDownloader.getInstance().totalCount % 10 == 0 ? 0 : 1) - 1)
            return;
        // Type 1 takes bookId as an Integer and type 2 as a Long, so bookId must hold the boxed
        // type that matches the downloader's type or the cast throws.
        if (ChapterDownloader.getInstance().getType() == 1) {
            BookstoreManager.getInstance().requestChapterList(
                    (Integer) ChapterDownloader.getInstance().bookId,
                    page * 10, false, true, this);
        } else if (ChapterDownloader.getInstance().getType() == 2) {
            CnetBookApi.getInstance().getBookChapterList((Long) ChapterDownloader.getInstance().bookId,
                    page * 10, false, this);
        }
        // This loading dialog is dismissed and cleared in onResponse.
        showLoading("正在获取目录...");
    }

    private void exitWithTransition() {
        // The contents screen runs inside a parent activity, so it is the parent that is finished.
        // overridePendingTransition is reached by reflection, and any exception from that call is
        // swallowed.
        getParent().finish();
        try {
            Method method = Activity.class.getMethod(
                    "overridePendingTransition", new Class[]{int.class,
                            int.class});
            method.invoke(getParent(), new Object[]{0, R.anim.fade_out});
        } catch (Exception e) {
        }
    }

    private void showPageSelector() {
        // Same rounded-up page count as in updateChapters; the gallery lists labels "1" to total
        // and starts on currentPage.
        int total = ChapterDownloader.getInstance().totalCount / 10
                + (ChapterDownloader.getInstance().totalCount % 10 == 0 ? 0 : 1);
        View v = LayoutInflater.from(this).inflate(R.layout.watermark_dialog,
                null);
        MyGallery gallery = (MyGallery) v.findViewById(R.id.wartermarks);
        List<String> data = new ArrayList<String>();
        for (int i = 0; i < total; i++) {
            data.add(String.valueOf(i + 1));
        }
        gallery.setAdapter(new HolderAdapter(new TextHolder(this, data),
                R.layout.watermark_item));
        gallery.setSelection(currentPage);
        Dialog dlg = new Dialog(this, R.style.wm_dialog_style);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(v);
        Window win = dlg.getWindow();
        if (Config.ReaderSec.iNightmode)
            win.getDecorView().setBackgroundResource(
                    R.drawable.theme_bg_0_common);
        else
            win.getDecorView().setBackgroundResource(
                    R.drawable.theme_bg_default_common);
        WindowManager.LayoutParams lp = win.getAttributes();
        // The dialog is as wide as this activity's window and uses the fixed wm_dialog_height.
        lp.width = getWindow().getDecorView().getWidth();
        lp.height = getResources().getDimensionPixelSize(
                R.dimen.wm_dialog_height);
        lp.x = 0;
        // With BOTTOM gravity, a y equal to the dialog's own height lifts it one dialog-height
        // above the bottom edge.
        lp.y = lp.height;
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        win.setAttributes(lp);
        dlg.show();
        // ChapterSelectListener receives the gallery's item clicks once the dialog is showing.
        gallery.setOnItemClickCallback(new ChapterSelectListener(this));
    }


    @Override
    public final void onIndexChanged(int index) {
    }


    /**
     * The loading dialog is always dismissed first, and any non-zero error only shows a toast.
     * Task 7 (a CMCC page) replaces the list when the detail carries chapters; task 6 (a telecom
     * page) replaces it with the chapters it carries.
     */
    @Override
    public final boolean onResponse(int taskId, int errorCode, Object retObject,
                                Object... extras) {
        // The dialog is cleared first, so every response, failed or not, ends the loading state
        // started by requestPage.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (errorCode != 0) {
            Toast.makeText(this, "获取数据失败，请检查网络或重试", Toast.LENGTH_SHORT).show();
        } else {
            if (taskId == 7) {
                BookMeta.MCmccBookDetailInfo bookDetailInfo = (BookMeta.MCmccBookDetailInfo) retObject;
                if (bookDetailInfo.chapters != null)
                    updateChapters(bookDetailInfo.chapters);
            } else if (taskId == 6) {
                updateChapters((List<ChapterInfo>) retObject);
            }
        }
        // true is returned for every task and error code.
        return true;
    }

    @Override
    public final boolean handleBackClick(View source) {
        // Every click registered with this as listener comes here: back, the toolbar right button,
        // the page label and the prev and next buttons.
        if (source == backButton) {
            exitWithTransition();
        } else if (source == rightButton) {
            // A new batch download is refused while BatchDownloader reports a running job.
            if (!BatchDownloader.isIdle()) {
                Toast.makeText(this, "批量下载后台任务进行中", Toast.LENGTH_SHORT).show();
                return true;
            }
            StringBuilder m = new StringBuilder();
            // The hint text and the bar start at fixed values; ChapterSeekListener gets m and tv
            // to rewrite the hint as the bar moves, and BatchDownloadListener gets the bar for the
            // confirm button.
            m.append("从当前目录开始后: ").append(20).append(" 章节");
            View v = LayoutInflater.from(this).inflate(
                    R.layout.download_dialog_content, null);
            TextView tv = (TextView) v.findViewById(R.id.download_hint);
            tv.setText(m);
            SeekBar sb = (SeekBar) v.findViewById(R.id.download_bar);
            sb.setMax(196);
            sb.setProgress(15);
            sb.setOnSeekBarChangeListener(new ChapterSeekListener(this, m, tv));
            BatchDownloadListener l = new BatchDownloadListener(this, sb);
            BaseDialog dlg = DialogFactory.createDialog(this, 0, "章节批量下载", v,
                    new String[]{getString(R.string.confirm),
                            getString(R.string.cancel)}, l);
            dlg.setDismissOnClick(true);
            dlg.setCanceledOnTouchOutside(true);
            dlg.show();
        } else if (source == pageIndexView) {
            showPageSelector();
        } else if (source == nextButton && listView.getCount() > 0) {
            @SuppressWarnings("unchecked")
            HolderAdapter adapter = (HolderAdapter) listView.getAdapter();
            requestPage(((ChapterInfo) adapter.holderData.items.get(adapter.holderData.items.size() - 1))
                    .chapterIndex / 10 + 1);
        }
        else if (source == prevButton && listView.getCount() > 0) {
            @SuppressWarnings("unchecked")
            HolderAdapter adapter = (HolderAdapter) listView.getAdapter();
            // The previous page comes from the first row: chapterIndex 20 gives 2 - 1 = 1; on page
            // 0 this gives -1, which requestPage rejects.
            requestPage(((ChapterInfo) adapter.holderData.items.get(0)).chapterIndex / 10
                    - 1);
        }
        return true;
    }

    @Override
    protected final void reload(int taskId) {
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // Besides the listeners, the right button gets its icon from the skin.
        rightButton.setImageDrawable(SkinManager.getInstance().getDrawable(
                48, false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.online_book_contents);
        indicatorDrawable = getResources().getDrawable(
                R.drawable.list_group_open);
        // Gives the indicator a 6dp square bounds box so it can be drawn without its own size.
        indicatorDrawable.setBounds(0, 0, CommonUtils.dpToPx(this, 6),
                CommonUtils.dpToPx(this, 6));

        // The intent must carry extras with "curindex", "simplefilename" and "filename";
        // displayName is the parent path of "filename".
        Bundle data = getIntent().getExtras();
        startIndex = data.getInt("curindex");
        simpleFileName = data.getString("simplefilename");
        String fn = data.getString("filename");
        displayName = new PathHelper(fn).getParentPath();
        titleView = (TextView) findViewById(R.id.contents_book_name);
        titleView.setTextColor(SkinManager.getInstance().colors[4]);
        chapterCountView = (TextView) findViewById(R.id.worka_chapter_count);
        chapterCountView.setTextColor(SkinManager.getInstance().colors[2]);
        pageIndexView = (TextView) findViewById(R.id.contents_page_index);
        pageIndexView.setTextColor(SkinManager.getInstance().colors[2]);
        pageIndexView.setOnClickListener(this);
        prevButton = (Button) findViewById(R.id.online_contents_prev);
        prevButton.setTextColor(SkinManager.getInstance().colors[2]);
        prevButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.online_contents_next);
        nextButton.setTextColor(SkinManager.getInstance().colors[2]);
        nextButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.root_listview);
        listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
        listView.setDivider(SkinManager.getInstance().getDrawable(17));
        // 列表为空时显示的提示
        TextView emptyView = new TextView(this);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTextSize(getResources().getDimension(2131427352));
        emptyView.setTextColor(getResources().getColor(2131099678));
        emptyView.setText("(空)");
        // The empty-state text is laid over the whole content area and is shown by the list view
        // only while it has no rows.
        addContentView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);
        // The back and right buttons are found in the parent activity's layout, so this activity
        // only works when hosted in that parent.
        backButton = (ImageView) this.getParent().findViewById(
                R.id.leftIcon);
        backButton.setBackgroundDrawable(SkinManager.getInstance()
                .getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(
                35, false));
        rightButton = (ImageView) this.getParent().findViewById(
                R.id.toolbar_right_btn);
        rightButton.setBackgroundDrawable(SkinManager.getInstance()
                .getDrawable(34, false));

        // The book path must be set before loadChapterList, which reads the list for that book.
        // The adapter is created only when a list is returned (empty when none is stored yet).
        ChapterDownloader.getInstance().setBookPath(simpleFileName);
        List<ChapterInfo> chapters = ChapterDownloader.getInstance()
                .loadChapterList();
        // With no stored list books stays null, so no adapter is set and later updateChapters
        // calls return at once.
        if (chapters != null) {
            if (books == null)
                books = new ArrayList<ChapterInfo>();
            books.addAll(chapters);
            HolderAdapter adapter = new HolderAdapter(
                    new ChapterListAdapter(this, this, books),
                    R.layout.online_file_content_items);
            listView.setAdapter(adapter);
        }
        // Passing null keeps the loaded list and only locates startIndex and sets the labels.
        updateChapters(null);
        BatchDownloader.attachHandler(handler, ChapterDownloader.getInstance().bookId);
        listView.setOnItemClickListener(new OnlineContentsItemClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Both arguments are null so BatchDownloader stops sending to this activity's handler
        // before it goes away.
        BatchDownloader.attachHandler(null, null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back event closes the screen; key repeats and other keys return false so
        // they pass on.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exitWithTransition();
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press outside this activity's window closes the contents screen the same way as
            // the back key.
            if (!this.isTouchInsideWindow(event)) {
                exitWithTransition();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
