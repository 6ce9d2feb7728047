/*
 * Draws a filled oval sized to the view's width and, when a non-negative number is set, centers
 * that number inside it. The constructors create a single ShapeDrawable, and its Paint is reused
 * for both the oval and the text, with the color set again before each is drawn.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CustomNumberOvalDrawableView
  extends View
{
  private int fillColor;
  /**
   * Any negative value, such as this default -1, suppresses the text.
   */
  private int number = -1;
  private ShapeDrawable shape;
  private int textColor = -16777216;

  public CustomNumberOvalDrawableView(Context context)
  {
    super(context);
    initShape();
  }
  
  public CustomNumberOvalDrawableView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initShape();
  }
  
  private void initShape()
  {
    this.shape = new ShapeDrawable(new OvalShape());
  }
  
  public final void setFillColor(int color)
  {
    this.fillColor = color;
    invalidate();
  }
  
  public final void setSizeAndNumber(int size, int color, int number)
  {
    // Stores the number and color without invalidating, while setLayoutParams requests a new
    // layout; getLayoutParams must not be null, so the view needs params from a parent or an
    // earlier call.
    this.number = number;
    this.fillColor = color;
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = size;
    layoutParams.width = size;
    setLayoutParams(layoutParams);
  }
  
  public final void setNumber(int number)
  {
    // There is no invalidate here, so the new number appears on the next draw.
    this.number = number;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    Paint paint = this.shape.getPaint();
    paint.setColor(this.fillColor);
    int i = getWidth();
    // The bounds use the width for both sides, so the oval is a circle as wide as the view
    // whatever its height.
    this.shape.setBounds(0, 0, i, i);
    this.shape.draw(canvas);
    if (this.number >= 0)
    {
      // Text size is the width minus 6 px, for example 34 for a 40 px view.
      paint.setTextSize(i - 6);
      paint.setColor(this.textColor);
      paint.setTextAlign(Paint.Align.CENTER);
      Paint.FontMetrics fontMetrics = paint.getFontMetrics();
      // Baseline that centers the text vertically in the oval
      float f = i - (i - (fontMetrics.bottom - fontMetrics.top)) / 2.0F - fontMetrics.bottom;
      // With i = 40, top = -30 and bottom = 8, the text is 38 high, the margin is (40 - 38) / 2 =
      // 1 and the baseline is f = 40 - 1 - 8 = 31; x is i / 2 because the text is center-aligned.
      canvas.drawText(String.valueOf(this.number), i / 2, f, paint);
    }
  }
}
