/*
 * Lists the saved bookmarks of one book, identified by the uniqueid extra, inside a parent
 * activity whose toolbar buttons it borrows. onCreate loads the bookmarks through Config and wraps
 * them in a BookmarkAdapter inside a HolderAdapter. The static helpers openBookmark and
 * deleteBookmark act on a manager and an index into its bookmarks list. The screen closes from the
 * close button, the back key, or a touch that starts outside the window; each of these finishes
 * the parent activity.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.ChapterInfo;
import com.fenneLin.util.SkinManager;

import java.util.List;

public class BookmarkManager extends BaseActivity implements View.OnClickListener {

	private String fileName;
	List<ChapterInfo> bookmarks;
	ListView listView;

	private ImageView closeButton, moreButton;
	/**
	 * Stays -1 until onCreate reads the uniqueid extra; it keys both loading and deleting
	 * bookmarks.
	 */
	long bookUniqueId = -1;

	/**
	 * The entry is removed and the adapter refreshed only when Config reports the stored bookmark,
	 * found by book id and startOffset, as deleted, so the list keeps matching storage; index must
	 * be within the list.
	 */
	static void deleteBookmark(BookmarkManager manager, int index) {
		ChapterInfo bookmark = manager.bookmarks.get(index);
		if (Config.DeleteBookmark(manager.bookUniqueId, bookmark.startOffset)) {
			manager.bookmarks.remove(index);
			((BaseAdapter) manager.listView.getAdapter()).notifyDataSetChanged();
		}
	}

	// hands the bookmarked position to the open reader, if any
	static void openBookmark(BookmarkManager manager, int index) {
		// The bundle keys map the bookmark fields: id carries startOffset, pos the chapter index
		// and offset the word count. With no TextReader on the activity stack, nothing happens.
		ChapterInfo bookmark = manager.bookmarks.get(index);
		Bundle bundle = new Bundle();
		bundle.putLong("id", bookmark.startOffset);
		bundle.putInt("pos", bookmark.chapterIndex);
		bundle.putInt("offset", bookmark.wordCount);
		BaseActivity reader = (BaseActivity) ActivityStack.getInstance().findActivity(TextReader.class);
		if (reader != null) {
			reader.onSetupComplete(100, bundle);
		}
	}

	private void closeActivity() {
		// Finishing the parent closes the whole host, not just this child; the transition override
		// is called through reflection, and any failure there is ignored so closing goes on.
		this.getParent().finish();
		try {
			Activity.class.getMethod("overridePendingTransition", int.class, int.class)
							.invoke(this, 0, R.anim.fade_out);
		} catch (Exception e) {
		}
	}

	@Override
	public final void clearTouchRect() {
	}

	public final void setupButtons() {
		closeButton.setOnClickListener(this);
		moreButton.setOnClickListener(this);
		moreButton.setImageDrawable(SkinManager.getInstance().getDrawable(45, new boolean[]{false}));
		moreButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {

		if (closeButton == v) {
			closeActivity();
		} else if(moreButton == v) {
			// The delete confirmation dialog opens only when at least one bookmark exists, and it
			// dismisses on a button click or a touch outside.
			if(bookmarks != null && bookmarks.size()>0) {
				BookmarkDeleteListener listener = new BookmarkDeleteListener(this);
				BaseDialog dialog = DialogFactory.createDialogWithMessage(this, 0, 
						getString(R.string.confirm), getString(R.string.bookmark_delete_msg), new String[]{getString(R.string.ok), getString(R.string.cancel)}, listener, null);
				dialog.setDismissOnClick(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aa_listview);
		Bundle bundle = getIntent().getExtras();
		fileName = bundle.getString("filename");
		bookUniqueId = bundle.getLong("uniqueid");
		// Both buttons are looked up in the parent activity's layout, so this activity must run
		// inside a parent that has leftIcon and toolbar_right_btn; their listeners are attached
		// only in setupButtons.
		closeButton = (ImageView) getParent().findViewById(R.id.leftIcon);
		closeButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(33, new boolean[]{false}));
		closeButton.setImageDrawable(SkinManager.getInstance().getDrawable(35, new boolean[]{false}));
		moreButton = (ImageView) getParent().findViewById(R.id.toolbar_right_btn);
		moreButton.setBackgroundDrawable(SkinManager.getInstance().getDrawable(34, new boolean[]{false}));

		listView = (ListView) findViewById(R.id.listview);
		listView.setSelector(SkinManager.getInstance().getDrawable(32, new boolean[]{false}));
		listView.setDivider(SkinManager.getInstance().getDrawable(17));
		// The empty-state text is added over the content and shown by the list only while it has
		// no items.
		TextView empty = new TextView(this);
		empty.setGravity(Gravity.CENTER);
		empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSize6));
		empty.setTextColor(SkinManager.getInstance().colors[3]);
		empty.setText("(您还没添加过书签)");
		addContentView(empty, new FrameLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT));
		listView.setEmptyView(empty);
		
		// A failed load is only logged and leaves bookmarks null, so no adapter is set and the
		// empty text shows.
		try {
			bookmarks = Config.getBookmarkData(bookUniqueId);
		} catch (Exception e) { e.printStackTrace(); }
		if(bookmarks != null) {
			// An existing adapter is only refreshed; otherwise the bookmark adapter is wrapped in
			// a HolderAdapter with the item layout.
			BaseAdapter adapter = (BaseAdapter)listView.getAdapter();
			if(adapter != null) {
				adapter.notifyDataSetChanged();
			} else {
				BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(this, this, bookmarks);
				HolderAdapter holderAdapter = new HolderAdapter(bookmarkAdapter, R.layout.aa_bookmarkitem);
				listView.setAdapter(holderAdapter);
			}
		}
		listView.setOnItemClickListener(new BookmarkItemClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled and key repeats are ignored; all other keys return
		// false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that starts outside the window closes the screen, so it behaves like a
		// dismissible popup.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& !isTouchInsideWindow(event)) {
			closeActivity();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
