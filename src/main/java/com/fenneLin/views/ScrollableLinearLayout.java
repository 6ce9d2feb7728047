/*
 * Hosts one panel view beside the layout's own children and reveals it by scrolling the whole
 * layout, sliding from the top, bottom, left or right according to direction. setPanelContent
 * measures the panel and inserts it with a margin of minus its size, so it starts out of view, and
 * sets the snap thresholds. onInterceptTouchEvent takes a drag from the children, onTouchEvent
 * follows it at half speed, and on release settle animates a Scroller, advanced in computeScroll,
 * to the open offset or the peek offset. Each settle posts a 1 (open) or 0 (closed) message to a
 * ScrollHandler. direction, autoMeasure and the peek ratio must be set before setPanelContent, and
 * the size and collapsible setters need content set.
 */
package com.fenneLin.views;

import android.content.Context;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

public class ScrollableLinearLayout extends LinearLayout implements View.OnTouchListener{
	//左右滑动
	private static final int RIGHT = 12;
	private static final int LEFT = 13;
	//上下滑动
	private static final int UP = 10;
	private static final int DOWN = 11;
	/**
	 * Drives the settle animations and is read only in computeScroll; settle and notifyStateChange
	 * force it to finish so a new target replaces any running animation.
	 */
	private Scroller scroller;
	/**
	 * Receives the 0/1 state messages from sendState; the Boolean in obj tells whether the open
	 * state changed.
	 */
	private ScrollHandler handler;
	/**
	 * True from ACTION_DOWN until the finger passes touchSlop on either axis; while it is true,
	 * onTouchEvent drops moves.
	 */
	private boolean tracking;
	
	/**
	 * Settle animation length in milliseconds: 200 by default, or 400 after setSlowDuration.
	 * Delayed state messages also wait this long.
	 */
	private int duration;
	private LayoutInflater inflater;
	private View content ;
	/**
	 * When non-null, onTouchEvent skips all drag handling and returns its canTurn() answer.
	 */
	private CanTurnPredicate interceptor;
	/**
	 * Panel length along the slide axis: the measured height for UP and DOWN, the measured width
	 * for LEFT and RIGHT. The open scroll offset is plus or minus this value.
	 */
	private int panelSize;
	/**
	 * Kept equal to panelSize by both size setters; onTouchEvent clamps drags to it.
	 */
	private int fullSize;
	//实际全开位（往上滑正往下滑负）
	private int baseOffset;
	
	/**
	 * Raw screen coordinates of the last ACTION_DOWN seen by onInterceptTouchEvent, used for the
	 * touch-slop checks.
	 */
	private int downY;
	private int downX;
	/**
	 * The same ACTION_DOWN point relative to this layout; onTouchEvent measures the drag from it
	 * and zeroes it after release.
	 */
	private float downYf = 0;
	private float downXf = 0;
	
	/**
	 * Supplies the scrollable view that is checked before intercepting, and is told onPageReset
	 * when a drag would not open the panel.
	 */
	ReaderCallback listener;

	/**
	 * Open state after the last settle; it selects the snap rule, and while it is set every steep
	 * enough vertical drag is intercepted.
	 */
	private boolean expanded;

