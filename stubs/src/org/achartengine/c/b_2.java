/*
 * Stand-in for AChartEngine's DefaultRenderer (org.achartengine.renderer.DefaultRenderer, obfuscated
 * as org.achartengine.c.b; the decompiler calls it b_2): the look of a chart and its series
 * renderers. Part of the small Canvas version of the library used by the reading-history screen.
 *
 * The obfuscated build had ProGuard fold constant arguments away, so several setters are called
 * with no argument (K, V, O, I, X, Z, x, c(), Q: switches such as legend, zoom, pan, antialiasing,
 * click and value display). Their constants can't be read back; this stand-in draws one plain
 * style (no legend, no zoom or pan, antialiased, values shown, touches recorded), so they change
 * nothing here.
 */
package org.achartengine.c;

import java.util.ArrayList;
import java.util.List;

public class b_2 {
    private String chartTitle;
    private float chartTitleTextSize = 15;
    private float labelsTextSize = 10;
    private int labelsColor = 0xffcccccc;
    /** top, left, bottom, right in pixels */
    private int[] margins = { 20, 30, 10, 20 };
    private int selectableBuffer = 15;
    private final List<c_2> renderers = new ArrayList<c_2>();

    public void K() { }
    public void V() { }
    public void O() { }
    public void I() { }
    public void X() { }
    public void Z() { }
    public void x() { }
    public void c() { }
    public void Q() { }

    /** setChartTitle */
    public void a(String title) {
        chartTitle = title;
    }

    /** setChartTitleTextSize */
    public void a(float size) {
        chartTitleTextSize = size;
    }

    /** setLabelsColor: titles and labels */
    public void c(int color) {
        labelsColor = color;
    }

    /** setLabelsTextSize */
    public void b(float size) {
        labelsTextSize = size;
    }

    /** setMargins: top, left, bottom, right */
    public void a(int[] margins) {
        this.margins = margins;
    }

    /** setSelectableBuffer: how far outside a drawn item a touch still selects it, in pixels */
    public void a(int buffer) {
        selectableBuffer = buffer;
    }

    /** addSeriesRenderer */
    public void a(c_2 renderer) {
        renderers.add(renderer);
    }

    /** removeAllRenderers */
    public void f() {
        renderers.clear();
    }

    /** getSeriesRendererCount */
    public int g() {
        return renderers.size();
    }

    /** getSeriesRendererAt */
    public c_2 b(int index) {
        return renderers.get(index);
    }

    public String getChartTitle() {
        return chartTitle;
    }

    public float getChartTitleTextSize() {
        return chartTitleTextSize;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public int[] getMargins() {
        return margins;
    }

    public int getSelectableBuffer() {
        return selectableBuffer;
    }
}
