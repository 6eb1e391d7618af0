/*
 * Stand-in for MPAndroidChart's ChartData (chart library no registry serves): the data sets of a
 * chart, their x and y bounds (per axis) and the value text settings. Sets are held under the
 * data's lock, since the app adds and removes entries from a timer thread.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.Typeface;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<S> {
    private final List<S> dataSets = new ArrayList<>();
    private float xMin, xMax;
    private final float[] yMin = new float[2];
    private final float[] yMax = new float[2];
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 9f;
    private Typeface valueTypeface;

    ChartData(List<S> sets) {
        dataSets.addAll(sets);
        calcMinMax();
    }

    public synchronized int getDataSetCount() {
        return dataSets.size();
    }

    /** The set at the index, or null when there is none. */
    public synchronized S getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** A copy of the sets, to draw from. */
    public synchronized List<DataSet<?>> getDataSets() {
        // MPAndroidChart returns its own list here, so changes made through it reach the data;
        // this stub hands back a copy, and changes to it do not.
        List<DataSet<?>> sets = new ArrayList<>();
        for (S set : dataSets) {
            sets.add((DataSet<?>) set);
        }
        return sets;
    }

    public synchronized void addEntry(Entry e, int dataSetIndex) {
        S set = getDataSetByIndex(dataSetIndex);
        if (set != null) {
            ((DataSet<?>) set).addEntry(e);
            calcMinMax();
        }
    }

    public synchronized boolean removeEntry(Entry e, int dataSetIndex) {
        S set = getDataSetByIndex(dataSetIndex);
        boolean removed = set != null && ((DataSet<?>) set).removeEntry(e);
        if (removed) {
            calcMinMax();
        }
        return removed;
    }

    /** All entries of all sets. */
    public synchronized int getEntryCount() {
        int count = 0;
        for (DataSet<?> set : getDataSets()) {
            count += set.getEntryCount();
        }
        return count;
    }

    public void notifyDataChanged() {
        calcMinMax();
    }

    public synchronized void clearValues() {
        dataSets.clear();
        calcMinMax();
    }

    private synchronized void calcMinMax() {
        xMin = yMin[0] = yMin[1] = Float.MAX_VALUE;
        xMax = yMax[0] = yMax[1] = -Float.MAX_VALUE;
        for (DataSet<?> set : getDataSets()) {
            int axis = set.getAxisDependency().ordinal();
            for (Entry e : set.getValues()) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin[axis] = Math.min(yMin[axis], e.getY());
                yMax[axis] = Math.max(yMax[axis], e.getY());
            }
        }
    }

    public synchronized float getXMin() {
        return xMin;
    }

    public synchronized float getXMax() {
        return xMax;
    }

    /** The lowest y of the sets on that axis; Float.MAX_VALUE when it has none. */
    public synchronized float getYMin(YAxis.AxisDependency axis) {
        // MPAndroidChart gives the other axis's bound when this axis has no sets; this stub does
        // not, and getYMax likewise gives -Float.MAX_VALUE.
        return yMin[axis.ordinal()];
    }

    public synchronized float getYMax(YAxis.AxisDependency axis) {
        return yMax[axis.ordinal()];
    }

    public void setValueTextColor(int color) {
        // MPAndroidChart passes the value text settings on to each data set it holds; this stub
        // only keeps them on the data.
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTypeface(Typeface typeface) {
        valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }
}
