/*
 * Shows a floating panel for searching bookshelf entries, with a letter index for jumping between
 * alphabetical groups. Entries come into allItems, which backs the adapter. buildLetterIndex marks
 * the first entry of each letter group and records its list position in letterToPosition. Typing
 * sends the trimmed, lowercased text to the shared ListFilter, which runs on its own thread and
 * reports back through resultCallback. The LetterIndexView calls back through the PasswordCallback
 * methods to show a hint and scroll to the chosen letter.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.background.ListFilter;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.LetterIndexView;
import com.fenneLin.views.PasswordCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookshelfSearchActivity extends BaseActivity implements
		View.OnClickListener, PasswordCallback {
	EditText searchInput;
	private ImageButton clearButton;
	private ListView resultList;
	TextView emptyView;
	private WindowManager.LayoutParams windowParams;
	List<Map<String, Object>> allItems, filteredItems;
	HolderAdapter adapter;
	private ListFilter searcher;
	/**
	 * Maps a letter key to the list position of the first entry in its group.
	 */
	Map<String, Integer> letterToPosition;
	private TextView hintText;
	private ImageView hintIcon;
	LetterIndexView letterIndex;
	String[] sectionLetters;
	/**
	 * Maps a letter key to its index in sectionLetters; scrollToNearestLetter reads it to find
	 * neighbouring sections.
	 */
	static Map<String, Integer> letterPositions;
	/**
	 * Static, so grouping continues across repeated buildLetterIndex calls; onCreate resets it for
	 * each new screen.
	 */
	static String lastLetter = "";

	// marks the first item of each letter group and records its position
	void buildLetterIndex(List<Map<String, Object>> list) {
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> item = list.get(i);
				Object isAbc = item.get("isAbc");
				String spelling = (String) item.get("fullspelling");
				String letter = "";
				if (spelling != null && spelling.length() > 0) {
					letter = toLetterKey(spelling.substring(0, 1));
				}
				boolean isGroupHead;
				if (isAbc == null) {
					if (letter.length() > 0) {
						letter = toLetterKey(spelling.substring(0, 1));
						if (!lastLetter.equals(letter)) {
							item.put("isAbc", true);
							isGroupHead = true;
						} else {
							item.put("isAbc", false);
							isGroupHead = false;
						}
						lastLetter = letter;
					} else {
						isGroupHead = false;
					}
				} else if (lastLetter.equals(letter)) {
					item.put("isAbc", false);
					isGroupHead = false;
				} else {
					isGroupHead = (Boolean) isAbc;
				}
				if (isGroupHead) {
					lastLetter = letter;
					letterToPosition.put(letter, i);
					item.put("alpha", letter);
				}
			}
		}
	}

	/**
	 * A query that is null or only spaces clears filtering and passes null to the filter. The
	 * letter index is disabled while a real query is active.
	 */
	void filter(CharSequence str) {
		if ( str != null && str.toString().trim().length() > 0){
			isFiltering = true;
		}
		else{
			isFiltering = false;
		}
		str = str == null ? null : str.toString().trim().toLowerCase(
				Locale.getDefault());
		letterIndex.setInteractive(!isFiltering);
		searcher.requestFilter(allItems, filteredItems,
				str == null ? null : str.toString());
	}

	/**
	 * Returns false for an out-of-range index, or when no entry has that section's letter.
	 */
	private boolean scrollToSectionIndex(int index) {
		int len = sectionLetters.length;
		if (index > -1 && index < len) {
			if (scrollToLetter(sectionLetters[index]))
				return true;
		}
		return false;
	}

	/**
	 * Only single characters are keyed. An ASCII letter gives its upper case ("b" gives "B"), any
	 * other character gives "#", and any other length gives "".
	 */
	static String toLetterKey(String text) {
		if (text != null && text.length() == 1) {
			final String upperText = text.toUpperCase(Locale.getDefault());
			Pattern letter = Pattern.compile("[A-Za-z]+$");
			Matcher m = letter.matcher(text);
			if (m.matches())
				return upperText;
			else
				return "#";
		}
		return "";
	}

	void enableSearch() {
		searchEnabled = true;
	}

	/**
	 * letter must be a key of letterPositions. If no entry has that letter, sections are tried
	 * outward by growing distance, the one before first. For example, from index 5 the order is 4,
	 * 6, 3, 7 and so on, stopping at the first section that has entries.
	 */
	private void scrollToNearestLetter(String letter) {
		if (!scrollToLetter(letter)) {
			int index = letterPositions.get(letter);
			int dist = 1;
			int len = sectionLetters.length;
			while (dist < len) {
				if (scrollToSectionIndex(index - dist))
					break;
				else if (scrollToSectionIndex(index + dist))
					break;
				++dist;
			}
		}
	}

	/**
	 * Returns true whenever the letter is mapped, but scrolls only when the stored position lies
	 * inside the list's current count.
	 */
	private boolean scrollToLetter(String letter) {
		if (letterToPosition.containsKey(letter)) {
			Integer pos = letterToPosition.get(letter);
			if (pos >= 0 && pos < resultList.getCount())
				resultList.setSelectionFromTop(pos, 0);
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The panel height is the display height minus both margins, and minus the status bar
		// unless the app is fullscreen. For example, 1920 - 40 - 60 - 75 gives 1745. The width
		// stays at 80% of the screen width in either orientation.
		Display disp = getWindowManager().getDefaultDisplay();
		int hMargin = getResources()
				.getDimensionPixelSize(R.dimen.score_margin);
		int vMargin = getResources().getDimensionPixelSize(
				R.dimen.bookdetails_panel_margin);
		int height = Config.SystemSec.iAppFullscreen ? disp.getHeight()
				- hMargin - vMargin : disp.getHeight() - hMargin - vMargin
				- CommonUtils.getStatusBarHeight(this);
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Window win = this.getWindow();
			windowParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80F);
			windowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			windowParams.y = vMargin;
			windowParams.height = height;
			win.setAttributes(windowParams);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Window win = this.getWindow();
			windowParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80F);
			windowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			windowParams.y = vMargin;
			windowParams.height = height;
			win.setAttributes(windowParams);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// Window attributes are set before setContentView, sizing the panel from the bottom-left
		// corner. The height comes from the "client_height" extra and defaults to the full screen
		// height.
		windowParams = win.getAttributes();
		windowParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.80F);
		windowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
		windowParams.y = getResources().getDimensionPixelSize(
				R.dimen.bookdetails_panel_margin);
		windowParams.height = getIntent().getIntExtra("client_height",
				getResources().getDisplayMetrics().heightPixels);
		win.setAttributes(windowParams);
		setContentView(R.layout.bookshelf_search);
		isFiltering = false;
		searchEnabled = false;
		lastLetter = "";
		resultList = (ListView) findViewById(R.id.bookshelf_search);
		emptyView = (TextView) findViewById(R.id.bookshelf_search_empty);
		resultList.setEmptyView(emptyView);
		hintText = (TextView) findViewById(R.id.bookshelf_letter_tip);
		hintIcon = (ImageView) findViewById(R.id.bookshelf_left_top_bg);
		letterIndex = (LetterIndexView) findViewById(R.id.bookshelf_letter_index);
		letterIndex.setListener(this);
		searchInput = (EditText) findViewById(R.id.bookshelf_search_key);
		searchInput.addTextChangedListener(textWatcher);
		// searchEnabled is false here, so the input cannot take focus until it is enabled later.
		searchInput.setFocusable(searchEnabled);
		clearButton = (ImageButton) findViewById(R.id.bookshelf_search_clear_button);
		clearButton.setOnClickListener(this);
		letterToPosition = new HashMap<String, Integer>();
		allItems = new ArrayList<Map<String, Object>>();
		filteredItems = new ArrayList<Map<String, Object>>();
		BookshelfSearchHolder searchResultHolder = new BookshelfSearchHolder(this, this,
				allItems);
		adapter = new HolderAdapter(searchResultHolder,
				R.layout.bookshelf_search_item);
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(itemClickListener);
		onReady();
		// The index loader and the filter thread both start after the views and lists exist,
		// because their results fill these lists.
		new SearchIndexLoader(this).start();
		searcher = ListFilter.getInstance();
		searcher.setHandler(resultCallback);
		new Thread(searcher).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			closeActivity();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch that starts outside the panel window closes the search, as the back key does.
		if (ev.getAction() == MotionEvent.ACTION_DOWN
				&& !isTouchInsideWindow(ev)) {
			closeActivity();
			return false;
		} else
			return super.onTouchEvent(ev);
	}

	private void closeActivity() {
		// The filter thread is told to quit before finishing. overridePendingTransition is looked
		// up and called by reflection; any failure is only printed, and the screen still closes.
		stopSearcher();
		finish();
		try {
			Activity.class.getMethod("overridePendingTransition", int.class,
					int.class).invoke(this, 0, R.anim.bottom_slide_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends every entry without clearing filteredItems first.
	 */
	void copyAllItems() {
		for (Map<String, Object> item : allItems) {
			filteredItems.add(item);
		}
	}

	private AdapterView.OnItemClickListener itemClickListener = new SearchItemClickListener(
			this);
	private TextWatcher textWatcher = new SearchTextWatcher(this);
	boolean isFiltering = false, searchEnabled = false;
	SearchResultHandler resultCallback = new SearchResultHandler(this);

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public final void onReady() {
		getWindow().getDecorView().setBackgroundDrawable(
				SkinManager.getInstance().getDrawable(1,
						false));
		emptyView.setTextColor(SkinManager.getInstance().colors[3]);
		resultList.setSelector(SkinManager.getInstance().getDrawable(
				32, false));
		resultList.setDivider(SkinManager.getInstance().getDrawable(
				17));
		resultList.invalidateViews();
	}

	@Override
	public final void onPasswordSet(String password) {
		hintText.setText(password);
		hintText.setVisibility(View.VISIBLE);
		// Shows the chosen letter as a hint over the list and jumps to that group, or to the
		// nearest group that has entries.
		hintIcon.setVisibility(View.VISIBLE);
		scrollToNearestLetter(password);
	}

	public final void stopSearcher(){
		// Nulling the field makes a second call do nothing.
		if(searcher != null){
			searcher.requestQuit();
			searcher = null;
		}
	}
	
	@Override
	public final void onPasswordFailed(String password) {
		// Updates only the hint text, leaving its visibility as it was, then scrolls like
		// onPasswordSet.
		hintText.setText(password);
		scrollToNearestLetter(password);
	}

	@Override
	public final void onReset() {
		hintText.setVisibility(View.INVISIBLE);
		hintIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (clearButton == v) {
			// Clearing runs only once search is enabled. filter(null) ends filtering and makes the
			// letter index interactive again.
			if (searchEnabled) {
				searchInput.setText("");
				filter(null);
			}
		}
	}

}
