package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;

import com.allenia.dict.sdk.tool.AlleniaSplitResult;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.dictbackup.AlleniaDictHelper;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterBatch;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.PageRegion;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.util.CommonUtils;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
    Scroller scroller;
    Bitmap[] pageBitmaps;
    private Canvas pageCanvas;
    SurfaceHolder surfaceHolder;
    private Bitmap cacheBitmap;
    PageGestureHandler gestureHandler;

    public int viewWidth;
    public int viewHeight;
    public int pageCount;

    public int horizontalMargin = 24;
    public int topPadding = 18;
    public int bottomMargin = 10;

    private float dragDistance;                 // previous scroller Y position
    float dragOffsetY;                  // accumulated Y offset during drag

    private int topInfoHeight;                // height of top info bar
    private int bottomInfoHeight;             // height of bottom info bar
    private float bottomReserve;                // bottom reserved space

    public boolean atEnd2;
    public boolean atEnd;

    private int shadowWidth;
    private int borderWidth;
    int animState;

    private int lineHeight;                     // line height in pixels
    private int paragraphLineHeight;            // line height for recycled lines

    private float density;                      // line spacing multiplier
    public boolean animating2;
    float dragOffsetX;                  // Y distance of the last scroll step
    boolean flipRight;

    private TextPaint fadePaint;

    boolean dragUp;
    private PathEffect dashEffectMixed = new DashPathEffect(new float[] { 2, 5, 20, 5, 2 }, 1);

    int currentIndex = 0;        // index of currently displayed bitmap (0 or 1)
    int adjacentIndex = 0;       // index of adjacent bitmap for scroll transitions
    private ReadPosition pageCursor = new ReadPosition();              // current line position in the reading flow
    private Stack<ReadPosition> cursorHistory = new Stack<>();    // saved cursor positions
    private int lastLineIndex = -1;                  // end line index of the current page

    private PageLayout layout;                  // layout engine instance
    boolean animating = false;                 // true during page turn animation
    /**
     * Integer.MIN_VALUE means no anchor, and seekToOffset resets it to that value.
     */
    private int anchorLine = Integer.MIN_VALUE;
    private ScrollCallback pageTurner;    // notified when a page scroll finishes
    private Handler externalHandler = null;           // receives tap and selection events

    boolean autoLayout = true;
    private boolean autoReading;
    private boolean longPressed = false;

    PointF touchPoint = new PointF();            // current touch point
    private int selStartChar = -1;                   // selection start char index
    private int selStartLine = -1;                   // selection start line index
    private int selEndChar = -1;                     // selection end char index
    private int selEndLine = -1;                     // selection end line index
    private boolean hasSelStart = false;
    private boolean bookmarkDragging = false;
    private boolean handlesVisible = false;                   // selection handles visible
    private Drawable startHandle = null;               // selection start handle drawable
    private Drawable endHandle = null;                 // selection end handle drawable
    private Drawable dayStartHandle = null;            // day mode start handle
    private Drawable bottomDrawable = null;            // day mode end handle
    private Drawable handleDrawable = null;            // night mode start handle
    private Drawable cursorDrawable = null;            // night mode end handle

    /**
     * Both stay -1 until a word selection sets them.
     */
    private int cacheStart = -1;
    private int cacheEnd = -1;

    private Drawable background = null;
    private List<PageRegion> clickRegions = new ArrayList<>();      // hit-test regions

    private int batteryLevel = 100;
    private String chapterTitle = "";
    private boolean forward = true;                    // scroll direction: true = forward
    public RectF leftRect = new RectF();
    public RectF rightRect = new RectF();

    public final boolean hasLoadedLine(long key) {
        return this.layout.deleteRemark(key);
    }

    /**
     * In read mode 2, a move sets flipRight and is consumed. A release after any move is also
     * consumed, so only the down event of a tap and a release without movement reach handleTouch2.
     */
    public final boolean handleTouch(MotionEvent paramMotionEvent) {
        boolean bool = true;
        if (Config$ReaderSec.iReadMode == 2) {
            int int1 = paramMotionEvent.getAction();
            if (int1 == 0) {
                this.flipRight = false;
            } else {
                if (int1 == 2) {
                    this.flipRight = true;
                    return bool;
                }
                if (int1 == 1 && this.flipRight) {
                    return bool;
                }
            }
            bool = handleTouch2(paramMotionEvent);
        } else {
            bool = Config$ReaderSec.iGestureType == 1 ? this.gestureHandler.onTouch(paramMotionEvent) : handleTouch2(paramMotionEvent);
        }
        return bool;
    }

    /**
     * Returns false only when the font file cannot be loaded, and the typeface is then left
     * unchanged. A null or empty path switches back to the default typeface. Remeasuring happens
     * only when requested.
     */
    public final boolean setFontFile(String paramString, boolean paramBoolean) {
        boolean bool = true;
        if (paramString != null && paramString.length() > 0) {
            try {
                Typeface localTypeface = Typeface.createFromFile(paramString);
                this.layout.setTypeface(localTypeface);
                if (paramBoolean) {
                    this.layout.remeasure();
                }
            } catch (Exception localException) {
                bool = false;
            }
        } else {
            this.layout.setTypeface((Typeface)null);
            if (paramBoolean) {
                this.layout.remeasure();
            }
        }
        return bool;
    }

    public final long getEndPosition(Object paramObject, int paramInt) {
        return this.layout.appendContent(paramObject, paramInt);
    }

    public final void resetScrollY() {
        this.scroller.setFinalY(0);
    }

    /**
     * Redraws only when idle, meaning the scroller has finished and there is no auto reading and
     * no flip drag. Turning autoLayout back on forces a full content redraw. Otherwise only the
     * info bar is repainted.
     */
    public final void onScrollUpdate(double paramDouble) {
            setPercent(paramDouble);
            if (scroller.isFinished() && !autoReading && !flipRight) {
                if (!autoLayout) {
                    autoLayout = true;
                    drawContent(true);
                } else {
                    drawReadInfo();
                }
                pushFrame();
            }
    }

    /**
     * A negative velocity flings forward, and a positive one flings backward. If the matching end
     * flag is set, touch mode ends instead. When there is nothing to scroll into, the method
     * returns before setting animState or invalidating.
     */
    public final void flingPage(float paramFloat, MotionEvent paramMotionEvent) {
        if (animating2) {
            handleDragRelease(paramMotionEvent);
        } else {
            animating = false;
            if (paramFloat < 0.0F) {
                atEnd2 = false;
                if (atEnd) {
                    endTouchMode(false);
                    return;
                } else {
                    forward = true;
                    float HBottom = this.viewHeight - this.topInfoHeight - this.topPadding - this.bottomMargin - this.bottomInfoHeight;
                    this.dragDistance = 0.0F;
                    // Worked example: lines from the cursor total 1200 px, dragOffsetY is -100,
                    // the text area is 1000 and the reserve is 50. Then overflow is 1200 - 100 -
                    // 950 = 150, and the fling range is 0..150.
                    float overflow = this.sumLineHeights(this.pageCursor.index, this.layout.lines.size()) + this.dragOffsetY - (HBottom - this.bottomReserve);
                    if (overflow <= 0.0F) {
                        return;
                    }
                    this.animState = 1;
                    this.scroller.fling(0, (int)this.dragDistance, 0, (int)(-paramFloat), 0, 0, (int)this.dragDistance, (int)overflow);
                }
            } else {
                this.atEnd = false;
                if (this.atEnd2) {
                    this.endTouchMode(false);
                    return;
                } else {
                    this.forward = false;
                    this.animState = 1;
                    // Backward flings start at the height of the lines above the cursor, minus the
                    // current offset, and can go down to 0.
                    this.dragDistance = this.sumLineHeights(0, this.pageCursor.index) - this.dragOffsetY;
                    if (this.dragDistance <= 0.0F) {
                        return;
                    }
                    this.scroller.fling(0, (int)this.dragDistance, 0, (int)(-paramFloat), 0, 0, 0, (int)this.dragDistance);
                }
            }

            this.invalidate();
        }
    }

    /**
     * Example: a line height of 40 with spacing 1.5 gives 60, and fractions are truncated. Saved
     * cursor positions are cleared because they belong to the old layout.
     */
    public final void setLineSpacing(float value, boolean recalc) {
        this.density = value;
        this.paragraphLineHeight = (int)((float)lineHeight * this.density);
        if (recalc) {
            calcPageRange();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    /**
     * The value is stored in batteryLevel and, when idle, shown by repainting the info bar.
     */
    public final void setScrollDuration(int paramInt) {
        this.batteryLevel = paramInt;
        if (this.scroller.isFinished() && !autoReading && !flipRight) {
            this.drawReadInfo();
            this.pushFrame();
        }

    }

    /**
     * Here line.width serves as the line's first character offset and line.height as its character
     * count. An offset past every line falls back to line 0. If the range runs past the last line,
     * selEndLine and selEndChar keep their earlier values.
     */
    public final void selectRange(int offset, int length) {
        int accumulated = 0;
        int iFoundLine = 0;
        Iterator lineIt = this.layout.lines.iterator();
        while(true) {
            while(true) {
                if (!lineIt.hasNext()) {
                    iFoundLine = 0;
                    break;
                }
                PageImage line = (PageImage)lineIt.next();
                if (offset < line.width + line.height) {
                    break;
                }

                ++iFoundLine;
            }

            this.selStartChar = -1;
            this.selStartLine = -1;
            int lineCount = this.layout.lines.size();
            this.selStartLine = iFoundLine;
            int i = iFoundLine;
            while (i < lineCount) {
                PageImage line = (PageImage) this.layout.lines.get(i);
                if (i == iFoundLine) {
                    // Worked example: a line starting at 100 with 30 chars, offset 120 and length
                    // 5 gives chars 20..24 on that line. With length 15, 10 chars are used here
                    // and the end is char 4 of the next line.
                    this.selStartChar = offset - line.width;
                    if (this.selStartChar + length <= line.height) {
                        this.selEndLine = this.selStartLine;
                        this.selEndChar = this.selStartChar + length - 1;
                        break;
                    }
                    accumulated = line.height - this.selStartChar + accumulated;
                } else {
                    if (offset + length <= line.width + line.height) {
                        this.selEndLine = i;
                        this.selEndChar = length - accumulated - 1;
                        break;
                    }
                    accumulated = line.height + accumulated;
                }
                ++i;
            }

            // Selection lines are stored relative to the first line of the page.
            this.selStartLine -= this.pageCursor.index;
            this.selEndLine -= this.pageCursor.index;
            this.redrawCurrent();
            return;
        }
    }

    /**
     * Changing the padding changes how many lines fit, so the page range is rebuilt. The cursor is
     * kept on the same line, and the history is dropped.
     */
    public final void setTopPadding(int value, boolean adjust) {
        this.topPadding = value;
        if (adjust) {
            computeLinesPerPage();
            calcPageRange();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    public final void addLayoutListener(ChapterBatch paramChapterBatch) {
        this.layout.addChapter(paramChapterBatch);
    }

    public final void setFakeBold(boolean bold) {
        // Only the body paint changes, and the title paint keeps its setting.
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint paint = this.layout.normalPaint;
        paint.setFakeBoldText(bold);
    }

    public final boolean removeLine(long paramLong) {
        boolean bool = this.layout.deleteAllRemarks(paramLong);
        return bool;
    }

    /**
     * Padded click regions are checked first, and the first match wins. Next come the lines of the
     * current page. A hit with known size sends message 50004 with the file offset, then the
     * primary and secondary URLs are tried in that order. A tap in the top 100 dp that matched
     * nothing sends 50003. Returns false for anything else, including an empty layout.
     */
    public final boolean handleClickableTap(MotionEvent paramMotionEvent) {
        boolean bool2 = false;
        int i = this.layout.lines.size();
        if (i > 0) {
            float f1 = paramMotionEvent.getX();
            float f2 = paramMotionEvent.getY();
            Rect localRect1 = new Rect();
            int int1 = CommonUtils.dpToPx(getContext(), 5.0F);
            int int2 = CommonUtils.dpToPx(getContext(), 10.0F);

            for (int j = 0; j < this.clickRegions.size(); ++j) {
                PageRegion region = (PageRegion) this.clickRegions.get(j);
                // Regions are widened by 5 dp on each side and 10 dp above and below, so small
                // targets stay easy to tap.
                localRect1.set(region.bounds.left - int1, region.bounds.top - int2, region.bounds.right + int1, region.bounds.bottom + int2);
                if (localRect1.contains((int) f1, (int) f2)) {
                    // Any pending message of the same kind is dropped first, so only the latest
                    // tap is delivered.
                    this.externalHandler.removeMessages(50005);
                    this.externalHandler.obtainMessage(50005, region).sendToTarget();
                    return true;
                }
            }

            PageImage line;
            int t = this.viewHeight - this.bottomMargin - this.bottomInfoHeight;
            // The box starts with zero height at the top of the text area. Each line's box begins
            // where the previous one ended, which leaves no gaps between lines. The bottom is
            // clamped to the text area.
            RectF ibtestRect = new RectF(this.horizontalMargin, this.topInfoHeight + this.topPadding, this.viewWidth - this.horizontalMargin, this.topInfoHeight + this.topPadding);
            int j = this.pageCursor.index;
            line = null;

            boolean hit;
            while (true) {
                if (j < i && j < this.lastLineIndex) {
                    line = (PageImage) this.layout.lines.get(j);
                    ibtestRect.top = ibtestRect.bottom;
                    ibtestRect.left = this.horizontalMargin + line.matrix[line.loadCount];
                    ibtestRect.right = this.horizontalMargin + line.matrix[line.height - line.retryCount];
                    float yOff = line.offsetY;
                    float yScale = line.scaleY;
                    int lineH = line.recycled ? this.paragraphLineHeight : this.lineHeight;
                    ibtestRect.bottom = yOff + yScale + lineH / 2;
                    if (ibtestRect.bottom > (float) t) {
                        ibtestRect.bottom = (float) t;
                    }

                    if (!ibtestRect.contains(f1, f2)) {
                        ++j;
                        continue;
                    }

                    if (!line.isSizeKnown() && !line.hasLink()) {
                        hit = false;
                        break;
                    }

                    hit = true;
                    break;
                }

                hit = false;
                break;
            }

            boolean isClick = false;
            if (hit) {
                if (line.isSizeKnown() && f1 >= this.horizontalMargin + line.matrix[line.pixelWidth] && f1 <= this.horizontalMargin + line.matrix[line.pixelHeight + 1]) {
                    isClick = true;
                }

                if (isClick) {
                    this.externalHandler.removeMessages(50004);
                    this.externalHandler.obtainMessage(50004, Long.valueOf(line.fileOffset)).sendToTarget();
                    return true;
                }

                if (line.getPrimaryUrl() != null) {
                    this.externalHandler.removeMessages(50001);
                    this.externalHandler.obtainMessage(50001, line.getPrimaryUrl()).sendToTarget();
                    return true;
                }

                if (line.getSecondaryUrl() != null) {
                    this.externalHandler.removeMessages(50002);
                    this.externalHandler.obtainMessage(50002, line.getSecondaryUrl()).sendToTarget();
                    return true;
                }
            }

            if (f2 < (float) CommonUtils.dpToPx(this.getContext(), 100.0F)) {
                this.externalHandler.obtainMessage(50003).sendToTarget();
                return true;
            }
        }

        bool2 = false;
        return bool2;
    }

    /**
     * Returns -1 when the touched line has type 10, which sends its cached file path with message
     * 50000. Returns 1 when a word selection was started. Returns 0 for a type 39 line, a miss, or
     * an empty layout.
     */
    public final int selectWordAt(MotionEvent paramMotionEvent) {
        int selectType = 0;
        int i = this.layout.lines.size();
        if (i > 0) {
            float f1 = paramMotionEvent.getX();
            float f2 = paramMotionEvent.getY();
            int t = this.viewHeight - this.bottomMargin - this.bottomInfoHeight;
            RectF ibtestRect = new RectF(this.horizontalMargin, this.topInfoHeight + this.topPadding, this.viewWidth - this.horizontalMargin, this.topInfoHeight + this.topPadding);
            int iFoundLine = this.pageCursor.index;
            PageImage line = null;
            while (iFoundLine < i && iFoundLine < this.lastLineIndex) {
                line = this.layout.lines.get(iFoundLine);
                ibtestRect.top = ibtestRect.bottom;
                ibtestRect.left = this.horizontalMargin + line.matrix[line.loadCount];
                ibtestRect.right = this.horizontalMargin + line.matrix[line.height - line.retryCount];
                float yOff = line.offsetY;
                float yScale = line.scaleY;
                int lineH = line.recycled ? this.paragraphLineHeight : this.lineHeight;
                ibtestRect.bottom = yOff + yScale + lineH / 2;
                if (ibtestRect.bottom > (float) t) {
                    ibtestRect.bottom = (float) t;
                }

                if (!ibtestRect.contains(f1, f2)) {
                    ++iFoundLine;
                    continue;
                }

                if (line.type != 39) {
                    if (line.type == 10) {
                        selectType = -1;
                    } else {
                        selectType = 1;
                    }
                }
                break;
            }

            if (selectType == -1) {
                String localFile = line.getCachedFilePath();
                this.externalHandler.removeMessages(50000);
                this.externalHandler.obtainMessage(50000, localFile).sendToTarget();
            } else if (selectType == 1) {
                this.handlesVisible = true;
                this.selStartLine = iFoundLine;
                this.selEndLine = iFoundLine;
                int i1 = line.loadCount + 1;
                int i3 = line.height - line.retryCount;
                int i2 = -1;

                // find the character under the touch point
                for (; i1 < i3; ++i1) {
                    // Each character boundary is moved left by half the character spacing. The
                    // first boundary past the touch ends the search, and the character before it
                    // is picked. If there is no such boundary, the last visible character is used.
                    if (line.matrix[i1] + this.horizontalMargin - Config$ReaderSec.iCharDistance / 2 > f1) {
                        i2 = i1 - 1;
                        break;
                    }
                }

                if (i2 == -1) {
                    i2 = line.height - 1 - line.retryCount;
                }

                this.selStartChar = i2;
                this.selEndChar = i2;
                int j = 0;
                StringBuilder localStringBuffer = new StringBuilder();
                // The splitter receives the previous, current and next lines joined together, and
                // j is the touched character's position in that text. The previous line is skipped
                // if it is recycled, and the next line is skipped if the current one is recycled
                // or last.
                if (iFoundLine > 0) {
                    PageImage prevLine = this.layout.lines.get(iFoundLine - 1);
                    if (!prevLine.recycled) {
                        localStringBuffer.append(prevLine.key);
                        j = prevLine.height + 0;
                    }
                }

                line = this.layout.lines.get(iFoundLine);
                localStringBuffer.append(line.key);
                j += this.selStartChar;
                if (!line.recycled && iFoundLine < this.layout.lines.size() - 1) {
                    localStringBuffer.append(this.layout.lines.get(iFoundLine + 1).key);
                }

                // widen the selection to the word found by the dictionary splitter
                AlleniaSplitResult localWordSplitResult = AlleniaDictHelper.splitWord(this.getContext(), localStringBuffer.toString(), j);
                // Worked example: with a 20-char previous line and touched char 3, j is 23. A word
                // start of 21 gives selStartChar 1. A word start of 18 gives -2, which moves the
                // start to char 18 of the previous line.
                this.selStartChar -= j - localWordSplitResult.start;
                if (this.selStartChar < 0) {
                    this.selStartLine = iFoundLine - 1;
                    this.selStartChar = this.layout.lines.get(iFoundLine - 1).height + this.selStartChar;
                }

                line = this.layout.lines.get(iFoundLine);
                // The splitter's end is exclusive. An end past the current line's length moves the
                // selection end onto the next line.
                this.selEndChar = localWordSplitResult.end - 1 - j + this.selEndChar;
                if (this.selEndChar > line.height - 1) {
                    this.selEndLine = iFoundLine + 1;
                    this.selEndChar -= line.height;
                }

                this.hasSelStart = true;
                this.bookmarkDragging = true;
                // The four handle drawables are loaded once, on the first word selection, and
                // reused afterwards.
                if (this.dayStartHandle == null) {
                    this.dayStartHandle = this.getContext().getResources().getDrawable(2130838464);
                    this.bottomDrawable = this.getContext().getResources().getDrawable(2130837736);
                    this.handleDrawable = this.getContext().getResources().getDrawable(2130838465);
                    this.cursorDrawable = this.getContext().getResources().getDrawable(2130837737);
                }

                if (Config$ReaderSec.iNightmode) {
                    this.endHandle = this.cursorDrawable;
                    this.startHandle = this.handleDrawable;
                } else {
                    this.endHandle = this.bottomDrawable;
                    this.startHandle = this.dayStartHandle;
                }

                this.drawContent(true);
                this.pushFrame();
                this.cacheStart = 3;
                this.cacheEnd = this.layout.lines.size() - 3;
                // Each value is the larger of the bar height plus padding plus 50 and one tenth of
                // the view height.
                this.shadowWidth = this.topInfoHeight + this.topPadding + 50 > this.viewHeight / 10 ? this.topInfoHeight + this.topPadding + 50 : this.viewHeight / 10;
                this.borderWidth = this.bottomMargin + this.bottomInfoHeight + 50 > this.viewHeight / 10 ? this.bottomMargin + this.bottomInfoHeight + 50 : this.viewHeight / 10;
                return selectType;
            }

            return selectType;
        }
        return 0;
    }

    public final long getStartPosition(Object paramObject, int paramInt) {
        return this.layout.prependContent(paramObject, paramInt);
    }

    public final BookRemark getLineAt(long paramLong) {
        BookRemark localClickRemark = this.layout.findRemark(paramLong);
        return localClickRemark;
    }

    public final void clearLines() {
        this.layout.lines.clear();
        this.redrawCurrent();
    }

    /**
     * Lays everything out again, then puts the cursor on the first line whose range contains the
     * offset. If no line contains it, the cursor and history are left as they were. anchorLine and
     * the chapter title are reset after the refresh.
     */
    public final void seekToOffset(int pageStartOffset) {
        int lineCount = 0;
        int accumulated = 0;
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.calcPageRange();
        int i = 0;
        Iterator lineIt = this.layout.lines.iterator();

        while(true) {
            while (lineIt.hasNext()) {
                PageImage line = (PageImage)lineIt.next();
                accumulated = line.width;
                if (pageStartOffset < line.height + accumulated) {
                    if (i >= 0) {
                        lineCount = i;
                    }

                    this.pageCursor.setPosition(lineCount, -1);
                    this.cursorHistory.clear();
                    this.dragOffsetX = 0.0F;

                    break;
                }

                ++i;
            }

            this.refreshPage();
            this.anchorLine = Integer.MIN_VALUE;
            this.chapterTitle = "";
            return;
        }
    }

    /**
     * Offsets count only text characters from the page start, skipping lines of type 39 and 10,
     * and endOffset is exclusive. Example: with lines of 10 and 15 chars, offsets 12..20 select
     * chars 2..9 of the page's second line.
     */
    public final void setSelectionOffsets(int startOffset, int endOffset) {
        int accumulated = 0;
        boolean found = false;

        for(int i = this.pageCursor.index; i < this.lastLineIndex; ++i) {
            PageImage line = (PageImage)this.layout.lines.get(i);
            if (line.type != 39 && line.type != 10) {
                accumulated += line.height;
                if (!found && startOffset < accumulated) {
                    this.selStartLine = i - this.pageCursor.index;
                    this.selStartChar = line.height - (accumulated - startOffset);
                    found = true;
                }

                if (endOffset <= accumulated) {
                    this.selEndLine = i - this.pageCursor.index;
                    this.selEndChar = line.height - (accumulated - (endOffset - 1));
                    break;
                }
            }
        }

        this.redrawCurrent();
    }

    public final void setBottomPadding(int value, boolean adjust) {
        this.bottomMargin = value;
        if (adjust) {
            computeLinesPerPage();
            this.calcPageRange();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    public final void prependChapter(ChapterBatch paramChapterBatch) {
        this.layout.prependChapter(paramChapterBatch);
    }

    public final void setAntiAlias(boolean enabled) {
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint normalPaint = this.layout.normalPaint;
        normalPaint.setAntiAlias(enabled);
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint titlePaint = this.layout.titlePaint;
        titlePaint.setAntiAlias(enabled);
    }

    /**
     * Runs only after a long press. While the scroller is moving and animState is nonzero, each
     * call draws one frame. Once the scroller stops, it finishes the animation and always resets
     * animState to 0.
     */
    @Override
    public final void computeScroll() {
        super.computeScroll();
        if (longPressed) {
            @SuppressWarnings("UnnecessaryLocalVariable") Scroller scroller = this.scroller;
            if(scroller.computeScrollOffset() && animState != 0) {
                if(animating) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    invalidate();
                    int iPageAnimType = Config$ReaderSec.iPageAnimType;
                    // In read mode 0 the gesture type decides the animation and overrides
                    // iPageAnimType. Any other gesture type keeps the configured value.
                    if (Config$ReaderSec.iReadMode == 0) {
                        if (Config$ReaderSec.iGestureType == 1) {
                            iPageAnimType = 1;
                        } else if (Config$ReaderSec.iGestureType == 2) {
                            iPageAnimType = 2;
                        } else if (Config$ReaderSec.iGestureType == 0) {
                            iPageAnimType = 0;
                        }
                    }
                    // lockCanvas can return null, for example while the surface is not ready. That
                    // frame is then skipped, but the scroller keeps advancing.
                    Canvas canvas = this.surfaceHolder.lockCanvas();
                    if(canvas != null) {
                        switch(iPageAnimType) {
                            case 1:
                                this.gestureHandler.drawPage(canvas, currX, currY);
                                break;
                            case 3:
                                if(this.fadePaint == null) {
                                    this.fadePaint = new TextPaint(this.layout.normalPaint);
                                }

                                // currX is the fade amount. At 0 the adjacent page covers the
                                // current one fully, and at 255 it is fully transparent.
                                this.fadePaint.setAlpha(255 - currX);
                                canvas.drawColor(-1);
                                canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, this.fadePaint);
                                break;
                            case 0:
                                if(this.forward) {
                                    canvas.save();
                                    // The XOR clip against the full canvas leaves only the area
                                    // right of viewWidth - currX, so the current page shows there.
                                    // The REPLACE clip then limits the adjacent page, shifted left
                                    // by currX, to the strip on the left.
                                    canvas.clipRect(0.0F, 0.0F, (float)(this.viewWidth - currX), (float)this.viewHeight, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)(this.viewWidth - currX), (float)this.viewHeight, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], (float)(-currX), 0.0F, null);
                                    canvas.restore();
                                    this.drawShadow(canvas, this.viewWidth - currX, true);
                                } else {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)currX, (float)this.viewHeight, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)currX, (float)this.viewHeight, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], (float)(currX - this.viewWidth), 0.0F, null);
                                    canvas.restore();
                                    this.drawShadow(canvas, currX, true);
                                }
                                break;
                            case 2:
                                if(this.forward) {
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], (float)(-currX), 0.0F, null);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], (float)(this.viewWidth - currX), 0.0F, null);
                                } else if(currX >= this.viewWidth) {
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                } else {
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], (float)(currX - this.viewWidth), 0.0F, null);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], (float)currX, 0.0F, null);
                                }
                                break;
                            case 4:
                                // This is the vertical form of case 0, driven by currY instead of
                                // currX.
                                if(this.forward) {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)(this.viewHeight - currY), Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)(this.viewHeight - currY), Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, (float)(-currY), null);
                                    canvas.restore();
                                    this.drawShadow(canvas, this.viewHeight - currY, false);
                                } else {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)currY, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)currY, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, (float)(currY - this.viewHeight), null);
                                    canvas.restore();
                                    this.drawShadow(canvas, currY, false);
                                }
                                break;
                            default:
                                break;
                        }

                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } else if(Config$ReaderSec.iReadMode == 0) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    this.invalidate();
                    this.drawPageAt(currX, currY);
                } else if(this.animState == 3) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    this.invalidate();
                    this.drawPageAt(currX, currY);
                } else {
                    float currY = (float)scroller.getCurrY();
                    // dragOffsetX must hold the Y change since the last frame before drawContent
                    // runs. dragDistance is updated only afterwards, so the next frame's change is
                    // measured from this one.
                    this.dragOffsetX = currY - this.dragDistance;
                    this.invalidate();
                    this.drawContent(false);
                    this.dragDistance = currY;
                }
            } else {
                // A finished scroll fling reports its direction, forward as (1, 0) and backward as
                // (0, 1). It then clears lastLineIndex so the redraw recomputes where the page
                // ends.
                if(this.animState == 1) {
                    if(this.forward) {
                        this.pageTurner.onScrolled(1, 0);
                    } else {
                        this.pageTurner.onScrolled(0, 1);
                    }

                    this.lastLineIndex = -1;
                    this.redrawCurrent();
                } else if(this.animState == 3) {
                    // The two page bitmaps trade roles. currentIndex toggles between 0 and 1, and
                    // the old current bitmap becomes the adjacent one.
                    this.adjacentIndex = this.currentIndex;
                    this.currentIndex = (1 + this.currentIndex) % 2;
                }

                this.animState = 0;
            }

        }
    }
}
