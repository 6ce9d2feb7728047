/*
 * Lists book files found under a configured start folder, grouped into pinned sections by the
 * pinyin of each name, and lets the user open, rename, share, delete or add them to a shelf. The
 * file list sits in a static Vector that outlives the activity. The first onCreate reads it from
 * Config and starts BooksLoadThread, later ones rebuild the rows from it directly, and a scan
 * starts only when neither path loaded anything. Scans and deletions go to GeneralAsyncTask with
 * this activity as callback: runInBackground returns a map tagged with the request's "type" (0
 * delete, 2 scan) and onResult acts on that map. Each row's "check_type" holds 0 outside selection
 * mode or a checkbox drawable id inside it, and the batch actions read those values.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.PinyinConverter;
import com.fenneLin.util.PinyinOptions;
import com.fenneLin.util.PinyinResult;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.PinnedHeaderListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class MyBooksActivity extends BaseActivity implements View.OnClickListener, IndexCallback, TaskCallback
{
    private ImageView backButton;
    private ImageView scanButton;
    /**
     * Guards startScan so only one scan runs at a time; onResult clears it when a scan result
     * arrives.
     */
    private boolean scanning = false;
    /**
     * Static, so it is shared by every instance; null only before the first onCreate, which uses
     * that to choose between reading the saved list and reusing this one.
     */
    private static Vector<File> bookFiles;
    private Button searchPathButton;
    View selectionBar;
    MyBooksHandler listener = new MyBooksHandler(this);
    /**
     * One map per file, at the same index as bookFileList.files, with keys image, path, name,
     * info, is_dir and check_type.
     */
    List<Map<String, Object>> bookItems;
    /**
     * Row whose long-press menu was opened last.
     */
    int selectedPosition;
    Dialog menuDialog;
    /**
     * Flipped by toggleSelectAll and forced to true by setItemChecked(-1).
     */
    boolean selectionMode;
    /**
     * One uppercase pinyin title per file, appended only when the conversion gives a result; the
     * adapter is built with this same list object.
     */
    private List<String> sectionTitles;

    private static boolean emptyLibrary;
    private PinnedHeaderListView bookListView;
    Dialog loadingDialog;
    /**
     * Built once from bookFiles in loadBooks; names, renaming, item counts and deletion by row
     * index go through it.
     */
    FileList bookFileList;

    /**
     * Index meanings: Integer.MIN_VALUE clears all checks, Integer.MAX_VALUE checks all, -1 leaves
     * selection mode, and 0, 1 and 2 run delete, import and share, the order in which
     * enterSelectionMode builds the operations.
     */
    @Override
    public final void onIndexSelected(int indexId)
    {
        switch (indexId)
        {
        case Integer.MIN_VALUE: //取消全选
            setItemChecked(-2);
            break;
        case -1:
            exitSelectionMode();
            break;
        case 0: //删除
            // Only asks for confirmation here; the deletion itself is left to
            // DeleteDialogButtonListener.
            if (SelectionBar.getSelectedCount()>0)
            {
                DeleteDialogButtonListener listener = new DeleteDialogButtonListener(this);
                BaseDialog menuDialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.common_confirm), "确定删除所标记的全部文件？",
                        new String[]{ getString(R.string.common_btnOkText), getString(R.string.common_btnCancelText) }, listener, null);
                menuDialog.setDismissOnClick(true);
                menuDialog.show();
            }
            else
                Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
            break;
        case 1://导入收藏
            if (SelectionBar.getSelectedCount()>0)
            {
                Vector<File> files = new Vector<File>();
                // Walks by index so row i also picks bookFileList.files at i; a checked row is
                // skipped unless its name is a supported book, so three checked rows with one .pdf
                // among them import two files.
                for (int i=0, size = bookItems.size(); i<size; ++i)
                {
                    Map<String, Object> item = bookItems.get(i);
                    int type = (Integer) item.get("check_type");
                    if (type == R.drawable.check_selected && TextReader.isSupportedBookFile(item.get("name").toString()))
                        files.add(bookFileList.files.get(i));
                }
                // Stays -1 when no checked file is a supported book, and BatchAddReadRecord may
                // also return -1; either way the failure toast is shown.
                int result=-1;
                if (files.size()>0)
                {
                    result = Config.BatchAddReadRecord(files, Bookshelf.getInstance().getCurrentShelfId());
                }

                if (result!=-1)
                {
                    exitSelectionMode();
                    // The current shelf is reloaded so the imported books appear on it.
                    int shelfId = Bookshelf.getInstance().getCurrentShelfId();
                    Bookshelf bookshelf = Bookshelf.getInstance();
                    if (bookshelf != null)
                        bookshelf.reloadShelfById(shelfId);
                    Toast.makeText(this, "共导入("+result+")本书籍", Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(this, "导入失败", Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(this, "请先选择书籍(txt/umd/epub)", Toast.LENGTH_SHORT).show();
            break;
        case 2: //分享
            // shareCheckedFiles returns false when no checked row yielded a URI, so selection mode
            // stays on.
            if (shareCheckedFiles())
                exitSelectionMode();
            else
                Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT).show();
            break;
        case Integer.MAX_VALUE: //全选
            setItemChecked(-1);
            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // For request 100 the returned folder replaces the scan start path and is shown on the
        // button; no scan starts here, only on the next startScan.
        if(requestCode == 100 && resultCode == RESULT_OK)
        {
            Config.SystemSec.iBeginSearchPath = data.getStringExtra("default_intent_key");
            searchPathButton.setText(Config.SystemSec.iBeginSearchPath);
        }
    }

    @Override
    public void onClick(View v)
    {
        if(v == backButton)
            finish();
        else if(v == scanButton)
            startScan();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_books_layout);
        ((TextView) findViewById(R.id.head_title)).setText("我的书籍");
        backButton = (ImageView) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        scanButton = (ImageView) findViewById(R.id.func_button);
        scanButton.setOnClickListener(this);

        selectionBar = findViewById(R.id.toast_view);

        searchPathButton = (Button) findViewById(R.id.search_path);
        searchPathButton.setText(Config.SystemSec.iBeginSearchPath);
        searchPathButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(32, false));
        searchPathButton.setTextColor(SkinManager.getInstance().colors[2]);
        searchPathButton.setOnClickListener(new FilePathClickListener(this));

        // Set when rows were loaded or scheduled; if it stays false a scan starts automatically.
        boolean started=false;
        // First creation in this process: read the saved list from Config.
        if (bookFiles==null)
        {
            bookFiles = new Vector<File>();
            Config.readMyBookFile(bookFiles);
            if (bookFiles.size() > 0)
            {
                emptyLibrary = false;
                if (loadingDialog != null)
                    loadingDialog.show();
                else
                    loadingDialog = DialogHelper.createLoadingDialog(this, "请稍后...", FileSynHelper.getInstance());
                BooksLoadThread thread =  new BooksLoadThread(this);
                thread.start();
                started=true;
            }
            else
                emptyLibrary = true;
        }
        else
        {
            // A later instance reuses the static list without rereading or sorting it.
            if (bookFiles.size() > 0)
            {
                emptyLibrary = false;
                reloadBooks(false);
                started=true;
            }
        }
        
        // Example: the saved list is empty, so emptyLibrary becomes true, started stays false and
        // startScan runs.
        if (!started)
            startScan();
        onReady();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first leaves selection mode and finishes the activity only when selection mode was
        // off; returning true consumes every key, not only Back.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (!exitSelectionMode())
                finish();
        }
        return true;
    }

    @Override
    public final Object runInBackground(Object... args)
    {
        // args[0] is the request map; for a scan, p1 is the base folder, p2 the file name regex
        // and p3 the minimum size, as startScan fills them.
        Map<String, Object> value = (Map<String, Object>) args[0];
        Integer type = (Integer) value.get("type");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        if (type == 0)
        {
            // Deletes the checked rows and hands deleteSelected's result back as "ret".
            int ret = collectCheckedFileIds();
            map.put("ret", ret);
        }
        else if(type == 2)
        {
            String basePath = value.get("p1").toString(); 
            String suffix = value.get("p2").toString();
            int minSize = (Integer) value.get("p3");
            // Filled into a separate list that onResult swaps in, so a scan replaces the previous
            // list instead of adding to it.
            Vector<File> found = new Vector<File>();
            int ret = FileList.searchByMinSizeInto(basePath, suffix, minSize, found);
            // The list is sorted and persisted only on a return of 0. onResult reads -1001 as
            // nothing found.
            if(ret == 0)
            {
                Collections.sort(found, new FileNameComparator(this));
                Config.storeMyBookFile(found);
            }
            map.put("ret", ret);
            map.put("files", found);
        }
        return map;
    }

    @Override
    public final void onProgress(Object... params)
    {
        // Shows the running count as "(n)本" in the task's message.
        GeneralAsyncTask.setMessage("("+(Integer) params[0]+")本");
    }

    @Override
    public final void onReady()
    {
        View titleBar = findViewById(R.id.head);
        titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
        TextView headTitle = (TextView) titleBar.findViewById(R.id.head_title);
        headTitle.setTextColor(SkinManager.getInstance().colors[0]);
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
        scanButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
        scanButton.setImageDrawable(SkinManager.getInstance().getDrawable(50, false));
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
    }

    @Override
    public final void onResult(Object result, boolean finished)
    {
        Map<String, Object> value = (Map<String, Object>) result;
        Integer type = (Integer) value.get("type");
        // For a delete, rows are rebuilt and selection mode left only when "ret" is above zero.
        if (type == 0)
        {//删除
            int failCount = (Integer) value.get("ret");
            if (failCount>0)
            {
                reloadBooks(false);
                exitSelectionMode();
            }
        }
        else if(type == 2)
        {
            // Cleared first so a new scan can start whatever the outcome.
            scanning = false;
            // The static Vector is refilled in place, not replaced, so every holder of that object
            // sees the new contents; for results other than 0 and -1001 it is refilled without any
            // toast.
            bookFiles.clear();
            bookFiles.addAll((Vector<File>) value.get("files"));
            int ret = (Integer) value.get("ret");
            if(ret == -1001)
                Toast.makeText(getApplicationContext(), "搜索完成,找不到符合的书籍", Toast.LENGTH_SHORT).show();
            else if(ret == 0)
            {
                int count = bookFiles.size();
                emptyLibrary = false;
                // bookItems and sectionTitles are rebuilt here on the UI thread, then the adapter
                // is refreshed.
                reloadBooks(true);
                String str = "搜索完成，共导入("+count+")本书籍";
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
            }
        }
    }

    void shareFile(String path)
    {
        FileUtils.shareFiles(this, FileList.collectUris(path, null));
    }

    void openBookAt(int position)
    {
        // Path and name are joined with no separator added, so the row's "path" must already end
        // with one.
        String path = (String) bookItems.get(position).get("path") + (String) bookItems.get(position).get("name");
        if (TextReader.isSupportedBookFile(path))
        {
            // UMD files are opened first to read their type: type 1 goes to TextReader under
            // "filename", type 2 to ReaderOfUmdCartoon under "default_intent_key"; if open does
            // not return 0, nothing happens.
            if (PathHelper.extractExtension(path).equalsIgnoreCase("umd"))
            {
                if (UmdReader.getInstance().open(path) == 0)
                {
                    if (UmdReader.getInstance().type == 1)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("filename", path);
                        TextReader.openReader(bundle);
                    }
                    else if (UmdReader.getInstance().type == 2)
                    {
                        Bundle bundle = new Bundle();
                        bundle.putString("default_intent_key", path);
                        ActivityStack.getInstance();
                        ActivityStack.startOnTopOfClass(ReaderOfUmdCartoon.class, bundle);
                    }
                    else
                        Toast.makeText(this, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Bundle bundle = new Bundle();
                bundle.putString("filename", path);
                TextReader.openReader(bundle);
            }
        }
    }

    void showItemMenu(int position)
    {
        selectedPosition = position;
        // Each map is one menu row of up to three entries, each paired with an op code: 0 delete,
        // 5 share, 3 rename, 4 location, 6 add to shelf, -1 batch mode.
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> row1 = new HashMap<String, Object>();
        row1.put("item1", "删除");
        row1.put("op1", 0);
        row1.put("item2", "分享");
        row1.put("op2", 5);
        row1.put("item3", "重命名");
        row1.put("op3", 3);
        items.add(row1);
        Map<String, Object> row2 = new HashMap<String, Object>();
        row2.put("item1", "文件位置");
        row2.put("op1", 4);
        row2.put("item2", "加入书架");
        row2.put("op2", 6);
        items.add(row2);
        Map<String, Object> row3 = new HashMap<String, Object>();
        row3.put("item1", "批量操作");
        row3.put("op1", -1);
        row3.put("highlight", true);
        items.add(row3);
        menuDialog = DialogHelper.createListDialog(this, items, false, new BookMenuActionListener(this));
    }

    void showRenameDialog(int position)
    {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_single_text, null);
        EditText nameEdit = (EditText) view.findViewById(R.id.edit_entry);
        // Prefilled with the current name of the file at the same position.
        nameEdit.setText(bookFileList.getFileName(position));
        RenameDialogButtonListener renameListener = new RenameDialogButtonListener(this, nameEdit, position);
        BaseDialog dialog = DialogFactory.createDialog(this, 0, "重命名", view,
                new String[]{ getString(R.string.common_btnOkText), getString(R.string.common_btnCancelText) }, renameListener);
        dialog.setDismissOnClick(true);
        dialog.getWindow().setSoftInputMode(34);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    boolean enterSelectionMode()
    {
        boolean entered;
        // Returns false and changes nothing when already in selection mode, which lets callers
        // tell whether it took effect.
        if (!selectionMode)
        {
            selectionBar.setVisibility(View.VISIBLE);
            // Flips selectionMode to true and sets every row to unchecked before the bar is shown.
            toggleSelectAll();
            SelectionBar.show(this);
            // Delete, import and share are added in the same order as cases 0, 1 and 2 of
            // onIndexSelected; their color depends on night mode.
            ArrayList<Map<String, Object>> operations = new ArrayList<Map<String, Object>>();
            Map<String, Object> delete = new HashMap<String, Object>();
            delete.put("text", "删除");
            delete.put("image", 2130838201);
            delete.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
            operations.add(delete);
            Map<String, Object> importBooks = new HashMap<String, Object>();
            importBooks.put("text", "导书");
            importBooks.put("image", 2130838199);
            importBooks.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
            operations.add(importBooks);
            Map<String, Object> share = new HashMap<String, Object>();
            share.put("text", "分享");
            share.put("image", 2130838203);
            share.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
            operations.add(share);
            SelectionBar.showPages(new ArrayList[]{ operations }, this);
            entered = true;
        }
        else
            entered = false;
        return entered;
    }

    void reloadBooks(boolean sort)
    {
        // Rows must be rebuilt before the adapter is notified, or the list would draw stale maps.
        loadBooks(sort);
        refreshAdapter();
    }

    void loadBooks(boolean sort)
    {
        // Both lists are cleared in place rather than replaced, keeping the objects the adapter
        // was built with.
        if (bookItems==null)
            bookItems = new ArrayList<Map<String, Object>>(); 
        else
            bookItems.clear();
        if (sectionTitles==null)
            sectionTitles = new ArrayList<String>();
        else
            sectionTitles.clear();
        
        // Later calls reuse the existing FileList and iterate its files as they stand.
        if (bookFileList==null)
            bookFileList = new FileList(bookFiles);
        // Sorts bookFileList.files in place before rows are built, so row indices stay aligned
        // with it.
        if (sort)
            Collections.sort(bookFileList.files, new FileNameComparator(this));
        for (File f : bookFileList.files)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            String name = f.getName();
            // Directories get the folder icon and their own path plus "/"; files get a type icon,
            // a size text and their parent path.
            if (f.isDirectory())
            {
                map.put("image", R.drawable.folder);
                map.put("path", f.getAbsolutePath()+"/");
                map.put("is_dir", true);
            }
            else
            {
                // The icon id is the txt icon id plus FileUtils.getFileType(name), so the type
                // icons rely on consecutive resource ids.
                map.put("image", R.drawable.file_type_txt_icon+FileUtils.getFileType(name));
                map.put("info", FileUtils.formatFileSize(f.length()));
                map.put("path", PathHelper.parentPathOf(f.getAbsolutePath()));
                map.put("is_dir", false);
            }
            // The shared default options are changed on each pass: no abbreviations and an empty
            // separator, so the pinyin of a name comes out as one word.
            PinyinOptions config = PinyinConverter.defaultConfig;
            config.collectAbbreviations = false;
            config.separator = "";
            PinyinResult result = PinyinConverter.toPinyin(name, config);
            if (result != null)
            {
                String title = result.pinyin.toUpperCase(Locale.getDefault());
                char ch = title.charAt(0);
                // A title whose first character is not A to Z gets a "#" prefix, so "3ti" becomes
                // "#3TI" while "SANGUO" stays as is.
                if (ch<'A'||ch>'Z')
                    title = "#" + title;
                sectionTitles.add(title);
            }
            map.put("name", name);
            // 0 means no checkbox, which is the state outside selection mode.
            map.put("check_type", 0);
            bookItems.add(map);
        }
    }

    boolean exitSelectionMode()
    {
        // Returns true only if selection mode was on; onKeyDown relies on this to decide whether
        // Back finishes.
        boolean shown = false;
        if (selectionMode)
        {
            selectionBar.setVisibility(View.GONE);
            toggleSelectAll();
            SelectionBar.hideIfVisible();
            shown = true;
        }
        return shown;
    }

    private boolean shareCheckedFiles()
    {
        boolean shared = false;
        ArrayList<Uri> uris = null;
        for (Map<String,Object> item:bookItems)
        {
            int checked = (Integer)item.get("check_type");
            if (checked == R.drawable.check_selected)
                uris = FileList.collectUris(item.get("path").toString()+item.get("name").toString(), uris);
        }
        shared = (uris!=null&&uris.size()>0);
        if (shared)
            FileUtils.shareFiles(this, uris);
        return shared;
    }

    void setItemChecked(int which)
    {
        // which is -1 for check all (also forcing selectionMode on), -2 for uncheck all, or a row
        // index to toggle one row.
        if (-1 == which)
        {
            selectionMode = true;
            int size = bookItems.size();
            for (int i = 0; i < size; ++i)
                bookItems.get(i).put("check_type", R.drawable.check_selected);
            SelectionBar.updateSelectedCount(size);
        }
        else if(-2 == which)
        {
            for (Map<String, Object> item:bookItems)
                item.put("check_type", R.drawable.check_normal);
            SelectionBar.updateSelectedCount(0);
        }
        else
        {
            // A row whose check_type is 0 matches neither drawable and is left unchanged.
            Map<String, Object> map = bookItems.get(which);
            int currentSelection = (Integer) map.get("check_type");
            boolean checked = currentSelection == R.drawable.check_normal;
            if (checked)
            {
                map.put("check_type", R.drawable.check_selected);
                // updateSelectedCount gets the total for all or none, and Integer.MAX_VALUE or
                // Integer.MIN_VALUE for a single check or uncheck.
                SelectionBar.updateSelectedCount(Integer.MAX_VALUE);
            }
            else if (currentSelection == R.drawable.check_selected)
            {
                map.put("check_type", R.drawable.check_normal);
                SelectionBar.updateSelectedCount(Integer.MIN_VALUE);
            }
        }
        ((BaseAdapter) bookListView.getAdapter()).notifyDataSetChanged();
    }

    // 切换选择模式：进入时全部置为未选中，退出时隐藏勾选框
    final void toggleSelectAll()
    {
        // Both enterSelectionMode and exitSelectionMode call this, so its flip relies on their
        // guards to stay in step.
        selectionMode = !selectionMode;
        if (selectionMode)
        {
            for (Map<String, Object> item:bookItems)
                item.put("check_type", R.drawable.check_normal);
        }
        else
        {
            for (Map<String, Object> item:bookItems)
                item.put("check_type", 0);
        }
        ((BaseAdapter) bookListView.getAdapter()).notifyDataSetChanged();
    }

    private void startScan()
    {
        if(!scanning)
        {
            // Matches names ending in .txt, .umd or .epub with any letter case after (?i), so
            // "Book.TXT" is found.
            String suffix = "(.+(\\.(?i)(txt|umd|epub))$)";
            Map<String,Object> map = new HashMap<String,Object>();
            map.put("type", 2);
            map.put("p1", Config.SystemSec.iBeginSearchPath);
            map.put("p2", suffix);
            // A minimum size of 0 admits every matching file.
            map.put("p3", 0);
            new GeneralAsyncTask(this,"正在扫描书籍 ",2,this).start(map);
            // Set after the task starts; only onResult clears it.
            scanning = true;
        }
    }

    private int collectCheckedFileIds()
    {
        int total = 0;
        // Indices are pushed in ascending row order.
        IntStack arr = new IntStack();
        for (int i=0,len=bookItems.size();i<len;++i)
        {
            Map<String,Object> item = bookItems.get(i);
            int type = (Integer) item.get("check_type");
            if (type == R.drawable.check_selected)
            {
                arr.push(i);
                // The sum of countItemsAt over checked rows becomes the task's progress total
                // before deletion starts.
                total+=bookFileList.countItemsAt(i);
            }
        }
        GeneralAsyncTask.setTotal(total);
        return bookFileList.deleteSelected(arr);
    }

    final void refreshAdapter()
    {
        // The list view is set up only once; later calls just refresh its adapter.
        if(bookListView == null)
        {
            bookListView = (PinnedHeaderListView) findViewById(R.id.listview);
            bookListView.setSelector(SkinManager.getInstance().getDrawable(32, false));
            bookListView.setLongClickable(true);
            final View view = LayoutInflater.from(this).inflate(R.layout.my_books_amazing_listview_hold_item,bookListView,false);
            bookListView.setPinnedHeader(view);
            bookListView.setDividerHeight(0);
            bookListView.setOnItemClickListener(new MyBooksItemClickListener(this));
            bookListView.setOnItemLongClickListener(new BookItemLongClickListener(this));
        }
        // Once created, the adapter is only notified, since it already holds this activity and the
        // sectionTitles list.
        PinnedSectionAdapter adapter = (PinnedSectionAdapter) bookListView.getAdapter();
        if (adapter!=null)
            adapter.notifyDataSetChanged();
        else
        {
            adapter = new PinnedSectionAdapter(this, this, sectionTitles);
            bookListView.setAdapter(adapter);
            // The adapter is also the scroll listener, so it is told about scrolling as well as
            // data changes.
            bookListView.setOnScrollListener(adapter);
        }
    }

    final void dismissLoading()
    {
        // Does nothing when no loading dialog exists or it is already hidden.
        if(loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
