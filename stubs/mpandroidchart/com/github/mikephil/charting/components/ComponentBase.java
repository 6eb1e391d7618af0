/*
 * Stand-in for MPAndroidChart's ComponentBase (chart library no registry serves): whether a part
 * of the chart is drawn, and its text's typeface, size (dp) and colour.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    private volatile boolean enabled = true;
    private Typeface typeface;
    private float textSize = 10f;
    private int textColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTextSize(float size) {
        // This stub stores the size unclamped. MPAndroidChart clamps it to 6 to 24 dp.
        textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
