package com.fenneLin.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import app.strings.StringUtils;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.download.TextLine;

/**
 * Scrolling view that paints text pages from a PageLayout onto one of several page canvases and
 * tracks the reading position line by line.
 */
public final class PageView extends SurfaceView implements SurfaceHolder.Callback
{
    Bitmap backgroundBitmap;
    public boolean active;
    float pendingScroll;
    /**
     * Offset of the current top line's top edge, negative when that line is partly scrolled above
     * the view; it is folded into the next scroll.
     */
    float scrollRemainder;
    private int lastPageStartLine;
    private float lastPageStartOffset;
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private GradientDrawable shadowDrawable;
    private float lineSpacing;
    private int lineGap;
    private int paragraphGap;
    private int extraLineGap;
    private float topOffset;
    private int bottomBarHeight;
    private int topBarHeight;
    public boolean pendingRedraw;
    public boolean suspended;
    public int contentTopMargin = 18;
    public int contentBottomMargin = 10;
    private int backgroundColor = -1;
    /**
     * One flag per page canvas, so currentCanvasIndex must stay below 3.
     */
    private boolean[] handleOverflow = new boolean[3];
    private Rect backgroundRect = new Rect();
    int currentCanvasIndex = 0;
    private ReadPosition readPosition = new ReadPosition();
    private int lineCursor = -1;
    private Drawable topHandle = null;
    private Drawable bottomHandle = null;
    private boolean handlesVisible = false;
    private Drawable overlayDrawable = null;
    private boolean clampToLastPage = true;
    public int viewWidth;
    public int contentWidth;
    public int viewHeight;
    private Canvas[] pageCanvases;
    private PageLayout pageLayout;

    public static boolean hasExtraInfo(BookMeta.MBookSimpleInfo info)
    {
        return StringUtils.hasText(info.author) || StringUtils.hasText(info.publisher) || StringUtils.hasText(info.category)
                || StringUtils.hasText(info.summary) || StringUtils.hasText(info.tags);
    }

    // Repaints the top and bottom info-bar strips of the current page canvas
    final void drawReadInfoOverlay()
    {
        if (!suspended)
        {
            Canvas canvas = pageCanvases[currentCanvasIndex];
            // Only top slot values 2 to 4 need the top strip; bottom slots need the bottom strip
            // unless all three are 5.
            boolean topInfoShown = Config$ReaderSec.iTopReadInfo
                    && (Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4
                    || Config$ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config$ReaderSec.iReadInfoConfig.iTopRight <= 4);
            boolean bottomInfoShown = Config$ReaderSec.iBottomReadInfo
                    && (Config$ReaderSec.iReadInfoConfig.iBottomLeft != 5
                    || Config$ReaderSec.iReadInfoConfig.iBottomMiddle != 5
                    || Config$ReaderSec.iReadInfoConfig.iBottomRight != 5);
            if (canvas != null && (topInfoShown || bottomInfoShown))
            {
                canvas.save();
                // The union of the two clips limits the repaint to the top and bottom bars, so
                // page text between them is left alone.
                canvas.clipRect(0, viewHeight - bottomBarHeight, viewWidth, viewHeight);
                canvas.clipRect(0.0F, 0.0F, viewWidth, topBarHeight, Region.Op.UNION);
                // The background is repainted first so old bar text is covered before the new text
                // is drawn.
                if (backgroundBitmap != null)
                {
                    canvas.drawBitmap(backgroundBitmap, null, backgroundRect, null);
                }
                else
                {
                    canvas.drawColor(backgroundColor);
                }
                drawInfoBars(canvas);
                canvas.restore();
                // Both handles are used unchecked here, so handlesVisible may only be true once
                // they are set.
                if (handlesVisible)
                {
                    if (!topHandle.getBounds().isEmpty() && topHandle.getBounds().top < topBarHeight)
                    {
                        topHandle.draw(canvas);
                        if (topHandle.getBounds().right > viewWidth)
                        {
                            handleOverflow[currentCanvasIndex] = true;
                        }
                    }
                    if (!bottomHandle.getBounds().isEmpty() && bottomHandle.getBounds().bottom > viewHeight - bottomBarHeight)
                    {
                        bottomHandle.draw(canvas);
                        if (bottomHandle.getBounds().right > viewWidth)
                        {
                            handleOverflow[currentCanvasIndex] = true;
                        }
                    }
                }
            }
        }
    }

