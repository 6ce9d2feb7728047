/*
 * Draws a horizontal timeline from five marker drawables, with a caption, the start date, the end
 * date and a day count beneath it. setDates turns two millisecond timestamps into the date strings
 * and the count, then asks for layout and redraw. onDraw spreads the markers across the current
 * width and places the texts under them. onMeasure derives the wrap-content height from the marker
 * height and the text size. The paint and the markers are created only in the constructor that
 * takes attributes.
 */
package com.fenneLin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.R;
import com.fenneLin.resids.ResourceIds;
import com.fenneLin.util.CommonUtils;

import java.util.Date;

public class MyTimeLineView extends View {

	private Paint paint;
	private Drawable markerStart;
	private Drawable markerMiddle1;
	private Drawable markerMiddle2;
	private Drawable markerMiddle3;
	private Drawable markerEnd;
	private String startDate,endDate,durationText;
	/**
	 * -1 means there is no end date. onDraw draws the count in pieces only when this is above
	 * zero.
	 */
	private long durationDays=-1;
	private float textSize;
	private int color,highlightColor;
	
	public MyTimeLineView(Context context) {
		super(context);
	}

	public MyTimeLineView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// Index 1 of the styled attributes gives the text size (default 13dp) and index 0 gives
		// the text color.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.iconIds);
		textSize = a.getDimension(1,CommonUtils.dpToPx(context,13));
		color = a.getColor(0, 0xff4c4c4c);
		a.recycle();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setTextSize(textSize);
		markerStart = context.getResources().getDrawable(R.drawable.timemarker_start);
		markerMiddle1 = context.getResources().getDrawable(R.drawable.timemarker_middle1);
		markerMiddle2 = context.getResources().getDrawable(R.drawable.timemarker_middle2);
		markerMiddle3 = context.getResources().getDrawable(R.drawable.timemarker_middle3);
		markerEnd = context.getResources().getDrawable(R.drawable.timemarker_end);
	}
	
	
	public final void setColor(int color)
	{
		// Also written into the paint, though onDraw resets the paint color from this field
		// anyway.
		this.color = color;
		paint.setColor(this.color);
	}
	
	public final void setDates(long startDateLong,long endDateLong)
	{
		startDate = DateFormat.format("yyyy-MM-dd", new Date(startDateLong)).toString();
		durationDays = -1;
		if(endDateLong>0)
		{
			endDate = DateFormat.format("yyyy-MM-dd", new Date(endDateLong)).toString();
			// The count includes both ends. For example, 3 days and 5 hours is 266400000 ms, which
			// divides to 3 and becomes 4 days. A gap under one day counts 1, or 2 when the
			// formatted dates differ, as from 23:00 to 01:00. A negative gap also lands in the
			// under-one-day branch.
			durationDays = endDateLong-startDateLong;
			// milliseconds per day
			if(durationDays/86400000L>0)
			{
				durationDays /= 86400000L;
				durationDays += 1;
			}
			else
			{
				durationDays = 1;
				if(!startDate.equalsIgnoreCase(endDate))
					durationDays += 1;
			}
			// On this path durationDays is always at least 1, so onDraw draws the count in three
			// pieces rather than this string.
			durationText = "(历时"+durationDays+"天)";
		}
		else
		{
			endDate = "";
			// With no end date the end label is empty, and this whole string is drawn at the right
			// edge.
			durationText = "(未读完)";
		}
		requestLayout();
		invalidate();
	}
	
	public final void setHighlightColor(int highlightColor)
	{
		// Only read in onDraw, and no redraw is requested here. Until it is set, the int default 0
		// is a fully transparent color.
		this.highlightColor = highlightColor;
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int startX = CommonUtils.dpToPx(getContext(), 2);
		int startY = CommonUtils.dpToPx(getContext(), 4);
		// Width left after a 2dp left margin, 6dp of slack, two start-marker widths, and the
		// middle2 and middle3 widths, split into three steps. For example, width 300 with start
		// 20, middle2 10, middle3 10 and 1px per dp gives (300-40-10-10-2-6)/3 = 77.
		int stepX = (getWidth()-markerStart.getIntrinsicWidth()*2-markerMiddle2.getIntrinsicWidth()-markerMiddle3.getIntrinsicWidth()
				-CommonUtils.dpToPx(getContext(), 2)-CommonUtils.dpToPx(getContext(), 6))/3;
		markerStart.setBounds(startX, startY, startX+markerStart.getIntrinsicWidth(), startY+markerStart.getIntrinsicHeight());
		markerStart.draw(canvas);
		startX += markerStart.getIntrinsicWidth();
		markerMiddle1.setBounds(startX, startY, startX+stepX, startY+markerMiddle1.getIntrinsicHeight());
		markerMiddle1.draw(canvas);
		startX += stepX;
		markerMiddle2.setBounds(startX, startY, startX+markerMiddle2.getIntrinsicWidth(), startY+markerMiddle2.getIntrinsicHeight());
		markerMiddle2.draw(canvas);
		startX += markerMiddle2.getIntrinsicWidth();
		// The same middle1 drawable is drawn twice, so its bounds must be reset before each draw.
		markerMiddle1.setBounds(startX, startY, startX+stepX, startY+markerMiddle1.getIntrinsicHeight());
		markerMiddle1.draw(canvas);
		startX += stepX;
		markerMiddle3.setBounds(startX, startY, startX+markerMiddle3.getIntrinsicWidth(), startY+markerMiddle3.getIntrinsicHeight());
		markerMiddle3.draw(canvas);
		startX += markerMiddle3.getIntrinsicWidth();
		// The end marker stretches to 2dp from the right edge and takes up whatever width is left.
		markerEnd.setBounds(startX, startY, getWidth()-CommonUtils.dpToPx(getContext(), 2), startY+markerEnd.getIntrinsicHeight());
		markerEnd.draw(canvas);
		// drawText takes a baseline, so textSize is added to sit the text 4dp below the markers.
		int startYText = (int) (startY+markerEnd.getIntrinsicHeight()+CommonUtils.dpToPx(getContext(), 4)+textSize);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.LEFT);
		String tag = "时间轴";
		canvas.drawText(tag, 0, startYText, paint);
		
		paint.setTextAlign(Paint.Align.CENTER);
		// The start date is centered under the middle2 marker: 2dp, plus the start-marker width,
		// plus one step, plus half of middle2.
		int textStartX = CommonUtils.dpToPx(getContext(), 2)+markerStart.getIntrinsicWidth()+stepX+markerMiddle2.getIntrinsicWidth()/2+0;
		canvas.drawText(startDate, textStartX, startYText, paint);
		paint.setFakeBoldText(true);
		paint.setColor(highlightColor);
		// The end date is shifted one step plus the middle3 width past the start date's center.
		textStartX += stepX+markerMiddle3.getIntrinsicWidth();
		canvas.drawText(endDate, textStartX, startYText, paint);
		paint.setFakeBoldText(false);
		paint.setColor(color);
		paint.setTextAlign(Paint.Align.RIGHT);
		// With right alignment, the pieces are drawn from the right edge leftwards. Each width is
		// measured with the same bold state the piece was drawn with, so the pieces abut.
		if(durationDays>0)
		{
			textStartX = getWidth()-CommonUtils.dpToPx(getContext(), 2);
			canvas.drawText("天)", textStartX, startYText, paint);
			textStartX -= paint.measureText("天)");
			paint.setFakeBoldText(true);
			paint.setColor(highlightColor);
			canvas.drawText(""+durationDays, textStartX, startYText, paint);
			textStartX -= paint.measureText(""+durationDays);	
			paint.setFakeBoldText(false);
			paint.setColor(color);
			canvas.drawText("(历时", textStartX, startYText, paint);
		}
		else
		{
			textStartX = getWidth()-CommonUtils.dpToPx(getContext(), 2);
			canvas.drawText(durationText, textStartX, startYText, paint);
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int targetWidth = widthSize;
		// Width is always the spec size. Height is the exact size if one is given; otherwise it is
		// 4dp + marker height + 4dp + textSize + 4dp, so a 16px marker and 13px text at 1px per dp
		// give 41.
		if(heightMode == MeasureSpec.EXACTLY)
		{
			final int targetHeight = heightSize;
			setMeasuredDimension(targetWidth, targetHeight);
		}
		else
		{
			final int targetHeight = (int) (CommonUtils.dpToPx(getContext(), 4)+0+markerStart.getIntrinsicHeight()
					+CommonUtils.dpToPx(getContext(), 4)+textSize)+CommonUtils.dpToPx(getContext(), 4);
			setMeasuredDimension(targetWidth, targetHeight);
		}
	}
	
	@Override
	protected void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		// Lays the view out again at its new size and redraws it; the superclass method is not
		// called.
		layout(getLeft(),getTop(),getLeft()+w,getTop()+h);
		invalidate();
	}
}
