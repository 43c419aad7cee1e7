/*
 * Stand-in for the chart library com.github.mikephil.charting, which no registry here serves: only
 * the members this app calls (plus the getters its own drawing reads), keeping the data and drawing
 * each data set as a plain line. See README.md.
 */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend {
    public enum LegendForm { LINE }

    private List<LegendEntry> entries = new ArrayList<>();

    public void setCustom(List<LegendEntry> entries) {
        this.entries = entries;
    }

    public LegendEntry[] getEntries() {
        return entries.toArray(new LegendEntry[0]);
    }
}
