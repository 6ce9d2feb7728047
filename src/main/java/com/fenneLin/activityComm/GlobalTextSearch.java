/*
 * Runs a keyword search over the book open in TextReader and shows the matches in a list panel
 * docked at the bottom of the screen. The panel shares its query, result list and selected index
 * with the TextReader found through ActivityStack. It reads them in onCreate and writes them back
 * on item click and on exit. Searches run on a GeneralAsyncTask: runInBackground reads blocks from
 * the source chosen by readType and passes each one to appendMatches, which stages hits in
 * saveList. onResult, on the UI thread, then merges saveList into results. bAsyncProc is set when
 * a task starts and cleared in onResult, and while it is set all key and touch input is swallowed.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.HolderAdapter;
import com.fenneLin.download.BookPageCache;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.download.ResourceTask;
import com.fenneLin.download.SearchMatch;
import com.fenneLin.download.TextPaginator;
import com.fenneLin.download.UmdReader;
import com.fenneLin.config.Config.ReaderSec;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.GeneralAsyncTask;
import com.fenneLin.util.RegexMatcher;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.util.TaskCallback;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalTextSearch extends BaseActivity implements
		OnClickListener, OnItemClickListener, TaskCallback,
		IndexListener {
	private View mainWindow;
	private PullToRefreshListView resultListView;
	ProgressBar progressBar;
	TextView statusTextView;
	EditText etxtSearch;
	String searchText;
	/**
	 * The same list object as TextReader.chapterList (assigned in onCreate), so adding to it or
	 * clearing it here changes the reader's list too.
	 */
	List<SearchMatch> results;
	HolderAdapter adapter = null;
	private WindowManager.LayoutParams params;
	/**
	 * Staging buffer filled by appendMatches on the background thread; onResult copies it into
	 * results, and each new search or paging request clears it first.
	 */
	List<SearchMatch> saveList = new ArrayList<SearchMatch>();
	/**
	 * Index into results of the match last opened in the reader, or -1 for none; onResult shifts
	 * it when matches are prepended so it keeps pointing at the same entry.
	 */
	int currentChapter = -1;
	/**
	 * True from the start of a background search until onResult handles its result; while true,
	 * input dispatch, clicks and paging requests are ignored.
	 */
	boolean bAsyncProc = false;
	boolean noPrevMatch = false;
	boolean noNextMatch = false;
	/**
	 * Number of context characters kept around a hit in a snippet; onCreate raises it to 30.
	 */
	private int contentLen = 15;
	/**
	 * Chooses the text source: 2 is TextPaginator, 4 is a chapter downloader picked by onlineType
	 * (3 means OpenStoreChapterDownloader, anything else ChapterDownloader), 3 is BookPageCache,
	 * and any other value is UmdReader.
	 */
	private int readType;
	private int screenHeight;
	private int onlineType;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Swallowing every key event while busy also blocks Back, so the panel cannot be closed in
		// the middle of a search.
		if (bAsyncProc)
			return true;
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (bAsyncProc)
			return true;
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (bAsyncProc)
			return;
		// Tapping the match that is already open does nothing.
		if (this.currentChapter == position)
			return;
		currentChapter = position;
		ActivityStack.getInstance();
		final TextReader main = (TextReader) ActivityStack
				.findActivity(TextReader.class);
		// Hands the current query and result list to the reader before asking it, with code 32, to
		// move to the tapped match.
		main.bookText = this.searchText;
		main.chapterList = results;
		main.onMenuValueChanged(32, position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final Object runInBackground(final Object... params) {
		final Map<String, Object> res = new HashMap<String, Object>();
		// params[0] picks the job: 0 runs a fresh search, and 1 loads another batch with params[1]
		// as the direction, where true means forward as sent by onIndexChanged.
		final int reqType = (Integer) params[0];
		res.put("type", reqType);
		switch (reqType) {
		case 0:
			loadResults();
			break;
		case 1:
			final boolean bPrev = (Boolean) params[1];
			loadMore(bPrev);
			// The direction is echoed in the result map so onResult knows whether to append or
			// prepend.
			res.put("next", bPrev);
			break;
		}
		return res;
	}

	@Override
	public void onProgress(final Object... values) {

	}

	@Override
	public void onResult(final Object res, final boolean bNormalRes) {
		final Map<String, Object> result = (Map<String, Object>) res;
		final int reqType = (Integer) result.get("type");
		switch (reqType) {
		case 0:
			progressBar.setVisibility(View.GONE);
			int size = saveList.size();
			if (size > 0) {
				// A fresh search fills results in one step, since results was cleared when the
				// search began.
				results.addAll(saveList);
				adapter.notifyDataSetChanged();
			} else {
				statusTextView.setText("文中没有此关键词，试试修改其他关键词?");
			}
			currentChapter = -1;
			break;
		case 1:
			resultListView.onRefreshComplete();
			final boolean bNext = (Boolean) result.get("next");
			size = saveList.size();
			if (size > 0) {
				if (bNext) {
					results.addAll(saveList);
					adapter.notifyDataSetChanged();
				} else {
					// Earlier matches go to the head of the list, so currentChapter and the scroll
					// position are shifted by the same count to keep the selection and the visible
					// rows in place; with first visible row 4 and 6 new matches, setSelection(10)
					// is called.
					final int pos = resultListView.getFirstVisiblePosition();
					results.addAll(0, saveList);
					if (currentChapter >= 0)
						currentChapter += size;
					adapter.notifyDataSetChanged();
					resultListView.setSelection(pos + size);
				}
			} else {
				if (bNext) {
					noNextMatch = true;
					Toast.makeText(this, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
				} else {
					noPrevMatch = true;
					Toast.makeText(this, "没有更多搜索结果", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			// Unknown request types return before bAsyncProc is cleared.
			return;
		}
		bAsyncProc = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_search:
			if (bAsyncProc)
				return;
			String key = etxtSearch.getText().toString();
			if (key == null || key.trim().length() <= 0) {
				Toast.makeText(this, "搜索关键词不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			ActivityStack.getInstance();
			final TextReader main = (TextReader) ActivityStack
					.findActivity(TextReader.class);
			// Notifies the reader with code 30 before the old results are dropped; the IME search
			// handler in onCreate repeats these same steps and must be kept in step with this
			// branch.
			main.onMenuValueChanged(30, 0);
			noPrevMatch = noNextMatch = false;
			saveList.clear();
			searchText = key;
			results.clear();
			adapter.notifyDataSetChanged();
			statusTextView.setText("正在搜索...");
			progressBar.setVisibility(View.VISIBLE);
			new GeneralAsyncTask(this)
					.start(new Object[] { Integer.valueOf(0) });
			bAsyncProc = true;
			currentChapter = -1;
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMgr != null)
				inputMgr.hideSoftInputFromWindow(etxtSearch.getWindowToken(), 0);
			break;
		case R.id.btn_close:
			if (bAsyncProc)
				return;
			// Close clears the selection and notifies the reader with code 31, but it leaves the
			// panel open and the results in place.
			currentChapter = -1;
			ActivityStack.getInstance();
			final TextReader reader = (TextReader) ActivityStack
					.findActivity(TextReader.class);
			reader.onMenuValueChanged(31, 0);
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void onIndexChanged(int index) {
		if (bAsyncProc)
			return;
		saveList.clear();
		if (index == 1)
			new GeneralAsyncTask(this).start(
					new Object[] { Integer.valueOf(1), true });
		else
			new GeneralAsyncTask(this).start(new Object[] { Integer.valueOf(1),
					false });
		bAsyncProc = true;
	}

	/**
	 * Finds every occurrence of searchText in one block and adds a SearchMatch for each hit to
	 * saveList. opos is the block's character offset inside a larger page: BookPageCache passes
	 * the summed lengths of earlier items, and every other caller passes 0. bNext says which end
	 * of the loaded range the block came from. sb is reused as the snippet buffer.
	 */
	private void appendMatches(final String str, final StringBuilder sb,
			final int opos, final boolean bNext) {
		final int len = str.length();
		// matches found while searching backwards are inserted in order at the head of the list
		int insertPos = 0;
		int offset = 0;
		double startPercent = 0, endPercent = 0;
		// offset, startPercent and endPercent describe the block just read and are taken from the
		// source's state for the end given by bNext; each match's percentage is later placed
		// inside that range in proportion to where it falls in the block.
		if (readType == 2) {
			if (bNext) {
				final int top = TextPaginator.getInstance().getStackTop();
				offset = (int) TextPaginator.getInstance().getBlockPosition(top);
				startPercent = offset * 100.0
						/ TextPaginator.getInstance().getFileLength();
				endPercent = TextPaginator.getInstance().getBlockPosition(
						top + 1)
						* 100.0
						/ TextPaginator.getInstance().getFileLength();
			} else {
				final int pageIdx = TextPaginator.getInstance().getPageIndex();
				offset = (int) TextPaginator.getInstance().getBlockPosition(pageIdx);
				startPercent = offset * 100.0
						/ TextPaginator.getInstance().getFileLength();
				endPercent = TextPaginator.getInstance().getBlockPosition(
						pageIdx + 1)
						* 100.0
						/ TextPaginator.getInstance().getFileLength();
			}
		} else if (readType == 4) {
			if (onlineType == 3) {
				if (bNext) {
					offset = OpenStoreChapterDownloader.getInstance()
							.getCurrentIndex();
					startPercent = OpenStoreChapterDownloader.getInstance()
							.getProgressAt(
									OpenStoreChapterDownloader.getInstance()
											.getIndexState().size() - 1) * 100.0;
					endPercent = OpenStoreChapterDownloader.getInstance()
							.getCompletionRatio() * 100.0;
				} else {
					offset = OpenStoreChapterDownloader.getInstance()
							.getFirstCachedIndex();
					startPercent = OpenStoreChapterDownloader.getInstance()
							.getProgressAt(0) * 100.0;
					endPercent = OpenStoreChapterDownloader.getInstance()
							.getProgressAt(1) * 100.0;
				}
			} else {
				if (bNext) {
					offset = ChapterDownloader.getInstance().getLastRecord();
					startPercent = ChapterDownloader.getInstance()
							.getProgress(
									ChapterDownloader.getInstance()
											.getPositions().size() - 1) * 100.0;
					endPercent = ChapterDownloader.getInstance()
							.getProgressRatio() * 100.0;
				} else {
					offset = ChapterDownloader.getInstance().getFirstRecord();
					startPercent = ChapterDownloader.getInstance()
							.getProgress(0) * 100.0;
					endPercent = ChapterDownloader.getInstance()
							.getProgress(1) * 100.0;
				}
			}
		} else if (readType == 3) {
			if (bNext) {
				offset = BookPageCache.getInstance().getCurrentIndex();
				startPercent = BookPageCache
						.getInstance()
						.getProgressAt(
								BookPageCache.getInstance().getPageIndex().size() - 1) * 100.0;
				endPercent = BookPageCache.getInstance().getProgressRatio() * 100.0;
			} else {
				offset = BookPageCache.getInstance().getFirstPosition();
				startPercent = BookPageCache.getInstance().getProgressAt(0) * 100.0;
				endPercent = BookPageCache.getInstance().getProgressAt(1) * 100.0;
			}
		} else {
			if (bNext)
				offset = UmdReader.getInstance().getLastBlockOffset();
			else
				offset = UmdReader.getInstance().getFirstBlockOffset();
		}
		// A null query is logged and the block skipped, after the source state has already been
		// read.
		if (searchText == null) {
			CommonUtils.writeLog("search_log.txt", "search key is null", true);
			return;
		}
		// RegexMatcher holds the search state: indexOfKeyword returns the first hit, nextIndex
		// returns each following one, and -1 ends the loop.
		int pos = RegexMatcher.getInstance()
				.indexOfKeyword(str, searchText);
		while (pos != -1) {
			sb.setLength(0);
			// The snippet starts on the hit's own line, one character past the preceding newline,
			// or at the block start if there is none.
			int start = str.lastIndexOf('\n', pos);
			if (start == -1)
				start = 0;
			else
				++start;
			// The snippet ends at the next newline, dropping a carriage return just before it, or
			// at the block end.
			int end = str.indexOf('\n', pos);
			if (end == -1)
				end = len;
			else if (str.charAt(end - 1) == '\r')
				--end;
			boolean trimmed = false, ptail = false;
			int startPos = pos - start;
			// A hit more than contentLen characters into its line keeps only contentLen-3 leading
			// characters and is flagged trimmed; with contentLen 30 and a hit at line offset 50,
			// start moves to 23 and startPos becomes 27.
			if (startPos > contentLen) {
				start = pos - (contentLen - 3);
				startPos = contentLen - 3;
				trimmed = true;
			}
			// endPos is the snippet index of the keyword's last character, 28 for a two-character
			// keyword in that example.
			int endPos = startPos + searchText.length() - 1;
			// If the line ends within contentLen characters after the keyword, the rest of the
			// line is kept; otherwise the snippet is cut contentLen-3 characters after the keyword
			// and ptail is set, so in the example, with the line ending at 200, str is copied from
			// 23 to 79.
			if (pos + searchText.length() + contentLen >= end)
				sb.append(str, start, end);
			else {
				sb.append(str, start,
						pos + searchText.length() + (contentLen - 3));
				ptail = true;
			}
			SearchMatch sm;
			// For paged sources the percentage interpolates linearly across the block: a block
			// spanning 10 to 20 percent, with length 1000 and start 250, gives 12.5.
			if (readType == 2)
				sm = new SearchMatch(offset,
						opos + start,
						sb.toString(),
						startPos,
						endPos,
						startPercent + (endPercent - startPercent) * start
								/ (len * 1.0), trimmed, ptail);
			else if (readType == 4) {
				sm = new SearchMatch(offset,
						opos + start,
						sb.toString(),
						startPos,
						endPos,
						startPercent + (endPercent - startPercent) * start
								/ (len * 1.0), trimmed, ptail);
			} else if (readType == 3) {
				sm = new SearchMatch(offset,
						opos + start,
						sb.toString(),
						startPos,
						endPos,
						startPercent + (endPercent - startPercent) * start
								/ (len * 1.0), trimmed, ptail);
			} else {
				// For UmdReader the match offset itself is shifted by start, and the percentage is
				// derived from that offset and the book's word count.
				double percent = (offset + start) * 200.0
						/ UmdReader.getInstance().getWordCount();
				sm = new SearchMatch(offset + start,
						opos + start,
						sb.toString(),
						startPos,
						endPos,
						percent, trimmed, ptail);
			}
			// Because insertPos restarts at zero on every call, each block read further back lands
			// ahead of the matches already collected.
			if (bNext)
				saveList.add(sm);
			else
				saveList.add(insertPos++, sm);
			pos = RegexMatcher.getInstance()
					.nextIndex();
		}
	}

	/**
	 * Fetches further matches in one direction for pull-to-refresh. Each branch brackets its reads
	 * with the source's state switch, true before and false after, and that pair stays balanced
	 * even when the loop breaks early. Reading stops once saveList holds 20 or more entries, or
	 * when the source returns null.
	 */
	private void loadMore(final boolean bNext) {
		StringBuilder result = new StringBuilder();
		if (readType == 2) {
			TextPaginator.getInstance().switchSavedState(true);
			// One block can add many matches, so saveList may end well above 20.
			while (saveList.size() < 20) {
				final String str = TextPaginator.getInstance().turnPage(bNext);
				if (str == null)
					break;
				appendMatches(str, result, 0, bNext);
			}
			TextPaginator.getInstance().switchSavedState(false);
		} else if (readType == 4) {
			if (onlineType == 3) {
				OpenStoreChapterDownloader.getInstance()
						.switchSnapshot(
								true);
				int[] plen = new int[1];
				plen[0] = -1;
				while (saveList.size() < 20) {
					final String str = OpenStoreChapterDownloader.getInstance()
							.readChapter(
									bNext, plen);
					if (str == null)
						break;
					appendMatches(str, result, 0, bNext);
				}
				OpenStoreChapterDownloader.getInstance().switchSnapshot(false);
			} else {
				ChapterDownloader.getInstance().swapState(
						true);
				int[] plen = new int[1];
				plen[0] = -1;
				while (saveList.size() < 20) {
					final String str = ChapterDownloader.getInstance()
							.loadAdjacent(bNext, plen);
					if (str == null)
						break;
					appendMatches(str, result, 0, bNext);
				}
				ChapterDownloader.getInstance()
						.swapState(false);
			}
		} else if (readType == 3) {
			BookPageCache.getInstance().switchState(true);
			while (saveList.size() < 20) {
				final List<ResourceTask> items = BookPageCache.getInstance().loadPage(
						bNext);
				if (items == null)
					break;
				// innerLen gives each item's offset within the page, so match positions are
				// relative to the whole page.
				int innerLen = 0;
				for (ResourceTask ai : items) {
					if (ai.name == null) continue;
					appendMatches(ai.name, result, innerLen, bNext);
					innerLen += ai.name.length();
				}
			}
			BookPageCache.getInstance().switchState(false);
		} else {
			UmdReader.getInstance().swapState(true);
			while (saveList.size() < 20) {
				final String str = UmdReader.getInstance().readPage(
						bNext);
				// Only the UmdReader branch records the end of the book here; for the other
				// sources, onResult sets the flag when the batch comes back empty.
				if (str == null) {
					if (bNext)
						noNextMatch = true;
					else
						noPrevMatch = true;
					break;
				}
				appendMatches(str, result, 0, bNext);
			}
			UmdReader.getInstance().swapState(
					false);
		}
	}

	/**
	 * Initial search: starts from the first block the source currently tracks, searches forward,
	 * then backward, until at least 20 matches are staged or the book is exhausted.
	 */
	private void loadResults() {
		StringBuilder result = new StringBuilder();
		if (readType == 2) {
			TextPaginator.getInstance().clearBackup();
			// The first len reads cover the blocks already in the page stack, starting from its
			// first entry, which must therefore exist; after that, reading continues forward only
			// while fewer than 20 matches are staged, so with 3 stacked blocks holding 5 hits,
			// pages keep turning from the fourth read onward.
			int len = TextPaginator.getInstance().getPageStack().size();
			int curpos = TextPaginator.getInstance().getPageStack()
					.get(0);
			TextPaginator.getInstance().switchSavedState(true);
			int counts = 0;
			while (++counts <= len || (counts > len && saveList.size() < 20)) {
				String str = null;
				if (counts == 1)
					str = (String) TextPaginator.getInstance()
							.gotoBlock(curpos);
				else {
					str = TextPaginator.getInstance().turnPage(true);
				}
				if (str == null) {
					noNextMatch = true;
					break;
				}
				appendMatches(str, result, 0, true);
			}
			// The backward pass runs only if the forward pass left fewer than 20, and its matches
			// are inserted before the forward ones.
			while (saveList.size() < 20) {
				final String str = TextPaginator.getInstance().turnPage(false);
				if (str == null) {
					noPrevMatch = true;
					break;
				}
				appendMatches(str, result, 0, false);
			}
			TextPaginator.getInstance().switchSavedState(false);
		} else if (readType == 4) {
			if (onlineType == 3) {
				OpenStoreChapterDownloader.getInstance().clearSnapshot();
				int len = OpenStoreChapterDownloader.getInstance().getIndexState()
						.size();
				int curpos = OpenStoreChapterDownloader.getInstance().getIndexState()
						.get(0);
				OpenStoreChapterDownloader.getInstance()
						.switchSnapshot(
								true);
				int counts = 0;
				int[] plen = new int[1];
				plen[0] = -1;
				// Online chapters are searched only across the len chapters already tracked, with
				// no extra forward or backward pass.
				while (++counts <= len) {
					String str = null;
					if (counts == 1)
						str = (String) OpenStoreChapterDownloader.getInstance()
								.readChapterAt(curpos, plen);
					else {
						str = OpenStoreChapterDownloader.getInstance()
								.readChapter(true, plen);
					}
					if (str == null)
						break;
					appendMatches(str, result, 0, true);
				}
				OpenStoreChapterDownloader.getInstance().switchSnapshot(false);
			} else {
				ChapterDownloader.getInstance().resetPositions();
				int len = ChapterDownloader.getInstance().getPositions()
						.size();
				int curpos = ChapterDownloader.getInstance().getPositions()
						.get(0);
				ChapterDownloader.getInstance().swapState(
						true);
				int counts = 0;
				int[] plen = new int[1];
				plen[0] = -1;
				while (++counts <= len) {
					String str = null;
					if (counts == 1) {
						str = (String) ChapterDownloader.getInstance()
								.loadChapterAt(curpos, plen);
					} else {
						str = ChapterDownloader.getInstance()
								.loadAdjacent(true, plen);
					}
					if (str == null)
						break;
					appendMatches(str, result, 0, true);
				}
				ChapterDownloader.getInstance()
						.swapState(false);
			}
			// Both ends are marked exhausted because online results are never extended; onCreate
			// does not attach the pull-to-refresh listener for readType 4.
			noNextMatch = noPrevMatch = true;
		} else if (readType == 3) {
			// Same three-phase pattern as the TextPaginator branch, applied to lists of items
			// whose names hold the text.
			BookPageCache.getInstance().reset();
			int len = BookPageCache.getInstance().getPageIndex().size();
			int curpos = BookPageCache.getInstance().getPageIndex().get(0);
			BookPageCache.getInstance().switchState(true);
			int counts = 0;
			while (++counts <= len
					|| (counts > len && saveList.size() < 20)) {
				List<ResourceTask> items = null;
				if (counts == 1) {
					items = (List<ResourceTask>) BookPageCache.getInstance().seekPage(
							curpos);
				} else {
					items = BookPageCache.getInstance().loadPage(
							true);
				}
				if (items == null) {
					noNextMatch = true;
					break;
				}
				int innerLen = 0;
				for (ResourceTask ai : items) {
					if (ai.name == null) continue;
					appendMatches(ai.name, result, innerLen, true);
					innerLen += ai.name.length();
				}
			}
			while (saveList.size() < 20) {
				List<ResourceTask> str = BookPageCache.getInstance()
						.loadPage(false);
				if (str == null) {
					noPrevMatch = true;
					break;
				}
				int innerLen = 0;
				for (ResourceTask ai : str) {
					if (ai.name == null) continue;
					appendMatches(ai.name, result, innerLen, false);
					innerLen += ai.name.length();
				}
			}
			BookPageCache.getInstance().switchState(false);
		} else {
			// Same three-phase pattern as the TextPaginator branch, using UmdReader pages.
			UmdReader.getInstance().resetPaging();
			int len = UmdReader.getInstance().getPageTable().size();
			int curpos = UmdReader.getInstance().getPageTable().get(0);
			UmdReader.getInstance().swapState(true);
			int counts = 0;
			while (++counts <= len
					|| (counts > len && saveList.size() < 20)) {
				String str = null;
				if (counts == 1) {
					str = UmdReader.getInstance().getPage(curpos, true);
				} else {
					str = UmdReader.getInstance().readPage(true);
				}
				if (str == null) {
					noNextMatch = true;
					break;
				}
				appendMatches(str, result, 0, true);
			}
			while (saveList.size() < 20) {
				final String str = UmdReader.getInstance().readPage(
						false);
				if (str == null) {
					noPrevMatch = true;
					break;
				}
				appendMatches(str, result, 0, false);
			}
			UmdReader.getInstance().swapState(
					false);
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int height = 0;
		// Must compute the same heights as onCreate: landscape uses five searchmatch_height units
		// plus iTextMinSize and fixed padding, and portrait uses half of screenHeight plus
		// iTextMinSize. It updates the params object saved in onCreate.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = 5 * this.getResources().getDimensionPixelOffset(
					R.dimen.searchmatch_height)
					+ 12
					+ this.getResources().getDimensionPixelOffset(
							R.dimen.iTextMinSize) + 2;
			this.params.height = height;
		} else {
			height = this.screenHeight / 2
					+ this.getResources().getDimensionPixelSize(
							R.dimen.iTextMinSize);
			this.params.height = height;
		}
		this.getWindow().setAttributes(this.params);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int height = 0;
		// readtype picks the source, and a missing extra gives -1, which is handled as UmdReader;
		// height defaults to StorageDisplay.getRealHeight(), and auto starts a search right away.
		readType = this.getIntent().getIntExtra("readtype", -1);
		onlineType = this.getIntent().getIntExtra("onlinetype", 0);
		screenHeight = this.getIntent().getIntExtra("height", 
				StorageDisplay.getRealHeight());
		boolean bAutoSearch = this.getIntent().getBooleanExtra("auto", false);
		// A saved state means the activity is being recreated; in that case the shared results are
		// cleared further down.
		boolean includeHeadView = savedInstanceState != null;
		setContentView(R.layout.search_layout);
		// Overrides the field's initial 15 before any snippet is built.
		contentLen = 30;
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			height = 5 * this.getResources().getDimensionPixelOffset(
					R.dimen.searchmatch_height)
					+ 12
					+ this.getResources().getDimensionPixelOffset(
							R.dimen.iTextMinSize) + 2;
			Window window = getWindow();
			params = window.getAttributes();
			// The window is docked at the bottom and sized the same way as in
			// onConfigurationChanged.
			params.gravity = Gravity.BOTTOM;
			params.height = height;
			window.setAttributes(params);
		} else {
			height = this.screenHeight / 2
					+ this.getResources().getDimensionPixelSize(
							R.dimen.iTextMinSize);
			Window window = getWindow();
			params = window.getAttributes();
			params.gravity = Gravity.BOTTOM;
			params.height = height;
			window.setAttributes(params);
		}
		mainWindow = this.findViewById(R.id.mainwindow);
		final LinearLayout topPanel = (LinearLayout) mainWindow
				.findViewById(R.id.search_header);
		final View th = mainWindow.findViewById(R.id.th);
		this.etxtSearch = (EditText) mainWindow.findViewById(R.id.txt_content);
		LinearLayout listPanel = (LinearLayout) mainWindow
				.findViewById(R.id.list_panel);
		statusTextView = (TextView) listPanel.findViewById(R.id.search_text);
		progressBar = (ProgressBar) listPanel.findViewById(R.id.search_progress);
		progressBar.setVisibility(View.GONE);
		resultListView = (PullToRefreshListView) mainWindow.findViewById(R.id.book_list);
		resultListView.setOnItemClickListener(this);
		resultListView.setSelector(SkinManager.getInstance().getDrawable(
				32, new boolean[] { false }));
		// Pull-to-refresh paging is offered only for sources that loadMore can extend.
		if (readType != 4) {
			resultListView.setOnRefreshListener(this);
			resultListView.setFooterEnabled(true);
			resultListView.enableHeader();
			resultListView.setSearchTexts();
			resultListView.setTextColor(getResources().getColor(R.color.index_title_color));
		}
		resultListView.setEmptyView(listPanel);
		if (ReaderSec.iNightmode) {
			mainWindow.setBackgroundResource(R.drawable.nlb13);
			topPanel.setBackgroundResource(R.drawable.nlb1);
			topPanel.setPadding(0, 0, 0, 0);
			resultListView.setDivider(this.getResources().getDrawable(R.drawable.nlist_shadow));
			th.setBackgroundResource(R.drawable.nlist_shadow);
			etxtSearch
					.setTextColor(getResources().getColor(R.color.day_text_color));
			etxtSearch
					.setHintTextColor(getResources().getColor(R.color.nevepoint_text_color));
		} else {
			mainWindow.setBackgroundResource(R.drawable.lb13);
			topPanel.setBackgroundResource(R.drawable.lb1);
			topPanel.setPadding(0, 0, 0, 0);
			resultListView.setDivider(this.getResources().getDrawable(R.drawable.list_shadow));
			th.setBackgroundResource(R.drawable.list_shadow);
			etxtSearch.setTextColor(getResources().getColor(R.color.night_text_color));
			etxtSearch.setHintTextColor(getResources().getColor(R.color.point_text_color));
		}
		resultListView.setDividerHeight(2);
		ActivityStack.getInstance();
		final TextReader main = (TextReader) ActivityStack
				.findActivity(TextReader.class);
		// Query, results and selection are taken from the reader, so reopening the panel shows the
		// previous search.
		searchText = main.bookText;
		results = main.chapterList;
		currentChapter = main.currentIndex;
		if (includeHeadView)
		{
			results.clear();
			currentChapter = -1;
		}
		statusTextView.setText("输入关键词，看看TA都藏在哪?");
		SearchResultAdapter srAdapter = new SearchResultAdapter(this, this,
				results);
		adapter = new HolderAdapter(srAdapter, R.layout.search_content);
		resultListView.setAdapter(adapter);
		// Scrolls the open match toward the top: in portrait an index above 3 selects the index
		// minus 2, so 10 selects 8; in landscape an index above 2 selects the index minus 1;
		// smaller indexes select 0.
		if (!results.isEmpty() && currentChapter >= 0) {
			int pos = currentChapter;
			int position = 0;
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				if (pos > 2) {
					pos -= 2;
					position = pos + 1;
				}
			} else {
				if (pos > 3) {
					pos -= 3;
					position = pos + 1;
				}
			}
			resultListView.setSelection(position);
		}
		if (searchText != null && searchText.length() > 0)
			this.etxtSearch.setText(searchText);
		this.etxtSearch
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView view, int actionId,
							KeyEvent event) {
						// Same steps as the txt_search branch of onClick.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							if (bAsyncProc)
								return true;
							String key = etxtSearch.getText().toString();
							if (key == null || key.trim().length() <= 0) {
								Toast.makeText(
										GlobalTextSearch.this,
										"搜索关键词不能为空", Toast.LENGTH_SHORT).show();
								return true;
							}
							ActivityStack.getInstance();
							final TextReader main = (TextReader) ActivityStack
									.findActivity(
											TextReader.class);
							main.onMenuValueChanged(30, 0);
							noPrevMatch = noNextMatch = false;
							saveList.clear();
							searchText = key;
							results.clear();
							adapter.notifyDataSetChanged();
							statusTextView.setText("正在搜索...");
							progressBar.setVisibility(View.VISIBLE);
							new GeneralAsyncTask(GlobalTextSearch.this)
									.start(new Object[] { Integer.valueOf(0) });
							bAsyncProc = true;
							currentChapter = -1;
							InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							if (inputMgr != null)
								inputMgr.hideSoftInputFromWindow(
										etxtSearch.getWindowToken(), 0);
							return true;
						}
						return false;
					}
				});
		((Button) mainWindow.findViewById(R.id.txt_search))
				.setOnClickListener(this);
		((Button) mainWindow.findViewById(R.id.btn_close))
				.setOnClickListener(this);
		// Auto search reuses the query taken from the reader and, unlike a manual search, does not
		// call onMenuValueChanged(30, 0).
		if (bAutoSearch)
		{
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			noPrevMatch = noNextMatch = false;
			results.clear();
			saveList.clear();
			adapter.notifyDataSetChanged();
			statusTextView.setText("正在搜索...");
			progressBar.setVisibility(View.VISIBLE);
			new GeneralAsyncTask(GlobalTextSearch.this)
					.start(new Object[] { Integer.valueOf(0) });
			bAsyncProc = true;
			currentChapter = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A press outside the panel window closes it, as Back does.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (!isTouchInsideWindow(ev)) {
				openReaderAndExit();
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, even while busy, when openReaderAndExit does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			openReaderAndExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void openReaderAndExit() {
		// While a search is running, the panel stays open.
		if (!bAsyncProc) {
			ActivityStack.getInstance();
			final TextReader main = (TextReader) ActivityStack
					.findActivity(TextReader.class);
			// Writes the query, results and selected index back to the reader so the next open
			// restores them.
			main.onMenuValueChanged(30, 0);
			main.bookText = this.searchText;
			main.chapterList = results;
			main.currentIndex = currentChapter;
			finish();
			try {
				// overridePendingTransition is invoked by reflection; any failure is only printed,
				// and finish has already been called.
				Activity.class.getMethod("overridePendingTransition", Integer.TYPE, Integer.TYPE).invoke(this, 0,
						R.anim.zoom_exit);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
