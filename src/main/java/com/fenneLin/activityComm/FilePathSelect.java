/*
 * Lets the user browse the file system folder by folder and pick one, returning its path with
 * RESULT_OK under the default_intent_key extra. onCreate resolves the start path, builds the
 * list's entry animation and calls refreshList, which lists only the directories of currentPath
 * through a FileList and, below the root, prepends a parent row. Item and long-click listeners
 * call enterFolder, goToParent and returnSelectedFolder, which rewrite currentPath and
 * selectedName before refreshing or returning. The title button opens FilePathMarkManager as a
 * popup, and a RESULT_OK from it is passed straight back to this activity's caller.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.file.FileList;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FilePathSelect extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Path of the folder being shown. enterFolder, returnSelectedFolder and onCreate's default
	 * paths end it with a slash so entry names can be appended directly.
	 */
	String currentPath = null;
    /**
     * Name of the folder to scroll to after the next refresh. goToParent sets it so the folder
     * just left stays in view, and null means there is no target.
     */
    String selectedName = null;
    List<Map<String, Object>> entries = null;
    ListView listView;
    FileList fileBrowser;
    LayoutAnimationController listAnimation;
    private TextView titleView, confirmButton;
    private ImageView backButton, newFolderButton;
    private GestureDetector gestureDetector;
	private boolean showHidden = true;
	
	/**
	 * Builds the chosen folder's path from the row's name plus a trailing slash, e.g. /sdcard/ and
	 * Books give /sdcard/Books/, and returns it on the launching intent.
	 */
	static void returnSelectedFolder(FilePathSelect select, int position)
	{
		Intent intent = select.getIntent();
		select.currentPath = select.currentPath + (String)select.entries.get(position).get("name") + "/";
		intent.putExtra("default_intent_key", select.currentPath);
		select.setResult(RESULT_OK, intent);
		select.finish();
	}
	
	/**
	 * The parent row is always placed at index 0 and uses tail_imageid 0, while folder rows use 1.
	 */
	private void addParentEntry()
	{
		Map<String, Object> item = new HashMap<String, Object>();
        item.put("image", 2130837564);
        item.put("name", getString(R.string.touchback));
        item.put("tail_imageid", 0);
		entries.add(0, item);
	}
	
	static void goToParent(FilePathSelect select)
	{
		// parts[0] is the parent path, parts[1] the folder just left
		String[] parts = PathHelper.splitParentAndName(select.currentPath);
		// A null result leaves the path unchanged and skips the refresh. Reverse layout-animation
		// order distinguishes going up from going down.
		if(parts != null)
		{
			select.currentPath = parts[0];
			select.selectedName = parts[1];
			select.listAnimation.setOrder(LayoutAnimationController.ORDER_REVERSE);
			select.refreshList();
		}
	}
	
	static void enterFolder(FilePathSelect select, int position)
	{
		String path = select.currentPath + (String)select.entries.get(position).get("name");
		// Clearing selectedName leaves refreshList no folder to seek, so below the root the new
		// folder opens at its first row.
		select.selectedName = null;
		select.currentPath = path + "/";
		select.listAnimation.setOrder(LayoutAnimationController.ORDER_NORMAL);
		select.refreshList();
	}
    
	final void refreshList()
    {
		int scrollPosition = -1;
		// Views and listeners are looked up only on the first call, while listView is still null;
		// later calls only reload the entries.
		if(listView == null)
		{
			backButton = (ImageView)findViewById(R.id.home_button);
			backButton.setOnClickListener(this);
			backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, false));
			backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, false));
			newFolderButton = (ImageView)findViewById(R.id.new_folder_button);
			newFolderButton.setOnClickListener(this);
			newFolderButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, false));
			newFolderButton.setImageDrawable(SkinManager.getInstance().getDrawable(44, false));
			
			listView = (ListView)findViewById(R.id.list_view);
			listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
			listView.setDivider(SkinManager.getInstance().getDrawable(17));

	        listView.setOnTouchListener(this);
	        listView.setLongClickable(true);
			listView.setOnItemClickListener(new SelectItemClickListener(this));
			listView.setOnItemLongClickListener(new SelectItemLongClickListener(this));
		}
		TextView textView = (TextView)findViewById(R.id.file_path_view);
		textView.setText(currentPath);

        String path = currentPath;
        String selection = selectedName;
        // The entries list is created once and then cleared in place, and the adapter built on the
        // first call is given this same list object, which is refilled here.
        if(this.entries == null)
        	this.entries = new ArrayList<Map<String, Object>>();
        this.entries.clear();

        // The FileList is reused for later folders, so the hidden-files flag from Config is read
        // only when it is first created.
        if(this.fileBrowser != null)
        {
        	this.fileBrowser.changeDirectory(path);
        }
        else
        {
        	this.fileBrowser = new FileList(path, Config.FilemanSec.iHideFilesVisible);
        }
        if(fileBrowser.files != null)
		{
			fileBrowser.sortEntries(0, 2, showHidden);
			Vector<File> files = fileBrowser.files;
			int i1 = -1;
			// Only directories become rows. i1 records the entries index of the first name
			// matching selectedName, ignoring case, and stays -1 when nothing matches.
			for(int i = 0; i<files.size(); i++)
			{
				File file = files.get(i);
				if(!file.isDirectory())
					continue;
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("image", 2130837840);
                item.put("name", file.getName());
                item.put("tail_imageid", 1);
                if((selection != null) && (i1 == -1) && selection.equalsIgnoreCase(file.getName()))
                	i1 = entries.size();
                entries.add(item);
			}
			// Below the root a parent row goes to index 0, so the match index shifts by one; an
			// unmatched -1 becomes 0, the parent row.
			if(!isRootPath())
			{
				addParentEntry();
				i1++;
			}
			scrollPosition = i1;
		}
        else
        {
        	// When the folder cannot be listed, only the parent row is shown, and only below the
        	// root.
        	if(!isRootPath())
        	{
				addParentEntry();
				scrollPosition = 0;
        	}
        }
        // The adapter is created once; later refreshes reuse it and just notify it that entries
        // changed.
        BaseAdapter baseAdapter = (BaseAdapter)listView.getAdapter();
		if(baseAdapter != null)
			baseAdapter.notifyDataSetChanged();
		else
		{
			FileItemHolderAdapter fileItemHolderAdapter = new FileItemHolderAdapter(this, this, entries);
	        HolderAdapter holderAdapter = new HolderAdapter(fileItemHolderAdapter, R.layout.filepathselect_listview_item);
	        listView.setAdapter(holderAdapter);
		}
        // Scrolling two rows short leaves context above the target. For example, a match at folder
        // index 5 below a parent row gives i1 = 6 and a selection of 4, while targets 0 and 1 are
        // used as they are.
        if(scrollPosition >= 2)
        	scrollPosition -= 2;
        listView.setSelection(scrollPosition);
        // Setting the controller again makes the rows animate in on the next layout, in the order
        // chosen by goToParent or enterFolder.
        listView.setLayoutAnimation(listAnimation);
    }
	
	final boolean isRootPath()
	{
		// Only the exact string / counts as root, so this test relies on the slash-terminated form
		// of currentPath.
		return currentPath.equals("/");
	}
	
	@Override
	public final void onReady()
	{
		View titleBar = findViewById(R.id.title_bar_layout);
		titleBar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		((TextView)titleBar.findViewById(R.id.title_bar_title)).setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		((TextView)findViewById(R.id.current_path_prefix_view)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.file_path_view)).setTextColor(SkinManager.getInstance().colors[2]);
		((TextView)findViewById(R.id.fileman_search_path_tv)).setTextColor(SkinManager.getInstance().colors[4]);
		
		confirmButton.setTextColor(SkinManager.getInstance().colors[2]);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK result, such as from the bookmark popup started in onClick, ends this picker
		// too. The returned path gets a trailing slash and is forwarded on the launching intent.
		if(resultCode == RESULT_OK)
		{
			String path = data.getStringExtra("default_intent_key");
			path = path+"/";
			Intent intent = getIntent();
			intent.putExtra("default_intent_key", path);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == newFolderButton)
		{
			// The new-folder dialog drops in under the title bar: full width, 120 dp tall, top
			// gravity and a y equal to the title bar's height. Its colours and backgrounds depend
			// on the night-mode setting.
			Dialog dialog = new Dialog(this, R.style.customdlg_style_dim);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.single_new_edit);
			EditText editView = (EditText)dialog.findViewById(R.id.input_path);
			editView.setHint("\u8bf7\u8f93\u5165\u6587\u4ef6\u5939\u540d\u79f0");
			Window window = dialog.getWindow();
			View editParent = dialog.findViewById(R.id.input_path_parent);
			if(Config.ReaderSec.iNightmode)
			{
				window.getDecorView().setBackgroundResource(2130838108);
        		editView.setTextColor(getResources().getColor(2131099700));
        		editView.setHintTextColor(getResources().getColor(2131099701));
        		editParent.setBackgroundResource(2130837760);
        		editParent.setPadding(0, 0, 0, 0);
			}
			else
			{
				window.getDecorView().setBackgroundResource(2130838109);
        		editView.setTextColor(getResources().getColor(2131099698));
        		editView.setHintTextColor(getResources().getColor(2131099699));
        		editParent.setBackgroundResource(2130837757);
        		editParent.setPadding(0, 0, 0, 0);
			}
			ImageView imageView = (ImageView)dialog.findViewById(R.id.confirm_add_folder);
			WindowManager.LayoutParams wlManager = window.getAttributes();
			wlManager.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlManager.height = CommonUtils.dpToPx(this, 120.0f);
			wlManager.gravity = Gravity.TOP;
			wlManager.x = 0;
			wlManager.y = ((View)titleView.getParent()).getHeight();
			window.setAttributes(wlManager);
			window.setWindowAnimations(R.style.from_top_right_anim);
			dialog.show();
			// PathInputConfirmListener receives the edit field and the dialog so it can act on the
			// entered name.
			imageView.setOnClickListener(new PathInputConfirmListener(this, editView, dialog));
		}
		else if(v == backButton)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if(v == confirmButton)
		{
			View titleBarLayout = (View)titleView.getParent();
			int[] titleBarlocation = new int[2];
			titleBarLayout.getLocationOnScreen(titleBarlocation);
			// The bookmark popup gets 75% of the title bar's width and the height from the title
			// bar's bottom to the decor view's bottom; e.g. a 1280 px decor with the title bar at
			// top 50 and 96 px tall gives 1134. FilePathMarkManager then pins that window to the
			// bottom right of the screen.
			int width = (int)(titleBarLayout.getWidth()*0.75f);
			int height = titleBarLayout.getHeight();
			Intent intent = new Intent(this, FilePathMarkManager.class);
			intent.putExtra("default_intent_key2", width);
	        intent.putExtra("default_intent_key3", getWindow().getDecorView().getHeight()-height-titleBarlocation[1]);
	        startActivityForResultWithAnim(intent, 0);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepathselectview);
		titleView = (TextView)findViewById(R.id.title_bar_title);
		titleView.setText("\u8def\u5f84\u9009\u62e9");
		confirmButton = (TextView)findViewById(R.id.title_button);
		confirmButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
		// The begin_path extra is optional. Without it, the start is the storage path when
		// StorageDisplay reports it mounted, else /. A given path that does not exist falls back
		// to the storage path.
		if(bundle != null)
			currentPath = bundle.getString("begin_path");
		if(currentPath == null)
		{
			if(StorageDisplay.getInstance().mounted)
				currentPath = StorageDisplay.storagePath+"/";
			else
				currentPath = "/";
		}
		else
		{
			File file = new File(currentPath);
			if(!file.exists())
			{
				currentPath = StorageDisplay.storagePath+"/";
			}
		}
		// Each row fades in from transparent while sliding down from one row-height above, both
		// over 100 ms. The 0.5 delay starts each row 50 ms after the previous one.
		AnimationSet listViewAnimation = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(100);
        listViewAnimation.addAnimation(alphaAnimation);
        Animation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
        		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(100);
        listViewAnimation.addAnimation(translateAnimation);
        listAnimation = new LayoutAnimationController(listViewAnimation, 0.5f);
		// listAnimation must exist before refreshList, which attaches it to the list, and
		// confirmButton must be found before onReady, which colours it.
		refreshList();
		
		onReady();
		// The list's touches reach this detector through onTouch, and FlingListener receives the
		// detected gestures.
		gestureDetector = new GestureDetector( new FlingListener(this) );
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning the detector's result means the list handles a touch itself only when the
		// detector did not consume it.
		return gestureDetector.onTouchEvent(event);
	}
}
