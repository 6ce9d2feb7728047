/*
 * Draws a one-line reading status strip: the current time on the left, a battery outline filled
 * according to batteryLevel, a progress line for percent, and percentText aligned right. The first
 * onDraw computes every rectangle once, taking the width from StorageDisplay's screen metrics
 * rather than from the view. Later draws only refresh the clock text and the two fill lengths.
 * Because layout is fixed after that first pass, text widths measured then decide where the
 * battery and the bar end.
 */
package com.fenneLin.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.fenneLin.util.StorageDisplay;

public class ReadPercentView extends View {
    private static int margin = 10;// 边距

    /**
     * All sizes here are in pixels and are used without density scaling.
     */
    private static int textSize = 18;
    private static int progressHeight = 8;//阅读进度百分比条高度
    private static int batteryHeight = 14;

    private Time time;//当前时间
    private int viewHeight, viewWidth; //View的高和宽
    private int batteryLevel;
    /**
     * Baseline shared by the time text and the percentage text.
     */
    private int baselineY;

    private StringBuilder percentText;//阅读进度百分比文本
    private String timeText;//时间文本

    /**
     * These rectangles are reused on every draw; the first layout pass fills them, so onDraw
     * creates no new ones.
     */
    private Rect progressRect, progressFillRect, batteryRect, batteryLevelRect, batteryTipRect;

    private TextPaint textPaint;
    private double percent;

    public ReadPercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentText = new StringBuilder(10);
        progressRect = new Rect();
        progressFillRect = new Rect();
        batteryRect = new Rect();
        batteryLevelRect = new Rect();
        batteryTipRect = new Rect();

        time = new Time();
        time.setToNow();
        // The clock text is formatted here, and onDraw refreshes it on every draw.
        timeText = time.format("%H:%M");
        viewHeight = 0;
        viewWidth = 0;
        batteryLevel = 100;// 电量

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0);
        textPaint.setAntiAlias(true);// 消除锯齿
        textPaint.setTextSize(textSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        time.setToNow();
        timeText = time.format("%H:%M");
        // One-time layout: viewWidth stays positive afterwards, so this block runs once per
        // instance.
        if (viewWidth <= 0) {
            viewWidth = StorageDisplay.getDisplayMetrics().widthPixels;// 获取屏幕宽度
            viewHeight = getHeight();// 获取View的高

            // The battery starts after the clock text plus two margins; a 40 px wide time puts it
            // at x = 60.
            batteryRect.left = margin * 2 + (int) textPaint.measureText(timeText);// 时间占左边位置
            // Centred vertically, one pixel low: in a 30 px tall view the top is (30 - 14) / 2 + 1
            // = 9.
            batteryRect.top = (viewHeight - batteryHeight) / 2 + 1;
            batteryRect.right = batteryRect.left + 20;
            batteryRect.bottom = batteryRect.top + batteryHeight;
            batteryLevelRect.set(batteryRect);
            // The level fill sits 2 px inside the outline, so it is 16 px wide inside the 20 px
            // body.
            batteryLevelRect.inset(2, 2);
            batteryTipRect.set(batteryRect);
            // The tip is the body trimmed by a quarter of its height top and bottom (14 / 4 = 3,
            // leaving 8 px), moved 3 px left and cut off at the body's left edge, giving a 3 px
            // nub on the left side.
            batteryTipRect.inset(0, batteryRect.height() / 4);
            batteryTipRect.offset(-3, 0);
            batteryTipRect.right = batteryRect.left;

            progressRect.left = margin + batteryRect.right;// 电池占左边位置
            progressRect.top = (viewHeight - progressHeight) / 2 + 1;
            progressRect.bottom = progressRect.top + progressHeight;
            // The bar ends three margins before the percentage text, whose width is measured at
            // this first draw.
            progressRect.right = (int) (viewWidth - textPaint.measureText(percentText.toString()) - 3 * margin);
            progressFillRect.set(progressRect);
            // With text size 18 the baseline is half the height plus 8.
            baselineY = viewHeight / 2
                    + (textSize - 2) / 2;
        }
        if (viewWidth > 0) {
            textPaint.setAlpha(0xff); // 画出时钟

            textPaint.setTextAlign(Paint.Align.LEFT);// 左对齐
            canvas.drawText(timeText, margin, baselineY, textPaint);

            textPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(batteryTipRect, textPaint);
            canvas.drawRect(batteryRect, textPaint);
            // The fill shrinks from the left. Level 100 keeps all 16 px; level 25 moves the left
            // edge by 16 * 75 / 100 = 12, leaving 4 px at the right end.
            batteryLevelRect.left = batteryRect.left + 2
                    + (batteryRect.width() - 4) * (100 - batteryLevel) / 100;
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The battery fill is drawn half transparent, then full alpha is restored for
            // everything after it.
            textPaint.setAlpha(128);
            canvas.drawRect(batteryLevelRect, textPaint);

            textPaint.setAlpha(0xff);

            textPaint.setStyle(Paint.Style.STROKE);//进度条空心
            canvas.drawRect(progressRect, textPaint);
            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // percent runs from 0 to 100: 37.5 on a 200 px wide bar gives a 75 px line, drawn
            // along the bar's centre.
            progressFillRect.right = (int) (progressFillRect.left + progressRect.width() * percent / 100.0);
            canvas.drawLine(progressFillRect.left, progressFillRect.centerY(),
                    progressFillRect.right, progressFillRect.centerY(),
                    textPaint);// 画出进度条

            textPaint.setTextAlign(Paint.Align.RIGHT);// 右对齐
            // Right alignment puts the end of the text one margin from the right edge of the
            // screen-derived width.
            canvas.drawText(percentText.toString(), viewWidth - margin, baselineY, textPaint);// 画百分比文字
        }
    }
}
