/*
 * Activity that browses a ZIP or RAR archive as a folder tree and extracts entries from it.
 * onCreate picks the archive type from the file extension and starts a type-0 background task.
 * runInBackground fills archiveEntries from that task, and onResult then builds the rows through
 * refreshList. openEntry descends into a folder by growing currentDir and pushing the row index on
 * dirHistory, and goUp pops both back. Opening a file instead starts a type-1 task that extracts
 * it to a default folder, and onResult then opens it. The pack button turns the shown rows into an
 * extract filter and opens a folder picker, whose result starts another type-1 extraction.
 */
package com.fenneLin.activityComm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.application.MyApplication;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.RarArchiveHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class ZipFileView extends BaseActivity implements View.OnClickListener, View.OnTouchListener, TaskCallback
{
    private ImageView backButton;
    private ImageView packButton;
    private ListView fileList;
    /**
     * 0 for ZIP, 1 for RAR; any other extension leaves the default 0.
     */
    int archiveType;
    /**
     * Entry-name prefix of the folder being shown; openEntry sets it with a trailing "/", and an
     * empty string means the root.
     */
    String currentDir = "";
    private GestureDetector gestureDetector;
    private String filePath;
    private String pendingName = null;
    /**
     * Rows currently bound to the adapter. refreshList refills this same list object, so the
     * adapter's reference stays valid.
     */
    List<Map<String, Object>> displayItems = null;
    /**
     * Every entry read from the archive, as maps keyed at least by "name"; it stays null if
     * reading fails.
     */
    private List<Map<String, Object>> archiveEntries = null;
    /**
     * List positions of the folder rows that were opened, one per level descended, popped by goUp
     * to restore the scroll position.
     */
    Stack<Integer> dirHistory = new Stack<>();
    /**
     * Counts extractions in modifyArchive that finished without an exception.
     */
    private int changeCount = 0;

    final boolean isAtRoot()
    {
        return currentDir.length() <= 0;
    }

    /**
     * Rebuilds the rows for currentDir and scrolls to row i. It does nothing until archiveEntries
     * has been loaded.
     */
    private void refreshList(int i)
    {
        if (archiveEntries == null)
            return;
        // The first call sets up the ListView and reveals the pack button that onCreate hid, so
        // packing is only offered once entries exist.
        if (fileList == null)
        {
            packButton.setVisibility(View.VISIBLE);
            fileList = (ListView)findViewById(R.id.filemanListView);
            fileList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[] {
                false
            }));
            fileList.setDivider(SkinManager.getInstance().getDrawable(17));
            fileList.setLongClickable(true);
            fileList.setOnTouchListener(this);
            fileList.setOnItemClickListener(new ZipFileItemClickListener(this));
            fileList.setOnItemLongClickListener(new ZipFileItemLongClickListener(this));
        }
        if (displayItems != null)
        {
            displayItems.clear();
            displayItems.addAll(buildDirItems());
        } else
        {
            displayItems = buildDirItems();
        }
        // Below the root an up row is inserted at index 0, which shifts every entry row down by
        // one. Positions pushed on dirHistory include this shift.
        if (!isAtRoot())
        {
            Map<String, Object> upItem = new HashMap<String, Object>();
            upItem.put("image", Integer.valueOf(0x7f02003c));
            upItem.put("name", getString(R.string.touchback));
            displayItems.add(0, upItem);
        }
        // The adapter is created only once; later calls just notify it, which works because
        // displayItems stays the same list.
        BaseAdapter adapter = (BaseAdapter)fileList.getAdapter();
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        } else
        {
            ZipFileListAdapter listAdapter = new ZipFileListAdapter(this, this, displayItems);
            HolderAdapter holderAdapter = new HolderAdapter(listAdapter, R.layout.zipfile_listview_item);
            fileList.setAdapter(holderAdapter);
        }
        fileList.setSelection(i);
    }

    // Opens a directory entry, or extracts the clicked file to the default unzip folder
    static void openEntry(ZipFileView view, int i)
    {
        // The name is the row's full entry path, not just the last segment.
        String s = (String)view.displayItems.get(i).get("name");
        // Rows with image id 0x7f020150 are the folder rows built by buildDirItems, whose names
        // carry no trailing separator.
        if (((Integer)view.displayItems.get(i).get("image")).intValue() == 0x7f020150)
        {
            // Searches for a separator past the current prefix. Example: currentDir "a/" and row
            // "a/b" gives -1, so currentDir becomes "a/b/". A name with a further separator is cut
            // just after it.
            int j = s.indexOf(File.separatorChar, view.currentDir.length());
            if (j == -1)
            {
                view.currentDir = (new StringBuilder(String.valueOf(s))).append("/").toString();
            } else
            {
                j++;
                view.currentDir = s.substring(0, j);
            }
            view.showPath(view.currentDir);
            // Saves the clicked row position so goUp can scroll back near it.
            view.dirHistory.add(Integer.valueOf(i));
            view.refreshList(0);
        } else
        if (TextReader.isSupportedBookFile(s))
        {
            ArrayList<String> list = new ArrayList<String>(1);
            list.add(s);
            // The filter is set to this one entry name. Archive types other than 0 and 1 set no
            // filter.
            if (view.archiveType == 0)
            {
                ZipUtil.setExtractFilter(list);
            } else
            if (view.archiveType == 1)
            {
                RarArchiveHelper.setEntryFilter(list);
            }
            // The target is def_unzip under the hidden app folder on external storage when storage
            // is mounted; otherwise it is under the app's private directory of the same name.
            String unzipDir = StorageDisplay.getInstance().mounted
                    ? (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())))
                    .append("/.fenneLinHD/def_unzip/").toString()
                    : (new StringBuilder(String.valueOf(MyApplication.getInstance()
                    .getDir("/.fenneLinHD".substring(1), Context.MODE_PRIVATE).getAbsolutePath()))).append("/def_unzip/")
                    .toString();
            // Type 1 selects extraction in runInBackground. tip false makes onResult open the file
            // rather than only show a toast.
            HashMap hashmap = new HashMap();
            hashmap.put("type", Integer.valueOf(1));
            hashmap.put("path", unzipDir);
            hashmap.put("tip", Boolean.valueOf(false));
            hashmap.put("filesupport", Boolean.valueOf(true));
            hashmap.put("filename", s);
            (new GeneralAsyncTask(view, "\u6B63\u5728\u89E3\u538B...", 2, view)).start(new Object[] {
                hashmap
            });
        } else
        {
            // Same steps as the book branch, except that filesupport is false.
            ArrayList<String> list = new ArrayList<String>(1);
            list.add(s);
            if (view.archiveType == 0)
            {
                ZipUtil.setExtractFilter(list);
            } else
            if (view.archiveType == 1)
            {
                RarArchiveHelper.setEntryFilter(list);
            }
            String unzipDir = StorageDisplay.getInstance().mounted
                    ? (new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getAbsolutePath())))
                    .append("/.fenneLinHD/def_unzip/").toString()
                    : (new StringBuilder(String.valueOf(MyApplication.getInstance()
                    .getDir("/.fenneLinHD".substring(1), Context.MODE_PRIVATE).getAbsolutePath()))).append("/def_unzip/")
                    .toString();
            HashMap hashmap = new HashMap();
            hashmap.put("type", Integer.valueOf(1));
            hashmap.put("path", unzipDir);
            hashmap.put("tip", Boolean.valueOf(false));
            hashmap.put("filesupport", Boolean.valueOf(false));
            hashmap.put("filename", s);
            (new GeneralAsyncTask(view, "\u6B63\u5728\u89E3\u538B...", 2, view)).start(new Object[] {
                hashmap
            });
        }
    }

    /**
     * Static entry to collectChildPaths; it appends every entry name starting with s to list.
     */
    static void addChildPaths(ZipFileView view, List list, String s)
    {
        view.collectChildPaths(list, s);
    }

    // Returns to the parent directory and restores the list position
    static void goUp(ZipFileView view)
    {
        int i = 0;
        // The parent part of the split becomes the new folder; a null split returns the view to
        // the root.
        String[] parts = PathHelper.splitParentAndName(view.currentDir);
        if (parts != null)
        {
            view.currentDir = parts[0];
        } else
        {
            view.currentDir = "";
        }
        view.showPath(view.currentDir);
        // Scrolls back to two rows before the folder row that was opened, so row 5 gives selection
        // 3. Rows 0 and 1 are used as they are, and an empty history gives 0.
        if (!view.dirHistory.isEmpty())
        {
            i = view.dirHistory.pop().intValue();
            if (i >= 2)
            {
                i -= 2;
            }
        }
        view.refreshList(i);
    }

    /**
     * Shows an options list for row i; the chosen item and the row index both go to
     * ZipFileMenuClickListener.
     */
    static void showEntryMenu(ZipFileView view, int i)
    {
        AlertDialog dialog = (new AlertDialog.Builder(view)).setTitle(R.string.app_title)
                .setItems(0x7f09000a, new ZipFileMenuClickListener(view, i)).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * The root has an empty path, so "/" is shown in its place.
     */
    private void showPath(String s)
    {
        ((TextView)findViewById(R.id.fileman_dir)).setText(s.length() <= 0 ? "/" : s);
    }

    /**
     * Worker for both task kinds. The result map always carries the request's "type", so onResult
     * can tell the two apart.
     */
    @Override
    public final Object runInBackground(Object aobj[])
    {
        Map map = (Map)aobj[0];
        Integer integer = (Integer)map.get("type");
        Map result = new HashMap();
        result.put("type", integer);
        // Type 0 sets the progress total from the entry count, then lists the entries. On failure
        // the exception is printed and archiveEntries keeps its old value, which is null on first
        // load, so refreshList then does nothing.
        if (integer.intValue() == 0)
            try
            {
                if (archiveType == 0)
                {
                    GeneralAsyncTask.setTotal(ZipUtil.countEntries(filePath));
                    archiveEntries = ZipUtil.listEntries(new File(filePath));
                } else
                if (archiveType == 1)
                {
                    GeneralAsyncTask.setTotal(RarArchiveHelper.countEntries(filePath));
                    archiveEntries = RarArchiveHelper.listEntries(new File(filePath));
                }
            }
            catch (Exception exception)
            {
                exception.printStackTrace();
            }
        else
        if (integer.intValue() == 1)
        {
            // Type 1 extracts, then copies every request key into the result so onResult can read
            // tip, filesupport, path and filename, and adds "ret" for success.
            boolean flag = modifyArchive((String)map.get("path"));
            result.putAll(map);
            result.put("ret", Boolean.valueOf(flag));
        }
        return result;
    }

    @Override
    public final void onProgress(Object aobj[])
    {
    }

    @Override
    public final void onReady()
    {
        // Skins the title bar, both toolbar buttons, the window background and the path labels.
        // onCreate calls this only after both buttons are found, because they are used here.
        View view = findViewById(R.id.title_text_container);
        view.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
        ((TextView)view.findViewById(R.id.title_tv)).setTextColor(SkinManager.getInstance().colors[0]);
        backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[] {
            false
        }));
        backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[] {
            false
        }));
        packButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[] {
            false
        }));
        packButton.setImageDrawable(SkinManager.getInstance().getDrawable(51, new boolean[] {
            false
        }));
        getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
        ((TextView)findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().colors[2]);
        ((TextView)findViewById(R.id.fileman_dir)).setTextColor(SkinManager.getInstance().colors[2]);
    }

    @Override
    public final void onResult(Object obj, boolean flag)
    {
        obj = (Map)obj;
        Integer integer = (Integer)((Map) (obj)).get("type");
        // A finished listing builds the first set of rows at the root.
        if (integer.intValue() == 0)
        {
            refreshList(0);
            return;
        }
        // Type 1 results are handled only when flag is false; with flag true nothing is shown.
        if (integer.intValue() == 1 && !flag)
        {
            Boolean boolean1 = (Boolean)((Map) (obj)).get("tip");
            flag = ((Boolean)((Map) (obj)).get("ret")).booleanValue();
            // tip is true only for extractions started from onActivityResult, which just report
            // success or failure.
            if (boolean1.booleanValue())
            {
                if (flag)
                {
                    Toast.makeText(this, "\u89E3\u538B\u6210\u529F", Toast.LENGTH_SHORT).show();
                    return;
                } else
                {
                    Toast.makeText(this, "\u89E3\u538B\u5931\u8D25", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Book files open in TextReader at path plus entry name, for example ".../def_unzip/"
            // + "books/a.txt". The path already ends with "/", so no separator is added.
            if (((Boolean)((Map) (obj)).get("filesupport")).booleanValue())
            {
                if (flag)
                {
                    String s1 = (String)((Map) (obj)).get("path");
                    String s = (String)((Map) (obj)).get("filename");
                    String fullPath = (new StringBuilder(String.valueOf(s1))).append(s).toString();
                    Bundle bundle = new Bundle();
                    bundle.putString("filename", fullPath);
                    TextReader.openReader(bundle);
                    return;
                } else
                {
                    Toast.makeText(this, "\u6587\u4EF6\u6216\u88AB\u635F\u574F,\u65E0\u6CD5\u89E3\u538B", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (flag)
            {
                String s3 = (String)((Map) (obj)).get("path");
                String s2 = (String)((Map) (obj)).get("filename");
                // Other files are opened at path, a separator, and the name PathHelper gives for
                // the entry. If openFile returns false, a toast reports that no app was found.
                String target = (new StringBuilder(String.valueOf(s3))).append(File.separator).append((new PathHelper(s2)).getName()).toString();
                if (!FileUtils.openFile(target))
                {
                    Toast.makeText(this, "\u65E0\u6CD5\u6253\u5F00\uFF1A\u627E\u4E0D\u5230\u5408\u9002\u7684\u5E94\u7528\u7A0B\u5E8F", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else
            {
                Toast.makeText(this, "\u6587\u4EF6\u6216\u88AB\u635F\u574F,\u65E0\u6CD5\u89E3\u538B", Toast.LENGTH_SHORT).show();
                return;
            }
        }
    }

    private void collectChildPaths(List<String> list, String s)
    {
        // Adds every archive entry whose name starts with s, so the prefix "a/b/" adds all entries
        // under that folder at any depth. archiveEntries must already be loaded.
        for (Iterator iterator = archiveEntries.iterator(); iterator.hasNext();)
        {
            Map map = (Map)iterator.next();
            String name = map.get("name").toString();
            if (name.startsWith(s))
                list.add(name);
        }

    }

    @Override
    public void onActivityResult(int i, int j, Intent intent)
    {
        super.onActivityResult(i, j, intent);
        switch (i)
        {
        default:
            return;

        // Request 100 is the folder picker launched by the pack button. On RESULT_OK (-1) the
        // chosen path is extracted with tip true, so only a toast reports the outcome; a cancel or
        // any other request code does nothing.
        case 100:
            if (j == -1)
            {
                String path = intent.getStringExtra("default_intent_key");
                HashMap hashmap = new HashMap();
                hashmap.put("type", Integer.valueOf(1));
                hashmap.put("path", path);
                hashmap.put("tip", Boolean.valueOf(true));
                (new GeneralAsyncTask(this, "\u6B63\u5728\u89E3\u538B...", 2, this)).start(new Object[] {
                    hashmap
                });
                return;
            }
            break;
        }
    }

    private List<Map<String, Object>> buildDirItems()
    {
        // Groups archive entries into the rows for currentDir. An entry with no separator after
        // the prefix is a file, shown once. For a deeper entry, the path up to the next separator
        // becomes one folder row. Example: with currentDir "a/", entries "a/x.txt", "a/b/c.txt"
        // and "a/b/d.txt" give the file row "a/x.txt" and a single folder row "a/b".
        List<String> namesSeen = new ArrayList();
        List<Map<String, Object>> items = new ArrayList();
        Object iter = archiveEntries.iterator();
        do
        {
            Map<String, Object> entry;
            // The inner loop skips entries outside currentDir and returns the rows once the
            // iterator is exhausted.
            do
                if (!((Iterator) (iter)).hasNext())
                    return items;
            while (!(entry = (Map<String, Object>)((Iterator) (iter)).next()).get("name").toString().startsWith(currentDir));
            String name = entry.get("name").toString();
            int j = name.indexOf(File.separator, currentDir.length());
            if (j == -1)
            {
                if (!namesSeen.contains(name))
                {
                    items.add(entry);
                    namesSeen.add(name);
                }
            } else
            {
                String dirKey = name.substring(0, j);
                if (!namesSeen.contains(dirKey))
                {
                    // Folder rows carry isdir true and rawinfo 0. Their name has no trailing
                    // separator, which openEntry and onClick add back.
                    Map<String, Object> dirEntry = new HashMap<String, Object>();
                    dirEntry.put("isdir", Boolean.valueOf(true));
                    dirEntry.put("image", Integer.valueOf(0x7f020150));
                    dirEntry.put("name", dirKey);
                    dirEntry.put("rawinfo", Integer.valueOf(0));
                    items.add(dirEntry);
                    namesSeen.add(dirKey);
                }
            }
        } while (true);
    }

    @Override
    public void onClick(View view)
    {
        // Pack collects the names of every shown row except the up row. A folder row adds its name
        // plus "/" and every entry under it. The collected list becomes the extract filter, and
        // then the folder picker opens with request code 100.
        if (view == packButton)
        {
            ArrayList<String>  skipFiles = new ArrayList<String>();
            for (Iterator<Map<String, Object>> iterator = displayItems.iterator(); iterator.hasNext();)
            {
                Map<String, Object> map = iterator.next();
                if (((Integer)map.get("image")).intValue() == 0x7f02003c)
                {
                    continue;
                }
                if (((Boolean)map.get("isdir")).booleanValue())
                {
                    String dirPrefix = (new StringBuilder(String.valueOf(map.get("name").toString()))).append("/").toString();
                    skipFiles.add(dirPrefix);
                    collectChildPaths(skipFiles, dirPrefix);
                } else
                {
                    skipFiles.add(map.get("name").toString());
                }
            }

            // If nothing was collected, for example at the root with no rows, the picker is not
            // opened.
            if (skipFiles.size() > 0)
            {
                if (archiveType == 0)
                {
                    ZipUtil.setExtractFilter(skipFiles);
                } else
                if (archiveType == 1)
                {
                    RarArchiveHelper.setEntryFilter(skipFiles);
                }
                ActivityStack.getInstance();
                ActivityStack.launchActivity(this, FilePathSelect.class, 100, null);
                return;
            }
        } else
        {
            if (view == backButton)
            {
                finish();
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.zipfileview);
        TextView textview = (TextView)findViewById(R.id.title_tv);
        Intent intent = getIntent();
        // A VIEW intent supplies the archive as a URI path; otherwise the caller must pass
        // "filename" in the extras.
        if ("android.intent.action.VIEW".equals(intent.getAction()))
        {
            filePath = intent.getData().getPath();
        } else
        {
            filePath = getIntent().getExtras().getString("filename");
        }
        String s = PathHelper.extractExtension(filePath);
        StringBuffer title = new StringBuffer();
        // The type comes only from the extension, compared without case. Any other extension keeps
        // archiveType 0 and an empty title.
        if (s.equalsIgnoreCase("zip"))
        {
            archiveType = 0;
            title.append("ZIP\u89E3\u538B");
        } else
        if (s.equalsIgnoreCase("rar"))
        {
            archiveType = 1;
            title.append("RAR\u89E3\u538B");
        }
        textview.setText(title.toString());
        showPath(currentDir);
        backButton = (ImageView)findViewById(R.id.toolbar_left_btn);
        backButton.setOnClickListener(this);
        packButton = (ImageView)findViewById(R.id.toolbar_right_btn);
        packButton.setOnClickListener(this);
        // Stays hidden until refreshList first runs with loaded entries.
        packButton.setVisibility(View.INVISIBLE);
        onReady();
        // List touches go through this detector in onTouch.
        gestureDetector = new GestureDetector(new ZipFileFlingListener(this));
        // A type-0 task reads the entry list, and onResult then calls refreshList(0).
        HashMap hashmap = new HashMap();
        hashmap.put("type", Integer.valueOf(0));
        (new GeneralAsyncTask(this, "\u6B63\u5728\u8BFB\u53D6\u6570\u636E...", 2, this)).start(new Object[] {
            hashmap
        });
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // A first menu key press returns false without reaching super; repeats and all other keys
        // get the default handling.
        if (i == KeyEvent.KEYCODE_MENU && keyevent.getRepeatCount() == 0)
            return false;
        else
            return super.onKeyDown(i, keyevent);
    }

    /**
     * Extracts using whatever filter openEntry or onClick set. A null target uses
     * ZipUtil.extractHere or RarArchiveHelper.extractToParent; otherwise the path-taking extractor
     * writes into s. It returns true whenever no exception is thrown, including for an archive
     * type other than 0 or 1, where nothing runs.
     */
    private boolean modifyArchive(String s)
    {
        boolean ret = false;
        try
        {
            if (s == null)
            {
                if (archiveType == 0)
                {
                    GeneralAsyncTask.setTotal(ZipUtil.countEntries(filePath));
                    ZipUtil.extractHere(filePath);
                } else
                if (archiveType == 1)
                {
                    GeneralAsyncTask.setTotal(RarArchiveHelper.countEntries(filePath));
                    RarArchiveHelper.extractToParent(filePath);
                }
            } else
            if (archiveType == 0)
            {
                GeneralAsyncTask.setTotal(ZipUtil.countEntries(filePath));
                ZipUtil.unzip(filePath, s);
            } else
            if (archiveType == 1)
            {
                GeneralAsyncTask.setTotal(RarArchiveHelper.countEntries(filePath));
                RarArchiveHelper.extractFile(filePath, s);
            }
            changeCount++;
            ret = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        // The detector's return value decides whether the touch counts as consumed.
        return gestureDetector.onTouchEvent(motionevent);
    }
}
