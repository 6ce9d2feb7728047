/*
 * Stand-in for AChartEngine's DefaultRenderer (org.achartengine.renderer.DefaultRenderer): the look
 * of a chart and its series renderers. Part of the small Canvas version of the library used by the
 * reading-history screen.
 *
 * The obfuscated build had ProGuard fold constant arguments away, so several setters are called
 * with no argument, most still under their obfuscated names (K, V, O, I, X, Z, x, c(): switches
 * such as legend, zoom, pan, antialiasing and value display), and setClickEnabled, called where
 * the library's examples pass true. Their constants can't be read back; this stand-in draws one
 * plain style (no legend, no zoom or pan, antialiased, values shown, touches recorded), so they
 * change nothing here.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private String chartTitle;
    private float chartTitleTextSize = 15;
    private float labelsTextSize = 10;
    private int labelsColor = 0xffcccccc;
    /** top, left, bottom, right in pixels */
    private int[] margins = { 20, 30, 10, 20 };
    private int selectableBuffer = 15;
    private final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();

    public void K() { }
    public void V() { }
    public void O() { }
    public void I() { }
    public void X() { }
    public void Z() { }
    public void x() { }
    public void c() { }
    public void setClickEnabled() { }

    public void setChartTitle(String title) {
        chartTitle = title;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    /** Titles and labels. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    /** Top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    /** How far outside a drawn item a touch still selects it, in pixels. */
    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void removeAllRenderers() {
        renderers.clear();
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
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
