/*
 * Shows the results of a file search as a sortable list and lets the user open, manage or
 * batch-process the entries. onCreate builds a FileList from FileList.searchResults, and loadFiles
 * copies its sorted files into the items list of maps that backs the list adapter, in the same
 * order, so an item index is also an index into fileBrowser.files. openItem opens an entry
 * according to its type, showItemMenu builds a per-entry action list, and batch mode adds check
 * marks plus a SelectionBar whose choices arrive in onIndexSelected. Deletion and zip compression
 * run through GeneralAsyncTask: runInBackground does the work and onResult updates the list, with
 * a "type" entry telling the two jobs apart.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.IntStack;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtil;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.TintDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * The activity passes itself to SelectionBar as the IndexCallback and to GeneralAsyncTask as the
 * TaskCallback, so both report back to methods in this class.
 */
public class FileSearchResult extends BaseActivity implements View.OnClickListener, IndexCallback, TaskCallback
{
	/**
	 * Holds the File entries shown. loadFiles(false) builds a new one from the search results,
	 * while loadFiles(true) re-sorts the existing one.
	 */
	FileList fileBrowser;
	View bottomBar;
	/**
	 * Passed to sortEntries. 0 is the state that marks the folder-first option as selected in the
	 * sort menu, and any other value marks the files-first option.
	 */
	int filterMode = 0;
	/**
	 * 0 to 3 stand for name, type, size and time, matching the tags given to the sort menu views
	 * in onClick.
	 */
	int sortType = 0;
	/**
	 * Set by showItemMenu to the entry the per-item menu was opened for.
	 */
	int selectedIndex;
	boolean ascending = true;
	/**
	 * One map per entry, in fileBrowser.files order, with keys image, path, name, is_dir,
	 * check_type and, for files only, info. The adapter keeps this same list object, so it is
	 * cleared and refilled rather than replaced.
	 */
	List<Map<String, Object>> items = null;
	Toast toast;
	TextView menuButton;
	TextView titleView;
	Dialog menuDialog;
	ListView listView;
	private ImageView backButton;
	/**
	 * Flipped by toggleAllChecked and also set to true by select-all. While false, check_type is 0
	 * for every entry.
	 */
	boolean batchMode = false;

