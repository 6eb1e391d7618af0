/*
 * Stand-in for MPAndroidChart's LineChart (a chart library no registry serves): draws each line
 * series as a path on its axis, with circles and value texts when the set asks for them.
 * Drag and scale settings are taken and not used (see Chart).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * This stub ignores the setting. In MPAndroidChart it lets a drag move the highlight along the
     * line.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
    }

    public void animateX(int durationMillis) {
        startPhase(durationMillis, true);
    }

    @Override
    protected void drawData(Canvas canvas, LineData data, Frame frame) {
        float dp = dp();
        for (DataSet<?> s : data.getDataSets()) {
            LineDataSet set = (LineDataSet) s;
            List<Entry> entries = set.getValues();
            Path path = new Path();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = frame.x(e.getX());
                float y = frame.y(e.getY(), set.getAxisDependency());
                if (i == 0) path.moveTo(x, y);
                else path.lineTo(x, y);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(set.getLineWidth() * dp);
            paint.setColor(set.getColor());
            canvas.drawPath(path, paint);
            for (Entry e : entries) {
                float x = frame.x(e.getX());
                float y = frame.y(e.getY(), set.getAxisDependency());
                if (set.isDrawCirclesEnabled()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, set.getCircleRadius() * dp, paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, set.getCircleRadius() * dp / 2, paint);
                    }
                }
                // This stub draws value texts for any number of entries. MPAndroidChart's line
                // renderer stops drawing them once the shown entries reach maxVisibleValueCount.
                if (set.isDrawValuesEnabled()) drawValue(canvas, data, e.getY(), x, y - 4 * dp);
            }
        }
    }
}
