/*
 * Runs the file-browser screen: it lists the entries of the static currentPath, lets the user move
 * into folders or back up (parent button, back key, tapping the empty list, or a leftward fling),
 * and opens files by extension in readers, viewers or import dialogs. Each listing is built by
 * refreshList or reloadFiles, which turn the sorted FileList.files vector into fileItems row maps
 * in the same order, so a position names the same entry in both lists. Batch mode marks rows
 * through each map's "check_type" key and is driven by SelectionBar, whose choices come back
 * through onIndexSelected. Slow work is started with GeneralAsyncTask using a numeric type:
 * runInBackground does the work for that type and returns a map tagged with it, and onResult
 * switches on the same type to update the screen. The static instance, currentPath, selectedName
 * and clipboardMode are shared with the static helpers and other screens, so openPath works
 * whether or not this screen is alive.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.speech.RecognizerIntent;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.adapter.IconTextHolder;
import com.fenneLin.config.Config.FilemanSec;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.config.DataMeta;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.dialog.DialogHelper;
import com.fenneLin.download.UmdReader;
import com.fenneLin.file.FileList;
import com.fenneLin.file.FileUtils;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.Logger;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.RegexMatcher;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.util.ZipUtil;
import com.fenneLin.views.AlignedTextView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TintDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Fileman extends BaseActivity implements GestureDetector.OnGestureListener,View.OnClickListener,View.OnTouchListener,IndexCallback,TaskCallback{
	
	/**
	 * Pending clipboard action: 0 means none, 1 means copy and 2 means cut, as set by copyItem,
	 * the batch copy in onIndexSelected and cutItem. pasteClipboard passes "mode == 1" as the copy
	 * flag. The paste button does nothing while it is 0. onCreate resets it, and hiding the paste
	 * bar in setButtonBarVisible also resets it, which discards the pending action.
	 */
	public static int clipboardMode= 0;
		
	/**
	 * Directory being listed. Entry names are appended to it directly (currentPath + name), so it
	 * is kept with a trailing "/" by openItem and onActivityResult. It is static so it survives
	 * recreation of the activity, and onPause nulls it only when the activity is finishing, so the
	 * next onCreate picks the start directory again.
	 */
	static String currentPath=null;
	/**
	 * Name of the entry that the next refreshList scrolls to. It is matched case-insensitively,
	 * and null means no preference, so the list starts at the top.
	 */
	static String selectedName = null;
	private boolean needInit;
	/**
	 * Layout animation that is replayed on every refresh. Its order is set to NORMAL when entering
	 * a folder and REVERSE when going up, before refreshList reattaches it.
	 */
	LayoutAnimationController lac;
	LinearLayout contentContainer;
	ScrollableLinearLayout scrollLayout;
	
	/**
	 * Set in onCreate and cleared in onDestroy. openPath uses it to decide between restarting the
	 * activity and redirecting the live one.
	 */
	private static Fileman instance = null;
	public static Fileman getInstance() {
		return instance;
	}
	/**
	 * Shows the folder that holds path, with path's own entry selected. When the screen is not
	 * alive, only the statics are set, and the restarted activity's onCreate keeps the non-null
	 * currentPath instead of choosing a start directory.
	 */
	public static void openPath(String path)
	{
		if (instance == null)
		{
			PathHelper pathHelper = new PathHelper(path);
			currentPath=pathHelper.getParentPath();
			selectedName=pathHelper.getName();
			ActivityStack.getInstance().restartOnTop(Fileman.class);
		}
		else
		{
			Fileman fileman = instance;
			// A null path is only handled for a live screen. On that branch it produces a failure
			// toast and leaves the listing unchanged.
			if (path != null)
			{
				PathHelper pathHelper = new PathHelper(path);
				currentPath=pathHelper.getParentPath();
				selectedName=pathHelper.getName();
				fileman.showPath(currentPath);
				fileman.lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				fileman.refreshList();
				// Brings the host's tab 0 to the front so the redirected listing is actually
				// visible.
				MainSlidingActivity.getInstance().SetCurrentTab(0);
			}
			else
			{
				Toast.makeText(fileman,R.string.open_file_failed,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private TextView storageInfo;
	private TextView emptyView;
	private ImageView searchButton;
	TextView parentButton;
	TextView sortButton;
	TextView filterButton;
	private ImageView backButton;
	private TextView pasteButton;
	private TextView closeButton;
	
	ListView fileListView;
	ListView menuList;
	
	Dialog searchDialog;
	Dialog itemMenuDialog;
	int menuPosition;
	
	StringBuilder searchPattern=new StringBuilder("*.txt");
	
	/**
	 * Formats a file's lastModified time for the row's "extrainfo" text. Directories use a child
	 * count in that slot instead.
	 */
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
	/**
	 * Row maps for the adapter, with the keys "check_type", "image", "is_dir", "name" and
	 * "extrainfo", plus "info" for files. The list object is handed to the adapter on the first
	 * refresh and afterwards is only cleared and refilled, so it must not be reassigned.
	 */
	List<Map<String, Object>> fileItems=null;
	FileList fileList;
	
	private GestureDetector gestureDetector;
	
	Toast toast;
	
	/**
	 * Receives the codes 0, 1, 2 and 4 that onResult posts after a name search (type 7) finishes.
	 */
	private Handler messageHandler = new FilemanHandler(this);
	
	/**
	 * True while rows show checkboxes. toggleSelectAll flips it and rewrites every row's
	 * check_type to match, so the flag and the rows must change together.
	 */
	boolean batchMode=false;
	View titleBar;
	View batchBar;
	
	/**
	 * Builds the screen. The start directory is resolved first, then views are found and wired,
	 * the skin is applied through onReady, the sliding panel is configured, and finally the first
	 * listing is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.gestureDetector = new GestureDetector(this);
		instance = this;
		clipboardMode = 0;
		toast=Toast.makeText(this, "", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		
		// A start directory is only chosen when none is carried over from openPath or an earlier
		// instance. Locked mode uses the user's home directory; otherwise the last directory
		// written by showPath is used. A null or no-longer-existing path falls back to "/".
		if(currentPath==null)
		{
			if(FilemanSec.iLockStartDirectory)
			{
				currentPath=FilemanSec.iUserInitDir;
			}
			else
			{
				currentPath=FilemanSec.sLastDir;
			}
			if(currentPath==null)
			{
				currentPath="/";
			}
			else
			{
				if(!(new File(currentPath).exists()))
				{
					currentPath="/";
				}
			}
		}
		needInit = false;
		
		// Each row fades in while sliding down from one row height above its place over 100 ms.
		// The 0.5 delay staggers row starts by half the animation duration, about 50 ms per row.
		AnimationSet set = new AnimationSet(true);

		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(100);
		set.addAnimation(animation);

		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,0.0f
		);
		animation.setDuration(100);
		set.addAnimation(animation);
		lac = new LayoutAnimationController(set, 0.5f);
		
		setContentView(R.layout.local_file);
		titleBar=findViewById(R.id.action_bar_container);
		contentContainer = (LinearLayout)findViewById(R.id.content);
		menuList=(ListView)findViewById(R.id.menu);
		backButton=(ImageView)titleBar.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		searchButton=(ImageView)titleBar.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
		TextView title = (TextView)titleBar.findViewById(R.id.actionbar_title);
		title.setText("资源管理");
		
		storageInfo = (TextView) this.findViewById(R.id.sd_card_stat);
		parentButton = (TextView) this.findViewById(R.id.parent_directory);
		parentButton.setOnClickListener(this);
		sortButton = (TextView) this.findViewById(R.id.filelist_sort);
		sortButton.setOnClickListener(this);
		// The right-hand triangle is 8dp wide and as tall as the label text, so it centres on the
		// text line. setCompoundDrawables draws with the bounds already set, so setBounds must
		// come first or the indicator would not appear.
		final int textSize= (int)sortButton.getTextSize();
		TintDrawable indicatorDrawable = new TintDrawable();
		final int triangularSize=CommonUtils.dpToPx(this, 8);
		indicatorDrawable.setTriangleSize(triangularSize, triangularSize );
		indicatorDrawable.setBounds(0, 0, triangularSize,  textSize);
		sortButton.setCompoundDrawables(null, null, indicatorDrawable, null);
		filterButton = (TextView) this.findViewById(R.id.filelist_filter);
		filterButton.setOnClickListener(this);
		final int textSize1= (int)filterButton.getTextSize();
		TintDrawable indicatorDrawable1 = new TintDrawable();
		final int triangularSize1=CommonUtils.dpToPx(this, 8);
		indicatorDrawable1.setTriangleSize(triangularSize1, triangularSize1 );
		indicatorDrawable1.setBounds(0, 0, triangularSize1,  textSize1);
		filterButton.setCompoundDrawables(null, null, indicatorDrawable1, null);
		pasteButton = (TextView) this.findViewById(R.id.paste);
		pasteButton.setOnClickListener(this);
		closeButton = (TextView) this.findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		batchBar = this.findViewById(R.id.paste_or_zip_layout);
		
		fileListView=(ListView) this.findViewById(R.id.filelist);
		// The empty view is added to the content container and registered with the ListView, so it
		// appears whenever fileItems is empty. It is clickable and routed to onClick, where a tap
		// goes up one level. Its text reflects whether storage was mounted when the screen was
		// created.
		emptyView = new TextView(this);
		emptyView.setClickable(true);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.reader_title_size));
		emptyView.setTextColor(SkinManager.getInstance().colors[3]);
		emptyView.setPadding(16, 0, 6, 0);
		emptyView.setLineSpacing(0, 1.2f);
		if(StorageDisplay.getInstance().mounted) {
			emptyView.setText("(空)\n点击返回上层");
		}
		else
		{
			emptyView.setText("(USB模式下无法加载存储卡)");
		}
		this.contentContainer.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		emptyView.setOnClickListener(this);
		fileListView.setEmptyView(emptyView);
		
		// Touches on the list feed the gesture detector, which reports flings to onFling for the
		// swipe-to-parent gesture.
		fileListView.setOnTouchListener(this);
		fileListView.setLongClickable(true);
		fileListView.setOnItemClickListener(new FileItemClickListener(this));
		this.fileListView.setOnItemLongClickListener(new FileItemLongClickListener(this));
		menuList.setOnItemClickListener(new FilemanOptionsMenuListener(this));
		// onReady must run after the views above are found, because it recolours them, and before
		// the side menu is attached to the panel, because it fills menuList's adapter.
		onReady();
		scrollLayout = (ScrollableLinearLayout) this.findViewById(R.id.root);
		scrollLayout.setListener(new ToolbarVisibilityListener(this));
		scrollLayout.setDirection(13);
		scrollLayout.setPeekOffset(CommonUtils.dpToPx(this, 4));
		scrollLayout.setPanelContent(menuList, true);
		scrollLayout.setFractions(0.3,0.2);
		scrollLayout.resetHorizontalRatio();
		scrollLayout.setSlowDuration();
		// Interception mode 1 is used in normal browsing. enterBatchMode switches it to 0 and
		// exitBatchMode restores 1.
		scrollLayout.setInterceptMode(1);
		// showPath also records the directory as the last one visited. The first refreshList
		// creates the adapter.
		showPath(currentPath);
		refreshList();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		instance = null;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Only a real finish forgets the directory. A pause for rotation or another screen keeps
		// it for the next instance.
		if(isFinishing())
		{
			currentPath = null;
		}
	}
	
	/**
	 * Changes checkbox state for one row or for all rows and keeps SelectionBar's count in step.
	 * -1 checks every row and forces batchMode on, reporting the full count. -2 unchecks every
	 * row, reporting 0. A row index toggles that row, reporting Integer.MAX_VALUE after checking
	 * and Integer.MIN_VALUE after unchecking. A row whose check_type is 0 (no checkbox) is left as
	 * it is. On a null or empty list nothing changes and false is returned.
	 */
	private boolean updateCheckState(int position)
	{
		boolean ret = false;
		if(fileItems != null && fileItems.size()>0)
		{
			if(-1 == position)
			{
				batchMode=true;
				int count = fileItems.size();
				for(int i = 0;i<count;i++)
				{
					Map<String,Object> m=fileItems.get(i);
					m.put("check_type",R.drawable.list_checkbox_checked);
				}
				SelectionBar.updateSelectedCount(count);
			}
			else if(-2 == position)
			{
				int count = fileItems.size();
				for(int i = 0;i<count;i++)
				{
					Map<String,Object> m=fileItems.get(i);
					m.put("check_type",R.drawable.list_checkbox_normal);
				}
				SelectionBar.updateSelectedCount(0);
			}
			else
			{
				Map<String,Object> m=fileItems.get(position);
				int checkType=(Integer)m.get("check_type");
				if(checkType==R.drawable.list_checkbox_normal)
				{
					m.put("check_type",R.drawable.list_checkbox_checked);
					SelectionBar.updateSelectedCount(Integer.MAX_VALUE);
				}
				else if(checkType==R.drawable.list_checkbox_checked)
				{
					m.put("check_type",R.drawable.list_checkbox_normal);
					SelectionBar.updateSelectedCount(Integer.MIN_VALUE);
				}
			}
			BaseAdapter adapter=(BaseAdapter)fileListView.getAdapter();
			adapter.notifyDataSetChanged();
			ret = true;
		}
		return ret;

	}
	
	/**
	 * Collects share URIs for every checked row. collectUris receives the list built so far,
	 * starting at null, and returns the list to keep, so the rows accumulate into one list.
	 * Returns false, without starting a share, when nothing was checked or nothing was collected.
	 */
	private boolean shareSelected()
	{
		ArrayList<Uri> uris = null;
		for (Map<String, Object> m:fileItems) {
			int checkType=(Integer)m.get("check_type");
			if(checkType==R.drawable.list_checkbox_checked) {
				uris = FileList.collectUris(currentPath+m.get("name").toString(),uris);
			}
		}
		boolean ret = false;
		if (uris != null && uris.size() > 0) {
			ret=true;
		}
		if (ret) {
			FileUtils.shareFiles(Fileman.this, uris);
		}
		return ret;
	}
	
	/**
	 * Zips all checked entries into currentPath. It reads fileList.files at the same index as each
	 * row, relying on both lists being built in the same order. Any exception from the zip step is
	 * printed and turns the result into false, and nothing is written when no row is checked.
	 */
	private boolean compressSelected()
	{
		boolean ret = false;
		ArrayList<File> files = null;
		for (int i=0;i<fileItems.size();i++) {
		    Map<String, Object> m = fileItems.get(i);
			int checkType=(Integer)m.get("check_type");
			if(checkType==R.drawable.list_checkbox_checked) {
				if (files == null) {
					files = new ArrayList<File>();
				}
				files.add(fileList.files.get(i));
			}
		}
		if (files != null) {
            try {
			    ZipUtil.compressFiles(files, currentPath);
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
		}
		return ret;
	}
	
	/**
	 * Deletes checked entries as background task type 1 and returns how many deletions succeeded.
	 * The first pass sums countItemsAt over checked rows to size the progress total. The second
	 * pass checks for cancellation before each row, so a cancel stops before the next entry.
	 * Progress advances once per checked row, whether or not its deletion succeeded.
	 */
	private int deleteSelected()
	{
		int i,ret=0;
		int count = fileItems.size();
		
		int selectedCnt= 0;
		for (i=0; i<count; i++) {
		    Map<String, Object> m = fileItems.get(i);
			int checkType=(Integer)m.get("check_type");
			if(checkType==R.drawable.list_checkbox_checked)
			{
				selectedCnt+= fileList.countItemsAt(i);
			}
		}
		GeneralAsyncTask.setTotal(selectedCnt);
		
		for (i=0; i<count; i++) {
			if(GeneralAsyncTask.isTaskCancelled()) {
				break;
			}
		    Map<String, Object> m = fileItems.get(i);
			int checkType=(Integer)m.get("check_type");
			if(checkType==R.drawable.list_checkbox_checked)
			{
				if((Boolean)m.get("is_dir")) {
					if(fileList.deleteDirectoryAt(i)) {
						++ret;
					}
				}
				else if(fileList.deleteFileAt(i)) {
					++ret;
				}
				GeneralAsyncTask.incrementProgress();
			}
		}
		return ret;
	}
	
	/**
	 * Transfers the clipboard entries into currentPath, copying when clipboardMode is 1. onResult
	 * reads the result as 1 for a name clash awaiting confirmation, 0 for success, and anything
	 * else for failure.
	 */
	private static int pasteClipboard(boolean overwriteAll)
	{
		return FileList.transferFiles(currentPath,clipboardMode == 1,overwriteAll);
	}
	
	/**
	 * Zips the single entry at position into currentPath. Exceptions are printed and give false.
	 */
	private boolean compressItem(int position)
	{
		boolean ret = false;
		ArrayList<File> files = new ArrayList<File>();
		files.add(this.fileList.files.get(position));
		try {
		    ZipUtil.compressFiles(files, currentPath);
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
		return ret;
	}
	
	/**
	 * Returns whether batch mode was active, so the back key can treat leaving batch mode as its
	 * whole action. Re-enables navigation, hides the batch bar and the selection bar, and lets
	 * toggleSelectAll flip the flag off and strip the checkboxes from every row.
	 */
	private boolean exitBatchMode()
	{
		boolean ret = batchMode;
		if (batchMode)
		{
			parentButton.setEnabled(true);
			sortButton.setEnabled(true);
			filterButton.setEnabled(true);
			this.batchBar.setVisibility(View.GONE);
			this.toggleSelectAll();
			SelectionBar.hideIfVisible();
			scrollLayout.setInterceptMode(1);
		}
		return ret;
	}
	
	/**
	 * Flips batchMode and rewrites every row to match. Entering batch mode gives all rows an
	 * unchecked box, and leaving it sets check_type to 0, which shows no box. Nothing is selected
	 * here despite the name. Assumes fileItems and the adapter exist.
	 */
	final void toggleSelectAll()
	{
		batchMode=!batchMode;
		if(batchMode) {
			int count = fileItems.size();
			for(int i = 0;i<count;i++)
			{
				Map<String,Object> m=fileItems.get(i);
				m.put("check_type",R.drawable.list_checkbox_normal);
			}
		}
		else
		{
			int count = fileItems.size();
			for(int i = 0;i<count;i++)
			{
				Map<String,Object> m=fileItems.get(i);
				m.put("check_type",0);
			}
		}
		BaseAdapter adapter=(BaseAdapter)fileListView.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds fileItems from currentPath and scrolls to selectedName. Batch mode is left first
	 * because every new row starts with check_type 0, which must agree with the flag.
	 */
	final void refreshList()
	{
		if(batchMode)
		{
			toggleSelectAll(); //退出选择模式
		}
		
		String curPath = currentPath;
		String selected = Fileman.selectedName;
		if (this.fileItems == null) {
			this.fileItems = new ArrayList<Map<String, Object>>();
		}
		this.fileItems.clear();
		// The FileList is created once with the current hidden-files setting and is then
		// re-pointed with changeDirectory on later refreshes.
		if (this.fileList == null) {
			this.fileList = new FileList(curPath,FilemanSec.iHideFilesVisible);
		}else {
			this.fileList.changeDirectory(curPath);
		}
		int position;
		// An unloaded or null file vector leaves fileItems empty with position 0, so the empty
		// view shows.
		if(fileList.loaded && fileList.files != null)
		{
			this.fileList.sortEntries(FilemanSec.iSortType, FilemanSec.iFileFolderOrderType, FilemanSec.iSortAscend);
			Vector<File> files = this.fileList.files;
			position = -1;
			int count = files.size();
			for (int i=0; i<count; i++) {
				File f = files.get(i);
				String name = f.getName();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("check_type", 0);
				String ex_info=null;
				if(f.isDirectory()) {  //目录的图标为黄色文件夹,目录和文件采用不同的图标
					map.put("image", R.drawable.folder);
					// For directories, the child count from f.list() is shown, for example "(12)".
					// A null result, such as a read error, shows "(0)", and names starting with
					// "UCDownloads" are not listed at all and always show "(0)".
					if (!name.startsWith("UCDownloads")) {
						String[] lists = f.list();
						if (lists != null) {
							ex_info = "(" + lists.length + ")";
						} else {
							ex_info = "(" + 0 + ")";
						}
					} else {
						ex_info = "(" + 0 + ")";
					}
					map.put("extrainfo", ex_info);
				}
				else {
					// The icon id is fileico_default plus the offset from getFileType. This relies
					// on the type icons having consecutive resource ids starting at
					// fileico_default.
					map.put("image", R.drawable.fileico_default+ FileUtils.getFileType(name));
					map.put("info", FileUtils.formatFileSize(f.length()));
					map.put("extrainfo", sdf.format(f.lastModified()));
				}
				map.put("is_dir", f.isDirectory());
				map.put("name", name);
				// The first name that matches case-insensitively wins. If nothing matches,
				// position falls back to 0 below.
				if (selected!=null && position==-1 && selected.equalsIgnoreCase(name)) {
					position= i;
				}
				this.fileItems.add(map);
			}
			if(position==-1) {
				position=0;
			}
		}
		else
		{
			position=0;
		}
		if (position == Integer.MAX_VALUE){
			this.fileItems.clear();
			emptyView.setTextColor(this.getResources().getColor(R.color.list_item_text_color));
			SpannableStringBuilder sb= new SpannableStringBuilder(getString(R.string.sd_card_usb_limit_tip));
			sb.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.red)), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 15, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			emptyView.setText(sb, TextView.BufferType.SPANNABLE);
			emptyView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		else if(!StorageDisplay.getInstance().mounted) {
			this.fileItems.clear();
		}
		// The first call wraps fileItems in a FileListAdapter inside a HolderAdapter. Later calls
		// only notify, because the same list was refilled in place.
		BaseAdapter adapter = (BaseAdapter) fileListView.getAdapter();
		if(adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		else
		{
			FileListAdapter fileListAdapter = new FileListAdapter(this, this,this.fileItems);
			HolderAdapter holderAdapter = new HolderAdapter(fileListAdapter,R.layout.listview_icon_checkbox_item);
			fileListView.setAdapter(holderAdapter);
		}
		// The selected entry is placed two rows below the top so some context stays visible. For
		// example, a match at index 7 scrolls to 5, while matches at 0 or 1 stay as they are.
		if(position>=2)
		{
			position-=2;
		}
		this.fileListView.setSelection(position);
		// Reattaching the controller makes the rows animate again on the next layout, in the order
		// set by the caller.
		fileListView.setLayoutAnimation(lac);
		
		// With the toolbar enabled, the content keeps a right margin equal to the panel's peek
		// offset, so the peeking strip does not cover the list.
		if(FilemanSec.iToolbarVisible) {
			((RelativeLayout.LayoutParams)contentContainer.getLayoutParams()).rightMargin = scrollLayout.getPeekOffset();
			contentContainer.requestLayout();
		}
	}
	
	/**
	 * Moves to the parent of currentPath and selects the folder just left, so the list scrolls
	 * back to it. When splitParentAndName returns null, nothing changes.
	 */
	private void goUp()
	{
		String[] parentAndName = PathHelper.splitParentAndName(currentPath);
		if (parentAndName != null) {
			currentPath = parentAndName[0];
			Fileman.selectedName=parentAndName[1];
			showPath(currentPath);
			lac.setOrder(LayoutAnimationController.ORDER_REVERSE);
			refreshList();
		}
	}
	
	/**
	 * Besides updating the path label, this writes FilemanSec.sLastDir, which onCreate reads as
	 * the start directory when the start directory is not locked.
	 */
	private void showPath(String sLastDir)
	{
		FilemanSec.sLastDir = sLastDir;
		TextView pathView = (TextView) findViewById(R.id.dir_path);
		pathView.setText(sLastDir);
		pathView.setTextColor(SkinManager.getInstance().colors[2]);
	}

	/**
	 * Outside batch mode, a fling goes up one level when horizontal speed exceeds 100 px/s, the
	 * finger moved left by more than 50dp, and the leftward travel is larger than the vertical
	 * travel. For example, start x 400 and end x 200 gives 200px; with 80px of vertical drift it
	 * goes up. It returns false so the list still handles the motion.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if(!batchMode)
		{
			boolean yFling = Math.abs(velocityX) > 100;
			if (yFling) {
				if ( e1.getX() - e2.getX()> CommonUtils.dpToPx(this, 50) && Math.abs(e1.getY()-e2.getY())<(e1.getX()-e2.getX())) {
					goUp();
				}
			}
		}
		return false;
	}
	
	
	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	/**
	 * Every listener callback returns false, so this normally returns false and the ListView keeps
	 * its own scrolling and clicks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.gestureDetector.onTouchEvent(event);
	}
	
	/**
	 * The search key opens the search dialog. Back first leaves batch mode; otherwise it goes up
	 * or finishes, depending on the back-action preference. It returns true for every key,
	 * including ones it does not handle.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			showSearchDialog();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK && !exitBatchMode()) {
			if (FilemanSec.iBackAction == 1) {
				goUp();
			}
			else {
				finish();
			}
		}
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Tapping the empty view goes up, since an empty folder has no rows to act on.
		if (v == this.emptyView) {
			goUp();
		}
		else if (v == this.searchButton) {
			showSearchDialog();
		}
		else if (v == this.backButton) {
			this.finish();
		}
		else if (v == this.parentButton) {
            goUp();
		}
		else if (v == this.sortButton) {
			// The sort popup is four fifths of the list width and anchored top-right just below
			// the title bar and storage-info bar. For example, a 1000px list gives an 800px popup.
			Dialog dialog = new Dialog(this, R.style.dialog);
			Window window = dialog.getWindow();
			if(ReaderSec.iNightmode)
			{
				window.getDecorView().setBackgroundResource(R.drawable.night_menu_popup);
			}
			else
			{
				window.getDecorView().setBackgroundResource(R.drawable.menu_popup);
			}
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.filelist_sort_dialog);
			
			View blockView = dialog.findViewById(R.id.v_sort_type);
			blockView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
			blockView = dialog.findViewById(R.id.v_sort_by);
			blockView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));

			
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = fileListView.getWidth()*4/5;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.x = 0;
			params.y = titleBar.getHeight() + ((View)(this.storageInfo.getParent())).getHeight();
			window.setAttributes(params);
			window.setWindowAnimations(R.style.dialog_anim);
			
			dialog.show();
			
			// The tags 0 to 3 are the FilemanSec.iSortType values that SortTypeOptionListener
			// receives. The selection block below highlights the current one with the same
			// numbering.
			SortTypeOptionListener optionListener = new SortTypeOptionListener(this, dialog);
			View view = dialog.findViewById(R.id.byname_tv);
			view.setTag(0);
			view.setOnClickListener(optionListener);
			
			view = dialog.findViewById(R.id.bytype_tv);
			view.setTag(1);
			view.setOnClickListener(optionListener);
			
			view = dialog.findViewById(R.id.bysize_tv);
			view.setTag(2);
			view.setOnClickListener(optionListener);
			
			view = dialog.findViewById(R.id.bytime_tv);
			view.setTag(3);
			view.setOnClickListener(optionListener);
			
			if (FilemanSec.iSortType==0)
			    dialog.findViewById(R.id.byname_tv).setSelected(true);
			else  if (FilemanSec.iSortType==1)
				dialog.findViewById(R.id.bytype_tv).setSelected(true);
			else  if (FilemanSec.iSortType==2)
				dialog.findViewById(R.id.bysize_tv).setSelected(true);
			else  if (FilemanSec.iSortType==3)
				dialog.findViewById(R.id.bytime_tv).setSelected(true);
			
			SortAscendOptionListener ascendOptionListener = new SortAscendOptionListener(this, dialog);
			view = dialog.findViewById(R.id.ascsort_tv);
			view.setOnClickListener(ascendOptionListener);
			
			view = dialog.findViewById(R.id.dessort_tv);
			view.setOnClickListener(ascendOptionListener);
			
			if (FilemanSec.iSortAscend) {
			    dialog.findViewById(R.id.ascsort_tv).setSelected(true);
			}else {
				dialog.findViewById(R.id.dessort_tv).setSelected(true);
			}
			
			SortOrderToggleListener sortOrderListener = new SortOrderToggleListener(this, dialog);
			view = dialog.findViewById(R.id.fold_first_tv);
			view.setOnClickListener(sortOrderListener);
			view = dialog.findViewById(R.id.file_first_tv);
			view.setOnClickListener(sortOrderListener);
			if (FilemanSec.iFileFolderOrderType == 0) {
				dialog.findViewById(R.id.fold_first_tv).setSelected(true);
			}
			else {
				dialog.findViewById(R.id.file_first_tv).setSelected(true);
			}
		}
		else if (v == this.filterButton) {
			// The filter popup uses the same anchoring as the sort popup but half the list width.
			// Its two options toggle hidden-file visibility.
			Dialog dialog = new Dialog(this, R.style.dialog);
			Window window = dialog.getWindow();
			if(ReaderSec.iNightmode)
			{
				window.getDecorView().setBackgroundResource(R.drawable.night_menu_popup);
			}
			else
			{
				window.getDecorView().setBackgroundResource(R.drawable.menu_popup);
			}
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.filelist_filter);
					
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = fileListView.getWidth()/2;
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			params.gravity = Gravity.TOP | Gravity.RIGHT;
			params.x = 0;
			params.y = titleBar.getHeight() + ((View)(this.storageInfo.getParent())).getHeight();
			window.setAttributes(params);
			window.setWindowAnimations(R.style.dialog_anim);
			
			dialog.show();
			
			HiddenFilesToggleListener optionListener = new HiddenFilesToggleListener(this, dialog);
			View view = dialog.findViewById(R.id.show_hidden_files);
			view.setOnClickListener(optionListener);
			
			view = dialog.findViewById(R.id.not_show_hidden_files);
			view.setOnClickListener(optionListener);
			
			if (FilemanSec.iHideFilesVisible) {
				dialog.findViewById(R.id.show_hidden_files).setSelected(true);
			}else {
				dialog.findViewById(R.id.not_show_hidden_files).setSelected(true);
			}
		}
		else if (v==this.pasteButton){
		    // Paste runs only when something is on the clipboard. The arguments (2, 0) reach
		    // runInBackground as type 2 without overwriting, and a name clash is reported back
		    // through onResult.
		    if (Fileman.clipboardMode!=0){
		    	new GeneralAsyncTask(this, "正在粘贴...", 2, this).start(2, 0);
		    }
		}
		else if (v==this.closeButton){
			setButtonBarVisible(false);
		}
	}
	
	/**
	 * Handles the map returned by runInBackground, keyed by its "type". Free space is refreshed
	 * after any type that changes files.
	 */
	@Override
	public final void onResult(Object data, boolean cancelled)
	{
		@SuppressWarnings("unchecked")
		Map<String,Object> result = (Map<String,Object>)data;
		switch((Integer)result.get("type"))
		{
		case 0:
			reloadFiles(true);
			exitBatchMode();
			updateStorageInfo();
			break;
		// A delete result reloads the listing only when at least one entry was removed.
		case 1:
			if ((Integer)result.get("ret") > 0) {
				reloadFiles(true);
				exitBatchMode();
			}
			updateStorageInfo();
			break;
		case 2:
			int pasteCount=(Integer)result.get("ret");
			// A result of 1 means a clash. Unless the task was cancelled, the user is asked to
			// confirm overwriting; a cancel hides the paste bar, which also clears the clipboard
			// mode.
			if(pasteCount==1)
			{
				if(!cancelled) {
					PasteConfirmListener prompt=new PasteConfirmListener(this);
					BaseDialog confirmPasteDlg= DialogFactory.createDialogWithMessage(this, 0, "警告", "同名文件已存在，是否覆盖？",new String[]{getString(R.string.ok),getString(R.string.cancel)},prompt,null);
					confirmPasteDlg.setDismissOnClick(true);
					confirmPasteDlg.setCanceledOnTouchOutside(true);
					confirmPasteDlg.show();
				}
				else {
					setButtonBarVisible(false);
				}
			}
			else if(pasteCount==0)
			{
				// On success, the name taken from the clipboard text becomes the selection, so the
				// refreshed list scrolls to the pasted entry.
				String path=CommonUtils.getClipboardText();
	        	selectedName= new PathHelper(path).getName();
	        	refreshList();
	        	if (!cancelled) {
		        	Toast.makeText(this,clipboardMode==1? "复制成功":"剪切成功", Toast.LENGTH_SHORT).show();
	        	}
	        	setButtonBarVisible(false);
			}
			else
			{
				if (!cancelled) {
				    Toast.makeText(this,clipboardMode==1? "复制失败":"剪切失败", Toast.LENGTH_SHORT).show();
				}
				setButtonBarVisible(false);
			}
        	updateStorageInfo();
			break;
		case 4:
			if(!cancelled) {
			    Toast.makeText(Fileman.this, "压缩ZIP成功", Toast.LENGTH_SHORT).show();
			}
			reloadFiles(true);
			updateStorageInfo();
			break;
		// Single-entry delete. Only the matching row is removed, and the entry's index is taken
		// from the task's "index" key.
		case 5:
			if((Integer)result.get("ret") == 1)
			{
				Integer position = (Integer)result.get("index");
				// intValue() selects List.remove(int). Passing the Integer itself would call
				// remove(Object), which looks for an equal element and would remove no row.
				this.fileItems.remove(position.intValue());
	    		BaseAdapter adapter = (BaseAdapter) fileListView.getAdapter();
				adapter.notifyDataSetChanged();
			}
			updateStorageInfo();
			break;
		// -1001 reports that nothing matched. 0 imports the found books into the current shelf,
		// reloads that shelf and clears FileList.searchResults. Any other value, including -1002,
		// shows nothing.
		case 6:
			int scanCount = (Integer)result.get("ret");
			if(scanCount==-1001)
			{
				Toast.makeText(Fileman.this, "搜索完成,找不到符合的书籍", Toast.LENGTH_SHORT).show();
			}
			else if(scanCount!=-1002 && scanCount==0)
			{
				int shelfId = Bookshelf.getInstance().getCurrentShelfId();
				int count=Bookshelf.importSearchResults(shelfId);
				if(count>=0) {   //更新书架,刷新界面
				    Bookshelf bookshelf= Bookshelf.getInstance();
				    if(bookshelf!=null) {
					    bookshelf.reloadShelfById(shelfId);
				    }
					Toast.makeText(Fileman.this, "扫描结束，共导入("+count+")"+"本书籍", Toast.LENGTH_SHORT).show();
					FileList.searchResults.clear();
					System.gc();
				}
			}
			break;
			
		// Translates the name-search outcome into a handler message. Cancellation is checked first
		// (4), then -1001 (0), then -1002 (1); any other value sends 2.
		case 7:
		{
			int intent=(Integer)result.get("ret");
	    	if (cancelled) {
	    		messageHandler.sendEmptyMessage(4);
	    	}
	    	else if (intent==-1001){
	    		messageHandler.sendEmptyMessage(0);
	    	}
	    	else if (intent==-1002) {    		
	    		messageHandler.sendEmptyMessage(1);
	    	}
	    	else {
	    		messageHandler.sendEmptyMessage(2);
	    	}
		}
		break;
		default:
			break;
		}
	}
	
	/**
	 * Free space is available blocks times block size on external storage. blockSize is a long, so
	 * the product is computed in long and cannot overflow for large cards. A blank path is treated
	 * as 0. The value is divided by 1024 until it drops below 1024 and is shown with two decimals,
	 * for example 3221225472 bytes becomes "3.00GB". Below 1024 the raw byte count is shown, and
	 * 1024 TB or more gives an empty string.
	 */
	private void updateStorageInfo(){
		String format = getString(R.string.sd_card_capacity);
		long available;
		// 计算SDCard剩余大小
		String path = Environment.getExternalStorageDirectory().getPath();
		if (TextUtils.isEmpty(path)){
			available = -1;
		}
		else{
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			available = stat.getAvailableBlocks() * blockSize;
		}
		
		NumberFormat nFormat = NumberFormat.getInstance();
		nFormat.setMaximumFractionDigits(2);
		nFormat.setMinimumFractionDigits(2);

		if (available < 0) {
			available = 0;
		}
		String sdSizeString;
		if (available < 1024) {
			sdSizeString = available + "B";
		} else if (available / 1024.0f < 1024.0f) {
			sdSizeString = nFormat.format(available / 1024.0) + "KB";
		} else if (available / 1024.0f / 1024.0f < 1024.0f) {
			sdSizeString = nFormat.format(available / 1024.0 / 1024.0) + "MB";
		} else if (available / 1024.0f / 1024.0f / 1024.0f < 1024.0f) {
			sdSizeString = nFormat.format(available / 1024.0 / 1024.0 / 1024.0) + "GB";
		} else if (available / 1024.0f / 1024.0f / 1024.0f / 1024.0f < 1024.0f) {
			sdSizeString = nFormat.format(available / 1024.0 / 1024.0 / 1024.0 / 1024.0) + "TB";
		} else {
			sdSizeString = "";
		}
		format = String.format(format, sdSizeString);
		storageInfo.setText(format);
	}
	
	/**
	 * Free space may have changed while away. A clipboard action still pending from before brings
	 * the paste bar back.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		updateStorageInfo();
		if(clipboardMode != 0)
		{
			setButtonBarVisible(true);
		}
	}
	
	/**
	 * Applies the current skin to every themed view. It must run after onCreate has found the
	 * views, because it dereferences them. It also rebuilds the side menu, whose four items are,
	 * in order, the positions FilemanOptionsMenuListener receives.
	 */
	@Override
	public final void onReady()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		((TextView)findViewById(R.id.path_title)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.dir_path)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.sd_card_stat)).setTextColor(SkinManager.getInstance().colors[2]);
		parentButton.setTextColor(SkinManager.getInstance().colors[2]);
		this.sortButton.setTextColor(SkinManager.getInstance().colors[2]);
		Drawable[] drawables=sortButton.getCompoundDrawables();
		// Slot 2 is the right-hand compound drawable, the TintDrawable set in onCreate. The cast
		// relies on that.
		if(drawables[2]!=null)
		{
		    TintDrawable indicatorDrawable = (TintDrawable)drawables[2];
		    indicatorDrawable.setColor(SkinManager.getInstance().colors[4]);
		}
		this.filterButton.setTextColor(SkinManager.getInstance().colors[2]);
		drawables=filterButton.getCompoundDrawables();
		if(drawables[2]!=null)
		{
		    TintDrawable indicatorDrawable = (TintDrawable)drawables[2];
		    indicatorDrawable.setColor(SkinManager.getInstance().colors[4]);
		}
		titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)titleBar.findViewById(R.id.actionbar_title)).setTextColor(SkinManager.getInstance().colors[0]);
		this.backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
		this.backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
		fileListView.setSelector(SkinManager.getInstance().getDrawable(32, false));
		fileListView.setDivider(SkinManager.getInstance().getDrawable(17));
		this.searchButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
		this.searchButton.setImageDrawable(SkinManager.getInstance().getDrawable(40, false));
		fileListView.invalidateViews();
		LinearLayout tab = (LinearLayout) (this.pasteButton.getParent());
		if(ReaderSec.iNightmode)
		{
			tab.setBackgroundResource(R.drawable.night_title_bar_background);
		}
		else
		{
			tab.setBackgroundResource(R.drawable.title_bar_background);
		}
		menuList.setBackgroundDrawable(SkinManager.getInstance().getDrawable(28));
		List<DataMeta.MNavItem> menuItems = new ArrayList<DataMeta.MNavItem>();
		menuItems.add(new DataMeta.MNavItem(R.drawable.pref_set_defl,"偏　好"));
		menuItems.add(new DataMeta.MNavItem(R.drawable.pref_mainpage_dir,"主目录"));
		menuItems.add(new DataMeta.MNavItem(R.drawable.pref_fav_dir,"收藏夹"));
		menuItems.add(new DataMeta.MNavItem(R.drawable.pref_new_dir,"新目录"));
		IconTextHolder menuAdapter = new IconTextHolder(this, menuItems);
		menuList.setAdapter(new HolderAdapter(menuAdapter, R.layout.menu_category_item));
	}

	/**
	 * Receives the selection bar's choices. Integer.MIN_VALUE and Integer.MAX_VALUE mean clear all
	 * and select all, -1 closes batch mode, and the indices 0, 1, 3 and 4 follow the order of the
	 * bar items built in enterBatchMode.
	 */
	@Override
	public final void onIndexSelected(int index) {
		switch(index)
		{
		case Integer.MIN_VALUE:
			updateCheckState(-2);
			break;
		case Integer.MAX_VALUE:
			updateCheckState(-1);
			break;
		case -1:
			exitBatchMode();
			break;
		case 0:
			if(SelectionBar.getSelectedCount()>0)
			{
				DeleteListener confirmDelete = new DeleteListener(this);
				BaseDialog confirmDeleteDlg= DialogFactory.createDialogWithMessage(this, 0, getString(R.string.dialog_title), "确定删除所标记的全部文件？",new String[]{getString(R.string.ok),getString(R.string.cancel)},confirmDelete,null);
				confirmDeleteDlg.setDismissOnClick(true);
				confirmDeleteDlg.show();
			}
			else
			{
				Toast.makeText(this, "请先选择要删除的文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case 1:
			if(SelectionBar.getSelectedCount()>0)
			{
				clipboardMode= 1;
				// Builds one clipboard string from all checked rows. Folders get a trailing "/"
				// and every path is followed by "`~". For example, with currentPath
				// "/sdcard/books/", folder "a" and file "b.txt", the result is
				// "/sdcard/books/a/`~/sdcard/books/b.txt`~". The rows must be read before
				// exitBatchMode, which resets check_type.
				StringBuilder cbStringBuilder= new StringBuilder();
				for(Map<String,Object> m : fileItems )
				{
					int checkType=(Integer)m.get("check_type");
					if(checkType==R.drawable.list_checkbox_checked)
					{
					    boolean isDir=(Boolean)m.get("is_dir");
					    if(isDir) {
				            cbStringBuilder.append(currentPath+m.get("name").toString()+"/");
					    }
					    else {
						    cbStringBuilder.append(currentPath+m.get("name").toString());
					    }
					    // 剪贴板中的各路径以 `~ 分隔
					    cbStringBuilder.append("`~");
					}
				}
				CommonUtils.copyToClipboard(cbStringBuilder.toString());
				this.exitBatchMode();
				setButtonBarVisible(true);
			}
			else
			{
				Toast.makeText(this, "请先选择要复制的文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case 3:
			if(SelectionBar.getSelectedCount()>0)
			{
				// Starts task type 0, which zips every checked row through compressSelected.
				new GeneralAsyncTask(this, "正在压缩...", 2, this).start(0);
			}
			else
			{
				Toast.makeText(this, "请先选择要压缩的文件", Toast.LENGTH_SHORT).show();
			}
			break;
		case 4:
			if (shareSelected()) {
				exitBatchMode();
			}
			else {
				Toast.makeText(this, "请先选择要分享的文件", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * On mount, an existing listing is only rebuilt from the FileList already held, without
	 * rescanning (reloadFiles(false)); if no listing exists yet, a full refresh builds one. On
	 * removal, the rows are dropped so the empty view shows.
	 */
	public final void onStorageChanged(boolean mounted)
	{
		if(mounted)
		{
			Logger.logWithCaller("2 Sdcard is mounted");
			if(fileItems != null)
			{
				reloadFiles(false);
			}
			else
			{
				refreshList();
			}
		}
		else
		{
			Logger.logWithCaller("1 Sdcard is removed");
			fileItems.clear();
			BaseAdapter adapter = (BaseAdapter) fileListView.getAdapter();
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Rebuilds the rows from the FileList held. A full refresh rescans the directory with the
	 * hidden-files setting, while false only re-sorts the existing entries, as resortFiles does
	 * after a sort change. Unlike refreshList, it keeps the scroll position, does not look for
	 * selectedName, and lists every folder's child count. fileList and the adapter must already
	 * exist.
	 */
	public final void reloadFiles(boolean fullRefresh)
	{
		this.fileItems.clear();
		if (fullRefresh) {
		    this.fileList.reloadFiles(FilemanSec.iHideFilesVisible);
		}
	    this.fileList.sortEntries(FilemanSec.iSortType, FilemanSec.iFileFolderOrderType, FilemanSec.iSortAscend);
	    Vector<File> files = this.fileList.files;
		
		for (int i=0; i<files.size(); i++) {
		    File f = files.get(i);
		    String name = f.getName();
		    
		    Map<String, Object> map = new HashMap<String, Object>();
		    map.put("check_type", 0);
		    
		    String ex_info=null;
		    if(f.isDirectory()) {  //目录的图标为黄色文件夹,目录和文件采用不同的图标
		        map.put("image", R.drawable.folder);
		        String[] lists= f.list();
		        if (lists!=null) {
		            ex_info= "("+lists.length+")";
		        }else {
		        	ex_info= "("+0+")";
		        }
		        map.put("extrainfo", ex_info);
		    }else {
		        map.put("image", R.drawable.fileico_default+ FileUtils.getFileType(name));
		        map.put("info", FileUtils.formatFileSize(f.length()));
		        map.put("extrainfo", sdf.format(f.lastModified()));
		    }
		    map.put("is_dir", f.isDirectory());
		    map.put("name", name);
		    this.fileItems.add(map);
		}
		BaseAdapter adapter = (BaseAdapter) fileListView.getAdapter();
	    adapter.notifyDataSetChanged();
	}
	
	/**
	 * Acts only on a real visibility change, so repeated calls do not replay the animation. Hiding
	 * the bar also clears clipboardMode.
	 */
	public final void setButtonBarVisible(boolean visible)
	{
		LinearLayout tab = (LinearLayout) (this.pasteButton.getParent());
		if(visible&&tab.getVisibility()!=View.VISIBLE)
		{
			tab.setVisibility(View.VISIBLE);
			tab.startAnimation(SkinManager.getInstance().tabShowAnim);
		}
		else if(!visible&&tab.getVisibility()==View.VISIBLE)
		{
			Fileman.clipboardMode= 0;
			tab.setVisibility(View.GONE);
			tab.startAnimation(SkinManager.getInstance().menuHideAnim);
		}
	}

	
	/**
	 * values[0] is a running count, published as a text such as "(3)本".
	 */
	@Override
	public final void onProgress(Object... values) {
		int count=(Integer) values[0];
		String updateMsg="("+count+")本";
		GeneralAsyncTask.publishUpdate(updateMsg);
	}


	
	/**
	 * Does the work for the type in args[0] and returns a map with "type" plus, depending on the
	 * type, "ret" and "index", for onResult. Type 2 takes the overwrite flag in args[1]. Type 4
	 * and type 5 take a row position in args[1]. Types 6 and 7 take a root directory in args[1]
	 * and a pattern or keyword in args[2].
	 */
	@Override
	public final Object runInBackground(Object... args) {
		Map<String,Object> data = new HashMap<String, Object>();
		Integer type = (Integer)args[0];
		data.put("type", type);
		switch(type)
		{
		case 0:
			this.compressSelected();
			break;
		case 1:
			data.put("ret", this.deleteSelected());
			break;
		case 2:
			// An args[1] of 0 pastes without overwriting. Any other value overwrites existing
			// names.
			int ret = (Integer)args[1]==0? Fileman.pasteClipboard(false):Fileman.pasteClipboard(true);
			data.put("ret", ret);
			break;
		case 4:
			this.compressItem((Integer)args[1]);
			break;
		case 5:
			Integer position = (Integer)args[1];
			boolean success= this.fileList.deleteEntry(position);
			data.put("index",position);
			if(success)
			{
				data.put("ret", 1);
			}
			else
			{
				data.put("ret", 0);
			}
			break;
		case 6:
			// Scans args[1] for names matching the pattern in args[2] with a minimum size of 0.
			// The result code is read by onResult type 6.
			data.put("ret", FileList.searchByMinSize(args[1].toString(), args[2].toString(),0));
			break;
		case 7:
			int intent = FileList.searchByName(args[1].toString(),args[2].toString());
			data.put("ret", intent);
			break;
		default:
			break;
		}
		return data;
	}
	
	/**
	 * The static helpers below let the listener classes reach private members and statics through
	 * an explicit Fileman reference.
	 */
	static void displayPath(Fileman fileman, String path)
	{
		fileman.showPath(path);
	}
	
	/**
	 * Searches the whole external storage or only the current folder, as task type 7, passing the
	 * keyword through args[2].
	 */
	static void searchFiles(Fileman fileman, String keyword, boolean wholeCard)
	{
		String root = wholeCard ? Environment.getExternalStorageDirectory().getAbsolutePath() : currentPath;
		Object[] args = {7, root, keyword};
		new GeneralAsyncTask(fileman, "正在搜索...", 2, fileman).start(args);
	}
	
	static boolean toggleCheckState(Fileman fileman, int position)
	{
		return fileman.updateCheckState(position);
	}
	
	/**
	 * Acts on a tapped row. A folder becomes the new currentPath, with selectedName cleared so the
	 * list starts at the top. Files are dispatched in this order: book formats, .isk skin, .ttf
	 * font, .zip and .rar archives, .ihp help text, images, and finally the system opener. The
	 * first match wins.
	 */
	static void openItem(Fileman fileman, int position)
	{
		String path = currentPath + (String) fileman.fileItems.get(position).get("name");
		if ((Boolean) fileman.fileItems.get(position).get("is_dir"))
		{
			selectedName = null;
			currentPath = path + "/";
			fileman.showPath(currentPath);
			fileman.lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
			fileman.refreshList();
		}
		else if (TextReader.isSupportedBookFile(path))
		{
			// A UMD file opens only when UmdReader.open returns 0. Type 1 goes to the text reader,
			// type 2 to the cartoon viewer, and any other type shows a toast. A failed open shows
			// nothing.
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
						ActivityStack.getInstance().startOnTopOfClass(ReaderOfUmdCartoon.class, bundle);
					}
					else
					{
						Toast.makeText(fileman, "不支持的UMD格式", Toast.LENGTH_SHORT).show();
					}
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
			FilemanThemeImportListener listener = new FilemanThemeImportListener(fileman, path);
			BaseDialog dialog = DialogFactory.createDialogWithMessage(fileman, 0, fileman.getString(R.string.dialog_title),
					"导入并启用皮肤包?",
					new String[]{fileman.getString(R.string.ok), fileman.getString(R.string.cancel)}, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("ttf"))
		{
			String fontName = new PathHelper(path).getBaseName();
			FilemanFontImportListener listener = new FilemanFontImportListener(fileman, fontName, path);
			BaseDialog dialog = DialogFactory.createDialogWithMessage(fileman, 0, fileman.getString(R.string.dialog_title),
					"添加\"" + fontName + "\"到阅读字体库？",
					new String[]{fileman.getString(R.string.ok), fileman.getString(R.string.cancel)}, listener, null);
			dialog.setDismissOnClick(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("zip"))
		{
			// Both archive kinds open in ZipFileView; only the "compress_type" value differs.
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "zip");
			ActivityStack.getInstance().startOnTopOfClass(ZipFileView.class, bundle);
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("rar"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("filename", path);
			bundle.putString("compress_type", "rar");
			ActivityStack.getInstance().startOnTopOfClass(ZipFileView.class, bundle);
		}
		else if (PathHelper.extractExtension(path).equalsIgnoreCase("ihp"))
		{
			// The whole file is read in one call and decoded as UTF-8. Any exception leaves the
			// text empty, and the dialog still opens.
			String content = "";
			try {
				FileInputStream stream = new FileInputStream(path);
				byte[] bytes = new byte[stream.available()];
				stream.read(bytes);
				content = new String(bytes, "UTF-8");
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			AlignedTextView view = new AlignedTextView(fileman);
			view.setPadding(20, 10, 20, 15);
			view.setLineSpacing(1);
			view.setTextColor(fileman.getResources().getColor(R.color.help_text_color));
			view.setTextSizeDip(fileman.getResources().getDimension(R.dimen.help_text_size));
			view.setTextLazy(content);
			view.setIndent(0, 0);
			BaseDialog dialog = DialogFactory.createDialog(fileman, 202, new PathHelper(path).getBaseName(), view, null, null);
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
		else if (PictureBrowser.isImageFile(path))
		{
			Bundle bundle = new Bundle();
			bundle.putString("default_intent_key", path);
			ActivityStack.getInstance().startOnTopOfClass(PictureBrowser.class, bundle);
		}
		else if (!FileUtils.openFile(path))
		{
			Toast.makeText(fileman, "无法打开：找不到合适的应用程序", Toast.LENGTH_SHORT).show();
		}
	}
	
	static void shareFile(Fileman fileman, String path)
	{
		FileUtils.shareFiles(fileman, FileList.collectUris(path, null));
	}
	
	/**
	 * Builds the long-press menu for a row. Each map is one menu line, whose "itemN" labels pair
	 * with "opN" codes handled by FilemanMenuListener, and menuPosition records the row those
	 * codes apply to. At most one type-specific line is added, chosen by the first match: image,
	 * book, .isk, .ttf, then folder (which adds two lines). The highlighted batch line with op -1
	 * always comes last.
	 */
	static void showItemMenu(Fileman fileman, int position)
	{
		fileman.menuPosition = position;
		List<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("item1", "删除");
		row.put("op1", 0);
		row.put("item2", "剪切");
		row.put("op2", 1);
		row.put("item3", "复制");
		row.put("op3", 2);
		row.put("item4", "重命名");
		row.put("op4", 3);
		menus.add(row);
		Map<String, Object> row1 = new HashMap<String, Object>();
		row1.put("item1", "分享");
		row1.put("op1", 4);
		row1.put("item2", "压缩");
		row1.put("op2", 5);
		menus.add(row1);
		String name = (String) fileman.fileItems.get(position).get("name");
		String path = currentPath + name;
		if (PictureBrowser.isImageFile(path))
		{
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "设为阅读背景");
			row2.put("op1", 12);
			menus.add(row2);
		}
		else if (TextReader.isSupportedBookFile(path))
		{
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "加入书架");
			row2.put("op1", 7);
			menus.add(row2);
		}
		else if (name.toLowerCase().endsWith(".isk"))
		{
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "导入皮肤包");
			row2.put("op1", 9);
			menus.add(row2);
		}
		else if (name.toLowerCase().endsWith(".ttf"))
		{
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "导入阅读字体");
			row2.put("op1", 11);
			menus.add(row2);
		}
		else if ((Boolean) fileman.fileItems.get(position).get("is_dir"))
		{
			Map<String, Object> row2 = new HashMap<String, Object>();
			row2.put("item1", "收藏本目录");
			row2.put("op1", 8);
			row2.put("item2", "设为主目录");
			row2.put("op2", 10);
			menus.add(row2);
			Map<String, Object> row3 = new HashMap<String, Object>();
			row3.put("item1", "导入书籍");
			row3.put("op1", 6);
			menus.add(row3);
		}
		Map<String, Object> batchRow = new HashMap<String, Object>();
		batchRow.put("item1", "批量操作");
		batchRow.put("op1", -1);
		batchRow.put("highlight", true);
		menus.add(batchRow);
		fileman.itemMenuDialog = DialogHelper.createListDialog(fileman, menus, false, new FilemanMenuListener(fileman));
	}
	
	/**
	 * Scans dir for book files as task type 6, using suffix pattern 3.
	 */
	static void importBooks(Fileman fileman, String dir)
	{
		String pattern = RegexMatcher.SUFFIX_PATTERNS[3];
		Object[] args = {6, dir, pattern};
		new GeneralAsyncTask(fileman, "正在扫描书籍", 2, fileman).start(args);
	}
	
	/**
	 * Cut and copy differ only in the clipboard mode. Both store the entry's path through
	 * fileList.copyPath.
	 */
	static void cutItem(Fileman fileman, int position)
	{
		clipboardMode = 2;
		fileman.fileList.copyPath(position);
	}
	
	static void copyItem(Fileman fileman, int position)
	{
		clipboardMode = 1;
		fileman.fileList.copyPath(position);
	}
	
	/**
	 * Opens the rename box just below the title bar, prefilled with the entry's name.
	 * RenameListener receives the field and the position.
	 */
	static void showRenameDialog(Fileman fileman, int position)
	{
		View view = LayoutInflater.from(fileman).inflate(R.layout.rename_dialog, null);
		EditText editText = (EditText) view.findViewById(R.id.edit_text);
		String name = fileman.fileList.getFileName(position);
		editText.setText(name);
		// Pre-selects the first extensionIndex(name) characters of the name.
		editText.setSelection(0, PathHelper.extensionIndex(name));
		RenameListener listener = new RenameListener(fileman, editText, position);
		BaseDialog dialog = DialogFactory.createDialog(fileman, 0, "重命名", view,
				new String[]{fileman.getString(R.string.ok), fileman.getString(R.string.cancel)}, listener);
		dialog.setDismissOnClick(true);
		dialog.getController().setGravity(Gravity.TOP, fileman.titleBar.getHeight());
		dialog.getController().setTheme(2);
		dialog.setWindowSize(-1, -2);
		dialog.getWindow().setWindowAnimations(R.style.popup_anim);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	
	/**
	 * The new-folder box spans the width, is 120dp tall and sits directly under the title bar.
	 * Night mode swaps its text and background resources. The OK image is wired after show.
	 */
	static void showNewFolderDialog(Fileman fileman)
	{
		Dialog dialog = new Dialog(fileman, R.style.dialog_without_animation);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.new_folder_dialog);
		EditText editText = (EditText) dialog.findViewById(R.id.folder_name);
		editText.setHint("请输入文件夹名称");
		Window window = dialog.getWindow();
		View bg = dialog.findViewById(R.id.editdilogback);
		if(ReaderSec.iNightmode)
		{
			window.getDecorView().setBackgroundResource(R.drawable.night_reader_menu_background);
			editText.setTextColor(fileman.getResources().getColor(R.color.menu_night_text_color2));
			editText.setHintTextColor(fileman.getResources().getColor(R.color.menu_night_text_color3));
			bg.setBackgroundResource(R.drawable.night_title_search_region_bkg);
			bg.setPadding(0, 0, 0, 0);
		}
		else
		{
			window.getDecorView().setBackgroundResource(R.drawable.reader_menu_background);
			editText.setTextColor(fileman.getResources().getColor(R.color.menu_text_color2));
			editText.setHintTextColor(fileman.getResources().getColor(R.color.menu_text_color3));
			bg.setBackgroundResource(R.drawable.title_search_region_bkg);
			bg.setPadding(0, 0, 0, 0);
		}
		ImageView okImage = (ImageView) dialog.findViewById(R.id.new_folder_ok);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = CommonUtils.dpToPx(fileman, 120);
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.y = fileman.titleBar.getHeight();
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialog_anim);
		dialog.show();
		okImage.setOnClickListener(new PathConfirmListener(fileman, editText, dialog));
	}
	
	/**
	 * The preference popup sits beside the side menu: its left edge is the menu width and it fills
	 * the rest of the title bar width. For example, a 1080px title bar and a 324px menu give x 324
	 * and width 756.
	 */
	static void showPreferenceDialog(Fileman fileman)
	{
		Dialog dialog = new Dialog(fileman, R.style.dialog);
		Window window = dialog.getWindow();
		if(ReaderSec.iNightmode)
		{
			window.getDecorView().setBackgroundResource(R.drawable.night_menu_popup);
		}
		else
		{
			window.getDecorView().setBackgroundResource(R.drawable.menu_popup);
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(R.layout.preference_dialog);
		dialog.findViewById(R.id.v_sort_type).setBackgroundDrawable(SkinManager.getInstance().getDrawable(17));
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = fileman.menuList.getWidth();
		params.y = fileman.titleBar.getHeight();
		params.width = fileman.titleBar.getWidth() - params.x;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setWindowAnimations(R.style.popup_anim);
		dialog.show();
		
		LockStartDirectoryOptionListener startDirListener = new LockStartDirectoryOptionListener(fileman, dialog);
				View lockView = dialog.findViewById(R.id.group_1_item1_tv);
		lockView.setOnClickListener(startDirListener);
		View unlockView = dialog.findViewById(R.id.group_1_item2_tv);
		unlockView.setOnClickListener(startDirListener);
		// The current start-directory and back-key settings are pre-selected so each option group
		// shows one active choice.
		if (FilemanSec.iLockStartDirectory) {
			lockView.setSelected(true);
		}
		else {
			unlockView.setSelected(true);
		}
		
		BackActionOptionListener backActionListener = new BackActionOptionListener(fileman, dialog);
		View backToParentView = dialog.findViewById(R.id.group_2_item1_tv);
		backToParentView.setOnClickListener(backActionListener);
		View backToExitView = dialog.findViewById(R.id.group_2_item2_tv);
		backToExitView.setOnClickListener(backActionListener);
		if (FilemanSec.iBackAction == 1) {
			backToParentView.setSelected(true);
		}
		else {
			backToExitView.setSelected(true);
		}
	}
	
	static void resortFiles(Fileman fileman)
	{
		fileman.reloadFiles(false);
	}
	
	/**
	 * Enters batch mode unless it is already active. Navigation buttons are disabled, every row
	 * gets an unchecked box through toggleSelectAll, and the selection bar shows five items
	 * (delete, copy, import, zip, share) whose indices onIndexSelected receives. Panel
	 * interception is set to 0 while selecting. Returns false when batch mode was already on.
	 */
	static boolean enterBatchMode(Fileman fileman)
	{
		boolean ret;
		if (!fileman.batchMode)
		{
			fileman.parentButton.setEnabled(false);
			fileman.sortButton.setEnabled(false);
			fileman.filterButton.setEnabled(false);
			fileman.batchBar.setVisibility(View.VISIBLE);
			fileman.toggleSelectAll();
			SelectionBar.show(fileman);
			ArrayList<Map<String, Object>> menus = new ArrayList<Map<String, Object>>();
			Map<String, Object> deleteItem = new HashMap<String, Object>();
			deleteItem.put("text", "删除");
			deleteItem.put("image", R.drawable.batch_delete);
			deleteItem.put("color", ReaderSec.iNightmode ? -3881788 : -1);
			menus.add(deleteItem);
			Map<String, Object> copyItem = new HashMap<String, Object>();
			copyItem.put("text", "复制");
			copyItem.put("image", R.drawable.batch_copy);
			copyItem.put("color", ReaderSec.iNightmode ? -3881788 : -1);
			menus.add(copyItem);
			Map<String, Object> importItem = new HashMap<String, Object>();
			importItem.put("text", "导书");
			importItem.put("image", R.drawable.batch_import);
			importItem.put("color", ReaderSec.iNightmode ? -3881788 : -1);
			menus.add(importItem);
			Map<String, Object> zipItem = new HashMap<String, Object>();
			zipItem.put("text", "压缩");
			zipItem.put("image", R.drawable.batch_zip);
			zipItem.put("color", ReaderSec.iNightmode ? -3881788 : -1);
			menus.add(zipItem);
			Map<String, Object> shareItem = new HashMap<String, Object>();
			shareItem.put("text", "分享");
			shareItem.put("image", R.drawable.batch_share);
			shareItem.put("color", ReaderSec.iNightmode ? -3881788 : -1);
			menus.add(shareItem);
			SelectionBar.showPages(new ArrayList[]{menus}, fileman);
			fileman.scrollLayout.setInterceptMode(0);
			ret = true;
		}
		else
		{
			ret = false;
		}
		return ret;
	}
	
	/**
	 * Clearing the reference stops onActivityResult from filling a dismissed search box with a
	 * later voice result.
	 */
	static void clearSearchDialog(Fileman fileman)
	{
		fileman.searchDialog = null;
	}
	
	/**
	 * Opens the search box under the title bar and keeps it in searchDialog, so a speech result
	 * arriving in onActivityResult can be written into its text field. Enter and the search image
	 * both submit through listeners that receive the text field and the scope radio group.
	 */
	private void showSearchDialog()
	{
		searchDialog=new Dialog(this,R.style.dialog_without_animation);
		searchDialog.setContentView(R.layout.search_dialog);
		searchDialog.setCanceledOnTouchOutside(true);
		EditText editText=(EditText)searchDialog.findViewById(R.id.search_word);
		View bg = searchDialog.findViewById(R.id.editdilogback);
		Window window = searchDialog.getWindow();
		if(ReaderSec.iNightmode)
		{
			window.getDecorView().setBackgroundResource(R.drawable.night_reader_menu_background);
			editText.setTextColor(getResources().getColor(R.color.menu_night_text_color2));
			editText.setHintTextColor(getResources().getColor(R.color.menu_night_text_color3));
			bg.setBackgroundResource(R.drawable.night_title_search_region_bkg);
			bg.setPadding(0, 0, 0, 0);
		}
		else
		{
			window.getDecorView().setBackgroundResource(R.drawable.reader_menu_background);
			editText.setTextColor(getResources().getColor(R.color.menu_text_color2));
			editText.setHintTextColor(getResources().getColor(R.color.menu_text_color3));
			bg.setBackgroundResource(R.drawable.title_search_region_bkg);
			bg.setPadding(0, 0,0,0);
		}
		editText.setHint("文件搜索，支持模糊匹配");
		ImageView speechImage = (ImageView) searchDialog.findViewById(R.id.speech_img);
		ImageView searchImage = (ImageView) searchDialog.findViewById(R.id.search_img);
		RadioGroup radioGroup = (RadioGroup) searchDialog.findViewById(R.id.search_options);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = CommonUtils.dpToPx(this, 200);
		params.gravity = Gravity.TOP;
		params.x = 0;
		params.y = titleBar.getHeight();
		window.setAttributes(params);
		window.setWindowAnimations(R.style.dialog_anim);
		searchDialog.show();
		searchDialog.setOnDismissListener(new FilemanDismissListener(this));
		editText.setOnFocusChangeListener(new FocusChangeListener(this, editText));
		editText.setOnKeyListener(new EnterKeyListener(this, editText, radioGroup));
		searchImage.setOnClickListener(new SearchConfirmListener(this, editText, radioGroup));
		speechImage.setOnClickListener(new FilemanVoiceInputListener(this));
	}
	
	/**
	 * Request 100 returns a chosen directory under "default_intent_key", which is given a trailing
	 * "/" before it becomes currentPath. Request 101 carries speech-recognition results.
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case 100:
			if(resultCode == RESULT_OK)
			{
				Fileman.currentPath = data.getStringExtra("default_intent_key");
				if (!Fileman.currentPath.endsWith("/"))
				{
					Fileman.currentPath += "/";
				}
				showPath(Fileman.currentPath);
				lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
				refreshList();
			}
			break;
		case 101:
			//是调用系统语音识别后的反馈 
			ArrayList<String> matches = data == null ? null : data.getStringArrayListExtra( RecognizerIntent.EXTRA_RESULTS); 
			// Only the first recognition result is used, and only when it is non-empty and the
			// search box is still open.
			if(matches != null && matches.size() > 0){
				String key = matches.get(0);
				if(key.length() > 0 && searchDialog != null)
				{
					EditText editText=(EditText)searchDialog.findViewById(R.id.search_word);
					editText.setText(key);
				}
			}
			break;
		default:
			break;
		}
	}
	
}
