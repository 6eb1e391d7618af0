/*
 * Stand-in for MPAndroidChart's Legend (chart library no registry serves). The app only turns it
 * off, so nothing of it is drawn.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
