/*
 * Shows a book's table of contents as a list inside a parent activity, and drives that parent's
 * two toolbar icons. onCreate reads the file name and current position from the intent, chooses
 * the book type from the extension, and calls loadContents. loadContents fetches entries from
 * UmdReader, BookPageCache or TextPaginator, wraps them in a HolderAdapter and scrolls near the
 * current entry. For plain text, the left icon toggles an edit mode and the right icon either
 * clears all entries or offers another scan rule. For other types, the left icon closes the
 * screen.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.config.Config;
import com.fenneLin.dialog.BaseDialog;
import com.fenneLin.dialog.DialogFactory;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.PathHelper;
import com.fenneLin.util.SkinManager;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class BookContentsManager extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Shared with ContentsItemHolder, which renders it. deleteContentItem removes from it in
	 * place, so the adapter sees the same list.
	 */
	List<Map<String, Object>> contents;
	/**
	 * Flipped by the left toolbar icon. It decides whether the right icon clears all entries or
	 * opens the scan-rule dialog.
	 */
	boolean editMode;
	int selectedPosition;
	String fileName;
	// 0 = plain text, 1 = UMD, 2 = EPUB
	int bookType;
	Drawable markerDrawable;
	private ImageView toggleButton;
	private ImageView deleteAllButton;
	private TextView footerView;
	/**
	 * chapterIndex and subIndex come from the intent's "position" array. loadContents combines
	 * them differently per book type.
	 */
	private int chapterIndex;
	private int subIndex;
	ListView listView;

	public BookContentsManager() {
		this.editMode = false;
	}

	/**
	 * Handed to TextPaginator in loadContents for plain-text books only.
	 */
	private Handler handler = new ProgressHandler(this);

	/**
	 * Once a footer view is added, ListView wraps the adapter in a HeaderViewListAdapter, so the
	 * HolderAdapter is unwrapped before use.
	 */
	static HolderAdapter unwrapAdapter(ListView listView) {
		ListAdapter adapter;
		adapter = listView.getAdapter();
		if (adapter instanceof HeaderViewListAdapter)
			return (HolderAdapter) ((HeaderViewListAdapter) adapter)
					.getWrappedAdapter();
		else
			return (HolderAdapter) adapter;
	}

	/**
	 * The in-memory list changes only if Config reports the stored entry was deleted. If the
	 * selected entry is removed and is not the first, the selection moves up one. For example,
	 * deleting entry 3 while 3 is selected selects 2.
	 */
	void deleteContentItem(int index) {
		if (Config.DeleteContentItem(this.fileName, index)) {
			this.contents.remove(index);
			BaseAdapter adapter = unwrapAdapter(this.listView);
			if (this.selectedPosition == index && this.selectedPosition > 0) {
				this.selectedPosition--;
				this.listView.setSelection(this.selectedPosition);
			}
			adapter.notifyDataSetChanged();
			ActivityStack.getInstance();
			// Another activity may show the same book. If a TextReader is on the stack, its page
			// view is told to reset its anchor after the change.
			TextReader reader = (TextReader) ActivityStack.findActivity(TextReader.class);
			if (reader != null) {
				reader.pageView.resetAnchor();
			}
		}
	}

	final void toggleEditMode() {
		this.editMode = !this.editMode;
		return;
	}

	/**
	 * aPosition[0] becomes the entry to select. For UMD it is chapterIndex + subIndex * 2, so
	 * chapter 3 with sub 1 gives 5. EPUB uses chapterIndex alone, and plain text passes both
	 * indexes.
	 */
	final void loadContents() {
		int[] aPosition = null;
		if (this.bookType == 1) {
			aPosition = new int[] { chapterIndex + subIndex * 2 };
			contents = UmdReader.getInstance().findTocEntries(aPosition);
		} else if (this.bookType == 2) {
			aPosition = new int[] { chapterIndex };
			contents = BookPageCache.getInstance().getNavList();
		} else {
			aPosition = new int[] { chapterIndex, subIndex };
			TextPaginator.getInstance().setHandler(handler);
			contents = TextPaginator.getInstance().getChaptersAt(aPosition);
		}
		if (contents != null) {
			// The hint footer appears only for plain text with five or fewer entries, including
			// zero. Tapping it goes to ReloadClickListener.
			if ((contents.size() <= 5)
					&& (this.bookType == 0)) {
				ListView list = this.listView;
				this.footerView = new TextView(this);
				this.footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						getResources()
								.getDimensionPixelSize(
										R.dimen.AppProgressDefaultAttrSize)));
				this.footerView.setGravity(Gravity.CENTER);
				this.footerView.setBackgroundDrawable(SkinManager.getInstance()
						.getDrawable(32, new boolean[] { false }));
				this.footerView.setTextColor(SkinManager.getInstance().colors[3]);
				this.footerView.setTextSize(0,
						getResources().getDimension(R.dimen.general_default_text_size_small));
				this.footerView.setText("(目录可能不全，点击尝试其他扫描规则)");
				this.footerView.setOnClickListener(new ReloadClickListener(
						this));
				list.addFooterView(this.footerView);
			}
			// The list scrolls so the row before the current entry is at the top. A current entry
			// of 10 puts row 9 at the top, and 0 stays at row 0.
			selectedPosition = aPosition[0];
			ContentsItemHolder itemHolder = new ContentsItemHolder(
					this, this, contents);
			HolderAdapter holderAdapter = new HolderAdapter(
					itemHolder, R.layout.book_contents_list_item);
			this.listView.setAdapter(holderAdapter);
			if ((selectedPosition - 1) >= 0)
				this.listView.setSelection(aPosition[0] - 1);
			else
				this.listView.setSelection(0);
		}
	}

	/**
	 * The radio index is (1 + mode) % 2, so mode 0 checks the second button and mode 1 the first.
	 * ContentDeleteListener gets the group to read the choice when the dialog is applied.
	 */
	final void showSmartAnalysisDialog() {
		View optionView = getLayoutInflater().inflate(
				R.layout.smart_toc_analysis_option, null);
		RadioGroup radioGroup = (RadioGroup) optionView
				.findViewById(R.id.smart_toc_scan_radios);
		((RadioButton) radioGroup
				.getChildAt((1 + TextPaginator.getInstance().getMode()) % 2))
				.setChecked(true);
		ContentDeleteListener contentDeleteListener = new ContentDeleteListener(
				this, radioGroup);
		BaseDialog aDialog = DialogFactory
				.createDialog(
						this,
						0,
						"智能目录分析",
						optionView,
						new String[] { getString(R.string.apply),
								getString(R.string.cancel) },
						contentDeleteListener);

		aDialog.setDismissOnClick(true);
		aDialog.setCanceledOnTouchOutside(true);
		aDialog.show();
	}

	/**
	 * Closes the parent, not just this embedded activity, with a zero enter animation and a
	 * slide-right exit.
	 */
	private void finishWithAnimation() {
		getParent().finish();
		try {
			// applied through reflection; any failure just skips the animation
			Method overridePendingTransition = Activity.class.getMethod(
					"overridePendingTransition", int.class, int.class);
			Object[] arg = { 0, R.anim.slide_right_out };
			overridePendingTransition.invoke(getParent(), arg);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses the buttons found in onCreate, so it must run after it. For non-text books the right
	 * icon is hidden and the left keeps the back image from onCreate.
	 */
	public final void bindButtons() {
		this.toggleButton.setOnClickListener(this);
		this.deleteAllButton.setOnClickListener(this);
		if (this.bookType == 0) {
			this.toggleButton
					.setVisibility(View.VISIBLE);
			this.toggleButton.setImageDrawable(SkinManager.getInstance()
					.getDrawable(52, new boolean[] { false }));
			this.deleteAllButton
					.setVisibility(View.VISIBLE);
			this.deleteAllButton.setImageDrawable(SkinManager.getInstance()
					.getDrawable(46, new boolean[] { false }));
		} else
			this.deleteAllButton
					.setVisibility(View.INVISIBLE);
		return;
	}

	@Override
	public final void clearTouchRect() {
	}

	/**
	 * The trailing else binds to the toggleButton test, so the right icon is handled there
	 * whatever the book type.
	 */
	@Override
	public void onClick(View view) {
		if (view == this.toggleButton)
			if (this.bookType == 0) {
				// With no entries there is nothing to edit, so the toggle is ignored.
				if ((this.contents == null) || (this.contents.size() <= 0))
					return;
				toggleEditMode();
				HolderAdapter holderAdapter = unwrapAdapter(this.listView);
				if (holderAdapter != null)
					holderAdapter.notifyDataSetChanged();
			}

			else {
				finishWithAnimation();
			}

		else if (view == this.deleteAllButton)
			if (this.editMode) {
				if ((this.contents == null) || (this.contents.size() <= 0))
					return;
				ClearContentsListener clearContentsListener = new ClearContentsListener(
						this);
				BaseDialog aDialog = DialogFactory
						.createDialogWithMessage(
								this,
								0,
								getString(R.string.dialog_title_quick_tip),
								"确定删除全部目录项?",
								new String[] { getString(R.string.apply),
										getString(R.string.cancel) },
								clearContentsListener, null);
				aDialog.setDismissOnClick(true);
				aDialog.setCanceledOnTouchOutside(true);
				aDialog.show();
			} else {
				showSmartAnalysisDialog();
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_listview_panel);
		markerDrawable = getResources().getDrawable(R.drawable.bookmark_mark);
		markerDrawable.setBounds(0, 0, CommonUtils.dpToPx(this, 6.0F),
				CommonUtils.dpToPx(this, 6.0F));
		// The intent must carry "filename" and a "position" array of at least two ints. Otherwise
		// the reads below throw.
		Bundle bundle = getIntent().getExtras();
		int[] aPosition = bundle.getIntArray("position");
		chapterIndex = aPosition[0];
		subIndex = aPosition[1];
		fileName = bundle.getString("filename");
		PathHelper filePath = new PathHelper(fileName);
		// Only the name part is kept. That name is the key later passed to
		// Config.DeleteContentItem.
		fileName = filePath.getName();
		// The extension check ignores case. Any extension other than UMD or epub is treated as
		// plain text.
		if (filePath.getExtension().equalsIgnoreCase("UMD")) {
			bookType = 1;
		} else if (filePath.getExtension().equalsIgnoreCase("epub")) {
			bookType = 2;
		} else {
			bookType = 0;
		}
		// The toolbar icons belong to the parent's layout, so this activity only works hosted
		// inside a parent.
		this.toggleButton = ((ImageView) getParent().findViewById(
				R.id.leftIcon));
		this.toggleButton.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(33, new boolean[] { false }));
		this.toggleButton.setImageDrawable(SkinManager.getInstance()
				.getDrawable(35, new boolean[] { false }));
		this.deleteAllButton = ((ImageView) getParent().findViewById(
				R.id.toolbar_right_btn));
		this.deleteAllButton.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(34, new boolean[] { false }));
		this.listView = ((ListView) findViewById(R.id.listview));
		this.listView.setSelector(SkinManager.getInstance().getDrawable(32,
				new boolean[] { false }));
		this.listView.setDivider(SkinManager.getInstance().getDrawable(17,
				new boolean[] {}));
		ListView list = this.listView;
		LinearLayout emptyLayout = new LinearLayout(this);
		emptyLayout.setGravity(Gravity.CENTER);
		TextView emptyText = new TextView(this);
		emptyText.setGravity(Gravity.CENTER);
		emptyText.setTextSize(0, getResources().getDimension(R.dimen.general_dialog_item_text_size));
		emptyText.setTextColor(SkinManager.getInstance().colors[3]);
		// Only plain-text books get a clickable empty message, which retries with
		// RefreshClickListener.
		if (this.bookType == 0) {
			emptyText
					.setText("(目录空，点击尝试其他扫描规则)");
			emptyText.setOnClickListener(new RefreshClickListener(this));
		} else {
			emptyText.setText("(本书无目录)");
		}
		emptyLayout.addView(emptyText,
				new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.AppProgressDefaultAttrSize)));
		addContentView(emptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Registered as the empty view, so the ListView shows it whenever the adapter has no rows.
		list.setEmptyView(emptyLayout);
		loadContents();
		this.listView.setOnItemClickListener(new ContentsItemClickListener(this));
		return;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press closes. Repeats and other keys return false without reaching
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnimation();
			return true;
		}
		return false;
	}
}
