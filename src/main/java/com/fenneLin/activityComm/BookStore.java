/*
 * Shows a store home fragment: a skinned header with a rotating title and two icons, a menu of
 * eight tagged entries, and a list filled by a recommendation request. onCreateView wires the
 * views and listeners, applies the skin through reset, then calls loadData, whose result comes
 * back later in onResponse. onResponse sets up the scrollable panel once, then creates or refills
 * the list adapter. onClick sends menu and icon taps to other screens, logging most of them
 * through Analytics, and retries the request from the empty view. The title carousel is stopped
 * and advanced as the fragment is hidden, paused, shown or resumed.
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.config.OnlineParams;
import com.fenneLin.stats.Analytics;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import com.fenneLin.views.MNaviFragmentAbstract;
import com.fenneLin.views.NetRequestEmptyView;
import com.fenneLin.views.ScrollableLinearLayout;
import com.fenneLin.views.TextRotator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookStore extends BaseFragment implements View.OnClickListener,
		ResponseListener {
	/**
	 * Shared static lookup from four-character genre labels to two-character short labels, filled
	 * once by the static block below; it is a public mutable HashMap, so a change made anywhere is
	 * seen by every user of the class.
	 */
	public static Map<String, String> genreMap;
	private ImageView iconLeft;
	private ImageView iconRight;

	ScrollableLinearLayout scrollLayout;
	ListView listView;
	private LinearLayout menuLayout;
	private View header;
	private TextRotator titleCarousel;
	private Activity activity;
	private View contentView;
	/**
	 * Menu label size: the default of 16 is replaced by 22 in onCreate, which runs before
	 * onCreateView calls reset to apply it.
	 */
	private int textSize = 16;
	private NetRequestEmptyView emptyView;
	static {
		genreMap = new HashMap<String, String>();
		genreMap.put("现代言情", "现言");
		genreMap.put("古装言情", "古言");
		genreMap.put("幻想言情", "幻言");
		genreMap.put("言情小说", "言情");
		genreMap.put("穿越幻想", "穿越");
		genreMap.put("浪漫青春", "青春");
		genreMap.put("现代都市", "都市");
		genreMap.put("玄幻奇幻", "玄幻");
		genreMap.put("武侠仙侠", "武侠");
		genreMap.put("游戏竞技", "游戏");

		genreMap.put("官场职场", "官场");
		genreMap.put("历史军事", "军事");
		genreMap.put("灵异悬疑", "悬疑");
		genreMap.put("名著传记", "传记");
		genreMap.put("科幻小说", "科幻");

		genreMap.put("影视剧本", "影视");
		genreMap.put("时尚生活", "生活");
		genreMap.put("经管励志", "经管");
		genreMap.put("社科科普", "社科");
		genreMap.put("短篇小品", "短篇");
		genreMap.put("教育教辅", "教辅");
	}
	/**
	 * Asks the BookstoreManager singleton for recommendations with this fragment as the listener,
	 * so the result arrives in onResponse; it runs once when the view is first created and again
	 * on each retry tap from the empty view.
	 */
	private void loadData(){
		BookstoreManager smsdkManager=BookstoreManager.getInstance();
		smsdkManager.requestSynthesizeRecommend(-1, 1, true, 16, false,this);
	}

	@Override
	public final void reset() {
		// Re-reads every skin drawable and color so it can be called again after a skin or
		// night-mode change; it dereferences the view fields, so it works only after onCreateView
		// has assigned them.
		contentView.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(1));
		header.setBackgroundDrawable(SkinManager.getInstance().getDrawable(
				0));
		titleCarousel.setTextColor2(
				SkinManager.getInstance().colors[0],
				true);
		iconLeft.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(33, new boolean[] { false }));
		iconLeft.setImageDrawable(SkinManager.getInstance().getDrawable(
				37, new boolean[] { false }));
		iconRight.setBackgroundDrawable(SkinManager.getInstance()
				.getDrawable(34, new boolean[] { false }));
		iconRight.setImageDrawable(SkinManager.getInstance().getDrawable(
				40, new boolean[] { false }));
		// menu items are tagged "1" to "8"
		for (int i = 0; i < 8; ++i) {
			// Each tagged item is cast to RelativeLayout and read by child position: child 1 is
			// the label text, and child 2 takes a drawable chosen by night mode. The layout must
			// hold all eight tags, or findViewWithTag returns null here.
			RelativeLayout menuitem = (RelativeLayout) (menuLayout
					.findViewWithTag(String.valueOf(i + 1)));
			((TextView) menuitem.getChildAt(1))
					.setTextSize(textSize);
			if (Config.ReaderSec.iNightmode) {
				menuitem.getChildAt(2).setBackgroundResource(R.drawable.timer_jiao_night);
			} else {
				menuitem.getChildAt(2).setBackgroundResource(R.drawable.timer_jiao);
			}
			
		}
		// Refreshing the adapter makes the list rows redraw with the new skin; before the first
		// successful response there is no adapter, so nothing is refreshed.
		NaviAdapter adapter = (NaviAdapter) listView.getAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final boolean onResponse(int id, int retcode, Object obj,
			Object... args) {
		// Only response id 412 is handled; any other id is ignored but still reported as consumed
		// by the final return true.
		if (id == 412) {
			if(retcode != 0) {
				// A non-zero return code puts the empty view into state 2 and leaves any list
				// already shown untouched.
				emptyView.setState(2);
			} else {
				// Panel setup runs only on the first successful response, detected by the scroll
				// layout having no content view yet.
				if (scrollLayout.getContentView() == null) {
					scrollLayout.setListener(new BookStoreViewProvider(this));
					scrollLayout.setDirection(10);
					scrollLayout.setCollapsible(true);
					scrollLayout.setPanelContent(
							scrollLayout.getChildAt(0), true);
					scrollLayout.setPeekRatio(0.5);
					scrollLayout.setFractions(0.10, 0.20);
					scrollLayout.setSlowDuration();
				}
				List infos = (List) obj;
				// A null or empty result keeps whatever the list showed before.
				if(infos != null && infos.size() > 0) {
					NaviAdapter adapter = (NaviAdapter) listView
							.getAdapter();
					// The first non-empty result builds the holder and adapter; later results
					// clear and refill the adapter's item list in place, so the same adapter
					// object is kept.
					if (adapter == null) {
						NaviHolder holder = new NaviHolder(activity,
								infos);
						holder.payload = " 书友点评 ";
						holder.style = MNaviFragmentAbstract.defaultStyle;
						adapter = new NaviAdapter(holder);
						listView.setAdapter(adapter);
					} else {
						List items = adapter.holderData.items;
						items.clear();
						items.addAll(infos);
						adapter.notifyDataSetChanged();
					}
				}
			}
		} 
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With request code 100, RESULT_OK and the isplayed extra set, the hosting activity is
		// told to update its recent-watch state; the cast requires the host to be a
		// MainSlidingActivity.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			if (data.getBooleanExtra("isplayed", false)) {
				((MainSlidingActivity)activity).UpdateRecentWatch(false);
			}
		}
	}

	@Override
	public void onClick(View clickedView) {

		int clickedId = clickedView.getId();
		if (clickedId == R.id.menu_article_ranks) {
			Intent intent = new Intent(activity,
					Cmcc_BsRankingBooks.class);
			intent.putExtra("default_intent_key", true);
			startActivity(intent);
			Analytics.logAppDownClick(activity, "阅读圈-榜单入口");
		} else if (clickedId == R.id.menu_self_book_list) {
			ActivityStack.getInstance().restartOnTop(
					Cmcc_BsReadingList.class);
			Analytics.logAppDownClick(activity, "阅读圈-书单入口");
		} else if (clickedId == R.id.menu_classic_books_list) {
			startActivity(new Intent(activity,Comm_BookTieba.class));
			Analytics.logAppDownClick(activity, "阅读圈-书吧入口");
		} else if (clickedId == R.id.menu_total_watch) {
			ActivityStack.getInstance().restartOnTop(Activity_MonthPay.class);
			Analytics.logAppDownClick(activity, "阅读圈-包月");
		} else if (clickedView == emptyView) {
			loadData();
		} else if (clickedId == R.id.menu_publish_books) {
			// These three entries open their store only when the panel is already expanded;
			// otherwise the tap expands the panel and scrolls the list to the top, so a second tap
			// is needed to navigate.
			if (scrollLayout.isExpanded()) {
				ActivityStack.getInstance().restartOnTop(
						BottomTabPublishStore.class);
				Analytics.logAppDownClick(activity, "阅读圈-出版入口");
			} else {
				scrollLayout.setPanelOpen(true);
				listView.setSelection(0);
			}
		} else if (clickedId == R.id.menu_cmcc_books) {
			if (scrollLayout.isExpanded()) {
				ActivityStack.getInstance().restartOnTop(
						BottomTabCmccStore.class);
				Analytics.logAppDownClick(activity, "阅读圈-原创入口");
			} else {
				scrollLayout.setPanelOpen(true);
				listView.setSelection(0);
			}
		} else if (clickedId == R.id.menu_cmcc_website) {
			if (scrollLayout.isExpanded()) {
				ActivityStack.getInstance().restartOnTop(
						Cmcc_BsDiscount.class);
				Analytics.logAppDownClick(activity, "阅读圈-促销入口");
			} else {
				scrollLayout.setPanelOpen(true);
				listView.setSelection(0);
			}
		} else if(clickedView == iconLeft) {
			ActivityStack.getInstance().restartOnTop(TaskReadWebView.class);
			Analytics.logAppDownClick(activity, "应用推荐入口");
		} else if(clickedView == iconRight){
			ActivityStack.getInstance().restartOnTop(Cmcc_BsGoSearch.class);
		}else if (clickedId == R.id.stateIcon) {
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = getActivity();
		int densityDpi = StorageDisplay.getDisplayMetrics().densityDpi;
		textSize = 22;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.aa_bookstore, null);
		header = contentView.findViewById(R.id.header);
		iconLeft = (ImageView)header.findViewById(R.id.leftIcon);
		iconLeft.setOnClickListener(this);
		iconLeft.setVisibility(View.VISIBLE);
		iconRight = (ImageView)header.findViewById(R.id.rightIcon);
		iconRight.setOnClickListener(this);
		iconRight.setVisibility(View.VISIBLE);
		// For three channel keys, compared case-insensitively, the left icon is hidden with
		// INVISIBLE rather than GONE, so it still takes its space in the header.
		if (OnlineParams.KChannelKey.equalsIgnoreCase("samsung") || OnlineParams.KChannelKey.equalsIgnoreCase("wostore") || OnlineParams.KChannelKey.equalsIgnoreCase("anzhi"))
		{
			iconLeft.setVisibility(View.INVISIBLE);
		}
		scrollLayout = (ScrollableLinearLayout) contentView
				.findViewById(R.id.scroller);
		listView = (ListView) contentView.findViewById(R.id.listview);
		emptyView = (NetRequestEmptyView) contentView.findViewById(R.id.empty);
		emptyView.setRetryListener(this);
		// The list shows the empty view while it has no adapter or no items, which covers the time
		// before the first response as well.
		listView.setEmptyView(emptyView);
		
		TextSwitcher ts = (TextSwitcher)header.findViewById(R.id.bookstoreSmall);
		titleCarousel = new TextRotator();
		// The carousel is set up through chained calls and bound to the header's TextSwitcher,
		// using the title list from OnlineParams.
		titleCarousel.setTextSize(getResources().getDimension(R.dimen.textSize4)).setTextColor2(SkinManager.getInstance().colors[0], false).useSlideAnimation().setup(ts, OnlineParams.iBookStoreTitleList);

		menuLayout = (LinearLayout) contentView
				.findViewById(R.id.slide_menu_element);
		menuLayout.findViewById(R.id.menu_article_ranks).setOnClickListener(
				this);
		menuLayout.findViewById(R.id.menu_self_book_list).setOnClickListener(
				this);
		menuLayout.findViewById(R.id.menu_classic_books_list)
				.setOnClickListener(this);
		menuLayout.findViewById(R.id.menu_total_watch).setOnClickListener(this);
		menuLayout.findViewById(R.id.menu_huodong_list).setVisibility(View.GONE);
		ImageView stateIcon = (ImageView) ((RelativeLayout)menuLayout.findViewById(R.id.menu_state)).getChildAt(0);
		stateIcon.setImageResource(R.drawable.menu_calendar);
		menuLayout.findViewById(R.id.menu_publish_books).setOnClickListener(
				this);
		menuLayout.findViewById(R.id.menu_cmcc_books).setOnClickListener(
				this);
		menuLayout.findViewById(R.id.menu_cmcc_website).setOnClickListener(
				this);
		
		// reset must come after every view field above is assigned, and loadData comes last so
		// that a response finds the list, the empty view and the scroll layout ready.
		reset();
		loadData();

		return contentView;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Hiding stops the title rotation and showing resumes it; onPause and onResume do the same
		// only while the fragment is visible, so a hidden fragment's carousel is not restarted on
		// resume.
		if (hidden) {
			titleCarousel.stop();
		} else {
			titleCarousel.advance();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(isVisible()) titleCarousel.stop();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(isVisible()) titleCarousel.advance();

	}
}
