/*
 * Shows a popup list of saved folder bookmarks, topped by three fixed system entries, and lets the
 * user delete saved entries. onCreate sizes the window from the width and height extras, loads the
 * saved marks from Config, prepends the system rows with addSystemFolders and binds the list
 * through a PathMarkHolder. The manage button flips editMode, and the delete-all button asks for
 * confirmation before ClearRecordsListener acts. deleteRecord keeps the list and Config in step.
 * Back or a tap outside the window ends it with RESULT_CANCELED.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilePathMarkManager extends BaseActivity implements View.OnClickListener
{
	ListView listView;
	List<Map<String, Object>> filePathMarks;
	boolean editMode;
	private TextView manageButton, deleteAllButton;
	
	/**
	 * Called with an adapter position, which counts the three system rows, so Config is given
	 * position minus headerCount; e.g. position 4 deletes saved record 1. The in-memory row is
	 * removed only when Config reports success, which keeps both lists aligned.
	 */
	static void deleteRecord(FilePathMarkManager manager, int position)
	{
		// List positions include the system folders at the top
		if(Config.DeletePathRecord(position - manager.headerCount))
		{
			manager.filePathMarks.remove(position);
			((BaseAdapter)manager.listView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	/**
	 * The label and the visibility of the delete-all button follow editMode. The adapter is told
	 * to redraw so rows can reflect the mode, and the null check covers calls before an adapter is
	 * set.
	 */
	final void toggleEditMode()
	{
		editMode = !editMode;
		if(editMode)
		{
			manageButton.setText("\u5b8c\u6210");
			deleteAllButton.setVisibility(View.VISIBLE);
		}
		else
		{
			manageButton.setText("\u6574\u7406");
			deleteAllButton.setVisibility(View.GONE);
		}
		BaseAdapter baseAdapter = (BaseAdapter)listView.getAdapter();
		if(baseAdapter != null)
			baseAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Must equal the number of rows added by addSystemFolders, since deleteRecord uses it to turn
	 * list positions into saved-record indexes.
	 */
	private final int headerCount = 3;
	
	/**
	 * Each entry is inserted at index 0, so the final order is the reverse of the code: the map2
	 * row first, then map1, then map3, all ahead of the saved marks. The sys flag tells these
	 * built-in rows apart from saved ones.
	 */
	final void addSystemFolders()
	{
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("image", 2130837843);
		map3.put("path", "\u6211\u7684\u5b57\u4f53");
		map3.put("sys", true);
		filePathMarks.add(0, map3);
		
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("image", 2130837842);
		map1.put("path", "\u6211\u7684\u4e0b\u8f7d");
		map1.put("sys", true);
		filePathMarks.add(0, map1);
		
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("image", 2130837844);
		map2.put("path", "\u6211\u7684\u56fe\u7247");
		map2.put("sys", true);
		filePathMarks.add(0, map2);
	}
	
	@Override
	public void onClick(View view)
	{
        if(view == manageButton)
        	toggleEditMode();
        else if(view == deleteAllButton)
        {
        	// The confirmation dialog runs ClearRecordsListener on a button press and closes
        	// itself after any press.
        	ClearRecordsListener onClickListener = new ClearRecordsListener(this);
    		BaseDialog BaseDialog = DialogFactory.createDialogWithMessage(
    				this,
    				0,
    				getString(R.string.app_title),
    				"\u786e\u5b9a\u5220\u9664\u5168\u90e8\u6536\u85cf\u76ee\u5f55\uff1f",
    				new String[] {
    						getString(R.string.confirm),
    						getString(R.string.cancel)
    				}, onClickListener, null);
    		BaseDialog.setDismissOnClick(true);
    		BaseDialog.show();
        }
	};
	
	@Override
	public final void onReady()
	{
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		manageButton.setTextColor(SkinManager.getInstance().colors[2]);
		deleteAllButton.setTextColor(SkinManager.getInstance().colors[2]);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.filepathmanager);
        Intent intent = getIntent();
        // The extras carry the window size chosen by the caller; the default -1 equals
        // MATCH_PARENT in WindowManager.LayoutParams.
        int defaultWidth = intent.getIntExtra("default_intent_key2", -1);
        int defaultHeight = intent.getIntExtra("default_intent_key3", -1);
        
		Window window = getWindow();
		WindowManager.LayoutParams wlManager = window.getAttributes();
		wlManager.width = defaultWidth;
		wlManager.height = defaultHeight;
		wlManager.gravity = Gravity.TOP | Gravity.RIGHT;
		wlManager.x = 0;
		// Anchoring to the top right and offsetting y by screen height minus window height puts
		// the window's bottom edge on the screen's bottom edge; e.g. a 1280 px screen and a 900 px
		// window give y = 380.
		wlManager.y = getResources().getDisplayMetrics().heightPixels-defaultHeight;
		window.setAttributes(wlManager);

	
        manageButton = (TextView)findViewById(R.id.manage_button);
        manageButton.setOnClickListener(this);
        deleteAllButton = (TextView)findViewById(R.id.delete_all_button);
        deleteAllButton.setOnClickListener(this);
        deleteAllButton.setVisibility(View.GONE);
        listView = (ListView)findViewById(R.id.marks_list_view);
        listView.setSelector(SkinManager.getInstance().getDrawable(32, false));
        listView.setDivider(SkinManager.getInstance().getDrawable(17));
        
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131427352));
        textView.setTextColor(SkinManager.getInstance().colors[3]);
		textView.setText("(\u60a8\u7684\u6536\u85cf\u5939\u4e3a\u7a7a)");
        // The placeholder view is laid over the content and registered as the list's empty view,
        // so the list shows it only while the adapter has no rows.
        addContentView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        listView.setEmptyView(textView);
        
        onReady();
        
        // Config may return null, in which case an empty list is used. The system rows are then
        // prepended, and this same list object is handed to PathMarkHolder, which is why
        // deleteRecord removes from it and then notifies the adapter.
        filePathMarks = Config.GetFilePathMarks();
        if(filePathMarks == null)
        	filePathMarks = new ArrayList<Map<String, Object>>();
        addSystemFolders();
        BaseAdapter baseAdapter = (BaseAdapter)listView.getAdapter();
		if(baseAdapter != null)
			baseAdapter.notifyDataSetChanged();
		else
		{
	        PathMarkHolder pathMarkHolder = new PathMarkHolder(this, this, filePathMarks);
	        HolderAdapter holderAdapter = new HolderAdapter(pathMarkHolder, R.layout.filepath_listitem);
	        listView.setAdapter(holderAdapter);
		}
        
        listView.setOnItemClickListener(new MarkItemClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first press of the back key is handled; held-key repeats and other keys return
		// false.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			setResult(RESULT_CANCELED);
			finishWithTransition(2130968605);
			return true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			// Only the release is checked, and a release outside the window closes it as
			// cancelled; returning true consumes every touch.
			if(!isTouchInsideWindow(event))
			{
				setResult(RESULT_CANCELED);
				finishWithTransition(2130968605);
			}
			break;
		}
		return true;
	}
}
