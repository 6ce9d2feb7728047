package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.config.Config;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
	float autoReadOffset;
	float autoReadSpeed;
	public boolean atEnd;
	float dragOffsetX;
	float dragOffsetY;
	private Bitmap cacheBitmap;
	public boolean atEnd2;
	public boolean autoFlip;
	public boolean animating2;
	public int state;
	boolean dragging;
	boolean flipRight;//是否已开始拖动
	boolean dragUp;//是否向左滑动
	
	int animState;//pause 0 / animate 2
	
	GradientDrawable mFolderShadowDrawable;
	Rect tempRect = new Rect();
	int currentIndex = 0;
	int adjacentIndex = 0;
	boolean animating = false;
	boolean initialDraw = true;
	PointF touchPoint = new PointF();
	private Drawable backgroundDrawable = null;
	public RectF boundsRect = new RectF();
	public RectF contentRect = new RectF();
	public int viewWidth;
	public int extentX;
	public int viewHeight;
	public int extentY;
	Scroller scroller;
	PageCurlRenderer mPageCurl;
	SurfaceHolder surfaceHolder;
	Bitmap[] pageBitmaps;

	final void drawPage(int viewCurrentX, int viewCurrentY) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		if (Config.ReaderSec.iReadMode == 0) {
			if(Config.ReaderSec.iGestureType == 1){//卷页
				mPageCurl.drawCurl(canvas, viewCurrentX, viewCurrentY);
			}else if(Config.ReaderSec.iGestureType == 0){//覆盖
				if (dragUp) {
					float ofs = viewCurrentX - touchPoint.x;
					// Left drags only: a rightward finger position is clamped to 0 so the page
					// never moves past its rest position. With viewWidth 480 and a 100 px drag,
					// ofs is -100 and the edge sits at x 380.
					if (ofs > 0) ofs = 0;
					canvas.save();
					
					// The XOR clip leaves only the area right of viewWidth + ofs for the current
					// page. The REPLACE clip then discards it and limits the adjacent page to the
					// left part, so the two clips must stay in this order.
					canvas.clipRect(0, 0, viewWidth + ofs, viewHeight, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
					
					canvas.clipRect(0, 0, viewWidth + ofs, viewHeight, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[adjacentIndex], (int) ofs, 0, null);
					
					canvas.restore();
					drawShadow(canvas, viewWidth + (int) ofs, true);
				} else {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs < 0) ofs = 0;
					canvas.save();
					
					canvas.clipRect(0, 0, ofs, viewHeight, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[adjacentIndex], 0, 0, null);
					
					canvas.clipRect(0, 0, ofs, viewHeight, Region.Op.REPLACE);
					// The incoming page is shifted so that only its right ofs pixels show. With
					// ofs 100 and width 480 it is drawn at x -380.
					canvas.drawBitmap(pageBitmaps[currentIndex], (int) -(viewWidth-ofs), 0, null);
					
					canvas.restore();
					drawShadow(canvas, (int) ofs, true);
				}				
			}else{//平移
				if (dragUp) {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs > 0) ofs = 0;
					canvas.drawBitmap(pageBitmaps[adjacentIndex], ofs, 0, null);
					canvas.drawBitmap(pageBitmaps[currentIndex], viewWidth + ofs, 0, null);
				} else {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs < 0) ofs = 0;
					// Once the drag covers the full width, the incoming page alone fills the
					// screen.
					if(ofs >= viewWidth){
						canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
					}else{
						canvas.drawBitmap(pageBitmaps[currentIndex], -(viewWidth-ofs), 0, null);
						canvas.drawBitmap(pageBitmaps[adjacentIndex], ofs, 0, null);
					}
				}
			}
		}else if(Config.ReaderSec.iReadMode == 1){
			// Vertical mode uses the Y offset with the same XOR then REPLACE clip order as
			// horizontal cover.
			float ofs = viewCurrentY - touchPoint.y;
			if(dragUp){
				if (ofs > 0) ofs = 0;
				canvas.save();
				canvas.clipRect(0, 0, viewWidth, viewHeight + ofs, Region.Op.XOR);
				canvas.drawBitmap(pageBitmaps[adjacentIndex], 0, 0, null);
				
				canvas.clipRect(0, 0, viewWidth, viewHeight + ofs, Region.Op.REPLACE);
				canvas.drawBitmap(pageBitmaps[currentIndex], 0, ofs, null);
				
				canvas.restore();
			}else{
				if (ofs < 0) ofs = 0;
				canvas.save();
				
				canvas.clipRect(0, 0, viewWidth, ofs, Region.Op.XOR);
				canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
				
				canvas.clipRect(0, 0, viewWidth, ofs, Region.Op.REPLACE);
				canvas.drawBitmap(pageBitmaps[adjacentIndex], 0, -(viewHeight-ofs), null);
				
				canvas.restore();
			}
		}
		surfaceHolder.unlockCanvasAndPost(canvas);
	}


	private boolean handleTouch2(MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			flipRight = false;
			// A new touch stops any running fling. A turn left at animState 2 is finished by
			// redrawing the current page first.
			scroller.abortAnimation();
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			if(animState == 2){
				redrawCurrent();
				animState = 0;
			}
		}else if(action == MotionEvent.ACTION_MOVE){//阅读界面
			// flipRight marks that the first move was handled, so the direction is fixed once per
			// gesture from the first move.
			if(!flipRight){
				dragging = true;
				autoFlip = animating2;
				dragUp = (event.getX() < touchPoint.x);
				flipRight = true;
				if (dragUp) {
					turnPage(false);
				} else {
					dragging = turnToPrevious();
				}
			}
			
            if (dragging) {
            	drawPage((int)event.getX(), (int)event.getY());
            }
		}else if(action == MotionEvent.ACTION_UP){
			// No move happened, so this counts as a tap. In modes 3 and 4, taps in the other two
			// quadrants do nothing.
			if(!flipRight){//点击翻页				
				if(Config.ReaderSec.iMovePageAction == 1){//左右
					if (touchPoint.x > viewWidth / 2) {
						turnToNext();
					} else {
						turnToNextPage(true);
					}
				}else if(Config.ReaderSec.iMovePageAction == 2){//上下
					if (touchPoint.y > viewHeight / 2) {
						turnToNext();
					} else {
						turnToNextPage(true);
					}
				}else if(Config.ReaderSec.iMovePageAction == 3){//左上右下
					if (touchPoint.y > viewHeight / 2 && touchPoint.x > viewWidth / 2) {
						turnToNext();
					} else if(touchPoint.y < viewHeight / 2 && touchPoint.x < viewWidth / 2) {
						turnToNextPage(true);
					}
				}else if(Config.ReaderSec.iMovePageAction == 4){//左下右上					
					if (touchPoint.y > viewHeight / 2 && touchPoint.x < viewWidth / 2) {
						turnToNext();
					} else if(touchPoint.y < viewHeight / 2 && touchPoint.x > viewWidth / 2) {
						turnToNextPage(true);
					}
				}else if(Config.ReaderSec.iMovePageAction == 5){//全部					
					turnToNext();
				}
			}else if(dragging){//手势翻页
				flipRight = false;
				if(dragUp){
					if(atEnd){
						// At the end, the gesture counts only if it moved more than the font
						// height plus 10 px.
						endTouchMode(Math.abs(touchPoint.x - event.getX()) > Config.ReaderSec.iFontHeight + 10);
					}else{
						// A drag longer than a tenth of the width completes the turn. With width
						// 480 it must exceed 48 px.
						if (touchPoint.x - event.getX() > (viewWidth / 10)) {//左翻
							animating = false;
							dragOffsetX = 0;
							dragOffsetY = 0;
							animState = 2;
							// The scroll ends where the offset from the down point is -viewWidth,
							// plus 12 px more in cover mode. For example, down 400, up 300, width
							// 480 gives dx -380 (-392 in cover mode).
							if(Config.ReaderSec.iGestureType == 0)
								scroller.startScroll((int) event.getX(), 0, (int) -(viewWidth + (event.getX() - touchPoint.x) + 12), 0, Config.ReaderSec.iAnimTime);
							else
								scroller.startScroll((int) event.getX(), 0, (int) -(viewWidth + (event.getX() - touchPoint.x)), 0, Config.ReaderSec.iAnimTime);
							invalidate();
						} else {
							if(autoFlip){
								setFlipMode(true);
							}else{
								undoPageTurn(!dragUp);
							}
						}
					}					
				}else{//右翻
					if(atEnd2 && !animating2){
						endTouchMode(Math.abs(touchPoint.x - event.getX()) > Config.ReaderSec.iFontHeight + 10);
					}else{
						if (event.getX() - touchPoint.x > (viewWidth / 10)) {
							animating = false;
							dragOffsetX = 0;
							dragOffsetY = 0;
							animState = 2;
							// This ends at an offset of viewWidth + 1 from the down point.
							scroller.startScroll((int) event.getX(), 0, (int) (viewWidth - (event.getX() - touchPoint.x) + 1), 0, Config.ReaderSec.iAnimTime);
							invalidate();
						} else {
							if(animating2){
								setFlipMode(false);
							}else{
								undoPageTurn(!dragUp);
							}
						}
					}
				}
			}
		}
		return true;
	}

	//自动阅读的一步,返回是否继续
	static boolean autoReadStep(PageView view) {
		boolean result = true;
		if (Config.ReaderSec.iAutoReadType == 0) {
			Canvas canvas = view.surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.save();
				view.autoReadOffset += view.autoReadSpeed;
				// The shadow is built once and reused on later steps.
				if (view.mFolderShadowDrawable == null) {
					view.mFolderShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{1616336726, 16777215});
					view.mFolderShadowDrawable.setGradientType(0);
				}
				view.mFolderShadowDrawable.setBounds(0, (int) view.autoReadOffset, view.viewWidth, (int) view.autoReadOffset + 20);
				// Inside tempRect, up to the offset, the current page is drawn; the adjacent page
				// fills the rest.
				view.tempRect.bottom = (int) view.autoReadOffset;
				canvas.clipRect(view.tempRect, Region.Op.XOR);
				canvas.drawBitmap(view.pageBitmaps[view.adjacentIndex], 0, 0, null);
				canvas.clipRect(view.tempRect, Region.Op.REPLACE);
				canvas.drawBitmap(view.pageBitmaps[view.currentIndex], 0, 0, null);
				canvas.restore();
				view.mFolderShadowDrawable.draw(canvas);
				view.surfaceHolder.unlockCanvasAndPost(canvas);
				view.initialDraw = false;
				// Once the offset reaches the view height, it restarts at 0 and the page turns.
				if (view.autoReadOffset - view.viewHeight >= 0) {
					view.autoReadOffset = 0;
					result = view.turnPage(true);
				}
			}
		} else if (Config.ReaderSec.iAutoReadType == 1) {
			result = view.autoScrollBy(view.autoReadSpeed);
		} else if (Config.ReaderSec.iAutoReadType == 2) {
			result = view.turnToNext();
		}
		return result;
	}

	static void updatePages(PageView view) {
		// Layout is refreshed before content.
		view.refreshLayout();
		view.refreshContent();
	}
}