    // Walks back from the last line to find where the final full page starts
    private void computeLastPageStart()
    {
        float offset = this.topOffset;
        // Page height minus both bars, both margins and the padding on each side.
        float available = viewHeight - topBarHeight - contentTopMargin - contentBottomMargin - bottomBarHeight - pageLayout.padding * 2;
        int size = pageLayout.lines.size();
        int index = size - 1;
        float gap = 0.0F;
        for (; index >= 0; index--)
        {
            TextLine line = pageLayout.lines.get(index);
            if (index != size - 1)
            {
                // The gap belongs below this line, so the last line gets none.
                gap = (line.endsParagraph ? paragraphGap : lineGap) + (line.hasExtraGap() ? extraLineGap : 0);
            }
            offset += gap;
            // The check comes before the line's height is added, so a line whose gap still fits is
            // kept even if its body overruns.
            if (offset > available)
            {
                index++;
                break;
            }
            offset += line.height;
        }
        // The loop ran out without overflowing, so everything fits on one page from line 0.
        if (index < 0)
        {
            lastPageStartLine = 0;
            lastPageStartOffset = 0.0F;
        }
        else
        {
            lastPageStartLine = index;
            // Unused height above the last page's first line. For example, with available 100,
            // heights of 30 and gaps of 10, three lines use 110, which gives -10: the first line
            // sits 10 above the top edge.
            lastPageStartOffset = available - (offset - gap);
        }
    }

    // Moves the read position by the pending scroll distance, line by line
    private void applyPendingScroll()
    {
        int notFound = 1;
        int newLine = 0;
        if (pendingScroll != 0.0F)
        {
            int size = pageLayout.lines.size();
            int lineIndex = readPosition.lineIndex;
            float spacing = this.lineSpacing;
            // Measures the scroll from the top of the current line, not from the view edge.
            pendingScroll -= scrollRemainder;
            float startOffset;
            if (pendingScroll > 0.0F)
            {
                // Already at or past the last page's start, so a forward scroll is dropped.
                if (clampToLastPage && (lineIndex > lastPageStartLine || lineIndex == lastPageStartLine && scrollRemainder <= this.lastPageStartOffset))
                {
                    pendingScroll = 0.0F;
                    return;
                }
                float distance = 0.0F;
                while (true)
                {
                    if (lineIndex >= size)
                    {
                        notFound = 0;
                        break;
                    }
                    TextLine line = pageLayout.lines.get(lineIndex);
                    distance = line.height + distance;
                    if (distance > pendingScroll)
                    {
                        // For example, with heights of 20, gaps of 5 and a scroll of 30, line 1
                        // ends at 45, so the remainder is 45-20-30 = -5 and line 1 shows 5 pixels
                        // scrolled up.
                        scrollRemainder = distance - line.height - pendingScroll;
                        break;
                    }
                    int gap = line.endsParagraph ? paragraphGap : lineGap;
                    distance += (line.hasExtraGap() ? extraLineGap : 0) + gap + spacing;
                    lineIndex++;
                }
                if (notFound == 0)
                {
                    scrollRemainder = distance > pendingScroll ? distance - pendingScroll : 0.0F;
                }
                // A scroll past the last page's start is clamped to that start and its offset.
                if (!clampToLastPage || lineIndex <= lastPageStartLine && (lineIndex != lastPageStartLine || !(scrollRemainder <= this.lastPageStartOffset)))
                {
                    newLine = lineIndex;
                }
                else
                {
                    newLine = lastPageStartLine;
                    startOffset = this.lastPageStartOffset;
                    scrollRemainder = startOffset;
                }
            }
            else
            {
                int index = lineIndex - 1;
                float distance = 0.0F;
                int found;
                while (true)
                {
                    if (index < 0)
                    {
                        found = 0;
                        break;
                    }
                    TextLine line = pageLayout.lines.get(index);
                    float gap = (line.endsParagraph ? paragraphGap : lineGap) + (line.hasExtraGap() ? extraLineGap : 0) + spacing;
                    distance -= gap;
                    if (distance < pendingScroll)
                    {
                        index++;
                        // Stops on the line below the gap that crossed the target, and keeps the
                        // remaining offset.
                        scrollRemainder = gap + distance - pendingScroll;
                        found = 1;
                        break;
                    }
                    distance -= line.height;
                    index--;
                }
                if (found != 0)
                {
                    newLine = index;
                }
                else
                {
                    // Ran above line 0, so newLine stays 0.
                    startOffset = distance < pendingScroll ? distance - pendingScroll : 0.0F;
                    scrollRemainder = startOffset;
                }
            }
            readPosition.lineIndex = newLine;
            pendingScroll = 0.0F;
        }
    }

    private boolean isCursorPastEnd()
    {
        return lineCursor >= pageLayout.lines.size();
    }
}
