/*
 * Shows a download manager: a collapsible panel with the list of all transfer tasks, above a
 * four-page pager where each page lists the queue of one resource type, indices 0 to 3. The
 * activity registers itself as TransferManager's static listener in onCreate, and onDestroy clears
 * that only if it is still the registered one. Progress and update callbacks rebind a single row
 * through the view holder stored on the task payload. Finish callbacks refresh the adapters and
 * resize the panel. Clicks on rows, action icons and popup entries move BookSynTask and
 * DownloadInfo through their states, pausing, resuming or restarting transfers, or open a finished
 * book by its extension.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.TextHolder;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.baidupcs.FileSynHelper.BookSynTask;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.AnchoredPopup;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.UmdReader;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.syn2.ResourceInstaller;
import com.fenneLin.syn2.TransferListener;
import com.fenneLin.syn2.TransferManager;
import com.fenneLin.syn2.TransferTask;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.DimensionListener;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextIndicator;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManagerActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, TransferListener, DimensionListener {
	/**
	 * Holds the four tab lists; updateTaskView and refreshTab switch it to the page whose index
	 * equals a task's resType.
	 */
	ViewPager viewPager;
	TextIndicator tabIndicator;
	/**
	 * Read from the "res_type" extra, defaulting to 0, and must be 0 to 3. Only this page gets an
	 * adapter in onCreate; the other pages get one lazily in updateTaskView.
	 */
	int initialTab;
	private ScrollableLinearLayout scrollLayout;
	private ListView downloadList;
	private View contentView;
	private ImageButton clearHistoryButton;
	private ImageView backButton;
	/**
	 * Shown anchored to an action icon when a sync task is in STATUS_EXIST_IN_YUN. Its two entries
	 * act on pendingTask, not on the view that was clicked.
	 */
	private AnchoredPopup actionPopup;
	/**
	 * Keys 0 to 3, one ListView per resource type; every key is filled in onCreate before any
	 * lookup.
	 */
	Map<Integer, ListView> tabLists = new HashMap<Integer, ListView>();
	/**
	 * Percent with no fraction digits, so 0.456 is formatted as 46%.
	 */
	NumberFormat percentFormat;
	private final String[] tabTitles = new String[] { "书籍", "皮肤", "字体", "主题" };
	/**
	 * Stays -1 until onCreate reads the configuration. getVisibleRowCount treats every value other
	 * than portrait, -1 included, as one visible row.
	 */
	private int orientation = -1;
	/**
	 * Set when actionPopup is shown, and read when one of its entries is clicked; it still points
	 * at the last task afterwards.
	 */
	private TransferTask pendingTask;

	/**
	 * Returns the panel height in pixels: the measured header height, plus one listitem_height for
	 * each visible row (at most listMaxRows), plus one divider for every item, visible or not.
	 * Example: header 48, five tasks, limit 3, row 60, divider 1 gives 48 + 180 + 5 = 233. The
	 * adapter must already be set, because its count is read.
	 */
	private int computeListHeight(int listMaxRows) {
		View header = contentView.findViewById(R.id.header_panel);
		// A zero measure spec is UNSPECIFIED, so the header reports its natural height even before
		// layout.
		header.measure(0, 0);
		int size = header.getMeasuredHeight();
		int count = downloadList.getAdapter().getCount();
		int maxVisible = listMaxRows;
		if (count <= listMaxRows) {
			maxVisible = count;
		}
		for (int i = 0; i < maxVisible; ++i) {
			// getDimension returns a float, and the compound assignment truncates each addition to
			// int, so a fractional row height loses its fraction once per row.
			size += getResources().getDimension(R.dimen.listitem_height);
		}
		size += count * downloadList.getDividerHeight();
		// With no tasks, the empty view's natural height stands in for the rows.
		if (maxVisible == 0) {
			downloadList.getEmptyView().measure(0, 0);
			size += downloadList.getEmptyView().getMeasuredHeight();
		}
		return size;
	}

	/**
	 * Opens a dialog that is 260 dp wide and lists one entry. DeleteOptionClickListener receives
	 * the menu type, position and task, and any of these may be placeholders: position -1 from the
	 * search item, or a null task from row clicks.
	 */
	private void showItemMenu(int position, int menuType, TransferTask task) {
		List<String> items = new ArrayList<String>();
		items.add("删除");

		String[] itemDate = items.toArray(new String[items.size()]);
		DeleteOptionClickListener listener = new DeleteOptionClickListener(this, menuType,
				position,task);

		Dialog dialog = new Dialog(this, R.style.DialogStyle);
		Window window = dialog.getWindow();
		if (Config.ReaderSec.iNightmode)
			window.getDecorView()
					.setBackgroundResource(R.drawable.dialog_holo_dark_title);
		else
			window.getDecorView()
					.setBackgroundResource(R.drawable.dialog_holo_light_title);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.smalllist_view);
		ListView lv = (ListView) dialog.findViewById(R.id.smalllist);

		TextHolder itemHodler = new TextHolder(DownloadManagerActivity.this, items);
		HolderAdapter adapter = new HolderAdapter(itemHodler, R.layout.bookmenu_item);
		lv.setAdapter(adapter);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = CommonUtils.dpToPx(this, 260);
		window.setAttributes(params);

		lv.setOnItemClickListener(listener);
		// Makes the dialog reachable from the list view, which arrives as the parent argument in
		// item-click callbacks.
		lv.setTag(dialog);
		Window win = dialog.getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		if (menuType == 0) {
			lp.gravity = Gravity.TOP;
			// Menu type 0 comes from the main list and places the dialog two thirds of the way
			// down the panel. Integer division happens first, so a height of 233 gives 77 * 2 =
			// 154.
			lp.y = computeListHeight(getVisibleRowCount()) / 3 * 2;
		} else
			lp.gravity = Gravity.CENTER;
		win.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Static helper that builds a two-button confirmation and hands the menu type, task and
	 * position on to DeleteTaskConfirmListener. The text size is the listitem_height_middle_big
	 * dimension applied in pixels.
	 */
	static void showDeleteConfirm(DownloadManagerActivity activity, String message, String title,
			int position, int menuType, TransferTask task) {
		TextView text = new TextView(activity);
		text.setText(message);
		text.setTextColor(activity.getResources().getColor(R.color.c_normalBlackFg));
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.listitem_height_middle_big));
		BaseDialog dialog = DialogFactory.createDialog(activity, 0, title, text, new String[]{"确定","取消"},
				new DeleteTaskConfirmListener(activity, menuType, task, position));
		dialog.setCanceledOnTouchOutside(true);
		dialog.setDismissOnClick(true);
		dialog.show();
	}

	/**
	 * Only the main list's adapter is notified. The panel is then resized, because the row count,
	 * and so computeListHeight, may have changed.
	 */
	final void refreshAll() {
		((HolderAdapter) downloadList.getAdapter()).notifyDataSetChanged();
		scrollLayout.setPanelSize(computeListHeight(getVisibleRowCount()));
	}

	/**
	 * Precondition: the tab list at index must already have an adapter, or the cast-and-notify
	 * step has nothing to call.
	 */
	static void refreshTab(DownloadManagerActivity activity, int index) {
		((HolderAdapter) activity.tabLists.get(index).getAdapter()).notifyDataSetChanged();
		activity.viewPager.setCurrentItem(index);
	}

	private int getVisibleRowCount() {
		return (orientation == Configuration.ORIENTATION_PORTRAIT ? 3 : 1);
	}

	/**
	 * For a task whose resType is 0 to 3 and whose state is not -10, refreshes that tab's adapter,
	 * or builds one over the type's queue if none exists, then shows that page. A state of -10
	 * leaves the view untouched. A null task or an out-of-range type refreshes every tab that
	 * already has an adapter and creates none.
	 */
	final void updateTaskView(TransferTask task) {
		if (task != null && task.resType >= 0 && 3 >= task.resType) {
			if (-10 != task.state) {
				HolderAdapter adapter = (HolderAdapter) tabLists.get(task.resType).getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				} else {
					DownloadBookViewHolder factory = new DownloadBookViewHolder(
							this,
							DownloadManagerActivity.this,
							(List) TransferManager.getInstance()
									.getQueue(task.resType));
					adapter = new HolderAdapter(factory, R.layout.rital_item);
					tabLists.get(task.resType).setAdapter(adapter);
				}
				viewPager.setCurrentItem(task.resType);
			}
		} else {
			for (int i = 0; i < 4; ++i) {
				HolderAdapter adapter = (HolderAdapter) tabLists.get(i).getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Task type 12 carries a DownloadInfo payload and type 11 a BookSynTask; each payload's tag
	 * holds the view holder. The row is rebound only while that holder's currentItem is still this
	 * task, because a recycled row may now show another task. Other task types are ignored.
	 */
	private static void refreshTaskItem(TransferTask task) {
		if (12 == task.taskType) {
			DownloadTaskViewHolder holder = (DownloadTaskViewHolder) ((DownloadInfo) task.payload).tag;
			if (holder != null && holder.currentItem == task) {
				holder.bindItem(0, task);
			}
		} else if (11 == task.taskType) {
			DownloadTaskViewHolder holder = (DownloadTaskViewHolder) ((BookSynTask) task.payload).tag;
			if (holder != null && holder.currentItem == task) {
				holder.bindItem(0, task);
			}
		}
	}

	/**
	 * Applies skin drawables and colors to the window, header, titles and back button, and the
	 * selector and divider to the main list and all four tab lists. It relies on every view having
	 * been looked up, which is why onCreate calls it last.
	 */
	@Override
	public final void onReady() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1));
		findViewById(R.id.header_panel).setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(0));
		((TextView) findViewById(R.id.panel_title)).setTextColor(SkinManager
				.getInstance().colors[0]);
		((TextView) findViewById(R.id.txt_left))
				.setTextColor(SkinManager.getInstance().colors[2]);
		((TextView) findViewById(R.id.txt_right))
				.setTextColor(SkinManager.getInstance().colors[2]);
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				33, new boolean[]{false}));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(
				35, new boolean[]{false}));
		downloadList.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		downloadList.setDivider(SkinManager.getInstance().getDrawable(17));
		for (int i = 0; i < 4; ++i) {
			ListView list = tabLists.get(i);
			list.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
			list.setDivider(SkinManager.getInstance().getDrawable(17));
		}
	}

	@Override
	public final void onDimensionsChanged(int oldDimension, int dimension) {
		// When the two values differ, the pager is moved to the page given by the first argument.
		if (oldDimension != dimension) {
			viewPager.setCurrentItem(oldDimension);
		}
	}

	@Override
	public final void onUpdate(TransferTask task) {
		// Rebinds only the row showing this task instead of notifying a whole adapter.
		refreshTaskItem(task);
	}

	@Override
	public final void onProgress(TransferTask task) {
		refreshTaskItem(task);
	}

	@Override
	public final void onFinish(TransferTask task) {
		// The main list is refreshed and resized first, then the tab for the task's resource type.
		refreshAll();
		updateTaskView(task);
	}

	@Override
	public void onClick(View v) {
		// The back and clear buttons are matched by identity. Every other branch is matched by
		// view id and expects the clicked view's tag to be a TransferTask, except the popup
		// entries, which use pendingTask.
		if (backButton == v) {
			finish();
		} else if (clearHistoryButton == v) {
			final TextView text = new TextView(this);
			text.setText("是否要删除所有下载历史记录？");
			text.setTextColor(getResources().getColor(R.color.c_normalBlackFg));
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.listitem_height_middle_big));

			BaseDialog dialog = DialogFactory.createDialog(this, 0, "删除历史记录", text, new String[]{"确定","取消"},
					new ClearHistoryListener(this));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setDismissOnClick(true);
			dialog.show();
		} else if (R.id.download_item_container == v.getId()) {
			TransferTask task = (TransferTask) v.getTag();
			// Resource type 0 is a book. Only sync tasks (type 11) supply a local path for it.
			if (task.resType == 0) {
				String title;
				if (11 == task.taskType) {
					BookSynTask bookTask = (BookSynTask) task.payload;
					title = bookTask.book.getLocalFullPath();
				} else {
					title = "";
				}
				// A missing file opens a dialog that offers to delete the record, and nothing is
				// opened.
				if (!FileUtils.fileExists(title)) {
					DeleteSingleTaskListener listener = new DeleteSingleTaskListener(
							this, task);
					BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, getString(R.string.app_name),
							"当前书籍不存在或已被移除，点击\"确定\"将删除该记录",
							new String[] { getString(R.string.ok) }, listener, null);
					dialog.setDismissOnClick(true);
					dialog.setCanceledOnTouchOutside(true);
					dialog.show();
					return;
				}
				int result;
				// Supported book files go to a reader. A UMD file is opened first, and its type
				// picks the text reader (1) or the cartoon reader (2). A nonzero open result does
				// nothing, and any other type shows a toast.
				if (TextReader.isSupportedBookFile(title)) {
					if (PathHelper.extractExtension(title)
							.equalsIgnoreCase("umd")) {
						result = UmdReader.getInstance().open(title);
						if (0 == result) {
							if (UmdReader.getInstance().type == 1) {
								Bundle data = new Bundle();
								data.putString("filename", title);
								TextReader.openReader(data);
							} else if (UmdReader.getInstance().type == 2) {
								Bundle data = new Bundle();
								data.putString("default_intent_key", title);
								ActivityStack.getInstance();
								ActivityStack.startOnTopOfClass(
										ReaderOfUmdCartoon.class, data);
							} else {
								Toast.makeText(this, "不支持的UMD格式",
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Bundle data = new Bundle();
						data.putString("filename", title);
						TextReader.openReader(data);
					}
				} else if (PathHelper.extractExtension(title)
						.equalsIgnoreCase("zip")) {
					Bundle data = new Bundle();
					data.putString("filename", title);
					data.putString("compress_type", "zip");
					ActivityStack.getInstance();
					ActivityStack.startOnTopOfClass(
							ZipFileView.class, data);
				} else if (PathHelper.extractExtension(title)
						.equalsIgnoreCase("rar")) {
					Bundle data = new Bundle();
					data.putString("filename", title);
					data.putString("compress_type", "rar");
					ActivityStack.getInstance();
					ActivityStack.startOnTopOfClass(
							ZipFileView.class, data);
				} else {
					Toast.makeText(this, "不支持的格式", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (1 == task.resType
					|| 2 == task.resType
					|| 3 == task.resType) {
				// Types 1 to 3 are installed straight from the DownloadInfo payload.
				ResourceInstaller.installResource((DownloadInfo) task.payload);
			}
		} else if (R.id.seaech_item_download == v.getId()) {
			TransferTask task = (TransferTask) v.getTag();
			// The menu type comes from the task's tag, which must be an Integer.
			showItemMenu(-1, (Integer) task.tag, task);
		} else if ((R.id.normal_chapterdown_moreinfo == v.getId())
				|| (R.id.search_book_downloadcover == v.getId())) {
			// For the cover entry, a download-type book task resumes its book download and an
			// upload-type task starts its cover upload, each with the status set before the call.
			// The other entry removes the task and resizes the panel. The popup is dismissed in
			// both cases.
			TransferTask task = pendingTask;
			BookSynTask bookTask = (BookSynTask) task.payload;
			if (R.id.search_book_downloadcover == v.getId()) {
				if (BookSynTask.DOWNLOAD_BOOK_TASK == bookTask.type) {
					bookTask.status = BookSynTask.STATUS_DOWNLOAD_BEGIN;
					FileSynHelper.getInstance().goonDownloadBook(bookTask);
				} else if (BookSynTask.UPLOAD_BOOK_TASK == bookTask.type) {
					bookTask.status = BookSynTask.STATUS_BEGIN_UPLOAD_COVER;
					FileSynHelper.getInstance().uploadBookCover(bookTask);
				}
				refreshTaskItem(task);
			} else {
				TransferManager.getInstance().removeTask(task);
				refreshAll();
			}
			actionPopup.dismissPopup();
		} else if (R.id.download_action_icon == v.getId()) {
			TransferTask task = (TransferTask) v.getTag();
			// Sync tasks: paused and error states resume, and active states cancel and become
			// paused. Some branches set the status after the call and the cover branch sets it
			// before. In STATUS_EXIST_IN_YUN nothing starts; the popup is shown and the task is
			// kept in pendingTask.
			if (11 == task.taskType) {
				BookSynTask bookTask = ((BookSynTask) task.payload);
				if (BookSynTask.STATUS_UPLOAD_PAUSE == bookTask.status) {
					FileSynHelper.getInstance().goonUploadBook(bookTask);
					bookTask.status = BookSynTask.STATUS_BEGIN_UPLOAD;
				} else if (BookSynTask.STATUS_EXIST_IN_YUN == bookTask.status) {
					actionPopup.showAnchoredTo(v);
					pendingTask = task;
				} else if (BookSynTask.STATUS_DOWNLOAD_PAUSE == bookTask.status) {
					FileSynHelper.getInstance().goonDownloadBook(bookTask);
					bookTask.status = BookSynTask.STATUS_DOWNLOAD_BEGIN;
				} else if (BookSynTask.STATUS_UPLOAD_ERROR == bookTask.status) {
					FileSynHelper.getInstance().goonUploadBook(bookTask);
					bookTask.status = BookSynTask.STATUS_BEGIN_UPLOAD;
				} else if (BookSynTask.STATUS_UPLOAD_COVER_ERROR == bookTask.status
						|| BookSynTask.STATUS_UPLOAD_COVER_PAUSE == bookTask.status) {
					bookTask.status = BookSynTask.STATUS_BEGIN_UPLOAD_COVER;
					FileSynHelper.getInstance().uploadBookCover(bookTask);
				} else if (BookSynTask.STATUS_DOWNLOAD_ERROR == bookTask.status) {
					// After a download error, a .tmp file next to the target picks between
					// resuming and restarting; either way the status becomes
					// STATUS_DOWNLOAD_BEGIN.
					String filePath = ((BookSynTask) task.payload).downloadFileTask.localePath;
					if (FileUtils.fileExists(filePath + ".tmp")) {
						// resume from break point
						FileSynHelper.getInstance().goonDownloadBook(bookTask);
					} else {
						// begin download from 0
						FileSynHelper.getInstance().restartDownload(bookTask);
					}
					bookTask.status = BookSynTask.STATUS_DOWNLOAD_BEGIN;
				} else if (BookSynTask.STATUS_BEGIN_UPLOAD == bookTask.status
						|| BookSynTask.STATUS_UPDATE_UPLOAD_PROGRESS == bookTask.status) {
					FileSynHelper.getInstance().cancelUpload(bookTask);
					bookTask.status = BookSynTask.STATUS_UPLOAD_PAUSE;
				} else if (BookSynTask.STATUS_DOWNLOAD_BEGIN == bookTask.status
						|| BookSynTask.STATUS_UPDATE_DOWNLOAD_PROGRESS == bookTask.status) {
					FileSynHelper.getInstance()
							.cancelDownload(bookTask, false);
					bookTask.status = BookSynTask.STATUS_DOWNLOAD_PAUSE;
				}
			} else if (12 == task.taskType) {
				// Resource downloads: state 2 becomes 3 and its request is aborted; state 3
				// resumes and becomes 2; state 4 resumes if a .tmp file exists, otherwise it
				// restarts.
				DownloadInfo resourceTask = (DownloadInfo) task.payload;
				if (2 == resourceTask.state) {
					if (resourceTask != null) {
						resourceTask.state = 3;
						if (resourceTask.request != null) {
							resourceTask.request.abort();
						}
					}
				} else if (4 == resourceTask.state) {
					if (FileUtils.fileExists(resourceTask.fullPath + ".tmp")) {
						ResourceInstaller.resumeDownload(resourceTask);
						resourceTask.state = 2;
					} else {
						if (resourceTask != null) {
							// Resetting totalSize makes the new request start at offset 0. The
							// request is tagged with the .tmp path, registered with
							// TransferManager's callback, and started in state 1.
							resourceTask.totalSize = 0L;
							resourceTask.request = new HttpRequest(
									resourceTask.taskId, resourceTask.url,
									TransferManager.getInstance().callback);
							resourceTask.request.setOffset(
									(int) resourceTask.totalSize, true);
							resourceTask.request.setTag(resourceTask.fullPath
									+ ".tmp");
							resourceTask.state = 1;
							HttpClientManager.getInstance().startTask(
									resourceTask.request);
						}
					}
				} else if (3 == resourceTask.state) {
					ResourceInstaller.resumeDownload(resourceTask);
					resourceTask.state = 2;
				}
			}
			// Rebinds the row after any change, so the icon reflects the new status at once.
			refreshTaskItem(task);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Guards against a configuration change arriving before onCreate has found the list.
		if (downloadList == null)
			return;
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) downloadList
				.getLayoutParams();
		// Portrait allows three visible rows and the maximum list height; landscape allows one row
		// at a single row's height. Any other orientation leaves the sizes unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			int maxVisibleRows = 3;
			orientation = Configuration.ORIENTATION_PORTRAIT;
			params.height = getResources().getDimensionPixelSize(
					R.dimen.listitem_view_max_height);
			scrollLayout.setPanelSize(computeListHeight(maxVisibleRows));
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int maxVisibleRows = 1;
			orientation = Configuration.ORIENTATION_LANDSCAPE;
			params.height = getResources().getDimensionPixelSize(
					R.dimen.listitem_height);
			scrollLayout.setPanelSize(computeListHeight(maxVisibleRows));
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registered before any adapters exist, so callbacks may arrive during setup, before
		// onReady runs.
		TransferManager.listener = this;
		orientation = getResources().getConfiguration().orientation;

		percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(0);
		// parse bundle parameters
		Intent intent = getIntent();
		initialTab = intent.getIntExtra("res_type", 0);

		// Runs before any adapter is built over the task list or the queues.
		TransferManager.getInstance().pruneMissingFiles();

		{
			// The popup's entries report to onClick, where they are told apart by id.
			View menuView = LayoutInflater.from(this).inflate(R.layout.defmng_book_menu, null);
			menuView.findViewById(R.id.search_book_downloadcover).setOnClickListener(this);
			menuView.findViewById(R.id.normal_chapterdown_moreinfo).setOnClickListener(this);
			actionPopup = new AnchoredPopup(this);
			actionPopup.resizeContent(ViewGroup.LayoutParams.WRAP_CONTENT);
			actionPopup.setContentView(menuView);
			actionPopup.applyAnimationStyle();
		}

		this.setContentView(R.layout.base_theme_action_bar_container);
		((TextView) findViewById(R.id.panel_title)).setText("下载管理");
		backButton = (ImageView) findViewById(R.id.txt_exit);
		backButton.setOnClickListener(this);
		((ImageView) findViewById(R.id.txt_home)).setVisibility(android.view.View.INVISIBLE);

		clearHistoryButton = (ImageButton) findViewById(R.id.download_history_rm_btn);
		clearHistoryButton.setOnClickListener(this);

		contentView = findViewById(R.id.listlayout);
		downloadList = (ListView) findViewById(R.id.download_list);

		// The main list shows every task from getTasks(); each tab shows only the queue for its
		// index.
		DownloadTaskViewHolder taskHolder = new DownloadTaskViewHolder(DownloadManagerActivity.this, this,(List) TransferManager.getInstance().getTasks());
		HolderAdapter adapter = new HolderAdapter(taskHolder, R.layout.sync_download_list_item);
		downloadList.setAdapter(adapter);

		downloadList.setEmptyView(contentView.findViewById(R.id.no_download));
		downloadList.setOnItemClickListener(this);
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) downloadList
				.getLayoutParams();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			params.height = getResources().getDimensionPixelSize(
					R.dimen.listitem_view_max_height);
		} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			params.height = getResources().getDimensionPixelSize(
					R.dimen.listitem_height);
		}
		viewPager = (ViewPager) findViewById(R.id.myviewpage);
		// Builds all four tab lists up front because the pager adapter takes its pages from this
		// map. Only initialTab gets an adapter here.
		for (int i = 0; i < 4; ++i) {
			ListView listView = new ListView(this);
			listView.setCacheColorHint(0);
			listView.setDrawSelectorOnTop(false);
			listView.setFastScrollEnabled(true);
			listView.setOnItemClickListener(this);
			tabLists.put(i, listView);
		}
		DownloadBookViewHolder factory1 = new DownloadBookViewHolder(
				DownloadManagerActivity.this,
				DownloadManagerActivity.this,
				(List) TransferManager.getInstance()
						.getQueue(initialTab));
		HolderAdapter adapter1 = new HolderAdapter(factory1, R.layout.rital_item);
		tabLists.get(initialTab).setAdapter(adapter1);
		ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(
				new ArrayList<View>(tabLists.values()));
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(initialTab);
		viewPager.setOnPageChangeListener(new DownloadPageChangeListener(this));

		tabIndicator = (TextIndicator) findViewById(R.id.titles);
		tabIndicator.setTitles(tabTitles, null, initialTab);
		tabIndicator.setListener(this);

		scrollLayout = (ScrollableLinearLayout) findViewById(R.id.scroll_download_mgmt);
		scrollLayout.disableAutoMeasure();
		scrollLayout
				.setPanelContent(
						contentView,
						TransferManager.getInstance().getSize() != 0);
		scrollLayout.setListener(new ListViewSupplier(this));
		scrollLayout.setCollapsible(true);
		scrollLayout.setSlowDuration();
		// Sized after the adapter is set, because computeListHeight reads the adapter's count.
		scrollLayout.setPanelSize(computeListHeight(getVisibleRowCount()));
		scrollLayout.setSnapPoints(20, 20);
		// Called last because it styles views looked up above.
		onReady();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Rows of the main list open the menu placed near the top (type 0); rows of any tab open
		// the centered menu (type 1). Neither passes a task.
		if (downloadList == parent) {
			int menuType = 0;
			showItemMenu(position, menuType, null);
		} else {
			int menuType = 1;
			showItemMenu(position, menuType, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read here because the orientation may change while the activity is paused.
		orientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void onDestroy() {
		// Cleared only when this instance is still the registered listener, so a newer instance's
		// registration survives.
		if (TransferManager.listener == this) {
			TransferManager.listener = null;
		}
		super.onDestroy();
	}
}
