package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config$ReaderSec;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
   private boolean autoReading;
   float scrollOffset;
   private boolean autoReadPaused;
   private Rect clipBounds;
   int autoReadTicks;
   float autoReadSpeed;
   Bitmap backgroundBitmap;
   private int markColor;
   private int selectedTextColor;
   private int highlightColor;
   public boolean atEnd;
   float dragOffsetX;
   float dragOffsetY;
   private ScrollCallback pageTurner;
   private Canvas pageCanvas;
   private int lineHeight;
   private int paragraphLineHeight;
   private float bottomReserve;
   private int fontSize;
   private int infoTopHeight;
   private int infoBottomHeight;
   private int bottomInfoHeight;
   private int fullBottomInfoHeight;
   private int topInfoHeight;
   private int fullTopInfoHeight;
   public boolean atStart;
   private int borderWidth;
   private double pageRatio;
   public boolean flipping;
   public int pageCount;
   boolean dragging;
   boolean flipRight;
   boolean dragUp;
   private Handler autoReadHandler;
   Rect tempRect = new Rect();
   private int inputMode = -1;
   public int horizontalMargin = 24;
   public int topPadding = 18;
   public int bottomMargin = 10;
   private int textColor = -16777216;
   private int backgroundColor = -1;
   private int overlayColor = -1329281852;
   private int shadowAlpha = 0;
   private Path flipPath = new Path();
   private PathEffect dashEffectLong = new DashPathEffect(new float[]{8.0F, 5.0F, 8.0F, 5.0F}, 1.0F);
   private PathEffect dashEffectShort = new DashPathEffect(new float[]{2.0F, 5.0F, 2.0F, 5.0F}, 1.0F);
   private PathEffect dashEffectMixed = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F}, 1.0F);
   private boolean[] needsRedraw = new boolean[3];
   private Rect pageRect = new Rect();
   int currentIndex = 0;
   int adjacentIndex = 0;
   private com.fenneLin.download.ReadPosition pageCursor = new com.fenneLin.download.ReadPosition();
   private Stack<com.fenneLin.download.ReadPosition> cursorHistory = new Stack<>();
   private int lastLineIndex = -1;
   boolean animating = false;
   /**
    * Integer.MIN_VALUE marks no anchor yet.
    */
   private int anchorLine = Integer.MIN_VALUE;
   private Handler externalHandler = null;
   boolean autoLayout = true;
   PointF touchPoint = new PointF();
   private int selStartChar = -1;
   private int selStartLine = -1;
   private int selEndChar = -1;
   private int selEndLine = -1;
   private boolean startHandleTouched = false;
   private boolean endHandleTouched = false;
   private Drawable startHandle = null;
   private Drawable endHandle = null;
   private boolean handlesVisible = false;
   private RectF selectionRect = null;
   private Drawable background = null;
   private int[] highlightColors = null;
   private StringBuilder percentText = new StringBuilder(10);
   private Rect topInfoBox = new Rect();
   private Rect bottomInfoBox = new Rect();
   private String chapterTitle = "";
   private boolean forward = true;
   public RectF rightRect = new RectF();
   private Handler pageHandler = new PageScrollHandler(this);
   public int viewWidth;
   public int currentPage;
   public int viewHeight;
   public int chapterIndex;
   Scroller scroller;
   PageCurlRenderer gestureHandler;
   SurfaceHolder surfaceHolder;
   Bitmap[] pageBitmaps;
   private com.fenneLin.download.PageLayout layout;
   private TextPaint textPaint;

   /**
    * An anchor of Integer.MIN_VALUE means unset, and the title always reloads then. Reading
    * forward, it reloads when the new line is -1 or the old anchor was not -1. Reading backward,
    * it reloads whenever the new line is not -1.
    */
   private void setAnchorLine(int line) {
      if (this.anchorLine == Integer.MIN_VALUE) {
         loadChapterTitle();
      } else if (this.anchorLine != line) {
         if (forward) {
            if (line == -1 || this.anchorLine != -1) {
               loadChapterTitle();
            }
         } else if (line != -1) {
            loadChapterTitle();
         }
      }
      this.anchorLine = line;
   }

   /**
    * Packs the layout settings into one long, 8 bits per field from bit 0 up. Each term must stay
    * within 0..255 or it spills into the next field. The 50 added to the character spacing keeps
    * spacings down to -50 non-negative. Example: paddings 18+10 give 28 in the low byte, and a
    * margin of 24 adds 24<<8 = 6144.
    */
   public final long getRenderKey() {
      return 0L + (topPadding + bottomMargin) + ((long) horizontalMargin << 8) + ((long) lineHeight << 16)
            + ((long) paragraphLineHeight << 24) + (Config$ReaderSec.iCharDistance + 50L << 32)
            + ((long) layout.fontSize << 40) + ((long) getResources().getConfiguration().orientation << 48);
   }

   public final int getCurrentLineOffset() {
      return layout.lines.get(pageCursor.index).width;
   }

   public final int getSelectionStartOffset() {
      // The line's width field plus the character index, or -1 when either end is unset.
      return selStartLine >= 0 && selStartChar >= 0 ? layout.lines.get(selStartLine).width + selStartChar : -1;
   }

   public final int getSelectionEndOffset() {
      return selEndLine >= 0 && selEndChar >= 0 ? layout.lines.get(selEndLine).width + selEndChar : -1;
   }

   public final RectF getSelectionRect() {
      return selectionRect;
   }

   public final void cancelScrollMessage() {
      pageHandler.removeMessages(1);
   }

   public final void clearSelection() {
      selStartChar = -1;
      selEndChar = -1;
      handlesVisible = false;
   }

   public final void resetPosition() {
      selStartChar = -1;
      selEndChar = -1;
      handlesVisible = false;
      pageCursor.setPosition(pageCursor.index, -1);
      // In read mode 1 the drag offsets are kept.
      if (Config$ReaderSec.iReadMode != 1) {
         dragOffsetX = 0.0F;
         dragOffsetY = 0.0F;
      }
      redrawCurrent();
   }

   public final String getSelectedText() {
      if (this.selStartChar != -1 && this.selEndChar != -1) {
         // order the selection so that it runs from start to end
         if (this.selEndLine <= this.selStartLine) {
            if (this.selEndLine == this.selStartLine) {
               if (this.selEndChar < this.selStartChar) {
                  int swap = this.selEndChar;
                  this.selEndChar = this.selStartChar;
                  this.selStartChar = swap;
               }
            } else {
               int swapLine = this.selEndLine;
               this.selEndLine = this.selStartLine;
               this.selStartLine = swapLine;
               int swapChar = this.selEndChar;
               this.selEndChar = this.selStartChar;
               this.selStartChar = swapChar;
            }
         }
         StringBuilder builder = new StringBuilder();
         for (int lineIndex = this.selStartLine; lineIndex <= this.selEndLine; lineIndex++) {
            com.fenneLin.download.PageImage line = layout.lines.get(lineIndex);
            // Lines of type 10 and 39 add no text to the selection.
            if (line.type != 10 && line.type != 39) {
               if (lineIndex == this.selStartLine) {
                  // The last character index of the line. The end is inclusive, hence the +1 in
                  // substring.
                  int end = line.height - 1;
                  boolean singleLine;
                  if (this.selStartLine == this.selEndLine) {
                     singleLine = true;
                     end = this.selEndChar;
                  } else {
                     singleLine = false;
                  }
                  builder.append(line.key.substring(this.selStartChar, end + 1));
                  if (!singleLine && line.recycled) {
                     builder.append('\n');
                  }
               } else if (lineIndex > this.selStartLine && lineIndex < this.selEndLine) {
                  builder.append(line.key);
                  if (line.recycled) {
                     builder.append('\n');
                  }
               } else if (lineIndex == this.selEndLine) {
                  builder.append(line.key.substring(0, this.selEndChar + 1));
               }
            }
         }
         // Only one trailing newline is dropped, so a selection ending on a line-breaking line has
         // no break at its end.
         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.deleteCharAt(builder.length() - 1);
         }
         return builder.toString();
      }
      return "";
   }

   public final void resetAnchor() {
      anchorLine = Integer.MIN_VALUE;
      redrawCurrent();
   }

   public final String getPageText() {
      StringBuilder builder = new StringBuilder();
      // Covers lines from the cursor up to, but not including, lastLineIndex.
      for (int index = pageCursor.index; index < lastLineIndex; index++) {
         com.fenneLin.download.PageImage line = layout.lines.get(index);
         if (line.type != 39 && line.type != 10) {
            builder.append(line.key);
            if (line.recycled) {
               builder.append('\n');
            }
         }
      }
      return builder.toString();
   }

   public final String getPreviewText() {
      StringBuilder builder = new StringBuilder();
      // At most six lines (cursor through cursor+5), cut off before lastLineIndex. Unlike
      // getPageText, type 10 and 39 lines are included.
      int limit = pageCursor.index + 5;
      int last = limit > lastLineIndex - 1 ? lastLineIndex - 1 : limit;
      for (int index = pageCursor.index; index <= last; index++) {
         com.fenneLin.download.PageImage line = layout.lines.get(index);
         builder.append(line.key);
         if (line.recycled) {
            builder.append('\n');
         }
      }
      return builder.toString();
   }

   public final boolean stopScroller() {
      boolean stopped;
      if (!scroller.isFinished()) {
         scroller.abortAnimation();
         stopped = true;
      } else {
         stopped = false;
      }
      return stopped;
   }

   public final void startAutoRead() {
      if (autoReadHandler == null) {
         autoReadHandler = new ReaderAutoReadHandler(this);
      }
      if (Config$ReaderSec.iAutoReadType == 0) {
         animating = true;
         // Type 0 needs the next page first. If turnPage fails, the reader just refreshes instead
         // of starting.
         if (turnPage(true)) {
            // Speed falls as the delay grows. A delay of 10 gives (120/120)*2 = 2.0, and a delay
            // of 70 gives 1.0.
            autoReadSpeed = (130 - Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType]) / 120.0F * 2.0F;
            scrollOffset = 0.0F;
            autoReading = true;
            autoReadPaused = false;
            tempRect.set(0, 0, viewWidth, (int) scrollOffset);
            // Messages use the auto-read type as their "what". Pause and stop remove by the
            // current type, so the type must not change while reading runs.
            autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      } else if (Config$ReaderSec.iAutoReadType == 1) {
         if (!isAtEnd()) {
            autoReadSpeed = (130 - Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType]) / 120.0F * 2.0F;
            animating = false;
            autoReading = true;
            autoReadPaused = false;
            scrollOffset = 0.0F;
            autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      } else if (Config$ReaderSec.iAutoReadType == 2) {
         if (!isAtEnd()) {
            animating = false;
            autoReading = true;
            autoReadPaused = false;
            scrollOffset = 0.0F;
            // Type 2 counts ticks rather than scrolling. It starts one tick past the delay and
            // posts with no wait.
            autoReadTicks = Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType] + 1;
            autoReadHandler.sendEmptyMessage(Config$ReaderSec.iAutoReadType);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      }
   }

   public final boolean isAutoReadPaused() {
      return autoReading && autoReadPaused;
   }

   /**
    * autoReadHandler is created only by startAutoRead, so this must not run before it.
    */
   public final void pauseAutoRead() {
      autoReadPaused = true;
      autoReadHandler.removeMessages(Config$ReaderSec.iAutoReadType);
   }

   public final void resumeAutoRead() {
      autoReadPaused = false;
      // Resumes after the configured delay in milliseconds, not the 400 ms used at start.
      autoReadHandler.sendEmptyMessageDelayed(Config$ReaderSec.iAutoReadType,
            Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType]);
   }

   public final boolean stopAutoRead() {
      // Returns whether auto-read was running. The reset after it only happens in that case.
      boolean wasAutoReading = autoReading;
      if (autoReading) {
         autoReading = false;
         autoReadPaused = false;
         autoReadHandler.removeMessages(Config$ReaderSec.iAutoReadType);
         dragOffsetX = 0.0F;
         dragOffsetY = 0.0F;
         pageCursor.setPosition(pageCursor.index, -1);
         autoLayout = true;
         redrawCurrent();
      }
      return wasAutoReading;
   }

   public final long getLocationKey(com.fenneLin.download.BookRemark remark) {
      return layout.addRemark(remark);
   }

   public final long computeLocation(Object content, int value) {
      return layout.replaceContent(content, value);
   }

   public final Bitmap getCurrentPageBitmap() {
      return pageBitmaps[currentIndex];
   }

   public final Rect getRectForPosition(long location, int[] centers) {
      Rect rect = new Rect(horizontalMargin, 0, horizontalMargin, 0);
      com.fenneLin.download.PageImage first = null;
      int index = pageCursor.index;
      // find the first line on the page that belongs to the location
      while (index < lastLineIndex) {
         com.fenneLin.download.PageImage line = layout.lines.get(index);
         if (line.fileOffset == location) {
            if (first != null) {
               line = first;
            }
         } else {
            if (first != null) {
               break;
            }
            line = first;
         }
         index++;
         first = line;
      }
      ArrayList<com.fenneLin.download.PageImage> lines = layout.lines;
      // Steps back from the line that ended the run, so last is the final matching line.
      index--;
      com.fenneLin.download.PageImage last = lines.get(index);
      // If nothing matched, the rect stays zero-width at the left margin and centers is left
      // unchanged.
      if (first != null) {
         if (first == last) {
            rect.left = horizontalMargin + (int) first.matrix[first.pixelWidth];
            rect.right = horizontalMargin + (int) first.matrix[first.pixelHeight + 1];
            rect.top = (int) first.offsetY;
            rect.bottom = (int) (first.offsetY + first.scaleY);
            centers[0] = rect.centerX();
            centers[1] = rect.centerX();
         } else {
            // A run spanning several lines covers the full text width, from the top of the first
            // line to the bottom of the last.
            rect.left = horizontalMargin;
            rect.right = viewWidth - horizontalMargin;
            rect.top = (int) first.offsetY;
            rect.bottom = (int) (last.offsetY + last.scaleY);
            centers[0] = (int) (first.matrix[first.pixelHeight + 1] + first.matrix[first.pixelWidth]) / 2 + horizontalMargin;
            centers[1] = (int) (last.matrix[last.pixelHeight + 1] + last.matrix[last.pixelWidth]) / 2 + horizontalMargin;
         }
      }
      return rect;
   }

   public final Map<String, Object> findDictionaryEntry(int[] position) {
      int index = pageCursor.index;
      com.fenneLin.download.PageImage line = layout.lines.get(index);
      Map<String, Object> entry = null;
      boolean found = false;
      if (line.hasContent()) {
         for (String key : line.content.items) {
            entry = com.fenneLin.download.BookPageCache.getInstance().findChapterEntry(position, key);
            if (entry != null) {
               found = true;
               break;
            }
         }
      }
      // Walks back from the cursor line and stops at the first loaded line or at index 0. As a
      // last resort it looks the position up with a null key.
      if (!found) {
         // look back through the earlier lines of the same section
         search:
         while (true) {
            index--;
            if (index < 0) {
               break;
            }
            com.fenneLin.download.PageImage previous = layout.lines.get(index);
            if (previous.isLoaded()) {
               break;
            }
            if (previous.hasContent()) {
               for (String key : previous.content.items) {
                  entry = com.fenneLin.download.BookPageCache.getInstance().findChapterEntry(position, key);
                  if (entry != null) {
                     found = true;
                     break search;
                  }
               }
            }
         }
      }
      if (!found) {
         entry = com.fenneLin.download.BookPageCache.getInstance().findChapterEntry(position, null);
      }
      // A miss is also reported through position[0] = -1.
      if (entry == null) {
         position[0] = -1;
      }
      return entry;
   }

   public final void setPercent(double ratio) {
      this.pageRatio = ratio;
      try {
         // Rounds half up to two places, so 37.5 shows as "37.50%". NaN or infinity make
         // BigDecimal throw, and that case is caught below.
         BigDecimal decimal = new BigDecimal(this.pageRatio).setScale(2, 4);
         percentText.setLength(0);
         percentText.append(decimal.toString());
         percentText.append('%');
      } catch (Exception e) {
         // values that BigDecimal cannot hold leave the previous text
      }
   }

   public final void scrollBy(float delta) {
      // Type 0 clamps the offset to 0..viewHeight. Type 1 is unclamped and moves the drag offset
      // along with it.
      if (Config$ReaderSec.iAutoReadType == 0) {
         scrollOffset += delta;
         if (scrollOffset < 0.0F) {
            scrollOffset = 0.0F;
         } else if (scrollOffset > viewHeight) {
            scrollOffset = viewHeight;
         }
      } else if (Config$ReaderSec.iAutoReadType == 1) {
         scrollOffset -= delta;
         dragOffsetX -= delta;
      }
   }

   public final void handleTouchMove(float offset, MotionEvent event) {
      if (offset > 0.0F) {
         if (flipping) {
            if (!flipRight) {
               flipRight = true;
               dragUp = true;
            }
            drawPageAt((int) event.getX(), (int) event.getY());
            return;
         }
         if (atStart) {
            // The start state holds only while the finger keeps moving down from where it began.
            atStart = event.getY() - touchPoint.y >= 0.0F;
         }
         if (atEnd || atStart) {
            drawPageAt((int) event.getX(), (int) event.getY());
            return;
         }
         pageTurner.onScrollDirection(1, 0);
         forward = true;
         com.fenneLin.download.PageImage lastLine = layout.lines.get(layout.lines.size() - 1);
         if (lastLineIndex >= layout.lines.size()) {
            float top = lastLine.offsetY;
            // The end is reached when the last laid-out line ends above the bottom info bar,
            // margin and reserve.
            if (lastLine.scaleY + top <= viewHeight - bottomInfoHeight - bottomMargin - bottomReserve) {
               dragUp = true;
               atEnd = true;
               touchPoint.x = event.getX();
               touchPoint.y = event.getY();
               if (adjacentIndex == currentIndex) {
                  // Pre-increment then mod 2 toggles between 0 and 1, so the adjacent buffer never
                  // equals the current one.
                  adjacentIndex = ++adjacentIndex % 2;
               }
               drawEndHint(adjacentIndex);
               return;
            }
         }
      } else {
         if (flipping) {
            if (flipRight) {
               drawPageAt((int) event.getX(), (int) event.getY());
            }
            return;
         }
         if (atEnd) {
            // The end state holds only while the finger keeps moving up from where it began.
            atEnd = event.getY() - touchPoint.y <= 0.0F;
         }
         if (atStart || atEnd) {
            drawPageAt((int) event.getX(), (int) event.getY());
            return;
         }
         pageTurner.onScrollDirection(0, 1);
         forward = false;
         // Going back from the first line with no downward drag left marks the start instead of
         // scrolling.
         if (pageCursor.index <= 0 && dragOffsetY >= 0.0F) {
            flipRight = true;
            dragUp = false;
            atStart = true;
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            if (adjacentIndex == currentIndex) {
               adjacentIndex = ++adjacentIndex % 2;
            }
            flipping = isInfoBarHidden();
            if (flipping) {
               drawPage(adjacentIndex);
               return;
            }
            drawEndHint(adjacentIndex);
            return;
         }
      }
      this.dragOffsetX = offset;
      animating = false;
      drawContent(true);
      pushFrame();
   }

   public final void setTextScale(float scale, boolean remeasure) {
      layout.normalPaint.setTextScaleX(scale);
      layout.titlePaint.setTextScaleX(scale);
      if (remeasure) {
         layout.remeasure();
      }
   }

   public final void setChapterIndex(int index) {
      chapterIndex = index;
   }

   public final void setFontSize(int size, boolean relayout) {
      this.fontSize = size;
      infoTopHeight = size - 6;
      infoBottomHeight = size - 4;
      // Info bars are 1.6 times the font size, so size 20 gives 32 px. The full heights keep that
      // value even when a bar is hidden.
      bottomInfoHeight = (int) (size * 1.6F);
      topInfoHeight = (int) (size * 1.6F);
      topInfoBox.setEmpty();
      bottomInfoBox.setEmpty();
      fullBottomInfoHeight = bottomInfoHeight;
      fullTopInfoHeight = topInfoHeight;
      if (!Config$ReaderSec.iTopReadInfo) {
         topInfoHeight = 0;
      }
      if (!Config$ReaderSec.iBottomReadInfo) {
         bottomInfoHeight = 0;
      }
      textPaint.setTextSize(this.fontSize);
      if (layout.lines != null && layout.lines.size() > 0) {
         // Runs only once lines exist, and before setViewSize so the text area uses the new bar
         // heights.
         layoutReadInfo();
      }
      // Text area is the view minus both side margins, the top padding, the bottom margin and the
      // visible bars.
      layout.setViewSize(viewWidth - horizontalMargin * 2, viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
      // A relayout keeps the cursor's line but drops its sub-position and the back history.
      if (relayout) {
         computeLinesPerPage();
         calcPageRange();
         pageCursor.setPosition(pageCursor.index, -1);
         cursorHistory.clear();
      }
   }

   public final void setLocationIndex(long location, int style) {
      layout.updateRemarkStyle(location, style);
   }

   public final void setLocationName(long location, String name) {
      layout.updateRemarkText(location, name);
   }

   public final void setWallpaper(Bitmap bitmap) {
      backgroundBitmap = bitmap;
      int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      int red = Color.red(pixel);
      int green = Color.green(pixel);
      int blue = Color.blue(pixel);
      // a darker, translucent shade of the wallpaper's center color
      overlayColor = Color.argb(64, red < 50 ? 0 : red - 50, green < 50 ? 0 : green - 50, blue < 50 ? 0 : blue - 50);
      // All three page buffers must be redrawn with the new wallpaper.
      needsRedraw[0] = true;
      needsRedraw[1] = true;
      needsRedraw[2] = true;
      System.gc();
   }

   public final void setHandler(Handler handler) {
      this.externalHandler = handler;
   }

   public final void setPageListener(com.fenneLin.download.ChapterBatch batch) {
      layout.setChapter(batch);
   }

   public final void setPageTurner(ScrollCallback turner) {
      this.pageTurner = turner;
   }

   public final void jumpToText(String text) {
      updateHorizontalMargin();
      layout.layoutAll();
      calcPageRange();
      Iterator<com.fenneLin.download.PageImage> iterator = layout.lines.iterator();
      int lineIndex = 0;
      search:
      while (true) {
         if (!iterator.hasNext()) {
            lineIndex = 0;
            break;
         }
         com.fenneLin.download.PageImage line = iterator.next();
         if (line.hasContent()) {
            for (String key : line.content.items) {
               // Matches by suffix. If no line matches, the search falls back to line 0.
               if (key.endsWith(text)) {
                  break search;
               }
            }
         }
         lineIndex++;
      }
      int position = lineIndex < 0 ? 0 : lineIndex;
      pageCursor.setPosition(position, -1);
      cursorHistory.clear();
      refreshPage();
      dragOffsetX = 0.0F;
      dragOffsetY = 0.0F;
      // Clearing the anchor and title forces the title to reload on the next draw.
      anchorLine = Integer.MIN_VALUE;
      chapterTitle = "";
      atEnd = false;
      atStart = false;
      redrawCurrent();
   }

   public final void setItalic(boolean italic) {
      if (italic) {
         // A negative skew slants glyphs right, giving a synthetic italic.
         layout.normalPaint.setTextSkewX(-0.25F);
         layout.titlePaint.setTextSkewX(-0.25F);
      } else {
         layout.normalPaint.setTextSkewX(0.0F);
         layout.titlePaint.setTextSkewX(0.0F);
      }
   }

   public final void setTextShadow(boolean enabled, int color) {
      if (enabled) {
         layout.normalPaint.setShadowLayer(Config$ReaderSec.iFontShadowRadius, Config$ReaderSec.iFontShadowXOffset,
               Config$ReaderSec.iFontShadowYOffset, color);
         layout.titlePaint.setShadowLayer(Config$ReaderSec.iFontShadowRadius, Config$ReaderSec.iFontShadowXOffset,
               Config$ReaderSec.iFontShadowYOffset, color);
      } else {
         // A radius of 0 removes the shadow layer. The offsets are then ignored.
         layout.normalPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
         layout.titlePaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
      }
   }

   public final boolean hitTestButtons(float x, float y) {
      boolean hit = true;
      startHandleTouched = false;
      endHandleTouched = false;
      // The start handle is tested first, so it wins where the two overlap.
      if (startHandle != null && startHandle.getBounds().contains((int) x, (int) y)) {
         startHandleTouched = true;
      } else if (endHandle != null && endHandle.getBounds().contains((int) x, (int) y)) {
         endHandleTouched = true;
      } else {
         hit = false;
      }
      return hit;
   }

   public final boolean isCenterTap(int x, int y) {
      // A tap is central in the middle third of the width and a quarter-height band around
      // mid-height. For an 800 px view that is y 300..500.
      int band = viewHeight / 4;
      boolean inVertical = y >= viewHeight / 2 - band / 2 && y <= band / 2 + viewHeight / 2;
      boolean inHorizontal = x >= viewWidth / 3 && x <= viewWidth * 2 / 3;
      return inVertical && inHorizontal;
   }
}
