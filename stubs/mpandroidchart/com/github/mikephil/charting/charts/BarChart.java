/*
 * Stand-in for MPAndroidChart's BarChart (a chart library no registry serves): draws each bar
 * series as bars from zero, barWidth x units wide, with an optional shadow and value texts
 * (above or inside the bar) while fewer entries than maxVisibleValueCount are shown.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    public void animateY(int durationMillis) {
        startPhase(durationMillis, false);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data, Frame frame) {
        float dp = dp();
        float half = frame.width(data.getBarWidth()) / 2;
        boolean values = data.getEntryCount() < maxVisibleValueCount;
        for (DataSet<?> set : data.getDataSets()) {
            for (Entry e : set.getValues()) {
                BarEntry bar = (BarEntry) e;
                float x = frame.x(bar.getX());
                float top = frame.y(bar.getY(), set.getAxisDependency());
                float base = frame.y(0, set.getAxisDependency());
                paint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    paint.setColor(0xFFD7D7D7);
                    canvas.drawRect(x - half, frame.plot.top, x + half, frame.plot.bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(x - half, Math.min(top, base), x + half, Math.max(top, base), paint);
                if (values && set.isDrawValuesEnabled()) {
                    // A negative bar gets the same offset, so with values above bars its text sits
                    // 4 dp above the bar's lower end, inside the bar. MPAndroidChart flips the
                    // offset for negative values.
                    drawValue(canvas, data, bar.getY(), x, drawValueAboveBar ? top - 4 * dp : top + 12 * dp);
                }
            }
        }
    }
}
