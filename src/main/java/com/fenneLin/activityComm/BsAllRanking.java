/*
 * Shows ranking groups, each split into up to three section tabs that have their own pageable book
 * lists. onCreate requests the group list, and its result goes to showRankings. showRankings
 * selects a group by id, gives its item names to a RankingTabAdapter on sectionTabs and loads
 * books for the section at index 1. Book requests and results carry the section id plus 2000,
 * which showLoading and showResult subtract to find the section. The tab at Integer.MAX_VALUE
 * opens a dialog of all groups whose choice calls showRankings again, and a book click opens
 * BsBookDetail.
 */
package com.fenneLin.activityComm;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.bookstore.RankingGroup;
import com.fenneLin.c.BookListAdapter;
import com.fenneLin.p.UiUtils;
import com.fenneLin.views.IndexListener;
import com.fenneLin.views.PullToRefreshListView;
import com.fenneLin.views.TabClickListener;
import com.fenneLin.views.ViewTab;

import java.util.ArrayList;
import java.util.List;

/**所有排行榜Activity*/
public class BsAllRanking extends BookstoreBase implements AdapterView.OnItemClickListener, IndexListener, TabClickListener
{
	List<RankingGroup> rankings;
	/**
	 * Id of the group shown now, compared by showRankings to ignore a repeated choice.
	 */
	int selectedId;
	/**
	 * Position of that group in rankings, used to scroll the group dialog to it.
	 */
	private int selectedIndex;
	List<RankingSection> sections;
	ViewTab sectionTabs;
	private void showRankings(List<RankingGroup> rankingGroups, int firstRankingId) {
		if (selectedId == firstRankingId) {
			return;
		}
		// True only while no group list has been stored yet, so the wait dialog is shown only when
		// a group is changed later.
		boolean isFirst = (null == rankings);
		rankings = rankingGroups;
		selectedId = firstRankingId;
		int idx = 0;
		RankingGroup group = null;
		for (RankingGroup g : rankings) {
			if (g.id == selectedId) {
				group = g;
				selectedIndex = idx;
				break;
			}
			++idx;
		}
		// At most three items become tabs: five items give three names, two give two. An empty
		// group returns here after rankings and selectedId are already updated.
		int end = group.items.size();
		if (end > 3) {
			end = 3;
		} else if (end <= 0) {
			return;
		}
		// The sections list is emptied before the new tab adapter is set.
		sections.clear();
		String[] views = new String[end];
		for (int i = 0; i < end; i++) {
			views[i] = group.items.get(i).name;
		}
		sectionTabs.setAdapter(new RankingTabAdapter(this, this, views, group), selectedId);
		// Index 1 is read, so at least two sections must exist once the adapter has been set.
		RankingSection section = sections.get(1);
		BookstoreManager.getInstance().requestRankingBooks(section.id, section.page, this);
		if (false == isFirst) {
			showWaitDialog();
		}
	}
	@Override
	protected final void showLoading(int loadingType) {
		// The loading type is the section id plus 2000: for 2005 the section with id 5 is
		// reloaded. If no section matches, nothing is requested.
		loadingType -= 2000;
		for (RankingSection section : sections) {
			if (section.id == loadingType) {
				super.showLoading(2000 + section.id);
				BookstoreManager.getInstance().requestRankingBooks(section.id, section.page, this);
				break;
			}
		}
	}
	@Override
	public final boolean showResult(int action, int status, Object data, Object... addition) {
		// Only the current tab's list is taken out of its refreshing state, whatever the result
		// turns out to be.
		int i = sectionTabs.getCurrentIndex();
		if (i < sections.size()) {
			PullToRefreshListView listView = sections.get(i).listView;
			listView.onRefreshComplete();
		}
		if (!super.showResult(action, status, data)) {
			if (1004 == action) {
				// 1004 is the group list result; the id of the first group in the list is passed
				// as the first group id and compared against group ids.
				showRankings((List<RankingGroup>)data, ((List<RankingGroup>)data).get(0).id);
			} else if (action >= 2000) {
				List<BookMeta.MBookSimpleInfo> newbooks = (List<BookMeta.MBookSimpleInfo>)data;
				// Book results use the same offset, so action 2005 belongs to the section with id
				// 5.
				action -= 2000;
				RankingSection section = null;
				for (RankingSection item : sections) {
					if (item.id == action) {
						section = item;
						break;
					}
				}
				if (section != null) {
					// The page count rises with each result received and is sent with the next
					// request, so each request asks for the next page.
					++section.page;
					if (null == section.books) {
						// The first page received becomes the section's list, and later pages are
						// appended into it.
						section.books = newbooks;
					} else {
						for (int j = 0, jend = newbooks.size(); j < jend; ++j) {
							section.books.add(newbooks.get(j));
						}
					}				
					PullToRefreshListView listView = section.listView;
					// Each section gets its adapter once; after that a notify shows the appended
					// books.
					BookListAdapter adapterWrapper = (BookListAdapter)listView.getInnerAdapter();
					if (null != adapterWrapper) {
						adapterWrapper.notifyDataSetChanged();
					} else {
						RankingBookBinder adapter = new RankingBookBinder(this, BsAllRanking.this, section.books);
						adapterWrapper = new BookListAdapter(adapter, R.layout.bs_all_ranking_item);
						listView.setAdapter(adapterWrapper);
					}
				}
			}
		}
		// Returns true on every path, handled or not.
		return true;
	}
	@Override
	public
	void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.bs_all_ranking);
		sections = new ArrayList<RankingSection>();
		sectionTabs = (ViewTab)findViewById(R.id.tabs);
		sectionTabs.setTabClickListener(this);
		initViews();
		BookstoreManager.getInstance().requestRankings(this);
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
		int curTab = sectionTabs.getCurrentIndex();
		RankingSection section = sections.get(curTab);
		// The click position indexes the books of the section under the current tab.
		BookMeta.MBookSimpleInfo book = section.books.get(pos);
		Bundle extras = new Bundle();
		extras.putParcelable("default_intent_key", book);
		ActivityStack.getInstance();
		ActivityStack.startOnTopOfClass(BsBookDetail.class, extras);
	}
	@Override
	public final void onIndexChanged(int position) {
		int curTab = sectionTabs.getCurrentIndex();
		RankingSection section = sections.get(curTab);
		// Loads the next page of the current tab's section, using its page counter.
		BookstoreManager.getInstance().requestRankingBooks(section.id, section.page, this);
	}
	@Override
	public final void onSectionClick(int position) {
		// Integer.MAX_VALUE opens the list of all ranking groups
		if (position == Integer.MAX_VALUE) {
			final Dialog dlg = new Dialog(this, R.style.fullscreen);
			dlg.setCanceledOnTouchOutside(true);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.setContentView(R.layout.bs_all_ranking_list);
			Window window = dlg.getWindow();
			WindowManager.LayoutParams wlp = window.getAttributes();
			// The dialog is 300 dp wide, half the screen high, and placed 8 px from the left just
			// below the tab bar.
			wlp.width = UiUtils.dip2px(BsAllRanking.this, 300);
			wlp.height = getResources().getDisplayMetrics().heightPixels/2;
			wlp.y = sectionTabs.getTop() + sectionTabs.getTabBarHeight();
			wlp.x = 8;
			wlp.gravity = Gravity.LEFT | Gravity.TOP;
			window.setAttributes(wlp);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Consumes the Menu key so it does nothing while the dialog is open, and lets
					// other keys through.
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					}
					return false;
				}
			});
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
				}
			});
			PullToRefreshListView listView = (PullToRefreshListView)dlg.findViewById(R.id.list);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int pos,
						long id) {
					RankingGroup group = (RankingGroup)adapter.getItemAtPosition(pos);
					// Switching goes through showRankings, which ignores the group that is already
					// selected, before the dialog closes.
					showRankings(rankings, group.id);
				    dlg.dismiss();
				}
			});
			RankingGroupBinder adapter = new RankingGroupBinder(this, BsAllRanking.this, rankings);
			BookListAdapter adapterWrapper = new BookListAdapter(adapter, R.layout.bs_ranking_dialog_item);
			listView.setAdapter(adapterWrapper);
			// Opens the list scrolled to the group shown now.
			listView.setSelection(selectedIndex);
			dlg.show();
			return;
		}
		RankingSection section = sections.get(position);
		// A section loads only while it has no books, so later clicks on the tab reuse the books
		// already received.
		if (null == section.books) {
			BookstoreManager.getInstance().requestRankingBooks(section.id, section.page, this);
			showWaitDialog();
		}
	}
}
