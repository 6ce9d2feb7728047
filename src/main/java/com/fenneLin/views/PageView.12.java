package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.ReadPosition;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
    private boolean flipping;
    Bitmap backgroundBitmap;  // 背景图片
    public int viewWidth;
    private float density;
    private int lineHeight;
    private float lineSpacing;
    public int horizontalMargin = 24;  // 默认水平边距
    public int topPadding = 18;  // 默认顶部内边距
    public int bottomMargin = 10;  // 默认底部边距

    public int viewHeight;
    private int pageMode = 0;
    public int pageCount;
    private boolean firstLineFlag = false;
    PageCurlRenderer gestureHandler;
    private Path flipPath = new Path();
    private PathEffect dashEffectMixed = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F},1.0F);
    private int[] currentPalette;
    private Handler autoReadHandler;
    float autoReadSpeed;
    private int paragraphLineHeight;
    int autoReadTicks;
    public int hardwareLayerLevel;
    public int chapterIndex;
    public int pageNumber;
    public int linesPerPage;
    boolean flipStarted;
    boolean touchTracking;
    int dragDistance;
    GradientDrawable pageShadow;
    GradientDrawable edgeShadow;
    Scroller scroller;
    float dragOffsetX;
    float dragOffsetY;
    private Canvas pageCanvas;
    private Canvas[] pageCanvases;
    Bitmap[] pageBitmaps;
    private Drawable backgroundDrawable;
    private PageTurnAnimator pageTurner;
    private boolean[] needsRedraw = new boolean[3];
    int currentIndex = 0;
    int adjacentIndex = 0;
    private Matrix matrix = null;
    private PageLayout layout;
    private ReadPosition pageCursor = new ReadPosition();
    private ReadPosition nextPageData = new ReadPosition();
    private Stack<ReadPosition> cursorHistory = new Stack<ReadPosition>();
    private int lastLineIndex = -1;
    private int lastPageLine = Integer.MIN_VALUE;
    boolean animating = false;
    public boolean animating2;
    private int topInfoHeight;
    public boolean atEnd2;
    private int bottomInfoHeight;
    public boolean atEnd;
    boolean autoLayout = true;
    private boolean longPressed = false;
    PointF touchPoint = new PointF();
    private Drawable highlightDrawable = null;
    private Drawable background = null;
    private int[] highlightColors = null;
    private int[] noteColors = null;
    private String chapterTitle = "";
    private boolean forward = true;
    public RectF leftRect = new RectF();
    public RectF rightRect = new RectF();

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Advances one page. If the view is flagged (animating2), it only swaps the two page buffers,
     * because the boundary page is already drawn. Returns false when no later line exists.
     */
    public final boolean turnPage(boolean swipeCheck)
    {
        boolean startedTurn = true;
        if (animating2)
        {
            atEnd = false;
            atEnd2 = false;
            animating2 = false;
            adjacentIndex = currentIndex;
            // Toggles between the two page buffers: 0 becomes 1 and 1 becomes 0, while
            // adjacentIndex keeps the page being left.
            currentIndex = ++currentIndex % 2;
            forward = true;
        }
        else
        {
            atEnd = false;
            atEnd2 = false;
            animating2 = false;
            pageTurner.setDirection(1, 0);

            // lastLineIndex is one past the last line on the current page, so line lastLineIndex -
            // 1 is the last one shown.
            int lineIndex = lastLineIndex;
            PageImage line = null;

            boolean beyondLastLine = false;

            // Zero or less means nothing is laid out past the start, so this is treated as the
            // end.
            if (lineIndex <= 0)
            {
                atEnd = true;
            }
            else if (lineIndex < layout.lines.size())
            {
                beyondLastLine = false;
            }
            else
            {
                line = layout.lines.get(lineIndex - 1);
                // The content bottom is viewHeight - bottomMargin - bottomInfoHeight. For example,
                // 1280 - 10 - 30 gives 1240, so a line at offsetY 1220 with scaleY 40 ends at 1260
                // and overflows.
                if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                {
                    lineIndex--;
                    beyondLastLine = true;
                }
                else
                {
                    atEnd = true;
                }
            }

            if (atEnd)
            {
                // At the end during a flip, no buffer swap or hint drawing happens. The caller
                // only gets false.
                if (!flipping)
                {
                    adjacentIndex = currentIndex;
                    currentIndex = ++currentIndex % 2;
                    forward = true;
                    drawEndHint(-1);
                }
                startedTurn = false;
            }
            else
            {
                if (!beyondLastLine)
                {
                    line = layout.lines.get(lineIndex - 1);
                }

                if (!beyondLastLine)
                {
                    if (swipeCheck)
                    {
                        // In read mode 1, a last line that crosses the content bottom is not
                        // counted as read. The next page starts with it.
                        if (Config.ReaderSec.iReadMode == 1)
                        {
                            if (line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) > 0.33F * line.scaleY)
                            {
                                lineIndex--;
                            }
                            else if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                            {
                                lineIndex--;
                            }
                        }
                    }
                    else
                    {
                        // Reserve-line mode steps back one line so the last line of this page is
                        // repeated at the top of the next. Outside mode 1 the repeat is cancelled
                        // for type 10 lines, and for chapter-end lines when chapters start on a
                        // new page.
                        if (Config.ReaderSec.iReserveLine)
                        {
                            lineIndex--;
                            if (Config.ReaderSec.iReadMode != 1)
                            {
                                if (line.type == 10)
                                {
                                    lineIndex++;
                                }
                                else if (Config.ReaderSec.iCharpterNewBegin && line.isChapterEnd())
                                {
                                    lineIndex++;
                                }
                            }
                            else if (line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) < 0.33F * line.scaleY)
                            {
                                lineIndex++;
                            }
                        }
                        else if (Config.ReaderSec.iReadMode == 1)
                        {
                            if (line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) > 0.33F * line.scaleY)
                            {
                                lineIndex--;
                            }
                            else if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                            {
                                lineIndex--;
                            }
                        }
                    }
                }

                // Mode 1 keeps no back history here. A later backward turn then recomputes the
                // previous start through findLineStart instead of popping.
                if (Config.ReaderSec.iReadMode != 1)
                {
                    cursorHistory.push(pageCursor.copy());
                }
                // Offset -1 makes the cursor start at the beginning of the chosen line.
                pageCursor.setPosition(lineIndex, -1);
                dragOffsetX = 0.0F;
                dragOffsetY = 0.0F;
                adjacentIndex = currentIndex;
                currentIndex = ++currentIndex % 2;
                forward = true;
                drawPage();
            }
        }
        return startedTurn;
    }

    public final void setPageMode(int pageMode)
    {
        this.pageMode = pageMode;
        recreatePageBitmaps();
    }

    public final void recycleBitmaps()
    {
        layout.release();
        for (Bitmap localBitmap : pageBitmaps)
        {
            if (localBitmap != null && !localBitmap.isRecycled()) localBitmap.recycle();
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

    /**
     * Steps the delay for the current auto-read type and returns false once a limit is reached.
     * Type 2 moves by 1 within 3..60. Other types move by 2 within 0..120, clamped.
     */
    public final boolean adjustAutoSpeed(boolean speedUp)
    {
        if (speedUp)
        {
            if(Config.ReaderSec.iAutoReadType == 2)
            {
                if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] < 60)Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]++;
                else return false;
            }
            else
            {
                if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] > 0)
                {
                    Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] -= 2;
                    if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] < 0 )Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] = 0;
                    // Speed falls linearly as delay grows: delay 0 gives (130/120)*2 ≈ 2.17, delay
                    // 60 gives ≈ 1.17, and delay 120 gives ≈ 0.17.
                    autoReadSpeed = ((130-Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType])/120.0F)*2f;
                }
                else return false;
            }
        }
        else
        {
            if(Config.ReaderSec.iAutoReadType == 2)
            {
                if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] > 3)Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]--;
                else return false;
            }
            else
            {
                if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] < 120)
                {
                    Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] += 2;
                    if(Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] > 120)Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] = 120;
                    autoReadSpeed = ((130-Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType])/120.0F)*2f;
                }
                else return false;
            }
        }
        return true;
    }

    public final void setLineHeight(int newLineHeight)
    {
        lineHeight = newLineHeight;
        // Scaled by screen density, so lineHeight 20 at density 1.5 gives 30.
        paragraphLineHeight = (int)(lineHeight * density);
        computeLinesPerPage();
        recreatePageBitmaps();
        // Changing line height repaginates, so only the line index survives. The in-line offset
        // and all saved back positions refer to the old layout and are dropped.
        pageCursor.setPosition(pageCursor.index, -1);
        cursorHistory.clear();
    }

    public final void resetReader(boolean resetAnimationState)
    {
        pageCursor.setPosition(pageCursor.index, -1);
        dragOffsetX = 0.0F;
        dragOffsetY = 0.0F;
        cursorHistory.clear();
        autoLayout = true;
        if (resetAnimationState) animating = false;
        redrawCurrent();
    }

    public final boolean isFlipping()
    {
        return flipping;
    }

    public final String getBookName()
    {
        return chapterTitle;
    }

    /**
     * Types 0 and 1 need no action here. Type 2 reloads its tick counter from the delay and turns
     * one page at once, clearing the loading state if that turn fails.
     */
    public final void resumeAutoRead(boolean reverse)
    {
        if(Config.ReaderSec.iAutoReadType == 0 || Config.ReaderSec.iAutoReadType == 1);
        else if(Config.ReaderSec.iAutoReadType == 2)
        {
            autoReadTicks = Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
            if(reverse)
            {
                if(!turnToNext())
                {
                    ((TextReader)getContext()).resetLoading();
                }
            }
            else
            {
                if(!turnToNextPage(true))
                {
                    ((TextReader)getContext()).resetLoading();
                }
            }
        }
    }

    /**
     * Jumps relative to the current page end: the new start is lastLineIndex - skipCount. History
     * is cleared because the jump is not a single step back.
     */
    public final boolean skipPages(int skipCount)
    {
        boolean startedTurn = false;

        animating2 = false;
        atEnd = false;
        pageTurner.setDirection(1, 0);

        boolean beyondLastLine = false;

        int lineIndex = lastLineIndex - skipCount;
        PageImage line = null;
        if (lineIndex <= 0)
        {
            atEnd = true;
        }
        else if (lineIndex < layout.lines.size())
        {
            beyondLastLine = false;
        }
        else
        {
            line = layout.lines.get(lineIndex - 1);
            if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
            {
                lineIndex--;
                beyondLastLine = true;
            }
            else
            {
                atEnd = true;
            }
        }

        if (atEnd)
        {
            ((TextReader)getContext()).applyTheme(true, false);
            atEnd = false;
        }
        else
        {
            if (!beyondLastLine)
            {
                line = layout.lines.get(lineIndex - 1);
            }

            if (!autoLayout)
            {
                autoLayout = true;
                drawContent(true);
            }

            // The mode-1 carry-over of a partly hidden last line applies only when not skipping
            // forward and no animation is running.
            if (skipCount <= 0 && !beyondLastLine && Config.ReaderSec.iReadMode == 1 && !animating)
            {
                if (line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) > 0.33F * line.scaleY)
                {
                    lineIndex--;
                }
                else if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                {
                    lineIndex--;
                }
            }

            pageCursor.setPosition(lineIndex, -1);
            cursorHistory.clear();
            dragOffsetX = 0.0F;
            dragOffsetY = 0.0F;
            animating = true;
            adjacentIndex = currentIndex;
            currentIndex = ++currentIndex % 2;
            forward = true;
            redrawCurrent();
            startedTurn = true;
        }
        return startedTurn;
    }

    public final void markDirty()
    {
        animating2 = true;
    }

    public final void setPendingPage(int pageLine)
    {
        lastPageLine = pageLine;
    }

    // Returns the line's distance from the page end in the high 16 bits and the offset inside that line in the low bits
    public final int locateOffset(int charOffset)
    {
        int result = 0;
        int accumOffset = 0;
        for(int i=pageCursor.index;i<lastLineIndex;i++)
        {
            PageImage img = layout.lines.get(i);
            // Type 39 and type 10 lines carry no character length and are skipped in the running
            // offset.
            if(img.type == 39 || img.type == 10)continue;
            accumOffset += img.height;
            if(charOffset < accumOffset)
            {
                // img.height - (accumOffset - charOffset) equals charOffset minus the offset where
                // this line starts, so it falls in 0..height-1.
                return ((lastLineIndex-i)<<16) | (img.height-(accumOffset-charOffset));
            }
        }
        return result;
    }

    public final void clearDirty()
    {
        animating2 = false;
    }

    public final Map<String, Object> getCurrentChapterInfo()
    {
        // Scans back from the line before the cursor to the nearest chapter start. If none is
        // found, lineIndex ends at -1 and title lines are collected from line 0.
        int lineIndex = pageCursor.index - 1;
        String chapterName = "";

        while (lineIndex >= 0 && !layout.lines.get(lineIndex).isChapterStart()) {
            --lineIndex;
        }

        int lineCount = layout.lines.size();
        if (lineIndex < lineCount) {
            // A title can span several consecutive title-type lines, and their texts are joined
            // without a separator.
            while (lineIndex + 1 < lineCount) {
                PageImage line = layout.lines.get(lineIndex + 1);
                if (!PageLayout.isTitleType(line.type)) {
                    break;
                }

                chapterName = chapterName + line.text;
                ++lineIndex;
            }
        }

        Map<String, Object> result = new HashMap<String, Object>();
        result.put("name", chapterName);
        return result;
    }

    public final PageImage getCurrentLine()
    {
        return pageCursor.index >= 0 && pageCursor.index < layout.lines.size() ?
                layout.lines.get(pageCursor.index) : null;
    }

    public final PageImage getPreviousLine()
    {
        PageImage line;
        // lastLineIndex can exceed the line count at the end of the book, so it is clamped to the
        // last existing line.
        if (layout.lines.size() > 0 && lastLineIndex > 0) {
            int size = layout.lines.size();
            int lineIndex = lastLineIndex - 1;
            if (lineIndex >= size) {
                lineIndex = size - 1;
            }
            line = layout.lines.get(lineIndex);
        } else {
            line = null;
        }

        return line;
    }

    public final void loadColors()
    {
        // Each palette holds five colours and is read only once. Every later call just picks the
        // day or night set and background.
        if (highlightColors == null)
        {
            highlightColors = new int[5];
            highlightColors[0] = getContext().getResources().getColor(2131099708);
            highlightColors[1] = getContext().getResources().getColor(2131099710);
            highlightColors[2] = getContext().getResources().getColor(2131099712);
            highlightColors[3] = getContext().getResources().getColor(2131099714);
            highlightColors[4] = getContext().getResources().getColor(2131099716);

            noteColors = new int[5];
            noteColors[0] = getContext().getResources().getColor(2131099709);
            noteColors[1] = getContext().getResources().getColor(2131099711);
            noteColors[2] = getContext().getResources().getColor(2131099713);
            noteColors[3] = getContext().getResources().getColor(2131099715);
            noteColors[4] = getContext().getResources().getColor(2131099717);
        }

        if (highlightDrawable == null)
        {
            background = getContext().getResources().getDrawable(2130838145);
            highlightDrawable = getContext().getResources().getDrawable(2130838144);
        }

        backgroundDrawable = Config.ReaderSec.iNightmode ? background :
                highlightDrawable;
        currentPalette = Config.ReaderSec.iNightmode ? noteColors :
                highlightColors;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // longPressed is set after the first full layout and serves as the surface-ready flag.
        // pageCount holds the width used for that layout.
        if(longPressed && pageCount == width)
        {
            if(viewHeight != height)
            {
                // With the hardware layer on, a height drop of exactly hardwareLayerLevel is taken
                // as an overlay, not a resize, so no repagination happens. chapterIndex -1 forces
                // the relayout anyway, and it is reset to 0 afterwards.
                if(!isHardwareLayerEnabled() || viewHeight - height != hardwareLayerLevel || chapterIndex == -1)
                {
                    viewHeight = height;
                    computeLinesPerPage();//重新分页
                    clearInfoRects();
                    togglePageEdge(false);
                    resetPageCanvases();
                    recreatePageBitmaps();
                    pageCursor.setPosition(pageCursor.index, -1);
                    cursorHistory.clear();
                    redrawCurrent();
                    chapterIndex = 0;
                }
            }
            else
            {
                redrawCurrent();
            }
        }
        else if(!isHardwareLayerEnabled() || !longPressed || pageCount - width != hardwareLayerLevel)
        {
            viewHeight = height;
            computeLinesPerPage();
            clearInfoRects();
            viewWidth = pageCount = width;
            togglePageEdge(false);
            resetPageCanvases();
            // Text area is the view minus margins and info bars. For example, a width of 720 with
            // horizontalMargin 24 leaves 672.
            layout.setViewSize(viewWidth-horizontalMargin*2,
                    viewHeight-topPadding-bottomMargin-bottomInfoHeight-topInfoHeight);

            ((TextReader)getContext()).onPageSizeReady();

            // Integer.MIN_VALUE means no pending position. A position set by setPendingPage is
            // applied once and then cleared.
            if(lastPageLine == Integer.MIN_VALUE)redrawCurrent();
            else
            {
                seekToOffset2(lastPageLine);
                lastPageLine = Integer.MIN_VALUE;
            }
            longPressed = true;
        }
    }

    public final void refreshPage()
    {
        layout.setAlternatingFlags(pageMode == 5, pageCursor.index, firstLineFlag);
    }

    public final boolean isNearStart()
    {
        // With linesPerPage 20, this is true while the page starts before line 40.
        return pageCursor.index < linesPerPage * 2;
    }

    public final boolean isNearEnd()
    {
        // With linesPerPage 20, this is true when fewer than 60 lines lie past the current page.
        return layout.lines.size() - lastLineIndex < linesPerPage * 3;
    }

    /**
     * Works like turnPage, but sets animating and starts the animation or cache reset. Any pending
     * re-layout (autoLayout false) is run before the next start is chosen.
     */
    public final boolean turnToNext()
    {
        boolean startedTurn = true;
        if (animating2)
        {
            atEnd = false;
            atEnd2 = false;
            animating2 = false;
            adjacentIndex = currentIndex;
            currentIndex = ++currentIndex % 2;
            forward = true;
            animating = true;
            startPageAnimation();
        }
        else
        {
            atEnd = false;
            atEnd2 = false;
            animating2 = false;
            pageTurner.setDirection(1, 0);

            boolean beyondLastLine = false;

            int lineIndex = lastLineIndex;
            PageImage line = null;

            if (lineIndex <= 0)
            {
                atEnd = true;
            }
            else if (lineIndex < layout.lines.size())
            {
                beyondLastLine = false;
            }
            else
            {
                line = layout.lines.get(lineIndex - 1);
                if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                {
                    lineIndex--;
                    beyondLastLine = true;
                }
                else
                {
                    atEnd = true;
                }
            }

            if (atEnd)
            {
                ((TextReader)getContext()).applyTheme(true, false);
                atEnd = false;
                startedTurn = false;
            }
            else
            {
                if (!beyondLastLine)
                {
                    line = layout.lines.get(lineIndex - 1);
                }

                if (!autoLayout)
                {
                    autoLayout = true;
                    drawContent(true);
                }

                if (!beyondLastLine)
                {
                    if(Config.ReaderSec.iReserveLine)
                    {
                        lineIndex--;
                        if(Config.ReaderSec.iReadMode != 1)
                        {
                            if (line.type == 10)
                            {
                                lineIndex++;
                            }
                            else if (Config.ReaderSec.iCharpterNewBegin && line.isChapterEnd())
                            {
                                lineIndex++;
                            }
                        }
                        else if(line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) < 0.33F * line.scaleY)
                        {
                            lineIndex++;
                        }
                    }
                    else if (Config.ReaderSec.iReadMode == 1 && !animating)
                    {
                        if (line.type == 10 && line.offsetY + line.scaleY - (viewHeight - bottomMargin - bottomInfoHeight) > 0.33F * line.scaleY)
                        {
                            lineIndex--;
                        }
                        else if (line.offsetY + line.scaleY > viewHeight - bottomMargin - bottomInfoHeight)
                        {
                            lineIndex--;
                        }
                    }
                }

                // While animating, history is pushed even in mode 1, so backward turns can pop to
                // the exact previous page.
                if (Config.ReaderSec.iReadMode != 1 || animating)
                {
                    cursorHistory.push(pageCursor.copy());
                }
                pageCursor.setPosition(lineIndex, -1);
                dragOffsetX = 0.0F;
                dragOffsetY = 0.0F;
                animating = true;
                adjacentIndex = currentIndex;
                currentIndex = ++currentIndex % 2;
                forward = true;
                resetLayoutCaches();
            }
        }
        return startedTurn;
    }

    public final boolean turnToPrevious()
    {
        boolean startedTurn = true;
        if (animating2)
        {
            startedTurn = false;
        }
        else
        {
            atEnd2 = false;
            pageTurner.setDirection(0, 1);

            int lineIndex = pageCursor.index;
            PageImage line = null;

            boolean atStart = false;

            // An empty layout, or a first line that is not cut by the top edge, means the start of
            // the book.
            if (layout.lines.size() <= 0)
            {
                atEnd2 = true;
            }
            else if (lineIndex > 0)
            {
                atStart = false;
            }
            else
            {
                line = layout.lines.get(lineIndex);
                // If line 0 sits partly above the content top (topPadding + topInfoHeight), there
                // is still a page to go back to. It begins at line 0.
                if (line.offsetY < topPadding + topInfoHeight)
                {
                    atStart = true;
                }
                else
                {
                    atEnd2 = true;
                }
            }

            if (atEnd2)
            {
                adjacentIndex = currentIndex;
                currentIndex = ++currentIndex % 2;
                forward = false;
                // At the start, the boundary page is drawn only when the info bar is hidden.
                // Otherwise the end hint is shown.
                animating2 = isInfoBarHidden();
                if (animating2)
                {
                    drawBoundaryPage(-1);
                }
                else
                {
                    drawEndHint(-1);
                }
            }
            else
            {
                if (!atStart)
                {
                    line = layout.lines.get(lineIndex);
                }

                // Keeps the page being left so it can be restored if needed.
                nextPageData.copyFrom(pageCursor);
                if (!atStart)
                {
                    // A saved cursor gives the exact previous page start. Without one, the start
                    // is rebuilt by walking back from the current first line.
                    if (!cursorHistory.isEmpty()) {
                        pageCursor = cursorHistory.pop();
                    } else {
                        lineIndex = pageCursor.index;
                        if(Config.ReaderSec.iReserveLine)
                        {
                            if(Config.ReaderSec.iReadMode != 1)
                            {
                                if(line.type == 10) lineIndex--;
                                else
                                {
                                    // pageCursor.index is above 0 in this branch, so lineIndex - 1
                                    // is a valid line.
                                    PageImage prevLine = layout.lines.get(lineIndex - 1);
                                    if (Config.ReaderSec.iCharpterNewBegin && prevLine.isChapterEnd())
                                    {
                                        lineIndex--;
                                    }
                                }
                            }
                            else if (line.type == 10 && topPadding + topInfoHeight - line.offsetY < 0.33F * line.scaleY)
                            {
                                lineIndex--;
                            }
                        }
                        else
                        {
                            // Without reserve lines, the previous page ends on the line just
                            // before this page. Mode 1 moves back onto the current first line when
                            // that line is cut by the top edge.
                            lineIndex--;
                            if (Config.ReaderSec.iReadMode == 1)
                            {
                                if(line.type == 10 && topPadding + topInfoHeight - line.offsetY > 0.33F * line.scaleY)
                                {
                                    lineIndex++;
                                }
                                else if(line.offsetY < topPadding + topInfoHeight)
                                {
                                    lineIndex++;
                                }
                            }
                        }
                        int[] outLines = {
                                lineIndex
                        };
                        lineIndex = findLineStart(lineIndex, outLines);
                        // A negative start means the walk ran past the beginning, so the page is
                        // pinned to line 0 at its start.
                        if (lineIndex < 0)
                        {
                            lineIndex = 0;
                            outLines[0] = -1;
                        }
                        pageCursor.setPosition(lineIndex, outLines[0]);
                    }
                }
                else
                {
                    pageCursor.setPosition(0, -1);
                }
                adjacentIndex = currentIndex;
                currentIndex = ++currentIndex % 2;
                forward = false;
                drawPage();
            }
        }
        return startedTurn;
    }

    public final void redrawCurrent()
    {
        adjacentIndex = currentIndex;
        // When flagged, the current page goes into one buffer and the boundary page into the other
        // before the frame is pushed. The order of the buffer toggle between the two draws
        // matters.
        if (animating2)
        {
            animating = true;
            drawPage();
            currentIndex = ++currentIndex % 2;
            drawBoundaryPage(-1);
            pushFrame();
        }
        else
        {
            resetLayoutCaches();
        }
    }

    public final boolean isSurfaceReady()
    {
        return longPressed;
    }
}
