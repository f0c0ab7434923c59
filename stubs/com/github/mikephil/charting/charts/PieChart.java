// Stand-in for the MPAndroidChart library (com.github.PhilJay:MPAndroidChart), which is not served
// by any reachable registry. Written from this app's callers; plain Android framework code.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/** Draws each entry as a slice sized by its share of the total; nothing when the total is 0. */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) { this.data = data; }

    public PieData getData() { return data; }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PieDataSet set = data != null ? data.getDataSet() : null;
        // With no data set this stub draws nothing at all, whereas MPAndroidChart's PieChart draws
        // its no-data text in that case.
        if (set == null) return;
        List<PieEntry> entries = set.getEntries();
        float total = 0f;
        for (PieEntry e : entries) total += Math.max(0f, e.getValue());
        if (total <= 0f) return;

        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        if (size <= 0f) return;
        float left = getPaddingLeft() + (w - size) / 2f;
        float top = getPaddingTop() + (h - size) / 2f;
        oval.set(left, top, left + size, top + size);

        List<Integer> colors = set.getColors();
        paint.setStyle(Paint.Style.FILL);
        float start = -90f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.max(0f, entries.get(i).getValue()) / total * 360f;
            if (sweep <= 0f) continue;
            paint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            // Each slice is drawn as a solid wedge with no centre hole, value text, entry label or
            // legend, unlike MPAndroidChart's PieChart, which draws a hole and labels by default.
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
