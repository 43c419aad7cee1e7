/*
 * Stand-in for the chart library com.github.mikephil.charting, which no registry here serves: only
 * the members this app calls (plus the getters its own drawing reads), keeping the data and drawing
 * each data set as a plain line. See README.md.
 */
package com.github.mikephil.charting.data;

import android.graphics.DashPathEffect;

import java.util.List;

public class LineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private boolean drawCircles = true;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private int circleColor;
    private int color;
    private Mode mode = Mode.LINEAR;
    private DashPathEffect dashPathEffect;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    // Neither filling nor value labels are drawn here.
    public void setDrawFilled(boolean filled) {
    }

    public void setDrawValues(boolean enabled) {
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public int getCircleColor(int index) {
        return circleColor;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = lineLength > 0 ? new DashPathEffect(new float[]{lineLength, spaceLength}, phase) : null;
    }

    public DashPathEffect getDashPathEffect() {
        return dashPathEffect;
    }
}
