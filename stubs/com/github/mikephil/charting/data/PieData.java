// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which is not served
// by any reachable registry. Written from this app's callers; plain Android framework code.
package com.github.mikephil.charting.data;

/** The data shown by a PieChart: a single data set. */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
}
