package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.util.StorageDisplay;
import java.util.Iterator;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback
{
    private boolean autoReading;
    private Rect clipBounds;
    Bitmap backgroundBitmap;
    private int highlightColor;
    private int markColor;
    private int selectedTextColor;
    public boolean atEnd;
    float dragOffsetX;
    float dragOffsetY;
    private PageTurner pageTurner;
    private Bitmap cacheBitmap;
    private Canvas pageCanvas;
    private int lineHeight;
    private int paragraphLineHeight;
    private int bottomSpacing;
    private float bottomReserve;
    private int bottomInfoHeight;
    private int bottomInfoHeight2;
    private int topInfoHeight;
    private int footerHeight;
    public boolean atEnd2;
    private int shadowWidth;
    private int borderWidth;
    public boolean autoFlip;
    public boolean animating2;
    public int currentPage;
    boolean dragging;
    boolean flipRight;
    boolean dragUp;
    int animState;
    public int horizontalMargin = 24;
    public int topPadding = 18;
    public int bottomMargin = 10;
    private int textColor = -16777216;
    private int backgroundColor = -1;
    private int highlightColor2 = -1329281852;
    private int spacingMode = 0;
    private Path flipPath = new Path();
    private PathEffect dashEffectLong = new DashPathEffect(new float[]{8.0F, 5.0F, 8.0F, 5.0F}, 1.0F);
    private PathEffect dashEffectMixed = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F}, 1.0F);
    private boolean[] needsRedraw = new boolean[3];
    private Rect pageRect = new Rect();
    int currentIndex = 0;
    int adjacentIndex = 0;
    private Matrix matrix = null;
    private ReadPosition pageCursor = new ReadPosition();
    private ReadPosition nextPageData = new ReadPosition();
    private Stack<ReadPosition> cursorHistory = new Stack<>();
    private int lastLineIndex = -1;
    boolean animating = false;
    /**
     * Integer.MIN_VALUE marks no anchor; both seek methods reset it to this value.
     */
    private int anchorLine = Integer.MIN_VALUE;
    PointF touchPoint = new PointF();
    private int selStartChar = -1;
    private int selStartLine = -1;
    private int selEndChar = -1;
    private int selEndLine = -1;
    private boolean hasSelStart = false;
    private boolean bookmarkShown = false;
    private Drawable startHandle = null;
    private Drawable endHandle = null;
    MotionEvent lastEvent = null;
    private Drawable background = null;
    private boolean hasPendingBookmark = false;
    private long lastTouchTime = -1L;
    private Rect topInfoBox = new Rect();
    private Rect bottomInfoBox = new Rect();
    private Time clockTime = new Time();
    private String chapterTitle = "";
    private boolean forward = true;
    public RectF leftRect = new RectF();
    public RectF rightRect = new RectF();
    private Handler pageHandler = new ReaderPageHandler(this);
    public int viewWidth;
    public int pageCount;
    public int viewHeight;
    public int chapterIndex;
    Scroller scroller;
    Bitmap[] pageBitmaps;
    private Canvas[] pageCanvases;
    private String clockFormatted;
    private PageLayout layout;

    public final int handleTouchMove(MotionEvent event) {
        int direction = 0;
        // Any queued scroll repeat is cancelled first, so edge scrolling continues only while this
        // move still returns a non-zero direction.
        this.pageHandler.removeMessages(1);
        if (this.layout.lines.size() > 0 && (this.hasSelStart || this.bookmarkShown)) {
            float x = event.getX();
            float y = event.getY();
            if (this.lastEvent == null) {
                this.lastEvent = MotionEvent.obtain(event);
            } else {
                this.lastEvent.setLocation(x, y);
            }

            int topEdge = this.shadowWidth;
            int bottomEdge = this.viewHeight - this.borderWidth;
            boolean dragHandle;
            // hasSelStart alone means the start is being dragged, and bookmarkShown alone means
            // the end is. The touch point is shifted by the handle's height so the line under the
            // handle is used, not the one under the finger. The scroll edge is moved by the same
            // amount.
            if (this.hasSelStart && !this.bookmarkShown) {
                y += (float)this.startHandle.getIntrinsicHeight();
                topEdge += this.startHandle.getIntrinsicHeight();
                dragHandle = true;
            } else if (!this.hasSelStart && this.bookmarkShown) {
                y -= (float)this.endHandle.getIntrinsicHeight();
                bottomEdge -= this.endHandle.getIntrinsicHeight();
                dragHandle = true;
            } else {
                dragHandle = false;
            }

            if (dragHandle) {
                // Dragging a handle into the top or bottom edge zone scrolls the text
                if (y < topEdge) {
                    if (!this.bookmarkShown || this.startHandle.getBounds().bottom <= this.viewHeight / 2) {
                        direction = this.computeFlipDirection(y - topEdge, this.shadowWidth);
                    } else {
                        direction = 0;
                    }
                } else if (y > bottomEdge && (!this.hasSelStart || this.endHandle.getBounds().top <= 0 || this.endHandle.getBounds().top >= this.viewHeight / 2)) {
                    direction = this.computeFlipDirection(y - bottomEdge, this.borderWidth);
                } else {
                    direction = 0;
                }

                if (direction != 0) {
                    this.pageHandler.sendEmptyMessage(1);
                }
            } else {
                direction = 0;
            }

            int textTop = this.topInfoHeight + this.topPadding;
            int textBottom = this.viewHeight - this.bottomMargin - this.bottomInfoHeight;
            int lineIndex;
            findLine: {
                if (y < textTop) {
                    lineIndex = this.pageCursor.index;
                    PageImage line = this.layout.lines.get(lineIndex);
                    // Lines of type 10 or 39, or with no selectable characters (height minus
                    // loadCount minus retryCount is zero or less), cannot hold a selection end, so
                    // -1 means no line was hit.
                    if (line.type == 10 || line.type == 39 || line.height - line.loadCount - line.retryCount <= 0) {
                        lineIndex = -1;
                    }
                } else if (!(y >= textBottom)) {
                    lineIndex = this.pageCursor.index;
                    float lineTop = textTop;
                    while (lineIndex < this.lastLineIndex) {
                        PageImage line = this.layout.lines.get(lineIndex);
                        float lineBase = line.offsetY + line.scaleY;
                        // A line ends half a line height below its baseline. The paragraph height
                        // applies to recycled lines, and bottomSpacing is added for loaded lines.
                        // Example: baseline 200, lineHeight 30, no spacing gives 215.
                        float lineBottom = ((line.recycled ? this.paragraphLineHeight : this.lineHeight) + (line.isLoaded() ? this.bottomSpacing : 0)) / 2 + lineBase;
                        if (!(y >= lineTop) || !(y < lineBottom)) {
                            lineIndex++;
                            lineTop = lineBottom;
                            continue;
                        }

                        if (line.type != 10 && line.type != 39 && line.height - line.loadCount - line.retryCount > 0) {
                            break findLine;
                        }

                        break;
                    }

                    lineIndex = -1;
                } else {
                    lineIndex = this.lastLineIndex - 1;
                    PageImage line = this.layout.lines.get(lineIndex);
                    if (line.type == 10 || line.type == 39 || line.height - line.loadCount - line.retryCount <= 0) {
                        lineIndex = -1;
                    }
                }
            }

            // Keeps the dragged end from crossing the other: the start line never goes past
            // selEndLine and the end line never before selStartLine. Lines 242 and 246 clamp the
            // character when both ends share a line.
            if (lineIndex != -1) {
                if (this.hasSelStart && !this.bookmarkShown) {
                    if (lineIndex > this.selEndLine) {
                        lineIndex = this.selEndLine;
                    }
                } else if (!this.hasSelStart && this.bookmarkShown && lineIndex < this.selStartLine) {
                    lineIndex = this.selStartLine;
                }

                PageImage line = this.layout.lines.get(lineIndex);
                int charIndex = line.loadCount + 1;
                int charEnd = line.height - line.retryCount;
                while (true) {
                    if (charIndex >= charEnd) {
                        charIndex = -1;
                        break;
                    }

                    // Picks the last character whose left boundary (its matrix x plus margin, less
                    // half the char distance) is not past x. With margin 24 and distance 4, a
                    // character at 100 starts at 122. A touch left of the first candidate steps
                    // back to loadCount.
                    if (line.matrix[charIndex] + this.horizontalMargin - Config.ReaderSec.iCharDistance / 2 > x) {
                        charIndex--;
                        break;
                    }

                    charIndex++;
                }

                if (charIndex == -1) {
                    // No boundary passed x, so the touch is at or past the line's end; use the
                    // last selectable character.
                    charIndex = line.height - 1 - line.retryCount;
                }

                // With both flags set, no handle is chosen yet, and this move decides. Going
                // before the start moves the start and clears bookmarkShown, so later moves drag
                // the start. Going past the end moves the end and clears hasSelStart. A move
                // inside the selection changes nothing.
                if (this.hasSelStart && this.bookmarkShown) {
                    if (lineIndex < this.selStartLine || lineIndex == this.selStartLine && charIndex < this.selStartChar) {
                        this.selStartLine = lineIndex;
                        this.selStartChar = charIndex;
                        this.bookmarkShown = false;
                    } else if (lineIndex > this.selEndLine || lineIndex == this.selEndLine && charIndex > this.selEndChar) {
                        this.selEndLine = lineIndex;
                        this.selEndChar = charIndex;
                        this.hasSelStart = false;
                    }
                } else if (this.hasSelStart) {
                    int startChar = lineIndex == this.selEndLine && charIndex > this.selEndChar ? this.selEndChar : charIndex;
                    this.selStartLine = lineIndex;
                    this.selStartChar = startChar;
                } else if (this.bookmarkShown) {
                    int endChar = lineIndex == this.selStartLine && charIndex < this.selStartChar ? this.selStartChar : charIndex;
                    this.selEndLine = lineIndex;
                    this.selEndChar = endChar;
                }

                this.redrawSelection(true);
                this.pushFrame();
            } else if (direction != 0) {
                this.redrawSelection(true);
                this.pushFrame();
            }
        }

        return direction;
    }

    public final void refreshClock() {
        this.clockTime.setToNow();
        this.clockFormatted = this.clockTime.format("%H:%M");
        // The clock text is always updated, but the info bar is repainted only when no scroll,
        // auto reading or vertical flip is active.
        if (this.scroller.isFinished() && !this.autoReading && !this.flipRight) {
            this.drawReadInfo();
            this.pushFrame();
        }

    }

    public final void seekToPosition(int position) {
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.calcPageRange();
        Iterator<PageImage> iterator = this.layout.lines.iterator();
        int lineIndex = 0;

        while (true) {
            if (!iterator.hasNext()) {
                lineIndex = 0;
                break;
            }

            PageImage line = iterator.next();
            int start = line.width;
            // A line covers positions from width up to width + height, exclusive. The first line
            // whose end is past the position is chosen, and a position beyond every line falls
            // back to line 0.
            if (position < line.height + start) {
                break;
            }

            lineIndex++;
        }

        if (lineIndex < 0) {
            lineIndex = 0;
        }

        // The last visible index moves by the same amount as the cursor, so the visible range
        // keeps its length until refreshPage.
        this.lastLineIndex += lineIndex - this.pageCursor.index;
        this.pageCursor.setPosition(lineIndex, -1);
        // After a relayout the earlier page starts are no longer valid, so the back history is
        // dropped.
        this.cursorHistory.clear();
        this.refreshPage();
        this.dragOffsetX = 0.0F;
        this.anchorLine = Integer.MIN_VALUE;
        this.chapterTitle = "";
        this.atEnd = false;
        this.atEnd2 = false;
    }

    public final void setPaintDirty(boolean join) {
        this.layout.setJoinParagraphs(join);
    }

    public final boolean containsPoint(int x, int y) {
        return this.clipBounds.contains(x, y);
    }

    // Compares against a key packed from the current layout parameters
    public final boolean isSameLayoutKey(long key) {
        // Each term sits in its own 8-bit slot: padding sum in bits 0–7, horizontal margin at 8,
        // line height at 16, paragraph line height at 24, char distance at 32, font size at 40,
        // orientation at 48. The match is exact only while each value stays below 256. Adding 50
        // keeps char distances from -50 upward non-negative. Example: padding 18+10 and margin 24
        // give a low word of 28 + 24·256 = 6172.
        return key == 0L + (this.topPadding + this.bottomMargin) + ((long)this.horizontalMargin << 8) + ((long)this.lineHeight << 16) + ((long)this.paragraphLineHeight << 24)
                + (Config.ReaderSec.iCharDistance + 50L << 32) + ((long)this.layout.fontSize << 40)
                + ((long)this.getResources().getConfiguration().orientation << 48);
    }

    public final void applyTopReadInfo() {
        if (Config.ReaderSec.iTopReadInfo) {
            this.updateTopInfo();
        } else {
            this.topInfoHeight = 0;
            this.computeLinesPerPage();
            this.topInfoBox.setEmpty();
            this.calcPageRange();
            this.pageCursor.setPosition(this.pageCursor.index, -1);
            this.cursorHistory.clear();
            this.redrawCurrent();
        }

    }

    public final void seekToOffset2(int offset) {
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.calcPageRange();
        Iterator<PageImage> iterator = this.layout.lines.iterator();
        int lineIndex = 0;

        while (true) {
            if (!iterator.hasNext()) {
                lineIndex = 0;
                break;
            }

            PageImage line = iterator.next();
            if (offset >= line.width + line.height) {
                lineIndex++;
                continue;
            }

            // When this line holds the pending bookmark offset, the page starts two lines earlier,
            // clamped at line 0. The pending flag is cleared once any line matches, but it stays
            // set when the offset is past every line.
            if (this.lastTouchTime == line.fileOffset && this.hasPendingBookmark) {
                if (lineIndex >= 2) {
                    lineIndex -= 2;
                } else {
                    lineIndex = 0;
                }
            }

            this.lastTouchTime = -1L;
            this.hasPendingBookmark = false;
            break;
        }

        this.pageCursor.setPosition(lineIndex, -1);
        this.cursorHistory.clear();
        this.refreshPage();
        this.dragOffsetX = 0.0F;
        this.dragOffsetY = 0.0F;
        this.anchorLine = Integer.MIN_VALUE;
        this.chapterTitle = "";
        this.atEnd = false;
        this.atEnd2 = false;
        this.redrawCurrent();
    }

    public final void setPendingBookmark(long offset) {
        this.lastTouchTime = offset;
        this.hasPendingBookmark = true;
    }

    public final void handleDragRelease(MotionEvent event) {
        if (this.animating2) {
            if (this.flipRight) {
                float dy = event.getY() - this.touchPoint.y;
                // A vertical drag counts only beyond twice the font height. Each branch scrolls
                // the remaining distance so the total travel equals one view height.
                if (Math.abs(dy) > (float)(Config.ReaderSec.iFontHeight * 2)) {
                    if (dy > 0.0F) {
                        this.animating = false;
                        this.animState = 3;
                        this.dragUp = false;
                        this.scroller.startScroll(0, (int)event.getY(), 0, (int)((float)this.viewHeight - dy), Config.ReaderSec.iAnimTime);
                        this.invalidate();
                    } else {
                        this.animating2 = false;
                        this.atEnd = false;
                        this.atEnd2 = false;
                        this.animating = false;
                        this.animState = 3;
                        this.dragUp = true;
                        this.scroller.startScroll(0, (int)event.getY(), 0, (int)(-(dy + (float)this.viewHeight)), Config.ReaderSec.iAnimTime);
                        this.invalidate();
                    }
                } else {
                    // A short drag keeps the mode only when it went upward; otherwise the end
                    // flags are cleared.
                    this.animating2 = dy < 0.0F;
                    if (!this.animating2) {
                        this.atEnd2 = false;
                        this.atEnd = false;
                    }

                    this.pushFrame();
                }
            }
        } else if (this.atEnd || this.atEnd2) {
            // The reader is notified only when the drag moved more than the font height plus 10.
            this.endTouchMode(Math.abs(this.touchPoint.y - event.getY()) > (float)(Config.ReaderSec.iFontHeight + 10));
        }

    }

    public final void togglePageEdge(boolean toggle) {
        if (toggle) {
            Config.ReaderSec.iPageEdgeOn = !Config.ReaderSec.iPageEdgeOn;
        }

        if (Config.ReaderSec.iPageEdgeOn) {
            // Edge width by density: 120→12, 160→15, 240→18, any other density 21. Example:
            // pageCount 480 at 160 dpi leaves a view width of 465.
            switch (StorageDisplay.getDisplayMetrics2().densityDpi) {
                case 120:
                    this.currentPage = 12;
                    break;
                case 160:
                    this.currentPage = 15;
                    break;
                case 240:
                    this.currentPage = 18;
                    break;
                default:
                    this.currentPage = 21;
                    break;
            }
        } else {
            this.currentPage = 0;
        }

        this.viewWidth = this.pageCount - this.currentPage;
        this.pageRect.set(0, 0, this.viewWidth, this.viewHeight);
        // All three page buffers are flagged, since every page now needs a repaint with the new
        // width.
        this.needsRedraw[0] = true;
        this.needsRedraw[1] = true;
        this.needsRedraw[2] = true;
    }

    public final void updateTopInfo() {
        if (Config.ReaderSec.iTopReadInfo) {
            boolean changed = true;
            // When both top slots are 5 the bar takes no height. Page ranges are rebuilt only when
            // the height actually changes, because only then do page boundaries move.
            if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
                if (this.topInfoHeight > 0) {
                    this.topInfoHeight = 0;
                } else {
                    changed = false;
                }
            } else if (this.topInfoHeight <= 0) {
                this.topInfoHeight = this.footerHeight;
            } else {
                changed = false;
            }

            if (changed) {
                this.computeLinesPerPage();
                this.topInfoBox.setEmpty();
                this.calcPageRange();
                this.pageCursor.setPosition(this.pageCursor.index, -1);
                this.cursorHistory.clear();
            }

            this.layoutReadInfo();
            this.redrawCurrent();
        }

    }

    public final void setFontSize(int value) {
        this.layout.removeFromHead(value);
    }

    /**
     * Moves back one page: the cursor comes from cursorHistory when it has entries, otherwise it
     * is recomputed from the current top line. Returns true only when the cursor moved.
     */
    public final boolean turnToNextPage(boolean animate) {
        boolean turned = false;
        if (!this.animating2) {
            this.atEnd2 = false;
            this.pageTurner.begin(0, 1);
            boolean toFirstLine;
            if (this.layout.lines.size() > 0) {
                if (this.pageCursor.index > 0) {
                    toFirstLine = false;
                } else if (this.layout.lines.get(this.pageCursor.index).offsetY < (float)(this.topPadding + this.topInfoHeight)) {
                    toFirstLine = true;
                } else {
                    this.atEnd2 = true;
                    toFirstLine = false;
                }
            } else {
                this.atEnd2 = true;
                toFirstLine = false;
            }

            if (this.atEnd2) {
                this.animating2 = this.isInfoBarHidden();
                if (this.animating2) {
                    this.adjacentIndex = this.currentIndex;
                    // currentIndex alternates between 0 and 1 (0→1, 1→0), and adjacentIndex keeps
                    // the buffer shown before the swap.
                    this.currentIndex = ++this.currentIndex % 2;
                    this.forward = false;
                    this.animating = true;
                    this.drawPage(-1);
                    if (animate) {
                        this.startPageAnimation();
                    } else {
                        this.pushFrame();
                    }
                } else {
                    ((TextReader)this.getContext()).applyTheme(false, false);
                    this.atEnd2 = false;
                }
            } else {
                PageImage firstLine;
                if (!toFirstLine) {
                    firstLine = this.layout.lines.get(this.pageCursor.index);
                } else {
                    firstLine = null;
                }

                // The cursor before the backward move is saved so undoPageTurn can restore it when
                // the turn is committed.
                this.nextPageData.copyFrom(this.pageCursor);
                if (!toFirstLine) {
                    if (!this.cursorHistory.isEmpty()) {
                        this.pageCursor = this.cursorHistory.pop();
                    } else {
                        int lineIndex = this.pageCursor.index;
                        if (Config.ReaderSec.iReserveLine) {
                            if (Config.ReaderSec.iReadMode != 1) {
                                if (firstLine.type == 10) {
                                    --lineIndex;
                                } else {
                                    // The index is at least 1 here, because index 0 took the
                                    // realign or start-of-content branch above.
                                    PageImage previous = this.layout.lines.get(lineIndex - 1);
                                    if (Config.ReaderSec.iCharpterNewBegin && previous.isComplete()) {
                                        --lineIndex;
                                    }
                                }
                            } else if (firstLine.type == 10 && (float)(this.topPadding + this.topInfoHeight) - firstLine.offsetY < firstLine.scaleY * 0.33F) {
                                --lineIndex;
                            }
                        } else {
                            // Without a reserved line the previous page starts one line earlier.
                            // In read mode 1 without animation, that step is undone when the top
                            // line starts above the text area.
                            --lineIndex;
                            if (Config.ReaderSec.iReadMode == 1 && !this.animating) {
                                if (firstLine.type == 10 && (float)(this.topPadding + this.topInfoHeight) - firstLine.offsetY > firstLine.scaleY * 0.33F) {
                                    ++lineIndex;
                                } else if (firstLine.offsetY < (float)(this.topPadding + this.topInfoHeight)) {
                                    ++lineIndex;
                                }
                            }
                        }

                        int[] lineOffset = new int[]{lineIndex};
                        int startLine = this.findLineStart(lineIndex, lineOffset);
                        // A negative start means no earlier line start was found, so the page
                        // opens at line 0 with no offset.
                        if (startLine < 0) {
                            lineOffset[0] = -1;
                            startLine = 0;
                        }

                        this.pageCursor.setPosition(startLine, lineOffset[0]);
                    }
                } else {
                    this.pageCursor.setPosition(0, -1);
                }

                this.dragOffsetX = 0.0F;
                this.dragOffsetY = 0.0F;
                this.animating = true;
                this.adjacentIndex = this.currentIndex;
                this.currentIndex = ++this.currentIndex % 2;
                this.forward = false;
                if (animate) {
                    this.startPageTurn();
                } else {
                    this.redrawCurrent();
                }

                turned = true;
            }
        }

        return turned;
    }

    public final void updateBottomInfoOffset() {
        if (Config.ReaderSec.iBottomReadInfo) {
            this.refreshBottomInfo();
        } else {
            this.bottomInfoHeight = 0;
            this.computeLinesPerPage();
            this.bottomInfoBox.setEmpty();
            this.calcPageRange();
            this.pageCursor.setPosition(this.pageCursor.index, -1);
            this.cursorHistory.clear();
            this.redrawCurrent();
        }

    }

    public final void setLineSpacing(int value) {
        this.layout.removeFromTail(value);
    }

    public final void undoPageTurn(boolean commit) {
        this.pageTurner.finish();
        if (!commit) {
            if (!this.cursorHistory.isEmpty()) {
                this.pageCursor = this.cursorHistory.pop();
            }

            this.forward = false;
        } else {
            // On commit the current cursor goes onto the history and the page saved in
            // nextPageData becomes current. Otherwise the last history entry, if any, is restored.
            this.cursorHistory.push(this.pageCursor.copy());
            this.pageCursor.copyFrom(this.nextPageData);
            this.forward = true;
        }

        this.adjacentIndex = this.currentIndex;
        this.currentIndex = ++this.currentIndex % 2;
        this.resetLayoutCaches();
        this.pushFrame();
    }

    public final void refreshBottomInfo() {
        if (Config.ReaderSec.iBottomReadInfo) {
            boolean changed = true;
            // Same rule as the top bar: all three bottom slots at 5 remove the bar's height.
            if (Config.ReaderSec.iReadInfoConfig.iBottomLeft == 5 && Config.ReaderSec.iReadInfoConfig.iBottomMiddle == 5
                    && Config.ReaderSec.iReadInfoConfig.iBottomRight == 5) {
                if (this.bottomInfoHeight > 0) {
                    this.bottomInfoHeight = 0;
                } else {
                    changed = false;
                }
            } else if (this.bottomInfoHeight <= 0) {
                this.bottomInfoHeight = this.bottomInfoHeight2;
            } else {
                changed = false;
            }

            if (changed) {
                this.computeLinesPerPage();
                this.bottomInfoBox.setEmpty();
                this.calcPageRange();
                this.pageCursor.setPosition(this.pageCursor.index, -1);
                this.cursorHistory.clear();
            }

            this.redrawCurrent();
        }

    }

    public final void setFontMetrics(int size) {
        // The font size is set first so the descent read next matches the new size. Modes other
        // than 0 and 5 reserve 4 extra pixels.
        this.layout.setFontSize(size);
        if (this.spacingMode != 0 && this.spacingMode != 5) {
            this.bottomReserve = this.layout.paintFor((byte)0).descent() + 4.0F;
        } else {
            this.bottomReserve = this.layout.paintFor((byte)0).descent();
        }

        this.computeLinesPerPage();
        this.bottomSpacing = (this.layout.fontSize + this.lineHeight) * 1;
    }

    public final void endTouchMode(boolean notify) {
        this.atEnd = false;
        this.atEnd2 = false;
        this.resetLayoutCaches();
        this.pushFrame();
        if (notify) {
            ((TextReader)this.getContext()).applyTheme(this.forward, true);
        }

    }

    public final void setTextColor(int color) {
        this.textColor = color;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Red is shifted by 100 with wrap-around: 200 becomes 44. The selected colour shifts blue
        // by 100 modulo 255, so 200 becomes 45.
        this.highlightColor = Color.argb(255, (red + 100) % 256, green, blue);
        this.markColor = Color.argb(176, red, green, blue);
        this.selectedTextColor = Color.argb(176, red, green, (blue + 100) % 255);
    }

    public final void setFlipMode(boolean enabled) {
        // The buffers are swapped before drawPage(-1) so the page is drawn into the newly current
        // buffer.
        this.adjacentIndex = this.currentIndex;
        this.currentIndex = ++this.currentIndex % 2;
        if (enabled) {
            this.animating2 = true;
            this.autoFlip = true;
            this.drawPage(-1);
        } else {
            this.animating2 = false;
            this.autoFlip = false;
            this.resetLayoutCaches();
        }

        this.pushFrame();
    }

    public final boolean hasContent() {
        return this.layout.lines != null && this.layout.lines.size() > 0;
    }

    public final void clearInfoRects() {
        this.topInfoBox.setEmpty();
        this.bottomInfoBox.setEmpty();
    }

    public final void setPageBackgroundColor(int color) {
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap = null;
            System.gc();
        }

        this.backgroundColor = color;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Each channel is darkened by 50 with a floor of 0, so white gives (205, 205, 205) at
        // alpha 64.
        if (red < 50) {
            red = 0;
        } else {
            red -= 50;
        }

        if (green < 50) {
            green = 0;
        } else {
            green -= 50;
        }

        if (blue < 50) {
            blue = 0;
        } else {
            blue -= 50;
        }

        this.highlightColor2 = Color.argb(64, red, green, blue);
        this.needsRedraw[0] = true;
        this.needsRedraw[1] = true;
        this.needsRedraw[2] = true;
    }
}
