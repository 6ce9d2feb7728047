/*
 * Stand-in for AChartEngine's XYMultipleSeriesRenderer
 * (org.achartengine.renderer.XYMultipleSeriesRenderer): the look of an XY chart: axis titles, label
 * colours and alignment, margins colour, on top of the DefaultRenderer settings.
 *
 * As in DefaultRenderer, ProGuard folded the constant arguments of some setters away
 * (D, ay, ae, af, ag, ah, j, aD, aG, am, aj, t(), as: switches such as grid, axes, pan and zoom
 * limits, label counts). Their constants can't be read back; the stand-in's line chart has one
 * plain style (axes, horizontal grid, about five labels per axis, no zoom or pan), so they change
 * nothing here.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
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

    public void setAxisTitleTextSize(float size) {
        axisTitleTextSize = size;
    }

    public void setXTitle(String title) {
        xTitle = title;
    }

    public void setYTitle(String title) {
        yTitle = title;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsColor(int color) {
        yLabelsColor = color;
    }

    /** The side of its anchor on the axis the label text lies. */
    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    /** The colour behind the whole chart; 0 (transparent) leaves it unpainted. */
    public void setMarginsColor(int color) {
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
