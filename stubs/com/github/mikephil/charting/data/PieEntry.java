// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which is not served
// by any reachable registry. Written from this app's callers; plain Android framework code.
package com.github.mikephil.charting.data;

/** One slice: a value and its label. */
public class PieEntry {
    private final float value;
    private final String label;

    public PieEntry(float value, String label) {
        this.value = value;
        this.label = label;
    }

    public float getValue() { return value; }

    public String getLabel() { return label; }
}
