package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;
import com.fenneLin.download.PageImage;
import com.fenneLin.download.PageLayout;
import com.fenneLin.download.PageRegion;
import com.fenneLin.download.ReadPosition;
import com.fenneLin.util.CommonUtils;
import java.util.ArrayList;
import java.util.List;

// Reader page surface. drawPage renders the current page's lines, the selection highlight,
// dashed underlines, marks with their note icons and the selection handles.
public final class PageView extends SurfaceView implements SurfaceHolder.Callback
{
	public int viewWidth, pageCount, viewHeight, horizontalMargin = 24, topPadding = 18, bottomMargin = 10;
	private int lineHeight, paragraphLineHeight, topInfoHeight, bottomInfoHeight;
	private int baselineOffset;
	private int textColor=Color.BLACK,backgroundColor=Color.WHITE,markColor,currentPalette[],selectedTextColor,highlightColor2= 0xb0c4c4c4;
	private int underlineStyle = 0;
	public boolean atEnd,atEnd2;
	private float lineSpacing;
	private boolean firstLineFlag=false;
	Bitmap backgroundBitmap;
	private Drawable noteIcon, backgroundDrawable = null;
	
	private Path flipPath = new Path();
	private PathEffect dashEffectLong = new DashPathEffect(new float[]{8,5,8,5},1);
	private PathEffect dashEffectShort = new DashPathEffect(new float[]{2,5,2,5},1);
	private PathEffect dashEffectMixed = new DashPathEffect(new float[]{2,5,20,5,2},1);
	
	private boolean needsRedraw[] = new boolean[3];
	
	private Canvas[] pageCanvases;
	private Rect pageRect = new Rect();
	int currentIndex = 0;
	private Matrix matrix = null;
	
	private PageLayout layout;
	private ReadPosition pageCursor = new ReadPosition();
	private int lastLineIndex = -1;
	
	boolean animating=false;
	private int selStartChar = -1, selStartLine = -1, selEndChar = -1, selEndLine = -1;
	private Drawable startHandle = null, endHandle = null;
	private boolean handlesVisible = false;
	private RectF selectionRect = null;
	private List<PageRegion> clickRegions = new ArrayList<>();
	public RectF leftRect = new RectF();
	public RectF rightRect = new RectF();

