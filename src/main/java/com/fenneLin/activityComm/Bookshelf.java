/*
 * Shows the user's bookshelves as ViewPager pages, one page per visible shelf, and lets the user
 * open, sort, pin, select, move, share and delete books on them. Every shelf is loaded from Config
 * into sortShelves (all shelves, in user order) and shelfPointers (visible shelves, in page
 * order). Config.ReaderSec.iLastBookshelfIndex indexes shelfPointers and decides which shelf's
 * items, listView and shelvesView are current. Each page holds a grid ShelvesView and a ListView,
 * and only the one matching Config.SystemSec.iBookshelfViewType is shown. Placeholder maps
 * (file_type_raw -1, -2, -3) sit at the head of item lists and are skipped by selection, deletion
 * and counting. onCreateView must run first, because nearly every other method reads the views and
 * lists it fills.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.IconTextHolder;
import com.fenneLin.adapter.ViewPagerAdapter;
import com.fenneLin.anim.Flip3DAnimation;
import com.fenneLin.background.EventListener;
import com.fenneLin.background.ReadLogController;
import com.fenneLin.background.SyncController;
import com.fenneLin.background.TaskHub;
import com.fenneLin.background.TaskNotifyController;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.config.DataMeta;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.download.UmdReader;
import com.fenneLin.entity.Book;
import com.fenneLin.entity.BookManager;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.http.HttpCallback;
import com.fenneLin.image.ImageCache;
import com.fenneLin.image.LoadCallback;
import com.fenneLin.sdk.SdkManager;
import com.fenneLin.stats.Analytics;
import com.fenneLin.syn.InforSyn;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.CustomPathDrawableView;
import com.fenneLin.views.DotView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.ShelvesView;
import com.fenneLin.views.UnderlineTextView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Bookshelf extends BaseFragment
		implements
			View.OnClickListener,
			Animation.AnimationListener,
			IndexCallback,
			EventListener,
			HttpCallback,
			LoadCallback, ResponseListener,
			TaskCallback {

	/**
	 * Set to the latest fragment in onCreate and handed out by getInstance, so it is null until a
	 * fragment has been created.
	 */
	private static Bookshelf instance = null;
	/**
	 * Index into items of the book whose cover is being replaced; loadCallback writes the
	 * downloaded cover path into that entry.
	 */
	int coverIndex;
	/**
	 * Keyword of the last cover search, used to prefill the retry field when onResponse finds no
	 * matching cover.
	 */
	String coverKeyword;
	/**
	 * Record id that loadCallback passes to Config.UpdateReadRecord together with the new cover
	 * file.
	 */
	long coverBookId;
	private SensorManager sensorManager;
	View topBar;
	Activity activity;
	private View rootView;
	private ImageView editButton;
	private ImageView viewTypeButton;
	private TextView titleView;
	private UnderlineTextView promoLink;
	private View detailHeader;
	/**
	 * Titles from R.array.bookshelf_menu, loaded in onCreateView.
	 */
	String[] menuTitles;
	ListView navList;
	AlignedTextView noticeView;
	ShelvesView shelvesView;
	ListView listView;
	/**
	 * Item list of the current shelf. It is the same list object as that shelf's iItems, so
	 * adding, removing or sorting here changes the shelf itself; bindAdapters and
	 * refreshCurrentShelf repoint it.
	 */
	List<Map<String, Object>> items;
	/**
	 * Visible shelves in page order; position i matches viewPager page i and is what
	 * iLastBookshelfIndex indexes. sortShelves below holds the same BookshelfItem objects plus the
	 * hidden ones, so renaming or filling one is seen through both lists.
	 */
	ArrayList<BookshelfItem> shelfPointers = new ArrayList<BookshelfItem>();
	/* 排过序的书架 */
	private ArrayList<BookshelfItem> sortShelves = new ArrayList<BookshelfItem>();

	/**
	 * Main sliding panel around the pager. playCloseAnimation adds navList's width to x when it is
	 * expanded, so opening it shifts the shelf content aside to reveal the nav list.
	 */
	ScrollableLinearLayout shelfScroll;
	/**
	 * Collapsible panel holding the notice header (detailHeader); playCloseAnimation and openItem
	 * add its panel size to y coordinates when it is expanded.
	 */
	ScrollableLinearLayout headerScroll;
	ViewPager viewPager;
	/**
	 * Kept so onActivityResult can write the chosen search directory onto this dialog's directory
	 * button.
	 */
	BaseDialog importDialog;
	/**
	 * The item menu dialog; refreshAll dismisses it if it is still showing.
	 */
	Dialog popupDialog;
	/**
	 * True while batch selection is on; in that mode real items carry a checkbox drawable id in
	 * "check_type" and placeholders keep 0.
	 */
	boolean checkMode;
	Vibrator vibrator;
	Toast toast;
	/**
	 * Row or cell whose cover image view receives the result of a successful cover search in
	 * onResponse.
	 */
	View coverContainer;
	/**
	 * Books still awaiting a cover; onComplete removes a book by name and notifies the adapter
	 * once none remain.
	 */
	private List<BookMeta.MBookSimpleInfo> pendingBooks = new ArrayList<BookMeta.MBookSimpleInfo>();
	/**
	 * Item maps waiting for a downloaded cover, matched in onComplete by file name ignoring case.
	 */
	private List<Map<String, Object>> pendingCovers = new ArrayList<Map<String, Object>>();

	/**
	 * Alternates 0 and 1 with each view-type switch and picks which pair of angles animateFlip
	 * uses.
	 */
	int flipToggle = 0;
	/**
	 * Carries start_x, start_y, height and a "flag" string to OpenBookActivity for the open and
	 * close book animations.
	 */
	android.os.Bundle transferBundle = new android.os.Bundle();

	/**
	 * Placeholder maps built once each on first use, so every create call returns the same
	 * instance and contains or remove find it in an item list.
	 */
	Map<String, Object> welfareItem;
	Map<String, Object> importItem;
	Map<String, Object> comicItem;
	/**
	 * Makes onResume start the bookstore sync and schedulers only on its first call.
	 */
	private boolean initialized = false;
	/**
	 * Registered for the accelerometer in onResume and removed in onPause.
	 */
	private SensorEventListener shakeListener = new ShakeListener(this);
	/**
	 * One click listener and one long-click listener object are shared by the grid and list of
	 * whichever shelf is current.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new BookshelfItemClickListener(this);
	private AdapterView.OnItemLongClickListener itemLongClickListener = new BookshelfItemLongClickListener(this);

	/**
	 * Returns the fragment stored by onCreate, or null if none has been created yet.
	 */
	public static Bookshelf getInstance() {
		return instance;
	}

	/**
	 * Does nothing unless OpenBookActivity.isOpening is set; otherwise closes the running
	 * OpenBookActivity that ActivityStack finds, if any.
	 */
	public static void finishOpenBookActivity() {
		if (OpenBookActivity.isOpening) {
			ActivityStack.getInstance();
			OpenBookActivity openActivity = (OpenBookActivity) ActivityStack
					.findActivity(OpenBookActivity.class);
			if (openActivity != null) {
				openActivity.finish();
			}
		}
	}

	/**
	 * Adds every file from the last local scan (FileList.searchResults) to the shelf with id
	 * shelfId and returns the count Config reports as added.
	 */
	public static int importSearchResults(int shelfId) {
		return Config.BatchAddReadRecord(FileList.searchResults, shelfId);
	}

	/**
	 * Takes the pending sync map from BookManager; when both it and book are non-null, writes id,
	 * version and percent back to the read record. The map is taken out of BookManager even when
	 * book is null, and nothing is saved then.
	 */
	public static void saveReadProgress(Book book) {
		Map<String, Object> map = BookManager.removeCurrentSynBookMap();
		if (map != null && book != null) {
			map.put("record_id", book.getId());
			map.put("update_version", book.getUpdateversion());
			map.put("read_percentage_raw", book.getPercent());
			// Only the three listed keys are written, so any other values in the map are not
			// persisted here.
			Config.UpdateReadRecord(map, new String[]{"record_id",
					"update_version", "read_percentage_raw"});
			// Packs the reader position: the offset goes into wordCount, the file position, cast
			// to int, into chapterIndex, and the percent into progress.
			ChapterInfo position = new ChapterInfo();
			position.wordCount = book.getOffset();
			position.chapterIndex = (int) book.getFilepos();
			position.progress = book.getPercent();
			Config.UpdateLastReadInfo((Long) map.get("uniqueid"), position);
			// Also takes the shelf BookManager recorded for this book and refreshes only the
			// adapter of the active view type, since the other view may have no adapter.
			BookshelfItem shelfItem = BookManager.removeCurrentSynBookshelf();
			if (shelfItem != null) {
				if (isListViewType()) {
					((BookshelfAdapter) shelfItem.iListView.getAdapter())
							.notifyDataSetChanged();
				} else {
					((BookshelfAdapter) shelfItem.iShelvesView.getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Passes the text to TaskHub.saveOnlineParam under the title "提示".
	 */
	public static void showNotice(String message) {
		TaskHub.saveOnlineParam(message, "提示");
	}

	/**
	 * Shows the sort popup at x, y with the given width. The three sort-type rows are tagged 0, 1
	 * and 2 and the two order rows 0 (ascending) and 1 (descending); the listeners read those
	 * tags, and the row matching the current Config value starts selected.
	 */
	static void showSortPopup(Bookshelf bookshelf, int x, int y, int width) {
		Dialog dialog = new Dialog(bookshelf.activity, R.style.customdlg_style);
		Window window = dialog.getWindow();
		// The decor background resource is picked by night mode, and the divider uses skin
		// drawable 17.
		if (Config.ReaderSec.iNightmode) {
			window.getDecorView().setBackgroundResource(2130838368);
		} else {
			window.getDecorView().setBackgroundResource(2130838367);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.book_sort_prop);
		dialog.findViewById(R.id.horiline_0).setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(17));
		// Width comes from the caller and height wraps the content; the attributes are applied
		// before show so the popup opens at x, y.
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = 51;
		attributes.x = x;
		attributes.y = y;
		window.setAttributes(attributes);
		window.setWindowAnimations(R.style.from_top_left_anim);
		dialog.show();
		SortTypeClickListener typeListener = new SortTypeClickListener(bookshelf, dialog);
		View typeView0 = dialog.findViewById(R.id.bytime_tv);
		typeView0.setTag(Integer.valueOf(0));
		typeView0.setOnClickListener(typeListener);
		View typeView1 = dialog.findViewById(R.id.bytype_tv);
		typeView1.setTag(Integer.valueOf(1));
		typeView1.setOnClickListener(typeListener);
		View typeView2 = dialog.findViewById(R.id.byname_tv);
		typeView2.setTag(Integer.valueOf(2));
		typeView2.setOnClickListener(typeListener);
		// Only values 0 to 2 select a row; any other iSortType leaves all three unselected.
		if (Config.SystemSec.iSortType == 0) {
			typeView0.setSelected(true);
		} else if (Config.SystemSec.iSortType == 1) {
			typeView1.setSelected(true);
		} else if (Config.SystemSec.iSortType == 2) {
			typeView2.setSelected(true);
		}
		SortOrderClickListener orderListener = new SortOrderClickListener(bookshelf, dialog);
		View ascendView = dialog.findViewById(R.id.ascsort_tv);
		ascendView.setTag(Integer.valueOf(0));
		ascendView.setOnClickListener(orderListener);
		View descendView = dialog.findViewById(R.id.dessort_tv);
		descendView.setTag(Integer.valueOf(1));
		descendView.setOnClickListener(orderListener);
		// Exactly one order row is selected, since iSortAscend is a boolean.
		if (Config.SystemSec.iSortAscend) {
			ascendView.setSelected(true);
		} else {
			descendView.setSelected(true);
		}
	}

	/**
	 * bookstoreType 1 and 3 open Ydx_BsBookDetail_v2, with epub for contentType 3 and txt
	 * otherwise. Type 2 opens Cnet_BsBookDetail, which reads the book's id as id. Any other type
	 * does nothing. bookId must parse as a long.
	 */
	static void openBookDetail(Bookshelf bookshelf, long recordId, String bookId,
			String coverUrl, int bookstoreType, int contentType) {
		BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
		info.recordId = recordId;
		info.bookId = Long.parseLong(bookId);
		info.coverUrl = coverUrl;
		info.bookstore = bookstoreType;
		// Types 1 and 3 share the detail screen below; only type 2 also copies bookId into
		// info.id, and other types build the info but open nothing.
		if (bookstoreType != 1 && bookstoreType != 3) {
			if (bookstoreType == 2) {
				info.id = info.bookId;
				Bundle bundle = new Bundle();
				bundle.putParcelable("bookinfo", info);
				Intent intent = new Intent(bookshelf.activity, Cnet_BsBookDetail.class);
				intent.putExtras(bundle);
				bookshelf.startActivity(intent);
			}
		} else {
			if (contentType == 3) {
				info.format = "epub";
			} else {
				info.format = "txt";
			}
			Bundle bundle = new Bundle();
			bundle.putParcelable("bookinfo", info);
			Intent intent = new Intent(bookshelf.activity, Ydx_BsBookDetail_v2.class);
			intent.putExtras(bundle);
			bookshelf.startActivity(intent);
		}
	}

	/**
	 * Starts the local file scan. The array order path, cover directory, minimum size matches what
	 * runInBackground reads back, and this fragment is the task callback, so onProgress and
	 * onResult here report the progress and the outcome.
	 */
	static void startLocalSearch(Bookshelf bookshelf, String coverDir, int minSize) {
		Object[] params = {Config.SystemSec.iBeginSearchPath, coverDir, minSize};
		new GeneralAsyncTask(bookshelf.activity, "正在扫描书籍", 2, bookshelf).start(params);
	}

	/**
	 * Sorts the given list in place and then refreshes the current shelf's adapter.
	 */
	static void sortAndRefresh(Bookshelf bookshelf, List<Map<String, Object>> list) {
		bookshelf.sortShelfItems(list, true);
	}

	/**
	 * Shows the style popup with four groups: book-name style rows tagged 0 and 1, a name-scope
	 * checkbox, percent style rows tagged 0 to 2 and default cover rows tagged 0 and 1. Each group
	 * marks the row matching its current Config value.
	 */
	static void showStylePopup(Bookshelf bookshelf, int x, int y, int width) {
		Dialog dialog = new Dialog(bookshelf.activity, R.style.customdlg_style);
		Window window = dialog.getWindow();
		if (Config.ReaderSec.iNightmode) {
			window.getDecorView().setBackgroundResource(2130838368);
		} else {
			window.getDecorView().setBackgroundResource(2130838367);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.bookshelf_prop);
		dialog.findViewById(R.id.horiline_0).setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(17));
		dialog.findViewById(R.id.horiline_1).setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(17));
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.width = width;
		attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
		attributes.gravity = 51;
		attributes.x = x;
		attributes.y = y;
		window.setAttributes(attributes);
		window.setWindowAnimations(R.style.from_top_left_anim);
		dialog.show();
		BookNameStyleClickListener nameStyleListener = new BookNameStyleClickListener(bookshelf, dialog);
		View nameStyleView0 = dialog.findViewById(R.id.group1_item1_tv);
		nameStyleView0.setTag(Integer.valueOf(0));
		nameStyleView0.setOnClickListener(nameStyleListener);
		View nameStyleView1 = dialog.findViewById(R.id.group1_item2_tv);
		nameStyleView1.setTag(Integer.valueOf(1));
		nameStyleView1.setOnClickListener(nameStyleListener);
		if (Config.ReaderSec.iBooknameStyle == 0) {
			nameStyleView0.setSelected(true);
		} else if (Config.ReaderSec.iBooknameStyle == 1) {
			nameStyleView1.setSelected(true);
		}
		CheckBox scopeBox = (CheckBox) dialog.findViewById(R.id.group1_tail_cb);
		// The checkbox is checked when iBooknameScope is false, so it shows the inverse of the
		// stored flag.
		scopeBox.setChecked(!Config.ReaderSec.iBooknameScope);
		scopeBox.setOnCheckedChangeListener(new BookNameScopeListener(bookshelf));
		BookPercentStyleClickListener percentListener = new BookPercentStyleClickListener(bookshelf, dialog);
		View percentView0 = dialog.findViewById(R.id.group2_item1_tv);
		percentView0.setTag(Integer.valueOf(0));
		percentView0.setOnClickListener(percentListener);
		View percentView1 = dialog.findViewById(R.id.group2_item2_tv);
		percentView1.setTag(Integer.valueOf(1));
		percentView1.setOnClickListener(percentListener);
		View percentView2 = dialog.findViewById(R.id.group2_item3_tv);
		percentView2.setTag(Integer.valueOf(2));
		percentView2.setOnClickListener(percentListener);
		if (Config.ReaderSec.iBookPercentStyle == 0) {
			percentView0.setSelected(true);
		} else if (Config.ReaderSec.iBookPercentStyle == 1) {
			percentView1.setSelected(true);
		} else if (Config.ReaderSec.iBookPercentStyle == 2) {
			percentView2.setSelected(true);
		}
		DefaultCoverStyleClickListener coverListener = new DefaultCoverStyleClickListener(bookshelf, dialog);
		View coverView0 = dialog.findViewById(R.id.group3_item1_tv);
		coverView0.setTag(Integer.valueOf(0));
		coverView0.setOnClickListener(coverListener);
		View coverView1 = dialog.findViewById(R.id.group3_item2_tv);
		coverView1.setTag(Integer.valueOf(1));
		coverView1.setOnClickListener(coverListener);
		if (Config.ReaderSec.iBookDefaultCoverStyle == 0) {
			coverView0.setSelected(true);
		} else if (Config.ReaderSec.iBookDefaultCoverStyle == 1) {
			coverView1.setSelected(true);
		}
	}

	/**
	 * Starts a cover search by book name; this fragment is the ResponseListener, so the reply is
	 * handled in onResponse.
	 */
	static void searchCover(Bookshelf bookshelf, String keyword) {
		BookstoreManager.getInstance().requestByBookName(keyword, bookshelf);
	}

	/**
	 * Builds the long-press menu for items[index]. Each row map holds up to two labels (item1,
	 * item2) with op codes (op1, op2) that the callback acts on; rows with "highlight" are drawn
	 * as actions.
	 */
	static void showItemMenu(Bookshelf bookshelf, int index) {
		// On the comic shelf the menu is just delete (op 0) and batch (op 1), handled by
		// MenuChoiceCallback.
		if (bookshelf.isComicShelfActive()) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("item1", "删除");
			map.put("op1", 0);
			list.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("item1", "批量操作");
			map1.put("op1", 1);
			map1.put("highlight", true);
			list.add(map1);
			bookshelf.popupDialog = DialogHelper.createListDialog(bookshelf.activity, list, true,
					new MenuChoiceCallback(bookshelf, index));
		} else {
			Map<String, Object> map = bookshelf.items.get(index);
			long uniqueId = (Long) map.get("uniqueid");
			String filePath = (String) map.get("file_fullname");
			String fileName = (String) map.get("file_name");
			int top = (Integer) map.get("top");
			int coverType = 10;
			int fileType = (Integer) map.get("file_type_raw");
			int onlineType = (Integer) map.get("onlinetype");
			// Picks the menu string array by file type. Example: fileType 3 with onlineType 1
			// gives 2131296258, fileType 3 with onlineType 0 gives 2131296259, and fileType 5
			// always gives 2131296257.
			int arrayId = fileType == 5 ? 2131296257
					: fileType != 4 && (fileType != 3 || onlineType == 0) ? 2131296259 : 2131296258;
			String[] stringArray = bookshelf.getResources().getStringArray(arrayId);
			String coverPath = (String) map.get("cover_path");
			// A non-empty cover path that is neither an http(s) URL nor an existing file is
			// cleared in the record and coverType stays 10. Otherwise entry 2 is relabelled by
			// cover_type and online type to default, delete, built-in or download cover.
			if (coverPath.length() > 0) {
				if (!coverPath.startsWith("http://") && !coverPath.startsWith("https://") && !new File(coverPath).exists()) {
					Config.UpdateReadRecord(uniqueId, 10, "");
				} else {
					coverType = (Integer) map.get("cover_type");
					if (coverType == 1) {
						if (onlineType != 0) {
							stringArray[2] = "默认封面";
						} else {
							stringArray[2] = "删除封面";
						}
					} else if (onlineType != 0) {
						stringArray[2] = "自带封面";
					} else {
						stringArray[2] = "下载书籍封面";
					}
				}
			}
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			// Arrays longer than four are paired two to a row with op codes equal to their array
			// index, (0,1), (3,2), (5,6), (4,7), so eight entries are read. Shorter arrays get one
			// row per entry with op equal to its index.
			if (stringArray.length > 4) {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("item1", stringArray[0]);
				map1.put("op1", 0);
				map1.put("item2", stringArray[1]);
				map1.put("op2", 1);
				list.add(map1);
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("item1", stringArray[3]);
				map2.put("op1", 3);
				map2.put("item2", stringArray[2]);
				map2.put("op2", 2);
				list.add(map2);
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("item1", stringArray[5]);
				map3.put("op1", 5);
				map3.put("item2", stringArray[6]);
				map3.put("op2", 6);
				list.add(map3);
				Map<String, Object> map4 = new HashMap<String, Object>();
				map4.put("item1", stringArray[4]);
				map4.put("op1", 4);
				map4.put("item2", stringArray[7]);
				map4.put("op2", 7);
				list.add(map4);
			} else {
				for (int i = 0; i < stringArray.length; i++) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("item1", stringArray[i]);
					map1.put("op1", i);
					list.add(map1);
				}
			}
			// Only the network shelf (id Integer.MAX_VALUE) offers pin (op -2) or unpin (op -3),
			// chosen by the item's current top flag.
			if (bookshelf.currentShelfId() == Integer.MAX_VALUE) {
				if (top == 0) {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("item1", "置顶");
					map1.put("op1", -2);
					map1.put("highlight", true);
					list.add(map1);
				} else {
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("item1", "取消置顶");
					map1.put("op1", -3);
					map1.put("highlight", true);
					list.add(map1);
				}
			}
			// Batch operation (op -1) is always the last row. The boolean passed with the list is
			// true only when the one-per-row layout was used, and the callback receives every
			// value it needs to act on the item.
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("item1", "批量操作");
			map1.put("op1", -1);
			map1.put("highlight", true);
			list.add(map1);
			bookshelf.popupDialog = DialogHelper.createListDialog(bookshelf.activity, list,
					stringArray.length <= 4, new BookshelfMenuCallback(bookshelf, index, map,
							onlineType, fileName, coverPath, fileType, filePath, coverType, uniqueId));
		}
	}

	/**
	 * Refuses a sixth pin. Pinned items are sorted to the front after the welfare entry at 0, so a
	 * pinned item at position 5 means five books are pinned. Example: welfare at 0 and books
	 * pinned at 1 to 5, so a tap on index 7 only shows the toast.
	 */
	static void pinBook(Bookshelf bookshelf, int index) {
		if (index > 5 && ((Integer) bookshelf.items.get(5).get("top")).intValue() == 1) {
			Toast.makeText(bookshelf.activity, "您最多可以置顶5本书", Toast.LENGTH_SHORT).show();
		} else {
			// Stores the pin in the record and reloads the shelf from Config so the new order
			// comes from a fresh sort.
			Config.UpdateReadRecord(((Long) bookshelf.items.get(index).get("uniqueid")).longValue(), 1);
			bookshelf.reloadShelf();
		}
	}

	/**
	 * Clears the pin in both the record and the in-memory map, then re-sorts locally and refreshes
	 * without reloading from Config.
	 */
	static void unpinBook(Bookshelf bookshelf, int index) {
		Map<String, Object> map = bookshelf.items.get(index);
		Config.UpdateReadRecord(((Long) map.get("uniqueid")).longValue(), 0);
		map.put("top", 0);
		bookshelf.sortShelfItems(bookshelf.items, true);
	}

	static String getFilePath(Bookshelf bookshelf, int index) {
		return (String) bookshelf.items.get(index).get("file_fullname");
	}

	/**
	 * Passes false, so the page dots are only recoloured, not rebuilt.
	 */
	static void refreshShelves(Bookshelf bookshelf) {
		bookshelf.refreshAll(false);
	}

	/**
	 * Child 0 of each page is the ShelvesView and child 1 the ListView, matching the add order in
	 * onCreateView, addShelf and setShelfVisible. Pages are looked up by iLastBookshelfIndex, so
	 * pages and shelfPointers must stay in the same order.
	 */
	static AbsListView getCurrentAbsListView(Bookshelf bookshelf) {
		ViewGroup group = (ViewGroup) ((ViewPagerAdapter) bookshelf.viewPager.getAdapter()).pages
				.get(Config.ReaderSec.iLastBookshelfIndex);
		return isListViewType() ? (AbsListView) group.getChildAt(1) : (AbsListView) group.getChildAt(0);
	}

	static void openBookshelfManager(Bookshelf bookshelf) {
		bookshelf.startActivity(new Intent(bookshelf.activity, BookshelfManager.class));
	}

	/**
	 * Passes shelfScroll's height to the search screen, then calls overridePendingTransition on
	 * MainSlidingActivity's instance by reflection; any exception there is printed and the search
	 * still opens.
	 */
	static void openBookshelfSearch(Bookshelf bookshelf) {
		Intent intent = new Intent(bookshelf.activity, BookshelfSearchActivity.class);
		intent.putExtra("client_height", bookshelf.shelfScroll.getHeight());
		bookshelf.startActivity(intent);
		try {
			Method method = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
			Object[] args = {2130968585, 0};
			method.invoke(MainSlidingActivity.getInstance(), args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static void openFileManager(Bookshelf bookshelf) {
		bookshelf.startActivity(new Intent(bookshelf.activity, Fileman.class));
	}

	/**
	 * Only when check mode is off: turns it on, shows the selection bar with a single delete
	 * action and sets intercept mode 0 on shelfScroll, which exitCheckModeIfActive sets back to 2.
	 * Returns true whenever check mode was off on entry.
	 */
	static boolean enterDeleteMode(Bookshelf bookshelf) {
		boolean entered;
		if (!bookshelf.checkMode) {
			bookshelf.toggleCheckMode();
			SelectionBar.show(bookshelf.activity);
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", "删除");
			map.put("image", 2130838201);
			map.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map);
			SelectionBar.showPages(new ArrayList[]{list}, bookshelf);
			bookshelf.shelfScroll.setInterceptMode(0);
			entered = true;
		} else {
			entered = false;
		}
		return entered;
	}

	/**
	 * Same as enterDeleteMode but adds move, share and upload entries, each with text, icon and a
	 * colour that depends on night mode.
	 */
	static boolean enterBatchMode(Bookshelf bookshelf) {
		int nightColor = -3881788;
		boolean entered;
		if (!bookshelf.checkMode) {
			bookshelf.toggleCheckMode();
			SelectionBar.show(bookshelf.activity);
			ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", "删除");
			map.put("image", 2130838201);
			map.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map);
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("text", "移动");
			map1.put("image", 2130838202);
			map1.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map1);
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("text", "分享");
			map2.put("image", 2130838203);
			map2.put("color", Config.ReaderSec.iNightmode ? -3881788 : -1);
			list.add(map2);
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("text", "上传");
			map3.put("image", 2130838204);
			map3.put("color", !Config.ReaderSec.iNightmode ? -1 : nightColor);
			list.add(map3);
			SelectionBar.showPages(new ArrayList[]{list}, bookshelf);
			bookshelf.shelfScroll.setInterceptMode(0);
			entered = true;
		} else {
			entered = false;
		}
		return entered;
	}

	/**
	 * Stores the static instance and caches the activity, vibrator and one reusable centred toast
	 * for later use.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		activity = getActivity();
		vibrator = (Vibrator) activity.getSystemService(
				Context.VIBRATOR_SERVICE);
		toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		checkMode = false;
	}

	/**
	 * Builds the whole shelf UI, and the order of steps matters: shelves are loaded and page views
	 * made before the title and pager are set, and adapters are bound before item listeners, which
	 * read the current views.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.bookshelf, null);
		topBar = rootView.findViewById(R.id.top_bar);
		navList = (ListView) rootView.findViewById(R.id.left_list);

		editButton = (ImageView) topBar.findViewById(R.id.edit_button);
		editButton.setOnClickListener(this);
		viewTypeButton = (ImageView) topBar
				.findViewById(R.id.view_shelf_content_button);
		viewTypeButton.setOnClickListener(this);
		titleView = (TextView) topBar.findViewById(R.id.book_shelf_switch);
		topBar.findViewById(R.id.view_shelf_title).setOnClickListener(this);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.viewpager);

		// Brought to front so the top bar draws above the pager and panels.
		topBar.bringToFront();

		// The header panel holds detailHeader, and BookshelfPanelCallback receives its panel
		// events; the fractions and slow duration tune its drag.
		headerScroll = (ScrollableLinearLayout) rootView
				.findViewById(R.id.book_store_layout);
		detailHeader = headerScroll.getChildAt(0);
		detailHeader.setOnClickListener(this);
		promoLink = (UnderlineTextView) detailHeader
				.findViewById(R.id.notice_label2);
		promoLink.setUnderlineEnabled(false);
		promoLink.setOnClickListener(this);
		headerScroll.setListener(new BookshelfPanelCallback(this));
		headerScroll.setDirection(10);
		headerScroll.setPanelContent(detailHeader, false);
		headerScroll.setSlowDuration();
		headerScroll.setFractions(0.25, 0.15);
		headerScroll.setCollapsible(true);

		// The main panel is configured the same way with its own callback, intercept mode 2 (the
		// mode used outside check mode) and a 100 dp edge width.
		shelfScroll = (ScrollableLinearLayout) rootView
				.findViewById(R.id.main_view);
		shelfScroll.setListener(new BookshelfGridCallback(this));
		shelfScroll.setDirection(13);
		shelfScroll.setPanelContent(shelfScroll.getChildAt(0), false);
		shelfScroll.setFractions(0.3, 0.2);
		shelfScroll.setSlowDuration();
		shelfScroll.setInterceptMode(2);
		shelfScroll.setEdgeWidth(CommonUtils.dpToPx(100.0F));
		// Loads every shelf and its book data, then copies them all into sortShelves before hidden
		// shelves are dropped, so sortShelves keeps the full list.
		Config.getAllBookshelfs(shelfPointers);
		Config.getBookshelfAllData(shelfPointers);
		sortShelves.addAll(shelfPointers);
		// 把不可见的书架从显示列表中移除
		for (int i = shelfPointers.size() - 1; i >= 0; i--) {
			// Runs from the end so each removal leaves the indexes still to be visited unchanged.
			if (!shelfPointers.get(i).iVisible) {
				removeShelfAt(i);
			}
		}

		// Builds one RelativeLayout page per visible shelf with the ShelvesView added first and
		// the ListView second; only the active type is set visible here and bindAdapters later
		// hides the other.
		final int shelfCount = shelfPointers.size();
		final List<View> shelves = new ArrayList<View>(shelfCount);
		for (int i = 0; i < shelfCount; i++) {
			BookshelfItem shelfItem = shelfPointers.get(i);
			RelativeLayout p = new RelativeLayout(activity);
			ShelvesView shelvesView = (ShelvesView) inflater.inflate(
					R.layout.shelve, null);
			p.addView(shelvesView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			ListView listView = (ListView) inflater.inflate(
					R.layout.book_store_online_book_shelf_fragment, null);
			p.addView(listView, new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (isListViewType()) {
				listView.setVisibility(View.VISIBLE);
			} else {
				shelvesView.setVisibility(View.VISIBLE);
			}
			shelfItem.iShelvesView = shelvesView;
			shelfItem.iListView = listView;
			shelves.add(p);
		}
		// Clamps the saved index to the last page when fewer shelves are visible now. Example: 3
		// visible shelves and a saved index of 4 gives 2.
		if (Config.ReaderSec.iLastBookshelfIndex > (shelfCount - 1)) {
			Config.ReaderSec.iLastBookshelfIndex = (shelfCount - 1);
		}
		titleView
				.setText(shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex).iName);
		ViewPagerAdapter shelfAdapter = new ViewPagerAdapter(shelves);
		viewPager.setAdapter(shelfAdapter);
		viewPager
				.setCurrentItem(Config.ReaderSec.iLastBookshelfIndex);
		viewPager
				.setOnPageChangeListener(new BookshelfPageListener(this));

		menuTitles = getResources().getStringArray(R.array.bookshelf_menu);
		navList.setOnItemClickListener(new BookshelfMenuClickListener(this));

		// Notice banner, skin, adapters and listeners run in this order, because reset and
		// bindItemListeners use the views and current fields set just before them.
		noticeView = (AlignedTextView) detailHeader
				.findViewById(R.id.notice_label1);
		noticeView.setLineSpacing(CommonUtils.dpToPx(activity, 8.0F));
		updateNoticeBanner();
		reset();

		bindAdapters();

		bindItemListeners();
		loadNetworkShelfIfNeeded();

		// Starts the cache cleanup and online-parameter fetch with this fragment as listener;
		// onDestroy removes it from TaskHub.
		TaskHub.startCacheCleanup(this);
		TaskHub.fetchOnlineParams(this);
		((MainSlidingActivity) activity).UpdateRecentWatch(false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		TaskHub.removeListener(this);
	}

	/**
	 * Stops shake detection while the fragment is not in front.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (sensorManager != null) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	/**
	 * Registers the shake listener on each resume. The bookstore sync, read-log and sync
	 * schedulers and the notification sync start only on the first resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(shakeListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		if (!initialized) {
			TaskHub.startBookstoreSync(true, this);
			ReadLogController.schedule(false, 0);
			SyncController.schedule();
			TaskNotifyController.syncNow();
			initialized = true;
		}
	}

	/**
	 * Handles every click, checked in this order: views tagged "import_…", the shelf title, the
	 * view-type button, the edit button, the notice header and the promo link.
	 */
	@Override
	public void onClick(View v) {
		String shelfName = (String) v.getTag();
		if (shelfName != null && shelfName.startsWith("import_")) {
			showLocalImportDialog();
		} else if (v.getId() == R.id.view_shelf_title) {
			// The shelf title opens a picker over every visible shelf name.
			List<String> shelves = getShelfNames(false);
			DialogHelper.showListPopup(activity, shelves,
					new BookshelfSwitchListener(Bookshelf.this));
		} else if (v == this.viewTypeButton) {
			// Switching view type first leaves check mode, clears skin caches and flips both
			// flipToggle and iBookshelfViewType between 0 and 1; isListViewType treats 0 as list.
			if (checkMode) {
				toggleCheckMode();
			}
			SkinManager.getInstance().clearCaches();
			flipToggle++;
			flipToggle %= 2;
			Config.SystemSec.iBookshelfViewType++;
			Config.SystemSec.iBookshelfViewType %= 2;
			if (isListViewType()) {
				this.viewTypeButton
						.setImageDrawable(SkinManager.getInstance()
								.getDrawable(5, false));
				// Creates the new type's adapter where missing. Other shelves switch views at
				// once, while the current shelf keeps its old view visible here; after the flip,
				// onAnimationEnd posts scrollRunnable.
				for (int i = 0; i < shelfPointers.size(); i++) {
					BookshelfItem shelfItem = shelfPointers.get(i);
					if (shelfItem.iListView.getAdapter() == null) {
						BookshelfListHolder listHolder = new BookshelfListHolder(Bookshelf.this, getActivity(), shelfItem.iItems);
						BookshelfAdapter adapter = new BookshelfAdapter(Bookshelf.this,listHolder, R.layout.book_store_online_book_shelf_list_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item);
						shelfItem.iListView.setAdapter(adapter);
					}
					if (Config.ReaderSec.iLastBookshelfIndex != i) {
						shelfItem.iListView.setVisibility(View.VISIBLE);
						shelfItem.iShelvesView.setVisibility(View.GONE);
					} else {
						shelfItem.iListView.setVisibility(View.GONE);
						shelfItem.iShelvesView.setVisibility(View.VISIBLE);
					}
				}
			} else {
				this.viewTypeButton
						.setImageDrawable(SkinManager.getInstance()
								.getDrawable(4, false));
				for (int i = 0; i < shelfPointers.size(); i++) {
					BookshelfItem shelfItem = shelfPointers.get(i);
					if (shelfItem.iShelvesView.getAdapter() == null) {
						BookshelfGridHolder gridHolder = new BookshelfGridHolder(Bookshelf.this,
								getActivity(), shelfItem.iItems);
						BookshelfAdapter adapter = new BookshelfAdapter(
								Bookshelf.this,gridHolder, R.layout.book_store_fragment_folder_gridview_item_online,
								R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item);
						shelfItem.iShelvesView.setAdapter(adapter);
					}
					if (Config.ReaderSec.iLastBookshelfIndex != i) {
						shelfItem.iShelvesView.setVisibility(View.VISIBLE);
						shelfItem.iListView.setVisibility(View.GONE);
					} else {
						shelfItem.iShelvesView.setVisibility(View.GONE);
						shelfItem.iListView.setVisibility(View.VISIBLE);
					}
				}
			}
			// Each pair is a quarter turn: 360° to 270° when flipToggle is 0 and 0° to 90° when it
			// is 1.
			if (flipToggle % 2 == 0) {
				animateFlip(360f, 270f);
			} else {
				animateFlip(0f, 90f);
			}
		} else if (v == editButton) {
			if (items != null && items.size() > 0) {
				if (!shelfScroll.isExpanded()) {
					shelfScroll.setPanelOpen(true);
				} else {
					exitCheckModeIfActive();
					((LinearLayout.LayoutParams) viewPager.getLayoutParams()).rightMargin = 0;
					viewPager.requestLayout();
					((LinearLayout.LayoutParams) detailHeader.getLayoutParams()).rightMargin = 0;
					detailHeader.requestLayout();
					shelfScroll.setPanelOpen(false);
				}
			}
		} else if (detailHeader == v) {
			if (!OnlineParams.KPrimeMsg.isTemp) {
				switch (OnlineParams.KPrimeMsg.msgType) {
				case 2:
					try {
						Uri uri = Uri.parse(OnlineParams.KPrimeMsg.url);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} catch (Exception e) {
					}
					break;
				case 3:
					try {
						int bookId = Integer
								.parseInt(OnlineParams.KPrimeMsg.url);
						Analytics.logAppDownClick(activity, "首页消息:书号="
								+ bookId);
						BookMeta.MBookSimpleInfo b = new BookMeta.MBookSimpleInfo();
						b.bookId = bookId;
						b.bookstore = OnlineParams.KPrimeMsg.bookstore;
						android.os.Bundle data = new android.os.Bundle();
						data.putParcelable("bookinfo", b);
						data.putInt("from_activityname", -1);
						Intent intent = new Intent(activity,
								Ydx_BsBookDetail_v2.class);
						intent.putExtras(data);
						startActivity(intent);
					} catch (Exception e) {
					}
					break;
				case 4:
					Intent intent2 = new Intent(activity, SurveyWebView.class);
					intent2.putExtra("default_intent_key",
							OnlineParams.KPrimeMsg.title);
					intent2.putExtra("default_intent_key2",
							OnlineParams.KPrimeMsg.url);
					startActivity(intent2);
					break;
				case 5:
					try {
						Class<?> ac = Class
								.forName(OnlineParams.KPrimeMsg.url);
						startActivity(new Intent(activity, ac));
					} catch (Exception e) {
					}
					break;
				default:
					break;
				}
			}
		} else if (promoLink == v) {
			switch (OnlineParams.KPrimeMsg.msgType2) {
			case 2:
				try {
					Uri uri = Uri.parse(OnlineParams.KPrimeMsg.url2);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
				}
				break;
			case 4:
				Intent intent2 = new Intent(activity, SurveyWebView.class);
				intent2.putExtra("default_intent_key",
						OnlineParams.KPrimeMsg.title2);
				intent2.putExtra("default_intent_key2",
						OnlineParams.KPrimeMsg.url2);
				startActivity(intent2);
				break;
			case 5:
				try {
					Class<?> ac = Class.forName(OnlineParams.KPrimeMsg.url2);
					startActivity(new Intent(activity, ac));
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Appends a new shelf page. Without an explicit id the id comes from the name: "网络书架" gives
	 * Integer.MAX_VALUE, "历史阅读" gives Integer.MIN_VALUE, and any other name its hashCode, e.g. "A"
	 * gives 65.
	 */
	public final void addShelf(String shelfName, int... shelfId) {
		int addId = -1;
		if (shelfId.length > 0) {
			addId = shelfId[0];
		}
		LayoutInflater inflater = activity.getLayoutInflater();
		RelativeLayout p = new RelativeLayout(activity);
		ShelvesView shelvesView = (ShelvesView) inflater.inflate(
				R.layout.shelve, null);
		shelvesView.setShelfImages(SkinManager.getInstance().getBitmap(3, true),
				SkinManager.getInstance().getBitmap(24, true),
				SkinManager.getInstance().getBitmap(25, true));
		p.addView(shelvesView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		ListView listView = (ListView) inflater.inflate(
				R.layout.book_store_online_book_shelf_fragment, null);
		p.addView(listView, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		if (isListViewType()) {
			shelvesView.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
		}
		BookshelfItem shelfItem = new BookshelfItem();
		shelfItem.iName = shelfName;
		if (addId == -1) {
			if (shelfName.equalsIgnoreCase("网络书架")) {
				shelfItem.iId = Integer.MAX_VALUE;
			} else if (shelfName.equalsIgnoreCase("历史阅读")) {
				shelfItem.iId = Integer.MIN_VALUE;
			} else {
				shelfItem.iId = shelfName.hashCode();
			}
		} else {
			shelfItem.iId = addId;
		}
		shelfItem.iShelvesView = shelvesView;
		shelfItem.iListView = listView;
		// Every shelf except the history shelf gets the import placeholder at its head.
		if (shelfItem.iId != Integer.MIN_VALUE) {
			shelfItem.iItems.add(0, createImportEntry());
		}

		if (isListViewType()) {
			BookshelfListHolder listHolder = new BookshelfListHolder(Bookshelf.this, activity, shelfItem.iItems);
			BookshelfAdapter listAdapter = new BookshelfAdapter(Bookshelf.this,listHolder, R.layout.book_store_online_book_shelf_list_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item);
			shelfItem.iListView.setAdapter(listAdapter);
			shelfItem.iShelvesView.setVisibility(View.GONE);
		} else {
			BookshelfGridHolder gridHolder = new BookshelfGridHolder(Bookshelf.this, activity, shelfItem.iItems);
			BookshelfAdapter gridAdapter = new BookshelfAdapter(Bookshelf.this,gridHolder, R.layout.book_store_fragment_folder_gridview_item_online,R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item);
			shelfItem.iShelvesView.setAdapter(gridAdapter);
			shelfItem.iListView.setVisibility(View.GONE);
		}
		// The shelf is appended to shelfPointers, sortShelves and the pager pages together, so
		// page i keeps matching shelfPointers[i]; the dots are then rebuilt.
		shelfPointers.add(shelfItem);
		sortShelves.add(shelfItem);
		ViewPagerAdapter temp = (ViewPagerAdapter) viewPager.getAdapter();
		temp.pages.add(p);
		temp.notifyDataSetChanged();
		updateShelfViews(true);
	}

	private boolean shareFiles() {
		ArrayList<Uri> shareList = null;
		for(Map<String, Object> item : items){
			int checkType = (Integer) item.get("check_type");
			if(R.drawable.checked == checkType){
				if(shareList == null){
					shareList = new ArrayList<Uri>();
				}
				String fileName = item.get("file_fullname").toString();
				fileName = "file://" + fileName;
				Uri uri = Uri.parse(fileName);
				shareList.add(uri);
			}
		}
		boolean flag = (null != shareList && shareList.size() > 0);
		FileUtils.shareFiles(activity, shareList);
		return flag;
	}

	/**
	 * View type 0 means list; any other value means grid.
	 */
	public static boolean isListViewType() {
		if (Config.SystemSec.iBookshelfViewType == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Reloads a shelf's items from Config, by default the current one. Shelf 2147483646 reads
	 * Dm189 records, others read by shelf id; if loading throws, the trace is printed and the
	 * adapter is left untouched.
	 */
	private void reloadShelf(int... shelfPos) {
		int shelfIndex = shelfPos.length <= 0
				? Config.ReaderSec.iLastBookshelfIndex
				: shelfPos[0];
		BookshelfItem shelfItem = shelfPointers.get(shelfIndex);
		try {
			if (shelfItem.iId == 2147483646) {
				Config.GetDm189Records(shelfItem.iItems);
			} else {
				Config.getBookshelfDataById(shelfItem.iItems, shelfItem.iId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Restores the head placeholder: welfare on the network shelf, comic on shelf 2147483646,
		// and import only on an empty ordinary shelf. The history shelf gets none.
		if (shelfItem.iId == Integer.MAX_VALUE) {
			shelfItem.iItems.add(0, createWelfareEntry());
		} else if (shelfItem.iId == 2147483646) {
			shelfItem.iItems.add(0, createComicEntry());
		} else if (shelfItem.iId != Integer.MIN_VALUE) {
			if (shelfItem.iItems.size() == 0) {
				shelfItem.iItems.add(0, createImportEntry());
			}
		}
		sortShelfItems(shelfItem.iItems, false);
		BaseAdapter adapter = null;
		if (isListViewType()) {
			adapter = (BaseAdapter) shelfItem.iListView.getAdapter();
		} else {
			adapter = (BaseAdapter) shelfItem.iShelvesView.getAdapter();
		}
		refreshAdapter(adapter, shelfIndex);
	}

	/**
	 * Repoints title, items, listView and shelvesView at shelfPointers[iLastBookshelfIndex] and
	 * rebinds the click listeners; it must run after that index changes.
	 */
	private void refreshCurrentShelf() {
		BookshelfItem shelfItem = shelfPointers
				.get(Config.ReaderSec.iLastBookshelfIndex);
		titleView.setText(shelfItem.iName);
		items = shelfItem.iItems;
		listView = shelfItem.iListView;
		shelvesView = shelfItem.iShelvesView;
		bindItemListeners();
	}

	/**
	 * Dismisses any open item menu before switching the current references; the flag decides
	 * whether the dots are rebuilt or only recoloured.
	 */
	private void refreshAll(boolean isAddOrDelShelf) {
		if (null != popupDialog && popupDialog.isShowing()) {
			popupDialog.dismiss();
		}
		refreshCurrentShelf();
		updateShelfViews(isAddOrDelShelf);
	}

	/**
	 * Uses the first network shelf in sortShelves. If it holds three items or fewer, counting the
	 * welfare entry bindAdapters already added, the image task starts; e.g. welfare plus two books
	 * is 3.
	 */
	private void loadNetworkShelfIfNeeded() {
		for (BookshelfItem shelfItem : sortShelves) {
			if (shelfItem.iId == Integer.MAX_VALUE) {
				if (shelfItem.iItems.size() <= 3) {
					TaskHub.startImageTask(this);
				}
				break;
			}
		}
	}

	/**
	 * The same two listener objects are set on both views of the current shelf, so a click works
	 * in either view type.
	 */
	private void bindItemListeners() {
		shelvesView.setOnItemClickListener(itemClickListener);
		shelvesView.setOnItemLongClickListener(itemLongClickListener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	/**
	 * For each visible shelf: records the current one, adds its head placeholder, sorts it and
	 * binds a new adapter for the active view type only, hiding the other view. The other type's
	 * adapter is made later when the view type is switched.
	 */
	private void bindAdapters() {
		for (int i = 0; i < shelfPointers.size(); i++) {
			BookshelfItem shelfItem = shelfPointers.get(i);

			if (i == Config.ReaderSec.iLastBookshelfIndex) {
				items = shelfItem.iItems;
				shelvesView = shelfItem.iShelvesView;
				listView = shelfItem.iListView;
			}

			if (shelfItem.iId == Integer.MAX_VALUE) {
				shelfItem.iItems.add(0, createWelfareEntry());
			} else if (shelfItem.iId == 2147483646) {
				shelfItem.iItems.add(0, createComicEntry());
			} else if (shelfItem.iId != Integer.MIN_VALUE) {
				if (shelfItem.iItems.size() == 0) {
					shelfItem.iItems.add(0, createImportEntry());
				}
			}
			sortShelfItems(shelfItem.iItems, false);
			if (isListViewType()) {
				BookshelfListHolder listHolder = new BookshelfListHolder(Bookshelf.this, activity, shelfItem.iItems);
				BookshelfAdapter adapter = new BookshelfAdapter(Bookshelf.this,listHolder, R.layout.book_store_online_book_shelf_list_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item);
				shelfItem.iListView.setAdapter(adapter);
				shelfItem.iShelvesView.setVisibility(View.GONE);
			} else {
				BookshelfGridHolder gridHolder = new BookshelfGridHolder(Bookshelf.this, activity, shelfItem.iItems);
				BookshelfAdapter adapter = new BookshelfAdapter(Bookshelf.this,gridHolder, R.layout.book_store_fragment_folder_gridview_item_online,R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item);
				shelfItem.iShelvesView.setAdapter(adapter);
				shelfItem.iListView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * A negative index means the current shelf. With no adapter given, finds the active type's
	 * adapter, creating it if absent and otherwise notifying it; the active view is then made
	 * visible but the other is not hidden.
	 */
	private void refreshAdapter(BaseAdapter adapter, int shelfIndex) {
		final int shelfIdx = shelfIndex < 0
				? Config.ReaderSec.iLastBookshelfIndex
				: shelfIndex;
		BookshelfItem shelfItem = shelfPointers.get(shelfIdx);
		if (adapter == null) {
			if (isListViewType()) {
				adapter = (BaseAdapter) shelfItem.iListView.getAdapter();
				if (adapter == null) {
					BookshelfListHolder listHolder = new BookshelfListHolder(Bookshelf.this, activity, shelfItem.iItems);
					BookshelfAdapter shelfAdapter = new BookshelfAdapter(Bookshelf.this,listHolder, R.layout.book_store_online_book_shelf_list_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item);
					shelfItem.iListView.setAdapter(shelfAdapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				adapter = (BaseAdapter) shelfItem.iShelvesView.getAdapter();
				if (adapter == null) {
					BookshelfGridHolder gridHolder = new BookshelfGridHolder(Bookshelf.this, activity, shelfItem.iItems);
					BookshelfAdapter shelfAdapter = new BookshelfAdapter(Bookshelf.this,gridHolder,R.layout.book_store_fragment_folder_gridview_item_online,R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item);
					shelfItem.iShelvesView.setAdapter(shelfAdapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			adapter.notifyDataSetChanged();
		}
		if (isListViewType()) {
			shelfItem.iListView.setVisibility(View.VISIBLE);
		} else {
			shelfItem.iShelvesView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The comic shelf is the one with id 2147483646.
	 */
	final boolean isComicShelfActive() {
		return shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex).iId == 2147483646;
	}

	/**
	 * Leaves check mode and restores intercept mode 2. It returns the flag after the toggle, which
	 * is false when check mode was left or never on, and stays true only if toggleCheckMode
	 * changed nothing because items was empty.
	 */
	final boolean exitCheckModeIfActive() {
		if (checkMode) {
			toggleCheckMode();
			SelectionBar.hideIfVisible();
			shelfScroll.setInterceptMode(2);
		}
		return checkMode;
	}

	/**
	 * Does nothing for an empty or null item list. Turning on gives every real item an unchecked
	 * box and skips placeholders (-1, -2, -3); turning off sets "check_type" to 0 on all, then
	 * redraws.
	 */
	final void toggleCheckMode() {
		if (items != null && items.size() > 0) {
			checkMode = !checkMode;
			if (checkMode) {
				for (Map<String, Object> item : items) {
					int fileType = (Integer) item.get("file_type_raw");
					if (fileType != -1 && fileType != -2 && fileType != -3) {
						item.put("check_type",
								R.drawable.rectangular_check_normal);
					}
				}
			} else {
				for (Map<String, Object> item : items) {
					item.put("check_type", 0);
				}
			}
			refreshShelfData();
		}
	}

	/**
	 * toggle -1 checks every item except the welfare, import and comic entries and reports the count.
	 * toggle -2 unchecks all and reports 0. Any other value is an item index whose box is flipped.
	 */
	final boolean selectCheckItem(int toggle) {
		if (items != null && items.size() > 0) {
			if (-1 == toggle) {
				// Check-all also forces check mode on and reports the exact count of checked
				// items.
				checkMode = true;
				int count = 0;
				for (Map<String, Object> item : items) {
					int fileType = (Integer) item.get("file_type_raw");
					if (fileType != -1 && fileType != -2 && fileType != -3) {
						item.put("check_type", R.drawable.checked);
						count++;
					}
				}
				SelectionBar.updateSelectedCount(count);
			} else if (-2 == toggle) {
				for (Map<String, Object> item : items) {
					int checkType = (Integer) item.get("check_type");
					if (checkType == R.drawable.checked) {
						item.put("check_type",
								R.drawable.rectangular_check_normal);

					}
				}
				SelectionBar.updateSelectedCount(0);
			} else {
				// A single toggle reports Integer.MAX_VALUE when checking and Integer.MIN_VALUE
				// when unchecking, not a count. Placeholders hold 0, so toggling one changes
				// nothing.
				Map<String, Object> item = items.get(toggle);
				int checkType = (Integer) item.get("check_type");
				if (checkType == R.drawable.rectangular_check_normal) {
					item.put("check_type", R.drawable.checked);
					SelectionBar
							.updateSelectedCount(Integer.MAX_VALUE);

				} else if (checkType == R.drawable.checked) {
					item.put("check_type",
							R.drawable.rectangular_check_normal);
					SelectionBar
							.updateSelectedCount(Integer.MIN_VALUE);

				}
			}
			refreshShelfData();
			return true;
		}
		return false;
	}

	/**
	 * With showEmptyToast true every real item is taken whether checked or not (clearing the
	 * shelf); otherwise only checked ones are. Returns true only when a confirm dialog was shown,
	 * and the listener does the deleting.
	 */
	final boolean deleteCheckedBooks(boolean showEmptyToast) {
		if (items == null || items.size() <= 0) {
			return false;
		}
		// On the comic shelf, skips the comic entry and collects uniqueid and list position of
		// each target for DeleteDm189RecordsListener.
		if (isComicShelfActive()) {
			int size = items.size();
			List<Long> dateList = new ArrayList<Long>();
			List<Integer> indexList = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = items.get(i);
				/* 不操作添加按钮数据 */
				if ((Integer) map.get("file_type_raw") == -3) {
					continue;
				}
				int checkType = (Integer) map.get("check_type");
				if (showEmptyToast || checkType == R.drawable.checked) {
					dateList.add((Long) map.get("uniqueid"));
					indexList.add(i);
				}
			}
			if (dateList.size() > 0) {
				DeleteDm189RecordsListener listener = new DeleteDm189RecordsListener(
						this, dateList, showEmptyToast, indexList);
				String message = showEmptyToast
						? "确定清空最爱动漫书架？"
						: "确定删除所选的全部观看记录？";
				BaseDialog dialog = DialogFactory.createDialogWithMessage(
						activity, 0, getString(R.string.warning), message,
						new String[]{getString(R.string.confirm),
								getString(R.string.cancel)}, listener, null);
				dialog.setDismissOnClick(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			} else {
				return false;
			}
		} else {
			// On other shelves, skips welfare and import entries and builds one map per target
			// with its id, its position (ui_delindex), file name and online type; the dialog's
			// checkbox is handed to the listener.
			final int size = items.size();
			List<Map<String, Object>> fileInfoList = new ArrayList<Map<String, Object>>(size);
			for (int i = 0; i < size; i++) {
				final Map<String, Object> map = items.get(i);
				final int ft = (Integer) map.get("file_type_raw");
				/* 不操作添加按钮数据 */
				if (ft != -1 && ft != -2) {
					final int checkType = (Integer) map.get("check_type");
					if (showEmptyToast || checkType == R.drawable.checked) {
						final Map<String, Object> infoMap = new HashMap<String, Object>();
						infoMap.put("id", map.get("uniqueid"));
						infoMap.put("ui_delindex", i);
						infoMap.put("filename", map.get("file_fullname")
								.toString());
						infoMap.put("onlinetype", map.get("onlinetype"));
						fileInfoList.add(infoMap);
					}
				}
			}
			if (fileInfoList.size() > 0) {
				LayoutInflater inflate = LayoutInflater.from(activity);
				View dialogView = inflate.inflate(R.layout.message_checkbox_view, null);
				TextView textField = (TextView) dialogView.findViewById(R.id.messagecheckbox_message);
				textField.setText(showEmptyToast
						? R.string.delete_all_read_records
						: R.string.delete_read_records);
				CheckBox check = (CheckBox) dialogView.findViewById(R.id.messagecheckbox_check);
				DeleteReadRecordsListener listener = new DeleteReadRecordsListener(
						this, fileInfoList, check, showEmptyToast);
				BaseDialog dialog = DialogFactory.createDialog(activity, 0,
						getString(R.string.warning), dialogView, new String[]{
								getString(R.string.confirm),
								getString(R.string.cancel)}, listener);
				dialog.setDismissOnClick(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Sorts in place with BookshelfSortComparator; an empty list is left alone. When the head is
	 * the welfare entry, all items with a nonzero "top" are lifted out in their original order and
	 * put back in front. Example: [W(top 1), A, B(top 1), C] gives [W, B, then A and C sorted].
	 */
	private void sortShelfItems(List<Map<String, Object>> items,
			boolean refresh) {
		if (!items.isEmpty()) {
			Map<String, Object> map = items.get(0);
			int fileType = (Integer) map.get("file_type_raw");
			if (fileType == -1) {
				List<Map<String, Object>> topbook = new ArrayList<Map<String, Object>>();
				for (int i = items.size() - 1; i >= 0; i--) {
					map = items.get(i);
					Integer top = (Integer) map.get("top");
					if (top != null && top != 0) {
						topbook.add(0, map);
						items.remove(i);
					}
				}
				Collections.sort(items, new BookshelfSortComparator(this));
				if (topbook.size() > 0) {
					items.addAll(0, topbook);
				}
			} else {
				// Otherwise only a comic head (-3) is held out and put back at 0; an import head
				// (-2) is sorted along with the books.
				Map<String, Object> head = null;
				if (fileType == -3) {
					head = items.remove(0);
				}
				Collections.sort(items, new BookshelfSortComparator(this));
				if (head != null) {
					items.add(0, head);
				}
			}
			if (refresh) {
				refreshShelfData();
			}
		}
	}

	/**
	 * Draws one dot per visible shelf in the top bar; with one or no shelf there are none, and old
	 * dots are cleared only when deleteOrAdd is true. The current shelf's dot gets colour 5 at
	 * alpha 0xbf, the rest colour 0 at alpha 0x7f.
	 */
	private void updateShelfViews(boolean deleteOrAdd) {
		final LinearLayout rootView = (LinearLayout) topBar
				.findViewById(R.id.view_shelf_guide);
		final int size = shelfPointers.size();
		if (size <= 1) {
			if (deleteOrAdd) {
				rootView.removeAllViews();
			}
			return;
		}
		final int backcolor = 0x7f000000 | (0x00ffffff & SkinManager
				.getInstance().colors[0]);
		final int frontcolor = 0xbf000000 | (0x00ffffff & SkinManager
				.getInstance().colors[5]);
		if (deleteOrAdd) {
			rootView.removeAllViews();
			final int width = getResources().getDimensionPixelSize(
					R.dimen.bookshelf_dots_width);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					width);
			for (int i = 0; i < size; i++) {
				DotView dot = new DotView(activity, backcolor);
				if (i != 0) {
					lp.leftMargin = CommonUtils.dpToPx(activity, 6.0F);
				}
				rootView.addView(dot, lp);
			}
		}
		// The recolour loop assumes the bar already holds one dot per shelf, so callers that add
		// or remove shelves pass true to rebuild first.
		for (int i = 0; i < size; i++) {
			DotView dot = (DotView) rootView.getChildAt(i);
			if (i == Config.ReaderSec.iLastBookshelfIndex) {
				dot.setColor2(frontcolor);
			} else {
				dot.setColor2(backcolor);
			}
		}
	}

	/**
	 * Returns the shelf's item count minus a head placeholder, or 0 if no visible shelf has that
	 * id. Example: an ordinary shelf holding only the import entry counts 0.
	 */
	public final int countBooksInShelf(int shelfId) {
		int index = 0;
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem shelfItem = shelfPointers.get(i);
			if (shelfItem.iId == shelfId) {
				index = shelfItem.iItems.size();
				if (index > 0) {
					final int ft = (Integer) shelfItem.iItems.get(0).get("file_type_raw");
					if (ft == -1 || ft == -2 || ft == -3) {
						index--;
					}
				}
				break;
			}
		}
		return index;
	}

	/**
	 * Only for sort type 0: ascending collapses the header and scrolls to the end, descending
	 * scrolls to the top; other sort types do nothing.
	 */
	public final void scrollToEdge() {
		if (Config.SystemSec.iSortType == 0) {
			if (Config.SystemSec.iSortAscend) {
				if (headerScroll.isExpanded()) {
					headerScroll.setPanelOpen(false);
				}
				shelvesView.post(new ScrollToEndRunnable(Bookshelf.this));
			} else {
				shelvesView.post(new ScrollToTopTask(Bookshelf.this));
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onEvent(int type, Object... params) {
		// Type 0 with sub-code 0 or 2 refreshes the network shelf, type 1 reloads it from Config,
		// type 2 with sub-code 0 to 3 refreshes the banner and opens the header, and type 4
		// applies chapter counts as a manual check.
		switch (type) {
			case 0 :
				switch ((Integer) params[0]) {
					case 0 :
					case 2 :
						selectNetShelf();
						return;
					default :
						return;
				}
			case 1 :
				reloadShelfById(Integer.MAX_VALUE);
				break;
			case 2 :
				switch ((Integer) params[0]) {
					case 0 :
					case 1 :
					case 2 :
					case 3 :
						updateNoticeBanner();
						headerScroll.setPanelOpen(true);
						return;
					default :
						return;
				}
			case 4 :
				updateChapterCounts(true, (Integer) params[0], (List<BookMeta.MBookSimpleInfo>) params[1]);
				break;
			default :
				break;
		}
	}

	/**
	 * Text is a space, the title, a space and the message, and the indent covers the title plus
	 * both spaces. Example: title "ABC" gives " ABC msg" with an indent of 5 characters.
	 */
	final void updateNoticeBanner() {
		if (OnlineParams.KPrimeMsg.isTemp) {
			StringBuilder text = new StringBuilder(" ");
			text.append(OnlineParams.KPrimeMsg.tmpTitle).append(" ")
					.append(OnlineParams.KPrimeMsg.tmpMsg);
			noticeView.setIndent(OnlineParams.KPrimeMsg.tmpTitle.length() + 2,
					CommonUtils.dpToPx(3.0F));
			noticeView.setTextLazy(text.toString());
		} else {
			StringBuilder text = new StringBuilder(" ");
			text.append(OnlineParams.KPrimeMsg.title).append(" ")
					.append(OnlineParams.KPrimeMsg.msg);
			noticeView.setIndent(OnlineParams.KPrimeMsg.title.length() + 2,
					CommonUtils.dpToPx(3.0F));
			noticeView.setTextLazy(text.toString());
		}
		promoLink.setText(OnlineParams.KPrimeMsg.title2);
	}

	/**
	 * Reapplies every skin-dependent background, colour and image, rebuilds the dots, redraws
	 * every visible shelf and rebuilds the seven-entry nav menu.
	 */
	@Override
	public final void reset() {
		rootView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		((CustomPathDrawableView) topBar
				.findViewById(R.id.view_shelf_guide_bg))
				.setFillColor(0x7f000000 | (SkinManager.getInstance().colors[0] & 0xffffff));
		updateShelfViews(true);
		topBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		titleView
				.setTextColor(SkinManager.getInstance().colors[0]);
		noticeView
				.setTextColor(SkinManager.getInstance().colors[2]);
		if (Config.ReaderSec.iNightmode) {
			noticeView.setTextColorOverride(-3881788);
		} else {
			noticeView.setTextColorOverride(-1);
		}
		noticeView.setIndentBackgroundColor(-1720416968);

		// Each shelf's grid gets skin bitmaps 3, 24 and 25 and its list gets selector drawable 32;
		// both are invalidated so the new skin shows at once.
		for (int i = 0; i < shelfPointers.size(); i++) {
			BookshelfItem shelfItem = shelfPointers.get(i);
			shelfItem.iShelvesView.setShelfImages(
					SkinManager.getInstance().getBitmap(3, true),
					SkinManager.getInstance().getBitmap(24, true),
					SkinManager.getInstance().getBitmap(25, true));
			shelfItem.iShelvesView.invalidateViews();
			shelfItem.iListView.setSelector(SkinManager.getInstance()
					.getDrawable(32, false));
			shelfItem.iListView.invalidateViews();
		}
		editButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		editButton.setImageDrawable(SkinManager.getInstance().getDrawable(36,false));
		viewTypeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34,false));
		if (isListViewType()) {
			this.viewTypeButton.setImageDrawable(SkinManager.getInstance()
					.getDrawable(5,false));
		} else {
			this.viewTypeButton.setImageDrawable(SkinManager.getInstance()
					.getDrawable(4,false));
		}

		navList.setBackgroundDrawable(SkinManager.getInstance().getDrawable(28));
		List<DataMeta.MNavItem> navItems = new ArrayList<DataMeta.MNavItem>();
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_sort, "分类排序"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_manage, "书架风格"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_edit, "书架管理"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_clear, "清空书架"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_search, "搜索书架"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_import, "智能导入"));
		navItems.add(new DataMeta.MNavItem(R.drawable.nav_local_resource, "本地资源"));
		IconTextHolder navHolder = new IconTextHolder(activity, navItems);

		HolderAdapter navAdapter = new HolderAdapter(
				navHolder, R.layout.bookshelf_menu_item);

		navList.setAdapter(navAdapter);
	}

	/**
	 * Finds the network shelf and, for each server book, the items with the same online type and
	 * book id. A higher server chapter count is stored, marked "havenew" and saved. Example:
	 * stored 10 and server 12 stores 12.
	 */
	private void updateChapterCounts(boolean manual, int result,
			List<BookMeta.MBookSimpleInfo> bs) {
		boolean refresh = false;
		BookshelfItem shelfItem = null;
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			shelfItem = shelfPointers.get(i);
			if (Integer.MAX_VALUE == shelfItem.iId) {
				break;
			}
			shelfItem = null;
		}
		if (shelfItem != null) {
			final int count = bs.size();
			for (int i = 0; i < count; i++) {
				BookMeta.MBookSimpleInfo b = bs.get(i);
				final int itemSize = shelfItem.iItems.size();
				for (int k = 0; k < itemSize; k++) {
					Map<String, Object> item = shelfItem.iItems.get(k);
					long bookid = Long.parseLong((String) item.get("bookid"));
					int onlinetype = (Integer) item.get("onlinetype");
					if (onlinetype == result && bookid == b.bookId) {
						int charptercount = (Integer) item.get("charptercount");
						if (b.chapterCount > charptercount) {
							item.put("charptercount", b.chapterCount);
							item.put("havenew", true);
							Config.UpdateReadRecord(item, new String[]{
									"charptercount", "havenew"});
							refresh = true;
							// In a non-manual check the scan for a book stops at its first match,
							// and a match without new chapters shows a toast. A manual check keeps
							// scanning and shows no toast.
							if (!manual) {
								break;
							}
						} else {
							if (!manual) {
								Toast.makeText(activity, "没有更新章节",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
					}
				}
			}
			// Only the active view type's adapter is notified, and only when some count changed.
			if (refresh) {
				if (isListViewType()) {
					((BookshelfAdapter) shelfItem.iListView.getAdapter())
							.notifyDataSetChanged();
				} else {
					((BookshelfAdapter) shelfItem.iShelvesView.getAdapter())
							.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Searches sortShelves, so hidden shelves can be renamed too; the title updates only when the
	 * renamed shelf is the current one.
	 */
	public final void renameShelf(int shelfId, String name) {
		BookshelfItem item = shelfPointers
				.get(Config.ReaderSec.iLastBookshelfIndex);
		final int size = sortShelves.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem shelfItem = sortShelves.get(i);
			if (shelfId == shelfItem.iId) {
				shelfItem.iName = name;
				if (shelfId == item.iId) {
					titleView.setText(shelfItem.iName);
				}
				break;
			}
		}
	}

	/**
	 * Image-load callback for a cover search. A non-null file name becomes a custom cover (type 1)
	 * on items[coverIndex] and is saved for coverBookId, so those fields must still point at the
	 * same book when the load ends.
	 */
	@Override
	public final void loadCallback(ImageView iv, boolean restore,
			String fileName) {
		if (fileName != null) {
			final Map<String, Object> item = items.get(coverIndex);
			item.put("cover_path", fileName);
			item.put("cover_type", 1);
			Config.UpdateReadRecord(coverBookId, fileName);
		}
	}

	/**
	 * Only while a book is opening. In grid mode it hands the bitmap over, lets a running
	 * OpenBookActivity read the parameters and then launches with flag "open_book_ani" in any
	 * case. In list mode it just asks a running TextReader to show its page view.
	 */
	public final void onOpenBookBitmap(Bitmap bitmap) {
		if (OpenBookActivity.isOpening) {
			if (!isListViewType()) {
				OpenBookActivity.setOpenBitmap(bitmap);
				ActivityStack.getInstance();
				OpenBookActivity oba = (OpenBookActivity) ActivityStack
						.findActivity(OpenBookActivity.class);
				if (oba != null) {
					Logger.logWithCaller("OpenBookActivity not null");
					oba.readParamsAndOpen(transferBundle);
				}
				transferBundle
						.putString("flag", "open_book_ani");
				OpenBookActivity.launch(transferBundle);
			} else {
				ActivityStack.getInstance();
				TextReader tr = (TextReader) ActivityStack
						.findActivity(TextReader.class);
				if (tr != null) {
					tr.showPageView();
				}
			}
		}
	}

	/**
	 * Grid mode only: passes Bitmap.createBitmap(bitmap) and launches with flag "show".
	 */
	public final void playOpenAnimation(Bitmap bitmap) {
		if (OpenBookActivity.isOpening && !isListViewType()) {
			OpenBookActivity.setOpenBitmap(Bitmap.createBitmap(bitmap));
			transferBundle.putString("flag", "show");
			OpenBookActivity.launch(transferBundle);
		}
	}

	/**
	 * Grid mode only: computes where the closing book lands. Sort types 1 and 2 return to the
	 * start point with no panel offsets; e.g. start (100, 200) ends at (100, 200).
	 */
	public final void playCloseAnimation(Bitmap bitmap) {
		if (OpenBookActivity.isOpening && !isListViewType()) {
			int startX = transferBundle.getInt("start_x");
			int startY = transferBundle.getInt("start_y");
			int height = transferBundle.getInt("height");
			int[] endPos = new int[]{startX, startY};

			View mView;
			// On the network shelf child 1 is used as the first slot, otherwise child 0.
			if (Integer.MAX_VALUE == currentShelfId()) {
				mView = this.shelvesView.getChildAt(1);
			} else {
				mView = this.shelvesView.getChildAt(0);
			}
			View mItem = ((RelativeLayout) mView).getChildAt(0);
			View mV = ((RelativeLayout) mItem).getChildAt(0);
			boolean isAutoAdjust;
			if (Config.SystemSec.iSortType != 2 && Config.SystemSec.iSortType != 1) {
				if (Config.SystemSec.iSortType == 0) {
					// Ascending by time: aims at the cover in the last child, with y capped so it
					// stays above the bottom bound built from display height, title bar, book
					// height and the spare space below the first item.
					if (Config.SystemSec.iSortAscend) {
						int tmp = this.getResources().getDimensionPixelSize(
								R.dimen.bsread_title_view_layout_h);
						int bottom = activity.getWindowManager().getDefaultDisplay().getHeight()
								- tmp
								- height
								- (mView.getHeight() - mItem.getBottom());
						View lastView = this.shelvesView
								.getChildAt(this.shelvesView.getChildCount() - 1);
						View lastItem = ((RelativeLayout) lastView).getChildAt(0);
						View lastV = ((RelativeLayout) lastItem).getChildAt(0);
						endPos[0] = lastView.getLeft() + lastItem.getLeft() + lastV.getPaddingLeft();
						int top = lastView.getTop() + lastItem.getTop() + this.topBar.getHeight();
						endPos[1] = Math.min(bottom, lastV.getPaddingTop() + top);
					} else {
						// Descending by time: aims at the cover in the first slot, shifted down by
						// the top bar's height.
						endPos[0] = mView.getLeft() + mItem.getLeft() + mV.getPaddingLeft();
						int top = mItem.getTop() + this.topBar.getHeight();
						endPos[1] = mV.getPaddingTop() + top;
					}
					isAutoAdjust = true;
				} else {
					isAutoAdjust = true;
				}
			} else {
				endPos[0] = startX;
				endPos[1] = startY;
				isAutoAdjust = false;
			}
			// When panels are open the target shifts right by the nav list width and down by the
			// header panel size.
			if (isAutoAdjust) {
				if (this.shelfScroll.isExpanded()) {
					endPos[0] = this.navList.getWidth() + endPos[0];
				}
				if (this.headerScroll.isExpanded()) {
					endPos[1] = this.headerScroll.getPanelSize() + endPos[1];
				}
			}
			transferBundle.putInt("end_x", endPos[0]);
			transferBundle.putInt("end_y", endPos[1]);

			ActivityStack.getInstance();
			OpenBookActivity mBA = (OpenBookActivity) ActivityStack
					.findActivity(OpenBookActivity.class);
			// A running OpenBookActivity just gets the end point and plays the close animation;
			// otherwise one is launched with flag "close_book_ani".
			if (mBA != null) {
				mBA.setEndX(endPos[0]);
				mBA.setEndY(endPos[1]);
				mBA.playCloseAnimation();
			} else {
				OpenBookActivity.setOpenBitmap(Bitmap.createBitmap(bitmap));
				transferBundle
						.putString("flag", "close_book_ani");
				OpenBookActivity.launch(transferBundle);
			}
		}
	}

	/**
	 * The item index is stored as the dialog result so RecordDeleteListener can find the record to
	 * remove; there is only a confirm button.
	 */
	final void showBookNotFoundDialog(int index) {
		RecordDeleteListener listener = new RecordDeleteListener(this);
		BaseDialog dialog = DialogFactory.createDialogWithMessage(
				getActivity(),
				0,
				getString(R.string.warning),
				"当前书籍不存在或已被移除，点击\"确定\"将从书架中删除该记录",
				new String[]{getString(R.string.confirm)}, listener,
				"bookNotFoundErrorDialog");
		dialog.setDismissOnClick(true);
		dialog.setResult(Integer.valueOf(index));
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Refused on the history shelf (Integer.MIN_VALUE) and the comic shelf. Otherwise it builds
	 * the import dialog with start directory, file-type checkboxes and a minimum-size seek bar
	 * from 0 to 2048 starting at 50.
	 */
	final void showLocalImportDialog() {
		int shelfId = shelfPointers
				.get(Config.ReaderSec.iLastBookshelfIndex).iId;
		boolean isOK = (shelfId == Integer.MIN_VALUE);
		if (isOK || isComicShelfActive()) {
			Toast.makeText(getActivity(), "~当前书架不支持本地导入功能~", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String title = "智能导入本地书籍";
		// The label starts as "50K" to match the seek bar's starting progress;
		// ProgressLabelListener updates it as the bar moves.
		String message = String.valueOf(50);
		message += 'K';

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View v = factory.inflate(R.layout.local_import_layout, null);
		TextView sizeText = (TextView) v.findViewById(R.id.size_textview);
		sizeText.setText(message);

		Button searchRoot = (Button) v.findViewById(R.id.search_dir_button);
		searchRoot.setText(Config.SystemSec.iBeginSearchPath);
		searchRoot.setOnClickListener(new OpenFilePathListener(this));

		CheckBox txtCheckBox = (CheckBox) v
				.findViewById(R.id.text_import_checkbox);
		CheckBox umdCheckBox = (CheckBox) v
				.findViewById(R.id.umd_import_checkbox);
		CheckBox umdComicCheckBox = (CheckBox) v
				.findViewById(R.id.umd_comic_import_checkbox);
		SeekBar seekBar = (SeekBar) v.findViewById(R.id.size_seekbar);
		seekBar.setMax(2048);
		seekBar.setProgress(50);

		seekBar.setOnSeekBarChangeListener(new ProgressLabelListener(
				Bookshelf.this, sizeText));
		FileFilterDialogListener listener = new FileFilterDialogListener(
				Bookshelf.this, seekBar, txtCheckBox, umdCheckBox,
				umdComicCheckBox);
		importDialog = DialogFactory.createDialog(activity, 0, title, v,
				new String[]{"一键导入", "我的书籍"}, listener);
		importDialog.setDismissOnClick(true);
		importDialog.setCanceledOnTouchOutside(true);
		// Kept in importDialog so a directory picked in onActivityResult (request 100) can be
		// written onto its button.
		importDialog.setOnDismissListener(new DialogDismissListener(this));
		importDialog.show();
	}

	/**
	 * Offers every visible shelf except the current and the comic one as a target. With none it
	 * shows a toast and returns false; otherwise MoveItemToGroupListener does the move.
	 */
	final boolean showMoveBookDialog(final int pos) {
		List<String> shelfNameList = getShelfNames(true);
		if (shelfNameList.size() <= 0) {
			Toast.makeText(activity, "~请先创建书架~", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, Object> m = items.get(pos);
			final long uniqueId = (Long) m.get("uniqueid");
			DialogHelper.showListPopup(activity, shelfNameList,
					new MoveItemToGroupListener(Bookshelf.this,
							shelfNameList, uniqueId, pos));
			return true;
		}
		return false;
	}

	/**
	 * Does the scan for the task started by startLocalSearch, reading path, cover directory and
	 * minimum size in that order.
	 */
	@Override
	public final Object runInBackground(Object... params) {
		String path = params[0].toString();
		String coverDir = params[1].toString();
		int minLength = (Integer) params[2];
		return FileList.searchByMinSize(path, coverDir, minLength);
	}

	@Override
	public final void onProgress(Object... params) {
		int result = (Integer) params[0];
		GeneralAsyncTask.setMessage("(" + result + ")本");
	}

	/**
	 * -1001 reports that nothing matched and 0 imports the results into the current shelf. Any
	 * other code, -1002 included, shows nothing.
	 */
	@Override
	public final void onResult(Object detail, boolean finished) {
		int result = (Integer) detail;
		if (result == -1001) {
			Toast.makeText(activity, "搜索完成,找不到符合的书籍", Toast.LENGTH_SHORT).show();
		} else if (result != -1002 && result == 0) {
			final int shelfId = shelfPointers
					.get(Config.ReaderSec.iLastBookshelfIndex).iId;
			// Example: 10 files found and 7 added shows "共导入(7)本书籍，有(3)本书籍已在书架". The results are
			// cleared only when something was added.
			final int added = Config.BatchAddReadRecord(FileList.searchResults, shelfId);
			if (added > 0) {
				reloadShelf();
				String message;
				final int size = FileList.searchResults.size();
				if (size == added) {
					message = "搜索完成，共导入(" + added + ")本书籍";
				} else {
					message = "搜索完成，共导入(" + added + ")本书籍，有("
							+ (size - added) + ")本书籍已在书架";
				}
				Toast.makeText(activity, message, Toast.LENGTH_SHORT)
						.show();
				FileList.searchResults.clear();
				System.gc();
			} else {
				String message = "搜索完成，共导入(0)本书籍，有("
						+ FileList.searchResults.size() + ")本书籍已在书架";
				Toast.makeText(activity, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	@Override
	public void onUpdate(int type, int sub, int success) {
	}

	/**
	 * result is the cover path and result2 the book name. The first pending cover with a matching
	 * file name is updated, saved and removed.
	 */
	@Override
	public void onComplete(int what, int error, Object result,
			Object result2) {
		String coverPath = (String) result;
		String bookName = (String) result2;
		for (Map<String, Object> item : pendingCovers) {
			String temp = (String) item.get("file_name");
			final long id = (Long) item.get("uniqueid");
			if (!temp.equalsIgnoreCase(bookName)) {
				continue;
			}
			item.put("cover_type", 1);
			item.put("cover_path", coverPath);
			Config.UpdateReadRecord(id, coverPath);
			// Breaking right after the removal keeps the for-each loop from going on over a list
			// it just changed; the same holds for pendingBooks below.
			pendingCovers.remove(item);
			break;
		}

		for (BookMeta.MBookSimpleInfo b : pendingBooks) {
			if (b.name.equalsIgnoreCase(bookName)) {
				pendingBooks.remove(b);
				break;
			}
		}
		// The adapter of the current view is notified only once every pending book has been
		// answered.
		if (pendingBooks.size() <= 0) {
			if (isListViewType()) {
				((BaseAdapter) listView.getAdapter())
						.notifyDataSetChanged();
			} else {
				((BaseAdapter) shelvesView.getAdapter())
						.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns false for MENU. For BACK it tries to leave check mode and returns true only if
	 * exitCheckModeIfActive does; any other key returns true.
	 */
	@Override
	public final boolean handleBack(int keycode) {
		boolean handled = false;
		if (keycode != KeyEvent.KEYCODE_MENU) {
			if (keycode == KeyEvent.KEYCODE_BACK && !exitCheckModeIfActive()) {
				if (shelfScroll.isExpanded()) {
				}
			} else {
				handled = true;
			}
		}
		return handled;
	}

	/**
	 * Posts the runnable to shelfScroll so it runs after the flip animation's last frame is done.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		shelfScroll.post(scrollRunnable);
	}

	private Runnable scrollRunnable = new FlipAnimationRunnable(this);

	/**
	 * Rotates shelfScroll for 200 ms about its centre, with this fragment listening for the end.
	 */
	private void animateFlip(float from, float to) {
		final Flip3DAnimation rotation = new Flip3DAnimation(from, to,
				shelfScroll.getWidth() / 2f,
				shelfScroll.getHeight() / 2f, true);
		rotation.setDuration(200L);
		rotation.setAnimationListener(this);
		shelfScroll.startAnimation(rotation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Enforces the head-placeholder rule without reloading: the network shelf keeps welfare, the
	 * comic shelf keeps comic, and an ordinary empty shelf gets import. The history shelf gets no
	 * placeholder.
	 */
	public final void refreshShelfData(int... shelfIdx) {
		int index = shelfIdx.length <= 0
				? Config.ReaderSec.iLastBookshelfIndex
				: shelfIdx[0];
		BookshelfItem shelfItem = shelfPointers.get(index);
		if (shelfItem != null) {
			if (shelfItem.iId == Integer.MAX_VALUE) {
				if (!shelfItem.iItems.contains(createWelfareEntry())) {
					shelfItem.iItems.add(0, createWelfareEntry());
				}
			} else if (shelfItem.iId == 2147483646) {
				if (!shelfItem.iItems.contains(createComicEntry())) {
					shelfItem.iItems.add(0, createComicEntry());
				}
			} else if (shelfItem.iId != Integer.MIN_VALUE) {
				// Import stays only while it is the sole item. Example: import plus two books
				// drops it, import alone keeps it.
				if (shelfItem.iItems.size() == 0) {
					shelfItem.iItems.add(0, createImportEntry());
				} else if (!(shelfItem.iItems.size() == 1 && shelfItem.iItems
						.contains(createImportEntry()))) {
					shelfItem.iItems.remove(createImportEntry());
				}
			}
		}
		refreshAdapter(null, index);
	}

	/**
	 * Reloads the first visible shelf with that id; an id not shown does nothing.
	 */
	public final void reloadShelfById(int shelfId) {
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem shelf = shelfPointers.get(i);
			if (shelf.iId == shelfId) {
				reloadShelf(i);
				break;
			}
		}
	}

	/**
	 * Moves a shelf one step in sortShelves. Whether the neighbour it swaps with is visible is
	 * read before the move.
	 */
	public final void moveShelf(int position, boolean propagate, boolean forward) {
		int fromId = 0;
		int toId = forward ? position + 1 : position - 1;
		boolean toIsVisible = sortShelves.get(toId).iVisible;
		BookshelfItem item = sortShelves.remove(position);
		sortShelves.add(toId, item);
		// When propagated and that neighbour is visible, the shelf also moves one step in
		// shelfPointers and its page moves with it. Example: it sits at 1 there and moves forward
		// to 2, and page 1 becomes page 2.
		if (propagate && toIsVisible) {
			final int size = shelfPointers.size();
			for (int i = 0; i < size; i++) {
				BookshelfItem shelf = shelfPointers.get(i);
				if (shelf.iId == item.iId) {
					item = removeShelfAt(i);
					fromId = i;
					break;
				}
			}
			toId = forward ? fromId + 1 : fromId - 1;
			addShelfAt(toId, item);

			ViewPagerAdapter temp = (ViewPagerAdapter) viewPager.getAdapter();
			View view = temp.pages.remove(fromId);
			temp.pages.add(toId, view);
			temp.notifyDataSetChanged();
			// iLastBookshelfIndex is not changed, so the current references are repointed at
			// whatever shelf now sits at that index.
			refreshCurrentShelf();
		}
	}

	/**
	 * Showing inserts the shelf into shelfPointers after the visible shelves that come before it
	 * in sortShelves. Example: [A visible, B hidden, C visible, target] gives index 2.
	 */
	public final void setShelfVisible(int shelfId, boolean visible) {
		BookshelfItem shelf = null;
		int tempId = -1;
		if (visible) {
			final int count = sortShelves.size();
			int visibleIndex = 0;
			for (int i = 0; i < count; i++) {
				shelf = sortShelves.get(i);
				if (shelf.iId != shelfId) {
					if (shelf.iVisible) {
						visibleIndex++;
					}
					shelf = null;
				} else {
					break;
				}
			}
			if (shelf != null) {
				shelf.iVisible = true;
				Config.ModifyBookshelfVisible(shelfId, visible);
				// Page views are created the first time a shelf that started hidden is shown.
				if (shelf.iShelvesView == null) {
					LayoutInflater inflater = activity.getLayoutInflater();
					RelativeLayout p = new RelativeLayout(activity);
					ShelvesView shelvesView = (ShelvesView) inflater.inflate(
							R.layout.shelve, null);
					shelvesView.setShelfImages(SkinManager.getInstance().getBitmap(3, true),
							SkinManager.getInstance().getBitmap(24, true),
							SkinManager.getInstance().getBitmap(25, true));
					p.addView(shelvesView, new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					ListView listView = (ListView) inflater.inflate(
							R.layout.book_store_online_book_shelf_fragment, null);
					p.addView(listView, new RelativeLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					shelf.iShelvesView = shelvesView;
					shelf.iListView = listView;
				}
				if (isListViewType()) {
					BookshelfAdapter adapter = (BookshelfAdapter) shelf.iListView
							.getAdapter();
					if (adapter == null) {
						BookshelfListHolder listHolder = new BookshelfListHolder(Bookshelf.this, activity, shelf.iItems);
						adapter = new BookshelfAdapter(Bookshelf.this,listHolder, R.layout.book_store_online_book_shelf_list_item, R.layout.bookshelf_list_import_item, R.layout.bookshelf_list_item);
						shelf.iListView.setAdapter(adapter);
					} else {
						// An existing adapter is pointed at the shelf's current item list before
						// being notified.
						adapter.dataSource.items = shelf.iItems;
						adapter.notifyDataSetChanged();
					}
					shelf.iShelvesView.setVisibility(View.GONE);
					shelf.iListView.setVisibility(View.VISIBLE);
				} else {
					BookshelfAdapter adapter = (BookshelfAdapter) shelf.iShelvesView
							.getAdapter();
					if (adapter == null) {
						BookshelfGridHolder gridHolder = new BookshelfGridHolder(Bookshelf.this, activity, shelf.iItems);
						adapter = new BookshelfAdapter(Bookshelf.this,gridHolder, R.layout.book_store_fragment_folder_gridview_item_online,R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item);
						shelf.iShelvesView.setAdapter(adapter);
					} else {
						adapter.dataSource.items = shelf.iItems;
						adapter.notifyDataSetChanged();
					}
					shelf.iListView.setVisibility(View.GONE);
					shelf.iShelvesView.setVisibility(View.VISIBLE);
				}
				addShelfAt(visibleIndex, shelf);
				// When the insertion is at or before the current index, the index moves up by one
				// so the same shelf stays current.
				if (Config.ReaderSec.iLastBookshelfIndex >= visibleIndex) {
					Config.ReaderSec.iLastBookshelfIndex++;
				}
				updateShelfViews(true);
				// A newly shown network shelf is reloaded from Config right away.
				if (shelf.iId == Integer.MAX_VALUE) {
					reloadShelfById(shelf.iId);
				}
				ViewPagerAdapter temp = (ViewPagerAdapter) viewPager.getAdapter();
				tempId = visibleIndex;
				// The page added is the RelativeLayout holding the shelf's grid, inserted at the
				// same index as in shelfPointers.
				temp.pages.add(tempId, (View) shelf.iShelvesView.getParent());
				temp.notifyDataSetChanged();
				viewPager.setCurrentItem(Config.ReaderSec.iLastBookshelfIndex);
			}
			return;
		}
		// Hiding removes the shelf from shelfPointers, saves the flag and moves the current index
		// down by one, not below 0, when it was at or past the removed position.
		final int count = shelfPointers.size();
		for (tempId = 0; tempId < count; tempId++) {
			if (shelfPointers.get(tempId).iId == shelfId) {
				shelf = removeShelfAt(tempId);
				break;
			}
		}
		if (shelf != null) {
			shelf.iVisible = false;
			Config.ModifyBookshelfVisible(shelfId, visible);
			if (Config.ReaderSec.iLastBookshelfIndex >= tempId) {
				Config.ReaderSec.iLastBookshelfIndex--;
				if (Config.ReaderSec.iLastBookshelfIndex < 0) {
					Config.ReaderSec.iLastBookshelfIndex = 0;
				}
			}
			// refreshAll runs before the page is removed so the current references and dots
			// already match the new shelfPointers.
			refreshAll(true);

			ViewPagerAdapter temp = (ViewPagerAdapter) viewPager.getAdapter();
			temp.pages.remove(shelf.iShelvesView.getParent());
			temp.notifyDataSetChanged();
			viewPager.setCurrentItem(Config.ReaderSec.iLastBookshelfIndex);
		}
	}

	/**
	 * Removes the shelf from sortShelves and, if it was visible, from shelfPointers and the pager.
	 * Either way it then reloads the local shelf (id 0) if one exists, else the network shelf.
	 */
	public final void removeShelf(int shelfId) {
		BookshelfItem shelf = null;
		int fallbackId = 0;
		final int count = sortShelves.size();
		int i = 0;
		BookshelfItem removed;
		while (true) {
			if (i >= count) {
				removed = null;
				break;
			}
			if (sortShelves.get(i).iId == shelfId) {
				removed = sortShelves.remove(i);
				break;
			}
			i++;
		}
		if (removed != null && removed.iVisible) {
			final int size = shelfPointers.size();
			int index;
			for (index = 0; index < size; index++) {
				if (shelfPointers.get(index).iId == shelfId) {
					shelf = removeShelfAt(index);
					break;
				}
			}
			if (shelf != null) {
				// Example: current index 2 with the shelf at 1 removed gives 1, still the same
				// shelf; removing the current shelf at 2 also gives 1, the previous one.
				if (Config.ReaderSec.iLastBookshelfIndex >= index
						&& --Config.ReaderSec.iLastBookshelfIndex < 0) {
					Config.ReaderSec.iLastBookshelfIndex = 0;
				}
				updateShelfViews(true);
				ViewPagerAdapter temp = (ViewPagerAdapter) viewPager.getAdapter();
				temp.pages.remove(shelf.iShelvesView.getParent());
				temp.notifyDataSetChanged();
				viewPager.setCurrentItem(Config.ReaderSec.iLastBookshelfIndex);
				reloadShelfById(!hasLocalShelf() ? Integer.MAX_VALUE : fallbackId);
			}
			return;
		}
		reloadShelfById(hasLocalShelf() ? 0 : Integer.MAX_VALUE);
	}

	private void addShelfAt(final int pos, BookshelfItem shelf) {
		shelfPointers.add(pos, shelf);
	}

	private BookshelfItem removeShelfAt(final int pos) {
		BookshelfItem shelf = shelfPointers.remove(pos);
		return shelf;
	}

	/**
	 * The welfare entry is the only placeholder with top 1, so sortShelfItems keeps it in the
	 * pinned head, and the only one with "fake_type".
	 */
	private Map<String, Object> createWelfareEntry() {
		if (welfareItem == null) {
			welfareItem = new HashMap<String, Object>();
			welfareItem.put("file_type_raw", -1);
			welfareItem.put("fake_type", 1);
			welfareItem.put("file_name", "福利橱窗");
			welfareItem.put("last_read", "精选福利，每日更新，免费好书看不完");
			welfareItem.put("file_type", 0);
			welfareItem.put("check_type", 0);
			welfareItem.put("read_percentage_raw", 0.0);
			welfareItem.put("read_percentage", "");
			welfareItem.put("file_fullname", "");
			welfareItem.put("cover_path", "");
			welfareItem.put("cover_type", -1);
			welfareItem.put("bookid", "-1");
			welfareItem.put("charptercount", 0);
			welfareItem.put("onlinetype", 0);
			welfareItem.put("havenew", false);
			welfareItem.put("top", 1);
		}
		return welfareItem;
	}

	/**
	 * The comic entry (file_type_raw -3) heads shelf 2147483646; sortShelfItems holds it out of
	 * the sort.
	 */
	private Map<String, Object> createComicEntry() {
		if (comicItem == null) {
			comicItem = new HashMap<String, Object>();
			comicItem.put("file_type_raw", -3);
			comicItem.put("file_name", "动画漫画");
			comicItem.put("last_read", "精彩动画、漫画看不完");
			comicItem.put("file_type", 0);
			comicItem.put("check_type", 0);
			comicItem.put("read_percentage_raw", 0.0);
			comicItem.put("read_percentage", "");
			comicItem.put("file_fullname", "");
			comicItem.put("cover_path", "");
			comicItem.put("cover_type", -1);
			comicItem.put("bookid", "-1");
			comicItem.put("charptercount", 0);
			comicItem.put("onlinetype", 0);
			comicItem.put("havenew", false);
			comicItem.put("top", 0);
		}
		return comicItem;
	}

	/**
	 * The import entry (file_type_raw -2) heads empty ordinary shelves and is dropped by
	 * refreshShelfData once books are present.
	 */
	private Map<String, Object> createImportEntry() {
		if (importItem == null) {
			importItem = new HashMap<String, Object>();
			importItem.put("file_type_raw", -2);
			importItem.put("file_name", "导入本地书籍");
			importItem.put("last_read", "多条件过滤匹配、一键智能导入");
			importItem.put("file_type", 0);
			importItem.put("check_type", 0);
			importItem.put("read_percentage_raw", 0.0);
			importItem.put("read_percentage", "");
			importItem.put("file_fullname", "");
			importItem.put("cover_path", "");
			importItem.put("cover_type", -1);
			importItem.put("bookid", "-1");
			importItem.put("charptercount", 0);
			importItem.put("onlinetype", 0);
			importItem.put("havenew", false);
			importItem.put("top", 0);
		}
		return importItem;
	}

	/**
	 * Takes either a map, with index found by indexOf (-1 if absent), or an index into items, then
	 * acts on file_type_raw: -1 welfare, -2 import, -3 comic, 6 player, anything else a book file.
	 */
	public final void openItem(Map<String, Object> map, int index) {
		if (map == null) {
			map = items.get(index);
		} else {
			index = items.indexOf(map);
		}
		int fileTypeRaw = (Integer) map.get("file_type_raw");
		// The welfare screen gets the panel height and the bottom of the first row, plus the
		// header panel size when it is open, as its starting point.
		if (fileTypeRaw == -1) {
			Bundle bundle = new Bundle();
			bundle.putInt("client_height", shelfScroll.getHeight());
			int bottom;
			if (isListViewType()) {
				bottom = ((RelativeLayout) listView.getChildAt(0)).getBottom();
				if (headerScroll.isExpanded()) {
					bottom += headerScroll.getPanelSize();
				}
			} else {
				bottom = ((RelativeLayout) shelvesView.getChildAt(0)).getBottom();
				if (headerScroll.isExpanded()) {
					bottom += headerScroll.getPanelSize();
				}
			}
			bundle.putInt("click_item_bottom", bottom);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(WelfareBooksActivity.class, bundle);
			Analytics.logFuncStat(activity, "福利橱窗");
		} else if (fileTypeRaw == -2) {
			showLocalImportDialog();
		} else if (fileTypeRaw == -3) {
			// The comic SDK gets the user id only when logged in with a positive id, else null;
			// request code 101 comes back to onActivityResult.
			String userId = null;
			if (InforSyn.getInstance().isLogin(activity)) {
				long id = InforSyn.getInstance().getUser().getUserId();
				if (id > 0L) {
					userId = String.valueOf(id);
				}
			}
			SdkManager.getSdk().startSDK(activity, userId, true, 101);
			if (Build.VERSION.SDK_INT < 8) {
				Toast.makeText(activity, "动漫功能最小支持android2.2", Toast.LENGTH_LONG).show();
			}
		} else if (fileTypeRaw == 6) {
			int contentType = (Integer) map.get("contenttype");
			String uid = (String) map.get("uid");
			String contentId = (String) map.get("content_id");
			String setId = (String) map.get("setid");
			int sortId = (Integer) map.get("sortid");
			String isFree = (String) map.get("is_free");
			int playTime = (Integer) map.get("playtime");
			// Content type 0 starts the player at a saved page with request 103; any other type
			// starts at the saved play time with request 102.
			if (contentType == 0) {
				int page = (Integer) map.get("page");
				SdkManager.getSdk().StartPlayer(activity, true, uid, contentId, setId, sortId, page, 0, isFree, 103);
			} else {
				SdkManager.getSdk().StartPlayer(activity, false, uid, contentId, setId, 0, 0, playTime, isFree, 102);
			}
		} else {
			long uniqueId = (Long) map.get("uniqueid");
			boolean hasSyn = (Boolean) map.get("hasSyn");
			String fileName = (String) map.get("file_fullname");
			int fileType = (Integer) map.get("file_type");
			// For file types 2130837859 and 2130837861 the parent directory is checked for
			// existence, for others the file itself; a missing path offers to delete the record.
			String checkPath = fileType != 2130837859 && fileType != 2130837861
					? fileName
					: PathHelper.parentPathOf(fileName);
			if (!new File(checkPath).exists()) {
				showBookNotFoundDialog(index);
			} else {
				BookMeta.MBookSimpleInfo info = new BookMeta.MBookSimpleInfo();
				CommonUtils.fillBookInfo(info, map);
				// Files outside the four listed types go through UmdReader: type 1 opens in
				// TextReader, type 2 in ReaderOfUmdCartoon, others show an unsupported toast, and
				// a failed open does nothing.
				if (fileType != 2130837862 && fileType != 2130837860 && fileType != 2130837861
						&& fileType != 2130837859) {
					if (UmdReader.getInstance().open(fileName) == 0) {
						if (UmdReader.getInstance().type == 1) {
							Bundle bundle = new Bundle();
							bundle.putLong("uniqueid", uniqueId);
							bundle.putBoolean("hasSyn", hasSyn);
							bundle.putString("filename", fileName);
							bundle.putInt("onlinetype", (Integer) map.get("onlinetype"));
							bundle.putParcelable("bookinfo", info);
							TextReader.openReader(bundle);
						} else if (UmdReader.getInstance().type == 2) {
							Bundle bundle = new Bundle();
							bundle.putString("default_intent_key", fileName);
							bundle.putLong("default_intent_key2", uniqueId);
							bundle.putBoolean("hasSyn", hasSyn);
							ActivityStack.getInstance();
							ActivityStack.startOnTopOfClass(ReaderOfUmdCartoon.class, bundle);
						} else {
							Toast.makeText(activity, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
						}
					}
				} else {
					// Opening a type 2130837859 book clears its new-chapter mark in memory and in
					// the record, and redraws, before the reader starts.
					if (fileType == 2130837859 && (Boolean) map.get("havenew")) {
						map.put("havenew", false);
						Config.UpdateReadRecord(map, new String[]{"havenew"});
						(isListViewType() ? (BaseAdapter) listView.getAdapter() : (BaseAdapter) shelvesView.getAdapter())
								.notifyDataSetChanged();
					}
					Bundle bundle = new Bundle();
					bundle.putLong("uniqueid", uniqueId);
					bundle.putBoolean("hasSyn", hasSyn);
					bundle.putString("filename", fileName);
					bundle.putInt("onlinetype", (Integer) map.get("onlinetype"));
					bundle.putParcelable("bookinfo", info);
					TextReader.openReader(bundle);
				}
			}
		}
	}

	/**
	 * Request 26 is the cover search, 17 and 100015 are chapter updates for online types 1 and 3.
	 * It always returns true.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public final boolean onResponse(int requestId, int status, Object result, Object... extras) {
		if (requestId == 26) {
			// Integer.MIN_VALUE means no cover matched; the retry dialog is prefilled with
			// coverKeyword and CoverSearchRetryListener reads the edited text.
			if (status == Integer.MIN_VALUE) {
				Toast.makeText(activity, "~找不到匹配的书籍封面~", Toast.LENGTH_SHORT).show();
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_single_text, null);
				EditText text = (EditText) view.findViewById(R.id.edit_entry);
				text.setText(coverKeyword);
				CoverSearchRetryListener listener = new CoverSearchRetryListener(this, text);
				BaseDialog dialog = DialogFactory.createDialog(activity, 0, "搜索书籍封面", view,
						new String[]{"重试", getString(R.string.cancel)}, listener);
				dialog.setDismissOnClick(true);
				dialog.getWindow().setSoftInputMode(34);
				dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			} else if (status != 0) {
				Toast.makeText(activity, "~网络异常，请检查网络稍后再试~", Toast.LENGTH_SHORT).show();
			} else if (status == 0) {
				// Uses the first result's cover URL. Tagging the image view with this fragment and
				// the cover directory makes ImageCache call loadCallback, which saves the new
				// cover.
				BookMeta.MBookSimpleInfo info = (BookMeta.MBookSimpleInfo) ((List<?>) result).get(0);
				if (info != null) {
					ImageView coverView;
					if (isListViewType()) {
						coverView = (ImageView) coverContainer.findViewById(R.id.thumb_iv);
					} else {
						coverView = (ImageView) coverContainer.findViewById(R.id.cover);
						// In grid mode the name overlay is hidden when iBooknameScope is false.
						if (!Config.ReaderSec.iBooknameScope) {
							coverContainer.findViewById(R.id.nameparent_rl).setVisibility(View.GONE);
						}
					}
					if (coverView != null) {
						coverView.setTag(R.id.tag_first, info.coverUrl);
						coverView.setTag(R.id.tag_third, this);
						coverView.setTag(R.id.tag_forth, ImageCache.coverDir);
						ImageCache.getInstance().displayImage(coverView, false, Boolean.valueOf(false));
					}
				}
			}
		} else if (requestId == 17) {
			if (status != 0) {
				Toast.makeText(activity, "网络异常或服务器繁忙", Toast.LENGTH_SHORT).show();
			} else {
				updateChapterCounts(false, 1, (List<BookMeta.MBookSimpleInfo>) result);
			}
		} else if (requestId == 100015) {
			if (status != 0) {
				Toast.makeText(activity, "网络异常或服务器繁忙", Toast.LENGTH_SHORT).show();
			} else {
				updateChapterCounts(false, 3, (List<BookMeta.MBookSimpleInfo>) result);
			}
		}
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 100 returns the chosen search directory, saves it to Config and shows it on the
		// import dialog's button.
		switch (requestCode) {
			case 100 :
				if (resultCode == Activity.RESULT_OK && importDialog != null) {
					Config.SystemSec.iBeginSearchPath = data
							.getStringExtra("default_intent_key");
					((Button) importDialog
							.findViewById(R.id.search_dir_button))
							.setText(Config.SystemSec.iBeginSearchPath);
				}
				break;
			// Requests 101 to 103 come back from the comic SDK and players; recent-watch is
			// refreshed only when the result is OK and says something was played.
			case 101 :
			case 102 :
			case 103 :
				if (resultCode == Activity.RESULT_OK) {
					if (data.getBooleanExtra("isplayed", false)) {
						((MainSlidingActivity) activity)
								.UpdateRecentWatch(false);
					}
				}
				break;
			default :
				break;
		}
	}

	/**
	 * shelfScroll briefly gets the root background so the captured bitmap is not transparent, and
	 * is cleared again afterwards.
	 */
	public final Bitmap captureShelfBitmap() {
		this.shelfScroll.setBackgroundDrawable(rootView.getBackground());
		Bitmap bitmap = CommonUtils.captureView(this.shelfScroll);
		this.shelfScroll.setBackgroundDrawable(null);
		return bitmap;
	}

	final void shareFile(String url) {
		Uri contentUri = Uri.parse("file://" + url);
		FileUtils.shareFile(activity, contentUri);
	}

	/**
	 * Notifies only the grid adapters of visible shelves; list adapters are not touched.
	 */
	public final void notifyAllShelves() {
		BookshelfAdapter adapter;
		int count = shelfPointers.size();
		for (int i = 0; i < count; i++) {
			BookshelfItem item = shelfPointers.get(i);
			adapter = (BookshelfAdapter) item.iShelvesView.getAdapter();
			if (null != adapter) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Refreshes the network shelf's data and placeholder; the current page is not changed.
	 */
	public final void selectNetShelf() {
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem item = shelfPointers.get(i);
			if (item.iId == Integer.MAX_VALUE) {
				refreshShelfData(i);
				break;
			}
		}
	}

	public final boolean isScrollExpanded() {
		return shelfScroll.isExpanded();
	}

	/**
	 * Searches visible shelves only, so a hidden network shelf gives null.
	 */
	public final BookshelfItem getNetworkShelf() {
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem shelf = shelfPointers.get(i);
			if (shelf.iId == Integer.MAX_VALUE) {
				return shelf;
			}
		}
		return null;
	}

	/**
	 * Case-insensitive match on visible shelves. The index goes into index[0] only on a match, so
	 * the array needs at least one slot.
	 */
	public final BookshelfItem findShelfByName(String name,
			int[] index) {
		final int size = shelfPointers.size();
		for (int i = 0; i < size; i++) {
			BookshelfItem shelf = shelfPointers.get(i);
			if (shelf.iName.equalsIgnoreCase(name)) {
				index[0] = i;
				return shelf;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, so changes made through it change the pages' backing order.
	 */
	public final ArrayList<BookshelfItem> getShelfList() {
		return shelfPointers;
	}

	/**
	 * This and the next two checks search sortShelves, so hidden shelves count; id 0 is the local
	 * shelf.
	 */
	public final boolean hasNetworkShelf() {
		final int size = sortShelves.size();
		for (int i = 0; i < size; i++) {
			if (sortShelves.get(i).iId == Integer.MAX_VALUE) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasHistoryShelf() {
		final int size = sortShelves.size();
		for (int i = 0; i < size; i++) {
			if (sortShelves.get(i).iId == Integer.MIN_VALUE) {
				return true;
			}
		}
		return false;
	}

	public final boolean hasLocalShelf() {
		final int size = sortShelves.size();
		for (int i = 0; i < size; i++) {
			if (sortShelves.get(i).iId == 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Network and comic shelves map to the local shelf if one exists, else to Integer.MAX_VALUE.
	 * Example: on the history shelf this returns Integer.MIN_VALUE, while getCurrentShelfId
	 * returns 0 when a local shelf exists.
	 */
	public final int getDisplayShelfId() {
		BookshelfItem shelf = shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex);
		int shelfId = shelf.iId;
		if (shelf.iId == Integer.MAX_VALUE || shelf.iId == 2147483646) {
			shelfId = hasLocalShelf() ? 0 : Integer.MAX_VALUE;
		}
		return shelfId;
	}

	public final int currentShelfId() {
		return shelfPointers
				.get(Config.ReaderSec.iLastBookshelfIndex).iId;
	}

	public final int getCurrentShelfId() {
		BookshelfItem shelf = shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex);
		int shelfId = shelf.iId;
		if (shelf.iId == Integer.MIN_VALUE || shelf.iId == Integer.MAX_VALUE || shelf.iId == 2147483646) {
			shelfId = hasLocalShelf() ? 0 : Integer.MAX_VALUE;
		}
		return shelfId;
	}

	public final BookshelfItem getCurrentShelf() {
		return shelfPointers.get(Config.ReaderSec.iLastBookshelfIndex);
	}

	/**
	 * With excludeSelf the current shelf and the comic shelf are left out, so list positions no
	 * longer match shelfPointers and listeners are given the name list itself.
	 */
	private List<String> getShelfNames(boolean excludeSelf) {
		final int size = shelfPointers.size();
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			BookshelfItem item = shelfPointers.get(i);
			if (excludeSelf) {
				if (i != Config.ReaderSec.iLastBookshelfIndex && item.iId != 2147483646) {
					list.add(item.iName);
				}
			} else {
				list.add(item.iName);
			}
		}
		return list;
	}

	/**
	 * Selection-bar callback: Integer.MIN_VALUE unchecks all, -1 leaves check mode, 0 deletes, 1
	 * moves, 2 shares and Integer.MAX_VALUE checks all.
	 */
	@Override
	public final void onIndexSelected(int index) {
		boolean flag;
		switch (index) {
			case Integer.MIN_VALUE :
				selectCheckItem(-2);
				break;
			case -1 :
				exitCheckModeIfActive();
				break;
			case 0 :
				flag = deleteCheckedBooks(false);
				if (!flag) {
					Toast.makeText(getActivity(), "请先选择要删除的文件",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 1 : {
				int size = items.size();
				List<Map<String, Object>> selectMap = new ArrayList<Map<String, Object>>(size);
				for (int i = 0; i < size; i++) {
					Map<String, Object> item = items.get(i);
					int checkType = (Integer) item.get("check_type");
					if (checkType == R.drawable.checked) {
						// Each move target records its list position (ui_index), record id and
						// file name.
						final Map<String, Object> map = new HashMap<String, Object>();
						map.put("ui_index", i);
						map.put("id", item.get("uniqueid"));
						map.put("filename", item.get("file_fullname").toString());
						selectMap.add(map);
					}
				}
				if (selectMap.size() <= 0) {
					flag = false;
				} else {
					List<String> shelfNameList = getShelfNames(true);
					if (shelfNameList.size() <= 0) {
						Toast.makeText(activity, "~请先创建书架~", Toast.LENGTH_SHORT).show();
					} else {
						DialogHelper.showListPopup(activity, shelfNameList,
								new MoveItemsToGroupListener(Bookshelf.this,
										shelfNameList, selectMap));
					}
					// flag is true even when no target shelf exists, so the "select first" toast
					// shows only when nothing is checked.
					flag = true;
				}
				if (!flag) {
					Toast.makeText(getActivity(), "请先选择要移动的书籍",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			case 2 :
				// A successful share also leaves check mode; with nothing checked a toast asks the
				// user to select books.
				flag = shareFiles();
				if (flag) {
					exitCheckModeIfActive();
				} else {
					Toast.makeText(activity, "请先选择要分享的书籍",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case Integer.MAX_VALUE :
				selectCheckItem(-1);
				break;
			default :
				break;
		}
	}

}
