/*
 * Supplies MaskedImage with a mask bitmap: a new ARGB_8888 bitmap the size of the view, holding an
 * opaque filled oval that spans its full width and height, with the rest left transparent.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircularImage
  extends MaskedImage
{
  public CircularImage(Context context)
  {
    super(context);
  }
  
  public CircularImage(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
  
  public CircularImage(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
  }

  @Override
  public final Bitmap createMask()
  {
    // Bitmap.createBitmap throws for a zero width or height, so the view needs a non-zero size
    // when this runs.
    Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    Paint paint = new Paint(1);
    paint.setColor(-16777216);
    canvas.drawOval(new RectF(0.0F, 0.0F, getWidth(), getHeight()), paint);
    return bitmap;
  }
}
