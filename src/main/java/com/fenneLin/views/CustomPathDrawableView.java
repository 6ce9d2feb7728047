/*
 * Draws a filled triangle or rectangle that fills the view. The ShapeDrawable is built on the
 * first draw from the view's size at that moment and reused afterwards. As a result,
 * useLeftTriangle must be called before the first draw, and later size changes keep the first
 * shape. setFillColor recolors the cached shape once it exists and otherwise holds the color for
 * its creation.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.view.View;

public class CustomPathDrawableView
  extends View
{
  /**
   * The default 2 draws a triangle with its base on the top edge and its tip at the bottom center.
   */
  private int direction = 2;
  private int fillColor = 0;
  private ShapeDrawable shape;
  /**
   * 0 builds a triangle path and 1 a rectangle.
   */
  private int shapeType = 0;

  public CustomPathDrawableView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public final void useLeftTriangle()
  {
    this.shapeType = 0;
    // Direction 1 puts the base on the left edge and the tip at the middle of the right edge.
    this.direction = 1;
  }

  public final void setFillColor(int color)
  {
    this.fillColor = color;
    // Before the first draw there is no shape, so the color is only stored, and onDraw applies it
    // when it builds the shape.
    if (this.shape != null)
    {
      this.shape.getPaint().setColor(color);
      invalidate();
    }
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    if (this.shape == null)
    {
      int i = getWidth();
      int j = getHeight();
      if (this.shapeType == 0)
      {
        // Triangle filling the view; direction selects which way its tip points
        Path path = new Path();
        // Direction 0: tip at the top center, base on the bottom edge.
        if (this.direction == 0)
        {
          path.moveTo(i / 2, 0.0F);
          path.lineTo(i, j);
          path.lineTo(0.0F, j);
          path.close();
        }
        else if (this.direction == 1)
        {
          path.moveTo(0.0F, 0.0F);
          path.lineTo(i, j / 2);
          path.lineTo(0.0F, j);
          path.close();
        }
        else if (this.direction == 2)
        {
          // For a 20 x 10 view, direction 2 gives the points (0,0), (20,0) and (10,10).
          path.moveTo(0.0F, 0.0F);
          path.lineTo(i, 0.0F);
          path.lineTo(i / 2, j);
          path.close();
        }
        else if (this.direction == 3)
        {
          // Direction 3: tip at the middle of the left edge, base on the right edge.
          path.moveTo(0.0F, j / 2);
          path.lineTo(i, 0.0F);
          path.lineTo(i, j);
          path.close();
        }
        // The path's standard size equals the view size, so it maps one to one onto the bounds set
        // below.
        this.shape = new ShapeDrawable(new PathShape(path, i, j));
      }
      else if (this.shapeType == 1)
      {
        this.shape = new ShapeDrawable(new RectShape());
      }
      this.shape.getPaint().setColor(this.fillColor);
      // The bounds are set only once, so a later size change does not resize the cached shape.
      this.shape.setBounds(0, 0, i, j);
    }
    this.shape.draw(canvas);
  }
}