	/**
	 * How far the closed panel still shows, in pixels; closing settles to this offset instead of
	 * 0.
	 */
	private int peekOffset = 0;
	/**
	 * Fraction of panelSize saved while panelSize is still 0; setPanelContent turns it into
	 * peekOffset.
	 */
	private double peekRatio = 0;
	/**
	 * Release rule: a closed panel opens only when dragged past snapNear, and an open one stays
	 * open only while it is also past panelSize - snapFar.
	 */
	private int snapNear;
	private int snapFar;
	/**
	 * Current scroll position along the slide axis: negative for UP and LEFT, positive for DOWN
	 * and RIGHT. After settle it holds the target baseOffset.
	 */
	private int offset;
	/**
	 * The direction values are private, so callers of setDirection pass the raw numbers 10 to 13;
	 * any other value matches no branch anywhere.
	 */
	private int direction = UP;
	private int touchSlop;
	/**
	 * Width of the edge strip, 40dp by default, in which interceptMode 2 requires a horizontal
	 * swipe to start.
	 */
	private int edgeWidth;
	/**
	 * Set by onTouch when a panel view receives the touch and cleared on each ACTION_DOWN; while
	 * it is set, no move is intercepted.
	 */
	private boolean ignoreSwipe = false;
	/**
	 * Raised by setPanelOpen and cleared by endSettle; while either flag is set, touches are
	 * neither intercepted nor used to move the panel.
	 */
	private boolean opening;
	private boolean closing;
	private boolean consumeChildTouch = false;
	private boolean autoMeasure = true;
	/**
	 * When false, drags and gesture-driven settles do not scroll, but setPanelOpen still animates.
	 */
	private boolean scrollEnabled2 = true;
	/**
	 * When false, the panel sits in normal layout flow through applyFixedSize and all touch
	 * handling is off.
	 */
	private boolean collapsible = true;
	/**
	 * Mode passed to settle on release; mode 1 picks open or closed from the drag.
	 */
	private int settleMode = 1;
	/**
	 * Fractions reapplied by setPanelSize. The default of 1 lies outside (0,1), so by default they
	 * leave the snap points unchanged.
	 */
	private double ratioA = 1;
	private double ratioB = 1;
	/**
	 * Steepness thresholds: a vertical panel needs |dy|/|dx| of at least verticalRatio, and a
	 * horizontal one at most horizontalRatio.
	 */
	private double horizontalRatio = 1;
	private double verticalRatio = 0.8;
	private int interceptMode = 1;

	public ScrollableLinearLayout(Context context) {
		super(context);
		init(context);
	}

	public ScrollableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Starts the Scroller only when sendMessage is true; otherwise nothing animates and the view
	 * stays where the drag left it.
	 */
	private void startScroll(int startX, int startY, int dx, int dy, int duration,boolean sendMessage) {
		if (sendMessage) {
			scroller.startScroll(startX, startY, dx, dy, duration);
		}
	}
	
	/**
	 * Posts a message with what = msg and obj = args to handler. With a positive delay it is
	 * posted after duration milliseconds, so it arrives as the settle animation ends; otherwise it
	 * is posted at once.
	 */
	private void sendState(int msg,Object args,int delay) {
		Message message = Message.obtain();
		message.what = msg;
		message.obj = args;
		if (delay>0) {
			handler.sendMessageDelayed(message, duration);
		}else {
			handler.sendMessage(message);
		}
	}
	
	 private void init(Context context) {
		inflater = LayoutInflater.from(context);
		scroller = new Scroller(context);
		handler = new ScrollHandler(this);
		duration = 200;
		expanded = false;
		// Platform touch slop in pixels; moves shorter than this on both axes are not treated as
		// drags.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
	}
		 
