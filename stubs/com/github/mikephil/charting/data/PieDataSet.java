// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which is not served
// by any reachable registry. Written from this app's callers; plain Android framework code.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The entries of a pie with their label and slice colours (used in order, cycling). */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<Integer>();

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<PieEntry>();
        this.label = label;
    }

    public void addColor(int color) { colors.add(color); }

    public List<Integer> getColors() { return colors; }

    public List<PieEntry> getEntries() { return entries; }

    public String getLabel() { return label; }
}
