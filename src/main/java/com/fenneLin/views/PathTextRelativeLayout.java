/*
 * A RelativeLayout that paints its own text: a title bent along the upper arc of its bounds and an
 * optional subtitle written straight near the bottom, clipped to an inner oval. init turns drawing
 * on and prepares one shared Paint. onDraw switches that Paint's size and scale between the two
 * texts. setTexts and setSubText redraw at once, while setTextColor and setMainText only store
 * their value, which shows on the next draw.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.fenneLin.util.CommonUtils;

public class PathTextRelativeLayout extends RelativeLayout
{
	private int titleTextSize, subtitleTextSize;
	private String mainText = "正在加载数据，请稍候";
	private String subText = "";
	private int textColor = 0xff7a4b01;
	private Paint textPaint;
	public PathTextRelativeLayout(Context context)
	{
		super(context);
		init(context);
	}

	public PathTextRelativeLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public PathTextRelativeLayout(Context context, AttributeSet attrs,
			int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context){
		 // A software layer keeps the canvas.clipPath call in onDraw working, since
		 // hardware-accelerated canvases before API 18 do not support it.
		 if(android.os.Build.VERSION.SDK_INT >= 11){
	        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	     }
		//让onDraw被调用
		this.setWillNotDraw(false);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setStrokeWidth(1);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Both sizes are converted once here, so later changes to display settings are not picked
		// up by an existing instance.
		titleTextSize = CommonUtils.dpToSp(context, 20);
		subtitleTextSize = CommonUtils.dpToSp(context, 17);
	}
	
	public final void setTextColor(int color){
		textColor=color;
	}
	
	public final void setMainText(String text){
		mainText=text;
	}
	
	public final void setTexts(String main,String sub){
		mainText=main;
		subText=sub;
		invalidate();
	}
	
	public final void setSubText(String text){
		subText=text;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mainText!=null && mainText.length()>0){
			int w=getWidth(),h=getHeight();
			// Padding is a tenth of the height, e.g. 30 px for a 300 px tall view. It pushes the
			// title inward and lifts the subtitle off the bottom.
			int padding=h/10;
			Path path=new Path();
			RectF bounds=new RectF(0,0,w,h);
			// Angles start at 3 o'clock and grow clockwise, so this arc runs from lower left
			// (150°) over the top to lower right (30°).
			path.addArc(bounds, 150, 240);
			textPaint.setTextSize(titleTextSize);
			textPaint.setColor(textColor);
			textPaint.setTextScaleX(1.6f);
			// A positive vertical offset puts the glyphs on the inner side of the clockwise arc,
			// one text size plus the padding in from the edge.
			canvas.drawTextOnPath(mainText, path, 0, textPaint.getTextSize()+padding,textPaint);
			if(subText!=null && subText.length()>0){
				textPaint.setTextScaleX(1);
				textPaint.setTextSize(subtitleTextSize);
				path.reset();
				// The oval is inset by 10 px on every side; clipping to it keeps the subtitle
				// inside the rounded outline.
				bounds.inset(10, 10);
				path.addOval(bounds, Path.Direction.CCW);
				canvas.save();
				canvas.clipPath(path);
				// Align.CENTER centres the subtitle on w/2; its baseline sits one padding plus one
				// text size above the bottom.
				canvas.drawText(subText, w/2, h-padding-textPaint.getTextSize(), textPaint);
				canvas.restore();
			}
		}
	}
}
