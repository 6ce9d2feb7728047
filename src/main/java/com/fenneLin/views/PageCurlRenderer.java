/*
 * Draws a page-curl turn for a PageView and turns touch input into drags, taps and animated flips.
 * onTouchEvent picks a direction and corner on the first move. Each drawPage call then derives
 * Bezier fold points from the host's touch point and paints, in order, the page outside the fold,
 * the revealed page with its shadow, the fold-edge shadows, and the mirrored, dimmed back of the
 * curled page. State is shared with the host through fields such as touchPoint, dragUp, scroller
 * and the page bitmaps. foldPath, built first in each frame, clips every later draw, and
 * rotateAngle from the back shadow is reused by the front shadow.
 */
package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;

import com.fenneLin.config.Config;

final class PageCurlRenderer {
	final PageView host;
	public PageCurlRenderer(PageView view) {
		host = view;
		cornerX = 0;
	    cornerY = 0;
	    bezierStart = new PointF();
	    bezierControl = new PointF();
	    bezierVertexA = new PointF();
	    bezierEnd = new PointF();
	    bezierVertexB = new PointF();
	    cornerVertex = new PointF();
	    bezierVertexC = new PointF();
	    bezierEndB = new PointF();
	    touchDown = new PointF();
	    // Affine 3x3 values in row order; only the four linear entries are rewritten per frame, so
	    // the translation entries stay 0 and the last entry stays 1.
	    matrixValues = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F};
	    // Computed once, from the host's size at construction time, and used as the length of
	    // every shadow strip; a host that is not yet measured gives zero-length strips.
	    diagonalLength = (float) Math.hypot(host.viewWidth, host.viewHeight);
	    foldPath = new Path();
	    shadowPath = new Path();
	    int[] frontLeftShadowColors = new int[] { 0x00333333, 0xB0333333 };
	    frontLeftShadow = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, frontLeftShadowColors);
	    frontLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	    frontRightShadow = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, frontLeftShadowColors);
	    frontRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backShadowColors = new int[] { 0xFF111111, 0x00111111 };
		backLeftShadow = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, backShadowColors);
		backLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		backRightShadow = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, backShadowColors);
		backRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldShadowColors = new int[] { 0x80111111, 0x00111111 };
		foldLeftShadow = new GradientDrawable(
				GradientDrawable.Orientation.LEFT_RIGHT, foldShadowColors);
		foldLeftShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldRightShadow = new GradientDrawable(
				GradientDrawable.Orientation.RIGHT_LEFT, foldShadowColors);
		foldRightShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldTopShadow = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, foldShadowColors);
		foldTopShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		foldBottomShadow = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP, foldShadowColors);
		foldBottomShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		bitmapPaint = new Paint();
		bitmapPaint.setStyle(Paint.Style.FILL);
		ColorMatrix cm = new ColorMatrix();
		float scale = 0.55F;
		float offset = 80.0F;
		// Standard 4x5 row-major color matrix: each RGB channel becomes 0.55 times itself plus 80,
		// so 255 maps to about 220 and 0 maps to 80, and alpha is scaled by 0.2. It is applied to
		// the curled page's back.
		cm.set(new float[] {scale, 0, 0, 0, offset, 0, scale, 0, 0, offset, 0, 0, scale, 0, offset, 0, 0, 0, 0.2F, 0});
		colorFilter = new ColorMatrixColorFilter(cm);
		matrix = new Matrix();
		host.touchPoint.x = 0.01F;
		host.touchPoint.y = 0.01F;
	}
	
	// 求直线p1p2与直线p3p4的交点
	private PointF getCross(PointF p1, PointF p2, PointF p3, PointF p4) {
		PointF c;
		 // In this branch the host's own touchPoint object is returned, not a copy, so bezierEnd
		 // or bezierEndB can alias it.
		 if ((p2.y - p1.y) * (p3.x - p4.x) - (p2.x - p2.x) * (p3.y - p4.y) == 0f) {
		       c = host.touchPoint;
		      }
		      else
		      {
		       c = new PointF();
		       // Closed-form solution of the two line equations; the divisor for c.y is the
		       // negation of the one for c.x, and its numerator is reordered to match.
		       c.x = ((p2.x - p1.x) * (p3.x - p4.x) * (p3.y - p1.y) - p3.x * (p2.x - p1.x) * (p3.y - p4.y) + p1.x * (p2.y - p1.y) * (p3.x - p4.x))/ ((p2.y - p1.y) * (p3.x - p4.x) - (p2.x - p1.x) * (p3.y - p4.y));
		       c.y = ((p2.y - p1.y) * (p3.y - p4.y) * (p3.x - p1.x) - p3.y * (p2.y - p1.y) * (p3.x - p4.x) + p1.y * (p2.x - p1.x) * (p3.y - p4.y)) / ((p2.x - p1.x) * (p3.y - p4.y) - (p2.y - p1.y) * (p3.x - p4.x));
		      }
		 return c;
	} 
	
	private void updateDirection(float x, float y) {
		// Moving right of the down point, or a purely vertical move begun in the left half, clears
		// dragUp (a backward turn); anything else sets it.
		if (x > touchDown.x) {
			host.dragUp = false;
		} else if (!(x < touchDown.x) && touchDown.x < host.viewWidth / 2) {
			host.dragUp = false;
		} else {
			host.dragUp = true;
		}
		// The corner is always on the right edge and only its side varies; for example, height 800
		// and y 300 pick the top corner (cornerY 0).
		cornerX = host.viewWidth;
		
		if (y <= host.viewHeight / 2) {
			cornerY = 0;
		} else {
			cornerY = host.viewHeight;
		}
		
		// Because cornerX is always viewWidth here, isDiagonal is true exactly for the top-right
		// corner.
		if ((cornerX == 0 && cornerY == host.viewHeight)
				|| (cornerX == host.viewWidth && cornerY == 0)) {
			isDiagonal = true;
		} else {
			isDiagonal = false;
		}
	}
	
	private void startAutoFlip(int snapTime) {
		int dx, dy; // dx 水平方向滑动的距离，负值会使滚动向左滚动
		// dy 垂直方向滑动的距离，负值会使滚动向上滚动
		if (!isBackward()) {
			// A forward turn ends the scroll at x = -viewWidth; for example, width 480 starting
			// from x 300 gives dx -780.
			dx = -(int) (host.viewWidth + host.touchPoint.x);
		} else {
			// A backward turn ends the scroll at x = 2 * viewWidth, beyond the right edge.
			dx = (int) (host.viewWidth - host.touchPoint.x + host.viewWidth);
		}
		// y ends 1 px inside the top or bottom edge of the chosen corner.
		if (cornerY > 0) {
			dy = (int) (host.viewHeight - host.touchPoint.y - 1);
		} else {
			dy = (int) (1 - host.touchPoint.y);
		}
		// 启动动画
		host.scroller.startScroll((int) host.touchPoint.x, (int) host.touchPoint.y, dx, dy, snapTime);
	}
	
	
	  private int cornerX; // 拖拽点对应的页脚
	  private int cornerY;

	  /**
	   * Distance from the touch point to the corner, recomputed in each drawPage; a quarter of it
	   * is the width of the back shadow strip.
	   */
	  float touchDistance;
	  /**
	   * Midpoint of the touch point and the corner; the fold line is the perpendicular bisector
	   * through this point.
	   */
	  float midX;
      float midY;
      /**
       * Set by drawBackShadow and reused by drawFrontShadow, so the back shadow must be drawn
       * first.
       */
      float rotateAngle; // 角度值

	  boolean isDiagonal; // 是否是对角线

	  float diagonalLength; // 对角线长度
	  /**
	   * Rebuilt by drawFoldedPage every frame and then used as the clip by the later draw steps.
	   */
	  private Path foldPath; // 翻起页部分的区域
	  /**
	   * Scratch path shared by every shadow method and reset before each use.
	   */
	  private Path shadowPath; // 阴影区域

	  PointF bezierStart; // 贝塞尔曲线起点
	  PointF bezierControl; // 贝塞尔曲线控制点
	  PointF bezierVertexA; // 贝塞尔曲线顶点A
	  PointF bezierEnd; // 贝塞尔曲线终点
	  PointF bezierVertexB; // 第二条贝塞尔曲线起点
	  PointF cornerVertex; // 第二条贝塞尔曲线控制点
	  PointF bezierVertexC; // 贝塞尔曲线顶点C
	  PointF bezierEndB; // 贝塞尔曲线终点B


	  /**
	   * Point of the last ACTION_DOWN or animateFlipTo; it decides the direction, the tap zones
	   * and the completion distance.
	   */
	  PointF touchDown;

	  int[] backShadowColors;
	  int[] foldShadowColors;

	  GradientDrawable frontLeftShadow;
	  GradientDrawable frontRightShadow;
	  GradientDrawable backLeftShadow;
	  GradientDrawable backRightShadow;
	  GradientDrawable foldLeftShadow;
	  GradientDrawable foldRightShadow;
	  GradientDrawable foldTopShadow;
	  GradientDrawable foldBottomShadow;

	  /**
	   * Carries the color filter only while the mirrored back is drawn.
	   */
	  Paint bitmapPaint;

	  ColorMatrixColorFilter colorFilter; // 翻起页背面用的颜色过滤器

	  Matrix matrix; // 翻起页背面用的矩阵

	  float[] matrixValues;
	  
	private boolean shouldCompleteFlip() {
		// A drag completes only if it moved in the turn's direction and farther than viewWidth /
		// 16 from the down point, for example 30 px on a 480-wide view; shorter or reversed drags
		// return false.
		boolean complete = false;
		if (isBackward()) {
			if (host.touchPoint.x > touchDown.x
					&& Math.hypot(host.touchPoint.x - touchDown.x,
							host.touchPoint.y - touchDown.y) > host.viewWidth / 16) {
				complete = true;
			}
		} else {
			if (host.touchPoint.x < touchDown.x
					&& Math.hypot(host.touchPoint.x - touchDown.x,
							host.touchPoint.y - touchDown.y) > host.viewWidth / 16)  {
				complete = true;
			}
		}
		return complete;
	}


	public final void drawPage(Canvas canvas, float x, float y) {
		host.touchPoint.x = x;
	    host.touchPoint.y = y;
	    // Backward turns, and forward drags begun in the middle half of the height, pin y just
	    // inside the corner's edge, so the curl then depends only on x.
	    if (isBackward())
	    {
	      if (cornerY == 0)
	        host.touchPoint.y = 1.09F;
	      else
	        host.touchPoint.y = host.viewHeight - 1.09F;
	    }
	    else if ((touchDown.y > host.viewHeight / 4) && 
	      (touchDown.y < host.viewHeight * 3 / 4))
	    {
	      if (cornerY == 0)
	        host.touchPoint.y = 1.09F;
	      else
	        host.touchPoint.y = host.viewHeight - 1.09F;
	    }
	    // The background is filled with the night or day color, or, when an image background is
	    // used, with a sampled pixel: the top-left pixel at night and the centre pixel by day.
	    if (Config.ReaderSec.iNightmode)
	    {
	      if ((!Config.ReaderSec.iNightUseImgBg) || (host.backgroundBitmap == null))
	        canvas.drawColor(Config.ReaderSec.iNightBgColor);
	      else
	        canvas.drawColor(host.backgroundBitmap.getPixel(0, 0));
	    }
	    else if ((!Config.ReaderSec.iUseImgBg) || (host.backgroundBitmap == null))
	      canvas.drawColor(Config.ReaderSec.iBgColor);
	    else {
	        canvas.drawColor(host.backgroundBitmap.getPixel(host.backgroundBitmap.getWidth() / 2, host.backgroundBitmap.getHeight() / 2));
	    }
	    
	    // Example: corner (480, 0) and touch (100, 300) give mid (290, 150), control x = 290 -
	    // 150²/190 ≈ 171.6, cornerVertex y = 150 + 190²/150 ≈ 390.7, and start x ≈ 171.6 - 154.2 =
	    // 17.4.
	    midX = (host.touchPoint.x + cornerX) / 2;
	    midY = (host.touchPoint.y + cornerY) / 2;

	    // bezierControl is where the fold line meets the corner's horizontal edge, and
	    // cornerVertex is where it meets the vertical edge.
	    bezierControl.x = (midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX));
	    bezierControl.y = cornerY;

	    cornerVertex.x = cornerX;
	    cornerVertex.y = (midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY));

	    // bezierStart lies beyond bezierControl by half the control-to-corner distance.
	    bezierStart.x = (bezierControl.x - (cornerX - bezierControl.x) / 2);
	    bezierStart.y = cornerY;

	    // If the touch is inside the view but bezierStart falls outside it, the touch is pulled
	    // toward the corner along the same line by the factor viewWidth / bezierStart.x, and every
	    // point is recomputed from the new touch.
	    if ((host.touchPoint.x > 0.0F) && (host.touchPoint.x < host.viewWidth)
	      && ((bezierStart.x < 0.0F) || (bezierStart.x > host.viewWidth))) {
	      if (bezierStart.x < 0.0F)
	        bezierStart.x = (host.viewWidth - bezierStart.x);

	      float touchDx = Math.abs(cornerX - host.touchPoint.x);
	      float clampedDx = host.viewWidth * touchDx / bezierStart.x;
	      host.touchPoint.x = Math.abs(cornerX - clampedDx);

	      float clampedDy = Math.abs(cornerX - host.touchPoint.x) * Math.abs(cornerY - host.touchPoint.y) / touchDx;
	      host.touchPoint.y = Math.abs(cornerY - clampedDy);

	      midX = (host.touchPoint.x + cornerX) / 2;
	      midY = (host.touchPoint.y + cornerY) / 2;

	      bezierControl.x = (midX - (cornerY - midY) * (cornerY - midY) / (cornerX - midX));
	      bezierControl.y = cornerY;

	      cornerVertex.x = cornerX;
	      cornerVertex.y = (midY - (cornerX - midX) * (cornerX - midX) / (cornerY - midY));

	      bezierStart.x = (bezierControl.x - (cornerX - bezierControl.x) / 2);
	    }

	    // bezierVertexB is the counterpart of bezierStart on the vertical edge: it lies half the
	    // corner-to-cornerVertex distance beyond cornerVertex.
	    bezierVertexB.x = cornerX;
	    bezierVertexB.y = (cornerVertex.y - (cornerY - cornerVertex.y) / 2);
	    touchDistance = ((float)Math.hypot(host.touchPoint.x - cornerX, host.touchPoint.y - cornerY));

	    // Each curve ends where the line from the touch point to its control point crosses the
	    // line from bezierStart to bezierVertexB.
	    bezierEnd = getCross(host.touchPoint, bezierControl, bezierStart, bezierVertexB);
	    bezierEndB = getCross(host.touchPoint, cornerVertex, bezierStart, bezierVertexB);
	    // A and C are the t = 0.5 points of each quadratic curve, (P0 + 2·P1 + P2) / 4.
	    bezierVertexA.x = ((bezierStart.x + bezierControl.x * 2.0F + bezierEnd.x) / 4F);
	    bezierVertexA.y = ((bezierControl.y * 2.0F + bezierStart.y + bezierEnd.y) / 4F);

	    bezierVertexC.x = ((bezierVertexB.x + cornerVertex.x * 2.0F + bezierEndB.x) / 4F);
	    bezierVertexC.y = ((cornerVertex.y * 2.0F + bezierVertexB.y + bezierEndB.y) / 4F);

	    // Backward and forward turns swap which bitmap, current or adjacent, is drawn outside the
	    // fold and which is revealed beneath it.
	    if (isBackward())
	    {
	      drawFoldedPage(canvas, host.pageBitmaps[host.currentIndex], foldPath);
	      drawBackShadow(canvas, host.pageBitmaps[host.adjacentIndex]);
	      drawFoldShadow(canvas);
	      drawFrontShadow(canvas, host.pageBitmaps[host.currentIndex]);
	    } else {
	      drawFoldedPage(canvas, host.pageBitmaps[host.adjacentIndex], foldPath);
	      drawBackShadow(canvas, host.pageBitmaps[host.currentIndex]);
	      drawFoldShadow(canvas);
	      drawFrontShadow(canvas, host.pageBitmaps[host.adjacentIndex]);
	    }
	}
	  
	private void drawBackShadow(Canvas canvas, Bitmap adjacentBitmap) {
		// The clip is the part of the fold region inside start-A-C-B-corner, where the adjacent
		// page shows through; that bitmap is drawn before the canvas is rotated.
		shadowPath.reset();
		shadowPath.moveTo(bezierStart.x, bezierStart.y);
		shadowPath.lineTo(bezierVertexA.x, bezierVertexA.y);
		shadowPath.lineTo(bezierVertexC.x, bezierVertexC.y);
		shadowPath.lineTo(bezierVertexB.x, bezierVertexB.y);
		shadowPath.lineTo(cornerX, cornerY);
		shadowPath.close();

		// Angle of the fold line from vertical; the canvas is rotated by it so the shadow strip
		// lies along the fold.
		rotateAngle = (float) Math.toDegrees(Math.atan2(bezierControl.x
				- cornerX, cornerVertex.y - cornerY));
		int left;
		int right;
		GradientDrawable shadow;
		// The strip is a quarter of touchDistance wide and diagonalLength long, placed right of
		// bezierStart for the top corner and left of it for the bottom corner.
		if (isDiagonal) {
			left = (int) bezierStart.x;
			right = (int) (bezierStart.x + touchDistance / 4);
			shadow = backRightShadow;
		} else {
			left = (int) (bezierStart.x - touchDistance / 4);
			right = (int) bezierStart.x;
			shadow = backLeftShadow;
		}
		canvas.save();
		canvas.clipPath(foldPath);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);
		canvas.drawBitmap(adjacentBitmap, 0, 0, null);
		canvas.rotate(rotateAngle, bezierStart.x, bezierStart.y);
		shadow.setBounds(left, (int) bezierStart.y, right,
				(int) (diagonalLength + bezierStart.y));
		shadow.draw(canvas);
		canvas.restore();
	}
	
	private void drawFoldShadow(Canvas canvas) {
		double degree;
		// degree places a point 35.35 px from the touch point; together with the touch, control
		// and start points it bounds the shadow along the first curve's edge.
		if (isDiagonal) {
			degree = Math.PI
					/ 4
					- Math.atan2(bezierControl.y - host.touchPoint.y, host.touchPoint.x
							- bezierControl.x);
		} else {
			degree = Math.PI / 4
					- Math.atan2(host.touchPoint.y - bezierControl.y, host.touchPoint.x
							- bezierControl.x);
		}
		double offsetY = 35.35 * Math.sin(degree);
		double offsetX = 35.35 * Math.cos(degree);
		float x = (float) (host.touchPoint.x + offsetX);
		float y;
		if (isDiagonal) {
			y = (float) (host.touchPoint.y + offsetY);
		} else {
			y = (float) (host.touchPoint.y - offsetY);
		}
		shadowPath.reset();
		shadowPath.moveTo(x, y);
		shadowPath.lineTo(host.touchPoint.x, host.touchPoint.y);
		shadowPath.lineTo(bezierControl.x, bezierControl.y);
		shadowPath.lineTo(bezierStart.x, bezierStart.y);
		shadowPath.close();
		GradientDrawable shadow;
		int left, right;
		canvas.save();

		// XOR against the full clip leaves everything outside the fold, so this shadow falls only
		// on the flat part of the page.
		canvas.clipPath(foldPath, Region.Op.XOR);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);
		// A 25 px strip beside bezierControl, rotated to the line from the touch point to the
		// control point.
		if (isDiagonal) {
			left = (int) (bezierControl.x);
			right = (int) bezierControl.x + 25;
			shadow = foldLeftShadow;
		} else {
			left = (int) (bezierControl.x - 25);
			right = (int) bezierControl.x + 1;
			shadow = foldRightShadow;
		}

		float degrees = (float) Math.toDegrees(Math.atan2(host.touchPoint.x
				- bezierControl.x, bezierControl.y - host.touchPoint.y));
		canvas.rotate(degrees, bezierControl.x, bezierControl.y);
		shadow.setBounds(left, (int) (bezierControl.y - diagonalLength), right,
				(int) bezierControl.y);
		shadow.draw(canvas);
		canvas.restore();

		// Second pass: the same clipping, for the strip along the edge from the touch point to
		// cornerVertex.
		shadowPath.reset();
		shadowPath.moveTo(x, y);
		shadowPath.lineTo(host.touchPoint.x, host.touchPoint.y);
		shadowPath.lineTo(cornerVertex.x, cornerVertex.y);
		shadowPath.lineTo(bezierVertexB.x, bezierVertexB.y);
		shadowPath.close();
		canvas.save();
		canvas.clipPath(foldPath, Region.Op.XOR);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);

		int leftx;
		int rightx;
		GradientDrawable sdd;
		if (isDiagonal) {
			rightx = (int) (cornerVertex.y);
			leftx = (int) (cornerVertex.y + 25);
			sdd = foldTopShadow;
		} else {
			rightx = (int) (cornerVertex.y - 25);
			leftx = (int) (cornerVertex.y + 1);
			sdd = foldBottomShadow;
		}
		degrees = (float) Math.toDegrees(Math.atan2(cornerVertex.y - host.touchPoint.y,
				cornerVertex.x - host.touchPoint.x));
		canvas.rotate(degrees, cornerVertex.x, cornerVertex.y);
		float temp;
		// hmg measures cornerVertex from the origin, with viewHeight subtracted when the point is
		// above the view; once hmg exceeds diagonalLength, the strip's horizontal bounds are
		// offset by hmg.
		if (cornerVertex.y < 0) {
			temp = cornerVertex.y - host.viewHeight;
		} else {
			temp = cornerVertex.y;
		}
		int hmg = (int) Math.hypot(cornerVertex.x, temp);
		if (hmg > diagonalLength) {
			sdd.setBounds((int) (cornerVertex.x - 25)
					- hmg, rightx, (int) (cornerVertex.x + diagonalLength)
					- hmg, leftx);
		} else {
			sdd.setBounds((int) (cornerVertex.x - diagonalLength), rightx,
					(int) (cornerVertex.x), leftx);
		}
		sdd.draw(canvas);
		canvas.restore();
	}

	private void drawFoldedPage(Canvas canvas, Bitmap foldedPage, Path path) {
		// foldPath is the region lifted by the curl, bounded by both curves, the touch point and
		// the corner.
		foldPath.reset();
		foldPath.moveTo(bezierStart.x, bezierStart.y);
		foldPath.quadTo(bezierControl.x, bezierControl.y,
				bezierEnd.x, bezierEnd.y);
		foldPath.lineTo(host.touchPoint.x, host.touchPoint.y);
		foldPath.lineTo(bezierEndB.x, bezierEndB.y);
		foldPath.quadTo(cornerVertex.x, cornerVertex.y,
				bezierVertexB.x, bezierVertexB.y);
		foldPath.lineTo(cornerX, cornerY);
		foldPath.close();
		canvas.save();
		// Callers pass foldPath itself as path, so this XOR clip paints the bitmap everywhere
		// outside the fold.
		canvas.clipPath(path, Region.Op.XOR);
		canvas.drawBitmap(foldedPage, 0, 0, null);
		canvas.restore();
	}



	private boolean isBackward() {
		// dragUp is false for a backward turn; updateDirection sets it.
		return !host.dragUp;
	}

	private void drawFrontShadow(Canvas canvas, Bitmap frontBitmap) {
		// hmg, the smaller of the two half-distances from each curve's start to its control point,
		// is the width of the front shadow strip.
		float hmg = Math.min(
				Math.abs((int) (bezierStart.x + bezierControl.x) / 2 - bezierControl.x),
				Math.abs((int) (bezierVertexB.y + cornerVertex.y) / 2 - cornerVertex.y));
		shadowPath.reset();
		shadowPath.moveTo(bezierVertexC.x, bezierVertexC.y);
		shadowPath.lineTo(bezierVertexA.x, bezierVertexA.y);
		shadowPath.lineTo(bezierEnd.x, bezierEnd.y);
		shadowPath.lineTo(host.touchPoint.x, host.touchPoint.y);
		shadowPath.lineTo(bezierEndB.x, bezierEndB.y);
		shadowPath.close();

		int left;
		int right;
		GradientDrawable sd;
		if (isDiagonal) {
			left = (int) (bezierStart.x - 1);
			right = (int) (hmg + bezierStart.x + 1);
			sd = frontRightShadow;
		} else {
			left = (int) (bezierStart.x - hmg - 1);
			right = (int) (bezierStart.x + 1);
			sd = frontLeftShadow;
		}
		canvas.save();
		// The clip is the fold region inside C-A-end-touch-endB, which is the visible back of the
		// curled page.
		canvas.clipPath(foldPath);
		canvas.clipPath(shadowPath, Region.Op.INTERSECT);

		bitmapPaint.setColorFilter(colorFilter);

	    // 以折线为轴的镜像矩阵
	    float foldLength = (float)Math.hypot(cornerX - bezierControl.x, cornerVertex.y - cornerY);
	    
	    // Unit vector along the fold line from bezierControl toward cornerVertex; entries 0, 1, 3
	    // and 4 form a reflection across a line with this direction.
	    float dirX = (cornerX - bezierControl.x) / foldLength;
	    float dirY = (cornerVertex.y - cornerY) / foldLength;
	    this.matrixValues[0] = (1.0F - 2.0F * dirY * dirY);
	    this.matrixValues[1] = (2.0F * dirX * dirY);
	    this.matrixValues[3] = this.matrixValues[1];
	    this.matrixValues[4] = (1.0F - 2.0F * dirX * dirX);
	    this.matrix.reset();
	    this.matrix.setValues(this.matrixValues);
	    // The translation before and after the reflection makes its axis pass through
	    // bezierControl.
	    this.matrix.preTranslate(-bezierControl.x, -bezierControl.y);
	    this.matrix.postTranslate(bezierControl.x, bezierControl.y);
	    canvas.drawBitmap(frontBitmap, matrix, bitmapPaint);
	    // The filter is cleared so later uses of bitmapPaint draw unfiltered.
	    bitmapPaint.setColorFilter(null);
	    
		canvas.rotate(rotateAngle, bezierStart.x, bezierStart.y);
		sd.setBounds(left, (int) bezierStart.y, right,
				(int) (bezierStart.y + diagonalLength));
		sd.draw(canvas);
		canvas.restore();
	}
	public final void animateFlipTo(int x, int y) {
		host.touchPoint.x = touchDown.x = x;
		host.touchPoint.y = touchDown.y = y;
		// With the move point equal to the down point, dragUp ends false (backward) for a start in
		// the left half and true otherwise; for example, x 100 on a 480-wide view turns backward.
		updateDirection(touchDown.x, touchDown.y);
		startAutoFlip(Config.ReaderSec.iAnimTime);
	}
	
	
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// x is clamped to 1 .. viewWidth - 1 before any handling.
		if (event.getX() <= 0) {
			event.setLocation(1, event.getY());
		} else if (event.getX() >= host.viewWidth) {
			event.setLocation(host.viewWidth - 1, event.getY());
		}
		if (action == MotionEvent.ACTION_DOWN) {
			// flipRight marks whether the first move of this gesture has been handled, and each
			// down event resets it.
			host.flipRight = false;
			if (!host.scroller.isFinished()) {
				host.scroller.abortAnimation();
			}
			// A touch during animState 2 cuts the animation short, redraws the current page and
			// returns to state 0.
			if (host.animState == 2) {
				host.redrawCurrent();
				host.animState = 0;
			}
			host.touchPoint.x = touchDown.x = event.getX();
			host.touchPoint.y = touchDown.y = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// On the first move only, the direction and corner are picked and the host is asked to
			// change page; a backward drag continues only if turnToPrevious returns true.
			if (!host.flipRight) {
				host.dragging = true;
				host.autoFlip = host.animating2;
				host.flipRight = true;
				updateDirection(event.getX(), event.getY());
				if (isBackward()) {
					host.dragging = host.turnToPrevious();
				} else {
					host.turnPage(false);
				}
			}
			if (host.dragging) {
				host.drawPage((int) event.getX(), (int) event.getY());
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// With no move since the down event the touch is a tap, routed by iMovePageAction: 1
			// splits left/right, 2 splits top/bottom, 3 and 4 act only in two opposite quadrants,
			// 5 always calls turnToNext, and other values do nothing.
			if (!host.flipRight) {
				if (Config.ReaderSec.iMovePageAction == 1) {
					if (touchDown.x > host.viewWidth/2) {
						host.turnToNext();
					} else {
						host.turnToNextPage(true);
					}
				} else if (Config.ReaderSec.iMovePageAction == 2) {
					if (touchDown.y > host.viewHeight/2) {
						host.turnToNext();
					} else {
						host.turnToNextPage(true);
					}
				} else if (Config.ReaderSec.iMovePageAction == 3) {
					if (touchDown.y > host.viewHeight/2 && touchDown.x > host.viewWidth/2) {
						host.turnToNext();
					} else if (touchDown.y < host.viewHeight/2 && touchDown.x < host.viewWidth/2) {
						host.turnToNextPage(true);
					}
				} else if (Config.ReaderSec.iMovePageAction == 4) {
					if (touchDown.y > host.viewHeight/2 && touchDown.x < host.viewWidth/2) {
						host.turnToNext();
					} else if (touchDown.y < host.viewHeight/2 && touchDown.x > host.viewWidth/2) {
						host.turnToNextPage(true);
					}
				}else if (Config.ReaderSec.iMovePageAction == 5) {
					host.turnToNext();
				}
			} else if (host.dragging) {
				host.flipRight = false;
				host.touchPoint.x = event.getX();
				host.touchPoint.y = event.getY();
				if (isBackward()) {
					// At a boundary (atEnd2 when backward without animating2, or atEnd when
					// forward) the host ends touch mode with the completion result, and the flip
					// below is skipped.
					if (!host.atEnd2 || host.animating2) {
					} else {
						boolean cp = shouldCompleteFlip();
						host.endTouchMode(cp);
						return true;
					}
				} else {
					if (!host.atEnd) {
					} else {
						boolean cp = shouldCompleteFlip();
						host.endTouchMode(cp);
						return true;
					}
				}

				

				// A completed drag animates from the release point to off-screen through
				// startAutoFlip; otherwise the host reverts through setFlipMode or undoPageTurn.
				boolean vertical = shouldCompleteFlip();
				if (vertical) {
					host.animating = false;
					host.dragOffsetX = 0;
					host.dragOffsetY = 0;
					host.animState = 2;
					startAutoFlip(Config.ReaderSec.iAnimTime);
					host.invalidate();
				} else {
					if (isBackward() && host.animating2) {
						host.setFlipMode(false);
					} else if (!isBackward() && host.autoFlip) {
						host.setFlipMode(true);
						} else {
						host.undoPageTurn(isBackward());
					}
				}
			}
		}
	    // Every event is consumed, including moves while not dragging.
	    return true;
	}
}
