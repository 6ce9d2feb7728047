/*
 * Draws a horizontal row of dots, one per page, with the dot at selectedIndex filled by a radial
 * gradient (plus an optional shadow) and every other dot in a flat colour. onSizeChanged works out
 * the row's starting x and the vertical centre from pageCount, radius and spacing. onDraw then
 * steps along the row from that start. pageCount and radius therefore need their values before the
 * size change that positions the row.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicator extends View {
	private static int spacing = 10;
	private static float defaultRadius = 6;

	public static int MODE_HIDDEN = 0;
	public static int MODE_SOLID = 1;
	public static int MODE_SHADOW = 2;
	public static int MODE_OUTLINE = 3;

	private int selectedIndex = 0;
	private boolean shadowEnabled = true;
	private int indicatorMode = MODE_SOLID;

	private int inactiveColor = 0xffa0a0a0;
	private int activeColor = 0xfff6f6ab;

	private Paint paint;
	private float radius = defaultRadius;
	private int pageCount;
	private float startX;
	private float centerY;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		float cx = startX;
		for (int i = 0; i < pageCount; i++) {
			if (i == selectedIndex) {
				Shader mShader = new RadialGradient(cx, centerY, radius,
						activeColor, inactiveColor, Shader.TileMode.CLAMP);
				paint.setShader(mShader);
				if (shadowEnabled) {
					// The shadow blur equals the radius; only MODE_SHADOW also moves the shadow
					// down by one radius.
					paint.setShadowLayer(radius, 0, indicatorMode == MODE_SHADOW ? radius : 0, activeColor);
				}
			} else {
				paint.setShader(null);
				// One Paint is reused for every dot, so the selected dot's gradient and shadow are
				// cleared here before the next dots are drawn.
				paint.setShadowLayer(0, 0, 0, 0);
				paint.setColor(i == selectedIndex ? activeColor : inactiveColor);
			}
			canvas.drawCircle(cx, centerY, radius, paint);
			// Each step moves one diameter plus the gap: with radius 6 and spacing 10, centres are
			// 22 px apart.
			cx += 2 * radius + spacing;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Row width: 5 dots of radius 6 give 5*12 + 4*10 = 100, so in a 300 px wide view startX is
		// (300 - 100) / 2 = 100.
		float contentWidth = pageCount * 2 * radius + (pageCount - 1) * spacing;
		startX = (w - contentWidth) / 2;
		centerY = h / 2.0F;
	}
}
