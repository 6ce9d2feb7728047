/*
 * Shows the day's free welfare books in a grid inside a folder-style panel that opens over the
 * bookshelf and closes back onto it. The window is anchored at the bottom and sized from intent
 * extras. The FolderCoverView is opened in the first onResume and closed through handleBack, and
 * it reports back through onStateChanged. The book list comes from TaskHub's bookstore and is
 * refilled in onResume and on TaskHub events, which the activity listens for only between onResume
 * and onPause. Tapping a book writes its stored content to a file, adds a read record and opens
 * TextReader on that file.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.background.EventListener;
import com.fenneLin.background.TaskHub;
import com.fenneLin.bookstore.BookMeta.MWelfareBookInfo;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.json.JsonArray;
import com.fenneLin.json.JsonObject;
import com.fenneLin.model.ViewState;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.FolderCoverView;
import com.fenneLin.views.StateChangeListener;
import app.strings.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WelfareBooksActivity extends BaseActivity implements OnItemClickListener, EventListener, StateChangeListener {
	private GridView bookGrid;
	private RelativeLayout bookshelfBackground;
	private RelativeLayout bottomPanel;
	private ProgressBar loadingBar;
	private TextView emptyText;
	/**
	 * Holds the last openFolder or closeFolder result. While it is true, handleBack does nothing,
	 * and onStateChanged resets it to false.
	 */
	private boolean coverReady = false;
	private LayoutParams windowParams;
	/**
	 * Comes from the click_item_bottom extra and is used as the cover's top edge unless the shelf
	 * bitmap is too short.
	 */
	private int clickItemBottom;
	private FolderCoverView folderCover;
	/**
	 * Lets onResume open the folder only once for each activity instance.
	 */
	private boolean firstLaunch = true;
	/**
	 * Orientation seen at the end of onCreate. handleBack compares against it to decide whether
	 * the cover must be measured again before closing.
	 */
	private int lastOrientation;
	
	// drawable resource for the given item type, 0 if there is none
	static int getLabelResId(int type) {
		int resId;
		switch (type) {
		case 1:
			resId = 2130838499;
			break;
		case 2:
			resId = 2130838497;
			break;
		case 3:
			resId = 2130838496;
			break;
		case 4:
			resId = 2130838501;
			break;
		case 5:
			resId = 2130838498;
			break;
		default:
			resId = 0;
			break;
		}
		return resId;
	}
	
	/**
	 * The separator is appended so that only real children match. With base /sd/Books/OnlineA, the
	 * file /sd/Books/OnlineA/x/0.ibe passes, but /sd/Books/OnlineAB/0.ibe fails. Canonical paths
	 * also resolve any ".." segments before the comparison.
	 */
	private static boolean isInsideFolder(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	/**
	 * Clamps the cover top so that at least 30 px of the shelf bitmap stays below it. Example:
	 * bitmap height 500 and clickItemBottom 490 give 490 + 30 = 520 > 500, so top becomes 470.
	 * With no bitmap, clickItemBottom is used unchanged.
	 */
	private void resizeFolderCover() {
		int top = clickItemBottom;
		Bitmap hibernate = Bookshelf.getInstance().captureShelfBitmap();
		if (hibernate != null) {
			int fix = 30;
			if (hibernate.getHeight() < top + fix) {
				top = hibernate.getHeight() - fix;
			}
		}
		folderCover.setCoverBitmap(hibernate);
		// Reads windowParams.height, so the window attributes must already be set when this runs.
		folderCover.setContainerHeight(windowParams.height);
		folderCover.setCoverTop(top);
	}
	
	
	/**
	 * Does nothing while coverReady is true, so repeated back presses are ignored until
	 * onStateChanged clears the flag.
	 */
	private void handleBack() {
		if (!coverReady) {
			if (lastOrientation != getResources().getConfiguration().orientation) {
				resizeFolderCover();
			}
			// If closeFolder returns false, the activity finishes at once. If it returns true, the
			// activity stays open with the dim removed, and onStateChanged(false) is the other
			// path that finishes it.
			coverReady = folderCover.closeFolder();
			if (!coverReady) {
				Bookshelf.getInstance().selectNetShelf();
				finish();
			} else {
				getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
			}
		}
	}
	
	@Override
	public final void onReady() {
		// Dereferences bookshelfBackground and emptyText, so onCreate calls it only after those
		// views are found.
		bookshelfBackground.setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		emptyText.setTextColor(SkinManager.getInstance().colors[3]);
	}
	
	@Override
	public final void onEvent(int type, Object... objects) {
		// Only event type 0 is handled. Its first argument is cast to Integer as a sub-code, and
		// code 0 falls through into the same reload as code 1.
		if (type == 0) {
			switch ((Integer)objects[0]) {
			case 0:
				
			case 1:
				// The first delivery builds the adapter from a copy of the bookstore list. Later
				// deliveries replace the adapter's items in place and notify.
				HolderAdapter hAdapter = (HolderAdapter)bookGrid.getAdapter();
				if (hAdapter == null) {
					if (TaskHub.getBookstore() != null) {
						ArrayList<MWelfareBookInfo> items = new ArrayList<MWelfareBookInfo>();
						items.addAll(TaskHub.getBookstore().books);
						WelfareBookAdapter adapter = new WelfareBookAdapter(this, this, items);
						hAdapter = new HolderAdapter(adapter, R.layout.welfare_book_grid_item);
						bookGrid.setAdapter(hAdapter);
					}
				} else {
					hAdapter.holderData.items.clear();
					if (TaskHub.getBookstore() != null) {
						((List) hAdapter.holderData.items).addAll(TaskHub.getBookstore().books);
					}
					hAdapter.notifyDataSetChanged();
				}
				// For codes 0 and 1, the progress bar is hidden, and an empty grid shows the
				// no-books message.
				loadingBar.setVisibility(View.GONE);
				if (hAdapter == null || hAdapter.isEmpty()) {
					emptyText.setText("今天暂时没有书籍福利，请稍后再试试！");
				}
				Config.PutBoolean("welfarenew", false);
				break;
			case 2:
				// Code 2 only redraws the current rows, without reloading the list.
				HolderAdapter refreshAdapter = (HolderAdapter)bookGrid.getAdapter();
				if (refreshAdapter != null) {
					refreshAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public final void onStateChanged(boolean visible) {
		// When visible, the window is dimmed to 0.5. Otherwise the activity returns the shelf to
		// its net view and finishes.
		coverReady = false;
		if (visible) {
			getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
			windowParams.dimAmount = 0.5f;
			getWindow().setAttributes(windowParams);
		} else {
			Bookshelf.getInstance().selectNetShelf();
			finish();
			try {
				// overridePendingTransition is looked up by reflection and invoked with 0, 0, so
				// the finish runs without a transition. Any failure is only printed.
				Method overridePendingTransition = Activity.class.getMethod("overridePendingTransition", int.class, int.class);
				overridePendingTransition.invoke(this, 0, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Display display = getWindowManager().getDefaultDisplay();
		int statusbarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
		int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		// Example: display height 1280, status_bar_height 50 and actionbar_height 100 give 1130 in
		// fullscreen. When not in fullscreen, CommonUtils.getStatusBarHeight is subtracted as
		// well.
		int availableHeight = (Config.SystemSec.iAppFullscreen) ? display.getHeight() - statusbarHeight - bottomBarHeight : 
		display.getHeight()-statusbarHeight - bottomBarHeight - CommonUtils.getStatusBarHeight(this);
		
		// Portrait and landscape apply the same bottom-left anchoring, raised by the actionbar
		// height. Any other orientation leaves the window unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Window window = getWindow();
			windowParams.width = LayoutParams.FILL_PARENT;
			windowParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
			windowParams.y = bottomBarHeight;
			windowParams.height = availableHeight;
			window.setAttributes(windowParams);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Window window = getWindow();
			windowParams.width = LayoutParams.FILL_PARENT;
			windowParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
			windowParams.y = bottomBarHeight;
			windowParams.height = availableHeight;
			window.setAttributes(windowParams);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		firstLaunch = true;
		Window window = getWindow();
		// windowParams keeps the window's own attribute object, which later dim and resize calls
		// modify and reapply.
		windowParams = window.getAttributes();
		windowParams.width = LayoutParams.FILL_PARENT;
		windowParams.gravity = Gravity.BOTTOM|Gravity.LEFT;
		windowParams.y = getResources().getDimensionPixelSize(R.dimen.actionbar_height);
		// Without a client_height extra, the window takes the full display height.
		windowParams.height = getIntent().getIntExtra("client_height", getResources().getDisplayMetrics().heightPixels);
		window.setAttributes(windowParams);
		// Without a click_item_bottom extra, the cover top defaults to 121.33 dp converted to
		// pixels.
		clickItemBottom = getIntent().getIntExtra("click_item_bottom", CommonUtils.dpToPx(this, 121.33f));
		setContentView(R.layout.welfare_books_layout);
		folderCover = (FolderCoverView)findViewById(R.id.welfare_books_container);
		folderCover.setStateChangeListener(this);
		// Must follow setContentView and the windowParams setup, because it uses both folderCover
		// and windowParams.height.
		resizeFolderCover();
		bookshelfBackground = (RelativeLayout)findViewById(R.id.bookshelf_layout);
		bookGrid = (GridView)findViewById(R.id.bookgrid);
		bookGrid.setOnItemClickListener(this);
		LinearLayout emptyLayout = (LinearLayout)findViewById(R.id.empty_view_layout);
		loadingBar = (ProgressBar)findViewById(R.id.loadingBar);
		emptyText = (TextView)findViewById(R.id.emptyText);
		bookGrid.setEmptyView(emptyLayout);
		bottomPanel = (RelativeLayout)findViewById(R.id.bottom_holder);
		onReady();
		// Starts a bookstore sync, with this activity passed as the listener argument.
		TaskHub.startBookstoreSync(false, this);
		lastOrientation = getResources().getConfiguration().orientation;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		folderCover.release();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HolderAdapter adapter = (HolderAdapter)bookGrid.getAdapter();
		if (adapter != null) {
			// The position indexes the adapter's own item list, the same list that onEvent and
			// onResume refill.
			MWelfareBookInfo info = (MWelfareBookInfo)adapter.holderData.items.get(position);
			if (info != null) {
				String content = Config.GetWelfareBookContent(info.id);
				if (content != null && content.length() > 0) {
					try {
						// The stored content is split at the first '&'. The part before it is JSON
						// with a contents array, and the rest is the book text written to disk.
						// Without an '&', the click does nothing.
						int splitPos = content.indexOf('&');
						if (splitPos != -1) {
							// The type is 5 when the status contains the character 连, and 4
							// otherwise. It becomes the record's position.
							int onlineType = 4;
							if (info.status.contains("连")) {
								onlineType = 5;
							}
							JsonArray contentsArray = new JsonObject(content.substring(0, splitPos)).getJsonArray("contents");
							int contentSize = contentsArray.length();
							List<ChapterInfo> contents = new ArrayList<ChapterInfo>(contentSize);
							for (int j = 0; j < contentSize; j++) {
								JsonObject jo = contentsArray.getJsonObject(j);
								ChapterInfo chapter = new ChapterInfo();
								// Chapters keep their array order as chapterIndex. title comes
								// from "name" and chapterId from "cid".
								chapter.chapterIndex = j;
								chapter.price = "(免费)";
								chapter.title = jo.getString("name");
								chapter.chapterId = jo.getInt("cid");
								contents.add(chapter);
							}
							// The characters '*', '/' and '?' become underscores, so "a/b?c"
							// becomes "a_b_c".
							String name = info.name.replaceAll("[*\\/?]", "_");
							Config.SaveOnlineContents(name, contents, info.chapterCount, info.bookId, onlineType, info.bookstore);
							String filename = null;
							String baseRoot = null;
							// Bookstore 3 goes under OnlineC, optionally inside a cp subfolder.
							// Every other bookstore goes under OnlineA. The file is always
							// NAME/0.ibe.
							if (info.bookstore == 3) {
								baseRoot = StorageDisplay.storagePath+"/.fenneLinHD/Books/OnlineC/";
								String storedRoot = baseRoot;
								if (StringUtils.isNotBlank(info.cp)) {
									storedRoot += info.cp+"/";
								}
								filename = storedRoot+name+"/0.ibe";
							} else {
								baseRoot = StorageDisplay.storagePath+"/.fenneLinHD/Books/OnlineA/";
								filename = baseRoot+name+"/0.ibe";
							}
							File ibe = new File(filename);
							// The check runs against baseRoot, so a cp subfolder still passes. A
							// path outside it throws, and the catch below ignores the click.
							if (!isInsideFolder(new File(baseRoot), ibe)) {
								throw new IOException("Invalid book path: " + filename);
							}
							ibe.getParentFile().mkdirs();
							if (!ibe.exists()) {
								ibe.createNewFile();
							}
							// FileOutputStream truncates the file, so an earlier 0.ibe is
							// replaced. The text is encoded with the platform default charset.
							FileOutputStream fos = new FileOutputStream(ibe);
							fos.write(content.substring(splitPos+1).getBytes());
							fos.flush();
							fos.close();
							// The record points at the written file through text, carries the
							// online type in position and the bookstore in flags.
							ViewState record = new ViewState();
							record.enabled = false;
							record.selected = false;
							record.lastIndex = Integer.MAX_VALUE;
							record.position = onlineType;
							record.text = filename;
							record.score = 0.0;
							record.flags = info.bookstore;
							record.description = "在线阅读";
							int[] outret = new int[1];
							// The cover is saved to a local file only when peekBitmapFlagged sets
							// outret[0] to 1. The saved path then replaces info.coverUrl before
							// the record is added.
							Bitmap cover = ImageCache.getInstance().peekBitmapFlagged(info.coverUrl, outret);
							if (cover != null && outret[0] == 1) {
								String coverPath = CommonUtils.saveCover(name+".ibe", cover);
								if (coverPath != null) {
									info.coverUrl = coverPath;
								}
							}
							long[] retids = Config.AddReadRecord(-1L, record, info);
							// A first returned id of -10 makes the shelf reload through
							// reloadShelfById(Integer.MAX_VALUE).
							if (retids[0] == -10) {
								Bookshelf bookshelf = Bookshelf.getInstance();
								if (bookshelf != null) {
									bookshelf.reloadShelfById(Integer.MAX_VALUE);
								}
							}
							Bundle bundle = new Bundle();
							bundle.putString("filename", filename);
							bundle.putInt("onlinetype", info.bookstore);
							bundle.putParcelable("bookinfo", info);
							TextReader.openReader(bundle);
						}

					} catch (Exception e) {
						// Any parse, path or IO failure is printed, and the reader is not opened.
						e.printStackTrace();
					}
					
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the first back event is consumed. Key repeats from a held key go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ret = true;
			handleBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with addMessageListener in onResume, so events reach this activity only while it
		// is resumed.
		TaskHub.removeListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TaskHub.addMessageListener(this);
		HolderAdapter hAdapter = (HolderAdapter)bookGrid.getAdapter();
		if (hAdapter == null) {
			if (TaskHub.getBookstore() != null) {
				ArrayList<MWelfareBookInfo> items = new ArrayList<MWelfareBookInfo>();
				items.addAll(TaskHub.getBookstore().books);
				WelfareBookAdapter adapter = new WelfareBookAdapter(this, this, items);
				hAdapter = new HolderAdapter(adapter, R.layout.welfare_book_grid_item);
				bookGrid.setAdapter(hAdapter);
			}
		} else {
			hAdapter.holderData.items.clear();
			if (TaskHub.getBookstore() != null) {
				((List) hAdapter.holderData.items).addAll(TaskHub.getBookstore().books);
			}
			hAdapter.notifyDataSetChanged();
		}
		// An empty grid shows a spinner and a waiting message while a sync runs, and the no-books
		// message otherwise.
		if (hAdapter == null || hAdapter.isEmpty()) {
			if (TaskHub.isBookstoreSyncing()) {
				loadingBar.setVisibility(View.VISIBLE);
				emptyText.setText("正在更新书籍福利，请稍候...");
			} else {
				loadingBar.setVisibility(View.GONE);
				emptyText.setText("今天暂时没有书籍福利，请稍后再试试！");
			}
		}
		Config.PutBoolean("welfarenew", false);
		// If openFolder returns false, the dim is applied here. If it returns true, the dim is
		// left to onStateChanged(true).
		if (firstLaunch) {
			coverReady = folderCover.openFolder();
			if (!coverReady) {
				getWindow().addFlags(LayoutParams.FLAG_DIM_BEHIND);
				windowParams.dimAmount = 0.5f;
				getWindow().setAttributes(windowParams);
			}
			firstLaunch = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = true;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press outside the window acts like the back key and is reported as not handled.
			if (!isTouchInsideWindow(event)) {

				handleBack();
				ret = false;

			} else {
				ret = super.onTouchEvent(event);
			}
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

}
