/*
 * Extends the charting library's LineChart with lists the caller fills, and draws level and date
 * labels on the canvas after the chart. notifyDataSetChanged rebuilds the chart data from
 * dataSets, and onDraw lays out the labels from the content rectangle, so the lists must be filled
 * before that call.
 */
package we.jay.zhixue.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

import we.jay.zhixue.JayApplication;

/**
 * A paper's level-trend chart. TrendReportFragment fills dateDisp, dataSets and legendEntries,
 * then calls notifyDataSetChanged. The dates label the x axis, one per point, and the levels D
 * to A+ label the y axis at the heights 2 to 9 the fragment gives them.
 */
public final class ScoreHistoryLineChart extends LineChart {
    private static final String[] LEVELS = {"D", "D+", "C", "C+", "B", "B+", "A", "A+"};
    private final List<String> dateDisp = new ArrayList<>();
    public final List<LegendEntry> legendEntries = new ArrayList<>();
    public final List<LineDataSet> dataSets = new ArrayList<>();
    /**
     * Taken from the skin when the view is built; setLineColor later changes it along with the
     * sets and legend entries already added.
     */
    public int lineColor = JayApplication.getSkin().color;
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScoreHistoryLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextSize(24f);
        labelPaint.setColor(0xFF757575);
    }

    public List<String> getDateDisp() {
        return dateDisp;
    }

    public List<LegendEntry> getDataLegendEntries() {
        return legendEntries;
    }

    public void setLineColor(int color) {
        lineColor = color;
        for (LineDataSet set : dataSets) {
            set.setColor(color);
            set.setCircleColor(color);
        }
        for (LegendEntry entry : legendEntries) {
            entry.formColor = color;
        }
        invalidate();
    }

    /**
     * Wraps the current dataSets in a new LineData on each call, so sets added since the last call
     * are charted.
     */
    @Override
    public void notifyDataSetChanged() {
        setData(new LineData(dataSets));
        super.notifyDataSetChanged();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LineData data = getData();
        if (data == null || dataSets.isEmpty()) {
            return;
        }
        RectF content = getContentRect();
        // Labels are placed as if the y axis ran from 0 at the content bottom to yMax at its top,
        // and the floor of 1 avoids a division by zero. With yMax 9, A+ (height 9) sits at the top
        // and D (height 2) two ninths up; with yMax 5, only D to B are drawn.
        float yMax = Math.max(data.getYMax(), 1f);
        for (int level = 0; level < LEVELS.length; level++) {
            float height = level + 2;
            if (height <= yMax) {
                canvas.drawText(LEVELS[level], 8f, content.bottom - height / yMax * content.height(), labelPaint);
            }
        }
        for (int i = 0; i < dateDisp.size(); i++) {
            // Dates are spread evenly from the left edge to the right: three dates over a width of
            // 300 from left 20 land at 20, 170 and 320. A single date would divide by zero, so it
            // goes at the left edge.
            float x = dateDisp.size() == 1 ? content.left : content.left + i * content.width() / (dateDisp.size() - 1);
            canvas.drawText(dateDisp.get(i), x, getHeight() - 8f, labelPaint);
        }
    }
}
