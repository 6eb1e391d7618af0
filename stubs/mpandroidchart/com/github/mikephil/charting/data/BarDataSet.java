/*
 * Stand-in for MPAndroidChart's BarDataSet (chart library no registry serves): a bar series.
 * Its entries carry no icons, so drawIcons is only kept.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    private boolean drawIcons;

    public BarDataSet(List<BarEntry> values, String label) {
        super(values, label);
    }

    public void setDrawIcons(boolean enabled) {
        drawIcons = enabled;
    }
}
