/*
 * Stand-in for MPAndroidChart's chart view (a chart library no registry serves): the base of
 * LineChart and BarChart, with only the members the app calls. It draws its data for real on the
 * View's canvas: the y axes' labels left and right, the x axis's labels below, and the series
 * (drawData of the subclass) in the plot area between them, animated along x or y when asked.
 * The app feeds it from a timer thread, so whatever changes the picture asks for a redraw with
 * postInvalidate, and drawing reads copies of the data. Touch gestures are not rebuilt: the app
 * turns touch off, and the selection listener, drag and zoom settings are taken and not used.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public abstract class Chart<T extends ChartData<?>> extends View {
    private volatile T data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean touchEnabled = true;
    private boolean drawGridBackground;
    private final float[] extraOffsets = new float[4];
    private volatile float visibleXRangeMaximum = Float.NaN;
    private volatile float viewX = -Float.MAX_VALUE;
    private volatile long animationStart;
    private volatile long animationDuration;
    private volatile boolean animateAlongX;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Maps values into the plot area, with the animation's phase along y. */
    protected static final class Frame {
        final RectF plot;
        final float lo, hi, phaseY;
        final float[] left, right;

        Frame(RectF plot, float lo, float hi, float[] left, float[] right, float phaseY) {
            this.plot = plot;
            this.lo = lo;
            this.hi = hi;
            this.left = left;
            this.right = right;
            this.phaseY = phaseY;
        }

        float x(float value) {
            return plot.left + (value - lo) / (hi - lo) * plot.width();
        }

        float y(float value, YAxis.AxisDependency axis) {
            float[] r = axis == YAxis.AxisDependency.LEFT ? left : right;
            // phaseY scales the distance from the axis minimum, so under animateY everything rises
            // from the plot's bottom, and a bar's zero line moves too when that minimum is not 0.
            // MPAndroidChart scales the values themselves, so its bars grow from zero.
            return plot.bottom - (value - r[0]) / (r[1] - r[0]) * plot.height() * phaseY;
        }

        float width(float xUnits) {
            return xUnits / (hi - lo) * plot.width();
        }
    }

    protected abstract void drawData(Canvas canvas, T data, Frame frame);

    /**
     * The listener is dropped in this stub; MPAndroidChart keeps it and calls it when a value is
     * tapped and highlighted, or when the highlight is cleared.
     */
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        T d = data;
        if (d != null) {
            d.notifyDataChanged();
        }
        // This stub redraws by itself, from any thread. MPAndroidChart's notifyDataSetChanged only
        // recalculates, and the caller must still invalidate the chart.
        postInvalidate();
    }

    /** Removes every data set; getData() then holds none. */
    public void clearValues() {
        T d = data;
        if (d != null) {
            d.clearValues();
        }
        postInvalidate();
    }

    /** Room around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left;
        extraOffsets[1] = top;
        extraOffsets[2] = right;
        extraOffsets[3] = bottom;
        postInvalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * This stub ignores the setting. In MPAndroidChart it makes a pinch zoom scale x and y
     * together rather than each axis on its own.
     */
    public void setPinchZoom(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
        postInvalidate();
    }

    /** At most this many x units are shown; moveViewToX picks the window. */
    public void setVisibleXRangeMaximum(float range) {
        // This stub keeps the range and applies it at every draw, so it may come before setData.
        // MPAndroidChart scales the viewport at once, and the data must be set first.
        visibleXRangeMaximum = range;
        postInvalidate();
    }

    /** Puts the window's left edge at x, as far as the axis range allows. */
    public void moveViewToX(float x) {
        viewX = x;
        postInvalidate();
    }

    /** Draws the data in over the given time, along x or growing along y. */
    protected void startPhase(int durationMillis, boolean alongX) {
        animateAlongX = alongX;
        animationStart = SystemClock.uptimeMillis();
        animationDuration = durationMillis;
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    protected float dp() {
        return getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        T d = data;
        if (d == null || d.getDataSetCount() == 0 || d.getEntryCount() == 0) {
            return;
        }
        float dp = dp();
        float phase = 1f;
        long duration = animationDuration;
        if (duration > 0) {
            long elapsed = SystemClock.uptimeMillis() - animationStart;
            if (elapsed < duration) {
                phase = (float) elapsed / duration;
                postInvalidateOnAnimation();
            } else {
                animationDuration = 0;
            }
        }

        // the x range: the axis's fixed ends, else the data's; a narrower visible range is a window
        float lo = Float.isNaN(xAxis.getAxisMinimum()) ? d.getXMin() - xAxis.getSpaceMin() : xAxis.getAxisMinimum();
        float hi = Float.isNaN(xAxis.getAxisMaximum()) ? d.getXMax() : xAxis.getAxisMaximum();
        float range = visibleXRangeMaximum;
        if (range > 0 && hi - lo > range) {
            lo = Math.max(lo, Math.min(viewX, hi - range));
            hi = lo + range;
        }
        if (hi <= lo) {
            hi = lo + 1;
        }
        float[] left = yRange(axisLeft, d);
        float[] right = yRange(axisRight, d);

        float pad = 4 * dp;
        RectF plot = new RectF(extraOffsets[0] * dp, extraOffsets[1] * dp,
                getWidth() - extraOffsets[2] * dp, getHeight() - extraOffsets[3] * dp);
        plot.top += textHeight(axisLeft, dp) / 2;
        if (axisLeft.isEnabled()) plot.left += labelWidth(axisLeft, left, dp) + pad;
        if (axisRight.isEnabled()) plot.right -= labelWidth(axisRight, right, dp) + pad;
        if (xAxis.isEnabled()) plot.bottom -= textHeight(xAxis, dp) + pad;
        if (plot.width() <= 0 || plot.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(plot, paint);
        }
        drawYAxis(canvas, axisLeft, left, plot, plot.left, plot.left - pad, Paint.Align.RIGHT, dp);
        drawYAxis(canvas, axisRight, right, plot, plot.right, plot.right + pad, Paint.Align.LEFT, dp);
        drawXAxis(canvas, lo, hi, plot, pad, dp);

        canvas.save();
        // along x the data is uncovered from the left
        canvas.clipRect(plot.left, plot.top, plot.left + plot.width() * (animateAlongX ? phase : 1f), plot.bottom);
        drawData(canvas, d, new Frame(plot, lo, hi, left, right, animateAlongX ? 1f : phase));
        canvas.restore();
    }

    /** The axis's fixed ends, else the data's on that axis with 10% room below and spaceTop above. */
    private static float[] yRange(YAxis axis, ChartData<?> d) {
        float dataMin = d.getYMin(axis.getAxisDependency());
        float dataMax = d.getYMax(axis.getAxisDependency());
        if (dataMin > dataMax) {
            dataMin = 0;
            dataMax = 1;
        }
        float span = dataMax - dataMin == 0 ? 1 : dataMax - dataMin;
        float min = Float.isNaN(axis.getAxisMinimum()) ? dataMin - span * 0.1f : axis.getAxisMinimum();
        float max = Float.isNaN(axis.getAxisMaximum()) ? dataMax + span * axis.getSpaceTop() / 100f : axis.getAxisMaximum();
        return new float[] {min, max > min ? max : min + 1};
    }

    /** Label values at a round interval near (max - min) / labelCount: 1, 2 or 5 times a power of ten. */
    private static List<Float> labels(AxisBase axis, float min, float max) {
        double rough = (max - min) / axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
        double step = rough / magnitude;
        double interval = (step > 5 ? 10 : step > 2 ? 5 : step > 1 ? 2 : 1) * magnitude;
        List<Float> values = new ArrayList<>();
        for (double v = Math.ceil(min / interval) * interval; v <= max + interval / 1000; v += interval) {
            values.add((float) v);
        }
        return values;
    }

    static String format(float value) {
        float rounded = Math.round(value);
        return Math.abs(value - rounded) < 0.005f ? String.valueOf((int) rounded) : String.format(Locale.US, "%.1f", value);
    }

    private Paint text(ComponentBase component, float size, int color, float dp) {
        textPaint.setTypeface(component != null ? component.getTypeface() : null);
        textPaint.setTextSize(size * dp);
        textPaint.setColor(color);
        return textPaint;
    }

    private float textHeight(ComponentBase component, float dp) {
        Paint.FontMetrics fm = text(component, component.getTextSize(), component.getTextColor(), dp).getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float labelWidth(YAxis axis, float[] range, float dp) {
        Paint p = text(axis, axis.getTextSize(), axis.getTextColor(), dp);
        float width = 0;
        for (float value : labels(axis, range[0], range[1])) {
            width = Math.max(width, p.measureText(format(value)));
        }
        return width;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, RectF plot, float edge, float textX, Paint.Align align, float dp) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(axis.getTextColor());
        Paint p = text(axis, axis.getTextSize(), axis.getTextColor(), dp);
        p.setTextAlign(align);
        for (float value : labels(axis, range[0], range[1])) {
            float y = plot.bottom - (value - range[0]) / (range[1] - range[0]) * plot.height();
            canvas.drawText(format(value), textX, y - (p.ascent() + p.descent()) / 2, p);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
        if (axis.isDrawAxisLineEnabled()) canvas.drawLine(edge, plot.top, edge, plot.bottom, paint);
        if (axis.isDrawZeroLineEnabled() && range[0] < 0 && range[1] > 0) {
            float y = plot.bottom + range[0] / (range[1] - range[0]) * plot.height();
            canvas.drawLine(plot.left, y, plot.right, y, paint);
        }
    }

    private void drawXAxis(Canvas canvas, float lo, float hi, RectF plot, float pad, float dp) {
        if (!xAxis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp);
        paint.setColor(xAxis.getTextColor());
        Paint p = text(xAxis, xAxis.getTextSize(), xAxis.getTextColor(), dp);
        p.setTextAlign(Paint.Align.CENTER);
        for (float value : labels(xAxis, lo, hi)) {
            float x = plot.left + (value - lo) / (hi - lo) * plot.width();
            canvas.drawText(format(value), x, plot.bottom + pad - p.ascent(), p);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, plot.top, x, plot.bottom, paint);
        }
        if (xAxis.isDrawAxisLineEnabled()) canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, paint);
    }

    /** A value's text, centred at x with its baseline at y, in the data's value text settings. */
    protected void drawValue(Canvas canvas, ChartData<?> d, float value, float x, float y) {
        Paint p = text(null, d.getValueTextSize(), d.getValueTextColor(), dp());
        p.setTypeface(d.getValueTypeface());
        p.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(format(value), x, y, p);
    }
}
