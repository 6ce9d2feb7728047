package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config$ReaderSec;
import com.fenneLin.flow.CFlowLayout;
import com.fenneLin.flow.CFlowLine;
import com.fenneLin.flow.CTapArea;
import com.fenneLin.flow.PageCursor;
import com.fenneLin.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public final class PageView extends SurfaceView implements SurfaceHolder.Callback {
	Bitmap backgroundBitmap;
	private int markColor;
	private int selectedTextColor;
	public boolean atEnd2;
	float dragOffsetY;
	private GradientDrawable edgeShadow;
	private float lineSpacing;
	private int lineHeight;
	private int paragraphLineHeight;
	private int bottomSpacing;
	private int baselineOffset;
	private int bottomInfoHeight;
	private int topInfoHeight;
	public boolean atEnd;
	private Drawable noteMarkIcon;
	private int[] currentPalette;
	public int horizontalMargin = 24, topPadding = 18, bottomMargin = 10;
	private int textColor = 0xFF000000, backgroundColor = -1, highlightColor = 0xB0C4C4C4;
	private int underlineStyle = 0;
	private boolean firstLineFlag = false;
	private Path flipPath = new Path();
	private PathEffect dashEffectLong = new DashPathEffect(new float[]{8, 5, 8, 5}, 1),
			dashEffectShort = new DashPathEffect(new float[]{2, 5, 2, 5}, 1),
			dashEffectMixed = new DashPathEffect(new float[]{2, 5, 20, 5, 2}, 1);
	/**
	 * One flag per page canvas, indexed by currentIndex like pageCanvases.
	 */
	private boolean[] needsRedraw = new boolean[3];
	private Rect pageRect = new Rect();
	int currentIndex = 0;
	private Matrix matrix = null;
	private PageCursor pageCursor = new PageCursor();
	private Stack<PageCursor> cursorHistory = new Stack<>();
	private int lastLineIndex = -1;
	boolean autoLayout = true;
	private int selStartChar = -1, selStartLine = -1, selEndChar = -1, selEndLine = -1;
	private Drawable startHandle = null, endHandle = null;
	private boolean handlesVisible = false;
	private RectF selectionRect = null;
	private Drawable background = null;
	private List<CTapArea> clickRegions = new ArrayList<CTapArea>();
	public RectF leftRect = new RectF(), rightRect = new RectF();
	public int viewWidth, pageCount, viewHeight;
	SurfaceHolder surfaceHolder;
	private Canvas[] pageCanvases;
	private CFlowLayout layout;

	/**
	 * Renders one page. In turn-page mode it draws into the offscreen canvas for currentIndex.
	 * Otherwise it locks the surface and posts it at the end. A null canvas skips the whole draw.
	 */
	private void drawContent(boolean turnPageMode) {
		Canvas layerC;
		if (turnPageMode)
			layerC = pageCanvases[currentIndex];
		else
			layerC = surfaceHolder.lockCanvas();
		if (layerC != null) {
			// save/restore keeps the background clip from reaching the text drawing.
			layerC.save();
			layerC.clipRect(pageRect);
			if (backgroundBitmap != null)
				layerC.drawBitmap(backgroundBitmap, null, pageRect, null);
			else
				layerC.drawColor(backgroundColor);
			layerC.restore();
			// Note tap areas are rebuilt on every draw, from the lines drawn this pass.
			clickRegions.clear();
			boolean drawingSelection = false;
			if (!layout.lines.isEmpty()) {
				int start_start = -1, start_end = -1;
				final float strokeWidth = CommonUtils.dpToPx(2.0f);
				RectF drawingRect = null;
				// A selection is drawn only when both ends are set. -1 means unset.
				if (selStartChar != -1 && selEndChar != -1) {
					drawingSelection = true;
					drawingRect = new RectF();
					drawingRect.left = horizontalMargin;
					drawingRect.top = topPadding + topInfoHeight;
					drawingRect.right = viewWidth - horizontalMargin;
					drawingRect.bottom = drawingRect.top;
					// selectionRect is emptied here and grown line by line to cover the drawn
					// selection.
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
				if (Config$ReaderSec.iNightmode) {
					selectbg = 0xFF393C42;
					selectfg = 0xFF77A0B2;
				} else {
					selectbg = 0xFF006AB4;
					selectfg = 0xFFE0EDFF;
				}
				layerC.save();
				// Text is clipped to the area between the top info bar and the bottom info bar
				// plus margin. The matching restore follows the line loop.
				layerC.clipRect(0, topPadding + topInfoHeight, viewWidth, viewHeight - bottomInfoHeight - bottomMargin);
				applyScrollOffset();
				float y = dragOffsetY;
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
				// Example: a descent of 12 gives underlineOffset 6. Any descent of 8 or less gives
				// 4. With lineHeight 30 this makes paragraphMarkOffset (30 - 6) / 2 = 12.
				final float normalTextBaselineOffset = layout.paintFor((byte) 0).descent();
				final float underlineOffset = normalTextBaselineOffset > 8 ? normalTextBaselineOffset / 2.0f : 4f;
				paragraphMarkOffset = (lineHeight - underlineOffset) / 2;
				TextPaint paint;
				RectF paintRect = new RectF(0, currentY, viewWidth, currentY);
				// A line is drawn whenever it starts above stop_y. Any part past the bottom is cut
				// off by the clip.
				while ((lineIndex < lineCount) && (y < stop_y)) {
					boolean has_invalid_char = false;
					boolean needBottomLine = false;
					currentX = horizontalMargin;
					final CFlowLine currentLine = layout.lines.get(lineIndex);
					// offsetY holds the line's top, taken before y advances past the line.
					currentLine.offsetY = y;
					if (lineIndex == pageCursor.index) {
						firstLineFlag = currentLine.cached;
					}
					// lastLine becomes the first paragraph end on the page, or the line just
					// before the first paragraph start after the page's first line. It is passed
					// to setAnchorLine.
					if (lastLine == -1) {
						if (currentLine.isParagraphEnd()) {
							lastLine = lineIndex;
						} else if (currentLine.isParagraphStart() && lineIndex > pageCursor.index) {
							lastLine = lineIndex - 1;
						}
					}
					// Type 39 draws a horizontal rule at mid-height in markColor. The stroke width
					// is restored afterwards because the paint is shared through the layout.
					if (currentLine.type == 39) {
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
							// The page's end line is drawn at pageCursor.ratio height, but y still
							// advances by the full scaleY.
							if (lineIndex == pageCursor.end) {
								scaleY = pageCursor.ratio;
							}
							Bitmap bmp = currentLine.loadBitmap();
							if (bmp != null) {
								// Example: a 300x200 bitmap with scaleY 100 gives scale 0.5 and
								// width 150. In a 400-wide slot it is shifted right by 125 to
								// centre it.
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
						// baselineOffset is overwritten for each line from that line's paint.
						// Underlines for the line are drawn at y + baselineOffset.
						baselineOffset = (int) paint.descent();
						paint.setStrokeCap(Paint.Cap.ROUND);
						if (currentLine.isSizeKnown()) {
							has_invalid_char = true;
						}
						if (currentLine.isMarked()) {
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
						// Text and underlines for this line are drawn at y after it has moved down
						// by scaleY.
						y += currentLine.scaleY;
						if (underlineStyle == 5) {
							// Highlight mode draws stacked bands. Each band's top carries over
							// from the previous bottom. The top is pulled down so no band is
							// taller than scaleY + lineHeight + spacing. Only cached, non-title
							// lines get a band.
							paintRect.bottom = y + normalTextBaselineOffset + paragraphMarkOffset + dynamicSpacing / 3.0f;
							if (paintRect.top < paintRect.bottom - currentLine.scaleY - lineHeight - dynamicSpacing) {
								paintRect.top = paintRect.bottom - currentLine.scaleY - lineHeight - dynamicSpacing;
							}
							if (currentLine.cached && !CFlowLayout.isTitleType(currentLine.type)) {
								paint.setColor(highlightColor);
								layerC.drawRect(paintRect, paint);
							}
							paintRect.top = paintRect.bottom;
						}
						if (drawingSelection) {
							// First selected line. The selection runs from selStartChar to the
							// last drawable char (height - 1 - retryCount), or to selEndChar when
							// it starts and ends on this line. matrix[i] is the x of char i, so
							// the right edge is matrix[end + 1].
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
									// Offsetting the Rect returned by getBounds moves the handle
									// itself. The clamps keep the start handle at most 16dp past
									// the left edge and never above the text area.
									Rect rect = startHandle.getBounds();
									if (rect.left < -CommonUtils.dpToPx(getContext(), 16)) {
										rect.offset(-(CommonUtils.dpToPx(getContext(), 16) + rect.left), 0);
									}
									if (rect.bottom < topPadding + topInfoHeight) {
										rect.offset(0, topPadding + topInfoHeight - rect.bottom);
									}
									// The if/else chain sends a one-line selection only into this
									// branch, so the end handle must be placed here too. The
									// start_end branch never runs for it.
									if (start_start == start_end) {
										endHandle.setBounds((int) drawingRect.right - endHandle.getIntrinsicWidth() / 2,
												(int) drawingRect.bottom,
												(int) drawingRect.right + endHandle.getIntrinsicWidth() / 2,
												(int) drawingRect.bottom + endHandle.getIntrinsicHeight());
										Rect rect1 = endHandle.getBounds();
										if (rect1.right > pageCount + CommonUtils.dpToPx(getContext(), 16))
											rect1.offset(pageCount + CommonUtils.dpToPx(getContext(), 16)
													- rect1.right, 0);
										// The end handle is pulled up so its top never goes below
										// the text area's bottom edge.
										if (rect1.top > (viewHeight - bottomMargin - bottomInfoHeight))
											rect1.offset(0, (viewHeight - bottomMargin - bottomInfoHeight) - rect1.top);
									}
									selectionRect.left = drawingRect.left;
									selectionRect.right = drawingRect.right;
								}
								// leftRect and rightRect keep the first and last selected line
								// rects for use outside the view.
								leftRect.set(drawingRect);
								paint.setColor(selectbg);
								layerC.drawRect(drawingRect, paint);
								if (currentLine.isMarked()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								// Each partial line is drawn in three runs: before, inside and
								// after the selection. Each run has its own colour and its own
								// underline span.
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
								// pos holds x,y pairs, so char k sits at pos[2k]. Shifting by
								// selStartChar * 2 makes the selected segment start at index 0 for
								// drawPosText.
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
								if (currentLine.isMarked()) {
									paint.setColor(selectedTextColor);
								} else {
									paint.setColor(textColor);
								}
								// Shifts pos again, past the selected chars, so the text after the
								// selection starts at index 0.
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
								// Lines for which isSizeKnown holds get a 2dp underline from
								// pixelWidth to pixelHeight + 1, coloured by currentPalette[tag].
								// When isTextValid also holds, a note icon tap area is recorded at
								// the underline's right end.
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
										// Centres the icon vertically on the underline. It is
										// shifted left if it would pass viewWidth, and keyed by
										// the line's fileOffset.
										int top = (int) (y + baselineOffset + strokeWidth / 2 - noteMarkIcon.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + noteMarkIcon.getIntrinsicWidth(), top
												+ noteMarkIcon.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										CTapArea tapClip = new CTapArea();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							} else if (lineIndex > start_start && lineIndex < start_end) {
								// Middle lines are selected in full. The top starts 1px above the
								// previous rect's bottom so the stacked rects leave no gap.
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
										int top = (int) (y + baselineOffset + strokeWidth / 2 - noteMarkIcon.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + noteMarkIcon.getIntrinsicWidth(), top
												+ noteMarkIcon.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										CTapArea tapClip = new CTapArea();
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
								if (currentLine.isMarked()) {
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
										int top = (int) (y + baselineOffset + strokeWidth / 2 - noteMarkIcon.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + noteMarkIcon.getIntrinsicWidth(), top
												+ noteMarkIcon.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										CTapArea tapClip = new CTapArea();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							} else {
								if (currentLine.isMarked()) {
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
										int top = (int) (y + baselineOffset + strokeWidth / 2 - noteMarkIcon.getIntrinsicHeight() / 2);
										Rect mark = new Rect(left, top, left + noteMarkIcon.getIntrinsicWidth(), top
												+ noteMarkIcon.getIntrinsicHeight());
										if (mark.right > viewWidth) {
											mark.offset(viewWidth - mark.right, 0);
										}
										CTapArea tapClip = new CTapArea();
										tapClip.timestamp = currentLine.fileOffset;
										tapClip.bounds = mark;
										clickRegions.add(tapClip);
									}
								}
							}
						} else {
							if (currentLine.isMarked()) {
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
									int top = (int) (y + baselineOffset + strokeWidth / 2 - noteMarkIcon.getIntrinsicHeight() / 2);
									Rect mark = new Rect(left, top, left + noteMarkIcon.getIntrinsicWidth(), top
											+ noteMarkIcon.getIntrinsicHeight());
									if (mark.right > viewWidth) {
										mark.offset(viewWidth - mark.right, 0);
									}
									CTapArea tapClip = new CTapArea();
									tapClip.timestamp = currentLine.fileOffset;
									tapClip.bounds = mark;
									clickRegions.add(tapClip);
								}
							}
						}
					}
					lineIndex++;
					// Step to the next line. For example, lineHeight 30, spacing 6 and
					// bottomSpacing 10 after a paragraph end add 46, on top of the scaleY already
					// added.
					y += (currentLine.isParagraphEnd() ? bottomSpacing : 0)
							+ (currentLine.recycled ? paragraphLineHeight : lineHeight) + dynamicSpacing;
				}
				// Icons are drawn after every line so they sit above the text. They are still
				// inside the text-area clip.
				if (clickRegions.size() > 0) {
					for (CTapArea area : clickRegions) {
						noteMarkIcon.setBounds(area.bounds);
						noteMarkIcon.draw(layerC);
					}
				}
				layerC.restore();
				// start ends up as the index of the last line drawn.
				pageCursor.start = lineIndex - 1;
				// If no boundary was found on the page, the line after the page decides. When it
				// starts a paragraph, the last drawn line ends one.
				if (lastLine == -1 && lineIndex < lineCount) {
					CFlowLine currentLine;
					currentLine = layout.lines.get(lineIndex);
					if (currentLine.isParagraphStart()) {
						lastLine = lineIndex - 1;
					}
				}
				// The context is cast to TextReader, so this view must be hosted by one. It is
				// told only when a turn-page draw ends on a different line.
				if (turnPageMode && lastLineIndex != lineIndex) {
					lastLineIndex = lineIndex;
					((TextReader) getContext()).onPageLinesChanged();
				}
				lastLineIndex = lineIndex;
				setAnchorLine(lastLine);
				CFlowLayout.clearCaches();
			}
			drawInfoBars(layerC);
			// Direct drawing always paints the page edge. Turn-page mode paints it only when this
			// canvas is flagged, then clears the flag.
			if (!turnPageMode) {
				drawPageEdge(layerC);
			} else if (needsRedraw[currentIndex]) {
				drawPageEdge(layerC);
				needsRedraw[currentIndex] = false;
			}
			// Handle bounds set the vertical extent of selectionRect. An empty bound falls back to
			// the matching edge of the text area.
			if (drawingSelection && handlesVisible) {
				final Rect atop = startHandle.getBounds();
				if (!atop.isEmpty()) {
					selectionRect.top = atop.top;
					startHandle.draw(layerC);
					if (atop.right > viewWidth) {
						// The page edge was already drawn above, so this flag takes effect on the
						// next draw of this page canvas.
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
			// Only the locked surface canvas is posted. Offscreen page canvases stay with the
			// caller.
			if (!turnPageMode) {
				surfaceHolder.unlockCanvasAndPost(layerC);
				autoLayout = false;
			}
		}
	}

}
