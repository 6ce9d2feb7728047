/*
 * Shows operator channel categories. One request fetches the channel list. Channels holding books
 * are shown two per row through the list adapter. Channels without books become clickable text
 * tags, packed into rows inside a list footer. onCreate wires the views and starts the request,
 * and onResponse splits the reply and lays it out. Tapping a tag opens the book list for that
 * channel, tapping the empty view repeats the request, and onConfigurationChanged repacks the
 * existing tags for the new screen width using the same row rules as onResponse.
 */
package com.fenneLin.activityComm;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.activityManager.ActivityStack;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.adapter.NaviAdapter;
import com.fenneLin.adapter.NaviHolder;
import com.fenneLin.bookstore.BookListItem;
import com.fenneLin.bookstore.BookstoreManager;
import com.fenneLin.community.ResponseListener;
import com.fenneLin.config.Config;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.views.NetRequestEmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 运营商业务,频道分类
 *
 */
public class Activity_CpCategory extends BaseActivity implements View.OnClickListener, ResponseListener {
	private ListView listView;
	private ImageView backButton, searchButton;
	/**
	 * Serves as the list's empty view and as a retry button, because onClick reloads when it is
	 * tapped.
	 */
	private NetRequestEmptyView emptyView;
	
	/**
	 * Requests the channel list with this activity as listener; onResponse acts only on replies
	 * with code 416.
	 */
	private void loadData() {
		BookstoreManager.getInstance().requestCpBooks(0,-1,0,this);
	}

	@Override
	public void onClick(View v) {
		// The fixed buttons and the empty view are tested before the TextView case, so the tag
		// branch only sees views not matched earlier and expects the BookListItem that onResponse
		// stores on each tag under R.id.item_content.
		if (v == backButton) 
			finish();
		else if (v == searchButton) {
			ActivityStack.getInstance();
			ActivityStack.restartOnTop(Cmcc_BsGoSearch.class);
		} else if (v == emptyView) {
			loadData();
		} else if (v instanceof TextView) {
			BookListItem bookListItem = (BookListItem) v.getTag(R.id.item_content);
			Bundle bundle = new Bundle();
			// Opens the general book list with the fixed type value 8 and the tapped channel's
			// name and id.
			bundle.putInt("bookorgtype", 8);
			bundle.putString("booktypename", bookListItem.name);
			bundle.putInt("booktypekey", bookListItem.id);
			ActivityStack.getInstance();
			ActivityStack.startOnTopOfClass(Cmcc_BsGeneralBooksList.class, bundle);
		}
	}