	/**
	 * Paints the current page into pageCanvases[currentIndex]. Read mode 1 while not animating, or
	 * any state with visible selection handles, goes to drawContent instead and skips everything
	 * below.
	 */
	private void drawPage() {
		if((Config.ReaderSec.iReadMode==1 && !animating)||handlesVisible) {
			drawContent(true);
			return;
		}
		final Canvas c = pageCanvases[currentIndex];
	    // With no canvas for this slot nothing is drawn, not even the info bars.
	    if(c==null) return;
		// The clip is scoped by save/restore so only the background is confined to pageRect and
		// later text, handles and icons are not clipped.
		c.save();
		c.clipRect(pageRect);
		if(backgroundBitmap != null)
			c.drawBitmap(backgroundBitmap, null, pageRect, null);
		else
			c.drawColor(backgroundColor);
		c.restore();
		// Note icon hit regions are rebuilt on every draw. An empty page leaves the list empty.
		clickRegions.clear();
		boolean showSelection = false;
		if(!layout.lines.isEmpty()) {
			
			int lineTotal = 0,anchorLoadedIndex = -1;
			int startLine = -1, endLine = -1;
			RectF selectRect=null;
		
			float markRadius = CommonUtils.dpToPx(2);
			// A selection is shown only when both character indices are set. -1 means unset.
			if (selStartChar != -1 && selEndChar != -1) {
				showSelection = true;
				selectRect = new RectF();
				selectRect.left =  horizontalMargin;
				selectRect.top = topPadding+topInfoHeight;
				selectRect.right = viewWidth - horizontalMargin;
				selectRect.bottom = selectRect.top;
				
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
			// The return value is the last line index to draw, inclusive. -1 aborts before the
			// info bars and page edge are painted.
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
			float descent = layout.paintFor((byte) 0).descent();
			// Example: lineHeight 40 and descent 6 give (40 - 4) / 2 = 18. Descent 12 gives (40 -
			// 6) / 2 = 17.
			float highlightGap = (lineHeight - (descent > 8 ? descent / 2 : 4)) / 2;
			RectF highlightRect = new RectF(0, topPadding + topInfoHeight, viewWidth, topPadding + topInfoHeight);
			int i;
			// The loop is inclusive. After it ends, i is lineTotal + 1, which the anchor lookup
			// and the change check below rely on.
			for (i = pageCursor.index; i <= lineTotal; ++i) {
				boolean useUnderline = false, drawMarks = false;
				float x = horizontalMargin, y;
				image = layout.lines.get(i);
				if (i == pageCursor.index) {
					firstLineFlag = image.cached;
				}
				// Set once per draw: the first loaded line, or else the line before the first line
				// past the page start that has content.
				if (anchorLoadedIndex == -1) {
					if (image.isLoaded())
						anchorLoadedIndex = i;
					else if (image.hasContent() && i > pageCursor.index) {
						anchorLoadedIndex = i - 1;
					}
				}
				if (image.type == 39) {
					y = image.offsetY + image.scaleY;
					TextPaint paint = layout.paintFor((byte) 0);
					paint.setStyle(Style.FILL);
					paint.setColor(markColor);
					paint.setStrokeCap(Cap.ROUND);
					paint.setStyle(Style.STROKE);
					float width = paint.getStrokeWidth();
					// The paint is shared with text lines, so the stroke width is saved above and
					// restored after the path is drawn.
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
					// Lines with zero or negative height draw nothing and do not extend the
					// selection.
					if (image.scaleY > 0) {
							if (matrix == null)
								matrix = new Matrix();
							else
								matrix.reset();
							x += image.offsetX;
							y = image.offsetY;
							float height = image.scaleY;
							// The line at pageCursor.end is scaled to pageCursor.ratio instead of
							// its full height.
							if (i == pageCursor.end)
								height = pageCursor.ratio;
							Bitmap bitmap = image.loadBitmap();
							
							if (bitmap != null) {
								// Uniform scale to the target height, centred in scaleX. Example:
								// a 200x100 bitmap at height 50 gives scale 0.5 and w 100. With
								// scaleX 300, x moves right by 100.
								float scaleW = height / (bitmap.getHeight());
								float w = bitmap.getWidth() * scaleW;
								x += (image.scaleX - w) / 2;
								// Scale comes before translate so the offset is not scaled.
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
					// Underlines and marks sit at the baseline plus this line paint's descent.
					baselineOffset = (int) paint.descent();
					paint.setStrokeCap(Cap.ROUND);
					if (image.isSizeKnown()) {
						drawMarks = true;

					}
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
					
					y = image.offsetY + image.scaleY;
					if(underlineStyle == 5){
						// Bands tile down the page: each top starts at the previous bottom, and is
						// clamped so one band is at most scaleY + lineHeight + lineSpacing tall.
						// The band is painted before the text so the text lies on top.
						highlightRect.bottom = y + descent + highlightGap + lineSpacing / 3;
						if(highlightRect.top < highlightRect.bottom-image.scaleY-lineHeight-lineSpacing )
							highlightRect.top = highlightRect.bottom-image.scaleY-lineHeight-lineSpacing;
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
						// pos holds x,y pairs per character, and image.matrix holds character x
						// offsets relative to x. The underline runs from matrix[loadCount] to
						// matrix[height - retryCount].
						float[] pos = layout.buildPositions(image, x, y);
						text = image.key;
						c.drawPosText(text, pos, paint);
						if(useUnderline) {
							paint.setPathEffect(effect);
							paint.setStyle(Style.STROKE);
							flipPath.moveTo(x + image.matrix[image.loadCount], y +baselineOffset);
							flipPath.lineTo(x + image.matrix[image.height - image.retryCount], y + baselineOffset);
							c.drawPath(flipPath, paint);
							paint.setPathEffect(null);
						}
						// The mark runs from matrix[pixelWidth] to matrix[pixelHeight + 1] in
						// currentPalette[image.tag]. Only the icon's hit region is stored here.
						// The icons are drawn after all lines.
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
								// The icon starts 3px left of the mark's end and is vertically
								// centred on the mark stroke.
								int startX = (int) (x + image.matrix[image.pixelHeight + 1] - 3);
								int startY = (int) (y+ baselineOffset + markRadius/ 2 - noteIcon.getIntrinsicHeight()/ 2);
								Rect bounds = new Rect(startX,startY,startX+noteIcon.getIntrinsicWidth(),startY + noteIcon.getIntrinsicHeight());
								// Shifts the icon left so it never extends past viewWidth.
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
						// The first selected line is drawn in three parts: text before
						// selStartChar, the selected run on selBgColor, then the rest.
						if (i == startLine) {
							selectRect.top = image.offsetY;
							float off = baselineOffset;
							selectRect.bottom = y + off + 2;

							float[] pos = layout.buildPositions(image, x, y);
							selectRect.left = image.matrix[selStartChar]+ x;
							// The last selected character is the line's end when the selection
							// continues below, and selEndChar when it ends on this line.
							int index = (image.height - 1 - image.retryCount);
							if(startLine == endLine)
								index = selEndChar;
							selectRect.right = image.matrix[index+1] + x;
							if(handlesVisible) {
								// The start handle sits above the selection top, centred on its
								// left edge.
								startHandle.setBounds((int)selectRect.left-startHandle.getIntrinsicWidth()/2,(int)selectRect.top-startHandle.getIntrinsicHeight()
										,(int)selectRect.left+startHandle.getIntrinsicWidth()/2,(int)selectRect.top);
								
								Rect bounds = startHandle.getBounds();
								// The handle may hang up to 16dp past the left edge, and is pushed
								// down so it stays below the top info area.
								if( bounds.left  < 0 - CommonUtils.dpToPx(getContext(),16))
									bounds.offset(0 - CommonUtils.dpToPx(getContext(),16) - bounds.left,0);
								if(bounds.bottom < topPadding + topInfoHeight) 
									bounds.offset(0,topPadding + topInfoHeight - bounds.bottom);
								if(startLine == endLine) {
									endHandle.setBounds((int)selectRect.right-endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom
											,(int)selectRect.right+endHandle.getIntrinsicWidth()/2,(int)selectRect.bottom+endHandle.getIntrinsicHeight());
									
									bounds = endHandle.getBounds();
									if( bounds.right  > pageCount+ CommonUtils.dpToPx(getContext(),16))
										bounds.offset(pageCount + CommonUtils.dpToPx(getContext(),16) - bounds.right,0);
									// Keeps the end handle's top above the bottom info area.
									if(bounds.top > viewHeight - bottomMargin - bottomInfoHeight) 
										bounds.offset(0,viewHeight - bottomMargin - bottomInfoHeight - bounds.top);
									
								}
								selectionRect.left = selectRect.left;
								selectionRect.right = selectRect.right;
							}
							// leftRect and rightRect keep the first and last selected line
							// rectangles for the selection owner.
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
							
							// drawPosText reads positions from index 0, so the pairs are shifted
							// until the first selected character comes first. Example:
							// selStartChar 3 moves pos[6] to pos[0].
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
							// pos is already shifted by selStartChar, so this second shift is
							// relative to it.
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
									int startY = (int) (y + baselineOffset + markRadius/ 2 - noteIcon.getIntrinsicHeight()/ 2 );
									Rect bounds = new Rect(startX,startY,startX+noteIcon.getIntrinsicWidth(),startY + noteIcon.getIntrinsicHeight());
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
							// Middle and end lines start one pixel above the previous bottom so
							// stacked highlight rectangles leave no gap.
							selectRect.top = selectRect.bottom-1;
							float off = baselineOffset;
							selectRect.bottom = y + off + 2;

							float[] pos = layout.buildPositions(image, x, y);
							selectRect.left = image.matrix[image.loadCount] + x;
							selectRect.right = image.matrix[(image.height - image.retryCount)] + x;


							// selectionRect grows to the union of all selected line spans.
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
									int startY = (int) (y + baselineOffset + markRadius/ 2 - noteIcon.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+noteIcon.getIntrinsicWidth(),startY + noteIcon.getIntrinsicHeight());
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
									int startY = (int) (y + baselineOffset + markRadius/ 2 - noteIcon.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+noteIcon.getIntrinsicWidth(),startY + noteIcon.getIntrinsicHeight());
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
									int startY = (int) (y + baselineOffset + markRadius/ 2 - noteIcon.getIntrinsicHeight()/ 2);
									Rect bounds = new Rect(startX,startY,startX+noteIcon.getIntrinsicWidth(),startY + noteIcon.getIntrinsicHeight());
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
			// Icons are drawn after every line so text never covers them.
			if(clickRegions.size()>0) {
				for(PageRegion region : clickRegions) {
					noteIcon.setBounds(region.bounds);
					noteIcon.draw(c);
				}
			}
			// If nothing on the page fixed the anchor, the line right after the page decides it.
			if (anchorLoadedIndex == -1 && i < layout.lines.size()) {
				image = layout.lines.get(i);
				if (image.hasContent()) {
					anchorLoadedIndex = i - 1;
				}
			}
			// The host is told only when the line after the page changes. The context must be a
			// TextReader.
			if (lastLineIndex != i) {
				lastLineIndex = i;
				((TextReader)getContext()).onPageLinesChanged();
			}
			setAnchorLine(anchorLoadedIndex);
			com.fenneLin.download.PageLayout.clearCaches();
		}
		// Info bars are drawn even for a page with no lines.
		drawInfoBars(c);
		// The page edge is drawn once per flagged slot, and the flag is cleared.
		if(needsRedraw[currentIndex]) {
			drawPageEdge(c);
			needsRedraw[currentIndex] = false;
		}
		if(showSelection && handlesVisible) {

			// The vertical extent of selectionRect comes from the handles. Empty bounds fall back
			// to the text area's top or bottom. A handle past viewWidth flags this slot so its
			// page edge is drawn on the next pass.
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
}
