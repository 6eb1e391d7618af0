/*
 * Stand-in for MPAndroidChart's AxisBase (chart library no registry serves): an axis's fixed
 * range (else the data's), its label count, and whether its line and grid lines are drawn (granularity is taken and not used). The
 * app sets the range from a timer thread, so those fields are volatile.
 */
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    private volatile float axisMaximum = Float.NaN;
    private volatile float axisMinimum = Float.NaN;
    private float spaceMin;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;

    public void setAxisMaximum(float max) {
        axisMaximum = max;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    /** The fixed maximum, or NaN when the data decides. */
    public float getAxisMaximum() {
        return axisMaximum;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    /** Room left below the data's lowest value, in axis units. */
    public void setSpaceMin(float space) {
        spaceMin = space;
    }

    public float getSpaceMin() {
        return spaceMin;
    }

    /** About this many labels, at a round interval. */
    public void setLabelCount(int count) {
        // This stub only sets a floor of 1. MPAndroidChart keeps the count between 2 and 25.
        labelCount = Math.max(1, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    /** Kept only: the stand-in spaces labels evenly in any case. */
    public void setGranularityEnabled(boolean enabled) {
    }
}
