/*
 * An ImageView that, while Config.ReaderSec.iNightmode is true, paints a translucent black layer
 * over its padded content area after the image is drawn. The layer is an anti-aliased oval once
 * setOval was called, otherwise a rectangle.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenneLin.config.Config;

public class AutoNightImageView extends ImageView {
	private boolean oval = false;
	public AutoNightImageView(Context context) {
		super(context);
	}

	public AutoNightImageView(Context context, AttributeSet attribs) {
		super(context, attribs);
	}

	public AutoNightImageView(Context context, AttributeSet attribs, int defStyle) {
		super(context, attribs, defStyle);
	}

	public final void setOval() {
		oval = true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (Config.ReaderSec.iNightmode) {
            Rect drawRect = new Rect();
			getDrawingRect(drawRect);
			drawRect.top += getPaddingTop();
			drawRect.right -= getPaddingRight();
			drawRect.bottom -= getPaddingBottom();
			drawRect.left += getPaddingLeft();
			Paint paint = new Paint();
			// An alpha of 0x7f is about half opacity, so the image shows through dimmed.
			paint.setColor(0x7f000000);
            if (oval) {
                paint.setAntiAlias(true);
                canvas.drawOval(new RectF(drawRect), paint);
            }
			else
				canvas.drawRect(drawRect, paint);
		}
	}
}
