/*
 * Renders an e-book page reader on a SurfaceView. A PageLayout breaks the text into lines, and
 * pageCursor marks which of those lines start and end the page on screen. Pages are painted into
 * two off-screen bitmaps: currentIndex names the page being shown and adjacentIndex the one left
 * behind. pushFrame, drawPage(int, int), autoReadStep and computeScroll copy one or both of them
 * to the surface, and that is how the cover, curl, fade, slide and vertical turns are composed.
 * Touches enter through handleTouch, handleTouchMove and flingPage, which call the turn methods;
 * forward turns push the old cursor on cursorHistory so backward turns can pop it instead of
 * measuring back with findLineStart. The setters for fonts, margins, spacing and info bars
 * recompute page geometry, then drop the cursor's end and clear cursorHistory, and selections,
 * remark marks, note icons and info bars are drawn in the same pass as the text.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import app.strings.StringUtils;
import com.allenia.dict.sdk.tool.AlleniaSplitResult;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.allenia.dict.sdk.tool.AlleniaManager;
import com.fenneLin.download.BookRemark;
import com.fenneLin.download.ChapterBatch;
import com.fenneLin.download.ChapterDownloader;
import com.fenneLin.download.OpenStoreChapterDownloader;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.PageRegion;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
	private boolean touchHandled;
	/**
	 * In scroll mode, where the top of the line at pageCursor.index sits relative to the top of
	 * the text area. drawContent starts its first line at this offset, and applyPendingScroll
	 * rewrites it each time it moves the cursor. The turn methods and the resets set it back to
	 * zero.
	 */
	float dragOffsetY;
	private boolean scrolling;
	private Rect clipBounds;
	int dragDirection;
	/**
	 * Scroll distance waiting to be applied. Handle-drag edge scrolling, finger drags, flings and
	 * auto-scroll add to it, and applyPendingScroll turns it into a new first line plus
	 * dragOffsetY before clearing it. Positive values move toward the end of the text.
	 */
	float dragOffsetX;
	/**
	 * When set, this bitmap is drawn stretched over pageRect in place of backgroundColor on every
	 * page, and its rightmost columns are copied into the page-edge strips. setPageBackgroundColor
	 * drops it and recycleBitmaps recycles it.
	 */
	Bitmap backgroundBitmap;
	private int pageStartLine;
	private int pageEndLine;
	private int pageLineCount;
	/**
	 * While true, updateChapterTitle keeps the current chapter title instead of asking the
	 * activity for a new one.
	 */
	public boolean titleLocked;
	/**
	 * Pixels added per auto-read step. startAutoRead and adjustAutoSpeed set it to (130 - delay) /
	 * 120 * 2, so a delay of 10 gives 2.0 and a delay of 120 gives about 0.17.
	 */
	float autoReadSpeed;
	/**
	 * During a fling, holds the scroller Y reached on the previous computeScroll frame; each frame
	 * turns the change since then into dragOffsetX. flingPage seeds it with the fling's start
	 * value.
	 */
	float dragDistance;
	/**
	 * Height of the top zone in which dragging a selection handle starts edge scrolling.
	 * selectWordAt sets it to the larger of the text top plus 50 px and a tenth of the view
	 * height.
	 */
	private int shadowWidth;
	/**
	 * Space kept below the last text line when fitting a page. setFontMetrics sets it to the body
	 * paint's descent, plus 4 px when an underline style from 1 to 4 is on.
	 */
	private float bottomReserve;
	/**
	 * Cached image of the page-edge strips, currentPage wide and viewHeight tall. drawPageEdge
	 * rebuilds it when its size no longer matches or needsRedraw[2] is set, then copies it onto a
	 * page buffer.
	 */
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private GradientDrawable edgeShadow;
	private float charSpacing;
	private float lineSpacing;
	private float paragraphIndent;
	private int bookmarkColor;
	private float fontScale;
	private int infoTextColor;
	private int infoTextSize;
	private int bottomInfoOffset;
	private int bottomInfoHeight;
	private int topInfoOffset;
	private int topInfoHeight;
	private int infoPadding;
	private float batteryWidth;
	public boolean atBookStart;
	private float infoTextWidth;
	private int frameColor;
	private int frameWidth;
	private Drawable backgroundDrawable;
	/**
	 * Colors for remark underlines, indexed by a line's tag. loadColors points it at the day or
	 * the night set, and it has to be set before a page with remarks is drawn.
	 */
	private int[] currentPalette;
	private TextPaint tipPaint;
	private double readProgress;
	private float progressPercent;
	public boolean pageChanged;
	public boolean autoFlip;
	/**
	 * Width in pixels of the page-edge strip to the right of the page, chosen by togglePageEdge
	 * from the screen density, or 0 when edges are off. viewWidth is always pageCount minus this
	 * value.
	 */
	public int currentPage;
	/**
	 * Lines that fit on one page, from computeLinesPerPage; isNearStart and isNearEnd measure the
	 * distance to the ends of the loaded text in multiples of it.
	 */
	public int linesPerPage;
	/**
	 * Marks that frames come from whole-page turns rather than free scrolling. In scroll mode
	 * drawPage hands off to drawContent while it is false, and computeScroll uses it to pick the
	 * page-animation path. The forward turn code reads it to decide on the reserved line and on
	 * the history push.
	 */
	boolean animating;
	/**
	 * Set by the first ACTION_MOVE of a gesture and cleared on ACTION_DOWN, so ACTION_UP can tell
	 * a tap from a drag. onScrollUpdate, setScrollDuration and refreshClock skip repainting while
	 * it is set.
	 */
	boolean flipRight;
	/**
	 * Whether the current drag draws frames. It is false when turnToPrevious refused to turn
	 * because the book info page is already showing.
	 */
	boolean dragging;
	/**
	 * Countdown shown in the bottom bar during timed auto-read (type 2). startAutoRead starts it
	 * at the delay plus one, and resumeAutoRead(boolean) resets it to the delay.
	 */
	int autoReadTicks;
	GradientDrawable horizontalShadow;
	GradientDrawable verticalShadow;
	private Handler autoReadHandler;
	Rect drawRect = new Rect();
	private int selectedIndex = -1;
	public int horizontalMargin = 24;
	public int topPadding = 18;
	public int bottomMargin = 10;
	private int textColor = -16777216;
	private int backgroundColor = -1;
	/**
	 * Color of the auto-read countdown text; setTextColor derives it from the text color.
	 */
	private int highlightColor = -1329281852;
	/**
	 * Color for the info-bar text, the battery outline and the separator rules; setTextColor sets
	 * it to the text color at alpha 176.
	 */
	private int markColor = 0;
	private boolean markVisible = false;
	private Path dashPath = new Path();
	private PathEffect dashEffect = new DashPathEffect(new float[]{8.0F, 5.0F, 8.0F, 5.0F}, 1.0F);
	private PathEffect dotEffect = new DashPathEffect(new float[]{2.0F, 5.0F, 2.0F, 5.0F}, 1.0F);
	private PathEffect dashDotEffect = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F}, 1.0F);
	/**
	 * Redraw flags. Entries 0 and 1 say the page edge still has to be drawn into page buffer 0 or
	 * 1, and entry 2 says the cached edge strip itself must be rebuilt. Background, wallpaper and
	 * edge changes set all three.
	 */
	private boolean[] needsRedraw = new boolean[3];
	/**
	 * Clip rectangle for the auto-read reveal effect (type 0). startAutoRead gives it zero height,
	 * and autoReadStep moves its bottom down with autoReadOffset.
	 */
	private Rect tempRect = new Rect();
	/**
	 * Index into pageBitmaps of the page now shown. Each turn first sets adjacentIndex to this
	 * value and then flips this one between 0 and 1, so after a turn the other buffer still holds
	 * the page left behind and an animation can draw both.
	 */
	int currentIndex = 0;
	int adjacentIndex = 0;
	private Matrix pageMatrix = null;
	/**
	 * Where the page on screen begins and ends in layout.lines. index is its first line and start
	 * its last line, or -1 while unknown; end is the line drawn cut, and ratio is the height of it
	 * that is shown. Setting start to -1 makes layoutLines fill the page forward from index.
	 */
	private ReadPosition pageCursor = new ReadPosition();
	/**
	 * Copy of the cursor taken before a backward turn, so undoPageTurn(true) can return to it when
	 * a backward drag is cancelled.
	 */
	private ReadPosition nextPageData = new ReadPosition();
	/**
	 * Cursors of earlier pages, pushed by forward turns and popped by backward ones, so turning
	 * back lands on exactly the page that was left. It is cleared when the geometry changes, when
	 * drawContent scrolls and on every seek, because the stored line ranges would then no longer
	 * describe real pages.
	 */
	private Stack<ReadPosition> cursorHistory = new Stack<>();
	private int pendingLine = -1;
	private int anchorOffset = Integer.MIN_VALUE;
	boolean selectionMode = false;
	private int pendingOffset = Integer.MIN_VALUE;
	/**
	 * Receives the messages this view posts for taps: 50000 with an image's cached file path,
	 * 50001 and 50002 with a line's URLs, 50003 for a tap near the top, 50004 with a remark's
	 * offset and 50005 with a note icon region. It is used without a null check, so it has to be
	 * set before taps are handled.
	 */
	private Handler externalHandler = null;
	/**
	 * True while the current page buffer matches the text. drawContent(false) paints straight on
	 * the surface and sets it false; turnToNext, skipPages and onScrollUpdate then repaint the
	 * buffer with drawContent(true) before using it.
	 */
	boolean autoLayout = true;
	/**
	 * Becomes true on the first surfaceChanged and stays true. computeScroll does nothing until
	 * then, and isSurfaceReady reports it.
	 */
	private boolean longPressed = false;
	/**
	 * Where the current gesture went down. Drag distances, tap zones and edge-drag frames are
	 * measured from it, and an end-of-text drag moves it to the point where the end was reached.
	 */
	PointF touchPoint = new PointF();
	/**
	 * Selection as line and character indexes, -1 when empty. The line indexes are absolute in
	 * layout.lines while handlesVisible is set and otherwise relative to pageCursor.index. Both
	 * drawing methods and setSelectionOffsets follow the same rule.
	 */
	private int selStartChar = -1;
	private int selStartLine = -1;
	private int selEndChar = -1;
	private int selEndLine = -1;
	private boolean selecting = false;
	private boolean selectionChanged = false;
	/**
	 * Handle drawables in use. selectWordAt picks the day or the night pair, and each draw sets
	 * their bounds.
	 */
	private Drawable startHandle = null;
	private Drawable endHandle = null;
	private Drawable startHandlePressed = null;
	private Drawable endHandlePressed = null;
	// the note mark drawn at the end of a remark with a note is backgroundDrawable (loadColors)
	private Drawable bookmarkIcon = null;
	private boolean showMagnifier = false;
	private RectF magnifierRect = null;
	private int touchDownX = -1;
	private int touchDownY = -1;
	MotionEvent pendingDownEvent = null;
	private Drawable topShadowDrawable = null;
	private Drawable bottomShadowDrawable = null;
	private int[] dayPalette = null;
	private int[] nightPalette = null;
	/**
	 * Note-icon areas placed by the last draw, each carrying its line's fileOffset. Both drawing
	 * methods clear and refill it, and handleClickableTap tests taps against it.
	 */
	private List<PageRegion> clickRegions = new ArrayList<>();
	private boolean regionsDirty = false;
	private long lastClickTime = -1L;
	private StringBuilder infoBuilder = new StringBuilder(10);
	/**
	 * Level printed inside the battery icon; setScrollDuration stores it.
	 */
	private int batteryLevel = 100;
	private Rect batteryOuterRect = new Rect();
	private Rect batteryInnerRect = new Rect();
	private Rect batteryTipRect = new Rect();
	private Rect infoRect = new Rect();
	private float batteryPercent = 0.0F;
	/**
	 * Reused by refreshClock, which formats it as hours and minutes into clockFormatted for the
	 * bars.
	 */
	private Time clockTime = new Time();
	/**
	 * Full chapter title from the activity. chapterTitleText and bookTitleText hold the versions
	 * cut by layoutTopInfo to fit the top bar.
	 */
	private String chapterTitle = "";
	private String chapterTitleText = "";
	/**
	 * Passed to the activity's findChapterName on each title refresh.
	 */
	private int[] chapterPosition = new int[2];
	private String bookTitleText = "";
	private boolean showInfo = true;
	/**
	 * Rectangles of the first and last selected lines from the last draw; they are public so code
	 * outside the view can read them.
	 */
	public RectF leftRect = new RectF();
	public RectF rightRect = new RectF();
	/**
	 * Message 1 on this handler repeats edge scrolling while a selection handle is held in an edge
	 * zone. handleTouchMove removes and resends it, and cancelScrollMessage removes it.
	 */
	private Handler pageHandler = new ReaderPageHandler(this);
	/**
	 * viewWidth is the width of the page itself and pageCount the full surface width.
	 * togglePageEdge keeps viewWidth = pageCount - currentPage, and the page buffers are pageCount
	 * wide so they also hold the edge strip.
	 */
	public int viewWidth;
	public int pageCount;
	public int viewHeight;
	/**
	 * Compared with -1 in surfaceChanged, which sets it to 0 after a relayout caused by a height
	 * change.
	 */
	public int chapterIndex;
	public int pageOffset;
	/**
	 * Drives animated turns (x or y from 0 to about one page size, or 0 to 255 for the fade) and
	 * flings; computeScroll reads it each frame.
	 */
	Scroller scroller;
	/**
	 * Handles touches and drawing for the curl gesture (type 1).
	 */
	PageCurlRenderer gestureHandler;
	SurfaceHolder surfaceHolder;
	/**
	 * The two page buffers, chosen by currentIndex and adjacentIndex, with pageCanvases drawing
	 * into them. createPageBitmaps sizes both to pageCount by viewHeight.
	 */
	Bitmap[] pageBitmaps;
	private Canvas[] pageCanvases;
	private String clockFormatted;
	private PageLayout layout;
	/**
	 * Paint for the info bars. Its size follows setFontSize, and layoutTopInfo measures titles
	 * with it.
	 */
	private TextPaint textPaint;

	public PageView(Context context, int width,
			int height, int chapterIndex) {
		super(context);
		// Both widths start at the surface width; togglePageEdge(false) below then narrows
		// viewWidth by the edge strip and sets pageRect.
		viewWidth = width;
		pageCount = width;

		viewHeight = height;
		this.chapterIndex = chapterIndex;
		pageOffset = 0;
		setWillNotDraw(true);
		scroller = new Scroller(getContext());
		togglePageEdge(false);
		gestureHandler = new PageCurlRenderer(this);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		// Matches the RGB_565 page buffers that pushFrame copies onto the surface.
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		pageBitmaps = new Bitmap[2];
		pageCanvases = new Canvas[2];
		clockTime.setToNow();
		clockFormatted = clockTime.format("%H:%M");
		// The info-bar heights are still 0 here; setFontSize sets them later and resizes the
		// layout with setViewSize.
		layout = new PageLayout(viewWidth - horizontalMargin * 2,
				viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(null);
	}

	/**
	 * For timed auto-read (type 2) the stored delay is returned as it is. For the other types it
	 * is inverted as 120 minus the delay, so a delay of 20 gives 100.
	 */
	public static int getAutoReadInterval()
	{
		if(Config.ReaderSec.iAutoReadType == 2)
		{
			return Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
		}
		return 120-Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType];
	}

	/**
	 * For book types other than 4 and 5, the start of the book is whatever atBookStart says. For 4
	 * and 5 it is true only when the downloader singleton's first record index is 0. Callers use
	 * the answer to choose between the book info page and the start-of-book hint.
	 */
	private boolean isAtBookStart() {
		int sourceType = ((TextReader) getContext()).getBookType();
		if (sourceType != 4 && sourceType != 5) {
			return atBookStart;
		}
		return (((TextReader) getContext()).getBookType() == 3
				? OpenStoreChapterDownloader.getInstance().getFirstCachedIndex()
				: ChapterDownloader.getInstance().getFirstRecord()) == 0;
	}

	// Truncates the book and chapter titles so they fit the configured top info bar layout.
	private boolean layoutTopInfo() {
		boolean hasTopInfo;
		// Each branch below matches one pair of top-bar choices as drawInfoBars reads them: 0 book
		// title, 1 chapter title, 2 to 4 battery icon, clock or percent, 5 nothing.
		if (topInfoHeight > 0) {
			if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
				// Book title on the left and chapter title on the right, with 30 px kept between
				// them. The chapter title keeps its full width if the book title still fits beside
				// it. Otherwise the book title is cut to what is left, or dropped when the chapter
				// title alone fills the bar. Example: 400 px free, chapter 150 and book 300 give
				// 400 - 300 = 100 < 150, so the book title is cut to 250 px and the chapter title
				// stays whole.
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				bookTitleText = ((TextReader) getContext()).bookName;
				infoTextWidth = textPaint.measureText(chapterTitle);
				float bookWidth = textPaint.measureText(bookTitleText);
				if (availWidth - bookWidth < infoTextWidth) {
					float remaining = availWidth - infoTextWidth;
					if (remaining <= 0.0F) {
						bookTitleText = "";
						infoTextWidth = availWidth;
					} else {
						int count = textPaint.breakText(bookTitleText, true, remaining, null);
						bookTitleText = bookTitleText.substring(0, count);
					}
				} else {
					infoTextWidth = availWidth - bookWidth;
				}
				int count = textPaint.breakText(chapterTitle, true, infoTextWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
				// The same split with the sides swapped; only where drawInfoBars puts each title
				// differs.
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				bookTitleText = ((TextReader) getContext()).bookName;
				infoTextWidth = textPaint.measureText(chapterTitle);
				float bookWidth = textPaint.measureText(bookTitleText);
				if (availWidth - bookWidth < infoTextWidth) {
					float remaining = availWidth - infoTextWidth;
					if (remaining <= 0.0F) {
						bookTitleText = "";
						infoTextWidth = availWidth;
					} else {
						int count = textPaint.breakText(bookTitleText, true, remaining, null);
						bookTitleText = bookTitleText.substring(0, count);
					}
				} else {
					infoTextWidth = availWidth - bookWidth;
				}
				int count = textPaint.breakText(chapterTitle, true, infoTextWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
				// Both sides show the book title, so it is cut to half the free width.
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth / 2, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
				// Both sides show the chapter title, and it is cut to half the free width.
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				int count = textPaint.breakText(chapterTitle, true, availWidth / 2, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
				// With nothing on the other side (5), the title may take the whole width between
				// the margins.
				int availWidth = viewWidth - horizontalMargin * 2;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
				int availWidth = viewWidth - horizontalMargin * 2;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
				int availWidth = viewWidth - horizontalMargin * 2;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
				int availWidth = viewWidth - horizontalMargin * 2;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config.ReaderSec.iReadInfoConfig.iTopRight >= 2
					&& Config.ReaderSec.iReadInfoConfig.iTopRight <= 4) {
				// The other side shows a battery, clock or percent value, so three widths of one
				// measured character are kept free for it before the title is cut.
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config.ReaderSec.iReadInfoConfig.iTopRight >= 2
					&& Config.ReaderSec.iReadInfoConfig.iTopRight <= 4) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4
					&& Config.ReaderSec.iReadInfoConfig.iTopRight == 0) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4
					&& Config.ReaderSec.iReadInfoConfig.iTopRight == 1) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			}
			// Returns true whenever the top bar has height, even when no branch matched and the
			// texts were left as they were.
			hasTopInfo = true;
		} else {
			hasTopInfo = false;
		}
		return hasTopInfo;
	}

	private void updateChapterTitle() {
		// A null name becomes an empty title. Both the full and the displayed text are replaced
		// before layoutTopInfo cuts them again.
		if (!titleLocked) {
			String title = ((TextReader) getContext()).findChapterName(chapterPosition);
			if (title != null) {
				chapterTitleText = title;
			} else {
				chapterTitleText = "";
			}
			chapterTitle = chapterTitleText;
			layoutTopInfo();
		}
	}

	private void computeLinesPerPage() {
		// n lines need n*lineHeight + (n-1)*lineHeight, so one spacing is added to the height
		// before dividing. Example: 772 px free, lineHeight 30, spacing 10 gives (772+10)/40 = 19,
		// and 19*30 + 18*10 = 750 fits.
		linesPerPage = (viewHeight + lineHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight)
				/ (layout.lineHeight + lineHeight);
	}

	public final void updateHorizontalMargin() {
		// With iHorizontalMargin set to -1 the margin is automatic: the width left over after
		// fitting whole character cells (char width plus spacing) is split between both sides.
		// Example: viewWidth 720, char width 30 and spacing 4 give 724 % 34 = 10, so each margin
		// is 5 px. The layout is then resized to the new text width.
		if (Config.ReaderSec.iHorizontalMargin == -1) {
			horizontalMargin = (int) ((viewWidth + Config.ReaderSec.iCharDistance)
					% (layout.charWidth + Config.ReaderSec.iCharDistance) / 2.0F);
		} else {
			horizontalMargin = Config.ReaderSec.iHorizontalMargin;
		}
		layout.setSize(viewWidth - horizontalMargin * 2,
				viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
	}

	private void createPageBitmaps() {
		if (pageBitmaps[0] != null) {
			pageBitmaps[0].recycle();
		}
		// Both page buffers span pageCount, so they include the edge strip. The old bitmaps are
		// recycled before replacement, and existing canvases are re-pointed rather than rebuilt.
		pageBitmaps[0] = Bitmap.createBitmap(pageCount, viewHeight, Bitmap.Config.RGB_565);
		if (pageBitmaps[1] != null) {
			pageBitmaps[1].recycle();
		}
		pageBitmaps[1] = Bitmap.createBitmap(pageCount, viewHeight, Bitmap.Config.RGB_565);
		if (pageCanvases[0] == null) {
			pageCanvases[0] = new Canvas(pageBitmaps[0]);
		} else {
			pageCanvases[0].setBitmap(pageBitmaps[0]);
		}
		if (pageCanvases[1] == null) {
			pageCanvases[1] = new Canvas(pageBitmaps[1]);
		} else {
			pageCanvases[1].setBitmap(pageBitmaps[1]);
		}
		System.gc();
		// anchorOffset takes the char offset of the page's first line, when there is a line.
		PageImage line = getCurrentLine();
		if (line != null) {
			anchorOffset = line.width;
		}
	}

	/**
	 * Draws text one character per row going down at a fixed x, and returns the y below the last
	 * character so a caller can continue under it. Example: three characters with charHeight 60
	 * starting at y 100 are drawn at 100, 160 and 220, and 280 is returned.
	 */
	private static float drawVerticalText(String text, Canvas canvas, Paint paint, float charHeight, float x, float y)
	{
		int count = text.length();
		for (int i = 0; i < count; ++i)
		{
			canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
			y += charHeight;
		}
		
		return y;
	}

	// Walks back from endLine and returns the first line of the page that ends there;
	// outFlags[0] is set to -1 when the page start is a hard boundary.
	private int findLineStart(int endLine, int[] outFlags) {
		// A line that isComplete ends a chapter, because layoutLines closes a page after it. With
		// chapters forced onto new pages the walk therefore stops below such a line. Scroll mode
		// (iReadMode 1) never forces this.
		boolean chapterNewPage = Config.ReaderSec.iCharpterNewBegin && 
				Config.ReaderSec.iReadMode != 1;
		// Text-area height: the view height less the top padding, the bottom margin and both info
		// bars.
		float maxHeight = viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight;
		int lineIdx = endLine;
		float totalHeight = 0;
		
		while (lineIdx >= 0) {
			PageImage line = layout.lines.get(lineIdx);
			float segHeight;
			if (lineIdx != endLine) {
				float gap;
				if (line.isComplete()) {
					if (chapterNewPage) {
						if (outFlags != null) {
							outFlags[0] = -1;
						}
						break;
					}
					gap = bottomSpacing + 0.0F;
				} else {
					gap = line.isLoaded() ? bottomSpacing + 0.0F : 0.0F;
				}
				// The gap comes from the line above, not from endLine. bottomSpacing is added
				// when that line starts a paragraph or chapter, then paragraphLineHeight or
				// lineHeight depending on its paragraphBreak flag. endLine itself gets no gap.
				segHeight = gap + (line.recycled ? paragraphLineHeight : lineHeight);
			} else {
				segHeight = 0.0F;
			}
			totalHeight = segHeight + totalHeight + line.scaleY;

			if (!(totalHeight > maxHeight)) {
				lineIdx--;
				continue;
			}
			// Only an image line (type 10) may be cut. If less than a third of it would stick out,
			// the walk steps past it so the increment below keeps it on the page; otherwise it is
			// left off and the start marked as a boundary. Example: 800 px free and a 200 px image
			// bringing the total to 850: 50 < 66, so it stays.
			if (line.type == 10) {
				if (totalHeight - maxHeight < line.scaleY * 0.33F) {
					lineIdx--;
				} else if (outFlags != null) {
					outFlags[0] = -1;
				}
			}
			break;
		}
		if (lineIdx < 0 && outFlags != null) {
			outFlags[0] = -1;
		}
		// The loop stops on the first line that did not fit, so the page starts one below it.
		// outFlags keeps the caller's value, the end line, unless a boundary was flagged.
		lineIdx++;
		return lineIdx;
	}
	
	// Draws the stacked page edges to the right of the page.
	private void drawPageEdge(Canvas canvas)
	{
		if (Config.ReaderSec.iPageEdgeOn)
		{
			// The strip cache is rebuilt when it is flagged or when its size no longer matches.
			boolean forceRedraw = needsRedraw[2];
			
			if (cacheBitmap == null || cacheBitmap.getWidth() != currentPage || cacheBitmap.getHeight() != viewHeight)
			{
				if (cacheBitmap != null)
				{
					cacheBitmap.recycle();
				}
				cacheBitmap = Bitmap.createBitmap(currentPage, viewHeight, Bitmap.Config.RGB_565);
				if (cacheCanvas == null)
				{
					cacheCanvas = new Canvas(cacheBitmap);
				}
				else
				{
					cacheCanvas.setBitmap(cacheBitmap);
				}
				
				forceRedraw = true;
			}
			if (forceRedraw)
			{
				// Night mode starts the edge shadow from a stronger color.
				if (Config.ReaderSec.iNightmode)
				{
					edgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
						new int[] {0xff000000, 0x0});
				}
				else
				{
					edgeShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 
						new int[] {0x7f000000, 0x0});
				}
				edgeShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				// With a wallpaper the strips are cut from its rightmost columns, so the edges
				// match the page; without one they are flat fills of backgroundColor.
				if(backgroundBitmap != null)
				{		
					int shadowHeight = CommonUtils.dpToPx(getContext(), 1.5f);
					// The edge is built as three strips of about a third of currentPage each.
					// Each strip is inset further top and bottom and carries a narrower shadow (4,
					// 3, then 2 px), so the edges look stacked. Example: width 30 gives strips
					// over x 0..11, 11..21 and 21..30. With shadowHeight 3 the insets are 3, 6 and
					// 8 px.
					int divideSize = currentPage / 3;
					Rect fromRect = new Rect(backgroundBitmap.getWidth() - divideSize - 1, 0,
							backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
					Rect toRect = new Rect(0, shadowHeight, divideSize + 1, viewHeight
							- shadowHeight);
					cacheCanvas.drawBitmap(backgroundBitmap, fromRect, toRect, null);
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (4), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
					toRect.offset(toRect.width(), 0);
					toRect.top += shadowHeight;
					toRect.bottom -= shadowHeight;
					toRect.right = toRect.left + divideSize;
					fromRect.left = fromRect.right - divideSize;
					cacheCanvas.drawBitmap(backgroundBitmap, fromRect, toRect, null);
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (3), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
					toRect.offset(toRect.width(), 0);
					// The third inset shrinks by one pixel, but never below 1.
					shadowHeight = (shadowHeight > 1) ? shadowHeight - 1: 1;
					toRect.top += shadowHeight;
					toRect.bottom -= shadowHeight;
					toRect.right = (currentPage);
					fromRect.left = fromRect.right - toRect.width();
					cacheCanvas.drawBitmap(backgroundBitmap, fromRect, toRect, null);
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (2), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
				}
				else
				{
					int shadowHeight = CommonUtils.dpToPx(getContext(), 1.5f);
					int divideSize = currentPage / 3;
					Rect toRect = new Rect(0, shadowHeight, divideSize + 1, viewHeight
							- shadowHeight);
					cacheCanvas.save();
					cacheCanvas.clipRect(toRect);
					cacheCanvas.drawColor(backgroundColor);
					cacheCanvas.restore();
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (4), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
					toRect.offset(toRect.width(), 0);
					toRect.top += shadowHeight;
					toRect.bottom -= shadowHeight;
					toRect.right = divideSize + toRect.left;
					cacheCanvas.save();
					cacheCanvas.clipRect(toRect);
					cacheCanvas.drawColor(backgroundColor);
					cacheCanvas.restore();
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (3), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
					toRect.offset(toRect.width(), 0);
					shadowHeight = (shadowHeight > 1) ? shadowHeight - 1: 1;
					toRect.top += shadowHeight;
					toRect.bottom -= shadowHeight;
					toRect.right = (currentPage);
					cacheCanvas.save();
					cacheCanvas.clipRect(toRect);
					cacheCanvas.drawColor(backgroundColor);
					cacheCanvas.restore();
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (2), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
				}
				
				// The cache is now current; page buffers still draw it only while their own flag
				// is set.
				needsRedraw[2] = false;
			}
			
			// The edge is drawn to the right of the page, in the extra width between viewWidth and
			// pageCount.
			Rect toRect = new Rect(viewWidth, 0, pageCount, viewHeight);
			canvas.drawBitmap(cacheBitmap, null, toRect, null);
			
		}
	}

	// Draws the shadow along the moving page edge, vertical when horizontal is true.
	private void drawFlipShadow(Canvas canvas, int position, boolean horizontal) {
		if (horizontal) {
			// Drawn only when the edge lies strictly inside the page, as a band 12 px wide (or
			// tall) that starts at the edge and fades away from it.
			if (position > 0 && position < viewWidth) {
				if (horizontalShadow == null) {
					horizontalShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
							new int[] {0x7f000000, 0x0});
					horizontalShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				}
				horizontalShadow.setBounds(position, 0, position + 12, viewHeight);
				horizontalShadow.draw(canvas);
			}
		} else if (position > 0 && position < viewHeight) {
			if (verticalShadow == null) {
				verticalShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] {0x7f000000, 0x0});
				verticalShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			}
			verticalShadow.setBounds(0, position, viewWidth, position + 12);
			verticalShadow.draw(canvas);
		}
	}
    public boolean active;


    /**
     * From computeLastPageStart: the first line and its top offset on the last full page. Scroll
     * mode stops forward scrolling there while clampToLastPage is set.
     */
    private int lastPageStartLine;
    private float lastPageStartOffset;
    private GradientDrawable shadowDrawable;
    /**
     * Gap in pixels added below an ordinary line, after the line's own height (scaleY); lines
     * flagged recycled use paragraphLineHeight instead.
     */
    private int lineHeight;
    /**
     * lineHeight scaled by density, set by setLineSpacing and setLineHeight.
     */
    private int paragraphLineHeight;
    /**
     * Extra gap after a line whose isLoaded is true, and in layoutLines after a chapter's last
     * line unless chapters start new pages. setFontMetrics sets it to fontSize + lineHeight.
     */
    private int bottomSpacing;


    public boolean pendingRedraw;
    /**
     * While set, drawReadInfoOverlay does not repaint the bars.
     */
    public boolean suspended;



    /**
     * The page area from 0,0 to viewWidth by viewHeight, which leaves out the edge strip;
     * togglePageEdge sets it.
     */
    private Rect pageRect = new Rect();

    private ReadPosition readPosition = new ReadPosition();
    /**
     * Compared with the line count in isCursorPastEnd.
     */
    private int lineCursor = -1;


    /**
     * Selection handles are up, and the selection line indexes are absolute instead of
     * page-relative. selectWordAt sets it and clearSelection clears it.
     */
    private boolean handlesVisible = false;
    private Drawable overlayDrawable = null;
    /**
     * In scroll mode, whether applyPendingScroll stops forward scrolling at the last page start
     * from computeLastPageStart.
     */
    private boolean clampToLastPage = true;
    public int contentWidth;


    /**
     * True when any of author, publisher, category, intro or tags has text. Without any of them
     * the book info page draws a band with a caption over the cover.
     */
    public static boolean hasExtraInfo(BookMeta.MBookSimpleInfo info)
    {
        return StringUtils.hasText(info.author) || StringUtils.hasText(info.publisher) || StringUtils.hasText(info.category)
                || StringUtils.hasText(info.intro) || StringUtils.hasText(info.tags);
    }

    // Repaints the top and bottom info-bar strips of the current page canvas
    final void drawReadInfoOverlay()
    {
        if (!suspended)
        {
            Canvas canvas = pageCanvases[currentIndex];
            // The top bar only changes between repaints when a side shows a value from 2 to 4
            // (battery icon, clock or percent in drawInfoBars). The bottom bar counts unless all
            // three of its slots are 5, which draws nothing.
            boolean topInfoShown = Config.ReaderSec.iTopReadInfo
                    && (Config.ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config.ReaderSec.iReadInfoConfig.iTopLeft <= 4
                    || Config.ReaderSec.iReadInfoConfig.iTopRight >= 2 && Config.ReaderSec.iReadInfoConfig.iTopRight <= 4);
            boolean bottomInfoShown = Config.ReaderSec.iBottomReadInfo
                    && (Config.ReaderSec.iReadInfoConfig.iBottomLeft != 5
                    || Config.ReaderSec.iReadInfoConfig.iBottomMiddle != 5
                    || Config.ReaderSec.iReadInfoConfig.iBottomRight != 5);
            if (canvas != null && (topInfoShown || bottomInfoShown))
            {
                // Clip to the union of the bottom and top strips, so only the bars are wiped with
                // the background and drawn again.
                canvas.save();
                canvas.clipRect(0, viewHeight - bottomInfoHeight, viewWidth, viewHeight);
                canvas.clipRect(0.0F, 0.0F, viewWidth, topInfoHeight, Region.Op.UNION);
                if (backgroundBitmap != null)
                {
                    canvas.drawBitmap(backgroundBitmap, null, pageRect, null);
                }
                else
                {
                    canvas.drawColor(backgroundColor);
                }
                drawInfoBars(canvas);
                canvas.restore();
                // Handles that reach into the bars are painted again over the fresh background. A
                // handle sticking out past viewWidth also covers the edge strip, so that buffer's
                // edge is flagged to be redrawn.
                if (handlesVisible)
                {
                    if (!startHandle.getBounds().isEmpty() && startHandle.getBounds().top < topInfoHeight)
                    {
                        startHandle.draw(canvas);
                        if (startHandle.getBounds().right > viewWidth)
                        {
                            needsRedraw[currentIndex] = true;
                        }
                    }
                    if (!endHandle.getBounds().isEmpty() && endHandle.getBounds().bottom > viewHeight - bottomInfoHeight)
                    {
                        endHandle.draw(canvas);
                        if (endHandle.getBounds().right > viewWidth)
                        {
                            needsRedraw[currentIndex] = true;
                        }
                    }
                }
            }
        }
    }

    // Walks back from the last line to find where the final full page starts
    private void computeLastPageStart()
    {
        float offset = this.bottomReserve;
        float available = viewHeight - topInfoHeight - topPadding - bottomMargin - bottomInfoHeight - layout.padding * 2;
        int size = layout.lines.size();
        int index = size - 1;
        float gap = 0.0F;
        for (; index >= 0; index--)
        {
            PageImage line = layout.lines.get(index);
            if (index != size - 1)
            {
                gap = (line.recycled ? paragraphLineHeight : lineHeight) + (line.isLoaded() ? bottomSpacing : 0);
            }
            offset += gap;
            if (offset > available)
            {
                index++;
                break;
            }
            offset += line.scaleY;
        }
        if (index < 0)
        {
            lastPageStartLine = 0;
            lastPageStartOffset = 0.0F;
        }
        else
        {
            lastPageStartLine = index;
            lastPageStartOffset = available - (offset - gap);
        }
    }

    // Moves the read position by the pending scroll distance, line by line
    private void applyPendingScroll()
    {
        int notFound = 1;
        int newLine = 0;
        if (dragOffsetX != 0.0F)
        {
            int size = layout.lines.size();
            int lineIndex = pageCursor.index;
            float spacing = this.lineSpacing;
            // The distance is measured from the top of the current first line, so that line's
            // current offset is folded into it.
            dragOffsetX -= dragOffsetY;
            float startOffset;
            if (dragOffsetX > 0.0F)
            {
                // Forward scrolling does nothing once the first line is at or beyond the last page
                // start.
                if (clampToLastPage && (lineIndex > lastPageStartLine || lineIndex == lastPageStartLine && dragOffsetY <= this.lastPageStartOffset))
                {
                    dragOffsetX = 0.0F;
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
                    PageImage line = layout.lines.get(lineIndex);
                    distance = line.scaleY + distance;
                    if (distance > dragOffsetX)
                    {
                        dragOffsetY = distance - line.scaleY - dragOffsetX;
                        break;
                    }
                    int gap = line.recycled ? paragraphLineHeight : lineHeight;
                    distance += (line.isLoaded() ? bottomSpacing : 0) + gap + spacing;
                    lineIndex++;
                }
                if (notFound == 0)
                {
                    dragOffsetY = distance > dragOffsetX ? distance - dragOffsetX : 0.0F;
                }
                // A landing beyond the last page start is pulled back to it, with its stored
                // offset.
                if (!clampToLastPage || lineIndex <= lastPageStartLine && (lineIndex != lastPageStartLine || !(dragOffsetY <= this.lastPageStartOffset)))
                {
                    newLine = lineIndex;
                }
                else
                {
                    newLine = lastPageStartLine;
                    startOffset = this.lastPageStartOffset;
                    dragOffsetY = startOffset;
                }
            }
            else
            {
                // Backward: walks up from the line above the current first one, subtracting gap
                // and then height, until the running total drops below the negative distance; the
                // line below that point becomes the first line.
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
                    PageImage line = layout.lines.get(index);
                    float gap = (line.recycled ? paragraphLineHeight : lineHeight) + (line.isLoaded() ? bottomSpacing : 0) + spacing;
                    distance -= gap;
                    if (distance < dragOffsetX)
                    {
                        index++;
                        dragOffsetY = gap + distance - dragOffsetX;
                        found = 1;
                        break;
                    }
                    distance -= line.scaleY;
                    index--;
                }
                // Running out of lines above leaves newLine at 0.
                if (found != 0)
                {
                    newLine = index;
                }
                else
                {
                    startOffset = distance < dragOffsetX ? distance - dragOffsetX : 0.0F;
                    dragOffsetY = startOffset;
                }
            }
            // The cursor keeps its end and start fields; drawContent sets start again after
            // drawing.
            pageCursor.index = newLine;
            dragOffsetX = 0.0F;
        }
    }

    private boolean isCursorPastEnd()
    {
        return lineCursor >= layout.lines.size();
    }


	/**
	 * Descent of the current line's paint in whole pixels; underlines and remark marks are drawn
	 * this far below the baseline.
	 */
	private int baselineOffset;
	/**
	 * selectedTextColor is used for link lines. highlightColor2 fills the paragraph bands of
	 * underline style 5, and setPageBackgroundColor derives it from the background.
	 */
	private int selectedTextColor, highlightColor2= 0xb0c4c4c4;
	/**
	 * Set by setPageMode. 1, 2 and 3 underline every text line with dashEffectShort,
	 * dashEffectLong or dashEffectMixed, 4 with a solid line, 5 shades paragraph bands instead,
	 * and 0 draws none.
	 */
	private int underlineStyle = 0;
	/**
	 * atEnd: a forward drag or turn found no more text and the end hint is up. atEnd2: the same
	 * going backward at the start. endTouchMode clears both.
	 */
	public boolean atEnd,atEnd2;
	/**
	 * cached flag of the page's first line from the last draw, handed to the layout by
	 * refreshPage.
	 */
	private boolean firstLineFlag=false;
	
	/**
	 * One path reused for every rule and underline; callers rewind it before starting a new line.
	 */
	private Path flipPath = new Path();
	private PathEffect dashEffectLong = new DashPathEffect(new float[]{8,5,8,5},1);
	private PathEffect dashEffectShort = new DashPathEffect(new float[]{2,5,2,5},1);
	private PathEffect dashEffectMixed = new DashPathEffect(new float[]{2,5,20,5,2},1);
	


	private Matrix matrix = null;
	/**
	 * Index one past the last line drawn on the page, which is where the next page starts.
	 * computeScroll sets it to -1 before redrawing after a fling. getPageText, the hit tests and
	 * the turn methods all rely on it matching the page on screen.
	 */
	private int lastLineIndex = -1;
	/**
	 * Bounds of the whole selection including its handles, rebuilt by each draw while handles are
	 * shown.
	 */
	private RectF selectionRect = null;

	private void drawPage() {
		// Scroll mode outside a turn, and any frame with handles, go through drawContent, which
		// places lines from the scroll offset. This method lays out a fixed page with layoutLines
		// instead.
		if((Config.ReaderSec.iReadMode==1 && !animating)||handlesVisible) {
			drawContent(true);
			return;
		}
		final Canvas c = pageCanvases[currentIndex];
	    if(c==null) return;
		c.save();
		c.clipRect(pageRect);
		if(backgroundBitmap != null)
			c.drawBitmap(backgroundBitmap, null, pageRect, null);
		else
			c.drawColor(backgroundColor);
		c.restore();
		// Note-icon regions are collected afresh as the lines are drawn.
		clickRegions.clear();
		boolean showSelection = false;
		if(!layout.lines.isEmpty()) {
			
			// anchorLoadedIndex is the first line on the page whose isLoaded is true, or the line
			// before the first one with content. setAnchorLine uses it to decide whether to
			// refresh the chapter title.
			int lineTotal = 0,anchorLoadedIndex = -1;
			int startLine = -1, endLine = -1;
			RectF selectRect=null;
		
			// Stroke width of remark underlines, 2 dp.
			float markRadius = CommonUtils.dpToPx(2);
			if (selStartChar != -1 && selEndChar != -1) {
				showSelection = true;
				selectRect = new RectF();
				selectRect.left =  horizontalMargin;
				selectRect.top = topPadding+topInfoHeight;
				selectRect.right = viewWidth - horizontalMargin;
				selectRect.bottom = selectRect.top;
				
				// Handle bounds and the selection rectangles are rebuilt below as the selected
				// lines are reached.
				if(handlesVisible) {
					if(selectionRect==null)  selectionRect = new RectF();
					selectionRect.setEmpty();
					leftRect.setEmpty();
					rightRect.setEmpty();
				}
			}
			PageImage image;
			
			int selBgColor,selFgColor;
			if(Config.ReaderSec.iNightmode) {
				selBgColor = 0xff393c42;
				selFgColor = 0xff77a0b2;
			}
			else {
				selBgColor = 0xff006ab4;
				selFgColor = 0xffe0edff;
			}
			// -1 means there is no page to lay out, and the page keeps only its background.
			lineTotal = layoutLines(topPadding+topInfoHeight);
			if(lineTotal==-1)
				return;
			if (showSelection) {
				// without handles the selection lines count from the page's first line
				if (handlesVisible) {
					startLine = selStartLine;
					endLine = selEndLine;
				} else {
					startLine = pageCursor.index + selStartLine;
					endLine = selEndLine + pageCursor.index;
				}
			}
			// Padding for the style-5 bands: half of the lineHeight gap after taking off a pad
			// from the descent (half the descent when it is over 8, else 4). Example: descent 10
			// and lineHeight 20 give (20 - 5) / 2 = 7.5.
			float descent = layout.paintFor((byte) 0).descent();
			float highlightGap = (lineHeight - (descent > 8 ? descent / 2 : 4)) / 2;
			// Each style-5 band starts where the previous one ended, so consecutive bands touch.
			RectF highlightRect = new RectF(0, topPadding + topInfoHeight, viewWidth, topPadding + topInfoHeight);
			int i;
			for (i = pageCursor.index; i <= lineTotal; ++i) {
				boolean useUnderline = false, drawMarks = false;
				float x = horizontalMargin, y;
				image = layout.lines.get(i);
				if (i == pageCursor.index) {
					firstLineFlag = image.cached;
				}
				if (anchorLoadedIndex == -1) {
					if (image.isLoaded())
						anchorLoadedIndex = i;
					else if (image.hasContent() && i > pageCursor.index) {
						anchorLoadedIndex = i - 1;
					}
				}
				// Separator line: a 2 px horizontal rule at mid-height, scaleX plus half a margin
				// long.
				if (image.type == 39) {
					y = image.offsetY + image.scaleY;
					TextPaint paint = layout.paintFor((byte) 0);
					paint.setStyle(Style.FILL);
					paint.setColor(markColor);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStyle(Style.STROKE);
					float width = paint.getStrokeWidth();
					paint.setStrokeWidth(2);
					flipPath.rewind();
					flipPath.moveTo(x, image.offsetY + image.scaleY / 2);
					flipPath.lineTo(x + image.scaleX + horizontalMargin/2, image.offsetY + image.scaleY / 2);
					
					c.drawPath(flipPath, paint);
					
					paint.setStrokeWidth(width);
					if(showSelection) {
						float off = (image.recycled ? paragraphLineHeight : lineHeight);
						selectRect.bottom = y + off;
					}
				} else if (image.type == 10) {
					if (image.scaleY > 0) {
							if (matrix == null)
								matrix = new Matrix();
							else
								matrix.reset();
							x += image.offsetX;
							y = image.offsetY;
							float height = image.scaleY;
							if (i == pageCursor.end)
								height = pageCursor.ratio;
							Bitmap bitmap = image.loadBitmap();
							
							if (bitmap != null) {
								float scaleW = height / (bitmap.getHeight());
								float w = bitmap.getWidth() * scaleW;
								x += (image.scaleX - w) / 2;
								matrix.postScale(scaleW, scaleW);
								matrix.postTranslate(x, y);
								
								c.drawBitmap(bitmap, matrix, null);
							}
						if (showSelection) {
							float off = (image.scaleY);
							float top = image.offsetY + off;
							off = (image.recycled ? paragraphLineHeight : lineHeight);
							selectRect.bottom = top + off;
						}
					}
				} else {
					String text;
					PathEffect effect = null;
					TextPaint paint = layout.paintFor(image.type);
					baselineOffset = (int) paint.descent();
					paint.setStrokeCap(Cap.ROUND);
					// isSizeKnown marks a line with a remark, which gets a colored underline and
					// possibly a note icon.
					if (image.isSizeKnown()) {
						drawMarks = true;

					}
					// Link lines get a solid underline; otherwise underline styles 1 to 4 pick a
					// dash effect.
					if (image.hasLink()) {
						useUnderline = true;
						flipPath.rewind();
					} else if (underlineStyle > 0 && underlineStyle < 5) {
						useUnderline = true;
						flipPath.rewind();
						if (underlineStyle == 1) {
							effect = dashEffectShort;
						}
						if (underlineStyle == 2) {
							effect = dashEffectLong;
						} else if (underlineStyle == 3) {
							effect = dashEffectMixed;
						}
					}
					paint.setStyle(Style.FILL);
					
					// y is the text baseline: the line's top plus its height.
					y = image.offsetY + image.scaleY;
					if(underlineStyle == 5){
						// The band reaches the descent plus the padding below the baseline, plus a
						// third of the extra spacing. Its top is not allowed higher than one line
						// height plus gaps above that bottom.
						highlightRect.bottom = y + descent + highlightGap + lineSpacing / 3;
						if(highlightRect.top < highlightRect.bottom-image.scaleY-lineHeight-lineSpacing )
							highlightRect.top = highlightRect.bottom-image.scaleY-lineHeight-lineSpacing;
						// Only lines whose cached flag is set and that are not titles are shaded;
						// refreshPage has the layout set these flags.
						if(image.cached && !PageLayout.isTitleType(image.type))
						{
							paint.setColor(highlightColor2);
							c.drawRect(highlightRect, paint);
						}
						highlightRect.top = highlightRect.bottom;
					}
					if (!showSelection)
					{
						if (image.hasLink()) {
							paint.setColor(selectedTextColor);
						} else {
							paint.setColor(textColor);
						}
						// buildPositions returns x,y pairs, one per character, for drawPosText;
						// matrix holds each character's x from the left margin.
						float[] pos = layout.buildPositions(image, x, y);
						text = image.key;
						c.drawPosText(text, pos, paint);
						if(useUnderline) {
							paint.setPathEffect(effect);
							paint.setStyle(Style.STROKE);
							// The underline runs from matrix[loadCount] to matrix[height -
							// retryCount], the span the drawing code treats as the line's text.
							flipPath.moveTo(x + image.matrix[image.loadCount], y +baselineOffset);
							flipPath.lineTo(x + image.matrix[image.height - image.retryCount], y + baselineOffset);
							c.drawPath(flipPath, paint);
							paint.setPathEffect(null);
						}
						// Remark underline from character pixelWidth through pixelHeight, in the
						// palette color of the line's tag.
						if (drawMarks) {
							flipPath.rewind();
							float width = paint.getStrokeWidth();
							paint.setStrokeWidth(markRadius);
							paint.setColor(currentPalette[image.tag]);
							paint.setStyle(Style.STROKE);
						
							flipPath.moveTo(x + image.matrix[image.pixelWidth], y + baselineOffset);
							flipPath.lineTo(x + image.matrix[image.pixelHeight + 1],y + baselineOffset);


							c.drawPath(flipPath, paint);

							paint.setStrokeWidth(width);
							// A remark with a note also gets the note icon after its last
							// character. The icon moves left if it would pass viewWidth, and its
							// area is recorded for tap tests.
							if(image.isTextValid()) {
								int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
								int startY = (int) (y+ baselineOffset + markRadius/ 2 - backgroundDrawable.getIntrinsicHeight()/ 2);
								Rect bounds = new Rect(startX,startY,startX+backgroundDrawable.getIntrinsicWidth(),startY + backgroundDrawable.getIntrinsicHeight());
								if(bounds.right>viewWidth) {
									bounds.offset(viewWidth-bounds.right,0);
								}
								PageRegion region = new PageRegion();
								region.timestamp = image.fileOffset;
								region.bounds = bounds;
								clickRegions.add(region);
							}
						}
                       }
					else {
						// First selected line. Three runs are drawn: the text before the selection
						// in the normal color, the selection in selFgColor over a selBgColor box,
						// and the rest in the normal color again.
						if (i == startLine) {
							selectRect.top = image.offsetY;
							float off = baselineOffset;
							selectRect.bottom = y + off + 2;

							float[] pos = layout.buildPositions(image, x, y);
							selectRect.left = image.matrix[selStartChar]+ x;
							// Last character index covered on this line: the end of its text, or
							// selEndChar when the selection also ends on this line.
							int index = (image.height - 1 - image.retryCount);
							if(startLine == endLine)
								index = selEndChar;
							selectRect.right = image.matrix[index+1] + x;
							if(handlesVisible) {
								// The start handle sits above the selection's top-left corner,
								// centered on its left edge. It may hang up to 16 dp past the left
								// side and is pushed down so it stays below the text top.
								startHandle.setBounds((int)selectRect.left-startHandle.getIntrinsicWidth()/2,(int)selectRect.top-startHandle.getIntrinsicHeight()
										,(int)selectRect.left+startHandle.getIntrinsicWidth()/2,(int)selectRect.top);
								
								Rect bounds = startHandle.getBounds();
								if( bounds.left  < 0 - CommonUtils.dpToPx(getContext(),16))
									bounds.offset(0 - CommonUtils.dpToPx(getContext(),16) - bounds.left,0);
								if(bounds.bottom < topPadding + topInfoHeight) 
									bounds.offset(0,topPadding + topInfoHeight - bounds.bottom);
								if(startLine == endLine) {
									// Single-line selection: the end handle goes below the
									// bottom-right corner, no more than 16 dp past pageCount and
									// no lower than the text bottom.
									endHandle.setBounds((int)selectRect.right-endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom
											,(int)selectRect.right+endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom+endHandle.getIntrinsicHeight());
									
									bounds = endHandle.getBounds();
									if( bounds.right  > pageCount+ CommonUtils.dpToPx(getContext(),16))
										bounds.offset(pageCount + CommonUtils.dpToPx(getContext(),16) - bounds.right,0);
									if(bounds.top > viewHeight - bottomMargin - bottomInfoHeight) 
										bounds.offset(0,viewHeight - bottomMargin - bottomInfoHeight - bounds.top);
									
								}
								selectionRect.left = selectRect.left;
								selectionRect.right = selectRect.right;
							}
							leftRect.set(selectRect);
							paint.setColor(selBgColor);
							c.drawRect(selectRect, paint);
							if(image.hasLink()) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(textColor);
							}
							text = image.key.substring(0, selStartChar);
							c.drawPosText(text, pos, paint);
							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.moveTo(x + image.matrix[image.loadCount], y +baselineOffset);
								flipPath.lineTo(x + image.matrix[selStartChar], y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							paint.setColor(selFgColor);
							
							// drawPosText reads positions from the front of the array, so the
							// pairs of the first selected character are shifted to the front.
							// Example: selStartChar 3 moves the pairs from element 6 onward to
							// element 0.
							System.arraycopy(pos,selStartChar * 2,pos,0,image.height * 2);
							
							text = image.key.substring(selStartChar,(index+1));
							c.drawPosText(text, pos, paint);
							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.rewind();
								flipPath.moveTo(x + image.matrix[selStartChar], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[index+1], y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (image.hasLink()) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(textColor);
							}
							System.arraycopy(pos,(index+1-selStartChar) * 2,pos,0,image.height * 2);
							text = image.key.substring((index+1));
							c.drawPosText(text, pos, paint);
							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.rewind();
								flipPath.moveTo(x + image.matrix[(index+1)], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[(image.height - image.retryCount)] , y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
							}

							if (drawMarks) {
								flipPath.rewind();
								float width = paint.getStrokeWidth();
								paint.setStrokeWidth(markRadius);
								paint.setColor(currentPalette[image.tag]);
								paint.setStyle(Style.STROKE);
								
								flipPath.moveTo(x + image.matrix[image.pixelWidth], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[image.pixelHeight + 1], y + baselineOffset);

								c.drawPath(flipPath, paint);

								paint.setStrokeWidth(width);
								if(image.isTextValid()) {
									int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
									int startY = (int) (y + baselineOffset + markRadius/ 2 - backgroundDrawable.getIntrinsicHeight()/ 2 );
									Rect bounds = new Rect(startX,startY,startX+backgroundDrawable.getIntrinsicWidth(),startY + backgroundDrawable.getIntrinsicHeight());
									if(bounds.right>viewWidth) {
										bounds.offset(viewWidth-bounds.right,0);
									}
									PageRegion region = new PageRegion();
									region.timestamp = image.fileOffset;
									region.bounds = bounds;
									clickRegions.add(region);
								}
							}
						}
						else if(i>startLine && i<endLine){
							// Middle line, fully selected. Its box starts one pixel above the
							// previous box's bottom, so the boxes join without gaps.
							selectRect.top = selectRect.bottom-1;
							float off = baselineOffset;
							selectRect.bottom = y + off + 2;

							float[] pos = layout.buildPositions(image, x, y);
							selectRect.left = image.matrix[image.loadCount] + x;
							selectRect.right = image.matrix[(image.height - image.retryCount)] + x;


							if(handlesVisible)
							{
								if(selectionRect.left > selectRect.left)
									selectionRect.left=selectRect.left;
								if(selectionRect.right < selectRect.right)
									selectionRect.right=selectRect.right;
							}
							paint.setColor(selBgColor);
							c.drawRect(selectRect, paint);
							paint.setColor(selFgColor);
							text = image.key;
							c.drawPosText(text, pos, paint);

							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);

								flipPath.moveTo(x + image.matrix[image.loadCount], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[(image.height - image.retryCount)] , y + baselineOffset);

								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
							}
							if (drawMarks) {
								flipPath.rewind();
								float width = paint.getStrokeWidth();
								paint.setStrokeWidth(markRadius);
								paint.setColor(currentPalette[image.tag]);
								paint.setStyle(Style.STROKE);

								flipPath.moveTo(x + image.matrix[image.pixelWidth], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[image.pixelHeight + 1],y + baselineOffset);

								c.drawPath(flipPath, paint);

								paint.setStrokeWidth(width);
								if(image.isTextValid()) {
									int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
									int startY = (int) (y + baselineOffset + markRadius/ 2 - backgroundDrawable.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+backgroundDrawable.getIntrinsicWidth(),startY + backgroundDrawable.getIntrinsicHeight());
									if(bounds.right>viewWidth) {
										bounds.offset(viewWidth-bounds.right,0);
									}
									PageRegion region = new PageRegion();
									region.timestamp = image.fileOffset;
									region.bounds = bounds;
									clickRegions.add(region);
								}
							}
						}
						else if(i==endLine){
							// Last selected line: selected up to selEndChar and drawn in the
							// normal color after it.
							selectRect.top = selectRect.bottom-1;
							float off = baselineOffset;
							selectRect.bottom = y + off + 2;

							float[] pos = layout.buildPositions(image, x, y);
							selectRect.left = image.matrix[image.loadCount] + x;
							selectRect.right = image.matrix[(selEndChar + 1)] + x;
							if(handlesVisible) {
								endHandle.setBounds((int)selectRect.right-endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom
										,(int)selectRect.right+endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom+endHandle.getIntrinsicHeight());
								
								Rect bounds = endHandle.getBounds();
								if( bounds.right  > pageCount+ CommonUtils.dpToPx(getContext(),16))
									bounds.offset(pageCount + CommonUtils.dpToPx(getContext(),16) - bounds.right,0);
								if(bounds.top > viewHeight - bottomMargin - bottomInfoHeight) 
									bounds.offset(0,viewHeight - bottomMargin - bottomInfoHeight - bounds.top);
								if(selectionRect.right < selectRect.right)
									selectionRect.right=selectRect.right;
							}
							paint.setColor(selBgColor);
							rightRect.set(selectRect);
							c.drawRect(selectRect, paint);
							paint.setColor(selFgColor);
							text = image.key.substring(0, (selEndChar + 1));
							c.drawPosText(text, pos, paint);
							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.moveTo(x + image.matrix[image.loadCount], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[(selEndChar + 1)], y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
								paint.setStyle(Style.FILL);
							}
							if (image.hasLink()) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(textColor);
							}
							System.arraycopy(pos,(selEndChar + 1) * 2,pos,0,image.height * 2);
							text = image.key.substring((selEndChar + 1));
							c.drawPosText(text, pos, paint);
							if (useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.rewind();
								flipPath.moveTo(x + image.matrix[(selEndChar + 1)], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[(image.height - image.retryCount)] , y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
							}

							if (drawMarks) {
								flipPath.rewind();
								float width = paint.getStrokeWidth();
								paint.setStrokeWidth(markRadius);
								paint.setColor(currentPalette[image.tag]);
								paint.setStyle(Style.STROKE);

								flipPath.moveTo(x + image.matrix[image.pixelWidth], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[image.pixelHeight + 1],y + baselineOffset);

								c.drawPath(flipPath, paint);

								paint.setStrokeWidth(width);
								if(image.isTextValid()) {
									int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
									int startY = (int) (y + baselineOffset + markRadius/ 2 - backgroundDrawable.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+backgroundDrawable.getIntrinsicWidth(),startY + backgroundDrawable.getIntrinsicHeight());
									if(bounds.right>viewWidth) {
										bounds.offset(viewWidth-bounds.right,0);
									}
									PageRegion region = new PageRegion();
									region.timestamp = image.fileOffset;
									region.bounds = bounds;
									clickRegions.add(region);
								}
							}
						}else {
							// Lines outside the selection are drawn as usual.
							if (image.hasLink()) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(textColor);
							}
							float[] pos = layout.buildPositions(image, x, y);							
							text = image.key;
							c.drawPosText(text, pos, paint);
							if(useUnderline) {
								paint.setPathEffect(effect);
								paint.setStyle(Style.STROKE);
								flipPath.moveTo(x + image.matrix[image.loadCount], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[image.height - image.retryCount], y + baselineOffset);
								c.drawPath(flipPath, paint);
								paint.setPathEffect(null);
							}
							if (drawMarks) {
								flipPath.rewind();
								float width = paint.getStrokeWidth();
								paint.setStrokeWidth(markRadius);
								paint.setColor(currentPalette[image.tag]);
								paint.setStyle(Style.STROKE);
							
								flipPath.moveTo(x + image.matrix[image.pixelWidth], y + baselineOffset);
								flipPath.lineTo(x + image.matrix[image.pixelHeight + 1],y + baselineOffset);

								c.drawPath(flipPath, paint);

								paint.setStrokeWidth(width);
								if(image.isTextValid()) {
									int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
									int startY = (int) (y + baselineOffset + markRadius/ 2 - backgroundDrawable.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+backgroundDrawable.getIntrinsicWidth(),startY + backgroundDrawable.getIntrinsicHeight());
									if(bounds.right>viewWidth) {
										bounds.offset(viewWidth-bounds.right,0);
									}
									PageRegion region = new PageRegion();
									region.timestamp = image.fileOffset;
									region.bounds = bounds;
									clickRegions.add(region);
								}
							}
						}

					}
				}
			}
			// Note icons are drawn after all the text, so they sit on top of it.
			if(clickRegions.size()>0) {
				for(PageRegion region : clickRegions) {
					backgroundDrawable.setBounds(region.bounds);
					backgroundDrawable.draw(c);
				}
			}
			// When the loop found no anchor and the first line after the page has content, the
			// page's last line becomes the anchor.
			if (anchorLoadedIndex == -1 && i < layout.lines.size()) {
				image = layout.lines.get(i);
				if (image.hasContent()) {
					anchorLoadedIndex = i - 1;
				}
			}
			// The activity hears about the page's line range only when its end has changed.
			if (lastLineIndex != i) {
				lastLineIndex = i;
				((TextReader)getContext()).onPageLinesChanged();
			}
			setAnchorLine(anchorLoadedIndex);
			com.fenneLin.download.PageLayout.clearCaches();
		}
		drawInfoBars(c);
		// The page edge is drawn only into a buffer that is flagged for it.
		if(needsRedraw[currentIndex]) {
			drawPageEdge(c);
			needsRedraw[currentIndex] = false;
		}
		// Handles are drawn last, and the selection rectangle stretches to include them; with
		// empty handle bounds it stretches to the text top or bottom instead.
		if(showSelection && handlesVisible) {

			if(!startHandle.getBounds().isEmpty()) {

				selectionRect.top = startHandle.getBounds().top;
				
				startHandle.draw(c);
				if(startHandle.getBounds().right > viewWidth)
					needsRedraw[currentIndex] = true;
			} else selectionRect.top =  topPadding + topInfoHeight;

			if(!endHandle.getBounds().isEmpty()) {
				selectionRect.bottom = endHandle.getBounds().bottom;
				endHandle.draw(c);
				if(endHandle.getBounds().right > viewWidth)
					needsRedraw[currentIndex] = true;
			}else selectionRect.bottom = viewHeight - bottomMargin - bottomInfoHeight;
		}
	}

	/**
	 * batteryLevel2 is the bottom bar's text baseline and scrollOffset2 the top bar's;
	 * drawInfoBars fixes both when it lays out the bars.
	 */
	private float batteryLevel2, scrollOffset2 = 0;
	/**
	 * cacheStart and cacheEnd are the lines near which handle scrolling is limited (selectWordAt
	 * sets 3 and size - 3). infoTopHeight (fontSize - 6) sizes the battery digits, and
	 * infoBottomHeight (fontSize - 4) the battery box.
	 */
	private int cacheStart = -1, cacheEnd = -1, fontSize, infoTopHeight, infoBottomHeight;
	/**
	 * 0 idle, 1 fling, 2 page animation, 3 vertical drag onto or off the info page. computeScroll
	 * acts on the value when the scroller finishes, and an ACTION_DOWN during 2 redraws the page
	 * first.
	 */
	int animState;
	private boolean autoReading;
	/**
	 * How far auto-scroll (type 1) has moved through the current page; reaching viewHeight counts
	 * one page.
	 */
	float scrollOffset;
	private ScrollCallback pageTurner;
	private Drawable background = null;
	/**
	 * Read-percentage text written by setPercent, such as "37.50%", shown for info choice 4.
	 */
	private StringBuilder batteryText = new StringBuilder(10);
	/**
	 * Battery icon rectangles: body and tip for the top bar (emptyRectA, rectRight) and for the
	 * bottom bar. An empty body tells drawInfoBars to compute the geometry again.
	 */
	private Rect emptyRectA = new Rect(), rectRight = new Rect(), bottomInfoBox = new Rect(),
			bottomInfoTip = new Rect();
	/**
	 * Direction of the last turn or scroll. It picks the animation direction, which end-hint
	 * message is drawn, and the title refresh rule in setAnchorLine.
	 */
	private boolean forward = true;
	/**
	 * surfaceChanged ignores a size change of exactly this many pixels on API 19 and up.
	 */
	public int hardwareLayerLevel;

	/**
	 * Shows the current buffer by copying it to the surface at the origin, edge strip included.
	 * lockCanvas returns null while the surface is not available, and then nothing is drawn.
	 */
	final void pushFrame() {
		Canvas canvas = surfaceHolder.lockCanvas();
		if(canvas != null){
			canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Animates from adjacentIndex to currentIndex, so the other buffer must hold the page left
	 * behind. When both indexes are equal there is nothing to animate and the page is shown at
	 * once.
	 */
	private void startPageAnimation() {
		int animType = Config.ReaderSec.iPageAnimType;
		scroller.abortAnimation();
		if (adjacentIndex == currentIndex) {
			pushFrame();
			return;
		}
		// In page mode the gesture type decides the animation; the other read modes use
		// iPageAnimType.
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

		// Cover: going forward the scroll runs 12 px further than the width, the width of the
		// shadow band that drawFlipShadow draws beside the moving edge.
		case 0:
			animState = 2;
			if (forward)
				scroller.startScroll(0, 0, viewWidth + 12, 0,
						Config.ReaderSec.iAnimTime);
			else
				scroller.startScroll(0, 0, viewWidth, 0,
						Config.ReaderSec.iAnimTime);
			invalidate();
			break;

		// Curl: the renderer is sent to a point 80 px in from the right edge going forward or from
		// the left going back, 150 px above the bottom.
		case 1:
			animState = 2;
			if (forward) {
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

		// Fade: the scroller counts from 0 to 255, and computeScroll uses that count for the old
		// page's alpha.
		case 3:
			animState = 2;
			scroller.startScroll(0, 0, 255, 0, Config.ReaderSec.iAnimTime);
			invalidate();
			break;

		// Vertical cover, with the same 12 px extra going forward.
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
		return Build.VERSION.SDK_INT >= 19 && hardwareLayerLevel > 0;
	}

	// 从 startY 开始排版当前页的各行，返回本页最后一行的索引，无法排版时返回 -1
	private int layoutLines(float startY) {
		if (layout.lines.size() <= 0)
			return -1;
		// Extra spacing between lines is recomputed on every layout and stays 0 unless the page is
		// nearly full.
		lineSpacing = 0.0F;
		// With chapters on new pages (outside scroll mode), a chapter's last line ends the page
		// and its trailing gap is not counted.
		boolean skipBottomSpacing = Config.ReaderSec.iCharpterNewBegin
				&& Config.ReaderSec.iReadMode != 1;
		float available = (viewHeight - topPadding - bottomMargin - bottomInfoHeight) - topInfoHeight;
		// Fixed range: findLineStart already chose the first and last lines, so this branch only
		// measures them, crops an overflowing first or last line through ratio, and places them.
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

			if (accum - lastHeight > available) {
				// When the first line is the cut one, its shown height gets a quarter font size
				// back; when the last one is cut, only the overflow is removed.
				if (pageCursor.end == pageCursor.index) {
					PageImage line = layout.lines.get(pageCursor.index);
					pageCursor.ratio = line.scaleY
							- ((accum - lastHeight - available) - layout.fontSize / 4);
				} else if (pageCursor.end == pageCursor.start) {
					PageImage line = layout.lines.get(pageCursor.start);
					pageCursor.ratio = line.scaleY - (accum - lastHeight - available);
				}
			} else {
				pageCursor.end = -1;
				if (accum > available - layout.textSizeFor((byte) 31)) {
					float totalHeight = (accum - lastHeight) + bottomReserve;
					int lineCount = i - pageCursor.index;
					if (lineCount > 1)
						lineSpacing = (available - totalHeight) / (lineCount - 1);
				}
			}
			// Places each line: offsetY is its top, and the step to the next is its (cropped)
			// height plus its gap plus the spacing.
			for (i = pageCursor.index; i <= pageCursor.start; i++) {
				PageImage line = layout.lines.get(i);
				line.offsetY = startY;
				float h = line.scaleY;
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
		// Open range: lines are added from index until one overflows.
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
				// An image with less than a third hanging out stays and is drawn cut, through end
				// and ratio; any other overflowing line ends the page without it.
				if (textBottom > available) {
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
				// A chapter end with chapters on new pages: the page stops after this line.
				if (line.isComplete()) {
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
			// start becomes the last line placed, so the next call takes the fixed-range path.
			pageCursor.start = i - 1;
			return pageCursor.start;
		} else {
			return -1;
		}
	}

	// 根据拖动距离和时间计算微调偏移，返回 -1 或 1 表示方向，0 表示不移动
	private int computeFlipDirection(float tentativeOffset, float timeElapsed) {
		float dragDistance;
		// The step grows with how far the handle is pushed into the edge zone: 15 px times the
		// overshoot, divided by the zone height that handleTouchMove passes. Example: 30 px into a
		// 100 px top zone gives -4.5 px.
		if (tentativeOffset < 0.0F) {
			dragDistance = 15F * tentativeOffset / timeElapsed;
			// At line cacheStart the backward step is limited by dragOffsetY.
			if (pageCursor.index == cacheStart)
				if (dragOffsetY > dragDistance)
					dragDistance = dragOffsetY;
			// Only steps smaller than a font size plus a gap are taken; they go into dragOffsetX
			// for applyPendingScroll.
			if (dragDistance < 0.0F && dragDistance > -layout.fontSize - lineHeight) {
				dragOffsetX = dragDistance;
				forward = false;
				animating = false;
				return -1;
			}
		} else if (tentativeOffset > 0.0F) {
			dragDistance = 15F * tentativeOffset / timeElapsed;
			// When the page ends at cacheEnd, the forward step is capped so that line's bottom
			// plus half its gap lands on the text bottom.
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
			// draw. The baseline centres the text vertically in fullTopInfoHeight.
			if (emptyRectA.isEmpty()) {
				textPaint.setTextSize(fontSize);
				Paint.FontMetrics fm = textPaint.getFontMetrics();
				float textHeight = fm.bottom - fm.top;
				scrollOffset2 = fullTopInfoHeight - (fullTopInfoHeight - textHeight) / 2.0f
						- fm.bottom;
				emptyRectA.top = (fullTopInfoHeight - infoBottomHeight) / 2 + 2;
				emptyRectA.bottom = emptyRectA.top + infoBottomHeight;
				emptyRectA.left = horizontalMargin + 1;
				emptyRectA.right = emptyRectA.left + infoBottomHeight * 2;
				rectRight.set(emptyRectA);
				rectRight.inset(0, emptyRectA.height() / 4);
				rectRight.offset(emptyRectA.width() / 10, 0);
				rectRight.left = emptyRectA.right;
			}
			textPaint.setColor(markColor);
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// Top-left slot: 0 book title, 1 chapter title, 2 battery icon with its level, 3
			// clock, 4 read percentage; any other value draws nothing. The right slot uses the
			// same codes, right-aligned.
			switch (Config.ReaderSec.iReadInfoConfig.iTopLeft) {
			case 0:
				canvas.drawText(bookTitleText, horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 1:
				canvas.drawText(chapterTitleText, horizontalMargin, scrollOffset2, textPaint);
				break;
			case 2:
				// The icon rectangles are shared between slots and moved to each slot before
				// drawing.
				emptyRectA.offsetTo(horizontalMargin + 1, emptyRectA.top);
				rectRight.offsetTo(emptyRectA.right, rectRight.top);
				textPaint.setStyle(Paint.Style.STROKE);
				canvas.drawRect(rectRight, textPaint);
				canvas.drawRect(emptyRectA, textPaint);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaint.setTextSize(infoTopHeight);
				// The level digits use the smaller infoTopHeight size, centered in the box and
				// nudged up by a third of the size difference.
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
				canvas.drawText(bookTitleText, viewWidth - horizontalMargin, scrollOffset2,
						textPaint);
				break;
			case 1:
				canvas.drawText(chapterTitleText, viewWidth - horizontalMargin, scrollOffset2,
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
			// The bottom geometry is computed once, like the top one; setFontSize and
			// clearInfoRects empty the boxes to force a recompute. The baseline is the box center
			// plus half the font size.
			if (bottomInfoBox.isEmpty()) {
				bottomInfoBox.top = (viewHeight - fullBottomInfoHeight)
						+ (fullBottomInfoHeight - infoBottomHeight) / 2 + 2;
				bottomInfoBox.bottom = bottomInfoBox.top + infoBottomHeight;
				bottomInfoBox.left = horizontalMargin + 1;
				bottomInfoBox.right = bottomInfoBox.left + infoBottomHeight * 2;
				bottomInfoTip.set(bottomInfoBox);
				bottomInfoTip.inset(0, bottomInfoBox.height() / 4);
				bottomInfoTip.offset(bottomInfoBox.width() / 10, 0);
				bottomInfoTip.left = bottomInfoBox.right;
				batteryLevel2 = bottomInfoBox.centerY() + fontSize / 2;
			}
			textPaint.setColor(markColor);
			textPaint.setTextSize(fontSize);
			textPaint.setTextAlign(Paint.Align.LEFT);
			switch (Config.ReaderSec.iReadInfoConfig.iBottomLeft) {
			// Codes 0 and 1, the titles, draw nothing in the bottom bar.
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
			// During timed auto-read the countdown replaces the middle slot, in highlightColor.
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
		// Leaves the paint at fontSize, which layoutTopInfo measures with.
		textPaint.setTextSize(fontSize);
	}

	/**
	 * One auto-scroll step (type 1). The value moves the text through dragOffsetX and is also
	 * counted in scrollOffset, and each full view height counts a page, reported to the activity
	 * and the page turner. Returns false only when that page boundary is reached with atEnd set;
	 * the frame is drawn straight on the surface.
	 */
	private boolean scrollBy2(float value) {
		scrollOffset += value;
		if (scrollOffset >= viewHeight) {
			scrollOffset = 0.0F;
			((TextReader) getContext()).refreshProgress();
			pageTurner.onScrolled(1, 0);
			if (atEnd)
				return false;
		}
		forward = true;
		this.dragOffsetX += value;
		drawContent(false);
		return true;
	}

	/**
	 * Total height of lines start to end - 1, each with its gap, its loaded-line extra and the
	 * current lineSpacing. Example: three 40 px lines with 20 px gaps and no spacing give 180.
	 * flingPage uses it to bound a fling.
	 */
	private float sumLineHeights(int start, int end) {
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
	/**
	 * Vertical position of the auto-read reveal line (type 0), which grows by autoReadSpeed on
	 * each step.
	 */
	float autoReadOffset;
	/**
	 * Set while the book info page is in a buffer, after a backward turn from the first page;
	 * forward turns from it swap back to the text buffer. markDirty and clearDirty set and clear
	 * it.
	 */
	public boolean animating2;
	public int state;//是否已开始拖动
	boolean dragUp;//是否向左滑动
//pause 0 / animate 2
	
	GradientDrawable mFolderShadowDrawable;
	boolean initialDraw = true;
	public RectF boundsRect = new RectF();
	public RectF contentRect = new RectF();
	public int extentX;
	public int extentY;


	/**
	 * Draws one frame of a finger drag between the two buffers straight on the surface; x and y
	 * are the finger position, measured against touchPoint.
	 */
	final void drawPage(int viewCurrentX, int viewCurrentY) {
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas == null) {
			return;
		}
		if (Config.ReaderSec.iReadMode == 0) {
			if(Config.ReaderSec.iGestureType == 1){//卷页
				gestureHandler.drawPage(canvas, viewCurrentX, viewCurrentY);
			}else if(Config.ReaderSec.iGestureType == 0){//覆盖
				// Cover, dragging left: the new page (current) stays put while the old one
				// (adjacent) slides left with the finger, and the shadow follows its edge.
				if (dragUp) {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs > 0) ofs = 0;
					canvas.save();
					
					canvas.clipRect(0, 0, viewWidth + ofs, viewHeight, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
					
					canvas.clipRect(0, 0, viewWidth + ofs, viewHeight, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[adjacentIndex], (int) ofs, 0, null);
					
					canvas.restore();
					drawFlipShadow(canvas, viewWidth + (int) ofs, true);
				} else {
					// Cover, dragging right: the previous page (current) slides in from the left
					// over the old one.
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs < 0) ofs = 0;
					canvas.save();
					
					canvas.clipRect(0, 0, ofs, viewHeight, Region.Op.XOR);
					canvas.drawBitmap(pageBitmaps[adjacentIndex], 0, 0, null);
					
					canvas.clipRect(0, 0, ofs, viewHeight, Region.Op.REPLACE);
					canvas.drawBitmap(pageBitmaps[currentIndex], (int) -(viewWidth-ofs), 0, null);
					
					canvas.restore();
					drawFlipShadow(canvas, (int) ofs, true);
				}				
			}else{//平移
				// Slide: both pages move together, one page width apart.
				if (dragUp) {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs > 0) ofs = 0;
					canvas.drawBitmap(pageBitmaps[adjacentIndex], ofs, 0, null);
					canvas.drawBitmap(pageBitmaps[currentIndex], viewWidth + ofs, 0, null);
				} else {
					float ofs = viewCurrentX - touchPoint.x;
					if (ofs < 0) ofs = 0;
					if(ofs >= viewWidth){
						canvas.drawBitmap(pageBitmaps[currentIndex], 0, 0, null);
					}else{
						canvas.drawBitmap(pageBitmaps[currentIndex], -(viewWidth-ofs), 0, null);
						canvas.drawBitmap(pageBitmaps[adjacentIndex], ofs, 0, null);
					}
				}
			}
		}else if(Config.ReaderSec.iReadMode == 1){
			// Vertical mode, used for drags onto the info page and onto end hints: the pages move
			// with the finger's vertical offset.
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

		// A new touch stops any turn animation. If one was running, the page is redrawn so the
		// buffer matches the finished turn.
		if (action == MotionEvent.ACTION_DOWN) {
			flipRight = false;
			scroller.abortAnimation();
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			if(animState == 2){
				redrawCurrent();
				animState = 0;
			}
		}else if(action == MotionEvent.ACTION_MOVE){//阅读界面
			// The first move fixes the direction for the whole gesture. Left prepares the next
			// page without animation through turnPage(false). Right goes back through
			// turnToPrevious, which refuses while the info page is shown, and then nothing is
			// drawn. autoFlip records whether the info page was showing at the start.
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
			// A tap. Each iMovePageAction layout maps it to turnToNext, a forward turn, or
			// turnToNextPage, a backward one (it sets forward false); in layouts 3 and 4 taps
			// outside the two listed quarters do nothing.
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
					// At the end of the text, a drag longer than the font height plus 10 px also
					// shows the end hint.
					if(atEnd){
						endTouchMode(Math.abs(touchPoint.x - event.getX()) > Config.ReaderSec.iFontHeight + 10);
					}else{
						if (touchPoint.x - event.getX() > (viewWidth / 10)) {//左翻
							animating = false;
							dragOffsetX = 0;
							dragOffsetY = 0;
							animState = 2;
							if(Config.ReaderSec.iGestureType == 0)
								scroller.startScroll((int) event.getX(), 0, (int) -(viewWidth + (event.getX() - touchPoint.x) + 12), 0, Config.ReaderSec.iAnimTime);
							else
								scroller.startScroll((int) event.getX(), 0, (int) -(viewWidth + (event.getX() - touchPoint.x)), 0, Config.ReaderSec.iAnimTime);
							invalidate();
						} else {
							if(autoFlip){
								setFlipMode(true);
							}else{
								// A cancelled forward drag goes back to the cursor popped from
								// history.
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
							scroller.startScroll((int) event.getX(), 0, (int) (viewWidth - (event.getX() - touchPoint.x) + 1), 0, Config.ReaderSec.iAnimTime);
							invalidate();
						} else {
							if(animating2){
								setFlipMode(false);
							}else{
								// A cancelled backward drag calls undoPageTurn(true), which pushes
								// the previous page's cursor and returns to nextPageData.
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
		// Type 0 reveal: the next page, already in the current buffer, is shown above
		// autoReadOffset over the old page, with a 20 px shadow under the line. When the line
		// passes the bottom, the next turn is made and its result is returned.
		if (Config.ReaderSec.iAutoReadType == 0) {
			Canvas canvas = view.surfaceHolder.lockCanvas();
			if (canvas != null) {
				canvas.save();
				view.autoReadOffset += view.autoReadSpeed;
				if (view.mFolderShadowDrawable == null) {
					view.mFolderShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[]{1616336726, 16777215});
					view.mFolderShadowDrawable.setGradientType(0);
				}
				view.mFolderShadowDrawable.setBounds(0, (int) view.autoReadOffset, view.viewWidth, (int) view.autoReadOffset + 20);
				view.tempRect.bottom = (int) view.autoReadOffset;
				canvas.clipRect(view.tempRect, Region.Op.XOR);
				canvas.drawBitmap(view.pageBitmaps[view.adjacentIndex], 0, 0, null);
				canvas.clipRect(view.tempRect, Region.Op.REPLACE);
				canvas.drawBitmap(view.pageBitmaps[view.currentIndex], 0, 0, null);
				canvas.restore();
				view.mFolderShadowDrawable.draw(canvas);
				view.surfaceHolder.unlockCanvasAndPost(canvas);
				view.initialDraw = false;
				if (view.autoReadOffset - view.viewHeight >= 0) {
					view.autoReadOffset = 0;
					result = view.turnPage(true);
				}
			}
		} else if (Config.ReaderSec.iAutoReadType == 1) {
			// Type 1 scrolls, and type 2 turns one page per call.
			result = view.scrollBy2(view.autoReadSpeed);
		} else if (Config.ReaderSec.iAutoReadType == 2) {
			result = view.turnToNext();
		}
		return result;
	}

	/**
	 * Repaints the current page and shows it.
	 */
	static void updatePages(PageView view) {
		view.redrawCurrent();
		view.pushFrame();
	}
	// the note mark of drawContent is backgroundDrawable too (loadColors)


	private void drawContent(boolean turnPageMode) {
		Canvas layerC;
		// With turnPageMode the page is drawn into the current buffer; otherwise it is drawn
		// straight onto a locked surface canvas, which is posted at the end. Unlike drawPage,
		// lines are placed from the scroll offset, and the page's last line and lastLineIndex come
		// out of this pass.
		if (turnPageMode)
			layerC = pageCanvases[currentIndex];
		else
			layerC = surfaceHolder.lockCanvas();
		if (layerC != null) {
			layerC.save();
			layerC.clipRect(pageRect);
			if (backgroundBitmap != null)
				layerC.drawBitmap(backgroundBitmap, null, pageRect, null);
			else
				layerC.drawColor(backgroundColor);
			layerC.restore();
			clickRegions.clear();
			boolean drawingSelection = false;
			if (!layout.lines.isEmpty()) {
				int start_start = -1, start_end = -1;
				final float strokeWidth = CommonUtils.dpToPx(2.0f);
				RectF drawingRect = null;
				if (selStartChar != -1 && selEndChar != -1) {
					drawingSelection = true;
					drawingRect = new RectF();
					drawingRect.left = horizontalMargin;
					drawingRect.top = topPadding + topInfoHeight;
					drawingRect.right = viewWidth - horizontalMargin;
					drawingRect.bottom = drawingRect.top;
					if (handlesVisible) {
						if (selectionRect == null) {
							selectionRect = new RectF();
						}
						selectionRect.setEmpty();
						leftRect.setEmpty();
						rightRect.setEmpty();
					}
				}
				final float dynamicSpacing = this.lineSpacing;
				int selectbg, selectfg;
				if (Config.ReaderSec.iNightmode) {
					selectbg = 0xFF393C42;
					selectfg = 0xFF77A0B2;
				} else {
					selectbg = 0xFF006AB4;
					selectfg = 0xFFE0EDFF;
				}
				// Text is clipped to the text area, so lines scrolled partly out are cut at the
				// bars.
				layerC.save();
				layerC.clipRect(0, topPadding + topInfoHeight, viewWidth, viewHeight - bottomInfoHeight - bottomMargin);
				// The pending scroll is applied first, so y starts from the new first line's
				// offset.
				applyPendingScroll();
				float y = dragOffsetY;
				// Scrolling moves page starts freely, so the saved cursors no longer fit.
				if (!cursorHistory.isEmpty()) {
					cursorHistory.clear();
				}
				int lineIndex;
				// Selection lines are absolute while the handles are shown, else relative to the page start
				if (drawingSelection) {
					if (handlesVisible) {
						start_start = selStartLine;
						start_end = selEndLine;
					} else {
						start_start=selStartLine+pageCursor.index;
						start_end=selEndLine+pageCursor.index;
					}
				}
				int currentY = topPadding + topInfoHeight;
				float currentX = horizontalMargin;
				lineIndex = pageCursor.index;
				y += topPadding + topInfoHeight;
				int lastLine = -1;
				int stop_y = viewHeight - bottomInfoHeight - bottomMargin;
				final int lineCount = layout.lines.size();
				float paragraphMarkOffset;
				final float normalTextBaselineOffset = layout.paintFor((byte) 0).descent();
				final float underlineOffset = normalTextBaselineOffset > 8 ? normalTextBaselineOffset / 2.0f : 4f;
				paragraphMarkOffset = (lineHeight - underlineOffset) / 2;
				TextPaint paint;
				RectF paintRect = new RectF(0, currentY, viewWidth, currentY);
				// Lines are drawn until the next one would start at or below the text bottom, or
				// the list ends.
				while ((lineIndex < lineCount) && (y < stop_y)) {
					boolean has_invalid_char = false;
					boolean needBottomLine = false;
					currentX = horizontalMargin;
					final PageImage currentLine = layout.lines.get(lineIndex);
					// offsetY records where each line was drawn, for hit tests and turn decisions.
					currentLine.offsetY = y;
					if (lineIndex == pageCursor.index) {
						firstLineFlag = currentLine.cached;
					}
					if (lastLine == -1) {
						if (currentLine.isLoaded()) {
							lastLine = lineIndex;
						} else if (currentLine.hasContent() && lineIndex > pageCursor.index) {
							lastLine = lineIndex - 1;
						}
					}
					if (currentLine.type == 39) {
						// Here y advances by the separator's height before it is drawn, and again
						// by the gap at the bottom of the loop.
						y += currentLine.scaleY;
						paint = layout.paintFor((byte) 0);
						paint.setColor(markColor);
						paint.setStyle(Paint.Style.STROKE);
						float ttt = paint.getStrokeWidth();
						paint.setStrokeWidth(2);
						flipPath.rewind();
						flipPath.moveTo(currentX, currentLine.offsetY + currentLine.scaleY / 2);
						flipPath.lineTo(currentLine.scaleX + currentX
								+ (horizontalMargin / 2), currentLine.offsetY + currentLine.scaleY / 2);
						layerC.drawPath(flipPath, paint);
						paint.setStrokeWidth(ttt);
						if (drawingSelection) {
							drawingRect.bottom = y + (currentLine.recycled ? paragraphLineHeight : lineHeight);
						}
					} else if (currentLine.type == 10) {
						if (currentLine.scaleY > 0) {
							if (matrix == null) {
								matrix = new Matrix();
							} else {
								matrix.reset();
							}
							currentX += currentLine.offsetX;
							float scaleY = currentLine.scaleY;
							if (lineIndex == pageCursor.end) {
								scaleY = pageCursor.ratio;
							}
							Bitmap bmp = currentLine.loadBitmap();
							if (bmp != null) {
								final float scale = scaleY / bmp.getHeight();
								final float width = bmp.getWidth() * scale;
								currentX += (currentLine.scaleX - width) / 2;
								matrix.postScale(scale, scale);
								matrix.postTranslate(currentX, y);
								layerC.drawBitmap(bmp, matrix, null);
							}
							y += currentLine.scaleY;
							if (drawingSelection) {
								drawingRect.bottom = y + (currentLine.recycled ? paragraphLineHeight : lineHeight);
							}
						}
					} else {
						PathEffect drawMode = null;
						paint = layout.paintFor(currentLine.type);
						baselineOffset = (int) paint.descent();
						paint.setStrokeCap(Paint.Cap.ROUND);
						if (currentLine.isSizeKnown()) {
							has_invalid_char = true;
						}
						if (currentLine.hasLink()) {
							needBottomLine = true;
							flipPath.rewind();
						} else if (underlineStyle > 0 && underlineStyle < 5) {
							needBottomLine = true;
							flipPath.rewind();
							if (underlineStyle == 1) {
								drawMode = dashEffectShort;
							}
							if (underlineStyle == 2) {
								drawMode = dashEffectLong;
							} else if (underlineStyle == 3) {
								drawMode = dashEffectMixed;
							}
						}
						paint.setStyle(Paint.Style.FILL);
						// y advances by the line's height to its baseline before the text is
						// drawn.
						y += currentLine.scaleY;
						if (underlineStyle == 5) {
							paintRect.bottom = y + normalTextBaselineOffset + paragraphMarkOffset + dynamicSpacing / 3.0f;
							if (paintRect.top < paintRect.bottom - currentLine.scaleY - lineHeight - dynamicSpacing) {
								paintRect.top = paintRect.bottom - currentLine.scaleY - lineHeight - dynamicSpacing;
							}
							if (currentLine.cached && !PageLayout.isTitleType(currentLine.type)) {
								paint.setColor(highlightColor2);
								layerC.drawRect(paintRect, paint);
							}
							paintRect.top = paintRect.bottom;
						}
						if (drawingSelection) {
							if (lineIndex == start_start) {
								drawingRect.top = currentLine.offsetY;
								drawingRect.bottom = y + baselineOffset + 2;
								float[] pos = layout.buildPositions(currentLine, currentX, y);
								drawingRect.left = currentLine.matrix[selStartChar] + currentX;
								int end_charat = currentLine.height - 1 - currentLine.retryCount;
								if (start_start == start_end) {
									end_charat = selEndChar;
								}
								drawingRect.right = currentLine.matrix[end_charat + 1] + currentX;
								if (handlesVisible) {
									startHandle.setBounds((int) drawingRect.left - startHandle.getIntrinsicWidth() / 2,
											(int) drawingRect.top - startHandle.getIntrinsicHeight(),
											(int) drawingRect.left + startHandle.getIntrinsicWidth() / 2,
											(int) drawingRect.top);
									Rect rect = startHandle.getBounds();
									if (rect.left < -CommonUtils.dpToPx(getContext(), 16)) {
										rect.offset(-(CommonUtils.dpToPx(getContext(), 16) + rect.left), 0);
									}
									if (rect.bottom < topPadding + topInfoHeight) {
										rect.offset(0, topPadding + topInfoHeight - rect.bottom);
									}
									if (start_start == start_end) {
										endHandle.setBounds((int) drawingRect.right - endHandle.getIntrinsicWidth() / 2,
												(int) drawingRect.bottom,
												(int) drawingRect.right + endHandle.getIntrinsicWidth() / 2,
												(int) drawingRect.bottom + endHandle.getIntrinsicHeight());
										Rect rect1 = endHandle.getBounds();
										if (rect1.right > pageCount + CommonUtils.dpToPx(getContext(), 16))
											rect1.offset(pageCount + CommonUtils.dpToPx(getContext(), 16)
													- rect1.right, 0);
										if (rect1.top > (viewHeight - bottomMargin - bottomInfoHeight))
											rect1.offset(0, (viewHeight - bottomMargin - bottomInfoHeight) - rect1.top);
									}
									selectionRect.left = drawingRect.left;
									selectionRect.right = drawingRect.right;
								}
								leftRect.set(drawingRect);
								paint.setColor(selectbg);
								layerC.drawRect(drawingRect, paint);
								if (currentLine.hasLink()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								layerC.drawPosText(currentLine.key.substring(0, selStartChar), pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.loadCount] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[selStartChar] + currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
									paint.setStyle(Paint.Style.FILL);
								}
								paint.setColor(selectfg);
								System.arraycopy(pos, selStartChar * 2, pos, 0, currentLine.height * 2);
								layerC.drawPosText(currentLine.key.substring(selStartChar, end_charat + 1), pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.rewind();
									flipPath.moveTo(currentLine.matrix[selStartChar] + currentX, y + baselineOffset);
									flipPath.lineTo(currentLine.matrix[end_charat + 1] + currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
									paint.setStyle(Paint.Style.FILL);
								}
								if (currentLine.hasLink()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								System.arraycopy(pos, (end_charat + 1 - selStartChar) * 2, pos, 0, currentLine.height * 2);
								layerC.drawPosText(currentLine.key.substring(end_charat + 1), pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.rewind();
									flipPath.moveTo(currentLine.matrix[end_charat + 1] + currentX, y + baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.height - currentLine.retryCount]
											+ currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
								}
								if (has_invalid_char) {
									flipPath.rewind();
									float ttt = paint.getStrokeWidth();
									paint.setStrokeWidth(strokeWidth);
									paint.setColor(currentPalette[currentLine.tag]);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.pixelWidth] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.pixelHeight + 1] + currentX, y
											+ baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setStrokeWidth(ttt);
									if (currentLine.isTextValid()) {
										int left = (int) (currentLine.matrix[currentLine.pixelHeight + 1] + currentX - 3);
										int top = (int) (y + baselineOffset + strokeWidth / 2 - backgroundDrawable.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + backgroundDrawable.getIntrinsicWidth(), top
												+ backgroundDrawable.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										PageRegion tapClip = new PageRegion();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							} else if (lineIndex > start_start && lineIndex < start_end) {
								drawingRect.top = drawingRect.bottom - 1;
								drawingRect.bottom = y + baselineOffset + 2;
								float[] pos = layout.buildPositions(currentLine, currentX, y);
								drawingRect.left = currentLine.matrix[currentLine.loadCount] + currentX;
								drawingRect.right = currentLine.matrix[currentLine.height - currentLine.retryCount] + currentX;
								if (handlesVisible) {
									if (selectionRect.left > drawingRect.left) {
										selectionRect.left = drawingRect.left;
									}
									if (selectionRect.right < drawingRect.right) {
										selectionRect.right = drawingRect.right;
									}
								}
								paint.setColor(selectbg);
								layerC.drawRect(drawingRect, paint);
								paint.setColor(selectfg);
								layerC.drawPosText(currentLine.key, pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.loadCount] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.height - currentLine.retryCount]
											+ currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
								}
								if (has_invalid_char) {
									flipPath.rewind();
									float ttt = paint.getStrokeWidth();
									paint.setStrokeWidth(strokeWidth);
									paint.setColor(currentPalette[currentLine.tag]);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.pixelWidth] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.pixelHeight + 1] + currentX, y
											+ baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setStrokeWidth(ttt);
									if (currentLine.isTextValid()) {
										int left = (int) (currentLine.matrix[currentLine.pixelHeight + 1] + currentX - 3);
										int top = (int) (y + baselineOffset + strokeWidth / 2 - backgroundDrawable.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + backgroundDrawable.getIntrinsicWidth(), top
												+ backgroundDrawable.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										PageRegion tapClip = new PageRegion();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							} else if (lineIndex == start_end) {
								drawingRect.top = drawingRect.bottom - 1;
								drawingRect.bottom = y + baselineOffset + 2;
								float[] pos = layout.buildPositions(currentLine, currentX, y);
								drawingRect.left = currentLine.matrix[currentLine.loadCount] + currentX;
								drawingRect.right = currentLine.matrix[selEndChar + 1] + currentX;
								if (handlesVisible) {
									endHandle.setBounds((int) drawingRect.right - endHandle.getIntrinsicWidth() / 2,
											(int) drawingRect.bottom,
											(int) drawingRect.right + endHandle.getIntrinsicWidth() / 2,
											(int) drawingRect.bottom + endHandle.getIntrinsicHeight());
									Rect rect = endHandle.getBounds();
									if (rect.right > pageCount + CommonUtils.dpToPx(getContext(), 16))
										rect.offset(pageCount + CommonUtils.dpToPx(getContext(), 16) - rect.right, 0);
									if (rect.top > (viewHeight - bottomMargin - bottomInfoHeight))
										rect.offset(0, (viewHeight - bottomMargin - bottomInfoHeight) - rect.top);
									if (selectionRect.right < drawingRect.right) {
										selectionRect.right = drawingRect.right;
									}
								}
								rightRect.set(drawingRect);
								paint.setColor(selectbg);
								layerC.drawRect(drawingRect, paint);
								paint.setColor(selectfg);
								layerC.drawPosText(currentLine.key.substring(0, selEndChar + 1), pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.loadCount] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[selEndChar + 1] + currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
									paint.setStyle(Paint.Style.FILL);
								}
								if (currentLine.hasLink()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								System.arraycopy(pos, (selEndChar + 1) * 2, pos, 0, currentLine.height * 2);
								layerC.drawPosText(currentLine.key.substring(selEndChar + 1), pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.rewind();
									flipPath.moveTo(currentLine.matrix[selEndChar + 1] + currentX, y + baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.height - currentLine.retryCount]
											+ currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
								}
								if (has_invalid_char) {
									flipPath.rewind();
									float ttt = paint.getStrokeWidth();
									paint.setStrokeWidth(strokeWidth);
									paint.setColor(currentPalette[currentLine.tag]);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.pixelWidth] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.pixelHeight + 1] + currentX, y
											+ baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setStrokeWidth(ttt);
									if (currentLine.isTextValid()) {
										int left = (int) (currentLine.matrix[currentLine.pixelHeight + 1] + currentX - 3);
										int top = (int) (y + baselineOffset + strokeWidth / 2 - backgroundDrawable.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + backgroundDrawable.getIntrinsicWidth(), top
												+ backgroundDrawable.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										PageRegion tapClip = new PageRegion();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							} else {
								if (currentLine.hasLink()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								float[] pos = layout.buildPositions(currentLine, currentX, y);
								layerC.drawPosText(currentLine.key, pos, paint);
								if (needBottomLine) {
									paint.setPathEffect(drawMode);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.loadCount] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.height - currentLine.retryCount]
											+ currentX, y + baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setPathEffect(null);
								}
								if (has_invalid_char) {
									flipPath.rewind();
									float ttt = paint.getStrokeWidth();
									paint.setStrokeWidth(strokeWidth);
									paint.setColor(currentPalette[currentLine.tag]);
									paint.setStyle(Paint.Style.STROKE);
									flipPath.moveTo(currentLine.matrix[currentLine.pixelWidth] + currentX, y
											+ baselineOffset);
									flipPath.lineTo(currentLine.matrix[currentLine.pixelHeight + 1] + currentX, y
											+ baselineOffset);
									layerC.drawPath(flipPath, paint);
									paint.setStrokeWidth(ttt);
									if (currentLine.isTextValid()) {
										int left = (int) (currentLine.matrix[currentLine.pixelHeight + 1] + currentX - 3);
										int top = (int) (y + baselineOffset + strokeWidth / 2 - backgroundDrawable.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + backgroundDrawable.getIntrinsicWidth(), top
												+ backgroundDrawable.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										PageRegion tapClip = new PageRegion();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							}
						} else {
							if (currentLine.hasLink()) {
								paint.setColor(selectedTextColor);
							} else {
								paint.setColor(textColor);
							}
							float[] pos = layout.buildPositions(currentLine, currentX, y);
							layerC.drawPosText(currentLine.key, pos, paint);
							if (needBottomLine) {
								paint.setPathEffect(drawMode);
								paint.setStyle(Paint.Style.STROKE);
								flipPath.moveTo(currentLine.matrix[currentLine.loadCount] + currentX, y + baselineOffset);
								flipPath.lineTo(currentLine.matrix[currentLine.height - currentLine.retryCount]
										+ currentX, y + baselineOffset);
								layerC.drawPath(flipPath, paint);
								paint.setPathEffect(null);
							}
							if (has_invalid_char) {
								flipPath.rewind();
								float ttt = paint.getStrokeWidth();
								paint.setStrokeWidth(strokeWidth);
								paint.setColor(currentPalette[currentLine.tag]);
								paint.setStyle(Paint.Style.STROKE);
								flipPath.moveTo(currentLine.matrix[currentLine.pixelWidth] + currentX, y
										+ baselineOffset);
								flipPath.lineTo(currentLine.matrix[currentLine.pixelHeight + 1] + currentX, y
										+ baselineOffset);
								layerC.drawPath(flipPath, paint);
								paint.setStrokeWidth(ttt);
								if (currentLine.isTextValid()) {
									int left = (int) (currentLine.matrix[currentLine.pixelHeight + 1] + currentX - 3);
									int top = (int) (y + baselineOffset + strokeWidth / 2 - backgroundDrawable.getIntrinsicHeight() / 2);
									Rect mark = new Rect(left, top, left + backgroundDrawable.getIntrinsicWidth(), top
											+ backgroundDrawable.getIntrinsicHeight());
									if (mark.right > viewWidth) {
										mark.offset(viewWidth - mark.right, 0);
									}
									PageRegion tapClip = new PageRegion();
									tapClip.timestamp = currentLine.fileOffset;
									tapClip.bounds = mark;
									clickRegions.add(tapClip);
								}
							}
						}
					}
					lineIndex++;
					// Gap below each line: the loaded-line extra, the normal or paragraph gap, and
					// the justification spacing.
					y += (currentLine.isLoaded() ? bottomSpacing : 0)
							+ (currentLine.recycled ? paragraphLineHeight : lineHeight) + dynamicSpacing;
				}
				if (clickRegions.size() > 0) {
					for (PageRegion area : clickRegions) {
						backgroundDrawable.setBounds(area.bounds);
						backgroundDrawable.draw(layerC);
					}
				}
				layerC.restore();
				// The page's last line is the last one drawn.
				pageCursor.start = lineIndex - 1;
				if (lastLine == -1 && lineIndex < lineCount) {
					PageImage currentLine;
					currentLine = layout.lines.get(lineIndex);
					if (currentLine.hasContent()) {
						lastLine = lineIndex - 1;
					}
				}
				// Only buffer draws report a new line range to the activity; lastLineIndex is
				// stored either way.
				if (turnPageMode && lastLineIndex != lineIndex) {
					lastLineIndex = lineIndex;
					((TextReader) getContext()).onPageLinesChanged();
				}
				lastLineIndex = lineIndex;
				setAnchorLine(lastLine);
				PageLayout.clearCaches();
			}
			drawInfoBars(layerC);
			// Surface draws always add the edge strip; buffer draws add it only when flagged.
			if (!turnPageMode) {
				drawPageEdge(layerC);
			} else if (needsRedraw[currentIndex]) {
				drawPageEdge(layerC);
				needsRedraw[currentIndex] = false;
			}
			if (drawingSelection && handlesVisible) {
				final Rect atop = startHandle.getBounds();
				if (!atop.isEmpty()) {
					selectionRect.top = atop.top;
					startHandle.draw(layerC);
					if (atop.right > viewWidth) {
						needsRedraw[currentIndex] = true;
					}
				} else {
					selectionRect.top = topPadding + topInfoHeight;
				}
				final Rect abottom = endHandle.getBounds();
				if (!abottom.isEmpty()) {
					selectionRect.bottom = abottom.bottom;
					endHandle.draw(layerC);
					if (abottom.right > viewWidth) {
						needsRedraw[currentIndex] = true;
					}
				} else {
					selectionRect.bottom = viewHeight - bottomMargin - bottomInfoHeight;
				}
			}
			if (!turnPageMode) {
				surfaceHolder.unlockCanvasAndPost(layerC);
				// autoLayout false: the buffer is now behind what the screen shows.
				autoLayout = false;
			}
		}
	}
	
	// Fills the page with the background and draws the end-of-book / load-chapter hint on it.
	private void drawEndHint(int index)
	{
		// -1 means the current buffer.
		if (index == -1) index = currentIndex;
		Canvas pc = pageCanvases[index];
		if (pc != null)
		{			
			pc.save();
			pc.clipRect(pageRect);
			if (backgroundBitmap != null)
			{				
				pc.drawBitmap(backgroundBitmap, null, pageRect, null);
			}
			else
			{
				pc.drawColor(backgroundColor);
			}
					
			pc.restore();
			int n = ((TextReader)getContext()).getBookType();
			String message = null;
			// One pair of messages is used for book types 4 and 5 and another for the rest;
			// forward picks which message of each pair.
			if (n == 5 || n == 4)
				message = forward ? "松开加载下一章" : "松开加载上一章";
			else
				message = forward ? "已到本书末尾" : "已到本书开头";
				
			TextPaint p = layout.getTextPaint((byte)0);
			p.setColor(markColor);
			// Page mode writes the message down a column, one character per row, centered
			// vertically. Cover puts it near the right edge, slide near the left going forward and
			// the right going back, and curl near the bottom.
			if (Config.ReaderSec.iReadMode == 0)
			{
				if (Config.ReaderSec.iGestureType == 0)
				{
					float x, y;
					x = viewWidth - Config.ReaderSec.iFontHeight - 10;
					y = viewHeight / 2 - p.measureText(message) / 2;
					for (int i = 0; i < message.length(); ++i)
					{
						pc.drawText(message, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + 2;
					}
				}
				else if (Config.ReaderSec.iGestureType == 2)
				{
					float x, y;
					x = !forward ? viewWidth - Config.ReaderSec.iFontHeight - 10 : 10;
					y = viewHeight / 2 - p.measureText(message) / 2;
					for (int i = 0; i < message.length(); ++i)
					{
						pc.drawText(message, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + 2;
					}
				}
				else if (Config.ReaderSec.iGestureType == 1)
				{
					float x, y;
					x = forward ? viewWidth - Config.ReaderSec.iFontHeight - 10 : 10;
					y = viewHeight - p.measureText(message) - 20;
					for (int i = 0; i < message.length(); ++i)
					{
						pc.drawText(message, i, i+1, x, y, p);
						y += Config.ReaderSec.iFontHeight + 2;
					}
				}
			}
			else if (Config.ReaderSec.iReadMode == 1)
			{
			 	// Scroll mode centers the message on one line, at the bottom going forward or at
			 	// the top going back.
			 	Paint.Align a = p.getTextAlign();
				p.setTextAlign(Paint.Align.CENTER);
				pc.drawText(message,
							viewWidth / 2,
							forward ? viewHeight - Config.ReaderSec.iFontHeight / 3 - 10 : Config.ReaderSec.iFontHeight + 10,
							p);
				p.setTextAlign(a);
					
			}
			if (needsRedraw[index])
			{
				drawPageEdge(pc);
				needsRedraw[index] = false;
			}
		}
	}
    /**
     * Layout choice of the info page: -1 until first drawn, then 0 or 1 for the rest of the view's
     * life.
     */
    private int curlColor=-1;



    // Draws the book info page onto the canvas of the given page (-1 means the current page),
    // using one of two layouts picked at random the first time.
    private void drawPage(int pageIndex)
    {
    	if (curlColor == -1) {
    		curlColor = new Random().nextInt(10000) % 2;
    	}
		if (curlColor == 0) {
			if (pageIndex == -1)
			  pageIndex = this.currentIndex;
			Canvas canvas = this.pageCanvases[pageIndex];
			if (canvas == null)
			  return;
	        Context context = getContext();
	        int index = 0;
	        int indexH = 0;
			// Sizes by density: index is the gap between blocks and indexH the height of the title
			// band. On low and high density, iLayoutOrientation 1 gets the taller band.
			switch (StorageDisplay.getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			  index = CommonUtils.dpToPx(context, 30.0F);
		      indexH = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 140 : 120);
			  break;
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
			  index = CommonUtils.dpToPx(context, 36.0F);
		      indexH = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 160 : 140);
			  break;
			default:
			  index = CommonUtils.dpToPx(context, 36.0F);
		      indexH = CommonUtils.dpToPx(getContext(), 160.0F);
			  break;
			}
			int paddingSize = CommonUtils.dpToPx(context, 15.0F);

		  	canvas.save();
		  	canvas.clipRect(this.pageRect);
		  	if(backgroundBitmap != null) {
		  		canvas.drawBitmap(backgroundBitmap, null, this.pageRect, null);
		  	}else {
		  		canvas.drawColor(backgroundColor);
		  	}
		  	BookMeta.MBookSimpleInfo bookInfo = ((TextReader) getContext()).getBookInfo();
		  	TextPaint textPaint= new TextPaint();
		  	textPaint.setAntiAlias(true);
		  	Rect titleRect = new Rect();
			titleRect.set(pageRect);
			titleRect.right -= paddingSize/2;

			// The title is clipped so it stops half a padding short of the right edge.
			canvas.clipRect(titleRect, Region.Op.REPLACE);
		  	textPaint.setFakeBoldText(true);
		  	textPaint.setTextSize(CommonUtils.dpToPx(context, 55.0F));
		  	textPaint.setColor(textColor);
		  	FontMetrics titleMetrics = textPaint.getFontMetrics();
		    float titleHeight = titleMetrics.bottom - titleMetrics.top;
		    // Baseline that centers the title in its band: band height minus half the free space,
		    // minus the font's bottom. Example: band 300 px, text 100 px, bottom 20: 300 - 100 -
		    // 20 = 180 below the band top.
		    int titleToTop = (int) ((indexH -  (indexH - titleHeight )/ 2.0f) - titleMetrics.bottom + titleRect.top);
		    canvas.drawText(bookInfo.name, paddingSize, titleToTop, textPaint);
		    canvas.clipRect(pageRect, Region.Op.REPLACE);
		    int authorHeight = CommonUtils.dpToPx(getContext(), 60.0F);
			// A tinted band 60 dp tall under the title holds the author line.
			Rect gradientRect = new Rect(0, indexH, pageRect.right, indexH+authorHeight);
			int[] colors = Config.ReaderSec.iNightmode ? new int[]{0x33003168, 0x33003168}
			                                           : new int[]{0x338C0000, 0x338C0000};
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setBounds(gradientRect);
			gradientDrawable.draw(canvas);
			canvas.clipRect(titleRect, Region.Op.REPLACE);
		  	textPaint.setFakeBoldText(false);
		  	textPaint.setTextSize(CommonUtils.dpToPx(context, 40.0F));
		  	textPaint.setTextSkewX(-0.25f);
		  	FontMetrics authorMetrics = textPaint.getFontMetrics();
		    float authorHeight1 = authorMetrics.bottom - authorMetrics.top;
		    int authorToTop = (int) ((authorHeight -  (authorHeight - authorHeight1 )/ 2.0f) - authorMetrics.bottom + gradientRect.top);
		    canvas.drawText(String.format("作者: %s", bookInfo.author), paddingSize, authorToTop, textPaint);

		    // Cover frame, 176 by 264 dp, one block gap below the author band.
		    titleRect.set(paddingSize, index + gradientRect.bottom, paddingSize + CommonUtils.dpToPx(context, 176.0F), index + gradientRect.bottom + CommonUtils.dpToPx(context, 264.0F));

			Drawable frameDrawble = null;
			if(Config.ReaderSec.iNightmode) {
				frameDrawble = context.getResources().getDrawable(2130837711);
			} else {
				frameDrawble = context.getResources().getDrawable(2130837710);
			}
	        // The cover frame is kept in clipBounds so containsPoint can test taps on it.
	        if(this.clipBounds == null) {
				this.clipBounds = new Rect(titleRect);
	        } else {
	        	this.clipBounds.set(titleRect);
	        }
			frameDrawble.setBounds(titleRect);
			frameDrawble.draw(canvas);

			BitmapDrawable coverDrawable = null;
			Bitmap coverBitmap = null;
		    int[] available = new int[1];
		    // A cover already in the image cache is used when the flag comes back nonzero.
		    // Otherwise it is decoded from disk, with remote paths mapped to their cached file,
		    // and the skin's default bitmap stands in when nothing decodes.
		    Bitmap cachedCover = ImageCache.getInstance().peekBitmapFlagged(bookInfo.coverPath, available);
		    if (available[0] != 0)
		    {
		    	coverDrawable = new BitmapDrawable(cachedCover);
		    } else {
			    if (bookInfo.coverPath != null)
			    {
		    		if(bookInfo.coverPath.startsWith("http://") || bookInfo.coverPath.startsWith("https://")) {
		    			String local = ImageCache.getInstance().buildCachePath(bookInfo.coverPath, ImageCache.coverDir);
		    			coverBitmap = CommonUtils.decodeFileSampled(local, -1, -1);
		    		} else {
		    			coverBitmap = CommonUtils.decodeFileSampled(bookInfo.coverPath, -1, -1);
		    		}
		    	}
		    	if(coverBitmap == null)
		    		coverBitmap = SkinManager.getInstance().defaultBgBitmap;
		    	coverDrawable = new BitmapDrawable(coverBitmap);
		    }
	        titleRect.inset(3, 3);
			coverDrawable.setBounds(titleRect);
			coverDrawable.draw(canvas);
			// Without extra book details, a 40 dp band with a fixed caption covers the bottom of
			// the cover.
			if (!hasExtraInfo(bookInfo)) {
				Rect mr = new Rect(titleRect);
				mr.top = mr.bottom - CommonUtils.dpToPx(context, 40.0F);
				textPaint.setColor(Config.ReaderSec.iNightmode ? 0x66002C5E : 0x995E0000);
				canvas.drawRect(mr, textPaint);
				textPaint.setTextSkewX(0);
				textPaint.setTextSize(CommonUtils.dpToPx(context, 20.0F));
				textPaint.setColor(Color.WHITE);
				FontMetrics metrics1 = textPaint.getFontMetrics();
				float fw1 = (metrics1.bottom - metrics1.top);
				int ft1 = (int) ((mr.height() - (mr.height() - fw1) / 2.0f)
						- metrics1.bottom + mr.top);

				textPaint.setTextAlign(Align.CENTER);
				canvas.drawText("下载完美扉页", mr.left + mr.width()/2, ft1,
						textPaint);

				textPaint.setColor(textColor);
				textPaint.setTextAlign(Align.LEFT);
			}
			// Night mode darkens the cover with a translucent fill.
			if(Config.ReaderSec.iNightmode) {
		        textPaint.setColor(0x7f000000);       //填充颜色
				canvas.drawRect(titleRect, textPaint);
				textPaint.setColor(textColor);
			}
			int padding = CommonUtils.dpToPx(context, 10.0F);
			int lineHeight = CommonUtils.dpToPx(context, 30.0F);
			int lineSpace = CommonUtils.dpToPx(context, 55.0F);
			int lineheight = padding;
			Drawable infoBGDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				infoBGDrawable = context.getResources().getDrawable(2130837947);
			} else {
				infoBGDrawable = context.getResources().getDrawable(2130837946);
			}
			// Each info row gets a background strip as tall as the drawable; the rows are 55 dp
			// apart, to the right of the cover.
			int lineSize = infoBGDrawable.getIntrinsicHeight();
			lineheight += lineSize;
			textPaint.setTextSkewX(0);
			textPaint.setTextSize(lineHeight);
			int x_ = titleRect.right + paddingSize + paddingSize;
			int y_ = lineHeight+titleRect.top-2;
			canvas.drawText(String.format("类型: %s", bookInfo.category), x_, y_, textPaint);
			Rect infoRect = new Rect();
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("状态: %s", bookInfo.status), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("字数: %s", bookInfo.wordCount), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("章节: %d章", bookInfo.chapterCount), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			if(bookInfo.formatName.startsWith("在线"))
				canvas.drawText(String.format("格式: %s", bookInfo.formatName),x_, y_,textPaint);
			else
				canvas.drawText(String.format("格式: 本地%s", bookInfo.formatName),x_, y_,textPaint);

			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			int remark_top = titleRect.bottom + index;
			Drawable remarkDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				remarkDrawable = context.getResources().getDrawable(2130837949);
			} else {
				remarkDrawable = context.getResources().getDrawable(2130837948);
			}
			titleRect.set(paddingSize, remark_top, pageRect.right - paddingSize, pageRect.bottom-paddingSize);
			remarkDrawable.setBounds(titleRect);
			remarkDrawable.draw(canvas);

			// The intro box below the cover is filled by an AlignedTextView drawn straight on this
			// canvas after a translate; canvas.restore later undoes the translate and the clips.
			AlignedTextView desView = new AlignedTextView(getContext(), textPaint, titleRect.width(), titleRect.height());
			desView.setTextSizeDip(CommonUtils.dpToPx(context, 12.0F));
			desView.setPaddingAndLines(paddingSize, paddingSize, paddingSize);
			if(StringUtils.isNotBlank(bookInfo.intro)) {
				desView.setTextColor(textColor);
				desView.setParagraphIndent(3);
				desView.setText("简介:\n"+bookInfo.intro);
			}else {
				// The fallback text gets a shifted red channel: 20 more at night, 60 by day,
				// modulo 255. Example: red 200 by day becomes 260 % 255 = 5.
				int red = Color.red(textColor);
				red = ((Config.ReaderSec.iNightmode ? 20: 60)+red)%255;
				int green = Color.green(textColor);
				int blue = Color.blue(textColor);
				desView.setTextColor(Color.rgb(red, green, blue));
				desView.setParagraphIndent(5);
				desView.setText("完美扉页:\n您想拥有更真实美观的电子书阅读体验吗？书舟隆重推出“完美扉页”功能，不管您是阅读本地书籍还是在线书籍，一键智能适配高清封面、书籍类型、最新章节、连载状态等，赶紧来试试吧！！！");
			}
	        canvas.translate(paddingSize, remark_top);
	        desView.onDraw(canvas);

			canvas.restore();

			// The edge is drawn only when this buffer is flagged.
			if(this.needsRedraw[pageIndex] != true) {
				return;
			}
			drawPageEdge(canvas);
			this.needsRedraw[pageIndex] = false;
			return;

		} else {
			// Second layout: a tinted column maxW wide on the left holds the title and author
			// written vertically, the cover and info rows sit to its right, and the intro goes
			// below them.
			if (pageIndex == -1)
			  pageIndex = this.currentIndex;
			Canvas canvas = this.pageCanvases[pageIndex];
			if (canvas == null)
			  return;
			Context context = getContext();
	        int index = 0;
	        int spaceH = 0;
	        int maxW = 0;
			switch (StorageDisplay.getDisplayMetrics().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			  index = CommonUtils.dpToPx(context, 30.0F);
		      spaceH = CommonUtils.dpToPx(context, 30.0F);
		      maxW = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 140 : 120);
			  break;
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
			  index = CommonUtils.dpToPx(context, 36.0F);
		      spaceH = CommonUtils.dpToPx(context, 36.0F);
		      maxW = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 160 : 140);
			  break;
			default:
			  index = CommonUtils.dpToPx(context, 36.0F);
		      spaceH = CommonUtils.dpToPx(context, 36.0F);
		      maxW = CommonUtils.dpToPx(getContext(), 160.0F);
			  break;
			}
			CommonUtils.dpToPx(context, 15.0F);

		  	canvas.save();
		  	canvas.clipRect(this.pageRect);
		  	if(backgroundBitmap != null) {
		  		canvas.drawBitmap(backgroundBitmap, null, this.pageRect, null);
		  	}else {
		  		canvas.drawColor(backgroundColor);
		  	}
		  	BookMeta.MBookSimpleInfo bookInfo = ((TextReader) getContext()).getBookInfo();
		  	TextPaint textPaint= new TextPaint();
		  	textPaint.setAntiAlias(true);

		    Rect coverRect = new Rect();

			Rect gradientRect = new Rect(0, 0, maxW, pageRect.bottom);
			int startY = index;
			int[] colors = Config.ReaderSec.iNightmode ? new int[]{0x33003168, 0x33003168}
			                                           : new int[]{0x338C0000, 0x338C0000};
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setBounds(gradientRect);
			gradientDrawable.draw(canvas);

		  	textPaint.setFakeBoldText(true);
		  	textPaint.setTextSize(CommonUtils.dpToPx(context, 55.0F));
		  	textPaint.setColor(textColor);
		  	textPaint.setTextAlign(Align.CENTER);
		  	FontMetrics titleMetrics = textPaint.getFontMetrics();
		    // Row height for vertical text: ascent to descent, rounded up.
		    float titleHeight = (int) Math.ceil(titleMetrics.descent - titleMetrics.ascent);
		    float drawedY = drawVerticalText(bookInfo.name, canvas, textPaint, titleHeight,
		    		maxW/2, startY + titleHeight);
		    textPaint.setFakeBoldText(false);
		    if ((bookInfo.author != null) && (bookInfo.author.length() > 0)) {
				textPaint.setTextSize(CommonUtils.dpToPx(context, 40.0F));
			    FontMetrics authorMetrics = textPaint.getFontMetrics();
			    float authorHeight = (int) Math.ceil(authorMetrics.descent - authorMetrics.ascent);
			    // The author continues directly under the title in the same column.
			    drawedY = drawVerticalText(String.format(" | %s", bookInfo.author), canvas, textPaint, authorHeight,
			    			maxW/2, drawedY);
		    }
		    textPaint.setTextAlign(Align.LEFT);

		    // The cover starts two block gaps from the top, one spacing right of the column.
		    coverRect.set(maxW + spaceH, startY *2, maxW + spaceH + CommonUtils.dpToPx(context, 176.0F), startY *2+ CommonUtils.dpToPx(context, 264.0F));
			Drawable frameDrawble = null;
			if(Config.ReaderSec.iNightmode) {
				frameDrawble = context.getResources().getDrawable(2130837711);
			} else {
				frameDrawble = context.getResources().getDrawable(2130837710);
			}
	        if(this.clipBounds == null) {
				this.clipBounds = new Rect(coverRect);
	        } else {
	        	this.clipBounds.set(coverRect);
	        }
			frameDrawble.setBounds(coverRect);
			frameDrawble.draw(canvas);

			BitmapDrawable coverDrawable = null;
			Bitmap coverBitmap = null;
		    int[] available = new int[1];
		    Bitmap cachedCover = ImageCache.getInstance().peekBitmapFlagged(bookInfo.coverPath, available);
		    if (available[0] != 0)
		    {
		    	coverDrawable = new BitmapDrawable(cachedCover);
		    } else {
			    if (bookInfo.coverPath != null)
			    {
		    		if(bookInfo.coverPath.startsWith("http://") || bookInfo.coverPath.startsWith("https://")) {
		    			String local = ImageCache.getInstance().buildCachePath(bookInfo.coverPath, ImageCache.coverDir);
		    			coverBitmap = CommonUtils.decodeFileSampled(local, -1, -1);
		    		} else {
		    			coverBitmap = CommonUtils.decodeFileSampled(bookInfo.coverPath, -1, -1);
		    		}
		    	}
		    	if(coverBitmap == null)
		    		coverBitmap = SkinManager.getInstance().defaultBgBitmap;
		    	coverDrawable = new BitmapDrawable(coverBitmap);
		    }
	        coverRect.inset(3, 3);
			coverDrawable.setBounds(coverRect);
			coverDrawable.draw(canvas);
			if (!hasExtraInfo(bookInfo)) {
				Rect mr = new Rect(coverRect);
				mr.top = coverRect.bottom - CommonUtils.dpToPx(context, 40.0F);
				textPaint.setColor(Config.ReaderSec.iNightmode ? 0x66002C5E : 0x995E0000);
				canvas.drawRect(mr, textPaint);
				textPaint.setTextSkewX(0);
				textPaint.setTextSize(CommonUtils.dpToPx(context, 20.0F));
				textPaint.setColor(Color.WHITE);
				FontMetrics metrics1 = textPaint.getFontMetrics();
				float fw1 = (metrics1.bottom - metrics1.top);
				int ft1 = (int) ((mr.height() - (mr.height() - fw1) / 2.0f)
						- metrics1.bottom + mr.top);

				textPaint.setTextAlign(Align.CENTER);
				canvas.drawText("下载完美扉页", mr.left + mr.width()/2, ft1,
						textPaint);

				textPaint.setColor(textColor);
				textPaint.setTextAlign(Align.LEFT);
			}
			if(Config.ReaderSec.iNightmode) {
		        textPaint.setColor(0x7f000000);       //填充颜色
				canvas.drawRect(coverRect, textPaint);
				textPaint.setColor(textColor);
			}
			int padding = CommonUtils.dpToPx(context, 10.0F);
			int lineHeight = CommonUtils.dpToPx(context, 30.0F);
			int lineSpace = CommonUtils.dpToPx(context, 55.0F);
			int lineheight = padding;
			Drawable infoBGDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				infoBGDrawable = context.getResources().getDrawable(2130837947);
			} else {
				infoBGDrawable = context.getResources().getDrawable(2130837946);
			}
			int lineSize = infoBGDrawable.getIntrinsicHeight();
			lineheight += lineSize;
			textPaint.setTextSkewX(0);
			textPaint.setTextSize(lineHeight);
			int x_ = coverRect.right + spaceH + spaceH;
			int y_ = lineHeight+coverRect.top-2;
			canvas.drawText(String.format("%s", bookInfo.category), x_, y_, textPaint);
			Rect infoRect = new Rect();
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("%s", bookInfo.status), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("%s", bookInfo.wordCount), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			canvas.drawText(String.format("%d章", bookInfo.chapterCount), x_, y_, textPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			y_ += lineSpace;
			if(bookInfo.formatName.startsWith("在线"))
				canvas.drawText(String.format("%s", bookInfo.formatName),x_, y_,textPaint);
			else
				canvas.drawText(String.format("本地%s", bookInfo.formatName),x_, y_,textPaint);

			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			// The intro heading and text start under the cover, one and a half gaps down, between
			// two background strips.
			int leftX = maxW + spaceH;
			int remark_top = (int) (coverRect.bottom + index * 1.5F);
			infoRect.set(leftX, remark_top, pageRect.right - spaceH*5, remark_top+lineSize);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);

			textPaint.setTextSize(CommonUtils.dpToPx(context, 30.0F));
			FontMetrics helpMetrics = textPaint.getFontMetrics();
			float fw_help = (helpMetrics.bottom - helpMetrics.top);
			// Baseline that centers the heading in a band two gaps tall.
			float ft_help = (index * 2 - (index * 2 - fw_help) / 2.0f)
					- helpMetrics.bottom;
			if(StringUtils.isNotBlank(bookInfo.intro))
				canvas.drawText("内容简介", leftX, ft_help + remark_top, textPaint);
			else
				canvas.drawText("完美扉页", leftX, ft_help + remark_top, textPaint);

			remark_top = remark_top+index * 2;
			infoRect.set(leftX, remark_top, pageRect.right - spaceH, remark_top+lineSize);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(canvas);
			textPaint.setTextSize(CommonUtils.dpToPx(context, 30.0F));

			Rect titleRect = new Rect();
			remark_top += index;
			titleRect.set(leftX, remark_top, pageRect.right - spaceH, pageRect.bottom - index);

			AlignedTextView desView = new AlignedTextView(getContext(), textPaint, titleRect.width(), titleRect.height());
			desView.setTextSizeDip(CommonUtils.dpToPx(context, 12.0F));
			desView.setPaddingAndLines(0, 0, 0);
			if(StringUtils.isNotBlank(bookInfo.intro)) {
				desView.setTextColor(textColor);
				desView.setText(bookInfo.intro);
			}else {
				int red = Color.red(textColor);
				red = ((Config.ReaderSec.iNightmode ? 20: 60)+red)%255;
				int green = Color.green(textColor);
				int blue = Color.blue(textColor);
				desView.setTextColor(Color.rgb(red, green, blue));
				desView.setText("您想拥有更真实美观的电子书阅读体验吗？书舟隆重推出“完美扉页”功能，不管您是阅读本地书籍还是在线书籍，一键智能适配高清封面、书籍类型、最新章节、连载状态等，赶紧来试试吧！！！");
			}
	        canvas.translate(leftX, remark_top);
	        desView.onDraw(canvas);

			canvas.restore();

			if(this.needsRedraw[pageIndex] != true) {
				return;
			}
			drawPageEdge(canvas);
			this.needsRedraw[pageIndex] = false;
			return;
		}
    }
   private boolean autoReadPaused;
   private Canvas pageCanvas;
   /**
    * Bar heights from the last setFontSize, taken before the on/off settings zero them; used to
    * restore a hidden bar.
    */
   private int fullBottomInfoHeight;
   private int fullTopInfoHeight;
   /**
    * A backward scroll-mode drag reached the first page; it turns false again once the finger
    * moves above where that happened.
    */
   public boolean atStart;
   /**
    * Height of the bottom handle-scroll zone, set by selectWordAt like shadowWidth.
    */
   private int borderWidth;
   private double pageRatio;
   /**
    * In scroll mode, the drag at the top of the book is showing the info page, as decided by
    * isAtBookStart, so later moves only draw that drag.
    */
   public boolean flipping;
   private int inputMode = -1;
   private int overlayColor = -1329281852;
   private int shadowAlpha = 0;
   /**
    * Last value passed to setAnchorLine; Integer.MIN_VALUE makes the next call refresh the chapter
    * title.
    */
   private int anchorLine = Integer.MIN_VALUE;
   /**
    * Set by hitTestButtons.
    */
   private boolean startHandleTouched = false;
   private boolean endHandleTouched = false;
   /**
    * Day colors for remarks; noteColors holds the night set, both filled by loadColors.
    */
   private int[] highlightColors = null;


   /**
    * Called after each draw with the page's anchor line. The title is refreshed when none was
    * known yet; going forward when the new anchor is -1 or the old one was not; going back when
    * the new anchor is not -1.
    */
   private void setAnchorLine(int line) {
      if (this.anchorLine == Integer.MIN_VALUE) {
         updateChapterTitle();
      } else if (this.anchorLine != line) {
         if (forward) {
            if (line == -1 || this.anchorLine != -1) {
               updateChapterTitle();
            }
         } else if (line != -1) {
            updateChapterTitle();
         }
      }
      this.anchorLine = line;
   }

   /**
    * Packs the layout parameters into one long, 8 bits per field from the low end: top plus bottom
    * margin, horizontal margin, line gap, paragraph gap, character spacing plus 50, font size and
    * orientation. Example: margins 28 and 24 give 28 + (24 << 8) = 6172 in the low bits. Values
    * over 255 carry into the next field. isSameLayoutKey rebuilds the same value, so the two
    * formulas must stay identical.
    */
   public final long getRenderKey() {
      return 0L + (topPadding + bottomMargin) + ((long) horizontalMargin << 8) + ((long) lineHeight << 16)
            + ((long) paragraphLineHeight << 24) + (Config.ReaderSec.iCharDistance + 50L << 32)
            + ((long) layout.fontSize << 40) + ((long) getResources().getConfiguration().orientation << 48);
   }

   /**
    * Character offset of the page's first line; the seek methods treat a line's width as its
    * starting offset and its height as its length.
    */
   public final int getCurrentLineOffset() {
      return layout.lines.get(pageCursor.index).width;
   }

   /** The char offset just past the page shown: the next page's start, or the end of the text. */
   public final int getPageEndOffset() {
      if (lastLineIndex < 0)
         return getCurrentLineOffset();
      return lastLineIndex < layout.lines.size() ? layout.lines.get(lastLineIndex).width : layout.totalLength();
   }

   /**
    * Absolute offsets of the selection ends: the line's start offset plus the character index, or
    * -1 with no selection.
    */
   public final int getSelectionStartOffset() {
      return selStartLine >= 0 && selStartChar >= 0 ? layout.lines.get(selStartLine).width + selStartChar : -1;
   }

   public final int getSelectionEndOffset() {
      return selEndLine >= 0 && selEndChar >= 0 ? layout.lines.get(selEndLine).width + selEndChar : -1;
   }

   public final RectF getSelectionRect() {
      return selectionRect;
   }

   /**
    * Stops repeated handle scrolling.
    */
   public final void cancelScrollMessage() {
      pageHandler.removeMessages(1);
   }

   /**
    * Only the character indexes are reset; -1 in either one is enough for the drawing code to skip
    * the selection.
    */
   public final void clearSelection() {
      selStartChar = -1;
      selEndChar = -1;
      handlesVisible = false;
   }

   /**
    * The cursor keeps its first line but loses its end, so the next draw fills the page forward
    * again; scroll mode keeps its offsets.
    */
   public final void resetPosition() {
      selStartChar = -1;
      selEndChar = -1;
      handlesVisible = false;
      pageCursor.setPosition(pageCursor.index, -1);
      if (Config.ReaderSec.iReadMode != 1) {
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
         // Images and separators add nothing; a recycled line ends a paragraph, so a newline
         // follows it.
         for (int lineIndex = this.selStartLine; lineIndex <= this.selEndLine; lineIndex++) {
            com.fenneLin.download.PageImage line = layout.lines.get(lineIndex);
            if (line.type != 10 && line.type != 39) {
               if (lineIndex == this.selStartLine) {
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
         // A trailing newline is dropped.
         if (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.deleteCharAt(builder.length() - 1);
         }
         return builder.toString();
      }
      return "";
   }

   /**
    * Forces the next draw to refresh the chapter title.
    */
   public final void resetAnchor() {
      anchorLine = Integer.MIN_VALUE;
      redrawCurrent();
   }

   /**
    * Text of the lines from the page's first line up to lastLineIndex, skipping images and
    * separators, with a newline after each paragraph end.
    */
   public final String getPageText() {
      StringBuilder builder = new StringBuilder();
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

   /**
    * Returns whether an animation was running and was cut short.
    */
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
      // The pages turn by themselves: a selection of this page's lines goes.
      clearSelection();
      if (autoReadHandler == null) {
         autoReadHandler = new ReaderAutoReadHandler(this);
      }
      // Type 0 turns a page first and starts only if that worked, with its first step 400 ms
      // later; the message code is the auto-read type. At the end of the text the activity
      // refreshes the page instead.
      if (Config.ReaderSec.iAutoReadType == 0) {
         animating = true;
         if (turnPage(true)) {
            autoReadSpeed = (130 - Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]) / 120.0F * 2.0F;
            scrollOffset = 0.0F;
            autoReading = true;
            autoReadPaused = false;
            // The reveal rectangle starts at zero height, so none of the new page shows yet.
            tempRect.set(0, 0, viewWidth, (int) scrollOffset);
            autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      } else if (Config.ReaderSec.iAutoReadType == 1) {
         // Type 1 scrolls without a turn, with the first step 400 ms later.
         if (!atEnd) {
            autoReadSpeed = (130 - Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]) / 120.0F * 2.0F;
            animating = false;
            autoReading = true;
            autoReadPaused = false;
            scrollOffset = 0.0F;
            autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType, 400L);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      } else if (Config.ReaderSec.iAutoReadType == 2) {
         // Type 2 turns on a countdown that starts at the delay plus one, and the first message is
         // sent at once.
         if (!atEnd) {
            animating = false;
            autoReading = true;
            autoReadPaused = false;
            scrollOffset = 0.0F;
            autoReadTicks = Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType] + 1;
            autoReadHandler.sendEmptyMessage(Config.ReaderSec.iAutoReadType);
         } else {
            ((TextReader) getContext()).refreshPage();
         }
      }
   }

   public final boolean isAutoReadPaused() {
      return autoReading && autoReadPaused;
   }

   /**
    * Pausing removes the pending step; resumeAutoRead sends it again after the delay value, in
    * milliseconds.
    */
   public final void pauseAutoRead() {
      autoReadPaused = true;
      autoReadHandler.removeMessages(Config.ReaderSec.iAutoReadType);
   }

   public final void resumeAutoRead() {
      autoReadPaused = false;
      autoReadHandler.sendEmptyMessageDelayed(Config.ReaderSec.iAutoReadType,
            Config.ReaderSec.iAutoReadDelay[Config.ReaderSec.iAutoReadType]);
   }

   /**
    * Stops auto-read and, if it was running, drops the scroll offsets and the cursor's end so the
    * page is laid out again. Returns whether it was running.
    */
   public final boolean stopAutoRead() {
      boolean wasAutoReading = autoReading;
      if (autoReading) {
         autoReading = false;
         autoReadPaused = false;
         autoReadHandler.removeMessages(Config.ReaderSec.iAutoReadType);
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

   /**
    * Screen box of the remark whose fileOffset equals location among the page's lines. first
    * becomes the first matching line; the walk stops at the first non-matching line after it, so
    * last is the line just before that stop. One line gives a box over the remark's characters;
    * several give a full-width box from the first line's top to the last line's bottom. centers
    * gets the horizontal centers of the remark spans on the first and last lines.
    */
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
      index--;
      com.fenneLin.download.PageImage last = lines.get(index);
      if (first != null) {
         if (first == last) {
            rect.left = horizontalMargin + (int) first.matrix[first.pixelWidth];
            rect.right = horizontalMargin + (int) first.matrix[first.pixelHeight + 1];
            rect.top = (int) first.offsetY;
            rect.bottom = (int) (first.offsetY + first.scaleY);
            centers[0] = rect.centerX();
            centers[1] = rect.centerX();
         } else {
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

   /**
    * Looks up a chapter entry by the content tags of the page's first line, then of the lines
    * above it back to the nearest loaded line (not included), and finally with no tag. position[0]
    * becomes -1 when nothing is found.
    */
   public final Map<String, Object> findDictionaryEntry(int[] position) {
      int index = pageCursor.index;
      com.fenneLin.download.PageImage line = layout.lines.get(index);
      Map<String, Object> entry = null;
      boolean found = false;
      if (line.hasContent()) {
         for (String key : line.content.tags) {
            entry = com.fenneLin.download.BookPageCache.getInstance().findChapterEntry(position, key);
            if (entry != null) {
               found = true;
               break;
            }
         }
      }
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
               for (String key : previous.content.tags) {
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
      if (entry == null) {
         position[0] = -1;
      }
      return entry;
   }

   /**
    * Formats the ratio as a percentage with two decimals, rounding half up (mode 4); 37.5 becomes
    * "37.50%".
    */
   public final void setPercent(double ratio) {
      this.pageRatio = ratio;
      try {
         BigDecimal decimal = new BigDecimal(this.pageRatio).setScale(2, 4);
         batteryText.setLength(0);
         batteryText.append(decimal.toString());
         batteryText.append('%');
      } catch (Exception e) {
         // values that BigDecimal cannot hold leave the previous text
      }
   }

   /**
    * Type 0 moves the reveal position within 0 to viewHeight; type 1 moves both scroll counters
    * back by the same amount.
    */
   public final void scrollBy(float delta) {
      if (Config.ReaderSec.iAutoReadType == 0) {
         scrollOffset += delta;
         if (scrollOffset < 0.0F) {
            scrollOffset = 0.0F;
         } else if (scrollOffset > viewHeight) {
            scrollOffset = viewHeight;
         }
      } else if (Config.ReaderSec.iAutoReadType == 1) {
         scrollOffset -= delta;
         dragOffsetX -= delta;
      }
   }

   /**
    * Scroll-mode finger drag; offset > 0 moves forward. While the info page or an end hint is
    * being dragged, frames come from drawPage(x, y). Otherwise the offset is applied through
    * drawContent and shown.
    */
   public final void handleTouchMove(float offset, MotionEvent event) {
      if (offset > 0.0F) {
         if (flipping) {
            if (!flipRight) {
               flipRight = true;
               dragUp = true;
            }
            drawPage((int) event.getX(), (int) event.getY());
            return;
         }
         // atStart ends once the finger moves above where the start was reached.
         if (atStart) {
            atStart = event.getY() - touchPoint.y >= 0.0F;
         }
         if (atEnd || atStart) {
            drawPage((int) event.getX(), (int) event.getY());
            return;
         }
         pageTurner.onScrolled(1, 0);
         forward = true;
         com.fenneLin.download.PageImage lastLine = layout.lines.get(layout.lines.size() - 1);
         // Forward end: the last line is laid out and its bottom lies inside the text area. The
         // end hint goes into the other buffer, and later moves draw the drag.
         if (lastLineIndex >= layout.lines.size()) {
            float top = lastLine.offsetY;
            if (lastLine.scaleY + top <= viewHeight - bottomInfoHeight - bottomMargin - bottomReserve) {
               dragUp = true;
               atEnd = true;
               touchPoint.x = event.getX();
               touchPoint.y = event.getY();
               // The hint needs a buffer other than the one on screen; when both indexes match,
               // adjacentIndex is flipped, so 0 becomes 1.
               if (adjacentIndex == currentIndex) {
                  adjacentIndex = ++adjacentIndex % 2;
               }
               drawEndHint(adjacentIndex);
               return;
            }
         }
      } else {
         if (flipping) {
            if (flipRight) {
               drawPage((int) event.getX(), (int) event.getY());
            }
            return;
         }
         if (atEnd) {
            atEnd = event.getY() - touchPoint.y <= 0.0F;
         }
         if (atStart || atEnd) {
            drawPage((int) event.getX(), (int) event.getY());
            return;
         }
         pageTurner.onScrolled(0, 1);
         forward = false;
         // Backward start: the first line is at the top with nothing above it. The info page is
         // shown when isAtBookStart says so, else the start hint.
         if (pageCursor.index <= 0 && dragOffsetY >= 0.0F) {
            flipRight = true;
            dragUp = false;
            atStart = true;
            touchPoint.x = event.getX();
            touchPoint.y = event.getY();
            if (adjacentIndex == currentIndex) {
               adjacentIndex = ++adjacentIndex % 2;
            }
            flipping = isAtBookStart();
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

   /**
    * The bars are 1.6 font sizes tall, the battery box is fontSize - 4 high and its digits
    * fontSize - 6. Example: size 20 gives 32 px bars and a 16 by 32 px box. The unhidden heights
    * are saved before disabled bars are zeroed, and the bar geometry is reset. relayout recomputes
    * page metrics and drops the cursor's end and the history.
    */
   public final void setFontSize(int size, boolean relayout) {
      this.fontSize = size;
      infoTopHeight = size - 6;
      infoBottomHeight = size - 4;
      bottomInfoHeight = (int) (size * 1.6F);
      topInfoHeight = (int) (size * 1.6F);
      emptyRectA.setEmpty();
      bottomInfoBox.setEmpty();
      fullBottomInfoHeight = bottomInfoHeight;
      fullTopInfoHeight = topInfoHeight;
      if (!Config.ReaderSec.iTopReadInfo) {
         topInfoHeight = 0;
      }
      if (!Config.ReaderSec.iBottomReadInfo) {
         bottomInfoHeight = 0;
      }
      textPaint.setTextSize(this.fontSize);
      if (layout.lines != null && layout.lines.size() > 0) {
         layoutTopInfo();
      }
      layout.setViewSize(viewWidth - horizontalMargin * 2, viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
      if (relayout) {
         computeLinesPerPage();
         computeLastPageStart();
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

   /**
    * overlayColor is the wallpaper's center pixel darkened by 50 per channel, not below 0, at
    * alpha 64; (120, 40, 200) becomes (70, 0, 150). All three redraw flags are set because the
    * edges copy the wallpaper.
    */
   public final void setWallpaper(Bitmap bitmap) {
      backgroundBitmap = bitmap;
      int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
      int red = Color.red(pixel);
      int green = Color.green(pixel);
      int blue = Color.blue(pixel);
      // a darker, translucent shade of the wallpaper's center color
      overlayColor = Color.argb(64, red < 50 ? 0 : red - 50, green < 50 ? 0 : green - 50, blue < 50 ? 0 : blue - 50);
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
      computeLastPageStart();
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
            for (String key : line.content.tags) {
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
      anchorLine = Integer.MIN_VALUE;
      chapterTitle = "";
      atEnd = false;
      atStart = false;
      redrawCurrent();
   }

   public final void setItalic(boolean italic) {
      if (italic) {
         layout.normalPaint.setTextSkewX(-0.25F);
         layout.titlePaint.setTextSkewX(-0.25F);
      } else {
         layout.normalPaint.setTextSkewX(0.0F);
         layout.titlePaint.setTextSkewX(0.0F);
      }
   }

   /**
    * A radius of 0 removes the shadow layer from both paints.
    */
   public final void setTextShadow(boolean enabled, int color) {
      if (enabled) {
         layout.normalPaint.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset,
               Config.ReaderSec.iFontShadowYOffset, color);
         layout.titlePaint.setShadowLayer(Config.ReaderSec.iFontShadowRadius, Config.ReaderSec.iFontShadowXOffset,
               Config.ReaderSec.iFontShadowYOffset, color);
      } else {
         layout.normalPaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
         layout.titlePaint.setShadowLayer(0.0F, 2.0F, 2.0F, color);
      }
   }

   /**
    * Records which handle contains the point, testing the start handle first; with neither it
    * clears both flags and returns false.
    */
   public final boolean hitTestButtons(float x, float y) {
      boolean hit = true;
      startHandleTouched = false;
      endHandleTouched = false;
      if (startHandle != null && startHandle.getBounds().contains((int) x, (int) y)) {
         startHandleTouched = true;
      } else if (endHandle != null && endHandle.getBounds().contains((int) x, (int) y)) {
         endHandleTouched = true;
      } else {
         hit = false;
      }
      return hit;
   }

   /**
    * Middle third horizontally, and a band a quarter of the height tall centered vertically.
    * Example: 720 by 1280 gives x 240 to 480 and y 480 to 800.
    */
   public final boolean isCenterTap(int x, int y) {
      int band = viewHeight / 4;
      boolean inVertical = y >= viewHeight / 2 - band / 2 && y <= band / 2 + viewHeight / 2;
      boolean inHorizontal = x >= viewWidth / 3 && x <= viewWidth * 2 / 3;
      return inVertical && inHorizontal;
   }                 // previous scroller Y position
                  // accumulated Y offset during drag
                // height of top info bar
             // height of bottom info bar
                // bottom reserved space
                     // line height in pixels
            // line height for recycled lines

    private float density;                      // line spacing multiplier
                  // Y distance of the last scroll step


    private TextPaint fadePaint;        // index of currently displayed bitmap (0 or 1)
       // index of adjacent bitmap for scroll transitions
              // current line position in the reading flow
    // saved cursor positions
                  // end line index of the current page
                  // layout engine instance
                 // true during page turn animation
    /**
     * Integer.MIN_VALUE means no anchor, and seekToOffset resets it to that value.
     */
    // notified when a page scroll finishes
           // receives tap and selection events
            // current touch point
                   // selection start char index
                   // selection start line index
                     // selection end char index
                     // selection end line index
    private boolean hasSelStart = false;
    private boolean bookmarkDragging = false;                   // selection handles visible
               // selection start handle drawable
                 // selection end handle drawable
    private Drawable dayStartHandle = null;            // day mode start handle
    private Drawable bottomDrawable = null;            // day mode end handle
    private Drawable handleDrawable = null;            // night mode start handle
    private Drawable cursorDrawable = null;            // night mode end handle

    /**
     * Both stay -1 until a word selection sets them.
     */
      // hit-test regions
                    // scroll direction: true = forward


    public final boolean hasLoadedLine(long key) {
        // Deletes the remark with this key from the layout and returns the layout's answer.
        return this.layout.deleteRemark(key);
    }

    /**
     * In read mode 2 moves are swallowed and a release after a move is ignored, so only taps reach
     * handleTouch2. In the other modes the curl gesture goes to its renderer and everything else
     * to handleTouch2.
     */
    public final boolean handleTouch(MotionEvent event) {
        boolean bool = true;
        if (Config.ReaderSec.iReadMode == 2) {
            int int1 = event.getAction();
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
            bool = handleTouch2(event);
        } else {
            bool = Config.ReaderSec.iGestureType == 1 ? this.gestureHandler.onTouchEvent(event) : handleTouch2(event);
        }
        return bool;
    }

    /**
     * An empty path restores the default typeface. A file that fails to load returns false, with
     * no typeface set from it.
     */
    public final boolean setFontFile(String fontPath, boolean remeasure) {
        boolean bool = true;
        if (fontPath != null && fontPath.length() > 0) {
            try {
                Typeface typeface = Typeface.createFromFile(fontPath);
                this.layout.setTypeface(typeface);
                if (remeasure) {
                    this.layout.remeasure();
                }
            } catch (Exception e) {
                bool = false;
            }
        } else {
            this.layout.setTypeface((Typeface)null);
            if (remeasure) {
                this.layout.remeasure();
            }
        }
        return bool;
    }

    public final long getEndPosition(Object content, int bookType) {
        return this.layout.appendContent(content, bookType);
    }

    public final void resetScrollY() {
        this.scroller.setFinalY(0);
    }

    /**
     * Updates the percent text, then repaints only when no animation, auto-read or drag is
     * running: the whole page when the buffer is stale, else only the bars.
     */
    public final void onScrollUpdate(double ratio) {
            setPercent(ratio);
            if (scroller.isFinished() && !autoReading && !flipRight) {
                if (!autoLayout) {
                    autoLayout = true;
                    drawContent(true);
                } else {
                    drawReadInfoOverlay();
                }
                pushFrame();
            }
    }

    /**
     * While the info page is shown a fling counts as a drag release. Otherwise the scroller flings
     * within bounds taken from the text: forward up to the height below the text area, back up to
     * the height above the first line, and computeScroll turns its progress into scrolling.
     * Example forward: 800 px area, bottomReserve 6, 2000 px of lines from the first, dragOffsetY
     * -10: 2000 - 10 - 794 = 1196 px.
     */
    public final void flingPage(float velocity, MotionEvent event) {
        if (animating2) {
            handleDragRelease(event);
        } else {
            animating = false;
            if (velocity < 0.0F) {
                atEnd2 = false;
                if (atEnd) {
                    endTouchMode(false);
                    return;
                } else {
                    forward = true;
                    float HBottom = this.viewHeight - this.topInfoHeight - this.topPadding - this.bottomMargin - this.bottomInfoHeight;
                    this.dragDistance = 0.0F;
                    float overflow = this.sumLineHeights(this.pageCursor.index, this.layout.lines.size()) + this.dragOffsetY - (HBottom - this.bottomReserve);
                    if (overflow <= 0.0F) {
                        return;
                    }
                    this.animState = 1;
                    this.scroller.fling(0, (int)this.dragDistance, 0, (int)(-velocity), 0, 0, (int)this.dragDistance, (int)overflow);
                }
            } else {
                this.atEnd = false;
                if (this.atEnd2) {
                    this.endTouchMode(false);
                    return;
                } else {
                    this.forward = false;
                    this.animState = 1;
                    this.dragDistance = this.sumLineHeights(0, this.pageCursor.index) - this.dragOffsetY;
                    if (this.dragDistance <= 0.0F) {
                        return;
                    }
                    this.scroller.fling(0, (int)this.dragDistance, 0, (int)(-velocity), 0, 0, 0, (int)this.dragDistance);
                }
            }

            this.invalidate();
        }
    }

    /**
     * density multiplies lineHeight for the paragraph gap, so 20 times 1.5 gives 30; recalc
     * recomputes the last page and drops the cursor's end and history.
     */
    public final void setLineSpacing(float value, boolean recalc) {
        this.density = value;
        this.paragraphLineHeight = (int)((float)lineHeight * this.density);
        if (recalc) {
            computeLastPageStart();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    /**
     * Stores the battery level and repaints the bars when idle.
     */
    public final void setScrollDuration(int percent) {
        this.batteryLevel = percent;
        if (this.scroller.isFinished() && !autoReading && !flipRight) {
            this.drawReadInfoOverlay();
            this.pushFrame();
        }

    }

    /**
     * Finds the first line whose range (start offset width, length height) contains offset, then
     * walks on to the line holding the last character. Example: a line at 100 with 20 characters,
     * offset 115, length 10: chars 15 to 19 there, 5 more after, so the next line ends at char 4.
     * The line indexes are then made page-relative. The outer loop runs once.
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
                PageImage line = this.layout.lines.get(i);
                if (i == iFoundLine) {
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

            this.selStartLine -= this.pageCursor.index;
            this.selEndLine -= this.pageCursor.index;
            this.redrawCurrent();
            return;
        }
    }

    /**
     * adjust recomputes page metrics and drops the cursor's end and history.
     */
    public final void setTopPadding(int value, boolean adjust) {
        this.topPadding = value;
        if (adjust) {
            computeLinesPerPage();
            computeLastPageStart();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    public final void addLayoutListener(ChapterBatch batch) {
        this.layout.addChapter(batch);
    }

    public final void setFakeBold(boolean bold) {
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint paint = this.layout.normalPaint;
        paint.setFakeBoldText(bold);
    }

    public final boolean removeLine(long bookId) {
        boolean bool = this.layout.deleteAllRemarks(bookId);
        return bool;
    }

    /**
     * Tests note icons first, each grown by 5 dp sideways and 10 dp up and down. Then it finds the
     * page line whose band holds the tap (from the previous line's bottom to this one's bottom
     * plus half its gap, cut at the text bottom): a remark span sends 50004, else the line's first
     * and second URLs send 50001 or 50002. A tap within 100 dp of the top sends 50003. Every send
     * but 50003 first removes a queued message of its code.
     */
    public final boolean handleClickableTap(MotionEvent event) {
        boolean bool2 = false;
        int i = this.layout.lines.size();
        if (i > 0) {
            float f1 = event.getX();
            float f2 = event.getY();
            Rect hitRect = new Rect();
            int int1 = CommonUtils.dpToPx(getContext(), 5.0F);
            int int2 = CommonUtils.dpToPx(getContext(), 10.0F);

            for (int j = 0; j < this.clickRegions.size(); ++j) {
                PageRegion region = this.clickRegions.get(j);
                hitRect.set(region.bounds.left - int1, region.bounds.top - int2, region.bounds.right + int1, region.bounds.bottom + int2);
                if (hitRect.contains((int) f1, (int) f2)) {
                    this.externalHandler.removeMessages(50005);
                    this.externalHandler.obtainMessage(50005, region).sendToTarget();
                    return true;
                }
            }

            PageImage line;
            int t = this.viewHeight - this.bottomMargin - this.bottomInfoHeight;
            RectF ibtestRect = new RectF(this.horizontalMargin, this.topInfoHeight + this.topPadding, this.viewWidth - this.horizontalMargin, this.topInfoHeight + this.topPadding);
            int j = this.pageCursor.index;
            line = null;

            boolean hit;
            while (true) {
                if (j < i && j < this.lastLineIndex) {
                    line = this.layout.lines.get(j);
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
     * Finds the line under the finger. An image sends its cached file path and returns -1. A text
     * line gets a selection of the word under the finger, shows the handles and returns 1.
     * Separators, misses and an empty layout return 0.
     */
    public final int selectWordAt(MotionEvent event) {
        int selectType = 0;
        int i = this.layout.lines.size();
        if (i > 0) {
            float f1 = event.getX();
            float f2 = event.getY();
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
                    // The character hit is the last one whose left edge, less half the spacing, is
                    // not past the finger; past the end of the line it is the line's last
                    // character.
                    if (line.matrix[i1] + this.horizontalMargin - Config.ReaderSec.iCharDistance / 2 > f1) {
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
                StringBuilder text = new StringBuilder();
                // The splitter also sees the previous and next lines when they belong to the same
                // paragraph, and j is the touched character's index in that combined text.
                if (iFoundLine > 0) {
                    PageImage prevLine = this.layout.lines.get(iFoundLine - 1);
                    if (!prevLine.recycled) {
                        text.append(prevLine.key);
                        j = prevLine.height + 0;
                    }
                }

                line = this.layout.lines.get(iFoundLine);
                text.append(line.key);
                j += this.selStartChar;
                if (!line.recycled && iFoundLine < this.layout.lines.size() - 1) {
                    text.append(this.layout.lines.get(iFoundLine + 1).key);
                }

                // widen the selection to the word found by the dictionary splitter
                AlleniaSplitResult splitResult = AlleniaManager.splitWord(this.getContext(), text.toString(), j);
                // The word's bounds are mapped back to lines. Example: a 20-character previous
                // line and touched char 3 give j = 23; a word from 21 to 26 gives start 3 - 2 = 1
                // and end 26 - 1 - 23 + 3 = 5. A negative start moves into the previous line, and
                // an end past this line into the next one.
                this.selStartChar -= j - splitResult.start;
                if (this.selStartChar < 0) {
                    this.selStartLine = iFoundLine - 1;
                    this.selStartChar = this.layout.lines.get(iFoundLine - 1).height + this.selStartChar;
                }

                line = this.layout.lines.get(iFoundLine);
                this.selEndChar = splitResult.end - 1 - j + this.selEndChar;
                if (this.selEndChar > line.height - 1) {
                    this.selEndLine = iFoundLine + 1;
                    this.selEndChar -= line.height;
                }

                this.hasSelStart = true;
                this.bookmarkDragging = true;
                if (this.dayStartHandle == null) {
                    this.dayStartHandle = this.getContext().getResources().getDrawable(2130838464);
                    this.bottomDrawable = this.getContext().getResources().getDrawable(2130837736);
                    this.handleDrawable = this.getContext().getResources().getDrawable(2130838465);
                    this.cursorDrawable = this.getContext().getResources().getDrawable(2130837737);
                }

                if (Config.ReaderSec.iNightmode) {
                    this.endHandle = this.cursorDrawable;
                    this.startHandle = this.handleDrawable;
                } else {
                    this.endHandle = this.bottomDrawable;
                    this.startHandle = this.dayStartHandle;
                }

                this.drawContent(true);
                this.pushFrame();
                // Handle-scroll limits and edge zones are set for the handle drag that may follow.
                this.cacheStart = 3;
                this.cacheEnd = this.layout.lines.size() - 3;
                this.shadowWidth = this.topInfoHeight + this.topPadding + 50 > this.viewHeight / 10 ? this.topInfoHeight + this.topPadding + 50 : this.viewHeight / 10;
                this.borderWidth = this.bottomMargin + this.bottomInfoHeight + 50 > this.viewHeight / 10 ? this.bottomMargin + this.bottomInfoHeight + 50 : this.viewHeight / 10;
                return selectType;
            }

            return selectType;
        }
        return 0;
    }

    /**
     * The high 32 bits of the layout's result count the lines put in front, and shiftLines moves
     * every stored index by that much. Example: 50 lines prepended move a first line of 10 to 60.
     */
    public final long getStartPosition(Object content, int bookType) {
        long size = this.layout.prependContent(content, bookType);
        shiftLines((int) (size >> 32));
        return size;
    }

    /**
     * Moves every stored line index by delta after lines were put in or taken out before them,
     * so the page stays on the same text.
     */
    private void shiftLines(int delta) {
        if (delta == 0) {
            return;
        }
        shiftPosition(pageCursor, delta);
        shiftPosition(nextPageData, delta);
        for (ReadPosition position : cursorHistory) {
            shiftPosition(position, delta);
        }
        // A negative lastLineIndex means unknown and stays as it is.
        if (lastLineIndex >= 0) {
            lastLineIndex += delta;
        }
        if (anchorLine != Integer.MIN_VALUE && anchorLine >= 0) {
            anchorLine += delta;
        }
        if (handlesVisible) {
            selStartLine += delta;
            selEndLine += delta;
        }
    }

    /**
     * Moves each field by delta, clamped at 0; -1 in start or end stays -1.
     */
    private static void shiftPosition(ReadPosition position, int delta) {
        position.index = Math.max(0, position.index + delta);
        if (position.start >= 0) {
            position.start = Math.max(0, position.start + delta);
        }
        if (position.end >= 0) {
            position.end = Math.max(0, position.end + delta);
        }
    }

    public final BookRemark getLineAt(long id) {
        BookRemark remark = this.layout.findRemark(id);
        return remark;
    }

    /**
     * Empties the layout and repaints, which leaves a page with only its background and bars.
     */
    public final void clearLines() {
        this.layout.lines.clear();
        this.redrawCurrent();
    }

    /**
     * Lays everything out again, then puts the cursor on the first line whose range contains the
     * offset. If no line contains it, the cursor and history are left as they were. anchorLine and
     * the chapter title are reset after the refresh. A selection, kept as line and char indexes,
     * is dropped.
     */
    public final void seekToOffset(int pageStartOffset) {
        int lineCount = 0;
        int accumulated = 0;
        this.clearSelection();
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.computeLastPageStart();
        int i = 0;
        Iterator lineIt = this.layout.lines.iterator();

        while(true) {
            while (lineIt.hasNext()) {
                PageImage line = (PageImage)lineIt.next();
                // accumulated holds the line's start offset; the line whose range holds the offset
                // becomes the first line, with the page filled forward from it.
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
     * Offsets count characters from the page's first text line, skipping images and separators,
     * and the end is exclusive. Example: 20-character lines and offsets 25 to 30 give a start at
     * char 5 and an end at char 9, both on the second line. The resulting line indexes are
     * page-relative.
     */
    public final void setSelectionOffsets(int startOffset, int endOffset) {
        int accumulated = 0;
        boolean found = false;

        for(int i = this.pageCursor.index; i < this.lastLineIndex; ++i) {
            PageImage line = this.layout.lines.get(i);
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

    /**
     * adjust recomputes page metrics and drops the cursor's end and history.
     */
    public final void setBottomPadding(int value, boolean adjust) {
        this.bottomMargin = value;
        if (adjust) {
            computeLinesPerPage();
            this.computeLastPageStart();
            pageCursor.setPosition(pageCursor.index, -1);
            cursorHistory.clear();
        }
    }

    public final void prependChapter(ChapterBatch batch) {
        this.layout.prependChapter(batch);
    }

    public final void setAntiAlias(boolean enabled) {
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint normalPaint = this.layout.normalPaint;
        normalPaint.setAntiAlias(enabled);
        @SuppressWarnings("UnnecessaryLocalVariable") TextPaint titlePaint = this.layout.titlePaint;
        titlePaint.setAntiAlias(enabled);
    }

    @Override
    public final void computeScroll() {
        super.computeScroll();
        // Runs only once the surface exists. While the scroller moves and animState is not 0:
        // animated turns draw their animation from both buffers, a released drag in page mode or
        // on the info page continues through drawPage(x, y), and a fling feeds its change in Y
        // into dragOffsetX and redraws straight on the surface.
        if (longPressed) {
            @SuppressWarnings("UnnecessaryLocalVariable") Scroller scroller = this.scroller;
            if(scroller.computeScrollOffset() && animState != 0) {
                if(animating) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    invalidate();
                    int iPageAnimType = Config.ReaderSec.iPageAnimType;
                    if (Config.ReaderSec.iReadMode == 0) {
                        if (Config.ReaderSec.iGestureType == 1) {
                            iPageAnimType = 1;
                        } else if (Config.ReaderSec.iGestureType == 2) {
                            iPageAnimType = 2;
                        } else if (Config.ReaderSec.iGestureType == 0) {
                            iPageAnimType = 0;
                        }
                    }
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

                                // The old page is drawn over the new one and fades out as currX
                                // runs from 0 to 255.
                                this.fadePaint.setAlpha(255 - currX);
                                canvas.drawColor(-1);
                                canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, this.fadePaint);
                                break;
                            case 0:
                                // Cover forward: the old page slides left and the new one shows
                                // outside it; going back, the new page slides in from the left.
                                if(this.forward) {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)(this.viewWidth - currX), (float)this.viewHeight, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)(this.viewWidth - currX), (float)this.viewHeight, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], (float)(-currX), 0.0F, null);
                                    canvas.restore();
                                    this.drawFlipShadow(canvas, this.viewWidth - currX, true);
                                } else {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)currX, (float)this.viewHeight, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)currX, (float)this.viewHeight, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], (float)(currX - this.viewWidth), 0.0F, null);
                                    canvas.restore();
                                    this.drawFlipShadow(canvas, currX, true);
                                }
                                break;
                            case 2:
                                // Slide: both pages move; going back, the previous page is drawn
                                // alone once it reaches the origin.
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
                                // Vertical cover: the old page slides up going forward, and the
                                // new page slides down over it going back.
                                if(this.forward) {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)(this.viewHeight - currY), Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)(this.viewHeight - currY), Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, (float)(-currY), null);
                                    canvas.restore();
                                    this.drawFlipShadow(canvas, this.viewHeight - currY, false);
                                } else {
                                    canvas.save();
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)currY, Region.Op.XOR);
                                    canvas.drawBitmap(this.pageBitmaps[this.adjacentIndex], 0.0F, 0.0F, null);
                                    canvas.clipRect(0.0F, 0.0F, (float)this.viewWidth, (float)currY, Region.Op.REPLACE);
                                    canvas.drawBitmap(this.pageBitmaps[this.currentIndex], 0.0F, (float)(currY - this.viewHeight), null);
                                    canvas.restore();
                                    this.drawFlipShadow(canvas, currY, false);
                                }
                                break;
                            default:
                                break;
                        }

                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                } else if(Config.ReaderSec.iReadMode == 0) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    this.invalidate();
                    this.drawPage(currX, currY);
                } else if(this.animState == 3) {
                    int currX = scroller.getCurrX();
                    int currY = scroller.getCurrY();
                    this.invalidate();
                    this.drawPage(currX, currY);
                } else {
                    float currY = (float)scroller.getCurrY();
                    this.dragOffsetX = currY - this.dragDistance;
                    this.invalidate();
                    this.drawContent(false);
                    this.dragDistance = currY;
                }
            } else {
                // A finished fling tells the page turner its direction and lays the page out
                // again; a finished info-page drag swaps the buffers.
                if(this.animState == 1) {
                    if(this.forward) {
                        this.pageTurner.onScrolled(1, 0);
                    } else {
                        this.pageTurner.onScrolled(0, 1);
                    }

                    this.lastLineIndex = -1;
                    this.redrawCurrent();
                } else if(this.animState == 3) {
                    this.adjacentIndex = this.currentIndex;
                    this.currentIndex = (1 + this.currentIndex) % 2;
                }

                this.animState = 0;
            }

        }
    }


    /**
     * bookmarkShown and hasSelStart choose which selection end handleTouchMove moves: the start
     * alone, the end alone, or, when both are set, whichever side the finger passes first.
     */
    private boolean bookmarkShown = false;
    /**
     * Reused copy of the latest move event.
     */
    MotionEvent lastEvent = null;
    /**
     * Filled by setPendingBookmark with a remark offset that seekToOffset2 handles once.
     */
    private boolean hasPendingBookmark = false;
    private long lastTouchTime = -1L;

    /**
     * Drags a selection end. The point is shifted by the handle's height so it refers to the text
     * edge the handle marks. Returns the edge-scroll direction, -1, 0 or 1, and keeps message 1
     * queued while scrolling goes on.
     */
    public final int handleTouchMove(MotionEvent event) {
        int direction = 0;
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
                // Line under the point: above the text, the first line; below it, the last line;
                // otherwise the line whose band, from the previous band's bottom to its baseline
                // plus half its gap, holds y. Images, separators and empty lines give -1.
                if (y < textTop) {
                    lineIndex = this.pageCursor.index;
                    PageImage line = this.layout.lines.get(lineIndex);
                    if (line.type == 10 || line.type == 39 || line.height - line.loadCount - line.retryCount <= 0) {
                        lineIndex = -1;
                    }
                } else if (!(y >= textBottom)) {
                    lineIndex = this.pageCursor.index;
                    float lineTop = textTop;
                    while (lineIndex < this.lastLineIndex) {
                        PageImage line = this.layout.lines.get(lineIndex);
                        float lineBase = line.offsetY + line.scaleY;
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

            if (lineIndex != -1) {
                // Neither end may move past the other end's line.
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

                    if (line.matrix[charIndex] + this.horizontalMargin - Config.ReaderSec.iCharDistance / 2 > x) {
                        charIndex--;
                        break;
                    }

                    charIndex++;
                }

                if (charIndex == -1) {
                    charIndex = line.height - 1 - line.retryCount;
                }

                // With both ends free, a point before the start moves the start and fixes that
                // choice; a point after the end moves the end.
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
                    // The moved end is clamped to the other end when both are on the same line.
                    int startChar = lineIndex == this.selEndLine && charIndex > this.selEndChar ? this.selEndChar : charIndex;
                    this.selStartLine = lineIndex;
                    this.selStartChar = startChar;
                } else if (this.bookmarkShown) {
                    int endChar = lineIndex == this.selStartLine && charIndex < this.selStartChar ? this.selStartChar : charIndex;
                    this.selEndLine = lineIndex;
                    this.selEndChar = endChar;
                }

                this.drawContent(true);
                this.pushFrame();
            } else if (direction != 0) {
                this.drawContent(true);
                this.pushFrame();
            }
        }

        return direction;
    }

    /**
     * Formats the time as hours and minutes, such as "09:05", and repaints the bars when idle.
     */
    public final void refreshClock() {
        this.clockTime.setToNow();
        this.clockFormatted = this.clockTime.format("%H:%M");
        if (this.scroller.isFinished() && !this.autoReading && !this.flipRight) {
            this.drawReadInfoOverlay();
            this.pushFrame();
        }

    }

    public final void seekToPosition(int position) {
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.computeLastPageStart();
        Iterator<PageImage> iterator = this.layout.lines.iterator();
        int lineIndex = 0;

        while (true) {
            if (!iterator.hasNext()) {
                lineIndex = 0;
                break;
            }

            PageImage line = iterator.next();
            int start = line.width;
            if (position < line.height + start) {
                break;
            }

            lineIndex++;
        }

        if (lineIndex < 0) {
            lineIndex = 0;
        }

        this.lastLineIndex += lineIndex - this.pageCursor.index;
        this.pageCursor.setPosition(lineIndex, -1);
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

    /**
     * clipBounds is the cover frame from the last info-page draw, and it is null before one.
     */
    public final boolean containsPoint(int x, int y) {
        return this.clipBounds.contains(x, y);
    }

    // Compares against a key packed from the current layout parameters
    public final boolean isSameLayoutKey(long key) {
        return key == 0L + (this.topPadding + this.bottomMargin) + ((long)this.horizontalMargin << 8) + ((long)this.lineHeight << 16) + ((long)this.paragraphLineHeight << 24)
                + (Config.ReaderSec.iCharDistance + 50L << 32) + ((long)this.layout.fontSize << 40)
                + ((long)this.getResources().getConfiguration().orientation << 48);
    }

    /**
     * Turning the bar off zeroes its height and reflows the pages; turning it on goes through
     * updateTopInfo.
     */
    public final void applyTopReadInfo() {
        if (Config.ReaderSec.iTopReadInfo) {
            this.updateTopInfo();
        } else {
            this.topInfoHeight = 0;
            this.computeLinesPerPage();
            this.emptyRectA.setEmpty();
            this.computeLastPageStart();
            this.pageCursor.setPosition(this.pageCursor.index, -1);
            this.cursorHistory.clear();
            this.redrawCurrent();
        }

    }

    public final void seekToOffset2(int offset) {
        this.clearSelection();
        this.updateHorizontalMargin();
        this.layout.layoutAll();
        this.computeLastPageStart();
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

    /**
     * On the info page, a vertical drag over two font heights is finished by an animation
     * (animState 3) whose end swaps the buffers, and dragging up also leaves the info-page state.
     * A shorter drag keeps that state only when it went up, and shows the current buffer.
     * Otherwise, at an end, endTouchMode shows the hint after a drag longer than the font height
     * plus 10 px.
     */
    public final void handleDragRelease(MotionEvent event) {
        if (this.animating2) {
            if (this.flipRight) {
                float dy = event.getY() - this.touchPoint.y;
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
                    this.animating2 = dy < 0.0F;
                    if (!this.animating2) {
                        this.atEnd2 = false;
                        this.atEnd = false;
                    }

                    this.pushFrame();
                }
            }
        } else if (this.atEnd || this.atEnd2) {
            this.endTouchMode(Math.abs(this.touchPoint.y - event.getY()) > (float)(Config.ReaderSec.iFontHeight + 10));
        }

    }

    /**
     * Edge strip width by density: 12 px at 120 dpi, 15 at 160, 18 at 240 and 21 otherwise, or 0
     * when edges are off. viewWidth and pageRect shrink by it and all redraw flags are set. toggle
     * flips the global setting first.
     */
    public final void togglePageEdge(boolean toggle) {
        if (toggle) {
            Config.ReaderSec.iPageEdgeOn = !Config.ReaderSec.iPageEdgeOn;
        }

        if (Config.ReaderSec.iPageEdgeOn) {
            switch (StorageDisplay.getDisplayMetrics().densityDpi) {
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
        this.needsRedraw[0] = true;
        this.needsRedraw[1] = true;
        this.needsRedraw[2] = true;
    }

    /**
     * Both sides set to 5 hide the bar; anything else restores its full height. A height change
     * reflows the pages, and the titles are cut again either way.
     */
    public final void updateTopInfo() {
        if (Config.ReaderSec.iTopReadInfo) {
            boolean changed = true;
            if (Config.ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config.ReaderSec.iReadInfoConfig.iTopRight == 5) {
                if (this.topInfoHeight > 0) {
                    this.topInfoHeight = 0;
                } else {
                    changed = false;
                }
            } else if (this.topInfoHeight <= 0) {
                this.topInfoHeight = this.fullTopInfoHeight;
            } else {
                changed = false;
            }

            if (changed) {
                this.computeLinesPerPage();
                this.emptyRectA.setEmpty();
                this.computeLastPageStart();
                this.pageCursor.setPosition(this.pageCursor.index, -1);
                this.cursorHistory.clear();
            }

            this.layoutTopInfo();
            this.redrawCurrent();
        }

    }

    /**
     * Indexes move back by the number of lines the layout removed.
     */
    public final void removeHeadLines(int value) {
        shiftLines(-this.layout.removeFromHead(value));
    }

    public final boolean turnToNextPage(boolean animate) {
        boolean turned = false;
        if (!this.animating2) {
            this.atEnd2 = false;
            this.pageTurner.onScrolled(0, 1);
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
                this.animating2 = this.isAtBookStart();
                if (this.animating2) {
                    this.adjacentIndex = this.currentIndex;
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
                    ((TextReader) getContext()).showPageEndHint(false, false);
                    this.atEnd2 = false;
                }
            } else {
                PageImage firstLine;
                if (!toFirstLine) {
                    firstLine = this.layout.lines.get(this.pageCursor.index);
                } else {
                    firstLine = null;
                }

                this.nextPageData.copyFrom(this.pageCursor);
                if (!toFirstLine) {
                    if (!this.cursorHistory.isEmpty()) {
                        this.pageCursor = this.cursorHistory.pop();
                    } else {
                        int lineIndex = this.pageCursor.index;
                        // The new page ends at the current first line when iReserveLine keeps one
                        // line of overlap, and at the line above it otherwise. Images are not
                        // repeated, nor lines across a chapter break when chapters start new
                        // pages. In scroll mode a first line that is partly above the top counts
                        // as not yet read.
                        if (Config.ReaderSec.iReserveLine) {
                            if (Config.ReaderSec.iReadMode != 1) {
                                if (firstLine.type == 10) {
                                    --lineIndex;
                                } else {
                                    PageImage previous = this.layout.lines.get(lineIndex - 1);
                                    if (Config.ReaderSec.iCharpterNewBegin && previous.isComplete()) {
                                        --lineIndex;
                                    }
                                }
                            } else if (firstLine.type == 10 && (float)(this.topPadding + this.topInfoHeight) - firstLine.offsetY < firstLine.scaleY * 0.33F) {
                                --lineIndex;
                            }
                        } else {
                            --lineIndex;
                            if (Config.ReaderSec.iReadMode == 1 && !this.animating) {
                                if (firstLine.type == 10 && (float)(this.topPadding + this.topInfoHeight) - firstLine.offsetY > firstLine.scaleY * 0.33F) {
                                    ++lineIndex;
                                } else if (firstLine.offsetY < (float)(this.topPadding + this.topInfoHeight)) {
                                    ++lineIndex;
                                }
                            }
                        }

                        // findLineStart receives the end line and gives back, in the same array,
                        // the fixed end or -1.
                        int[] lineOffset = new int[]{lineIndex};
                        int startLine = this.findLineStart(lineIndex, lineOffset);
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
                // An animated turn draws the page and animates; otherwise the page is only redrawn
                // and shown.
                if (animate) {
                    this.resetLayoutCaches();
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
            this.computeLastPageStart();
            this.pageCursor.setPosition(this.pageCursor.index, -1);
            this.cursorHistory.clear();
            this.redrawCurrent();
        }

    }

    public final void removeTailLines(int value) {
        this.layout.removeFromTail(value);
    }

    /**
     * Ends a drag turn. commit false goes back to the cursor on the history stack; true saves the
     * current cursor and returns to nextPageData. Either way the buffers swap, the page is redrawn
     * and an animation runs from the page left behind.
     */
    public final void undoPageTurn(boolean commit) {
        this.pageTurner.onScrollEnd();
        if (!commit) {
            if (!this.cursorHistory.isEmpty()) {
                this.pageCursor = this.cursorHistory.pop();
            }

            this.forward = false;
        } else {
            this.cursorHistory.push(this.pageCursor.copy());
            this.pageCursor.copyFrom(this.nextPageData);
            this.forward = true;
        }

        this.adjacentIndex = this.currentIndex;
        this.currentIndex = ++this.currentIndex % 2;
        this.resetLayoutCaches();
        this.pushFrame();
    }

    /**
     * All three slots set to 5 hide the bar, and anything else restores its full height; a height
     * change reflows the pages.
     */
    public final void refreshBottomInfo() {
        if (Config.ReaderSec.iBottomReadInfo) {
            boolean changed = true;
            if (Config.ReaderSec.iReadInfoConfig.iBottomLeft == 5 && Config.ReaderSec.iReadInfoConfig.iBottomMiddle == 5
                    && Config.ReaderSec.iReadInfoConfig.iBottomRight == 5) {
                if (this.bottomInfoHeight > 0) {
                    this.bottomInfoHeight = 0;
                } else {
                    changed = false;
                }
            } else if (this.bottomInfoHeight <= 0) {
                this.bottomInfoHeight = this.fullBottomInfoHeight;
            } else {
                changed = false;
            }

            if (changed) {
                this.computeLinesPerPage();
                this.bottomInfoBox.setEmpty();
                this.computeLastPageStart();
                this.pageCursor.setPosition(this.pageCursor.index, -1);
                this.cursorHistory.clear();
            }

            this.redrawCurrent();
        }

    }

    /**
     * bottomSpacing becomes fontSize + lineHeight, so 24 + 10 gives 34.
     */
    public final void setFontMetrics(int size) {
        this.layout.setFontSize(size);
        if (this.underlineStyle != 0 && this.underlineStyle != 5) {
            this.bottomReserve = this.layout.paintFor((byte)0).descent() + 4.0F;
        } else {
            this.bottomReserve = this.layout.paintFor((byte)0).descent();
        }

        this.computeLinesPerPage();
        this.bottomSpacing = (this.layout.fontSize + this.lineHeight) * 1;
    }

    /**
     * Clears both end flags and shows the current page again; notify also asks the activity for
     * the end hint in the last direction.
     */
    public final void endTouchMode(boolean notify) {
        this.atEnd = false;
        this.atEnd2 = false;
        this.resetLayoutCaches();
        this.pushFrame();
        if (notify) {
            ((TextReader) getContext()).showPageEndHint(this.forward, true);
        }

    }

    /**
     * highlightColor rotates red by 100 modulo 256 (200 becomes 44), markColor is the text color
     * at alpha 176, and selectedTextColor is that too with blue shifted by 100 modulo 255.
     */
    public final void setTextColor(int color) {
        this.textColor = color;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        this.highlightColor = Color.argb(255, (red + 100) % 256, green, blue);
        this.markColor = Color.argb(176, red, green, blue);
        this.selectedTextColor = Color.argb(176, red, green, (blue + 100) % 255);
    }

    /**
     * Swaps the buffers. enabled shows the info page in the new buffer; disabled redraws the text
     * there with a turn animation.
     */
    public final void setFlipMode(boolean enabled) {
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
        this.emptyRectA.setEmpty();
        this.bottomInfoBox.setEmpty();
    }

    /**
     * Drops any wallpaper. highlightColor2 is the background darkened by 50 per channel at alpha
     * 64, so (255, 250, 240) becomes (205, 200, 190).
     */
    public final void setPageBackgroundColor(int color) {
        if (this.backgroundBitmap != null) {
            this.backgroundBitmap = null;
            System.gc();
        }

        this.backgroundColor = color;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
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
    }  // 背景图片
  // 默认水平边距
  // 默认顶部内边距
  // 默认底部边距

    public int pageNumber;
    boolean flipStarted;
    boolean touchTracking;
    GradientDrawable pageShadow;
    /**
     * Offset from setPendingPage that surfaceChanged seeks to; Integer.MIN_VALUE when there is
     * none.
     */
    private int lastPageLine = Integer.MIN_VALUE;
    private Drawable highlightDrawable = null;
    private int[] noteColors = null;

    @Override
    public final void surfaceCreated(SurfaceHolder holder)
    {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Forward turn drawn without animation, used under drags and by auto-read. From the info page
     * it only swaps back to the text buffer. The next page starts at lastLineIndex; a last line
     * sticking out of the text area starts the next page, and with nothing left the end is reached
     * and false returned.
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
            currentIndex = ++currentIndex % 2;
            forward = true;
        }
        else
        {
            atEnd = false;
            atEnd2 = false;
            animating2 = false;
            pageTurner.onScrolled(1, 0);

            int lineIndex = lastLineIndex;
            PageImage line = null;

            boolean beyondLastLine = false;

            // Three cases for the line after the page: none was drawn, it is inside the list, or
            // it is past its end.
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
                // At the end during auto-read, no buffer swap or hint drawing happens. The caller
                // only gets false.
                if (!autoReading)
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
                    // With swipeCheck in scroll mode, a last line that was cut is repeated on the
                    // next page.
                    if (swipeCheck)
                    {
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
                        if (Config.ReaderSec.iReserveLine)
                        {
                            lineIndex--;
                            if (Config.ReaderSec.iReadMode != 1)
                            {
                                if (line.type == 10)
                                {
                                    lineIndex++;
                                }
                                else if (Config.ReaderSec.iCharpterNewBegin && line.isComplete())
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

                if (Config.ReaderSec.iReadMode != 1)
                {
                    cursorHistory.push(pageCursor.copy());
                }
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
        this.underlineStyle = pageMode;
        createPageBitmaps();
    }

    public final void recycleBitmaps()
    {
        layout.release();
        for (Bitmap bitmap : pageBitmaps)
        {
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        }
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
        {
            backgroundBitmap.recycle();
            backgroundBitmap = null;
        }
    }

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
        paragraphLineHeight = (int)(lineHeight * density);
        computeLinesPerPage();
        createPageBitmaps();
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

    /** Auto-read is running (its own flag: flipping is the drag back onto the book's info page). */
    public final boolean isFlipping()
    {
        return autoReading;
    }

    public final String getBookName()
    {
        return chapterTitle;
    }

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

    public final boolean skipPages(int skipCount)
    {
        boolean startedTurn = false;

        animating2 = false;
        atEnd = false;
        pageTurner.onScrolled(1, 0);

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
            ((TextReader) getContext()).showPageEndHint(true, false);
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
            if(img.type == 39 || img.type == 10)continue;
            accumOffset += img.height;
            if(charOffset < accumOffset)
            {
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
        int lineIndex = pageCursor.index - 1;
        String chapterName = "";

        while (lineIndex >= 0 && !layout.lines.get(lineIndex).isComplete()) {
            --lineIndex;
        }

        int lineCount = layout.lines.size();
        if (lineIndex < lineCount) {
            while (lineIndex + 1 < lineCount) {
                PageImage line = layout.lines.get(lineIndex + 1);
                if (!PageLayout.isTitleType(line.type)) {
                    break;
                }

                chapterName = chapterName + line.key;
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
        if(longPressed && pageCount == width)
        {
            if(viewHeight != height)
            {
                if(!isHardwareLayerSupported() || viewHeight - height != hardwareLayerLevel || chapterIndex == -1)
                {
                    viewHeight = height;
                    computeLinesPerPage();//重新分页
                    clearInfoRects();
                    togglePageEdge(false);
                    updateHorizontalMargin();
                    createPageBitmaps();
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
        else if(!isHardwareLayerSupported() || !longPressed || pageCount - width != hardwareLayerLevel)
        {
            viewHeight = height;
            computeLinesPerPage();
            clearInfoRects();
            viewWidth = pageCount = width;
            togglePageEdge(false);
            updateHorizontalMargin();
            layout.setViewSize(viewWidth-horizontalMargin*2,
                    viewHeight-topPadding-bottomMargin-bottomInfoHeight-topInfoHeight);

            ((TextReader)getContext()).resetIdleTimer();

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
        layout.setAlternatingFlags(underlineStyle == 5, pageCursor.index, firstLineFlag);
    }

    public final boolean isNearStart()
    {
        return pageCursor.index < linesPerPage * 2;
    }

    public final boolean isNearEnd()
    {
        return layout.lines.size() - lastLineIndex < linesPerPage * 3;
    }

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
            pageTurner.onScrolled(1, 0);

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
                ((TextReader) getContext()).showPageEndHint(true, false);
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
                            else if (Config.ReaderSec.iCharpterNewBegin && line.isComplete())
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
            pageTurner.onScrolled(0, 1);

            int lineIndex = pageCursor.index;
            PageImage line = null;

            boolean atStart = false;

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
                animating2 = isAtBookStart();
                if (animating2)
                {
                    drawPage(-1);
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

                nextPageData.copyFrom(pageCursor);
                if (!atStart)
                {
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
                                    PageImage prevLine = layout.lines.get(lineIndex - 1);
                                    if (Config.ReaderSec.iCharpterNewBegin && prevLine.isComplete())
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

    // Paints the current page into its buffer and shows it, animating the turn when the other
    // buffer holds the page left behind.
    private void resetLayoutCaches()
    {
        drawPage();
        startPageAnimation();
    }

    public final void redrawCurrent()
    {
        adjacentIndex = currentIndex;
        if (animating2)
        {
            animating = true;
            drawPage();
            currentIndex = ++currentIndex % 2;
            drawPage(-1);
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
