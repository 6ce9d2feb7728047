/*
 * Runs a screen for managing bookshelves: adding, renaming, reordering and deleting them.
 * refreshList copies the shelves returned by Config into shelfList, a list of maps that the list
 * adapter draws from. Each change goes to Config first and is then mirrored into shelfList and
 * into the Bookshelf singleton. onCreate must bind listView before refreshList runs, and
 * refreshList must run before any dialog or move method, because those methods index shelfList by
 * row position.
 */
package com.fenneLin.activityComm;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.config.BookshelfItem;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.ScrollableLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookshelfManager extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private EditText nameInput;
	ListView listView;
	/**
	 * Row index of the highlighted shelf, or -1 for none; moveBookshelf shifts it along with the
	 * moved row.
	 */
	int selectedIndex = -1;
	/**
	 * One map per shelf with the keys "name", "id", "visible" and "extinfo", in the order Config
	 * returns them; a list position means an index here.
	 */
	List<Map<String,Object>> shelfList;
	private ArrayList<BookshelfItem> bookshelfItems = new ArrayList<BookshelfItem>();
	
	/**
	 * Builds the right-aligned row of action buttons under a shelf. The negative top margin pulls
	 * the row 8dp up toward the item above it. All buttons share one listener and are told apart
	 * by their view ids. The first three carry the row position as their tag, but the fourth
	 * carries the shelf id instead.
	 */
	View createItemActions(View.OnClickListener listener, int position, int shelfId) {
		LinearLayout panel = new LinearLayout(this);
		panel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams panelParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		panelParams.bottomMargin = CommonUtils.dpToPx(this, 14.0f);
		panelParams.topMargin = -CommonUtils.dpToPx(this, 8.0f);
		panel.setLayoutParams(panelParams);
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.leftMargin = CommonUtils.dpToPx(this, 13.0f);
		buttonParams.rightMargin = buttonParams.leftMargin;
		ImageView firstButton = new ImageView(this);
		firstButton.setId(196609);
		firstButton.setClickable(true);
		firstButton.setOnClickListener(listener);
		firstButton.setTag(Integer.valueOf(position));
		firstButton.setBackgroundResource(2130837628);
		firstButton.setImageResource(2130838463);
		panel.addView(firstButton, buttonParams);
		ImageView secondButton = new ImageView(this);
		secondButton.setId(196610);
		secondButton.setClickable(true);
		secondButton.setOnClickListener(listener);
		secondButton.setTag(Integer.valueOf(position));
		secondButton.setBackgroundResource(2130837628);
		secondButton.setImageResource(2130837735);
		panel.addView(secondButton, buttonParams);
		ImageView thirdButton = new ImageView(this);
		thirdButton.setId(196611);
		thirdButton.setClickable(true);
		thirdButton.setOnClickListener(listener);
		thirdButton.setTag(Integer.valueOf(position));
		thirdButton.setBackgroundResource(2130837628);
		thirdButton.setImageResource(2130838158);
		panel.addView(thirdButton, buttonParams);
		// shelves with these reserved ids get no fourth action
		if (shelfId != 0 && shelfId != Integer.MAX_VALUE && shelfId != Integer.MAX_VALUE - 1) {
			ImageView fourthButton = new ImageView(this);
			fourthButton.setId(196612);
			fourthButton.setClickable(true);
			fourthButton.setOnClickListener(listener);
			fourthButton.setTag(Integer.valueOf(shelfId));
			fourthButton.setBackgroundResource(2130837628);
			fourthButton.setImageResource(2130837721);
			panel.addView(fourthButton, buttonParams);
		}
		return panel;
	}

	/**
	 * position must be a valid index into shelfList. The input starts with the current name, and
	 * the listener gets the map itself, so the row can be updated in place after a rename.
	 */
	void showRenameDialog(int position) {
		View content = LayoutInflater.from(this).inflate(R.layout.dialog_single_text, null);
		EditText input = (EditText) content.findViewById(R.id.edit_entry);
		Map<String, Object> item = shelfList.get(position);
		input.setText((String) item.get("name"));
		int shelfId = (Integer) item.get("id");
		BookshelfRenameListener listener = new BookshelfRenameListener(this, input, shelfId, item);
		BaseDialog dialog = DialogFactory.createDialog(this, 0, "修改书架名称", content,
				new String[]{getString(R.string.confirm), getString(R.string.cancel)}, listener);
		dialog.setDismissOnClick(true);
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * The guard rejects moves past either end. For example, with five shelves, position 4 cannot
	 * move down and position 0 cannot move up. A result of -1 from Config leaves both lists
	 * unchanged; otherwise the map is removed and reinserted one slot over. A result of 0 is
	 * passed to Bookshelf as a flag.
	 */
	void moveBookshelf(int position, boolean down) {
		if (down ? position < shelfList.size() - 1 : position > 0) {
			int result = Config.MoveBookshelfByIndx(position, down);
			if (result != -1) {
				Map<String, Object> item = shelfList.remove(position);
				if (down) {
					selectedIndex++;
					shelfList.add(position + 1, item);
				} else {
					selectedIndex--;
					shelfList.add(position - 1, item);
				}
				((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				Bookshelf.getInstance().moveShelf(position, result == 0, down);
			}
		}
	}

	/**
	 * shelfList is cleared and refilled in place, not replaced, because the holder built on the
	 * first call was given this same list object. The adapter is created only on that first call;
	 * later calls only notify it.
	 */
	final void refreshList(){
		Config.getAllBookshelfs(bookshelfItems);
		int count = bookshelfItems.size();
		if(shelfList == null){
			shelfList = new ArrayList<Map<String,Object>>(count);
		}
		else
			shelfList.clear();
		for(int i = 0 ;i<count;++i ){
			BookshelfItem shelf = bookshelfItems.get(i);
			Map<String,Object> item = new HashMap<String, Object>();
			item.put("name", shelf.iName);
			item.put("id", shelf.iId);
			item.put("visible", shelf.iVisible);
			// The book count comes from the Bookshelf singleton, so shelves added there must exist
			// before this runs.
			item.put("extinfo",String.format("（共%d本）", Bookshelf.getInstance().countBooksInShelf(shelf.iId)));
			shelfList.add(item);
		}
		BaseAdapter adp = (BaseAdapter)listView.getAdapter();
		if(adp != null){
			adp.notifyDataSetChanged();
		}
		else{
			BookshelfItemHolder fac = new BookshelfItemHolder(this, this, shelfList);
			HolderAdapter holderAdp = new HolderAdapter(fac, R.layout.bookshelfmanager_item);
			listView.setAdapter(holderAdp);
		}
	}

	/**
	 * The keep-records box starts checked, and the listener receives the checkbox itself rather
	 * than its value at this moment.
	 */
	void showDeleteDialog(int position) {
		LinearLayout content = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dialog_deletebooks, null);
		((TextView) content.findViewById(R.id.tip_tv)).setText("确定删除该书架？");
		CheckBox keepRecords = (CheckBox) content.findViewById(R.id.deletebook_cb);
		keepRecords.setChecked(true);
		keepRecords.setText("保留阅读记录(合并到默认书架)");
		DeleteBookshelfListener listener = new DeleteBookshelfListener(this, position, keepRecords);
		BaseDialog dialog = DialogFactory.createDialog(this, 0, getString(R.string.app_title), content,
				new String[]{getString(R.string.confirm), getString(R.string.cancel)}, listener);
		dialog.setDismissOnClick(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Applies the current skin's drawables and colours to the header, title, window background and
	 * back button.
	 */
	@Override
	public final void onReady() {
		View v = findViewById(R.id.bookshelfMgr_header);
		v.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		TextView tv = (TextView)v.findViewById(R.id.bookshelf_title);
		tv.setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
		backButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33,false));
		backButton.setImageDrawable(SkinManager.getInstance().getDrawable(35,false));
	}
	@Override
	public void onClick(View v) {
		if(v == backButton)
			finish();
		else if(v.getId() == R.id.add_bookshelf){
			// length() counts the raw text, so input of only spaces passes this check, is trimmed
			// to empty below and returns without any message.
			if(nameInput.length()<=0)
				Toast.makeText(this, "请输入新书架名称", Toast.LENGTH_SHORT).show();
			else{
				String name = nameInput.getText().toString().trim();
				if(name.length()<=0)
					return;
				// A result of 0 means the shelf was added. Integer.MAX_VALUE and Integer.MIN_VALUE
				// report duplicates, and any other value is shown as a failure.
				int id = Config.AddBookshelf(name);
				if(id == 0){
					nameInput.setText("");
					// The list is refreshed before Bookshelf.addShelf runs, so the new row's book
					// count is read before the singleton knows the shelf.
					refreshList();
					Bookshelf instance = Bookshelf.getInstance();
					instance.addShelf(name);
					Toast.makeText(this, "添加成功", Toast.LENGTH_SHORT).show();
				}
					
				else if(id == Integer.MAX_VALUE)
					Toast.makeText(this, "~相同编号书架已存在~", Toast.LENGTH_SHORT).show();
				else if(id == Integer.MIN_VALUE)
					Toast.makeText(this, "~相同名称书架已存在~", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(this, "~添加书架异常，请重试~", Toast.LENGTH_SHORT).show();
					
			}
		}
	}

	@Override
	public final void clearTouchRect() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.bookshelfmanager);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		TextView tv = (TextView) findViewById(R.id.bookshelf_title);
		tv.setText("书架管理");
		backButton = (ImageView) findViewById(R.id.bookshelfMgr_back);
		backButton.setOnClickListener(this);
		// The header's own add control is hidden; adding goes through the add_bookshelf button in
		// the sliding panel.
		findViewById(R.id.bookshelfMgr_add).setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.book_list);
		listView.setSelector(SkinManager.getInstance().getDrawable(
				32, false));
		listView.setDivider(SkinManager.getInstance().getDrawable(
				17));
		listView.setSelected(true);
		listView.setOnItemClickListener(new SelectionClickListener(this));
		ScrollableLinearLayout layout = (ScrollableLinearLayout) findViewById(R.id.scroll_panel);
		View addView = findViewById(R.id.add_panel);
		nameInput = (EditText) findViewById(R.id.ebook_name);
		// Night mode picks a different text colour, hint colour and panel background. Padding is
		// reset after each setBackgroundResource call because a nine-patch background can impose
		// its own padding.
		if (Config.ReaderSec.iNightmode) {
			nameInput.setTextColor(getResources().getColor(R.color.edt_night));
			nameInput.setHintTextColor(getResources().getColor(
					R.color.edt_hint_night));
			addView.setBackgroundResource(R.drawable.bookfind_panel_night);
			addView.setPadding(0, 0, 0, 0);
		} else {
			nameInput.setTextColor(getResources().getColor(R.color.edt_normal));
			nameInput.setHintTextColor(getResources().getColor(
					R.color.edt_hint_normal));
			addView.setBackgroundResource(R.drawable.bookfind_panel);
			addView.setPadding(0, 0, 0, 0);
		}
		findViewById(R.id.add_bookshelf).setOnClickListener(this);
		layout.setListener(new BookshelfManagerViewProvider(this) );
		layout.setCollapsible(true);
		layout.setPanelContent(layout.getChildAt(0), true);
	    layout.setFractions(0.1, 0.2);
		layout.setSlowDuration();
		// Skinning runs before the first refreshList, so the selector and divider are in place
		// when rows are first drawn.
		onReady();
		refreshList();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		else
			return false;
	}
}
