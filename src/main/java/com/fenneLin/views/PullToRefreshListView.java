/*
 * A ListView with a pull-down header panel and a pull-up footer panel that report refresh requests
 * to an IndexListener. init measures both panels and hides each with negative padding equal to its
 * own height. onScroll records the first, last and total row positions. onTouchEvent uses those
 * positions to arm a drag only at the top or bottom of the list, then steps each panel's state
 * through NONE, PULL, DROPDOWN and UPDATING while resizing the panel to follow the finger.
 * Releasing in DROPDOWN switches to UPDATING and calls the listener with 0 for the header or 1 for
 * the footer; onRefreshComplete returns both panels to NONE. Item click listeners are wrapped so
 * callers get positions that leave out the header row.
 */
package com.fenneLin.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenneLin.R;

import java.util.Date;

/**
 * Touches are passed straight through until setOnRefreshListener is called. After that the footer
 * drag works by default, and the header drag only once enableHeader has been called.
 */
public class PullToRefreshListView extends ListView 
implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	// 顶部刷新相关
	private int headerWidthR,headerHeightR;
	/**
	 * Header and footer drags share this start point. Drag distance is tempY minus startY for the
	 * header and startY minus tempY for the footer.
	 */
	private int startY;//触摸起始点纵坐标

	// 滚动时相关
	private int head;//外部滚动时，当前列表最上方item在ListView里的位置（相对于ListView）
	/**
	 * These counts come straight from onScroll, so the header and footer rows are included.
	 */
	private int total;//列表的总条目数
	private int count;//当前屏幕内ListView显示的条目数
	private int last;//当前屏幕内ListView中最后一条的位置（相对于ListView）

	// 顶部刷新状态
	private static final int DROPDOWN = 0;
	private static final int PULL = 1;
	private static final int UPDATING = 2;
	private static final int NONE = 3;
	/**
	 * Holds one of the four state constants for the header; footerState uses the same constants
	 * for the footer.
	 */
	private int drawableState;//当前状态
	/**
	 * Set when a panel reaches DROPDOWN, so that falling back to PULL plays the flip-back arrow
	 * animation once. Header and footer share this flag, and releasing either drag clears it.
	 */
	private boolean swipe;//是否滑动过

	// 底部刷新相关
	private int footerWidthR,footerHeightR;
	private int footerState;//当前状态

	private LayoutInflater inflater;

	private AdapterView.OnItemClickListener itemClickListener;//Item单击监听器
	private AdapterView.OnItemLongClickListener itemLongClickListener;//Item长按监听器
	private IndexListener indexListener;//下拉刷新/上拉获取更多监听器
	private RotateAnimation headerFlipUpAnimation;//顶部动画(下拉->松开)
	private RotateAnimation headerFlipDownAnimation;//顶部动画(松开->下拉)
	private RotateAnimation footerFlipUpAnimation;//底部动画(上拉->松开)
	private RotateAnimation footerFlipDownAnimation;//底部动画(松开->上拉)

	private TextView headerTitleTextView;//顶部标题
	private TextView headerLastUpdatedTextView;//顶部最近更新时间
	private TextView footerTitleTextView;//底部标题
	private TextView footerLastUpdatedTextView;//底部最近更新时间
	private ImageView headerArrowImageView;//顶部箭头
	private ImageView footerArrowImageView;//底部箭头
	private ProgressBar headerProgressBar;//顶部进度条
	private ProgressBar footerProgressBar;//底部进度条
	private LinearLayout headerLayout;
	private LinearLayout footerLayout;

	private boolean enable,enableFooter,enableHeader;//分别表示是否启用刷新、底部上拉、顶部下拉
	private boolean loading,loadingFooter;//分别表示顶部、底部是否开始拖动

	private String headerTitle= "松开刷新";
	private String headerTitleUp = "下拉刷新";
	private String headerTitleDown = "正在刷新...";

	private String footerTitle = "松开刷新";
	private String footerTitleUp = "获取更多";
	private String footerTitleDown = "正在获取...";
	private String lastUpdated = "最近更新:";

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// A transparent cache hint keeps the list from painting a solid colour behind rows while
		// it scrolls.
		this.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		headerLayout = (LinearLayout) inflater.inflate(R.layout.refresh_top, null);//获取顶部布局

		headerArrowImageView = (ImageView) headerLayout.findViewById(R.id.refresh_top_arrow);
		headerArrowImageView.setMinimumWidth(70);
		headerArrowImageView.setMinimumHeight(50);
		headerProgressBar = (ProgressBar) headerLayout.findViewById(R.id.refresh_top_progress);
		headerTitleTextView = (TextView) headerLayout.findViewById(R.id.refresh_top_title);
		headerLastUpdatedTextView = (TextView) headerLayout.findViewById(R.id.refresh_top_time);

		// Measured before any layout so the height is already known and can be used as negative
		// padding to hide the panel.
		measureView(headerLayout);

		headerHeightR = headerLayout.getMeasuredHeight();
		headerWidthR = headerLayout.getMeasuredWidth();
		// A top padding of minus the panel's own height pushes the header content fully above the
		// list.
		headerLayout.setPadding(0,-1* headerHeightR,0, 0);
		headerLayout.invalidate();

		Log.v("size", "width:" + headerWidthR + " height:" + headerHeightR);

		// Added as a non-selectable header, so it becomes row 0 and counts in getHeaderViewsCount,
		// which the click handlers subtract.
		addHeaderView(headerLayout,null,false);

		footerLayout = (LinearLayout) inflater.inflate(R.layout.refresh_bottom, null);//获取底部布局
		footerArrowImageView =(ImageView) footerLayout.findViewById(R.id.refresh_bottom_arrow);
		footerArrowImageView.setMinimumWidth(70);
		footerArrowImageView.setMinimumHeight(50);
		footerProgressBar = (ProgressBar) footerLayout.
				findViewById(R.id.refresh_bottom_progress);
		footerTitleTextView =(TextView) footerLayout.findViewById(R.id.refresh_bottom_title);
		footerLastUpdatedTextView =(TextView) footerLayout.
				findViewById(R.id.refresh_bottom_time);

		measureView(footerLayout);

		footerHeightR = footerLayout.getMeasuredHeight();
		footerWidthR = footerLayout.getMeasuredWidth();
		// The footer is hidden the same way, but with negative bottom padding.
		footerLayout.setPadding(0, 0, 0, -1 * footerHeightR);
		footerLayout.invalidate();

		Log.v("size", "width:" +footerWidthR + " height:" + footerHeightR);

		addFooterView(footerLayout, null, false);

		this.setOnScrollListener(this);

		// The header arrow turns half a turn over 250 ms and keeps its end pose (fillAfter); the
		// flip-down below reverses it in 200 ms.
		headerFlipUpAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		headerFlipUpAnimation.setInterpolator(new LinearInterpolator());
		headerFlipUpAnimation.setDuration(250);
		headerFlipUpAnimation.setFillAfter(true);

		headerFlipDownAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		headerFlipDownAnimation.setInterpolator(new LinearInterpolator());
		headerFlipDownAnimation.setDuration(200);
		headerFlipDownAnimation.setFillAfter(true);

		// The footer arrow pair turns the opposite way to the header's.
		footerFlipUpAnimation = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		footerFlipUpAnimation.setInterpolator(new LinearInterpolator());
		footerFlipUpAnimation.setDuration(250);
		footerFlipUpAnimation.setFillAfter(true);

		footerFlipDownAnimation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f);
		footerFlipDownAnimation.setInterpolator(new LinearInterpolator());
		footerFlipDownAnimation.setDuration(200);
		footerFlipDownAnimation.setFillAfter(true);

		// Both panels start hidden. Refresh stays off until a listener is set, the footer is on
		// and the header is off.
		drawableState = NONE;
		footerState = NONE;
		this.enable = false;
		this.enableFooter = true;
		this.enableHeader = false;
		// This object is registered through super as the list's real listener; the public setters
		// below only store the caller's listeners.
		super.setOnItemClickListener(this);
		super.setOnItemLongClickListener(this);
	}

	private static void measureView(View v) {
		ViewGroup.LayoutParams p = v.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}

		// Width is measured against an unconstrained parent spec, so it follows the panel's own
		// width request.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is used exactly; match-parent or wrap-content heights fall back
		// to an unconstrained spec, so the content decides the height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		v.measure(childWidthSpec, childHeightSpec);
	}

	private void dispatchRefresh(int which){
		if(indexListener != null){
			// which is 0 for the header and 1 for the footer, as passed from onTouchEvent.
			indexListener.onIndexChanged(which);
		}
	}

	/**
	 * Applies the look for drawableState to the header: arrow, progress bar and title, and for
	 * UPDATING and NONE also the padding that shows or hides the panel. It must be called after
	 * every state change.
	 */
	private void updateHeaderState() {
		switch(drawableState){
		case DROPDOWN:
			headerArrowImageView.setVisibility(View.VISIBLE);
			headerProgressBar.setVisibility(View.GONE);
			headerArrowImageView.clearAnimation();
			// The arrow flips to show that releasing now will refresh.
			headerArrowImageView.startAnimation(headerFlipUpAnimation);
			headerTitleTextView.setText(headerTitle);
			break;

		case PULL:
			headerProgressBar.setVisibility(View.GONE);
			headerArrowImageView.clearAnimation();
			headerArrowImageView.setVisibility(View.VISIBLE);
			if (swipe) {//下拉过了
				swipe= false;
				headerArrowImageView.clearAnimation();
				headerArrowImageView.
				startAnimation(headerFlipDownAnimation);
				headerTitleTextView.setText(headerTitleUp);
			} else {
				headerTitleTextView.setText(headerTitleUp);
			}
			break;

		case UPDATING:
			// Zero padding shows the whole panel while updating, with the progress bar in place of
			// the arrow.
			headerLayout.setPadding(0, 0, 0, 0);
			headerProgressBar.setVisibility(View.VISIBLE);
			headerArrowImageView.clearAnimation();
			headerArrowImageView.setVisibility(View.GONE);
			headerTitleTextView.setText(headerTitleDown);
			break;

		case NONE:
			// Restores the negative top padding from init, which hides the header again.
			headerLayout.setPadding(0, -1 * headerHeightR,0,0);
			headerProgressBar.setVisibility(View.GONE);
			headerArrowImageView.clearAnimation();
			headerTitleTextView.setText(headerTitleUp);
			break;

		default:
			break;
		}
	}

	/**
	 * Mirrors updateHeaderState for the footer, driven by footerState.
	 */
	private void updateFooterState() {
		switch(footerState){
		case DROPDOWN:
			footerArrowImageView.setVisibility(View.VISIBLE);
			footerProgressBar.setVisibility(View.GONE);
			footerArrowImageView.clearAnimation();
			footerArrowImageView.startAnimation(footerFlipUpAnimation);
			footerTitleTextView.setText(footerTitle);
			break;

		case PULL:
			footerProgressBar.setVisibility(View.GONE);
			footerArrowImageView.clearAnimation();
			footerArrowImageView.setVisibility(View.VISIBLE);
			if (swipe) {//上拉过了
				swipe= false;
				footerArrowImageView.clearAnimation();
				footerArrowImageView.
				startAnimation(footerFlipDownAnimation);
				footerTitleTextView.setText(footerTitleUp);
			} else {
				footerTitleTextView.setText(footerTitleUp);
			}
			break;

		case UPDATING:
			footerLayout.setPadding(0, 0, 0, 0);
			footerProgressBar.setVisibility(View.VISIBLE);
			footerArrowImageView.clearAnimation();
			footerArrowImageView.setVisibility(View.GONE);
			footerTitleTextView.setText(footerTitleDown);
			break;

		case NONE:
			footerLayout.setPadding(0, -1*footerHeightR, 0, 0);
			footerProgressBar.setVisibility(View.GONE);
			footerArrowImageView.clearAnimation();
			footerTitleTextView.setText(footerTitleUp);
			break;

		default:
			break;
		}
	}

	/**
	 * Swaps in labels for searching. The TextViews show the new labels only at the next state
	 * update, since no view text is set here.
	 */
	public final void setSearchTexts(){
		headerTitle= "松开向前搜索";
		headerTitleUp = "下拉向前搜索";
		headerTitleDown = "正在搜索...";
		footerTitle = "松开向后搜索";
		footerTitleUp = "上拉向后搜索";
		footerTitleDown = "正在搜索...";
		lastUpdated = "最近搜索:";
	}

	/**
	 * Only the two title lines take the colour; the update-time lines keep theirs.
	 */
	public final void setTextColor(int color){
		headerTitleTextView.setTextColor(color);
		footerTitleTextView.setTextColor(color);
	}

	/**
	 * Setting a listener is also what switches pull handling on in onTouchEvent.
	 */
	public final void setOnRefreshListener(IndexListener lis) {
		this.indexListener= lis;
		enable = true;
	}

	public final void setFooterEnabled(boolean enabled) {
		this.enableFooter= enabled;
	}

	public final void enableHeader() {
		this.enableHeader= true;
	}

	/**
	 * Resets both panels whichever one was refreshing, and stamps both update-time lines with the
	 * current time.
	 */
	public final void onRefreshComplete() {
		drawableState= NONE;
		headerLastUpdatedTextView.setText(lastUpdated
				+ new Date().toLocaleString());
		updateHeaderState();

		footerState= NONE;
		footerLastUpdatedTextView.setText(lastUpdated
				+ new Date().toLocaleString());
		updateFooterState();
	}

	public final ListAdapter getInnerAdapter(){
		// With header and footer views added, ListView wraps the adapter in a
		// HeaderViewListAdapter. This unwraps it, and returns null before any adapter is set.
		HeaderViewListAdapter hla = (HeaderViewListAdapter) super.getAdapter();
		if(hla != null){
			return hla.getWrappedAdapter();
		}
		else
			return null;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id){
		if(itemClickListener != null){
			// Subtracting the header count makes the first data row reach the caller as position
			// 0.
			itemClickListener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
		}
	}

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
		return itemLongClickListener != null ? 
				itemLongClickListener.onItemLongClick(parent, view, 
						position - getHeaderViewsCount(), id) : false;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, 
			int totalItemCount) {
		head= firstVisibleItem;
		count= visibleItemCount;
		total= totalItemCount;
		// For example, with rows 14 to 21 on screen: head 14, count 8, last 21.
		last= head + count - 1;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//nothing to do
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(enable){
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN://点击
				// The header drag arms only while row 0, the hidden header, is the first visible
				// row.
				if (enableHeader && head == 0 && !loading) {
					loading = true;
					startY = (int) event.getY();
				}

				// The footer drag arms only when the last row is on screen and the rows do not all
				// fit. With 22 rows and 8 visible from row 14, last is 21 = total - 1 and 8 < 22.
				if (enableFooter && last == total - 1
						&& count < total && !loadingFooter) {
					loadingFooter = true;
					startY = (int) event.getY();
				}

				break;

			case MotionEvent.ACTION_UP://松开
				if (enableHeader && loading) {//松开了
					// A release while the panel is already UPDATING changes nothing.
					if (drawableState != UPDATING
							&& drawableState != 4) {
						// Released before reaching the threshold: the panel hides again and no
						// refresh is sent.
						if (drawableState == PULL) {//滚动中
							drawableState = NONE;
							updateHeaderState();
						}

						// Released past the threshold: the panel stays open and the listener is
						// told.
						if (drawableState == DROPDOWN) {//下拉中
							drawableState = UPDATING;
							updateHeaderState();
							//回调刷新
							dispatchRefresh(0);
						}
					}
					loading = false;
					swipe = false;
				}

				if (enableFooter && loadingFooter) {//松开了
					if (footerState != UPDATING
							&& footerState != 4) {
						if (footerState == PULL) {//滚动中
							footerState = NONE;
							updateFooterState();
						}

						if (footerState == DROPDOWN) {//上拉中
							footerState = UPDATING;
							updateFooterState();
							//回调刷新
							dispatchRefresh(1);
						}
					}
					loadingFooter = false;
					swipe = false;
				}

				break;

			case MotionEvent.ACTION_MOVE://滑动
				int tempY = (int) event.getY();

				// Arming on a move as well covers drags that begin mid-list and reach the top by
				// scrolling.
				if (enableHeader && !loading && head == 0) {
					loading = true;
					startY = tempY;
				}

				if (enableFooter && !loadingFooter && last == total - 1
						&& count < total) {
					loadingFooter = true;
					startY = tempY;
				}

				// The three checks below run in order within one event, so a single move can pass
				// through more than one state before the padding is set.
				if (enableHeader && loading
						&& drawableState != UPDATING
						&& drawableState != 4) {
					// 可松开刷新时，拉回不足一个头部高度则回到下拉状态
					if (drawableState == DROPDOWN) {
						// Keeps the list at the top while the header grows.
						setSelection(0);
						// Finger travel is divided by 3. With a 60 px header, 150 px of travel
						// gives 50 < 60, so the panel drops back to PULL; travel at or above the
						// start point hides it.
						if (((tempY - startY)/3 < headerHeightR)&& (tempY - startY)> 0) {
							drawableState = PULL;
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							drawableState = NONE;
							updateHeaderState();
						}
					}
					// 下拉时，拉够一个头部高度则变为可松开刷新
					if (drawableState == PULL) {
						setSelection(0);
						// Reaching DROPDOWN takes three times the header height, e.g. 180 px of
						// travel for a 60 px header.
						if (((tempY - startY)/3) >= headerHeightR){
							drawableState = DROPDOWN;
							swipe= true;
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							drawableState = NONE;
							updateHeaderState();
						}
					}

					// 开始下拉
					if (drawableState == NONE && tempY - startY > 0) {
						// Any downward travel from the start point opens the panel.
						drawableState = PULL;
						updateHeaderState();
					}

					// 头部随手指移动
					if (drawableState == PULL) {
						// Reveals a third of the travel. With a 60 px header and 90 px of travel,
						// the top padding is -60 + 30 = -30, so half the panel shows.
						headerLayout.setPadding(0,
								-1 *headerHeightR
								+ (tempY - startY)/3, 0, 0);
					}
					if (drawableState == DROPDOWN) {
						// The same formula continues past the threshold, so the padding turns
						// positive: 240 px of travel gives 80 - 60 = 20 px of space above the
						// content.
						headerLayout.setPadding(0, 
								(tempY - startY)/3 - 
								headerHeightR, 0, 0);
					}
				}

				if (enableFooter && loadingFooter
						&& footerState != UPDATING
						&& footerState != 4) {
					// 可松开刷新时，推回不足一个底部高度则回到上拉状态
					if (footerState == DROPDOWN) {
						// Mirrors the header with distance startY - tempY, which is positive when
						// the finger moves up, and keeps the list scrolled to the final row.
						setSelection(total-1);
						if (((startY - tempY)/3 < footerHeightR) && (startY - tempY)> 0) {
							footerState = PULL;
							updateFooterState();
						} else if (startY - tempY <= 0) {
							footerState = NONE;
							updateFooterState();
						}
					}
					// 上拉时，拉够一个底部高度则变为可松开刷新
					if (footerState == PULL) {
						// Keeps the list near its end while the footer is being pulled.
						setSelection(last-1);
						if (((startY - tempY)/3) >= footerHeightR) {
							footerState = DROPDOWN;
							swipe = true;
							updateFooterState();
						} else if (startY - tempY <= 0) {
							footerState = NONE;
							updateFooterState();
						}
					}
					// 开始上拉
					if (footerState == NONE && startY - tempY > 0) {
						footerState = PULL;
						updateFooterState();
					}
					// 底部随手指移动
					if (footerState == PULL) {
						// Bottom padding reveals a third of the upward travel, in the same way as
						// the header.
						footerLayout.setPadding(0, 0,0,
								-1 *footerHeightR
								+ (startY - tempY)/3 );
					}
					if (footerState == DROPDOWN) {
						footerLayout.setPadding(0, 0, 0,(
								startY - tempY)/3 - footerHeightR);
					}
				}
				break;
			}
		}

		// The event is always passed on, so normal scrolling and clicks still happen during a
		// pull.
		return super.onTouchEvent(event);
	}

	public void setAdapter(ListAdapter adapter) {
		// Both update-time lines get the current time before the adapter is attached.
		headerLastUpdatedTextView.setText(lastUpdated + new Date().toLocaleString());
		footerLastUpdatedTextView.setText(lastUpdated + new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * Only stores the listener; this list stays registered as the real listener and forwards calls
	 * with shifted positions.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		itemClickListener = listener;
	}

	public void setOnItemLongClickListener(AdapterView.
			OnItemLongClickListener listener){
		itemLongClickListener = listener;
	}
}