	/**
	 * Walks the panel's view tree depth first and makes this layout the OnTouchListener of every
	 * view in it, so any touch delivered to the panel reaches onTouch and can veto the swipe.
	 */
	private void registerTouchListeners(View view){
		view.setOnTouchListener(this);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View view2=((ViewGroup) view).getChildAt(i);
				if (view2 instanceof ViewGroup) {
					registerTouchListeners(view2);
				}else {
					view2.setOnTouchListener(this);
				}
			}
		}
	}
	
	private void scrollIfEnabled(int offsetX,int offsetY){
		if(scrollEnabled2){
			scrollTo(offsetX, offsetY);
		}
	}
	
	/**
	 * Pins the panel inside the layout: clears the margin on the slide side, sets the panel's
	 * length and scrolls back to 0. A width of 0 keeps the current layout width or height.
	 */
	private void applyFixedSize(int width){
		LinearLayout.LayoutParams layoutParams = (LayoutParams) content.getLayoutParams();
		if(width == 0) width = (RIGHT == direction || LEFT == direction) ? layoutParams.width : layoutParams.height;
		if(UP == direction){
			layoutParams.topMargin = 0;
			layoutParams.height = width;
		}else if(DOWN == direction){
			layoutParams.bottomMargin = 0;
			layoutParams.height = width;
		}else if(RIGHT == direction){
			layoutParams.rightMargin = 0;
			layoutParams.width = width;
		}else if(LEFT == direction){
			layoutParams.leftMargin = 0;
			layoutParams.width = width;
		}
		requestLayout();
		scrollTo(0, 0);
	}
	
	/**
	 * True when the signed distance points toward opening the panel: positive for UP and LEFT
	 * (finger moving down or right), negative for DOWN and RIGHT. Zero is always false.
	 */
	private boolean canScroll(int scrollOffset){
		boolean result = false;
		if(UP == direction || LEFT == direction){
			if(scrollOffset > 0) result = true; 
		}else if(DOWN == direction || RIGHT == direction){
			if(scrollOffset < 0) result = true; 
		}
		return result;
	}
	
	/**
	 * 滚动到实际拉动位
	 * 松开手指或强行开关
	 * */
	private void settle(int mode){
		scroller.forceFinished(true);
		boolean enlarge = false;
		int currScrollYOffset = offset;
		if(UP == direction || DOWN == direction){
			// factor is +1 for DOWN and -1 for UP, the sign of the open offset. Opening scrolls by
			// factor*panelSize - offset and closing by factor*peekOffset - offset. Example for UP
			// with panelSize 300, snaps 200/100, closed, offset -250: 250 > 200, so it opens with
			// dy = -50 and ends at -300.
			int factor = (DOWN == direction)?1:-1;
			switch (mode) {
			case 1://根据触摸手势移动到合适大小
				// A closed panel opens once past snapNear; an open one must also be past panelSize
				// - snapFar (200 with the defaults), or it closes.
				if(Math.abs(currScrollYOffset) > snapNear && (!expanded || Math.abs(currScrollYOffset) > (panelSize-snapFar))){
					//Peek状态内，由收起到展开
					// 展开状态内，未接近slide区域
					baseOffset = factor*panelSize;
					startScroll(0, currScrollYOffset, 0, factor*(panelSize-factor*currScrollYOffset), duration,scrollEnabled2);
					enlarge = true;
				}else{
					//收起状态内，由收起到收起
					//折叠状态，由展开到折叠
					baseOffset = 0;
					startScroll(0, currScrollYOffset, 0, -currScrollYOffset+factor*peekOffset, duration,scrollEnabled2);
				}
				break;
			case 2://展开
				baseOffset = factor*panelSize;
				startScroll(0, currScrollYOffset, 0, factor*(panelSize-factor*currScrollYOffset), duration,true);
				enlarge = true;
				break;
			case 3://折叠
				baseOffset = 0;
				startScroll(0, currScrollYOffset, 0, -currScrollYOffset+factor*peekOffset, duration,true);
				break;
			default:
				break;
			}
		}else if(RIGHT == direction || LEFT == direction){
			// The same arithmetic on the x axis, with factor +1 for RIGHT and -1 for LEFT.
			int factor = (RIGHT == direction)?1:-1;
			switch (mode) {
			case 1://根据触摸手势移动到合适大小
				if(Math.abs(currScrollYOffset) > snapNear && (!expanded || Math.abs(currScrollYOffset) > (panelSize-snapFar))){
					baseOffset = factor*panelSize;
					startScroll(currScrollYOffset, 0, factor*(panelSize-factor*currScrollYOffset), 0, duration,scrollEnabled2);
					enlarge = true;
				}else{
					baseOffset = 0;
					startScroll(currScrollYOffset, 0, -currScrollYOffset+factor*peekOffset, 0, duration,scrollEnabled2);
				}
				break;
			case 2://展开
				baseOffset = factor*panelSize;
				startScroll(currScrollYOffset, 0, factor*(panelSize-factor*currScrollYOffset), 0, duration,true);
				enlarge = true;
				break;
			case 3://折叠
				baseOffset = 0;
				startScroll(currScrollYOffset, 0, -currScrollYOffset+factor*peekOffset, 0, duration,true);
				break;
			default:
				break;
			}
		}
		// offset jumps to the target at once so the next drag starts from it; a closed target is 0
		// even when the animation ends at the peek offset.
		offset = baseOffset;
		if(enlarge){
			// obj is true when the open state changes, e.g. a closed panel that now opens; the
			// message is delayed by duration.
			sendState(1, expanded ^ enlarge, duration);
		}else {
			sendState(0, expanded ^ enlarge, duration);
		}
		expanded = enlarge;
		invalidate();
	}

	/**
	 * Applies the snap test of settle mode 1 to the current offset without moving anything, and
	 * calls onPageReset when the panel would stay closed if released now. It also stops any
	 * running settle animation.
	 */
	private void notifyStateChange(){
		boolean enlarge = false;
		scroller.forceFinished(true);
		int currScrollYOffset = offset;
		if(UP == direction || DOWN == direction){
			if(Math.abs(currScrollYOffset) > snapNear && (!expanded || Math.abs(currScrollYOffset) > (panelSize-snapFar)))
				enlarge = true;
		}else if(RIGHT == direction || LEFT == direction){
			if(Math.abs(currScrollYOffset) > snapNear && (!expanded || Math.abs(currScrollYOffset) > (panelSize-snapFar)))
				enlarge = true;
		}
		if(!enlarge && listener!=null) listener.onPageReset();
	}
	
	public final void disableAutoMeasure(){
		autoMeasure = false;
	}
	
	/**
	 * With a known panelSize, a ratio inside (0,1) sets peekOffset at once (300 × 0.2 = 60) and
	 * other ratios are ignored. While panelSize is 0, the ratio is saved for setPanelContent.
	 */
	public final void setPeekRatio(double ratio){
		if (panelSize!=0) {
			if (0<ratio&&ratio<1) {
				peekOffset = (int) ((panelSize)*ratio);
			}
		}else {
			peekRatio = ratio;
		}
	}
	/**
	 * Fractions of panelSize for snapNear and snapFar. When only one lies in (0,1), the other
	 * becomes its complement: panelSize 300 with a 0.5 and b 2 gives 150 and 150. When neither
	 * does, both snaps stay as they are.
	 */
	public final void setFractions(double a,double b){
		this.ratioA = a;
		this.ratioB = b;
		if (0<a&&a<1&&0<b&&b<1) {
			snapNear = (int) (panelSize*a);
			snapFar = (int) (panelSize*b);
		}else if (0<a&&a<1&&!(0<b&&b<1)) {
			snapNear = (int) (panelSize*a);
			snapFar = panelSize-snapNear;
		}else if (0<b&&b<1&&!(0<a&&a<1)) {
			snapFar = (int) (panelSize*b);
			snapNear = panelSize-snapFar;
		}
	}
	
	public final void setEdgeWidth(int px) {
		edgeWidth = px;
	}
	
	/**
	 * Each pixel value is accepted only if it is smaller than panelSize, so this belongs after
	 * setPanelContent.
	 */
	public final void setSnapPoints(int near,int far){
		if(panelSize > near) snapNear = near;
		if(panelSize > far) snapFar = far;
	}

	public final void setPanelContent(View content,boolean expand){
		this.content = content;
		// Measures the panel before it is attached, because panelSize is needed to place it. A
		// positive fixed height is measured exactly; any other height is measured unbounded.
		if (autoMeasure) {
			int width,height;
			ViewGroup.LayoutParams params = this.content.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			width  = getChildMeasureSpec(0, 0, params.width);
			if (params.height > 0) {
				height = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
			} else {
				height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}
			this.content.measure(width, height);
		}
		registerTouchListeners(this.content);
		if(UP == direction || DOWN == direction){
			panelSize = this.content.getMeasuredHeight();
		}else if(RIGHT == direction || LEFT == direction){
			panelSize = this.content.getMeasuredWidth();
		}else {
			panelSize = 0;
		}
		fullSize = panelSize;
		// Default snaps are 2/3 and 1/3 of panelSize, e.g. 200 and 100 for 300.
		snapNear = (int) (panelSize*2/(double)3);
		snapFar = panelSize - snapNear;
		// An explicit setPeekOffset takes precedence over a saved peek ratio.
		if (peekOffset == 0) {
			setPeekRatio(peekRatio);
		}
		// The panel is detached from any former parent, because addView rejects a child that
		// already has one.
		if (this.content.getParent()!=null) {
			((ViewGroup)this.content.getParent()).removeView(this.content);
		}
		LinearLayout.LayoutParams layoutParams;
		int offsetY = 0,offsetX = 0,baseX = 0,baseY = 0;
		// Each branch places the panel just outside the layout's edge with a margin of -panelSize.
		// The open scroll position is that same distance (baseX or baseY), and the peek position
		// is peekOffset with the same sign.
		if(UP == direction){
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelSize);
			layoutParams.topMargin = -panelSize;
			layoutParams.leftMargin = 0;
			addView(this.content, 0, layoutParams);
			baseY = -panelSize;
			offsetY = -peekOffset;
		}else if(DOWN == direction){
			layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, panelSize);
			layoutParams.gravity = Gravity.BOTTOM;
			layoutParams.bottomMargin = -panelSize;
			layoutParams.leftMargin = 0;
			addView(this.content, layoutParams);
			baseY = panelSize;
			offsetY = peekOffset;
		}else if(RIGHT == direction){
			layoutParams = new LinearLayout.LayoutParams(panelSize, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.RIGHT;
			layoutParams.rightMargin = -panelSize;
			layoutParams.topMargin = 0;
			addView(this.content, layoutParams);
			baseX = panelSize;
			offsetX = peekOffset;
		}else if(LEFT == direction){
			layoutParams = new LinearLayout.LayoutParams(panelSize, LayoutParams.MATCH_PARENT);
			layoutParams.gravity = Gravity.LEFT;
			layoutParams.leftMargin = -panelSize;
			layoutParams.topMargin = 0;
			addView(this.content, 0, layoutParams);
			baseX = -panelSize;
			offsetX = -peekOffset;
		}
		requestLayout();
		if (expand) {
			expanded = true;
			//横向时baseX有值，纵向时baseY有值，另一项为0
			baseOffset = baseX + baseY;
			offset = baseOffset;
			scrollTo(baseX, baseY);
			sendState(1, true, 0);
		} else {
			// Closed: the layout scrolls only far enough to show the peek strip, if there is one;
			// the state message still reports a change.
			if(peekOffset!=0)scrollTo(offsetX, offsetY);
			sendState(0, true, 0);
		}
	}
	public final void setListener(ReaderCallback listener){
		this.listener = listener;
	}
	
	/**
	 * When set, drags that start on the panel content may move the panel too.
	 */
	public final void setConsumeChildTouch(boolean consume){
		consumeChildTouch = consume;
	}

	/**
	 * The settle animation has ended: touches are handled again.
	 */
	final void endSettle(){
		opening = false;
		closing = false;
	}

	public final void setScrollEnabled(boolean enabled){
		scrollEnabled2 = enabled;
	}
	
	public final int getPanelSize() {
		return panelSize;
	}
	
	/**
	 * Resizes an already placed panel and reapplies the stored snap fractions. While collapsible,
	 * it moves the margin to the new size and re-scrolls an open panel to the new open offset.
	 */
	public final void setPanelSize(int size){
		panelSize = size;
		fullSize = size;
		setFractions(ratioA, ratioB);
		if(!collapsible){
			applyFixedSize(size);
		}else{
			LayoutParams layoutParams;
			int offsetY = 0,offsetX = 0;
			if(UP == direction){
				layoutParams = (LayoutParams) content.getLayoutParams();
				layoutParams.height = size;
				layoutParams.topMargin = -size;
				offsetY = -panelSize;
			}else if(DOWN == direction){
				layoutParams = (LayoutParams) content.getLayoutParams();
				layoutParams.height = size;
				layoutParams.bottomMargin = -size;
				offsetY = panelSize;
			}else if(RIGHT == direction){
				layoutParams = (LayoutParams) content.getLayoutParams();
				layoutParams.width = size;
				layoutParams.rightMargin = -size;
				offsetX = panelSize;
			}else if(LEFT == direction){
				layoutParams = (LayoutParams) content.getLayoutParams();
				layoutParams.width = size;
				layoutParams.leftMargin = -size;
				offsetX = -panelSize;
			}
			requestLayout();
			if(expanded){
				baseOffset = offsetX + offsetY;
				scrollTo(offsetX, offsetY);
			}
		}
	}
	
	/**
	 * Does nothing when the flag is unchanged. Turning it on hides the panel behind its negative
	 * margin again and restores the open or peek position from expanded; turning it off pins the
	 * panel in place through applyFixedSize.
	 */
	public final void setCollapsible(boolean flag){
		if(collapsible != flag){
			collapsible = flag;
			int baseX = 0,baseY = 0,offsetX = 0,offsetY = 0;
			LayoutParams layoutParams;
			if(flag){
				boolean expandLast = expanded;
				if(UP == direction){
					layoutParams = (LayoutParams) content.getLayoutParams();
					layoutParams.topMargin = -panelSize;
					layoutParams.leftMargin = 0;
					baseX = 0;
					baseY = -panelSize;
					offsetX = 0;
					offsetY = -peekOffset;
				}else if(DOWN == direction){
					layoutParams = (LayoutParams) content.getLayoutParams();
					layoutParams.gravity = Gravity.BOTTOM;
					layoutParams.bottomMargin = -panelSize;
					layoutParams.leftMargin = 0;
					offsetX = 0;
					baseY = panelSize;
					offsetY = peekOffset;
				}else if(RIGHT == direction){
					layoutParams = (LayoutParams) content.getLayoutParams();
					layoutParams.gravity = Gravity.RIGHT;
					baseX = panelSize;
					layoutParams.rightMargin = -panelSize;
					layoutParams.topMargin = 0;
					baseY = 0;
					offsetX = peekOffset;
					offsetY = 0;
				}else if(LEFT == direction){
					layoutParams = (LayoutParams) content.getLayoutParams();
					layoutParams.gravity = Gravity.LEFT;
					layoutParams.leftMargin = -panelSize;
					layoutParams.topMargin = 0;
					baseX = -panelSize;
					offsetX = -peekOffset;
					baseY = 0;
					offsetY = 0;
				}
				requestLayout();
				if (expandLast) {
					expanded = true;
					baseOffset = baseX + baseY;
					scrollTo(baseX, baseY);
					sendState(1, true, 0);
				} else {
					if(peekOffset != 0)scrollTo(offsetX, offsetY);
					sendState(0, true, 0);
				}
			}else{
				applyFixedSize(0);
			}
		}
	}
	
	public final View getContentView(){
		if(listener == null) return null;
		else return listener.getContentView();
	}
	
	//0：收起时不拦截横向滑动；2：仅拦截从边缘开始的横向滑动；其他：拦截
	public final void setInterceptMode(int mode) {
		this.interceptMode = mode;
	}
	
	/**
	 * Animates only when the request differs from expanded; the opening or closing flag then
	 * blocks touch handling until endSettle runs.
	 */
	public final void setPanelOpen(boolean open){
		if(expanded){
			if(!open){
				closing = true;
				settle(3);
			}
		}else{
			if(open){
				opening = true;
				settle(2);
			}
		}
	}
	
	/**
	 * Advances the settle animation by one frame per draw: each call moves to the scroller's
	 * current point and invalidates to get another call, until the scroller finishes.
	 */
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()){
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			invalidate();
		}
	}
	
	public final void setPeekOffset(int peekOffset){
		this.peekOffset = peekOffset;
	}
	
	public final boolean isExpanded() {
		return expanded;
	}

	public final void resetHorizontalRatio() {
		this.horizontalRatio = 1;
	}
	
	/**
	 * Takes effect at the next setPanelContent; a value other than 10 to 13 leaves panelSize 0
	 * there.
	 */
	public final void setDirection(int directioio) {
		this.direction = directioio;
	}
	
	public final void enableCollapsible(){
		collapsible = true;
	}
	
	public final void setSlowDuration(){
		duration = 400;
	}
	
	public final int getPeekOffset(){
		return peekOffset;
	}
	
	/**
	 * Decides whether a drag belongs to the panel. Once a move passes touchSlop, the drag must be
	 * steep enough for the slide axis. An open panel then takes it: vertical moves always,
	 * horizontal ones only toward closing. A closed panel takes it only in the opening direction,
	 * and for lists and scroll views only when they are at the matching end. ACTION_DOWN only
	 * records positions and is never intercepted.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		if( collapsible && !closing && !opening ){
			// x holds the raw Y coordinate and y the raw X, and they are stored that way into
			// downY and downX.
			int x = (int)ev.getRawY();
			int y = (int)ev.getRawX();
			switch(ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				downYf = ev.getY();
				downXf = ev.getX();
				downY = x;
				downX = y;
				// A new gesture clears the veto; a panel view that receives this same down sets it
				// again through onTouch.
				ignoreSwipe = false;
				tracking = true;
				break;
			case MotionEvent.ACTION_MOVE:
				int changeY = x - downY;
				int changeX = y - downX;
				if(Math.abs(changeY) >= touchSlop || Math.abs(changeX) >= touchSlop){
					tracking = false;
					if(UP == direction || DOWN == direction){
						// Double division: a purely vertical move gives infinity and passes. A
						// move of dy 30 and dx 40 gives 0.75, which is below 0.8, so it is left to
						// the children.
						if(!((double)Math.abs(changeY)/Math.abs(changeX) < verticalRatio)){
							if(expanded){
								intercept = true;
							}else{
								View contentView = getContentView();
								if(contentView != null){
									if(contentView instanceof AbsListView){
										AbsListView view = (AbsListView) contentView;
										if(UP == direction){
											// UP: a closed panel is pulled open only when the list
											// is empty or shows its first item flush with its top
											// padding.
											intercept = canScroll(changeY) && (view.getChildCount() <= 0 || (view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop()) );
										}else{
											// DOWN: the list must be empty, or show its last item
											// with that item's bottom within this layout's height
											// minus the list's bottom padding.
											View last = view.getChildAt(view.getChildCount()-1);
											intercept = canScroll(changeY) && (view.getChildCount() <= 0 || (view.getLastVisiblePosition() == view.getCount()-1 && last.getBottom() <= getHeight()-view.getPaddingBottom()));
										}
									}else if(contentView  instanceof ViewGroup ){
										if(contentView instanceof ScrollView){
											ScrollView view = (ScrollView) contentView;
											if(UP == direction){
												intercept = canScroll(changeY) && (view.getScrollY() <= 0);
											}else{
												// At the bottom when scrollY reaches the child's
												// height minus the view's inner height.
												intercept = canScroll(changeY) && (view.getChildCount() == 0 || view.getScrollY() >= (view.getChildAt(0).getHeight()-(view.getHeight()-view.getPaddingTop()-view.getPaddingBottom())));
											}
										}else{
											intercept = canScroll(changeY);
										}
									}else{
										intercept = canScroll(changeY);
									}
								}
							}
						}
					}else if(RIGHT == direction || LEFT == direction){
						// A purely horizontal move gives 0 and passes; a purely vertical one gives
						// infinity and fails.
						if(!((double)Math.abs(changeY)/Math.abs(changeX) > horizontalRatio)){
							if(expanded){
								// Open: only moves toward closing are taken, i.e. those canScroll
								// rejects, including a zero x change.
								intercept = !canScroll(changeX);
							}else{
								// In mode 2, a LEFT panel needs the down point within edgeWidth of
								// the left edge and a RIGHT panel within edgeWidth of the right
								// edge. In mode 0 nothing is intercepted here, and any other mode
								// goes on to the checks below.
								if (interceptMode == 2?(LEFT!=direction||downX<=getLeft()+edgeWidth)&&(RIGHT!=direction||downX>=getRight()-edgeWidth):interceptMode!=0) {
									View contentView = getContentView();
									if(contentView != null){
										if(contentView instanceof AbsListView){
											intercept = canScroll(changeX);
										}else if(contentView  instanceof ViewGroup ){
											if(contentView instanceof ScrollView){
												intercept = canScroll(changeX);
											}else if(contentView instanceof ViewPager){
												ViewPager pager = (ViewPager) contentView;
												boolean lock;
												// A pager whose tag is a nonzero Integer keeps the
												// swipe for itself; no tag, or 0, lets the panel
												// take it.
												if (pager.getTag() != null && (Integer)pager.getTag() != 0) {
													lock = false;
												}else {
													lock = true;
												}
												intercept = canScroll(changeX)&&lock;
											}else{
												intercept = canScroll(changeX);
											}
										}else{
											intercept = canScroll(changeX);
										}
									}
								}
							}
						}
					}
				}
				// The veto set by onTouch overrides every decision above.
				intercept = intercept && !ignoreSwipe;
				break;
			default:
				break;
			}
		}
		return intercept;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (consumeChildTouch) {
			ignoreSwipe = false;
		}else {
			ignoreSwipe = true;
		}
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a settle animation, or when not collapsible, events are consumed without moving
		// anything.
		if(closing || opening || !collapsible) return true;
		boolean flag = true;
		if(interceptor != null) {
			downYf = downXf = 0;
			return interceptor.canTurn();
		}
		switch(ev.getAction()){
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release the listener check runs first, then the panel snaps using settleMode.
			notifyStateChange();
			downYf = downXf = 0;
			settle(settleMode);
			break;
		case MotionEvent.ACTION_MOVE:
			// tracking is still true when the slop was never crossed in onInterceptTouchEvent,
			// e.g. when this layout got the events directly; small moves are then dropped.
			if(tracking){
				//未超过触摸阈值时不处理
				int changeY = (int)(ev.getRawY() - downY);
				int changeX = (int)(ev.getRawX() - downX);
				if (Math.abs(changeY) < touchSlop && Math.abs(changeX) < touchSlop) {
					break;
				}else{
					tracking = false;
				}
			}
			if(UP == direction){
				// The panel follows at half the finger distance, counted from baseOffset. For UP,
				// closed, with peek 0, a finger 100px down gives changeY -100 and offset -50.
				// Pushing past closed (offset > 0) pins the panel at -peekOffset, and it never
				// goes beyond -fullSize.
				int changeY = (int) (downYf - ev.getY());
				offset = changeY/2;
				offset += baseOffset;
				if(offset > 0){
					offset = 0;//forbidden scroll;
					offset -= peekOffset;
					scrollIfEnabled(0, offset);
					break;
				}else{
					// peekOffset is subtracted only while the finger is below the down point, so
					// an open panel pushed back up is not shifted by it.
					if (changeY<0) {
						offset -= peekOffset;
					}
					offset = Math.max(offset, -1*fullSize);
					scrollIfEnabled(0, offset);
				}
			}else if(DOWN == direction){
				// Mirror of UP with positive offsets, peek added and capped at fullSize; anything
				// at or below 0 pins the panel at 0.
				offset = (int) (downYf - ev.getY());
				offset = offset/2;
				offset += baseOffset;
				if(offset > 0){
					offset += peekOffset;
					offset = Math.min(offset, 1*fullSize);
					scrollIfEnabled(0, offset);
				}else{
					offset = 0;//forbidden scroll;
					scrollIfEnabled(0, offset);
					break;
				}
			}else if(RIGHT == direction){
				// Same on the x axis: offsets from 1 up to fullSize with peek added; anything else
				// scrolls to 0.
				offset = (int) (downXf - ev.getX());
				offset = offset/2;
				offset += baseOffset;
				if(offset > 0){
					offset += peekOffset;
					offset = Math.min(offset, 1*fullSize);
					scrollIfEnabled(offset, 0);
				}else{
					offset = 0;//forbidden scroll;
					scrollIfEnabled(0, offset);
					break;
				}
			}else if(LEFT == direction){
				// Negative offsets down to -fullSize with peek subtracted; anything else scrolls
				// to 0.
				offset = (int) (downXf - ev.getX());
				offset = offset/2;
				offset += baseOffset;
				if(offset < 0){
					offset -= peekOffset;
					offset = Math.max(offset, -1*fullSize);
					scrollIfEnabled(offset, 0);
				}else{
					offset = 0;//forbidden scroll;
					scrollIfEnabled(0, offset);
					break;
				}
			}
			// Checked after each move, so the listener hears onPageReset while the drag falls
			// short of opening.
			notifyStateChange();
			break;
		}
		return flag;
	}
}
