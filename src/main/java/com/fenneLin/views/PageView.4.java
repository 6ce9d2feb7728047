package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.ReadPosition;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {

	public boolean atEnd, atEnd2;
	public int horizontalMargin = 24, topPadding = 18, bottomMargin = 10;

	private float lineSpacing, bottomReserve, batteryLevel2, scrollOffset2 = 0;
	private int lineHeight, paragraphLineHeight, bottomSpacing,
			cacheStart = -1, cacheEnd = -1, fontSize, infoTopHeight, infoBottomHeight,
			bottomInfoHeight, bottomInfoHeight2, topInfoHeight, footerHeight, batteryLevel = 100,
			highlightColor, markColor;
	public int viewWidth, pageCount, viewHeight;

	private Rect pageRect = new Rect();
	private Matrix matrix = null;
	int animState, currentIndex = 0, adjacentIndex = 0;
	private ReadPosition pageCursor = new ReadPosition();
	private boolean autoReading;
	int autoReadTicks;
	float dragOffsetX, dragOffsetY, scrollOffset;
	boolean animating = false;
	private TextPaint textPaint;
	private PageTurnAnimator pageTurner;
	private PageLayout layout;
	private int lastLineIndex = -1;
	private Drawable background = null;
	private StringBuilder batteryText = new StringBuilder(10);
	private String clockFormatted;
	private Rect emptyRectA = new Rect(), rectRight = new Rect(), bottomInfoBox = new Rect(),
			bottomInfoTip = new Rect();
	private String pageTitle = "", chapterText = "";
	private boolean forward = true;
	Scroller scroller;
	public int hardwareLayerLevel;

	PageCurlRenderer gestureHandler;
	SurfaceHolder surfaceHolder;
	Bitmap[] pageBitmaps;

	final void pushFrame() {
		// lockCanvas returns null when the surface is not available; the frame is then skipped.
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas != null){
			canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	private void startPageAnimation() {
		int animType = Config.ReaderSec.iPageAnimType;
		scroller.abortAnimation();
		// With no other page buffered there is nothing to animate, so the current bitmap is shown
		// at once.
		if (adjacentIndex == currentIndex) {
			pushFrame();
			return;
		}
		// In read mode 0, the gesture type overrides the configured animation type.
		if (Config.ReaderSec.iReadMode != 0) {
		} else if (Config.ReaderSec.iGestureType == 1) {
			animType = 1;
		} else if (Config.ReaderSec.iGestureType == 2) {
			animType = 2;
		} else if (Config.ReaderSec.iGestureType == 0) {
			animType = 0;
		}
		switch (animType) {
		default:
			pushFrame();
			break;

		case 0:
			animState = 2;
			// A forward slide runs 12 px past the view width; a backward slide runs exactly the
			// width.
			if (forward)
				scroller.startScroll(0, 0, viewWidth + 12, 0,
						Config.ReaderSec.iAnimTime);
			else
				scroller.startScroll(0, 0, viewWidth, 0,
						Config.ReaderSec.iAnimTime);
			invalidate();
			break;

		case 1:
			animState = 2;
			if (forward) {
				// The curl is driven toward a point 80 px in from the leading edge and 150 px
				// above the bottom.
				gestureHandler.animateFlipTo(viewWidth - 80, viewHeight - 150);
				invalidate();
			} else {
				gestureHandler.animateFlipTo(80, viewHeight - 150);
				invalidate();
			}
			break;

		case 2:
			animState = 2;
			scroller.startScroll(0, 0, viewWidth, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;

		case 3:
			animState = 2;
			// This scroll spans 0..255 whatever the view size.
			scroller.startScroll(0, 0, 255, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;

		case 4:
			animState = 2;
			if (forward)
				scroller.startScroll(0, 0, 0, viewHeight + 12,
						Config.ReaderSec.iAnimTime);
			else
				scroller.startScroll(0, 0, 0, viewHeight, Config.ReaderSec.iAnimTime);
			invalidate();
			break;
		}
	}

	private boolean isHardwareLayerSupported() {
		// Needs API 19 or newer and a positive hardwareLayerLevel.
		return Build.VERSION.SDK_INT >= 19 && hardwareLayerLevel > 0;
	}

	// 从 startY 开始排版当前页的各行，返回本页最后一行的索引，无法排版时返回 -1
	private int layoutLines(float startY) {
		// Lays out lines from pageCursor.index on, writing each line's offsetY. If
		// pageCursor.start is already set, that range is reused. Otherwise the page is filled
		// forward and start is set to its last line. Returns -1 when there are no lines or index
		// is -1.
		if (layout.lines.size() <= 0)
			return -1;
		lineSpacing = 0.0F;
		// When chapters start a new page (outside read mode 1), a complete line ends the page and
		// its bottomSpacing is not counted.
		boolean skipBottomSpacing = Config.ReaderSec.iCharpterNewBegin
				&& Config.ReaderSec.iReadMode != 1;
		float available = (viewHeight - topPadding - bottomMargin - bottomInfoHeight) - topInfoHeight;
		if (pageCursor.index != -1 && pageCursor.start != -1) {
			int i;
			float accum = 0.0F;
			float lastHeight = 0.0F;
			for (i = pageCursor.index; i <= pageCursor.start; i++) {
				PageImage line = layout.lines.get(i);
				accum += line.scaleY;
				lastHeight = line.recycled ? paragraphLineHeight : lineHeight;
				if (line.isComplete()) {
					if (!skipBottomSpacing)
						lastHeight += bottomSpacing;
				} else if (line.isLoaded())
					lastHeight += bottomSpacing;
				accum += lastHeight;
			}

			// Subtracting lastHeight tests whether the glyph parts alone overflow, ignoring the
			// gap after the final line.
			if (accum - lastHeight > available) {
				if (pageCursor.end == pageCursor.index) {
					PageImage line = layout.lines.get(pageCursor.index);
					// For the first line, the visible ratio is widened by a quarter of the font
					// size. For the last line, only the overflow is cut.
					pageCursor.ratio = line.scaleY
							- ((accum - lastHeight - available) - layout.fontSize / 4);
				} else if (pageCursor.end == pageCursor.start) {
					PageImage line = layout.lines.get(pageCursor.start);
					pageCursor.ratio = line.scaleY - (accum - lastHeight - available);
				}
			} else {
				pageCursor.end = -1;
				// A nearly full page spreads its slack over the gaps between lines. For example,
				// available 1000, total 970 and 4 lines give lineSpacing (1000-970)/3 = 10. A
				// single line gets no extra spacing.
				if (accum > available - layout.textSizeFor((byte) 31)) {
					float totalHeight = (accum - lastHeight) + bottomReserve;
					int lineCount = i - pageCursor.index;
					if (lineCount > 1)
						lineSpacing = (available - totalHeight) / (lineCount - 1);
				}
			}
			for (i = pageCursor.index; i <= pageCursor.start; i++) {
				PageImage line = layout.lines.get(i);
				line.offsetY = startY;
				float h = line.scaleY;
				// pageCursor.end marks the one line drawn only partly; its height is
				// pageCursor.ratio instead of scaleY.
				if (i == pageCursor.end)
					h = pageCursor.ratio;
				if (line.recycled)
					h += paragraphLineHeight;
				else
					h += lineHeight;
				if (line.isLoaded() && !skipBottomSpacing)
					h += bottomSpacing;
				startY += h + lineSpacing;
			}
			return pageCursor.start;
		}
		// Fresh fill: lines are taken until one no longer fits or the list runs out.
		if (pageCursor.start == -1 && pageCursor.index != -1) {
			pageCursor.end = -1;
			int count = layout.lines.size();
			int i = pageCursor.index;
			float textBottom = 0.0F;
			float lastHeight = 0.0F;
			// 最后一行被截断显示时为 true
			boolean split = false;
			do {
				if (i >= count)
					break;
				PageImage line = layout.lines.get(i);
				textBottom += line.scaleY;
				if (textBottom > available) {
					// A type-10 line may be split only if less than a third of it overflows. For
					// example, scaleY 90 with an overflow of 20 (under 30) keeps 70 visible.
					// Otherwise the line is left for the next page.
					if (line.type == 10
							&& (textBottom - available) < line.scaleY * 0.33F) {
						pageCursor.ratio = line.scaleY - (textBottom - available);
						pageCursor.end = i;
						i++;
						split = true;
					} else
						textBottom -= line.scaleY;
					break;
				}
				lastHeight = line.recycled ? paragraphLineHeight : lineHeight;
				if (line.isComplete()) {
					// With skipBottomSpacing, a complete line closes the page even if space
					// remains.
					if (skipBottomSpacing) {
						textBottom += lastHeight;
						i++;
						break;
					}
					lastHeight += bottomSpacing;
				} else if (line.isLoaded())
					lastHeight += bottomSpacing;
				textBottom += lastHeight;
				i++;
			} while (true);
			// A split page is already exactly full, so no spacing is spread.
			if (!split && textBottom > available - layout.textSizeFor((byte) 31)) {
				float totalHeight = (textBottom - lastHeight) + bottomReserve;
				int lineCount = i - pageCursor.index;
				if (lineCount > 1)
					lineSpacing = (available - totalHeight) / (lineCount - 1);
			}
			for (int j = pageCursor.index; j < i; j++) {
				PageImage line = layout.lines.get(j);
				line.offsetY = startY;
				float h = line.scaleY;
				if (j == pageCursor.end)
					h = pageCursor.ratio;
				if (line.recycled)
					h += paragraphLineHeight;
				else
					h += lineHeight;
				if (line.isLoaded() && !skipBottomSpacing)
					h += bottomSpacing;
				startY += h + lineSpacing;
			}
			// i is one past the last laid-out line, so start stores the inclusive last index.
			pageCursor.start = i - 1;
			return pageCursor.start;
		} else {
			return -1;
		}
	}

	// 根据拖动距离和时间计算微调偏移，返回 -1 或 1 表示方向，0 表示不移动
	private int computeFlipDirection(float tentativeOffset, float timeElapsed) {
		float dragDistance;
		if (tentativeOffset < 0.0F) {
			dragDistance = 15F * tentativeOffset / timeElapsed;
			// At the first cached line, the move is clamped by dragOffsetY so it cannot scroll
			// further up than that allows.
			if (pageCursor.index == cacheStart)
				if (dragOffsetY > dragDistance)
					dragDistance = dragOffsetY;
			if (dragDistance < 0.0F && dragDistance > -layout.fontSize - lineHeight) {
				dragOffsetX = dragDistance;
				forward = false;
				animating = false;
				return -1;
			}
		} else if (tentativeOffset > 0.0F) {
			dragDistance = 15F * tentativeOffset / timeElapsed;
			// When the page ends at the last cached line, the move is capped so the line's bottom
			// plus half a line height stops at the text area's lower edge.
			if (lastLineIndex - 1 == cacheEnd) {
				PageImage line = layout.lines.get(cacheEnd);
				float limit = (line.recycled ? paragraphLineHeight : lineHeight) / 2;
				limit = (line.offsetY + line.scaleY + limit) - (viewHeight - bottomMargin - bottomInfoHeight);
				if (limit < dragDistance) {
					limit = (line.offsetY + line.scaleY)
							+ (line.recycled ? paragraphLineHeight : lineHeight) / 2
							- (viewHeight - bottomMargin - bottomInfoHeight);
					dragDistance = limit;
				}
			}
			if (dragDistance > 0.0F && dragDistance < layout.fontSize + lineHeight) {
				dragOffsetX = dragDistance;
				forward = true;
				animating = false;
				return 1;
			}
		}
		return 0;
	}

	private void drawInfoBars(Canvas canvas) {
		textPaint.setPathEffect(null);
		textPaint.setStyle(Paint.Style.FILL);
		if (topInfoHeight > 0) {
			// The geometry is computed only while the rect is empty, so it is fixed on the first
			// draw. The baseline centres the text vertically in footerHeight.
			if (emptyRectA.isEmpty()) {
				textPaint.setTextSize(fontSize);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				float textHeight = fm.bottom - fm.top;
				scrollOffset2 = footerHeight - (footerHeight - textHeight) / 2.0f
						- fm.bottom;
				emptyRectA.top = (footerHeight - infoBottomHeight) / 2 + 2;
				emptyRectA.bottom = emptyRectA.top + infoBottomHeight;
				emptyRectA.left = horizontalMargin + 1;
				// The battery body is twice as wide as it is tall. The tip keeps the middle half
				// of its height and starts at the body's right edge.
				emptyRectA.right = emptyRectA.left + infoBottomHeight * 2;
				rectRight.set(emptyRectA);
				rectRight.inset(0, emptyRectA.height() / 4);
				rectRight.offset(emptyRectA.width() / 10, 0);
				rectRight.left = emptyRectA.right;
			}
			textPaint.setColor(markColor);
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			switch (Config.ReaderSec.iReadInfoConfig.iTopLeft) {
			case 0:
				canvas.drawText(chapterText, horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 1:
				canvas.drawText(pageTitle, horizontalMargin, scrollOffset2, textPaint);
				break;
			case 2:
				// The same rects serve every slot, so each slot moves them before drawing.
				emptyRectA.offsetTo(horizontalMargin + 1, emptyRectA.top);
				rectRight.offsetTo(emptyRectA.right, rectRight.top);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rectRight, textPaint);
				canvas.drawRect(emptyRectA, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				// The battery digits use the smaller infoTopHeight size. The size and alignment
				// are reset before the next slot.
				textPaint.setTextSize(infoTopHeight);
				canvas.drawText(String.valueOf(batteryLevel),
						(emptyRectA.left + emptyRectA.right) / 2 - 1, scrollOffset2 + 1.0F
								- (fontSize - infoTopHeight) / 3, textPaint);
				break;
			case 3:
				canvas.drawText(clockFormatted, horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 4:
				canvas.drawText(batteryText.toString(), horizontalMargin, scrollOffset2,
						textPaint);
				break;
			}
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			switch (Config.ReaderSec.iReadInfoConfig.iTopRight) {
			case 0:
				canvas.drawText(chapterText, viewWidth - horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 1:
				canvas.drawText(pageTitle, viewWidth - horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 2:
				emptyRectA.offsetTo(viewWidth - horizontalMargin - emptyRectA.width()
						- rectRight.width(), emptyRectA.top);
				rectRight.offsetTo(emptyRectA.right, rectRight.top);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rectRight, textPaint);
				canvas.drawRect(emptyRectA, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTextSize(infoTopHeight);
				canvas.drawText(String.valueOf(batteryLevel),
						(emptyRectA.left + emptyRectA.right) / 2 - 1, scrollOffset2 + 1.0F
								- (fontSize - infoTopHeight) / 3, textPaint);
				break;
			case 3:
				canvas.drawText(clockFormatted, viewWidth - horizontalMargin,
						scrollOffset2, textPaint);
				break;
			case 4:
				canvas.drawText(batteryText.toString(), viewWidth - horizontalMargin,
						scrollOffset2, textPaint);
				break;
			}
		}
		if (bottomInfoHeight > 0) {
			if (bottomInfoBox.isEmpty()) {
				bottomInfoBox.top = (viewHeight - bottomInfoHeight2)
						+ (bottomInfoHeight2 - infoBottomHeight) / 2 + 2;
				bottomInfoBox.bottom = bottomInfoBox.top + infoBottomHeight;
				bottomInfoBox.left = horizontalMargin + 1;
				bottomInfoBox.right = bottomInfoBox.left + infoBottomHeight * 2;
				bottomInfoTip.set(bottomInfoBox);
				bottomInfoTip.inset(0, bottomInfoBox.height() / 4);
				bottomInfoTip.offset(bottomInfoBox.width() / 10, 0);
				bottomInfoTip.left = bottomInfoBox.right;
				// The bottom baseline is the box's centre plus half the font size.
				batteryLevel2 = bottomInfoBox.centerY() + fontSize / 2;
			}
			textPaint.setColor(markColor);
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			switch (Config.ReaderSec.iReadInfoConfig.iBottomLeft) {
			case 0:
				break;
			case 2:
				bottomInfoBox.offsetTo(horizontalMargin + 1, bottomInfoBox.top);
				bottomInfoTip.offsetTo(bottomInfoBox.right, bottomInfoTip.top);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(bottomInfoTip, textPaint);
				canvas.drawRect(bottomInfoBox, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTextSize(infoTopHeight);
				canvas.drawText(String.valueOf(batteryLevel),
						((bottomInfoBox.left + bottomInfoBox.right) / 2) - 1,
						(batteryLevel2 - (fontSize - infoTopHeight) / 2)
								- infoTopHeight / 10, textPaint);
				break;
			case 1:
			default:
				break;
			case 3:
				canvas.drawText(clockFormatted, horizontalMargin, batteryLevel2,
						textPaint);
				break;
			case 4:
				canvas.drawText(batteryText.toString(), horizontalMargin, batteryLevel2,
						textPaint);
				break;
			}
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.CENTER);
			// Auto-read type 2 shows the countdown in place of the middle slot.
			if (autoReading && Config.ReaderSec.iAutoReadType == 2) {
				textPaint.setColor(highlightColor);
				canvas.drawText(
						String.format("倒计时: %02d", Integer.valueOf(autoReadTicks)),
						viewWidth / 2, batteryLevel2, textPaint);
				textPaint.setColor(markColor);
			} else {
				switch (Config.ReaderSec.iReadInfoConfig.iBottomMiddle) {
				case 0:
					break;
				case 2:
					bottomInfoBox.offsetTo(((viewWidth - bottomInfoBox.width())
							- bottomInfoTip.width()) / 2, bottomInfoBox.top);
					bottomInfoTip.offsetTo(bottomInfoBox.right, bottomInfoTip.top);
					textPaint.setStyle(Paint.Style.STROKE);
					canvas.drawRect(bottomInfoTip, textPaint);
					canvas.drawRect(bottomInfoBox, textPaint);
					textPaint.setStyle(Paint.Style.FILL);
					textPaint.setTextAlign(Paint.Align.CENTER);
					textPaint.setTextSize(infoTopHeight);
					canvas.drawText(String.valueOf(batteryLevel),
							((bottomInfoBox.left + bottomInfoBox.right) / 2) - 1,
							(batteryLevel2 - (fontSize - infoTopHeight) / 2)
									- infoTopHeight / 10, textPaint);
					break;
				case 1:
				default:
					break;
				case 3:
					canvas.drawText(clockFormatted, viewWidth / 2, batteryLevel2,
							textPaint);
					break;
				case 4:
					canvas.drawText(batteryText.toString(), viewWidth / 2, batteryLevel2,
							textPaint);
					break;
				}
			}
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.RIGHT);
			switch (Config.ReaderSec.iReadInfoConfig.iBottomRight) {
			case 0:
				break;
			case 2:
				bottomInfoBox.offsetTo(viewWidth - horizontalMargin
						- bottomInfoBox.width() - bottomInfoTip.width(), bottomInfoBox.top);
				bottomInfoTip.offsetTo(bottomInfoBox.right, bottomInfoTip.top);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(bottomInfoTip, textPaint);
				canvas.drawRect(bottomInfoBox, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTextSize(infoTopHeight);
				canvas.drawText(String.valueOf(batteryLevel),
						((bottomInfoBox.left + bottomInfoBox.right) / 2) - 1,
						(batteryLevel2 - (fontSize - infoTopHeight) / 2)
								- infoTopHeight / 10, textPaint);
				break;
			case 1:
			default:
				break;
			case 3:
				canvas.drawText(clockFormatted, viewWidth - horizontalMargin,
						batteryLevel2, textPaint);
				break;
			case 4:
				canvas.drawText(batteryText.toString(), viewWidth - horizontalMargin,
						batteryLevel2, textPaint);
				break;
			}
		}
		textPaint.setTextSize(fontSize);
	}

	private boolean scrollBy2(float value) {
		// When the offset reaches the view height it wraps to 0 and the next page is turned. false
		// is returned without redrawing when isAtEnd reports true.
		scrollOffset += value;
		if (scrollOffset >= viewHeight) {
			scrollOffset = 0.0F;
			((TextReader) getContext()).onAutoScrollPage();
			pageTurner.turnPage(1, 0);
			if (isAtEnd())
				return false;
		}
		forward = true;
		this.dragOffsetX += value;
		drawContent(false);
		return true;
	}

	private float sumLineHeights(int start, int end) {
		// Sums the half-open range [start, end). lineSpacing is added after every line, the last
		// included. bottomSpacing is added for each loaded line whatever skipBottomSpacing would
		// be.
		float total = 0.0F;
		float spacing = lineSpacing;
		for (int i = start; i < end; i++) {
			PageImage line = layout.lines.get(i);
			float h = line.scaleY;
			if (line.recycled)
				h += paragraphLineHeight;
			else
				h += lineHeight;
			if (line.isLoaded())
				h += bottomSpacing;
			total += h + spacing;
		}
		return total;
	}
}