	private ImageView emptyIcon;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileman_result);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("文件搜索");

		((TextView) findViewById(R.id.none_info)).setText("搜索关键字:");
		((TextView) findViewById(R.id.empty_keyword)).setText(FileList.searchKeyword);
		bottomBar = findViewById(R.id.bottom_bar);

		menuButton = (TextView) findViewById(R.id.menu_button);
		menuButton.setOnClickListener(this);

		// The marker is 8dp wide and as tall as the menu text, and is drawn to the right of the
		// menu label.
		int h = (int) menuButton.getTextSize();
		TintDrawable drawable = new TintDrawable();
		drawable.setColor(SkinManager.getInstance().colors[4]);
		int o = CommonUtils.dpToPx(this, 8.0F);
		drawable.setTriangleSize(o, o);
		drawable.setBounds(0, 0, o, h);
		menuButton.setCompoundDrawables(null, null, drawable, null);

		backButton = (ImageView) findViewById(R.id.back_btn);
		backButton.setOnClickListener(this);

		emptyIcon = (ImageView) findViewById(R.id.file_none_icon);
		emptyIcon.setVisibility(View.INVISIBLE);

		// onReady styles backButton and menuButton, so it has to run after both have been looked
		// up above.
		onReady();
		if (listView == null)
		{
			listView = (ListView) findViewById(R.id.filemanlist);
			listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[] { false }));
			listView.setDivider(SkinManager.getInstance().getDrawable(17));
			listView.setLongClickable(true);
			listView.setOnItemClickListener(new ItemClickListener(this));
			listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		}
		// Fills items before the adapter is built, so the adapter receives a populated list.
		loadFiles(false);
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		else
		{
			// The adapter wraps the items list itself, so later in-place changes to items show up
			// after notifyDataSetChanged without a new adapter.
			FileEntryAdapter filemanAdapter = new FileEntryAdapter(this, this, items);
			HolderAdapter hAdapter = new HolderAdapter(filemanAdapter, R.layout.fileman_list_item);
			listView.setAdapter(hAdapter);
		}
	}

	static void shareFile(FileSearchResult result, String path)
	{
		// Shares one entry. collectUris receives the full path and null as its starting list.
		FileUtils.shareFiles(result, FileList.collectUris(path, (ArrayList<Uri>) null));
	}

	/**
	 * dontRefresh true keeps the current fileBrowser and only re-sorts it; false first rebuilds it
	 * from FileList.searchResults.
	 */
	private void loadFiles(boolean dontRefresh)
	{
		if (items == null)
			items = new ArrayList<Map<String, Object>>();
		items.clear();
		if (!dontRefresh)
			fileBrowser = new FileList(FileList.searchResults);
		// Sorting happens before the loop so that the order of items matches fileBrowser.files.
		fileBrowser.sortEntries(sortType, filterMode, ascending);
		for (File file : fileBrowser.files)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			String fileName = file.getName();
			if (file.isDirectory())
			{
				// Directories, like files, store their parent path under "path", so joining
				// "path" and "name" gives the full path in both cases.
				map.put("image", R.drawable.fileman_item_dir);
				map.put("path", PathHelper.parentPathOf(file.getAbsolutePath()));
				map.put("is_dir", true);
			}
			else
			{
				// The icon id is found by adding the file type from getFileType to
				// fileman_item_misc, so a type of 0 gives the misc icon and each higher type picks
				// a later drawable id.
				map.put("image", R.drawable.fileman_item_misc + FileUtils.getFileType(fileName));
				map.put("info", FileUtils.formatFileSize(file.length()));
				map.put("path", PathHelper.parentPathOf(file.getAbsolutePath()));
				map.put("is_dir", false);
			}
			map.put("name", fileName);
			// 0 means no check box is drawn, so every reload drops any existing check marks.
			map.put("check_type", 0);
			items.add(map);
		}
	}

	/**
	 * Index -1 checks every entry and turns batch mode on, -2 unchecks every entry, and any other
	 * index flips that one entry and moves the SelectionBar count by one. It returns false only
	 * when there are no entries, and in that case it leaves the adapter untouched.
	 */
	@SuppressWarnings("unchecked")
	private boolean toggleItemCheck(int index)
	{
		boolean changed = false;
		if (items != null && items.size() > 0)
		{
			changed = true;
			if (-1 == index)
			{// select all
				batchMode = true;
				int count = items.size();
				for (int i = 0; i < count; ++i)
				{
					Map map = items.get(i);
					map.put("check_type", R.drawable.fileman_item_check);
				}
				SelectionBar.updateSelectedCount(count);
			}
			else if (-2 == index)
			{// deselect all
				for (Map map : items)
				{
					map.put("check_type", R.drawable.fileman_item_uncheck);
				}
				SelectionBar.updateSelectedCount(0);
			}
			else
			{
				Map map = items.get(index);
				// Outside batch mode check_type is 0 and matches neither branch, so nothing
				// changes, yet the method still refreshes the list and returns true.
				int curStatus = (Integer) map.get("check_type");
				if (curStatus == R.drawable.fileman_item_uncheck)
				{
					map.put("check_type", R.drawable.fileman_item_check);
					// MAX_VALUE adds one to the selected count
					SelectionBar.updateSelectedCount(Integer.MAX_VALUE);
				}
				else if (curStatus == R.drawable.fileman_item_check)
				{
					map.put("check_type", R.drawable.fileman_item_uncheck);
					// MIN_VALUE removes one from the selected count
					SelectionBar.updateSelectedCount(Integer.MIN_VALUE);
				}
			}
			BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
			adapter.notifyDataSetChanged();
		}
		return changed;
	}

	/**
	 * Static wrapper that lets code outside the class reach the private toggleItemCheck.
	 */
	static boolean toggleCheckOf(FileSearchResult result, int index)
	{
		return result.toggleItemCheck(index);
	}

	/**
	 * Collects the checked entries from fileBrowser.files by their shared index and zips them to
	 * outputPath. With nothing checked it returns false without calling ZipUtil, and any exception
	 * is printed and also gives false.
	 */
	@SuppressWarnings("unchecked")
	private boolean compressSelected(String outputPath)
	{
		boolean success = false;
		ArrayList<File> files = null;
		for (int i = 0; i < items.size(); ++i)
		{
			if ((Integer) items.get(i).get("check_type") == R.drawable.fileman_item_check)
			{
				if (null == files)
					files = new ArrayList<File>();
				files.add(fileBrowser.files.get(i));
			}
		}
		if (null != files)
			try
			{
				ZipUtil.compressFiles(files, outputPath);
				success = true;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		return success;
	}

	/**
	 * Rebuilds items from the existing fileBrowser, without rereading the search results, and
	 * redraws the list.
	 */
	private void reloadFiles()
	{
		loadFiles(true);
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the full path from the entry's stored parent path and name, then tries the cases in
	 * order: folder, book format, isk, ttf, zip, rar, ihp, and finally any external app. Because
	 * the book check comes first, an extension that TextReader supports is always opened as a
	 * book.
	 */
	static void openItem(FileSearchResult result, int index)
	{
		String path = (String) result.items.get(index).get("path") + (String) result.items.get(index).get("name");
		// Folders are recognised by their icon id rather than by the is_dir flag.
		if ((Integer) result.items.get(index).get("image") == R.drawable.fileman_item_dir)
		{
			// the trailing "/" opens the folder itself rather than its parent
			Fileman.openPath(path + "/");
			result.finish();
		}
		else if (TextReader.isSupportedBookFile(path))
		{
			if (PathHelper.extractExtension(path).equalsIgnoreCase("umd"))
			{
				// Only a return value of 0 from open goes on to check the UMD type; any other
				// value ends the tap with no message.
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
						Toast.makeText(result, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putString("filename", path);
				TextReader.openReader(bundle);
			}
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("isk"))
		{
			// Importing a skin package is left to the PirateSkinImport listener, which runs only
			// if the user confirms the dialog.
			PirateSkinImport listener = new PirateSkinImport(result, path);
			BaseDialog dialog = DialogFactory.createDialogWithMessage(result, 0, result.getString(R.string.dialog_title_nomore), "导入并启用皮肤包?", new String[]
			{ result.getString(R.string.dialog_delete_ok), result.getString(R.string.dialog_delete_cancel) }, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("ttf"))
		{
			// The font is offered under the file's base name, which is also the name passed to
			// FontImport.
			String fontName = new PathHelper(path).getBaseName();
			FontImport listener = new FontImport(result, fontName, path);
			BaseDialog dialog = DialogFactory.createDialogWithMessage(result, 0, result.getString(R.string.dialog_title_nomore), "添加\"" + fontName + "\"到阅读字体库？", new String[]
			{ result.getString(R.string.dialog_delete_ok), result.getString(R.string.dialog_delete_cancel) }, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("zip"))
		{
			// Zip and rar both open in ZipFileView; only the compress_type value differs between
			// the two.
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "zip");
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(ZipFileView.class, bundle);
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("rar"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "rar");
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(ZipFileView.class, bundle);
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("ihp"))
		{
			// Reads the whole file as UTF-8 text and shows it in a dialog. A read failure is only
			// printed, and the dialog still opens.
			String content = "";
			try
			{
				FileInputStream stream = new FileInputStream(path);
				byte[] bytes = new byte[stream.available()];
				stream.read(bytes);
				content = new String(bytes, "UTF-8");
				stream.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			AlignedTextView view = new AlignedTextView(result);
			view.setPadding(20, 10, 20, 15);
			view.setLineSpacing(1);
			view.setTextColor(result.getResources().getColor(2131099691));
			view.setTextSizeDip(result.getResources().getDimension(2131427409));
			view.setTextLazy(content);
			view.setIndent(0, 0);
			BaseDialog dialog = DialogFactory.createDialog(result, 202, new PathHelper(path).getBaseName(), view, null, null);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (!FileUtils.openFile(path))
		{
			Toast.makeText(result, "无法打开：找不到合适的应用程序", Toast.LENGTH_SHORT).show();
		}
	}

	static void reloadFilesOf(FileSearchResult result)
	{
		result.reloadFiles();
	}

	/**
	 * Builds rows of labelled actions, each with an op code that ResultActionCallback receives.
	 * The rows are delete/cut/copy/rename, location/share, at most one type-specific row, and
	 * always a batch row with op -1.
	 */
	static void showItemMenu(FileSearchResult result, int index)
	{
		result.selectedIndex = index;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("item1", "删除");
		map.put("op1", 0);
		map.put("item2", "剪切");
		map.put("op2", 1);
		map.put("item3", "复制");
		map.put("op3", 2);
		map.put("item4", "重命名");
		map.put("op4", 3);
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("item1", "文件位置");
		map1.put("op1", 4);
		map1.put("item2", "分享");
		map1.put("op2", 5);
		list.add(map1);
		String path = (String) result.items.get(index).get("path") + (String) result.items.get(index).get("name");
		// Images are checked first, so a file that is both an image and a supported book only gets
		// the background option.
		if (PictureBrowser.isImageFile(path))
		{
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("item1", "设为阅读背景");
			map2.put("op1", 9);
			list.add(map2);
		}
		else if (TextReader.isSupportedBookFile(path))
		{
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("item1", "加入书架");
			map2.put("op1", 6);
			list.add(map2);
		}
		else if (path.toLowerCase().endsWith(".isk"))
		{
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("item1", "导入皮肤包");
			map2.put("op1", 7);
			list.add(map2);
		}
		else if (path.toLowerCase().endsWith(".ttf"))
		{
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("item1", "导入阅读字体");
			map2.put("op1", 8);
			list.add(map2);
		}
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("item1", "批量操作");
		map2.put("op1", -1);
		map2.put("highlight", true);
		list.add(map2);
		result.menuDialog = DialogHelper.createListDialog(result, list, false, new ResultActionCallback(result));
	}

	/**
	 * Returns whether batch mode was active, which lets onKeyDown decide between leaving batch
	 * mode and closing the activity.
	 */
	private boolean exitBatchMode()
	{
		boolean ret = batchMode;
		if (batchMode)
		{
			menuButton.setEnabled(true);
			bottomBar.setVisibility(View.GONE);
			// Because batchMode is true here, toggleAllChecked flips it to false and resets every
			// check_type to 0.
			toggleAllChecked();
			SelectionBar.hideIfVisible();
		}
		return ret;
	}

	/**
	 * Adds only the checked entries whose names TextReader accepts as books, skipping folders and
	 * other files, to the current shelf. It returns -1 when none qualify; otherwise it returns the
	 * count from BatchAddReadRecord.
	 */
	private int importSelectedBooks()
	{
		Vector<File> fileList = new Vector<File>();
		@SuppressWarnings("unchecked")
		Map<String, Object> map = null;
		int totalItems = items.size();
		for (int i = 0; i < totalItems; ++i)
		{
			map = items.get(i);
			if (((Integer) map.get("check_type")) == R.drawable.fileman_item_check)
			{
				if (TextReader.isSupportedBookFile(map.get("name").toString()))
					fileList.add(fileBrowser.files.get(i));
			}
		}
		if (fileList.size() > 0)
			return Config.BatchAddReadRecord(fileList, Bookshelf.getInstance().getCurrentShelfId());
		return -1;
	}

	static void cutItem(FileSearchResult result, int index)
	{
		// Cut uses clipboard mode 2 and copyItem uses 1, and both then hand the same entry index
		// to copyPath.
		Fileman.clipboardMode = 2;
		result.fileBrowser.copyPath(index);
	}

	@SuppressWarnings("unchecked")
	private boolean shareSelected()
	{
		ArrayList<Uri> uris = null;
		for (Map map : items)
		{
			if (((Integer) map.get("check_type")) == R.drawable.fileman_item_check)
			{
				uris = FileList.collectUris(map.get("path").toString() + map.get("name").toString(), uris);
			}
		}
		boolean ret = uris != null && uris.size() > 0;
		if (ret)
			FileUtils.shareFiles(this, uris);
		return ret;
	}

	/**
	 * Entering batch mode gives every entry the unchecked icon; leaving sets check_type back to 0
	 * so no check box is shown.
	 */
	final void toggleAllChecked()
	{// switch the check state of all files
		batchMode = !batchMode;
		if (batchMode)
		{
			for (Map map : items)
			{
				map.put("check_type", R.drawable.fileman_item_uncheck);
			}
		}
		else
		{
			for (Map map : items)
			{
				map.put("check_type", 0);
			}
		}
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		adapter.notifyDataSetChanged();
	}

	static void copyItem(FileSearchResult result, int index)
	{
		Fileman.clipboardMode = 1;
		result.fileBrowser.copyPath(index);
	}

	/**
	 * Returns false and does nothing if batch mode is already on. Otherwise it disables the sort
	 * menu button until exitBatchMode re-enables it, shows the bottom bar and the SelectionBar,
	 * and turns on check boxes.
	 */
	static boolean enterBatchMode(FileSearchResult result)
	{
		boolean entered;
		if (!result.batchMode)
		{
			result.menuButton.setEnabled(false);
			result.bottomBar.setVisibility(View.VISIBLE);
			result.toggleAllChecked();
			SelectionBar.show(result);
			// The four entries, delete, copy, import and share, are in the same order as cases 0
			// to 3 in onIndexSelected.
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", "删除");
			map.put("image", 2130838201);
			// The label colour depends on the night-mode setting.
			map.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("text", "复制");
			map1.put("image", 2130838200);
			map1.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("text", "导书");
			map2.put("image", 2130838199);
			map2.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("text", "分享");
			map3.put("image", 2130838203);
			map3.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map3);
			SelectionBar.showPages(new ArrayList[] { list }, result);
			entered = true;
		}
		else
			entered = false;
		return entered;
	}

	/**
	 * Runs on the background thread. It records the checked indices, adds up countItemsAt for each
	 * to get the progress total, and lets deleteSelected remove them; its return value decides in
	 * onResult whether the list reloads.
	 */
	private int buildSelectionTask()
	{// real deletion
		IntStack indexList = new IntStack();
		int totalItems = items.size();
		int count = 0;
		for (int i = 0; i < totalItems; ++i)
		{
			if ((Integer) items.get(i).get("check_type") == R.drawable.fileman_item_check)
			{
				indexList.push(i);
				count += fileBrowser.countItemsAt(i);
			}
		}
		GeneralAsyncTask.setTotal(count);
		return fileBrowser.deleteSelected(indexList);
	}

	/**
	 * Opens a text dialog filled with the entry's current name. RenameDialogListener gets the edit
	 * field and index to act on confirmation.
	 */
	static void showRenameDialog(FileSearchResult result, int index)
	{
		View view = LayoutInflater.from(result).inflate(R.layout.dialog_single_text, null);
		EditText text = (EditText) view.findViewById(R.id.edit_entry);
		String name = result.fileBrowser.getFileName(index);
		text.setText(name);
		// select the name without its extension
		text.setSelection(0, PathHelper.extensionIndex(name));
		RenameDialogListener listener = new RenameDialogListener(result, text, index);
		BaseDialog dialog = DialogFactory.createDialog(result, 0, "重命名", view, new String[]
		{ result.getString(R.string.dialog_delete_ok), result.getString(R.string.dialog_delete_cancel) }, listener);
		dialog.setDismissOnClick(true);
		// 48 is the value of Gravity.TOP, and the offset passed is the height of the title bar's
		// parent view.
		dialog.getController().setGravity(48, ((View) result.titleView.getParent()).getHeight());
		dialog.getController().setTheme(2);
		dialog.setWindowSize(-1, -2);
		dialog.getWindow().setWindowAnimations(R.style.from_top_left_anim);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public final Object runInBackground(Object... params)
	{
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) params[0];
		Integer type = (Integer) map.get("type");
		Map<String, Object> rmap = new HashMap<String, Object>();
		rmap.put("type", type);
		if (type == 0)
		{
			rmap.put("ret", buildSelectionTask());
		}
		else if (type == 1)
		{
			compressSelected((String) map.get("path"));
		}
		return rmap;
	}

	@Override
	public final void onReady()
	{
		final View layout = findViewById(R.id.title_bar);
		layout.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView) layout.findViewById(R.id.title)).setTextColor(SkinManager.getInstance().colors[0]);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[] { false }));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[] { false }));
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));

		((TextView) findViewById(R.id.none_info)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView) findViewById(R.id.empty_keyword)).setTextColor(SkinManager.getInstance().colors[4]);
		menuButton.setTextColor(SkinManager.getInstance().colors[2]);
	}

	@Override
	public final void onResult(Object result, boolean success)
	{
		@SuppressWarnings("unchecked")
		Map<String, Object> map = (Map<String, Object>) result;
		Integer type = (Integer) map.get("type");
		Integer retVal = 0;
		if (type == 0)
		{
			retVal = (Integer) map.get("ret");
			if (retVal > 0)
			{
				exitBatchMode();
				reloadFiles();
			}
		}
		else if (type == 1)
		{
			exitBatchMode();
		}
	}

	@Override
	public final void onIndexSelected(int idx)
	{
		switch (idx)
		{
		case Integer.MIN_VALUE:// deselect all
			toggleItemCheck(-2);
			break;
		case -1:// quit operations
			exitBatchMode();
			break;
		case 0:// delete
			int selected = SelectionBar.getSelectedCount();
			if (selected > 0)
			{
				BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.dialog_title_nomore), "确定删除所标记的全部文件？", new String[]
				{ getString(R.string.dialog_delete_ok), getString(R.string.dialog_delete_cancel) }, new FileSearchDeleteListener(this), null);
				dialog.setDismissOnClick(true);
				dialog.show();
			}
			else
				Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
			break;
		case 1:// copy
			selected = SelectionBar.getSelectedCount();
			if (selected > 0)
			{
				Fileman.clipboardMode = 1;

				// Builds one string of full paths, folders ending in "/", each followed by the
				// "`~" separator; for example, a file /a/b.txt and a folder /a/c give
				// "/a/b.txt`~/a/c/`~". The string goes to the clipboard for the file manager to
				// paste.
				StringBuilder builder = new StringBuilder();
				for (Map<String, Object> fileItem : items)
				{
					if ((Integer) fileItem.get("check_type") == R.drawable.fileman_item_check)
					{
						if ((Boolean) fileItem.get("is_dir"))
						{
							builder.append(fileItem.get("path").toString());
							builder.append(fileItem.get("name").toString());
							builder.append("/");
						}
						else
						{
							builder.append(fileItem.get("path").toString());
							builder.append(fileItem.get("name").toString());
						}
						builder.append("`~");
					}
				}
				CommonUtils.copyToClipboard(builder.toString());
				exitBatchMode();
				Toast.makeText(this, "请返回资源管理完成复制", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "请先选择要复制的文件", Toast.LENGTH_SHORT).show();
			break;
		case 2:// import books
			selected = SelectionBar.getSelectedCount();
			if (selected > 0)
			{
				// On success the current shelf is reloaded so the imported books appear, and the
				// count returned by the import is shown.
				int totalResult = importSelectedBooks();
				if (totalResult != -1)
				{
					exitBatchMode();
					int sid = Bookshelf.getInstance().getCurrentShelfId();
					Bookshelf bs = Bookshelf.getInstance();
					if (null != bs)
						bs.reloadShelfById(sid);
					Toast.makeText(this, "共导入(" + totalResult + ")本书籍", Toast.LENGTH_SHORT).show();
				}
				else
					Toast.makeText(this, "导入失败", Toast.LENGTH_SHORT).show();
			}
			else
				Toast.makeText(this, "请先选择书籍(txt/umd/epub)", Toast.LENGTH_SHORT).show();
			break;
		case 3:// share
			if (shareSelected())
				exitBatchMode();
			else
				Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT).show();
			break;
		case Integer.MAX_VALUE:// select all
			toggleItemCheck(-1);
			break;
		default:
			break;
		}
	}

	/**
	 * Progress updates from the background task are ignored.
	 */
	@Override
	public final void onProgress(Object... progresses)
	{
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// Request 100 returns a target path under default_intent_key, which becomes the output of
		// a background zip of the checked entries.
		case 100:
			if (resultCode == Activity.RESULT_OK)
			{
				String path = data.getStringExtra("default_intent_key");
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("type", 1);
				map.put("path", path);
				new GeneralAsyncTask(this, "正在压缩...", 2, this).start(new Object[] { map });
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == backButton)
			finish();
		else if (v == menuButton)
		{
			Dialog fileSortDialog = new Dialog(this, R.style.SortDialog);

			Window window = fileSortDialog.getWindow();
			if (Config.ReaderSec.iNightmode)
				window.getDecorView().setBackgroundResource(R.drawable.popup_bg_night);
			else
				window.getDecorView().setBackgroundResource(R.drawable.popup_bg);
			fileSortDialog.setCanceledOnTouchOutside(true);
			fileSortDialog.setContentView(R.layout.fileman_menu);
			fileSortDialog.findViewById(R.id.rule_line1).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			fileSortDialog.findViewById(R.id.rule_line2).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));

			WindowManager.LayoutParams wl = window.getAttributes();
			// Placed at the top right, four fifths as wide as the list, and pushed down by the
			// heights of the title bar and the menu button's row.
			wl.width = listView.getWidth() * 4 / 5;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.gravity = Gravity.TOP | Gravity.RIGHT;
			wl.x = 0;
			int h = ((View) titleView.getParent()).getHeight();
			h += ((View) menuButton.getParent()).getHeight();
			wl.y = h;

			window.setAttributes(wl);
			window.setWindowAnimations(R.style.DialogFromTop);
			fileSortDialog.show();
			// The tags 0 to 3 are the sortType values that FilterTypeClickListener receives from
			// these views.
			FilterTypeClickListener ml = new FilterTypeClickListener(this, fileSortDialog);
			View oneView = fileSortDialog.findViewById(R.id.byname_tv);
			oneView.setTag(0);
			oneView.setOnClickListener(ml);
			oneView = fileSortDialog.findViewById(R.id.bytype_tv);
			oneView.setTag(1);
			oneView.setOnClickListener(ml);
			oneView = fileSortDialog.findViewById(R.id.bysize_tv);
			oneView.setTag(2);
			oneView.setOnClickListener(ml);
			oneView = fileSortDialog.findViewById(R.id.bytime_tv);
			oneView.setTag(3);
			oneView.setOnClickListener(ml);
			if (sortType == 0)
				fileSortDialog.findViewById(R.id.byname_tv).setSelected(true);
			else if (sortType == 1)
				fileSortDialog.findViewById(R.id.bytype_tv).setSelected(true);
			else if (sortType == 2)
				fileSortDialog.findViewById(R.id.bysize_tv).setSelected(true);
			else if (sortType == 3)
				fileSortDialog.findViewById(R.id.bytime_tv).setSelected(true);

			ToggleFlagClickListener rl = new ToggleFlagClickListener(this, fileSortDialog);
			oneView = fileSortDialog.findViewById(R.id.ascsort_tv);
			oneView.setOnClickListener(rl);
			oneView = fileSortDialog.findViewById(R.id.dessort_tv);
			oneView.setOnClickListener(rl);
			if (ascending)
				fileSortDialog.findViewById(R.id.ascsort_tv).setSelected(true);
			else
				fileSortDialog.findViewById(R.id.dessort_tv).setSelected(true);

			ResultToggleListener sl = new ResultToggleListener(this, fileSortDialog);
			oneView = fileSortDialog.findViewById(R.id.fold_first_tv);
			oneView.setOnClickListener(sl);
			oneView = fileSortDialog.findViewById(R.id.file_first_tv);
			oneView.setOnClickListener(sl);
			if (filterMode == 0)
				fileSortDialog.findViewById(R.id.fold_first_tv).setSelected(true);
			else
				fileSortDialog.findViewById(R.id.file_first_tv).setSelected(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
				boolean ret = exitBatchMode();
				if (!ret)
				{
					finish();
				}
				break;
			}
		}
		return true; // key events are always consumed here
	}

}
