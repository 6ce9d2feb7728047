/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer
 * (org.achartengine.renderer.XYMultipleSeriesRenderer, obfuscated as org.achartengine.c.d): the
 * look of an XY chart: axis titles, label colours and alignment, margins colour, on top of the
 * DefaultRenderer settings.
 *
 * As in DefaultRenderer, ProGuard folded the constant arguments of some setters away
 * (D, ay, ae, af, ag, ah, j, aD, aG, am, aj, t(), as: switches such as grid, axes, pan and zoom
 * limits, label counts). Their constants can't be read back; the stand-in's line chart has one
 * plain style (axes, horizontal grid, about five labels per axis, no zoom or pan), so they change
 * nothing here.
 */
package org.achartengine.c;

import android.graphics.Paint;

public class d extends b_2 {
    private float axisTitleTextSize = 12;
    private String xTitle;
    private String yTitle;
    private int xLabelsColor = 0xffeaeaea;
    private int yLabelsColor = 0xffeaeaea;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private int marginsColor = 0;

    public void D() { }
    public void ay() { }
    public void ae() { }
    public void af() { }
    public void ag() { }
    public void ah() { }
    public void j() { }
    public void aD() { }
    public void aG() { }
    public void am() { }
    public void aj() { }
    public void t() { }
    public void as() { }

    /** setAxisTitleTextSize */
    public void d(float size) {
        axisTitleTextSize = size;
    }

    /** setXTitle */
    public void b(String title) {
        xTitle = title;
    }

    /** setYTitle */
    public void c(String title) {
        yTitle = title;
    }

    /** setXLabelsColor */
    public void s(int color) {
        xLabelsColor = color;
    }

    /** setYLabelsColor */
    public void t(int color) {
        yLabelsColor = color;
    }

    /** setYLabelsAlign: the side of its anchor on the axis the label text lies */
    public void a(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** setMarginsColor: the colour behind the whole chart; 0 (transparent) leaves it unpainted */
    public void n(int color) {
        marginsColor = color;
    }

    public float getAxisTitleTextSize() {
        return axisTitleTextSize;
    }

    public String getXTitle() {
        return xTitle;
    }

    public String getYTitle() {
        return yTitle;
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public int getYLabelsColor() {
        return yLabelsColor;
    }

    public Paint.Align getYLabelsAlign() {
        return yLabelsAlign;
    }

    public int getMarginsColor() {
        return marginsColor;
    }
}
