package com.fenneLin.views;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.config.Config;

  public final class PageView extends SurfaceView implements SurfaceHolder.Callback
{
	
	private Canvas[] pageCanvases = null;
	private int backgroundColor = 0xffffffff;
	private int markColor;
	private boolean[] needsRedraw = new boolean[3];
	Bitmap backgroundBitmap;
	private com.fenneLin.download.PageLayout layout;
	
	public int viewWidth;
	public int viewHeight;
	private Rect pageRect  = new Rect();
	public int pageCount;
	int currentIndex = 0;
	public boolean atEnd;
	PointF touchPoint = new PointF();
	PageCurlRenderer gestureHandler;
	private Drawable background = null;
	private boolean forward = true;
	
	// Fills the page with the background and draws the end-of-book / load-chapter hint on it.
	private void drawEndHint(int index)
	{
		// -1 selects the current page. The index must stay below 3 because needsRedraw has three
		// slots.
		if (index == -1) index = currentIndex;
		Canvas pc = pageCanvases[index];
		if (pc != null)
		{			
			// The clip is saved and restored so only the background fill is limited to pageRect
			// and the hint text is not.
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
			int n = ((TextReader)getContext()).getReaderState();
			String message = null;
			if (n == 5 || n == 4)
				message = forward ? "松开加载下一章" : "松开加载上一章";
			else
				message = forward ? "已到本书末尾" : "已到本书开头";
				
			// This paint is shared with the layout, so its colour change stays on it.
			TextPaint p = layout.getTextPaint((byte)0);
			p.setColor(markColor);
			if (Config.ReaderSec.iReadMode == 0)
			{
				if (Config.ReaderSec.iGestureType == 0)
				{
					float x, y;
					// The column runs one character per step of iFontHeight + 2 and is centred on
					// the measured width. For example, viewWidth 480 with iFontHeight 24 gives x =
					// 446.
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
					// This column ends near the bottom edge rather than being centred.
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
			 	// The alignment is put back afterwards because the paint is shared.
			 	Paint.Align a = p.getTextAlign();
				p.setTextAlign(Paint.Align.CENTER);
				pc.drawText(message,
							viewWidth / 2,
							forward ? viewHeight - Config.ReaderSec.iFontHeight / 3 - 10 : Config.ReaderSec.iFontHeight + 10,
							p);
				p.setTextAlign(a);
					
			}
			// The page edge is drawn once per flagged page, then the flag is cleared.
			if (needsRedraw[index])
			{
				drawPageEdge(pc);
				needsRedraw[index] = false;
			}
		}
	}
}
