/*
 * Stand-in for AChartEngine's PieChart (org.achartengine.chart.PieChart): one slice per item of a CategorySeries, coloured by the renderer's series
 * renderers, the chart title on top and each slice labelled with its category and value outside
 * the pie. A highlighted slice is drawn pulled out. Drawn plainly with Canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class PieChart extends AbstractChart {
    private final CategorySeries dataset;
    private final DefaultRenderer renderer;
    private float centerX, centerY, radius;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private double total() {
        double total = 0;
        for (int i = 0; i < dataset.getItemCount(); i++)
            total += dataset.getValue(i);
        return total;
    }

    /** A slice's label: its category, and its value when its renderer has a value format. */
    private String label(int i) {
        SimpleSeriesRenderer r = i < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(i) : null;
        String label = dataset.getCategory(i);
        if (r != null && r.getChartValuesFormat() != null)
            label = label + " " + r.getChartValuesFormat().format(dataset.getValue(i));
        return label;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        int[] m = renderer.getMargins();
        int left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        if (renderer.getChartTitle() != null) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            top += (int) paint.getTextSize();
            drawCentered(canvas, renderer.getChartTitle(), (left + right) / 2f, top, paint);
            top += (int) (paint.getTextSize() / 2);
        }
        paint.setTextSize(renderer.getLabelsTextSize());
        // Room for one label line on each side of the pie.
        double total = total();
        int count = dataset.getItemCount();
        // room beside the pie for the widest label, and above and below it for half a line
        float labelGap = paint.getTextSize() * 0.8f;
        float widest = 0;
        for (int i = 0; i < count; i++)
            widest = Math.max(widest, paint.measureText(label(i)));
        centerX = (left + right) / 2f;
        centerY = (top + bottom) / 2f;
        radius = Math.max(0, Math.min((right - left) / 2f - labelGap - widest - 4, (bottom - top) / 2f - labelGap / 2 - paint.getTextSize()));
        if (count == 0 || total <= 0 || radius <= 0)
            return;
        float angle = 0;
        for (int i = 0; i < count; i++) {
            float sweep = (float) (dataset.getValue(i) / total * 360);
            double mid = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            SimpleSeriesRenderer r = i < renderer.getSeriesRendererCount() ? renderer.getSeriesRendererAt(i) : null;
            float shift = r != null && r.isHighlighted() ? radius * 0.1f : 0;
            float cx = centerX + cos * shift, cy = centerY + sin * shift;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(r != null ? r.getColor() : 0xff888888);
            canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), angle, sweep, true, paint);
            // label: a short line out of the slice, then the category and its value
            paint.setColor(renderer.getLabelsColor());
            paint.setStyle(Paint.Style.STROKE);
            float x1 = cx + cos * radius, y1 = cy + sin * radius;
            float x2 = cx + cos * (radius + labelGap), y2 = cy + sin * (radius + labelGap);
            canvas.drawLine(x1, y1, x2, y2, paint);
            paint.setStyle(Paint.Style.FILL);
            String label = label(i);
            float tw = paint.measureText(label);
            float tx = cos >= 0 ? x2 + 4 : x2 - 4 - tw;
            canvas.drawText(label, tx, y2 + paint.getTextSize() / 3, paint);
            angle += sweep;
        }
    }

    @Override
    public SeriesSelection getSeriesAndPointForScreenCoordinate(float x, float y) {
        double total = total();
        if (radius <= 0 || total <= 0)
            return null;
        float dx = x - centerX, dy = y - centerY;
        // a pulled-out slice reaches a tenth of the radius further; the buffer adds a margin
        if (Math.sqrt(dx * dx + dy * dy) > radius * 1.1f + renderer.getSelectableBuffer())
            return null;
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        if (angle < 0)
            angle += 360;
        double start = 0;
        for (int i = 0; i < dataset.getItemCount(); i++) {
            double sweep = dataset.getValue(i) / total * 360;
            if (angle >= start && angle < start + sweep)
                return new SeriesSelection(0, i, dataset.getValue(i));
            start += sweep;
        }
        return null;
    }
}
