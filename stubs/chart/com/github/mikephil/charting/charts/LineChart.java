/*
 * Stand-in for the chart library com.github.mikephil.charting, which no registry here serves: only
 * the members this app calls (plus the getters its own drawing reads), keeping the data and drawing
 * each data set as a plain line. See README.md.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Plots y from 0 to the data's largest y, and x from its smallest to its largest x, inside the
 * content rect; the legend's labels go along the top.
 */
public class LineChart extends View {
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(28f);
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    // The bounds are read from the data at each draw, so there is nothing to recompute here.
    public void notifyDataSetChanged() {
    }

    public RectF getContentRect() {
        return new RectF(64f, 48f, getWidth() - 24f, getHeight() - 40f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float labelX = 64f;
        paint.setStyle(Paint.Style.FILL);
        for (LegendEntry entry : legend.getEntries()) {
            paint.setColor(entry.formColor);
            canvas.drawText(String.valueOf(entry.label), labelX, 32f, paint);
            labelX += paint.measureText(String.valueOf(entry.label)) + 32f;
        }
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        RectF content = getContentRect();
        float xMin = data.getXMin();
        float xSpan = Math.max(data.getXMax() - xMin, 1f);
        float yMax = Math.max(data.getYMax(), 1f);
        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float x = content.left + (e.getX() - xMin) / xSpan * content.width();
                float y = content.bottom - e.getY() / yMax * content.height();
                if (path.isEmpty()) path.moveTo(x, y); else path.lineTo(x, y);
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setPathEffect(null);
                    paint.setColor(set.getCircleColor(0));
                    canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                }
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            paint.setPathEffect(set.getDashPathEffect());
            canvas.drawPath(path, paint);
        }
        paint.setPathEffect(null);
    }
}
