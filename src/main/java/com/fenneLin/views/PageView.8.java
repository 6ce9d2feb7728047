package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.config.Config;
import com.fenneLin.image.ImageCache;
import com.fenneLin.util.CommonUtils;
import com.fenneLin.util.SkinManager;
import com.fenneLin.util.StorageDisplay;
import java.util.Random;
import app.strings.StringUtils;

/**
 * Page view drawn on a SurfaceView. Each page has an entry in pageCanvases and in needsRedraw,
 * both indexed by the same page index. needsRedraw has three entries, so an index above 2 throws.
 */
public final class PageView extends SurfaceView implements
		SurfaceHolder.Callback {
    /**
     * -1 means the layout is not chosen yet. Once drawPage sets it to 0 or 1, it stays fixed for
     * the life of this view.
     */
    private int curlColor=-1;

	public int						pageCount;
	private Canvas[]				pageCanvases;
	private int 					textColor = Color.BLACK;
	private int 					backgroundColor = Color.WHITE;
	private Rect					clipBounds;
	Bitmap							backgroundBitmap;

	/**
	 * Set per page when its edge should be drawn. drawPage clears it after drawing the edge, so
	 * later repaints of that page skip drawPageEdge.
	 */
	private boolean[]	needsRedraw = new boolean[3];

	private Rect pageRect = new Rect();
	int				  currentIndex = 0;

	private Drawable background = null;
	boolean dragging;
	public boolean atEnd;

    // Draws the book info page onto the canvas of the given page (-1 means the current page),
    // using one of two layouts picked at random the first time.
    private void drawPage(int pageIndex)
    {
    	if (curlColor == -1) {
    		// Any value from nextInt(10000) reduced mod 2 is 0 or 1, so each layout has about an
    		// even chance.
    		curlColor = new Random().nextInt(10000) % 2;
    	}
		if (curlColor == 0) {
			// -1 stands for the current page. Any other value must be a valid index into
			// pageCanvases and needsRedraw.
			if (pageIndex == -1)
			  pageIndex = this.currentIndex;
			Canvas localCanvas = this.pageCanvases[pageIndex];
			// A page without a canvas is skipped. Its needsRedraw flag is left as it was.
			if (localCanvas == null)
			  return;
	        Context localActivity = getContext();
	        int index = 0;
	        int indexH = 0;
			// LOW and MEDIUM densities get a tighter gap and a shorter title band. When
			// iLayoutOrientation is 1 the band is taller.
			switch (StorageDisplay.getDisplayMetrics2().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			  index = CommonUtils.dpToPx(localActivity, 30.0F);
		      indexH = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 140 : 120);
			  break;
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
			  index = CommonUtils.dpToPx(localActivity, 36.0F);
		      indexH = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 160 : 140);
			  break;
			default:
			  index = CommonUtils.dpToPx(localActivity, 36.0F);
		      indexH = CommonUtils.dpToPx(getContext(), 160.0F);
			  break;
			}
			int paddingSize = CommonUtils.dpToPx(localActivity, 15.0F);

		  	// Everything up to the matching restore() is clipped and translated. The restore
		  	// undoes both before drawPageEdge runs.
		  	localCanvas.save();
		  	localCanvas.clipRect(this.pageRect);
		  	if(backgroundBitmap != null) {
		  		localCanvas.drawBitmap(backgroundBitmap, null, this.pageRect, null);
		  	}else {
		  		localCanvas.drawColor(backgroundColor);
		  	}
		  	BookMeta.MBookSimpleInfo bookInfo = ((TextReader) getContext()).getBookInfo();
		  	TextPaint localTextPaint= new TextPaint();
		  	localTextPaint.setAntiAlias(true);
		  	Rect titleRect = new Rect();
			titleRect.set(pageRect);
			// The title clip stops half a padding short of the right edge, so a long title is cut
			// off there.
			titleRect.right -= paddingSize/2;

			// REPLACE drops the page clip instead of intersecting with it. That is why the later
			// REPLACE can widen the clip back to pageRect.
			localCanvas.clipRect(titleRect, Region.Op.REPLACE);
		  	localTextPaint.setFakeBoldText(true);
		  	localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 55.0F));
		  	localTextPaint.setColor(textColor);
		  	FontMetrics titleMetrics = localTextPaint.getFontMetrics();
		    float titleHeight = titleMetrics.bottom - titleMetrics.top;
		    // This puts the baseline so the text box sits vertically centred in a band of height
		    // indexH that starts at titleRect.top. For example, indexH=120 and a text height of 70
		    // leave a 25 px gap below the box. The box bottom is then at top+95, and the baseline
		    // is that value minus metrics.bottom.
		    int titleToTop = (int) ((indexH -  (indexH - titleHeight )/ 2.0f) - titleMetrics.bottom + titleRect.top);
		    localCanvas.drawText(bookInfo.title, paddingSize, titleToTop, localTextPaint);
		    localCanvas.clipRect(pageRect, Region.Op.REPLACE);
		    int authorHeight = CommonUtils.dpToPx(getContext(), 60.0F);
			// The author band starts right below the title band and runs the full page width.
			Rect gradientRect = new Rect(0, indexH, pageRect.right, indexH+authorHeight);
			int[] colors = Config.ReaderSec.iNightmode ? new int[]{0x33003168, 0x33003168}
			                                           : new int[]{0x338C0000, 0x338C0000};
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setBounds(gradientRect);
			gradientDrawable.draw(localCanvas);
			// The author line gets the same right-hand cutoff as the title.
			localCanvas.clipRect(titleRect, Region.Op.REPLACE);
		  	localTextPaint.setFakeBoldText(false);
		  	localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 40.0F));
		  	localTextPaint.setTextSkewX(-0.25f);
		  	FontMetrics authorMetrics = localTextPaint.getFontMetrics();
		    float authorHeight1 = authorMetrics.bottom - authorMetrics.top;
		    // This is the same centring as the title, but in the 60dp band starting at
		    // gradientRect.top.
		    int authorToTop = (int) ((authorHeight -  (authorHeight - authorHeight1 )/ 2.0f) - authorMetrics.bottom + gradientRect.top);
		    localCanvas.drawText(String.format("作者: %s", bookInfo.author), paddingSize, authorToTop, localTextPaint);

		    // From here on titleRect is reused as the cover frame, placed one index gap below the
		    // author band.
		    titleRect.set(paddingSize, index + gradientRect.bottom, paddingSize + CommonUtils.dpToPx(localActivity, 176.0F), index + gradientRect.bottom + CommonUtils.dpToPx(localActivity, 264.0F));

			NinePatchDrawable frameDrawble = null;
			if(Config.ReaderSec.iNightmode) {
				frameDrawble = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837711);
			} else {
				frameDrawble = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837710);
			}
	        // The existing Rect is reused when present. clipBounds keeps the frame before the 3 px
	        // inset.
	        if(this.clipBounds == null) {
				this.clipBounds = new Rect(titleRect);
	        } else {
	        	this.clipBounds.set(titleRect);
	        }
			frameDrawble.setBounds(titleRect);
			frameDrawble.draw(localCanvas);

			BitmapDrawable coverDrawable = null;
			Bitmap coverBitmap = null;
		    int[] available = new int[1];
		    Bitmap cachedCover = ImageCache.getInstance().peekBitmapFlagged(bookInfo.coverPath, available);
		    // available[0] is set by the cache lookup. A non-zero value means cachedCover is
		    // usable.
		    if (available[0] != 0)
		    {
		    	coverDrawable = new BitmapDrawable(cachedCover);
		    } else {
			    if (bookInfo.coverPath != null)
			    {
		    		// http and https paths are read from their local cache file. Any other value
		    		// is decoded as a file path.
		    		if(bookInfo.coverPath.startsWith("http://") || bookInfo.coverPath.startsWith("https://")) {
		    			String local = ImageCache.getInstance().buildCachePath(bookInfo.coverPath, ImageCache.coverDir);
		    			coverBitmap = CommonUtils.decodeFileSampled(local, -1, -1);
		    		} else {
		    			coverBitmap = CommonUtils.decodeFileSampled(bookInfo.coverPath, -1, -1);
		    		}
		    	}
		    	// If nothing decodes, the skin's default bitmap is used, so coverDrawable is never
		    	// built from a null decode result here.
		    	if(coverBitmap == null)
		    		coverBitmap = SkinManager.getInstance().defaultBgBitmap;
		    	coverDrawable = new BitmapDrawable(coverBitmap);
		    }
	        // The cover is drawn 3 px inside the frame so the frame border stays visible.
	        titleRect.inset(3, 3);
			coverDrawable.setBounds(titleRect);
			coverDrawable.draw(localCanvas);
			// Marks an incomplete book with a translucent strip across the bottom 40dp of the
			// cover, with centred white text.
			if (hasMissingInfo(bookInfo)) {
				Rect mr = new Rect(titleRect);
				mr.top = mr.bottom - CommonUtils.dpToPx(localActivity, 40.0F);
				localTextPaint.setColor(Config.ReaderSec.iNightmode ? 0x66002C5E : 0x995E0000);
				localCanvas.drawRect(mr, localTextPaint);
				localTextPaint.setTextSkewX(0);
				localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 20.0F));
				localTextPaint.setColor(Color.WHITE);
				FontMetrics metrics1 = localTextPaint.getFontMetrics();
				float fw1 = (metrics1.bottom - metrics1.top);
				int ft1 = (int) ((mr.height() - (mr.height() - fw1) / 2.0f)
						- metrics1.bottom + mr.top);

				localTextPaint.setTextAlign(Align.CENTER);
				localCanvas.drawText("下载完美扉页", mr.left + mr.width()/2, ft1,
						localTextPaint);

				// The paint is shared with the info lines below, so its colour and alignment are
				// put back.
				localTextPaint.setColor(textColor);
				localTextPaint.setTextAlign(Align.LEFT);
			}
			if(Config.ReaderSec.iNightmode) {
		        // In night mode a half-transparent black fill darkens the cover.
		        localTextPaint.setColor(0x7f000000);       //填充颜色
				localCanvas.drawRect(titleRect, localTextPaint);
				localTextPaint.setColor(textColor);
			}
			int padding = CommonUtils.dpToPx(localActivity, 10.0F);
			int lineHeight = CommonUtils.dpToPx(localActivity, 30.0F);
			int lineSpace = CommonUtils.dpToPx(localActivity, 55.0F);
			int lineheight = padding;
			NinePatchDrawable infoBGDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				infoBGDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837947);
			} else {
				infoBGDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837946);
			}
			// Each info background is a strip of the drawable's natural height. It starts padding
			// below the text baseline and ends at y_+padding+lineSize.
			int lineSize = infoBGDrawable.getIntrinsicHeight();
			lineheight += lineSize;
			localTextPaint.setTextSkewX(0);
			localTextPaint.setTextSize(lineHeight);
			int x_ = titleRect.right + paddingSize + paddingSize;
			int y_ = lineHeight+titleRect.top-2;
			localCanvas.drawText(String.format("类型: %s", bookInfo.category), x_, y_, localTextPaint);
			Rect infoRect = new Rect();
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			// The info lines are spaced lineSpace apart. Each one repeats the baseline-then-strip
			// pattern.
			y_ += lineSpace;
			localCanvas.drawText(String.format("状态: %s", bookInfo.status), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			localCanvas.drawText(String.format("字数: %s", bookInfo.wordCount), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			localCanvas.drawText(String.format("章节: %d章", bookInfo.chapterCount), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			// A format that already starts with 在线 is shown as is. Any other format gets the 本地
			// prefix.
			if(bookInfo.format.startsWith("在线"))
				localCanvas.drawText(String.format("格式: %s", bookInfo.format),x_, y_,localTextPaint);
			else
				localCanvas.drawText(String.format("格式: 本地%s", bookInfo.format),x_, y_,localTextPaint);

			infoRect.set(x_, y_+padding, pageRect.right - paddingSize, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			int remark_top = titleRect.bottom + index;
			NinePatchDrawable remarkDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				remarkDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837949);
			} else {
				remarkDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837948);
			}
			// The summary box fills the area from one index gap below the cover down to
			// paddingSize above the page bottom.
			titleRect.set(paddingSize, remark_top, pageRect.right - paddingSize, pageRect.bottom-paddingSize);
			remarkDrawable.setBounds(titleRect);
			remarkDrawable.draw(localCanvas);

			AlignedTextView desView = new AlignedTextView(getContext(), localTextPaint, titleRect.width(), titleRect.height());
			desView.setTextSize(CommonUtils.dpToPx(localActivity, 12.0F));
			desView.setPaddingAndLines(paddingSize, paddingSize, paddingSize);
			if(StringUtils.isNotBlank(bookInfo.summary)) {
				desView.setTextColor(textColor);
				desView.setParagraphIndent(3);
				desView.setText("简介:\n"+bookInfo.summary);
			}else {
				int red = Color.red(textColor);
				// The shift wraps modulo 255, so red stays within 0..254. For example, 0 becomes
				// 60, and 230+60 becomes 35.
				red = ((Config.ReaderSec.iNightmode ? 20: 60)+red)%255;
				int green = Color.green(textColor);
				int blue = Color.blue(textColor);
				desView.setTextColor(Color.rgb(red, green, blue));
				desView.setParagraphIndent(5);
				desView.setText("完美扉页:\n您想拥有更真实美观的电子书阅读体验吗？书舟隆重推出“完美扉页”功能，不管您是阅读本地书籍还是在线书籍，一键智能适配高清封面、书籍类型、最新章节、连载状态等，赶紧来试试吧！！！");
			}
	        // The canvas is translated so the text view's origin lands on the summary box.
	        // restore() below undoes this.
	        localCanvas.translate(paddingSize, remark_top);
	        desView.onDraw(localCanvas);

			localCanvas.restore();

			if(this.needsRedraw[pageIndex] != true) {
				return;
			}
			// The edge is drawn after restore(), so it ignores the clips and the translate used
			// above.
			drawPageEdge(localCanvas);
			this.needsRedraw[pageIndex] = false;
			return;

		} else {
			if (pageIndex == -1)
			  pageIndex = this.currentIndex;
			Canvas localCanvas = this.pageCanvases[pageIndex];
			if (localCanvas == null)
			  return;
			Context localActivity = getContext();
	        int index = 0;
	        int spaceH = 0;
	        int maxW = 0;
			switch (StorageDisplay.getDisplayMetrics2().densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
			case DisplayMetrics.DENSITY_MEDIUM:
			  index = CommonUtils.dpToPx(localActivity, 30.0F);
		      spaceH = CommonUtils.dpToPx(localActivity, 30.0F);
		      // In this layout the value sets the width of the vertical title strip on the left,
		      // not the height of a band.
		      maxW = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 140 : 120);
			  break;
			case DisplayMetrics.DENSITY_TV:
			case DisplayMetrics.DENSITY_HIGH:
			  index = CommonUtils.dpToPx(localActivity, 36.0F);
		      spaceH = CommonUtils.dpToPx(localActivity, 36.0F);
		      maxW = CommonUtils.dpToPx(getContext(), Config.ReaderSec.iLayoutOrientation == 1 ? 160 : 140);
			  break;
			default:
			  index = CommonUtils.dpToPx(localActivity, 36.0F);
		      spaceH = CommonUtils.dpToPx(localActivity, 36.0F);
		      maxW = CommonUtils.dpToPx(getContext(), 160.0F);
			  break;
			}
			CommonUtils.dpToPx(localActivity, 15.0F);

		  	localCanvas.save();
		  	localCanvas.clipRect(this.pageRect);
		  	if(backgroundBitmap != null) {
		  		localCanvas.drawBitmap(backgroundBitmap, null, this.pageRect, null);
		  	}else {
		  		localCanvas.drawColor(backgroundColor);
		  	}
		  	BookMeta.MBookSimpleInfo bookInfo = ((TextReader) getContext()).getBookInfo();
		  	TextPaint localTextPaint= new TextPaint();
		  	localTextPaint.setAntiAlias(true);

		    Rect coverRect = new Rect();

			// The tinted strip is maxW wide and covers the full page height.
			Rect gradientRect = new Rect(0, 0, maxW, pageRect.bottom);
			int startY = index;
			int[] colors = Config.ReaderSec.iNightmode ? new int[]{0x33003168, 0x33003168}
			                                           : new int[]{0x338C0000, 0x338C0000};
			GradientDrawable gradientDrawable = new GradientDrawable(Orientation.LEFT_RIGHT, colors);
			gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			gradientDrawable.setBounds(gradientRect);
			gradientDrawable.draw(localCanvas);

		  	localTextPaint.setFakeBoldText(true);
		  	localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 55.0F));
		  	localTextPaint.setColor(textColor);
		  	localTextPaint.setTextAlign(Align.CENTER);
		  	FontMetrics titleMetrics = localTextPaint.getFontMetrics();
		    // The rounded-up text height is used as the step between characters stacked
		    // vertically.
		    float titleHeight = (int) Math.ceil(titleMetrics.descent - titleMetrics.ascent);
		    // With CENTER alignment, x = maxW/2 centres each character in the strip. The returned
		    // y becomes the start for the author text.
		    float drawedY = drawVerticalText(bookInfo.title, localCanvas, localTextPaint, titleHeight,
		    		maxW/2, startY + titleHeight);
		    localTextPaint.setFakeBoldText(false);
		    // The author continues under the title only when it is present and non-empty.
		    if ((bookInfo.author != null) && (bookInfo.author.length() > 0)) {
				localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 40.0F));
			    FontMetrics authorMetrics = localTextPaint.getFontMetrics();
			    float authorHeight = (int) Math.ceil(authorMetrics.descent - authorMetrics.ascent);
			    drawedY = drawVerticalText(String.format(" | %s", bookInfo.author), localCanvas, localTextPaint, authorHeight,
			    			maxW/2, drawedY);
		    }
		    // The remaining text is drawn left-aligned.
		    localTextPaint.setTextAlign(Align.LEFT);

		    // The cover sits right of the strip, one spaceH gap away, and starts at twice the top
		    // margin.
		    coverRect.set(maxW + spaceH, startY *2, maxW + spaceH + CommonUtils.dpToPx(localActivity, 176.0F), startY *2+ CommonUtils.dpToPx(localActivity, 264.0F));
			NinePatchDrawable frameDrawble = null;
			if(Config.ReaderSec.iNightmode) {
				frameDrawble = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837711);
			} else {
				frameDrawble = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837710);
			}
	        if(this.clipBounds == null) {
				this.clipBounds = new Rect(coverRect);
	        } else {
	        	this.clipBounds.set(coverRect);
	        }
			frameDrawble.setBounds(coverRect);
			frameDrawble.draw(localCanvas);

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
			coverDrawable.draw(localCanvas);
			if (hasMissingInfo(bookInfo)) {
				Rect mr = new Rect(coverRect);
				mr.top = coverRect.bottom - CommonUtils.dpToPx(localActivity, 40.0F);
				localTextPaint.setColor(Config.ReaderSec.iNightmode ? 0x66002C5E : 0x995E0000);
				localCanvas.drawRect(mr, localTextPaint);
				localTextPaint.setTextSkewX(0);
				localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 20.0F));
				localTextPaint.setColor(Color.WHITE);
				FontMetrics metrics1 = localTextPaint.getFontMetrics();
				float fw1 = (metrics1.bottom - metrics1.top);
				int ft1 = (int) ((mr.height() - (mr.height() - fw1) / 2.0f)
						- metrics1.bottom + mr.top);

				localTextPaint.setTextAlign(Align.CENTER);
				localCanvas.drawText("下载完美扉页", mr.left + mr.width()/2, ft1,
						localTextPaint);

				localTextPaint.setColor(textColor);
				localTextPaint.setTextAlign(Align.LEFT);
			}
			if(Config.ReaderSec.iNightmode) {
		        localTextPaint.setColor(0x7f000000);       //填充颜色
				localCanvas.drawRect(coverRect, localTextPaint);
				localTextPaint.setColor(textColor);
			}
			int padding = CommonUtils.dpToPx(localActivity, 10.0F);
			int lineHeight = CommonUtils.dpToPx(localActivity, 30.0F);
			int lineSpace = CommonUtils.dpToPx(localActivity, 55.0F);
			int lineheight = padding;
			NinePatchDrawable infoBGDrawable = null;
			if(Config.ReaderSec.iNightmode) {
				infoBGDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837947);
			} else {
				infoBGDrawable = (NinePatchDrawable)localActivity.getResources().getDrawable(2130837946);
			}
			int lineSize = infoBGDrawable.getIntrinsicHeight();
			lineheight += lineSize;
			localTextPaint.setTextSkewX(0);
			localTextPaint.setTextSize(lineHeight);
			// The info column starts two spaceH gaps right of the cover frame.
			int x_ = coverRect.right + spaceH + spaceH;
			int y_ = lineHeight+coverRect.top-2;
			localCanvas.drawText(String.format("%s", bookInfo.category), x_, y_, localTextPaint);
			Rect infoRect = new Rect();
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			localCanvas.drawText(String.format("%s", bookInfo.status), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			localCanvas.drawText(String.format("%s", bookInfo.wordCount), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			localCanvas.drawText(String.format("%d章", bookInfo.chapterCount), x_, y_, localTextPaint);
			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			y_ += lineSpace;
			if(bookInfo.format.startsWith("在线"))
				localCanvas.drawText(String.format("%s", bookInfo.format),x_, y_,localTextPaint);
			else
				localCanvas.drawText(String.format("本地%s", bookInfo.format),x_, y_,localTextPaint);

			infoRect.set(x_, y_+padding, pageRect.right - spaceH, y_+lineheight);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			int leftX = maxW + spaceH;
			// The heading block begins one and a half index gaps below the cover.
			int remark_top = (int) (coverRect.bottom + index * 1.5F);
			// This strip is shorter on the right (spaceH*5 from the edge) than the other info
			// strips.
			infoRect.set(leftX, remark_top, pageRect.right - spaceH*5, remark_top+lineSize);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);

			localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 30.0F));
			FontMetrics helpMetrics = localTextPaint.getFontMetrics();
			float fw_help = (helpMetrics.bottom - helpMetrics.top);
			// This centres the heading text in a band 2*index tall. For example, index=36 and a
			// text height of 40 put the box bottom at 56, and the baseline is that value minus
			// metrics.bottom.
			float ft_help = (index * 2 - (index * 2 - fw_help) / 2.0f)
					- helpMetrics.bottom;
			if(StringUtils.isNotBlank(bookInfo.summary))
				localCanvas.drawText("内容简介", leftX, ft_help + remark_top, localTextPaint);
			else
				localCanvas.drawText("完美扉页", leftX, ft_help + remark_top, localTextPaint);

			// The second strip goes under the heading band, and the summary text starts one index
			// gap lower.
			remark_top = remark_top+index * 2;
			infoRect.set(leftX, remark_top, pageRect.right - spaceH, remark_top+lineSize);
			infoBGDrawable.setBounds(infoRect);
			infoBGDrawable.draw(localCanvas);
			localTextPaint.setTextSize(CommonUtils.dpToPx(localActivity, 30.0F));

			Rect titleRect = new Rect();
			remark_top += index;
			// The summary box runs to one index gap above the page bottom.
			titleRect.set(leftX, remark_top, pageRect.right - spaceH, pageRect.bottom - index);

			AlignedTextView desView = new AlignedTextView(getContext(), localTextPaint, titleRect.width(), titleRect.height());
			desView.setTextSize(CommonUtils.dpToPx(localActivity, 12.0F));
			desView.setPaddingAndLines(0, 0, 0);
			if(StringUtils.isNotBlank(bookInfo.summary)) {
				desView.setTextColor(textColor);
				desView.setText(bookInfo.summary);
			}else {
				int red = Color.red(textColor);
				red = ((Config.ReaderSec.iNightmode ? 20: 60)+red)%255;
				int green = Color.green(textColor);
				int blue = Color.blue(textColor);
				desView.setTextColor(Color.rgb(red, green, blue));
				desView.setText("您想拥有更真实美观的电子书阅读体验吗？书舟隆重推出“完美扉页”功能，不管您是阅读本地书籍还是在线书籍，一键智能适配高清封面、书籍类型、最新章节、连载状态等，赶紧来试试吧！！！");
			}
	        localCanvas.translate(leftX, remark_top);
	        desView.onDraw(localCanvas);

			localCanvas.restore();

			if(this.needsRedraw[pageIndex] != true) {
				return;
			}
			drawPageEdge(localCanvas);
			this.needsRedraw[pageIndex] = false;
			return;
		}
    }

}
