/*
 * Stand-in for MPAndroidChart's DataSet (chart library no registry serves): the entries of one
 * series, its label, colour and axis. The app changes the entries from a timer thread while the
 * chart draws on the UI thread, so every access holds the set's lock and drawing reads a copy.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<E extends Entry> {
    private final List<E> values = new ArrayList<>();
    private final String label;
    private int color = 0xFF8CEAFF;
    private boolean drawValues = true;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;

    DataSet(List<E> values, String label) {
        this.label = label;
        setValues(values);
    }

    /**
     * MPAndroidChart keeps the caller's list itself; this stub copies it, so later changes to that
     * list do not reach the set.
     */
    public synchronized void setValues(List<E> values) {
        this.values.clear();
        if (values != null) {
            this.values.addAll(values);
        }
    }

    public synchronized int getEntryCount() {
        return values.size();
    }

    public synchronized E getEntryForIndex(int index) {
        return values.get(index);
    }

    @SuppressWarnings("unchecked")
    synchronized void addEntry(Entry e) {
        values.add((E) e);
    }

    synchronized boolean removeEntry(Entry e) {
        return values.remove(e);
    }

    /** A copy of the entries, to draw from. */
    public synchronized List<E> getValues() {
        // MPAndroidChart returns its own list here, not a copy.
        return new ArrayList<>(values);
    }

    public String getLabel() {
        return label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        axisDependency = dependency;
    }

    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
