/*
 * Stand-in for MPAndroidChart's XAxis (chart library no registry serves): the horizontal axis,
 * labelled below the chart.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition {
        BOTTOM
    }

    /**
     * This stub defaults to BOTTOM and never reads the position when drawing; MPAndroidChart's
     * default is TOP.
     */
    private XAxisPosition position = XAxisPosition.BOTTOM;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
