package com.fenneLin.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A MaskedImage whose mask is an oval filling the whole view.
 */
public class CircularImage
  extends MaskedImage
{
  public CircularImage(Context context)
  {
    super(context);
  }
  
  public CircularImage(Context context, AttributeSet paramAttributeSet)
  {
    super(context, paramAttributeSet);
  }
  
  public CircularImage(Context context, AttributeSet paramAttributeSet, int defStyle)
  {
    super(context, paramAttributeSet, defStyle);
  }

  @Override
  public final Bitmap createMask()
  {
    // The width and height must be non-zero, because createBitmap rejects 0.
    Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    Canvas localCanvas = new Canvas(localBitmap);
    // Flag 1 anti-aliases the oval edge.
    Paint localPaint = new Paint(1);
    localPaint.setColor(-16777216);
    localCanvas.drawOval(new RectF(0.0F, 0.0F, getWidth(), getHeight()), localPaint);
    return localBitmap;
  }
}
