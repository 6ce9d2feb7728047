package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextPaint;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Scroller;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.download.BookManager;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.PageRegion;
import com.fenneLin.download.ReadPositionData;
import com.fenneLin.download.SerialBookManager;
import com.fenneLin.util.DisplayUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
	private boolean touchHandled;
	float dragOffsetY;
	private boolean scrolling;
	private Rect clipBounds;
	int dragDirection;
	float dragOffsetX;
	Bitmap backgroundBitmap;
	private int pageStartLine;
	private int pageEndLine;
	private int pageLineCount;
	public boolean titleLocked;
	float autoReadSpeed;
	float dragDistance;
	private int shadowWidth;
	private float bottomReserve;
	private PageController pageController;
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	private GradientDrawable edgeShadow;
	private float charSpacing;
	private int lineSpacing;
	private int paragraphLineSpacing;
	private float paragraphIndent;
	private int sectionSpacing;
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
	private int[] currentPalette;
	private TextPaint tipPaint;
	private double readProgress;
	private float progressPercent;
	public boolean pageChanged;
	public boolean autoFlip;
	public int pageEdgeWidth;
	public int linesPerPage;
	boolean animating;
	boolean flipRight;
	boolean dragging;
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
	private int highlightColor = -1329281852;
	private int markColor = 0;
	private boolean markVisible = false;
	private Path dashPath = new Path();
	private PathEffect dashEffect = new DashPathEffect(new float[]{8.0F, 5.0F, 8.0F, 5.0F}, 1.0F);
	private PathEffect dotEffect = new DashPathEffect(new float[]{2.0F, 5.0F, 2.0F, 5.0F}, 1.0F);
	private PathEffect dashDotEffect = new DashPathEffect(new float[]{2.0F, 5.0F, 20.0F, 5.0F, 2.0F}, 1.0F);
	private boolean[] dirtyFlags = new boolean[3];
	private Rect tempRect = new Rect();
	int currentIndex = 0;
	int adjacentIndex = 0;
	private Matrix pageMatrix = null;
	private ReadPositionData pageCursor = new ReadPositionData();
	private ReadPositionData nextPageData = new ReadPositionData();
	private Stack<ReadPositionData> positionStack = new Stack<>();
	private int pendingLine = -1;
	private int anchorOffset = Integer.MIN_VALUE;
	boolean selectionMode = false;
	private int pendingOffset = Integer.MIN_VALUE;
	private Handler externalHandler = null;
	boolean autoLayout = true;
	private boolean longPressed = false;
	PointF touchPoint = new PointF();
	private int selStartChar = -1;
	private int selStartLine = -1;
	private int selEndChar = -1;
	private int selEndLine = -1;
	private boolean selecting = false;
	private boolean selectionChanged = false;
	private Drawable startHandle = null;
	private Drawable endHandle = null;
	private Drawable startHandlePressed = null;
	private Drawable endHandlePressed = null;
	private Drawable noteIcon = null;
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
	private List<PageRegion> clickRegions = new ArrayList<>();
	private boolean regionsDirty = false;
	private long lastClickTime = -1L;
	private StringBuilder infoBuilder = new StringBuilder(10);
	private int batteryLevel = 100;
	private Rect batteryOuterRect = new Rect();
	private Rect batteryInnerRect = new Rect();
	private Rect batteryTipRect = new Rect();
	private Rect infoRect = new Rect();
	private float batteryPercent = 0.0F;
	private Time clockTime = new Time();
	private String chapterTitle = "";
	private String chapterTitleText = "";
	private int[] chapterPosition = new int[2];
	private String bookTitleText = "";
	private boolean showInfo = true;
	public RectF leftRect = new RectF();
	public RectF rightRect = new RectF();
	private Handler pageHandler = new PageHandler(this);
	public int viewWidth;
	public int totalWidth;
	public int viewHeight;
	public int chapterIndex;
	public int pageOffset;
	Scroller scroller;
	PageCurlRenderer gestureHandler;
	SurfaceHolder surfaceHolder;
	Bitmap[] pageBitmaps;
	private Canvas[] pageCanvases;
	private String clockFormatted;
	private PageLayout layout;
	private TextPaint textPaint;

	public PageView(Context context, int width,
			int height, int chapterIndex) {
		super(context);
		viewWidth = width;
		totalWidth = width;

		viewHeight = height;
		this.chapterIndex = chapterIndex;
		pageOffset = 0;
		// With this flag onDraw is skipped; pages reach the screen through the SurfaceHolder.
		setWillNotDraw(true);
		scroller = new Scroller(getContext());
		togglePageEdge(false);
		gestureHandler = new PageCurlRenderer(this);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setFormat(PixelFormat.RGB_565);
		pageBitmaps = new Bitmap[2];
		pageCanvases = new Canvas[2];
		clockTime.setToNow();
		clockFormatted = clockTime.format("%H:%M");
		// The info heights are still 0 at this point, so the first layout covers the full height
		// minus the paddings.
		layout = new PageLayout(viewWidth - horizontalMargin * 2,
				viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(null);
	}

	public static int getAutoReadInterval()
	{
		// Type 2 uses the stored value as is. Other types count down from 120, so a larger setting
		// gives a shorter interval. iAutoReadType also indexes iAutoReadDelay, so it must be a
		// valid index.
		if(Config$ReaderSec.iAutoReadType == 2)
		{
			return Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType];
		}
		return 120-Config$ReaderSec.iAutoReadDelay[Config$ReaderSec.iAutoReadType];
	}

	private boolean isAtBookStart() {
		int sourceType = ((TextReader) getContext()).getSourceType();
		// Only source types 4 and 5 ask a manager for the position. Book type 3 uses
		// SerialBookManager. Any other source relies on the atBookStart flag.
		if (sourceType != 4 && sourceType != 5) {
			return atBookStart;
		}
		return (((TextReader) getContext()).getBookType() == 3
				? SerialBookManager.getInstance().getCurrentPosition()
				: BookManager.getInstance().getCurrentPosition()) == 0;
	}

	// Truncates the book and chapter titles so they fit the configured top info bar layout.
	private boolean layoutTopInfo() {
		boolean hasTopInfo;
		if (topInfoHeight > 0) {
			if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
				// 30 px are kept free between the two texts.
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				bookTitleText = ((TextReader) getContext()).bookName;
				infoTextWidth = textPaint.measureText(chapterTitle);
				float bookWidth = textPaint.measureText(bookTitleText);
				// When both titles do not fit, the chapter title keeps its full width and the book
				// title is cut to what remains. If nothing remains, the book title is emptied and
				// the chapter gets the whole width. Otherwise the chapter gets everything the book
				// title leaves.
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
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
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
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				bookTitleText = ((TextReader) getContext()).bookName;
				// When both sides show the same kind of text, each side gets half the width.
				int count = textPaint.breakText(bookTitleText, true, availWidth / 2, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
				int availWidth = viewWidth - horizontalMargin * 2 - 30;
				int count = textPaint.breakText(chapterTitle, true, availWidth / 2, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight == 5) {
				int availWidth = viewWidth - horizontalMargin * 2;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight == 5) {
				int availWidth = viewWidth - horizontalMargin * 2;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
				int availWidth = viewWidth - horizontalMargin * 2;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 5 && Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
				int availWidth = viewWidth - horizontalMargin * 2;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 0 && Config$ReaderSec.iReadInfoConfig.iTopRight >= 2
					&& Config$ReaderSec.iReadInfoConfig.iTopRight <= 4) {
				// Keeps room for three widths of this glyph on the other side.
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft == 1 && Config$ReaderSec.iReadInfoConfig.iTopRight >= 2
					&& Config$ReaderSec.iReadInfoConfig.iTopRight <= 4) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4
					&& Config$ReaderSec.iReadInfoConfig.iTopRight == 0) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				bookTitleText = ((TextReader) getContext()).bookName;
				int count = textPaint.breakText(bookTitleText, true, availWidth, null);
				bookTitleText = bookTitleText.substring(0, count);
			} else if (Config$ReaderSec.iReadInfoConfig.iTopLeft >= 2 && Config$ReaderSec.iReadInfoConfig.iTopLeft <= 4
					&& Config$ReaderSec.iReadInfoConfig.iTopRight == 1) {
				int reserved = (int) textPaint.measureText("\u56fd") * 3;
				int availWidth = viewWidth - horizontalMargin * 2 - reserved;
				int count = textPaint.breakText(chapterTitle, true, availWidth, null);
				chapterTitleText = chapterTitle.substring(0, count);
			}
			hasTopInfo = true;
		} else {
			hasTopInfo = false;
		}
		return hasTopInfo;
	}

	private void updateChapterTitle() {
		// A locked title is left as it is. chapterTitle holds the full name. chapterTitleText is
		// then truncated by layoutTopInfo, and a null name becomes an empty title.
		if (!titleLocked) {
			String title = ((TextReader) getContext()).getChapterName(chapterPosition);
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
		// n lines need n*lineHeight + (n-1)*lineSpacing, so one spacing is added to the height
		// before dividing. Example: 772 px free, lineHeight 30, spacing 10 gives (772+10)/40 = 19,
		// and 19*30 + 18*10 = 750 fits.
		linesPerPage = (viewHeight + lineSpacing - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight)
				/ (layout.lineHeight + lineSpacing);
	}

	private void updateHorizontalMargin() {
		// -1 selects an automatic margin: the width left after fitting whole character cells is
		// split between both sides. Example: width 720, charWidth 30, iCharDistance 2 gives 722 %
		// 32 = 18, so the margin is 9.
		if (Config$ReaderSec.iHorizontalMargin == -1) {
			horizontalMargin = (int) ((viewWidth + Config$ReaderSec.iCharDistance)
					% (layout.charWidth + Config$ReaderSec.iCharDistance) / 2.0F);
		} else {
			horizontalMargin = Config$ReaderSec.iHorizontalMargin;
		}
		// The layout width depends on the margin just set, so it must be resized after every
		// margin change.
		layout.setSize(viewWidth - horizontalMargin * 2,
				viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight);
	}

	private void refreshPage() {
		// The layout must be recomputed before pages are repainted from it.
		recomputeLayout();
		repaintPages();
	}

	private void createPageBitmaps() {
		if (pageBitmaps[0] != null) {
			pageBitmaps[0].recycle();
		}
		// Both page buffers span totalWidth, so they include the edge strip. The old bitmaps are
		// recycled before replacement, and existing canvases are re-pointed rather than rebuilt.
		pageBitmaps[0] = Bitmap.createBitmap(totalWidth, viewHeight, Bitmap.Config.RGB_565);
		if (pageBitmaps[1] != null) {
			pageBitmaps[1].recycle();
		}
		pageBitmaps[1] = Bitmap.createBitmap(totalWidth, viewHeight, Bitmap.Config.RGB_565);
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
		// Remembers where the current line starts, if there is one, after the buffers are rebuilt.
		PageImage line = getCurrentLine();
		if (line != null) {
			anchorOffset = line.startOffset;
		}
	}

	/**
	 * Draws one character per step down the canvas and returns the y below the last one. An empty
	 * string returns y unchanged.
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
	private int findPageStart(int endLine, int[] outFlags) {
		boolean chapterNewPage = Config$ReaderSec.iCharpterNewBegin && 
				Config$ReaderSec.iReadMode != 1;
		float maxHeight = viewHeight - topPadding - bottomMargin - bottomInfoHeight - topInfoHeight;
		int lineIdx = endLine;
		float totalHeight = 0;
		
		while (lineIdx >= 0) {
			PageImage line = layout.lines.get(lineIdx);
			float segHeight;
			if (lineIdx != endLine) {
				float gap;
				if (line.isChapterStart()) {
					// With chapters forced onto new pages, reaching a chapter-start line above
					// endLine ends the walk here. The returned index is the one after this line.
					if (chapterNewPage) {
						if (outFlags != null) {
							outFlags[0] = -1;
						}
						break;
					}
					gap = sectionSpacing + 0.0F;
				} else {
					gap = line.isParagraphStart() ? sectionSpacing + 0.0F : 0.0F;
				}
				// The gap comes from the line above, not from endLine. sectionSpacing is added
				// when that line starts a paragraph or chapter, then paragraphLineSpacing or
				// lineSpacing depending on its paragraphBreak flag. endLine itself gets no gap.
				segHeight = gap + (line.paragraphBreak ? paragraphLineSpacing : lineSpacing);
			} else {
				segHeight = 0.0F;
			}
			totalHeight = segHeight + totalHeight + line.height;

			if (!(totalHeight > maxHeight)) {
				lineIdx--;
				continue;
			}
			// A type-10 line may overflow by under a third of its height and still stay on the
			// page. Example: height 30 and overflow 9 (below 9.9) keeps it, because lineIdx--
			// followed by the final ++ returns this line.
			if (line.type == 10) {
				if (totalHeight - maxHeight < line.height * 0.33F) {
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
		// At this point lineIdx points at the line that stopped the walk, or -1 at the top, so the
		// page starts one line later. An empty walk from the top returns 0.
		lineIdx++;
		return lineIdx;
	}
	
	// Draws the stacked page edges to the right of the page.
	private void drawPageEdge(Canvas canvas)
	{
		if (Config$ReaderSec.iPageEdgeOn)
		{
			boolean forceRedraw = dirtyFlags[2];
			
			if (cacheBitmap == null || cacheBitmap.getWidth() != pageEdgeWidth || cacheBitmap.getHeight() != viewHeight)
			{
				if (cacheBitmap != null)
				{
					cacheBitmap.recycle();
				}
				cacheBitmap = Bitmap.createBitmap(pageEdgeWidth, viewHeight, Bitmap.Config.RGB_565);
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
				if (Config$ReaderSec.iNightmode)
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
				if(backgroundBitmap != null)
				{		
					int shadowHeight = DisplayUtil.dip2px(getContext(), 1.5f);
					// The edge is built as three strips of about a third of pageEdgeWidth each.
					// Each strip is inset further top and bottom and carries a narrower shadow (4,
					// 3, then 2 px), so the edges look stacked. Example: width 30 gives strips
					// over x 0..11, 11..21 and 21..30. With shadowHeight 3 the insets are 3, 6 and
					// 8 px.
					int divideSize = pageEdgeWidth / 3;
					// Copies the background's rightmost columns, one column wider to match the
					// first strip's width of divideSize + 1.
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
					// The last step shrinks by one less, but never below 1.
					shadowHeight = (shadowHeight > 1) ? shadowHeight - 1: 1;
					toRect.top += shadowHeight;
					toRect.bottom -= shadowHeight;
					toRect.right = (pageEdgeWidth);
					fromRect.left = fromRect.right - toRect.width();
					cacheCanvas.drawBitmap(backgroundBitmap, fromRect, toRect, null);
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (2), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
				}
				else
				{
					int shadowHeight = DisplayUtil.dip2px(getContext(), 1.5f);
					int divideSize = pageEdgeWidth / 3;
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
					toRect.right = (pageEdgeWidth);
					cacheCanvas.save();
					cacheCanvas.clipRect(toRect);
					cacheCanvas.drawColor(backgroundColor);
					cacheCanvas.restore();
					edgeShadow.setBounds(toRect.left, toRect.top, toRect.left
							+ (2), toRect.bottom);
					edgeShadow.draw(cacheCanvas);
				}
				
				dirtyFlags[2] = false;
			}
			
			// The edge is drawn to the right of the page, in the extra width between viewWidth and
			// totalWidth.
			Rect toRect = new Rect(viewWidth, 0, totalWidth, viewHeight);
			canvas.drawBitmap(cacheBitmap, null, toRect, null);
			
		}
	}

	// Draws the shadow along the moving page edge, vertical when horizontal is true.
	private void drawFlipShadow(Canvas canvas, int position, boolean horizontal) {
		// The 12 px gradient is drawn only when the fold lies strictly inside the page. Each
		// drawable is created on first use and then reused.
		if (horizontal) {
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
}