	@Override
	public final void onReady() {
		// Applies the current skin to the top bar, its title and the window background; onCreate
		// calls this after the views are found.
		View topbar = findViewById(R.id.topbar);
		topbar.setBackgroundDrawable(SkinManager.getInstance().getDrawable(0));
		TextView tv = (TextView)topbar.findViewById(R.id.title);
		tv.setTextColor(SkinManager.getInstance().colors[0]);
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getInstance().getDrawable(1));
	}
	
	
	/**
	 * Footer that holds the tags for channels without books; it stays null until a reply contains
	 * such channels, so onConfigurationChanged has nothing to repack before then, and once created
	 * it is reused by later replies.
	 */
	private FrameLayout tags;
	@Override
	public final boolean onResponse(int what, int status, Object response, Object... obj) {
		// Replies with any other code are ignored, and every path returns true.
		if (what == 416) {
			if (0 != status) {
				// On a non-zero status only the empty view changes, to state 2.
				emptyView.setState(2);
			} else if (null != response) {
				List<BookListItem> clearGroups = (List<BookListItem>)response;
				if (clearGroups != null ) {
					int clearSize = clearGroups.size();
					if (clearSize > 0) {
						// Walks backwards and moves each channel without books to the end, so
						// book-holding channels keep their order at the front while the empty ones
						// end up reversed: [A(empty), B, C(empty)] becomes [B, C, A].
						for (int i = clearSize - 1; i >= 0; i--) {
							BookListItem group = clearGroups.get(i);
							if (group.books == null || group.books.size() <= 0) {//没有书籍的频道移到列表末尾
								clearGroups.add(clearGroups.remove(i));
								continue;
							}
						}
						int i = 0;
						// Finds the last channel with books; after the first loop every channel
						// past it has none. If no channel has books, i ends at -1, the footer step
						// is skipped and all channels go into the paired rows.
						for (i = clearSize - 1; i >= 0; i--) {
							BookListItem group = clearGroups.get(i);
							if (group.books != null && group.books.size() > 0) {//这里找到最后一个有书的频道
								break;
							}
						}
						if (i >= 0) {
							List<BookListItem> lastGroups = clearGroups.subList(i + 1, clearSize);
							if (lastGroups != null) {
								int lastSize = lastGroups.size();
								if (lastSize > 0) {
									// Tag metrics: an 8dp gap between tags and before each row,
									// 40dp rows, and a pressed-state text colour list whose second
									// colour depends on night mode.
									int WIDTH_INSET = CommonUtils.dpToPx(this,8.0f);
	
									int itemHeight = CommonUtils.dpToPx(this,40.0f);
									int textSize = getResources().getDimensionPixelSize(R.dimen.text_size_standard_l);
									ColorStateList csl = Config.ReaderSec.iNightmode?CommonUtils.createPressColorList(SkinManager.getInstance().colors[10], 0xFFD4CA94):CommonUtils.createPressColorList(SkinManager.getInstance().colors[10], 0xffffffff);
									
									if (tags == null) {
										tags = new FrameLayout(this);
										tags.setPadding(0, 0, 0, CommonUtils.dpToPx(this,8.0f));
									}
									final int MARG_X = CommonUtils.dpToPx(this,2.0f);
									final int MARG_Y = CommonUtils.dpToPx(this,2.0f);
									int yOffset = MARG_Y;
									int lastEnd = 0;
									int llastEnd = 0;
									// Width available to a row is the screen width minus the
									// list's side padding; left is the right edge a tag may reach.
									final int maxWidth = getResources()
											.getDisplayMetrics().widthPixels
											- listView.getPaddingLeft() - listView.getPaddingRight();
									int left = maxWidth - WIDTH_INSET;
									int xOffset = WIDTH_INSET;
									// 标签按行排列,换行时把上一行拉伸两端对齐
									int pos;
									for (pos = 0; pos < lastSize; pos++) {
										BookListItem group = lastGroups.get(pos);
										
										TextView tag = new TextView(this);
										tag.setTag(R.id.item_content,group);
										tag.setSingleLine(true);
										tag.setClickable(true);
										tag.setOnClickListener(this);
										tag.setGravity(Gravity.CENTER);
										tag.setBackgroundResource(R.drawable.cmcc_tag_back);
										tag.setText(group.name);
										tag.setTextColor(csl);
										tag.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
										FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT, itemHeight);
										params.gravity = Gravity.LEFT | Gravity.TOP;
										// The tag width is estimated from its measured text plus
										// MARG_X on each side, and this estimate alone decides
										// wrapping.
										int w = (int) Math.ceil(tag.getPaint().measureText(group.name)) + 2 * MARG_X;
										if (xOffset + w <= left ) {
											params.leftMargin = xOffset;
											params.topMargin = yOffset;
											xOffset += w + WIDTH_INSET;
										} else {
											// The row is full, so the row of children
											// lastEnd..pos-1 is justified before wrapping: the
											// leftover width left - xOffset is split over its
											// pos-1-lastEnd gaps, and each tag moves by its gap
											// count times that share. Example: tags 0..2 with 30px
											// left over give addoff 15, so tag 1 moves 15px and
											// tag 2 moves 30px; a row with a single tag has no
											// gaps and stays put.
											if (pos - 1 - lastEnd > 0) {
												float addoff = (left - xOffset) * 1.0f
														/ (pos - 1 - lastEnd);
												if (addoff > 0)
													for (int j = lastEnd + 1; j < pos; j++) {
														View child = tags.getChildAt(j);
														FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams) child
																.getLayoutParams());
														p.leftMargin += (j - lastEnd)
																* addoff;
														child.setLayoutParams(p);
													}
											}
											
											// llastEnd keeps the first index of the row just
											// closed and lastEnd the first index of the new row;
											// the last-row alignment below compares these two.
											llastEnd = lastEnd;
											lastEnd = pos;
											xOffset = WIDTH_INSET;
											yOffset += itemHeight;
											
											params.leftMargin = xOffset;
											params.topMargin = yOffset;
											xOffset += w + WIDTH_INSET;
										}
										tags.addView(tag, params);
									}
									// 最后一行较短时与上一行的位置对齐
									if (pos - lastEnd <= lastEnd - llastEnd) {
										for (int j = lastEnd + 1, k = 1; j < pos; j++, k++) {
											View child = tags.getChildAt(j);
											
											View lchild = tags.getChildAt(llastEnd + k);
											int laccoff = ((FrameLayout.LayoutParams)lchild.getLayoutParams()).leftMargin;
											
											FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams) child
													.getLayoutParams());
											if (p.leftMargin < laccoff) {
												p.leftMargin = laccoff;
												child.setLayoutParams(p);
											}
										}
									}
									// The footer is added before setAdapter runs below; on older
									// platform versions ListView accepts footers only while no
									// adapter is set.
									listView.addFooterView(tags);
								}
							}
							// Only the channels with books remain for the paired rows.
							clearGroups = clearGroups.subList(0, i + 1);
							clearSize = clearGroups.size();
						}
						// 每两个频道一行
						List<List<BookListItem>> groups = new ArrayList<List<BookListItem>>();
						// Each pass starts at an even index and also takes the next one, so 5
						// channels give rows [0,1], [2,3] and [4].
						for (i = 0; i < clearSize; i++) {
							if (i % 2 == 0) {
								List<BookListItem> group = new ArrayList<BookListItem>();
								group.add(clearGroups.get(i));
								if (i + 1 < clearSize)
									group.add(clearGroups.get(i + 1));
								i++;
								groups.add(group);
							}
						}
						// The adapter is built only once; when one is already set, the newly
						// grouped rows are not handed to it.
						NaviAdapter adapter = (NaviAdapter)listView.getAdapter();
						if (adapter == null) {
							NaviHolder holder = new NaviHolder(this, groups);
							adapter = new NaviAdapter(holder);
							listView.setAdapter(adapter);
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Repacks the existing tags with the same wrap, justify and last-row rules as onResponse,
		// but against the new screen width. Each tag gets fresh layout params, and its width comes
		// from its own text. Justifying reads the params of earlier tags, which this pass has
		// already replaced, so the shifts never add onto the old layout.
		int childcnt = tags != null ? tags.getChildCount() : 0;
		if (childcnt > 0) {
			int WIDTH_INSET = CommonUtils.dpToPx(this,8.0f);

			int itemHeight = CommonUtils.dpToPx(this,40.0f);
			
			final int MARG_X = CommonUtils.dpToPx(this,2.0f);
			final int MARG_Y = CommonUtils.dpToPx(this,2.0f);
			int yOffset = MARG_Y;
			int lastEnd = 0;
			int llastEnd = 0;
			final int maxWidth = getResources()
					.getDisplayMetrics().widthPixels
					- listView.getPaddingLeft() - listView.getPaddingRight();
			int left = maxWidth - WIDTH_INSET;
			int xOffset = WIDTH_INSET;
			int i = 0;
			for (; i < childcnt; i++) {
				TextView tag = (TextView) tags.getChildAt(i);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, itemHeight);
				params.gravity = Gravity.LEFT | Gravity.TOP;
				int w = (int) Math.ceil(tag.getPaint().measureText(tag.getText().toString())) + 2 * MARG_X;
				if (xOffset + w <= left ) {
					params.leftMargin = xOffset;
					params.topMargin = yOffset;
					xOffset += w + WIDTH_INSET;
				} else {
					if (i - 1 - lastEnd > 0) {
						float addoff = (left - xOffset) * 1.0f
								/ (i - 1 - lastEnd);
						if (addoff > 0)
							for (int j = lastEnd + 1; j < i; j++) {
								View child = tags.getChildAt(j);
								FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams) child
										.getLayoutParams());
								p.leftMargin += (j - lastEnd)
										* addoff;
								child.setLayoutParams(p);
							}
					}
					
					llastEnd = lastEnd;
					lastEnd = i;
					xOffset = WIDTH_INSET;
					yOffset += itemHeight;
					
					params.leftMargin = xOffset;
					params.topMargin = yOffset;
					xOffset += w + WIDTH_INSET;
				}
				tag.setLayoutParams(params);
			}
			if (i - lastEnd <= lastEnd - llastEnd) {
				for (int j = lastEnd + 1, k = 1; j < i; j++, k++) {
					View child = tags.getChildAt(j);
					
					View lchild = tags.getChildAt(llastEnd + k);
					int laccoff = ((FrameLayout.LayoutParams)lchild.getLayoutParams()).leftMargin;
					
					FrameLayout.LayoutParams p = ((FrameLayout.LayoutParams) child
							.getLayoutParams());
					if (p.leftMargin < laccoff) {
						p.leftMargin = laccoff;
						child.setLayoutParams(p);
					}
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cmcc_categories);
		TextView tv = (TextView)findViewById(R.id.title);
		tv.setText(getString(R.string.bookstore_cp_home));
		backButton = (ImageView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		{
			Drawable normalDrawable = SkinManager.getInstance().getDrawable(33, false);
			backButton.setBackgroundDrawable(normalDrawable);
			Drawable img = SkinManager.getInstance().getDrawable(35, false);
			backButton.setImageDrawable(img);
		}
		searchButton = (ImageView)findViewById(R.id.search);
		searchButton.setOnClickListener(this);
		{
			Drawable normalDrawable = SkinManager.getInstance().getDrawable(34, false);
			searchButton.setBackgroundDrawable(normalDrawable);
			Drawable img = SkinManager.getInstance().getDrawable(40, false);
			searchButton.setImageDrawable(img);
		}
		// The list shows the empty view while it has no items.
		listView = (ListView) findViewById(R.id.list);
		emptyView = (NetRequestEmptyView) findViewById(R.id.net_request_empty_view);
		emptyView.setRetryListener(this);
		listView.setEmptyView(emptyView);
		// onReady must run after setContentView because it looks up the top bar.
		onReady();
		loadData();
	}
}
