/*
 * Stand-in for AChartEngine's LineChart (org.achartengine.chart.LineChart): each series of an
 * XYMultipleSeriesDataset as a line with dots at its points, the area below it filled when its renderer asks for it, axes with
 * value labels, the chart and axis titles. Drawn plainly with Canvas.
 */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class LineChart extends AbstractChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;

    public LineChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /** A step of 1, 2 or 5 times a power of ten giving at most about five intervals over range. */
    private static double niceStep(double range) {
        double raw = range / 5;
        double p = Math.pow(10, Math.floor(Math.log10(raw)));
        double n = raw / p;
        return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * p;
    }

    private static String format(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.1f", v);
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        if ((renderer.getMarginsColor() >>> 24) != 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(renderer.getMarginsColor());
            canvas.drawRect(x, y, x + width, y + height, paint);
        }
        int[] m = renderer.getMargins();
        float left = x + m[1], top = y + m[0], right = x + width - m[3], bottom = y + height - m[2];
        // data bounds; the y axis starts at 0
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = 0;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                minX = Math.min(minX, series.getX(i));
                maxX = Math.max(maxX, series.getX(i));
                if (!Double.isNaN(series.getY(i)))
                    maxY = Math.max(maxY, series.getY(i));
            }
        }
        if (minX > maxX) {
            minX = 0;
            maxX = 1;
        }
        if (maxX == minX)
            maxX = minX + 1;
        double yStep = niceStep(maxY > 0 ? maxY : 1);
        maxY = Math.ceil((maxY > 0 ? maxY : 1) / yStep) * yStep;
        double xStep = niceStep(maxX - minX);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getLabelsColor());
        if (renderer.getChartTitle() != null) {
            paint.setTextSize(renderer.getChartTitleTextSize());
            drawCentered(canvas, renderer.getChartTitle(), (left + right) / 2, y + m[0] / 2f + paint.getTextSize() / 3, paint);
        }
        if (right <= left || bottom <= top)
            return;
        float labelSize = renderer.getLabelsTextSize();
        // axes
        paint.setColor(0xff9a9a9a);
        paint.setStrokeWidth(1);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        // y labels and grid lines
        paint.setTextSize(labelSize);
        for (double v = 0; v <= maxY + yStep / 2; v += yStep) {
            float py = (float) (bottom - v / maxY * (bottom - top));
            paint.setColor(0x309a9a9a);
            canvas.drawLine(left, py, right, py, paint);
            paint.setColor(renderer.getYLabelsColor());
            String text = format(v);
            float tw = paint.measureText(text);
            float tx = renderer.getYLabelsAlign() == Paint.Align.RIGHT ? left - 4 - tw
                    : renderer.getYLabelsAlign() == Paint.Align.CENTER ? left - tw / 2 : left + 4;
            canvas.drawText(text, tx, py + labelSize / 3, paint);
        }
        // x labels
        paint.setColor(renderer.getXLabelsColor());
        for (double v = Math.ceil(minX / xStep) * xStep; v <= maxX + xStep / 1000; v += xStep) {
            float px = (float) (left + (v - minX) / (maxX - minX) * (right - left));
            drawCentered(canvas, format(v), px, bottom + labelSize * 1.3f, paint);
        }
        // axis titles
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getAxisTitleTextSize());
        drawCentered(canvas, renderer.getXTitle(), (left + right) / 2, bottom + labelSize * 1.3f + paint.getTextSize() * 1.2f, paint);
        if (renderer.getYTitle() != null) {
            canvas.save();
            // rotated, along the view's left edge, left of the value labels
            float tx = x + paint.getTextSize(), ty = (top + bottom) / 2;
            canvas.rotate(-90, tx, ty);
            drawCentered(canvas, renderer.getYTitle(), tx, ty, paint);
            canvas.restore();
        }
        // the series
        for (int s = 0; s < dataset.getSeriesCount() && s < renderer.getSeriesRendererCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = (XYSeriesRenderer) renderer.getSeriesRendererAt(s);
            Path line = new Path();
            Path area = new Path();
            int n = 0;
            float firstX = 0, lastX = 0;
            float[] pts = new float[series.getItemCount() * 2];
            for (int i = 0; i < series.getItemCount(); i++) {
                double yv = series.getY(i);
                if (Double.isNaN(yv))
                    continue;
                float px = (float) (left + (series.getX(i) - minX) / (maxX - minX) * (right - left));
                float py = (float) (bottom - yv / maxY * (bottom - top));
                if (n == 0) {
                    line.moveTo(px, py);
                    area.moveTo(px, bottom);
                    firstX = px;
                } else
                    line.lineTo(px, py);
                area.lineTo(px, py);
                pts[n * 2] = px;
                pts[n * 2 + 1] = py;
                lastX = px;
                n++;
            }
            if (n == 0)
                continue;
            if (r.getFillOutsideLine() != null) {
                area.lineTo(lastX, bottom);
                area.lineTo(firstX, bottom);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(r.getFillOutsideLine().getColor(r.getColor()));
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Math.max(2, labelSize / 8));
            paint.setColor(r.getColor());
            canvas.drawPath(line, paint);
            if (r.getPointStyle() == PointStyle.POINT) {
                paint.setStyle(r.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
                float radius = Math.max(3, labelSize / 5);
                for (int i = 0; i < n; i++)
                    canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], radius, paint);
            }
            paint.setStrokeWidth(1);
        }
    }
}
