/*
 * Stand-in for the chart library com.github.mikephil.charting, which no registry here serves: only
 * the members this app calls (plus the getters its own drawing reads), keeping the data and drawing
 * each data set as a plain line. See README.md.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float x;
    private final float y;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
